package form.report;

import form.BaseForm;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.sql.ResultSet;

import javax.swing.JOptionPane;
import javax.swing.JTable;

import lookup.LookupDialog;

/**
 * Base of the report forms: runs the report's native SQL and copies the result table, with its
 * headers, to the clipboard as tab-separated text.
 */
public abstract class BaseReport extends BaseForm {

    // The SQL takes the parameters for its ? marks.
    protected ResultSet getResultSet(String sql, Object... parameters) {
        try {
            return LookupDialog.query(baseEntityManager, sql, parameters);
        } catch (IllegalStateException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
            throw ex;
        }
    }

    protected void copyToClipboard() {
        JTable reportTable = getBaseTable();
        StringBuilder text = new StringBuilder();
        for (int column = 0; column < reportTable.getColumnCount(); column++) {
            text.append(column > 0 ? "\t" : "").append(reportTable.getColumnName(column));
        }
        for (int row = 0; row < reportTable.getRowCount(); row++) {
            text.append('\n');
            for (int column = 0; column < reportTable.getColumnCount(); column++) {
                Object value = reportTable.getValueAt(row, column);
                text.append(column > 0 ? "\t" : "").append(value == null ? "" : value);
            }
        }
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text.toString()), null);
    }
}
