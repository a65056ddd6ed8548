/*
 * Persists a brand row with property-change support. Each setter fires an event for bound views
 * and for BaseEntity's update listener, which stamps the updated columns. The constructor stamps
 * the creator of a new Brand. Identity rests on the one-character code, and getSaveError requires
 * both code and name. LoginInfo loads the brands ordered by code at login, and ItemTypeConverter
 * maps codes to names through that list.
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
 * A brand; its one-letter code is the type of items and customers.
 */
@Entity
@Table(name = "brand")
@NamedQueries({
    @NamedQuery(name = "Brand.findAll", query = "SELECT b FROM Brand b")})
public class Brand extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    // Primary key of one character. ItemTypeConverter matches it through toString against the
    // stored type value, and equals and hashCode use only this field.
    @Id
    @Basic(optional = false)
    @Column(name = "BrandCode", nullable = false)
    private Character brandCode;
    @Basic(optional = false)
    @Column(name = "BrandName", nullable = false, length = 45)
    private String brandName;
    // Audit columns, set through the setters below by create and update of BaseEntity.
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

    // Stamps CreatedID and CreatedDate at construction; the code and name stay null until set.
    public Brand() {
        create();
    }

    public Character getBrandCode() {
        return brandCode;
    }

    public void setBrandCode(Character brandCode) {
        Character oldBrandCode = this.brandCode;
        this.brandCode = brandCode;
        // No event fires when the old and new code are equal and non-null.
        changeSupport.firePropertyChange("brandCode", oldBrandCode, brandCode);
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        String oldBrandName = this.brandName;
        this.brandName = brandName;
        changeSupport.firePropertyChange("brandName", oldBrandName, brandName);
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

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (brandCode != null ? brandCode.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Brand)) {
            return false;
        }
        Brand other = (Brand) object;
        // Brands that both lack a code count as equal, and a Brand never equals a bare Character
        // code.
        if ((this.brandCode == null && other.brandCode != null) || (this.brandCode != null && !this.brandCode.equals(other.brandCode))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shown as its name, which is null until a name is set.
        return brandName;
    }

    @Override
    public Object getPrimarykey() {
        return brandCode;
    }

    @Override
    public String getSaveError() {
        // A missing code is reported before the name, and an empty name counts as missing just as
        // a null one does; an empty result means the brand may be saved.
        if (brandCode == null) {
            return msgValueRequired("Brand Code");
        } else if (brandName == null || brandName.isEmpty()) {
            return msgValueRequired("Brand Name");
        }
        return msgNoError();
    }
}
