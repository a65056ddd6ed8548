/*
 * Builds a form with the entity's records in a sortable table on the left and the bound fields,
 * optional detail panels and action buttons on the right. The constructor hands the entity
 * manager, table, list, binding group and buttons to BaseForm. Subclasses then call addColumn,
 * addField or addKeyField, and finish(). This order is required, because finish() adds the table
 * binding, binds the group once and loads the records. Each field is bound READ_WRITE to a
 * property of the table's selected element, so editing a field changes the selected record object
 * directly.
 */
package form.master;

import com.toedter.calendar.JDateChooser;

import converter.ItemTypeConverter;

import form.BaseForm;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import lookup.BaseLookup;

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
 * Base of the master forms: the entity's records in a table on the left and, on the right, a
 * labelled field for each column bound to the selected record, with the Add, Edit, Save, Cancel
 * and Delete buttons that BaseForm runs. A subclass adds its columns and fields, then calls
 * finish().
 */
public abstract class MasterForm extends BaseForm {

    /**
     * Every form instance builds its own factory and entity manager from the "PU" unit.
     */
    protected final EntityManager entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
    /**
     * The raw observable list holding the loaded records, shared by the table binding and
     * BaseForm.
     */
    protected final List list = ObservableCollections.observableList(new ArrayList());
    protected final JTable table = new JTable();
    protected final BindingGroup bindingGroup = new BindingGroup();
    protected final JButton filterButton = new JButton("Load");
    protected final JButton addButton = new JButton("Add");
    protected final JButton editButton = new JButton("Edit");
    protected final JButton saveButton = new JButton("Save");
    protected final JButton cancelButton = new JButton("Cancel");
    protected final JButton deleteButton = new JButton("Delete");
    protected final JPanel fieldPanel = new JPanel(new GridBagLayout());
    /**
     * Created in the constructor but added to the group only in finish(), so every addColumn call
     * must come before finish().
     */
    private final JTableBinding tableBinding;
    /**
     * The next free grid row in fieldPanel, advanced by each addRow call.
     */
    private int rows;

    protected MasterForm(Class entityClass) {
        tableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, list, table);
        // With sorting on, view row indexes may differ from list indexes.
        table.setAutoCreateRowSorter(true);
        setBaseEntityManager(entityManager);
        setBaseTable(table);
        setBaseList(list);
        setBaseClass(entityClass);
        setBaseBindingGroup(bindingGroup);
        setBaseFilterButton(filterButton);
        setBaseAddButton(addButton);
        setBaseEditButton(editButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
    }

    /**
     * For example, ("Code", "bankCode") adds a read-only column bound to "${bankCode}"; edits
     * happen only through the fields.
     */
    protected void addColumn(String name, String property) {
        tableBinding.addColumnBinding(ELProperty.create("${" + property + "}")).setColumnName(name).setEditable(false);
    }

    // A field bound to the selected record's property, editable while adding or editing.
    protected <T extends JComponent> T addField(String label, T field, String property) {
        addRow(label, field);
        bind(field, property);
        addBaseEditableAlways(field);
        return field;
    }

    // The record's code: it is given when the record is added and kept afterwards.
    protected <T extends JComponent> T addKeyField(String label, T field, String property) {
        addRow(label, field);
        bind(field, property);
        addBaseEditableOnAdd(field);
        return field;
    }

    /**
     * Each call takes the next row: the first goes to row 0 and the second to row 1. The label
     * comes first, aligned east, and the field follows in column 1, stretched across.
     */
    protected void addRow(String label, Component field) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = rows++;
        c.insets = new Insets(2, 4, 2, 4);
        c.anchor = GridBagConstraints.EAST;
        fieldPanel.add(new JLabel(label), c);
        c.gridx = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        fieldPanel.add(field, c);
    }

    /**
     * The type checks run in this order, so a component that matches more than one gets the first
     * matching property. The source path follows the table's selected element, so the field tracks
     * the row selection.
     */
    private void bind(JComponent field, String property) {
        String target = field instanceof BaseLookup ? "entity" : field instanceof JComboBox ? "selectedItem"
                : field instanceof JCheckBox ? "selected" : field instanceof JDateChooser ? "date"
                : field instanceof JFormattedTextField ? "value" : "text";
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table,
                ELProperty.create("${selectedElement." + property + "}"), field, BeanProperty.create(target));
        // When no row is selected, text fields show "", checkboxes show false, and other fields
        // get null.
        binding.setSourceUnreadableValue(target.equals("text") ? "" : target.equals("selected") ? false : null);
        bindingGroup.addBinding(binding);
    }

    protected BaseLookup lookup(BaseLookup.LookupType type) {
        BaseLookup lookup = new BaseLookup();
        lookup.setLookupType(type);
        return lookup;
    }

    protected JFormattedTextField numberField(Class<? extends Number> valueClass) {
        // Double gets two decimals with grouping, so 1234.5 shows as "1,234.50"; any other class
        // uses "#", with no decimals.
        NumberFormatter formatter = new NumberFormatter(new DecimalFormat(valueClass == Double.class ? "#,##0.00" : "#"));
        formatter.setValueClass(valueClass);
        JFormattedTextField field = new JFormattedTextField(new DefaultFormatterFactory(formatter));
        setFieldProperties(field);
        return field;
    }

    // Status A (active) or I (inactive); the lookups list only active records.
    protected JComboBox statusField() {
        return codeCombo(new Object[] {'A', 'I'}, new String[] {"Active", "Inactive"});
    }

    // A type is a brand code, shown as the brand's name.
    protected JComboBox typeField(List<Character> codes) {
        String[] words = new String[codes.size()];
        for (int i = 0; i < words.length; i++) {
            // The blank code ' ' shows as an empty word; every other code is turned into its word
            // by ItemTypeConverter.
            words[i] = codes.get(i) == ' ' ? "" : new ItemTypeConverter().convertForward(codes.get(i)).toString();
        }
        return codeCombo(codes.toArray(), words);
    }

    /**
     * The combo holds the codes themselves, so the selectedItem binding reads and writes the code.
     * The renderer only swaps in the matching word, and a value with no matching code keeps its
     * default text.
     */
    private JComboBox codeCombo(final Object[] codes, final String[] words) {
        JComboBox combo = new JComboBox(codes);
        combo.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                for (int i = 0; i < codes.length; i++) {
                    if (codes[i].equals(value)) {
                        setText(words[i]);
                    }
                }
                return this;
            }
        });
        return combo;
    }

    // Lays the form out, binds it and loads the records; extra holds detail tables, if any.
    protected void finish(JComponent... extra) {
        // The table binding joins the group last, after all the columns have been added, and the
        // whole group is bound once.
        bindingGroup.addBinding(tableBinding);
        bindingGroup.bind();
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (JButton button : new JButton[] {addButton, editButton, saveButton, cancelButton, deleteButton}) {
            buttons.add(button);
        }
        JPanel right = new JPanel(new BorderLayout());
        right.add(fieldPanel, BorderLayout.NORTH);
        JPanel details = new JPanel(new BorderLayout());
        for (JComponent component : extra) {
            // The first extra component takes the center and any later one goes south;
            // BorderLayout keeps one component per region.
            details.add(component, details.getComponentCount() == 0 ? BorderLayout.CENTER : BorderLayout.SOUTH);
        }
        right.add(details, BorderLayout.CENTER);
        right.add(buttons, BorderLayout.SOUTH);
        JPanel left = new JPanel(new BorderLayout());
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(filterButton);
        left.add(top, BorderLayout.NORTH);
        left.add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right));
        // Records load as soon as the form is built, before pack() sizes the window.
        performFilter(null);
        pack();
    }
}
