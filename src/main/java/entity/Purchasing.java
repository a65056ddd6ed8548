/*
 * Maps one line of the purchasing table: an item bought under a purchasing summary, with quantity,
 * unit price and amount, plus audit columns. The quantity and price setters each store their value
 * and fire a change for it. They then pass quantity × price through setAmount, which fires a
 * second change for amount, so listeners see two events per edit. The constructor starts all three
 * numbers at 0.0, getSaveError checks the item and quantity, and equality and hashing use the
 * generated id.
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
 * One line of a Purchasingsummary; its amount is always quantity times price.
 */
@Entity
@Table(name = "purchasing")
@NamedQueries({
    @NamedQuery(name = "Purchasing.findAll", query = "SELECT p FROM Purchasing p")})
public class Purchasing extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "PurchasingID", nullable = false)
    private Long purchasingID;
    // Both links are mandatory in the mapping, but getSaveError checks only the item, so whoever
    // builds the line must set the summary.
    @JoinColumn(name = "PurchasingNo", referencedColumnName = "PurchasingNo", nullable = false)
    @ManyToOne(optional = false)
    private Purchasingsummary purchasingNo;
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode", nullable = false)
    @ManyToOne(optional = false)
    private Item itemCode;
    // All three numbers are boxed Double columns. Starting them at 0.0 keeps quantity * price in
    // the setters from unboxing a null.
    @Basic(optional = false)
    @Column(name = "Quantity", nullable = false)
    private Double quantity;
    @Basic(optional = false)
    @Column(name = "Price", nullable = false)
    private Double price;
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

    // create() runs first, so these zeros override anything it sets. From here on quantity and
    // price must both stay non-null, since each setter multiplies them.
    public Purchasing() {
        create();
        quantity = 0.0;
        price = 0.0;
        amount = 0.0;
    }

    public Long getPurchasingID() {
        return purchasingID;
    }

    public void setPurchasingID(Long purchasingID) {
        Long oldPurchasingID = this.purchasingID;
        this.purchasingID = purchasingID;
        changeSupport.firePropertyChange("purchasingID", oldPurchasingID, purchasingID);
    }

    public Purchasingsummary getPurchasingNo() {
        return purchasingNo;
    }

    public void setPurchasingNo(Purchasingsummary purchasingNo) {
        Purchasingsummary oldPurchasingNo = this.purchasingNo;
        this.purchasingNo = purchasingNo;
        changeSupport.firePropertyChange("purchasingNo", oldPurchasingNo, purchasingNo);
    }

    public Item getItemCode() {
        return itemCode;
    }

    public void setItemCode(Item itemCode) {
        Item oldItemCode = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        Double oldQuantity = this.quantity;
        this.quantity = quantity;
        changeSupport.firePropertyChange("quantity", oldQuantity, quantity);
        // Runs after the field is assigned, so the product uses the new quantity: with price 2.5,
        // setQuantity(4.0) sets amount to 10.0. A null argument throws NullPointerException here
        // while unboxing, after the field and its change event have already been updated.
        setAmount(quantity * price);
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        Double oldPrice = this.price;
        this.price = price;
        changeSupport.firePropertyChange("price", oldPrice, price);
        // The same recomputation from the price side: with quantity 4.0, setPrice(3.0) gives
        // amount 12.0.
        setAmount(quantity * price);
    }

    public Double getAmount() {
        return amount;
    }

    // Also callable directly; the value is stored as given, with no check against quantity and
    // price.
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

    // Equality and hashing use purchasingID alone, so unsaved lines hash to 0 and compare equal,
    // and a line's hash changes once it is inserted.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (purchasingID != null ? purchasingID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Purchasing)) {
            return false;
        }
        Purchasing other = (Purchasing) object;
        if ((this.purchasingID == null && other.purchasingID != null) || (this.purchasingID != null && !this.purchasingID.equals(other.purchasingID))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "entity.Purchasing[ purchasingID=" + purchasingID + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return purchasingID;
    }

    // The first failure wins: no item gives "Item", then a null, zero or negative quantity gives
    // "Quantity". Price is not checked, so a zero-price line with quantity 2.0 passes with amount
    // 0.0.
    @Override
    public String getSaveError() {
        if (itemCode == null) {
            return msgValueRequired("Item");
        } else if (quantity == null || quantity <= 0) {
            return msgValueRequired("Quantity");
        }
        return msgNoError();
    }
}
