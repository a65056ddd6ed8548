/*
 * Sets up the supplier master on MasterForm: three list columns and five edit fields, each bound
 * by name to a Supplier property, with finish() called once all are added.
 */
package form.master;

import entity.Supplier;

import javax.swing.JTextField;

/**
 * Masters > Supplier: the suppliers that goods are purchased and received from.
 */
public class SupplierMaster extends MasterForm {

    public SupplierMaster() {
        super(Supplier.class);
        addColumn("Code", "supplierCode");
        addColumn("Name", "supplierName");
        addColumn("Status", "status");
        addKeyField("Code:", new JTextField(15), "supplierCode");
        addField("Name:", new JTextField(30), "supplierName");
        // Address and contact number are edited here but have no list column.
        addField("Address:", new JTextField(30), "address");
        addField("Contact No:", new JTextField(15), "contactNo");
        addField("Status:", statusField(), "status");
        finish();
    }
}
