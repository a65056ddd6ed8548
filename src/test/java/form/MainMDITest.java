package form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JLabel;

import org.junit.BeforeClass;
import org.junit.Test;

import support.Db;
import support.Ui;

public class MainMDITest {

    @BeforeClass
    public static void setUp() throws Exception {
        Db.reset();
    }

    @Test
    public void startLogsInWithTheSeededUser() {
        Ui.answer(Ui.type("nobody", "x"), Ui.ok(), Ui.type("admin", "wrong"), Ui.ok(), Ui.type("admin", "admin123"));
        MainMDI main = Ui.call(MainMDI::new);
        assertTrue(Ui.messages.contains("Invalid User."));
        assertTrue(Ui.messages.contains("Invalid Password."));
        assertEquals("admin - ADMINISTRATOR", ((JLabel) Ui.field(main, "userLabel")).getText());
        assertTrue(Ui.menu(main.getJMenuBar(), "Transactions", "Customer Transactions", "Sales").isEnabled());
    }
}
