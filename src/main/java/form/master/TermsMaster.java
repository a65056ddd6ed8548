package form.master;

import entity.Terms;

import javax.swing.JTextField;

/**
 * Masters > Terms: the payment terms of customers and deliveries, with their number of days.
 */
public class TermsMaster extends MasterForm {

    public TermsMaster() {
        super(Terms.class);
        addColumn("Code", "termCode");
        addColumn("Description", "termDesc");
        addColumn("Days", "days");
        addKeyField("Code:", new JTextField(15), "termCode");
        addField("Description:", new JTextField(30), "termDesc");
        addField("Days:", numberField(Integer.class), "days");
        finish();
    }
}
