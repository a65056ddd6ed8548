/*
 * Edits purchase orders, each a summary header with item lines, through the base transaction
 * form's hooks. performFilter loads the headers into the summary table and refreshes the button
 * states. Selecting a row copies the order's lines into purchasingList for the detail table, and
 * the header fields follow that row through bindings. Lines added from the item dialog go into
 * both the order and the display list. canSave requires at least one line, and customSave numbers
 * new orders from the PO series of the order's site.
 */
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

import java.awt.FlowLayout;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

import lookup.BaseLookup;
import lookup.ItemDialog;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import renderer.QuantityRenderer;

/**
 * Purchase orders: a supplier's order header and its item lines, numbered from the PO series.
 */
@SuppressWarnings("unchecked")
public final class PurchaseEntry extends BaseTransaction {

    /**
     * A single entity manager serves every find, remove, merge, lookup, report and query on this
     * form.
     */
    private final EntityManager entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
    private final List<Purchasingsummary> purchasingsummaryList = ObservableCollections.observableList(new ArrayList<>());
    /**
     * Display copy of the selected order's lines. Adds and removes update it together with
     * purchasingsummary.getPurchasingList(), which is the list that gets persisted.
     */
    private final List<Purchasing> purchasingList = ObservableCollections.observableList(new ArrayList<>());
    private final BindingGroup bindingGroup = new BindingGroup();

    private final JTable summaryTable = new JTable();
    private final JTable purchasingTable = new JTable();
    private final BaseLookup supplierFilter = new BaseLookup();
    private final BaseLookup siteFilter = new BaseLookup();
    private final JTextField searchFilter = new JTextField();
    private final JDateChooser fromDateFilter = new JDateChooser();
    private final JDateChooser toDateFilter = new JDateChooser();
    /**
     * All is the first entry, so it is selected by default and the first load is not limited by
     * status.
     */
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
        // Supplier and site stay editable while editing as well as adding; the site also chooses
        // the number series on the first save.
        addBaseEditableAlways(supplierField);
        addBaseEditableAlways(siteField);
        addBaseEditableAlways(purchasingDateField);
        addBaseEditableAlways(remarksField);
        addBaseEditableAlways(addItemButton);
        addBaseEditableAlways(deleteDetailButton);
        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);
        userSiteFilter(siteFilter);
        performFilter(null);
    }

    private void initComponents() {
        supplierFilter.setLookupType(BaseLookup.LookupType.Supplier);
        siteFilter.setLookupType(BaseLookup.LookupType.Site);
        supplierField.setLookupType(BaseLookup.LookupType.Supplier);
        siteField.setLookupType(BaseLookup.LookupType.Site);
        preparedByField.setLookupType(BaseLookup.LookupType.User);
        approvedByField.setLookupType(BaseLookup.LookupType.User);
        // The PO number is written by customSave and the approver fields by approval, so these
        // cannot be typed.
        purchasingNoField.setEnabled(false);
        preparedByField.setEnabled(false);
        approvedByField.setEnabled(false);
        approvedDateField.setEnabled(false);
        purchasingDateField.setDateFormatString(dateFormat);
        approvedDateField.setDateFormatString(dateFormat);
        fromDateFilter.setDateFormatString(dateFormat);
        toDateFilter.setDateFormatString(dateFormat);

        // Summary columns; Date and Status are addressed below as indexes 2 and 3.
        JTableBinding tableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, purchasingsummaryList, summaryTable);
        column(tableBinding, "${purchasingNo}", "PO No", String.class);
        column(tableBinding, "${supplierCode.supplierName}", "Supplier", String.class);
        column(tableBinding, "${purchasingDate}", "Date", Date.class);
        column(tableBinding, "${status}", "Status", Character.class);
        bindingGroup.addBinding(tableBinding);
        // Detail columns; Quantity, Price and Amount sit at indexes 2 to 4, which the loop below
        // depends on.
        tableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, purchasingList, purchasingTable);
        column(tableBinding, "${itemCode.itemCode}", "Item Code", String.class);
        column(tableBinding, "${itemCode.itemDesc}", "Description", String.class);
        column(tableBinding, "${quantity}", "Quantity", Double.class);
        column(tableBinding, "${price}", "Price", Double.class);
        column(tableBinding, "${amount}", "Amount", Double.class);
        bindingGroup.addBinding(tableBinding);
        bind(summaryTable, bindingGroup, "purchasingNo", purchasingNoField, "text");
        bind(summaryTable, bindingGroup, "supplierCode", supplierField, "entity");
        bind(summaryTable, bindingGroup, "siteCode", siteField, "entity");
        bind(summaryTable, bindingGroup, "purchasingDate", purchasingDateField, "date");
        bind(summaryTable, bindingGroup, "remarks", remarksField, "text");
        bind(summaryTable, bindingGroup, "preparedBy", preparedByField, "entity");
        bind(summaryTable, bindingGroup, "approvedBy", approvedByField, "entity");
        bind(summaryTable, bindingGroup, "approvedDate", approvedDateField, "date");
        // Binding the group also binds both table bindings added to it, so they are not bound one
        // by one.
        bindingGroup.bind();

        summaryTable.setAutoCreateRowSorter(true);
        summaryTable.getColumnModel().getColumn(2).setCellRenderer(dateRenderer);
        summaryTable.getColumnModel().getColumn(3).setCellRenderer(statusRenderer);
        purchasingTable.getColumnModel().getColumn(1).setPreferredWidth(200);
        // Columns 2 to 4 get the numeric editor. Column 2 (Quantity) uses the quantity renderer,
        // and Price and Amount use the amount renderer.
        for (int i = 2; i <= 4; i++) {
            purchasingTable.getColumnModel().getColumn(i).setCellEditor(new DoubleEditor("#,##0.00"));
            purchasingTable.getColumnModel().getColumn(i).setCellRenderer(i == 2 ? new QuantityRenderer() : amountRenderer);
        }
        approveButton.addActionListener((ActionEvent evt) -> approveButtonActionPerformed());
        printButton.addActionListener((ActionEvent evt) -> ReportLoader.showPurchaseOrder(((Purchasingsummary) fetchEntityFromList()).getPurchasingNo(), entityManager));
        addItemButton.addActionListener((ActionEvent evt) -> addItemButtonActionPerformed());
        deleteDetailButton.addActionListener((ActionEvent evt) -> deleteDetailButtonActionPerformed());

        JPanel filterPanel = fieldPanel("Supplier:", supplierFilter, "Site:", siteFilter, "Search:", searchFilter,
                "From:", fromDateFilter, "To:", toDateFilter, "Status:", statusFilter, "", filterButton);
        JPanel fieldsPanel = fieldPanel("PO No:", purchasingNoField, "Supplier:", supplierField, "Site:", siteField,
                "Date:", purchasingDateField, "Remarks:", remarksField, "Prepared By:", preparedByField,
                "Approved By:", approvedByField, "Approved Date:", approvedDateField);
        // Line buttons and record buttons share one right-aligned row below the detail table.
        splitLayout(filterPanel, summaryTable, fieldsPanel, purchasingTable, panel(new FlowLayout(FlowLayout.RIGHT),
                addItemButton, deleteDetailButton, approveButton, addButton, editButton, deleteButton, saveButton, cancelButton, printButton));
        pack();
    }

    private void addItemButtonActionPerformed() {
        Purchasingsummary purchasingsummary = (Purchasingsummary) fetchEntityFromList();
        // Passes the order's site code to the item dialog, or null when no site is chosen yet.
        ItemDialog itemDialog = new ItemDialog(null, purchasingsummary.getSiteCode() == null ? null : purchasingsummary.getSiteCode().getSiteCode(), null, entityManager);
        itemDialog.setLocationRelativeTo(this);
        itemDialog.loadData();
        itemDialog.setVisible(true);
        // Each returned key is used directly as the Item's primary key.
        for (Object itemCode : itemDialog.getPrimaryKeyList()) {
            Item item = entityManager.find(Item.class, itemCode);
            Purchasing purchasing = new Purchasing();
            purchasing.setPurchasingNo(purchasingsummary);
            purchasing.setItemCode(item);
            // The price starts at the item's cost, or 0.0 when the item has none; quantity is left
            // for the user to enter in the table.
            purchasing.setPrice(item.getCost() != null ? item.getCost() : 0.0);
            purchasingsummary.getPurchasingList().add(purchasing);
            purchasingList.add(purchasing);
        }
        // Selects the last line so the newest addition is highlighted; with nothing picked, it
        // targets the previous last line.
        selectRow(purchasingTable, purchasingList.size() - 1);
    }

    // New lines are equal to one another (no ID yet), so they leave the lists by identity.
    private void deleteDetailButtonActionPerformed() {
        Purchasingsummary purchasingsummary = (Purchasingsummary) fetchEntityFromList();
        List<Purchasing> selected = new ArrayList<>();
        // Collects every selected line before removing any, because removals would shift the model
        // indexes still to be read.
        for (int row : purchasingTable.getSelectedRows()) {
            selected.add(purchasingList.get(purchasingTable.convertRowIndexToModel(row)));
        }
        for (Purchasing purchasing : selected) {
            purchasingList.removeIf(p -> p == purchasing);
            purchasingsummary.getPurchasingList().removeIf(p -> p == purchasing);
            // Only stored lines, which have an ID, are removed from the entity manager; unsaved
            // ones just leave both lists.
            if (purchasing.getPurchasingID() != null) {
                entityManager.remove(purchasing);
            }
        }
    }

    private void approveButtonActionPerformed() {
        // Stamps each eligible selected order as approved by the current user now. merge supplies
        // the user instance managed by this form's entity manager.
        approveSelected(purchasingsummaryList, Purchasingsummary::getStatus, "Can only approve purchase orders which are NEW.", p -> {
            p.setStatus('A');
            p.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
            p.setApprovedDate(new Date());
            return p.getPurchasingNo();
        });
    }

    @Override
    protected void rowSelectionChanged() {
        // Cleared before fetching, so an empty selection leaves the detail table empty.
        purchasingList.clear();
        Purchasingsummary purchasingsummary = (Purchasingsummary) fetchEntityFromList();
        if (purchasingsummary != null) {
            purchasingList.addAll(purchasingsummary.getPurchasingList());
        }
        super.rowSelectionChanged();
    }

    private void updateButtonState() {
        Purchasingsummary p = (Purchasingsummary) fetchEntityFromList();
        // Action buttons follow the selected order's status, or the null case when nothing is
        // selected.
        enableByStatus(p == null ? null : p.getStatus(), true, approveButton, printButton, editButton, deleteButton);
        boolean normal = formState == BaseForm.FormState.NORMAL;
        // Quantity and price can be edited only while adding or editing.
        enableColumn(purchasingTable, "Quantity", !normal);
        enableColumn(purchasingTable, "Price", !normal);
    }

    @Override
    protected void setFormState(BaseForm.FormState formState) {
        // Refreshing after the base call lets updateButtonState see the new state.
        super.setFormState(formState);
        updateButtonState();
    }

    @Override
    protected boolean canSave() {
        // The only save check is that the order has at least one line.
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
            // Only a new order gets a number, drawn from the PO series for the order's own site,
            // so a site must already be set; edits keep the existing number.
            purchasingsummary.setPurchasingNo(generateTransactionSeries(entityManager.find(Transactiontype.class, "PO").getSeriesCode(),
                    purchasingsummary.getSiteCode().getSiteCode(), null));
        }
    }

    @Override
    protected void performDelete(ActionEvent evt) {
        // Deleting keeps the header with status C, but removes all its stored lines.
        cancelSelected(purchasingsummaryList, purchasingsummary -> {
            // Loops over a snapshot, so the order's list is emptied only by the clear that
            // follows.
            for (Purchasing purchasing : new ArrayList<>(purchasingsummary.getPurchasingList())) {
                entityManager.remove(purchasing);
            }
            purchasingsummary.getPurchasingList().clear();
            purchasingsummary.update();
            purchasingsummary.setStatus('C');
        });
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        Map<String, Object> parameters = new HashMap<>();
        // 1 = 1 gives a valid WHERE clause for the conditions that follow, even when no filter is
        // set.
        StringBuilder query = new StringBuilder("SELECT p FROM Purchasingsummary p WHERE 1 = 1 ");
        addFilter(query, parameters, "p.supplierCode = :supplier", "supplier", supplierFilter.getEntity());
        addFilter(query, parameters, "p.siteCode = :site", "site", siteFilter.getEntity());
        // One search parameter matches either the PO number or the remarks.
        addFilter(query, parameters, "(p.purchasingNo LIKE :search OR p.remarks LIKE :search)", "search", like(searchFilter));
        addFilter(query, parameters, "p.purchasingDate >= :fromDate", "fromDate", fromDateFilter.getDate());
        addFilter(query, parameters, "p.purchasingDate <= :toDate", "toDate", toDateFilter.getDate());
        addFilter(query, parameters, "p.status = :status", "status", status(statusFilter));
        load(purchasingsummaryList, query.append("ORDER BY p.purchasingNo").toString(), parameters);
        // Buttons are refreshed after every reload, since the selected order may have changed.
        updateButtonState();
    }
}
