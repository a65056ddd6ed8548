/*
 * JPA entity for one row of the "itemgroup" table, keyed by itemGroupCode and optionally linked to
 * a series, a category and a site. It is the inverse side of Item's itemGroupCode relation.
 * Setters report old and new values through the inherited changeSupport. Only the no-arg
 * constructor calls create() and sets the defaults; the other two constructors assign just the
 * values they are given. getSaveError checks the internal code and the description in that order.
 */
package entity;

import java.io.Serializable;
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
@Table(name = "itemgroup")
@NamedQueries({ @NamedQuery(name = "Itemgroup.findAll", query = "SELECT i FROM Itemgroup i") })
public class Itemgroup extends BaseEntity implements Serializable
{
	@Basic(optional = false)
	@Column(name = "CreatedDate", nullable = false)
	@Temporal(TemporalType.TIMESTAMP)
	private Date createdDate;

	@Column(name = "UpdatedDate")
	@Temporal(TemporalType.TIMESTAMP)
	private Date updatedDate;
	private static final long serialVersionUID = 1L;

	@Id
	@Basic(optional = false)
	@Column(name = "ItemGroupCode", nullable = false, length = 15)
	private String itemGroupCode;
	// The column is non-null, but nothing marks it required at the entity level; getSaveError is
	// where a missing or empty value is caught.
	@Column(name = "ItemGroupInternalCode", nullable = false, length = 15)
	private String itemGroupInternalCode;

	@Basic(optional = false)
	@Column(name = "ItemGroupDesc", nullable = false, length = 45)
	private String itemGroupDesc;
	// Public, so writing it directly skips the "inventory" change event that setInventory fires.
	// The no-arg constructor starts it at 2, while the other constructors leave it at 0.
	@Basic(optional = false)
	@Column(name = "Inventory", nullable = false)
	public int inventory;

	@Basic(optional = false)
	@Column(name = "Status", nullable = false)
	private char status;
	@Basic(optional = false)
	@Column(name = "CreatedID", nullable = false, length = 15)
	private String createdID;

	@Column(name = "UpdatedID", length = 15)
	private String updatedID;

	// The inverse side of Item.itemGroupCode, with only REFRESH cascaded, so saving or deleting a
	// group does not save or delete its items.
	@OneToMany(cascade = CascadeType.REFRESH, mappedBy = "itemGroupCode")
	private List<Item> itemList;

	@JoinColumn(name = "SeriesCode", referencedColumnName = "SeriesCode")
	@ManyToOne
	private Series seriesCode;

	@JoinColumn(name = "CategoryCode", referencedColumnName = "CategoryCode")
	@ManyToOne
	private Category categoryCode;
	
	@JoinColumn(name = "SiteCode", referencedColumnName = "SiteCode")
	@ManyToOne
	private Site siteCode;

	// Calls the inherited create() before setting inventory 2 and status 'A'.
	public Itemgroup()
	{
		create();
		this.inventory = 2;
		this.status = 'A';
	}

	// Sets only the key. It skips create(), so status stays '\0' and the created fields stay null
	// until they are set.
	public Itemgroup(String itemGroupCode)
	{
		this.itemGroupCode = itemGroupCode;
	}

	// Assigns the given values directly, skipping create() and the change events; inventory stays
	// 0.
	public Itemgroup(String itemGroupCode, String itemGroupDesc, char status, String createdID, Date createdDate)
	{
		this.itemGroupCode = itemGroupCode;
		this.itemGroupDesc = itemGroupDesc;
		this.status = status;
		this.createdID = createdID;
		this.createdDate = createdDate;
	}

	public String getItemGroupCode()
	{
		return itemGroupCode;
	}

	public void setItemGroupCode(String itemGroupCode)
	{
		String oldItemGroupCode = this.itemGroupCode;
		this.itemGroupCode = itemGroupCode;
		this.changeSupport.firePropertyChange("itemGroupCode", oldItemGroupCode, itemGroupCode);
	}

	public String getItemGroupInternalCode()
	{
		return itemGroupInternalCode;
	}

	public void setItemGroupInternalCode(String itemGroupInternalCode)
	{
		String oldItemGroupInternalCode = this.itemGroupInternalCode;
		this.itemGroupInternalCode = itemGroupInternalCode;
		this.changeSupport.firePropertyChange("itemGroupInternalCode", oldItemGroupInternalCode, itemGroupInternalCode);
	}

	public String getItemGroupDesc()
	{
		return itemGroupDesc;
	}

	public void setItemGroupDesc(String itemGroupDesc)
	{
		String oldItemGroupDesc = this.itemGroupDesc;
		this.itemGroupDesc = itemGroupDesc;
		this.changeSupport.firePropertyChange("itemGroupDesc", oldItemGroupDesc, itemGroupDesc);
	}

	public int getInventory()
	{
		return inventory;
	}

	public void setInventory(int inventory)
	{
		int oldInventory = this.inventory;
		this.inventory = inventory;
		this.changeSupport.firePropertyChange("inventory", oldInventory, inventory);
	}

	public char getStatus()
	{
		return status;
	}

	public void setStatus(char status)
	{
		char oldStatus = this.status;
		this.status = status;
		this.changeSupport.firePropertyChange("status", oldStatus, status);
	}

	@Override
	public String getCreatedID()
	{
		return createdID;
	}

	@Override
	public void setCreatedID(String createdID)
	{
		String oldCreatedID = this.createdID;
		this.createdID = createdID;
		this.changeSupport.firePropertyChange("createdID", oldCreatedID, createdID);
	}

	@Override
	public String getUpdatedID()
	{
		return updatedID;
	}

	@Override
	public void setUpdatedID(String updatedID)
	{
		String oldUpdatedID = this.updatedID;
		this.updatedID = updatedID;
		this.changeSupport.firePropertyChange("updatedID", oldUpdatedID, updatedID);
	}

	public List<Item> getItemList()
	{
		return itemList;
	}

	public void setItemList(List<Item> itemList)
	{
		this.itemList = itemList;
	}

	public Series getSeriesCode()
	{
		return seriesCode;
	}

	public void setSeriesCode(Series seriesCode)
	{
		Series oldSeriesCode = this.seriesCode;
		this.seriesCode = seriesCode;
		this.changeSupport.firePropertyChange("seriesCode", oldSeriesCode, seriesCode);
	}

	public Category getCategoryCode()
	{
		return categoryCode;
	}

	public void setCategoryCode(Category categoryCode)
	{
		Category oldCategoryCode = this.categoryCode;
		this.categoryCode = categoryCode;
		this.changeSupport.firePropertyChange("categoryCode", oldCategoryCode, categoryCode);
	}

	public Site getSiteCode()
	{
		return siteCode;
	}

	public void setSiteCode(Site siteCode)
	{
		Site oldSiteCode = this.siteCode;
		this.siteCode = siteCode;
		this.changeSupport.firePropertyChange("siteCode", oldSiteCode, siteCode);
	}

	@Override
	public int hashCode()
	{
		// Built only from itemGroupCode, with 0 when it is null, in line with equals.
		int hash = 0;
		hash += (itemGroupCode != null ? itemGroupCode.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object)
	{
		// TODO: Warning - this method won't work in the case the id fields are not set
		if (!(object instanceof Itemgroup))
		{
			return false;
		}
		Itemgroup other = (Itemgroup) object;
		// Groups with equal codes, or with both codes null, compare as equal whatever their other
		// fields hold.
		if ((this.itemGroupCode == null && other.itemGroupCode != null)
				|| (this.itemGroupCode != null && !this.itemGroupCode.equals(other.itemGroupCode)))
		{
			return false;
		}
		return true;
	}

	@Override
	public String toString()
	{
		return itemGroupDesc;
	}

	@Override
	public Object getPrimarykey()
	{
		return itemGroupCode;
	}

	@Override
	public String getSaveError()
	{
		// Checks the internal code rather than the key itemGroupCode, and an empty string fails
		// the same as null. The first missing value found is reported, so a group lacking both
		// values gets only the "Code" message.
		if (itemGroupInternalCode == null || itemGroupInternalCode.isEmpty())
			return msgValueRequired("Code");
		if (itemGroupDesc == null || itemGroupDesc.isEmpty())
			return msgValueRequired("Item Group Description");
		return msgNoError();
	}

	@Override
	public Date getCreatedDate()
	{
		return createdDate;
	}

	@Override
	public void setCreatedDate(Date createdDate)
	{
		// Unlike Item's date setters, both date setters here fire change events.
		Date oldCreatedDate = this.createdDate;
		this.createdDate = createdDate;
		this.changeSupport.firePropertyChange("createdDate", oldCreatedDate, createdDate);
	}

	@Override
	public Date getUpdatedDate()
	{
		return updatedDate;
	}

	@Override
	public void setUpdatedDate(Date updatedDate)
	{
		Date oldUpdatedDate = this.updatedDate;
		this.updatedDate = updatedDate;
		this.changeSupport.firePropertyChange("updatedDate", oldUpdatedDate, updatedDate);
	}

}
