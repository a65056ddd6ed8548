/*
 * Lists categories by code, name and status and edits them through MasterForm, with the code
 * settable only when adding; it passes no detail panels to finish().
 */
package form.master;

import entity.Category;

import javax.swing.JTextField;

/**
 * Masters > Items > Category: the categories that item groups belong to.
 */
public class CategoryMaster extends MasterForm {

    public CategoryMaster() {
        super(Category.class);
        addColumn("Code", "categoryCode");
        addColumn("Name", "categoryName");
        addColumn("Status", "status");
        addKeyField("Code:", new JTextField(15), "categoryCode");
        addField("Name:", new JTextField(30), "categoryName");
        addField("Status:", statusField(), "status");
        finish();
    }
}
