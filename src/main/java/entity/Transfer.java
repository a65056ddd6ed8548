/*
 * Maps one line of a stock transfer to the transfer table as a JPA entity: the line points at an
 * item and at the summary row that owns it through the TransferNo join. Every setter stores the
 * new value, then fires a property change through the inherited changeSupport so bound views see
 * each edit. The requested, quantity and price setters also recompute amount as requested times
 * price. setRequested then asks the owning summary to announce its totalAmount, which the summary
 * sums from its lines.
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

@Entity
@Table(name = "transfer")
@NamedQueries({
    // findAll loads every line of every transfer, with no filter or ordering.
    @NamedQuery(name = "Transfer.findAll", query = "SELECT r FROM Transfer r")})
public class Transfer extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
   
    // IDENTITY generation lets the database assign transferID on insert, so a new line keeps a
    // null id until that insert runs.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "TransferID", nullable = false)
    private Long transferID;
    
    // requested is the figure that drives amount and that getSaveError checks; unlike quantity and
    // price, its column mapping does not say nullable=false.
    @Basic(optional = false)
    @Column(name = "Requested")
    private double requested;
    
    @Basic(optional = false)
    @Column(name = "Quantity", nullable = false)
    private double quantity;
    
    @Basic(optional = false)
    @Column(name = "Price", nullable = false)
    private double price;
    
    @Basic(optional = false)
    @Column(name = "Amount", nullable = false)
    private double amount;
    
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    
    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    
    @Column(name = "Remarks", length = 100)
    private String remarks;
    
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;
    
    // Many lines may share one item; the join stores the item's ItemCode, and getSaveError rejects
    // a line without an item.
    @JoinColumn(name = "ItemCode", referencedColumnName = "ItemCode", nullable = false)
    @ManyToOne(optional = false)
    private Item itemCode;
    
    // This side holds the TransferNo foreign key; Transfersummary's transferList is mapped back
    // onto this field by name.
    @JoinColumn(name = "TransferNo", referencedColumnName = "TransferNo", nullable = false)
    @ManyToOne(optional = false)
    private Transfersummary transferNo;
    
    @Column(name = "RequestID", nullable = false)
    private Long requestID;
    
    // seq is compared in equals together with transferID, but it does not feed hashCode.
    @Column(name = "Seq")
    private Integer seq;

    // Only the inherited create() runs here, so numeric fields start at 0 and references start at
    // null.
    public Transfer() {
        create();
    }

    public Long getTransferID() {
        return transferID;
    }

    public void setTransferID(Long transferID) {
        Long oldTransferID = this.transferID;
        this.transferID = transferID;
        changeSupport.firePropertyChange("transferID", oldTransferID, transferID);
    }

    public double getRequested() {
        return requested;
    }
    
    // Precondition: transferNo must already be set, because the last step dereferences it to
    // re-announce the summary total; a line with no summary throws a NullPointerException after
    // amount has changed. Example: requested 4 with price 2.5 sets amount to 10.0.
    public void setRequested(double requested) {
        double oldRequested = this.requested;
        this.requested = requested;
        changeSupport.firePropertyChange("requested", oldRequested, requested);
        setAmount(requested * price);
        transferNo.firePropertyChange("totalAmount", null, transferNo.getTotalAmount());
    }
    
    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        double oldQuantity = this.quantity;
        this.quantity = quantity;
        changeSupport.firePropertyChange("quantity", oldQuantity, quantity);
        // amount is still derived from requested times price, so changing quantity alone
        // recomputes the same amount value.
        setAmount(requested * price);
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        double oldPrice = this.price;
        this.price = price;
        changeSupport.firePropertyChange("price", oldPrice, price);
        // The product uses the price parameter, which equals the field after assignment; unlike
        // setRequested, this does not re-announce the summary total.
        setAmount(requested * price);
    }

    public double getAmount() {
        return amount;
    }

    // Fires only its own amount event; a caller that needs the summary's totalAmount refreshed
    // must trigger that itself, as setRequested does.
    public void setAmount(double amount) {
        double oldAmount = this.amount;
        this.amount = amount;
        changeSupport.firePropertyChange("amount", oldAmount, amount);
    }

    public Item getItemCode() {
        return itemCode;
    }

    public void setItemCode(Item itemCode) {
        Item oldItemCode = this.itemCode;
        this.itemCode = itemCode;
        changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
    }

    public Transfersummary getTransferNo() {
        return transferNo;
    }

    public void setTransferNo(Transfersummary transferNo) {
        Transfersummary oldTransferNo = this.transferNo;
        this.transferNo = transferNo;
        changeSupport.firePropertyChange("transferNo", oldTransferNo, transferNo);
    }

    public Long getRequestID() {
        return requestID;
    }

    public void setRequestID(Long requestID) {
        Long oldRequestID = this.requestID;
        this.requestID = requestID;
        changeSupport.firePropertyChange("requestID", oldRequestID, requestID);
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

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        String oldRemarks = this.remarks;
        this.remarks = remarks;
        changeSupport.firePropertyChange("remarks", oldRemarks, remarks);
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

    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        Integer oldSeq = this.seq;
        this.seq = seq;
        changeSupport.firePropertyChange("seq", oldSeq, seq);
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Only transferID feeds the hash, so every unsaved line with a null id hashes to 0.
        hash += (transferID != null ? transferID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Transfer)) {
            return false;
        }
        Transfer other = (Transfer) object;
        if ((this.transferID == null && other.transferID != null) || (this.transferID != null && !this.transferID.equals(other.transferID))) {
            return false;
        }
        // Equal ids with different seq values are unequal; two unsaved lines with null ids and the
        // same seq (including both null) compare equal.
        if ((this.seq == null && other.seq != null) || (this.seq != null && !this.seq.equals(other.seq))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "entity.Transfer[ transferID=" + transferID + " ]";
    }

    @Override
    public Object getPrimarykey() {
        // Returns the generated id, which stays null before insert.
        return transferID;
    }

    @Override
    public String getSaveError() {
        // Checks run in order and the first failure wins, so a line with no item reports Item even
        // when requested is also 0.
        if (itemCode == null) {
            return msgValueRequired("Item");
        }
        // The Quantity message is tied to requested, not to quantity; only exactly 0 fails, so
        // negative values pass.
        if (requested == 0) {
            return msgValueRequired("Quantity");
        }
        return msgNoError();
    }
    
}
