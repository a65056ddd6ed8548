/*
 * Shows the rows of a native SQL query in a modal, searchable, sortable table and returns the
 * first-column keys of the rows the user chooses. A subclass fills query and parameters and
 * supplies format. The caller calls loadData before setVisible and reads getPrimaryKey or
 * getPrimaryKeyList after setVisible returns. The static query method gets a JDBC connection
 * through the entity manager and copies the rows into a CachedRowSet. Typing in the search field
 * and setBrand both rebuild one row filter on the sorter that loadData installs.
 */
package lookup;

import control.ResultSetTable;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.RowFilter;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * A modal list filled from the native SQL a subclass builds in query. The first column holds the
 * primary key of entityClass; the rows picked with Select (or a double click or Enter) are read
 * back with getPrimaryKeyList after setVisible returns.
 */
public abstract class LookupDialog extends JDialog {

    protected StringBuilder query = new StringBuilder();
    protected JTable table = new ResultSetTable();
    /**
     * When true, loadData runs the query only once per dialog; ItemDialog sets it false so that
     * each load queries again.
     */
    protected boolean bCache = true;
    protected Class entityClass;
    protected EntityManager entityManager;
    // Values for the ? placeholders of query, in order.
    protected List<Object> parameters = new ArrayList<>();

    private final JTextField searchField = new JTextField();
    private final List<Object> primaryKeyList = new ArrayList<>();
    private String brand;
    private boolean loaded;

    protected LookupDialog(Frame parent, EntityManager entityManager) {
        super(parent, true);
        this.entityManager = entityManager;
        // Several rows may be chosen at once; getPrimaryKey returns only the first of them in view
        // order.
        table.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        JButton selectButton = new JButton("Select");
        JButton cancelButton = new JButton("Cancel");
        selectButton.addActionListener((ActionEvent evt) -> choose());
        cancelButton.addActionListener((ActionEvent evt) -> {
            // Cancel empties the list, so getPrimaryKey returns null afterwards.
            primaryKeyList.clear();
            setVisible(false);
        });
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                if (evt.getClickCount() == 2) {
                    choose();
                }
            }
        });
        // This entry replaces JTable's own Enter binding, which moves to the next row, so Enter
        // takes the selection instead.
        table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "choose");
        table.getActionMap().put("choose", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                choose();
            }
        });
        searchField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent evt) {
                applyFilter();
            }

            @Override
            public void removeUpdate(DocumentEvent evt) {
                applyFilter();
            }

            @Override
            public void changedUpdate(DocumentEvent evt) {
                applyFilter();
            }
        });
        JPanel top = new JPanel(new BorderLayout(5, 5));
        top.add(new JLabel("Search: "), BorderLayout.WEST);
        top.add(searchField, BorderLayout.CENTER);
        JPanel bottom = new JPanel();
        bottom.add(selectButton);
        bottom.add(cancelButton);
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(bottom, BorderLayout.SOUTH);
        // Enter in the search field also presses Select.
        getRootPane().setDefaultButton(selectButton);
        setSize(800, 450);
    }

    /**
     * Runs a native query through the entity manager's connection and returns its rows detached
     * from the connection. The connection is only handed out inside a transaction, so one is begun
     * and ended here when the caller has none.
     */
    public static ResultSet query(EntityManager entityManager, String sql, Object... parameters) {
        // True only when this call opens the transaction, so a caller's active transaction is left
        // running and never rolled back here.
        boolean begun = !entityManager.getTransaction().isActive();
        if (begun) {
            entityManager.getTransaction().begin();
        }
        try {
            Connection connection = entityManager.unwrap(Connection.class);
            java.sql.PreparedStatement statement = connection.prepareStatement(sql);
            for (int i = 0; i < parameters.length; i++) {
                statement.setObject(i + 1, parameters[i]);
            }
            // The rows are copied into a CachedRowSet before the ResultSet closes, so they stay
            // readable after the transaction ends.
            try (ResultSet rs = statement.executeQuery()) {
                CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
                rows.populate(rs);
                return rows;
            }
        } catch (SQLException ex) {
            // SQL errors become unchecked and keep their message and cause.
            throw new IllegalStateException(ex.getMessage(), ex);
        } finally {
            if (begun) {
                // The query only reads, so the rollback just ends the transaction this call began.
                entityManager.getTransaction().rollback();
            }
        }
    }

    public void loadData() {
        // A second call on a caching dialog returns at once and keeps the rows and the current
        // filter as they are.
        if (bCache && loaded) {
            return;
        }
        // While no TableRowSorter is set, applyFilter returns at once, so nothing is filtered
        // while the new rows are loaded and formatted.
        table.setRowSorter(null);
        ((ResultSetTable) table).loadResultSet(query(entityManager, query.toString(), parameters.toArray()));
        loaded = true;
        format();
        table.setRowSorter(new TableRowSorter<TableModel>(table.getModel()));
        // Reapplies the search text and brand that were already set, now on the new sorter.
        applyFilter();
    }

    protected abstract void format();

    // Keeps only the rows of this brand, where the list has a Brand column.
    public void setBrand(String brand) {
        this.brand = brand;
        applyFilter();
    }

    public List getPrimaryKeyList() {
        return primaryKeyList;
    }

    /**
     * Null when nothing was chosen; otherwise the key of the first selected row.
     */
    public Object getPrimaryKey() {
        return primaryKeyList.isEmpty() ? null : primaryKeyList.get(0);
    }

    private void applyFilter() {
        // There is nothing to filter until loadData installs a TableRowSorter; a brand set before
        // loading still takes effect at the load.
        if (!(table.getRowSorter() instanceof TableRowSorter)) {
            return;
        }
        // All filters are joined with AND; when there are none the filter is cleared and every row
        // shows.
        List<RowFilter<Object, Object>> filters = new ArrayList<>();
        if (!searchField.getText().isEmpty()) {
            // The text is quoted and prefixed with (?i), so a search for a.b matches that literal
            // text in any column, in any case.
            filters.add(RowFilter.regexFilter("(?i)" + java.util.regex.Pattern.quote(searchField.getText())));
        }
        int brandColumn = brandColumn();
        if (brand != null && brandColumn != -1) {
            // The brand must equal the whole cell, case-sensitive, and is used only when the model
            // has a Brand column; otherwise it is ignored.
            filters.add(RowFilter.regexFilter("^" + java.util.regex.Pattern.quote(brand) + "$", brandColumn));
        }
        ((TableRowSorter) table.getRowSorter()).setRowFilter(filters.isEmpty() ? null : RowFilter.andFilter(filters));
    }

    /**
     * Returns a model column index, which is what RowFilter expects, by matching the name exactly;
     * -1 when no column is named Brand.
     */
    protected int brandColumn() {
        for (int i = 0; i < table.getModel().getColumnCount(); i++) {
            if (table.getModel().getColumnName(i).equals("Brand")) {
                return i;
            }
        }
        return -1;
    }

    private void choose() {
        primaryKeyList.clear();
        for (int row : table.getSelectedRows()) {
            // View rows are converted to model rows because sorting and filtering reorder the
            // view; model column 0 holds the key.
            primaryKeyList.add(table.getModel().getValueAt(table.convertRowIndexToModel(row), 0));
        }
        setVisible(false);
    }
}
