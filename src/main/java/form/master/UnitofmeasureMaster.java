package form.master;

import entity.Unitofmeasure;

import javax.swing.JTextField;

/**
 * Masters > Items > Unit of Measure: the units in which items are bought and used.
 */
public class UnitofmeasureMaster extends MasterForm {

    public UnitofmeasureMaster() {
        super(Unitofmeasure.class);
        addColumn("Code", "unitOfMeasureCode");
        addColumn("Description", "unitOfMeasureDesc");
        addKeyField("Code:", new JTextField(15), "unitOfMeasureCode");
        addField("Description:", new JTextField(30), "unitOfMeasureDesc");
        finish();
    }
}
