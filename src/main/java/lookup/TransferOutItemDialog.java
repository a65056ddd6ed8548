/*
 * Lists active items to pick for a transfer out, optionally excluding some codes. When a site is
 * given, it adds an Available column with the item's approved stock at that site. The first
 * constructor passes a null site, which leaves that column out; format() checks the column count
 * to match.
 */
package lookup;

import entity.Item;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.QuantityRenderer;

public class TransferOutItemDialog extends LookupDialog {
    public TransferOutItemDialog(Frame parent, String filter, EntityManager entityManager) {
        this(parent, null, filter, entityManager);
    }
    
    public TransferOutItemDialog(Frame parent, String site, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        bCache = false;
        
        setTitle("Item List");
        query.append("SELECT item.ItemCode 'Code' ");
        query.append(",ItemGroupDesc 'Place' ");
        query.append(",ItemDesc 'Description' ");
        query.append(",ItemSpecs 'Specs' ");
        if(site != null) {
            // Available adds approved receipts and approved returns, subtracts approved
            // withdrawals, and adds transfers in while subtracting transfers out, since a transfer
            // from this site counts -1 times its quantity. Receipts and withdrawals of type TRANS
            // or numbered from ST are left out. For example, 20 received, 5 withdrawn, 1 returned
            // and 4 sent away gives 12.
            query.append("         ,IFNULL((SELECT SUM(ReceivedQuantity) FROM receiving JOIN receivingsummary ON receivingsummary.ReceivingNo = receiving.ReceivingNo WHERE typeCode <> 'TRANS' and ItemCode = item.ItemCode AND SiteCode = site.SiteCode AND receivingsummary.Status = 'A' and receivingsummary.receivingNo not like 'ST%' ), 0) ");
            query.append("         -IFNULL((SELECT SUM(ReceivedQuantity) FROM withdrawal JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo  WHERE typeCode <> 'TRANS' and item.ItemCode = withdrawal.ItemCode AND SiteCode = site.SiteCode AND withdrawalsummary.Status = 'A' and withdrawalsummary.withdrawalNo not like 'ST%' ), 0) ");
           
            query.append("         +IFNULL((SELECT SUM(Quantity) FROM withdrawalreturndetail JOIN withdrawalreturn ON withdrawalreturn.ReturnNo = withdrawalreturndetail.ReturnNo JOIN withdrawal ON withdrawal.WithdrawalID = withdrawalreturndetail.WithdrawalID WHERE ItemCode = item.ItemCode AND SiteCode = site.SiteCode AND withdrawalreturn.Status = 'A'), 0) ");
            query.append("         +IFNULL((SELECT SUM(transfer.Quantity * CASE WHEN SiteCode1 = site.SiteCode THEN -1 ELSE 1 END) FROM transfer JOIN transfersummary ON transfersummary.TransferNo = transfer.TransferNo WHERE ItemCode = item.ItemCode AND (SiteCode1 = site.SiteCode OR SiteCode2 = site.SiteCode) AND transfersummary.Status = 'A'), 0) 'Available' ");
        }
        query.append("FROM item ");
        query.append("JOIN unitofmeasure ");
        query.append("ON item.BuyUnit = unitofmeasure.UnitOfMeasureCode ");
        query.append("JOIN itemgroup ");
        query.append("ON itemgroup.ItemGroupCode = item.ItemGroupCode ");
        query.append("JOIN brand ");
        query.append("ON brand.BrandCode = item.Type ");
        query.append("LEFT JOIN category ");
        query.append("ON category.CategoryCode = itemgroup.CategoryCode ");
        // The site code is bound once here, and the Available subqueries read site.SiteCode from
        // this joined row instead of taking their own parameters. If no site row matches, the
        // inner join leaves no rows.
        if(site != null) {
            query.append("JOIN site ");
            query.append("ON site.SiteCode = ? ");
            parameters.add(site);
        }
        query.append("WHERE item.Status = 'A' ");
        // filter must not be null; a non-empty one is pasted raw after NOT IN and must be a
        // bracketed list of codes.
        if(!filter.isEmpty()) {
            query.append("      AND item.itemCode NOT IN " + filter);
        }
        query.append("ORDER BY ItemDesc, ItemSpecs ");

        entityClass = Item.class;
    }
    
    @Override
    protected void format() {
        // The Available column is there only when a site was given.
        if (table.getColumnCount() > 4) {
            table.getColumnModel().getColumn(4).setCellRenderer(new QuantityRenderer());
        }
    }
}
