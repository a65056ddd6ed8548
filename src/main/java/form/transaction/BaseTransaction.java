package form.transaction;

import common.LoginInfo;

import entity.Itemgroup;
import entity.Series;

import form.BaseForm;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.LayoutManager;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.persistence.LockModeType;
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
import javax.swing.SwingConstants;

import lookup.BaseLookup;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.swingbinding.JTableBinding;

/**
 * Base of the transaction forms: it numbers new records from a series, whose next number is
 * locked, taken and raised inside the form's saving transaction. It also gives the forms what
 * they share: read-only columns, fields bound to the selected record, panels, the split layout,
 * the buttons' rules by status, approving and deleting by cancelling. The forms build their
 * bindings before they hand the summary table and binding group over, so the binding helpers
 * take them as parameters.
 */
@SuppressWarnings("unchecked")
public abstract class BaseTransaction extends BaseForm {

    // The number is the series prefix, the site code, a dash and six digits, e.g. DRMAIN-000001.
    // An item group with a series of its own numbers from that series instead.
    protected String generateTransactionSeries(Series series, String siteCode, Itemgroup itemgroup) {
        if (itemgroup != null && itemgroup.getSeriesCode() != null) {
            series = itemgroup.getSeriesCode();
        }
        Series locked = baseEntityManager.find(Series.class, series.getSeriesCode(), LockModeType.PESSIMISTIC_WRITE);
        return locked.getPrefix() + siteCode + "-" + nextNumber(locked);
    }

    // A number from the series named by the prefix itself, e.g. ST-000001; the series is made on
    // first use.
    protected String generateSeries(String prefix) {
        Series series = baseEntityManager.find(Series.class, prefix, LockModeType.PESSIMISTIC_WRITE);
        if (series == null) {
            series = new Series();
            series.setSeriesCode(prefix);
            series.setPrefix(prefix);
            series.setNextNumber(1);
            baseEntityManager.persist(series);
        }
        return prefix + nextNumber(series);
    }

    private String nextNumber(Series series) {
        int number = series.getNextNumber();
        series.setNextNumber(number + 1);
        series.update();
        return String.format("%06d", number);
    }

    // A read-only column of a table binding.
    protected static void column(JTableBinding tableBinding, String expression, String name, Class type) {
        JTableBinding.ColumnBinding columnBinding = tableBinding.addColumnBinding(ELProperty.create(expression));
        columnBinding.setColumnName(name);
        columnBinding.setColumnClass(type);
        columnBinding.setEditable(false);
    }

    // Binds a property of the record selected in the summary table to a property of a component.
    protected static void bind(JTable summaryTable, BindingGroup bindingGroup, String property, Component target, String targetProperty) {
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable,
                ELProperty.create("${selectedElement." + property + "}"), target, BeanProperty.create(targetProperty));
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);
    }

    // Label and field pairs, one pair a row.
    protected static JPanel fieldPanel(Object... pairs) {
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

    // The parts in a layout; a String part becomes a right-aligned label.
    protected static JPanel panel(LayoutManager layout, Object... parts) {
        JPanel panel = new JPanel(layout);
        for (Object part : parts) {
            panel.add(part instanceof String ? new JLabel((String) part, SwingConstants.RIGHT) : (Component) part);
        }
        return panel;
    }

    // One component above another.
    protected static JPanel stack(Component top, Component bottom) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(top, BorderLayout.CENTER);
        panel.add(bottom, BorderLayout.SOUTH);
        return panel;
    }

    /**
     * Lays the form out in a split pane: the filters above the summary table on the left; the
     * record's fields, its lines (a form without lines passes null) and the buttons on the right.
     */
    protected JSplitPane splitLayout(Component filters, JTable summaryTable, Component fields, JTable detailTable, Component buttons) {
        JPanel leftPanel = new JPanel(new BorderLayout(5, 5));
        leftPanel.add(filters, BorderLayout.NORTH);
        leftPanel.add(new JScrollPane(summaryTable), BorderLayout.CENTER);
        JPanel rightPanel = new JPanel(new BorderLayout(5, 5));
        rightPanel.add(fields, BorderLayout.NORTH);
        if (detailTable != null) {
            rightPanel.add(new JScrollPane(detailTable), BorderLayout.CENTER);
        }
        rightPanel.add(buttons, BorderLayout.SOUTH);
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, rightPanel);
        getContentPane().add(splitPane);
        return splitPane;
    }

    // A lookup field of the given type.
    protected static BaseLookup lookup(BaseLookup.LookupType lookupType) {
        BaseLookup lookup = new BaseLookup();
        lookup.setLookupType(lookupType);
        return lookup;
    }

    // The site filter starts at the user's site, which only users with "Site - View All" may change.
    protected static void userSiteFilter(BaseLookup siteFilter) {
        siteFilter.setEntity(LoginInfo.getUser().getSiteCode());
        if (!LoginInfo.hasRights("Site - View All")) {
            siteFilter.setEnabled(false);
        }
    }

    // Appends "AND condition" with the value of its named parameter, unless the value is null.
    protected static void addFilter(StringBuilder query, Map<String, Object> parameters, String condition, String name, Object value) {
        if (value != null) {
            query.append("AND ").append(condition).append(' ');
            parameters.put(name, value);
        }
    }

    // The search text as a LIKE pattern, or null when it is empty.
    protected static String like(JTextField searchFilter) {
        return searchFilter.getText().isEmpty() ? null : "%" + searchFilter.getText() + "%";
    }

    // The status code chosen in a filter of "All", "New", "Approved" and "Cancelled"; null for All.
    protected static Character status(JComboBox<String> statusFilter) {
        return statusFilter.getSelectedIndex() > 0 ? statusFilter.getSelectedItem().toString().charAt(0) : null;
    }

    // Fills the list with the records the JPQL query finds with its named parameters.
    protected void load(List list, String query, Map<String, Object> parameters) {
        list.clear();
        Query jpql = baseEntityManager.createQuery(query);
        parameters.forEach(jpql::setParameter);
        list.addAll(jpql.getResultList());
    }

    /**
     * Enables the record buttons by the status of the selected record (null when none) and the
     * user's rights, in NORMAL state only: a NEW record may be approved and edited, an approved
     * one edited with the right "Edit Approved" where the form allows that, any but a cancelled
     * one deleted, and any printed.
     */
    protected void enableByStatus(Character status, boolean editApproved, JButton approveButton, JButton printButton,
            JButton editButton, JButton deleteButton) {
        boolean selected = formState == FormState.NORMAL && status != null;
        approveButton.setEnabled(selected && status == 'N' && LoginInfo.hasRights(baseTitle + " - Approve"));
        printButton.setEnabled(selected && LoginInfo.hasRights(baseTitle + " - Print"));
        editButton.setEnabled(selected && (status == 'N' && LoginInfo.hasRights(baseTitle + " - Edit")
                || editApproved && status == 'A' && LoginInfo.hasRights(baseTitle + " - Edit Approved")));
        deleteButton.setEnabled(selected && status != 'C' && LoginInfo.hasRights(baseTitle + " - Delete"));
    }

    /**
     * Approves the record selected in the list, read afresh, if its status is still NEW: approve
     * sets its status, approver and date (and whatever else the form posts) and returns its number.
     * Otherwise the refusal is shown and the transaction rolled back.
     */
    protected <T> void approveSelected(List<T> list, Function<T, Character> status, String refusal, Function<T, String> approve) {
        if (performEdit(baseEntityManager, getBaseTable(), list)) {
            T entity = (T) fetchEntityFromList();
            if (status.apply(entity) != 'N') {
                JOptionPane.showMessageDialog(this, refusal);
                baseEntityManager.getTransaction().rollback();
            } else {
                String number = approve.apply(entity);
                baseEntityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, number + " has been approved.");
            }
            rowSelectionChanged();
        }
    }

    /**
     * Deletes the record selected in the list, read afresh, by cancelling it once the user confirms:
     * cancel sets its status C (and undoes whatever else the form undoes).
     */
    protected <T> void cancelSelected(List<T> list, Consumer<T> cancel) {
        if (performEdit(baseEntityManager, getBaseTable(), list)) {
            if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Delete Confirmation",
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                cancel.accept((T) fetchEntityFromList());
                baseEntityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, "Record deleted.");
            } else {
                baseEntityManager.getTransaction().rollback();
            }
            rowSelectionChanged();
        }
    }
}
