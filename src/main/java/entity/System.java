/*
 * System maps the row of the system table that holds a version string, keyed by a Boolean rather
 * than a code. It follows the same bean pattern as the other entities, firing a property change
 * after each setter stores its value. Because the class is named System and lives in package
 * entity, an unqualified System anywhere in this package means this class, so java.lang.System
 * must be written out in full there. Its audit columns are nullable, unlike those of the other
 * entities here, and getSaveError checks only the version.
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
 * The single row holding the database version; its ID is TRUE.
 */
@Entity
@Table(name = "system")
@NamedQueries({
    @NamedQuery(name = "System.findAll", query = "SELECT s FROM System s")})
public class System extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    // The key is a Boolean, and equals and hashCode go through Boolean's own methods. TRUE and
    // FALSE are therefore the only distinct key values, so the table can hold at most two rows.
    @Id
    @Basic(optional = false)
    @Column(name = "SystemID", nullable = false)
    private Boolean systemID;
    @Basic(optional = false)
    @Column(name = "Version", nullable = false, length = 10)
    private String version;
    // Without nullable=false these columns may be null, so a row can be stored with no creator or
    // creation date.
    @Column(name = "CreatedID", length = 15)
    private String createdID;
    @Column(name = "CreatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;

    // Leaves systemID null. The key is not generated, so it must be set before the row can be
    // stored.
    public System() {
        create();
    }

    // Used before login, when create() leaves the creator empty.
    public System(Boolean systemID) {
        // The key is assigned before create() runs, so it is already in place while create()
        // executes.
        this.systemID = systemID;
        create();
    }

    public Boolean getSystemID() {
        return systemID;
    }

    public void setSystemID(Boolean systemID) {
        Boolean oldSystemID = this.systemID;
        this.systemID = systemID;
        changeSupport.firePropertyChange("systemID", oldSystemID, systemID);
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        String oldVersion = this.version;
        this.version = version;
        changeSupport.firePropertyChange("version", oldVersion, version);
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

    // Boolean.hashCode gives 1231 for TRUE and 1237 for FALSE; a null key gives 0.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (systemID != null ? systemID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof System)) {
            return false;
        }
        System other = (System) object;
        if ((this.systemID == null && other.systemID != null) || (this.systemID != null && !this.systemID.equals(other.systemID))) {
            return false;
        }
        return true;
    }

    // Shows the version text, which is null until setVersion is called.
    @Override
    public String toString() {
        return version;
    }

    @Override
    public Object getPrimarykey() {
        return systemID;
    }

    // The key is not checked here, so a System with a null systemID but a version passes this
    // test.
    @Override
    public String getSaveError() {
        if (version == null || version.isEmpty()) {
            return msgValueRequired("Version");
        }
        return msgNoError();
    }
}
