/*
 * Runs a Swing form for entering, approving, printing, copying and cancelling stock transfers
 * between a sending site and a receiving site, in a TransferIN or TransferOUT mode fixed when the
 * form is built. performFilter fills the left-hand list of Transfersummary headers with a JPQL
 * query assembled from the filter panel. Picking a header runs rowSelectionChanged, which refills
 * transferList with that header's Transfer lines for transferTable and then resets button and
 * column enabling. Header fields are bound READ_WRITE to the selected element of summaryTable, so
 * typing writes straight into the entity managed by the shared entityManager. Adding, editing,
 * saving and deleting go through the overridden BaseTransaction hooks, and approve and delete
 * commit or roll back the entity manager's transaction themselves.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;

import editor.DoubleEditor;

import entity.Item;
import entity.Itemitem;
import entity.Receiving;
import entity.Transfer;
import entity.Transfersummary;
import entity.Withdrawal;

import form.BaseForm;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.persistence.Query;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.table.TableRowSorter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import lookup.BaseLookup;
import lookup.TransferItemDialog;
import lookup.TransferOutItemDialog;

import net.sf.jasperreports.engine.JRException;

import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.observablecollections.ObservableCollections;

import renderer.QuantityRenderer;

/**
 * An ERP Transaction Form.
 */
@SuppressWarnings("unchecked")
public final class TransferEntry extends BaseTransaction {
    
    /**
     * Mode of the form. TransferIN presets the receiver filter to the user's site and unlocks the
     * Received column. TransferOUT presets the sender filter, unlocks the Request column and
     * checks that the DR # is unique when saving.
     */
    public enum FormFunction {
        TransferIN, TransferOUT
    }
    
    /**
     * DR # of the header as it stood when editing began, captured in performEdit. canSave compares
     * against it so that a record kept under its own DR # is not reported as a duplicate of
     * itself. Starts empty and is only meaningful after an edit has begun.
     */
    private String oldNo = "";
    /**
     * Set once in the constructor and read by addItemButtonActionPerformed,
     * approveButtonActionPerformed, updateButtonState, performEdit and canSave to pick
     * mode-specific behaviour.
     */
    FormFunction formFunction;
    List<String> itemcodes;
    
    private JButton addButton;
    private JButton addItemButton;
    private JButton approveButton;
    private BaseLookup approvedByField;
    private JDateChooser approvedDateField;
    private JDateChooser updatedDateField;
    private JButton cancelButton;
    private JButton copyButton;
    private JButton deleteButton;
    private JButton deleteDetailButton;
    private JDateChooser documentDateField;
    private JTextField documentNoField;
    private JButton editButton;
    /**
     * The single EntityManager behind this form, created in initComponents. Every query, find,
     * refresh, merge, remove and transaction commit or rollback in this class goes through it, so
     * all displayed headers and lines are managed by it.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JDateChooser fromDateFilter;
    private BaseLookup itemCodeFilter;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel2;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane3;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private BaseLookup preparedByField;
    private JButton printButton;
    private JTextField remarksField;
    private JDateChooser requestDateField;
    private JButton saveButton;
    private JTextField searchFilter;
    private JFormattedTextField totalAmountField;
    private BaseLookup site1Filter;
    private BaseLookup site2Filter;
    private BaseLookup siteCode1Field;
    private BaseLookup siteCode2Field;
    private JComboBox statusFilter;
    private JTable summaryTable;
    private JDateChooser toDateFilter;
    /**
     * Observable list bound to transferTable holding the lines of the selected header. It is a
     * separate list from the header's own getTransferList(), so adding, deleting, copying and
     * saving lines each update both by hand to keep them in step.
     */
    private List<Transfer> transferList;
    private JTextField transferNoField;
    /**
     * Only used once, to seed transferList with an empty typed result.
     */
    private Query transferQuery;
    private JTable transferTable;
    /**
     * Observable list bound to summaryTable and handed to the base form. performFilter clears and
     * refills this same list object rather than replacing it, which keeps the table binding
     * attached.
     */
    private List<Transfersummary> transfersummaryList;
    /**
     * Replaced by a newly built query on every performFilter call.
     */
    private Query transfersummaryQuery;
    private BaseLookup updatedByField;
    /**
     * When ticked, performFilter keeps only headers that have at least one line where requested
     * differs from quantity.
     */
    private JCheckBox withVarianceOnlyField;
    /**
     * Holds every header-field binding and both table bindings so they can be bound together and
     * passed to the base form.
     */
    private BindingGroup bindingGroup;

    /**
     * Creates the form for the given transfer direction.
     */
    public TransferEntry(FormFunction formFunction) {
        // Stored before anything else so every later call that branches on the mode, including
        // updateButtonState reached through setFormState, sees it.
        this.formFunction = formFunction;
        // Must run before the setBase calls below, because those pass component fields that are
        // null until initComponents creates them.
        initComponents();
        
        // Configure the base form
        setBaseFilterButton(filterButton);
        setBaseTable(summaryTable);
        setBaseList(transfersummaryList);
        setBaseClass(Transfersummary.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBaseDeleteButton(deleteButton);
        setBasePrintButton(printButton);

        // The two site lookups are registered both as editable on add and as always editable.
        // Remarks, DR #, transfer date and the two detail buttons go only into the always-editable
        // list.
        addBaseEditableOnAdd(siteCode1Field);
        addBaseEditableAlways(siteCode1Field);
        addBaseEditableOnAdd(siteCode2Field);
        addBaseEditableAlways(siteCode2Field);
        addBaseEditableAlways(remarksField);
        addBaseEditableAlways(documentNoField);
        addBaseEditableAlways(addItemButton);
        addBaseEditableAlways(deleteDetailButton);
        addBaseEditableAlways(requestDateField);
        
        // The From and To date filters are the only components passed to setFieldProperties.
        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);

        // Defaults the list to "New" so the first load below shows only headers with status 'N'.
        // performFilter takes the first character of this selection as the status code.
        statusFilter.setSelectedItem("New");
        // In TransferIN mode the receiver filter starts on the user's own site. Without the "Site
        // - View All" right, both that filter and the To field are disabled, so such a user sees
        // and enters only transfers into their own site. In TransferOUT mode only the sender
        // filter is preset and locked.
        if (formFunction == FormFunction.TransferIN) {
            site2Filter.setEntity(LoginInfo.getUser().getSiteCode());
            if (!LoginInfo.hasRights("Site - View All")) {
                site2Filter.setEnabled(false);
                siteCode2Field.setEnabled(false);
            }
        } else {
            site1Filter.setEntity(LoginInfo.getUser().getSiteCode());
            if (!LoginInfo.hasRights("Site - View All")) {
                site1Filter.setEnabled(false);
            }
        }
        // Initial load with the filters as set above. performFilter does not read its event
        // argument, so null is passed.
        performFilter(null);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        bindingGroup = new BindingGroup();
        // In a GUI builder at design time no persistence unit is opened and both lists become
        // empty immutable lists. At run time the "PU" unit supplies the entity manager shared by
        // the whole form.
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        // The always-false condition returns no rows. The list therefore starts empty but is a
        // real query result, wrapped as an observable list so the bound table reacts to later
        // clear and addAll calls.
        transfersummaryQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT t FROM Transfersummary t WHERE 0 = 1");
        transfersummaryList = Beans.isDesignTime() ? Collections.emptyList() : (List<Transfersummary>)ObservableCollections.observableList(transfersummaryQuery.getResultList());
        // Seeds the detail list the same way. Its contents are later set by rowSelectionChanged
        // and customSave.
        transferQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT t FROM Transfer t WHERE 0 = 1");
        transferList = Beans.isDesignTime() ? Collections.emptyList() : (List<Transfer>)ObservableCollections.observableList(transferQuery.getResultList());
        jSeparator2 = new JSeparator();
        jScrollPane1 = new JScrollPane();
        summaryTable = new JTable();
        jPanel1 = new JPanel();
        saveButton = new JButton();
        preparedByField = new BaseLookup();
        transferNoField = new JTextField();
        requestDateField = new JDateChooser();
        editButton = new JButton();
        addButton = new JButton();
        jLabel1 = new JLabel();
        jSeparator1 = new JSeparator();
        jLabel12 = new JLabel();
        jLabel13 = new JLabel();
        remarksField = new JTextField();
        jLabel6 = new JLabel();
        cancelButton = new JButton();
        deleteButton = new JButton();
        jScrollPane3 = new JScrollPane();
        transferTable = new JTable();
        addItemButton = new JButton();
        deleteDetailButton = new JButton();
        siteCode1Field = new BaseLookup();
        siteCode2Field = new BaseLookup();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        printButton = new JButton();
        approveButton = new JButton();
        copyButton = new JButton();
        documentNoField = new JTextField();
        jLabel14 = new JLabel();
        approvedByField = new BaseLookup();
        jLabel18 = new JLabel();
        documentDateField = new JDateChooser();
        jLabel19 = new JLabel();
        approvedDateField = new JDateChooser();
        jLabel7 = new JLabel();
        updatedByField = new BaseLookup();
        jLabel20 = new JLabel();
        totalAmountField = new JFormattedTextField();
        jLabel21 = new JLabel();
        updatedDateField = new JDateChooser();
        jLabel9 = new JLabel();
        jPanel2 = new JPanel();
        toDateFilter = new JDateChooser();
        jLabel16 = new JLabel();
        jLabel10 = new JLabel();
        jLabel15 = new JLabel();
        itemCodeFilter = new BaseLookup();
        fromDateFilter = new JDateChooser();
        jLabel17 = new JLabel();
        searchFilter = new JTextField();
        jLabel4 = new JLabel();
        site1Filter = new BaseLookup();
        site2Filter = new BaseLookup();
        jLabel8 = new JLabel();
        statusFilter = new JComboBox<>();
        jLabel5 = new JLabel();
        filterButton = new JButton();
        withVarianceOnlyField = new JCheckBox();
        jSeparator2.setName("jSeparator2"); // NOI18N
        jScrollPane1.setName("jScrollPane1"); // NOI18N
        // With an auto row sorter, view row indices can differ from model indices once the user
        // sorts. Code that maps a selection back to the list has to convert the index first.
        summaryTable.setAutoCreateRowSorter(true);
        summaryTable.setName("summaryTable"); // NOI18N
        // Header list columns, all read-only: transfer number, sending site code, receiving site
        // code, DR #, transfer date and status.
        org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, transfersummaryList, summaryTable, "summaryTableElements");
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${transferNo}"));
        columnBinding.setColumnName("Transfer No");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${siteCode1.siteCode}"));
        columnBinding.setColumnName("From");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${siteCode2.siteCode}"));
        columnBinding.setColumnName("To");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${documentNo}"));
        columnBinding.setColumnName("DR #");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${transferDate}"));
        columnBinding.setColumnName("Transfer Date");
        columnBinding.setColumnClass(java.util.Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${status}"));
        columnBinding.setColumnName("Status");
        // Status is a single character such as 'N', 'A' or 'C', shown through the inherited
        // statusRenderer set below.
        columnBinding.setColumnClass(Character.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(summaryTable);
        // Column indices here follow the binding order above: 4 is Transfer Date and 5 is Status.
        // Reordering the column bindings requires changing these indices too.
        if (summaryTable.getColumnModel().getColumnCount() > 0) {
            summaryTable.getColumnModel().getColumn(0).setPreferredWidth(100);
            summaryTable.getColumnModel().getColumn(1).setPreferredWidth(10);
            summaryTable.getColumnModel().getColumn(2).setPreferredWidth(10);
            summaryTable.getColumnModel().getColumn(4).setCellRenderer(dateRenderer);
            summaryTable.getColumnModel().getColumn(5).setCellRenderer(statusRenderer);
        }
        jPanel1.setName("jPanel1"); // NOI18N
        jPanel1.setPreferredSize(new Dimension(723, 500));
        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.setName("saveButton"); // NOI18N
        preparedByField.setEnabled(false);
        preparedByField.setLookupType(BaseLookup.LookupType.User);
        preparedByField.setName("preparedByField"); // NOI18N
        // Each header field is bound READ_WRITE to a property of summaryTable's selected element.
        // Edits therefore write straight into the selected Transfersummary. Null or unreadable
        // sources map to null or "", so the field clears when nothing is selected.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.preparedBy}"), preparedByField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "preparedByFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);
        // Never user-editable; on add, customSave fills the number from the "ST-" series.
        transferNoField.setEnabled(false);
        transferNoField.setName("transferNoField"); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.transferNo}"), transferNoField, org.jdesktop.beansbinding.BeanProperty.create("text"), "transferNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);
        // Despite its name, this chooser is bound to the header's transferDate, shown as "Transfer
        // Date".
        requestDateField.setDateFormatString(dateFormat);
        requestDateField.setEnabled(false);
        requestDateField.setName("requestDateField"); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.transferDate}"), requestDateField, org.jdesktop.beansbinding.BeanProperty.create("date"), "requestDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);
        editButton.setMnemonic('E');
        editButton.setText("Edit");
        editButton.setName("editButton"); // NOI18N
        addButton.setMnemonic('A');
        addButton.setText("Add");
        addButton.setName("addButton"); // NOI18N
        jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel1.setText("Transfer No.:");
        jLabel1.setName("jLabel1"); // NOI18N
        jSeparator1.setName("jSeparator1"); // NOI18N
        jLabel12.setText("Transfer Date:");
        jLabel12.setName("jLabel12"); // NOI18N
        jLabel13.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel13.setText("Prepared By:");
        jLabel13.setName("jLabel13"); // NOI18N
        remarksField.setEnabled(false);
        remarksField.setName("remarksField"); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.remarks}"), remarksField, org.jdesktop.beansbinding.BeanProperty.create("text"), "remarksFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);
        jLabel6.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel6.setText("Remarks:");
        jLabel6.setName("jLabel6"); // NOI18N
        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton"); // NOI18N
        deleteButton.setText("Delete");
        deleteButton.setName("deleteButton"); // NOI18N
        jScrollPane3.setName("jScrollPane3"); // NOI18N
        // rowSelectionChanged installs a new TableRowSorter each time a header is picked, so a
        // sort from the previous header does not carry over.
        transferTable.setAutoCreateRowSorter(true);
        transferTable.setName("transferTable"); // NOI18N
        transferTable.setRowHeight(20);
        // Detail columns in order: Seq, Item Code, Item Name, Request, Received, Variance,
        // Remarks. addItemButtonActionPerformed reads column 1 for item codes and moves focus to
        // column 2.
        jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, transferList, transferTable, "transferTableElements");
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${seq}"));
        columnBinding.setColumnName("Seq");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${itemCode.itemCode}"));
        columnBinding.setColumnName("Item Code");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${itemCode.itemDesc}"));
        columnBinding.setColumnName("Item Name");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${requested}"));
        columnBinding.setColumnName("Request");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${quantity}"));
        columnBinding.setColumnName("Received");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        // Computed column with no setter. For example, requested 10 and quantity 7 shows 3, and
        // quantity 12 shows -2. approveButtonActionPerformed blocks approval only when this
        // difference is above zero.
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${requested - quantity}"));
        columnBinding.setColumnName("Variance");
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${remarks}"));
        columnBinding.setColumnName("Remarks");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        jTableBinding.setSourceNullValue(null);
        jTableBinding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane3.setViewportView(transferTable);
        // Indices 3, 4 and 5 are Request, Received and Variance. They get a #,##0.00 double editor
        // and QuantityRenderer. Index 2 (Item Name) is widened, and 6 (Remarks) is also widened.
        if (transferTable.getColumnModel().getColumnCount() > 0) {
            transferTable.getColumnModel().getColumn(2).setPreferredWidth(200);
            transferTable.getColumnModel().getColumn(3).setCellEditor(new DoubleEditor("#,##0.00"));
            transferTable.getColumnModel().getColumn(3).setCellRenderer(new QuantityRenderer());
            transferTable.getColumnModel().getColumn(4).setCellEditor(new DoubleEditor("#,##0.00"));
            transferTable.getColumnModel().getColumn(4).setCellRenderer(new QuantityRenderer());
            transferTable.getColumnModel().getColumn(5).setCellEditor(new DoubleEditor("#,##0.00"));
            transferTable.getColumnModel().getColumn(5).setCellRenderer(new QuantityRenderer());
            transferTable.getColumnModel().getColumn(6).setPreferredWidth(150);
        }
        addItemButton.setMnemonic('t');
        addItemButton.setText("Add Item");
        addItemButton.setName("addItemButton"); // NOI18N
        // The detail, print, approve and copy buttons are wired here. Add, Edit, Delete, Save,
        // Cancel and Load were handed to the base form in the constructor instead.
        addItemButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addItemButtonActionPerformed(evt);
            }
        });
        deleteDetailButton.setText("Delete Detail");
        deleteDetailButton.setName("deleteDetailButton"); // NOI18N
        deleteDetailButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteDetailButtonActionPerformed(evt);
            }
        });
        siteCode1Field.setLookupType(BaseLookup.LookupType.Site);
        siteCode1Field.setName("siteCode1Field"); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.siteCode1}"), siteCode1Field, org.jdesktop.beansbinding.BeanProperty.create("entity"), "siteCode1FieldEntity");
        bindingGroup.addBinding(binding);
        // The fragment is appended to the site lookup's query and, as written, picks sites whose
        // code ends in 'C' or 'M'. It only narrows the To lookup; the From lookup has no such
        // filter.
        siteCode2Field.setFilter("AND RIGHT(site.SiteCode, 1) = 'C' OR RIGHT(site.SiteCode, 1) = 'M'");
        siteCode2Field.setLookupType(BaseLookup.LookupType.Site);
        siteCode2Field.setName("siteCode2Field"); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.siteCode2}"), siteCode2Field, org.jdesktop.beansbinding.BeanProperty.create("entity"), "siteCode2FieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);
        jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel2.setText("From:");
        jLabel2.setName("jLabel2"); // NOI18N
        jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel3.setText("To:");
        jLabel3.setName("jLabel3"); // NOI18N
        printButton.setText("Print");
        printButton.setName("printButton"); // NOI18N
        printButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });
        approveButton.setText("Approve");
        approveButton.setName("approveButton"); // NOI18N
        approveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                approveButtonActionPerformed(evt);
            }
        });
        copyButton.setText("Copy");
        copyButton.setName("copyButton"); // NOI18N
        copyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                copyButtonActionPerformed(evt);
            }
        });
        documentNoField.setEnabled(false);
        documentNoField.setName("documentNoField"); // NOI18N
        // The DR # binding, unlike most header bindings, sets no source-null value.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.documentNo}"), documentNoField, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);
        documentNoField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                documentNoFieldActionPerformed(evt);
            }
        });
        jLabel14.setText("DR #:");
        jLabel14.setName("jLabel14"); // NOI18N
        approvedByField.setEnabled(false);
        approvedByField.setLookupType(BaseLookup.LookupType.User);
        approvedByField.setName("approvedByField"); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.approvedBy}"), approvedByField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "approvedByFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);
        jLabel18.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel18.setText("Approved By:");
        jLabel18.setName("jLabel18"); // NOI18N
        documentDateField.setDateFormatString(dateFormat);
        documentDateField.setEnabled(false);
        documentDateField.setName("documentDateField"); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.documentDate}"), documentDateField, org.jdesktop.beansbinding.BeanProperty.create("date"));
        bindingGroup.addBinding(binding);
        jLabel19.setText("Document Date:");
        jLabel19.setName("jLabel19"); // NOI18N
        approvedDateField.setDateFormatString(dateFormat);
        approvedDateField.setEnabled(false);
        approvedDateField.setName("approvedDateField"); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.approvedDate}"), approvedDateField, org.jdesktop.beansbinding.BeanProperty.create("date"));
        bindingGroup.addBinding(binding);
        jLabel7.setText("Approved Date:");
        jLabel7.setName("jLabel7"); // NOI18N
        updatedByField.setEnabled(false);
        updatedByField.setLookupType(BaseLookup.LookupType.User);
        updatedByField.setName("updatedByField"); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.updatedID}"), updatedByField, org.jdesktop.beansbinding.BeanProperty.create("entity"));
        bindingGroup.addBinding(binding);
        jLabel20.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel20.setText("Modified By:");
        jLabel20.setName("jLabel20"); // NOI18N
        // Shows the bound total with two decimals and grouping, so 1234.5 appears as 1,234.50.
        totalAmountField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        totalAmountField.setHorizontalAlignment(SwingConstants.RIGHT);
        totalAmountField.setEnabled(false);
        totalAmountField.setName("totalAmountField"); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.totalAmount}"), totalAmountField, org.jdesktop.beansbinding.BeanProperty.create("value"));
        bindingGroup.addBinding(binding);
        jLabel21.setText("Total Amount:");
        jLabel21.setName("jLabel21"); // NOI18N
        updatedDateField.setDateFormatString(dateFormat);
        updatedDateField.setEnabled(false);
        updatedDateField.setName("updatedDateField"); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.updatedDate}"), updatedDateField, org.jdesktop.beansbinding.BeanProperty.create("date"));
        bindingGroup.addBinding(binding);
        jLabel9.setText("Modified Date:");
        jLabel9.setName("jLabel9"); // NOI18N
        // Detail panel, horizontally: a label column, first value column, second label column and
        // second value column above the action buttons, the detail table and the detail buttons.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane3, GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(addItemButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deleteDetailButton))
                    .addComponent(jSeparator1, GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(copyButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 98, Short.MAX_VALUE)
                        .addComponent(approveButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(addButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(editButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deleteButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(saveButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(printButton))
                    .addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel13, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel2)
                            .addComponent(jLabel14)
                            .addComponent(jLabel21)
                            .addComponent(jLabel20))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                    .addComponent(siteCode1Field, GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE)
                                    .addComponent(transferNoField)
                                    .addComponent(preparedByField, GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE)
                                    .addComponent(remarksField))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                        .addComponent(jLabel12, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(jLabel3, GroupLayout.Alignment.TRAILING)
                                        .addComponent(jLabel18, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                    .addComponent(jLabel19, GroupLayout.Alignment.TRAILING)))
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addComponent(documentNoField, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(totalAmountField, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(updatedByField, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 104, Short.MAX_VALUE)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                    .addComponent(jLabel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(jLabel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(siteCode2Field, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                            .addComponent(requestDateField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(approvedByField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 168, Short.MAX_VALUE)
                            .addComponent(documentDateField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addComponent(approvedDateField, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE)
                        .addComponent(updatedDateField, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap())
        );
        // Detail panel, vertically: header rows, then action buttons, separator, the detail table
        // that takes the spare height, and the Add Item and Delete Detail row.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel1)
                        .addComponent(transferNoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel12, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(requestDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(siteCode1Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel2))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel13, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                            .addComponent(preparedByField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(siteCode2Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(documentDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel19, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(approvedByField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(remarksField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel6)
                        .addComponent(jLabel18)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(documentNoField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel14, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel7))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(updatedByField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel20, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                            .addComponent(updatedDateField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED))
                    .addComponent(approvedDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(totalAmountField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel21, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(addButton)
                    .addComponent(saveButton)
                    .addComponent(cancelButton)
                    .addComponent(editButton)
                    .addComponent(deleteButton)
                    .addComponent(printButton)
                    .addComponent(approveButton)
                    .addComponent(copyButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 327, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(deleteDetailButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(addItemButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Linked sizes give each label the same height as its field so rows line up.
        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel6, remarksField});
        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {requestDateField, transferNoField});
        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel2, siteCode1Field});
        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel3, siteCode2Field});
        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel13, preparedByField});
        jPanel2.setName("jPanel2"); // NOI18N
        toDateFilter.setDateFormatString(dateFormat);
        toDateFilter.setName("toDateFilter"); // NOI18N
        jLabel16.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel16.setText("To:");
        jLabel16.setName("jLabel16"); // NOI18N
        jLabel10.setText("Item:");
        jLabel10.setName("jLabel10"); // NOI18N
        jLabel15.setText("Date:");
        jLabel15.setName("jLabel15"); // NOI18N
        itemCodeFilter.setLookupType(BaseLookup.LookupType.Item);
        itemCodeFilter.setName("itemCodeFilter"); // NOI18N
        fromDateFilter.setDateFormatString(dateFormat);
        fromDateFilter.setName("fromDateFilter"); // NOI18N
        jLabel17.setText("Search:");
        jLabel17.setName("jLabel17"); // NOI18N
        searchFilter.setName("searchFilter"); // NOI18N
        jLabel4.setText("Sender:");
        jLabel4.setName("jLabel4"); // NOI18N
        site1Filter.setLookupType(BaseLookup.LookupType.Site);
        site1Filter.setName("site1Filter"); // NOI18N
        site2Filter.setLookupType(BaseLookup.LookupType.Site);
        site2Filter.setName("site2Filter"); // NOI18N
        jLabel8.setText("Receiver:");
        jLabel8.setName("jLabel8"); // NOI18N
        // performFilter uses charAt(0) of the chosen item, so "New" filters on 'N' and "Approved"
        // on 'A', while "All" adds no condition. Headers marked 'C' by performDelete are listed
        // only when "All" is chosen.
        statusFilter.setModel(new DefaultComboBoxModel<>(new String[] { "All", "New", "Approved" }));
        statusFilter.setName("statusFilter"); // NOI18N
        jLabel5.setText("Status:");
        jLabel5.setName("jLabel5"); // NOI18N
        filterButton.setMnemonic('L');
        filterButton.setText("Load");
        filterButton.setName("filterButton"); // NOI18N
        withVarianceOnlyField.setText("With Variance");
        withVarianceOnlyField.setName("withVarianceOnlyField"); // NOI18N
        // Filter panel: item lookup, sender and receiver lookups, date range, search text, status,
        // variance checkbox and the Load button.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(18, 18, 18)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel15)
                    .addComponent(jLabel17)
                    .addComponent(jLabel10)
                    .addComponent(jLabel4))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(withVarianceOnlyField)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(filterButton, GroupLayout.PREFERRED_SIZE, 153, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(itemCodeFilter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addComponent(site1Filter, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                                    .addComponent(fromDateFilter, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 135, Short.MAX_VALUE)
                                    .addComponent(searchFilter, GroupLayout.Alignment.LEADING))
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(jPanel2Layout.createSequentialGroup()
                                        .addGap(19, 19, 19)
                                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                            .addComponent(jLabel5)
                                            .addComponent(jLabel16, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                            .addComponent(toDateFilter, GroupLayout.DEFAULT_SIZE, 133, Short.MAX_VALUE)
                                            .addComponent(statusFilter, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                    .addGroup(jPanel2Layout.createSequentialGroup()
                                        .addGap(7, 7, 7)
                                        .addComponent(jLabel8)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(site2Filter, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)))))
                        .addContainerGap())))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel10)
                    .addComponent(itemCodeFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(site1Filter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4)
                    .addComponent(site2Filter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel8))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel15)
                            .addComponent(fromDateFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(jLabel17, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(searchFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(toDateFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel16))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(statusFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel5))))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(filterButton)
                    .addComponent(withVarianceOnlyField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
            )
        );
        jPanel2Layout.linkSize(SwingConstants.VERTICAL, new Component[] {itemCodeFilter, jLabel10});
        jPanel2Layout.linkSize(SwingConstants.VERTICAL, new Component[] {fromDateFilter, jLabel15, jLabel16, toDateFilter});
        jPanel2Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel4, site1Filter});
        jPanel2Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel8, site2Filter});
        // Content pane: filter panel above the header list on the left, detail panel filling the
        // right.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 634, Short.MAX_VALUE)
            )
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 469, Short.MAX_VALUE)
                .addContainerGap())
            .addComponent(jPanel1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 647, Short.MAX_VALUE)
        );
        // Binds the collected auto bindings together. The two table bindings were already bound
        // one by one right after their columns were defined.
        bindingGroup.bind();
        pack();
    }//GEN-END:initComponents

    /**
     * Add Item Button
     */
    private void addItemButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addItemButtonActionPerformed
        // The current header as returned by fetchEntityFromList. New lines are linked to it.
        Transfersummary transfersummary = (Transfersummary) fetchEntityFromList();
        // A transfer holds at most 12 lines. The limit is checked here and again for each picked
        // item, because the dialog can return several. For example, with 10 lines and 4 items
        // picked, two are added and then the message stops the rest.
        if (transferList.size() < 12) {
        	// The sending site is required because the item dialog is scoped by the From site
        	// code.
        	if (transfersummary.getSiteCode1() == null) {
        		JOptionPane.showMessageDialog(this, transfersummary.msgValueRequired("From"));
        		return;
        	}
            if (formFunction == FormFunction.TransferIN) {
                StringBuilder filter = new StringBuilder();
                // Builds an IN-list of item codes already on the transfer from view column 1 (Item
                // Code). For example, rows A1 and B2 give "('A1', 'B2')", and with no rows the
                // string stays empty. The dialog receives it as its filter argument.
                for (int i = 0; i < transferTable.getRowCount(); i++) {
                    if (i == 0) {
                        filter.append("('").append(transferTable.getValueAt(i, 1).toString()).append("'");
                    } else {
                        filter.append(", '").append(transferTable.getValueAt(i, 1).toString()).append("'");
                    }
                    if (i == transferTable.getRowCount() - 1) {
                        filter.append(")");
                    }
                }

                // Dialog for the receiving mode, given no owner window, the sending site code, the
                // exclusion list and the base entity manager.
                TransferItemDialog itemDialog = new TransferItemDialog(null, transfersummary.getSiteCode1().getSiteCode(), filter.toString(), getBaseEntityManager());
                // Places the dialog's bottom-right corner just above the button: x = button x −
                // dialog width + button width, y = button y − dialog height − 5. For example, a
                // button at (600, 700) 80 wide and a 400×300 dialog give (280, 395).
                Point p = addItemButton.getLocationOnScreen();
                p.move(p.x - itemDialog.getWidth() + addItemButton.getWidth(), p.y - itemDialog.getHeight() - 5);
                itemDialog.setLocation(p);
                // Data is loaded before showing the dialog. The chosen keys are read only after
                // setVisible returns.
                itemDialog.loadData();
                itemDialog.setVisible(true);
                
                for (int i = 0; i < itemDialog.getPrimaryKeyList().size(); i++) {
                    if (transferList.size() >= 12) {
                        JOptionPane.showMessageDialog(this, "Cannot add more than 12 items.");
                        break;
                    }
                    // Looks the item up by each returned key, then refreshes it from the database
                    // so the price copied below is current rather than a cached value.
                    Item item = entityManager.find(Item.class, itemDialog.getPrimaryKeyList().get(i));
                    entityManager.refresh(item);
                    Transfer transfer = new Transfer();
                    // The line is linked in three places: its own header reference, the header's
                    // line list, and transferList for the table.
                    transfer.setTransferNo(transfersummary);
                    transfersummary.getTransferList().add(transfer);
                    transfer.setItemCode(item);
                    // The line takes the item's first selling price, or 0 when that price is null.
                    if (item.getSellingPrice1() != null) {
                        transfer.setPrice(item.getSellingPrice1());
                    } else {
                        transfer.setPrice(0D);
                    }
                    // Sequence is one more than the last line's, not the largest one. For example,
                    // a last seq of 3 gives 4; an empty list starts at 1.
                    if (transferList.isEmpty()) {
                        transfer.setSeq(1);
                    } else {
                        transfer.setSeq(transferList.get(transferList.size() - 1).getSeq() + 1);
                    }
                    transferList.add(transfer);
                    // Selects the new last row and puts focus on column 2 (Item Name) so the user
                    // sees the added item.
                    selectRow(transferTable, transferList.size() - 1);
                    transferTable.requestFocusInWindow();
                    transferTable.setColumnSelectionInterval(2,2);
                }
            } else {
                // Sending-mode branch. It builds the same exclusion list and line-adding loop, but
                // opens TransferOutItemDialog instead.
                StringBuilder filter = new StringBuilder();
                for (int i = 0; i < transferTable.getRowCount(); i++) {
                    if (i == 0) {
                        filter.append("('").append(transferTable.getValueAt(i, 1).toString()).append("'");
                    } else {
                        filter.append(", '").append(transferTable.getValueAt(i, 1).toString()).append("'");
                    }
                    if (i == transferTable.getRowCount() - 1) {
                        filter.append(")");
                    }
                }

                // Also scoped by the From site, which the null check above guarantees is set.
                TransferOutItemDialog outItemDialog = new TransferOutItemDialog(null, transfersummary.getSiteCode1().getSiteCode(), filter.toString(), getBaseEntityManager());
                // Same placement as above: the dialog sits directly over the Add Item button.
                Point p = addItemButton.getLocationOnScreen();
                p.move(p.x - outItemDialog.getWidth() + addItemButton.getWidth(), p.y - outItemDialog.getHeight() - 5);
                outItemDialog.setLocation(p);
                outItemDialog.loadData();
                outItemDialog.setVisible(true);
                
                // Same per-item steps as the receiving branch, including the 12-line cap checked
                // before each addition.
                for (int i = 0; i < outItemDialog.getPrimaryKeyList().size(); i++) {
                    if (transferList.size() >= 12) {
                        JOptionPane.showMessageDialog(this, "Cannot add more than 12 items.");
                        break;
                    }
                    Item item = entityManager.find(Item.class, outItemDialog.getPrimaryKeyList().get(i));
                    entityManager.refresh(item);
                    Transfer transfer = new Transfer();
                    transfer.setTransferNo(transfersummary);
                    transfersummary.getTransferList().add(transfer);
                    transfer.setItemCode(item);
                    if (item.getSellingPrice1() != null) {
                        transfer.setPrice(item.getSellingPrice1());
                    } else {
                        transfer.setPrice(0D);
                    }
                    if (transferList.isEmpty()) {
                        transfer.setSeq(1);
                    } else {
                        transfer.setSeq(transferList.get(transferList.size() - 1).getSeq() + 1);
                    }
                    transferList.add(transfer);
                    selectRow(transferTable, transferList.size() - 1);
                    transferTable.requestFocusInWindow();
                    transferTable.setColumnSelectionInterval(2,2);
                }
            }
        } else {
            // Reached when the transfer already has 12 lines before the dialog would open.
            JOptionPane.showMessageDialog(this, "Cannot add more than 12 items.");
        }
    }//GEN-LAST:event_addItemButtonActionPerformed

    /**
     * Delete Detail Button
     */
    private void deleteDetailButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_deleteDetailButtonActionPerformed
        // Selected lines are collected as entities first, each view index converted to its model
        // index because the table is sortable. Removing while walking selected indices would shift
        // the later ones.
        List<Transfer> list = new ArrayList<>();
        for (int i = 0; i < transferTable.getSelectedRows().length; i++) {
            list.add(transferList.get(transferTable.convertRowIndexToModel(transferTable.getSelectedRows()[i])));
        }
        for (int i = 0; i < list.size(); i++) {
            // At least one line must remain. The check uses the live row count on each pass, so
            // with 3 rows all selected, two are removed and the third is refused with this
            // message.
            if (transferTable.getRowCount() <= 1) {
                JOptionPane.showMessageDialog(this, "Cannot delete the last remaining detail. You may delete the header instead.");
            } else {
                Transfer transfer = list.get(i);
                transferList.remove(transfer);
                // Detaches the line from the persistence context. Under JPA, removing a new entity
                // that was never persisted is ignored.
                entityManager.remove(transfer);
                int count = 0;
                for (Transfer t : transferList) {
                    count++;
                    t.setSeq(count);
                }
                Transfersummary transfersummary = (Transfersummary) fetchEntityFromList();
                // Keeps the header's own list in step with transferList.
                transfersummary.getTransferList().remove(transfer);
                selectRow(transferTable, transferList.size() - 1);
                transferTable.requestFocusInWindow();
                transferTable.setColumnSelectionInterval(2,2);
            }
        }
    }//GEN-LAST:event_deleteDetailButtonActionPerformed

    /**
     * Prints the selected transfer.
     */
    private void printButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_printButtonActionPerformed
        // Builds the report for the current header's transfer number through ReportLoader. A
        // JRException is reported to the user by its message only.
        Transfersummary transfersummary = (Transfersummary) fetchEntityFromList();
        try {
            ReportLoader.showTransfer(transfersummary.getTransferNo(), entityManager);
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }//GEN-LAST:event_printButtonActionPerformed

    /**
     * Approves the selected transfer.
     */
    private void approveButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_approveButtonActionPerformed
        // Proceeds only when the inherited three-argument performEdit returns true. Every branch
        // below then ends by committing or rolling back the entity manager's transaction.
        if (performEdit(entityManager, summaryTable, transfersummaryList)) {
            Transfersummary t = (Transfersummary) fetchEntityFromList();
            boolean hasReceivedZero = false;
            boolean hasVariance = false;
            // Scans the header's lines and stops at the first blocker. In TransferIN mode a line
            // with quantity 0 counts as zero received. Any line whose requested minus quantity is
            // above 0 counts as a variance. For example, requested 10 with quantity 8 blocks
            // approval, while quantity 12 does not.
            for (Transfer transfer : t.getTransferList()) {
                if (transfer.getQuantity() == 0 && formFunction == FormFunction.TransferIN) {
                    hasReceivedZero = true;
                    break;
                }
                if (transfer.getRequested() - transfer.getQuantity() > 0) {
                    hasVariance = true;
                    break;
                }
            }
            // Only 'N' headers can be approved. This check runs after the scan, so its message
            // wins over the others.
            if (t.getStatus() != 'N') {
                JOptionPane.showMessageDialog(this, "Can only approve transfers which are NEW.");
                entityManager.getTransaction().rollback();
            } else if (hasReceivedZero && formFunction == FormFunction.TransferIN) {
                JOptionPane.showMessageDialog(this, "Can only approve transfers that don't have zero received.");
                entityManager.getTransaction().rollback();
            } else if (hasVariance) {
                JOptionPane.showMessageDialog(this, "Can only approve transfers that don't have remaining balance");
                entityManager.getTransaction().rollback();
            } else {
                // Marks the header approved: status 'A', approver set to the login user merged
                // into this entity manager, and the current time. Then it commits.
                t.setStatus('A');
                t.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
                t.setApprovedDate(new Date());
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, t.getTransferNo() + " has been approved.");
            }
            // Runs on success and on rejection alike, so the lines and buttons reflect the
            // committed or rolled-back state.
            rowSelectionChanged();
        }
    }//GEN-LAST:event_approveButtonActionPerformed

    /**
     * Copies data from the record to a new record.
     */
    private void copyButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_copyButtonActionPerformed
        // The source is captured before performAdd, because afterwards the new header becomes the
        // current record.
        Transfersummary source = (Transfersummary) fetchEntityFromList();
        Transfersummary destination = (Transfersummary) super.performAdd(null);
        // Copies only each line's item and price. Sites, DR #, remarks, requested and received
        // quantities and seq are not copied. Each copy is added both to the new header's list and
        // to the displayed transferList.
        for (Transfer sourceDetail : source.getTransferList()) {
            Transfer destinationDetail = new Transfer();
            destinationDetail.setTransferNo(destination);
            destinationDetail.setItemCode(sourceDetail.getItemCode());
            destinationDetail.setPrice(sourceDetail.getPrice());
            destination.getTransferList().add(destinationDetail);
            transferList.add(destinationDetail);
        }
        // Focus goes to the From field as the first thing to fill on the copy.
        siteCode1Field.requestFocusInWindow();
    }//GEN-LAST:event_copyButtonActionPerformed

    private void documentNoFieldActionPerformed(ActionEvent evt) {//GEN-FIRST:event_documentNoFieldActionPerformed
    }//GEN-LAST:event_documentNoFieldActionPerformed

    /**
     * Returns true unconditionally. The selection check and confirmation happen in performDelete.
     */
    @Override
    protected boolean canDelete() {
        return true;
    }

    @Override
    protected void rowSelectionChanged() {
        // Clears the lines first so a header switch or a lost selection never shows the previous
        // header's lines.
        transferList.clear();
        // A new sorter drops any sort order from the previously shown header, and the header
        // repaint matches the reset columns.
        transferTable.setRowSorter(new TableRowSorter(transferTable.getModel()));
        transferTable.getTableHeader().resizeAndRepaint();
        // With no header selected the table stays empty and updateButtonState is not run here.
        if (summaryTable.getSelectedRow() != -1) {
            Transfersummary transfersummary = (Transfersummary) fetchEntityFromList();
            transferList.addAll(transfersummary.getTransferList());
            // The first line is pre-selected only for saved headers. A header being added has no
            // transfer number until customSave generates one.
            if (transfersummary.getTransferNo() != null && transferTable.getRowCount() > 0) {
                transferTable.setRowSelectionInterval(0, 0);
            }
            updateButtonState();
        }
        // The inherited handling runs after the lines are loaded, so it sees the new detail state.
        super.rowSelectionChanged();
    }

    /**
     * First unlocks the mode's quantity column along with Price and Remarks, and disables Edit and
     * Approve, which is the state used while editing. When a header is selected and the form is in
     * NORMAL state, it locks those columns again and turns buttons on by status and right. Rights
     * are named baseTitle plus a suffix.
     */
    private void updateButtonState() {
        Transfersummary t = (Transfersummary) fetchEntityFromList();
        editButton.setEnabled(false);
        if (formFunction == FormFunction.TransferOUT) {
            enableColumn(transferTable, "Request", true);
        }
        enableColumn(transferTable, "Price", true);
        enableColumn(transferTable, "Remarks", true);
        if (formFunction == FormFunction.TransferIN) {
            enableColumn(transferTable, "Received", true);
        }
        approveButton.setEnabled(false);
        if (summaryTable.getSelectedRow() != -1 && formState == BaseForm.FormState.NORMAL) {
            if (formFunction == FormFunction.TransferOUT) {
                enableColumn(transferTable, "Request", false);
            }
            enableColumn(transferTable, "Price", false);
            enableColumn(transferTable, "Remarks", false);
            if (formFunction == FormFunction.TransferIN) {
                enableColumn(transferTable, "Received", false);
            }
            // Approve needs status 'N' and the " - Approve" right.
            if (t.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Approve")) {
                approveButton.setEnabled(true);
            }
            if (LoginInfo.hasRights(baseTitle + " - Print")) {
                printButton.setEnabled(true);
            }
            // Approved headers need " - Edit Approved" to be edited, and new ones need " - Edit".
            // A header with status 'C' gets neither, so the Edit button stays off.
            if (t.getStatus() == 'A' && LoginInfo.hasRights(baseTitle + " - Edit Approved")) {
                editButton.setEnabled(true);
            }
            if (t.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Edit")) {
                editButton.setEnabled(true);
            }
        }
    }

    @Override
    protected void performEdit(ActionEvent evt) {
        // The selected line is remembered before the inherited edit runs and re-selected after it.
        int row = transferTable.getSelectedRow();
        super.performEdit(evt);
        selectRow(transferTable, row);
        Transfersummary transfersummary = (Transfersummary) fetchEntityFromList();
        // Captures the DR # as it is now, for canSave's duplicate check.
        oldNo = transfersummary.getDocumentNo();
        // siteCode2Field is in the always-editable list, so for a receiving user without "Site -
        // View All" it is disabled again after the inherited edit.
        if (formFunction == FormFunction.TransferIN && !LoginInfo.hasRights("Site - View All")) {
            siteCode2Field.setEnabled(false);
        }
    }

    @Override
    protected boolean canSave() {
        Transfersummary transfersummary = (Transfersummary) fetchEntityFromList();
        // DR # uniqueness is checked only in TransferOUT mode, for a non-null number, when adding
        // or when the number differs from oldNo. Objects.equals also covers a null oldNo. For
        // example, keeping "DR-5" on edit skips the query, but changing to a number already stored
        // is rejected.
        if (formFunction == FormFunction.TransferOUT && (formState == BaseForm.FormState.ADD || !Objects.equals(transfersummary.getDocumentNo(), oldNo)) && transfersummary.getDocumentNo() != null) {
            Query query = entityManager.createQuery("SELECT ts FROM Transfersummary ts WHERE ts.documentNo =:documentNo ");
            query.setParameter("documentNo", transfersummary.getDocumentNo());
            List<Transfersummary> transfersummaryList = query.getResultList();
            if (transfersummaryList.size() > 0) {
                JOptionPane.showMessageDialog(null, "DR # is already exist!");
                return false;
            }
        }
        
        // For each line, a zero request sets result false. The failure takes effect at the end of
        // that line's pass, after the stock check below.
        boolean result = true;
        for (int i = 0; i < transferList.size(); i++) {
            Transfer transfer = transferList.get(i);
            if (transfer.getRequested() == 0) {
                JOptionPane.showMessageDialog(this, "Request should not be zero.");
                result = false;
            } else {
                result = true;
            }
            // The stock check applies only to lines not yet saved (no transferID) whose item group
            // has an inventory value above 0. Inside this block the local list named transferList
            // shadows the field.
            if (transfer.getTransferID() == null && transfer.getItemCode().getItemGroupCode().getInventory() > 0) {
                Query query = entityManager.createQuery("SELECT r FROM Receiving r WHERE r.itemCode = :item "
                        + " AND r.receivingNo.siteCode = :site ORDER BY r.receivingID");
                query.setParameter("item", transfer.getItemCode());
                query.setParameter("site", transfersummary.getSiteCode1());
                List<Receiving> receivingList = query.getResultList();

                query = entityManager.createQuery("SELECT w FROM Withdrawal w WHERE w.itemCode = :item "
                        + " AND w.withdrawalNo.siteCode = :site ORDER BY w.withdrawalID");
                query.setParameter("item", transfer.getItemCode());
                query.setParameter("site", transfersummary.getSiteCode1());
                List<Withdrawal> withdrawalList = query.getResultList();

                query = entityManager.createQuery("SELECT t FROM Transfer t WHERE t.itemCode = :item "
                        + "AND t.transferNo.siteCode2 = :site ORDER BY t.transferID");
                query.setParameter("item", transfer.getItemCode());
                query.setParameter("site", transfersummary.getSiteCode1());
                List<Transfer> transferList = query.getResultList();
                
                query = entityManager.createQuery("SELECT t FROM Transfer t WHERE t.itemCode = :item "
                        + "AND t.transferNo.siteCode1 = :site ORDER BY t.transferID");
                query.setParameter("item", transfer.getItemCode());
                query.setParameter("site", transfersummary.getSiteCode1());
                List<Transfer> transferList2 = query.getResultList();

                // Stock at the sending site = received there − withdrawn there + transferred in
                // (site as siteCode2) − transferred out (site as siteCode1), using each transfer's
                // quantity. For example, 50 received, 10 withdrawn, 5 in and 20 out leave 25, so a
                // request of 30 fails.
                Double quantity = transfer.getRequested();
                double available = 0;

                for (Receiving receiving : receivingList) {
                    available += receiving.getReceivedQuantity();
                }

                for (Withdrawal withdrawal : withdrawalList) {
                    available -= withdrawal.getReleasedQuantity();
                }

                for (Transfer t : transferList) {
                    available += t.getQuantity();
                }
                
                for (Transfer t : transferList2) {
                    available -= t.getQuantity();
                }
                
                // Strict comparison: a request equal to the available stock passes.
                if (quantity > available) {
                    JOptionPane.showMessageDialog(this, "Not enough available quantity.");
                    return false;
                }
            }
            if (!result) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void customSave() {
        Transfersummary transfersummary = (Transfersummary)fetchEntityFromList();
        if (formState == BaseForm.FormState.ADD) {
            // Only new headers get a number, from the "ST-" series. Edited headers keep theirs.
            transfersummary.setTransferNo(generateSeries("ST-"));
        }

        // Lines whose item has component entries are replaced by one line per component, each
        // requesting parent request × component quantity. For example, 3 requested with a
        // component quantity of 2 gives 6. The loop walks the field list while only the header's
        // list is changed, so the iteration is not disturbed.
        for (Transfer transfer : transferList) {
            List<Itemitem> itemitemList = transfer.getItemCode().getItemitemList();
            if (!itemitemList.isEmpty()) {
                double quantity = transfer.getRequested();
                transfersummary.getTransferList().remove(transfer);
                entityManager.remove(transfer);

                for (Itemitem itemitem : itemitemList) {
                    transfer = new Transfer();
                    transfer.setTransferNo(transfersummary);
                    transfer.setItemCode(itemitem.getItem2());
                    transfer.setRequested(quantity * itemitem.getQuantity());
                    transfersummary.getTransferList().add(transfer);
                }
            }
        }

        // Rebuilds the displayed lines from the header's list so the table shows the expanded
        // component lines.
        transferList.clear();
        transferList.addAll(transfersummary.getTransferList());
    }

    @Override
    protected void setFormState(BaseForm.FormState formState) {
        // After every state change the button and column state is recomputed, so switching between
        // NORMAL and editing states locks or unlocks the detail columns.
        super.setFormState(formState);
        updateButtonState();
    }

    @Override
    protected void performDelete(ActionEvent evt) {
        if (summaryTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
            return;
        }
        // Runs only when the inherited three-argument performEdit returns true. The confirmation
        // then decides between commit and rollback.
        if (performEdit(entityManager, summaryTable, transfersummaryList)) {
            Transfersummary transfersummary = (Transfersummary) fetchEntityFromList();
            if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                // No increment: i stays 0 and each pass works on whichever line is first. Each
                // line is merged into this entity manager, removed from the display list, deleted,
                // and dropped from the header's list.
                for (int i = 0; i < transferList.size(); ) {
                    Transfer transfer = entityManager.merge(transferList.get(i));
                    transferList.remove(transfer);
                    entityManager.remove(transfer);
                    transfersummary.getTransferList().remove(transfer);
                }
                // The header itself is not removed. It is updated and marked 'C', so it is still
                // listed when the status filter is "All".
                transfersummary.update();
                transfersummary.setStatus('C');
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, "Record deleted.");
            } else {
                entityManager.getTransaction().rollback();
            }
        }
        // Runs whether the delete was confirmed, declined or blocked, so the buttons match the
        // current record.
        updateButtonState();
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        // Cleared in place so summaryTable stays bound to the same list object.
        transfersummaryList.clear();
        HashMap param = new HashMap();
        StringBuilder query = new StringBuilder();
        
        // Selects from lines joined to their header, with DISTINCT so a header matching through
        // several lines appears once. Because of the inner join, a header with no lines is never
        // listed.
        query.append(" SELECT DISTINCT transfersummary ");
        query.append("   FROM Transfer transfer ");
        query.append("   JOIN transfer.transferNo transfersummary ");
        // The always-true condition lets every optional condition below begin with AND.
        query.append("  WHERE 1 = 1 ");
        if (itemCodeFilter.getEntity() != null) {
            query.append("AND transfer.itemCode = :item ");
            param.put("item", itemCodeFilter.getEntity());
        }
        // Substring match on transfer number or DR #. For example, typing "12" becomes "%12%" and
        // matches any number containing 12.
        if (!searchFilter.getText().isEmpty()) {
            query.append("AND ((transfersummary.transferNo LIKE :search) OR (transfersummary.documentNo LIKE :search)) ");
            param.put("search", "%" + searchFilter.getText() + "%");
        }
        // Both date bounds are inclusive, and each one is applied only if set.
        if (fromDateFilter.getDate() != null) {
            query.append("AND transfersummary.transferDate >= :fromDate ");
            param.put("fromDate", fromDateFilter.getDate());
        }
        if (toDateFilter.getDate() != null) {
            query.append("AND transfersummary.transferDate <= :toDate ");
            param.put("toDate", toDateFilter.getDate());
        }
        if (site1Filter.getEntity() != null) {
            query.append("AND transfersummary.siteCode1 = :fromSite ");
            param.put("fromSite", site1Filter.getEntity());
        }
        if (site2Filter.getEntity() != null) {
            query.append("AND transfersummary.siteCode2 = :toSite ");
            param.put("toSite", site2Filter.getEntity());
        }
        // The status code is the first letter of the choice: 'N' for New, 'A' for Approved.
        if (!statusFilter.getSelectedItem().toString().equals("All")) {
            query.append("AND transfersummary.status = :status ");
            param.put("status", statusFilter.getSelectedItem().toString().charAt(0));
        }
        // Applies per line: a header is kept when any of its lines has requested different from
        // quantity.
        if (withVarianceOnlyField.isSelected()) {
            query.append(" AND transfer.requested != transfer.quantity " );
        }
        transfersummaryQuery = entityManager.createQuery(query.toString());

        // Binds each collected parameter by name. Only conditions whose value was set above added
        // a parameter.
        Iterator<String> keys = param.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            transfersummaryQuery.setParameter(key, param.get(key));
        }
        // Filling the observable list refreshes summaryTable through its binding.
        transfersummaryList.addAll(transfersummaryQuery.getResultList());
    }
}
