package form.master;

import entity.Itemgroup;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import lookup.BaseLookup;

/**
 * Masters > Items > Item Group: the groups that items belong to, each with its category, series
 * and site, and whether its items are stock-tracked (inventory above 0).
 */
public class ItemgroupMaster extends MasterForm {

    public ItemgroupMaster() {
        super(Itemgroup.class);
        addColumn("Code", "itemGroupCode");
        addColumn("Internal Code", "itemGroupInternalCode");
        addColumn("Description", "itemGroupDesc");
        addColumn("Category", "categoryCode");
        addColumn("Status", "status");
        addKeyField("Code:", new JTextField(15), "itemGroupCode");
        addField("Internal Code:", new JTextField(15), "itemGroupInternalCode");
        addField("Description:", new JTextField(30), "itemGroupDesc");
        // Inventory above 0 marks a stock-tracked group; the checkbox writes 1 or 0.
        addField("Inventory:", new JCheckBox("Stock-tracked"), "inventory");
        addField("Category:", lookup(BaseLookup.LookupType.Category), "categoryCode");
        addField("Series:", lookup(BaseLookup.LookupType.Series), "seriesCode");
        addField("Site:", lookup(BaseLookup.LookupType.Site), "siteCode");
        addField("Status:", statusField(), "status");
        finish();
    }
}
