/*
 * Maps one row of the paymentdetails table: a single payment entry against a withdrawal summary
 * with its date, description, type code, optional check number, bank, deposit date and amount,
 * plus audit columns. The constructor sets the amount, date and type, so a new entry passes
 * getSaveError from the start. Each setter assigns its field and then fires a property change with
 * the old and new values. Equality and hashing rest on the database-generated identifier, and
 * getSaveError checks only the payment date.
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * One payment received on a sales document: cash (M), check (C) or other (O, 0).
 */
@Entity
@Table(name = "paymentdetails")
@NamedQueries({
    @NamedQuery(name = "Paymentdetails.findAll", query = "SELECT p FROM Paymentdetails p")})
public class Paymentdetails extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    // IDENTITY-generated; null until the row has been inserted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "PaymentDetailsID", nullable = false)
    private Long paymentDetailsID;
    // Only the mapping requires this link; getSaveError does not check it.
    @JoinColumn(name = "WithdrawalNo", referencedColumnName = "WithdrawalNo", nullable = false)
    @ManyToOne(optional = false)
    private Withdrawalsummary withdrawalNo;
    // Both payment and deposit dates are DATE columns, so only the day part is stored.
    @Column(name = "PaymentDate")
    @Temporal(TemporalType.DATE)
    private Date paymentDate;
    @Column(name = "PaymentDesc", length = 45)
    private String paymentDesc;
    // A boxed Character in a nullable column, so it may be null even though the constructor sets
    // 'M'. Compare it with equals, or null-check it before unboxing.
    @Column(name = "PaymentType")
    private Character paymentType;
    // Check number, bank and deposit date are all optional and have no defaults; nothing here ties
    // them to the payment type.
    @Column(name = "CheckNo", length = 45)
    private String checkNo;
    @JoinColumn(name = "BankCode", referencedColumnName = "BankCode")
    @ManyToOne
    private Bank bankCode;
    @Column(name = "DepositDate")
    @Temporal(TemporalType.DATE)
    private Date depositDate;
    // A required column that starts at 0.0, so it is only null after an explicit setAmount(null).
    @Basic(optional = false)
    @Column(name = "Amount", nullable = false)
    private Double amount;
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

    // create() runs first, so these defaults take effect after it. The payment date is the moment
    // of construction, trimmed to the day when stored.
    public Paymentdetails() {
        create();
        amount = 0.0;
        paymentDate = new Date();
        paymentType = 'M';
    }

    public Long getPaymentDetailsID() {
        return paymentDetailsID;
    }

    public void setPaymentDetailsID(Long paymentDetailsID) {
        Long oldPaymentDetailsID = this.paymentDetailsID;
        this.paymentDetailsID = paymentDetailsID;
        changeSupport.firePropertyChange("paymentDetailsID", oldPaymentDetailsID, paymentDetailsID);
    }

    public Withdrawalsummary getWithdrawalNo() {
        return withdrawalNo;
    }

    public void setWithdrawalNo(Withdrawalsummary withdrawalNo) {
        Withdrawalsummary oldWithdrawalNo = this.withdrawalNo;
        this.withdrawalNo = withdrawalNo;
        changeSupport.firePropertyChange("withdrawalNo", oldWithdrawalNo, withdrawalNo);
    }

    public Date getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(Date paymentDate) {
        Date oldPaymentDate = this.paymentDate;
        this.paymentDate = paymentDate;
        changeSupport.firePropertyChange("paymentDate", oldPaymentDate, paymentDate);
    }

    public String getPaymentDesc() {
        return paymentDesc;
    }

    public void setPaymentDesc(String paymentDesc) {
        String oldPaymentDesc = this.paymentDesc;
        this.paymentDesc = paymentDesc;
        changeSupport.firePropertyChange("paymentDesc", oldPaymentDesc, paymentDesc);
    }

    public Character getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(Character paymentType) {
        Character oldPaymentType = this.paymentType;
        this.paymentType = paymentType;
        changeSupport.firePropertyChange("paymentType", oldPaymentType, paymentType);
    }

    public String getCheckNo() {
        return checkNo;
    }

    public void setCheckNo(String checkNo) {
        String oldCheckNo = this.checkNo;
        this.checkNo = checkNo;
        changeSupport.firePropertyChange("checkNo", oldCheckNo, checkNo);
    }

    public Bank getBankCode() {
        return bankCode;
    }

    public void setBankCode(Bank bankCode) {
        Bank oldBankCode = this.bankCode;
        this.bankCode = bankCode;
        changeSupport.firePropertyChange("bankCode", oldBankCode, bankCode);
    }

    public Date getDepositDate() {
        return depositDate;
    }

    public void setDepositDate(Date depositDate) {
        Date oldDepositDate = this.depositDate;
        this.depositDate = depositDate;
        changeSupport.firePropertyChange("depositDate", oldDepositDate, depositDate);
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        Double oldAmount = this.amount;
        this.amount = amount;
        changeSupport.firePropertyChange("amount", oldAmount, amount);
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

    // Equality and hashing follow paymentDetailsID alone: unsaved entries all hash to 0 and equal
    // one another, and an entry's hash changes after insert.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (paymentDetailsID != null ? paymentDetailsID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Paymentdetails)) {
            return false;
        }
        Paymentdetails other = (Paymentdetails) object;
        if ((this.paymentDetailsID == null && other.paymentDetailsID != null) || (this.paymentDetailsID != null && !this.paymentDetailsID.equals(other.paymentDetailsID))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "entity.Paymentdetails[ paymentDetailsID=" + paymentDetailsID + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return paymentDetailsID;
    }

    // Only a null payment date fails, with the "Payment Date" message; type, amount and check
    // fields are not validated here.
    @Override
    public String getSaveError() {
        if (paymentDate == null) {
            return msgValueRequired("Payment Date");
        }
        return msgNoError();
    }
}
