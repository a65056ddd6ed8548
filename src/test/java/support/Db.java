package support;

import common.LoginInfo;

import entity.User;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;

/**
 * The tests' own database (coltexpress_test unless test.db names another), loaded from the shipped schema; unit "PU" is pointed
 * at it through the db.url property that common.DatabaseSettings reads.
 */
public class Db {

    // -Dtest.db=name gives a run a database of its own.
    public static final String NAME = System.getProperty("test.db", "coltexpress_test");
    public static final String URL = "jdbc:mariadb://localhost:3306/" + NAME
            + "?sessionVariables=sql_mode='STRICT_TRANS_TABLES,NO_ENGINE_SUBSTITUTION'";

    static {
        System.setProperty("db.url", URL);
        System.setProperty("db.user", "root");
        System.setProperty("db.password", "");
    }

    /** Drops and reloads the schema with its seed, empties the entity cache and logs in as admin. */
    public static EntityManager reset() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:mariadb://localhost:3306/", "root", "");
             Statement s = c.createStatement()) {
            // A form left with an open transaction would block the drop: fail instead of waiting.
            s.execute("SET SESSION lock_wait_timeout = 20");
            s.execute("DROP DATABASE IF EXISTS " + NAME);
            s.execute("CREATE DATABASE " + NAME);
            s.execute("USE " + NAME);
            String sql = new String(Files.readAllBytes(Paths.get("src/main/resources/sql/coltexpress.sql")), "UTF-8");
            for (String statement : sql.replaceAll("(?m)^--.*$", "").split(";\\s*\\n")) {
                if (!statement.trim().isEmpty()) {
                    s.execute(statement);
                }
            }
        }
        EntityManager em = Persistence.createEntityManagerFactory("PU").createEntityManager();
        em.getEntityManagerFactory().getCache().evictAll();
        LoginInfo.setUser(em.find(User.class, "admin"), em);
        return em;
    }

    /** Runs statements on the test database, e.g. to seed rows a test needs. */
    public static void exec(String... statements) throws Exception {
        try (Connection c = DriverManager.getConnection(URL, "root", ""); Statement s = c.createStatement()) {
            for (String statement : statements) {
                s.execute(statement);
            }
        }
    }

    /** The first column of the first row of a query, or null. */
    public static Object value(String query) throws Exception {
        try (Connection c = DriverManager.getConnection(URL, "root", ""); Statement s = c.createStatement();
             java.sql.ResultSet rs = s.executeQuery(query)) {
            return rs.next() ? rs.getObject(1) : null;
        }
    }

    /** Inserts active goods items counted in pieces, four values an item: code, description, item group, selling price (or null). */
    public static void items(Object... items) throws Exception {
        for (int i = 0; i < items.length; i += 4) {
            insert("INSERT INTO item (ItemCode, ItemDesc, Type, ItemGroupCode, BuyUnit, UseUnit, Conversion, SellingPrice1, Status, CreatedID, CreatedDate)"
                    + " VALUES (?, ?, 'G', ?, 'PC', 'PC', 1, ?, 'A', 'admin', NOW())", items[i], items[i + 1], items[i + 2], items[i + 3]);
        }
    }

    /** Inserts an approved receiving at MAIN with its lines, two values a line: item code, quantity. */
    public static void receive(String receivingNo, Object... lines) throws Exception {
        insert("INSERT INTO receivingsummary (ReceivingNo, SiteCode, TypeCode, Status, PreparedBy, CreatedID, CreatedDate)"
                + " VALUES (?, 'MAIN', 'RR', 'A', 'admin', 'admin', NOW())", receivingNo);
        for (int i = 0; i < lines.length; i += 2) {
            insert("INSERT INTO receiving (ReceivingNo, ItemCode, ReceivedQuantity, CreatedID, CreatedDate) VALUES (?, ?, ?, 'admin', NOW())",
                    receivingNo, lines[i], lines[i + 1]);
        }
    }

    private static void insert(String sql, Object... values) throws Exception {
        try (Connection c = DriverManager.getConnection(URL, "root", ""); PreparedStatement s = c.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                s.setObject(i + 1, values[i]);
            }
            s.executeUpdate();
        }
    }
}
