/*
 * Lists withdrawal (DR) lines with customer, document, item, quantity, price and amount, built as
 * one query in the constructor. Optional customer and site limits and a raw filter narrow the
 * list. isPayment chooses between lines still owing money and lines outside the DISCOUNT item
 * group.
 */
package lookup;

import entity.Withdrawal;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;
import renderer.DateRenderer;
import renderer.QuantityRenderer;

public class WithdrawalDialog extends LookupDialog {
    boolean isPayment;
    
    public WithdrawalDialog(Frame parent, String customerCode, boolean isPayment, 
            String siteCode, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        this.isPayment = isPayment;
        
        setTitle("DR List");
        query.append("SELECT withdrawal.WithdrawalID 'ID' ");
        query.append(",withdrawal.WithdrawalNo 'System #' ");
        query.append(",CustomerName 'Customer' ");
        query.append(",withdrawalsummary.DocumentNo 'DR #' ");
        query.append(",DeliveryDate 'DR Date' ");
        query.append(",ItemDesc 'Description' ");
        query.append(",ItemSpecs 'Specs' ");
        query.append(",withdrawal.ReceivedQuantity 'Quantity' ");
        query.append(",withdrawal.Price ");
        query.append(",withdrawal.Amount 'Amount' ");
        query.append("FROM withdrawal ");
        query.append("JOIN item ");
        query.append("ON item.ItemCode = withdrawal.ItemCode ");
        query.append("JOIN unitofmeasure ");
        query.append("ON item.BuyUnit = unitofmeasure.UnitOfMeasureCode ");
        query.append("JOIN withdrawalsummary ");
        query.append("ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo ");
        query.append("JOIN customer ");
        query.append("ON customer.CustomerCode = withdrawalsummary.CustomerCode ");
        query.append("LEFT JOIN receiving ");
        query.append("ON receiving.ReceivingID = withdrawal.ReceivingID ");
        // 1 = 1 lets each optional condition below start with AND whether or not any came before
        // it.
        query.append("WHERE 1 = 1 ");
        // Values go into parameters in the same order as their ? appear: customer first, then
        // site.
        if(customerCode != null) {
            query.append("AND withdrawalsummary.CustomerCode = ? ");
            parameters.add(customerCode);
        }
        // For payment, only approved lines whose Amount minus PaidAmount is not zero are kept:
        // Amount 500 with PaidAmount 500 is dropped, while 500 with 200 stays. Otherwise status is
        // not checked and discount items are left out.
        if(isPayment) {
            query.append("AND withdrawalsummary.Status = 'A' ");
            query.append("AND withdrawal.Amount - withdrawal.PaidAmount <> 0 ");
        } else {
            query.append("AND ItemGroupCode <> 'DISCOUNT' ");
        }
        if(siteCode != null) {
            query.append("AND withdrawalsummary.SiteCode = ? ");
            parameters.add(siteCode);
        }
        // filter is appended as-is, so it must start with AND or similar and end with a space
        // before ORDER BY.
        if(filter != null) {
            query.append(filter);
        }
        query.append("ORDER BY CustomerName, withdrawalsummary.DocumentNo, ItemDesc, ItemSpecs ");
        entityClass = Withdrawal.class;
    }
    
    @Override
    protected void format() {
        // Column 0 holds the withdrawal ID; a max width of 0 hides it from view while the value
        // stays in the row.
        table.getColumnModel().getColumn(0).setMaxWidth(0);
        table.getColumnModel().getColumn(1).setPreferredWidth(130);
        table.getColumnModel().getColumn(2).setPreferredWidth(130);
        table.getColumnModel().getColumn(3).setPreferredWidth(130);
        table.getColumnModel().getColumn(4).setCellRenderer(new DateRenderer());
        table.getColumnModel().getColumn(5).setPreferredWidth(250);
        table.getColumnModel().getColumn(6).setPreferredWidth(200);
        table.getColumnModel().getColumn(7).setCellRenderer(new QuantityRenderer());
        table.getColumnModel().getColumn(8).setCellRenderer(new AmountRenderer());
        table.getColumnModel().getColumn(9).setCellRenderer(new AmountRenderer());
    }
}
