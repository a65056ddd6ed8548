/*
 * Edits items through MasterForm and adds two detail tables: future prices and components. The
 * tables are bound to observable copies of the selected item's lists, which showDetails refills on
 * every row change. Add and remove actions change the entity's own lists first and then call
 * showDetails, so the tables show a change only after that refresh. Detail columns start
 * read-only, and setFormState unlocks the editable ones whenever the form leaves NORMAL. Before
 * saving, canSave checks the price dates and each component's save error.
 */
package form.master;

import common.LoginInfo;

import editor.DateEditor;
import editor.DoubleEditor;

import entity.Brand;
import entity.Item;
import entity.Itemitem;
import entity.Itemprice;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.NumberFormatter;

import lookup.BaseLookup;
import lookup.ItemDialog;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Masters > Items > Item: the items with their group, units and prices, the future prices that
 * become the selling price on their date, and the components a transfer splits the item into.
 * The cost is shown only with the right "Item - View Cost".
 */
public class ItemMaster extends MasterForm {

    /**
     * Read once, at construction: it decides whether the Cost list column, the Cost field and the
     * Cost price column exist at all.
     */
    private final boolean viewCost = LoginInfo.hasRights("Item - View Cost");
    /**
     * The table's copy of the selected item's prices, not the entity's list itself; only
     * showDetails fills it.
     */
    private final List<Itemprice> itempriceList = ObservableCollections.observableList(new ArrayList<Itemprice>());
    /**
     * Same for components: removeDetails reads rows from this copy and then deletes the matching
     * objects from the entity's list.
     */
    private final List<Itemitem> itemitemList = ObservableCollections.observableList(new ArrayList<Itemitem>());
    private final JTable itempriceTable = new JTable();
    private final JTable itemitemTable = new JTable();
    private final JButton addPriceButton = new JButton("Add Price");
    private final JButton removePriceButton = new JButton("Remove Price");
    private final JButton addComponentButton = new JButton("Add Component");
    private final JButton removeComponentButton = new JButton("Remove Component");

    public ItemMaster() {
        super(Item.class);
        addColumn("Code", "itemCode");
        addColumn("Description", "itemDesc");
        addColumn("Specs", "itemSpecs");
        addColumn("Type", "typeWord");
        addColumn("Item Group", "itemGroupCode");
        addColumn("Price", "sellingPrice1");
        if (viewCost) {
            addColumn("Cost", "cost");
        }
        addColumn("Status", "status");

        List<Character> types = new ArrayList<>();
        types.add(' ');
        for (Brand brand : LoginInfo.getBrandList()) {
            types.add(brand.getBrandCode());
        }
        addKeyField("Code:", new JTextField(15), "itemCode");
        addField("Description:", new JTextField(30), "itemDesc");
        addField("Specs:", new JTextField(30), "itemSpecs");
        addField("Type:", typeField(types), "type");
        addField("Item Group:", lookup(BaseLookup.LookupType.Itemgroup), "itemGroupCode");
        // Setting the buy unit also sets the use unit, so the buy unit comes first.
        addField("Buy Unit:", lookup(BaseLookup.LookupType.Unitofmeasure), "buyUnit");
        addField("Use Unit:", lookup(BaseLookup.LookupType.Unitofmeasure), "useUnit");
        // The field is built with a Double formatter, and the next line switches its value class
        // to Float while keeping the "#,##0.00" pattern.
        JFormattedTextField conversionField = addField("Conversion:", numberField(Double.class), "conversion");
        ((NumberFormatter) conversionField.getFormatter()).setValueClass(Float.class);
        addField("Selling Price 1:", numberField(Double.class), "sellingPrice1");
        addField("Selling Price 2:", numberField(Double.class), "sellingPrice2");
        addField("Selling Price 3:", numberField(Double.class), "sellingPrice3");
        if (viewCost) {
            addField("Cost:", numberField(Double.class), "cost");
        }
        addField("Color:", new JTextField(15), "color");
        addField("Size:", new JTextField(15), "size");
        addField("Status:", statusField(), "status");

        // READ_WRITE lets cell edits reach the Itemprice objects, which are the same objects that
        // sit in the item's list.
        JTableBinding priceBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, itempriceList, itempriceTable);
        addDetailColumn(priceBinding, "Effectivity Date", "effectivityDate", Date.class);
        addDetailColumn(priceBinding, "Price", "price", Double.class);
        // The column order is Effectivity Date, Price, optional Cost, Status; the renderer loop
        // after finish() depends on this order.
        if (viewCost) {
            addDetailColumn(priceBinding, "Cost", "cost", Double.class);
        }
        addDetailColumn(priceBinding, "Status", "status", Character.class);
        // The binding must join the group before finish(), because finish() calls
        // bindingGroup.bind() only once.
        bindingGroup.addBinding(priceBinding);
        JTableBinding componentBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, itemitemList, itemitemTable);
        addDetailColumn(componentBinding, "Code", "item2.itemCode", String.class);
        addDetailColumn(componentBinding, "Description", "item2.itemDesc", String.class);
        addDetailColumn(componentBinding, "Quantity", "quantity", Double.class);
        bindingGroup.addBinding(componentBinding);

        addPriceButton.addActionListener((ActionEvent evt) -> addPrice());
        // Both the shown copy and the entity's own list are passed, so the selected rows leave
        // both.
        removePriceButton.addActionListener((ActionEvent evt) -> removeDetails(itempriceTable, itempriceList, ((Item) fetchEntityFromList()).getItempriceList()));
        addComponentButton.addActionListener((ActionEvent evt) -> addComponents());
        removeComponentButton.addActionListener((ActionEvent evt) -> removeDetails(itemitemTable, itemitemList, ((Item) fetchEntityFromList()).getItemitemList()));
        // finish() places the first panel in the center of the detail area and the second to the
        // south.
        finish(detailPanel("Future Prices", itempriceTable, addPriceButton, removePriceButton),
                detailPanel("Components", itemitemTable, addComponentButton, removeComponentButton));

        // This runs after finish(), which binds the group that builds these table columns, so the
        // column indexes exist by now.
        itempriceTable.getColumnModel().getColumn(0).setCellEditor(new DateEditor());
        itempriceTable.getColumnModel().getColumn(0).setCellRenderer(dateRenderer);
        // The loop covers every column between the first and the last. With the cost right there
        // are 4 columns, so columns 1 and 2 (Price, Cost) get amount editing; without it there are
        // 3, so only column 1 does.
        for (int column = 1; column < itempriceTable.getColumnCount() - 1; column++) {
            itempriceTable.getColumnModel().getColumn(column).setCellEditor(new DoubleEditor("#,##0.00"));
            itempriceTable.getColumnModel().getColumn(column).setCellRenderer(amountRenderer);
        }
        // The last column is always Status, whether or not Cost is present.
        itempriceTable.getColumnModel().getColumn(itempriceTable.getColumnCount() - 1).setCellRenderer(statusRenderer);
        itemitemTable.getColumnModel().getColumn(1).setPreferredWidth(250);
        // Column 2 is Quantity, after Code and Description.
        itemitemTable.getColumnModel().getColumn(2).setCellEditor(new DoubleEditor("#,##0.00"));
    }

    /**
     * Wraps the property in an EL path, for example "price" becomes "${price}"; a dotted path such
     * as item2.itemCode reads through the component item. Columns start read-only and are unlocked
     * by name in setFormState.
     */
    private void addDetailColumn(JTableBinding binding, String name, String property, Class columnClass) {
        JTableBinding.ColumnBinding column = binding.addColumnBinding(ELProperty.create("${" + property + "}"));
        column.setColumnName(name);
        column.setColumnClass(columnClass);
        column.setEditable(false);
    }

    /**
     * Buttons are registered like editable fields, so the base form can enable them along with the
     * fields.
     */
    private JPanel detailPanel(String title, JTable detailTable, JButton... buttons) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder(title));
        JScrollPane scrollPane = new JScrollPane(detailTable);
        scrollPane.setPreferredSize(new Dimension(400, 120));
        panel.add(scrollPane, BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (JButton button : buttons) {
            buttonPanel.add(button);
            addBaseEditableAlways(button);
        }
        panel.add(buttonPanel, BorderLayout.SOUTH);
        return panel;
    }

    // A new price waits (status N) until its date comes; checkEffectivity then applies it.
    private void addPrice() {
        Item item = (Item) fetchEntityFromList();
        Itemprice itemprice = new Itemprice();
        itemprice.setItemCode(item);
        itemprice.setStatus('N');
        item.getItempriceList().add(itemprice);
        showDetails();
    }

    /**
     * Once setVisible returns, every primary key chosen in the dialog is looked up through
     * entityManager.find and becomes one component with no quantity set; if nothing is chosen,
     * nothing is added.
     */
    private void addComponents() {
        Item item = (Item) fetchEntityFromList();
        ItemDialog dialog = new ItemDialog(null, null, null, entityManager);
        dialog.setLocationRelativeTo(addComponentButton);
        dialog.loadData();
        dialog.setVisible(true);
        for (Object code : dialog.getPrimaryKeyList()) {
            Itemitem itemitem = new Itemitem();
            itemitem.setItem1(item);
            itemitem.setItem2(entityManager.find(Item.class, code));
            item.getItemitemList().add(itemitem);
        }
        showDetails();
    }

    // Takes the selected rows out of the item; rows already saved are deleted on save.
    private void removeDetails(JTable detailTable, List detailList, List entityList) {
        // View rows are converted to model indexes so that each one maps to the right copy entry,
        // even if a sorter is present.
        for (int row : detailTable.getSelectedRows()) {
            Object detail = detailList.get(detailTable.convertRowIndexToModel(row));
            // The loop walks backward so that removals don't shift indexes still to be visited; it
            // compares with ==, so it removes every occurrence of that exact object.
            for (int i = entityList.size() - 1; i >= 0; i--) {
                if (entityList.get(i) == detail) {
                    entityList.remove(i);
                }
            }
            // Only objects the entity manager already manages are removed through it; a row added
            // and never saved just leaves the list.
            if (entityManager.contains(detail)) {
                entityManager.remove(detail);
            }
        }
        showDetails();
    }

    /**
     * Both copies are always cleared first; with no selected record, the two tables stay empty.
     */
    private void showDetails() {
        Item item = (Item) fetchEntityFromList();
        itempriceList.clear();
        itemitemList.clear();
        if (item != null) {
            itempriceList.addAll(item.getItempriceList());
            itemitemList.addAll(item.getItemitemList());
        }
    }

    @Override
    protected void rowSelectionChanged() {
        // The details are refilled before the base class handles the new selection.
        showDetails();
        super.rowSelectionChanged();
    }

    @Override
    protected void setFormState(FormState formState) {
        super.setFormState(formState);
        // Every state other than NORMAL counts as editing, which covers both adding and editing.
        boolean editing = formState != FormState.NORMAL;
        enableColumn(itempriceTable, "Effectivity Date", editing);
        enableColumn(itempriceTable, "Price", editing);
        enableColumn(itempriceTable, "Cost", editing);
        enableColumn(itemitemTable, "Quantity", editing);
    }

    @Override
    protected boolean canSave() {
        // This assumes a record is selected. The first price with no date, or the first component
        // whose save error differs from msgNoError, shows its message and blocks the save; true
        // comes back only when all of them pass.
        Item item = (Item) fetchEntityFromList();
        for (Itemprice itemprice : item.getItempriceList()) {
            if (itemprice.getEffectivityDate() == null) {
                JOptionPane.showMessageDialog(this, itemprice.msgValueRequired("Effectivity Date"));
                return false;
            }
        }
        for (Itemitem itemitem : item.getItemitemList()) {
            if (!itemitem.getSaveError().equals(itemitem.msgNoError())) {
                JOptionPane.showMessageDialog(this, itemitem.getSaveError());
                return false;
            }
        }
        return true;
    }
}
