package form.transaction;

import com.toedter.calendar.JDateChooser;

import entity.Bank;
import entity.Customer;
import entity.Paymentdetails;

import form.BaseForm;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.persistence.Query;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import lookup.BaseLookup;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * The customer checks received as Sales payments (payment type C), where the deposit date of
 * each is set or changed.
 */
@SuppressWarnings("unchecked")
public class Checks extends BaseForm {

    private final EntityManager entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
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
        addBaseEditableAlways(depositDateField);
        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);
        setFieldProperties(depositDateField);
        performFilter(null);
    }

    private void initComponents() {
        customerFilter.setLookupType(BaseLookup.LookupType.Customer);
        bankFilter.setLookupType(BaseLookup.LookupType.Bank);
        for (JDateChooser field : new JDateChooser[] {fromDateFilter, toDateFilter, depositDateField}) {
            field.setDateFormatString(dateFormat);
        }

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
        paymentdetailsTable.getColumnModel().getColumn(0).setCellRenderer(dateRenderer);
        paymentdetailsTable.getColumnModel().getColumn(1).setPreferredWidth(200);
        paymentdetailsTable.getColumnModel().getColumn(5).setCellRenderer(amountRenderer);
        paymentdetailsTable.getColumnModel().getColumn(6).setCellRenderer(dateRenderer);

        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, paymentdetailsTable,
                ELProperty.create("${selectedElement.depositDate}"), depositDateField, BeanProperty.create("date"));
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);
        bindingGroup.bind();

        JPanel filterPanel = new JPanel(new GridLayout(0, 4, 5, 5));
        for (Object component : new Object[] {"Customer:", customerFilter, "Bank:", bankFilter, "From:", fromDateFilter, "To:", toDateFilter,
                "Deposit Date:", depositDateField}) {
            filterPanel.add(component instanceof String ? new JLabel((String) component, SwingConstants.RIGHT) : (Component) component);
        }
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (JButton button : new JButton[] {filterButton, editButton, saveButton, cancelButton}) {
            buttonPanel.add(button);
        }
        JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.add(filterPanel, BorderLayout.CENTER);
        topPanel.add(buttonPanel, BorderLayout.SOUTH);
        getContentPane().add(topPanel, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(paymentdetailsTable), BorderLayout.CENTER);
        pack();
    }

    private void column(JTableBinding jTableBinding, String expression, String name, Class columnClass) {
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create(expression));
        columnBinding.setColumnName(name);
        columnBinding.setColumnClass(columnClass);
        columnBinding.setEditable(false);
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        paymentdetailsList.clear();
        HashMap<String, Object> param = new HashMap<>();
        StringBuilder query = new StringBuilder("SELECT p FROM Paymentdetails p WHERE p.paymentType = 'C' ");
        if (customerFilter.getEntity() != null) {
            query.append("AND p.withdrawalNo.customerCode = :customer ");
            param.put("customer", (Customer) customerFilter.getEntity());
        }
        if (bankFilter.getEntity() != null) {
            query.append("AND p.bankCode = :bank ");
            param.put("bank", (Bank) bankFilter.getEntity());
        }
        if (fromDateFilter.getDate() != null) {
            query.append("AND p.paymentDate >= :fromDate ");
            param.put("fromDate", fromDateFilter.getDate());
        }
        if (toDateFilter.getDate() != null) {
            query.append("AND p.paymentDate <= :toDate ");
            param.put("toDate", toDateFilter.getDate());
        }
        Query paymentdetailsQuery = entityManager.createQuery(query.append("ORDER BY p.paymentDate").toString());
        for (String key : param.keySet()) {
            paymentdetailsQuery.setParameter(key, param.get(key));
        }
        paymentdetailsList.addAll(paymentdetailsQuery.getResultList());
    }
}
