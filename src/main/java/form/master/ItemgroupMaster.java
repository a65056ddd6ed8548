package form.master;

import entity.Itemgroup;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import lookup.BaseLookup;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.Converter;
import org.jdesktop.beansbinding.ELProperty;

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
        addInventoryField();
        addField("Category:", lookup(BaseLookup.LookupType.Category), "categoryCode");
        addField("Series:", lookup(BaseLookup.LookupType.Series), "seriesCode");
        addField("Site:", lookup(BaseLookup.LookupType.Site), "siteCode");
        addField("Status:", statusField(), "status");
        finish();
    }

    // The entity keeps the flag as a number: 0 is not stock-tracked, above 0 is.
    private void addInventoryField() {
        JCheckBox inventoryField = new JCheckBox("Stock-tracked");
        addRow("Inventory:", inventoryField);
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table,
                ELProperty.create("${selectedElement.inventory}"), inventoryField, BeanProperty.create("selected"));
        binding.setSourceUnreadableValue(false);
        binding.setConverter(new Converter<Integer, Boolean>() {
            @Override
            public Boolean convertForward(Integer value) {
                return value > 0;
            }

            @Override
            public Integer convertReverse(Boolean value) {
                return value ? 1 : 0;
            }
        });
        bindingGroup.addBinding(binding);
        addBaseEditableAlways(inventoryField);
    }
}
