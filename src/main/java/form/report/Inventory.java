package form.report;

import com.toedter.calendar.JDateChooser;

import control.ResultSetTable;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;

import lookup.BaseLookup;
import lookup.StockCardDialog;

import renderer.QuantityRenderer;

/**
 * Lists the stock on hand of each active item at each site (the chosen site only, when one is
 * chosen), optionally of one item group, by the program's stock formula (the one of the item
 * dialogs' Available column). Stock Card shows the selected row's movements between the dates.
 */
public class Inventory extends FilterReport {

    private final BaseLookup siteCodeField = siteField();
    private final BaseLookup itemgroupCodeField = lookupField(BaseLookup.LookupType.Itemgroup);
    // Used by Stock Card only: the stock on hand is always as of now.
    private final JDateChooser fromDateField = dateField();
    private final JDateChooser toDateField = dateField();
    private final JButton loadButton = button("Load", this::load);
    private final JButton stockCardButton = button("Stock Card", this::showStockCard);
    private final JButton copyButton = button("Copy", this::copyToClipboard);
    // Columns follow the SELECT order in load: 0 is the item code, 1 the site code, 5 On Hand.
    private final ResultSetTable resultTable = new ResultSetTable();

    public Inventory() {
        layoutReport(new Object[] {"Site:", siteCodeField, "Item Group:", itemgroupCodeField,
            "Date From:", fromDateField, "To:", toDateField},
            new Component[] {loadButton, stockCardButton, copyButton}, resultTable);
    }

    private void load() {
        StringBuilder sb = new StringBuilder();
        List<Object> parameters = new ArrayList<>();

        sb.append("   SELECT item.ItemCode 'Code' ");
        sb.append("         ,site.SiteCode 'Site' ");
        sb.append("         ,ItemGroupDesc 'Item Group' ");
        sb.append("         ,ItemDesc 'Description' ");
        sb.append("         ,ItemSpecs 'Specs' ");
        // The stock formula as in lookup.TransferOutItemDialog and lookup.WithdrawalAddDialog.
        sb.append("         ,IFNULL((SELECT SUM(ReceivedQuantity) FROM receiving JOIN receivingsummary ON receivingsummary.ReceivingNo = receiving.ReceivingNo WHERE typeCode <> 'TRANS' and ItemCode = item.ItemCode AND SiteCode = site.SiteCode AND receivingsummary.Status = 'A' and receivingsummary.receivingNo not like 'ST%' ), 0) ");
        sb.append("         -IFNULL((SELECT SUM(ReceivedQuantity) FROM withdrawal JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo  WHERE typeCode <> 'TRANS' and item.ItemCode = withdrawal.ItemCode AND SiteCode = site.SiteCode AND withdrawalsummary.Status = 'A' and withdrawalsummary.withdrawalNo not like 'ST%' ), 0) ");
        sb.append("         +IFNULL((SELECT SUM(Quantity) FROM withdrawalreturndetail JOIN withdrawalreturn ON withdrawalreturn.ReturnNo = withdrawalreturndetail.ReturnNo JOIN withdrawal ON withdrawal.WithdrawalID = withdrawalreturndetail.WithdrawalID WHERE ItemCode = item.ItemCode AND SiteCode = site.SiteCode AND withdrawalreturn.Status = 'A'), 0) ");
        sb.append("         +IFNULL((SELECT SUM(transfer.Quantity * CASE WHEN SiteCode1 = site.SiteCode THEN -1 ELSE 1 END) FROM transfer JOIN transfersummary ON transfersummary.TransferNo = transfer.TransferNo WHERE ItemCode = item.ItemCode AND (SiteCode1 = site.SiteCode OR SiteCode2 = site.SiteCode) AND transfersummary.Status = 'A'), 0) 'On Hand' ");
        sb.append("     FROM item ");
        sb.append("     JOIN itemgroup ");
        sb.append("       ON itemgroup.ItemGroupCode = item.ItemGroupCode ");
        sb.append("    CROSS JOIN site ");
        sb.append("    WHERE item.Status = 'A' ");
        addFilter(sb, parameters, "site.SiteCode = ?", code(siteCodeField));
        addFilter(sb, parameters, "item.ItemGroupCode = ?", code(itemgroupCodeField));
        sb.append(" ORDER BY ItemDesc, ItemSpecs, site.SiteCode ");

        resultTable.loadResultSet(getResultSet(sb.toString(), parameters.toArray()));

        // The column exists only once the result set is loaded.
        resultTable.getColumnModel().getColumn(5).setCellRenderer(new QuantityRenderer());
    }

    private void showStockCard() {
        if (resultTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No record selected.");
            return;
        }
        int row = resultTable.convertRowIndexToModel(resultTable.getSelectedRow());
        // The card drops rows dated after the date it is given: the last moment of the To day keeps that day's.
        Date to = null;
        if (toDateField.getDate() != null) {
            Calendar end = Calendar.getInstance();
            end.setTime(toDateField.getDate());
            end.add(Calendar.DATE, 1);
            to = new Date(end.getTimeInMillis() - 1);
        }
        StockCardDialog dialog = new StockCardDialog(null, (String) resultTable.getModel().getValueAt(row, 1),
                (String) resultTable.getModel().getValueAt(row, 0), fromDateField.getDate(), to, baseEntityManager);
        dialog.loadData();
        dialog.setVisible(true);
    }
}
