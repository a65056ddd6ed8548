/*
 * Lists receiving headers (Receivingsummary of type RR) in a summary table and shows the lines
 * (Receiving) of the selected header in a detail table. Both tables and the header fields are
 * bound to two observable lists through one binding group, and every find, merge, remove and
 * transaction goes through the one entity manager handed to the base form. Selecting a header
 * copies its lines into the detail list; Add Item appends new lines to both the header's
 * collection and that list. Save requires at least one line and no line received below what was
 * already issued, and numbers a new header from its type's series and site. Approve stamps status
 * A; delete removes the lines and keeps the header as status C unless any line was already issued.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;

import editor.DoubleEditor;

import entity.Item;
import entity.Receiving;
import entity.Receivingsummary;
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

import net.sf.jasperreports.engine.JRException;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import renderer.QuantityRenderer;

/**
 * Receiving: the items a supplier delivered to a site, numbered from the RR series. Approved
 * receivings are the program's incoming stock, which sales then draw on line by line.
 */
@SuppressWarnings("unchecked")
public final class ReceivingEntry extends BaseTransaction {

    public enum FormFunction {
        Receiving
    }

    // Receivings of this form carry the RR type and number from its series.
    private static final String RR = "RR";

    /**
     * Created once per form from the "PU" unit; headers loaded by performFilter and lines added by
     * Add Item are managed by this same context, so later merge and remove calls act on them
     * directly.
     */
    private final EntityManager entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
    /**
     * Rows of the summary table; observable so the table binding follows adds and removes. It is
     * the base list, filled by load in performFilter.
     */
    private final List<Receivingsummary> receivingsummaryList = ObservableCollections.observableList(new ArrayList<>());
    /**
     * Lines of the selected header only, rebuilt in rowSelectionChanged; these are the same
     * objects as in the header's receivingList, so edits in the detail table change the entity
     * itself.
     */
    private final List<Receiving> receivingList = ObservableCollections.observableList(new ArrayList<>());
    /**
     * Holds both table bindings and the header field bindings; it is bound once, at the end of
     * initComponents.
     */
    private final BindingGroup bindingGroup = new BindingGroup();

    private final JTable summaryTable = new JTable();
    private final JTable receivingTable = new JTable();
    private final BaseLookup supplierFilter = new BaseLookup();
    private final BaseLookup siteFilter = new BaseLookup();
    private final JTextField searchFilter = new JTextField();
    private final JDateChooser fromDateFilter = new JDateChooser();
    private final JDateChooser toDateFilter = new JDateChooser();
    /**
     * The chosen text goes through status(...) in performFilter to become the status condition.
     */
    private final JComboBox<String> statusFilter = new JComboBox<>(new String[] {"All", "New", "Approved", "Cancelled"});
    private final JTextField receivingNoField = new JTextField();
    private final BaseLookup supplierField = new BaseLookup();
    private final BaseLookup siteField = new BaseLookup();
    private final JTextField receiptNoField = new JTextField();
    private final JDateChooser receivedDateField = new JDateChooser();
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

    // Receiving is the only function the menu opens.
    public ReceivingEntry(FormFunction formFunction) {
        // Bindings, renderers and layout are built before the base form is wired, and the last
        // call, performFilter, fills the list through those bindings.
        initComponents();
        setBaseFilterButton(filterButton);
        setBaseTable(summaryTable);
        setBaseList(receivingsummaryList);
        setBaseClass(Receivingsummary.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBaseDeleteButton(deleteButton);
        setBasePrintButton(printButton);
        // Supplier, site, receipt number, date, remarks and the two line buttons are registered
        // with addBaseEditableAlways, whereas ReturnEntry registers its customer and site with
        // addBaseEditableOnAdd.
        addBaseEditableAlways(supplierField);
        addBaseEditableAlways(siteField);
        addBaseEditableAlways(receiptNoField);
        addBaseEditableAlways(receivedDateField);
        addBaseEditableAlways(remarksField);
        addBaseEditableAlways(addItemButton);
        addBaseEditableAlways(deleteDetailButton);
        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);
        // Runs before the first performFilter, so whatever it puts in the site filter already
        // applies to the first load.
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
        receivingNoField.setEnabled(false);
        preparedByField.setEnabled(false);
        approvedByField.setEnabled(false);
        approvedDateField.setEnabled(false);
        receivedDateField.setDateFormatString(dateFormat);
        approvedDateField.setDateFormatString(dateFormat);
        fromDateFilter.setDateFormatString(dateFormat);
        toDateFilter.setDateFormatString(dateFormat);

        // Column order sets the indexes used below: 0 RR No, 1 Supplier, 2 Received Date, 3
        // Status.
        JTableBinding tableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, receivingsummaryList, summaryTable);
        column(tableBinding, "${receivingNo}", "RR No", String.class);
        column(tableBinding, "${supplierCode.supplierName}", "Supplier", String.class);
        column(tableBinding, "${actualReceivedDate}", "Received Date", Date.class);
        column(tableBinding, "${status}", "Status", Character.class);
        bindingGroup.addBinding(tableBinding);
        // Detail columns: 0 Item Code, 1 Description, 2 Quantity, 3 Price, 4 Issued; the item
        // columns read through the line's itemCode reference.
        tableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, receivingList, receivingTable);
        column(tableBinding, "${itemCode.itemCode}", "Item Code", String.class);
        column(tableBinding, "${itemCode.itemDesc}", "Description", String.class);
        column(tableBinding, "${receivedQuantity}", "Quantity", Double.class);
        column(tableBinding, "${price}", "Price", Double.class);
        column(tableBinding, "${issuedQuantity}", "Issued", Double.class);
        bindingGroup.addBinding(tableBinding);
        // Each header field follows the selected summary row through the named property, so the
        // fields always show the header picked in the table.
        bind(summaryTable, bindingGroup, "receivingNo", receivingNoField, "text");
        bind(summaryTable, bindingGroup, "supplierCode", supplierField, "entity");
        bind(summaryTable, bindingGroup, "siteCode", siteField, "entity");
        bind(summaryTable, bindingGroup, "receiptNo", receiptNoField, "text");
        bind(summaryTable, bindingGroup, "actualReceivedDate", receivedDateField, "date");
        bind(summaryTable, bindingGroup, "remarks", remarksField, "text");
        bind(summaryTable, bindingGroup, "preparedBy", preparedByField, "entity");
        bind(summaryTable, bindingGroup, "approvedBy", approvedByField, "entity");
        bind(summaryTable, bindingGroup, "approvedDate", approvedDateField, "date");
        bindingGroup.bind();

        summaryTable.setAutoCreateRowSorter(true);
        summaryTable.getColumnModel().getColumn(2).setCellRenderer(dateRenderer);
        summaryTable.getColumnModel().getColumn(3).setCellRenderer(statusRenderer);
        receivingTable.getColumnModel().getColumn(1).setPreferredWidth(200);
        // i runs over 2 and 3, giving Quantity and Price a DoubleEditor with pattern "#,##0.00";
        // Issued (4) only gets a renderer. updateButtonState toggles whether the two edited
        // columns are enabled.
        for (int i = 2; i <= 3; i++) {
            receivingTable.getColumnModel().getColumn(i).setCellEditor(new DoubleEditor("#,##0.00"));
        }
        receivingTable.getColumnModel().getColumn(2).setCellRenderer(new QuantityRenderer());
        receivingTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);
        receivingTable.getColumnModel().getColumn(4).setCellRenderer(new QuantityRenderer());
        approveButton.addActionListener((ActionEvent evt) -> approveButtonActionPerformed());
        printButton.addActionListener((ActionEvent evt) -> printButtonActionPerformed());
        addItemButton.addActionListener((ActionEvent evt) -> addItemButtonActionPerformed());
        deleteDetailButton.addActionListener((ActionEvent evt) -> deleteDetailButtonActionPerformed());

        JPanel filterPanel = fieldPanel("Supplier:", supplierFilter, "Site:", siteFilter, "Search:", searchFilter,
                "From:", fromDateFilter, "To:", toDateFilter, "Status:", statusFilter, "", filterButton);
        JPanel fieldsPanel = fieldPanel("RR No:", receivingNoField, "Supplier:", supplierField, "Site:", siteField,
                "Receipt #:", receiptNoField, "Received Date:", receivedDateField, "Remarks:", remarksField, "Prepared By:", preparedByField,
                "Approved By:", approvedByField, "Approved Date:", approvedDateField);
        splitLayout(filterPanel, summaryTable, fieldsPanel, receivingTable, panel(new FlowLayout(FlowLayout.RIGHT),
                addItemButton, deleteDetailButton, approveButton, addButton, editButton, deleteButton, saveButton, cancelButton, printButton));
        pack();
    }

    /**
     * Works on the selected header; its site code, or null when none is set yet, goes to the item
     * lookup.
     */
    private void addItemButtonActionPerformed() {
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
        ItemDialog itemDialog = new ItemDialog(null, receivingsummary.getSiteCode() == null ? null : receivingsummary.getSiteCode().getSiteCode(), null, entityManager);
        itemDialog.setLocationRelativeTo(this);
        itemDialog.loadData();
        itemDialog.setVisible(true);
        // The selected keys are read after setVisible returns; each becomes a new line linked to
        // the header, priced at the item's cost or 0.0 when the cost is null, with no quantity set
        // here. Example: two items with costs 12.5 and null give lines priced 12.5 and 0.0.
        for (Object itemCode : itemDialog.getPrimaryKeyList()) {
            Item item = entityManager.find(Item.class, itemCode);
            Receiving receiving = new Receiving();
            receiving.setReceivingNo(receivingsummary);
            receiving.setItemCode(item);
            receiving.setPrice(item.getCost() != null ? item.getCost() : 0.0);
            // Adding to the header's own collection as well as the displayed list lets the lines
            // be saved with the header; the displayed list alone would only show them.
            receivingsummary.getReceivingList().add(receiving);
            receivingList.add(receiving);
        }
        selectRow(receivingTable, receivingList.size() - 1);
    }

    // New lines are equal to one another (no ID yet), so they leave the lists by identity.
    private void deleteDetailButtonActionPerformed() {
        // Selected rows are turned into line objects first, through convertRowIndexToModel, so
        // removals in the loop below cannot shift the indexes still being read.
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
        List<Receiving> selected = new ArrayList<>();
        for (int row : receivingTable.getSelectedRows()) {
            selected.add(receivingList.get(receivingTable.convertRowIndexToModel(row)));
        }
        for (Receiving receiving : selected) {
            // A line with withdrawals is skipped with a message, and the other selected lines are
            // still removed.
            if (!receiving.getWithdrawalList().isEmpty()) {
                JOptionPane.showMessageDialog(this, "Cannot delete " + receiving.getItemCode().getItemCode() + ": it was already issued.");
                continue;
            }
            receivingList.removeIf(r -> r == receiving);
            receivingsummary.getReceivingList().removeIf(r -> r == receiving);
            // Only a line that already has an ID is in the database; new lines just leave both
            // lists.
            if (receiving.getReceivingID() != null) {
                entityManager.remove(receiving);
            }
        }
    }

    // The report shows the cost only to users with the right "Receiving - Print with Cost".
    private void printButtonActionPerformed() {
        try {
            // The selected header's receiving number picks the report; a JRException is shown as a
            // dialog instead of propagating.
            ReportLoader.showReceivingReport(((Receivingsummary) fetchEntityFromList()).getReceivingNo(), entityManager);
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }

    private void approveButtonActionPerformed() {
        // The lambda sets status A, the approver and today's date, and returns the number; merge
        // hands back the user instance managed by this entity manager, which the header then
        // references.
        approveSelected(receivingsummaryList, Receivingsummary::getStatus, "Can only approve receivings which are NEW.", r -> {
            r.setStatus('A');
            r.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
            r.setApprovedDate(new Date());
            return r.getReceivingNo();
        });
    }

    @Override
    protected void rowSelectionChanged() {
        // Cleared first, so with no row selected the detail table ends up empty; the lines are in
        // place before the base class handles the selection.
        receivingList.clear();
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
        if (receivingsummary != null) {
            receivingList.addAll(receivingsummary.getReceivingList());
        }
        super.rowSelectionChanged();
    }

    private void updateButtonState() {
        Receivingsummary r = (Receivingsummary) fetchEntityFromList();
        // The status of the selected header, or null with no selection, goes to enableByStatus for
        // approve, print, edit and delete.
        enableByStatus(r == null ? null : r.getStatus(), true, approveButton, printButton, editButton, deleteButton);
        // Quantity and Price can be edited only when the form is not in NORMAL state.
        boolean normal = formState == BaseForm.FormState.NORMAL;
        enableColumn(receivingTable, "Quantity", !normal);
        enableColumn(receivingTable, "Price", !normal);
    }

    @Override
    protected void setFormState(BaseForm.FormState formState) {
        // The base call runs first so updateButtonState reads the new formState.
        super.setFormState(formState);
        updateButtonState();
    }

    @Override
    protected boolean canSave() {
        // An empty line list stops the save with the header's "value required" message for Items.
        if (receivingList.isEmpty()) {
            JOptionPane.showMessageDialog(this, ((Receivingsummary) fetchEntityFromList()).msgValueRequired("Items"));
            return false;
        }
        for (Receiving receiving : receivingList) {
            // Example: a line with 5 issued can be saved at received quantity 5 or more; lowering
            // it to 3 stops the save and names the item.
            if (receiving.getReceivedQuantity() < receiving.getIssuedQuantity()) {
                JOptionPane.showMessageDialog(this, "Quantity of " + receiving.getItemCode().getItemCode() + " cannot be less than the issued quantity.");
                return false;
            }
        }
        return true;
    }

    @Override
    protected Object performAdd(ActionEvent evt) {
        // The base creates the new header; it is then given the RR transaction type found by its
        // key.
        Receivingsummary receivingsummary = (Receivingsummary) super.performAdd(evt);
        receivingsummary.setTypeCode(entityManager.find(Transactiontype.class, RR));
        return receivingsummary;
    }

    @Override
    protected void customSave() {
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
        // Only a new header gets a number, from its type's series code and its site code, so the
        // site must be set by then; an edited header keeps its number.
        if (formState == BaseForm.FormState.ADD) {
            receivingsummary.setReceivingNo(generateTransactionSeries(receivingsummary.getTypeCode().getSeriesCode(),
                    receivingsummary.getSiteCode().getSiteCode(), null));
        }
    }

    @Override
    protected void performDelete(ActionEvent evt) {
        // Works only when performEdit returns true; every branch then ends the transaction with
        // either commit or rollback.
        if (performEdit(entityManager, summaryTable, receivingsummaryList)) {
            Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
            boolean issued = false;
            // issued becomes true if any line has at least one withdrawal, and then nothing is
            // removed.
            for (Receiving receiving : receivingsummary.getReceivingList()) {
                issued |= !receiving.getWithdrawalList().isEmpty();
            }
            if (issued) {
                JOptionPane.showMessageDialog(this, "Cannot delete this receiving: its items were already issued.");
                entityManager.getTransaction().rollback();
            } else if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                // A copy is iterated so the header's collection is not walked while its lines are
                // being removed; the collection is cleared afterwards.
                for (Receiving receiving : new ArrayList<>(receivingsummary.getReceivingList())) {
                    entityManager.remove(receiving);
                }
                receivingsummary.getReceivingList().clear();
                receivingsummary.update();
                // The header itself stays, now with status C and no lines, so it no longer counts
                // as stock.
                receivingsummary.setStatus('C');
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, "Record deleted.");
            } else {
                entityManager.getTransaction().rollback();
            }
            // Refreshes the detail table, which is empty after a committed delete.
            rowSelectionChanged();
        }
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        Map<String, Object> parameters = new HashMap<>();
        // Every query is limited to the RR type; each filter below is passed with its current
        // value and parameter name.
        StringBuilder query = new StringBuilder("SELECT r FROM Receivingsummary r WHERE r.typeCode.typeCode = :type ");
        parameters.put("type", RR);
        addFilter(query, parameters, "r.supplierCode = :supplier", "supplier", supplierFilter.getEntity());
        addFilter(query, parameters, "r.siteCode = :site", "site", siteFilter.getEntity());
        // The same :search parameter is compared with both the receiving number and the supplier's
        // receipt number.
        addFilter(query, parameters, "(r.receivingNo LIKE :search OR r.receiptNo LIKE :search)", "search", like(searchFilter));
        addFilter(query, parameters, "r.actualReceivedDate >= :fromDate", "fromDate", fromDateFilter.getDate());
        addFilter(query, parameters, "r.actualReceivedDate <= :toDate", "toDate", toDateFilter.getDate());
        addFilter(query, parameters, "r.status = :status", "status", status(statusFilter));
        // Results are ordered by receiving number, and the buttons are then updated for whatever
        // row is selected after the reload.
        load(receivingsummaryList, query.append("ORDER BY r.receivingNo").toString(), parameters);
        updateButtonState();
    }
}
