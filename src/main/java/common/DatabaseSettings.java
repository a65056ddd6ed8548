package common;

import org.eclipse.persistence.config.SessionCustomizer;
import org.eclipse.persistence.sessions.DatabaseLogin;
import org.eclipse.persistence.sessions.Session;

/**
 * Lets a run point unit "PU" at another database: the system properties db.url, db.user and
 * db.password, where set, replace the connection values of persistence.xml.
 */
public class DatabaseSettings implements SessionCustomizer {

    @Override
    public void customize(Session session) {
        DatabaseLogin login = (DatabaseLogin) session.getDatasourceLogin();
        if (System.getProperty("db.url") != null && !System.getProperty("db.url").isEmpty()) {
            login.setURL(System.getProperty("db.url"));
        }
        if (System.getProperty("db.user") != null) {
            login.setUserName(System.getProperty("db.user"));
        }
        if (System.getProperty("db.password") != null) {
            login.setPassword(System.getProperty("db.password"));
        }
    }
}
