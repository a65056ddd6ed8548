/*
 * Maps the header of a receiving document to the receivingsummary table: supplier, site,
 * transaction type, receipt number, received timestamp, status, preparer, approver and its
 * Receiving lines. Each setter fires a property change with old and new values through the
 * inherited changeSupport. The constructor instead writes its defaults straight to the fields,
 * taking them from LoginInfo and the clock. Lines are linked by their own receivingNo field and
 * follow the header through persist, merge and refresh. getSaveError checks site, supplier and
 * received date in that order, then returns the inherited check's result for the line list.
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
 * Header of a receiving document; its Receiving lines point back through receivingNo.
 */
@Entity
@Table(name = "receivingsummary")
@NamedQueries({
    // Returns every receiving header, with no filter and no ordering.
    @NamedQuery(name = "Receivingsummary.findAll", query = "SELECT r FROM Receivingsummary r")})
public class Receivingsummary extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    // The document number is the primary key, up to 20 characters and not generated, so it must be
    // set before persisting.
    @Id
    @Basic(optional = false)
    @Column(name = "ReceivingNo", nullable = false, length = 20)
    private String receivingNo;
    // The schema allows a null supplier here, yet getSaveError requires one.
    @JoinColumn(name = "SupplierCode", referencedColumnName = "SupplierCode")
    @ManyToOne
    private Supplier supplierCode;
    @JoinColumn(name = "SiteCode", referencedColumnName = "SiteCode", nullable = false)
    @ManyToOne(optional = false)
    private Site siteCode;
    // Optional transaction type; getSaveError does not check it.
    @JoinColumn(name = "TypeCode", referencedColumnName = "TypeCode")
    @ManyToOne
    private Transactiontype typeCode;
    // Free-text receipt number of up to 45 characters that may stay null.
    @Column(name = "ReceiptNo", length = 45)
    private String receiptNo;
    // TIMESTAMP keeps the time of day, so the constructor's new Date() is stored to the second or
    // finer; the schema allows null here, but getSaveError requires a value.
    @Column(name = "ActualReceivedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date actualReceivedDate;
    @Column(name = "Remarks", length = 100)
    private String remarks;
    // A primitive char, so it is never null; change events box it to Character.
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    // Mandatory in the schema but not checked by getSaveError, so a saved document relies on the
    // constructor's LoginInfo user or a later setter.
    @JoinColumn(name = "PreparedBy", referencedColumnName = "UserCode", nullable = false)
    @ManyToOne(optional = false)
    private User preparedBy;
    // Approver and approval time are nullable and not set by the constructor.
    @JoinColumn(name = "ApprovedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User approvedBy;
    @Column(name = "ApprovedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date approvedDate;
    // Persist, merge and refresh cascade to the listed lines, but removal does not; because
    // Receiving.receivingNo owns the link, each added line must also point to this header.
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "receivingNo")
    private List<Receiving> receivingList;
    // Audit fields: creator ID and time are required (ID up to 15 characters), while the updater
    // ID and time may be null.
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

    // A new document starts with status N, received now, prepared at the login's site.
    public Receivingsummary() {
        create();
        status = 'N';
        // Direct field writes, so no property change events fire during construction.
        preparedBy = LoginInfo.getUser();
        siteCode = LoginInfo.getSite();
        actualReceivedDate = new Date();
        // A new document starts with a non-null, empty line list, which the inherited list check
        // receives when getSaveError runs.
        receivingList = new ArrayList<>();
    }

    public String getReceivingNo() {
        return receivingNo;
    }

    public void setReceivingNo(String receivingNo) {
        String oldReceivingNo = this.receivingNo;
        this.receivingNo = receivingNo;
        changeSupport.firePropertyChange("receivingNo", oldReceivingNo, receivingNo);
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

    public Transactiontype getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(Transactiontype typeCode) {
        Transactiontype oldTypeCode = this.typeCode;
        this.typeCode = typeCode;
        changeSupport.firePropertyChange("typeCode", oldTypeCode, typeCode);
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        String oldReceiptNo = this.receiptNo;
        this.receiptNo = receiptNo;
        changeSupport.firePropertyChange("receiptNo", oldReceiptNo, receiptNo);
    }

    public Date getActualReceivedDate() {
        return actualReceivedDate;
    }

    public void setActualReceivedDate(Date actualReceivedDate) {
        Date oldActualReceivedDate = this.actualReceivedDate;
        this.actualReceivedDate = actualReceivedDate;
        changeSupport.firePropertyChange("actualReceivedDate", oldActualReceivedDate, actualReceivedDate);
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
        // The char values are boxed to Character for the event.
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

    public List<Receiving> getReceivingList() {
        return receivingList;
    }

    // Replaces only the list reference; the lines' receivingNo links are unchanged.
    public void setReceivingList(List<Receiving> receivingList) {
        List<Receiving> oldReceivingList = this.receivingList;
        this.receivingList = receivingList;
        changeSupport.firePropertyChange("receivingList", oldReceivingList, receivingList);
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
        // Uses the document number's hash, or 0 while it is null, in line with equals.
        hash += (receivingNo != null ? receivingNo.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Receivingsummary)) {
            return false;
        }
        Receivingsummary other = (Receivingsummary) object;
        // Equality rests on the document number alone, and two documents whose numbers are both
        // null are equal.
        if ((this.receivingNo == null && other.receivingNo != null) || (this.receivingNo != null && !this.receivingNo.equals(other.receivingNo))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Returns the bare number, which is null until one is assigned.
        return receivingNo;
    }

    @Override
    public Object getPrimarykey() {
        return receivingNo;
    }

    @Override
    public String getSaveError() {
        // Site is checked before supplier here, the reverse of the purchase order header: a
        // document lacking both reports Site Code.
        if (siteCode == null) {
            return msgValueRequired("Site Code");
        } else if (supplierCode == null) {
            return msgValueRequired("Supplier");
        } else if (actualReceivedDate == null) {
            return msgValueRequired("Received Date");
        }
        // When the header passes, the inherited result for the line list is returned unchanged.
        return getSaveError(receivingList);
    }
}
