package form.master;

import common.LoginInfo;

import entity.Brand;
import entity.Customer;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import lookup.BaseLookup;

/**
 * Masters > Customer: the customers with their type (a brand; type W makes a delivery a WR),
 * terms, salesman and credit limit, which a new delivery takes over.
 */
public class CustomerMaster extends MasterForm {

    public CustomerMaster() {
        super(Customer.class);
        List<Character> types = new ArrayList<>();
        types.add(' ');
        for (Brand brand : LoginInfo.getBrandList()) {
            types.add(brand.getBrandCode());
        }
        addColumn("Code", "customerCode");
        addColumn("Name", "customerName");
        addColumn("Type", "typeWord");
        addColumn("Status", "status");
        addKeyField("Code:", new JTextField(15), "customerCode");
        addField("Name:", new JTextField(30), "customerName");
        addField("Type:", typeField(types), "type");
        addField("Terms:", lookup(BaseLookup.LookupType.Terms), "termCode");
        addField("Salesman:", lookup(BaseLookup.LookupType.Salesman), "salesManCode");
        addField("Credit Limit:", numberField(Double.class), "creditLimit");
        addField("Status:", statusField(), "status");
        finish();
    }
}
