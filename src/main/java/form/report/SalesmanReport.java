/*
 * Shows a salesman's account activity as one table: deliveries, returns and credit or debit memos,
 * each as a row with an amount, a paid amount and a balance. The form builds its widgets first,
 * then hands the result table and entity manager to BaseReport. Pressing Load builds one SQL text
 * from the chosen salesman, the optional date range and the status choice, and loads the result
 * into the table. A model listener then keeps the Total Paid field equal to the sum of the table's
 * paid column, and Copy passes the table to the inherited clipboard copy.
 */
package form.report;

import com.toedter.calendar.JDateChooser;

import control.ResultSetTable;

import entity.Salesman;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import lookup.BaseLookup;

/**
 * Report window built on BaseReport, which supplies the date format, renderers, result-set loading
 * and clipboard copy used here.
 */
public class SalesmanReport extends BaseReport {
    
    private JFormattedTextField amountField;
    private JButton copyButton;
    /**
     * Stays null when the form is opened inside a GUI designer, and otherwise is created once per
     * window from the persistence unit "PU".
     */
    private javax.persistence.EntityManager entityManager;
    private JDateChooser fromDateField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel7;
    private JScrollPane jScrollPane1;
    private JButton loadButton;
    /**
     * Holds seven columns after a load, by index: date, transaction number, reference number,
     * details, amount, paid amount and balance.
     */
    private ResultSetTable resultTable;
    private BaseLookup salesmanCodeField;
    private JComboBox statusField;
    private JDateChooser toDateField;

    /**
     * Creates new form
     */
    public SalesmanReport() {
        // Must run first, because the table and entity manager fields stay null until
        // initComponents creates them, and only then can they be passed to the base report.
        initComponents();
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);
        // Both date pickers get the base report's shared field setup after they exist.
        setFieldProperties(fromDateField);
        setFieldProperties(toDateField);
    }

    /**
     * Sums the paid-amount column over the rows the table shows and writes the sum to the
     * read-only total field. With an empty table the loop does not run and the field shows 0.00.
     * With paid values 100 and 50.5 the field shows 150.50.
     */
    private void refreshTotal() {
        double amount = 0d;
        if (resultTable.getRowCount() > 0) {
            for (int i = 0; i < resultTable.getRowCount(); i++) {
                // The value is cast straight to double, so this column must hold a number in every
                // row.
                amount += (double) resultTable.getValueAt(i, 5);
            }
        }
        amountField.setValue(amount);
    }
    
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // Beans.isDesignTime lets a GUI builder render the form without opening a database
        // connection.
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        jScrollPane1 = new JScrollPane();
        resultTable = new ResultSetTable();
        copyButton = new JButton();
        loadButton = new JButton();
        jLabel1 = new JLabel();
        fromDateField = new JDateChooser();
        toDateField = new JDateChooser();
        salesmanCodeField = new BaseLookup();
        jLabel3 = new JLabel();
        jLabel2 = new JLabel();
        amountField = new JFormattedTextField();
        jLabel7 = new JLabel();
        statusField = new JComboBox<>();
        jLabel4 = new JLabel();

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        resultTable.setAutoCreateRowSorter(true);
        // Starts with no rows or columns; the load handler replaces this model with the query
        // result.
        resultTable.setModel(new DefaultTableModel(new Object[][] {}, new String[] {}));
        resultTable.setName("resultTable"); // NOI18N
        jScrollPane1.setViewportView(resultTable);

        copyButton.setMnemonic('C');
        copyButton.setText("Copy");
        copyButton.setName("copyButton"); // NOI18N
        // Both buttons forward to private handlers so the event logic sits outside the layout
        // code.
        copyButton.addActionListener((ActionEvent evt) -> {
            copyButtonActionPerformed(evt);
        });

        loadButton.setMnemonic('L');
        loadButton.setText("Load");
        loadButton.setName("loadButton"); // NOI18N
        loadButton.addActionListener((ActionEvent evt) -> {
            loadButtonActionPerformed(evt);
        });

        jLabel1.setText("Sales Date From:");
        jLabel1.setName("jLabel1"); // NOI18N

        // dateFormat comes from BaseReport, so both pickers show dates the same way as other
        // reports.
        fromDateField.setDateFormatString(dateFormat);
        fromDateField.setName("fromDateField"); // NOI18N

        toDateField.setDateFormatString(dateFormat);
        toDateField.setName("toDateField"); // NOI18N

        salesmanCodeField.setFilter(" ");
        // The lookup offers salesmen, and the load handler reads the chosen Salesman entity from
        // it.
        salesmanCodeField.setLookupType(BaseLookup.LookupType.Salesman);
        salesmanCodeField.setName("salesmanCodeField"); // NOI18N

        jLabel3.setText("Salesman:");
        jLabel3.setName("jLabel3"); // NOI18N

        jLabel2.setText("To:");
        jLabel2.setName("jLabel2"); // NOI18N

        // Shows two decimals with grouping, so 1234.5 appears as 1,234.50; the field is disabled
        // because it only shows the computed total.
        amountField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        amountField.setHorizontalAlignment(JTextField.RIGHT);
        amountField.setEnabled(false);
        amountField.setName("amountField"); // NOI18N

        jLabel7.setText("Total Paid:");
        jLabel7.setName("jLabel7"); // NOI18N

        // The load handler tests this order by index: 0 adds no filter, 1 keeps unpaid withdrawals
        // and 2 keeps paid ones.
        statusField.setModel(new DefaultComboBoxModel<>(new String[] { "All", "Unpaid", "Paid" }));
        statusField.setName("statusField"); // NOI18N

        jLabel4.setText("Status:");
        jLabel4.setName("jLabel4"); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabel7)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(amountField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(jScrollPane1)
                                        .addContainerGap())
                                .addGroup(layout.createSequentialGroup()
                                        .addGap(11, 11, 11)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                .addComponent(jLabel3)
                                                .addComponent(jLabel4))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addGroup(layout.createSequentialGroup()
                                                        .addComponent(salesmanCodeField, GroupLayout.DEFAULT_SIZE, 344, Short.MAX_VALUE)
                                                        .addGap(30, 30, 30))
                                                .addGroup(layout.createSequentialGroup()
                                                        .addComponent(statusField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(jLabel2, GroupLayout.Alignment.TRAILING)
                                                .addComponent(jLabel1, GroupLayout.Alignment.TRAILING))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(toDateField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(fromDateField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)))
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(loadButton)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(copyButton)
                                        .addGap(0, 0, Short.MAX_VALUE))))
        );
        // Makes the two date pickers share one width so they line up one above the other.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {fromDateField, toDateField});
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(fromDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(jLabel1))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(toDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(jLabel2)))
                                .addComponent(jLabel3)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(salesmanCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(statusField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(jLabel4))))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(loadButton)
                                .addComponent(copyButton))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 278, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(amountField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel7))
                        .addContainerGap())
        );
        // Gives each label the height of the field beside it, so the text stays centred against
        // its field.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel3, salesmanCodeField});
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {fromDateField, jLabel1});
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel2, toDateField});

        // Sizes the window to the preferred sizes set in the layout.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void copyButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_copyButtonActionPerformed
        // Uses the inherited clipboard copy on the table that was registered with setBaseTable.
        copyToClipboard();
    }

    private void loadButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_loadButtonActionPerformed
    // Every branch of the query filters on the salesman code, so loading stops with a message when
    // no salesman is chosen.
    if (salesmanCodeField.getEntity() == null) {
        JOptionPane.showMessageDialog(this, "Salesman cannot be empty.");
        return;
    }
    
    StringBuilder query = new StringBuilder();
    // Dates are written into the SQL as year-month-day text, so the comparisons below compare date
    // values rather than locale-formatted strings.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    
    // Delivery branch gives one row per withdrawal number. Its aliases name the columns of the
    // whole union, because a UNION takes its column names from the first SELECT.
    query.append("   SELECT DeliveryDate 'Date' ");	  
    query.append("         ,withdrawalsummary.WithdrawalNo 'Transaction #' ");
    query.append("         ,withdrawalsummary.DocumentNo 'Ref #' ");
    query.append("         ,'DELIVERY' AS 'Details' ");
    // The correlated subqueries total each withdrawal on its own, apart from the joined rows. For
    // lines of 100 with discounts of 10 and 5 and payments of 50, Amount is 85, Paid Amount is 50
    // and Balance is 35. IFNULL turns a withdrawal with no payments into 0 instead of NULL.
    query.append("         ,IFNULL((SELECT round(SUM(Amount - DiscountAmount - DiscountAmount2), 2) FROM withdrawal WHERE withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo), 0) 'Amount' ");
    query.append("         ,IFNULL((SELECT round(sum(Amount), 2) FROM paymentdetails WHERE withdrawalsummary.WithdrawalNo = paymentdetails.WithdrawalNo), 0) 'Paid Amount' ");
    query.append("         ,IFNULL((SELECT round(SUM(Amount - DiscountAmount - DiscountAmount2), 2) FROM withdrawal WHERE withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo), 0) - IFNULL((SELECT round(SUM(Amount), 2) FROM paymentdetails WHERE withdrawalsummary.WithdrawalNo = paymentdetails.WithdrawalNo), 0) 'Balance' ");
    query.append("     FROM withdrawalsummary ");
    query.append("     JOIN withdrawal ");
    query.append("       ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
    query.append("LEFT JOIN paymentdetails ");
    query.append("       ON paymentdetails.WithdrawalNo = withdrawalsummary.WithdrawalNo ");

    query.append("     JOIN item ");
    query.append("       ON item.ItemCode = withdrawal.ItemCode ");
    query.append("     JOIN salesman ");
    query.append("       ON salesman.SalesManCode = withdrawalsummary.SalesManCode ");
    query.append("    WHERE salesman.SalesManCode = ? ");

    // Each date bound is optional and inclusive: a cleared picker adds no condition, so the range
    // can be open on either side.
    if (fromDateField.getDate() != null) {
        query.append("      AND DeliveryDate >= '").append(sdf.format(fromDateField.getDate())).append("' ");
    }

    if (toDateField.getDate() != null) {
        query.append("      AND DeliveryDate <= '").append(sdf.format(toDateField.getDate())).append("' ");
    }

    // Delivery lines with item code M-0001 are left out of this branch.
    query.append("      AND withdrawal.ItemCode <> 'M-0001' ");

    query.append(" GROUP BY withdrawalsummary.WithdrawalNo ");

    // Drops withdrawals whose released value totals zero. For example, an amount of 100 with 10
    // received and 0 released gives 100 / 10 * 0 = 0, and that row is excluded.
    query.append("   HAVING SUM(withdrawal.Amount / ReceivedQuantity * ReleasedQuantity) <> 0 ");


        // These conditions join the HAVING clause above with AND. The 0.01 tolerance keeps
        // rounding residue from counting as unpaid: an amount of 100 with 99.995 paid differs by
        // 0.005 and counts as paid.
        if (statusField.getSelectedIndex() == 1) {
            query.append("  AND ABS(SUM(withdrawal.Amount) - SUM(withdrawal.PaidAmount)) >= 0.01 ");
        }

        if (statusField.getSelectedIndex() == 2) {
            query.append("  AND ABS(SUM(withdrawal.Amount) - SUM(withdrawal.PaidAmount)) < 0.01 ");
        }

    // UNION ALL keeps every row of each branch. Each branch must return the same seven columns in
    // the same order.
    query.append("UNION ALL ");

    // Return branch gives one row per withdrawal number with returned lines, dated by the return
    // date, with the return number in the transaction column.
    query.append("   SELECT ReturnDate ");
    query.append("         ,withdrawalreturn.ReturnNo ");
    query.append("         ,withdrawalsummary.DocumentNo ");
    query.append("         ,'RETURN' ");
    // Gives the returned value as a negative amount: the price after five successive percentage
    // discounts, times the returned quantity, times -1. A price of 100 with Percentage1 0.1 and
    // the rest 0, returned twice, gives 100 * 0.9 * 2 * -1 = -180.
    query.append("         ,SUM((withdrawal.Price * (1 - withdrawal.Percentage1) * (1 - withdrawal.Percentage2) * (1 - withdrawal.Percentage3) * (1 - withdrawal.Percentage4) * (1 - withdrawal.Percentage5)) * withdrawalreturndetail.Quantity * -1) 'Amount' ");
    // Counts the return as paid, with the same negative value, only when the withdrawal line has a
    // positive paid amount; otherwise the paid column is 0.
    query.append("         ,CASE WHEN withdrawal.PaidAmount > 0 THEN SUM((withdrawal.Price * (1 - withdrawal.Percentage1) * (1 - withdrawal.Percentage2) * (1 - withdrawal.Percentage3) * (1 - withdrawal.Percentage4) * (1 - withdrawal.Percentage5)) * withdrawalreturndetail.Quantity * -1) ELSE 0 END 'Paid' ");
    // Balance is the same withdrawal-level figure as in the delivery branch, so a return row shows
    // the balance of the withdrawal it came from.
    query.append("         ,IFNULL((SELECT round(SUM(Amount - DiscountAmount - DiscountAmount2), 2) FROM withdrawal WHERE withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo), 0) - IFNULL((SELECT round(SUM(Amount), 2) FROM paymentdetails WHERE withdrawalsummary.WithdrawalNo = paymentdetails.WithdrawalNo), 0) 'Balance' ");
    query.append("     FROM withdrawalsummary ");
    query.append("     JOIN withdrawal ");
    query.append("       ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
    query.append("     JOIN withdrawalreturndetail ");
    query.append("       ON withdrawalreturndetail.WithdrawalID = withdrawal.WithdrawalID ");
    query.append("     JOIN withdrawalreturn ");
    query.append("       ON withdrawalreturn.ReturnNo = withdrawalreturndetail.ReturnNo ");

    query.append("     JOIN item ");
    query.append("       ON item.ItemCode = withdrawal.ItemCode ");
    query.append("     JOIN salesman ");
    query.append("       ON salesman.SalesManCode = withdrawalsummary.SalesManCode ");
    query.append("    WHERE salesman.SalesManCode = ? ");

    // The date range here applies to the return date, not the delivery date.
    if (fromDateField.getDate() != null) {
        query.append("      AND ReturnDate >= '").append(sdf.format(fromDateField.getDate())).append("' ");
    }

    if (toDateField.getDate() != null) {
        query.append("      AND ReturnDate <= '").append(sdf.format(toDateField.getDate())).append("' ");
    }
    query.append(" GROUP BY withdrawalsummary.WithdrawalNo ");
    // Leaves out withdrawals whose returned value sums to zero.
    query.append("   HAVING SUM((withdrawal.Price * (1 - withdrawal.Percentage1) * (1 - withdrawal.Percentage2) * (1 - withdrawal.Percentage3) * (1 - withdrawal.Percentage4) * (1 - withdrawal.Percentage5)) * withdrawalreturndetail.Quantity * -1) <> 0.0 ");


    // Same paid and unpaid test as the delivery branch, applied to the returned withdrawals.
    if (statusField.getSelectedIndex() == 1) {
        query.append("  AND ABS(SUM(withdrawal.Amount) - SUM(withdrawal.PaidAmount)) >= 0.01 ");
    }

    if (statusField.getSelectedIndex() == 2) {
        query.append("  AND ABS(SUM(withdrawal.Amount) - SUM(withdrawal.PaidAmount)) < 0.01 ");
    }

    query.append("UNION ALL ");

    // Memo branch gives one row per withdrawal line tied to a memo, without grouping, and it has
    // no status filter.
    query.append("   SELECT MemoDate ");
    query.append("         ,memo.MemoNo ");
    // This value goes in the reference-number column: memo numbers starting with C are shown as
    // CREDIT and all others as DEBIT. The line's memo text goes in the details column.
    query.append("         ,CASE WHEN LEFT(memo.MemoNo, 1) = 'C' THEN 'CREDIT' ELSE 'DEBIT' END ");	
    query.append("         ,withdrawal.Memo "); 
    query.append("         ,withdrawal.Amount "); 
    query.append("         ,withdrawal.PaidAmount "); 
    query.append("         ,IFNULL((SELECT round(SUM(Amount - DiscountAmount - DiscountAmount2), 2) FROM withdrawal WHERE withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo), 0) - IFNULL((SELECT round(SUM(Amount), 2) FROM paymentdetails WHERE withdrawalsummary.WithdrawalNo = paymentdetails.WithdrawalNo), 0) 'Balance' ");
    query.append("     FROM memo ");
    query.append("     JOIN withdrawal ");
    query.append("       ON withdrawal.MemoNo = memo.MemoNo ");
    query.append("     JOIN withdrawalsummary ");
    query.append("       ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo ");
    query.append("     JOIN salesman ");
    query.append("       ON salesman.SalesManCode = withdrawalsummary.SalesManCode ");
    query.append("    WHERE salesman.SalesManCode = ? ");
    // Memo lines with a zero amount are left out.
    query.append("          AND withdrawal.Amount <> 0 "); 

    if (fromDateField.getDate() != null) {
        query.append("      AND MemoDate >= '").append(sdf.format(fromDateField.getDate())).append("' ");
    }

    if (toDateField.getDate() != null) {
        query.append("      AND MemoDate <= '").append(sdf.format(toDateField.getDate())).append("' ");
    }

    // Applies to the whole union and sorts every row by its first column, the date, ascending.
    query.append(" ORDER BY 1");
    
    // The salesman code fills the ? of each of the three branches.
    String salesManCode = ((Salesman) salesmanCodeField.getEntity()).getSalesManCode();
    // Renderers are set only after the load, because the table has no columns until the result set
    // gives it some.
    resultTable.loadResultSet(getResultSet(query.toString(), salesManCode, salesManCode, salesManCode));
    resultTable.getColumnModel().getColumn(0).setCellRenderer(dateRenderer);
    resultTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
    resultTable.getColumnModel().getColumn(5).setCellRenderer(amountRenderer);
    resultTable.getColumnModel().getColumn(6).setCellRenderer(amountRenderer);
    
    // The table model's change events recompute the total, so any change to the loaded data
    // updates the Total Paid field.
    resultTable.getModel().addTableModelListener(new TableModelListener() {
        @Override
        public void tableChanged(TableModelEvent tme) {
            refreshTotal();
        }
    });
    // Sets the total once now, because the data was loaded before this listener was attached.
    refreshTotal();
}//GEN-LAST:event_loadButtonActionPerformed

    // helper function
    private TableModel isCheckedRow() {
        // Row count comes from the row sorter, which exists because auto row sorting was turned
        // on, so it counts the rows the view shows.
        DefaultTableModel model = new DefaultTableModel(resultTable.getRowSorter().getViewRowCount(), 0);
        for (int column = 0; column < resultTable.getColumnCount(); column++) {
            model.addColumn(resultTable.getColumnName(column));
            for (int row = 0; row < resultTable.getRowSorter().getViewRowCount(); row++) {
                if ((boolean) resultTable.getValueAt(row, 6)) {
                    model.setValueAt(resultTable.getValueAt(row, column), row, column);
                }
            }
        }
        return model;
    }
}
