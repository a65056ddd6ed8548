package control;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * A read-only table that shows the rows of a JDBC result set, keeping the values as the driver returns them.
 */
public class ResultSetTable extends JTable {

    // Replaces the model with the rows of the result set, headed by its column labels, and closes it.
    public void loadResultSet(ResultSet rs) {
        try (rs) {
            ResultSetMetaData meta = rs.getMetaData();
            DefaultTableModel model = new DefaultTableModel(0, 0) {
                @Override
                public Class<?> getColumnClass(int column) {
                    for (int row = 0; row < getRowCount(); row++) {
                        Object value = getValueAt(row, column);
                        if (value != null) {
                            return value.getClass();
                        }
                    }
                    return Object.class;
                }

                @Override
                public boolean isCellEditable(int row, int column) {
                    return false;
                }
            };
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                model.addColumn(meta.getColumnLabel(i));
            }
            while (rs.next()) {
                Object[] row = new Object[meta.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = rs.getObject(i + 1);
                }
                model.addRow(row);
            }
            setModel(model);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
