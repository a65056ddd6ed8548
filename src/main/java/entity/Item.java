/*
 * JPA entity for one row of the "item" table, keyed by itemCode and linked to an item group, a buy
 * unit, a use unit, price records, component rows, and purchasing and receiving rows. Setters
 * store a value and then report the old and new values through the inherited changeSupport, so
 * bound listeners follow every edit; several string setters upper-case their input first.
 * getSaveError checks required fields in a fixed order. Once those checks pass, it calls
 * checkEffectivity, which can copy a due pending price onto the item before the price check runs.
 * setBuyUnit also overwrites the use unit, so set a different use unit after the buy unit.
 */
package entity;

import common.LoginInfo;

import converter.ItemTypeConverter;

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
import javax.persistence.Transient;

@Entity
@Table(name = "item")
@NamedQueries({ @NamedQuery(name = "Item.findAll", query = "SELECT i FROM Item i") })
public class Item extends BaseEntity implements Serializable
{
	@Basic(optional = false)
	@Column(name = "CreatedDate", nullable = false)
	@Temporal(TemporalType.TIMESTAMP)
	private Date createdDate;

	@Column(name = "UpdatedDate")
	@Temporal(TemporalType.TIMESTAMP)
	private Date updatedDate;

	@Basic(optional = false)
	@Column(name = "Conversion", nullable = false)
	private Float conversion;

	@Column(name = "Cost")
	private Double cost;

	@Column(name = "SellingPrice1")
	private Double sellingPrice1;

	@Column(name = "SellingPrice2")
	private Double sellingPrice2;

	@Column(name = "SellingPrice3")
	private Double sellingPrice3;

	@OneToMany(cascade = CascadeType.REFRESH, mappedBy = "itemCode")
	private List<Purchasing> purchasingList;

	@OneToMany(cascade = CascadeType.REFRESH, mappedBy = "itemCode")
	private List<Receiving> receivingList;
	private static final long serialVersionUID = 1L;

	@Id
	@Basic(optional = false)
	@Column(name = "ItemCode", nullable = false, length = 45)
	private String itemCode;

	@Basic(optional = false)
	@Column(name = "ItemDesc", nullable = false, length = 100)
	private String itemDesc;

	@Basic
	@Column(name = "ItemSpecs", length = 100)
	private String itemSpecs;

	// Holds a single-character code. getSaveError accepts it only if it matches the brand code of
	// a Brand in LoginInfo.getBrandList().
	@Basic(optional = false)
	@Column(name = "type")
	private char type;

	@Basic(optional = false)
	@Column(name = "Status", nullable = false)
	private char status;
	@Basic(optional = false)
	@Column(name = "CreatedID", nullable = false, length = 15)
	private String createdID;

	@Column(name = "UpdatedID", length = 15)
	private String updatedID;

	@JoinColumn(name = "UseUnit", referencedColumnName = "UnitOfMeasureCode", nullable = false)
	@ManyToOne(optional = false)
	private Unitofmeasure useUnit;

	@JoinColumn(name = "ItemGroupCode", referencedColumnName = "ItemGroupCode", nullable = false)
	@ManyToOne(optional = false)
	private Itemgroup itemGroupCode;

	@JoinColumn(name = "BuyUnit", referencedColumnName = "UnitOfMeasureCode", nullable = false)
	@ManyToOne(optional = false)
	private Unitofmeasure buyUnit;

	// Not persisted. It is built by the field initializer, so every instance, including one loaded
	// through the no-arg constructor, has a converter for getTypeWord.
	@Transient
	private ItemTypeConverter converter = new ItemTypeConverter();

	// CascadeType.ALL means persisting or removing this item carries through to its Itemitem rows,
	// which point back through item1.
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "item1")
	private List<Itemitem> itemitemList;

	@OneToMany(cascade = CascadeType.ALL, mappedBy = "itemCode")
	private List<Itemprice> itempriceList;

	@Column(name = "Color")
	private String color;

	@Column(name = "Sizes")
	private String size;

	// Calls the inherited create() and then sets defaults: conversion 1.0, status 'A', type 'G'
	// and price 0.0. It also creates both cascaded lists empty, so checkEffectivity can iterate
	// over a new item without a null check.
	public Item()
	{
		this.create();
		this.conversion = 1.0f;
		this.status = 'A';
		this.itemitemList = new ArrayList<>();
		this.itempriceList = new ArrayList<>();
		this.type = 'G';
		this.sellingPrice1 = 0.0;
	}

	public String getSize()
	{
		return size;
	}

	public void setSize(String size)
	{
		// A null argument throws NullPointerException here, before the field or any listener is
		// touched; the same holds for setColor, setItemDesc and setItemSpecs.
		size = size.toUpperCase();
		String oldSize = this.size;
		this.size = size;
		this.changeSupport.firePropertyChange("size", oldSize, size);
	}

	public String getColor()
	{
		return color;
	}

	public void setColor(String color)
	{
		color = color.toUpperCase();
		String oldColor = this.color;
		this.color = color;
		this.changeSupport.firePropertyChange("color", oldColor, color);
	}

	public String getItemCode()
	{
		return itemCode;
	}

	public void setItemCode(String itemCode)
	{
		String oldItemCode = this.itemCode;
		this.itemCode = itemCode;
		this.changeSupport.firePropertyChange("itemCode", oldItemCode, itemCode);
	}

	public String getItemDesc()
	{
		return itemDesc;
	}

	public void setItemDesc(String itemDesc)
	{
		itemDesc = itemDesc.toUpperCase();
		String oldItemDesc = this.itemDesc;
		this.itemDesc = itemDesc;
		this.changeSupport.firePropertyChange("itemDesc", oldItemDesc, itemDesc);
	}

	public String getItemSpecs()
	{
		return itemSpecs;
	}

	public void setItemSpecs(String itemSpecs)
	{
		itemSpecs = itemSpecs.toUpperCase();
		String oldItemSpecs = this.itemSpecs;
		this.itemSpecs = itemSpecs;
		this.changeSupport.firePropertyChange("itemSpecs", oldItemSpecs, itemSpecs);
	}

	public char getType()
	{
		return type;
	}

	public void setType(char type)
	{
		// The old type word is read before the field changes, so the derived "typeWord" event can
		// carry both the before and after text alongside the raw "type" event.
		String oldTypeWord = this.getTypeWord();
		char oldType = this.type;
		this.type = type;
		this.changeSupport.firePropertyChange("type", oldType, type);
		this.changeSupport.firePropertyChange("typeWord", oldTypeWord, this.getTypeWord());
	}

	public String getTypeWord()
	{
		// A blank type gives null; any other code is mapped through the converter and turned into
		// text.
		if (type != ' ')
		{
			return converter.convertForward(type).toString();
		} else
			return null;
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

	public Unitofmeasure getUseUnit()
	{
		return useUnit;
	}

	public void setUseUnit(Unitofmeasure useUnit)
	{
		Unitofmeasure oldUseUnit = this.useUnit;
		this.useUnit = useUnit;
		this.changeSupport.firePropertyChange("useUnit", oldUseUnit, useUnit);
	}

	public Itemgroup getItemGroupCode()
	{
		return itemGroupCode;
	}

	public void setItemGroupCode(Itemgroup itemGroupCode)
	{
		Itemgroup oldItemGroupCode = this.itemGroupCode;
		this.itemGroupCode = itemGroupCode;
		this.changeSupport.firePropertyChange("itemGroupCode", oldItemGroupCode, itemGroupCode);
	}

	public Unitofmeasure getBuyUnit()
	{
		return buyUnit;
	}

	public void setBuyUnit(Unitofmeasure buyUnit)
	{
		Unitofmeasure oldBuyUnit = this.buyUnit;
		this.buyUnit = buyUnit;
		this.changeSupport.firePropertyChange("buyUnit", oldBuyUnit, buyUnit);
		// Copies the buy unit into useUnit and fires a "useUnit" event as well, so an earlier use
		// unit is lost unless setUseUnit is called again afterwards.
		this.setUseUnit(buyUnit);
	}

	public List<Itemitem> getItemitemList()
	{
		return itemitemList;
	}

	public void setItemitemList(List<Itemitem> itemitemList)
	{
		this.itemitemList = itemitemList;
	}

	@Override
	public int hashCode()
	{
		// Built only from itemCode, with 0 when it is null, which matches equals so items that
		// compare equal also hash the same.
		int hash = 0;
		hash += (itemCode != null ? itemCode.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object)
	{
		// TODO: Warning - this method won't work in the case the id fields are not set
		if (!(object instanceof Item))
		{
			return false;
		}
		Item other = (Item) object;
		// Identity rests on itemCode alone, so two items whose codes are both null compare as
		// equal.
		if ((this.itemCode == null && other.itemCode != null)
				|| (this.itemCode != null && !this.itemCode.equals(other.itemCode)))
		{
			return false;
		}
		return true;
	}

	@Override
	public String toString()
	{
		// Returns the description, which is null until setItemDesc has been called.
		return itemDesc;
	}

	@Override
	public Object getPrimarykey()
	{
		return itemCode;
	}

	@Override
	public String getSaveError()
	{
		// The loop does not break, so it checks every brand; an empty brand list always fails with
		// the "Type" message.
		boolean found = false;
		for (Brand b : LoginInfo.getBrandList())
		{
			if (this.type == b.getBrandCode().charValue())
				found = true;
		}
		if (!found)
			return msgValueRequired("Type");
		else if (itemGroupCode == null)
			return msgValueRequired("Item Group");
		else if (itemDesc == null || itemDesc.isEmpty())
			return msgValueRequired("Item Description");
		else if (buyUnit == null)
			return msgValueRequired("Buy Unit");
		else if (useUnit == null)
			return msgValueRequired("Use Unit");
		else
		{
			// Runs only after every earlier check passes, and it may change the price and cost. A
			// due pending price can therefore satisfy the null price check that follows.
			checkEffectivity();
			if (sellingPrice1 == null)
				return msgValueRequired("Price");
		}
		return msgNoError();
	}

	public void checkEffectivity()
	{
		// A price is applied when its status is 'N' and its effectivity date is on or before now;
		// it is then marked 'A', so it is not applied again. Due prices are applied in list order,
		// so the last one wins. For example, [N yesterday 10.0, N last week 8.0] leaves
		// sellingPrice1 at 8.0.
		for (Itemprice ip : itempriceList)
		{
			if (ip.getStatus().charValue() == 'N' && ip.getEffectivityDate() != null
					&& !ip.getEffectivityDate().after(new Date()))
			{
				setSellingPrice1(ip.getPrice());
				setCost(ip.getCost());
				this.update();
				ip.setStatus('A');
				ip.update();
			}
		}
	}

	public List<Receiving> getReceivingList()
	{
		return receivingList;
	}

	public void setReceivingList(List<Receiving> receivingList)
	{
		this.receivingList = receivingList;
	}

	public Float getConversion()
	{
		return conversion;
	}

	public void setConversion(Float conversion)
	{
		Float oldConversion = this.conversion;
		this.conversion = conversion;
		this.changeSupport.firePropertyChange("conversion", oldConversion, conversion);
	}

	public Double getCost()
	{
		return cost;
	}

	public void setCost(Double cost)
	{
		Double oldCost = this.cost;
		this.cost = cost;
		this.changeSupport.firePropertyChange("cost", oldCost, cost);
	}

	public Double getSellingPrice1()
	{
		return sellingPrice1;
	}

	public void setSellingPrice1(Double sellingPrice1)
	{
		Double oldSellingPrice1 = this.sellingPrice1;
		this.sellingPrice1 = sellingPrice1;
		this.changeSupport.firePropertyChange("sellingPrice1", oldSellingPrice1, sellingPrice1);
	}

	public Double getSellingPrice2()
	{
		return sellingPrice2;
	}

	public void setSellingPrice2(Double sellingPrice2)
	{
		Double oldSellingPrice2 = this.sellingPrice2;
		this.sellingPrice2 = sellingPrice2;
		this.changeSupport.firePropertyChange("sellingPrice2", oldSellingPrice2, sellingPrice2);
	}

	public Double getSellingPrice3()
	{
		return sellingPrice3;
	}

	public void setSellingPrice3(Double sellingPrice3)
	{
		Double oldSellingPrice3 = this.sellingPrice3;
		this.sellingPrice3 = sellingPrice3;
		this.changeSupport.firePropertyChange("sellingPrice3", oldSellingPrice3, sellingPrice3);
	}

	public List<Purchasing> getPurchasingList()
	{
		return purchasingList;
	}

	public void setPurchasingList(List<Purchasing> purchasingList)
	{
		this.purchasingList = purchasingList;
	}

	public List<Itemprice> getItempriceList()
	{
		return itempriceList;
	}

	public void setItempriceList(List<Itemprice> itempriceList)
	{
		this.itempriceList = itempriceList;
	}

	@Override
	public Date getCreatedDate()
	{
		return createdDate;
	}

	@Override
	public void setCreatedDate(Date createdDate)
	{
		// Unlike most setters here, this one and setUpdatedDate fire no property change event.
		this.createdDate = createdDate;
	}

	@Override
	public Date getUpdatedDate()
	{
		return updatedDate;
	}

	@Override
	public void setUpdatedDate(Date updatedDate)
	{
		this.updatedDate = updatedDate;
	}

	public Double getLastMileage()
	{
		// Takes the largest currentMileage across all receiving rows, starting from 0.0, so
		// readings of 1200, 3500 and 900 give 3500. An empty list gives 0.0, and negative readings
		// never win. The constructor does not create receivingList, so it must have been set
		// before this runs.
		Double mileage = 0.0;
		for (int i = 0; i < receivingList.size(); i++)
		{
			if (receivingList.get(i).getCurrentMileage() > mileage)
				mileage = receivingList.get(i).getCurrentMileage();
		}
		return mileage;
	}

}
