package form.report;

import com.toedter.calendar.JDateChooser;

import common.ReportLoader;

import java.awt.Component;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JOptionPane;

import lookup.BaseLookup;

/**
 * Prints the sales per item for a site, item group, item and inclusive delivery-date range; an
 * empty filter covers all. ReportLoader shows the cost only to users with "Item - View Cost".
 */
public class ItemgroupSales extends FilterReport {

    private final BaseLookup siteCodeField = siteField();
    private final BaseLookup itemgroupCodeField = lookupField(BaseLookup.LookupType.Itemgroup);
    private final BaseLookup itemCodeField = lookupField(BaseLookup.LookupType.Item);
    private final JDateChooser fromDateField = dateField();
    private final JDateChooser toDateField = dateField();
    private final JButton printButton = button("Print", this::print);

    public ItemgroupSales() {
        layoutReport(new Object[] {"Site:", siteCodeField, "Item Group:", itemgroupCodeField,
            "Date From:", fromDateField, "To:", toDateField, "Item:", itemCodeField},
            new Component[] {printButton}, null);
    }

    private void print() {
        try {
            ReportLoader.showItemGroupSales(code(siteCodeField), code(itemgroupCodeField), code(itemCodeField),
                    fromDateField.getDate(), toDateField.getDate(), baseEntityManager);
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }
}
