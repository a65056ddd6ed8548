/*
 * Maps one received stock line that ties an item, its received quantity, price and mileage to a
 * Receivingsummary header. Each setter fires a property change with old and new values.
 * issuedQuantity is not typed in but derived: recomputeIssuedQuantity sums the released quantities
 * of the Withdrawal rows pointing at this line, and getAvailable subtracts that total from
 * receivedQuantity. Calling recomputeIssuedQuantity after the withdrawals change lets listeners
 * receive both the issued and the available events. getSaveError checks only the item and a
 * positive received quantity.
 */
package entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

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
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * One received line of a Receivingsummary; sales lines draw on it through Withdrawal.receivingID.
 */
@Entity
@Table(name = "receiving")
@NamedQueries({
    @NamedQuery(name = "Receiving.findAll", query = "SELECT r FROM Receiving r")})
public class Receiving extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    // IDENTITY generation leaves the ID null until the row is inserted, so hashCode, equals and
    // toString see null on a new line.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ReceivingID", nullable = false)
    private Long receivingID;
    // Owning side of the header link: this field, not the header's list, is what gets written to
    // the ReceivingNo column.
    @JoinColumn(name = "ReceivingNo", referencedColumnName = "ReceivingNo", nullable = false)
    @ManyToOne(optional = false)
    private Receivingsummary receivingNo;
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode", nullable = false)
    @ManyToOne(optional = false)
    private Item itemCode;
    // Boxed Doubles backed by non-null columns; the constructor starts each at 0.0.
    @Basic(optional = false)
    @Column(name = "ReceivedQuantity", nullable = false)
    private Double receivedQuantity;
    // Derived total; any value set directly is overwritten the next time recomputeIssuedQuantity
    // runs.
    @Basic(optional = false)
    @Column(name = "IssuedQuantity", nullable = false)
    private Double issuedQuantity;
    @Basic(optional = false)
    @Column(name = "Price", nullable = false)
    private Double price;
    // Required in the schema and defaulted to 0.0, but getSaveError does not check it.
    @Basic(optional = false)
    @Column(name = "CurrentMileage", nullable = false)
    private Double currentMileage;
    // Inverse side with no cascade: Withdrawal.receivingID owns the link, and saving this line
    // does not save its withdrawals.
    @OneToMany(mappedBy = "receivingID")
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

    public Receiving() {
        // Every quantity starts at 0.0, which fills the non-null columns and lets getAvailable
        // unbox on a new line; getSaveError still rejects the 0.0 received quantity until a real
        // one is set.
        create();
        receivedQuantity = 0.0;
        issuedQuantity = 0.0;
        price = 0.0;
        currentMileage = 0.0;
        // An empty list lets recomputeIssuedQuantity run on a new line, where it yields 0.0.
        withdrawalList = new ArrayList<>();
    }

    public Long getReceivingID() {
        return receivingID;
    }

    public void setReceivingID(Long receivingID) {
        Long oldReceivingID = this.receivingID;
        this.receivingID = receivingID;
        changeSupport.firePropertyChange("receivingID", oldReceivingID, receivingID);
    }

    public Receivingsummary getReceivingNo() {
        return receivingNo;
    }

    public void setReceivingNo(Receivingsummary receivingNo) {
        Receivingsummary oldReceivingNo = this.receivingNo;
        this.receivingNo = receivingNo;
        changeSupport.firePropertyChange("receivingNo", oldReceivingNo, receivingNo);
    }

    public Item getItemCode() {
        return itemCode;
    }

    public void setItemCode(Item itemCode) {
        Item oldItemCode = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
    }

    public Double getReceivedQuantity() {
        return receivedQuantity;
    }

    public void setReceivedQuantity(Double receivedQuantity) {
        Double oldReceivedQuantity = this.receivedQuantity;
        this.receivedQuantity = receivedQuantity;
        changeSupport.firePropertyChange("receivedQuantity", oldReceivedQuantity, receivedQuantity);
    }

    public Double getIssuedQuantity() {
        return issuedQuantity;
    }

    // Fires only the issuedQuantity event; the matching available event comes from
    // recomputeIssuedQuantity.
    public void setIssuedQuantity(Double issuedQuantity) {
        Double oldIssuedQuantity = this.issuedQuantity;
        this.issuedQuantity = issuedQuantity;
        changeSupport.firePropertyChange("issuedQuantity", oldIssuedQuantity, issuedQuantity);
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        Double oldPrice = this.price;
        this.price = price;
        changeSupport.firePropertyChange("price", oldPrice, price);
    }

    public Double getCurrentMileage() {
        return currentMileage;
    }

    public void setCurrentMileage(Double currentMileage) {
        Double oldCurrentMileage = this.currentMileage;
        this.currentMileage = currentMileage;
        changeSupport.firePropertyChange("currentMileage", oldCurrentMileage, currentMileage);
    }

    public List<Withdrawal> getWithdrawalList() {
        return withdrawalList;
    }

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

    // What is left to issue, e.g. 10 received and 4 issued leave 6.
    public Double getAvailable() {
        // Both operands are unboxed, so a null in either, which the setters allow, throws
        // NullPointerException.
        return receivedQuantity - issuedQuantity;
    }

    // The issued quantity is the released quantity of every withdrawal drawing on this line; lines
    // without a released quantity count as none.
    public void recomputeIssuedQuantity() {
        // Captured before the new total is set, so the available event carries both the before and
        // the after value.
        Double oldAvailable = getAvailable();
        Double total = 0.0;
        // Example: with 10 received and withdrawals releasing 3, null and 2, the total is 5.0 and
        // available ends at 5.0.
        for (Withdrawal withdrawal : withdrawalList) {
            if (withdrawal.getReleasedQuantity() != null) {
                total += withdrawal.getReleasedQuantity();
            }
        }
        // Goes through the setter, so an issuedQuantity event fires as well as the available one.
        setIssuedQuantity(total);
        changeSupport.firePropertyChange("available", oldAvailable, getAvailable());
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Hash is 0 while the ID is null and becomes the ID's hash after insert, so it changes
        // when the database assigns the key.
        hash += (receivingID != null ? receivingID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Receiving)) {
            return false;
        }
        Receiving other = (Receiving) object;
        // Compares IDs only, so two unsaved lines whose IDs are both null are equal to each other.
        if ((this.receivingID == null && other.receivingID != null) || (this.receivingID != null && !this.receivingID.equals(other.receivingID))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Before insert this prints the text null in place of the ID.
        return "entity.Receiving[ receivingID=" + receivingID + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return receivingID;
    }

    @Override
    public String getSaveError() {
        // Item is checked first: a line missing both item and quantity reports only Item.
        if (itemCode == null) {
            return msgValueRequired("Item");
        } else if (receivedQuantity == null || receivedQuantity <= 0) {
            return msgValueRequired("Quantity");
        }
        // Price and mileage are not checked before saving.
        return msgNoError();
    }
}
