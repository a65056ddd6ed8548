package form.master;

import entity.Series;

import javax.swing.JTextField;

/**
 * Masters > System > Series: the prefix and next number that document numbers are made from.
 */
public class SeriesMaster extends MasterForm {

    public SeriesMaster() {
        super(Series.class);
        addColumn("Code", "seriesCode");
        addColumn("Prefix", "prefix");
        addColumn("Next Number", "nextNumber");
        addKeyField("Code:", new JTextField(15), "seriesCode");
        addField("Prefix:", new JTextField(10), "prefix");
        addField("Next Number:", numberField(Integer.class), "nextNumber");
        finish();
    }
}
