/*
 * Maps a stock-take header: its number, site, date, remarks, status, preparer, approver, an
 * optional adjustment document, and its list of Inventorydetail lines. The constructor takes the
 * preparer and site from LoginInfo, so it records whatever login is current when it runs. The
 * lines are owned by Inventorydetail.inventoryNo and follow the header on persist, merge and
 * refresh. addUpdateListener and getSaveError deal with the header first and then reach the lines.
 * Every setter except setInventorydetailList fires a property change.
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
 * Header of a stock take: items counted at a site on a date. Its Inventorydetail lines point back
 * through inventoryNo; approving it posts the differences as the adjustment named by adjustmentNo.
 */
@Entity
@Table(name = "inventorysummary")
@NamedQueries({
    @NamedQuery(name = "Inventorysummary.findAll", query = "SELECT i FROM Inventorysummary i")})
public class Inventorysummary extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    // The key is a string of up to 30 characters set by the caller, not generated; getSaveError
    // does not check it.
    @Id
    @Basic(optional = false)
    @Column(name = "InventoryNo", nullable = false, length = 30)
    private String inventoryNo;
    @JoinColumn(name = "SiteCode", referencedColumnName = "SiteCode", nullable = false)
    @ManyToOne(optional = false)
    private Site siteCode;
    // Stored as a date only, so the time part of the constructor's new Date() is dropped when the
    // row is written.
    @Basic(optional = false)
    @Column(name = "InventoryDate", nullable = false)
    @Temporal(TemporalType.DATE)
    private Date inventoryDate;
    @Column(name = "Remarks", length = 100)
    private String remarks;
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    // Optional link joined on the WithdrawalNo column of Withdrawalsummary; it stays null until
    // someone sets it.
    @JoinColumn(name = "AdjustmentNo", referencedColumnName = "WithdrawalNo")
    @ManyToOne
    private Withdrawalsummary adjustmentNo;
    @JoinColumn(name = "PreparedBy", referencedColumnName = "UserCode", nullable = false)
    @ManyToOne(optional = false)
    private User preparedBy;
    // The approver and approvedDate are empty on a new summary, and nothing in this class fills
    // them in.
    @JoinColumn(name = "ApprovedBy", referencedColumnName = "UserCode")
    @ManyToOne
    private User approvedBy;
    @Column(name = "ApprovedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date approvedDate;
    // PERSIST and MERGE carry new or edited lines along with the header, and REFRESH reloads them.
    // REMOVE is not cascaded, so deleting a header through JPA leaves its lines alone.
    @OneToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH}, mappedBy = "inventoryNo")
    private List<Inventorydetail> inventorydetailList;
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

    // A new stock take starts with status N, dated today, prepared at the login's site.
    public Inventorysummary() {
        create();
        status = 'N';
        preparedBy = LoginInfo.getUser();
        siteCode = LoginInfo.getSite();
        inventoryDate = new Date();
        // The empty list lets addUpdateListener and getSaveError run on a summary that has no
        // lines yet.
        inventorydetailList = new ArrayList<>();
    }

    public String getInventoryNo() {
        return inventoryNo;
    }

    public void setInventoryNo(String inventoryNo) {
        String oldInventoryNo = this.inventoryNo;
        this.inventoryNo = inventoryNo;
        changeSupport.firePropertyChange("inventoryNo", oldInventoryNo, inventoryNo);
    }

    public Site getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(Site siteCode) {
        Site oldSiteCode = this.siteCode;
        this.siteCode = siteCode;
        changeSupport.firePropertyChange("siteCode", oldSiteCode, siteCode);
    }

    public Date getInventoryDate() {
        return inventoryDate;
    }

    public void setInventoryDate(Date inventoryDate) {
        Date oldInventoryDate = this.inventoryDate;
        this.inventoryDate = inventoryDate;
        changeSupport.firePropertyChange("inventoryDate", oldInventoryDate, inventoryDate);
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

    public Withdrawalsummary getAdjustmentNo() {
        return adjustmentNo;
    }

    public void setAdjustmentNo(Withdrawalsummary adjustmentNo) {
        Withdrawalsummary oldAdjustmentNo = this.adjustmentNo;
        this.adjustmentNo = adjustmentNo;
        changeSupport.firePropertyChange("adjustmentNo", oldAdjustmentNo, adjustmentNo);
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

    public List<Inventorydetail> getInventorydetailList() {
        return inventorydetailList;
    }

    // Unlike the other setters this one fires no property change, so bound views are not told when
    // the whole list is replaced.
    public void setInventorydetailList(List<Inventorydetail> inventorydetailList) {
        this.inventorydetailList = inventorydetailList;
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

    // Line listeners are added after the header's own, and only when the line list is loaded.
    @Override
    public void addUpdateListener() {
        super.addUpdateListener();
        if (inventorydetailList != null) {
            for (Inventorydetail inventorydetail : inventorydetailList) {
                // Each line registers its own listener; a line added to the list later is not
                // covered until this method is called again.
                inventorydetail.addUpdateListener();
            }
        }
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is the number's hash, or 0 before a number is set, which matches equals on
        // inventoryNo.
        hash += (inventoryNo != null ? inventoryNo.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Inventorysummary)) {
            return false;
        }
        Inventorysummary other = (Inventorysummary) object;
        // Two summaries without numbers count as equal, while a null number and a set one do not.
        if ((this.inventoryNo == null && other.inventoryNo != null) || (this.inventoryNo != null && !this.inventoryNo.equals(other.inventoryNo))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows the number, so it returns null until one is set.
        return inventoryNo;
    }

    @Override
    public Object getPrimarykey() {
        return inventoryNo;
    }

    @Override
    public String getSaveError() {
        // Header checks stop at the first failure; for example, a null site is reported even when
        // the date is also null.
        if (siteCode == null) {
            return msgValueRequired("Site Code");
        } else if (inventoryDate == null) {
            return msgValueRequired("Inventory Date");
        } else if (inventoryDate.after(new Date())) {
            return msgValueCannotBeLater("Inventory Date", "Today");
        }
        // Only when every header field passes is the line list handed to the inherited list
        // overload, and its message is returned unchanged.
        return getSaveError(inventorydetailList);
    }
}
