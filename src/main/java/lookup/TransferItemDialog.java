/*
 * Opens a list of active items to pick for a transfer, with the query built once in the
 * constructor from optional exclusions and an optional site. With a site, only items whose
 * computed stock there is not zero are listed. The first constructor is the same as passing a null
 * site.
 */
package lookup;

import entity.Item;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class TransferItemDialog extends LookupDialog {
    public TransferItemDialog(Frame parent, String filter, EntityManager entityManager) {
        this(parent, null, filter, entityManager);
    }
    
    public TransferItemDialog(Frame parent, String site, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        bCache = false;
        
        setTitle("Item List");
        query.append("SELECT item.ItemCode 'Code' ");
        query.append(",ItemGroupDesc 'Place' ");
        query.append(",ItemDesc 'Description' ");
        query.append(",ItemSpecs 'Specs' ");
        query.append("FROM item ");
        query.append("JOIN unitofmeasure ");
        query.append("ON item.BuyUnit = unitofmeasure.UnitOfMeasureCode ");
        query.append("JOIN itemgroup ");
        query.append("ON itemgroup.ItemGroupCode = item.ItemGroupCode ");
        query.append("JOIN brand ");
        query.append("ON brand.BrandCode = item.Type ");
        query.append("LEFT JOIN category ");
        query.append("ON category.CategoryCode = itemgroup.CategoryCode ");
        
        query.append("WHERE item.Status = 'A' ");
        // filter must not be null. A non-empty one is pasted after NOT IN as raw SQL text, so it
        // must already be a bracketed list of codes; an empty one excludes nothing.
        if(!filter.isEmpty()) {
            query.append("      AND item.itemCode NOT IN " + filter);
        }
        if(site != null) {
            // Stock at the site is receipts, minus withdrawals of items that are no Item1 in
            // itemitem, minus withdrawals of Item1 entries scaled by itemitem.Quantity and charged
            // to the matching Item2, plus transfers in, minus transfers out. Withdrawals in status
            // C are skipped. For example, 10 received, 4 withdrawn and 6 sent away gives 0, so the
            // item is dropped.
            query.append(" AND (IFNULL((SELECT SUM(ReceivedQuantity) FROM receiving JOIN receivingsummary ON receivingsummary.ReceivingNo = receiving.ReceivingNo WHERE ItemCode = item.ItemCode AND SiteCode = ?), 0) ");
            query.append(" -IFNULL((SELECT SUM(ReceivedQuantity) FROM withdrawal JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo LEFT JOIN itemitem ON Item1 = withdrawal.ItemCode WHERE item.ItemCode = withdrawal.ItemCode AND SiteCode = ? AND withdrawalsummary.Status <> 'C' AND withdrawal.ItemCode NOT IN (SELECT Item1 FROM itemitem)), 0) ");
            query.append(" -IFNULL((SELECT SUM(ReceivedQuantity) * itemitem.Quantity FROM withdrawal JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo JOIN itemitem ON Item1 = withdrawal.ItemCode WHERE item.ItemCode = Item2 AND SiteCode = ? AND withdrawalsummary.Status <> 'C'), 0) ");
            query.append(" +IFNULL((SELECT SUM(transfer.Quantity * CASE WHEN SiteCode1 = ? THEN -1 ELSE 1 END) FROM transfer JOIN transfersummary ON transfersummary.TransferNo = transfer.TransferNo WHERE ItemCode = item.ItemCode AND (SiteCode1 = ? OR SiteCode2 = ?)), 0)) != 0 ");
            // The site fills the six ? above.
            for (int i = 0; i < 6; i++) {
                parameters.add(site);
            }
        }
        query.append("ORDER BY ItemDesc, ItemSpecs ");

        entityClass = Item.class;
    }
    
    @Override
    protected void format() {}
}
