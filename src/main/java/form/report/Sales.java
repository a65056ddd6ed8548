/*
 * Builds one SQL query over delivered lines and their delivery headers, adds the optional
 * customer, site, item and date filters, and runs it with positional parameters each time Load is
 * pressed. The rows go to the inherited loadLines with the index of the Quantity column and the
 * two total fields. Copy uses the inherited copyToClipboard, and the fields are laid out by
 * layoutReport in the constructor.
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
 * Lists delivered lines (withdrawal rows of deliveries, type DR, that are not cancelled),
 * filtered by customer, site, item and an inclusive delivery-date range, with quantity and amount
 * totals. A line's amount is net of both discounts.
 */
public class Sales extends FilterReport {

    private final BaseLookup customerCodeField = lookupField(BaseLookup.LookupType.Customer);
    private final BaseLookup siteCodeField = siteField();
    private final BaseLookup itemCodeField = lookupField(BaseLookup.LookupType.Item);
    private final JDateChooser fromDateField = dateField();
    private final JDateChooser toDateField = dateField();
    private final JButton loadButton = button("Load", this::load);
    private final JButton copyButton = button("Copy", this::copyToClipboard);
    // Columns follow the SELECT order in load: 7 is Quantity and 9 Amount.
    private final ResultSetTable resultTable = new ResultSetTable();
    private final JFormattedTextField quantityField = totalField();
    private final JFormattedTextField amountField = totalField();

    public Sales() {
        layoutReport(new Object[] {"Customer:", customerCodeField, "Site:", siteCodeField,
            "Date From:", fromDateField, "To:", toDateField, "Item:", itemCodeField},
            new Component[] {loadButton, copyButton}, resultTable,
            "Quantity:", quantityField, "Amount:", amountField);
    }

    private void load() {
        StringBuilder sb = new StringBuilder();
        List<Object> parameters = new ArrayList<>();

        sb.append("   SELECT ws.WithdrawalNo 'System #' ");
        sb.append("         ,ws.DocumentNo 'Document #' ");
        sb.append("         ,ws.DeliveryDate 'Delivery Date' ");
        sb.append("         ,CustomerName 'Customer' ");
        sb.append("         ,item.ItemCode 'Item Code' ");
        sb.append("         ,ItemDesc 'Description' ");
        sb.append("         ,ItemSpecs 'Specs' ");
        // A line with no received quantity shows 0 instead of null.
        sb.append("         ,IFNULL(w.ReceivedQuantity, 0) 'Quantity' ");
        sb.append("         ,w.Price 'Price' ");
        // Missing discounts count as zero. For example, an Amount of 100.00 with DiscountAmount
        // 5.00 and DiscountAmount2 null gives 95.00.
        sb.append("         ,ROUND(w.Amount - IFNULL(w.DiscountAmount, 0) - IFNULL(w.DiscountAmount2, 0), 2) 'Amount' ");
        sb.append("         ,ws.Status 'Status' ");
        sb.append("     FROM withdrawal w ");
        sb.append("     JOIN withdrawalsummary ws ");
        sb.append("       ON ws.WithdrawalNo = w.WithdrawalNo ");
        // Customer and item are left joins, so a line keeps its row with those columns null when
        // no match exists. A withdrawal row without its summary is dropped by the inner join.
        sb.append("LEFT JOIN customer ");
        sb.append("       ON customer.CustomerCode = ws.CustomerCode ");
        sb.append("LEFT JOIN item ");
        sb.append("       ON item.ItemCode = w.ItemCode ");
        // Only type DR with any status but C passes. Each filter after this carries one ? and adds
        // its value to parameters in the same order, so the placeholders line up.
        sb.append("    WHERE ws.TypeCode = 'DR' ");
        sb.append("      AND ws.Status <> 'C' ");
        addFilter(sb, parameters, "ws.CustomerCode = ?", code(customerCodeField));
        addFilter(sb, parameters, "ws.SiteCode = ?", code(siteCodeField));
        addFilter(sb, parameters, "w.ItemCode = ?", code(itemCodeField));
        // DATE() drops the time of day. With From and To both set to one day, a delivery at any
        // hour of that day passes both bounds.
        addFilter(sb, parameters, "DATE(ws.DeliveryDate) >= ?", day(fromDateField));
        addFilter(sb, parameters, "DATE(ws.DeliveryDate) <= ?", day(toDateField));
        // The lines of one delivery stay together, ordered by Seq, with WithdrawalID breaking
        // ties.
        sb.append(" ORDER BY ws.DeliveryDate, ws.WithdrawalNo, w.Seq, w.WithdrawalID ");

        // 7 is Quantity's zero-based position: Specs is 6 and Price is 8.
        loadLines(resultTable, getResultSet(sb.toString(), parameters.toArray()), 7, quantityField, amountField);
    }
}
