/*
 * Transactiontype maps a row of the transactiontype table: a caller-assigned type code, a
 * description and a many-to-one link to the Series row that numbers documents of this type. The
 * link is held as a Series object even though its field and accessors are named seriesCode, and
 * JPA joins through the SeriesCode column. Setters store the new value and then fire a property
 * change with the old and new values. Identity rests on typeCode alone, and getSaveError checks
 * the code and then the description.
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A kind of document (e.g. DR, WR) and the series that numbers it.
 */
@Entity
@Table(name = "transactiontype")
@NamedQueries({
    @NamedQuery(name = "Transactiontype.findAll", query = "SELECT t FROM Transactiontype t")})
public class Transactiontype extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "TypeCode", nullable = false, length = 15)
    private String typeCode;
    @Basic(optional = false)
    @Column(name = "TypeDesc", nullable = false, length = 45)
    private String typeDesc;
    // Neither annotation sets optional or nullable to false, so a type may be stored with no
    // series, and getSaveError does not require one. A @ManyToOne link is fetched eagerly by
    // default.
    @JoinColumn(name = "SeriesCode", referencedColumnName = "SeriesCode")
    @ManyToOne
    private Series seriesCode;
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

    // seriesCode stays null after create(), so a new type has no series until setSeriesCode is
    // called.
    public Transactiontype() {
        create();
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        String oldTypeCode = this.typeCode;
        this.typeCode = typeCode;
        changeSupport.firePropertyChange("typeCode", oldTypeCode, typeCode);
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public void setTypeDesc(String typeDesc) {
        String oldTypeDesc = this.typeDesc;
        this.typeDesc = typeDesc;
        changeSupport.firePropertyChange("typeDesc", oldTypeDesc, typeDesc);
    }

    public Series getSeriesCode() {
        return seriesCode;
    }

    // Takes a whole Series object. The foreign key written on save is that series' seriesCode, so
    // the Series passed must have a code that exists in the series table.
    public void setSeriesCode(Series seriesCode) {
        Series oldSeriesCode = this.seriesCode;
        this.seriesCode = seriesCode;
        changeSupport.firePropertyChange("seriesCode", oldSeriesCode, seriesCode);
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

    // Only typeCode contributes, so changing the linked series does not change the hash.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (typeCode != null ? typeCode.hashCode() : 0);
        return hash;
    }

    // Compares type codes only. Two types with the same code but different series are equal, and
    // so are two types with null codes.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Transactiontype)) {
            return false;
        }
        Transactiontype other = (Transactiontype) object;
        if ((this.typeCode == null && other.typeCode != null) || (this.typeCode != null && !this.typeCode.equals(other.typeCode))) {
            return false;
        }
        return true;
    }

    // Prints typeDesc, not the code or the series.
    @Override
    public String toString() {
        return typeDesc;
    }

    @Override
    public Object getPrimarykey() {
        return typeCode;
    }

    // For typeCode "DR" with an empty description, the result is the Type Description message; the
    // series link is not checked.
    @Override
    public String getSaveError() {
        if (typeCode == null || typeCode.isEmpty()) {
            return msgValueRequired("Type Code");
        } else if (typeDesc == null || typeDesc.isEmpty()) {
            return msgValueRequired("Type Description");
        }
        return msgNoError();
    }
}
