/*
 * Adds a site through the site master form, first failing on a missing name, then checks that a
 * site lookup finds the new site by its code.
 */
package form.master;

import static org.junit.Assert.assertEquals;

import entity.Site;

import javax.swing.JTextField;

import lookup.BaseLookup;

import org.junit.BeforeClass;
import org.junit.Test;

import support.Db;
import support.Ui;

public class SiteMasterTest {

    @BeforeClass
    public static void setUp() throws Exception {
        Db.reset();
    }

    @Test
    public void addedSiteIsOfferedInSiteLookups() throws Exception {
        SiteMaster form = Ui.call(SiteMaster::new);
        Ui.run(() -> form.setBaseTitle("Site"));
        Ui.run(() -> form.addButton.doClick());
        Ui.run(() -> Ui.all(form.fieldPanel, JTextField.class).get(0).setText("BR1C"));
        // Queues the OK for the missing-name message.
        Ui.answer(Ui.ok());
        Ui.run(() -> form.saveButton.doClick());
        assertEquals("Value required for Site Name.", Ui.lastMessage());
        Ui.run(() -> Ui.all(form.fieldPanel, JTextField.class).get(1).setText("BRANCH ONE"));
        Ui.run(() -> form.saveButton.doClick());
        assertEquals("BRANCH ONE", Db.value("SELECT SiteName FROM site WHERE SiteCode = 'BR1C'"));
        Ui.run(form::dispose);

        // A site lookup built after the save must find BR1C.
        BaseLookup lookup = Ui.call(BaseLookup::new);
        lookup.setLookupType(BaseLookup.LookupType.Site);
        Ui.lookup(lookup, "BR1C");
        assertEquals("BR1C", ((Site) lookup.getEntity()).getSiteCode());
    }
}
