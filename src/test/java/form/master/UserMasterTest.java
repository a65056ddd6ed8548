/*
 * Creates user juan with group MANAGER and site BR2 through UserMaster. It checks the two password
 * rules, that the stored password is a hash that verifies against secret1, and that an edit keeps
 * it. It then logs in as juan, opens MainMDI and SalesEntry, and expects the user label and the
 * sales site filter to come from the saved user. Site BR2 is inserted in setUp so that the site
 * lookup can pick it.
 */
package form.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import common.LoginInfo;

import entity.Site;

import form.MainMDI;
import form.transaction.SalesEntry;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextField;

import lookup.BaseLookup;

import org.junit.BeforeClass;
import org.junit.Test;

import support.Db;
import support.Ui;

public class UserMasterTest {

    @BeforeClass
    public static void setUp() throws Exception {
        Db.reset();
        Db.exec("INSERT INTO site VALUES ('BR2', 'BRANCH TWO', 'SYSTEM', NOW(), NULL, NULL)");
    }

    @Test
    public void newUserLogsInAtItsSite() throws Exception {
        UserMaster form = Ui.call(UserMaster::new);
        Ui.run(() -> form.setBaseTitle("User Account"));
        Ui.run(() -> form.addButton.doClick());
        List<BaseLookup> lookups = Ui.all(form.fieldPanel, BaseLookup.class);
        // Lookup 0 is the group and lookup 1 the site, matching GroupCode and SiteCode in the
        // later CONCAT_WS.
        Ui.lookup(lookups.get(0), "MANAGER");
        Ui.lookup(lookups.get(1), "BR2");
        // Fields in order are code, name, password and confirmation; the two passwords differ, so
        // the save must be refused.
        type(form, "juan", "JUAN", "secret1", "secret2");
        Ui.answer(Ui.ok());
        Ui.run(() -> form.saveButton.doClick());
        assertEquals("Passwords did not match.", Ui.lastMessage());
        // The passwords match but are three characters long, which is below the six-character
        // minimum.
        type(form, "juan", "JUAN", "abc", "abc");
        Ui.answer(Ui.ok());
        Ui.run(() -> form.saveButton.doClick());
        assertEquals("Password must be at least 6 characters.", Ui.lastMessage());
        type(form, "juan", "JUAN", "secret1", "secret1");
        // No answer is set up here because this save is expected to show no message.
        Ui.run(() -> form.saveButton.doClick());
        assertEquals("MANAGER BR2", Db.value("SELECT CONCAT_WS(' ', GroupCode, SiteCode) FROM user WHERE UserCode = 'juan'"));
        String stored = (String) Db.value("SELECT Password FROM user WHERE UserCode = 'juan'");
        // The stored value must be recognised as a hash and verify against secret1, so a password
        // stored as typed fails this check.
        assertTrue(stored, LoginInfo.isPasswordHash(stored) && LoginInfo.checkPassword("secret1", stored));

        // Editing keeps the password without typing it again.
        Ui.run(() -> form.editButton.doClick());
        Ui.run(() -> Ui.all(form.fieldPanel, JTextField.class).get(1).setText("JUAN CRUZ"));
        Ui.run(() -> form.saveButton.doClick());
        assertEquals("JUAN CRUZ", Db.value("SELECT UserName FROM user WHERE UserCode = 'juan'"));
        Ui.run(form::dispose);

        // juan and secret1 are supplied before MainMDI is constructed, so its login uses them.
        Ui.answer(Ui.type("juan", "secret1"));
        MainMDI main = Ui.call(MainMDI::new);
        // The label shows the code and the name as edited, so it reflects the record after the
        // edit.
        assertEquals("juan - JUAN CRUZ", ((JLabel) Ui.field(main, "userLabel")).getText());
        SalesEntry sales = Ui.call(SalesEntry::new);
        assertEquals("BR2", ((Site) ((BaseLookup) Ui.field(sales, "siteFilter")).getEntity()).getSiteCode());
        Ui.run(sales::dispose);
        Ui.run(main::dispose);
    }

    private static void type(UserMaster form, String... texts) {
        Ui.run(() -> {
            for (int i = 0; i < texts.length; i++) {
                // Texts go to the first texts.length fields in order; any fields after them keep
                // their contents.
                Ui.all(form.fieldPanel, JTextField.class).get(i).setText(texts[i]);
            }
        });
    }
}
