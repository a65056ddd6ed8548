/*
 * Maintains adjustment records, each a Withdrawalsummary of type AS with Withdrawal lines.
 * Filtering fills the summary list from JPQL. Selecting a summary row refills the line list, and
 * bindings show the record's header fields. Add Item and Remove Item change the line list and the
 * record's own list together. Saving is refused without lines or with a zero quantity, and a new
 * record gets its number while it saves. Approving sets status A with approver and date. Deleting
 * only sets status C. All of these share one EntityManager, which is handed to the base form.
 */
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

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.Collections;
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
 * Inventory Adjustment: stock taken out (positive quantity) or brought in (negative quantity) at a
 * site, kept as a withdrawal of type AS. It counts in stock only once approved.
 */
@SuppressWarnings("unchecked")
public class AdjustmentEntry extends BaseTransaction {

    /**
     * Created once per form and shared with the base form through setBaseEntityManager, so finds,
     * merges and removes here take part in the base form's transactions.
     */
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

    /**
     * initComponents must run first: each setBase call hands over an object it creates, and a null
     * would be handed over otherwise.
     */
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
        // The site filter is set before the first performFilter, so the first load already shows
        // only the user's site.
        userSiteFilter(siteFilter);
        performFilter(null);
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();
        // At design time there is no persistence unit, so the manager stays null. Otherwise every
        // form instance opens its own factory for "PU".
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        // Observable lists let the table bindings see added, removed and cleared elements without
        // rebinding.
        withdrawalsummaryList = ObservableCollections.observableList(new ArrayList<Withdrawalsummary>());
        withdrawalList = ObservableCollections.observableList(new ArrayList<Withdrawal>());
        summaryTable = new JTable();
        withdrawalTable = new JTable();
        siteFilter = lookup(BaseLookup.LookupType.Site);
        searchFilter = new JTextField(10);
        // The order of these items matters: status() maps index 0 to null and any other item to
        // its first letter, so New gives N, Approved A, Cancelled C.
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
        // The line table is READ_WRITE so edited cells write back into the Withdrawal entities.
        // The column helper starts every column read-only, and setFormState opens Quantity and
        // Price.
        jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, withdrawalList, withdrawalTable, "withdrawalTableElements");
        column(jTableBinding, "${seq}", "#", Integer.class);
        column(jTableBinding, "${itemCode.itemCode}", "Item Code", String.class);
        column(jTableBinding, "${itemCode.itemDesc}", "Description", String.class);
        column(jTableBinding, "${releasedQuantity}", "Quantity", Double.class);
        column(jTableBinding, "${price}", "Price", Double.class);
        column(jTableBinding, "${amount}", "Amount", Double.class);
        bindingGroup.addBinding(jTableBinding);

        // These fields are display-only and filled through the bindings. The number comes from
        // customSave, and the approver and date come from approval.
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
        // Each bind follows the summary table's selected element, so the header fields change with
        // the selected row and edits write back into that record.
        bind(summaryTable, bindingGroup, "withdrawalNo", withdrawalNoField, "text");
        bind(summaryTable, bindingGroup, "siteCode", siteCodeField, "entity");
        bind(summaryTable, bindingGroup, "documentNo", documentNoField, "text");
        bind(summaryTable, bindingGroup, "documentDate", documentDateField, "date");
        bind(summaryTable, bindingGroup, "remarks", remarksField, "text");
        bind(summaryTable, bindingGroup, "preparedBy", preparedByField, "entity");
        bind(summaryTable, bindingGroup, "approvedBy", approvedByField, "entity");
        bind(summaryTable, bindingGroup, "approvedDate", approvedDateField, "date");
        // bind() runs only after every binding is added to the group.
        bindingGroup.bind();

        summaryTable.setAutoCreateRowSorter(true);
        // The indexes follow the column bindings above: 3 is Date and 4 Status in the summary
        // table. In the line table, 3 is Quantity, 4 Price and 5 Amount.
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

        siteFilter.setPreferredSize(new Dimension(180, 22));
        JPanel filterPanel = panel(new GridLayout(2, 1),
                panel(new FlowLayout(FlowLayout.LEFT), "Site:", siteFilter, "Search:", searchFilter),
                panel(new FlowLayout(FlowLayout.LEFT), "Status:", statusFilter, filterButton));
        JPanel headerPanel = panel(new GridLayout(0, 4, 5, 5), new JLabel("Adjustment No.:"), withdrawalNoField, new JLabel("Site:"), siteCodeField,
                new JLabel("Document No.:"), documentNoField, new JLabel("Date:"), documentDateField,
                new JLabel("Remarks:"), remarksField, new JLabel("Prepared By:"), preparedByField,
                new JLabel("Approved By:"), approvedByField, new JLabel("Approved Date:"), approvedDateField);
        JPanel buttonPanel = panel(new GridLayout(2, 1),
                panel(new FlowLayout(FlowLayout.LEFT), addItemButton, deleteDetailButton),
                panel(new FlowLayout(FlowLayout.RIGHT), addButton, editButton, saveButton, cancelButton, deleteButton, approveButton, printButton));
        splitLayout(filterPanel, summaryTable, headerPanel, withdrawalTable, buttonPanel).setDividerLocation(480);
        setSize(1200, 550);
    }

    private void approveButtonActionPerformed(ActionEvent evt) {
        // approveSelected reads the record again and refuses unless its status is still N. merge
        // returns a managed copy of the logged-in user, so the approver refers to an entity of
        // this manager.
        approveSelected(withdrawalsummaryList, Withdrawalsummary::getStatus, "Can only approve adjustments which are NEW.", withdrawalsummary -> {
            withdrawalsummary.setStatus('A');
            withdrawalsummary.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
            withdrawalsummary.setApprovedDate(new Date());
            return withdrawalsummary.getWithdrawalNo();
        });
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
        // A record whose site is not yet chosen cannot pick items, because the dialog needs a site
        // code.
        if (withdrawalsummary.getSiteCode() == null) {
            JOptionPane.showMessageDialog(this, "No Site selected.");
            return;
        }
        WithdrawalAddDialog itemDialog = new WithdrawalAddDialog(null, withdrawalsummary.getSiteCode().getSiteCode(), null, entityManager);
        itemDialog.setLocationRelativeTo(this);
        itemDialog.loadData();
        itemDialog.setVisible(true);
        // Each picked key becomes a new line at the item's SellingPrice1, or 0 when that is null.
        // Its quantity is 0, so canSave rejects it until one is entered. Seq continues the count:
        // with 2 lines, two picks get 3 and 4.
        for (Object itemCode : itemDialog.getPrimaryKeyList()) {
            Item item = entityManager.find(Item.class, itemCode);
            Withdrawal withdrawal = new Withdrawal();
            withdrawal.setWithdrawalNo(withdrawalsummary);
            withdrawal.setItemCode(item);
            withdrawal.setPrice(item.getSellingPrice1() != null ? item.getSellingPrice1() : 0.0);
            withdrawal.setReleasedQuantity(0.0);
            withdrawal.setSeq(withdrawalList.size() + 1);
            // The line goes into the record's own list, which rowSelectionChanged rebuilds from,
            // and into the displayed list.
            withdrawalsummary.getWithdrawalList().add(withdrawal);
            withdrawalList.add(withdrawal);
        }
        // Selects the last line, which is the newest when items were added.
        selectRow(withdrawalTable, withdrawalList.size() - 1);
    }

    // Lines are removed by identity: unsaved lines made in the same instant are equal.
    private void deleteDetailButtonActionPerformed(ActionEvent evt) {
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
        // The selected lines are collected before any removal, because each removal would shift
        // the row indexes still to be read.
        List<Withdrawal> lines = new ArrayList<>();
        for (int row : withdrawalTable.getSelectedRows()) {
            lines.add(withdrawalList.get(withdrawalTable.convertRowIndexToModel(row)));
        }
        for (Withdrawal line : lines) {
            withdrawalList.removeIf(withdrawal -> withdrawal == line);
            withdrawalsummary.getWithdrawalList().removeIf(withdrawal -> withdrawal == line);
            // Only a line with an id exists in the database and needs remove. An unsaved line is
            // simply dropped from both lists.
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
        // Type AS is what performFilter selects on, and its series is what customSave numbers
        // from.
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
            // A null or zero quantity stops the save. A negative quantity passes, since it brings
            // stock in.
            if (withdrawal.getReleasedQuantity() == null || withdrawal.getReleasedQuantity() == 0) {
                JOptionPane.showMessageDialog(this, "Quantity should not be zero.");
                return false;
            }
        }
        return true;
    }

    @Override
    protected void customSave() {
        // Only a new record is numbered, so an edit keeps its number. The number uses the type's
        // series, the site code and no item group. For example, prefix P, site MAIN and next
        // number 42 give PMAIN-000042, and the series row stays locked until the save's
        // transaction ends.
        if (formState == BaseForm.FormState.ADD) {
            Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
            withdrawalsummary.setWithdrawalNo(generateTransactionSeries(withdrawalsummary.getTypeCode().getSeriesCode(), withdrawalsummary.getSiteCode().getSiteCode(), null));
        }
    }

    // Deleting cancels the adjustment: with status C it no longer counts in stock.
    @Override
    protected void performDelete(ActionEvent evt) {
        // cancelSelected reads the record again and asks for confirmation. It commits only on Yes,
        // and the lines themselves stay in the database.
        cancelSelected(withdrawalsummaryList, withdrawalsummary -> withdrawalsummary.setStatus('C'));
    }

    @Override
    protected void rowSelectionChanged() {
        // The list is cleared first, so with no row selected the line table is empty.
        withdrawalList.clear();
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
        if (withdrawalsummary != null) {
            // The lines are sorted by Withdrawal's own ordering after they are copied. The super
            // call comes after the refill, so it sees the new lines.
            withdrawalList.addAll(withdrawalsummary.getWithdrawalList());
            Collections.sort(withdrawalList);
        }
        super.rowSelectionChanged();
    }

    @Override
    protected void setFormState(BaseForm.FormState formState) {
        // super runs first, so formState is already the new state when the buttons are enabled
        // below.
        super.setFormState(formState);
        Withdrawalsummary w = (Withdrawalsummary) fetchEntityFromList();
        boolean normal = formState == BaseForm.FormState.NORMAL;
        // Quantity and Price can be edited only while adding or editing.
        enableColumn(withdrawalTable, "Quantity", !normal);
        enableColumn(withdrawalTable, "Price", !normal);
        // Passing true lets an approved adjustment be edited by users with the Edit Approved
        // right.
        enableByStatus(w == null ? null : w.getStatus(), true, approveButton, printButton, editButton, deleteButton);
        // Without this right the site field stays disabled in every state, including while adding.
        if (!LoginInfo.hasRights("Site - View All")) {
            siteCodeField.setEnabled(false);
        }
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        Map<String, Object> parameters = new HashMap<>();
        // Only type AS records are listed. Each optional condition is appended with a leading AND
        // after this fixed one.
        StringBuilder query = new StringBuilder("SELECT w FROM Withdrawalsummary w WHERE w.typeCode.typeCode = 'AS' ");
        addFilter(query, parameters, "w.siteCode = :site", "site", siteFilter.getEntity());
        // The same pattern searches both the number and the document number. For example, "12"
        // becomes "%12%" and matches either field containing 12.
        addFilter(query, parameters, "(w.withdrawalNo LIKE :search OR w.documentNo LIKE :search)", "search", like(searchFilter));
        addFilter(query, parameters, "w.status = :status", "status", status(statusFilter));
        load(withdrawalsummaryList, query.append("ORDER BY w.withdrawalNo").toString(), parameters);
    }
}
