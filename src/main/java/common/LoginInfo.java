package common;

import entity.Brand;
import entity.Site;
import entity.User;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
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

    // A password is stored as "salt$hash": a random 16-byte salt and the PBKDF2 hash of the password
    // with it, each in Base64 without padding, 45 characters in all as the Password column holds.
    public static String hashPassword(String password) {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        Base64.Encoder encoder = Base64.getEncoder().withoutPadding();
        return encoder.encodeToString(salt) + "$" + encoder.encodeToString(pbkdf2(password, salt));
    }

    // A stored value of any other form is an account's password from before hashing and is compared
    // as it is.
    public static boolean checkPassword(String password, String stored) {
        if (!isPasswordHash(stored)) {
            return stored.equals(password);
        }
        byte[] salt = Base64.getDecoder().decode(stored.substring(0, 22));
        return MessageDigest.isEqual(pbkdf2(password, salt), Base64.getDecoder().decode(stored.substring(23)));
    }

    public static boolean isPasswordHash(String stored) {
        return stored != null && stored.length() == 45 && stored.charAt(22) == '$';
    }

    private static byte[] pbkdf2(String password, byte[] salt) {
        try {
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 210000, 128)).getEncoded();
        } catch (GeneralSecurityException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
