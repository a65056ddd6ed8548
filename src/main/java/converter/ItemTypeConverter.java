package converter;

import common.LoginInfo;

import entity.Brand;

import org.jdesktop.beansbinding.Converter;

/**
 * Shows an item or customer type (a brand code) as the brand's name, and turns a name back into
 * its code. A code that is no brand is shown as it is.
 */
public class ItemTypeConverter extends Converter<Object, Object> {

    @Override
    public Object convertForward(Object value) {
        for (Brand brand : LoginInfo.getBrandList()) {
            if (brand.getBrandCode().toString().equals(String.valueOf(value))) {
                return brand.getBrandName();
            }
        }
        return String.valueOf(value);
    }

    @Override
    public Object convertReverse(Object value) {
        for (Brand brand : LoginInfo.getBrandList()) {
            if (brand.getBrandName().equals(value)) {
                return brand.getBrandCode();
            }
        }
        return value == null || value.toString().isEmpty() ? ' ' : value.toString().charAt(0);
    }
}
