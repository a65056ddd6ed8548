package form.report;

import common.ReportLoader;

import java.awt.Component;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JOptionPane;

import lookup.BaseLookup;

/**
 * Prints the stock on hand per item for a site and item group; an empty filter covers all.
 * ReportLoader shows the cost only to users with "Item - View Cost".
 */
public class ItemgroupInventory extends FilterReport {

    private final BaseLookup siteCodeField = siteField();
    private final BaseLookup itemgroupCodeField = lookupField(BaseLookup.LookupType.Itemgroup);
    private final JButton printButton = button("Print", this::print);

    public ItemgroupInventory() {
        layoutReport(new Object[] {"Site:", siteCodeField, "Item Group:", itemgroupCodeField},
            new Component[] {printButton}, null);
    }

    private void print() {
        try {
            ReportLoader.showItemGroupInventory(code(siteCodeField), code(itemgroupCodeField), baseEntityManager);
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }
}
