/*
 * Maps the header of a transfer between two sites to the transfersummary table, keyed by a
 * TransferNo string that the caller assigns. It owns the list of Transfer lines that join back to
 * it. The constructor sets up a new document with status N, the current dates, the logged-in user
 * as preparer when there is one, and an empty line list. Setters fire property changes through the
 * inherited changeSupport, except setTransferList. getTotalAmount sums the line amounts on demand,
 * and Transfer.setRequested fires that sum as totalAmount on this object.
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
@Table(name = "transfersummary")
@NamedQueries({
    // findAll loads every transfer header, with no filter or ordering.
    @NamedQuery(name = "Transfersummary.findAll", query = "SELECT t FROM Transfersummary t")})
public class Transfersummary extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    // There is no generator, so transferNo must be assigned before persisting: it is the primary
    // key and the value each line stores in its join column.
    @Id
    @Basic(optional = false)
    @Column(name = "TransferNo", nullable = false, length = 20)
    private String transferNo;
   
    @Basic(optional = false)
    @Column(name = "TransferDate", nullable = false)
    @Temporal(TemporalType.DATE)
    private Date transferDate;
    
    @Column(name = "Remarks", length = 100)
    private String remarks;
    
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

    // siteCode1 and siteCode2 both reference Site.SiteCode; getSaveError labels them Branch and
    // Destination.
    @JoinColumn(name = "SiteCode1", referencedColumnName = "SiteCode", nullable = false)
    @ManyToOne(optional = false)
    private Site siteCode1;
    
    @JoinColumn(name = "SiteCode2", referencedColumnName = "SiteCode", nullable = false)
    @ManyToOne(optional = false)
    private Site siteCode2;

    // This is a required join to User; the constructor fills it from LoginInfo when a user is
    // logged in, and otherwise it stays null until set.
    @JoinColumn(name = "PreparedBy", referencedColumnName = "UserCode", nullable = false)
    @ManyToOne(optional = false)
    private User preparedBy;
    
    // This is the inverse side, mapped by Transfer.transferNo, so adding a line here does not set
    // the line's foreign key; each line's own transferNo must point at this summary. Persist,
    // merge and refresh cascade to the lines; remove does not.
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "transferNo")
    private List<Transfer> transferList;

    // A single-character status; the constructor starts new documents at 'N'.
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    
    // An optional approver, unlike preparedBy; neither approvedBy nor approvedDate gets a
    // constructor default.
    @JoinColumn(name = "ApprovedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User approvedBy;
    
    @Column(name = "ApprovedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date approvedDate;
    
    // The column mapping does not require it, but getSaveError rejects a null or empty value and
    // labels it DR #.
    @Column(name = "DocumentNo")
    private String documentNo;
    
    @Column(name = "DocumentDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date documentDate;

    // Defaults are assigned directly to the fields after create(), so no property change events
    // fire for them. transferDate and documentDate each take their own current timestamp.
    public Transfersummary() {
        create();
        status = 'N';
        transferDate = new Date();
        if (LoginInfo.getUser() != null) {
            preparedBy = LoginInfo.getUser();
        }
        documentDate = new Date();
        // Starting with an empty list means getTransferList never returns null for a new header
        // unless setTransferList passes null.
        transferList = new ArrayList<>();
    }

    public String getTransferNo() {
        return transferNo;
    }

    public void setTransferNo(String transferNo) {
        String oldTransferNo = this.transferNo;
        this.transferNo = transferNo;
        changeSupport.firePropertyChange("transferNo", oldTransferNo, transferNo);
    }

    public Date getTransferDate() {
        return transferDate;
    }

    public void setTransferDate(Date transferDate) {
        Date oldTransferDate = this.transferDate;
        this.transferDate = transferDate;
        changeSupport.firePropertyChange("transferDate", oldTransferDate, transferDate);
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

    public Site getSiteCode1() {
        return siteCode1;
    }

    public void setSiteCode1(Site siteCode1) {
        Site oldSiteCode1 = this.siteCode1;
        this.siteCode1 = siteCode1;
        changeSupport.firePropertyChange("siteCode1", oldSiteCode1, siteCode1);
    }

    public Site getSiteCode2() {
        return siteCode2;
    }

    public void setSiteCode2(Site siteCode2) {
        Site oldSiteCode2 = this.siteCode2;
        this.siteCode2 = siteCode2;
        changeSupport.firePropertyChange("siteCode2", oldSiteCode2, siteCode2);
    }
    
    public User getPreparedBy() {
        return preparedBy;
    }

    public void setPreparedBy(User preparedBy) {
        User oldPreparedBy = this.preparedBy;
        this.preparedBy = preparedBy;
        changeSupport.firePropertyChange("preparedBy", oldPreparedBy, preparedBy);
    }

    public List<Transfer> getTransferList() {
        return transferList;
    }

    public void setTransferList(List<Transfer> transferList) {
        // Replaces the list reference without firing a property change and without touching any
        // line's transferNo.
        this.transferList = transferList;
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

    @Override
    public int hashCode() {
        int hash = 0;
        // Only transferNo feeds the hash, so a header whose number is not yet assigned hashes to
        // 0.
        hash += (transferNo != null ? transferNo.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Transfersummary)) {
            return false;
        }
        Transfersummary other = (Transfersummary) object;
        // A null transferNo matches only another null, so any two unnumbered headers compare
        // equal.
        if ((this.transferNo == null && other.transferNo != null) || (this.transferNo != null && !this.transferNo.equals(other.transferNo))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "entity.Transfersummary[ transferNo=" + transferNo + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return transferNo;
    }

    @Override
    public String getSaveError() {
        // Checks run in a fixed order and return the first failure: both sites, then document
        // date, then DR #. Example: a header with both sites set and documentDate one day ahead
        // gets the cannot-be-later-than-Today message before documentNo is looked at.
        if (siteCode1 == null) {
            return msgValueRequired("Branch");
        }
        if (siteCode2 == null) {
            return msgValueRequired("Destination");
        }
        if (documentDate == null) {
            return msgValueRequired("Document Date");
        }
        // The comparison is against the current instant, time of day included, so a documentDate
        // later today also fails.
        if (documentDate.after(new Date())) {
            return msgValueCannotBeLater("Document Date", "Today");
        }
        if (documentNo == null || documentNo.isEmpty()) {
            return msgValueRequired("DR #");
        }
        return msgNoError();
    }
    
    // The total is recomputed from the in-memory lines on each call and is not stored. Example:
    // amounts 10.0, 0.0 and 2.5 give 12.5; a null or empty list gives 0.0.
    public Double getTotalAmount(){
        Double totalAmount = 0.0;
        
        if(transferList != null){
            for(Transfer transfer : transferList){
                // Skipping zero amounts leaves the sum unchanged; any non-zero amount, negative
                // included, is added.
                if(transfer.getAmount() != 0){
                    totalAmount += transfer.getAmount();
                }
                
            }
        }
        
        return totalAmount;
    }
}
