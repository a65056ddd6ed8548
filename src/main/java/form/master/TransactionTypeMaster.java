package form.master;

import entity.Transactiontype;

import javax.swing.JTextField;

import lookup.BaseLookup;

/**
 * Masters > System > Transaction Type: the kinds of documents and the series that numbers each.
 */
public class TransactionTypeMaster extends MasterForm {

    public TransactionTypeMaster() {
        super(Transactiontype.class);
        addColumn("Code", "typeCode");
        addColumn("Description", "typeDesc");
        addColumn("Series", "seriesCode.seriesCode");
        addKeyField("Code:", new JTextField(15), "typeCode");
        addField("Description:", new JTextField(30), "typeDesc");
        addField("Series:", lookup(BaseLookup.LookupType.Series), "seriesCode");
        finish();
    }
}
