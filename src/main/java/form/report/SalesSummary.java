/*
 * Shows a report of delivery withdrawal summaries (TypeCode 'DR'), filtered by status, site and an
 * inclusive delivery-date range, with each document's amount, paid amount and balance, plus
 * read-only totals of those three columns. initComponents builds the widgets and an EntityManager.
 * The constructor then passes the table and the EntityManager to BaseReport, preselects the login
 * site and enables the site picker only for users with the right. Load turns the filters into one
 * SQL string, loads its result into resultTable, sets renderers on the date and money columns and
 * calls refreshTotal. Copy calls the inherited copyToClipboard.
 */
package form.report;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;

import control.ResultSetTable;

import entity.Site;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;

import lookup.BaseLookup;

public class SalesSummary extends BaseReport {

	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">
	private JFormattedTextField amountField;

	private JFormattedTextField balanceField;
	private JButton copyButton;
	/**
	 * Null when the form is opened in a GUI designer; otherwise each form instance creates its own
	 * from the "PU" persistence unit.
	 */
	private EntityManager entityManager;
	private JDateChooser fromDateField;
	private JLabel jLabel1;
	private JLabel jLabel10;
	private JLabel jLabel2;
	private JLabel jLabel4;
	private JLabel jLabel7;
	private JLabel jLabel8;
	private JLabel jLabel9;
	private JScrollPane jScrollPane1;
	private JButton loadButton;
	private JFormattedTextField paidAmountField;
	/**
	 * Columns follow the SELECT order in loadButtonActionPerformed: 4 is Delivery Date, and 7, 8
	 * and 9 are Amount, Paid Amount and Balance, which the renderers and refreshTotal look up by
	 * index.
	 */
	private ResultSetTable resultTable;
	/**
	 * Holds a Site entity or nothing; when empty, Load adds no site condition.
	 */
	private BaseLookup siteCodeField;
	/**
	 * Its item strings must match the literals compared in loadButtonActionPerformed; "All"
	 * matches neither, so no status condition is added.
	 */
	private JComboBox statusField;

	private JDateChooser toDateField;
// </editor-fold>

	public SalesSummary() {
		// Must run first, because before it resultTable, entityManager and the other fields are
		// still null.
		initComponents();

		setBaseTable(resultTable);
		setBaseEntityManager(entityManager);

		setFieldProperties(fromDateField);
		setFieldProperties(toDateField);

		// With no login site the lookup stays empty. Otherwise the site is looked up again by code
		// through this form's EntityManager, and find returns null if no row has that code.
		if (LoginInfo.getSite() != null) {
			siteCodeField.setEntity(entityManager.find(Site.class, LoginInfo.getSite().getSiteCode()));
		}

		// only users with the "Site - View All" right may pick another site
		if (LoginInfo.hasRights("Site - View All")) {
			siteCodeField.setEnabled(true);
		} else {
			// A user without the right cannot change the preselected site, so their Load is
			// limited to the login site. If there is no login site, the field is empty and
			// disabled, and Load covers all sites.
			siteCodeField.setEnabled(false);
		}
	}

	/**
	 * Sums Amount, Paid Amount and Balance over every row currently in the table and shows the
	 * three totals. An empty table gives 0 in all three. Each cell must hold a non-null Double:
	 * another type fails the cast, and null fails when unboxed for +=. The IFNULL wrappers in the
	 * query keep these columns from being null.
	 */
	private void refreshTotal() {
		double amount = 0;
		double paidAmount = 0;
		double balance = 0;

		if (resultTable.getRowCount() > 0) {
			for (int i = 0; i < resultTable.getRowCount(); i++) {
				// Sorting only reorders rows, so the sums do not depend on the row sorter. For
				// example, rows with Amount 925 and 300 always total 1225.
				amount += (Double) resultTable.getValueAt(i, 7);
				paidAmount += (Double) resultTable.getValueAt(i, 8);
				balance += (Double) resultTable.getValueAt(i, 9);
			}
		}

		// Each field formats the total with its own DecimalFormat pattern.
		amountField.setValue(amount);
		paidAmountField.setValue(paidAmount);
		balanceField.setValue(balance);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		// A new EntityManagerFactory is created each time a form is built.
		entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
		jScrollPane1 = new javax.swing.JScrollPane();
		resultTable = new control.ResultSetTable();
		copyButton = new javax.swing.JButton();
		loadButton = new javax.swing.JButton();
		jLabel1 = new javax.swing.JLabel();
		fromDateField = new com.toedter.calendar.JDateChooser();
		toDateField = new com.toedter.calendar.JDateChooser();
		statusField = new javax.swing.JComboBox();
		jLabel4 = new javax.swing.JLabel();
		jLabel2 = new javax.swing.JLabel();
		paidAmountField = new javax.swing.JFormattedTextField();
		jLabel7 = new javax.swing.JLabel();
		amountField = new javax.swing.JFormattedTextField();
		jLabel8 = new javax.swing.JLabel();
		siteCodeField = new lookup.BaseLookup();
		jLabel9 = new javax.swing.JLabel();
		jLabel10 = new javax.swing.JLabel();
		balanceField = new javax.swing.JFormattedTextField();

		jScrollPane1.setName("jScrollPane1"); // NOI18N

		// Lets the user sort by clicking a header; the totals stay the same.
		resultTable.setAutoCreateRowSorter(true);
		// Starts with no columns. loadResultSet fills the model, so getColumn calls are valid only
		// after a load.
		resultTable.setModel(new javax.swing.table.DefaultTableModel(
			new Object [][] {

			},
			new String [] {

			}
		));
		resultTable.setName("resultTable"); // NOI18N
		jScrollPane1.setViewportView(resultTable);

		copyButton.setMnemonic('C');
		copyButton.setText("Copy");
		copyButton.setName("copyButton"); // NOI18N
		copyButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				copyButtonActionPerformed(evt);
			}
		});

		loadButton.setMnemonic('L');
		loadButton.setText("Load");
		loadButton.setName("loadButton"); // NOI18N
		loadButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				loadButtonActionPerformed(evt);
			}
		});

		jLabel1.setText("Date From:");
		jLabel1.setName("jLabel1"); // NOI18N

		fromDateField.setDateFormatString(dateFormat);
		fromDateField.setName("fromDateField"); // NOI18N

		toDateField.setDateFormatString(dateFormat);
		toDateField.setName("toDateField"); // NOI18N

		statusField.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "All", "Approved", "New" }));
		statusField.setName("statusField"); // NOI18N

		jLabel4.setText("Status:");
		jLabel4.setName("jLabel4"); // NOI18N

		jLabel2.setText("To:");
		jLabel2.setName("jLabel2"); // NOI18N

		paidAmountField.setEditable(false);
		paidAmountField.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#,##0.00"))));
		paidAmountField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		paidAmountField.setName("paidAmountField"); // NOI18N

		jLabel7.setText("Paid Amount:");
		jLabel7.setName("jLabel7"); // NOI18N

		amountField.setEditable(false);
		// "#,##0.##" drops trailing zeros while the other two fields always show two decimals:
		// 1500.5 is shown as "1,500.5" here and "1,500.50" in the Paid Amount and Balance fields.
		amountField.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#,##0.##"))));
		amountField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		amountField.setName("amountField"); // NOI18N

		jLabel8.setText("Amount:");
		jLabel8.setName("jLabel8"); // NOI18N

		siteCodeField.setFilter(" ");
		siteCodeField.setLookupType(BaseLookup.LookupType.Site);
		siteCodeField.setName("siteCodeField"); // NOI18N

		jLabel9.setText("Site:");
		jLabel9.setName("jLabel9"); // NOI18N

		jLabel10.setText("Balance:");
		jLabel10.setName("jLabel10"); // NOI18N

		balanceField.setEditable(false);
		balanceField.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#,##0.00"))));
		balanceField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		balanceField.setName("balanceField"); // NOI18N

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(jLabel8)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(amountField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jLabel7)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(paidAmountField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jLabel10)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(balanceField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))
					.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(jScrollPane1)))
				.addGap(12, 12, 12))
			.addGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
							.addComponent(jLabel2)
							.addComponent(jLabel1)
							.addComponent(jLabel9))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(fromDateField, GroupLayout.PREFERRED_SIZE, 187, GroupLayout.PREFERRED_SIZE)
							.addComponent(toDateField, GroupLayout.PREFERRED_SIZE, 187, GroupLayout.PREFERRED_SIZE)
							.addComponent(siteCodeField, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE))
						.addGap(52, 52, 52)
						.addComponent(jLabel4)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(statusField, GroupLayout.PREFERRED_SIZE, 187, GroupLayout.PREFERRED_SIZE))
					.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(loadButton)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(copyButton)))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(siteCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(jLabel9))
					.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
							.addComponent(statusField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(jLabel4))
						.addGap(0, 0, 0)))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(fromDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel1))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(jLabel2)
					.addComponent(toDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(loadButton)
					.addComponent(copyButton))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 202, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(balanceField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(jLabel10))
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(paidAmountField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(jLabel7)
						.addComponent(amountField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(jLabel8)))
				.addContainerGap())
		);

		// Each label is given the same height as its field, so the label and the input line up in
		// each row.
		layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {fromDateField, jLabel1});

		layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jLabel2, toDateField});

		layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jLabel4, statusField});

		layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jLabel9, siteCodeField});

		pack();
	}// </editor-fold>//GEN-END:initComponents

	private void copyButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_copyButtonActionPerformed
		copyToClipboard();
	}//GEN-LAST:event_copyButtonActionPerformed

	private void loadButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_loadButtonActionPerformed
		// Builds the report query as one string; the order of the SELECT columns fixes the table
		// indices used below.
		StringBuilder sb = new StringBuilder();
		List<Object> parameters = new ArrayList<>();

		sb.append("   SELECT ws.WithdrawalNo 'System #' ");
		sb.append("         ,ws.DocumentNo 'Document #' ");
		sb.append("         ,ws.RemittanceNo 'Remittance #' ");
		sb.append("         ,CustomerName 'Customer' ");
		sb.append("         ,DeliveryDate 'Delivery Date' ");
                sb.append("         ,salesman.SalesmanName 'Salesman 1' ");
                sb.append("         ,salesman2.SalesmanName 'salesman 2' ");
		// Per document, Amount is the sum of its withdrawal lines' Amount minus both discounts,
		// rounded to 2 places, or 0 when there are none. Example: a line of 1000 with discounts of
		// 50 and 25 gives 925.
		sb.append("         ,IFNULL((SELECT round(SUM(Amount - DiscountAmount - DiscountAmount2), 2) FROM withdrawal WHERE ws.WithdrawalNo = withdrawal.WithdrawalNo), 0) 'Amount' ");
		// Paid Amount is the rounded sum of the document's payment details, or 0 when it has no
		// payments.
		sb.append("         ,IFNULL((SELECT round(sum(Amount), 2) FROM paymentdetails WHERE ws.WithdrawalNo = paymentdetails.WithdrawalNo), 0) 'Paid Amount' ");
                // Balance repeats both subqueries because a SELECT alias cannot be reused in the
                // same SELECT list. Continuing the example, 925 minus payments of 500 gives 425.
                sb.append("         ,IFNULL((SELECT round(SUM(Amount - DiscountAmount - DiscountAmount2), 2) FROM withdrawal WHERE ws.WithdrawalNo = withdrawal.WithdrawalNo), 0) - IFNULL((SELECT round(SUM(Amount), 2) FROM paymentdetails WHERE ws.WithdrawalNo = paymentdetails.WithdrawalNo), 0) 'Balance' ");
                
                // The joins to withdrawal and paymentdetails give one row per line-and-payment
                // pair. Amount and Paid Amount come from correlated subqueries, so this fan-out
                // does not inflate them, and the GROUP BY brings the result back to one row per
                // document.
                sb.append("     FROM withdrawalsummary ws");
                sb.append("     JOIN withdrawal");
                sb.append("       ON withdrawal.WithdrawalNo = ws.WithdrawalNo ");
		// A LEFT JOIN, so documents with no payments still appear.
		sb.append("LEFT JOIN paymentdetails pd");
		sb.append("       ON pd.WithdrawalNo = ws.WithdrawalNo ");
		sb.append("     JOIN customer");
		sb.append("       ON customer.CustomerCode = ws.CustomerCode ");
		sb.append("     JOIN site");
		sb.append("       ON site.SiteCode = ws.SiteCode ");
                // LEFT JOINs keep documents that have no first or second salesman; the name column
                // is then null.
                sb.append("LEFT JOIN salesman ");
                sb.append("       ON salesman.SalesmanCode = ws.SalesmanCode ");
                sb.append("LEFT JOIN salesman salesman2 ");
                sb.append("       ON salesman2.SalesmanCode = ws.SalesmanCode2 ");
                sb.append("    WHERE ws.TypeCode = 'DR' ");

		// "Approved" maps to status 'A' and "New" to 'N'. "All" adds no condition.
		if (statusField.getSelectedItem().equals("Approved")) {
			sb.append("  AND ws.Status = 'A' ");
		} else if (statusField.getSelectedItem().equals("New")) {
			sb.append("  AND ws.Status = 'N' ");
		}

		if (siteCodeField.getEntity() != null) {
			// The selected site's code fills the ?.
			sb.append("  AND ws.SiteCode = ? ");
			parameters.add(((Site) siteCodeField.getEntity()).getSiteCode());
		}

		if (fromDateField.getDate() != null) {
			// Both bounds are inclusive and formatted with the inherited sqlDateFormat. An empty
			// chooser leaves that side of the range open, so with neither date set every date is
			// included.
			sb.append("  AND DeliveryDate >= '").append(sqlDateFormat.format(fromDateField.getDate())).append("' ");
		}

		if (toDateField.getDate() != null) {
			sb.append("  AND DeliveryDate <= '").append(sqlDateFormat.format(toDateField.getDate())).append("' ");
		}
		// Gives one row per document; the non-aggregated columns come from that document's joined
		// rows.
		sb.append(" GROUP BY ws.WithdrawalNo ");

		resultTable.loadResultSet(getResultSet(sb.toString(), parameters.toArray()));

		// The renderers are set after the load because the columns exist only once the result set
		// is loaded.
		resultTable.getColumnModel().getColumn(4).setCellRenderer(dateRenderer);

		resultTable.getColumnModel().getColumn(7).setCellRenderer(amountRenderer);
		resultTable.getColumnModel().getColumn(8).setCellRenderer(amountRenderer);
		resultTable.getColumnModel().getColumn(9).setCellRenderer(amountRenderer);

		// Runs last so the totals match the rows just loaded.
		refreshTotal();

	}//GEN-LAST:event_loadButtonActionPerformed
}
