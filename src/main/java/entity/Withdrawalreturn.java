/*
 * Maps the header of a customer return and owns its detail lines; each line points back to the
 * header through its own returnNo field. A new header takes its preparer and site from LoginInfo
 * at the moment it is constructed. Persist, merge and refresh cascade to the lines, so saving or
 * reloading the header carries them with it. Removal is not in the cascade list. getSaveError
 * checks the header fields and then returns the inherited check of the line list as its own
 * result.
 */
package entity;

import common.LoginInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Header of a customer return; its Withdrawalreturndetail lines point back through returnNo.
 */
@Entity
@Table(name = "withdrawalreturn")
@NamedQueries({
    @NamedQuery(name = "Withdrawalreturn.findAll", query = "SELECT w FROM Withdrawalreturn w")})
public class Withdrawalreturn extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    // Primary key of up to 20 characters with no generator, so it must be assigned before the
    // header is persisted. The constructor leaves it null, and equals, hashCode and getPrimarykey
    // all depend on it.
    @Id
    @Basic(optional = false)
    @Column(name = "ReturnNo", nullable = false, length = 20)
    private String returnNo;
    // Nullable in the mapping, but getSaveError refuses a save without a customer.
    @JoinColumn(name = "CustomerCode", referencedColumnName = "CustomerCode")
    @ManyToOne
    private Customer customerCode;
    // Required. It is filled from the login's site at construction and checked again in
    // getSaveError in case a setter cleared it.
    @JoinColumn(name = "SiteCode", referencedColumnName = "SiteCode", nullable = false)
    @ManyToOne(optional = false)
    private Site siteCode;
    @Column(name = "DocumentNo", length = 45)
    private String documentNo;
    // DATE temporal type: only the day part of the Date is stored.
    @Basic(optional = false)
    @Column(name = "ReturnDate", nullable = false)
    @Temporal(TemporalType.DATE)
    private Date returnDate;
    // New returns start at 'N'. This class sets no other value.
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    // Required preparer taken from LoginInfo at construction. getSaveError does not check it.
    @JoinColumn(name = "PreparedBy", referencedColumnName = "UserCode", nullable = false)
    @ManyToOne(optional = false)
    private User preparedBy;
    // Approver and approval time both stay null until set, and neither is checked before save.
    @JoinColumn(name = "ApprovedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User approvedBy;
    @Column(name = "ApprovedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date approvedDate;
    // Inverse side of the relation: the join column lives on each detail's returnNo. Adding a line
    // to this list alone does not link it; the line's setReturnNo must point at this header too.
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "returnNo")
    private List<Withdrawalreturndetail> withdrawalreturndetailList;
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

    // A new return starts with status N, dated today, prepared at the login's site.
    public Withdrawalreturn() {
        create();
        status = 'N';
        // The provider also runs this constructor when it loads rows, then overwrites these
        // defaults with the stored values. The session lookups therefore happen on every load as
        // well as on every new return.
        preparedBy = LoginInfo.getUser();
        siteCode = LoginInfo.getSite();
        returnDate = new Date();
        // An empty list rather than null, so lines can be added at once and getSaveError passes a
        // real list on.
        withdrawalreturndetailList = new ArrayList<>();
    }

    public String getReturnNo() {
        return returnNo;
    }

    public void setReturnNo(String returnNo) {
        String oldReturnNo = this.returnNo;
        this.returnNo = returnNo;
        changeSupport.firePropertyChange("returnNo", oldReturnNo, returnNo);
    }

    public Customer getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(Customer customerCode) {
        Customer oldCustomerCode = this.customerCode;
        this.customerCode = customerCode;
        changeSupport.firePropertyChange("customerCode", oldCustomerCode, customerCode);
    }

    public Site getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(Site siteCode) {
        Site oldSiteCode = this.siteCode;
        this.siteCode = siteCode;
        changeSupport.firePropertyChange("siteCode", oldSiteCode, siteCode);
    }

    public String getDocumentNo() {
        return documentNo;
    }

    public void setDocumentNo(String documentNo) {
        String oldDocumentNo = this.documentNo;
        this.documentNo = documentNo;
        changeSupport.firePropertyChange("documentNo", oldDocumentNo, documentNo);
    }

    public Date getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(Date returnDate) {
        Date oldReturnDate = this.returnDate;
        this.returnDate = returnDate;
        changeSupport.firePropertyChange("returnDate", oldReturnDate, returnDate);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        // The char is boxed to Character for the event, so setting the same status again sends
        // nothing.
        changeSupport.firePropertyChange("status", oldStatus, status);
    }

    public User getPreparedBy() {
        return preparedBy;
    }

    public void setPreparedBy(User preparedBy) {
        User oldPreparedBy = this.preparedBy;
        this.preparedBy = preparedBy;
        changeSupport.firePropertyChange("preparedBy", oldPreparedBy, preparedBy);
    }

    public User getApprovedBy() {
        return approvedBy;
    }

    public void setApprovedBy(User approvedBy) {
        User oldApprovedBy = this.approvedBy;
        this.approvedBy = approvedBy;
        changeSupport.firePropertyChange("approvedBy", oldApprovedBy, approvedBy);
    }

    public Date getApprovedDate() {
        return approvedDate;
    }

    public void setApprovedDate(Date approvedDate) {
        Date oldApprovedDate = this.approvedDate;
        this.approvedDate = approvedDate;
        changeSupport.firePropertyChange("approvedDate", oldApprovedDate, approvedDate);
    }

    // Returns the live list. Lines added or removed through it fire no property change.
    public List<Withdrawalreturndetail> getWithdrawalreturndetailList() {
        return withdrawalreturndetailList;
    }

    public void setWithdrawalreturndetailList(List<Withdrawalreturndetail> withdrawalreturndetailList) {
        List<Withdrawalreturndetail> oldWithdrawalreturndetailList = this.withdrawalreturndetailList;
        this.withdrawalreturndetailList = withdrawalreturndetailList;
        changeSupport.firePropertyChange("withdrawalreturndetailList", oldWithdrawalreturndetailList, withdrawalreturndetailList);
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
        // Hashes only the return number, and gives 0 while the number is unset.
        hash += (returnNo != null ? returnNo.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Withdrawalreturn)) {
            return false;
        }
        Withdrawalreturn other = (Withdrawalreturn) object;
        // Headers match by return number alone. Two unsaved headers with null numbers are equal.
        if ((this.returnNo == null && other.returnNo != null) || (this.returnNo != null && !this.returnNo.equals(other.returnNo))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows the return number, which is null before one is assigned.
        return returnNo;
    }

    @Override
    public Object getPrimarykey() {
        return returnNo;
    }

    @Override
    public String getSaveError() {
        // Header checks run customer, site, date and stop at the first gap. When all three pass,
        // the inherited list check decides, so whatever it reports for the lines becomes the
        // header's save error.
        if (customerCode == null) {
            return msgValueRequired("Customer");
        } else if (siteCode == null) {
            return msgValueRequired("Site Code");
        } else if (returnDate == null) {
            return msgValueRequired("Return Date");
        }
        return getSaveError(withdrawalreturndetailList);
    }
}
