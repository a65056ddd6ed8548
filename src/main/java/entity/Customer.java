/*
 * Maps the customer table to a bean that holds plain columns, many-to-one links to Terms and
 * Salesman, and a one-to-many list of Withdrawalsummary documents mapped by their customerCode.
 * Every setter fires a property change through the inherited changeSupport. setType also fires a
 * derived typeWord event, and getTypeWord computes that text through a transient
 * ItemTypeConverter. getBalance adds up the balances of the loaded documents. Identity rests only
 * on customerCode, and getSaveError requires the code first and then the name.
 */
package entity;

import converter.ItemTypeConverter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * A customer with its type (a brand code), terms, salesman, credit limit and sales documents.
 */
@Entity
@Table(name = "customer")
@NamedQueries({
    @NamedQuery(name = "Customer.findAll", query = "SELECT c FROM Customer c")})
public class Customer extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    // The key is set by the caller, not generated, and getSaveError rejects it when it is null or
    // empty.
    @Id
    @Basic(optional = false)
    @Column(name = "CustomerCode", nullable = false, length = 15)
    private String customerCode;
    @Basic(optional = false)
    @Column(name = "CustomerName", nullable = false, length = 100)
    private String customerName;
    // Starts as ' ', the blank marker, which getTypeWord treats as having no type.
    @Basic(optional = false)
    @Column(name = "Type", nullable = false)
    private char type;
    @JoinColumn(name = "TermCode", referencedColumnName = "TermCode")
    @ManyToOne
    private Terms termCode;
    @JoinColumn(name = "SalesManCode", referencedColumnName = "SalesManCode")
    @ManyToOne
    private Salesman salesManCode;
    // Boxed so a customer can have no credit limit at all (null); nothing in this class compares
    // it with getBalance.
    @Column(name = "CreditLimit")
    private Double creditLimit;
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    // Only REFRESH cascades, so persisting or merging a customer does not save its documents; the
    // link is owned by each document's customerCode.
    @OneToMany(mappedBy = "customerCode", cascade = CascadeType.REFRESH)
    private List<Withdrawalsummary> withdrawalsummaryList;
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;
    // Not persisted; shows the type as the brand name.
    @Transient
    private ItemTypeConverter converter = new ItemTypeConverter();

    // Sets a blank type, status 'A' and an empty document list, so getBalance and getTypeWord both
    // work on a new customer, returning 0 and null.
    public Customer() {
        create();
        type = ' ';
        status = 'A';
        withdrawalsummaryList = new ArrayList<>();
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        String oldCustomerCode = this.customerCode;
        this.customerCode = customerCode;
        changeSupport.firePropertyChange("customerCode", oldCustomerCode, customerCode);
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        String oldCustomerName = this.customerName;
        this.customerName = customerName;
        changeSupport.firePropertyChange("customerName", oldCustomerName, customerName);
    }

    public char getType() {
        return type;
    }

    // The old word is read before assignment so typeWord listeners get both the old and new text.
    public void setType(char type) {
        String oldTypeWord = getTypeWord();
        char oldType = this.type;
        this.type = type;
        // Fired before typeWord, so listeners on the raw code hear the change first.
        changeSupport.firePropertyChange("type", oldType, type);
        changeSupport.firePropertyChange("typeWord", oldTypeWord, getTypeWord());
    }

    public Terms getTermCode() {
        return termCode;
    }

    public void setTermCode(Terms termCode) {
        Terms oldTermCode = this.termCode;
        this.termCode = termCode;
        changeSupport.firePropertyChange("termCode", oldTermCode, termCode);
    }

    public Salesman getSalesManCode() {
        return salesManCode;
    }

    public void setSalesManCode(Salesman salesManCode) {
        Salesman oldSalesManCode = this.salesManCode;
        this.salesManCode = salesManCode;
        changeSupport.firePropertyChange("salesManCode", oldSalesManCode, salesManCode);
    }

    public Double getCreditLimit() {
        return creditLimit;
    }

    public void setCreditLimit(Double creditLimit) {
        Double oldCreditLimit = this.creditLimit;
        this.creditLimit = creditLimit;
        changeSupport.firePropertyChange("creditLimit", oldCreditLimit, creditLimit);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);
    }

    // Returns the live list rather than a copy, so adding to it changes what getBalance adds up
    // without firing any event.
    public List<Withdrawalsummary> getWithdrawalsummaryList() {
        return withdrawalsummaryList;
    }

    // Fires only a withdrawalsummaryList event; nothing is fired for the balance that the new list
    // changes.
    public void setWithdrawalsummaryList(List<Withdrawalsummary> withdrawalsummaryList) {
        List<Withdrawalsummary> oldWithdrawalsummaryList = this.withdrawalsummaryList;
        this.withdrawalsummaryList = withdrawalsummaryList;
        changeSupport.firePropertyChange("withdrawalsummaryList", oldWithdrawalsummaryList, withdrawalsummaryList);
    }

    @Override
    public String getCreatedID() {
        return createdID;
    }

    @Override
    public void setCreatedID(String createdID) {
        String oldCreatedID = this.createdID;
        this.createdID = createdID;
        changeSupport.firePropertyChange("createdID", oldCreatedID, createdID);
    }

    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        Date oldCreatedDate = this.createdDate;
        this.createdDate = createdDate;
        changeSupport.firePropertyChange("createdDate", oldCreatedDate, createdDate);
    }

    @Override
    public String getUpdatedID() {
        return updatedID;
    }

    @Override
    public void setUpdatedID(String updatedID) {
        String oldUpdatedID = this.updatedID;
        this.updatedID = updatedID;
        changeSupport.firePropertyChange("updatedID", oldUpdatedID, updatedID);
    }

    @Override
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        Date oldUpdatedDate = this.updatedDate;
        this.updatedDate = updatedDate;
        changeSupport.firePropertyChange("updatedDate", oldUpdatedDate, updatedDate);
    }

    // A blank type returns null instead of calling the converter.
    public String getTypeWord() {
        // Compares only against the blank marker; any other char is passed to convertForward and
        // the result is turned into text.
        if (type != ' ') {
            return converter.convertForward(type).toString();
        } else {
            return null;
        }
    }

    // Open balance over the customer's documents; cancelled ones and those whose lines are not
    // loaded are left out.
    public double getBalance() {
        // For example, documents with balances 100 (status 'A'), 50 (status 'C') and 30 (lines not
        // loaded) give 100, and an empty list gives 0.
        double balance = 0;
        for (Withdrawalsummary withdrawalsummary : withdrawalsummaryList) {
            if (withdrawalsummary.getStatus() != 'C' && withdrawalsummary.getWithdrawalList() != null) {
                balance += withdrawalsummary.getBalance();
            }
        }
        return balance;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is the code's hash, or 0 without a code, which matches equals; the code must
        // not change while the customer sits in a hashed collection.
        hash += (customerCode != null ? customerCode.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Customer)) {
            return false;
        }
        Customer other = (Customer) object;
        // Two customers without codes count as equal, while a null code and 'C1' do not.
        if ((this.customerCode == null && other.customerCode != null) || (this.customerCode != null && !this.customerCode.equals(other.customerCode))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows the name for display, such as in a list, so it is null until a name is set.
        return customerName;
    }

    @Override
    public Object getPrimarykey() {
        return customerCode;
    }

    @Override
    public String getSaveError() {
        // Stops at the first failure, so a missing code hides a missing name; terms, salesman and
        // type are not checked.
        if (customerCode == null || customerCode.isEmpty()) {
            return msgValueRequired("Customer Code");
        } else if (customerName == null || customerName.isEmpty()) {
            return msgValueRequired("Customer Name");
        }
        return msgNoError();
    }
}
