package common;

import entity.Brand;
import entity.Site;
import entity.User;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;

/**
 * The logged-in user: its site, the rights of its access group and the brands known at login.
 */
public class LoginInfo {

    private static User user;
    private static List<String> rights = new ArrayList<>();
    private static List<Brand> brandList = new ArrayList<>();

    public static User getUser() {
        return user;
    }

    public static Site getSite() {
        return user != null ? user.getSiteCode() : null;
    }

    // Reads the group's rights and the brands afresh, so a change to either counts from the next
    // login.
    public static void setUser(User u, EntityManager entityManager) {
        user = u;
        entityManager.refresh(u.getGroupCode());
        rights = new ArrayList<>(u.getGroupCode().getAccessList());
        brandList = entityManager.createQuery("SELECT b FROM Brand b ORDER BY b.brandCode", Brand.class).getResultList();
    }

    public static boolean hasRights(String right) {
        return user != null && rights.contains(right);
    }

    public static List<Brand> getBrandList() {
        return brandList;
    }
}
