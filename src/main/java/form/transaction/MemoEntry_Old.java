package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;

import converter.TransactionStatusConverter;

import editor.DoubleEditor;

import entity.Customer;
import entity.Memo;
import entity.Transactiontype;
import entity.Withdrawal;

import form.BaseForm;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.persistence.Query;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import lookup.BaseLookup;
import lookup.WithdrawalDialog;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Customer credit and debit memos. Each memo line is a Withdrawal added to the picked delivery,
 * carrying the memo number, its text and an amount (negative for a credit) but no stock.
 */
@SuppressWarnings("unchecked")
public class MemoEntry_Old extends BaseTransaction {

    private final EntityManager entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
    private final List<Memo> memoList = ObservableCollections.observableList(new ArrayList<Memo>());
    private final List<Withdrawal> withdrawalList = ObservableCollections.observableList(new ArrayList<Withdrawal>());
    private final BindingGroup bindingGroup = new BindingGroup();
    private final JTable summaryTable = new JTable();
    private final JTable withdrawalTable = new JTable();
    private final BaseLookup customerFilter = new BaseLookup();
    private final JDateChooser fromDateFilter = new JDateChooser();
    private final JDateChooser toDateFilter = new JDateChooser();
    private final JTextField searchFilter = new JTextField();
    private final JComboBox statusFilter = new JComboBox(new TransactionStatusConverter().getModel());
    private final JTextField memoNoField = new JTextField();
    private final JComboBox typeField = new JComboBox(new String[] {"Credit", "Debit"});
    private final BaseLookup customerCodeField = new BaseLookup();
    private final JTextField withdrawalNoField = new JTextField();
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
        addBaseEditableOnAdd(typeField);
        addBaseEditableOnAdd(customerCodeField);
        addBaseEditableAlways(memoDateField);
        addBaseEditableAlways(remarksField);
        addBaseEditableAlways(addItemButton);
        addBaseEditableAlways(deleteDetailButton);
        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);
        setFieldProperties(memoDateField);
        statusFilter.addItem("All");
        statusFilter.setSelectedItem("All");
        performFilter(null);
    }

    private void initComponents() {
        customerFilter.setLookupType(BaseLookup.LookupType.Customer);
        customerCodeField.setLookupType(BaseLookup.LookupType.Customer);
        preparedByField.setLookupType(BaseLookup.LookupType.User);
        approvedByField.setLookupType(BaseLookup.LookupType.User);
        for (JComponent field : new JComponent[] {memoNoField, withdrawalNoField, amountField, preparedByField, approvedByField, approvedDateField}) {
            field.setEnabled(false);
        }
        for (JDateChooser field : new JDateChooser[] {fromDateFilter, toDateFilter, memoDateField, approvedDateField}) {
            field.setDateFormatString(dateFormat);
        }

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

        bind("memoNo", memoNoField, "text", "");
        bind("customerCode", customerCodeField, "entity", null);
        bind("withdrawalNo.documentNo", withdrawalNoField, "text", "");
        bind("memoDate", memoDateField, "date", null);
        bind("amount", amountField, "value", null);
        bind("remarks", remarksField, "text", "");
        bind("preparedBy", preparedByField, "entity", null);
        bind("approvedBy", approvedByField, "entity", null);
        bind("approvedDate", approvedDateField, "date", null);
        bindingGroup.bind();

        approveButton.addActionListener((ActionEvent evt) -> approveButtonActionPerformed());
        printButton.addActionListener((ActionEvent evt) -> ReportLoader.showMemo(((Memo) fetchEntityFromList()).getMemoNo(), entityManager));
        addItemButton.addActionListener((ActionEvent evt) -> addItemButtonActionPerformed());
        deleteDetailButton.addActionListener((ActionEvent evt) -> deleteDetailButtonActionPerformed());

        JPanel filterPanel = new JPanel(new BorderLayout());
        filterPanel.add(grid("Customer:", customerFilter, "Search:", searchFilter, "From:", fromDateFilter, "To:", toDateFilter,
                "Status:", statusFilter), BorderLayout.CENTER);
        filterPanel.add(row(filterButton), BorderLayout.SOUTH);
        JPanel leftPanel = new JPanel(new BorderLayout());
        leftPanel.add(filterPanel, BorderLayout.NORTH);
        leftPanel.add(new JScrollPane(summaryTable), BorderLayout.CENTER);

        JPanel headerPanel = new JPanel(new BorderLayout());
        headerPanel.add(grid("Memo #:", memoNoField, "Type:", typeField, "Customer:", customerCodeField, "DR #:", withdrawalNoField,
                "Memo Date:", memoDateField, "Amount:", amountField, "Remarks:", remarksField, "Prepared By:", preparedByField,
                "Approved By:", approvedByField, "Approved Date:", approvedDateField), BorderLayout.CENTER);
        headerPanel.add(row(approveButton, addButton, editButton, deleteButton, saveButton, cancelButton, printButton), BorderLayout.SOUTH);
        JPanel rightPanel = new JPanel(new BorderLayout());
        rightPanel.add(headerPanel, BorderLayout.NORTH);
        rightPanel.add(new JScrollPane(withdrawalTable), BorderLayout.CENTER);
        rightPanel.add(row(addItemButton, deleteDetailButton), BorderLayout.SOUTH);

        getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, rightPanel));
        pack();
    }

    private void column(JTableBinding jTableBinding, String expression, String name, Class columnClass) {
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create(expression));
        columnBinding.setColumnName(name);
        columnBinding.setColumnClass(columnClass);
        columnBinding.setEditable(false);
    }

    private void bind(String property, JComponent field, String fieldProperty, Object nullValue) {
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable,
                ELProperty.create("${selectedElement." + property + "}"), field, BeanProperty.create(fieldProperty));
        binding.setSourceNullValue(nullValue);
        binding.setSourceUnreadableValue(nullValue);
        bindingGroup.addBinding(binding);
    }

    private static JPanel grid(Object... labelsAndFields) {
        JPanel panel = new JPanel(new GridLayout(0, 4, 5, 5));
        for (Object component : labelsAndFields) {
            panel.add(component instanceof String ? new JLabel((String) component, SwingConstants.RIGHT) : (Component) component);
        }
        return panel;
    }

    private static JPanel row(JButton... buttons) {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (JButton button : buttons) {
            panel.add(button);
        }
        return panel;
    }

    // A saved memo is a credit when its number has the credit prefix C; a new one as its type says.
    private boolean isCredit(Memo memo) {
        return memo.getMemoNo() == null ? typeField.getSelectedItem().equals("Credit") : memo.getMemoNo().startsWith("C");
    }

    private void addItemButtonActionPerformed() {
        Memo memo = (Memo) fetchEntityFromList();
        if (memo.getCustomerCode() == null) {
            JOptionPane.showMessageDialog(this, memo.msgValueRequired("Customer"));
            return;
        }
        WithdrawalDialog dialog = new WithdrawalDialog(null, memo.getCustomerCode().getCustomerCode(), true,
                LoginInfo.getUser().getSiteCode().getSiteCode(), "AND withdrawal.MemoNo IS NULL ", entityManager);
        dialog.loadData();
        dialog.setVisible(true);
        for (Object key : dialog.getPrimaryKeyList()) {
            Withdrawal picked = entityManager.find(Withdrawal.class, ((Number) key).longValue());
            if (memo.getWithdrawalNo() == null) {
                memo.setWithdrawalNo(picked.getWithdrawalNo());
            }
            Withdrawal withdrawal = new Withdrawal();
            withdrawal.setWithdrawalNo(picked.getWithdrawalNo());
            withdrawal.setItemCode(picked.getItemCode());
            withdrawal.setMemoNo(memo);
            withdrawal.setReleasedQuantity(1.0);
            memo.getWithdrawalList().add(withdrawal);
            withdrawalList.add(withdrawal);
        }
    }

    private void deleteDetailButtonActionPerformed() {
        Memo memo = (Memo) fetchEntityFromList();
        int[] rows = withdrawalTable.getSelectedRows();
        for (int i = rows.length - 1; i >= 0; i--) {
            Withdrawal withdrawal = withdrawalList.get(withdrawalTable.convertRowIndexToModel(rows[i]));
            withdrawalList.remove(withdrawal);
            memo.getWithdrawalList().remove(withdrawal);
            if (withdrawal.getWithdrawalID() != null) {
                withdrawal.getWithdrawalNo().getWithdrawalList().remove(withdrawal);
                entityManager.remove(withdrawal);
            }
        }
    }

    private void approveButtonActionPerformed() {
        if (performEdit(entityManager, summaryTable, memoList)) {
            Memo memo = (Memo) fetchEntityFromList();
            if (memo.getStatus() != 'N') {
                JOptionPane.showMessageDialog(this, "This record is already approved.");
                entityManager.getTransaction().rollback();
            } else {
                memo.setStatus('A');
                memo.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
                memo.setApprovedDate(new Date());
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, memo.getMemoNo() + " has been approved.");
            }
            rowSelectionChanged();
        }
    }

    @Override
    protected boolean canSave() {
        Memo memo = (Memo) fetchEntityFromList();
        String error = memo.getCustomerCode() == null ? memo.msgValueRequired("Customer")
                : withdrawalList.isEmpty() ? memo.msgValueRequired("Item") : memo.msgNoError();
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
        if (formState == BaseForm.FormState.ADD) {
            memo.setMemoNo(generateTransactionSeries(entityManager.find(Transactiontype.class, credit ? "CM" : "DM").getSeriesCode(),
                    LoginInfo.getUser().getSiteCode().getSiteCode(), null));
        }
        double amount = 0;
        for (Withdrawal withdrawal : memo.getWithdrawalList()) {
            withdrawal.setPrice(credit ? -Math.abs(withdrawal.getPrice()) : Math.abs(withdrawal.getPrice()));
            withdrawal.setReceivedQuantity(0.0);
            if (withdrawal.getMemo() == null || withdrawal.getMemo().isEmpty()) {
                withdrawal.setMemo(memo.getRemarks());
            }
            amount += withdrawal.getAmount();
            if (!withdrawal.getWithdrawalNo().getWithdrawalList().contains(withdrawal)) {
                withdrawal.getWithdrawalNo().getWithdrawalList().add(withdrawal);
            }
        }
        memo.setAmount(amount);
    }

    @Override
    protected void rowSelectionChanged() {
        Memo memo = (Memo) fetchEntityFromList();
        withdrawalList.clear();
        if (memo != null) {
            withdrawalList.addAll(memo.getWithdrawalList());
            if (memo.getMemoNo() != null) {
                typeField.setSelectedItem(isCredit(memo) ? "Credit" : "Debit");
            }
        }
        super.rowSelectionChanged();
    }

    @Override
    protected void setFormState(BaseForm.FormState formState) {
        super.setFormState(formState);
        updateButtonState();
    }

    private void updateButtonState() {
        Memo memo = (Memo) fetchEntityFromList();
        enableColumn(withdrawalTable, "Memo", formState != BaseForm.FormState.NORMAL);
        enableColumn(withdrawalTable, "Amount", formState != BaseForm.FormState.NORMAL);
        approveButton.setEnabled(false);
        printButton.setEnabled(false);
        editButton.setEnabled(false);
        deleteButton.setEnabled(false);
        if (memo != null && formState == BaseForm.FormState.NORMAL) {
            approveButton.setEnabled(memo.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Approve"));
            printButton.setEnabled(LoginInfo.hasRights(baseTitle + " - Print"));
            editButton.setEnabled(memo.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Edit"));
            deleteButton.setEnabled(memo.getStatus() != 'C' && LoginInfo.hasRights(baseTitle + " - Delete"));
        }
    }

    // A deleted memo keeps its header with status C; its lines leave the delivery.
    @Override
    protected void performDelete(ActionEvent evt) {
        if (performEdit(entityManager, summaryTable, memoList)) {
            Memo memo = (Memo) fetchEntityFromList();
            if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Delete Confirmation",
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                for (Withdrawal withdrawal : memo.getWithdrawalList()) {
                    withdrawal.getWithdrawalNo().getWithdrawalList().remove(withdrawal);
                    entityManager.remove(withdrawal);
                }
                memo.getWithdrawalList().clear();
                memo.update();
                memo.setStatus('C');
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, "Record deleted.");
            } else {
                entityManager.getTransaction().rollback();
            }
            rowSelectionChanged();
        }
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        memoList.clear();
        HashMap<String, Object> param = new HashMap<>();
        StringBuilder query = new StringBuilder("SELECT m FROM Memo m WHERE m.customerCode IS NOT NULL ");
        if (customerFilter.getEntity() != null) {
            query.append("AND m.customerCode = :customer ");
            param.put("customer", (Customer) customerFilter.getEntity());
        }
        if (fromDateFilter.getDate() != null) {
            query.append("AND m.memoDate >= :fromDate ");
            param.put("fromDate", fromDateFilter.getDate());
        }
        if (toDateFilter.getDate() != null) {
            query.append("AND m.memoDate <= :toDate ");
            param.put("toDate", toDateFilter.getDate());
        }
        if (!searchFilter.getText().isEmpty()) {
            query.append("AND (m.memoNo LIKE :search OR m.withdrawalNo.documentNo LIKE :search) ");
            param.put("search", "%" + searchFilter.getText() + "%");
        }
        if (!statusFilter.getSelectedItem().equals("All")) {
            query.append("AND m.status = :status ");
            param.put("status", new TransactionStatusConverter().convertReverse(statusFilter.getSelectedItem()));
        }
        Query memoQuery = entityManager.createQuery(query.append("ORDER BY m.memoNo").toString());
        for (String key : param.keySet()) {
            memoQuery.setParameter(key, param.get(key));
        }
        memoList.addAll(memoQuery.getResultList());
    }
}
