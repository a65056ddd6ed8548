/*
 * Builds one SQL query from fixed joins, a fixed status condition and the optional filters the
 * user fills in, and runs it with positional parameters each time Load is pressed. The rows go to
 * the inherited loadLines together with the index of the Quantity column and the two total fields.
 * The fields are created as the instance is built, before the constructor hands them to
 * layoutReport. Copy uses the inherited copyToClipboard.
 */
package form.report;

import com.toedter.calendar.JDateChooser;

import control.ResultSetTable;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;

import lookup.BaseLookup;

/**
 * Lists returned lines (return details with their return, the delivered line returned, its item
 * and the customer) of new and approved returns, filtered by customer, site and an inclusive
 * return-date range, with quantity and amount totals. A line's amount is the returned quantity
 * at the delivered price.
 */
public class Returns extends FilterReport {

    private final BaseLookup customerCodeField = lookupField(BaseLookup.LookupType.Customer);
    private final BaseLookup siteCodeField = siteField();
    private final JDateChooser fromDateField = dateField();
    private final JDateChooser toDateField = dateField();
    /**
     * Load is wired to a method reference, so every press rebuilds the query from the filter
     * values at that moment rather than reusing an earlier one.
     */
    private final JButton loadButton = button("Load", this::load);
    private final JButton copyButton = button("Copy", this::copyToClipboard);
    // Columns follow the SELECT order in load: 8 is Quantity and 10 Amount.
    private final ResultSetTable resultTable = new ResultSetTable();
    private final JFormattedTextField quantityField = totalField();
    private final JFormattedTextField amountField = totalField();

    public Returns() {
        layoutReport(new Object[] {"Customer:", customerCodeField, "Site:", siteCodeField,
            "Date From:", fromDateField, "To:", toDateField},
            new Component[] {loadButton, copyButton}, resultTable,
            "Quantity:", quantityField, "Amount:", amountField);
    }

    private void load() {
        StringBuilder sb = new StringBuilder();
        List<Object> parameters = new ArrayList<>();

        sb.append("   SELECT wr.ReturnNo 'System #' ");
        sb.append("         ,wr.DocumentNo 'Document #' ");
        sb.append("         ,wr.ReturnDate 'Return Date' ");
        sb.append("         ,CustomerName 'Customer' ");
        sb.append("         ,w.WithdrawalNo 'Delivery #' ");
        sb.append("         ,item.ItemCode 'Item Code' ");
        sb.append("         ,ItemDesc 'Description' ");
        sb.append("         ,ItemSpecs 'Specs' ");
        sb.append("         ,d.Quantity 'Quantity' ");
        sb.append("         ,w.Price 'Price' ");
        // Example: 2.5 returned at a delivered price of 10.333 gives 25.8325, shown as 25.83.
        sb.append("         ,ROUND(d.Quantity * w.Price, 2) 'Amount' ");
        sb.append("         ,wr.Status 'Status' ");
        sb.append("     FROM withdrawalreturndetail d ");
        sb.append("     JOIN withdrawalreturn wr ");
        sb.append("       ON wr.ReturnNo = d.ReturnNo ");
        sb.append("     JOIN withdrawal w ");
        sb.append("       ON w.WithdrawalID = d.WithdrawalID ");
        // Item and customer are left joins, so a line whose item or customer row is missing still
        // appears with those columns null. The return and the delivered line are inner joins, so a
        // detail without them is dropped.
        sb.append("LEFT JOIN item ");
        sb.append("       ON item.ItemCode = w.ItemCode ");
        sb.append("LEFT JOIN customer ");
        sb.append("       ON customer.CustomerCode = wr.CustomerCode ");
        // Only statuses A and N pass, so cancelled returns never show. Each filter below carries
        // one ? and no leading AND, and its value joins parameters in the order the filters are
        // appended, matching the placeholders' order.
        sb.append("    WHERE wr.Status IN ('A', 'N') ");
        addFilter(sb, parameters, "wr.CustomerCode = ?", code(customerCodeField));
        addFilter(sb, parameters, "wr.SiteCode = ?", code(siteCodeField));
        addFilter(sb, parameters, "wr.ReturnDate >= ?", day(fromDateField));
        addFilter(sb, parameters, "wr.ReturnDate <= ?", day(toDateField));
        // Ties on date are broken by return number and then detail id, so the lines of one return
        // stay together in id order.
        sb.append(" ORDER BY wr.ReturnDate, wr.ReturnNo, d.WithdrawalReturnDetailID ");

        // 8 is the zero-based index of Quantity in the SELECT list: System # is 0 and Status is
        // 11.
        loadLines(resultTable, getResultSet(sb.toString(), parameters.toArray()), 8, quantityField, amountField);
    }
}
