package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;

import editor.DoubleEditor;

import entity.Item;
import entity.Purchasing;
import entity.Purchasingsummary;
import entity.Transactiontype;

import form.BaseForm;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.persistence.Query;
import javax.swing.GroupLayout;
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
import lookup.ItemDialog;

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
 * Purchase orders: a supplier's order header and its item lines, numbered from the PO series.
 */
@SuppressWarnings("unchecked")
public final class PurchaseEntry extends BaseTransaction {

    private final EntityManager entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
    private final List<Purchasingsummary> purchasingsummaryList = ObservableCollections.observableList(new ArrayList<>());
    private final List<Purchasing> purchasingList = ObservableCollections.observableList(new ArrayList<>());
    private final BindingGroup bindingGroup = new BindingGroup();

    private final JTable summaryTable = new JTable();
    private final JTable purchasingTable = new JTable();
    private final BaseLookup supplierFilter = new BaseLookup();
    private final BaseLookup siteFilter = new BaseLookup();
    private final JTextField searchFilter = new JTextField();
    private final JDateChooser fromDateFilter = new JDateChooser();
    private final JDateChooser toDateFilter = new JDateChooser();
    private final JComboBox<String> statusFilter = new JComboBox<>(new String[] {"All", "New", "Approved", "Cancelled"});
    private final JTextField purchasingNoField = new JTextField();
    private final BaseLookup supplierField = new BaseLookup();
    private final BaseLookup siteField = new BaseLookup();
    private final JDateChooser purchasingDateField = new JDateChooser();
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
    private final JButton addItemButton = new JButton("Add Item");
    private final JButton deleteDetailButton = new JButton("Delete Detail");

    public PurchaseEntry() {
        initComponents();
        setBaseFilterButton(filterButton);
        setBaseTable(summaryTable);
        setBaseList(purchasingsummaryList);
        setBaseClass(Purchasingsummary.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBaseDeleteButton(deleteButton);
        setBasePrintButton(printButton);
        addBaseEditableAlways(supplierField);
        addBaseEditableAlways(siteField);
        addBaseEditableAlways(purchasingDateField);
        addBaseEditableAlways(remarksField);
        addBaseEditableAlways(addItemButton);
        addBaseEditableAlways(deleteDetailButton);
        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);
        siteFilter.setEntity(LoginInfo.getUser().getSiteCode());
        if (!LoginInfo.hasRights("Site - View All")) {
            siteFilter.setEnabled(false);
        }
        performFilter(null);
    }

    private void initComponents() {
        supplierFilter.setLookupType(BaseLookup.LookupType.Supplier);
        siteFilter.setLookupType(BaseLookup.LookupType.Site);
        supplierField.setLookupType(BaseLookup.LookupType.Supplier);
        siteField.setLookupType(BaseLookup.LookupType.Site);
        preparedByField.setLookupType(BaseLookup.LookupType.User);
        approvedByField.setLookupType(BaseLookup.LookupType.User);
        purchasingNoField.setEnabled(false);
        preparedByField.setEnabled(false);
        approvedByField.setEnabled(false);
        approvedDateField.setEnabled(false);
        purchasingDateField.setDateFormatString(dateFormat);
        approvedDateField.setDateFormatString(dateFormat);
        fromDateFilter.setDateFormatString(dateFormat);
        toDateFilter.setDateFormatString(dateFormat);

        JTableBinding tableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, purchasingsummaryList, summaryTable);
        column(tableBinding, "${purchasingNo}", "PO No", String.class);
        column(tableBinding, "${supplierCode.supplierName}", "Supplier", String.class);
        column(tableBinding, "${purchasingDate}", "Date", Date.class);
        column(tableBinding, "${status}", "Status", Character.class);
        bindingGroup.addBinding(tableBinding);
        tableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, purchasingList, purchasingTable);
        column(tableBinding, "${itemCode.itemCode}", "Item Code", String.class);
        column(tableBinding, "${itemCode.itemDesc}", "Description", String.class);
        column(tableBinding, "${quantity}", "Quantity", Double.class);
        column(tableBinding, "${price}", "Price", Double.class);
        column(tableBinding, "${amount}", "Amount", Double.class);
        bindingGroup.addBinding(tableBinding);
        bind("purchasingNo", purchasingNoField, "text");
        bind("supplierCode", supplierField, "entity");
        bind("siteCode", siteField, "entity");
        bind("purchasingDate", purchasingDateField, "date");
        bind("remarks", remarksField, "text");
        bind("preparedBy", preparedByField, "entity");
        bind("approvedBy", approvedByField, "entity");
        bind("approvedDate", approvedDateField, "date");
        bindingGroup.bind();

        summaryTable.setAutoCreateRowSorter(true);
        summaryTable.getColumnModel().getColumn(2).setCellRenderer(dateRenderer);
        summaryTable.getColumnModel().getColumn(3).setCellRenderer(statusRenderer);
        purchasingTable.getColumnModel().getColumn(1).setPreferredWidth(200);
        for (int i = 2; i <= 4; i++) {
            purchasingTable.getColumnModel().getColumn(i).setCellEditor(new DoubleEditor("#,##0.00"));
            purchasingTable.getColumnModel().getColumn(i).setCellRenderer(i == 2 ? new QuantityRenderer() : amountRenderer);
        }
        approveButton.addActionListener((ActionEvent evt) -> approveButtonActionPerformed());
        printButton.addActionListener((ActionEvent evt) -> ReportLoader.showPurchaseOrder(((Purchasingsummary) fetchEntityFromList()).getPurchasingNo(), entityManager));
        addItemButton.addActionListener((ActionEvent evt) -> addItemButtonActionPerformed());
        deleteDetailButton.addActionListener((ActionEvent evt) -> deleteDetailButtonActionPerformed());

        JPanel leftPanel = new JPanel(new BorderLayout(5, 5));
        leftPanel.add(fieldPanel("Supplier:", supplierFilter, "Site:", siteFilter, "Search:", searchFilter,
                "From:", fromDateFilter, "To:", toDateFilter, "Status:", statusFilter, "", filterButton), BorderLayout.NORTH);
        leftPanel.add(new JScrollPane(summaryTable), BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (JButton button : new JButton[] {addItemButton, deleteDetailButton, approveButton, addButton, editButton, deleteButton, saveButton, cancelButton, printButton}) {
            buttonPanel.add(button);
        }
        JPanel rightPanel = new JPanel(new BorderLayout(5, 5));
        rightPanel.add(fieldPanel("PO No:", purchasingNoField, "Supplier:", supplierField, "Site:", siteField,
                "Date:", purchasingDateField, "Remarks:", remarksField, "Prepared By:", preparedByField,
                "Approved By:", approvedByField, "Approved Date:", approvedDateField), BorderLayout.NORTH);
        rightPanel.add(new JScrollPane(purchasingTable), BorderLayout.CENTER);
        rightPanel.add(buttonPanel, BorderLayout.SOUTH);
        getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, rightPanel));
        pack();
    }

    private void column(JTableBinding tableBinding, String expression, String name, Class type) {
        JTableBinding.ColumnBinding columnBinding = tableBinding.addColumnBinding(ELProperty.create(expression));
        columnBinding.setColumnName(name);
        columnBinding.setColumnClass(type);
        columnBinding.setEditable(false);
    }

    private void bind(String property, Component target, String targetProperty) {
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable,
                ELProperty.create("${selectedElement." + property + "}"), target, BeanProperty.create(targetProperty));
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);
    }

    // Label and field pairs, one pair a row.
    private static JPanel fieldPanel(Object... pairs) {
        JPanel panel = new JPanel();
        GroupLayout layout = new GroupLayout(panel);
        panel.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        GroupLayout.ParallelGroup labels = layout.createParallelGroup(GroupLayout.Alignment.TRAILING);
        GroupLayout.ParallelGroup fields = layout.createParallelGroup();
        GroupLayout.SequentialGroup rows = layout.createSequentialGroup();
        for (int i = 0; i < pairs.length; i += 2) {
            JLabel label = new JLabel(pairs[i].toString());
            Component field = (Component) pairs[i + 1];
            labels.addComponent(label);
            fields.addComponent(field, 150, 200, Short.MAX_VALUE);
            rows.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(label)
                    .addComponent(field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
        }
        layout.setHorizontalGroup(layout.createSequentialGroup().addGroup(labels).addGroup(fields));
        layout.setVerticalGroup(rows);
        return panel;
    }

    private void addItemButtonActionPerformed() {
        Purchasingsummary purchasingsummary = (Purchasingsummary) fetchEntityFromList();
        ItemDialog itemDialog = new ItemDialog(null, purchasingsummary.getSiteCode() == null ? null : purchasingsummary.getSiteCode().getSiteCode(), null, entityManager);
        itemDialog.setLocationRelativeTo(this);
        itemDialog.loadData();
        itemDialog.setVisible(true);
        for (Object itemCode : itemDialog.getPrimaryKeyList()) {
            Item item = entityManager.find(Item.class, itemCode);
            Purchasing purchasing = new Purchasing();
            purchasing.setPurchasingNo(purchasingsummary);
            purchasing.setItemCode(item);
            purchasing.setPrice(item.getCost() != null ? item.getCost() : 0.0);
            purchasingsummary.getPurchasingList().add(purchasing);
            purchasingList.add(purchasing);
        }
        selectRow(purchasingTable, purchasingList.size() - 1);
    }

    // New lines are equal to one another (no ID yet), so they leave the lists by identity.
    private void deleteDetailButtonActionPerformed() {
        Purchasingsummary purchasingsummary = (Purchasingsummary) fetchEntityFromList();
        List<Purchasing> selected = new ArrayList<>();
        for (int row : purchasingTable.getSelectedRows()) {
            selected.add(purchasingList.get(purchasingTable.convertRowIndexToModel(row)));
        }
        for (Purchasing purchasing : selected) {
            purchasingList.removeIf(p -> p == purchasing);
            purchasingsummary.getPurchasingList().removeIf(p -> p == purchasing);
            if (purchasing.getPurchasingID() != null) {
                entityManager.remove(purchasing);
            }
        }
    }

    private void approveButtonActionPerformed() {
        if (performEdit(entityManager, summaryTable, purchasingsummaryList)) {
            Purchasingsummary p = (Purchasingsummary) fetchEntityFromList();
            if (p.getStatus() != 'N') {
                JOptionPane.showMessageDialog(this, "Can only approve purchase orders which are NEW.");
                entityManager.getTransaction().rollback();
            } else {
                p.setStatus('A');
                p.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
                p.setApprovedDate(new Date());
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, p.getPurchasingNo() + " has been approved.");
            }
            rowSelectionChanged();
        }
    }

    @Override
    protected void rowSelectionChanged() {
        purchasingList.clear();
        Purchasingsummary purchasingsummary = (Purchasingsummary) fetchEntityFromList();
        if (purchasingsummary != null) {
            purchasingList.addAll(purchasingsummary.getPurchasingList());
        }
        super.rowSelectionChanged();
    }

    private void updateButtonState() {
        Purchasingsummary p = (Purchasingsummary) fetchEntityFromList();
        boolean normal = formState == BaseForm.FormState.NORMAL;
        approveButton.setEnabled(normal && p != null && p.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Approve"));
        printButton.setEnabled(normal && p != null && LoginInfo.hasRights(baseTitle + " - Print"));
        editButton.setEnabled(normal && p != null && (p.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Edit")
                || p.getStatus() == 'A' && LoginInfo.hasRights(baseTitle + " - Edit Approved")));
        deleteButton.setEnabled(normal && p != null && p.getStatus() != 'C' && LoginInfo.hasRights(baseTitle + " - Delete"));
        enableColumn(purchasingTable, "Quantity", !normal);
        enableColumn(purchasingTable, "Price", !normal);
    }

    @Override
    protected void setFormState(BaseForm.FormState formState) {
        super.setFormState(formState);
        updateButtonState();
    }

    @Override
    protected boolean canSave() {
        if (purchasingList.isEmpty()) {
            JOptionPane.showMessageDialog(this, ((Purchasingsummary) fetchEntityFromList()).msgValueRequired("Items"));
            return false;
        }
        return true;
    }

    @Override
    protected void customSave() {
        Purchasingsummary purchasingsummary = (Purchasingsummary) fetchEntityFromList();
        if (formState == BaseForm.FormState.ADD) {
            purchasingsummary.setPurchasingNo(generateTransactionSeries(entityManager.find(Transactiontype.class, "PO").getSeriesCode(),
                    purchasingsummary.getSiteCode().getSiteCode(), null));
        }
    }

    @Override
    protected void performDelete(ActionEvent evt) {
        if (performEdit(entityManager, summaryTable, purchasingsummaryList)) {
            Purchasingsummary purchasingsummary = (Purchasingsummary) fetchEntityFromList();
            if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                for (Purchasing purchasing : new ArrayList<>(purchasingsummary.getPurchasingList())) {
                    entityManager.remove(purchasing);
                }
                purchasingsummary.getPurchasingList().clear();
                purchasingsummary.update();
                purchasingsummary.setStatus('C');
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
        purchasingsummaryList.clear();
        Map<String, Object> param = new HashMap<>();
        StringBuilder query = new StringBuilder("SELECT p FROM Purchasingsummary p WHERE 1 = 1 ");
        if (supplierFilter.getEntity() != null) {
            query.append("AND p.supplierCode = :supplier ");
            param.put("supplier", supplierFilter.getEntity());
        }
        if (siteFilter.getEntity() != null) {
            query.append("AND p.siteCode = :site ");
            param.put("site", siteFilter.getEntity());
        }
        if (!searchFilter.getText().isEmpty()) {
            query.append("AND (p.purchasingNo LIKE :search OR p.remarks LIKE :search) ");
            param.put("search", "%" + searchFilter.getText() + "%");
        }
        if (fromDateFilter.getDate() != null) {
            query.append("AND p.purchasingDate >= :fromDate ");
            param.put("fromDate", fromDateFilter.getDate());
        }
        if (toDateFilter.getDate() != null) {
            query.append("AND p.purchasingDate <= :toDate ");
            param.put("toDate", toDateFilter.getDate());
        }
        if (statusFilter.getSelectedIndex() > 0) {
            query.append("AND p.status = :status ");
            param.put("status", statusFilter.getSelectedItem().toString().charAt(0));
        }
        Query purchasingsummaryQuery = entityManager.createQuery(query.append("ORDER BY p.purchasingNo").toString());
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            purchasingsummaryQuery.setParameter(entry.getKey(), entry.getValue());
        }
        purchasingsummaryList.addAll(purchasingsummaryQuery.getResultList());
        updateButtonState();
    }
}
