/*
 * Keeps stock takes: a header per site and date, and lines of items, each holding the quantity on
 * hand when added and a counted quantity that can be edited. Selecting a stock take refills the
 * detail list from its lines; Add Item and Remove Item change both that list and the header's own
 * list. Approving a new stock take builds a withdrawal summary of type AS with one withdrawal per
 * line whose difference is not zero, numbers and persists it only if it has lines, and marks the
 * stock take approved either way. setFormState ties the buttons, the Counted column and the site
 * field to the form state, status and user rights.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;

import editor.DoubleEditor;

import entity.Inventorydetail;
import entity.Inventorysummary;
import entity.Item;
import entity.Transactiontype;
import entity.Withdrawal;
import entity.Withdrawalsummary;

import form.BaseForm;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import lookup.BaseLookup;
import lookup.WithdrawalAddDialog;

import net.sf.jasperreports.engine.JRException;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import renderer.QuantityRenderer;

/**
 * Inventory Stock Take: items counted at a site on a date, each beside its quantity on hand when
 * the line was added. Approving posts the differences as one approved adjustment (type AS), so the
 * stock on hand then equals the count.
 */
@SuppressWarnings("unchecked")
public class InventoryEntry extends BaseTransaction {

    private EntityManager entityManager;
    private List<Inventorysummary> inventorysummaryList;
    /**
     * Holds the lines of the selected stock take for the detail table; rowSelectionChanged refills
     * it, and Add Item and Remove Item keep it in step with the header's own line list.
     */
    private List<Inventorydetail> inventorydetailList;
    private BindingGroup bindingGroup;
    private JTable summaryTable;
    private JTable inventorydetailTable;
    private BaseLookup siteFilter;
    private JTextField searchFilter;
    private JComboBox<String> statusFilter;
    private JButton filterButton;
    private BaseLookup siteCodeField;
    private JDateChooser inventoryDateField;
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

    public InventoryEntry() {
        initComponents();
        setBaseFilterButton(filterButton);
        setBaseTable(summaryTable);
        setBaseList(inventorysummaryList);
        setBaseClass(Inventorysummary.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBaseDeleteButton(deleteButton);
        setBasePrintButton(printButton);
        addBaseEditableOnAdd(siteCodeField);
        addBaseEditableAlways(inventoryDateField);
        addBaseEditableAlways(remarksField);
        addBaseEditableAlways(addItemButton);
        addBaseEditableAlways(deleteDetailButton);
        userSiteFilter(siteFilter);
        performFilter(null);
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();
        // At design time no entity manager is created, so a GUI builder can show the form without
        // a persistence unit.
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        inventorysummaryList = ObservableCollections.observableList(new ArrayList<Inventorysummary>());
        inventorydetailList = ObservableCollections.observableList(new ArrayList<Inventorydetail>());
        summaryTable = new JTable();
        inventorydetailTable = new JTable();
        siteFilter = lookup(BaseLookup.LookupType.Site);
        searchFilter = new JTextField(10);
        statusFilter = new JComboBox<>(new String[] {"All", "New", "Approved", "Cancelled"});
        filterButton = new JButton("Filter");
        siteCodeField = lookup(BaseLookup.LookupType.Site);
        inventoryDateField = new JDateChooser();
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

        // The summary table is read-only; its rows change only through the bound header fields and
        // the actions.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, inventorysummaryList, summaryTable, "summaryTableElements");
        column(jTableBinding, "${inventoryNo}", "Stock Take No", String.class);
        column(jTableBinding, "${siteCode.siteCode}", "Site", String.class);
        column(jTableBinding, "${inventoryDate}", "Date", Date.class);
        column(jTableBinding, "${adjustmentNo.withdrawalNo}", "Adjustment No", String.class);
        column(jTableBinding, "${status}", "Status", Character.class);
        bindingGroup.addBinding(jTableBinding);
        // READ_WRITE on the detail table lets a typed count be written back into the line's
        // counted property.
        jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, inventorydetailList, inventorydetailTable, "inventorydetailTableElements");
        column(jTableBinding, "${itemCode.itemCode}", "Item Code", String.class);
        column(jTableBinding, "${itemCode.itemDesc}", "Description", String.class);
        column(jTableBinding, "${onHand}", "On Hand", Double.class);
        column(jTableBinding, "${counted}", "Counted", Double.class);
        column(jTableBinding, "${difference}", "Difference", Double.class);
        bindingGroup.addBinding(jTableBinding);

        JTextField inventoryNoField = new JTextField();
        JTextField adjustmentNoField = new JTextField();
        JDateChooser approvedDateField = new JDateChooser();
        BaseLookup preparedByField = lookup(BaseLookup.LookupType.User);
        BaseLookup approvedByField = lookup(BaseLookup.LookupType.User);
        // Number, adjustment, approval and preparer fields are display only; they are filled by
        // numbering and approval, not by typing.
        for (Component field : new Component[] {inventoryNoField, adjustmentNoField, approvedDateField, preparedByField, approvedByField}) {
            field.setEnabled(false);
        }
        inventoryDateField.setDateFormatString(dateFormat);
        approvedDateField.setDateFormatString(dateFormat);
        bind(summaryTable, bindingGroup, "inventoryNo", inventoryNoField, "text");
        bind(summaryTable, bindingGroup, "siteCode", siteCodeField, "entity");
        bind(summaryTable, bindingGroup, "inventoryDate", inventoryDateField, "date");
        bind(summaryTable, bindingGroup, "remarks", remarksField, "text");
        bind(summaryTable, bindingGroup, "adjustmentNo.withdrawalNo", adjustmentNoField, "text");
        bind(summaryTable, bindingGroup, "preparedBy", preparedByField, "entity");
        bind(summaryTable, bindingGroup, "approvedBy", approvedByField, "entity");
        bind(summaryTable, bindingGroup, "approvedDate", approvedDateField, "date");
        bindingGroup.bind();
        setFieldProperties(inventoryDateField);

        summaryTable.setAutoCreateRowSorter(true);
        // Summary columns by position: 2 is Date, 4 is Status; detail columns: 1 Description, 2 On
        // Hand, 3 Counted, 4 Difference; moving a column call means changing these indexes.
        summaryTable.getColumnModel().getColumn(2).setCellRenderer(dateRenderer);
        summaryTable.getColumnModel().getColumn(4).setCellRenderer(statusRenderer);
        inventorydetailTable.setRowHeight(20);
        inventorydetailTable.getColumnModel().getColumn(1).setPreferredWidth(200);
        inventorydetailTable.getColumnModel().getColumn(2).setCellRenderer(new QuantityRenderer());
        // Only Counted gets an editor, which reads decimals in the #,##0.## pattern; On Hand and
        // Difference are only rendered.
        inventorydetailTable.getColumnModel().getColumn(3).setCellEditor(new DoubleEditor("#,##0.##"));
        inventorydetailTable.getColumnModel().getColumn(3).setCellRenderer(new QuantityRenderer());
        inventorydetailTable.getColumnModel().getColumn(4).setCellRenderer(new QuantityRenderer());

        siteFilter.setPreferredSize(new Dimension(180, 22));
        JPanel filterPanel = panel(new GridLayout(2, 1),
                panel(new FlowLayout(FlowLayout.LEFT), "Site:", siteFilter, "Search:", searchFilter),
                panel(new FlowLayout(FlowLayout.LEFT), "Status:", statusFilter, filterButton));
        JPanel headerPanel = panel(new GridLayout(0, 4, 5, 5), new JLabel("Stock Take No.:"), inventoryNoField, new JLabel("Site:"), siteCodeField,
                new JLabel("Date:"), inventoryDateField, new JLabel("Adjustment No.:"), adjustmentNoField,
                new JLabel("Remarks:"), remarksField, new JLabel("Prepared By:"), preparedByField,
                new JLabel("Approved By:"), approvedByField, new JLabel("Approved Date:"), approvedDateField);
        JPanel buttonPanel = panel(new GridLayout(2, 1),
                panel(new FlowLayout(FlowLayout.LEFT), addItemButton, deleteDetailButton),
                panel(new FlowLayout(FlowLayout.RIGHT), addButton, editButton, saveButton, cancelButton, deleteButton, approveButton, printButton));
        // The divider at 480 pixels splits the filter and summary side from the header, lines and
        // buttons.
        splitLayout(filterPanel, summaryTable, headerPanel, inventorydetailTable, buttonPanel).setDividerLocation(480);
        setSize(1200, 550);
    }

    // The differences go out as one approved adjustment of the site, numbered from type AS; with no
    // difference there is nothing to post.
    private void approveButtonActionPerformed(ActionEvent evt) {
        // Each line with a non-zero difference becomes one withdrawal whose released quantity is
        // the difference negated, so a difference of -3 releases 3 and a difference of 2 releases
        // -2. Seq counts only the lines kept: differences 0, 2 and -1 give withdrawals with seq 1
        // and 2. The lambda returns the stock take number to approveSelected.
        approveSelected(inventorysummaryList, Inventorysummary::getStatus, "Can only approve stock takes which are NEW.", inventorysummary -> {
            Withdrawalsummary adjustment = new Withdrawalsummary();
            adjustment.setTypeCode(entityManager.find(Transactiontype.class, "AS"));
            adjustment.setSiteCode(inventorysummary.getSiteCode());
            adjustment.setDocumentNo(inventorysummary.getInventoryNo());
            adjustment.setRemarks("Stock Take " + inventorysummary.getInventoryNo());
            for (Inventorydetail inventorydetail : inventorysummary.getInventorydetailList()) {
                if (inventorydetail.getDifference() != 0) {
                    Withdrawal withdrawal = new Withdrawal();
                    withdrawal.setWithdrawalNo(adjustment);
                    withdrawal.setItemCode(inventorydetail.getItemCode());
                    // A missing selling price on the item gives the withdrawal a price of 0.0.
                    withdrawal.setPrice(inventorydetail.getItemCode().getSellingPrice1() != null ? inventorydetail.getItemCode().getSellingPrice1() : 0.0);
                    withdrawal.setReleasedQuantity(-inventorydetail.getDifference());
                    withdrawal.setSeq(adjustment.getWithdrawalList().size() + 1);
                    adjustment.getWithdrawalList().add(withdrawal);
                }
            }
            // An adjustment with no lines is never numbered or persisted, so a stock take where
            // every count matches is approved with no adjustment number.
            if (!adjustment.getWithdrawalList().isEmpty()) {
                adjustment.setWithdrawalNo(generateTransactionSeries(adjustment.getTypeCode().getSeriesCode(), adjustment.getSiteCode().getSiteCode(), null));
                adjustment.setStatus('A');
                // merge returns the user instance managed by this entity manager, which is the one
                // set as approver.
                adjustment.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
                adjustment.setApprovedDate(new Date());
                entityManager.persist(adjustment);
                inventorysummary.setAdjustmentNo(adjustment);
            }
            // The stock take is approved whether or not an adjustment was posted.
            inventorysummary.setStatus('A');
            inventorysummary.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
            inventorysummary.setApprovedDate(new Date());
            return inventorysummary.getInventoryNo();
        });
    }

    private void printButtonActionPerformed(ActionEvent evt) {
        // A failure to build the report is shown to the user as its message, not thrown.
        Inventorysummary inventorysummary = (Inventorysummary) fetchEntityFromList();
        try {
            ReportLoader.showInventoryStockTake(inventorysummary.getInventoryNo(), entityManager);
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }

    // Each picked item comes with its quantity on hand at the site as the list shows it now; the
    // count starts at that quantity.
    private void addItemButtonActionPerformed(ActionEvent evt) {
        Inventorysummary inventorysummary = (Inventorysummary) fetchEntityFromList();
        // Stock on hand is looked up per site, so lines cannot be added before a site is chosen.
        if (inventorysummary.getSiteCode() == null) {
            JOptionPane.showMessageDialog(this, "No Site selected.");
            return;
        }
        StockDialog itemDialog = new StockDialog(inventorysummary.getSiteCode().getSiteCode(), entityManager);
        itemDialog.setLocationRelativeTo(this);
        // Data is loaded before the dialog is shown; the picked keys are read once setVisible
        // returns.
        itemDialog.loadData();
        itemDialog.setVisible(true);
        // Each picked key gets one new line, added both to the stock take's own list and to the
        // displayed list.
        for (Object itemCode : itemDialog.getPrimaryKeyList()) {
            Inventorydetail inventorydetail = new Inventorydetail();
            inventorydetail.setInventoryNo(inventorysummary);
            inventorydetail.setItemCode(entityManager.find(Item.class, itemCode));
            // On hand is read from the dialog's Available column for that item, and the count
            // starts equal to it, so a new line has no difference until its count is edited.
            inventorydetail.setOnHand(itemDialog.getAvailable(itemCode));
            inventorydetail.setCounted(inventorydetail.getOnHand());
            inventorysummary.getInventorydetailList().add(inventorydetail);
            inventorydetailList.add(inventorydetail);
        }
        // Selects the last line, the last one added when any were picked.
        selectRow(inventorydetailTable, inventorydetailList.size() - 1);
        // Reapplying the current state disables the site field now that lines exist.
        setFormState(formState);
    }

    private void deleteDetailButtonActionPerformed(ActionEvent evt) {
        Inventorysummary inventorysummary = (Inventorysummary) fetchEntityFromList();
        List<Inventorydetail> lines = new ArrayList<>();
        // Selected rows are first turned into lines, each view row mapped to its list index, and
        // only then removed, so removals cannot shift the indexes still to be read.
        for (int row : inventorydetailTable.getSelectedRows()) {
            lines.add(inventorydetailList.get(inventorydetailTable.convertRowIndexToModel(row)));
        }
        for (Inventorydetail line : lines) {
            inventorydetailList.remove(line);
            inventorysummary.getInventorydetailList().remove(line);
            // Only a line with an ID is passed to entityManager.remove; a line added and not yet
            // saved is only dropped from the two lists.
            if (line.getInventoryDetailID() != null) {
                entityManager.remove(line);
            }
        }
        setFormState(formState);
    }

    @Override
    protected boolean canSave() {
        // A stock take cannot be saved without at least one line.
        if (inventorydetailList.isEmpty()) {
            JOptionPane.showMessageDialog(this, "No items counted.");
            return false;
        }
        return true;
    }

    @Override
    protected void customSave() {
        // Only a new stock take gets a number, from the series of transaction type IN at its own
        // site; an edited one keeps its number.
        if (formState == BaseForm.FormState.ADD) {
            Inventorysummary inventorysummary = (Inventorysummary) fetchEntityFromList();
            inventorysummary.setInventoryNo(generateTransactionSeries(entityManager.find(Transactiontype.class, "IN").getSeriesCode(), inventorysummary.getSiteCode().getSiteCode(), null));
        }
    }

    // Deleting cancels a new stock take; an approved one has already posted its adjustment.
    @Override
    protected void performDelete(ActionEvent evt) {
        // The stock take stays stored with status C rather than being removed.
        cancelSelected(inventorysummaryList, inventorysummary -> inventorysummary.setStatus('C'));
    }

    @Override
    protected void rowSelectionChanged() {
        // Clearing first means a deselected row, where fetchEntityFromList gives null, leaves the
        // detail table empty.
        inventorydetailList.clear();
        Inventorysummary inventorysummary = (Inventorysummary) fetchEntityFromList();
        if (inventorysummary != null) {
            inventorydetailList.addAll(inventorysummary.getInventorydetailList());
            // Lines are shown sorted by item description, whatever order the stock take holds them
            // in.
            inventorydetailList.sort(Comparator.comparing((Inventorydetail line) -> line.getItemCode().getItemDesc()));
        }
        // The detail list is refilled before the base selection handling runs.
        super.rowSelectionChanged();
    }

    // Once lines are measured at a site, the site stays; only new stock takes are edited or deleted.
    @Override
    protected void setFormState(BaseForm.FormState formState) {
        super.setFormState(formState);
        Inventorysummary inventorysummary = (Inventorysummary) fetchEntityFromList();
        // Approve, Edit and Delete need the NORMAL state, a selected stock take with status N, and
        // a right named after the form title plus the action, such as baseTitle + " - Approve".
        boolean normal = formState == BaseForm.FormState.NORMAL;
        boolean isNew = normal && inventorysummary != null && inventorysummary.getStatus() == 'N';
        // Counts can be typed only while adding or editing.
        enableColumn(inventorydetailTable, "Counted", !normal);
        approveButton.setEnabled(isNew && LoginInfo.hasRights(baseTitle + " - Approve"));
        editButton.setEnabled(isNew && LoginInfo.hasRights(baseTitle + " - Edit"));
        deleteButton.setEnabled(isNew && LoginInfo.hasRights(baseTitle + " - Delete"));
        // The site field is disabled once the stock take has lines or when the user lacks the Site
        // - View All right; this method never enables it again.
        if (!inventorydetailList.isEmpty() || !LoginInfo.hasRights("Site - View All")) {
            siteCodeField.setEnabled(false);
        }
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        Map<String, Object> parameters = new HashMap<>();
        // The condition 1 = 1 matches every row, so the base query sets no limit of its own;
        // results come sorted by stock take number.
        StringBuilder query = new StringBuilder("SELECT i FROM Inventorysummary i WHERE 1 = 1 ");
        addFilter(query, parameters, "i.siteCode = :site", "site", siteFilter.getEntity());
        addFilter(query, parameters, "i.inventoryNo LIKE :search", "search", like(searchFilter));
        addFilter(query, parameters, "i.status = :status", "status", status(statusFilter));
        load(inventorysummaryList, query.append("ORDER BY i.inventoryNo").toString(), parameters);
    }

    // The item list of a site; a picked item's quantity on hand is read from its Available column.
    private static class StockDialog extends WithdrawalAddDialog {

        StockDialog(String siteCode, EntityManager entityManager) {
            super(null, siteCode, null, entityManager);
        }

        /**
         * Finds the row whose first column equals the key and reads its Available column by name,
         * converting through Number so any numeric type works; a key not in the list throws
         * IllegalArgumentException.
         */
        double getAvailable(Object itemCode) {
            DefaultTableModel model = (DefaultTableModel) table.getModel();
            for (int row = 0; row < model.getRowCount(); row++) {
                if (model.getValueAt(row, 0).equals(itemCode)) {
                    return ((Number) model.getValueAt(row, model.findColumn("Available"))).doubleValue();
                }
            }
            throw new IllegalArgumentException("Item not in the list: " + itemCode);
        }
    }
}
