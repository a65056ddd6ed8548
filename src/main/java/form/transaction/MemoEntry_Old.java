/*
 * Maintains customer credit and debit memos on top of the base transaction form, which calls back
 * into the overridden hooks for selection, saving, deleting and filtering. performFilter fills
 * memoList, which drives the summary table, and the header fields follow the selected row through
 * bindings. Selecting a row copies that memo's lines into withdrawalList for the detail table. Add
 * Item and Remove Item change both that list and the memo's own list together. canSave vets the
 * lines before customSave numbers, signs and totals the memo, and deleting clears the lines and
 * cancels the header.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;

import converter.TransactionStatusConverter;

import editor.DoubleEditor;

import entity.Memo;
import entity.Transactiontype;
import entity.Withdrawal;

import form.BaseForm;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

import lookup.BaseLookup;
import lookup.WithdrawalDialog;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Customer credit and debit memos. Each memo line is a Withdrawal added to the picked delivery,
 * carrying the memo number, its text and an amount (negative for a credit) but no stock.
 */
@SuppressWarnings("unchecked")
public class MemoEntry_Old extends BaseTransaction {

    /**
     * One entity manager serves every find, merge, remove, lookup dialog, report and query on this
     * screen, so all the memos and lines edited here sit in the same persistence context.
     */
    private final EntityManager entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
    private final List<Memo> memoList = ObservableCollections.observableList(new ArrayList<Memo>());
    /**
     * Display copy of the selected memo's lines, refilled in rowSelectionChanged. customSave reads
     * only memo.getWithdrawalList(), so every add or remove must touch both lists.
     */
    private final List<Withdrawal> withdrawalList = ObservableCollections.observableList(new ArrayList<Withdrawal>());
    private final BindingGroup bindingGroup = new BindingGroup();
    private final JTable summaryTable = new JTable();
    private final JTable withdrawalTable = new JTable();
    private final BaseLookup customerFilter = new BaseLookup();
    private final JDateChooser fromDateFilter = new JDateChooser();
    private final JDateChooser toDateFilter = new JDateChooser();
    private final JTextField searchFilter = new JTextField();
    /**
     * The converter's model supplies the status choices; the constructor appends All, which
     * performFilter treats as no status condition.
     */
    private final JComboBox statusFilter = new JComboBox(new TransactionStatusConverter().getModel());
    private final JTextField memoNoField = new JTextField();
    private final JComboBox typeField = new JComboBox(new String[] {"Credit", "Debit"});
    private final BaseLookup customerCodeField = new BaseLookup();
    private final JTextField documentNoField = new JTextField();
    private final JDateChooser memoDateField = new JDateChooser();
    private final JFormattedTextField amountField = new JFormattedTextField(new java.text.DecimalFormat("#,##0.00"));
    private final JTextField remarksField = new JTextField();
    private final BaseLookup preparedByField = new BaseLookup();
    private final BaseLookup approvedByField = new BaseLookup();
    private final JDateChooser approvedDateField = new JDateChooser();
    private final JButton filterButton = new JButton("Load");
    private final JButton approveButton = new JButton("Approve");
    private final JButton addButton = new JButton("Add");
    private final JButton editButton = new JButton("Edit");
    private final JButton deleteButton = new JButton("Delete");
    private final JButton saveButton = new JButton("Save");
    private final JButton cancelButton = new JButton("Cancel");
    private final JButton printButton = new JButton("Print");
    private final JButton addItemButton = new JButton("Add Item");
    private final JButton deleteDetailButton = new JButton("Remove Item");

    public MemoEntry_Old() {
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
        // Type only matters while adding, because customSave picks the CM or DM series from it in
        // ADD state, and afterwards isCredit reads the saved number's prefix instead.
        addBaseEditableOnAdd(typeField);
        addBaseEditableOnAdd(customerCodeField);
        addBaseEditableAlways(memoDateField);
        addBaseEditableAlways(remarksField);
        addBaseEditableAlways(addItemButton);
        addBaseEditableAlways(deleteDetailButton);
        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);
        setFieldProperties(memoDateField);
        // All is appended after the converter's entries and then selected, so the first load is
        // not limited by status.
        statusFilter.addItem("All");
        statusFilter.setSelectedItem("All");
        performFilter(null);
    }

    private void initComponents() {
        customerFilter.setLookupType(BaseLookup.LookupType.Customer);
        customerCodeField.setLookupType(BaseLookup.LookupType.Customer);
        preparedByField.setLookupType(BaseLookup.LookupType.User);
        approvedByField.setLookupType(BaseLookup.LookupType.User);
        // The memo number and amount are written in customSave and the approver fields on
        // approval, so these cannot be typed.
        for (JComponent field : new JComponent[] {memoNoField, documentNoField, amountField, preparedByField, approvedByField, approvedDateField}) {
            field.setEnabled(false);
        }
        for (JDateChooser field : new JDateChooser[] {fromDateFilter, toDateFilter, memoDateField, approvedDateField}) {
            field.setDateFormatString(dateFormat);
        }

        // Summary columns in this order: the renderers below address Date, Amount and Status as
        // indexes 3, 4 and 5.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, memoList, summaryTable);
        column(jTableBinding, "${memoNo}", "Memo #", String.class);
        column(jTableBinding, "${customerCode.customerName}", "Customer", String.class);
        column(jTableBinding, "${withdrawalNo.documentNo}", "DR #", String.class);
        column(jTableBinding, "${memoDate}", "Date", Date.class);
        column(jTableBinding, "${amount}", "Amount", Double.class);
        column(jTableBinding, "${status}", "Status", Character.class);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        summaryTable.setAutoCreateRowSorter(true);
        summaryTable.getColumnModel().getColumn(3).setCellRenderer(dateRenderer);
        summaryTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
        summaryTable.getColumnModel().getColumn(5).setCellRenderer(statusRenderer);

        // A memo line's quantity is 1, so its price is its amount.
        jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, withdrawalList, withdrawalTable);
        // Column 3 (Amount) is the only numeric column and gets the DoubleEditor.
        // updateButtonState unlocks the Memo and Amount columns by their titles, so renaming them
        // breaks that.
        column(jTableBinding, "${withdrawalNo.documentNo}", "DR #", String.class);
        column(jTableBinding, "${itemCode.itemDesc}", "Description", String.class);
        column(jTableBinding, "${memo}", "Memo", String.class);
        column(jTableBinding, "${price}", "Amount", Double.class);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        withdrawalTable.getColumnModel().getColumn(1).setPreferredWidth(200);
        withdrawalTable.getColumnModel().getColumn(2).setPreferredWidth(200);
        withdrawalTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);
        withdrawalTable.getColumnModel().getColumn(3).setCellEditor(new DoubleEditor("#,##0.00"));

        // The header fields show the selected summary row. DR # reads through withdrawalNo, so it
        // stays blank until the first picked line sets the memo's delivery.
        bind(summaryTable, bindingGroup, "memoNo", memoNoField, "text");
        bind(summaryTable, bindingGroup, "customerCode", customerCodeField, "entity");
        bind(summaryTable, bindingGroup, "withdrawalNo.documentNo", documentNoField, "text");
        bind(summaryTable, bindingGroup, "memoDate", memoDateField, "date");
        bind(summaryTable, bindingGroup, "amount", amountField, "value");
        bind(summaryTable, bindingGroup, "remarks", remarksField, "text");
        bind(summaryTable, bindingGroup, "preparedBy", preparedByField, "entity");
        bind(summaryTable, bindingGroup, "approvedBy", approvedByField, "entity");
        bind(summaryTable, bindingGroup, "approvedDate", approvedDateField, "date");
        bindingGroup.bind();

        approveButton.addActionListener((ActionEvent evt) -> approveButtonActionPerformed());
        // Prints by the selected memo's number, which exists only after the first save has
        // generated it.
        printButton.addActionListener((ActionEvent evt) -> ReportLoader.showMemo(((Memo) fetchEntityFromList()).getMemoNo(), entityManager));
        addItemButton.addActionListener((ActionEvent evt) -> addItemButtonActionPerformed());
        deleteDetailButton.addActionListener((ActionEvent evt) -> deleteDetailButtonActionPerformed());

        JPanel filterPanel = stack(panel(new GridLayout(0, 4, 5, 5),
                "Customer:", customerFilter, "Search:", searchFilter, "From:", fromDateFilter, "To:", toDateFilter,
                "Status:", statusFilter),
                panel(new FlowLayout(FlowLayout.RIGHT), filterButton));
        JPanel headerPanel = stack(panel(new GridLayout(0, 4, 5, 5),
                "Memo #:", memoNoField, "Type:", typeField, "Customer:", customerCodeField, "DR #:", documentNoField,
                "Memo Date:", memoDateField, "Amount:", amountField, "Remarks:", remarksField, "Prepared By:", preparedByField,
                "Approved By:", approvedByField, "Approved Date:", approvedDateField),
                panel(new FlowLayout(FlowLayout.RIGHT), approveButton, addButton, editButton, deleteButton, saveButton, cancelButton, printButton));
        // Filter panel and summary table on one side, header and detail table with the line
        // buttons on the other.
        splitLayout(filterPanel, summaryTable, headerPanel, withdrawalTable, panel(new FlowLayout(FlowLayout.RIGHT), addItemButton, deleteDetailButton));
        pack();
    }

    // A saved memo is a credit when its number has the credit prefix C; a new one as its type says.
    private boolean isCredit(Memo memo) {
        return memo.getMemoNo() == null ? typeField.getSelectedItem().equals("Credit") : memo.getMemoNo().startsWith("C");
    }

    private void addItemButtonActionPerformed() {
        Memo memo = (Memo) fetchEntityFromList();
        // The line dialog is scoped to the memo's customer, so a customer must be chosen first.
        if (memo.getCustomerCode() == null) {
            JOptionPane.showMessageDialog(this, memo.msgValueRequired("Customer"));
            return;
        }
        // Offers only this customer's deliveries at the logged-in user's site whose withdrawals
        // carry no memo yet, so a delivery line already on a memo cannot be picked again.
        WithdrawalDialog dialog = new WithdrawalDialog(null, memo.getCustomerCode().getCustomerCode(), true,
                LoginInfo.getUser().getSiteCode().getSiteCode(), "AND withdrawal.MemoNo IS NULL ", entityManager);
        dialog.loadData();
        dialog.setVisible(true);
        // The dialog returns numeric withdrawal IDs, converted to long for the lookup; closing it
        // with nothing picked adds no lines.
        for (Object key : dialog.getPrimaryKeyList()) {
            Withdrawal picked = entityManager.find(Withdrawal.class, ((Number) key).longValue());
            // The first picked line's delivery becomes the memo header's DR #. Later picks from
            // other deliveries do not change it, but each line keeps its own delivery.
            if (memo.getWithdrawalNo() == null) {
                memo.setWithdrawalNo(picked.getWithdrawalNo());
            }
            // The memo line is a new Withdrawal that copies only the delivery and item, and leaves
            // the picked withdrawal itself unchanged.
            Withdrawal withdrawal = new Withdrawal();
            withdrawal.setWithdrawalNo(picked.getWithdrawalNo());
            withdrawal.setItemCode(picked.getItemCode());
            withdrawal.setMemoNo(memo);
            // A released quantity of 1 makes the entered price the line amount; the price starts
            // unset and canSave rejects zero.
            withdrawal.setReleasedQuantity(1.0);
            memo.getWithdrawalList().add(withdrawal);
            withdrawalList.add(withdrawal);
        }
    }

    private void deleteDetailButtonActionPerformed() {
        Memo memo = (Memo) fetchEntityFromList();
        int[] rows = withdrawalTable.getSelectedRows();
        // Walks the selection from the highest row down, so removing a row never shifts the index
        // of a row still to be read.
        for (int i = rows.length - 1; i >= 0; i--) {
            Withdrawal withdrawal = withdrawalList.get(withdrawalTable.convertRowIndexToModel(rows[i]));
            withdrawalList.remove(withdrawal);
            memo.getWithdrawalList().remove(withdrawal);
            // Only lines with an ID are stored. They also leave their delivery's list and are
            // queued for removal; unsaved lines just drop out of both lists.
            if (withdrawal.getWithdrawalID() != null) {
                withdrawal.getWithdrawalNo().getWithdrawalList().remove(withdrawal);
                entityManager.remove(withdrawal);
            }
        }
    }

    private void approveButtonActionPerformed() {
        // Marks each eligible selected memo approved. merge gives the instance managed by this
        // form's entity manager for the approver reference.
        approveSelected(memoList, Memo::getStatus, "This record is already approved.", memo -> {
            memo.setStatus('A');
            memo.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
            memo.setApprovedDate(new Date());
            return memo.getMemoNo();
        });
    }

    @Override
    protected boolean canSave() {
        Memo memo = (Memo) fetchEntityFromList();
        // Checks run in a fixed order (customer, then at least one line, then each line's amount),
        // and only the first failure is shown.
        String error = memo.getCustomerCode() == null ? memo.msgValueRequired("Customer")
                : withdrawalList.isEmpty() ? memo.msgValueRequired("Item") : memo.msgNoError();
        // The loop only overwrites the error while none has been found. For a customer set with
        // lines priced 50 and 0, the message asks for Amount. A negative price passes because
        // customSave re-signs it.
        for (Withdrawal withdrawal : withdrawalList) {
            if (error.equals(memo.msgNoError()) && withdrawal.getPrice() == 0) {
                error = memo.msgValueRequired("Amount");
            }
        }
        if (!error.equals(memo.msgNoError())) {
            JOptionPane.showMessageDialog(this, error);
            return false;
        }
        return true;
    }

    // Numbers the memo from CM or DM and signs each line: its amount is negative on a credit. A
    // line's received quantity is 0, so it moves no stock; a line without text takes the remarks.
    @Override
    protected void customSave() {
        Memo memo = (Memo) fetchEntityFromList();
        boolean credit = isCredit(memo);
        // The series number is drawn only on the first save, from CM for a credit or DM for a
        // debit, at the user's site. Edits keep the number, so its prefix fixes the type from then
        // on.
        if (formState == BaseForm.FormState.ADD) {
            memo.setMemoNo(generateTransactionSeries(entityManager.find(Transactiontype.class, credit ? "CM" : "DM").getSeriesCode(),
                    LoginInfo.getUser().getSiteCode().getSiteCode(), null));
        }
        double amount = 0;
        for (Withdrawal withdrawal : memo.getWithdrawalList()) {
            // Taking the absolute value before signing makes repeated saves harmless: on a credit,
            // 50 or -50 both become -50; on a debit, both become 50.
            withdrawal.setPrice(credit ? -Math.abs(withdrawal.getPrice()) : Math.abs(withdrawal.getPrice()));
            withdrawal.setReceivedQuantity(0.0);
            if (withdrawal.getMemo() == null || withdrawal.getMemo().isEmpty()) {
                withdrawal.setMemo(memo.getRemarks());
            }
            // The header amount is rebuilt from scratch on each save as the sum of the signed line
            // amounts.
            amount += withdrawal.getAmount();
            // Links the line into its delivery's list just once; the contains check keeps repeated
            // saves from adding it twice.
            if (!withdrawal.getWithdrawalNo().getWithdrawalList().contains(withdrawal)) {
                withdrawal.getWithdrawalNo().getWithdrawalList().add(withdrawal);
            }
        }
        memo.setAmount(amount);
    }

    @Override
    protected void rowSelectionChanged() {
        Memo memo = (Memo) fetchEntityFromList();
        // Cleared before the null check, so an empty selection shows no lines.
        withdrawalList.clear();
        if (memo != null) {
            withdrawalList.addAll(memo.getWithdrawalList());
            // A saved memo's type combo is reset from its number prefix; a new memo keeps whatever
            // type was chosen.
            if (memo.getMemoNo() != null) {
                typeField.setSelectedItem(isCredit(memo) ? "Credit" : "Debit");
            }
        }
        super.rowSelectionChanged();
    }

    @Override
    protected void setFormState(BaseForm.FormState formState) {
        // updateButtonState runs after the base class has applied the new state, since it reads
        // formState.
        super.setFormState(formState);
        updateButtonState();
    }

    private void updateButtonState() {
        Memo memo = (Memo) fetchEntityFromList();
        // Line text and amounts can be edited in the detail table only while adding or editing.
        enableColumn(withdrawalTable, "Memo", formState != BaseForm.FormState.NORMAL);
        enableColumn(withdrawalTable, "Amount", formState != BaseForm.FormState.NORMAL);
        enableByStatus(memo == null ? null : memo.getStatus(), false, approveButton, printButton, editButton, deleteButton);
    }

    // A deleted memo keeps its header with status C; its lines leave the delivery.
    @Override
    protected void performDelete(ActionEvent evt) {
        // Deleting keeps the memo header but cancels it. Its stored lines are detached from their
        // deliveries and removed, which makes those delivery lines pickable again by a later memo.
        cancelSelected(memoList, memo -> {
            for (Withdrawal withdrawal : memo.getWithdrawalList()) {
                withdrawal.getWithdrawalNo().getWithdrawalList().remove(withdrawal);
                entityManager.remove(withdrawal);
            }
            memo.getWithdrawalList().clear();
            memo.update();
            memo.setStatus('C');
        });
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        Map<String, Object> parameters = new HashMap<>();
        // The base condition leaves out memos with no customer, and each filter adds a further
        // condition with its own named parameter.
        StringBuilder query = new StringBuilder("SELECT m FROM Memo m WHERE m.customerCode IS NOT NULL ");
        addFilter(query, parameters, "m.customerCode = :customer", "customer", customerFilter.getEntity());
        addFilter(query, parameters, "m.memoDate >= :fromDate", "fromDate", fromDateFilter.getDate());
        addFilter(query, parameters, "m.memoDate <= :toDate", "toDate", toDateFilter.getDate());
        // The same search parameter matches either the memo number or the header's DR number.
        addFilter(query, parameters, "(m.memoNo LIKE :search OR m.withdrawalNo.documentNo LIKE :search)", "search", like(searchFilter));
        // All passes null as the status value; any other choice is converted back to the stored
        // status character.
        addFilter(query, parameters, "m.status = :status", "status", statusFilter.getSelectedItem().equals("All") ? null
                : new TransactionStatusConverter().convertReverse(statusFilter.getSelectedItem()));
        load(memoList, query.append("ORDER BY m.memoNo").toString(), parameters);
    }
}
