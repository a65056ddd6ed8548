/*
 * Lets a user pick one record of a chosen kind into a read-only field, or clear it, and tells
 * listeners through the entity property. The lookup button opens a modal LookupDialog whose query
 * is the LookupType's SQL, then the filter, then ORDER BY 2. The code chosen there is loaded with
 * find on the same entity manager that listed the rows. That manager comes from setEntityManager,
 * else from the enclosing BaseForm, else it is created once and kept. setLookupType must be called
 * before the button is used.
 */
package lookup;

import form.BaseForm;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * A field holding one entity of its LookupType, picked from a list of the active records (the
 * type's SQL plus the filter) or cleared. It fires the bound property "entity" on each change.
 * Inside a form it uses the form's entity manager, so the picked entity belongs to the form.
 */
public class BaseLookup extends JPanel {

    /**
     * Each constant pairs an entity class with SQL whose first column is that entity's primary key
     * and whose text ends inside a WHERE clause, so a filter is appended as further conditions;
     * WHERE 1 = 1 gives the types with no status test the same shape.
     */
    public enum LookupType {
        Bank(entity.Bank.class, "SELECT bank.BankCode 'Code', BankName 'Name', Branch FROM bank WHERE bank.Status = 'A'"),
        Category(entity.Category.class, "SELECT category.CategoryCode 'Code', CategoryName 'Name' FROM category WHERE category.Status = 'A'"),
        Customer(entity.Customer.class, "SELECT customer.CustomerCode 'Code', CustomerName 'Name' FROM customer WHERE customer.Status = 'A'"),
        Item(entity.Item.class, "SELECT item.ItemCode 'Code', ItemDesc 'Description', ItemSpecs 'Specs' FROM item WHERE item.Status = 'A'"),
        Itemgroup(entity.Itemgroup.class, "SELECT itemgroup.ItemGroupCode 'Code', ItemGroupInternalCode 'Internal Code', ItemGroupDesc 'Description' FROM itemgroup WHERE itemgroup.Status = 'A'"),
        Salesman(entity.Salesman.class, "SELECT salesman.SalesManCode 'Code', SalesmanName 'Name' FROM salesman WHERE salesman.Status = 'A'"),
        Series(entity.Series.class, "SELECT series.SeriesCode 'Code', Prefix FROM series WHERE 1 = 1"),
        Site(entity.Site.class, "SELECT site.SiteCode 'Code', SiteName 'Name' FROM site WHERE 1 = 1"),
        Supplier(entity.Supplier.class, "SELECT supplier.SupplierCode 'Code', SupplierName 'Name' FROM supplier WHERE supplier.Status = 'A'"),
        Terms(entity.Terms.class, "SELECT terms.TermCode 'Code', TermDesc 'Description', Days FROM terms WHERE 1 = 1"),
        Transactiontype(entity.Transactiontype.class, "SELECT transactiontype.TypeCode 'Code', TypeDesc 'Description' FROM transactiontype WHERE 1 = 1"),
        Unitofmeasure(entity.Unitofmeasure.class, "SELECT unitofmeasure.UnitOfMeasureCode 'Code', UnitOfMeasureDesc 'Description' FROM unitofmeasure WHERE 1 = 1"),
        User(entity.User.class, "SELECT user.UserCode 'Code', UserName 'Name' FROM user WHERE 1 = 1"),
        Usergroup(entity.Usergroup.class, "SELECT usergroup.GroupCode 'Code', GroupName 'Name' FROM usergroup WHERE 1 = 1");

        private final Class entityClass;
        private final String sql;

        LookupType(Class entityClass, String sql) {
            this.entityClass = entityClass;
            this.sql = sql;
        }
    }

    private LookupType lookupType;
    private String filter;
    /**
     * Stays null until it is set or until the first lookup creates one; a manager borrowed from a
     * form is returned but never stored here.
     */
    private EntityManager entityManager;
    private Object entity;
    private final JTextField textField = new JTextField();
    private final JButton lookupButton = new JButton("...");
    private final JButton clearButton = new JButton("X");

    public BaseLookup() {
        super(new BorderLayout());
        // Not editable, so the shown text changes only through setEntity, from the buttons or from
        // callers.
        textField.setEditable(false);
        JPanel buttons = new JPanel(new GridLayout(1, 2));
        for (JButton button : new JButton[] {lookupButton, clearButton}) {
            button.setMargin(new Insets(0, 2, 0, 2));
            // Unfocusable buttons let Tab skip past them.
            button.setFocusable(false);
            buttons.add(button);
        }
        lookupButton.addActionListener((ActionEvent evt) -> showList());
        clearButton.addActionListener((ActionEvent evt) -> setEntity(null));
        add(textField, BorderLayout.CENTER);
        add(buttons, BorderLayout.EAST);
    }

    public void setLookupType(LookupType lookupType) {
        this.lookupType = lookupType;
    }

    public void setEntityManager(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public Object getEntity() {
        return entity;
    }

    public void setEntity(Object entity) {
        Object oldEntity = this.entity;
        this.entity = entity;
        textField.setText(entity == null ? "" : entity.toString());
        // Putting the caret at 0 keeps the start of a long text in view.
        textField.setCaretPosition(0);
        // No event fires when old and new are non-null and equal by equals, so picking the same
        // record again notifies nobody; clearing an empty field still fires, with null on both
        // sides.
        firePropertyChange("entity", oldEntity, entity);
    }

    /**
     * JPanel does not pass its enabled state to its children, so each is set here; a disabled
     * lookup can neither open the list nor clear.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        textField.setEnabled(enabled);
        lookupButton.setEnabled(enabled);
        clearButton.setEnabled(enabled);
    }

    /**
     * The form's manager is looked up on every call and never cached, so a lookup placed in
     * another form follows that form; only a created manager is cached.
     */
    private EntityManager getLookupEntityManager() {
        if (entityManager == null) {
            BaseForm form = (BaseForm) SwingUtilities.getAncestorOfClass(BaseForm.class, this);
            if (form != null && form.getBaseEntityManager() != null) {
                return form.getBaseEntityManager();
            }
            entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
        }
        return entityManager;
    }

    /**
     * The dialog is modal, so setVisible blocks and the key is read only after the user closes it;
     * Cancel leaves it null and the current entity untouched.
     */
    private void showList() {
        final EntityManager em = getLookupEntityManager();
        // The anonymous subclass widens the second column, which is the name or description in
        // every LookupType query.
        LookupDialog dialog = new LookupDialog((Frame) SwingUtilities.getAncestorOfClass(Frame.class, this), em) {
            @Override
            protected void format() {
                table.getColumnModel().getColumn(1).setPreferredWidth(250);
            }
        };
        dialog.setTitle(lookupType.name() + " List");
        // With a null filter, Bank runs its SQL, a space and ORDER BY 2, which sorts by the second
        // column, the name.
        dialog.query.append(lookupType.sql).append(' ').append(filter == null ? "" : filter).append(" ORDER BY 2");
        dialog.setLocationRelativeTo(this);
        dialog.loadData();
        dialog.setVisible(true);
        if (dialog.getPrimaryKey() != null) {
            // find uses the manager that listed the rows, so the entity belongs to that manager,
            // which is the form's one when the lookup sits in a form.
            setEntity(em.find(lookupType.entityClass, dialog.getPrimaryKey()));
        }
    }
}
