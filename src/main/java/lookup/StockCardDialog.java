/*
 * Shows one item's stock movements as a ledger, one row per document, with a running balance. The
 * constructor builds one SQL text of five UNION ALL branches, shaped to the same twelve columns
 * and sorted by date: receipts, withdrawals, withdrawal returns, transfers into the site and
 * transfers out of it. Once rows are loaded, format() sets renderers and fills Balance top to
 * bottom over every row. Only then does it drop rows outside dateStart and dateEnd, so the first
 * kept row already carries the balance from earlier dates.
 */
package lookup;

import java.awt.Frame;
import java.util.Date;

import javax.persistence.EntityManager;
import javax.swing.table.DefaultTableModel;

import renderer.DateRenderer;
import renderer.QuantityRenderer;

public class StockCardDialog extends LookupDialog {
    /**
     * Lower date bound for the rows kept by format(); null means no lower bound, and the query
     * itself is not limited by date.
     */
    Date dateStart;
    /**
     * Upper date bound, used the same way; null means no upper bound.
     */
    Date dateEnd;
    
    public StockCardDialog(Frame parent, String siteCode, String itemCode, 
            Date dateStart, Date dateEnd, EntityManager entityManager) {
        super(parent, entityManager);
        this.dateStart = dateStart;
        this.dateEnd = dateEnd;
        
        setTitle("Stock Card");
        // Column names come from this first branch. Every later branch must list the same twelve
        // columns in the same order, because UNION ALL matches them by position. Balance is always
        // NULL here and is filled in by format().
        query.append("   SELECT receiving.ReceivingNo 'System #' ");
        query.append("         ,ActualReceivedDate 'Date' ");
        query.append("         ,SupplierName 'Supplier / Customer' ");
        query.append("         ,ReceiptNo 'Document #' ");
        // A receipt goes to In when its summary status is A and to Pending IN when it is N; any
        // other status leaves both NULL, so the row shows but does not move the balance.
        query.append("         ,CASE when receivingsummary.Status = 'A' THEN ReceivedQuantity ELSE NULL END 'In' ");
        query.append("         ,CASE when receivingsummary.Status = 'N' THEN ReceivedQuantity ELSE NULL END 'Pending IN' ");
        query.append("         ,NULL 'Out' ");
        query.append("         ,NULL 'Pending OUT' ");
        query.append("         ,NULL  'Return' ");
        query.append("         ,NULL 'Balance' ");
        query.append("         ,Price ");
        query.append("         ,PreparedBy 'User' ");
        query.append("     FROM receivingsummary ");
        query.append("     JOIN receiving ");
        query.append("       ON receiving.ReceivingNo = receivingsummary.ReceivingNo ");
        query.append("     JOIN item ");
        query.append("       ON item.ItemCode = receiving.ItemCode ");
        query.append("    LEFT JOIN supplier ");
        query.append("       ON supplier.SupplierCode = receivingsummary.SupplierCode ");
        // Each ? is followed at once by adding its value to parameters, so both stay in the same
        // order; the site condition is added only when siteCode is not null, and otherwise every
        // site counts.
        query.append("    WHERE item.ItemCode = ? ");
        parameters.add(itemCode);
        if(siteCode != null) {
            query.append("      AND receivingsummary.SiteCode = ? ");
            parameters.add(siteCode);
        }
        query.append("       and receivingsummary.receivingNo not like 'ST%' ");
        query.append("    UNION ALL ");
        // DR withdrawals show their document number and delivery date; others show the withdrawal
        // number and approved date.
        query.append("   SELECT CASE WHEN withdrawalsummary.typeCode = 'DR' THEN withdrawalsummary.DocumentNo ELSE withdrawalsummary.WithdrawalNo END 'System #' ");
        query.append("         ,CASE WHEN withdrawalsummary.typeCode = 'DR' THEN DeliveryDate ELSE ApprovedDate END 'Date' ");
        query.append("         ,CustomerName ");
        query.append("         ,StatementNo ");
        query.append("         ,NULL ");
        query.append("         ,NULL ");
        // An approved withdrawal splits by sign: a quantity of 5 gives Out 5 and Return 0, while
        // -2 gives Out 0 and Return 2. Status N puts the raw quantity in Pending OUT.
        query.append("         ,CASE WHEN withdrawalsummary.status = 'A' THEN (CASE WHEN ReceivedQuantity >= 0 THEN ReceivedQuantity Else 0 END) ELSE NULL END ");
        query.append("         ,CASE WHEN withdrawalsummary.status = 'N' THEN ReceivedQuantity ELSE NULL END ");
        query.append("         ,CASE WHEN withdrawalsummary.status = 'A' THEN (CASE WHEN ReceivedQuantity < 0 THEN ReceivedQuantity * -1 Else 0 END) ELSE NULL END  'Return' ");
        query.append("         ,NULL ");
        query.append("         ,Price ");
        query.append("         ,PreparedBy ");
        query.append("     FROM withdrawalsummary ");
        query.append("     JOIN withdrawal ");
        query.append("       ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
        query.append("     JOIN item ");
        query.append("       ON item.ItemCode = withdrawal.ItemCode ");
        query.append("    LEFT JOIN customer ");
        query.append("       ON customer.CustomerCode = withdrawalsummary.CustomerCode ");
        query.append("    WHERE item.ItemCode = ? ");
        parameters.add(itemCode);
        if(siteCode != null) {
            query.append("      AND withdrawalsummary.SiteCode = ? ");
            parameters.add(siteCode);
        }
        // Withdrawals with a MemoNo, with a status other than A or N, or with a number starting ST
        // are left out.
        query.append("      AND MemoNo IS NULL ");
        query.append("      AND withdrawalsummary.Status in ('A','N')  and withdrawalsummary.withdrawalNo not like 'ST%'" );
        query.append("    UNION ALL ");
        // Approved withdrawal returns fill only the Return column; the item is reached through the
        // withdrawal line that each return detail points to.
        query.append("   SELECT withdrawalreturndetail.ReturnNo ");
        query.append("         ,ApprovedDate ");
        query.append("         ,CustomerName ");
        query.append("         ,DocumentNo ");
        query.append("         ,NULL ");
        query.append("         ,NULL ");
        query.append("         ,NULL ");
        query.append("         ,NULL ");
        query.append("         ,Quantity  'Return' ");
        query.append("         ,NULL ");
        query.append("         ,Price ");
        query.append("         ,PreparedBy ");
        query.append("     FROM withdrawalreturn ");
        query.append("     JOIN withdrawalreturndetail ");
        query.append("       ON withdrawalreturndetail.ReturnNo = withdrawalreturn.ReturnNo ");
        query.append("     JOIN withdrawal ");
        query.append("       ON withdrawal.WithdrawalID = withdrawalreturndetail.WithdrawalID ");
        query.append("     JOIN item ");
        query.append("       ON item.ItemCode = withdrawal.ItemCode ");
        query.append("    LEFT JOIN customer ");
        query.append("       ON customer.CustomerCode = withdrawalreturn.CustomerCode ");
        query.append("    WHERE item.ItemCode = ? ");
        parameters.add(itemCode);
        if(siteCode != null) {
            query.append("      AND withdrawalreturn.SiteCode = ? ");
            parameters.add(siteCode);
        }
        query.append("      AND withdrawalreturn.Status = 'A' ");
        query.append("    UNION ALL ");
        // Transfers into the site: SiteCode2 is the receiving site and SiteName names the sending
        // site SiteCode1. Only approved transfers with a positive quantity count, shown in In.
        query.append("   SELECT transfersummary.TransferNo ");
        query.append("         ,TransferDate ");
        query.append("         ,SiteName ");
        query.append("         ,transfersummary.Remarks ");
        query.append("         ,Quantity ");
        query.append("         ,NULL ");
        query.append("         ,NULL ");
        query.append("         ,NULL ");
        query.append("         ,NULL  'Return' ");
        query.append("         ,NULL ");
        query.append("         ,Price ");
        query.append("         ,PreparedBy ");
        query.append("     FROM transfersummary ");
        query.append("     JOIN transfer ");
        query.append("       ON transfer.TransferNo = transfersummary.TransferNo ");
        query.append("     JOIN item ");
        query.append("       ON item.ItemCode = transfer.ItemCode ");
        query.append("     JOIN site ");
        query.append("       ON site.SiteCode = SiteCode1 ");
        query.append("    WHERE item.ItemCode = ? ");
        parameters.add(itemCode);
        if(siteCode != null) {
            query.append("      AND SiteCode2 = ? ");
            parameters.add(siteCode);
        }
        query.append("      AND Quantity > 0 ");
        query.append("      AND transfersummary.Status = 'A' ");
        query.append("    UNION ALL ");
        // Transfers out of the site: SiteCode1 is the sending site and SiteName names the
        // receiving one. This branch has no status or quantity filter; a positive quantity goes to
        // Out, and a zero quantity shows Requested in Pending OUT. With siteCode null, an approved
        // positive transfer appears once as In and once as Out.
        query.append("   SELECT transfersummary.TransferNo ");
        query.append("         ,TransferDate ");
        query.append("         ,SiteName ");
        query.append("         ,transfersummary.Remarks ");
        query.append("         ,NULL ");
        query.append("         ,NULL ");
        query.append("         ,CASE WHEN transfer.Quantity > 0 THEN Quantity ELSE 0 END ");
        query.append("         ,CASE WHEN transfer.Quantity = 0 THEN Requested ELSE 0 END ");
        query.append("         ,NULL  'Return' ");
        query.append("         ,NULL ");
        query.append("         ,Price ");
        query.append("         ,PreparedBy ");
        query.append("     FROM transfersummary ");
        query.append("     JOIN transfer ");
        query.append("       ON transfer.TransferNo = transfersummary.TransferNo ");
        query.append("     JOIN item ");
        query.append("       ON item.ItemCode = transfer.ItemCode ");
        query.append("     JOIN site ");
        query.append("       ON site.SiteCode = SiteCode2 ");
        query.append("    WHERE item.ItemCode = ? ");
        parameters.add(itemCode);
        if(siteCode != null) {
            query.append("      AND SiteCode1 = ? ");
            parameters.add(siteCode);
        }
        // Sorts by the second column, the date, so the running balance in format() follows date
        // order.
        query.append(" ORDER BY 2 ");
    }
    
    @Override
    protected void format() {
        QuantityRenderer quantityRenderer = new QuantityRenderer();
        table.getColumnModel().getColumn(1).setCellRenderer(new DateRenderer());
        table.getColumnModel().getColumn(4).setCellRenderer(quantityRenderer);
        table.getColumnModel().getColumn(5).setCellRenderer(quantityRenderer);
        table.getColumnModel().getColumn(6).setCellRenderer(quantityRenderer);
        table.getColumnModel().getColumn(7).setCellRenderer(quantityRenderer);
        table.getColumnModel().getColumn(8).setCellRenderer(quantityRenderer);
        table.getColumnModel().getColumn(9).setCellRenderer(quantityRenderer);
        table.getColumnModel().getColumn(0).setPreferredWidth(100);
        table.getColumnModel().getColumn(1).setPreferredWidth(80);
        table.getColumnModel().getColumn(2).setPreferredWidth(150);
        
        // Pending IN and Return add like In, while Out and Pending OUT subtract. For rows In 10,
        // then Out 3, then Return 1, Balance reads 10, 7, 8. Cells are parsed through toString, so
        // any numeric type the query returns works; null cells are skipped.
        double running = 0;
        for(int i=0; i<table.getRowCount(); i++) {
            if(table.getValueAt(i, 4) != null)
                running += Double.valueOf(table.getValueAt(i, 4).toString());
            if(table.getValueAt(i, 5) != null)
                running += Double.valueOf(table.getValueAt(i, 5).toString());
            if(table.getValueAt(i, 6) != null)
                running -= Double.valueOf(table.getValueAt(i, 6).toString());
            if(table.getValueAt(i, 7) != null)
                running -= Double.valueOf(table.getValueAt(i, 7).toString());
            if(table.getValueAt(i, 8) != null)
                running += Double.valueOf(table.getValueAt(i, 8).toString());
            table.setValueAt(running, i, 9);
        }
        
        // Filtering runs after the balance pass, so removed rows still count toward later
        // balances. After removeRow the next row moves to index i, and --i makes the loop check
        // that index again. Rows with a null date are kept, and a date equal to a bound is kept,
        // since only strictly earlier or later dates are removed.
        for(int i=0; i<table.getRowCount(); i++) {
            if(table.getValueAt(i, 1) != null) {
                if(dateStart != null && dateStart.after((Date) table.getValueAt(i, 1))) {
                    ((DefaultTableModel) table.getModel()).removeRow(i);
                    --i;
                } else if(dateEnd != null && dateEnd.before((Date) table.getValueAt(i, 1))) {
                    ((DefaultTableModel) table.getModel()).removeRow(i);
                    --i;
                }
            }
        }
        table.doLayout();
    }
}
