/*
 * Maps one stock-take line, made of a generated ID, its Inventorysummary header, the Item, and two
 * quantities. setOnHand and setCounted each fire their own change and then a derived difference
 * event, reading getDifference before and after the assignment. equals compares lines that have no
 * ID yet by reference. getSaveError rejects a count that is null or negative.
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
 * One line of an Inventorysummary: an item's quantity on hand when the line was added and the
 * quantity counted.
 */
@Entity
@Table(name = "inventorydetail")
@NamedQueries({
    @NamedQuery(name = "Inventorydetail.findAll", query = "SELECT i FROM Inventorydetail i")})
public class Inventorydetail extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    // Filled in by the database's identity column on insert, so it is null until the line is
    // saved; hashCode and equals both depend on this.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "InventoryDetailID", nullable = false)
    private Long inventoryDetailID;
    // Owning side of the header's inventorydetailList: this column alone decides which stock take
    // a line belongs to, and it may not be null.
    @JoinColumn(name = "InventoryNo", referencedColumnName = "InventoryNo", nullable = false)
    @ManyToOne(optional = false)
    private Inventorysummary inventoryNo;
    // Required, but getSaveError does not check it, so a missing item only shows up when the row
    // is written.
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode", nullable = false)
    @ManyToOne(optional = false)
    private Item itemCode;
    // Boxed, but the column cannot be null; the constructor sets 0.0.
    @Basic(optional = false)
    @Column(name = "OnHand", nullable = false)
    private Double onHand;
    @Basic(optional = false)
    @Column(name = "Counted", nullable = false)
    private Double counted;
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

    // Zeroes both quantities after create(), so a new line starts with a difference of 0 until
    // values are set.
    public Inventorydetail() {
        create();
        onHand = 0.0;
        counted = 0.0;
    }

    public Long getInventoryDetailID() {
        return inventoryDetailID;
    }

    public void setInventoryDetailID(Long inventoryDetailID) {
        Long oldInventoryDetailID = this.inventoryDetailID;
        this.inventoryDetailID = inventoryDetailID;
        changeSupport.firePropertyChange("inventoryDetailID", oldInventoryDetailID, inventoryDetailID);
    }

    public Inventorysummary getInventoryNo() {
        return inventoryNo;
    }

    public void setInventoryNo(Inventorysummary inventoryNo) {
        Inventorysummary oldInventoryNo = this.inventoryNo;
        this.inventoryNo = inventoryNo;
        changeSupport.firePropertyChange("inventoryNo", oldInventoryNo, inventoryNo);
    }

    public Item getItemCode() {
        return itemCode;
    }

    public void setItemCode(Item itemCode) {
        Item oldItemCode = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
    }

    public Double getOnHand() {
        return onHand;
    }

    // The difference follows the quantity on hand, so its event carries the real before and after.
    public void setOnHand(Double onHand) {
        double oldDifference = getDifference();
        Double oldOnHand = this.onHand;
        this.onHand = onHand;
        changeSupport.firePropertyChange("onHand", oldOnHand, onHand);
        changeSupport.firePropertyChange("difference", oldDifference, getDifference());
    }

    public Double getCounted() {
        return counted;
    }

    public void setCounted(Double counted) {
        // Reads the difference before the assignment, as setOnHand does. For example, with 6 on
        // hand and counted going from 4 to 5, the event carries -2 then -1.
        double oldDifference = getDifference();
        Double oldCounted = this.counted;
        this.counted = counted;
        changeSupport.firePropertyChange("counted", oldCounted, counted);
        changeSupport.firePropertyChange("difference", oldDifference, getDifference());
    }

    // Counted less on hand: negative when the count is short, e.g. 4 counted of 6 on hand gives -2.
    // A missing value counts as 0.
    public double getDifference() {
        return (counted == null ? 0 : counted) - (onHand == null ? 0 : onHand);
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
        // Unsaved lines hash to 0, which agrees with equals because they only equal themselves.
        // Once the ID is set the hash changes, so a line put in a hashed set before saving is
        // looked up under a different hash afterwards.
        int hash = 0;
        hash += (inventoryDetailID != null ? inventoryDetailID.hashCode() : 0);
        return hash;
    }

    // Unsaved lines have no ID yet, so they are equal only to themselves.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Inventorydetail)) {
            return false;
        }
        Inventorydetail other = (Inventorydetail) object;
        if (this.inventoryDetailID == null || other.inventoryDetailID == null) {
            return this == other;
        }
        // Distinct objects with the same saved ID are equal, such as one row loaded twice.
        return this.inventoryDetailID.equals(other.inventoryDetailID);
    }

    @Override
    public String toString() {
        // Shows the ID, which reads as null before the line is saved.
        return "entity.Inventorydetail[ inventoryDetailID=" + inventoryDetailID + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return inventoryDetailID;
    }

    @Override
    public String getSaveError() {
        // A null or negative count returns the required-value message for Counted. Zero is
        // accepted, and onHand and the item are not checked here.
        if (counted == null || counted < 0) {
            return msgValueRequired("Counted");
        }
        return msgNoError();
    }
}
