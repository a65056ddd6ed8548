/*
 * Exercises the item master form and what other forms see of its records. A new item must be
 * offered by the sales add-item dialog, and a price dated today must become the selling price. A
 * component list must split a transferred kit into its parts, and the cost field and columns must
 * show only with the Item - View Cost right. setUp adds a second site, a SETS item group and three
 * items, which the tests share along with one entity manager. Fields are found by the label that
 * precedes them in the form's field panel.
 */
package form.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import common.LoginInfo;

import entity.Item;
import entity.Site;
import entity.User;

import form.transaction.TransferEntry;

import java.awt.Component;
import java.util.Date;

import javax.persistence.EntityManager;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import lookup.BaseLookup;
import lookup.WithdrawalAddDialog;

import org.junit.BeforeClass;
import org.junit.Test;

import support.Db;
import support.Ui;

public class ItemMasterTest {

    private static EntityManager em;

    @BeforeClass
    public static void setUp() throws Exception {
        em = Db.reset();
        Db.exec("INSERT INTO site VALUES ('S2', 'SECOND STORE', 'admin', NOW(), NULL, NULL)",
                "INSERT INTO itemgroup (ItemGroupCode, ItemGroupInternalCode, ItemGroupDesc, Inventory, Status, CreatedID, CreatedDate)"
                + " VALUES ('SETS', 'SETS', 'SETS', 0, 'A', 'admin', NOW())");
        // Three items shared by the tests: a floor lamp, a kit in group SETS and a bulb.
        Db.items("LAMP2", "FLOOR LAMP", "GEN", 50, "KIT", "LAMP KIT", "SETS", 80, "BULB", "BULB", "GEN", 10);
    }

    @Test
    public void addedItemIsListedBySalesAddItem() throws Exception {
        ItemMaster form = Ui.show(ItemMaster::new, "Item");
        Ui.run(() -> form.addButton.doClick());
        Ui.run(() -> {
            ((JTextField) field(form, "Code:")).setText("LAMP1");
            ((JTextField) field(form, "Description:")).setText("desk lamp");
            ((JComboBox) field(form, "Type:")).setSelectedItem(' ');
        });
        Ui.run(() -> form.saveButton.doClick());
        assertEquals("Value required for Type.", Ui.lastMessage());
        Ui.run(() -> ((JComboBox) field(form, "Type:")).setSelectedItem('G'));
        Ui.run(() -> form.saveButton.doClick());
        assertEquals("Value required for Item Group.", Ui.lastMessage());
        // Only Buy Unit is looked up, yet UseUnit is stored as PC as well.
        Ui.lookup((BaseLookup) field(form, "Item Group:"), "GEN");
        Ui.lookup((BaseLookup) field(form, "Buy Unit:"), "PC");
        Ui.run(() -> ((JTextField) field(form, "Conversion:")).setText("12.5"));
        Ui.run(() -> form.saveButton.doClick());
        // The description is stored in upper case, as DESK LAMP.
        assertEquals("DESK LAMP G GEN PC PC 12.5", Db.value("SELECT CONCAT_WS(' ', ItemDesc, Type, ItemGroupCode, BuyUnit, UseUnit, Conversion) FROM item WHERE ItemCode = 'LAMP1'"));

        // A sales add-item dialog for site MAIN must list the new item after loading.
        WithdrawalAddDialog sales = new WithdrawalAddDialog(null, "MAIN", "", em);
        Ui.run(sales::loadData);
        JTable list = Ui.find(sales, JTable.class, null);
        boolean listed = false;
        // Scans the table model rather than the view, so sorting in the view cannot hide a row.
        for (int row = 0; row < list.getModel().getRowCount(); row++) {
            listed |= "LAMP1".equals(list.getModel().getValueAt(row, 0));
        }
        assertTrue(listed);

        Ui.run(() -> form.editButton.doClick());
        Ui.run(() -> ((JTextField) field(form, "Specs:")).setText("60w"));
        Ui.run(() -> form.saveButton.doClick());
        // Specs are stored in upper case too.
        assertEquals("60W", Db.value("SELECT ItemSpecs FROM item WHERE ItemCode = 'LAMP1'"));
        Ui.answer(Ui.ok());
        Ui.run(() -> form.deleteButton.doClick());
        assertNull(Db.value("SELECT ItemDesc FROM item WHERE ItemCode = 'LAMP1'"));
        Ui.close(form);
    }

    @Test
    public void priceDatedTodayBecomesTheSellingPriceOnSave() throws Exception {
        ItemMaster form = Ui.show(ItemMaster::new, "Item");
        JTable prices = Ui.field(form, "itempriceTable");
        select(form, "LAMP2");
        Ui.run(() -> form.editButton.doClick());
        // The new price row starts without a date, which the save refuses.
        Ui.run(() -> Ui.button(form, "Add Price").doClick());
        Ui.run(() -> form.saveButton.doClick());
        assertEquals("Value required for Effectivity Date.", Ui.lastMessage());
        Ui.run(() -> {
            // Column 0 is the effectivity date and column 1 the price.
            prices.setValueAt(new Date(), 0, 0);
            prices.setValueAt(65.0, 0, 1);
        });
        Ui.run(() -> form.saveButton.doClick());
        assertEquals(65.0, Db.value("SELECT SellingPrice1 FROM item WHERE ItemCode = 'LAMP2'"));
        assertEquals("A", Db.value("SELECT Status FROM itemprice WHERE ItemCode = 'LAMP2'"));
        Ui.close(form);
    }

    @Test
    public void transferOfAnItemIsSplitIntoItsComponents() throws Exception {
        ItemMaster form = Ui.show(ItemMaster::new, "Item");
        JTable components = Ui.field(form, "itemitemTable");
        select(form, "KIT");
        Ui.run(() -> form.editButton.doClick());
        Ui.answer(Ui.pick("BULB"));
        Ui.run(() -> Ui.button(form, "Add Component").doClick());
        // Column 2 of the component table is the quantity: 3 bulbs per kit.
        Ui.run(() -> components.setValueAt(3.0, 0, 2));
        Ui.run(() -> form.saveButton.doClick());
        assertEquals(3.0, Db.value("SELECT Quantity FROM itemitem WHERE Item1 = 'KIT' AND Item2 = 'BULB'"));
        // BULB is now a component of KIT.
        select(form, "BULB");
        // Two OKs: one confirms the delete, the other closes the in-use message.
        Ui.answer(Ui.ok(), Ui.ok());
        Ui.run(() -> form.deleteButton.doClick());
        assertEquals("Cannot delete this record: it is still in use.", Ui.lastMessage());
        Ui.close(form);

        TransferEntry transfer = Ui.show(() -> new TransferEntry(TransferEntry.FormFunction.TransferOUT), "Outgoing");
        Ui.click(transfer, "addButton");
        Ui.setEntity(transfer, "siteCode1Field", transfer.getBaseEntityManager().find(Site.class, "MAIN"));
        Ui.setEntity(transfer, "siteCode2Field", transfer.getBaseEntityManager().find(Site.class, "S2"));
        Ui.setText(transfer, "documentNoField", "DR-1");
        Ui.answer(Ui.pick("KIT"));
        Ui.click(transfer, "addItemButton");
        // Column 3 holds the quantity: 2 kits of 3 bulbs each become a single BULB line requesting
        // 6, and no KIT line is stored.
        Ui.run(() -> ((JTable) Ui.field(transfer, "transferTable")).setValueAt(2.0, 0, 3));
        Ui.click(transfer, "saveButton");
        assertEquals("BULB 6", Db.value("SELECT GROUP_CONCAT(ItemCode, ' ', Requested) FROM transfer"));
        Ui.close(transfer);
    }

    @Test
    public void costIsShownOnlyWithItsRight() throws Exception {
        Db.exec("DELETE FROM usergroupaccess WHERE AccessName = 'Item - View Cost'");
        // setUser is called again so the user's rights are reloaded after the change.
        LoginInfo.setUser(em.find(User.class, "admin"), em);
        assertEquals("", costShown());
        Db.exec("INSERT INTO usergroupaccess VALUES ('MANAGER', 'Item - View Cost')");
        LoginInfo.setUser(em.find(User.class, "admin"), em);
        // The label, plus one Cost column in each of the item and price tables.
        assertEquals("Cost: Cost Cost", costShown());
    }

    // The cost field's label and the Cost columns of the item and price tables.
    private static String costShown() {
        ItemMaster form = Ui.show(ItemMaster::new, "Item");
        StringBuilder shown = new StringBuilder();
        for (JLabel label : Ui.all(form.fieldPanel, JLabel.class)) {
            shown.append(label.getText().equals("Cost:") ? "Cost:" : "");
        }
        for (JTable table : new JTable[] {form.table, Ui.field(form, "itempriceTable")}) {
            for (int column = 0; column < table.getColumnCount(); column++) {
                shown.append(table.getColumnName(column).equals("Cost") ? " Cost" : "");
            }
        }
        Ui.close(form);
        return shown.toString();
    }

    private static void select(ItemMaster form, String code) {
        // The row index is the item's position in the form's list.
        Ui.run(() -> form.selectRow(form.table, form.list.indexOf(form.entityManager.find(Item.class, code))));
    }

    // The field that follows the label in the form's field panel.
    private static Component field(MasterForm form, String label) {
        Component[] components = form.fieldPanel.getComponents();
        // The panel alternates label and field, so labels sit at even indexes and each field
        // follows its label.
        for (int i = 0; i < components.length; i += 2) {
            if (((JLabel) components[i]).getText().equals(label)) {
                return components[i + 1];
            }
        }
        throw new AssertionError("No field " + label);
    }
}
