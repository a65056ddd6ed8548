package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;

import editor.DoubleEditor;

import entity.Item;
import entity.Transactiontype;
import entity.Withdrawal;
import entity.Withdrawalsummary;

import form.BaseForm;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.persistence.TypedQuery;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import lookup.BaseLookup;
import lookup.WithdrawalAddDialog;

import net.sf.jasperreports.engine.JRException;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import renderer.QuantityRenderer;

/**
 * Inventory Adjustment: stock taken out (positive quantity) or brought in (negative quantity) at a
 * site, kept as a withdrawal of type AS. It counts in stock only once approved.
 */
@SuppressWarnings("unchecked")
public class AdjustmentEntry extends BaseTransaction {

    private EntityManager entityManager;
    private List<Withdrawalsummary> withdrawalsummaryList;
    private List<Withdrawal> withdrawalList;
    private BindingGroup bindingGroup;
    private JTable summaryTable;
    private JTable withdrawalTable;
    private BaseLookup siteFilter;
    private JTextField searchFilter;
    private JComboBox<String> statusFilter;
    private JButton filterButton;
    private BaseLookup siteCodeField;
    private JTextField documentNoField;
    private JTextField remarksField;
    private JButton addButton;
    private JButton editButton;
    private JButton saveButton;
    private JButton cancelButton;
    private JButton deleteButton;
    private JButton approveButton;
    private JButton printButton;
    private JButton addItemButton;
    private JButton deleteDetailButton;

    public AdjustmentEntry() {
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
        setBasePrintButton(printButton);
        addBaseEditableOnAdd(siteCodeField);
        addBaseEditableAlways(documentNoField);
        addBaseEditableAlways(remarksField);
        addBaseEditableAlways(addItemButton);
        addBaseEditableAlways(deleteDetailButton);
        siteFilter.setEntity(LoginInfo.getUser().getSiteCode());
        if (!LoginInfo.hasRights("Site - View All")) {
            siteFilter.setEnabled(false);
        }
        performFilter(null);
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        withdrawalsummaryList = ObservableCollections.observableList(new ArrayList<Withdrawalsummary>());
        withdrawalList = ObservableCollections.observableList(new ArrayList<Withdrawal>());
        summaryTable = new JTable();
        withdrawalTable = new JTable();
        siteFilter = lookup(BaseLookup.LookupType.Site);
        searchFilter = new JTextField(10);
        statusFilter = new JComboBox<>(new String[] {"All", "New", "Approved", "Cancelled"});
        filterButton = new JButton("Filter");
        siteCodeField = lookup(BaseLookup.LookupType.Site);
        documentNoField = new JTextField();
        remarksField = new JTextField();
        addButton = new JButton("Add");
        editButton = new JButton("Edit");
        saveButton = new JButton("Save");
        cancelButton = new JButton("Cancel");
        deleteButton = new JButton("Delete");
        approveButton = new JButton("Approve");
        printButton = new JButton("Print");
        addItemButton = new JButton("Add Item");
        deleteDetailButton = new JButton("Remove Item");
        approveButton.addActionListener((ActionEvent evt) -> approveButtonActionPerformed(evt));
        printButton.addActionListener((ActionEvent evt) -> printButtonActionPerformed(evt));
        addItemButton.addActionListener((ActionEvent evt) -> addItemButtonActionPerformed(evt));
        deleteDetailButton.addActionListener((ActionEvent evt) -> deleteDetailButtonActionPerformed(evt));

        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, withdrawalsummaryList, summaryTable, "summaryTableElements");
        column(jTableBinding, "${withdrawalNo}", "Adjustment No", String.class);
        column(jTableBinding, "${documentNo}", "Document No", String.class);
        column(jTableBinding, "${siteCode.siteCode}", "Site", String.class);
        column(jTableBinding, "${documentDate}", "Date", Date.class);
        column(jTableBinding, "${status}", "Status", Character.class);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, withdrawalList, withdrawalTable, "withdrawalTableElements");
        column(jTableBinding, "${seq}", "#", Integer.class);
        column(jTableBinding, "${itemCode.itemCode}", "Item Code", String.class);
        column(jTableBinding, "${itemCode.itemDesc}", "Description", String.class);
        column(jTableBinding, "${releasedQuantity}", "Quantity", Double.class);
        column(jTableBinding, "${price}", "Price", Double.class);
        column(jTableBinding, "${amount}", "Amount", Double.class);
        bindingGroup.addBinding(jTableBinding);

        JTextField withdrawalNoField = new JTextField();
        JDateChooser documentDateField = new JDateChooser();
        JDateChooser approvedDateField = new JDateChooser();
        BaseLookup preparedByField = lookup(BaseLookup.LookupType.User);
        BaseLookup approvedByField = lookup(BaseLookup.LookupType.User);
        for (Component field : new Component[] {withdrawalNoField, documentDateField, approvedDateField, preparedByField, approvedByField}) {
            field.setEnabled(false);
        }
        documentDateField.setDateFormatString(dateFormat);
        approvedDateField.setDateFormatString(dateFormat);
        bind("withdrawalNo", withdrawalNoField, "text");
        bind("siteCode", siteCodeField, "entity");
        bind("documentNo", documentNoField, "text");
        bind("documentDate", documentDateField, "date");
        bind("remarks", remarksField, "text");
        bind("preparedBy", preparedByField, "entity");
        bind("approvedBy", approvedByField, "entity");
        bind("approvedDate", approvedDateField, "date");
        bindingGroup.bind();

        summaryTable.setAutoCreateRowSorter(true);
        summaryTable.getColumnModel().getColumn(3).setCellRenderer(dateRenderer);
        summaryTable.getColumnModel().getColumn(4).setCellRenderer(statusRenderer);
        withdrawalTable.setRowHeight(20);
        withdrawalTable.getColumnModel().getColumn(0).setPreferredWidth(30);
        withdrawalTable.getColumnModel().getColumn(2).setPreferredWidth(200);
        withdrawalTable.getColumnModel().getColumn(3).setCellEditor(new DoubleEditor("#,##0.##"));
        withdrawalTable.getColumnModel().getColumn(3).setCellRenderer(new QuantityRenderer());
        withdrawalTable.getColumnModel().getColumn(4).setCellEditor(new DoubleEditor("#,##0.00"));
        withdrawalTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
        withdrawalTable.getColumnModel().getColumn(5).setCellRenderer(amountRenderer);

        JPanel filterPanel = new JPanel(new GridLayout(2, 1));
        siteFilter.setPreferredSize(new Dimension(180, 22));
        filterPanel.add(row(FlowLayout.LEFT, new JLabel("Site:"), siteFilter, new JLabel("Search:"), searchFilter));
        filterPanel.add(row(FlowLayout.LEFT, new JLabel("Status:"), statusFilter, filterButton));
        JPanel leftPanel = new JPanel(new BorderLayout());
        leftPanel.add(filterPanel, BorderLayout.NORTH);
        leftPanel.add(new JScrollPane(summaryTable), BorderLayout.CENTER);

        JPanel headerPanel = new JPanel(new GridLayout(0, 4, 5, 5));
        for (Component component : new Component[] {new JLabel("Adjustment No.:"), withdrawalNoField, new JLabel("Site:"), siteCodeField,
                new JLabel("Document No.:"), documentNoField, new JLabel("Date:"), documentDateField,
                new JLabel("Remarks:"), remarksField, new JLabel("Prepared By:"), preparedByField,
                new JLabel("Approved By:"), approvedByField, new JLabel("Approved Date:"), approvedDateField}) {
            headerPanel.add(component);
        }
        JPanel buttonPanel = new JPanel(new GridLayout(2, 1));
        buttonPanel.add(row(FlowLayout.LEFT, addItemButton, deleteDetailButton));
        buttonPanel.add(row(FlowLayout.RIGHT, addButton, editButton, saveButton, cancelButton, deleteButton, approveButton, printButton));
        JPanel rightPanel = new JPanel(new BorderLayout(5, 5));
        rightPanel.add(headerPanel, BorderLayout.NORTH);
        rightPanel.add(new JScrollPane(withdrawalTable), BorderLayout.CENTER);
        rightPanel.add(buttonPanel, BorderLayout.SOUTH);

        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, rightPanel);
        splitPane.setDividerLocation(480);
        getContentPane().add(splitPane);
        setSize(1200, 550);
    }

    private static BaseLookup lookup(BaseLookup.LookupType lookupType) {
        BaseLookup lookup = new BaseLookup();
        lookup.setLookupType(lookupType);
        return lookup;
    }

    private static JPanel row(int alignment, Component... components) {
        JPanel row = new JPanel(new FlowLayout(alignment));
        for (Component component : components) {
            row.add(component);
        }
        return row;
    }

    private static void column(JTableBinding jTableBinding, String property, String name, Class columnClass) {
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create(property));
        columnBinding.setColumnName(name);
        columnBinding.setColumnClass(columnClass);
        columnBinding.setEditable(false);
    }

    // Binds a property of the selected adjustment to a field.
    private void bind(String property, Component field, String fieldProperty) {
        Object empty = fieldProperty.equals("text") ? "" : null;
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement." + property + "}"), field, BeanProperty.create(fieldProperty));
        binding.setSourceNullValue(empty);
        binding.setSourceUnreadableValue(empty);
        bindingGroup.addBinding(binding);
    }

    private void approveButtonActionPerformed(ActionEvent evt) {
        if (performEdit(entityManager, summaryTable, withdrawalsummaryList)) {
            Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
            if (withdrawalsummary.getStatus() != 'N') {
                JOptionPane.showMessageDialog(this, "Can only approve adjustments which are NEW.");
                entityManager.getTransaction().rollback();
            } else {
                withdrawalsummary.setStatus('A');
                withdrawalsummary.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
                withdrawalsummary.setApprovedDate(new Date());
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, withdrawalsummary.getWithdrawalNo() + " has been approved.");
            }
            rowSelectionChanged();
        }
    }

    private void printButtonActionPerformed(ActionEvent evt) {
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
        try {
            ReportLoader.showAdjustment(withdrawalsummary.getWithdrawalNo(), entityManager);
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }

    // Items are picked from the list of the site, which shows what is available there.
    private void addItemButtonActionPerformed(ActionEvent evt) {
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
        if (withdrawalsummary.getSiteCode() == null) {
            JOptionPane.showMessageDialog(this, "No Site selected.");
            return;
        }
        WithdrawalAddDialog itemDialog = new WithdrawalAddDialog(null, withdrawalsummary.getSiteCode().getSiteCode(), null, entityManager);
        itemDialog.setLocationRelativeTo(this);
        itemDialog.loadData();
        itemDialog.setVisible(true);
        for (Object itemCode : itemDialog.getPrimaryKeyList()) {
            Item item = entityManager.find(Item.class, itemCode);
            Withdrawal withdrawal = new Withdrawal();
            withdrawal.setWithdrawalNo(withdrawalsummary);
            withdrawal.setItemCode(item);
            withdrawal.setPrice(item.getSellingPrice1() != null ? item.getSellingPrice1() : 0.0);
            withdrawal.setReleasedQuantity(0.0);
            withdrawal.setSeq(withdrawalList.size() + 1);
            withdrawalsummary.getWithdrawalList().add(withdrawal);
            withdrawalList.add(withdrawal);
        }
        selectRow(withdrawalTable, withdrawalList.size() - 1);
    }

    // Lines are removed by identity: unsaved lines made in the same instant are equal.
    private void deleteDetailButtonActionPerformed(ActionEvent evt) {
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
        List<Withdrawal> lines = new ArrayList<>();
        for (int row : withdrawalTable.getSelectedRows()) {
            lines.add(withdrawalList.get(withdrawalTable.convertRowIndexToModel(row)));
        }
        for (Withdrawal line : lines) {
            withdrawalList.removeIf(withdrawal -> withdrawal == line);
            withdrawalsummary.getWithdrawalList().removeIf(withdrawal -> withdrawal == line);
            if (line.getWithdrawalID() != null) {
                entityManager.remove(line);
            }
        }
        for (int i = 0; i < withdrawalList.size(); i++) {
            withdrawalList.get(i).setSeq(i + 1);
        }
    }

    @Override
    protected Object performAdd(ActionEvent evt) {
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) super.performAdd(evt);
        withdrawalsummary.setTypeCode(entityManager.find(Transactiontype.class, "AS"));
        return withdrawalsummary;
    }

    @Override
    protected boolean canSave() {
        if (withdrawalList.isEmpty()) {
            JOptionPane.showMessageDialog(this, "No items to adjust.");
            return false;
        }
        for (Withdrawal withdrawal : withdrawalList) {
            if (withdrawal.getReleasedQuantity() == null || withdrawal.getReleasedQuantity() == 0) {
                JOptionPane.showMessageDialog(this, "Quantity should not be zero.");
                return false;
            }
        }
        return true;
    }

    @Override
    protected void customSave() {
        if (formState == BaseForm.FormState.ADD) {
            Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
            withdrawalsummary.setWithdrawalNo(generateTransactionSeries(withdrawalsummary.getTypeCode().getSeriesCode(), withdrawalsummary.getSiteCode().getSiteCode(), null));
        }
    }

    // Deleting cancels the adjustment: with status C it no longer counts in stock.
    @Override
    protected void performDelete(ActionEvent evt) {
        if (performEdit(entityManager, summaryTable, withdrawalsummaryList)) {
            Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
            if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                withdrawalsummary.setStatus('C');
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, "Record deleted.");
            } else {
                entityManager.getTransaction().rollback();
            }
            rowSelectionChanged();
        }
    }

    @Override
    protected void rowSelectionChanged() {
        withdrawalList.clear();
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
        if (withdrawalsummary != null) {
            withdrawalList.addAll(withdrawalsummary.getWithdrawalList());
            Collections.sort(withdrawalList);
        }
        super.rowSelectionChanged();
    }

    @Override
    protected void setFormState(BaseForm.FormState formState) {
        super.setFormState(formState);
        Withdrawalsummary w = (Withdrawalsummary) fetchEntityFromList();
        boolean normal = formState == BaseForm.FormState.NORMAL;
        enableColumn(withdrawalTable, "Quantity", !normal);
        enableColumn(withdrawalTable, "Price", !normal);
        approveButton.setEnabled(normal && w != null && w.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Approve"));
        editButton.setEnabled(normal && w != null && ((w.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Edit"))
                || (w.getStatus() == 'A' && LoginInfo.hasRights(baseTitle + " - Edit Approved"))));
        deleteButton.setEnabled(normal && w != null && w.getStatus() != 'C' && LoginInfo.hasRights(baseTitle + " - Delete"));
        if (!LoginInfo.hasRights("Site - View All")) {
            siteCodeField.setEnabled(false);
        }
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        withdrawalsummaryList.clear();
        StringBuilder query = new StringBuilder("SELECT w FROM Withdrawalsummary w WHERE w.typeCode.typeCode = 'AS' ");
        if (siteFilter.getEntity() != null) {
            query.append("AND w.siteCode = :site ");
        }
        if (!searchFilter.getText().isEmpty()) {
            query.append("AND (w.withdrawalNo LIKE :search OR w.documentNo LIKE :search) ");
        }
        if (statusFilter.getSelectedIndex() > 0) {
            query.append("AND w.status = :status ");
        }
        TypedQuery<Withdrawalsummary> withdrawalsummaryQuery = entityManager.createQuery(query.append("ORDER BY w.withdrawalNo").toString(), Withdrawalsummary.class);
        if (siteFilter.getEntity() != null) {
            withdrawalsummaryQuery.setParameter("site", siteFilter.getEntity());
        }
        if (!searchFilter.getText().isEmpty()) {
            withdrawalsummaryQuery.setParameter("search", "%" + searchFilter.getText() + "%");
        }
        if (statusFilter.getSelectedIndex() > 0) {
            withdrawalsummaryQuery.setParameter("status", statusFilter.getSelectedItem().toString().charAt(0));
        }
        withdrawalsummaryList.addAll(withdrawalsummaryQuery.getResultList());
    }
}
