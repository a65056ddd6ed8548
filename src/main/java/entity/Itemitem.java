/*
 * Maps one row of the itemitem table, linking a parent item (item1) to a component item (item2)
 * with a quantity. It also holds audit columns for who created and last changed the row. Each
 * setter stores the new value and then reports the old and new values through changeSupport, so
 * listeners see every edit. getSaveError is the check to run before saving, and equality and
 * hashing rest on the database-assigned identifier alone.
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
 * A component of an item: item1 is made of quantity of item2.
 */
@Entity
@Table(name = "itemitem")
@NamedQueries({
    @NamedQuery(name = "Itemitem.findAll", query = "SELECT i FROM Itemitem i")})
public class Itemitem extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    // The database fills this in on insert (IDENTITY), so it stays null on a new instance until
    // the row has been persisted and flushed.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ItemItemID", nullable = false)
    private Integer itemItemID;
    // Both item links point at Item by its ItemCode column and are mandatory in the mapping, so
    // the row cannot be stored while either is null.
    @JoinColumn(name = "Item1", referencedColumnName = "ItemCode", nullable = false)
    @ManyToOne(optional = false)
    private Item item1;
    @JoinColumn(name = "Item2", referencedColumnName = "ItemCode", nullable = false)
    @ManyToOne(optional = false)
    private Item item2;
    @Basic(optional = false)
    @Column(name = "Quantity", nullable = false)
    private Double quantity;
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

    // create() runs first, so the quantity default of 1.0 set afterwards overrides anything it
    // might assign. With that default, a new row passes the quantity check in getSaveError as soon
    // as item2 is chosen.
    public Itemitem() {
        create();
        quantity = 1.0;
    }

    public Integer getItemItemID() {
        return itemItemID;
    }

    public void setItemItemID(Integer itemItemID) {
        Integer oldItemItemID = this.itemItemID;
        this.itemItemID = itemItemID;
        changeSupport.firePropertyChange("itemItemID", oldItemItemID, itemItemID);
    }

    public Item getItem1() {
        return item1;
    }

    public void setItem1(Item item1) {
        Item oldItem1 = this.item1;
        this.item1 = item1;
        changeSupport.firePropertyChange("item1", oldItem1, item1);
    }

    public Item getItem2() {
        return item2;
    }

    public void setItem2(Item item2) {
        Item oldItem2 = this.item2;
        this.item2 = item2;
        changeSupport.firePropertyChange("item2", oldItem2, item2);
    }

    public Double getQuantity() {
        return quantity;
    }

    // The value is stored as given; the positive-quantity rule is enforced only later, in
    // getSaveError.
    public void setQuantity(Double quantity) {
        Double oldQuantity = this.quantity;
        this.quantity = quantity;
        changeSupport.firePropertyChange("quantity", oldQuantity, quantity);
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

    // Hashing uses only the generated id, so an unsaved row hashes to 0 and its hash changes once
    // the database assigns an id.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (itemItemID != null ? itemItemID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Itemitem)) {
            return false;
        }
        Itemitem other = (Itemitem) object;
        if ((this.itemItemID == null && other.itemItemID != null) || (this.itemItemID != null && !this.itemItemID.equals(other.itemItemID))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "entity.Itemitem[ itemItemID=" + itemItemID + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return itemItemID;
    }

    // Checks run in order and the first failure wins. A missing item2 reports "Item", then a null,
    // zero or negative quantity (for example 0.0 or -2.0) reports "Quantity"; otherwise the base
    // class's no-error message is returned.
    @Override
    public String getSaveError() {
        if (item2 == null) {
            return msgValueRequired("Item");
        } else if (quantity == null || quantity <= 0) {
            return msgValueRequired("Quantity");
        }
        return msgNoError();
    }
}
