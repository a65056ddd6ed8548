/*
 * Adds, edits and deletes an item group in its master form. In between, it checks that the Item
 * master's group field and a separately built item group lookup can both find the new group. The
 * field panel's text fields, check box and lookups are taken by index.
 */
package form.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import entity.Itemgroup;

import javax.persistence.EntityManager;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

import lookup.BaseLookup;

import org.junit.BeforeClass;
import org.junit.Test;

import support.Db;
import support.Ui;

public class ItemgroupMasterTest {

    private static EntityManager em;

    @BeforeClass
    public static void setUp() throws Exception {
        em = Db.reset();
        // Category C1 gives the group's category lookup something to find.
        Db.exec("INSERT INTO category VALUES ('C1', 'LIGHTING', 'A', 'admin', NOW(), NULL, NULL)");
    }

    @Test
    public void addedGroupIsListedByTheItemMasterAndInventoryAll() throws Exception {
        ItemgroupMaster form = Ui.call(ItemgroupMaster::new);
        Ui.run(() -> form.setBaseTitle("Item Group"));
        Ui.run(() -> form.addButton.doClick());
        Ui.run(() -> {
            // Text fields 0 and 2 take the code and the description; field 1 is left empty.
            text(form, 0).setText("G1");
            text(form, 2).setText("LAMPS");
            // With the inventory box unchecked, the group is stored with Inventory 0.
            Ui.all(form.fieldPanel, JCheckBox.class).get(0).setSelected(false);
        });
        Ui.run(() -> form.saveButton.doClick());
        // Text field 1 is still empty, and this message names it Code.
        assertEquals("Value required for Code.", Ui.lastMessage());
        Ui.run(() -> text(form, 1).setText("LMP"));
        // Lookup 0 is the category and lookup 2 the site; lookup 1 stays empty.
        Ui.lookup(Ui.all(form.fieldPanel, BaseLookup.class).get(0), "C1");
        Ui.lookup(Ui.all(form.fieldPanel, BaseLookup.class).get(2), "MAIN");
        Ui.run(() -> form.saveButton.doClick());
        // Stored values: internal code LMP, category C1, inventory 0, site MAIN.
        assertEquals("LMP C1 0 MAIN", Db.value("SELECT CONCAT_WS(' ', ItemGroupInternalCode, CategoryCode, Inventory, SiteCode) FROM itemgroup WHERE ItemGroupCode = 'G1'"));

        Ui.run(() -> form.editButton.doClick());
        Ui.run(() -> text(form, 2).setText("DESK LAMPS"));
        Ui.run(() -> form.saveButton.doClick());
        assertEquals("DESK LAMPS", Db.value("SELECT ItemGroupDesc FROM itemgroup WHERE ItemGroupCode = 'G1'"));

        // The Item master's group field and Inventory All's group lookup list it.
        ItemMaster items = Ui.call(ItemMaster::new);
        Ui.run(() -> items.setBaseTitle("Item"));
        Ui.run(() -> items.addButton.doClick());
        BaseLookup itemGroupField = Ui.all(items.fieldPanel, BaseLookup.class).get(0);
        Ui.lookup(itemGroupField, "G1");
        assertEquals("G1", ((Itemgroup) itemGroupField.getEntity()).getItemGroupCode());
        Ui.run(() -> items.cancelButton.doClick());
        Ui.run(items::dispose);
        // An item group lookup built outside any form finds G1 by its code.
        BaseLookup inventoryAll = new BaseLookup();
        inventoryAll.setLookupType(BaseLookup.LookupType.Itemgroup);
        inventoryAll.setEntityManager(em);
        Ui.lookup(inventoryAll, "G1");
        assertEquals("LMP", ((Itemgroup) inventoryAll.getEntity()).getItemGroupInternalCode());

        // The OK confirms the delete.
        Ui.answer(Ui.ok());
        Ui.run(() -> form.deleteButton.doClick());
        assertNull(Db.value("SELECT ItemGroupDesc FROM itemgroup WHERE ItemGroupCode = 'G1'"));
        Ui.run(form::dispose);
    }

    private static JTextField text(MasterForm form, int index) {
        return Ui.all(form.fieldPanel, JTextField.class).get(index);
    }
}
