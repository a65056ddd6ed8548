/*
 * Maps one row of the withdrawalsummary table to a JPA entity that heads a list of Withdrawal
 * lines, Payment records and Paymentdetails. It exposes bound properties through the inherited
 * changeSupport. Each setter fires an event for its own property. Some setters also fire one for a
 * figure derived from it, such as balance, totalAmount or credit. Totals, credit and balance are
 * not stored; they are worked out from the lists on each call. getSaveError checks the header,
 * picks the discount codes from the lines, then hands the lines to the inherited check, while
 * reassignPayments spreads the paid total across the lines in list order.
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

@Entity
@Table(name = "withdrawalsummary")
@NamedQueries({
    // Loads every summary with no filter or ordering.
    @NamedQuery(name = "Withdrawalsummary.findAll", query = "SELECT w FROM Withdrawalsummary w")})
public class Withdrawalsummary extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    // The primary key, and the only field that equals and hashCode look at.
    @Id
    @Basic(optional = false)
    @Column(name = "WithdrawalNo", nullable = false)
    private String withdrawalNo;
    // The column is required; the no-arg constructor fills it from LoginInfo.
    @JoinColumn(name = "SiteCode", referencedColumnName = "SiteCode", nullable = false)
    @ManyToOne(optional = false)
    private Site siteCode;
    @Column(name = "DocumentNo")
    private String documentNo;
    @Basic(optional = false)
    @Column(name = "DocumentDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date documentDate;
    @Column(name = "DeliveryDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date deliveryDate;
    @Column(name = "ApprovedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date approvedDate;
    @JoinColumn(name = "TypeCode", referencedColumnName = "TypeCode")
    @ManyToOne
    private Transactiontype typeCode;
    // Used as a flat amount, not a rate: getBalance subtracts it and reassignPayments adds it to
    // the paid pool.
    @Column(name = "Discount")
    private float discount;
    @Basic(optional = false)
    @Column(name = "EWT", nullable = false)
    private boolean ewt;
    // A header-level figure; getTotalAmount and getBalance read the per-line discount amounts
    // instead of this field.
    @Column(name = "DiscountAmount")
    private Double discountAmount;
    @Column(name = "StatementNo")
    private String statementNo;
    @Column(name = "Remarks")
    private String remarks;
    @Column(name = "StatementDate")
    @Temporal(TemporalType.DATE)
    private Date statementDate;
    @Column(name = "CounterNo")
    private String counterNo;
    // The no-arg constructor starts every new record at 'N'.
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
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
    // Withdrawal owns the join through its own withdrawalNo field. The cascade list leaves out
    // REMOVE, so removing a summary through JPA does not remove its lines.
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "withdrawalNo")
    private List<Withdrawal> withdrawalList;
    @JoinColumn(name = "TermCode", referencedColumnName = "TermCode", nullable = false)
    @ManyToOne(optional = false)
    private Terms termCode;
    @JoinColumn(name = "ApprovedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User approvedBy;
    @JoinColumn(name = "PreparedBy", referencedColumnName = "UserCode", nullable = false)
    @ManyToOne(optional = false)
    private User preparedBy;
    @JoinColumn(name = "CustomerCode", referencedColumnName = "CustomerCode")
    @ManyToOne
    private Customer customerCode;
    @JoinColumn(name = "SalesManCode", referencedColumnName = "SalesManCode")
    @ManyToOne
    private Salesman salesManCode;
    @JoinColumn(name = "SalesManCode2", referencedColumnName = "SalesManCode")
    @ManyToOne
    private Salesman salesManCode2;
    // getSaveError fills this and discountCode2 from the lines each time it gets past the header
    // checks.
    @JoinColumn(name = "DiscountCode1", referencedColumnName = "ItemCode")
    @ManyToOne
    private Item discountCode1;
    @JoinColumn(name = "DiscountCode2", referencedColumnName = "ItemCode")
    @ManyToOne
    private Item discountCode2;
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "withdrawalNo")
    private List<Payment> paymentList;
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "withdrawalNo")
    private List<Paymentdetails> paymentdetailsList;
    @Column(name = "RemittanceNo")
    private String remittanceNo;

    // Builds a new record for the logged-in user and site, with empty lists so the line and
    // payment loops have something to iterate.
    public Withdrawalsummary() {
        create();
        status = 'N';
        preparedBy = LoginInfo.getUser();
        documentDate = new Date();
        ewt = false;
        discount = 0.0f;
        siteCode = LoginInfo.getSite();
        discountAmount = 0.0;
        withdrawalList = new ArrayList<>();
        paymentList = new ArrayList<>();
        paymentdetailsList = new ArrayList<>();
    }

    // Sets only the key. Every list stays null, which the count and total getters treat as no
    // lines.
    public Withdrawalsummary(String withdrawalNo) {
        this.withdrawalNo = withdrawalNo;
    }

    // The Character argument is unboxed into a char, so passing null throws NullPointerException.
    public Withdrawalsummary(String withdrawalNo, Date documentDate, Character status, String createdID, Date createdDate) {
        this.withdrawalNo = withdrawalNo;
        this.documentDate = documentDate;
        this.status = status;
        this.createdID = createdID;
        this.createdDate = createdDate;
    }

    public String getWithdrawalNo() {
        return withdrawalNo;
    }

    public void setWithdrawalNo(String withdrawalNo) {
        String oldWithdrawalNo = this.withdrawalNo;
        this.withdrawalNo = withdrawalNo;
        changeSupport.firePropertyChange("withdrawalNo", oldWithdrawalNo, withdrawalNo);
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

    public Date getDocumentDate() {
        return documentDate;
    }

    public void setDocumentDate(Date documentDate) {
        Date oldDocumentDate = this.documentDate;
        this.documentDate = documentDate;
        changeSupport.firePropertyChange("documentDate", oldDocumentDate, documentDate);
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        Date oldDeliveryDate = this.deliveryDate;
        this.deliveryDate = deliveryDate;
        changeSupport.firePropertyChange("deliveryDate", oldDeliveryDate, deliveryDate);
    }

    public Date getApprovedDate() {
        return approvedDate;
    }

    public void setApprovedDate(Date approvedDate) {
        Date oldApprovedDate = this.approvedDate;
        this.approvedDate = approvedDate;
        changeSupport.firePropertyChange("approvedDate", oldApprovedDate, approvedDate);
    }

    public Transactiontype getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(Transactiontype typeCode) {
        Transactiontype oldTypeCode = this.typeCode;
        this.typeCode = typeCode;
        changeSupport.firePropertyChange("typeCode", oldTypeCode, typeCode);
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        // The old balance is read before the write because getBalance subtracts discount; read
        // afterwards it would match the new one.
        double oldBalance = getBalance();
        float oldDiscount = this.discount;
        this.discount = discount;
        changeSupport.firePropertyChange("discount", oldDiscount, discount);
        changeSupport.firePropertyChange("balance", oldBalance, getBalance());
    }

    public boolean isEwt() {
        return ewt;
    }

    public void setEwt(boolean ewt) {
        boolean oldEwt = this.ewt;
        this.ewt = ewt;
        changeSupport.firePropertyChange("ewt", oldEwt, ewt);
        // The lines recompute only after the new flag has been stored and announced.
        for (int i = 0; i < withdrawalList.size(); i++) {
            withdrawalList.get(i).recomputeAmount();
        }
    }

    public String getStatementNo() {
        return statementNo;
    }

    public void setStatementNo(String statementNo) {
        String oldStatementNo = this.statementNo;
        this.statementNo = statementNo;
        changeSupport.firePropertyChange("statementNo", oldStatementNo, statementNo);
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        String oldRemarks = this.remarks;
        this.remarks = remarks;
        changeSupport.firePropertyChange("remarks", oldRemarks, remarks);
    }

    public String getRemittanceNo() {
        return remittanceNo;
    }

    public void setRemittanceNo(String remittanceNo) {
        String oldRemittanceNo = this.remittanceNo;
        this.remittanceNo = remittanceNo;
        changeSupport.firePropertyChange("remittanceNo", oldRemittanceNo, remittanceNo);
    }

    public Date getStatementDate() {
        return statementDate;
    }

    public void setStatementDate(Date statementDate) {
        Date oldStatementDate = this.statementDate;
        this.statementDate = statementDate;
        changeSupport.firePropertyChange("statementDate", oldStatementDate, statementDate);
    }

    public String getCounterNo() {
        return counterNo;
    }

    public void setCounterNo(String counterNo) {
        String oldCounterNo = this.counterNo;
        this.counterNo = counterNo;
        changeSupport.firePropertyChange("counterNo", oldCounterNo, counterNo);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);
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

    public List<Withdrawal> getWithdrawalList() {
        return withdrawalList;
    }

    // Swaps the list reference without firing any event, so listeners on derived totals are not
    // told.
    public void setWithdrawalList(List<Withdrawal> withdrawalList) {
        this.withdrawalList = withdrawalList;
    }

    public List<Paymentdetails> getPaymentdetailsList() {
        return paymentdetailsList;
    }

    public void setPaymentdetailsList(List<Paymentdetails> paymentdetailsList) {
        this.paymentdetailsList = paymentdetailsList;
    }

    // Returns 0 rather than failing when the list is null.
    public int getNumberOfItems() {
        if (withdrawalList != null) {
            return withdrawalList.size();
        }
        return 0;
    }

    // Sums each line's amount less both line discounts, skipping lines whose amount is null.
    // Example: amount 1000 with discounts 50 and 20 adds 930.
    public Double getOriginalAmount() {
        Double totalAmount = 0.0;
        if (withdrawalList != null) {
            for (Withdrawal withdrawal : withdrawalList) {
                if (withdrawal.getAmount() != null) {
                    totalAmount += (withdrawal.getAmount() - withdrawal.getDiscountAmount()) - withdrawal.getDiscountAmount2();
                }
            }
        }
        return totalAmount;
    }

    // Same sum as getOriginalAmount, except that a null first line discount counts as zero instead
    // of being subtracted.
    public Double getTotalAmount() {
        Double totalAmount = 0.0;
        if (withdrawalList != null) {
            for (Withdrawal withdrawal : withdrawalList) {
                if (withdrawal.getAmount() != null) {
                    if (withdrawal.getDiscountAmount() != null) {
                        totalAmount += (withdrawal.getAmount() - withdrawal.getDiscountAmount()) - withdrawal.getDiscountAmount2();
                    } else {
                        totalAmount += (withdrawal.getAmount() - withdrawal.getDiscountAmount2());
                    }
                }
            }
        }
        return totalAmount;
    }

    // Applies the five line percentages as successive fractions. Example: 10 released at price 50
    // with percentage1 0.1, percentage2 0.05 and the rest 0 gives 500 × 0.9 × 0.95 = 427.5. Lines
    // missing quantity or price are skipped.
    public Double getDiscountedAmount() {
        Double discountedAmount = 0.0;
        if (withdrawalList != null) {
            for (Withdrawal withdrawal : withdrawalList) {
                if (withdrawal.getReleasedQuantity() != null && withdrawal.getPrice() != null) {
                    discountedAmount += withdrawal.getReleasedQuantity() * withdrawal.getPrice() * (1f - withdrawal.getPercentage1()) * (1f - withdrawal.getPercentage2()) * (1f - withdrawal.getPercentage3()) * (1f - withdrawal.getPercentage4()) * (1f - withdrawal.getPercentage5());
                }
            }
        }
        return discountedAmount;
    }

    public Terms getTermCode() {
        return termCode;
    }

    public void setTermCode(Terms termCode) {
        Terms oldTermCode = this.termCode;
        this.termCode = termCode;
        changeSupport.firePropertyChange("termCode", oldTermCode, termCode);
    }

    public User getApprovedBy() {
        return approvedBy;
    }

    public void setApprovedBy(User approvedBy) {
        User oldApprovedBy = this.approvedBy;
        this.approvedBy = approvedBy;
        changeSupport.firePropertyChange("approvedBy", oldApprovedBy, approvedBy);
    }

    public User getPreparedBy() {
        return preparedBy;
    }

    public void setPreparedBy(User preparedBy) {
        User oldPreparedBy = this.preparedBy;
        this.preparedBy = preparedBy;
        changeSupport.firePropertyChange("preparedBy", oldPreparedBy, preparedBy);
    }

    public Customer getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(Customer customerCode) {
        // Credit is read before the swap because getCredit works from customerCode.
        Double oldCredit = getCredit();
        Customer oldCustomerCode = this.customerCode;
        this.customerCode = customerCode;
        changeSupport.firePropertyChange("customerCode", oldCustomerCode, customerCode);
        changeSupport.firePropertyChange("credit", oldCredit, getCredit());
        setDiscountAndEWT();
        // Salesman and terms are copied only when the new customer has a salesman; the terms are
        // then copied even if the customer's own terms are null.
        if (customerCode != null && customerCode.getSalesManCode() != null) {
            setSalesManCode(customerCode.getSalesManCode());
            setTermCode(customerCode.getTermCode());
        }
        // Keeps the customer's back-reference list in step. The remove relies on equals, which
        // compares withdrawalNo only.
        if (oldCustomerCode != null) {
            oldCustomerCode.getWithdrawalsummaryList().remove(this);
        }

        if (customerCode != null) {
            customerCode.getWithdrawalsummaryList().add(this);
        }
    }

    public Salesman getSalesManCode() {
        return salesManCode;
    }

    public void setSalesManCode(Salesman salesManCode) {
        Salesman oldSalesManCode = this.salesManCode;
        this.salesManCode = salesManCode;
        changeSupport.firePropertyChange("salesManCode", oldSalesManCode, salesManCode);
    }

    public Item getDiscountCode1() {
        return discountCode1;
    }

    public void setDiscountCode1(Item discountCode1) {
        Item oldDiscountCode1 = this.discountCode1;
        this.discountCode1 = discountCode1;
        changeSupport.firePropertyChange("discountCode1", oldDiscountCode1, discountCode1);
    }

    // Returns the first line whose item equals discountCode1, or null when no code is set or no
    // line matches.
    public Withdrawal getDiscountID1() {
        if (discountCode1 != null) {
            for (int i = 0; i < withdrawalList.size(); i++) {
                if (withdrawalList.get(i).getItemCode().equals(discountCode1)) {
                    return withdrawalList.get(i);
                }
            }
        }
        return null;
    }

    public Item getDiscountCode2() {
        return discountCode2;
    }

    public void setDiscountCode2(Item discountCode2) {
        Item oldDiscountCode2 = this.discountCode2;
        this.discountCode2 = discountCode2;
        changeSupport.firePropertyChange("discountCode2", oldDiscountCode2, discountCode2);
    }

    // Same search as getDiscountID1, keyed on discountCode2.
    public Withdrawal getDiscountID2() {
        if (discountCode2 != null) {
            for (int i = 0; i < withdrawalList.size(); i++) {
                if (withdrawalList.get(i).getItemCode().equals(discountCode2)) {
                    return withdrawalList.get(i);
                }
            }
        }
        return null;
    }

    // Credit is the limit less the customer's current balance. Example: limit 10000 and balance
    // 2500 give 7500. It is 0 when there is no customer or no limit.
    public double getCredit() {
        double credit = 0;
        if (customerCode != null && customerCode.getCreditLimit() != null) {
            credit = customerCode.getCreditLimit() - customerCode.getBalance();
        }
        return credit;
    }

    public Double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(Double discountAmount) {
        // Old total and balance are captured before the write so both derived events carry before
        // and after values.
        Double oldTotalAmount = getTotalAmount();
        Double oldBalance = getBalance();
        Double oldDiscountAmount = this.discountAmount;
        this.discountAmount = discountAmount;
        changeSupport.firePropertyChange("discountAmount", oldDiscountAmount, discountAmount);
        changeSupport.firePropertyChange("totalAmount", oldTotalAmount, getTotalAmount());
        changeSupport.firePropertyChange("balance", oldBalance, getBalance());
    }

    // A null key hashes to 0. Changing withdrawalNo while the object sits in a hash-based
    // collection leaves it in the wrong bucket.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (withdrawalNo != null ? withdrawalNo.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Withdrawalsummary)) {
            return false;
        }
        Withdrawalsummary other = (Withdrawalsummary) object;
        // Two summaries whose keys are both null compare equal.
        if ((this.withdrawalNo == null && other.withdrawalNo != null) || (this.withdrawalNo != null && !this.withdrawalNo.equals(other.withdrawalNo))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Returns the bare key, which may be null on a new record.
        return withdrawalNo;
    }

    @Override
    public Object getPrimarykey() {
        return withdrawalNo;
    }

    // Checks run in a fixed order and only the first failure is reported. A null typeCode counts as
    // neither DR, AS nor TRANS.
    @Override
    public String getSaveError() {
        if (siteCode == null) {
            return msgValueRequired("Site Code");
        } else if (typeCode != null && typeCode.getTypeCode().equals("DR") && termCode == null) {
            return msgValueRequired("Terms");
        } else if (documentDate == null) {
            return msgValueRequired("DR Date");
        } else if (documentDate.after(new Date())) {
            return msgValueCannotBeLater("DR Date", "Today");
        } else if ((typeCode == null || !typeCode.getTypeCode().equals("AS")) && deliveryDate == null) {
            return msgValueRequired("Document Date");
        } else if ((typeCode == null || !typeCode.getTypeCode().equals("TRANS")) && (documentNo == null || documentNo.isEmpty())) {
            return msgValueRequired("Document No.");
        } else if (approvedDate != null && approvedDate.after(new Date())) {
            return msgValueCannotBeLater("Approved Date", "Today");
        } else {

            // pick up to two discount items from the lines as discount codes
            setDiscountCode1(null);
            setDiscountCode2(null);
            // discountCode1 takes the first qualifying line, and discountCode2 is overwritten by
            // each later one, so the last one wins. Example: discount lines A, B, C give codes A
            // and C. Both codes are cleared first, so removed lines do not leave stale codes.
            for (int i = 0; i < withdrawalList.size(); i++) {
                // A line qualifies when its item group code is DISCOUNT and its item's conversion
                // is set and above zero.
                if (withdrawalList.get(i).getItemCode().getItemGroupCode().getItemGroupCode().equals("DISCOUNT") && withdrawalList.get(i).getItemCode().getConversion() != null && withdrawalList.get(i).getItemCode().getConversion() > 0) {
                    if (discountCode1 == null) {
                        setDiscountCode1(withdrawalList.get(i).getItemCode());
                    } else {
                        setDiscountCode2(withdrawalList.get(i).getItemCode());
                    }
                }
            }
            recomputeDiscount();

            // Line-level checks run only once every header check has passed.
            return getSaveError(withdrawalList);
        }
    }

    private void setDiscountAndEWT() {

    }

    @Override
    public void addUpdateListener() {
        // Registers the header listener first, then one on each line.
        super.addUpdateListener();
        if (withdrawalList != null) {
            for (int i = 0; i < withdrawalList.size(); i++) {
                withdrawalList.get(i).addUpdateListener();
            }
        }
    }

    public void recomputeDiscount() {
    }

    // Builds a pool from every payment's paid amount plus the header discount. It hands the pool
    // to the lines in list order, settling each line fully before moving on. Example: payments of
    // 300 and 200 against lines of 400, 200 and 100 pay 400, then 100, then 0.
    public void reassignPayments() {
        double oldBalance = getBalance();
        double balance = 0;
        double amount = 0;
        for (int i = 0; i < paymentList.size(); i++) {
            amount += paymentList.get(i).getPaidAmount();
        }
        amount += discount;
        for (int i = 0; i < withdrawalList.size(); i++) {
            // Each paid amount is reset first, so running this again gives the same split rather
            // than adding to the earlier one.
            withdrawalList.get(i).setPaidAmount(0);
            // The amount > 0 test sends an empty pool to the else branch, which sets the line's
            // paid amount to 0.
            if (amount >= withdrawalList.get(i).getAmount() && amount > 0) {
                withdrawalList.get(i).setPaidAmount(withdrawalList.get(i).getAmount());
                amount -= withdrawalList.get(i).getAmount();
            } else {
                withdrawalList.get(i).setPaidAmount(amount);
                amount = 0;
            }
            // The balance reported here is the sum of each line's own balance after reassignment,
            // not the getBalance formula.
            balance += withdrawalList.get(i).getBalance();
        }
        // Any pool left after every line is paid in full is put on the last line as overpayment.
        // Example: 800 paid against lines of 400, 200 and 100 leaves 100, raising the last line's
        // paid amount to 200.
        if (amount > 0) {
            Withdrawal withdrawal = withdrawalList.get(withdrawalList.size() - 1);
            withdrawal.setPaidAmount(withdrawal.getPaidAmount() + amount);
            balance -= amount;
        }
        changeSupport.firePropertyChange("balance", oldBalance, balance);
    }

    // Balance is the net of every line (amount less both line discounts) minus every payment
    // detail amount minus the header discount. Unlike the total getters it does not skip null line
    // amounts or null discounts, and no line list counts as no lines. Example: lines netting 500,
    // details of 200 and discount 20 give 280.
    public double getBalance() {
        double amount = 0;
        // Reading the balance also fires an originalAmount event, using the values computed before
        // and after the sums.
        double oldOriginalAmount = getOriginalAmount();
        if (withdrawalList != null) {
            for (Withdrawal withdrawal : withdrawalList) {
                amount += (withdrawal.getAmount() - withdrawal.getDiscountAmount()) - withdrawal.getDiscountAmount2();
            }
        }
        if (paymentdetailsList != null) {
            for (Paymentdetails paymentdetails : paymentdetailsList) {
                amount -= paymentdetails.getAmount();
            }
        }
        // The header discount is subtracted as a flat amount, just as reassignPayments adds it to
        // the pool.
        amount -= discount;
        changeSupport.firePropertyChange("originalAmount", oldOriginalAmount, getOriginalAmount());
        return amount;
    }

    public List<Payment> getPaymentList() {
        return paymentList;
    }

    // Replacing the payment list fires no event; reassignPayments reads whatever list is current.
    public void setPaymentList(List<Payment> paymentList) {
        this.paymentList = paymentList;
    }

    public Salesman getSalesManCode2() {
        return salesManCode2;
    }

    public void setSalesManCode2(Salesman salesManCode2) {
        Salesman oldSalesManCode2 = this.salesManCode2;
        this.salesManCode2 = salesManCode2;
        changeSupport.firePropertyChange("salesManCode2", oldSalesManCode2, salesManCode2);
    }
}
