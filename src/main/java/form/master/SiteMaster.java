package form.master;

import entity.Site;

import javax.swing.JTextField;

/**
 * Masters > System > Site: the branches and stores that documents and stock are kept for.
 */
public class SiteMaster extends MasterForm {

    public SiteMaster() {
        super(Site.class);
        addColumn("Code", "siteCode");
        addColumn("Name", "siteName");
        addKeyField("Code:", new JTextField(15), "siteCode");
        addField("Name:", new JTextField(30), "siteName");
        finish();
    }
}
