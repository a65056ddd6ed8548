/*
 * Site maps one row of the site table through JPA, keyed by siteCode and holding a required site
 * name and four audit fields. Each setter saves the old value, assigns the new one and then fires
 * a property change with both, so bound views update after the field has changed. equals and
 * hashCode compare only siteCode, while toString yields the name for display. getSaveError checks
 * the code before the name and returns at the first one missing.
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
 * A branch or store; documents and stock are kept per site.
 */
@Entity
@Table(name = "site")
@NamedQueries({
    @NamedQuery(name = "Site.findAll", query = "SELECT s FROM Site s")})
public class Site extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    // The key is supplied by the caller. Changing it changes what equals and hashCode report, so
    // an instance must not sit in a hash set or map across that change.
    @Id
    @Basic(optional = false)
    @Column(name = "SiteCode", nullable = false, length = 15)
    private String siteCode;
    // Length 45 is the column size in the mapping; setSiteName neither shortens nor refuses a
    // longer string.
    @Basic(optional = false)
    @Column(name = "SiteName", nullable = false, length = 45)
    private String siteName;
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    // TIMESTAMP keeps both the date and the time of day of the java.util.Date.
    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;

    // Only create() runs here. siteCode and siteName stay null until set, so a new Site fails
    // getSaveError until both are filled.
    public Site() {
        create();
    }

    public String getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(String siteCode) {
        String oldSiteCode = this.siteCode;
        this.siteCode = siteCode;
        changeSupport.firePropertyChange("siteCode", oldSiteCode, siteCode);
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        String oldSiteName = this.siteName;
        this.siteName = siteName;
        changeSupport.firePropertyChange("siteName", oldSiteName, siteName);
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

    // Built from siteCode alone so that it agrees with equals; an instance with a null code hashes
    // to 0.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (siteCode != null ? siteCode.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Site)) {
            return false;
        }
        Site other = (Site) object;
        if ((this.siteCode == null && other.siteCode != null) || (this.siteCode != null && !this.siteCode.equals(other.siteCode))) {
            return false;
        }
        return true;
    }

    // Returns siteName rather than the key, so two sites with the same name look alike in a list
    // but are still unequal when their codes differ.
    @Override
    public String toString() {
        return siteName;
    }

    @Override
    public Object getPrimarykey() {
        return siteCode;
    }

    // For a Site with code "S1" and an empty name, the first test passes and the Site Name message
    // is returned. A name made only of spaces passes the isEmpty test.
    @Override
    public String getSaveError() {
        if (siteCode == null || siteCode.isEmpty()) {
            return msgValueRequired("Site Code");
        } else if (siteName == null || siteName.isEmpty()) {
            return msgValueRequired("Site Name");
        }
        return msgNoError();
    }
}
