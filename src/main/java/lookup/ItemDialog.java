package lookup;

import entity.Item;

import java.awt.Frame;

import javax.persistence.EntityManager;

/**
 * The list of active items to pick from. Given a site, it lists the items of the groups of that
 * site and of the groups that belong to no site. The Brand column is shown only after showBrand.
 */
public class ItemDialog extends LookupDialog {

    private boolean brandShown;

    public ItemDialog(Frame parent, String siteCode, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        bCache = false;

        setTitle("Item List");
        query.append("SELECT item.ItemCode 'Code' ");
        query.append(",ItemGroupDesc 'Place' ");
        query.append(",ItemDesc 'Description' ");
        query.append(",ItemSpecs 'Specs' ");
        query.append(",UnitOfMeasureDesc 'Unit' ");
        query.append(",BrandName 'Brand' ");
        query.append("FROM item ");
        query.append("JOIN unitofmeasure ");
        query.append("ON item.BuyUnit = unitofmeasure.UnitOfMeasureCode ");
        query.append("JOIN itemgroup ");
        query.append("ON itemgroup.ItemGroupCode = item.ItemGroupCode ");
        query.append("JOIN brand ");
        query.append("ON brand.BrandCode = item.Type ");
        query.append("WHERE item.Status = 'A' ");
        if (siteCode != null) {
            query.append("AND (itemgroup.SiteCode IS NULL OR itemgroup.SiteCode = ?) ");
            parameters.add(siteCode);
        }
        if (filter != null) {
            query.append(filter);
        }
        query.append("ORDER BY ItemDesc, ItemSpecs ");

        entityClass = Item.class;
    }

    public void showBrand() {
        brandShown = true;
    }

    @Override
    protected void format() {
        table.getColumnModel().getColumn(2).setPreferredWidth(250);
        if (!brandShown) {
            table.removeColumn(table.getColumnModel().getColumn(brandColumn()));
        }
    }
}
