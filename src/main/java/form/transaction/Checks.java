/*
 * Lists the check payments (payment type C) of customers, each with its customer, DR #, check
 * number, bank, amount and deposit date, and lets the deposit date of the selected check be set
 * through a date field bound to the table's selection. The constructor builds and binds the
 * components, then registers the table, list, entity manager, binding group and buttons with the
 * BaseTransaction setters, and loads the first list by calling performFilter with no event.
 * Filtering builds a JPQL query from the customer, bank and payment-date fields and reloads the
 * shared list that the table is bound to.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import entity.Bank;
import entity.Paymentdetails;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import lookup.BaseLookup;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * The customer checks received as Sales payments (payment type C), where the deposit date of
 * each is set or changed.
 */
@SuppressWarnings("unchecked")
public class Checks extends BaseTransaction {

    /**
     * One entity manager runs this form's queries and is handed to setBaseEntityManager, so the
     * loaded checks and the deposit dates set on them belong to the same persistence context.
     */
    private final EntityManager entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
    /**
     * An observable list, so the JTable binding sees rows that load puts into it or takes out of
     * it; the table shows nothing of its own.
     */
    private final List<Paymentdetails> paymentdetailsList = ObservableCollections.observableList(new ArrayList<Paymentdetails>());
    private final BindingGroup bindingGroup = new BindingGroup();
    private final JTable paymentdetailsTable = new JTable();
    private final BaseLookup customerFilter = new BaseLookup();
    private final BaseLookup bankFilter = new BaseLookup();
    private final JDateChooser fromDateFilter = new JDateChooser();
    private final JDateChooser toDateFilter = new JDateChooser();
    private final JDateChooser depositDateField = new JDateChooser();
    private final JButton filterButton = new JButton("Load");
    private final JButton editButton = new JButton("Edit");
    private final JButton saveButton = new JButton("Save");
    private final JButton cancelButton = new JButton("Cancel");

    /**
     * The fields are created at declaration, so initComponents only configures and lays them out;
     * performFilter runs last, after every component is registered, so the form opens with the
     * check list already loaded.
     */
    public Checks() {
        initComponents();
        setBaseFilterButton(filterButton);
        setBaseTable(paymentdetailsTable);
        setBaseList(paymentdetailsList);
        setBaseClass(Paymentdetails.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseEditButton(editButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        // The deposit date field is the only component registered as editable, so an edit can
        // change nothing else on a check.
        addBaseEditableAlways(depositDateField);
        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);
        setFieldProperties(depositDateField);
        performFilter(null);
    }

    private void initComponents() {
        customerFilter.setLookupType(BaseLookup.LookupType.Customer);
        bankFilter.setLookupType(BaseLookup.LookupType.Bank);
        // All three date fields show dates in the shared dateFormat, the filters included.
        for (JDateChooser field : new JDateChooser[] {fromDateFilter, toDateFilter, depositDateField}) {
            field.setDateFormatString(dateFormat);
        }

        // READ_WRITE lets values changed on a check flow back to its row, so a new deposit date
        // appears in the Deposit Date column.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, paymentdetailsList, paymentdetailsTable);
        column(jTableBinding, "${paymentDate}", "Payment Date", Date.class);
        column(jTableBinding, "${withdrawalNo.customerCode.customerName}", "Customer", String.class);
        column(jTableBinding, "${withdrawalNo.documentNo}", "DR #", String.class);
        column(jTableBinding, "${checkNo}", "Check No", String.class);
        column(jTableBinding, "${bankCode}", "Bank", Bank.class);
        column(jTableBinding, "${amount}", "Amount", Double.class);
        column(jTableBinding, "${depositDate}", "Deposit Date", Date.class);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        paymentdetailsTable.setAutoCreateRowSorter(true);
        // Columns are addressed by position in the order of the column calls above: 0 is Payment
        // Date, 1 Customer, 5 Amount and 6 Deposit Date; adding or moving a column call means
        // changing these indexes.
        paymentdetailsTable.getColumnModel().getColumn(0).setCellRenderer(dateRenderer);
        paymentdetailsTable.getColumnModel().getColumn(1).setPreferredWidth(200);
        paymentdetailsTable.getColumnModel().getColumn(5).setCellRenderer(amountRenderer);
        paymentdetailsTable.getColumnModel().getColumn(6).setCellRenderer(dateRenderer);

        // The deposit date field follows the depositDate of the selected row; bindingGroup.bind
        // comes after every binding is added so all of them are bound together.
        bind(paymentdetailsTable, bindingGroup, "depositDate", depositDateField, "date");
        bindingGroup.bind();

        // A four-column grid holds the filter and deposit-date label and field pairs, and a
        // right-aligned row under it holds the buttons.
        JPanel topPanel = stack(panel(new GridLayout(0, 4, 5, 5), "Customer:", customerFilter, "Bank:", bankFilter,
                "From:", fromDateFilter, "To:", toDateFilter, "Deposit Date:", depositDateField),
                panel(new FlowLayout(FlowLayout.RIGHT), filterButton, editButton, saveButton, cancelButton));
        getContentPane().add(topPanel, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(paymentdetailsTable), BorderLayout.CENTER);
        pack();
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        Map<String, Object> parameters = new HashMap<>();
        // The base condition keeps only payments of type C; its trailing space keeps each appended
        // clause, and the final ORDER BY, apart from the text before it.
        StringBuilder query = new StringBuilder("SELECT p FROM Paymentdetails p WHERE p.paymentType = 'C' ");
        addFilter(query, parameters, "p.withdrawalNo.customerCode = :customer", "customer", customerFilter.getEntity());
        addFilter(query, parameters, "p.bankCode = :bank", "bank", bankFilter.getEntity());
        addFilter(query, parameters, "p.paymentDate >= :fromDate", "fromDate", fromDateFilter.getDate());
        addFilter(query, parameters, "p.paymentDate <= :toDate", "toDate", toDateFilter.getDate());
        // Ordered by payment date, ascending by JPQL default, so the oldest checks come first.
        load(paymentdetailsList, query.append("ORDER BY p.paymentDate").toString(), parameters);
    }
}
