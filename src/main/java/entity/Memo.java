/*
 * Maps one row of the memo table: a dated amount with optional links to a supplier, customer,
 * receiving summary and withdrawal summary, plus preparer, approver and audit columns. The
 * constructor fills in defaults, so a fresh memo only needs a number to pass getSaveError. Each
 * setter assigns its field and then fires a property change with the old and new values. The
 * withdrawal list is the inverse side of Withdrawal's memoNo link, and equality, hashing, toString
 * and getPrimarykey all use the memo number.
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
 * A supplier or customer memo, optionally tied to a receiving or sales document.
 */
@Entity
@Table(name = "memo")
@NamedQueries({
    @NamedQuery(name = "Memo.findAll", query = "SELECT m FROM Memo m")})
public class Memo extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    // This key is not generated: the caller must assign the memo number, up to 20 characters,
    // before persisting.
    @Id
    @Basic(optional = false)
    @Column(name = "MemoNo", nullable = false, length = 20)
    private String memoNo;
    // Mapped as DATE, so only the calendar day is stored even though the constructor sets the
    // current time.
    @Basic(optional = false)
    @Column(name = "MemoDate", nullable = false)
    @Temporal(TemporalType.DATE)
    private Date memoDate;
    // These four links are optional in the mapping, and nothing in this class requires any of
    // them.
    @JoinColumn(name = "SupplierCode", referencedColumnName = "SupplierCode")
    @ManyToOne
    private Supplier supplierCode;
    @JoinColumn(name = "CustomerCode", referencedColumnName = "CustomerCode")
    @ManyToOne
    private Customer customerCode;
    @JoinColumn(name = "ReceivingNo", referencedColumnName = "ReceivingNo")
    @ManyToOne
    private Receivingsummary receivingNo;
    @JoinColumn(name = "WithdrawalNo", referencedColumnName = "WithdrawalNo")
    @ManyToOne
    private Withdrawalsummary withdrawalNo;
    @Basic(optional = false)
    @Column(name = "Amount", nullable = false)
    private Double amount;
    @Column(name = "Remarks", length = 255)
    private String remarks;
    // A primitive char, so it can never be null. The constructor sets 'N', and setStatus boxes
    // both values to Character when firing the change.
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    // Mandatory in the mapping. The constructor fills it from LoginInfo.getUser(), so saving a new
    // memo depends on that call having returned a user.
    @JoinColumn(name = "PreparedBy", referencedColumnName = "UserCode", nullable = false)
    @ManyToOne(optional = false)
    private User preparedBy;
    // The approver and approval date start null, and nothing in this class sets them.
    @JoinColumn(name = "ApprovedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User approvedBy;
    @Column(name = "ApprovedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date approvedDate;
    // mappedBy makes Withdrawal.memoNo the owning side, so adding to this list alone does not
    // write the foreign key; each Withdrawal's memoNo must be set too. Persist, merge and refresh
    // cascade to the listed withdrawals, but removal does not.
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "memoNo")
    private List<Withdrawal> withdrawalList;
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

    // A new memo starts with status N, dated today, prepared by the login.
    public Memo() {
        // create() is called before the defaults, so the status, amount, preparer, date and list
        // assigned below override anything it sets on those fields. The list starts empty rather
        // than null, so callers can add to it right away.
        create();
        status = 'N';
        amount = 0.0;
        preparedBy = LoginInfo.getUser();
        memoDate = new Date();
        withdrawalList = new ArrayList<>();
    }

    public String getMemoNo() {
        return memoNo;
    }

    public void setMemoNo(String memoNo) {
        String oldMemoNo = this.memoNo;
        this.memoNo = memoNo;
        changeSupport.firePropertyChange("memoNo", oldMemoNo, memoNo);
    }

    public Date getMemoDate() {
        return memoDate;
    }

    public void setMemoDate(Date memoDate) {
        Date oldMemoDate = this.memoDate;
        this.memoDate = memoDate;
        changeSupport.firePropertyChange("memoDate", oldMemoDate, memoDate);
    }

    public Supplier getSupplierCode() {
        return supplierCode;
    }

    public void setSupplierCode(Supplier supplierCode) {
        Supplier oldSupplierCode = this.supplierCode;
        this.supplierCode = supplierCode;
        changeSupport.firePropertyChange("supplierCode", oldSupplierCode, supplierCode);
    }

    public Customer getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(Customer customerCode) {
        Customer oldCustomerCode = this.customerCode;
        this.customerCode = customerCode;
        changeSupport.firePropertyChange("customerCode", oldCustomerCode, customerCode);
    }

    public Receivingsummary getReceivingNo() {
        return receivingNo;
    }

    public void setReceivingNo(Receivingsummary receivingNo) {
        Receivingsummary oldReceivingNo = this.receivingNo;
        this.receivingNo = receivingNo;
        changeSupport.firePropertyChange("receivingNo", oldReceivingNo, receivingNo);
    }

    public Withdrawalsummary getWithdrawalNo() {
        return withdrawalNo;
    }

    public void setWithdrawalNo(Withdrawalsummary withdrawalNo) {
        Withdrawalsummary oldWithdrawalNo = this.withdrawalNo;
        this.withdrawalNo = withdrawalNo;
        changeSupport.firePropertyChange("withdrawalNo", oldWithdrawalNo, withdrawalNo);
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        Double oldAmount = this.amount;
        this.amount = amount;
        changeSupport.firePropertyChange("amount", oldAmount, amount);
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        String oldRemarks = this.remarks;
        this.remarks = remarks;
        changeSupport.firePropertyChange("remarks", oldRemarks, remarks);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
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

    public List<Withdrawal> getWithdrawalList() {
        return withdrawalList;
    }

    // Replaces the whole list reference; listeners receive the previous list as the old value.
    public void setWithdrawalList(List<Withdrawal> withdrawalList) {
        List<Withdrawal> oldWithdrawalList = this.withdrawalList;
        this.withdrawalList = withdrawalList;
        changeSupport.firePropertyChange("withdrawalList", oldWithdrawalList, withdrawalList);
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

    // Hash and equality follow memoNo only. A memo without a number hashes to 0 and equals any
    // other numberless memo, and two instances with the same number are equal even if other fields
    // differ.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (memoNo != null ? memoNo.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Memo)) {
            return false;
        }
        Memo other = (Memo) object;
        if ((this.memoNo == null && other.memoNo != null) || (this.memoNo != null && !this.memoNo.equals(other.memoNo))) {
            return false;
        }
        return true;
    }

    // Returns the bare memo number, which is null until one is assigned, rather than the bracketed
    // form the other entities here use.
    @Override
    public String toString() {
        return memoNo;
    }

    @Override
    public Object getPrimarykey() {
        return memoNo;
    }

    // The only check is for a missing memo date; amount, status and the links are not validated
    // here.
    @Override
    public String getSaveError() {
        if (memoDate == null) {
            return msgValueRequired("Memo Date");
        }
        return msgNoError();
    }
}
