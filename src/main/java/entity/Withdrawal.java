/*
 * JPA entity for one line row of a withdrawal, stored in table "withdrawal" and tied to a required
 * Withdrawalsummary, a required Receiving and optional Item and Memo rows. Each setter fires a
 * property change through the inherited changeSupport so bound views refresh. Quantity, price and
 * discount setters cascade into recomputeAmount and setAmount, which rebuild the line amount.
 * Before and after each change they snapshot the summary's derived totals, then fire changes on
 * the summary so its views also refresh. getSaveError links the row into its Receiving's
 * withdrawal list before it checks that quantity and price are present.
 */
package entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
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
@Table(name = "withdrawal")
@NamedQueries({
    @NamedQuery(name = "Withdrawal.findAll", query = "SELECT w FROM Withdrawal w")})
public class Withdrawal extends BaseEntity implements Serializable, Comparable {
    private static final long serialVersionUID = 1L;
    // Identity generated by the database, so it stays null until the row is persisted; hashCode,
    // equals and getPrimarykey all read it.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "WithdrawalID", nullable = false)
    private Long withdrawalID;
    @Column(name = "Seq")
    private Integer seq;
    @Basic(optional = false)
    @Column(name = "Size")
    private String size;
    @Basic(optional = false)
    @Column(name = "ReleasedQuantity", nullable = false)
    private Double releasedQuantity;
    @Column(name = "ReceivedQuantity", precision = 22)
    private Double receivedQuantity;
    @Column(name = "ReturnQuantity", precision = 22)
    private Double returnQuantity;
    @Column(name = "VariancePercent")
    private Float variancePercent;
    @Basic(optional = false)
    @Column(name = "Price", nullable = false)
    private Double price;
    // Percentages 1 to 3 feed getDiscountedPrice; 4 and 5 are only stored and announced, and none
    // of the five enters recomputeAmount.
    @Basic(optional = false)
    @Column(name = "Percentage1")
    private Float percentage1;
    @Basic(optional = false)
    @Column(name = "Percentage2")
    private Float percentage2;
    @Basic(optional = false)
    @Column(name = "Percentage3")
    private Float percentage3;
    @Basic(optional = false)
    @Column(name = "Percentage4")
    private Float percentage4;
    @Basic(optional = false)
    @Column(name = "Percentage5")
    private Float percentage5;
    // Primitive, so it starts at 0 and can never be null; setDiscountPercent multiplies it by
    // amount to derive discountAmount.
    @Basic(optional = false)
    @Column(name = "DiscountPercent")
    private double discountPercent;
    @Basic(optional = false)
    @Column(name = "PaidAmount", nullable = false)
    private double paidAmount;
    @Basic(optional = false)
    @Column(name = "Amount", nullable = false)
    private Double amount;
    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    @Column(name = "Remarks", length = 100)
    private String remarks;
    @Column(name = "Memo", length = 100)
    private String memo;
    // Owning summary; most amount setters snapshot its originalAmount, totalAmount, credit or
    // balance before a change and fire the new values after, so each guard for null skips that
    // step for a row not yet attached.
    @JoinColumn(name = "WithdrawalNo", referencedColumnName = "WithdrawalNo", nullable = false)
    @ManyToOne(optional = false)
    private Withdrawalsummary withdrawalNo;
    // The Receiving's own withdrawal list is kept in step by setReceivingID, which removes this
    // row from the old one, and by getSaveError, which adds it to the current one.
    @JoinColumn(name = "ReceivingID", referencedColumnName = "ReceivingID", nullable = false)
    @ManyToOne(optional = false)
    private Receiving receivingID;
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode")
    @ManyToOne
    private Item itemCode;
    // Second link to the same Item table through ItemCode, kept apart from itemCode; only its own
    // setter touches it.
    @JoinColumn(name = "OriginalItem", referencedColumnName = "ItemCode")
    @ManyToOne
    private Item originalItem;
    // Mapped from the detail side's withdrawalID and cascading only merge and refresh;
    // recomputeReturnQuantity sums it into returnQuantity.
    @OneToMany(cascade = {CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "withdrawalID")
    private List<Withdrawalreturndetail> withdrawalreturndetailList;
    @JoinColumn(name = "MemoNo", referencedColumnName = "MemoNo")
    @ManyToOne
    private Memo memoNo;
    @Column(name = "DiscountAmount")
    private double discountAmount;
    // Baseline for getVariance; a null or zero value makes the variance 0.
    @Column(name = "OldAmount")
    private Double oldAmount;
    @Column(name = "DiscountAmount2")
    private double discountAmount2;

    // Zeroes the money fields and percentages so later arithmetic does not unbox a null, for
    // example discountPercent * amount or amount - paidAmount.
    public Withdrawal() {
        create();
        amount = 0.00;
        paidAmount = 0.00;
        discountAmount = 0.00;
        discountAmount2 = 0.00;
        oldAmount = 0.00;
        price = 0.00;
        percentage1 = 0.00f;
        percentage2 = 0.00f;
        percentage3 = 0.00f;
        percentage4 = 0.00f;
        percentage5 = 0.00f;
    }

    // Unlike the no-arg constructor, this one and the next do not call create() and leave the
    // percentages null.
    public Withdrawal(Long withdrawalID) {
        this.withdrawalID = withdrawalID;
    }

    public Withdrawal(Long withdrawalID, Double releasedQuantity, Double price, Double amount) {
        this.withdrawalID = withdrawalID;
        this.releasedQuantity = releasedQuantity;
        this.price = price;
        this.amount = amount;
    }

    public Long getWithdrawalID() {
        return withdrawalID;
    }

    public void setWithdrawalID(Long withdrawalID) {
        Long oldWithdrawalID = this.withdrawalID;
        this.withdrawalID = withdrawalID;
        changeSupport.firePropertyChange("withdrawalID", oldWithdrawalID, withdrawalID);
    }

    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        Integer oldSeq = this.seq;
        this.seq = seq;
        changeSupport.firePropertyChange("seq", oldSeq, seq);
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        String oldSize = this.size;
        this.size = size;
        changeSupport.firePropertyChange("size", oldSize, size);
    }

    public Double getReleasedQuantity() {
        return releasedQuantity;
    }

    // Old originalAmount is read before anything else changes so the final summary event carries a
    // true before value.
    public void setReleasedQuantity(Double releasedQuantity) {
        Double oldOriginalAmount = null;

        Double oldReleasedQuantity = this.releasedQuantity;
        this.releasedQuantity = releasedQuantity;
        if (withdrawalNo != null) {
            oldOriginalAmount = withdrawalNo.getOriginalAmount();
        }
        changeSupport.firePropertyChange("releasedQuantity", oldReleasedQuantity, releasedQuantity);
        // Received quantity is released minus returned, with a null return counted as 0, so
        // released 10 and return 2 give received 8; that call also reruns recomputeAmount.
        if (releasedQuantity != null) {
            setReceivedQuantity(releasedQuantity - (returnQuantity == null ? 0 : returnQuantity));
        }
        // Uses the amount just rebuilt by the received-quantity step, so discountPercent 0.1 on
        // released 10 at price 25 passes 25.0 to round2; unboxing needs amount to be non-null.
        setDiscountAmount(round2(this.discountPercent * this.amount));
        recomputeAmount();
        if (withdrawalNo != null) {
            withdrawalNo.firePropertyChange("originalAmount", oldOriginalAmount, withdrawalNo.getOriginalAmount());
        }
    }

    public Double getReceivedQuantity() {
        return receivedQuantity;
    }

    // Feeds recomputeAmount because a null received quantity forces the amount to 0.
    public void setReceivedQuantity(Double receivedQuantity) {
        Double oldReceivedQuantity = this.receivedQuantity;
        this.receivedQuantity = receivedQuantity;
        changeSupport.firePropertyChange("receivedQuantity", oldReceivedQuantity, receivedQuantity);
        recomputeAmount();
    }

    public Double getReturnQuantity() {
        return returnQuantity;
    }

    // Changing the return quantity rederives the received quantity only when a released quantity
    // exists; otherwise received is left as it was.
    public void setReturnQuantity(Double returnQuantity) {
        Double oldReturnQuantity = this.returnQuantity;
        this.returnQuantity = returnQuantity;
        changeSupport.firePropertyChange("returnQuantity", oldReturnQuantity, returnQuantity);
        if (releasedQuantity != null) {
            setReceivedQuantity(releasedQuantity - (returnQuantity == null ? 0 : returnQuantity));
        }
    }

    public Float getVariancePercent() {
        return variancePercent;
    }

    public void setVariancePercent(Float variancePercent) {
        Float oldVariancePercent = this.variancePercent;
        this.variancePercent = variancePercent;
        changeSupport.firePropertyChange("variancePercent", oldVariancePercent, variancePercent);
    }

    public Double getPrice() {
        return price;
    }

    // The summary's originalAmount is announced before recomputeAmount runs, so the line amount is
    // still the old one at that point; recomputeAmount then fires originalAmount again with the
    // rebuilt value.
    public void setPrice(Double price) {
        Double oldOriginalAmount = null;

        Double oldPrice = this.price;
        this.price = price;
        if (this.withdrawalNo != null) {
            oldOriginalAmount = this.withdrawalNo.getOriginalAmount();
        }
        changeSupport.firePropertyChange("price", oldPrice, price);
        if (this.withdrawalNo != null) {
            this.withdrawalNo.firePropertyChange("originalAmount", oldOriginalAmount, this.withdrawalNo.getOriginalAmount());
        }
        recomputeAmount();
    }

    public Float getPercentage1() {
        return percentage1;
    }

    public void setPercentage1(Float percentage1) {
        Float oldPercentage1 = this.percentage1;
        this.percentage1 = percentage1;
        changeSupport.firePropertyChange("percentage1", oldPercentage1, percentage1);
        recomputeAmount();
    }

    public Float getPercentage2() {
        return percentage2;
    }

    public void setPercentage2(Float percentage2) {
        Float oldPercentage2 = this.percentage2;
        this.percentage2 = percentage2;
        changeSupport.firePropertyChange("percentage2", oldPercentage2, percentage2);
        recomputeAmount();
    }

    public Float getPercentage3() {
        return percentage3;
    }

    public void setPercentage3(Float percentage3) {
        Float oldPercentage3 = this.percentage3;
        this.percentage3 = percentage3;
        changeSupport.firePropertyChange("percentage3", oldPercentage3, percentage3);
        recomputeAmount();
    }

    public Float getPercentage4() {
        return percentage4;
    }

    public void setPercentage4(Float percentage4) {
        Float oldPercentage4 = this.percentage4;
        this.percentage4 = percentage4;
        changeSupport.firePropertyChange("percentage4", oldPercentage4, percentage4);
        recomputeAmount();
    }

    public Float getPercentage5() {
        return percentage5;
    }

    public void setPercentage5(Float percentage5) {
        Float oldPercentage5 = this.percentage5;
        this.percentage5 = percentage5;
        changeSupport.firePropertyChange("percentage5", oldPercentage5, percentage5);
        recomputeAmount();
    }

    public double getDiscountPercent() {
        return discountPercent;
    }

    // Discount amount is rederived at once as round2(discountPercent * amount), e.g. 0.05 on an
    // amount of 200 passes 10.0 to round2.
    public void setDiscountPercent(double discountPercent) {
        double oldDiscountPercent = this.discountPercent;
        this.discountPercent = discountPercent;
        changeSupport.firePropertyChange("discountPercent", oldDiscountPercent, discountPercent);
        setDiscountAmount(round2(discountPercent * this.amount));
    }

    public double getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(double paidAmount) {
        double oldPaidAmount = this.paidAmount;
        this.paidAmount = paidAmount;
        changeSupport.firePropertyChange("paidAmount", oldPaidAmount, paidAmount);
    }

    // Outstanding part of this line, e.g. amount 100 and paidAmount 40 give 60.
    public Double getBalance() {
        return amount - paidAmount;
    }

    public Double getAmount() {
        return amount;
    }

    // Summary values are read before the assignment, because firing afterwards with values read
    // afterwards would report no change and listeners would not refresh.
    public void setAmount(Double amount) {
        Double oldOriginalAmount = null;
        Double oldCredit = null;
        Double oldTotalAmount = null;

        if (this.withdrawalNo != null) {
            oldOriginalAmount = this.withdrawalNo.getOriginalAmount();
            oldCredit = this.withdrawalNo.getCredit();
            oldTotalAmount = this.withdrawalNo.getTotalAmount();
        }
        Double oldAmount = this.amount;
        this.amount = amount;
        changeSupport.firePropertyChange("amount", oldAmount, amount);
        if (this.withdrawalNo != null) {
            this.withdrawalNo.firePropertyChange("originalAmount", oldOriginalAmount, this.withdrawalNo.getOriginalAmount());
            this.withdrawalNo.firePropertyChange("credit", oldCredit, this.withdrawalNo.getCredit());
            this.withdrawalNo.firePropertyChange("totalAmount", oldTotalAmount, this.withdrawalNo.getTotalAmount());
        }
    }

    public Double getDiscountAmount() {
        return discountAmount;
    }

    // The boxed argument is unboxed into a primitive field, so a null argument throws
    // NullPointerException; the summary events fire before recomputeAmount runs.
    public void setDiscountAmount(Double discountAmount) {
        Double oldOriginalAmount = null;
        Double oldTotalAmount = null;
        Double oldBalance = null;

        if (this.withdrawalNo != null) {
            oldOriginalAmount = this.withdrawalNo.getOriginalAmount();
            oldTotalAmount = this.withdrawalNo.getTotalAmount();
            oldBalance = this.withdrawalNo.getBalance();
        }
        Double oldDiscountAmount = this.discountAmount;
        this.discountAmount = discountAmount;
        changeSupport.firePropertyChange("discountAmount", oldDiscountAmount, discountAmount);
        if (this.withdrawalNo != null) {
            this.withdrawalNo.firePropertyChange("originalAmount", oldOriginalAmount, this.withdrawalNo.getOriginalAmount());
            this.withdrawalNo.firePropertyChange("totalAmount", oldTotalAmount, this.withdrawalNo.getTotalAmount());
            this.withdrawalNo.firePropertyChange("balance", oldBalance, this.withdrawalNo.getBalance());
        }
        recomputeAmount();
    }

    public Double getOldAmount() {
        return oldAmount;
    }

    public void setOldAmount(Double oldAmount) {
        Double oldOldAmount = this.oldAmount;
        this.oldAmount = oldAmount;
        changeSupport.firePropertyChange("oldAmount", oldOldAmount, oldAmount);
    }

    public Withdrawalsummary getWithdrawalNo() {
        return withdrawalNo;
    }

    public void setWithdrawalNo(Withdrawalsummary withdrawalNo) {
        Withdrawalsummary oldWithdrawalNo = this.withdrawalNo;
        this.withdrawalNo = withdrawalNo;
        changeSupport.firePropertyChange("withdrawalNo", oldWithdrawalNo, withdrawalNo);
    }

    public Memo getMemoNo() {
        return memoNo;
    }

    public void setMemoNo(Memo memoNo) {
        Memo oldMemoNo = this.memoNo;
        this.memoNo = memoNo;
        changeSupport.firePropertyChange("memoNo", oldMemoNo, memoNo);
    }

    public Item getItemCode() {
        return itemCode;
    }

    // itemDesc is derived from the item, so its old value is read before the swap and announced
    // alongside itemCode.
    public void setItemCode(Item itemCode) {
        String oldItemDesc = getItemDesc();
        Item oldItemCode = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
        changeSupport.firePropertyChange("itemDesc", oldItemDesc, getItemDesc());
    }

    public Item getOriginalItem() {
        return originalItem;
    }

    public void setOriginalItem(Item originalItem) {
        Item oldOriginalItem = this.originalItem;
        this.originalItem = originalItem;
        changeSupport.firePropertyChange("originalItem", oldOriginalItem, originalItem);
    }

    // Items whose group code is "MEMO" show this row's remarks in place of the item's own
    // description; with no item the result is null.
    public String getItemDesc() {
        if (itemCode != null) {
            if (itemCode.getItemGroupCode().getItemGroupCode().equals("MEMO")) {
                return remarks;
            } else {
                return itemCode.getItemDesc();
            }
        } else {
            return null;
        }
    }

    public Receiving getReceivingID() {
        return receivingID;
    }

    // Only the old Receiving is updated here: this row leaves its list and its issued quantity is
    // recomputed; the new Receiving's list is filled later by getSaveError.
    public void setReceivingID(Receiving receivingID) {
        Receiving oldReceivingID = this.receivingID;
        this.receivingID = receivingID;
        changeSupport.firePropertyChange("receivingID", oldReceivingID, receivingID);
        if (oldReceivingID != null) {
            oldReceivingID.getWithdrawalList().remove(this);
            oldReceivingID.recomputeIssuedQuantity();
        }
    }

    public double getDiscountAmount2() {
        return discountAmount2;
    }

    // Same summary notifications as setDiscountAmount, but no recomputeAmount call follows.
    public void setDiscountAmount2(double discountAmount2) {
        Double oldOriginalAmount = null;
        Double oldTotalAmount = null;
        Double oldBalance = null;

        if (this.withdrawalNo != null) {
            oldOriginalAmount = this.withdrawalNo.getOriginalAmount();
            oldTotalAmount = this.withdrawalNo.getTotalAmount();
            oldBalance = this.withdrawalNo.getBalance();
        }
        double oldDiscountAmount2 = this.discountAmount2;
        this.discountAmount2 = discountAmount2;
        changeSupport.firePropertyChange("discountAmount2", oldDiscountAmount2, discountAmount2);
        if (this.withdrawalNo != null) {
            this.withdrawalNo.firePropertyChange("originalAmount", oldOriginalAmount, this.withdrawalNo.getOriginalAmount());
            this.withdrawalNo.firePropertyChange("totalAmount", oldTotalAmount, this.withdrawalNo.getTotalAmount());
            this.withdrawalNo.firePropertyChange("balance", oldBalance, this.withdrawalNo.getBalance());
        }
    }

    public List<Withdrawalreturndetail> getWithdrawalreturndetailList() {
        return withdrawalreturndetailList;
    }

    public void setWithdrawalreturndetailList(List<Withdrawalreturndetail> withdrawalreturndetailList) {
        this.withdrawalreturndetailList = withdrawalreturndetailList;
    }

    // Built from withdrawalID alone, which stays consistent with equals because equal objects
    // always share that id.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (withdrawalID != null ? withdrawalID.hashCode() : 0);
        return hash;
    }

    // Two rows match only when withdrawalID, receivingID and createdDate all match, nulls
    // included; List.remove and List.contains on a Receiving's withdrawal list rely on this.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Withdrawal)) {
            return false;
        }
        Withdrawal other = (Withdrawal) object;
        if ((this.withdrawalID == null && other.withdrawalID != null)
                || (this.withdrawalID != null && !this.withdrawalID.equals(other.withdrawalID))) {
            return false;
        }
        if ((this.receivingID == null && other.receivingID != null)
                || (this.receivingID != null && !this.receivingID.equals(other.receivingID))) {
            return false;
        }
        if ((this.createdDate == null && other.createdDate != null)
                || (this.createdDate != null && !this.createdDate.equals(other.createdDate))) {
            return false;
        }
        return true;
    }

    // Shows the owning summary, or the text "null" when none is set.
    @Override
    public String toString() {
        return String.valueOf(withdrawalNo);
    }

    // The line amount is releasedQuantity * price, so released 10 at price 2.5 gives 25.0 even
    // when returns reduce the received quantity; it becomes 0 if received, released or price is
    // null.
    public void recomputeAmount() {

        Double oldTotalAmount = null, oldOriginalAmount = null;
        Double oldBalance = null;

        if (this.withdrawalNo != null) {
            oldTotalAmount = this.withdrawalNo.getTotalAmount();
            oldBalance = this.withdrawalNo.getBalance();
            oldOriginalAmount = this.withdrawalNo.getOriginalAmount();
        }
        if ((this.receivedQuantity == null) || (this.releasedQuantity == null) || (this.price == null)) {
            setAmount(0.00);
        } else {
            setAmount(this.releasedQuantity * this.price);
        }
        if (this.withdrawalNo != null) {
            this.withdrawalNo.firePropertyChange("totalAmount", oldTotalAmount, this.withdrawalNo.getTotalAmount());
            this.withdrawalNo.firePropertyChange("balance", oldBalance, this.withdrawalNo.getBalance());
            this.withdrawalNo.firePropertyChange("originalAmount", oldOriginalAmount, this.withdrawalNo.getOriginalAmount());
        }
    }

    public double getDiscountedPrice() {
        if (price == null) {
            return (0.00);
        } else {
            // Applies percentages 1 to 3 as successive markdowns, each factor computed in float,
            // e.g. price 100 with 0.1, 0.05 and 0 gives about 100 * 0.9 * 0.95 = 85.5.
            return (this.price * (1.0f - this.percentage1) * (1.0f - this.percentage2) * (1.0f - this.percentage3));
        }
    }

    // Change from the stored baseline, e.g. amount 120 and oldAmount 100 give 20; a missing or
    // zero baseline gives 0 rather than the whole amount.
    public double getVariance() {
        double change = 0.00;

        if (oldAmount != null && oldAmount != 0.00) {
            change = amount - oldAmount;
        } else {
            change = 0.00;
        }
        return change;
    }

    @Override
    public Object getPrimarykey() {
        return withdrawalID;
    }

    // Runs before validation so the current Receiving lists this row once, since contains relies
    // on equals, and recomputes its issued quantity even when the row then fails validation.
    @Override
    public String getSaveError() {

        if (receivingID != null) {
            if (!receivingID.getWithdrawalList().contains(this)) {
                receivingID.getWithdrawalList().add(this);
            }
            receivingID.recomputeIssuedQuantity();
        }

        // Checks run in a fixed order, so a row missing both quantity and price reports only the
        // quantity.
        if (releasedQuantity == null) {
            return msgValueRequired("Quantity");
        } else if (price == null) {
            return msgValueRequired("Price");
        } else {
            return msgNoError();
        }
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
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        Date oldUpdatedDate = this.updatedDate;
        this.updatedDate = updatedDate;
        changeSupport.firePropertyChange("updatedDate", oldUpdatedDate, updatedDate);
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        String oldRemarks = this.remarks;
        this.remarks = remarks;
        changeSupport.firePropertyChange("remarks", oldRemarks, remarks);
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        String oldMemo = this.memo;
        this.memo = memo;
        changeSupport.firePropertyChange("memo", oldMemo, memo);
    }

    // Sums the quantities of all return details, e.g. 1.5 and 2 give 3.5, and through
    // setReturnQuantity turns released 10 into received 6.5; an empty list gives 0, so received
    // equals released.
    public void recomputeReturnQuantity() {
        Double total = 0.00;
        for (int i = 0; i < withdrawalreturndetailList.size(); i++) {
            total += withdrawalreturndetailList.get(i).getQuantity();
        }
        setReturnQuantity(total);
    }

    // Orders rows by seq; if either seq is null the pair counts as equal, and a non-Withdrawal
    // argument throws ClassCastException from the cast.
    @Override
    public int compareTo(Object t) {
        if ((this.seq != null) && (((Withdrawal) t).getSeq() != null)) {
            return this.seq.compareTo(((Withdrawal) t).getSeq());
        }
        return 0;
    }
}
