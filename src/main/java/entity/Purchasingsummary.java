/*
 * Maps one purchase order header to the purchasingsummary table and exposes each field through a
 * getter and a setter that fires a property change with the old and new value through the
 * inherited changeSupport, so bound views can follow edits. The no-argument constructor seeds
 * status, preparer, site, date and an empty line list, taking preparer and site from LoginInfo.
 * Lines sit in purchasingList but are linked by their own purchasingNo field, and persist, merge
 * and refresh of the header carry on to them. getSaveError checks the header's own links first and
 * only then hands the line list to the inherited check.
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
 * Header of a purchase order; its Purchasing lines point back through purchasingNo.
 */
@Entity
@Table(name = "purchasingsummary")
@NamedQueries({
    // Returns every order header, with no filter and no ordering.
    @NamedQuery(name = "Purchasingsummary.findAll", query = "SELECT p FROM Purchasingsummary p")})
public class Purchasingsummary extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    // The order number is the primary key and carries no @GeneratedValue, so it must be set before
    // saving; it holds at most 20 characters, and equals, hashCode, toString and getPrimarykey all
    // rest on it.
    @Id
    @Basic(optional = false)
    @Column(name = "PurchasingNo", nullable = false, length = 20)
    private String purchasingNo;
    // The schema allows a null supplier here, yet getSaveError refuses to save while it is null.
    @JoinColumn(name = "SupplierCode", referencedColumnName = "SupplierCode")
    @ManyToOne
    private Supplier supplierCode;
    // Required in the schema; the constructor fills it from LoginInfo and getSaveError rejects a
    // null.
    @JoinColumn(name = "SiteCode", referencedColumnName = "SiteCode", nullable = false)
    @ManyToOne(optional = false)
    private Site siteCode;
    // Stored as DATE, so the time of day in the constructor's new Date() is dropped when the row
    // is written.
    @Basic(optional = false)
    @Column(name = "PurchasingDate", nullable = false)
    @Temporal(TemporalType.DATE)
    private Date purchasingDate;
    @Column(name = "Remarks", length = 100)
    private String remarks;
    // A primitive char, so it is never null; its change events carry boxed Character values.
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    // Mandatory in the schema but not checked by getSaveError, so a saved order depends on the
    // constructor's LoginInfo value or a later setter.
    @JoinColumn(name = "PreparedBy", referencedColumnName = "UserCode", nullable = false)
    @ManyToOne(optional = false)
    private User preparedBy;
    // Approver and approval time are nullable and left unset by the constructor.
    @JoinColumn(name = "ApprovedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User approvedBy;
    @Column(name = "ApprovedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date approvedDate;
    // Persist, merge and refresh of the header flow to the lines in this list, but removal does
    // not; the Purchasing side owns the link, so a line added here must also have its purchasingNo
    // set to this header.
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "purchasingNo")
    private List<Purchasing> purchasingList;
    // Audit fields: creator ID and time are required columns (ID up to 15 characters), while the
    // updater ID and time may stay null.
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

    // A new order starts with status N, dated today, prepared at the login's site.
    public Purchasingsummary() {
        create();
        status = 'N';
        // These are plain field writes, not setters, so no property change events fire while the
        // object is built.
        preparedBy = LoginInfo.getUser();
        siteCode = LoginInfo.getSite();
        purchasingDate = new Date();
        // Starting with an empty list means getPurchasingList returns a usable list on a new order
        // until a setter replaces it.
        purchasingList = new ArrayList<>();
    }

    public String getPurchasingNo() {
        return purchasingNo;
    }

    public void setPurchasingNo(String purchasingNo) {
        String oldPurchasingNo = this.purchasingNo;
        this.purchasingNo = purchasingNo;
        changeSupport.firePropertyChange("purchasingNo", oldPurchasingNo, purchasingNo);
    }

    public Supplier getSupplierCode() {
        return supplierCode;
    }

    public void setSupplierCode(Supplier supplierCode) {
        Supplier oldSupplierCode = this.supplierCode;
        this.supplierCode = supplierCode;
        changeSupport.firePropertyChange("supplierCode", oldSupplierCode, supplierCode);
    }

    public Site getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(Site siteCode) {
        Site oldSiteCode = this.siteCode;
        this.siteCode = siteCode;
        changeSupport.firePropertyChange("siteCode", oldSiteCode, siteCode);
    }

    public Date getPurchasingDate() {
        return purchasingDate;
    }

    public void setPurchasingDate(Date purchasingDate) {
        Date oldPurchasingDate = this.purchasingDate;
        this.purchasingDate = purchasingDate;
        changeSupport.firePropertyChange("purchasingDate", oldPurchasingDate, purchasingDate);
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

    public List<Purchasing> getPurchasingList() {
        return purchasingList;
    }

    // Swaps the whole list reference only; the lines' own purchasingNo fields, which JPA writes as
    // the link, are left as they were.
    public void setPurchasingList(List<Purchasing> purchasingList) {
        List<Purchasing> oldPurchasingList = this.purchasingList;
        this.purchasingList = purchasingList;
        changeSupport.firePropertyChange("purchasingList", oldPurchasingList, purchasingList);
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
        // Uses the order number's hash, or 0 while it is null, which keeps hashCode consistent
        // with equals.
        hash += (purchasingNo != null ? purchasingNo.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // instanceof also turns away null and other entity types.
        if (!(object instanceof Purchasingsummary)) {
            return false;
        }
        Purchasingsummary other = (Purchasingsummary) object;
        // Only the key is compared: orders with the same number are equal whatever their other
        // fields, and two orders whose numbers are both null are equal as well.
        if ((this.purchasingNo == null && other.purchasingNo != null) || (this.purchasingNo != null && !this.purchasingNo.equals(other.purchasingNo))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows the bare order number, so it returns null on a new order until a number is
        // assigned.
        return purchasingNo;
    }

    @Override
    public Object getPrimarykey() {
        return purchasingNo;
    }

    @Override
    public String getSaveError() {
        // Checks stop at the first gap: an order with neither supplier nor site reports only
        // Supplier.
        if (supplierCode == null) {
            return msgValueRequired("Supplier");
        } else if (siteCode == null) {
            return msgValueRequired("Site Code");
        }
        // Once the header passes, the result comes from the inherited overload applied to the line
        // list.
        return getSaveError(purchasingList);
    }
}
