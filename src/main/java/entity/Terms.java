/*
 * Terms maps one row of the terms table through JPA: a caller-assigned code, a description and a
 * whole number of days, plus the usual audit fields. Setters store the new value and then fire a
 * property change carrying the old and new values, so listeners always observe the updated field.
 * equals and hashCode depend on termCode alone, and toString shows the description. getSaveError
 * requires the code and then the description.
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Payment terms: a description and the number of days allowed.
 */
@Entity
@Table(name = "terms")
@NamedQueries({
    @NamedQuery(name = "Terms.findAll", query = "SELECT t FROM Terms t")})
public class Terms extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "TermCode", nullable = false, length = 15)
    private String termCode;
    @Basic(optional = false)
    @Column(name = "TermDesc", nullable = false, length = 45)
    private String termDesc;
    // Primitive int, so a new Terms has 0 days until setDays is called, and getSaveError does not
    // require a value here.
    @Basic(optional = false)
    @Column(name = "Days", nullable = false)
    private int days;
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;

    // Only create() runs. Unlike Series, no numeric default is set, so days keeps the int default
    // of 0.
    public Terms() {
        create();
    }

    public String getTermCode() {
        return termCode;
    }

    public void setTermCode(String termCode) {
        String oldTermCode = this.termCode;
        this.termCode = termCode;
        changeSupport.firePropertyChange("termCode", oldTermCode, termCode);
    }

    public String getTermDesc() {
        return termDesc;
    }

    public void setTermDesc(String termDesc) {
        String oldTermDesc = this.termDesc;
        this.termDesc = termDesc;
        changeSupport.firePropertyChange("termDesc", oldTermDesc, termDesc);
    }

    public int getDays() {
        return days;
    }

    // Values are stored as given; the setter does not reject zero or negative counts.
    public void setDays(int days) {
        int oldDays = this.days;
        this.days = days;
        changeSupport.firePropertyChange("days", oldDays, days);
    }

    @Override
    public String getCreatedID() {
        return createdID;
    }

    @Override
    public void setCreatedID(String createdID) {
        String oldCreatedID = this.createdID;
        this.createdID = createdID;
        changeSupport.firePropertyChange("createdID", oldCreatedID, createdID);
    }

    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        Date oldCreatedDate = this.createdDate;
        this.createdDate = createdDate;
        changeSupport.firePropertyChange("createdDate", oldCreatedDate, createdDate);
    }

    @Override
    public String getUpdatedID() {
        return updatedID;
    }

    @Override
    public void setUpdatedID(String updatedID) {
        String oldUpdatedID = this.updatedID;
        this.updatedID = updatedID;
        changeSupport.firePropertyChange("updatedID", oldUpdatedID, updatedID);
    }

    @Override
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        Date oldUpdatedDate = this.updatedDate;
        this.updatedDate = updatedDate;
        changeSupport.firePropertyChange("updatedDate", oldUpdatedDate, updatedDate);
    }

    // Hashes termCode alone, so two Terms with code "NET30" share a hash whatever their days or
    // description.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (termCode != null ? termCode.hashCode() : 0);
        return hash;
    }

    // The null check makes two Terms without codes equal, so adding several unsaved Terms to a
    // HashSet keeps only one of them.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Terms)) {
            return false;
        }
        Terms other = (Terms) object;
        if ((this.termCode == null && other.termCode != null) || (this.termCode != null && !this.termCode.equals(other.termCode))) {
            return false;
        }
        return true;
    }

    // A Terms with no description yet prints as null in lists.
    @Override
    public String toString() {
        return termDesc;
    }

    @Override
    public Object getPrimarykey() {
        return termCode;
    }

    // With termCode "C30" and a null termDesc, the first test passes and the Term Description
    // message is returned; days is not examined.
    @Override
    public String getSaveError() {
        if (termCode == null || termCode.isEmpty()) {
            return msgValueRequired("Term Code");
        } else if (termDesc == null || termDesc.isEmpty()) {
            return msgValueRequired("Term Description");
        }
        return msgNoError();
    }
}
