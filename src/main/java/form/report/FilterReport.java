package form.report;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;

import control.ResultSetTable;

import entity.BaseEntity;
import entity.Site;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.util.List;

import javax.persistence.Persistence;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import lookup.BaseLookup;

import renderer.QuantityRenderer;

/**
 * Base of the Reports menu forms that filter their rows: filter fields above the buttons, the
 * result table in the middle and read-only totals below. The report's native SQL takes the filter
 * values as ? parameters; an empty filter adds no condition.
 */
public abstract class FilterReport extends BaseReport {

    protected FilterReport() {
        setBaseEntityManager(Persistence.createEntityManagerFactory("PU").createEntityManager());
    }

    // Appends " AND condition" with its value for the ? mark, unless the value is empty.
    protected static void addFilter(StringBuilder sql, List<Object> parameters, String condition, Object value) {
        if (value != null) {
            sql.append("  AND ").append(condition).append(' ');
            parameters.add(value);
        }
    }

    // The code of the lookup's entity, or null when it is empty.
    protected static String code(BaseLookup field) {
        return field.getEntity() == null ? null : (String) ((BaseEntity) field.getEntity()).getPrimarykey();
    }

    // The chosen day as yyyy-MM-dd, or null when none is chosen.
    protected String day(JDateChooser field) {
        return field.getDate() == null ? null : sqlDateFormat.format(field.getDate());
    }

    protected static BaseLookup lookupField(BaseLookup.LookupType type) {
        BaseLookup field = new BaseLookup();
        field.setLookupType(type);
        return field;
    }

    // The login site, which only users with the "Site - View All" right may change.
    protected BaseLookup siteField() {
        BaseLookup field = lookupField(BaseLookup.LookupType.Site);
        if (LoginInfo.getSite() != null) {
            field.setEntity(baseEntityManager.find(Site.class, LoginInfo.getSite().getSiteCode()));
        }
        field.setEnabled(LoginInfo.hasRights("Site - View All"));
        return field;
    }

    protected JDateChooser dateField() {
        JDateChooser field = new JDateChooser();
        field.setDateFormatString(dateFormat);
        setFieldProperties(field);
        return field;
    }

    protected static JButton button(String text, Runnable action) {
        JButton button = new JButton(text);
        button.setMnemonic(text.charAt(0));
        button.addActionListener(evt -> action.run());
        return button;
    }

    protected static JFormattedTextField totalField() {
        JFormattedTextField field = new JFormattedTextField(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        field.setEditable(false);
        field.setHorizontalAlignment(JTextField.RIGHT);
        field.setColumns(12);
        return field;
    }

    // The sum of a numeric column over the table's rows; empty cells count as 0.
    protected static double total(JTable table, int column) {
        double total = 0;
        for (int i = 0; i < table.getRowCount(); i++) {
            if (table.getValueAt(i, column) != null) {
                total += ((Number) table.getValueAt(i, column)).doubleValue();
            }
        }
        return total;
    }

    /**
     * Loads the rows of a line report into the table: column 2 is a date and, from the quantity
     * column on, quantity, price, amount and status follow; the fields show the quantity and
     * amount totals.
     */
    protected void loadLines(ResultSetTable table, ResultSet lines, int quantityColumn, JFormattedTextField quantityField,
            JFormattedTextField amountField) {
        table.loadResultSet(lines);
        // The columns exist only once the result set is loaded.
        table.getColumnModel().getColumn(2).setCellRenderer(dateRenderer);
        table.getColumnModel().getColumn(quantityColumn).setCellRenderer(new QuantityRenderer());
        table.getColumnModel().getColumn(quantityColumn + 1).setCellRenderer(amountRenderer);
        table.getColumnModel().getColumn(quantityColumn + 2).setCellRenderer(amountRenderer);
        table.getColumnModel().getColumn(quantityColumn + 3).setCellRenderer(statusRenderer);
        quantityField.setValue(total(table, quantityColumn));
        amountField.setValue(total(table, quantityColumn + 2));
    }

    /**
     * Lays the form out: filters are label texts each followed by its field, two pairs a row;
     * totals likewise, in one row under the table. A form without a table passes null.
     */
    protected void layoutReport(Object[] filters, Component[] buttons, JTable table, Object... totals) {
        JPanel top = new JPanel(new BorderLayout());
        top.add(panel(new GridLayout(0, 4, 5, 5), filters), BorderLayout.CENTER);
        top.add(panel(new FlowLayout(FlowLayout.LEFT), buttons), BorderLayout.SOUTH);
        getContentPane().add(top, BorderLayout.NORTH);
        if (table != null) {
            table.setAutoCreateRowSorter(true);
            JScrollPane scrollPane = new JScrollPane(table);
            scrollPane.setPreferredSize(new Dimension(800, 300));
            getContentPane().add(scrollPane, BorderLayout.CENTER);
            setBaseTable(table);
        }
        getContentPane().add(panel(new FlowLayout(FlowLayout.RIGHT), totals), BorderLayout.SOUTH);
        pack();
    }

    private static JPanel panel(LayoutManager layout, Object[] parts) {
        JPanel panel = new JPanel(layout);
        for (Object part : parts) {
            panel.add(part instanceof String ? new JLabel((String) part, JLabel.RIGHT) : (Component) part);
        }
        return panel;
    }
}
