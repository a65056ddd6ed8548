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
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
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
                + " VALUES ('SETS', 'SETS', 'SETS', 0, 'A', 'admin', NOW())",
                "INSERT INTO item (ItemCode, ItemDesc, Type, ItemGroupCode, BuyUnit, UseUnit, Conversion, SellingPrice1, Status, CreatedID, CreatedDate)"
                + " VALUES ('LAMP2', 'FLOOR LAMP', 'G', 'GEN', 'PC', 'PC', 1, 50, 'A', 'admin', NOW()),"
                + " ('KIT', 'LAMP KIT', 'G', 'SETS', 'PC', 'PC', 1, 80, 'A', 'admin', NOW()),"
                + " ('BULB', 'BULB', 'G', 'GEN', 'PC', 'PC', 1, 10, 'A', 'admin', NOW())");
    }

    @Test
    public void addedItemIsListedBySalesAddItem() throws Exception {
        ItemMaster form = open();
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
        pick(field(form, "Item Group:"), "GEN");
        pick(field(form, "Buy Unit:"), "PC");
        Ui.run(() -> ((JTextField) field(form, "Conversion:")).setText("12.5"));
        Ui.run(() -> form.saveButton.doClick());
        assertEquals("DESK LAMP G GEN PC PC 12.5", Db.value("SELECT CONCAT_WS(' ', ItemDesc, Type, ItemGroupCode, BuyUnit, UseUnit, Conversion) FROM item WHERE ItemCode = 'LAMP1'"));

        WithdrawalAddDialog sales = new WithdrawalAddDialog(null, "MAIN", "", em);
        Ui.run(sales::loadData);
        JTable list = Ui.find(sales, JTable.class, null);
        boolean listed = false;
        for (int row = 0; row < list.getModel().getRowCount(); row++) {
            listed |= "LAMP1".equals(list.getModel().getValueAt(row, 0));
        }
        assertTrue(listed);

        Ui.run(() -> form.editButton.doClick());
        Ui.run(() -> ((JTextField) field(form, "Specs:")).setText("60w"));
        Ui.run(() -> form.saveButton.doClick());
        assertEquals("60W", Db.value("SELECT ItemSpecs FROM item WHERE ItemCode = 'LAMP1'"));
        Ui.answer(Ui.ok());
        Ui.run(() -> form.deleteButton.doClick());
        assertNull(Db.value("SELECT ItemDesc FROM item WHERE ItemCode = 'LAMP1'"));
        Ui.run(form::dispose);
    }

    @Test
    public void priceDatedTodayBecomesTheSellingPriceOnSave() throws Exception {
        ItemMaster form = open();
        JTable prices = Ui.field(form, "itempriceTable");
        select(form, "LAMP2");
        Ui.run(() -> form.editButton.doClick());
        Ui.run(() -> Ui.button(form, "Add Price").doClick());
        Ui.run(() -> form.saveButton.doClick());
        assertEquals("Value required for Effectivity Date.", Ui.lastMessage());
        Ui.run(() -> {
            prices.setValueAt(new Date(), 0, 0);
            prices.setValueAt(65.0, 0, 1);
        });
        Ui.run(() -> form.saveButton.doClick());
        assertEquals(65.0, Db.value("SELECT SellingPrice1 FROM item WHERE ItemCode = 'LAMP2'"));
        assertEquals("A", Db.value("SELECT Status FROM itemprice WHERE ItemCode = 'LAMP2'"));
        Ui.run(form::dispose);
    }

    @Test
    public void transferOfAnItemIsSplitIntoItsComponents() throws Exception {
        ItemMaster form = open();
        JTable components = Ui.field(form, "itemitemTable");
        select(form, "KIT");
        Ui.run(() -> form.editButton.doClick());
        Ui.answer(Ui.pick("BULB"));
        Ui.run(() -> Ui.button(form, "Add Component").doClick());
        Ui.run(() -> components.setValueAt(3.0, 0, 2));
        Ui.run(() -> form.saveButton.doClick());
        assertEquals(3.0, Db.value("SELECT Quantity FROM itemitem WHERE Item1 = 'KIT' AND Item2 = 'BULB'"));
        // BULB is now a component of KIT.
        select(form, "BULB");
        Ui.answer(Ui.ok(), Ui.ok());
        Ui.run(() -> form.deleteButton.doClick());
        assertEquals("Cannot delete this record: it is still in use.", Ui.lastMessage());
        Ui.run(form::dispose);

        TransferEntry transfer = Ui.call(() -> new TransferEntry(TransferEntry.FormFunction.TransferOUT));
        JFrame frame = Ui.call(JFrame::new);
        Ui.run(() -> {
            JDesktopPane desktop = new JDesktopPane();
            frame.setContentPane(desktop);
            frame.setSize(1200, 800);
            frame.setVisible(true);
            desktop.add(transfer);
            transfer.setVisible(true);
            transfer.setBaseTitle("Outgoing");
            ((JButton) Ui.field(transfer, "addButton")).doClick();
            EntityManager transferEm = transfer.getBaseEntityManager();
            ((BaseLookup) Ui.field(transfer, "siteCode1Field")).setEntity(transferEm.find(Site.class, "MAIN"));
            ((BaseLookup) Ui.field(transfer, "siteCodeField2")).setEntity(transferEm.find(Site.class, "S2"));
            ((JTextField) Ui.field(transfer, "documentNoField")).setText("DR-1");
        });
        Ui.answer(Ui.pick("KIT"));
        Ui.run(() -> ((JButton) Ui.field(transfer, "addItemButton")).doClick());
        Ui.run(() -> ((JTable) Ui.field(transfer, "transferTable")).setValueAt(2.0, 0, 3));
        Ui.run(() -> ((JButton) Ui.field(transfer, "saveButton")).doClick());
        assertEquals("BULB 6", Db.value("SELECT GROUP_CONCAT(ItemCode, ' ', Requested) FROM transfer"));
        Ui.run(transfer::dispose);
        Ui.run(frame::dispose);
    }

    @Test
    public void costIsShownOnlyWithItsRight() throws Exception {
        Db.exec("DELETE FROM usergroupaccess WHERE AccessName = 'Item - View Cost'");
        LoginInfo.setUser(em.find(User.class, "admin"), em);
        assertEquals("", costShown());
        Db.exec("INSERT INTO usergroupaccess VALUES ('MANAGER', 'Item - View Cost')");
        LoginInfo.setUser(em.find(User.class, "admin"), em);
        assertEquals("Cost: Cost Cost", costShown());
    }

    // The cost field's label and the Cost columns of the item and price tables.
    private static String costShown() {
        ItemMaster form = open();
        StringBuilder shown = new StringBuilder();
        for (JLabel label : Ui.all(form.fieldPanel, JLabel.class)) {
            shown.append(label.getText().equals("Cost:") ? "Cost:" : "");
        }
        for (JTable table : new JTable[] {form.table, Ui.field(form, "itempriceTable")}) {
            for (int column = 0; column < table.getColumnCount(); column++) {
                shown.append(table.getColumnName(column).equals("Cost") ? " Cost" : "");
            }
        }
        Ui.run(form::dispose);
        return shown.toString();
    }

    private static ItemMaster open() {
        ItemMaster form = Ui.call(ItemMaster::new);
        Ui.run(() -> form.setBaseTitle("Item"));
        return form;
    }

    private static void select(ItemMaster form, String code) {
        Ui.run(() -> form.selectRow(form.table, form.list.indexOf(form.entityManager.find(Item.class, code))));
    }

    // The field that follows the label in the form's field panel.
    private static Component field(MasterForm form, String label) {
        Component[] components = form.fieldPanel.getComponents();
        for (int i = 0; i < components.length; i += 2) {
            if (((JLabel) components[i]).getText().equals(label)) {
                return components[i + 1];
            }
        }
        throw new AssertionError("No field " + label);
    }

    private static void pick(Component lookup, String code) {
        Ui.answer(Ui.pick(code));
        Ui.run(() -> Ui.button((BaseLookup) lookup, "...").doClick());
    }
}
