/*
 * Maps one row of the user table to a bean whose setters each fire a property change through the
 * inherited changeSupport, so listeners bound to the bean hear of every edit. Identity rests on
 * userCode alone: equals and hashCode compare only that key, and getPrimarykey hands the same key
 * to generic code that looks records up by it. Before a save, getSaveError checks the fields in a
 * fixed order and reports only the first failure, or the no-error message when all pass.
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
 * A user account: its access group gives the rights, its site the default site of new documents.
 */
@Entity
@Table(name = "user")
@NamedQueries({
    @NamedQuery(name = "User.findAll", query = "SELECT u FROM User u")})
public class User extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    // Primary key of up to 15 characters. Changing it on a stored user changes that user's
    // identity for equals, hashCode and getPrimarykey.
    @Id
    @Basic(optional = false)
    @Column(name = "UserCode", nullable = false, length = 15)
    private String userCode;
    @Basic(optional = false)
    @Column(name = "UserName", nullable = false, length = 45)
    private String userName;
    @Basic(optional = false)
    @Column(name = "Password", nullable = false, length = 45)
    private String password;
    // Required link to the access group through the GroupCode column. getSaveError refuses a save
    // while it is null.
    @JoinColumn(name = "GroupCode", referencedColumnName = "GroupCode", nullable = false)
    @ManyToOne(optional = false)
    private Usergroup groupCode;
    // Optional link with no constraint and no save check, so a user may have no site at all.
    @JoinColumn(name = "SiteCode", referencedColumnName = "SiteCode")
    @ManyToOne
    private Site siteCode;
    // Audit fields: only createdID and createdDate are required by the mapping. The @Override
    // accessors below let code written against BaseEntity read and stamp them.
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

    // Runs the inherited create() before any field is set. The persistence provider also calls
    // this no-argument constructor when it loads rows and fills the fields afterwards, so create()
    // runs for loaded users too.
    public User() {
        create();
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        // The old value is captured before assignment so the event carries both.
        // PropertyChangeSupport sends nothing when the old and new values are equal and non-null.
        String oldUserCode = this.userCode;
        this.userCode = userCode;
        changeSupport.firePropertyChange("userCode", oldUserCode, userCode);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        String oldUserName = this.userName;
        this.userName = userName;
        changeSupport.firePropertyChange("userName", oldUserName, userName);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        String oldPassword = this.password;
        this.password = password;
        changeSupport.firePropertyChange("password", oldPassword, password);
    }

    public Usergroup getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(Usergroup groupCode) {
        Usergroup oldGroupCode = this.groupCode;
        this.groupCode = groupCode;
        changeSupport.firePropertyChange("groupCode", oldGroupCode, groupCode);
    }

    public Site getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(Site siteCode) {
        Site oldSiteCode = this.siteCode;
        this.siteCode = siteCode;
        changeSupport.firePropertyChange("siteCode", oldSiteCode, siteCode);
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
        // Only the key contributes, so a user with no code yet hashes to 0. Changing userCode
        // while the user sits in a hash-based collection leaves it under its old hash.
        int hash = 0;
        hash += (userCode != null ? userCode.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // Null or any non-User argument is never equal.
        if (!(object instanceof User)) {
            return false;
        }
        User other = (User) object;
        // Two users with null codes are equal. Two users with the same code are equal whatever
        // their other fields, so users ADMIN/Alice and ADMIN/Bob match.
        if ((this.userCode == null && other.userCode != null) || (this.userCode != null && !this.userCode.equals(other.userCode))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Display text is the user name, which is null until a name is set.
        return userName;
    }

    @Override
    public Object getPrimarykey() {
        return userCode;
    }

    @Override
    public String getSaveError() {
        // The checks run in the order code, name, password, group and stop at the first failure. A
        // five-character password fails with the at-least-6 message. A null password fails the
        // same way, because the null test comes before length().
        if (userCode == null || userCode.isEmpty()) {
            return msgValueRequired("User Code");
        } else if (userName == null || userName.isEmpty()) {
            return msgValueRequired("User Name");
        } else if (password == null || password.length() < 6) {
            return msgStringMustBeAtLeast("Password", "6");
        } else if (groupCode == null) {
            return msgValueRequired("Access Group");
        }
        return msgNoError();
    }
}
