/*
 * Provides a Swing screen for sales headers (Withdrawalsummary of type DR), their item lines
 * (Withdrawal) and their payment rows (Paymentdetails), all read and written through one
 * EntityManager. The left pane filters headers into summaryTable. Beans Binding copies the
 * selected header's fields into the right-hand lookups and text fields, and rowSelectionChanged
 * copies its child collections into the observable withdrawalList and paymentdetailsList behind
 * the two detail tables. Add, edit, save, cancel and delete run through BaseTransaction, which
 * calls the hooks overridden here: performAdd sets the type, canSave checks credit, duplicates and
 * stock and splits lines across receiving lots, and customSave numbers new records. Detail buttons
 * change both the shown list and the header's own collection, then fire property changes carrying
 * the old value so bound totals refresh, while approval and deletion open their own edit
 * transaction and end it with a commit or a rollback.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;

import control.Java2sAutoComboBox;

import converter.TransactionStatusConverter;

import editor.DateEditor;
import editor.DoubleEditor;
import editor.IntegerEditor;

import entity.Bank;
import entity.Item;
import entity.Paymentdetails;
import entity.Receiving;
import entity.Transactiontype;
import entity.Transfer;
import entity.User;
import entity.Withdrawal;
import entity.Withdrawalsummary;

import form.BaseForm;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.Beans;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.persistence.Query;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableRowSorter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import lookup.BaseLookup;
import lookup.ItemDialog;
import lookup.WithdrawalAddDialog;

import net.sf.jasperreports.engine.JRException;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JComboBoxBinding;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import renderer.AmountRenderer;
import renderer.PaymentTypeRenderer;

/**
 * The constructor hands the main table, its list, the entity class, the EntityManager and the CRUD
 * buttons to BaseTransaction. From then on the base class drives the form state, and the hooks
 * below only add the sales-specific rules.
 */
public class SalesEntry extends BaseTransaction {
	private JButton addButton;
	private JButton addChargesButton;
	private JButton addItemButton;
	private JButton addPaymentButton;
	private JFormattedTextField amountField;
	private JButton approveButton;
	private BaseLookup approvedByField;
	private JDateChooser approvedDateField;
	private JFormattedTextField balanceField;
	/**
	 * Cell editor for the Bank Code column of paymentdetailsTable. Its items come from bankList
	 * through a JComboBoxBinding.
	 */
	private JComboBox bankCombo;
	/**
	 * Banks whose status is 'A'. The query runs once, when the components are built, so the list
	 * does not pick up banks added while the form is open.
	 */
	private List<Bank> bankList;
	private Query bankQuery;
	private JButton cancelButton;
	private JButton changeItemButton;
	private BaseLookup customerCodeField;
	private BaseLookup customerCodeFilter;
	private JButton deleteButton;
	private JButton deleteDetailButton;
	private JButton deletePaymentButton;
	private JDateChooser deliveryDateField;
	private JDateChooser documentDateField;
	private JTextField documentNoField;
	private JTextField documentNoFilter;
	private JButton editButton;
	/**
	 * Single persistence context for the whole form. Headers, lines, payments and lookups all go
	 * through it, and so does every commit or rollback, which means an open transaction is shared
	 * by every button on the screen.
	 */
	private EntityManager entityManager;
	private JButton filterButton;
	private JDateChooser fromDateFilter;
	private BaseLookup itemCodeFilter;
	private JLabel jLabel1;
	private JLabel jLabel10;
	private JLabel jLabel11;
	private JLabel jLabel12;
	private JLabel jLabel13;
	private JLabel jLabel14;
	private JLabel jLabel15;
	private JLabel jLabel16;
	private JLabel jLabel17;
	private JLabel jLabel18;
	private JLabel jLabel19;
	private JLabel jLabel2;
	private JLabel jLabel20;
	private JLabel jLabel22;
	private JLabel jLabel23;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JLabel jLabel8;
	private JLabel jLabel9;
	private JPanel jPanel2;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	private JScrollPane jScrollPane3;
	private JScrollPane jScrollPane4;
	private JSeparator jSeparator1;
	private JSplitPane jSplitPane1;
	private JPanel leftPanel;
	/**
	 * Editor for the Payment Type column. It holds one-letter codes and shows each code through
	 * the text that paymentTypeConverter gives for it.
	 */
	private JComboBox paymentTypeCombo;
	/**
	 * Payment rows of the selected header as shown in paymentdetailsTable. This list is separate
	 * from the header's getPaymentdetailsList, so every add or remove made here is repeated on the
	 * header by hand.
	 */
	private List<Paymentdetails> paymentdetailsList;
	private Query paymentdetailsQuery;
	private JTable paymentdetailsTable;
	private BaseLookup preparedByField;
	private JButton printButton;
	private JButton printListButton;
	private JTextArea remarksField;
	private JTextField remittanceNoField;
	private JPanel rightPanel;
	private BaseLookup salesmanCode2Field;
	private BaseLookup salesmanCodeField;
	private JButton saveButton;
	private BaseLookup siteCodeField;
	private BaseLookup siteFilter;
	private JButton splitButton;
	private JComboBox statusFilter;
	/**
	 * Header list in the left pane. Its selectedElement drives every header-field binding, and it
	 * is registered with the base class as the form's main table.
	 */
	private JTable summaryTable;
	private BaseLookup termCodeField;
	private JDateChooser toDateFilter;
	/**
	 * Detail lines of the selected header as shown in withdrawalTable. rowSelectionChanged
	 * rebuilds it, and it is kept apart from the header's getWithdrawalList, which the detail
	 * buttons update alongside it.
	 */
	private List<Withdrawal> withdrawalList;
	private JTextField withdrawalNoField;
	private JLabel withdrawalNoLabel;
	private Query withdrawalQuery;
	private JTable withdrawalTable;
	/**
	 * Headers found by performFilter. Because the list is observable, clearing and refilling it
	 * updates summaryTable at once.
	 */
	private List<Withdrawalsummary> withdrawalsummaryList;
	/**
	 * Starts as a query that can never match, and is replaced by a new query on each performFilter
	 * call.
	 */
	private Query withdrawalsummaryQuery;
	/**
	 * Collects every binding created in initComponents and is handed to the base class in the
	 * constructor.
	 */
	private BindingGroup bindingGroup;

	/**
	 * Builds the components first, because each base setter below receives a field that
	 * initComponents creates. It then registers the summary table, the header list, the entity
	 * class, the EntityManager and the CRUD buttons with BaseTransaction.
	 */
	public SalesEntry() {
		initComponents();
		setBaseFilterButton(filterButton);
		setBaseTable(summaryTable);
		setBaseList(withdrawalsummaryList);
		setBaseClass(Withdrawalsummary.class);
		setBaseEntityManager(entityManager);
		setBaseBindingGroup(bindingGroup);
		setBaseAddButton(addButton);
		setBaseSaveButton(saveButton);
		setBaseCancelButton(cancelButton);
		setBaseEditButton(editButton);
		setBaseDeleteButton(deleteButton);
		// Registers the header fields, the detail and payment buttons and paymentdetailsTable
		// through addBaseEditableAlways. How they are enabled in each form state is left to the
		// base class.
		addBaseEditableAlways(siteCodeField); 
		addBaseEditableAlways(customerCodeField); 
		addBaseEditableAlways(documentNoField); 
		addBaseEditableAlways(salesmanCodeField); 
		addBaseEditableAlways(salesmanCode2Field); 
		addBaseEditableAlways(deliveryDateField); 
		addBaseEditableAlways(termCodeField); 
		addBaseEditableAlways(remittanceNoField);
		addBaseEditableAlways(remarksField);
		addBaseEditableAlways(deleteDetailButton);
		addBaseEditableAlways(addItemButton);
		addBaseEditableAlways(splitButton);
		addBaseEditableAlways(changeItemButton);
		addBaseEditableAlways(addChargesButton);
		addBaseEditableAlways(addPaymentButton);
		addBaseEditableAlways(deletePaymentButton);
		addBaseEditableAlways(paymentdetailsTable);
		setFieldProperties(fromDateFilter);
		setFieldProperties(toDateFilter);
		// The status model comes from TransactionStatusConverter. Appending and selecting "All"
		// makes performFilter leave status out of the query until the user picks a specific
		// status.
		statusFilter.addItem("All");
		statusFilter.setSelectedItem("All");
		// Both the header site field and the site filter start at the logged-in user's site.
		siteCodeField.setEntity(LoginInfo.getUser().getSiteCode());
		siteFilter.setEntity(LoginInfo.getUser().getSiteCode());
		// Without the "Site - View All" right, the site filter stays disabled on the user's site,
		// so performFilter always restricts results to that site.
		if(!LoginInfo.hasRights("Site - View All")) {
			siteFilter.setEnabled(false);
		}
		
		// Suggested texts for column 1, Payment Desc, of paymentdetailsTable. setStrict(false)
		// lets the user type any other text as well. The columns exist only after the
		// JTableBinding in initComponents is bound, so this editor must be installed after that
		// call.
		List<String> paymentDesc = new ArrayList<>();
		paymentDesc.add("1st Cash Advance");
		paymentDesc.add("2nd Cash Advance");
		paymentDesc.add("3rd Cash Advance");
		paymentDesc.add("For Completion");
		paymentDesc.add("Delivery Charge");
		paymentDesc.add("Refund");
		Java2sAutoComboBox paymentDescCombo = new Java2sAutoComboBox(paymentDesc);
		paymentDescCombo.setStrict (false);
		paymentdetailsTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(paymentDescCombo));
	}

	/**
	 * Creates every component, binds the header fields to summaryTable's selected element, binds
	 * the three tables to their observable lists, lays out the split pane and packs the window.
	 * The Beans.isDesignTime guards keep a GUI builder from opening a database connection.
	 */
	private void initComponents() {
		 bindingGroup = new BindingGroup();

		 // Persistence unit "PU" supplies the form's only EntityManager, and every query below
		 // runs against it.
		 entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
		 // The condition 0 = 1 never matches, so these queries return empty lists of the right
		 // type. The observable wrappers are what the tables bind to, and other methods refill
		 // them later.
		 withdrawalsummaryQuery = Beans.isDesignTime() ? null :entityManager.createQuery("SELECT w FROM Withdrawalsummary w JOIN FETCH w.customerCode WHERE 0 = 1");
		 withdrawalsummaryList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(withdrawalsummaryQuery.getResultList());
		 withdrawalQuery = Beans.isDesignTime() ? null :entityManager.createQuery("SELECT w FROM Withdrawal w Where 0 = 1");
		 withdrawalList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(withdrawalQuery.getResultList());
		 paymentdetailsQuery = Beans.isDesignTime() ? null :entityManager.createQuery("SELECT p FROM Paymentdetails p Where 0 = 1");
		 paymentdetailsList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(paymentdetailsQuery.getResultList());
		 paymentTypeCombo = new JComboBox();
		 // Only banks with status 'A' are offered in the payment bank editor.
		 bankQuery = Beans.isDesignTime() ? null :entityManager.createQuery("SELECT b FROM Bank b WHERE b.status = 'A'");
		 bankList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(bankQuery.getResultList());
		 bankCombo = new JComboBox();
		 jSplitPane1 = new JSplitPane();
		 rightPanel = new JPanel();
		 jLabel2 = new JLabel();
		 saveButton = new JButton();
		 jLabel5 = new JLabel();
		 preparedByField = new BaseLookup();
		 withdrawalNoField = new JTextField();
		 approvedDateField = new JDateChooser();
		 editButton = new JButton();
		 addButton = new JButton();
		 withdrawalNoLabel = new JLabel();
		 jScrollPane2 = new JScrollPane();
		 withdrawalTable = new JTable();
		 deleteDetailButton = new JButton();
		 jLabel4 = new JLabel();
		 approveButton = new JButton();
		 approvedByField = new BaseLookup();
		 jLabel11 = new JLabel();
		 jSeparator1 = new JSeparator();
		 customerCodeField = new BaseLookup();
		 printButton = new JButton();
		 deliveryDateField = new JDateChooser();
		 jLabel13 = new JLabel();
		 amountField = new JFormattedTextField();
		 cancelButton = new JButton();
		 jLabel7 = new JLabel();
		 termCodeField = new BaseLookup();
		 documentNoField = new JTextField();
		 jLabel1 = new JLabel();
		 deleteButton = new JButton();
		 jLabel22 = new JLabel();
		 addItemButton = new JButton();
		 salesmanCodeField = new BaseLookup();
		 jLabel8 = new JLabel();
		 addChargesButton = new JButton();
		 siteCodeField = new BaseLookup();
		 jLabel9 = new JLabel();
		 jLabel3 = new JLabel();
		 changeItemButton = new JButton();
		 remittanceNoField = new JTextField();
		 splitButton = new JButton();
		 jScrollPane3 = new JScrollPane();
		 paymentdetailsTable = new JTable();
		 addPaymentButton = new JButton();
		 deletePaymentButton = new JButton();
		 jLabel23 = new JLabel();
		 balanceField = new JFormattedTextField();
		 jLabel12 = new JLabel();
		 documentDateField = new JDateChooser();
		 jLabel19 = new JLabel();
		 jScrollPane4 = new JScrollPane();
		 remarksField = new JTextArea();
		 salesmanCode2Field = new BaseLookup();
		 jLabel20 = new JLabel();
		 leftPanel = new JPanel();
		 jPanel2 = new JPanel();
		 jLabel14 = new JLabel();
		 toDateFilter = new JDateChooser();
		 customerCodeFilter = new BaseLookup();
		 siteFilter = new BaseLookup();
		 jLabel16 = new JLabel();
		 jLabel10 = new JLabel();
		 jLabel15 = new JLabel();
		 itemCodeFilter = new BaseLookup();
		 fromDateFilter = new JDateChooser();
		 jLabel6 = new JLabel();
		 filterButton = new JButton();
		 jLabel17 = new JLabel();
		 documentNoFilter = new JTextField();
		 jLabel18 = new JLabel();
		 statusFilter = new JComboBox();
		 printListButton = new JButton();
		 jScrollPane1 = new JScrollPane();
		 summaryTable = new JTable();

		 // Stored codes for the payment type. The renderer replaces each code with the text from
		 // the inherited paymentTypeConverter, and a null entry keeps the default rendering.
		 paymentTypeCombo.setModel(new DefaultComboBoxModel(new String[] { "M", "C", "O", "0" }));
		 paymentTypeCombo.setName("paymentTypeCombo"); // NOI18N
		 paymentTypeCombo.setRenderer(new DefaultListCellRenderer() {
			 public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				 super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				 if (value != null) {
					 setText(paymentTypeConverter.convertForward(value).toString());
				 }
				 return this;

			 }
		 });

		  bankCombo.setName("bankCombo"); // NOI18N
				 
		  // READ_WRITE binding that fills bankCombo from bankList. The combo then serves as the
		  // Bank Code cell editor.
		  JComboBoxBinding jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, bankList, bankCombo, "bankComboElements");
		 jComboBoxBinding.setSourceNullValue(null);
		 jComboBoxBinding.setSourceUnreadableValue(null);
		 bindingGroup.addBinding(jComboBoxBinding);

		 // Places the divider 500 pixels from the left, which matches the 499-pixel preferred
		 // width given to the header table's scroll pane in the left layout.
		 jSplitPane1.setDividerLocation(500);
		 jSplitPane1.setName("jSplitPane1"); // NOI18N

		 rightPanel.setName("rightPanel"); // NOI18N
		 rightPanel.setPreferredSize(new Dimension(723, 500));

		 jLabel2.setHorizontalAlignment(SwingConstants.TRAILING);
		 jLabel2.setText("Customer:");
		 jLabel2.setName("jLabel2"); 

		 saveButton.setMnemonic('S');
		 saveButton.setText("Save");
		 saveButton.setName("saveButton");

		 jLabel5.setHorizontalAlignment(SwingConstants.RIGHT);
		 jLabel5.setText("Approved Date:");
		 jLabel5.setName("jLabel5"); 

		 preparedByField.setEnabled(false);
		 preparedByField.setLookupType(BaseLookup.LookupType.User);
		 preparedByField.setName("preparedByField"); 
		  // Each header field is bound to a property of summaryTable's selectedElement. The null
		  // and unreadable values clear the field when no row is selected, so the field does not
		  // keep the previous header's value.
		  Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.preparedBy}"), preparedByField, BeanProperty.create("entity"), "preparedByFieldEntity");
		 binding.setSourceNullValue(null);
		 binding.setSourceUnreadableValue(null);
		 bindingGroup.addBinding(binding);

		 withdrawalNoField.setEnabled(false);
		 withdrawalNoField.setName("withdrawalNoField"); // NOI18N
		 // Text bindings use "" rather than null as the empty value, so a missing selection shows
		 // a blank field.
		 binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.withdrawalNo}"), withdrawalNoField, BeanProperty.create("text"), "withdrawalNoFieldText");
		 binding.setSourceNullValue("");
		 binding.setSourceUnreadableValue("");
		 bindingGroup.addBinding(binding);

		 approvedDateField.setDateFormatString(dateFormat);
		 approvedDateField.setEnabled(false);
		 approvedDateField.setName("approvedDateField");
		 binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.approvedDate}"), approvedDateField, BeanProperty.create("date"), "approvedDateFieldDate");
		 binding.setSourceNullValue(null);
		 binding.setSourceUnreadableValue(null);
		 bindingGroup.addBinding(binding);

		 editButton.setMnemonic('E');
		 editButton.setText("Edit");
		 editButton.setName("editButton");

		 addButton.setMnemonic('A');
		 addButton.setText("Add");
		 addButton.setName("addButton");

		 withdrawalNoLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		 withdrawalNoLabel.setText("System No:");
		 withdrawalNoLabel.setName("withdrawalNoLabel"); 

		 jScrollPane2.setName("jScrollPane2"); // NOI18N

		 // With automatic row sorting, view rows can differ from model rows. That is why the
		 // detail handlers call convertRowIndexToModel before they index withdrawalList.
		 withdrawalTable.setAutoCreateRowSorter(true);
		 withdrawalTable.setName("withdrawalTable");
		 withdrawalTable.setRowHeight(20);
		  // Binds ten columns, all marked non-editable in the binding. Amount is computed as
		  // releasedQuantity * price, so 3 at 150.00 shows 450.00. Disc Amount shows
		  // discountPercent * amount, so 0.10 and 450 give 45. Total Amount subtracts the stored
		  // discountAmount and discountAmount2 from amount: 450 − 45 − 5 = 400.
		  JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, withdrawalList, withdrawalTable, "withdrawalTableElements");
		 JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${seq}"));
		 columnBinding.setColumnName("#");
		 columnBinding.setColumnClass(Integer.class);
		 columnBinding.setEditable(false);
		 columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.itemDesc}"));
		 columnBinding.setColumnName("Description");
		 columnBinding.setColumnClass(String.class);
		 columnBinding.setEditable(false);
		 columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${releasedQuantity}"));
		 columnBinding.setColumnName("Quantity");
		 columnBinding.setColumnClass(Double.class);
		 columnBinding.setEditable(false);
		 columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${price}"));
		 columnBinding.setColumnName("Price");
		 columnBinding.setColumnClass(Double.class);
		 columnBinding.setEditable(false);
		 columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${releasedQuantity * price}"));
		 columnBinding.setColumnName("Amount");
		 columnBinding.setEditable(false);
		 columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${discountPercent}"));
		 columnBinding.setColumnName("% Discount");
		 columnBinding.setColumnClass(Double.class);
		 columnBinding.setEditable(false);
		 columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${discountPercent * amount}"));
		 columnBinding.setColumnName("Disc Amount");
		 columnBinding.setEditable(false);
		 columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${discountAmount2}"));
		 columnBinding.setColumnName("Disc Amount 2");
		 columnBinding.setColumnClass(Double.class);
		 columnBinding.setEditable(false);
		 columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${amount - discountAmount - discountAmount2}"));
		 columnBinding.setColumnName("Total Amount");
		 columnBinding.setEditable(false);
		 columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${variance}"));
		 columnBinding.setColumnName("Variance");
		 columnBinding.setColumnClass(Double.class);
		 columnBinding.setEditable(false);
		 bindingGroup.addBinding(jTableBinding);

		 jTableBinding.bind();
		 jScrollPane2.setViewportView(withdrawalTable);
		 // Editors and renderers are set by position, so these indices follow the addColumnBinding
		 // order above: 0 #, 1 Description, 2 Quantity, 3 Price, 4 Amount, 5 % Discount, 6 Disc
		 // Amount, 7 Disc Amount 2, 8 Total Amount, 9 Variance. If the bindings are reordered
		 // without updating these indices, a column gets the wrong formatter.
		 if (withdrawalTable.getColumnModel().getColumnCount() > 0) {
			 withdrawalTable.getColumnModel().getColumn(0).setPreferredWidth(30);
			 withdrawalTable.getColumnModel().getColumn(0).setCellEditor(new IntegerEditor("#"));
			 withdrawalTable.getColumnModel().getColumn(1).setPreferredWidth(200);
			 // Quantity edits and displays with no decimals ("#,##0"), while the money columns use
			 // two decimals.
			 withdrawalTable.getColumnModel().getColumn(2).setCellEditor(new DoubleEditor("#,##0"));
			 withdrawalTable.getColumnModel().getColumn(2).setCellRenderer(amountRenderer);
			 withdrawalTable.getColumnModel().getColumn(3).setCellEditor(new DoubleEditor("#,##0.00"));
			 withdrawalTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);
			 withdrawalTable.getColumnModel().getColumn(4).setCellEditor(new DoubleEditor("#,##0.00"));
			 withdrawalTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
			 withdrawalTable.getColumnModel().getColumn(5).setCellEditor(new DoubleEditor("#,##0.00"));
			 // % Discount uses the inherited percentageRenderer instead of the amount renderer.
			 withdrawalTable.getColumnModel().getColumn(5).setCellRenderer(percentageRenderer);
			 withdrawalTable.getColumnModel().getColumn(6).setCellEditor(new DoubleEditor("#,##0.00"));
			 withdrawalTable.getColumnModel().getColumn(6).setCellRenderer(amountRenderer);
			 withdrawalTable.getColumnModel().getColumn(7).setCellEditor(new DoubleEditor("#,##0.00"));
			 withdrawalTable.getColumnModel().getColumn(7).setCellRenderer(amountRenderer);
			 withdrawalTable.getColumnModel().getColumn(8).setCellEditor(new DoubleEditor("#,##0.00"));
			 withdrawalTable.getColumnModel().getColumn(8).setCellRenderer(amountRenderer);
			 withdrawalTable.getColumnModel().getColumn(9).setCellRenderer(amountRenderer);
		 }

		 deleteDetailButton.setText("Remove Item");
		 deleteDetailButton.setName("deleteDetailButton"); // NOI18N
		 deleteDetailButton.addActionListener(new ActionListener() {
			 public void actionPerformed(ActionEvent evt) {
				 deleteDetailButtonActionPerformed(evt);
			 }
		 });

		 jLabel4.setHorizontalAlignment(SwingConstants.RIGHT);
		 jLabel4.setText("Approved By:");
		 jLabel4.setName("jLabel4"); // NOI18N

		 approveButton.setMnemonic('v');
		 approveButton.setText("Approve");
		 approveButton.setName("approveButton"); // NOI18N
		 approveButton.addActionListener(new ActionListener() {
			 public void actionPerformed(ActionEvent evt) {
				 approveButtonActionPerformed(evt);
			 }
		 });

		 approvedByField.setEnabled(false);
		 approvedByField.setLookupType(BaseLookup.LookupType.User);
		 approvedByField.setName("approvedByField"); 
		 binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.approvedBy}"), approvedByField, BeanProperty.create("entity"), "approvedByFieldEntity");
		 binding.setSourceNullValue(null);
		 binding.setSourceUnreadableValue(null);
		 bindingGroup.addBinding(binding);

		 jLabel11.setHorizontalAlignment(SwingConstants.RIGHT);
		 jLabel11.setText("Date:");
		 jLabel11.setName("jLabel11"); 

		 jSeparator1.setName("jSeparator1"); // NOI18N

		 customerCodeField.setEnabled(false);
		 customerCodeField.setLookupType(BaseLookup.LookupType.Customer);
		 customerCodeField.setName("customerCodeField"); 
		 binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.customerCode}"), customerCodeField, BeanProperty.create("entity"), "customerCodeFieldEntity");
		 binding.setSourceNullValue(null);
		 binding.setSourceUnreadableValue(null);
		 bindingGroup.addBinding(binding);

		 printButton.setMnemonic('P');
		 printButton.setText("Print");
		 printButton.setName("printButton"); // NOI18N
		 printButton.addActionListener(new ActionListener() {
			 public void actionPerformed(ActionEvent evt) {
				 printButtonActionPerformed(evt);
			 }
		 });

		 deliveryDateField.setDateFormatString(dateFormat);
		 deliveryDateField.setEnabled(false);
		 deliveryDateField.setName("deliveryDateField");
		 binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.deliveryDate}"), deliveryDateField, BeanProperty.create("date"), "deliveryDateFieldDate");
		 binding.setSourceNullValue(null);
		 binding.setSourceUnreadableValue(null);
		 bindingGroup.addBinding(binding);

		 jLabel13.setHorizontalAlignment(SwingConstants.RIGHT);
		 jLabel13.setText("Prepared By:");
		 jLabel13.setName("jLabel13"); // NOI18N

		 // Amount uses a two-decimal format and, unlike the other header fields, is bound READ
		 // only, so nothing typed here flows back to originalAmount.
		 amountField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
		 amountField.setHorizontalAlignment(JTextField.LEFT);
		 amountField.setEnabled(false);
		 amountField.setName("amountField"); // NOI18N
		 binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, summaryTable, ELProperty.create("${selectedElement.originalAmount}"), amountField, BeanProperty.create("value"), "amountFieldValue");
		 binding.setSourceNullValue(null);
		 binding.setSourceUnreadableValue(null);
		 bindingGroup.addBinding(binding);

		 cancelButton.setText("Cancel");
		 cancelButton.setName("cancelButton"); // NOI18N

		 jLabel7.setHorizontalAlignment(SwingConstants.TRAILING);
		 jLabel7.setText("Terms:");
		 jLabel7.setName("jLabel7"); // NOI18N

		 termCodeField.setEnabled(false);
		 termCodeField.setLookupType(BaseLookup.LookupType.Terms);
		 termCodeField.setName("termCodeField"); 
		 binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.termCode}"), termCodeField, BeanProperty.create("entity"), "termCodeFieldEntity");
		 binding.setSourceNullValue(null);
		 binding.setSourceUnreadableValue(null);
		 bindingGroup.addBinding(binding);

		 documentNoField.setEnabled(false);
		 documentNoField.setName("documentNoField"); // NOI18N
		 binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.documentNo}"), documentNoField, BeanProperty.create("text"), "documentNoFieldText");
		 binding.setSourceNullValue("");
		 binding.setSourceUnreadableValue("");
		 bindingGroup.addBinding(binding);

		 jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
		 jLabel1.setText("Sales Invoice #:");
		 jLabel1.setName("jLabel1"); 

		 deleteButton.setText("Delete");
		 deleteButton.setName("deleteButton"); // NOI18N

		 jLabel22.setText("Amount:");
		 jLabel22.setName("jLabel22"); 

		 addItemButton.setMnemonic('t');
		 addItemButton.setText("Add Item");
		 addItemButton.setName("addItemButton");
		 addItemButton.addActionListener(new ActionListener() {
			 public void actionPerformed(ActionEvent evt) {
				 addItemButtonActionPerformed(evt);
			 }
		 });

		 salesmanCodeField.setEnabled(false);
		 salesmanCodeField.setLookupType(BaseLookup.LookupType.Salesman);
		 salesmanCodeField.setName("salesmanCodeField"); 
		 binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.salesManCode}"), salesmanCodeField, BeanProperty.create("entity"), "salesmanCodeFieldEntity");
		 binding.setSourceNullValue(null);
		 binding.setSourceUnreadableValue(null);
		 bindingGroup.addBinding(binding);

		 jLabel8.setText("Salesman 1:");
		 jLabel8.setName("jLabel8"); // NOI18N

		 addChargesButton.setText("Add Charges");
		 addChargesButton.setName("addChargesButton");
		 addChargesButton.addActionListener(new ActionListener() {
			 public void actionPerformed(ActionEvent evt) {
				 addChargesButtonActionPerformed(evt);
			 }
		 });

		 siteCodeField.setEnabled(false);
		 siteCodeField.setLookupType(BaseLookup.LookupType.Site);
		 siteCodeField.setName("siteCodeField");
		 binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.siteCode}"), siteCodeField, BeanProperty.create("entity"), "siteCodeFieldEntity");
		 binding.setSourceNullValue(null);
		 binding.setSourceUnreadableValue(null);
		 bindingGroup.addBinding(binding);

		 jLabel9.setText("Site:");
		 jLabel9.setName("jLabel9");

		 jLabel3.setText("Remittance#:");
		 jLabel3.setName("jLabel3");

		 changeItemButton.setText("Change Item");
		 changeItemButton.setName("changeItemButton");
		 changeItemButton.addActionListener(new ActionListener() {
			 public void actionPerformed(ActionEvent evt) {
				 changeItemButtonActionPerformed(evt);
			 }
		 });

		 remittanceNoField.setEnabled(false);
		 remittanceNoField.setName("remittanceNoField");
		 binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.remittanceNo}"), remittanceNoField, BeanProperty.create("text"));
		 bindingGroup.addBinding(binding);

		 splitButton.setText("Split");
		 splitButton.setName("splitButton");
		 splitButton.addActionListener(new ActionListener() {
			 public void actionPerformed(ActionEvent evt) {
				 splitButtonActionPerformed(evt);
			 }
		 });

		 jScrollPane3.setName("jScrollPane3"); // NOI18N

		 paymentdetailsTable.setName("paymentdetailsTable"); // NOI18N
		 paymentdetailsTable.setRowHeight(30);
		 // Binds seven payment columns in this order: 0 Payment Date, 1 Payment Desc, 2 Payment
		 // Type, 3 Check No, 4 Bank Code, 5 Deposit Date, 6 Amount. The block below and the
		 // constructor address them by these indices.
		 jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, paymentdetailsList, paymentdetailsTable);
		 columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${paymentDate}"));
		 columnBinding.setColumnName("Payment Date");
		 columnBinding.setColumnClass(Date.class);
		 columnBinding.setEditable(false);
		 columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${paymentDesc}"));
		 columnBinding.setColumnName("Payment Desc");
		 columnBinding.setColumnClass(String.class);
		 columnBinding.setEditable(false);
		 columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${paymentType}"));
		 columnBinding.setColumnName("Payment Type");
		 columnBinding.setColumnClass(Character.class);
		 columnBinding.setEditable(false);
		 columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${checkNo}"));
		 columnBinding.setColumnName("Check No");
		 columnBinding.setColumnClass(String.class);
		 columnBinding.setEditable(false);
		 columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${bankCode}"));
		 columnBinding.setColumnName("Bank Code");
		 columnBinding.setColumnClass(Bank.class);
		 columnBinding.setEditable(false);
		 columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${depositDate}"));
		 columnBinding.setColumnName("Deposit Date");
		 columnBinding.setColumnClass(Date.class);
		 columnBinding.setEditable(false);
		 columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${amount}"));
		 columnBinding.setColumnName("Amount");
		 columnBinding.setColumnClass(Double.class);
		 columnBinding.setEditable(false);
		 bindingGroup.addBinding(jTableBinding);

		 jTableBinding.bind();
		 jScrollPane3.setViewportView(paymentdetailsTable);
		 if (paymentdetailsTable.getColumnModel().getColumnCount() > 0) {
			 paymentdetailsTable.getColumnModel().getColumn(0).setCellEditor(new DateEditor());
			 paymentdetailsTable.getColumnModel().getColumn(0).setCellRenderer(dateRenderer);
			 // Payment Type edits through paymentTypeCombo but displays through
			 // PaymentTypeRenderer, so the stored code and the text the user sees are handled
			 // separately.
			 paymentdetailsTable.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(paymentTypeCombo));
			 paymentdetailsTable.getColumnModel().getColumn(2).setCellRenderer(new PaymentTypeRenderer());
			 // Bank Code edits with bankCombo. Column 3, Check No, keeps the table's default
			 // editor.
			 paymentdetailsTable.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(bankCombo));
			 paymentdetailsTable.getColumnModel().getColumn(5).setCellEditor(new DateEditor());
			 paymentdetailsTable.getColumnModel().getColumn(5).setCellRenderer(dateRenderer);
			 paymentdetailsTable.getColumnModel().getColumn(6).setCellEditor(new DoubleEditor("#,##0.00"));
			 paymentdetailsTable.getColumnModel().getColumn(6).setCellRenderer(amountRenderer);
		 }

		 addPaymentButton.setText("Add Payment");
		 addPaymentButton.setName("addPaymentButton");
		 addPaymentButton.addActionListener(new ActionListener() {
			 public void actionPerformed(ActionEvent evt) {
				 addPaymentButtonActionPerformed(evt);
			 }
		 });

		 deletePaymentButton.setText("Delete Payment");
		 deletePaymentButton.setName("deletePaymentButton");
		 deletePaymentButton.addActionListener(new ActionListener() {
			 public void actionPerformed(ActionEvent evt) {
				 deletePaymentButtonActionPerformed(evt);
			 }
		 });

		 jLabel23.setText("Balance:");
		 jLabel23.setName("jLabel23");

		 balanceField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
		 balanceField.setHorizontalAlignment(JTextField.LEFT);
		 balanceField.setEnabled(false);
		 balanceField.setName("balanceField"); 
		 binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.balance}"), balanceField, BeanProperty.create("value"), "balanceFieldValue");
		 binding.setSourceNullValue(null);
		 binding.setSourceUnreadableValue(null);
		 bindingGroup.addBinding(binding);

		 jLabel12.setText("Remarks:"); // NOI18N
		 jLabel12.setName("jLabel12");

		 documentDateField.setDateFormatString(dateFormat);
		 documentDateField.setEnabled(false);
		 documentDateField.setName("documentDateField");
		 binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.documentDate}"), documentDateField, BeanProperty.create("date"));
		 bindingGroup.addBinding(binding);

		 jLabel19.setText("Document Date:"); // NOI18N
		 jLabel19.setName("jLabel19");

		 jScrollPane4.setName("jScrollPane4"); // NOI18N

		 remarksField.setColumns(20);
		 remarksField.setLineWrap(true);
		 remarksField.setRows(5);
		 remarksField.setName("remarksField"); // NOI18N
		 binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.remarks}"), remarksField, BeanProperty.create("text"));
		 bindingGroup.addBinding(binding);

		 jScrollPane4.setViewportView(remarksField);

		 salesmanCode2Field.setEnabled(false);
		 salesmanCode2Field.setLookupType(BaseLookup.LookupType.Salesman);
		 salesmanCode2Field.setName("salesmanCode2Field"); 
		 binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.salesManCode2}"), salesmanCode2Field, BeanProperty.create("entity"));
		 bindingGroup.addBinding(binding);

		 jLabel20.setText("Salesman 2:"); // NOI18N
		 jLabel20.setName("jLabel20");

		 // The right pane holds two label and field column pairs for the header, followed by the
		 // header buttons, a separator, the detail table with its buttons, and the payments table
		 // with its buttons, stacked top to bottom by the vertical group.
		 GroupLayout rightPanelLayout = new GroupLayout(rightPanel);
		 rightPanel.setLayout(rightPanelLayout);
		 rightPanelLayout.setHorizontalGroup(
			rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(jScrollPane2)
			.addGroup(rightPanelLayout.createSequentialGroup()
				.addGap(6, 6, 6)
				.addComponent(jSeparator1))
			.addComponent(jScrollPane3)
			.addGroup(rightPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(jLabel12)
					.addComponent(jLabel2)
					.addComponent(jLabel3)
					.addComponent(withdrawalNoLabel)
					.addComponent(jLabel8)
					.addComponent(jLabel7)
					.addComponent(jLabel13, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel20))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(termCodeField, GroupLayout.DEFAULT_SIZE, 354, Short.MAX_VALUE)
					.addComponent(preparedByField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(salesmanCodeField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(customerCodeField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(withdrawalNoField)
					.addComponent(remittanceNoField)
					.addComponent(jScrollPane4)
					.addComponent(salesmanCode2Field, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addGap(23, 23, 23)
				.addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(jLabel9)
					.addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel5)
					.addComponent(jLabel11)
					.addComponent(jLabel1)
					.addComponent(jLabel22)
					.addComponent(jLabel23)
					.addComponent(jLabel19))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(balanceField)
					.addComponent(siteCodeField, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
					.addComponent(documentNoField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 192, Short.MAX_VALUE)
					.addComponent(deliveryDateField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 192, Short.MAX_VALUE)
					.addComponent(amountField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 192, Short.MAX_VALUE)
					.addComponent(approvedDateField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 192, Short.MAX_VALUE)
					.addComponent(approvedByField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 192, Short.MAX_VALUE)
					.addComponent(documentDateField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
			.addGroup(GroupLayout.Alignment.TRAILING, rightPanelLayout.createSequentialGroup()
				.addComponent(splitButton)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(changeItemButton, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(addChargesButton)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(addItemButton)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(deleteDetailButton))
			.addGroup(GroupLayout.Alignment.TRAILING, rightPanelLayout.createSequentialGroup()
				.addComponent(addPaymentButton)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(deletePaymentButton))
			.addGroup(GroupLayout.Alignment.TRAILING, rightPanelLayout.createSequentialGroup()
				.addComponent(approveButton)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(addButton)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(editButton)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(deleteButton)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(saveButton)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(cancelButton)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(printButton))
		);
		rightPanelLayout.setVerticalGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(rightPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(siteCodeField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
					.addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(withdrawalNoField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
						.addComponent(jLabel9)
						.addComponent(withdrawalNoLabel, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(rightPanelLayout.createSequentialGroup()
						.addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
							.addComponent(documentNoField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
							.addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(deliveryDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(jLabel11, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)))
					.addGroup(rightPanelLayout.createSequentialGroup()
						.addComponent(customerCodeField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
							.addComponent(jLabel3)
							.addComponent(remittanceNoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
					.addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(salesmanCodeField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
					.addComponent(documentDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel19, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(rightPanelLayout.createSequentialGroup()
						.addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(approvedByField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
							.addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(approvedDateField, GroupLayout.DEFAULT_SIZE, 28, Short.MAX_VALUE)
							.addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
							.addComponent(amountField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
							.addComponent(jLabel22, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
							.addComponent(balanceField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
							.addComponent(jLabel23, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)))
					.addGroup(rightPanelLayout.createSequentialGroup()
						.addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
							.addComponent(salesmanCode2Field, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
							.addComponent(jLabel20, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(termCodeField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
							.addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
							.addComponent(preparedByField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
							.addComponent(jLabel13, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
							.addComponent(jLabel12, GroupLayout.DEFAULT_SIZE, 62, Short.MAX_VALUE)
							.addComponent(jScrollPane4, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(approveButton)
					.addComponent(addButton)
					.addComponent(editButton)
					.addComponent(deleteButton)
					.addComponent(saveButton)
					.addComponent(cancelButton)
					.addComponent(printButton))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 91, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(deleteDetailButton)
					.addComponent(addItemButton)
					.addComponent(addChargesButton)
					.addComponent(changeItemButton)
					.addComponent(splitButton))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, 116, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(addPaymentButton)
					.addComponent(deletePaymentButton))
				.addContainerGap())
		);

		// Each linked pair is given one height so that a label lines up with its field.
		rightPanelLayout.linkSize(SwingConstants.VERTICAL, new Component[] {withdrawalNoField, withdrawalNoLabel});

		rightPanelLayout.linkSize(SwingConstants.VERTICAL, new Component[] {approvedDateField, jLabel4});

		rightPanelLayout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel7, termCodeField});

		rightPanelLayout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel8, salesmanCodeField});

		rightPanelLayout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel9, siteCodeField});

		jSplitPane1.setRightComponent(rightPanel);

		leftPanel.setName("leftPanel"); // NOI18N

		jPanel2.setName("jPanel2"); // NOI18N

		jLabel14.setText("Site:"); // NOI18N
		jLabel14.setName("jLabel14"); // NOI18N

		toDateFilter.setDateFormatString(dateFormat);
		toDateFilter.setName("toDateFilter"); // NOI18N

		customerCodeFilter.setLookupType(BaseLookup.LookupType.Customer);
		 customerCodeFilter.setName("customerCodeFilter"); 

		 siteFilter.setFilter(null);
		 siteFilter.setLookupType(BaseLookup.LookupType.Site);
		 siteFilter.setName("siteFilter"); 

		 jLabel16.setHorizontalAlignment(SwingConstants.RIGHT);
		 jLabel16.setText("To:"); // NOI18N
		 jLabel16.setName("jLabel16"); 

		 jLabel10.setText("Item:"); 
		 jLabel10.setName("jLabel10");

		 jLabel15.setText("Date:"); 
		 jLabel15.setName("jLabel15");

		 itemCodeFilter.setLookupType(BaseLookup.LookupType.Item);
		 itemCodeFilter.setName("itemCodeFilter"); 

		 fromDateFilter.setDateFormatString(dateFormat);
		 fromDateFilter.setName("fromDateFilter"); 

		 jLabel6.setText("Customer:"); 
		 jLabel6.setName("jLabel6"); 

		 filterButton.setMnemonic('L');
		 filterButton.setText("Load");
		 filterButton.setName("filterButton"); 
		 filterButton.addActionListener(new ActionListener() {
			 public void actionPerformed(ActionEvent evt) {
				 filterButtonActionPerformed(evt);
			 }
		 });

		 jLabel17.setText("Search:"); 
		 jLabel17.setName("jLabel17"); 

		 documentNoFilter.setName("documentNoFilter");

		 jLabel18.setText("Type:"); 
		 jLabel18.setName("jLabel18");

		 // The constructor later appends "All" to this converter-supplied model.
		 statusFilter.setModel(new TransactionStatusConverter().getModel());
		 statusFilter.setName("statusFilter");

		 printListButton.setText("Print");
		 printListButton.setName("printListButton");
		 printListButton.addActionListener(new ActionListener() {
			 public void actionPerformed(ActionEvent evt) {
				 printListButtonActionPerformed(evt);
			 }
		 });

		 GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
		 jPanel2.setLayout(jPanel2Layout);
		 // The filter panel lays out labels and lookups for site, customer, item and search text,
		 // with date, type, Print and Load controls beside them.
		 jPanel2Layout.setHorizontalGroup(
			jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel2Layout.createSequentialGroup()
				.addGap(0, 0, 0)
				.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(jLabel14)
					.addComponent(jLabel6)
					.addComponent(jLabel10)
					.addComponent(jLabel17))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(customerCodeFilter, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 261, Short.MAX_VALUE)
					.addComponent(siteFilter, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
					.addComponent(itemCodeFilter, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
					.addComponent(documentNoFilter, GroupLayout.Alignment.LEADING))
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
					.addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
						.addComponent(jLabel16, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
							.addGroup(jPanel2Layout.createSequentialGroup()
								.addComponent(printListButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(filterButton, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
							.addComponent(toDateFilter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
					.addGroup(jPanel2Layout.createSequentialGroup()
						.addComponent(jLabel18)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(statusFilter, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
					.addGroup(jPanel2Layout.createSequentialGroup()
						.addComponent(jLabel15)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(fromDateFilter, GroupLayout.DEFAULT_SIZE, 121, Short.MAX_VALUE)))
				.addGap(0, 0, 0))
		);

		// The from-date, to-date and status filters share one width.
		jPanel2Layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {fromDateFilter, statusFilter, toDateFilter});

		jPanel2Layout.setVerticalGroup(
			jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel2Layout.createSequentialGroup()
				.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(jPanel2Layout.createSequentialGroup()
						.addGap(6, 6, 6)
						.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
							.addComponent(customerCodeFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel18)
								.addComponent(statusFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
					.addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
					.addComponent(siteFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(fromDateFilter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(jLabel15, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(jLabel14, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(jPanel2Layout.createSequentialGroup()
						.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
							.addComponent(toDateFilter, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(itemCodeFilter, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
							.addComponent(jLabel10, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(jLabel17, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
							.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(filterButton)
								.addComponent(printListButton))
							.addComponent(documentNoFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
					.addComponent(jLabel16))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		jPanel2Layout.linkSize(SwingConstants.VERTICAL, new Component[] {fromDateFilter, jLabel15});

		jPanel2Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel16, toDateFilter});

		jScrollPane1.setName("jScrollPane1"); // NOI18N

		summaryTable.setAutoCreateRowSorter(true);
		summaryTable.setName("summaryTable"); // NOI18N

		 // Binds five read-only columns. Column 3 shows the status character through
		 // statusRenderer and column 4 shows originalAmount through an AmountRenderer.
		 jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, withdrawalsummaryList, summaryTable, "summaryTableElements");
		 columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${documentNo}"));
		 columnBinding.setColumnName("Sales Invoice #");
		 columnBinding.setColumnClass(String.class);
		 columnBinding.setEditable(false);
		 columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${customerCode.customerName}"));
		 columnBinding.setColumnName("Customer");
		 columnBinding.setColumnClass(String.class);
		 columnBinding.setEditable(false);
		 columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${deliveryDate}"));
		 columnBinding.setColumnName("Date");
		 columnBinding.setColumnClass(Date.class);
		 columnBinding.setEditable(false);
		 columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${status}"));
		 columnBinding.setColumnName("Status");
		 columnBinding.setColumnClass(Character.class);
		 columnBinding.setEditable(false);
		 columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${originalAmount}"));
		 columnBinding.setColumnName("Total Amount");
		 columnBinding.setColumnClass(Double.class);
		 columnBinding.setEditable(false);
		 bindingGroup.addBinding(jTableBinding);

		 jTableBinding.bind();
		 jScrollPane1.setViewportView(summaryTable);
		 if (summaryTable.getColumnModel().getColumnCount() > 0) {
			 summaryTable.getColumnModel().getColumn(0).setPreferredWidth(40);
			 summaryTable.getColumnModel().getColumn(1).setPreferredWidth(150);
			 summaryTable.getColumnModel().getColumn(2).setCellRenderer(dateRenderer);
			 summaryTable.getColumnModel().getColumn(3).setPreferredWidth(25);
			 summaryTable.getColumnModel().getColumn(3).setCellRenderer(statusRenderer);
			 summaryTable.getColumnModel().getColumn(4).setPreferredWidth(40);
			 summaryTable.getColumnModel().getColumn(4).setCellRenderer(new AmountRenderer());
		 }

		 GroupLayout leftPanelLayout = new GroupLayout(leftPanel);
		 leftPanel.setLayout(leftPanelLayout);
		 leftPanelLayout.setHorizontalGroup(
			leftPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(leftPanelLayout.createSequentialGroup()
				.addGroup(leftPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(leftPanelLayout.createSequentialGroup()
						.addContainerGap()
						.addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
					.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 499, Short.MAX_VALUE))
				.addGap(0, 0, 0))
		);
		leftPanelLayout.setVerticalGroup(
			leftPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(leftPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 483, Short.MAX_VALUE)
				.addContainerGap())
		);

		jSplitPane1.setLeftComponent(leftPanel);

		// The split pane fills the window, with a six-pixel gap on its right.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGap(0, 0, 0)
				.addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 1276, Short.MAX_VALUE)
				.addGap(6, 6, 6))
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addComponent(jSplitPane1)
				.addContainerGap())
		);

		 // Activates the bindings collected in the group. From then on, changing the selection in
		 // summaryTable updates the header fields.
		 bindingGroup.bind();

		 pack();
	}

	/**
	 * Approves the selected header inside an edit transaction opened by the base performEdit
	 * overload, and every path afterwards ends that transaction with a commit or a rollback. When
	 * any detail line carries a discount, a manager must confirm through isManager and no payment
	 * is added. Otherwise approval also records a 'For Completion' payment for the whole remaining
	 * balance.
	 */
	private void approveButtonActionPerformed(ActionEvent evt) {
		if (performEdit(entityManager, summaryTable, withdrawalsummaryList)) {
			Withdrawalsummary w = (Withdrawalsummary)fetchEntityFromList();
			// Counts lines whose discountAmount or discountAmount2 is above zero. Three lines with
			// discounts 0, 25 and 0 give a count of one, which is already enough to require a
			// manager.
			int forauthorization = 0;
			for(int i = 0; i < withdrawalList.size(); i++){
				if(withdrawalList.get(i).getDiscountAmount() > 0 || withdrawalList.get(i).getDiscountAmount2() > 0) {
					forauthorization += 1;
				}
			}
			if(forauthorization > 0) {
				// A user in the MANAGER group passes at once, and anyone else must enter manager
				// credentials. The empty string leaves the prompt's message label blank.
				if(isManager("")){
					// Only a new ('N') header that has a type can be approved. Approval stamps
					// status 'A', the current user merged into this persistence context and the
					// current time, then commits.
					if (w.getStatus() == 'N' && w.getTypeCode() != null) {
						w.setStatus('A');
						w.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
						w.setApprovedDate(new Date());
						entityManager.getTransaction().commit();
						JOptionPane.showMessageDialog(this, w.getWithdrawalNo() +" has been approved.");
					}
					else {
						// The missing-type check comes first, so a header without a type reports
						// that even when its status is not 'N'.
						if (w.getTypeCode() == null) {
							JOptionPane.showMessageDialog(this, w.msgValueRequired("Type"));
							entityManager.getTransaction().rollback();
						}
						else {
							JOptionPane.showMessageDialog(this,"This record is already approved.");
							entityManager.getTransaction().rollback();
						}
					}
					rowSelectionChanged();
				}
				else {
					// A refused or cancelled manager prompt rolls back without a message and
					// reloads the detail lists.
					entityManager.getTransaction().rollback();
					rowSelectionChanged();
				}
			}
			else {
				if (w.getStatus() == 'N' && w.getTypeCode() != null) {
					w.setStatus('A');
					w.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
					w.setApprovedDate(new Date());
					// Builds a manual ('M') payment dated now, equal to the balance read before
					// the payment joins the header. A balance of 1,200.00 yields a 1,200.00 'For
					// Completion' row.
					Paymentdetails paymentdetails = new Paymentdetails();
					paymentdetails.setWithdrawalNo(w);
					paymentdetails.setPaymentDate(new Date());
					paymentdetails.setPaymentDesc("For Completion");
					paymentdetails.setPaymentType('M');
					paymentdetails.setAmount(w.getBalance());
					// The old balance is read after setAmount but before the add, so the fired
					// change carries the balance from before and after the payment, and
					// balanceField refreshes.
					double oldBalance = w.getBalance();
					w.getPaymentdetailsList().add(paymentdetails);
					w.firePropertyChange("balance",oldBalance , w.getBalance());
					// The payment is also added to the shown payment list, which is separate from
					// the header's collection.
					paymentdetailsList.add(paymentdetails);
					
					entityManager.getTransaction().commit();
					JOptionPane.showMessageDialog(this, w.getWithdrawalNo() +" has been approved.");
				} else {
					if (w.getTypeCode() == null) {
						JOptionPane.showMessageDialog(this, w.msgValueRequired("Type"));
						entityManager.getTransaction().rollback();
					}
					else {
						JOptionPane.showMessageDialog(this,"This record is already approved.");
						entityManager.getTransaction().rollback();
					}
				}
				// Reloads the detail lists and button states for the header, whether it was
				// approved or left unchanged.
				rowSelectionChanged();
			}
		}
	}

	/**
	 * Removes the selected detail lines from the shown list, the header's collection and the
	 * persistence context. It keeps at least one line on the header and refuses any line that
	 * already carries a paid amount.
	 */
	private void deleteDetailButtonActionPerformed(ActionEvent evt) {
		List<Withdrawal> list = new ArrayList<>();
		// Collects the selected entities first, converting view rows to model rows, because
		// removing a line shifts the indices that the later selections would use.
		for (int i = 0; i < withdrawalTable.getSelectedRows().length; i++) {
			list.add(withdrawalList.get(withdrawalTable.convertRowIndexToModel(withdrawalTable.getSelectedRows()[i])));
		}
		for (int i = 0; i < list.size(); i++) {
			// The row count is checked on every pass, so deleting all rows stops once a single row
			// remains and shows this message for each selected line still left.
			if (withdrawalTable.getRowCount() <= 1)
				JOptionPane.showMessageDialog(this, "Cannot delete the last remaining detail. You may delete the header instead.");
			else {
				Withdrawal withdrawal = list.get(i);
				if (withdrawal.getPaidAmount() > 0)
					JOptionPane.showMessageDialog(this, "Cannot delete the withdrawal due to dependency of payments.");
				else {
					// A line linked to a receiving lot is dropped from that lot's list, and the
					// lot's issued quantity is recomputed so it no longer counts this line.
					if (withdrawal.getReceivingID() != null) {
						withdrawal.getReceivingID().getWithdrawalList().remove(withdrawal);
						withdrawal.getReceivingID().recomputeIssuedQuantity();
					}

					withdrawalList.remove(withdrawal);
					// Under JPA, removing a line that was never persisted is ignored, and a
					// managed line is deleted at the next commit.
					entityManager.remove(withdrawal);

					// Renumbers seq from 1 in list order. Removing the second of three lines
					// leaves seq values 1 and 2.
					int count = 0;
					for (Withdrawal w : withdrawalList)
					{
						count++;
						w.setSeq(count);
					}

					// The old totals are read before the line leaves the header's collection, so
					// the fired changes carry before and after values for the bound fields.
					Withdrawalsummary withdrawalsummary = (Withdrawalsummary)fetchEntityFromList();
					double oldOriginalAmount = withdrawalsummary.getOriginalAmount();
					double oldCredit = withdrawalsummary.getCredit();
					withdrawalsummary.getWithdrawalList().remove(withdrawal);
					withdrawalsummary.firePropertyChange("originalAmount", oldOriginalAmount, withdrawalsummary.getOriginalAmount());
					withdrawalsummary.firePropertyChange("credit", oldCredit, withdrawalsummary.getCredit());

					// Selects the last line and focuses column 2, Quantity.
					selectRow(withdrawalTable, withdrawalList.size() - 1);
					withdrawalTable.requestFocusInWindow();
					withdrawalTable.setColumnSelectionInterval(2,2);
				}
			}
		}
	}

	/**
	 * Prints the report for the selected header, identified by its withdrawalNo. The report is
	 * given this form's EntityManager.
	 */
	private void printButtonActionPerformed(ActionEvent evt) {
		Withdrawalsummary withdrawalsummary = (Withdrawalsummary)fetchEntityFromList();
		ReportLoader.showPullOut(withdrawalsummary.getWithdrawalNo(), entityManager);
	}

	/**
	 * Sends summaryTable's current model, which is the filtered header list, to the "SalesList"
	 * report. A JRException is only shown to the user.
	 */
	private void printListButtonActionPerformed(ActionEvent evt) {
		try {
			ReportLoader.loadReport("SalesList", summaryTable.getModel());
		} catch (JRException ex) {
			JOptionPane.showMessageDialog(this, ex.getMessage());
		}
	}

	/**
	 * Lets the user pick items to add as new lines on the selected header. A site and a customer
	 * must be set first, because the dialog is scoped by the site and can be preset by the
	 * customer's type.
	 */
	private void addItemButtonActionPerformed(ActionEvent evt) {
		Withdrawalsummary withdrawalsummary = (Withdrawalsummary)fetchEntityFromList();
		if (withdrawalsummary.getSiteCode() == null)
			JOptionPane.showMessageDialog(this, "No Site selected.");
		else if (withdrawalsummary.getCustomerCode() == null)
			JOptionPane.showMessageDialog(this, "No Customer selected.");
		else {
			// Excludes items already on lines that are not yet tied to a receiving lot. Lines for
			// item A (unlinked) and item B (linked) produce " AND item.ItemCode <> 'A' ", so B can
			// still be picked again.
			StringBuilder filter = new StringBuilder();
			for (Withdrawal withdrawal : withdrawalList) {
				if (withdrawal.getReceivingID() == null) {
					filter.append(" AND item.ItemCode <> '").append(withdrawal.getItemCode().getItemCode()).append("' ");
				}
			}

			WithdrawalAddDialog itemDialog = new WithdrawalAddDialog(null, withdrawalsummary.getSiteCode().getSiteCode(), filter.toString(), getBaseEntityManager());
			// Places the dialog with its right edge at the button's right edge and its bottom 5
			// pixels above the button. A button at x 900 and width 100, with a 600-wide dialog,
			// puts the dialog at x 400.
			Point p = addItemButton.getLocationOnScreen();
			p.move(p.x - itemDialog.getWidth() + addItemButton.getWidth(), p.y - itemDialog.getHeight() - 5);
			itemDialog.setLocation(p);
			itemDialog.loadData();

			// A customer type other than a blank presets that type's brand word in the dialog.
			if(withdrawalsummary.getCustomerCode().getType() != ' ') {
				itemDialog.setBrand(withdrawalsummary.getCustomerCode().getTypeWord());
			}
			itemDialog.setVisible(true);
			// The chosen keys are read once setVisible returns, and an empty list adds nothing.
			// Each key becomes its own new line.
			for (int k = 0; k <itemDialog.getPrimaryKeyList().size(); k++) {
				try {
					Item item = entityManager.find(Item.class, itemDialog.getPrimaryKeyList().get(k));
					Withdrawal withdrawal = new Withdrawal();
					withdrawal.setWithdrawalNo(withdrawalsummary);
					// The old totals are captured before the line joins the header's collection,
					// so the fired changes let the bound totals refresh.
					double oldOriginalAmount = withdrawalsummary.getOriginalAmount();
					int oldNumberOfItems = withdrawalsummary.getNumberOfItems();
					withdrawalsummary.getWithdrawalList().add(withdrawal);
					withdrawalsummary.firePropertyChange("originalAmount",oldOriginalAmount, withdrawalsummary.getOriginalAmount());
					withdrawalsummary.firePropertyChange("numberOfItems",oldNumberOfItems, withdrawalsummary.getNumberOfItems());

					withdrawal.setItemCode(item);
					withdrawal.setOriginalItem(item);
					// Price defaults to sellingPrice1 when it is set. Quantity starts at 0, which
					// canSave rejects until the user enters a value.
					if(item.getSellingPrice1() != null){
						withdrawal.setPrice(item.getSellingPrice1());
					}
					
					withdrawal.setReleasedQuantity(0.0);
					// seq is the next number after the current lines, for example 4 when three
					// lines are shown, and it is set before the add.
					withdrawal.setSeq(withdrawalList.size() + 1);
					withdrawalList.add(withdrawal);
					selectRow(withdrawalTable, withdrawalList.size() - 1);
					withdrawalTable.requestFocusInWindow();
					withdrawalTable.setColumnSelectionInterval(2,2);
				} catch (Exception e) {
					JOptionPane.showMessageDialog(this, "Record is currently being used by another user.");
					entityManager.getTransaction().rollback();
					entityManager.getTransaction().begin();
					withdrawalsummaryList.set(withdrawalsummaryList.indexOf(fetchEntityFromList()), (Withdrawalsummary)entityManager.merge(fetchEntityFromList()));
					for (int i = 0 ; i < withdrawalList.size() ; i++) {
						withdrawalList.set(i, entityManager.merge(withdrawalList.get(i))); 
					}
				}
			}
		}
	}

	/**
	 * Adds non-inventory items (item group Inventory = 0) as charge lines, and the dialog is not
	 * scoped by site. canSave allocates receiving lots only for inventory items, so it leaves
	 * these lines without a lot.
	 */
	private void addChargesButtonActionPerformed(ActionEvent evt) {
		Withdrawalsummary withdrawalsummary = (Withdrawalsummary)fetchEntityFromList();
		if (withdrawalsummary.getSiteCode() == null)
			JOptionPane.showMessageDialog(this, "No Site selected.");
		else if (withdrawalsummary.getCustomerCode() == null)
			JOptionPane.showMessageDialog(this, "No Customer selected.");
		else {
			String filter = " AND itemgroup.Inventory = 0 ";
			ItemDialog itemDialog = new ItemDialog(null, null, filter, getBaseEntityManager());
			itemDialog.showBrand();
			Point p = addChargesButton.getLocationOnScreen();
			p.move(p.x - itemDialog.getWidth() + addChargesButton.getWidth(), p.y - itemDialog.getHeight() - 5);
			itemDialog.setLocation(p);
			itemDialog.loadData();

			if(withdrawalsummary.getCustomerCode().getType() != ' ') {
				itemDialog.setBrand(withdrawalsummary.getCustomerCode().getTypeWord());
			}
			itemDialog.setVisible(true);
			for (int k = 0; k <itemDialog.getPrimaryKeyList().size(); k++) {
				try {
					Item item = entityManager.find(Item.class, itemDialog.getPrimaryKeyList().get(k));
					Withdrawal withdrawal = new Withdrawal();
					withdrawal.setWithdrawalNo(withdrawalsummary);
					// Only numberOfItems is fired here. The line gets no seq and no original item,
					// and focus goes to column 3, Price, where the charge is entered.
					int oldNumberOfItems = withdrawalsummary.getNumberOfItems();

					withdrawalsummary.getWithdrawalList().add(withdrawal);
					withdrawalsummary.firePropertyChange("numberOfItems",oldNumberOfItems, withdrawalsummary.getNumberOfItems());

					withdrawal.setItemCode(item);
					if(item.getSellingPrice1() != null){
						withdrawal.setPrice(item.getSellingPrice1());
					}
					withdrawal.setReleasedQuantity(0.0);
					withdrawalList.add(withdrawal);
					selectRow(withdrawalTable, withdrawalList.size() - 1);
					withdrawalTable.requestFocusInWindow();
					withdrawalTable.setColumnSelectionInterval(3,3);
				} catch (Exception e) {
					JOptionPane.showMessageDialog(this, "Record is currently being used by another user.");
					entityManager.getTransaction().rollback();
					entityManager.getTransaction().begin();
					withdrawalsummaryList.set(withdrawalsummaryList.indexOf(fetchEntityFromList()), (Withdrawalsummary)entityManager.merge(fetchEntityFromList()));
					for (int i = 0 ; i < withdrawalList.size() ; i++) {
						withdrawalList.set(i, entityManager.merge(withdrawalList.get(i))); 
					}
				}
			}
		}
	}

	/**
	 * Replaces the item on the selected line. editingStopped first pushes any value still held in
	 * a cell editor into the entity, so that value is not lost when the line changes.
	 */
	private void changeItemButtonActionPerformed(ActionEvent evt) {
		withdrawalTable.editingStopped(null);
		Withdrawalsummary withdrawalsummary = (Withdrawalsummary)fetchEntityFromList();
		if (withdrawalsummary.getSiteCode() == null)
			JOptionPane.showMessageDialog(this, "No Site selected.");
		else if (withdrawalsummary.getCustomerCode() == null)
			JOptionPane.showMessageDialog(this, "No Customer selected.");
		else if (withdrawalTable.getSelectedRow() == -1)
			JOptionPane.showMessageDialog(this, "No detail selected.");
		else {
			// Uses the same exclusion of items already on unlinked lines as the add-item dialog.
			StringBuilder filter = new StringBuilder();
			for (Withdrawal withdrawal : withdrawalList) {
				if (withdrawal.getReceivingID() == null) {
					filter.append(" AND item.ItemCode <> '").append(withdrawal.getItemCode().getItemCode()).append("' ");
				}
			}

			ItemDialog itemDialog = new ItemDialog(null, withdrawalsummary.getSiteCode().getSiteCode(), filter.toString(), getBaseEntityManager());
			itemDialog.setLocationRelativeTo(null);
			itemDialog.loadData();
			itemDialog.setVisible(true);
			// A null key means nothing was chosen, and the line is left as it was.
			if (itemDialog.getPrimaryKey() != null) {
				try {
					Withdrawal withdrawal = withdrawalList.get(withdrawalTable.convertRowIndexToModel(withdrawalTable.getSelectedRow()));
					Item item = entityManager.find(Item.class, itemDialog.getPrimaryKey());
					withdrawal.setItemCode(item);
					withdrawal.setOriginalItem(withdrawal.getOriginalItem());
					// Keeps the line's amount from before the swap in oldAmount, then resets the
					// price to the new item's sellingPrice1, or 0.0 when it has none. Focus moves
					// to column 4, Amount.
					withdrawal.setOldAmount(withdrawal.getAmount());
					withdrawal.setPrice((item.getSellingPrice1() != null)?item.getSellingPrice1():0.0);
					
					withdrawalTable.requestFocusInWindow();
					withdrawalTable.setColumnSelectionInterval(4,4);
				} catch (Exception e) {					
					JOptionPane.showMessageDialog(this, "Record is currently being used by another user.");
					entityManager.getTransaction().rollback();
					entityManager.getTransaction().begin();
					withdrawalsummaryList.set(withdrawalsummaryList.indexOf(fetchEntityFromList()), (Withdrawalsummary)entityManager.merge(fetchEntityFromList()));
					for (int i = 0 ; i < withdrawalList.size() ; i++) {
						withdrawalList.set(i, entityManager.merge(withdrawalList.get(i))); 
					}
				}
			}
		}
	}

	private void filterButtonActionPerformed(ActionEvent evt) {
	}

	/**
	 * Adds a copy of the selected line with quantity 0 so the user can divide the line. The item,
	 * price, discounts and variance percent are copied, and seq follows the last line.
	 */
	private void splitButtonActionPerformed(ActionEvent evt) {
		Withdrawalsummary withdrawalsummary = (Withdrawalsummary)fetchEntityFromList();
		if (withdrawalsummary.getSiteCode() == null)
			JOptionPane.showMessageDialog(this, "No Site selected.");
		else if (withdrawalsummary.getCustomerCode() == null)
			JOptionPane.showMessageDialog(this, "No Customer selected.");
		else if (withdrawalTable.getSelectedRow() == -1)
			JOptionPane.showMessageDialog(this, "No detail selected.");
		else {
			Withdrawal original = withdrawalList.get(withdrawalTable.convertRowIndexToModel(withdrawalTable.getSelectedRow()));
			Withdrawal withdrawal = new Withdrawal();
			withdrawal.setWithdrawalNo(withdrawalsummary);
			withdrawalsummary.getWithdrawalList().add(withdrawal);
			withdrawal.setItemCode(original.getItemCode());
			withdrawal.setWithdrawalNo(original.getWithdrawalNo());
			withdrawal.setReleasedQuantity(0.0);
			withdrawal.setPrice(original.getPrice());
			// The amount and discount are computed from the original line. Quantity 4 at 250.00
			// gives 1,000.00, and a discountPercent of 0.05 on an original amount of 1,000 gives
			// 50.
			withdrawal.setAmount(original.getReleasedQuantity() * original.getPrice());
			withdrawal.setDiscountPercent(original.getDiscountPercent());
			withdrawal.setDiscountAmount(original.getDiscountPercent() * original.getAmount());
			withdrawal.setDiscountAmount2(original.getDiscountAmount2());
			withdrawal.setVariancePercent(original.getVariancePercent());
			withdrawal.setSeq(withdrawalList.size() + 1);
			withdrawalList.add(withdrawal);
			selectRow(withdrawalTable, withdrawalList.size() - 1);
			withdrawalTable.requestFocusInWindow();
			withdrawalTable.setColumnSelectionInterval(3,3);
			// Unlike lines from the item dialogs, the split line is persisted immediately.
			entityManager.persist(withdrawal);
		}
	}

	/**
	 * Stops cell editing so the typed value reaches the entity. When payments already exist, they
	 * are saved before a new row is added.
	 */
	private void addPaymentButtonActionPerformed(ActionEvent evt) {
		paymentdetailsTable.editingStopped(null);
		if (paymentdetailsList.size() > 0) {
			// If the transaction is still active after performSave, the method returns without
			// adding a row. Only when the transaction has ended does performEdit open a new edit,
			// after which the row is appended.
			performSave(evt);
			if (entityManager.getTransaction().isActive())
				return;
			else
				performEdit(evt);			
		}
		// The new payment joins both the header's collection and the shown list, and its fields
		// are then filled in through the table editors.
		Withdrawalsummary withdrawalsummary = (Withdrawalsummary)fetchEntityFromList();
		Paymentdetails paymentdetails = new Paymentdetails();
		paymentdetails.setWithdrawalNo(withdrawalsummary);
		withdrawalsummary.getPaymentdetailsList().add(paymentdetails);
		paymentdetailsList.add(paymentdetails);		
	}

	/**
	 * Removes the selected payment from the header, the shown list and the persistence context.
	 * The balance is read before the removal so the fired change refreshes balanceField.
	 */
	private void deletePaymentButtonActionPerformed(ActionEvent evt) {
		if (paymentdetailsTable.getSelectedRow() != -1) {
			Withdrawalsummary withdrawalsummary = (Withdrawalsummary)fetchEntityFromList();
			Paymentdetails paymentdetails = paymentdetailsList.get(paymentdetailsTable.convertRowIndexToModel(paymentdetailsTable.getSelectedRow()));
			double oldBalance = withdrawalsummary.getBalance();
			withdrawalsummary.getPaymentdetailsList().remove(paymentdetails);
			withdrawalsummary.firePropertyChange("balance", oldBalance, withdrawalsummary.getBalance());
			paymentdetailsList.remove(paymentdetails);
			entityManager.remove(paymentdetails);
		}
		else
		{
			JOptionPane.showMessageDialog(this,"Nothing to remove.");
		}
	}

	/**
	 * Deletion is always allowed at this level, and performDelete makes the real checks: a
	 * selection, no counter number, and the user's confirmation.
	 */
	@Override
	protected boolean canDelete() {
		return true;
	}

	/**
	 * Runs before the base save and checks, in order: the credit limit, a duplicate invoice
	 * number, stock and receiving-lot allocation for inventory items, then the line quantities.
	 * The first failure shows a message and returns false.
	 */
	@Override
	protected boolean canSave() {
		boolean result = true;
		Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
		// A negative credit value is treated as the customer being over the credit limit.
		if(withdrawalsummary.getCredit() < 0.0) {
			JOptionPane.showMessageDialog(this, "This customer is over the credit limit.");
			return false;
		}
		// Fetches headers that are not cancelled and share the document number and type. The loop
		// then narrows them to the same site and to another record, using the != test on
		// withdrawalNo.
		Query query = entityManager.createQuery("SELECT w FROM Withdrawalsummary w WHERE w.status <> 'C'  and w.documentNo = :document  and w.typeCode = :typecode ");
		query.setParameter("document", withdrawalsummary.getDocumentNo());
		query.setParameter("typecode", withdrawalsummary.getTypeCode());
		List<Withdrawalsummary> list = (List<Withdrawalsummary>)query.getResultList();

		for(Withdrawalsummary ws : list) {
			if(ws.getSiteCode().equals(withdrawalsummary.getSiteCode()) && ws.getDocumentNo() != null && ws.getDocumentNo().equals(withdrawalsummary.getDocumentNo()) 
					&& ws.getWithdrawalNo() != withdrawalsummary.getWithdrawalNo() && ws.getTypeCode().equals(withdrawalsummary.getTypeCode())) {
				JOptionPane.showMessageDialog(this, "There is already a previous record of same Invoice # saved. ");
				return false;
			}
		}

		for (int i = 0 ; i < withdrawalList.size() ; i++) {
			Withdrawal temp;
			Withdrawal withdrawal = withdrawalList.get(i);

			// Only lines not yet tied to a lot, and whose item group has Inventory above 0, are
			// checked and allocated.
			if (withdrawal.getReceivingID() == null && withdrawal.getItemCode().getItemGroupCode().getInventory() > 0) {
				query = entityManager.createQuery("SELECT r FROM Receiving r WHERE r.itemCode = :item  AND r.receivingNo.siteCode = :site ORDER BY r.receivingID");
				query.setParameter("item", withdrawal.getItemCode());
				query.setParameter("site", withdrawalsummary.getSiteCode());
				List<Receiving> receivingList = (List<Receiving>)query.getResultList();

				query = entityManager.createQuery("SELECT t FROM Transfer t WHERE t.itemCode = :item AND t.transferNo.siteCode2 = :site ORDER BY t.transferID");
				query.setParameter("item", withdrawal.getItemCode());
				query.setParameter("site", withdrawalsummary.getSiteCode());
				List<Transfer> transferList = (List<Transfer>)query.getResultList();

				query = entityManager.createQuery("SELECT t FROM Transfer t WHERE t.itemCode = :item AND t.transferNo.siteCode1 = :site ORDER BY t.transferID");
				query.setParameter("item", withdrawal.getItemCode());
				query.setParameter("site", withdrawalsummary.getSiteCode());
				List<Transfer> transferList2 = (List<Transfer>)query.getResultList();

				query = entityManager.createQuery("SELECT w FROM Withdrawal w WHERE w.itemCode = :item and w.withdrawalNo.siteCode = :site");
				query.setParameter("item", withdrawal.getItemCode());
				query.setParameter("site", withdrawalsummary.getSiteCode());
				// This local list shadows the withdrawalList field inside the block, which is why
				// the split lines below are added to this.withdrawalList.
				List<Withdrawal> withdrawalList = (List<Withdrawal>)query.getResultList();

				Double quantity = withdrawal.getReleasedQuantity();
				
				// Stock available at the site is the received quantity plus transfers in, minus
				// transfers out and quantities released on other headers. For example, 50
				// received, 10 in, 5 out and 20 released elsewhere give 35.
				double available = 0;

				for (Receiving receiving : receivingList) {
					available += receiving.getReceivedQuantity();
				}

				for (Transfer transfer : transferList) {
					available += transfer.getQuantity();
				}

				for (Transfer transfer : transferList2) {
					available -= transfer.getQuantity();
				}

				// Lines of the header being saved are skipped, so its own quantities are not
				// counted against it.
				for (Withdrawal w : withdrawalList) {
					if (!w.getWithdrawalNo().getWithdrawalNo().equals(withdrawalsummary.getWithdrawalNo()))
						available -= w.getReleasedQuantity();
				}
				
				// The stock limit is checked only in ADD state, not when a record is edited. A
				// request for 40 against 35 available is refused.
				if (formState == BaseForm.FormState.ADD && quantity > available) {
					JOptionPane.showMessageDialog(this, "Not enough available quantity.");
					return false;
				}

				// Walks the lots in receivingID order and links the line to the first lot with
				// stock. When a lot's getAvailable is below what remains, the line is cut to that
				// amount, and a new line with the same item, price and percentages carries the
				// rest on to the next lot. With 30 needed and a first lot reporting 20, the line
				// becomes 20 and a new line of 10 moves on.
				if (quantity != null) {
					temp = withdrawal;
					for (Receiving receiving : receivingList)
					{
						if (quantity > 0 && receiving.getAvailable() > 0)
						{
							temp.setReceivingID(receiving);
							receiving.getWithdrawalList().add(temp);
							if (receiving.getAvailable() >= quantity)
								quantity = 0d;
							else
							{
								quantity -= receiving.getAvailable();
								temp.setReleasedQuantity(receiving.getAvailable());
								temp = new Withdrawal();
								temp.setReleasedQuantity(quantity);
								withdrawalsummary.getWithdrawalList().add(temp);
								temp.setWithdrawalNo(withdrawalsummary);
								temp.setItemCode(withdrawal.getItemCode());
								temp.setPrice(withdrawal.getPrice());
								temp.setPercentage1(withdrawal.getPercentage1());
								temp.setPercentage2(withdrawal.getPercentage2());
								temp.setPercentage3(withdrawal.getPercentage3());
								temp.setPercentage4(withdrawal.getPercentage4());
								temp.setPercentage5(withdrawal.getPercentage5());
								// The new line is inserted right after the current one in the
								// shown list, so it is also saved and validated below.
								this.withdrawalList.add(i + 1, temp);
							}
							// The lot's issued quantity is recomputed after each link, so it
							// includes the line just attached.
							receiving.recomputeIssuedQuantity();
						}
					}
				}					
			}			
		}

		// Every detail is validated here.
		for (Withdrawal withdrawal : withdrawalList)
		{
			// A zero quantity is always rejected. A negative quantity is accepted only when the
			// header has remarks. The list here is the field, so lines split off above are checked
			// too.
			if(withdrawal.getReleasedQuantity().doubleValue() == 0){
				JOptionPane.showMessageDialog(this, "Quantity should not be zero.");
				result = false;
			}	
			else if (withdrawal.getReleasedQuantity() <= 0 && (withdrawalsummary.getRemarks() == null || withdrawalsummary.getRemarks().isEmpty()))
			{
				JOptionPane.showMessageDialog(this, "Value required for Remarks.");
				result = false;
			}
			if (!result)
				return result;
		}
		return true;
	}

	/**
	 * Rebuilds the detail and payment tables for the newly selected header, then refreshes the
	 * buttons before the base handling runs.
	 */
	@Override
	protected void rowSelectionChanged()
	{
		// A new sorter drops any sort order left from the previous header, so view rows and model
		// rows match again.
		if (withdrawalTable.getRowSorter() != null)
			withdrawalTable.setRowSorter(new TableRowSorter<>(withdrawalTable.getModel()));

		Withdrawalsummary withdrawalsummary = (Withdrawalsummary)fetchEntityFromList();
		withdrawalList.clear();
		paymentdetailsList.clear();
		if (withdrawalsummary != null)
		{
			// Lines are copied from the header and sorted by Withdrawal's natural order. Payments
			// are copied unsorted. A null header leaves both tables empty.
			withdrawalList.addAll(withdrawalsummary.getWithdrawalList());
			Collections.sort(withdrawalList);
			paymentdetailsList.addAll(withdrawalsummary.getPaymentdetailsList());
		}
		// Lines with a memo number are hidden from the table but stay in the header's collection.
		// The i-- rechecks the index that the following line shifts into.
		for (int i = 0 ; i < withdrawalList.size() ; i++) {
			if (withdrawalList.get(i).getMemoNo() != null) {
				withdrawalList.remove(i);
				i--;
			}
		}
		updateButtonState();
		super.rowSelectionChanged();
	}

	/**
	 * Disables the header buttons and makes the detail columns editable. Then, only in NORMAL
	 * state with a selected header, it enables buttons by status and right and locks the detail
	 * columns, so those columns are editable only outside NORMAL state.
	 */
	private void updateButtonState() {
		Withdrawalsummary w = (Withdrawalsummary)fetchEntityFromList();
		approveButton.setEnabled(false);
		printButton.setEnabled(false);
		editButton.setEnabled(false);
		deleteButton.setEnabled(false);
		enableColumn(withdrawalTable, "#", true);
		enableColumn(withdrawalTable, "Quantity", true);
		// Price stays locked for users without the "Sales - Edit Price" right, even while a record
		// is being edited.
		if(LoginInfo.hasRights("Sales - Edit Price")) {
			enableColumn(withdrawalTable, "Price", true);
		} else {
			enableColumn(withdrawalTable, "Price", false);
		}
		enableColumn(withdrawalTable, "%1", true);
		enableColumn(withdrawalTable, "%2", true);
		enableColumn(withdrawalTable, "%3", true);
		enableColumn(withdrawalTable, "%4", true);
		enableColumn(withdrawalTable, "%5", true);
		enableColumn(withdrawalTable, "Direct", true);
		enableColumn(withdrawalTable, "Size Code", true);
		enableColumn(withdrawalTable, "Serial", true);
		enableColumn(withdrawalTable, "Remarks", true);
		enableColumn(withdrawalTable, "Disc Amount 2", true);
		enableColumn(withdrawalTable, "% Discount", true);
		
		enableColumn(paymentdetailsTable, "Payment Date", true);
		enableColumn(paymentdetailsTable, "Payment Type", true);
		enableColumn(paymentdetailsTable, "Check No", true);
		enableColumn(paymentdetailsTable, "Bank Code", true);
		enableColumn(paymentdetailsTable, "Deposit Date", true);
		enableColumn(paymentdetailsTable, "Amount", true);
		enableColumn(paymentdetailsTable, "Payment Desc", true);
		// Right names are built from baseTitle, so a baseTitle of "Sales" would need "Sales -
		// Approve". Approve and plain Edit need status 'N', editing an approved record needs the
		// Edit Approved right, and Delete is offered for any status except 'C'.
		if (w != null && formState == BaseForm.FormState.NORMAL) {
			if (w.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Approve")) 
				approveButton.setEnabled(true);
			if (LoginInfo.hasRights(baseTitle + " - Print") ) 
				printButton.setEnabled(true);
			if (w.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Edit")) 
				editButton.setEnabled(true);
			if (w.getStatus() == 'A' && LoginInfo.hasRights(baseTitle + " - Edit Approved")) 
				editButton.setEnabled(true);
			if (w.getStatus() != 'C' && LoginInfo.hasRights(baseTitle + " - Delete") ) 
				deleteButton.setEnabled(true);
			enableColumn(withdrawalTable, "#", false);
			enableColumn(withdrawalTable, "Quantity", false);
			enableColumn(withdrawalTable, "Price", false);
			enableColumn(withdrawalTable, "%1", false);
			enableColumn(withdrawalTable, "%2", false);
			enableColumn(withdrawalTable, "%3", false);
			enableColumn(withdrawalTable, "%4", false);
			enableColumn(withdrawalTable, "%5", false);
			enableColumn(withdrawalTable, "Direct", false);
			enableColumn(withdrawalTable, "Size Code", false);
			enableColumn(withdrawalTable, "Serial", false);
			enableColumn(withdrawalTable, "Remarks", false);
			enableColumn(withdrawalTable, "Disc Amount", false);
			enableColumn(withdrawalTable, "Disc Amount 2", false);
			enableColumn(withdrawalTable, "% Discount", false);
		}
	}

	/**
	 * New headers start with type DR, the type performFilter searches for. customSave may still
	 * change the type before numbering.
	 */
	@Override
	protected Object performAdd(ActionEvent evt)
	{
		Withdrawalsummary withdrawalsummary = (Withdrawalsummary)super.performAdd(evt);
		withdrawalsummary.setTypeCode(entityManager.find(Transactiontype.class, "DR"));
		return withdrawalsummary;
	}

	/**
	 * Restores the detail row that was selected before the base edit. Editing an approved header
	 * stamps the approval again with the current user and time.
	 */
	@Override
	protected void performEdit(ActionEvent evt) {
		int row = withdrawalTable.getSelectedRow();
		super.performEdit(evt);
		selectRow(withdrawalTable, row);

		Withdrawalsummary withdrawalsummary = (Withdrawalsummary)fetchEntityFromList();
		if (withdrawalsummary.getStatus() == 'A') {
			withdrawalsummary.setApprovedDate(new Date());
			withdrawalsummary.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
		}
	}

	/**
	 * Changes only new records. A customer of type 'W' switches the type to WR, and the number is
	 * generated afterwards from that type's series code and the site code, so the number follows
	 * the final type.
	 */
	@Override
	protected void customSave()
	{
		if (formState == BaseForm.FormState.ADD) {
			Withdrawalsummary withdrawalsummary = (Withdrawalsummary)fetchEntityFromList();
			if (withdrawalsummary.getCustomerCode().getType() == 'W')
				withdrawalsummary.setTypeCode(entityManager.find(Transactiontype.class, "WR"));
			withdrawalsummary.setWithdrawalNo(generateTransactionSeries(withdrawalsummary.getTypeCode().getSeriesCode(), withdrawalsummary.getSiteCode().getSiteCode(), null));
		}
	}

	/**
	 * Rebuilds the header list from the filter controls as a JPQL query over detail lines joined
	 * to their headers. DISTINCT keeps a header with several matching lines from appearing more
	 * than once, and each filter adds its clause only when it is set.
	 */
	@Override
	protected final void performFilter(ActionEvent evt)
	{
		withdrawalsummaryList.clear();

		HashMap param = new HashMap();

		StringBuilder query = new StringBuilder();
		query.append(" SELECT DISTINCT withdrawalsummary ");
		query.append("   FROM Withdrawal withdrawal ");
		query.append("   JOIN withdrawal.withdrawalNo withdrawalsummary ");
		query.append("  WHERE withdrawalsummary.typeCode.typeCode = 'DR' ");
		if (customerCodeFilter.getEntity() != null) {
			query.append("AND withdrawalsummary.customerCode = :customer ");
			param.put("customer", customerCodeFilter.getEntity());
		}
		if (itemCodeFilter.getEntity() != null) {
			query.append("AND withdrawal.itemCode = :item ");
			param.put("item", itemCodeFilter.getEntity());
		}
		if (siteFilter.getEntity() != null) {
			query.append("AND withdrawalsummary.siteCode = :site ");
			param.put("site", siteFilter.getEntity());
		}
		if (!documentNoFilter.getText().isEmpty()) {
			query.append("AND (withdrawalsummary.withdrawalNo LIKE :filter OR withdrawalSummary.documentNo LIKE :filter OR withdrawalSummary.remittanceNo LIKE :filter) ");
			// The search text matches anywhere in the field, so "123" becomes "%123%".
			param.put("filter", "%" + documentNoFilter.getText() + "%");
		}
		if (fromDateFilter.getDate() != null) {
			query.append("AND withdrawalsummary.deliveryDate >= :fromDate ");
			param.put("fromDate", fromDateFilter.getDate());
		}
		if (toDateFilter.getDate() != null) {
			query.append("AND withdrawalsummary.deliveryDate <= :toDate ");
			param.put("toDate", toDateFilter.getDate());
		}
		// The status text maps to its code: New to 'N', Approved to 'A', and any other choice to
		// 'C'.
		if (!statusFilter.getSelectedItem().toString().equals("All")) {
			query.append("AND withdrawalsummary.status = :status ");
			if (statusFilter.getSelectedItem().toString().equals("New")) 
				param.put("status", 'N');
			else if (statusFilter.getSelectedItem().toString().equals("Approved"))
				param.put("status", 'A');
			else
				param.put("status", 'C');
		}

		withdrawalsummaryQuery = entityManager.createQuery(query.toString());
		// Binds each collected parameter by its name.
		Iterator<String> keys = param.keySet().iterator();
		while(keys.hasNext()){
			String key = keys.next();
			withdrawalsummaryQuery.setParameter(key, param.get(key));
		}
		withdrawalsummaryList.addAll(withdrawalsummaryQuery.getResultList());
		
		// Buttons are recomputed after the reload, since the header selection may have changed.
		updateButtonState();
	}

	/**
	 * Buttons and column locks depend on formState, so they are recomputed after every state
	 * change.
	 */
	@Override
	protected void setFormState(BaseForm.FormState formState) {
		super.setFormState(formState);
		updateButtonState();
	}

	/**
	 * Cancels a header rather than removing it. Inside an edit transaction it deletes every detail
	 * line and releases its receiving link, then sets status 'C' and commits. A header with a
	 * counter number cannot be deleted, and declining the confirmation rolls back.
	 */
	@Override
	protected void performDelete(ActionEvent evt) {
		if (summaryTable.getSelectedRow() == -1) {
			JOptionPane.showMessageDialog(this,"No record selected to delete.");
			return;
		}

		if (performEdit(entityManager, summaryTable, withdrawalsummaryList)) {
			Withdrawalsummary withdrawalsummary = (Withdrawalsummary)fetchEntityFromList();

			// Reloads every line from the header, including the memo lines that
			// rowSelectionChanged hides.
			withdrawalList.clear();
			withdrawalList.addAll(withdrawalsummary.getWithdrawalList());

			if (withdrawalsummary.getCounterNo() != null) {
				JOptionPane.showMessageDialog(this,"Cannot delete the withdrawal due to dependency of counter #: " + withdrawalsummary.getCounterNo());
				entityManager.getTransaction().rollback();
				return;
			}

			if (JOptionPane.showConfirmDialog(this,
			   "Are you sure you want to delete this record?",
			   "Delete Confirmation",
			   JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)
			   == JOptionPane.YES_OPTION) {
				// The loop has no increment and advances only by removal: each pass takes the line
				// at index 0 and removes its merged instance from withdrawalList.
				for (int i = 0 ; i < withdrawalList.size() ; ) {
					Withdrawal withdrawal = entityManager.merge(withdrawalList.get(i));

					if (withdrawal.getReceivingID() != null) {
						withdrawal.getReceivingID().getWithdrawalList().remove(withdrawal);
						withdrawal.getReceivingID().recomputeIssuedQuantity();
					}

					withdrawalList.remove(withdrawal);
					entityManager.remove(withdrawal);
					withdrawalsummary.getWithdrawalList().remove(withdrawal);
				}
				// update is called on the header after its lines are gone, before the status
				// change and the commit.
				withdrawalsummary.update();

				withdrawalsummary.setStatus('C');
				entityManager.getTransaction().commit();
				JOptionPane.showMessageDialog(this, "Record deleted.");
			}
			else
				entityManager.getTransaction().rollback();
		}
		// Runs on every path that gets past the selection check, including the rollback paths.
		updateButtonState();
	}

	@Override
	protected void formLoad() {
		super.formLoad();
	}
	
  /**
   * Returns true for a user in the MANAGER group without prompting, and otherwise asks for a
   * manager's user name and password. An unknown user or a wrong password shows a message and
   * prompts again. A valid non-manager account, Cancel or closing the dialog returns false, and
   * the message text is shown as the prompt's first line.
   */
  protected boolean isManager(String message) {
		if (LoginInfo.getUser().getGroupCode().getGroupCode().equals("MANAGER") ) {
			return true;
		}

		final JTextField userField = new JTextField();
		JPasswordField passwordField = new JPasswordField();
		JOptionPane jop = new JOptionPane(
			new Object[]{new JLabel(message), new JLabel("Enter User Name: "), userField, new JLabel("Enter Password: "), passwordField},
			JOptionPane.INFORMATION_MESSAGE,
			JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = jop.createDialog("Approval");
		// Focus is requested through invokeLater once the dialog is shown, so it lands on the user
		// field after the dialog is visible.
		dialog.addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent e) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						userField.requestFocusInWindow();
					}
				});
			}
		});
		dialog.setVisible(true);

		// Closing the dialog gives null, and Cancel gives a value other than OK_OPTION. Both count
		// as a refusal.
		if (jop.getValue() == null || !jop.getValue().equals(JOptionPane.OK_OPTION))
			return false;
		else {
			User u = baseEntityManager.find(User.class, userField.getText());
			if (u == null) {
				JOptionPane.showMessageDialog(this, "Invalid User.");
				return isManager(message);
			} else {
				// Refreshes the user and the user's group from the database, so a changed password
				// or group is seen instead of a cached copy.
				baseEntityManager.refresh(u);
				baseEntityManager.refresh(baseEntityManager.merge(u.getGroupCode()));
				
				String correctPassword = u.getPassword();
				// The typed password is compared with the stored value through
				// LoginInfo.checkPassword.
				if (LoginInfo.checkPassword(new String(passwordField.getPassword()), correctPassword)) {
					if (u.getGroupCode().getGroupCode().equals("MANAGER")) {
						return true;
					} else {
						JOptionPane.showMessageDialog(this, "Invalid Manager Account.");
					}
				}
				else {
					JOptionPane.showMessageDialog(this, "Invalid Password.");
					return isManager(message);
				}
			}
			return false;
		}
	}
}
