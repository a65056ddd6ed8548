/*
 * Starts the main window against a reset database and checks what it does on start and from its
 * menus. On start it raises the stored version and runs its migration, loops on login and applies
 * prices due today; from the menus it changes the password, logs out and in, switches skins,
 * toggles always-on-top and shows help. Each dialog the window opens is answered by a handler
 * queued beforehand with Ui.answer, in the order the dialogs appear. The texts those dialogs
 * showed are read back from Ui.messages.
 */
package form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import common.LoginInfo;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.Before;
import org.junit.Test;

import support.Db;
import support.Ui;

public class MainMDITest {

    @Before
    public void setUp() throws Exception {
        // Resets before each test, because tests change the version, the prices and the admin
        // password.
        Db.reset();
    }

    /**
     * Queues the admin login first, because the MainMDI constructor waits on the login dialog.
     */
    private static MainMDI start() {
        Ui.answer(Ui.type("admin", "admin123"));
        return Ui.call(MainMDI::new);
    }

    /**
     * Clicks a menu item, found by its path of captions, on the Swing thread.
     */
    private static void click(MainMDI main, String... menu) {
        Ui.run(() -> Ui.menu(main.getJMenuBar(), menu).doClick());
    }

    @Test
    public void startUpdatesTheVersionLogsInAndAppliesDuePrices() throws Exception {
        Db.items("I1", "LAMP", "GEN", 100);
        // Version 2.16 makes start raise it to 2.17, and the price dated today with status N is
        // due to be applied.
        Db.exec("UPDATE system SET Version = '2.16'",
                "INSERT INTO itemprice (ItemCode, EffectivityDate, Price, Cost, Status, CreatedID, CreatedDate) VALUES ('I1', CURDATE(), 120, 80, 'N', 'admin', NOW())");
        // Six answers in dialog order: OK to the update message, an unknown user, OK to Invalid
        // User, a wrong password, OK to Invalid Password, then the right login.
        Ui.answer(Ui.ok(), Ui.type("nobody", "x"), Ui.ok(), Ui.type("admin", "wrong"), Ui.ok(), Ui.type("admin", "admin123"));
        MainMDI main = Ui.call(MainMDI::new);
        // Only the last six messages are compared, because Ui.messages also holds messages from
        // earlier tests.
        assertEquals("[Successfully updated to version 2.17, Enter User Name:   Enter Password:, Invalid User., "
                + "Enter User Name:   Enter Password:, Invalid Password., Enter User Name:   Enter Password:]",
                Ui.messages.subList(Ui.messages.size() - 6, Ui.messages.size()).toString());
        assertEquals("2.17", Db.value("SELECT Version FROM system"));
        assertEquals("admin - ADMINISTRATOR", ((JLabel) Ui.field(main, "userLabel")).getText());
        assertTrue(Ui.menu(main.getJMenuBar(), "Transactions", "Customer Transactions", "Sales").isEnabled());
        // The due price becomes the item's first selling price, and its price row is marked A.
        assertEquals(120.0, Db.value("SELECT SellingPrice1 FROM item"));
        assertEquals("A", Db.value("SELECT Status FROM itemprice"));
        Ui.run(main::dispose);
    }

    @Test
    public void startFromAnOlderVersionRunsItsMigration() throws Exception {
        Db.exec("UPDATE system SET Version = '1.11'");
        // The migration's later statements may fail on a database that has them already: OK to that.
        java.util.function.Consumer<JDialog> okOrLogin = dialog -> (Ui.all(dialog, JTextField.class).isEmpty() ? Ui.ok() : Ui.type("admin", "admin123")).accept(dialog);
        Ui.answer(okOrLogin, okOrLogin, okOrLogin);
        MainMDI main = Ui.call(MainMDI::new);
        // The migration from 1.11 adds the Income Statement - View access exactly once.
        assertEquals(1L, Db.value("SELECT COUNT(*) FROM access WHERE AccessName = 'Income Statement - View'"));
        assertTrue(Ui.messages.contains("Successfully updated to version 2.17"));
        Ui.run(main::dispose);
    }

    @Test
    public void changesThePasswordByItsRulesAndLogsInAgainWithIt() throws Exception {
        MainMDI main = start();
        int before = Ui.messages.size();
        Ui.answer(Ui.type("wrong", "secret1", "secret1"), Ui.ok());
        click(main, "File", "Change Password");
        Ui.answer(Ui.type("admin123", "abc", "abc"), Ui.ok());
        click(main, "File", "Change Password");
        Ui.answer(Ui.type("admin123", "secret1", "secret2"), Ui.ok());
        click(main, "File", "Change Password");
        Ui.answer(Ui.type("admin123", "secret1", "secret1"), Ui.ok());
        click(main, "File", "Change Password");
        // The change-password prompt text is stripped, leaving the four results: wrong old
        // password, too short, mismatch, success.
        assertEquals("[Invalid Password., New Password must be at least 6 characters., Passwords did not match., Password successfully changed.]",
                Ui.messages.subList(before, Ui.messages.size()).toString().replace("Enter Old Password:   Enter New Password:   Verify New Password:, ", ""));
        String stored = (String) Db.value("SELECT Password FROM user WHERE UserCode = 'admin'");
        // The stored password is a hash, and it verifies against secret1.
        assertTrue(stored, LoginInfo.isPasswordHash(stored) && LoginInfo.checkPassword("secret1", stored));

        // Logout asks for a login again: the old password fails, OK clears the message, then
        // secret1 succeeds.
        Ui.answer(Ui.type("admin", "admin123"), Ui.ok(), Ui.type("admin", "secret1"));
        click(main, "File", "Logout");
        // The result is the second-to-last message, since the last is the final login prompt.
        assertEquals("Invalid Password.", Ui.messages.get(Ui.messages.size() - 2));
        assertEquals("admin - ADMINISTRATOR", ((JLabel) Ui.field(main, "userLabel")).getText());
        Ui.run(main::dispose);
    }

    @Test
    public void appliesSkinsTogglesAlwaysOnTopAndShowsHelp() {
        int shown = Ui.messages.size();
        MainMDI main = start();
        // Start adds just the login prompt when the stored version is already current.
        assertEquals("the version check passes silently", shown + 1, Ui.messages.size());
        click(main, "Settings", "Skins", "Metal");
        assertEquals("Metal", UIManager.getLookAndFeel().getName());
        click(main, "Settings", "Skins", "Graphite");
        assertEquals("Graphite", UIManager.getLookAndFeel().getName());
        click(main, "Settings", "Skins", "Nimbus");
        // Each click on Always on Top flips the window's setting.
        click(main, "Settings", "Always on Top");
        assertTrue(main.isAlwaysOnTop());
        click(main, "Settings", "Always on Top");
        assertFalse(main.isAlwaysOnTop());
        click(main, "Help", "About");
        assertTrue(Ui.lastMessage().contains("Version 2.17"));
        int before = Ui.messages.size();
        click(main, "Help", "Website");
        // Website shows exactly one message.
        assertEquals(before + 1, Ui.messages.size());
        Ui.run(main::dispose);
    }
}
