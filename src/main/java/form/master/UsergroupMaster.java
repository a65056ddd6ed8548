/*
 * Edits access groups and their rights. The constructor reads the names of active rights from the
 * access table once. Each row selection rebuilds the rights table from those names, ticking the
 * ones in the selected group's access list. Each tick or untick then rewrites that list on the
 * group entity. The Allowed column can be ticked only while the form is not in NORMAL state.
 */
package form.master;

import entity.Usergroup;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import lookup.LookupDialog;

/**
 * Masters > System > Access Group: a group and its rights, a list of every right in the access
 * table ticked for those the group holds. Ticking while adding or editing changes the group's
 * rights, which its users get at their next login.
 */
public class UsergroupMaster extends MasterForm {

    /**
     * Column 0 reports Boolean so the table draws check boxes; column 1 holds the right's name.
     */
    private final DefaultTableModel rightsModel = new DefaultTableModel(new Object[] {"Allowed", "Right"}, 0) {
        @Override
        public Class<?> getColumnClass(int column) {
            return column == 0 ? Boolean.class : String.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return column == 0 && formState != FormState.NORMAL;
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            super.setValueAt(value, row, column);
            Usergroup usergroup = (Usergroup) fetchEntityFromList();
            // Works on a copy of the group's list and sets it back. The name is removed first, so
            // ticking a right already held leaves it in the list once, and unticking drops it.
            List<String> rights = new ArrayList<>(usergroup.getAccessList());
            rights.remove(getValueAt(row, 1));
            if ((Boolean) value) {
                rights.add((String) getValueAt(row, 1));
            }
            usergroup.setAccessList(rights);
        }
    };
    private final JTable rightsTable = new JTable(rightsModel);
    private final List<String> accessNames = new ArrayList<>();

    public UsergroupMaster() {
        super(Usergroup.class);
        // Only rights with Status 'A' get rows. A failed read stops construction with
        // IllegalStateException.
        try (ResultSet rs = LookupDialog.query(entityManager, "SELECT AccessName FROM access WHERE Status = 'A' ORDER BY AccessName")) {
            while (rs.next()) {
                accessNames.add(rs.getString(1));
            }
        } catch (SQLException ex) {
            throw new IllegalStateException(ex);
        }
        addColumn("Code", "groupCode");
        addColumn("Name", "groupName");
        addKeyField("Code:", new JTextField(15), "groupCode");
        addField("Name:", new JTextField(30), "groupName");
        rightsTable.getColumnModel().getColumn(0).setMaxWidth(60);
        addBaseEditableAlways(rightsTable);
        finish(new JScrollPane(rightsTable));
    }

    // Ticks the rights of the selected group.
    @Override
    protected void rowSelectionChanged() {
        Usergroup usergroup = (Usergroup) fetchEntityFromList();
        // Clearing first means that with no group selected the table stays empty.
        rightsModel.setRowCount(0);
        if (usergroup != null) {
            for (String name : accessNames) {
                rightsModel.addRow(new Object[] {usergroup.getAccessList().contains(name), name});
            }
        }
        super.rowSelectionChanged();
    }
}
