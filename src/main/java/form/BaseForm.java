/*
 * Gives every data form one life cycle for its records. A subclass registers its parts, and the
 * base attaches the button actions to them. Add and Edit open a transaction on the shared entity
 * manager and switch to ADD or EDIT. Save commits that transaction, while Cancel and closing the
 * frame roll it back. setFormState is where buttons, the table and registered fields get enabled,
 * and it runs again on opening, on each settled selection change and on a title change. Subclasses
 * hook in through canSave, canDelete, customSave and rowSelectionChanged.
 */
package form;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;

import converter.PaymentTypeConverter;

import entity.BaseEntity;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.DefaultFormatterFactory;

import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Converter;
import org.jdesktop.swingbinding.JTableBinding;

import renderer.AmountRenderer;
import renderer.DateRenderer;
import renderer.PercentageRenderer;
import renderer.StatusRenderer;

/**
 * Base of every menu form. A subclass hands over its entity manager, summary table, list, entity
 * class, binding group and buttons; the base wires the Add, Edit, Save, Cancel, Delete and Load
 * buttons, keeps a transaction open while a record is added or edited, enables the editable
 * components by form state and the buttons by the rights "title - Add/Edit/Delete/Print".
 */
public abstract class BaseForm extends JInternalFrame {

    /**
     * performAdd and performEdit enter ADD and EDIT after they have an active transaction. NORMAL
     * is browsing.
     */
    public enum FormState {
        NORMAL, ADD, EDIT
    }

    protected String baseTitle;
    protected FormState formState = FormState.NORMAL;
    /**
     * Two date patterns kept for subclasses; the base itself uses neither.
     */
    protected String dateFormat = "MM/dd/yyyy";
    protected DateFormat sqlDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    protected TableCellRenderer dateRenderer = new DateRenderer();
    protected TableCellRenderer amountRenderer = new AmountRenderer();
    protected TableCellRenderer percentageRenderer = new PercentageRenderer();
    protected TableCellRenderer statusRenderer = new StatusRenderer();
    protected Converter paymentTypeConverter = new PaymentTypeConverter();
    /**
     * Each action of the base runs its transaction on this one manager, so subclass queries
     * through it see the changes of the record in work.
     */
    protected EntityManager baseEntityManager;

    private JTable baseTable;
    /**
     * Raw list backing the table's model. Model row indices are positions in this list, which
     * fetchEntityFromList, selectRow and the actions rely on.
     */
    private List baseList;
    private Class baseClass;
    private BindingGroup baseBindingGroup;
    private JButton filterButton, addButton, saveButton, cancelButton, editButton, deleteButton, printButton;
    /**
     * Components enabled in both ADD and EDIT, versus those enabled only in ADD.
     */
    private final List<Component> editableAlways = new ArrayList<>();
    private final List<Component> editableOnAdd = new ArrayList<>();

    public BaseForm() {
        setClosable(true);
        setMaximizable(true);
        setIconifiable(true);
        setResizable(true);
        // Loading is tied to the frame's opening. Any open transaction is dropped on close, so
        // unsaved work is discarded rather than committed later.
        addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameOpened(InternalFrameEvent evt) {
                formLoad();
            }

            @Override
            public void internalFrameClosing(InternalFrameEvent evt) {
                // Rollback is called only when the transaction is active, because JPA throws on
                // rolling back an inactive one.
                if (baseEntityManager != null && baseEntityManager.getTransaction().isActive()) {
                    baseEntityManager.getTransaction().rollback();
                }
            }
        });
    }

    public String getBaseTitle() {
        return baseTitle;
    }

    // The title names the rights, so the buttons are set again once it is known.
    public void setBaseTitle(String baseTitle) {
        this.baseTitle = baseTitle;
        setTitle(baseTitle);
        setFormState(formState);
    }

    public EntityManager getBaseEntityManager() {
        return baseEntityManager;
    }

    public void setBaseEntityManager(EntityManager baseEntityManager) {
        this.baseEntityManager = baseEntityManager;
    }

    public void setBaseTable(JTable baseTable) {
        this.baseTable = baseTable;
        // Only the final event of a selection gesture counts. Adjusting events would otherwise
        // re-run setFormState for every step of a drag.
        baseTable.getSelectionModel().addListSelectionListener((ListSelectionEvent evt) -> {
            if (!evt.getValueIsAdjusting()) {
                rowSelectionChanged();
            }
        });
    }

    protected JTable getBaseTable() {
        return baseTable;
    }

    public void setBaseList(List baseList) {
        this.baseList = baseList;
    }

    public void setBaseClass(Class baseClass) {
        this.baseClass = baseClass;
    }

    public void setBaseBindingGroup(BindingGroup baseBindingGroup) {
        this.baseBindingGroup = baseBindingGroup;
    }

    public void setBaseFilterButton(JButton button) {
        filterButton = button;
        button.addActionListener((ActionEvent evt) -> performFilter(evt));
    }

    public void setBaseAddButton(JButton button) {
        addButton = button;
        button.addActionListener((ActionEvent evt) -> performAdd(evt));
    }

    public void setBaseSaveButton(JButton button) {
        saveButton = button;
        button.addActionListener((ActionEvent evt) -> performSave(evt));
    }

    public void setBaseCancelButton(JButton button) {
        cancelButton = button;
        button.addActionListener((ActionEvent evt) -> performCancel(evt));
    }

    public void setBaseEditButton(JButton button) {
        editButton = button;
        button.addActionListener((ActionEvent evt) -> performEdit(evt));
    }

    public void setBaseDeleteButton(JButton button) {
        deleteButton = button;
        button.addActionListener((ActionEvent evt) -> performDelete(evt));
    }

    // The form's own listener prints; the base only enables the button.
    public void setBasePrintButton(JButton button) {
        printButton = button;
    }

    public void addBaseEditableAlways(Component component) {
        editableAlways.add(component);
        // Takes the current state at once, so a component registered after a state change is not
        // left out of step.
        component.setEnabled(formState != FormState.NORMAL);
    }

    public void addBaseEditableOnAdd(Component component) {
        editableOnAdd.add(component);
        component.setEnabled(formState == FormState.ADD);
    }

    /**
     * Runs when the frame opens, after the subclass has registered its buttons, so their first
     * enabling sees all of them.
     */
    protected void formLoad() {
        setFormState(formState);
    }

    protected void setFormState(FormState formState) {
        this.formState = formState;
        boolean normal = formState == FormState.NORMAL;
        // Edit, Delete and Print need NORMAL state and a selected row. In ADD the new row is
        // selected, yet all three stay off.
        boolean selected = normal && fetchEntityFromList() != null;
        enable(filterButton, normal);
        // Right names are built from the title. With title Sites, Add needs the right named Sites
        // - Add.
        enable(addButton, normal && LoginInfo.hasRights(baseTitle + " - Add"));
        enable(editButton, selected && LoginInfo.hasRights(baseTitle + " - Edit"));
        enable(deleteButton, selected && LoginInfo.hasRights(baseTitle + " - Delete"));
        enable(printButton, selected && LoginInfo.hasRights(baseTitle + " - Print"));
        enable(saveButton, !normal);
        enable(cancelButton, !normal);
        // The table is locked while a record is in work, so the selection cannot move away from it
        // before Save or Cancel.
        enable(baseTable, normal);
        for (Component component : editableOnAdd) {
            component.setEnabled(formState == FormState.ADD);
        }
        for (Component component : editableAlways) {
            component.setEnabled(!normal);
        }
    }

    /**
     * Buttons a form never registered stay null and are skipped.
     */
    private void enable(Component component, boolean enabled) {
        if (component != null) {
            component.setEnabled(enabled);
        }
    }

    /**
     * Re-applies the state so Edit, Delete and Print follow whether a row is selected. Subclasses
     * override it to react to a new row.
     */
    protected void rowSelectionChanged() {
        setFormState(formState);
    }

    public Object fetchEntityFromList() {
        if (baseTable == null || baseList == null || baseTable.getSelectedRow() == -1) {
            return null;
        }
        // Converts through any sorter: with rows sorted, view row 0 may be list item 5.
        int row = baseTable.convertRowIndexToModel(baseTable.getSelectedRow());
        // A model row past the end of the list yields null instead of an exception.
        return row < baseList.size() ? baseList.get(row) : null;
    }

    // Selects a row given by its index in the list (the table's model), or none.
    public void selectRow(JTable table, int row) {
        // An index outside the model clears the selection instead of throwing, as with -1 after
        // the only row is removed.
        if (row < 0 || row >= table.getModel().getRowCount()) {
            table.clearSelection();
            return;
        }
        int viewRow = table.convertRowIndexToView(row);
        table.setRowSelectionInterval(viewRow, viewRow);
        table.scrollRectToVisible(table.getCellRect(viewRow, 0, true));
    }

    // Columns are editable only as their table binding says; names the table lacks are ignored.
    public void enableColumn(JTable table, String columnName, boolean editable) {
        if (baseBindingGroup == null) {
            return;
        }
        for (Binding binding : baseBindingGroup.getBindings()) {
            // Only table bindings that target this table are touched. A name matching several
            // columns changes all of them.
            if (binding instanceof JTableBinding && binding.getTargetObject() == table) {
                for (Object columnBinding : ((JTableBinding) binding).getColumnBindings()) {
                    JTableBinding.ColumnBinding column = (JTableBinding.ColumnBinding) columnBinding;
                    if (columnName.equals(column.getColumnName())) {
                        column.setEditable(editable);
                    }
                }
            }
        }
    }

    protected Object performAdd(ActionEvent evt) {
        try {
            // Needs a no-argument constructor reachable from here. A reflective failure surfaces
            // unchecked as IllegalStateException.
            Object entity = baseClass.getDeclaredConstructor().newInstance();
            // An already active transaction is reused, since begin on an active one throws.
            if (!baseEntityManager.getTransaction().isActive()) {
                baseEntityManager.getTransaction().begin();
            }
            // The state switches before the row is added, so the selection that follows already
            // sees ADD and keeps Edit and Delete off.
            setFormState(FormState.ADD);
            baseList.add(entity);
            // The new record is appended and selected, which is how Save and Cancel later find it
            // through the selection.
            selectRow(baseTable, baseList.size() - 1);
            return entity;
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    protected void performEdit(ActionEvent evt) {
        if (performEdit(baseEntityManager, baseTable, baseList)) {
            setFormState(FormState.EDIT);
            // Lets a subclass's rowSelectionChanged run its selection logic in EDIT state.
            rowSelectionChanged();
        }
    }

    /**
     * Begins a transaction on the selected record, read afresh from the database into the list.
     * On true the transaction is left active for the caller to commit or roll back.
     */
    public boolean performEdit(EntityManager entityManager, JTable table, List list) {
        // With no selection the entity is null and the user is told so, before any transaction is
        // begun.
        Object entity = table.getSelectedRow() == -1 ? null : list.get(table.convertRowIndexToModel(table.getSelectedRow()));
        if (entity == null) {
            JOptionPane.showMessageDialog(this, "No record selected.");
            return false;
        }
        // indexOf uses equals, so the first element with the same key is the one later replaced.
        int index = list.indexOf(entity);
        if (!entityManager.getTransaction().isActive()) {
            entityManager.getTransaction().begin();
        }
        // find inside the transaction returns the managed instance. refresh then overwrites it
        // with the database state, so editing starts from stored values rather than stale list
        // data.
        BaseEntity fresh = (BaseEntity) entityManager.find(entity.getClass(), ((BaseEntity) entity).getPrimarykey());
        // The record was removed from the database: the transaction is rolled back and false
        // returned.
        if (fresh == null) {
            entityManager.getTransaction().rollback();
            JOptionPane.showMessageDialog(this, "Record no longer exists.");
            return false;
        }
        entityManager.refresh(fresh);
        fresh.addUpdateListener();
        // When the list held a detached copy, the managed instance takes its place, so bound
        // fields edit the object the commit will write.
        if (fresh != entity) {
            list.set(index, fresh);
            selectRow(table, index);
        }
        return true;
    }

    protected void performSave(ActionEvent evt) {
        // Pending cell edits in any table of the form are committed to their bound values first.
        // Otherwise the last typed cell would miss both the checks and the commit.
        stopEditing(getContentPane());
        BaseEntity entity = (BaseEntity) fetchEntityFromList();
        if (entity == null) {
            return;
        }
        // The record's own check comes first: a form's canSave may allocate stock as it checks.
        String error = entity.getSaveError();
        // Any text other than the no-error message is shown, and the transaction stays open for
        // correction.
        if (!error.equals(entity.msgNoError())) {
            JOptionPane.showMessageDialog(this, error);
            return;
        }
        if (!canSave()) {
            return;
        }
        try {
            customSave();
            // Only a new record needs persist. An edited one has been managed since performEdit,
            // so commit writes its changes.
            if (formState == FormState.ADD) {
                baseEntityManager.persist(entity);
            }
            baseEntityManager.getTransaction().commit();
        } catch (RuntimeException ex) {
            if (baseEntityManager.getTransaction().isActive()) {
                baseEntityManager.getTransaction().rollback();
            }
            // A fresh transaction begins at once, keeping the form in ADD or EDIT with an active
            // transaction so the user can correct and save again.
            baseEntityManager.getTransaction().begin();
            // Shows the innermost cause, such as the database's constraint text rather than the
            // persistence wrapper's.
            JOptionPane.showMessageDialog(this, "Unable to save: " + rootMessage(ex));
            return;
        }
        setFormState(FormState.NORMAL);
        // Selecting the row again makes the bound fields read the saved record afresh.
        int row = baseTable.getSelectedRow();
        baseTable.clearSelection();
        baseTable.setRowSelectionInterval(row, row);
    }

    // Cancel drops the changes: a new record leaves the list, an edited one is read again.
    protected void performCancel(ActionEvent evt) {
        Object entity = fetchEntityFromList();
        if (baseEntityManager.getTransaction().isActive()) {
            baseEntityManager.getTransaction().rollback();
        }
        if (entity != null) {
            // The selected row, not indexOf: a refused duplicate equals the stored record by its key.
            int index = baseTable.convertRowIndexToModel(baseTable.getSelectedRow());
            // A new record has nothing stored. An edited one is looked up again after the
            // rollback.
            Object saved = formState == FormState.ADD ? null
                    : baseEntityManager.find(entity.getClass(), ((BaseEntity) entity).getPrimarykey());
            // With nothing stored, whether the record was new or removed meanwhile, its row leaves
            // the list.
            if (saved == null) {
                baseList.remove(index);
            } else {
                baseEntityManager.refresh(saved);
                baseList.set(index, saved);
                // Selecting the row again makes the bound fields read the stored record afresh.
                baseTable.clearSelection();
                selectRow(baseTable, index);
            }
        }
        setFormState(FormState.NORMAL);
        // Runs subclass selection logic again, now in NORMAL state.
        rowSelectionChanged();
    }

    // Removes the selected record; one that other rows still use is refused.
    protected void performDelete(ActionEvent evt) {
        // performEdit opens the transaction and swaps in the managed instance that remove
        // requires. Refusal by canDelete or by the dialog rolls it back.
        if (!performEdit(baseEntityManager, baseTable, baseList)) {
            return;
        }
        Object entity = fetchEntityFromList();
        if (!canDelete() || JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?",
                "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
            baseEntityManager.getTransaction().rollback();
            return;
        }
        try {
            baseEntityManager.remove(entity);
            baseEntityManager.getTransaction().commit();
            // The list changes only after a successful commit, so a failed delete leaves the row
            // in place.
            baseList.remove(entity);
        } catch (RuntimeException ex) {
            if (baseEntityManager.getTransaction().isActive()) {
                baseEntityManager.getTransaction().rollback();
            }
            JOptionPane.showMessageDialog(this, "Cannot delete this record: it is still in use.");
            // After the rollback the list may hold objects the manager no longer tracks, so every
            // record is read again.
            performFilter(evt);
        }
    }

    // Loads every record of the form's entity.
    protected void performFilter(ActionEvent evt) {
        baseList.clear();
        // The JPQL is built from the class's simple name, which matches the entity name under
        // default @Entity naming. No ordering is requested.
        baseList.addAll(baseEntityManager.createQuery("SELECT e FROM " + baseClass.getSimpleName() + " e").getResultList());
    }

    /**
     * Hooks for subclasses: returning false stops the action. canSave runs inside the open
     * transaction after getSaveError has passed.
     */
    protected boolean canSave() {
        return true;
    }

    protected boolean canDelete() {
        return true;
    }

    // Prepares the record just before it is written, e.g. its number; none by default.
    protected void customSave() {
    }

    /**
     * Descends into every nested container, so tables inside scroll panes and tabs are reached
     * too.
     */
    private static void stopEditing(Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof JTable && ((JTable) component).isEditing()) {
                ((JTable) component).getCellEditor().stopCellEditing();
            } else if (component instanceof Container) {
                stopEditing((Container) component);
            }
        }
    }

    /**
     * Follows getCause to the last link. If that exception has no message, the result is null.
     */
    private static String rootMessage(Throwable ex) {
        while (ex.getCause() != null) {
            ex = ex.getCause();
        }
        return ex.getMessage();
    }

    /**
     * A formatted field loses its display and edit formatters, so its factory falls back to the
     * default one. It then commits each valid keystroke to its value, accepts invalid text while
     * typing, and inserts rather than overwrites.
     */
    public static void setFieldProperties(Component component) {
        if (component instanceof JFormattedTextField) {
            DefaultFormatterFactory factory = (DefaultFormatterFactory) ((JFormattedTextField) component).getFormatterFactory();
            if (factory != null) {
                factory.setDisplayFormatter(null);
                factory.setEditFormatter(null);
                ((JFormattedTextField) component).setFormatterFactory(factory);
            }
            if (((JFormattedTextField) component).getFormatter() instanceof javax.swing.text.DefaultFormatter) {
                ((javax.swing.text.DefaultFormatter) ((JFormattedTextField) component).getFormatter()).setCommitsOnValidEdit(true);
                ((javax.swing.text.DefaultFormatter) ((JFormattedTextField) component).getFormatter()).setAllowsInvalid(true);
                ((javax.swing.text.DefaultFormatter) ((JFormattedTextField) component).getFormatter()).setOverwriteMode(false);
            }
        }
        // Date choosers get a listener that strips the time of day and lifts years below 100.
        if (component instanceof JDateChooser) {
            ((JDateChooser) component).addPropertyChangeListener(new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent pce) {
                    Calendar date = Calendar.getInstance();
                    if (pce.getPropertyName().equals("date") && pce.getNewValue() != null) {
                        date.setTime((Date) pce.getNewValue());
                        date.set(Calendar.HOUR_OF_DAY, 0);
                        date.set(Calendar.MINUTE, 0);
                        date.set(Calendar.SECOND, 0);
                        date.set(Calendar.MILLISECOND, 0);
                        // A parsed year below 100 gains 2000, so 99 becomes 2099. Years from 100
                        // up are kept.
                        if (date.get(Calendar.YEAR) < 100) {
                            date.add(Calendar.YEAR, 2000);
                        }
                        ((JDateChooser) pce.getSource()).setDate(date.getTime());
                    }
                }
            });
        }
    }
}
