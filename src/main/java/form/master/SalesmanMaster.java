package form.master;

import entity.Salesman;

import javax.swing.JTextField;

/**
 * Masters > Salesman: the salesmen that customers and sales are assigned to.
 */
public class SalesmanMaster extends MasterForm {

    public SalesmanMaster() {
        super(Salesman.class);
        addColumn("Code", "salesManCode");
        addColumn("Name", "salesmanName");
        addColumn("Status", "status");
        addKeyField("Code:", new JTextField(15), "salesManCode");
        addField("Name:", new JTextField(30), "salesmanName");
        addField("Status:", statusField(), "status");
        finish();
    }
}
