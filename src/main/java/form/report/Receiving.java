/*
 * Builds one native SQL query from the filter fields and shows its rows with totals. load appends
 * a fixed SELECT over receiving lines joined to their summary, supplier and item. It then adds one
 * AND condition per non-empty filter, each with its ? parameter in the same order, and the
 * ordering. loadLines then sets the column renderers and sums quantity and amount.
 */
package form.report;

import com.toedter.calendar.JDateChooser;

import control.ResultSetTable;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;

import lookup.BaseLookup;

/**
 * Lists received lines (receiving rows with their receiving, supplier and item), filtered by
 * supplier, site, an inclusive received-date range and status, with quantity and amount totals.
 */
public class Receiving extends FilterReport {

    /**
     * Indexed by the status combo box's selected index: 0 (All) gives null, so addFilter adds no
     * status condition; 1 gives "A", 2 gives "N".
     */
    private static final String[] STATUS_CODES = {null, "A", "N"};

    private final BaseLookup supplierCodeField = lookupField(BaseLookup.LookupType.Supplier);
    private final BaseLookup siteCodeField = siteField();
    private final JDateChooser fromDateField = dateField();
    private final JDateChooser toDateField = dateField();
    // Its items follow STATUS_CODES: "All" adds no status condition.
    private final JComboBox<String> statusField = new JComboBox<>(new String[] {"All", "Approved", "New"});
    private final JButton loadButton = button("Load", this::load);
    private final JButton copyButton = button("Copy", this::copyToClipboard);
    // Columns follow the SELECT order in load: 7 is Quantity and 9 Amount.
    private final ResultSetTable resultTable = new ResultSetTable();
    private final JFormattedTextField quantityField = totalField();
    private final JFormattedTextField amountField = totalField();

    public Receiving() {
        layoutReport(new Object[] {"Supplier:", supplierCodeField, "Site:", siteCodeField,
            "Date From:", fromDateField, "To:", toDateField, "Status:", statusField},
            new Component[] {loadButton, copyButton}, resultTable,
            "Quantity:", quantityField, "Amount:", amountField);
    }

    private void load() {
        StringBuilder sb = new StringBuilder();
        List<Object> parameters = new ArrayList<>();

        sb.append("   SELECT rs.ReceivingNo 'System #' ");
        sb.append("         ,rs.ReceiptNo 'Document #' ");
        sb.append("         ,rs.ActualReceivedDate 'Date' ");
        sb.append("         ,SupplierName 'Supplier' ");
        sb.append("         ,item.ItemCode 'Item Code' ");
        sb.append("         ,ItemDesc 'Description' ");
        sb.append("         ,ItemSpecs 'Specs' ");
        sb.append("         ,r.ReceivedQuantity 'Quantity' ");
        sb.append("         ,r.Price 'Price' ");
        // Each line is rounded to two places before totalling, so the Amount total is a sum of
        // rounded amounts; e.g. 3 × 1.234 = 3.702 shows and adds as 3.70.
        sb.append("         ,ROUND(r.ReceivedQuantity * r.Price, 2) 'Amount' ");
        sb.append("         ,rs.Status 'Status' ");
        sb.append("     FROM receiving r ");
        sb.append("     JOIN receivingsummary rs ");
        sb.append("       ON rs.ReceivingNo = r.ReceivingNo ");
        // The LEFT JOIN keeps receivings without a matching supplier, with an empty Supplier. The
        // item join is inner, so lines without a matching item are left out.
        sb.append("LEFT JOIN supplier ");
        sb.append("       ON supplier.SupplierCode = rs.SupplierCode ");
        sb.append("     JOIN item ");
        sb.append("       ON item.ItemCode = r.ItemCode ");
        // Lets every filter start with AND, even when none is set.
        sb.append("    WHERE 1 = 1 ");
        // Each call adds its condition and its value together, so the ? marks and the parameter
        // list stay in step.
        addFilter(sb, parameters, "rs.Status = ?", STATUS_CODES[statusField.getSelectedIndex()]);
        addFilter(sb, parameters, "rs.SupplierCode = ?", code(supplierCodeField));
        addFilter(sb, parameters, "rs.SiteCode = ?", code(siteCodeField));
        // DATE() drops the time, so both ends are whole days. With the same day as From and To,
        // every receiving on that day is listed, whatever its time.
        addFilter(sb, parameters, "DATE(rs.ActualReceivedDate) >= ?", day(fromDateField));
        addFilter(sb, parameters, "DATE(rs.ActualReceivedDate) <= ?", day(toDateField));
        // ReceivingID keeps the lines of one receiving in a fixed order.
        sb.append(" ORDER BY rs.ActualReceivedDate, rs.ReceivingNo, r.ReceivingID ");

        // With 7 as the Quantity column, loadLines renders 8 as Price, 9 as Amount and 10 as
        // Status, and totals columns 7 and 9.
        loadLines(resultTable, getResultSet(sb.toString(), parameters.toArray()), 7, quantityField, amountField);
    }
}
