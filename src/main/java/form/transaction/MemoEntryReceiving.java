/*
 * Keeps supplier credit and debit memos, each set against one approved receiving of its supplier,
 * with an amount and remarks. The summary table and the bound fields show the selected memo; the
 * Kind combo is editable only on Add and picks the series, CM or DM, when the memo is first saved,
 * and on selection it is set back from the first letter of the memo number. Saving first runs
 * canSave, which checks supplier, receiving, their match and a positive amount, then customSave
 * numbers new memos at the receiving's site. Approve sets status A and the approver; Delete marks
 * the memo cancelled (C).
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;

import entity.Memo;
import entity.Receivingsummary;
import entity.Transactiontype;

import form.BaseForm;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import lookup.BaseLookup;
import lookup.LookupDialog;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Supplier memos: a credit or debit memo to a supplier against one of its approved receivings.
 * The memo is one line, its amount and remarks. Its kind is chosen on Add and lives in its number:
 * the CM series (prefix C) for credit, the DM series (prefix D) for debit.
 */
@SuppressWarnings("unchecked")
public final class MemoEntryReceiving extends BaseTransaction {

    /**
     * The same string is a Kind combo item and the value customSave compares with, so both uses
     * must stay equal.
     */
    private static final String CREDIT = "Credit";

    /**
     * One entity manager serves the queries, the receiving lookup, numbering and saves of this
     * form.
     */
    private final EntityManager entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
    private final List<Memo> memoList = ObservableCollections.observableList(new ArrayList<>());
    private final BindingGroup bindingGroup = new BindingGroup();

    private final JTable summaryTable = new JTable();
    private final BaseLookup supplierFilter = new BaseLookup();
    private final JTextField searchFilter = new JTextField();
    private final JDateChooser fromDateFilter = new JDateChooser();
    private final JDateChooser toDateFilter = new JDateChooser();
    private final JComboBox<String> statusFilter = new JComboBox<>(new String[] {"All", "New", "Approved", "Cancelled"});
    private final JTextField memoNoField = new JTextField();
    /**
     * The kind is stored in no field of the memo; this combo holds it only until the memo is
     * numbered.
     */
    private final JComboBox<String> kindField = new JComboBox<>(new String[] {CREDIT, "Debit"});
    private final JDateChooser memoDateField = new JDateChooser();
    private final BaseLookup supplierField = new BaseLookup();
    private final JTextField receivingNoField = new JTextField();
    private final JButton receivingButton = new JButton("...");
    private final JFormattedTextField amountField = new JFormattedTextField();
    private final JTextField remarksField = new JTextField();
    private final BaseLookup preparedByField = new BaseLookup();
    private final BaseLookup approvedByField = new BaseLookup();
    private final JDateChooser approvedDateField = new JDateChooser();
    private final JButton filterButton = new JButton("Filter");
    private final JButton addButton = new JButton("Add");
    private final JButton editButton = new JButton("Edit");
    private final JButton deleteButton = new JButton("Delete");
    private final JButton saveButton = new JButton("Save");
    private final JButton cancelButton = new JButton("Cancel");
    private final JButton approveButton = new JButton("Approve");
    private final JButton printButton = new JButton("Print");

    public MemoEntryReceiving() {
        initComponents();
        setBaseFilterButton(filterButton);
        setBaseTable(summaryTable);
        setBaseList(memoList);
        setBaseClass(Memo.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBaseDeleteButton(deleteButton);
        setBasePrintButton(printButton);
        // The kind can be chosen only while adding, since after numbering it cannot change.
        addBaseEditableOnAdd(kindField);
        addBaseEditableAlways(memoDateField);
        addBaseEditableAlways(supplierField);
        addBaseEditableAlways(receivingButton);
        addBaseEditableAlways(amountField);
        addBaseEditableAlways(remarksField);
        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);
        performFilter(null);
    }

    private void initComponents() {
        supplierFilter.setLookupType(BaseLookup.LookupType.Supplier);
        supplierField.setLookupType(BaseLookup.LookupType.Supplier);
        preparedByField.setLookupType(BaseLookup.LookupType.User);
        approvedByField.setLookupType(BaseLookup.LookupType.User);
        // Number, receiving, preparer and approval fields are display only; the receiving is
        // chosen with the ... button.
        memoNoField.setEnabled(false);
        receivingNoField.setEnabled(false);
        preparedByField.setEnabled(false);
        approvedByField.setEnabled(false);
        approvedDateField.setEnabled(false);
        memoDateField.setDateFormatString(dateFormat);
        approvedDateField.setDateFormatString(dateFormat);
        fromDateFilter.setDateFormatString(dateFormat);
        toDateFilter.setDateFormatString(dateFormat);
        // The amount field takes values in the #,##0.00 pattern and yields them as Double, the
        // type bound to the memo's amount.
        NumberFormatter amountFormatter = new NumberFormatter(new DecimalFormat("#,##0.00"));
        amountFormatter.setValueClass(Double.class);
        amountField.setFormatterFactory(new DefaultFormatterFactory(amountFormatter));
        amountField.setHorizontalAlignment(SwingConstants.RIGHT);

        // Summary columns by position: 3 is Date, 4 Amount and 5 Status; moving a column call
        // means changing the renderer indexes below.
        JTableBinding tableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, memoList, summaryTable);
        column(tableBinding, "${memoNo}", "Memo No", String.class);
        column(tableBinding, "${supplierCode.supplierName}", "Supplier", String.class);
        column(tableBinding, "${receivingNo.receivingNo}", "RR No", String.class);
        column(tableBinding, "${memoDate}", "Date", Date.class);
        column(tableBinding, "${amount}", "Amount", Double.class);
        column(tableBinding, "${status}", "Status", Character.class);
        bindingGroup.addBinding(tableBinding);
        bind(summaryTable, bindingGroup, "memoNo", memoNoField, "text");
        bind(summaryTable, bindingGroup, "memoDate", memoDateField, "date");
        bind(summaryTable, bindingGroup, "supplierCode", supplierField, "entity");
        // Only the receiving's number is shown, through a disabled field; the receiving itself is
        // set by receivingButtonActionPerformed.
        bind(summaryTable, bindingGroup, "receivingNo.receivingNo", receivingNoField, "text");
        bind(summaryTable, bindingGroup, "amount", amountField, "value");
        bind(summaryTable, bindingGroup, "remarks", remarksField, "text");
        bind(summaryTable, bindingGroup, "preparedBy", preparedByField, "entity");
        bind(summaryTable, bindingGroup, "approvedBy", approvedByField, "entity");
        bind(summaryTable, bindingGroup, "approvedDate", approvedDateField, "date");
        bindingGroup.bind();

        summaryTable.setAutoCreateRowSorter(true);
        summaryTable.getColumnModel().getColumn(3).setCellRenderer(dateRenderer);
        summaryTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
        summaryTable.getColumnModel().getColumn(5).setCellRenderer(statusRenderer);
        receivingButton.addActionListener((ActionEvent evt) -> receivingButtonActionPerformed());
        approveButton.addActionListener((ActionEvent evt) -> approveButtonActionPerformed());
        // Print shows the memo report for the selected memo's number.
        printButton.addActionListener((ActionEvent evt) -> ReportLoader.showMemo(((Memo) fetchEntityFromList()).getMemoNo(), entityManager));

        JPanel receivingPanel = new JPanel(new BorderLayout());
        receivingPanel.add(receivingNoField, BorderLayout.CENTER);
        receivingPanel.add(receivingButton, BorderLayout.EAST);
        JPanel filterPanel = fieldPanel("Supplier:", supplierFilter, "Search:", searchFilter, "From:", fromDateFilter,
                "To:", toDateFilter, "Status:", statusFilter, "", filterButton);
        JPanel fieldsPanel = fieldPanel("Memo No:", memoNoField, "Kind:", kindField, "Memo Date:", memoDateField,
                "Supplier:", supplierField, "RR No:", receivingPanel, "Amount:", amountField, "Remarks:", remarksField,
                "Prepared By:", preparedByField, "Approved By:", approvedByField, "Approved Date:", approvedDateField);
        splitLayout(filterPanel, summaryTable, fieldsPanel, null, panel(new FlowLayout(FlowLayout.RIGHT),
                approveButton, addButton, editButton, deleteButton, saveButton, cancelButton, printButton));
        pack();
    }

    // Picks one of the supplier's approved receivings.
    private void receivingButtonActionPerformed() {
        // The receivings offered depend on the memo's supplier, so one must be chosen first.
        final Memo memo = (Memo) fetchEntityFromList();
        if (memo.getSupplierCode() == null) {
            JOptionPane.showMessageDialog(this, "No Supplier selected.");
            return;
        }
        LookupDialog receivingDialog = new LookupDialog(null, entityManager) {
            {
                setTitle("Receiving List");
                // A native SQL query with one ? parameter, the supplier code, lists only
                // receivings with status A, ordered by receiving number.
                query.append("SELECT ReceivingNo 'RR No', ReceiptNo 'Receipt #', ActualReceivedDate 'Received Date' ");
                query.append("FROM receivingsummary WHERE Status = 'A' AND SupplierCode = ? ORDER BY ReceivingNo");
                parameters.add(memo.getSupplierCode().getSupplierCode());
            }

            @Override
            protected void format() {
                table.getColumnModel().getColumn(0).setPreferredWidth(150);
            }
        };
        receivingDialog.setLocationRelativeTo(this);
        receivingDialog.loadData();
        receivingDialog.setVisible(true);
        // A dialog closed without a pick gives no key, and the memo keeps its receiving.
        if (receivingDialog.getPrimaryKey() != null) {
            memo.setReceivingNo(entityManager.find(Receivingsummary.class, receivingDialog.getPrimaryKey()));
        }
    }

    private void approveButtonActionPerformed() {
        // The lambda returns the memo number to approveSelected.
        approveSelected(memoList, Memo::getStatus, "Can only approve memos which are NEW.", m -> {
            m.setStatus('A');
            m.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
            m.setApprovedDate(new Date());
            return m.getMemoNo();
        });
    }

    // A saved memo shows the kind its number holds.
    @Override
    protected void rowSelectionChanged() {
        // A memo not yet numbered leaves the combo as it was, so the kind picked on Add stays in
        // place.
        Memo memo = (Memo) fetchEntityFromList();
        if (memo != null && memo.getMemoNo() != null) {
            // Any number starting with D shows Debit; every other number shows Credit.
            kindField.setSelectedItem(memo.getMemoNo().startsWith("D") ? "Debit" : CREDIT);
        }
        super.rowSelectionChanged();
    }

    private void updateButtonState() {
        Memo m = (Memo) fetchEntityFromList();
        // With no memo selected, a null status is passed to enableByStatus.
        enableByStatus(m == null ? null : m.getStatus(), true, approveButton, printButton, editButton, deleteButton);
    }

    @Override
    protected void setFormState(BaseForm.FormState formState) {
        super.setFormState(formState);
        // Runs after the base state change, so the status-based button state is applied last.
        updateButtonState();
    }

    @Override
    protected boolean canSave() {
        Memo memo = (Memo) fetchEntityFromList();
        // The checks run in order and only the first failure is reported: with a supplier and a
        // receiving of another supplier, the message reads the receiving number followed by is not
        // a receiving of this supplier.
        String error = memo.msgNoError();
        if (memo.getSupplierCode() == null) {
            error = memo.msgValueRequired("Supplier");
        } else if (memo.getReceivingNo() == null) {
            error = memo.msgValueRequired("RR No");
        } else if (!memo.getSupplierCode().equals(memo.getReceivingNo().getSupplierCode())) {
            error = memo.getReceivingNo().getReceivingNo() + " is not a receiving of this supplier.";
        } else if (memo.getAmount() == null || memo.getAmount() <= 0) {
            error = memo.msgValueRequired("Amount");
        }
        if (!error.equals(memo.msgNoError())) {
            JOptionPane.showMessageDialog(this, error);
            return false;
        }
        return true;
    }

    // The memo is numbered at the site of the receiving it is against.
    @Override
    protected void customSave() {
        Memo memo = (Memo) fetchEntityFromList();
        if (formState == BaseForm.FormState.ADD) {
            // Credit takes the CM transaction type and Debit the DM type; only a new memo is
            // numbered, so an edit keeps its number.
            String typeCode = CREDIT.equals(kindField.getSelectedItem()) ? "CM" : "DM";
            memo.setMemoNo(generateTransactionSeries(entityManager.find(Transactiontype.class, typeCode).getSeriesCode(),
                    memo.getReceivingNo().getSiteCode().getSiteCode(), null));
        }
    }

    @Override
    protected void performDelete(ActionEvent evt) {
        cancelSelected(memoList, memo -> {
            // The memo stays stored with status C rather than being removed.
            memo.update();
            memo.setStatus('C');
        });
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        Map<String, Object> parameters = new HashMap<>();
        // Only memos with a supplier are listed; the search text is matched against both memo
        // number and remarks through one parameter.
        StringBuilder query = new StringBuilder("SELECT m FROM Memo m WHERE m.supplierCode IS NOT NULL ");
        addFilter(query, parameters, "m.supplierCode = :supplier", "supplier", supplierFilter.getEntity());
        addFilter(query, parameters, "(m.memoNo LIKE :search OR m.remarks LIKE :search)", "search", like(searchFilter));
        addFilter(query, parameters, "m.memoDate >= :fromDate", "fromDate", fromDateFilter.getDate());
        addFilter(query, parameters, "m.memoDate <= :toDate", "toDate", toDateFilter.getDate());
        addFilter(query, parameters, "m.status = :status", "status", status(statusFilter));
        load(memoList, query.append("ORDER BY m.memoNo").toString(), parameters);
        // Buttons are refreshed after loading, since the selected memo and its status may have
        // changed.
        updateButtonState();
    }
}
