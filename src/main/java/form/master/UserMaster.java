package form.master;

import common.LoginInfo;

import entity.User;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import lookup.BaseLookup;

/**
 * Masters > System > User Account: who may log in, with the access group that gives the rights
 * and the site that new documents start at. The password is typed twice.
 */
public class UserMaster extends MasterForm {

    private final JPasswordField passwordField = new JPasswordField(15);
    private final JPasswordField verifyField = new JPasswordField(15);

    public UserMaster() {
        super(User.class);
        addColumn("Code", "userCode");
        addColumn("Name", "userName");
        addColumn("Access Group", "groupCode.groupName");
        addColumn("Site", "siteCode.siteName");
        addKeyField("Code:", new JTextField(15), "userCode");
        addField("Name:", new JTextField(30), "userName");
        addField("Password:", passwordField, "password");
        addRow("Verify Password:", verifyField);
        addBaseEditableAlways(verifyField);
        addField("Access Group:", lookup(BaseLookup.LookupType.Usergroup), "groupCode");
        addField("Site:", lookup(BaseLookup.LookupType.Site), "siteCode");
        finish();
    }

    // The verification starts as the record's own password, so only a changed password is typed again.
    @Override
    protected void rowSelectionChanged() {
        User user = (User) fetchEntityFromList();
        verifyField.setText(user == null || user.getPassword() == null ? "" : user.getPassword());
        super.rowSelectionChanged();
    }

    @Override
    protected boolean canSave() {
        if (!new String(passwordField.getPassword()).equals(new String(verifyField.getPassword()))) {
            JOptionPane.showMessageDialog(this, "Passwords did not match.");
            return false;
        }
        return true;
    }

    // A typed password is stored as its hash; a stored hash left as it is stays.
    @Override
    protected void customSave() {
        User user = (User) fetchEntityFromList();
        if (!LoginInfo.isPasswordHash(user.getPassword())) {
            user.setPassword(LoginInfo.hashPassword(user.getPassword()));
            verifyField.setText(user.getPassword());
        }
    }
}
