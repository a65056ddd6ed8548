/*
 * Creates access group CLERK with three rights through UsergroupMaster, removes one on edit, and
 * checks both the usergroupaccess rows and the rights table. It then inserts user clerk in that
 * group and logs in. It checks that LoginInfo.hasRights, MainMDI's menu items, the Add buttons of
 * CategoryMaster and SiteMaster, and SalesEntry's site filter all follow the group's rights. The
 * helpers row and tick find a right by its name in column 1 of rightsTable and set the allowed
 * flag in column 0.
 */
package form.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import common.LoginInfo;

import form.MainMDI;
import form.transaction.SalesEntry;

import javax.swing.JMenuBar;
import javax.swing.JTable;
import javax.swing.JTextField;

import lookup.BaseLookup;

import org.junit.BeforeClass;
import org.junit.Test;

import support.Db;
import support.Ui;

public class UsergroupMasterTest {

    @BeforeClass
    public static void setUp() throws Exception {
        Db.reset();
    }

    @Test
    public void groupRightsDecideMenusButtonsAndSiteFilter() throws Exception {
        UsergroupMaster form = Ui.call(UsergroupMaster::new);
        Ui.run(() -> form.setBaseTitle("Access Group"));
        Ui.run(() -> form.addButton.doClick());
        Ui.run(() -> Ui.all(form.fieldPanel, JTextField.class).get(0).setText("CLERK"));
        Ui.run(() -> Ui.all(form.fieldPanel, JTextField.class).get(1).setText("SALES CLERK"));
        tick(form, "Sales - View", true);
        tick(form, "Category - View", true);
        tick(form, "Category - Add", true);
        Ui.run(() -> form.saveButton.doClick());
        // Three ticked rights give three rows; COUNT(*) comes back as a Long, hence 3L.
        assertEquals(3L, Db.value("SELECT COUNT(*) FROM usergroupaccess WHERE GroupCode = 'CLERK'"));

        Ui.run(() -> form.editButton.doClick());
        tick(form, "Sales - View", false);
        Ui.run(() -> form.saveButton.doClick());
        // After Sales - View is unticked, only the two Category rights are left, in the order
        // GROUP_CONCAT sorts them.
        assertEquals("Category - Add,Category - View",
                Db.value("SELECT GROUP_CONCAT(AccessName ORDER BY AccessName) FROM usergroupaccess WHERE GroupCode = 'CLERK'"));
        JTable rights = Ui.field(form, "rightsTable");
        // The table after saving mirrors the stored rows: Sales - View unticked, Category - View
        // ticked.
        assertEquals(false, rights.getValueAt(row(rights, "Sales - View"), 0));
        assertEquals(true, rights.getValueAt(row(rights, "Category - View"), 0));
        Ui.run(form::dispose);

        // User clerk is inserted with group CLERK, site MAIN and the password text that the login
        // below types.
        Db.exec("INSERT INTO user VALUES ('clerk', 'CLERK ONE', 'clerk123', 'CLERK', 'MAIN', 'admin', NOW(), NULL, NULL)");
        Ui.answer(Ui.type("clerk", "clerk123"));
        MainMDI main = Ui.call(MainMDI::new);
        assertFalse(LoginInfo.hasRights("Sales - View"));
        assertTrue(LoginInfo.hasRights("Category - Add"));
        JMenuBar bar = main.getJMenuBar();
        // Sales and Access Group are disabled because CLERK holds no right for them, while
        // Category stays enabled.
        assertFalse(Ui.menu(bar, "Transactions", "Customer Transactions", "Sales").isEnabled());
        assertFalse(Ui.menu(bar, "Masters", "System", "Access Group").isEnabled());
        assertTrue(Ui.menu(bar, "Masters", "Items", "Category").isEnabled());
        CategoryMaster category = Ui.call(CategoryMaster::new);
        Ui.run(() -> category.setBaseTitle("Category"));
        assertTrue(category.addButton.isEnabled());
        SiteMaster site = Ui.call(SiteMaster::new);
        Ui.run(() -> site.setBaseTitle("Site"));
        // Site's Add is disabled because CLERK has Category - Add but no Site right.
        assertFalse(site.addButton.isEnabled());
        SalesEntry sales = Ui.call(SalesEntry::new);
        assertFalse(((BaseLookup) Ui.field(sales, "siteFilter")).isEnabled());
        Ui.run(category::dispose);
        Ui.run(site::dispose);
        Ui.run(sales::dispose);
        Ui.run(main::dispose);
    }

    private static int row(JTable rights, String right) {
        for (int row = 0; row < rights.getRowCount(); row++) {
            // Matches the right's name in column 1; column 0 holds the allowed flag.
            if (right.equals(rights.getValueAt(row, 1))) {
                return row;
            }
        }
        // Fails the test with the missing right's name, so a renamed right is reported by name and
        // never given a bad row index.
        throw new AssertionError("No right " + right);
    }

    private static void tick(UsergroupMaster form, String right, boolean allowed) {
        JTable rights = Ui.field(form, "rightsTable");
        // Writes the Boolean into column 0 of the row that holds the right.
        Ui.run(() -> rights.setValueAt(allowed, row(rights, right), 0));
    }
}
