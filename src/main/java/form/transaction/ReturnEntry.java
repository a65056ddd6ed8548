/*
 * Lists customer returns (Withdrawalreturn headers) and, for the selected one, its detail lines,
 * each pointing to a delivered withdrawal line whose DR number, description, delivered quantity
 * and price fill the detail table. Both tables and the header fields share one binding group and
 * one entity manager. Add Item needs a customer and site, lets the user pick approved withdrawal
 * lines without a memo number, and fills the header's DR number from the first pick when blank.
 * Save caps each delivered line's total returned quantity at its released quantity and numbers a
 * new return from the RT series. Approve stamps status A and links each detail into its
 * withdrawal's collection; delete removes the details and leaves the header as status C.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;

import converter.TransactionStatusConverter;

import editor.DoubleEditor;

import entity.Transactiontype;
import entity.Withdrawal;
import entity.Withdrawalreturn;
import entity.Withdrawalreturndetail;

import form.BaseForm;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.persistence.Query;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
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

import renderer.QuantityRenderer;

/**
 * Customer returns: delivered lines picked from the DR list and the quantity each brings back.
 */
@SuppressWarnings("unchecked")
public class ReturnEntry extends BaseTransaction {

    /**
     * One context for the form: headers, details and the withdrawals they point to are all found,
     * merged and removed through it.
     */
    private final EntityManager entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
    /**
     * Rows of the summary table; filled by performFilter through load.
     */
    private final List<Withdrawalreturn> withdrawalreturnList = ObservableCollections.observableList(new java.util.ArrayList<Withdrawalreturn>());
    /**
     * Details of the selected return only, rebuilt in rowSelectionChanged; they are the same
     * objects held in the header's collection.
     */
    private final List<Withdrawalreturndetail> withdrawalreturndetailList = ObservableCollections.observableList(new java.util.ArrayList<Withdrawalreturndetail>());
    private final BindingGroup bindingGroup = new BindingGroup();
    private final JTable summaryTable = new JTable();
    private final JTable detailTable = new JTable();
    private final BaseLookup customerFilter = new BaseLookup();
    private final BaseLookup siteFilter = new BaseLookup();
    private final JDateChooser fromDateFilter = new JDateChooser();
    private final JDateChooser toDateFilter = new JDateChooser();
    private final JTextField searchFilter = new JTextField();
    /**
     * The model comes from TransactionStatusConverter; the constructor adds "All", and
     * performFilter maps the other entries back through convertReverse.
     */
    private final JComboBox statusFilter = new JComboBox(new TransactionStatusConverter().getModel());
    private final JTextField returnNoField = new JTextField();
    private final BaseLookup customerCodeField = new BaseLookup();
    private final BaseLookup siteCodeField = new BaseLookup();
    private final JTextField documentNoField = new JTextField();
    private final JDateChooser returnDateField = new JDateChooser();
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

    public ReturnEntry() {
        initComponents();
        setBaseFilterButton(filterButton);
        setBaseTable(summaryTable);
        setBaseList(withdrawalreturnList);
        setBaseClass(Withdrawalreturn.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBaseDeleteButton(deleteButton);
        setBasePrintButton(printButton);
        // Customer and site are registered with addBaseEditableOnAdd, while the document number,
        // date and line buttons use addBaseEditableAlways.
        addBaseEditableOnAdd(customerCodeField);
        addBaseEditableOnAdd(siteCodeField);
        addBaseEditableAlways(documentNoField);
        addBaseEditableAlways(returnDateField);
        addBaseEditableAlways(addItemButton);
        addBaseEditableAlways(deleteDetailButton);
        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);
        setFieldProperties(returnDateField);
        // "All" is appended to the converter's entries and selected, so the first load gets null
        // for the status value.
        statusFilter.addItem("All");
        statusFilter.setSelectedItem("All");
        // Runs before the first performFilter, so whatever it puts in the site filter already
        // applies to the first load.
        userSiteFilter(siteFilter);
        performFilter(null);
    }

    private void initComponents() {
        customerFilter.setLookupType(BaseLookup.LookupType.Customer);
        siteFilter.setLookupType(BaseLookup.LookupType.Site);
        customerCodeField.setLookupType(BaseLookup.LookupType.Customer);
        siteCodeField.setLookupType(BaseLookup.LookupType.Site);
        preparedByField.setLookupType(BaseLookup.LookupType.User);
        approvedByField.setLookupType(BaseLookup.LookupType.User);
        // The number and the approval fields can't be typed into; they show only what the binding
        // brings from the selected return.
        for (JComponent field : new JComponent[] {returnNoField, preparedByField, approvedByField, approvedDateField}) {
            field.setEnabled(false);
        }
        for (JDateChooser field : new JDateChooser[] {fromDateFilter, toDateFilter, returnDateField, approvedDateField}) {
            field.setDateFormatString(dateFormat);
        }

        // Summary columns: 0 Return #, 1 Customer, 2 DR #, 3 Date, 4 Status; indexes 3 and 4 get
        // the renderers below.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, withdrawalreturnList, summaryTable);
        column(jTableBinding, "${returnNo}", "Return #", String.class);
        column(jTableBinding, "${customerCode.customerName}", "Customer", String.class);
        column(jTableBinding, "${documentNo}", "DR #", String.class);
        column(jTableBinding, "${returnDate}", "Date", Date.class);
        column(jTableBinding, "${status}", "Status", Character.class);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        summaryTable.setAutoCreateRowSorter(true);
        summaryTable.getColumnModel().getColumn(3).setCellRenderer(dateRenderer);
        summaryTable.getColumnModel().getColumn(4).setCellRenderer(statusRenderer);

        // Columns 0 to 3 read through the detail's withdrawalID (the delivered line); only column
        // 4, Quantity, belongs to the return line and gets the editor.
        jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, withdrawalreturndetailList, detailTable);
        column(jTableBinding, "${withdrawalID.withdrawalNo.documentNo}", "DR #", String.class);
        column(jTableBinding, "${withdrawalID.itemCode.itemDesc}", "Description", String.class);
        column(jTableBinding, "${withdrawalID.releasedQuantity}", "Delivered", Double.class);
        column(jTableBinding, "${withdrawalID.price}", "Price", Double.class);
        column(jTableBinding, "${quantity}", "Quantity", Double.class);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        detailTable.getColumnModel().getColumn(1).setPreferredWidth(250);
        detailTable.getColumnModel().getColumn(2).setCellRenderer(new QuantityRenderer());
        detailTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);
        detailTable.getColumnModel().getColumn(4).setCellRenderer(new QuantityRenderer());
        detailTable.getColumnModel().getColumn(4).setCellEditor(new DoubleEditor("#,##0.00"));

        bind(summaryTable, bindingGroup, "returnNo", returnNoField, "text");
        bind(summaryTable, bindingGroup, "customerCode", customerCodeField, "entity");
        bind(summaryTable, bindingGroup, "siteCode", siteCodeField, "entity");
        bind(summaryTable, bindingGroup, "documentNo", documentNoField, "text");
        bind(summaryTable, bindingGroup, "returnDate", returnDateField, "date");
        bind(summaryTable, bindingGroup, "preparedBy", preparedByField, "entity");
        bind(summaryTable, bindingGroup, "approvedBy", approvedByField, "entity");
        bind(summaryTable, bindingGroup, "approvedDate", approvedDateField, "date");
        bindingGroup.bind();

        approveButton.addActionListener((ActionEvent evt) -> approveButtonActionPerformed());
        // The selected return's number picks the report.
        printButton.addActionListener((ActionEvent evt) -> ReportLoader.showReturnForm(((Withdrawalreturn) fetchEntityFromList()).getReturnNo(), entityManager));
        addItemButton.addActionListener((ActionEvent evt) -> addItemButtonActionPerformed());
        deleteDetailButton.addActionListener((ActionEvent evt) -> deleteDetailButtonActionPerformed());

        JPanel filterPanel = stack(panel(new GridLayout(0, 4, 5, 5),
                "Customer:", customerFilter, "Site:", siteFilter, "From:", fromDateFilter, "To:", toDateFilter,
                "Search:", searchFilter, "Status:", statusFilter),
                panel(new FlowLayout(FlowLayout.RIGHT), filterButton));
        JPanel headerPanel = stack(panel(new GridLayout(0, 4, 5, 5),
                "Return #:", returnNoField, "Site:", siteCodeField, "Customer:", customerCodeField, "DR #:", documentNoField,
                "Return Date:", returnDateField, "Prepared By:", preparedByField, "Approved By:", approvedByField,
                "Approved Date:", approvedDateField),
                panel(new FlowLayout(FlowLayout.RIGHT), approveButton, addButton, editButton, deleteButton, saveButton, cancelButton, printButton));
        splitLayout(filterPanel, summaryTable, headerPanel, detailTable, panel(new FlowLayout(FlowLayout.RIGHT), addItemButton, deleteDetailButton));
        pack();
    }

    private void addItemButtonActionPerformed() {
        Withdrawalreturn withdrawalreturn = (Withdrawalreturn) fetchEntityFromList();
        // Both customer and site are needed for the lookup; the message names Customer when it is
        // missing, otherwise Site Code.
        if (withdrawalreturn.getCustomerCode() == null || withdrawalreturn.getSiteCode() == null) {
            JOptionPane.showMessageDialog(this, withdrawalreturn.msgValueRequired(withdrawalreturn.getCustomerCode() == null ? "Customer" : "Site Code"));
            return;
        }
        // The extra condition limits the lookup to lines of approved withdrawal summaries whose
        // MemoNo is null, for this customer and site.
        WithdrawalDialog dialog = new WithdrawalDialog(null, withdrawalreturn.getCustomerCode().getCustomerCode(), false,
                withdrawalreturn.getSiteCode().getSiteCode(), "AND withdrawalsummary.Status = 'A' AND withdrawal.MemoNo IS NULL ", entityManager);
        dialog.loadData();
        dialog.setVisible(true);
        // Keys from the dialog are read after setVisible returns and taken as numbers, then
        // converted to long to find each Withdrawal; every pick becomes a new detail with no
        // quantity set yet.
        for (Object key : dialog.getPrimaryKeyList()) {
            Withdrawal withdrawal = entityManager.find(Withdrawal.class, ((Number) key).longValue());
            Withdrawalreturndetail detail = new Withdrawalreturndetail();
            detail.setReturnNo(withdrawalreturn);
            detail.setWithdrawalID(withdrawal);
            withdrawalreturn.getWithdrawalreturndetailList().add(detail);
            withdrawalreturndetailList.add(detail);
            // Only a blank DR number is filled, so it comes from the first pick: picking lines of
            // DR A and then DR B leaves the header at DR A.
            if (withdrawalreturn.getDocumentNo() == null || withdrawalreturn.getDocumentNo().isEmpty()) {
                withdrawalreturn.setDocumentNo(withdrawal.getWithdrawalNo().getDocumentNo());
            }
        }
    }

    private void deleteDetailButtonActionPerformed() {
        Withdrawalreturn withdrawalreturn = (Withdrawalreturn) fetchEntityFromList();
        int[] rows = detailTable.getSelectedRows();
        // Rows are taken from last to first, so removing a higher index never shifts the lower
        // ones still to be read.
        for (int i = rows.length - 1; i >= 0; i--) {
            Withdrawalreturndetail detail = withdrawalreturndetailList.get(detailTable.convertRowIndexToModel(rows[i]));
            withdrawalreturndetailList.remove(detail);
            withdrawalreturn.getWithdrawalreturndetailList().remove(detail);
            // Only a detail with an ID is in the database; new details just leave both lists.
            if (detail.getWithdrawalReturnDetailID() != null) {
                entityManager.remove(detail);
            }
        }
    }

    private void approveButtonActionPerformed() {
        // The lambda sets status A, the approver (merged into this context) and today's date, and
        // returns the return number.
        approveSelected(withdrawalreturnList, Withdrawalreturn::getStatus, "This record is already approved.", withdrawalreturn -> {
            withdrawalreturn.setStatus('A');
            withdrawalreturn.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
            withdrawalreturn.setApprovedDate(new Date());
            // The line's return quantity is left as it is: the stock formulas subtract the
            // line's received quantity and add approved return rows, so lowering the received
            // quantity too would count the return twice.
            for (Withdrawalreturndetail detail : withdrawalreturn.getWithdrawalreturndetailList()) {
                // The contains check keeps a detail from being added twice to its withdrawal's
                // collection, so the in-memory withdrawal lists each return line once.
                if (!detail.getWithdrawalID().getWithdrawalreturndetailList().contains(detail)) {
                    detail.getWithdrawalID().getWithdrawalreturndetailList().add(detail);
                }
            }
            return withdrawalreturn.getReturnNo();
        });
    }

    // Each line may bring back at most what was delivered less the other non-cancelled returns.
    @Override
    protected boolean canSave() {
        Withdrawalreturn withdrawalreturn = (Withdrawalreturn) fetchEntityFromList();
        if (withdrawalreturndetailList.isEmpty()) {
            JOptionPane.showMessageDialog(this, withdrawalreturn.msgValueRequired("Item"));
            return false;
        }
        for (Withdrawalreturndetail detail : withdrawalreturndetailList) {
            // Sums this delivered line's quantities on other returns that are not cancelled; the
            // current return is left out because its lines are counted from the on-screen list
            // below.
            Query query = entityManager.createQuery("SELECT SUM(d.quantity) FROM Withdrawalreturndetail d WHERE d.withdrawalID = :withdrawal "
                    + "AND d.returnNo.status <> 'C' AND d.returnNo.returnNo <> :returnNo");
            query.setParameter("withdrawal", detail.getWithdrawalID());
            // A new return has no number yet, so a non-null placeholder is bound in place of null.
            query.setParameter("returnNo", withdrawalreturn.getReturnNo() == null ? "" : withdrawalreturn.getReturnNo());
            Double returned = (Double) query.getSingleResult();
            // SUM gives null when no other return matches, which is taken as 0.
            double quantity = returned == null ? 0 : returned;
            // Every line of this return on the same delivered line is added, the current one
            // included, so picking one line twice is capped as a whole. Example: 10 delivered, 4
            // on other returns, this return 3 + 4 on that line gives 11, which is more than 10 and
            // stops the save.
            for (Withdrawalreturndetail other : withdrawalreturndetailList) {
                if (other.getWithdrawalID().equals(detail.getWithdrawalID())) {
                    quantity += other.getQuantity();
                }
            }
            if (quantity > detail.getWithdrawalID().getReleasedQuantity()) {
                JOptionPane.showMessageDialog(this, "Return quantity of " + detail.getWithdrawalID().getItemDesc()
                        + " is more than the delivered quantity less earlier returns.");
                return false;
            }
        }
        return true;
    }

    @Override
    protected void customSave() {
        Withdrawalreturn withdrawalreturn = (Withdrawalreturn) fetchEntityFromList();
        if (formState == BaseForm.FormState.ADD) {
            // Only a new return gets a number, from the series of the RT transaction type and its
            // site code; an edited return keeps its number.
            withdrawalreturn.setReturnNo(generateTransactionSeries(entityManager.find(Transactiontype.class, "RT").getSeriesCode(),
                    withdrawalreturn.getSiteCode().getSiteCode(), null));
        }
    }

    @Override
    protected void rowSelectionChanged() {
        Withdrawalreturn withdrawalreturn = (Withdrawalreturn) fetchEntityFromList();
        // Cleared first, so with no row selected the detail table ends up empty; the details are
        // in place before the base class handles the selection.
        withdrawalreturndetailList.clear();
        if (withdrawalreturn != null) {
            withdrawalreturndetailList.addAll(withdrawalreturn.getWithdrawalreturndetailList());
        }
        super.rowSelectionChanged();
    }

    @Override
    protected void setFormState(BaseForm.FormState formState) {
        super.setFormState(formState);
        updateButtonState();
    }

    private void updateButtonState() {
        Withdrawalreturn withdrawalreturn = (Withdrawalreturn) fetchEntityFromList();
        // The Quantity column can be edited only outside NORMAL state; the other detail columns
        // come from the delivered line.
        enableColumn(detailTable, "Quantity", formState != BaseForm.FormState.NORMAL);
        enableByStatus(withdrawalreturn == null ? null : withdrawalreturn.getStatus(), false, approveButton, printButton, editButton, deleteButton);
    }

    // A deleted return keeps its header with status C; its lines go, so it no longer adds stock.
    @Override
    protected void performDelete(ActionEvent evt) {
        cancelSelected(withdrawalreturnList, withdrawalreturn -> {
            for (Withdrawalreturndetail detail : withdrawalreturn.getWithdrawalreturndetailList()) {
                // Each detail is taken out of its withdrawal's collection before it is removed, so
                // the in-memory delivered line no longer lists it.
                detail.getWithdrawalID().getWithdrawalreturndetailList().remove(detail);
                entityManager.remove(detail);
            }
            withdrawalreturn.getWithdrawalreturndetailList().clear();
            // update runs on the header after its details are cleared, before the status is set to
            // C.
            withdrawalreturn.update();
            withdrawalreturn.setStatus('C');
        });
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        Map<String, Object> parameters = new HashMap<>();
        // No type condition here, unlike the receiving query; 1 = 1 stands as the base WHERE
        // clause that the filters extend.
        StringBuilder query = new StringBuilder("SELECT w FROM Withdrawalreturn w WHERE 1 = 1 ");
        addFilter(query, parameters, "w.customerCode = :customer", "customer", customerFilter.getEntity());
        addFilter(query, parameters, "w.siteCode = :site", "site", siteFilter.getEntity());
        addFilter(query, parameters, "w.returnDate >= :fromDate", "fromDate", fromDateFilter.getDate());
        addFilter(query, parameters, "w.returnDate <= :toDate", "toDate", toDateFilter.getDate());
        // The same :search parameter is compared with both the return number and the DR number.
        addFilter(query, parameters, "(w.returnNo LIKE :search OR w.documentNo LIKE :search)", "search", like(searchFilter));
        // "All" sends null as the status; any other entry is turned back into its status code by
        // the converter.
        addFilter(query, parameters, "w.status = :status", "status", statusFilter.getSelectedItem().equals("All") ? null
                : new TransactionStatusConverter().convertReverse(statusFilter.getSelectedItem()));
        load(withdrawalreturnList, query.append("ORDER BY w.returnNo").toString(), parameters);
    }
}
