package support;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import lookup.BaseLookup;
import lookup.LookupDialog;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewerController;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Drives the program's windows from a test: actions run on the event thread while a watcher
 * answers each modal dialog that opens, in order, from the queued answers (OK when none is
 * queued) and records the text every JOptionPane showed.
 */
public class Ui {

    public static final List<String> messages = Collections.synchronizedList(new ArrayList<>());
    private static final ConcurrentLinkedDeque<Consumer<JDialog>> answers = new ConcurrentLinkedDeque<>();
    private static final Map<Window, Boolean> seen = Collections.synchronizedMap(new IdentityHashMap<>());

    static {
        Thread watcher = new Thread(() -> {
            while (true) {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing() && seen.put(window, true) == null) {
                        SwingUtilities.invokeLater(() -> answer((JDialog) window));
                    }
                }
                try {
                    Thread.sleep(40);
                } catch (InterruptedException ex) {
                    return;
                }
            }
        });
        watcher.setDaemon(true);
        watcher.start();
    }

    /** Queues the answers for the next dialogs, in the order they will open. */
    @SafeVarargs
    public static void answer(Consumer<JDialog>... next) {
        Collections.addAll(answers, next);
    }

    /** Runs an action on the event thread and waits for it, dialogs included. */
    public static void run(Runnable action) {
        try {
            SwingUtilities.invokeAndWait(action);
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getCause() != null ? ex.getCause() : ex);
        }
        if (!answers.isEmpty()) {
            int left = answers.size();
            answers.clear();
            throw new AssertionError("Dialogs expected but not shown: " + left + "; messages: " + messages);
        }
    }

    public static <T> T call(java.util.concurrent.Callable<T> action) {
        Object[] result = new Object[1];
        run(() -> {
            try {
                result[0] = action.call();
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
        return (T) result[0];
    }

    /** Builds a menu form on the event thread, shows it on a desktop as MainMDI does and titles it. */
    public static <T extends javax.swing.JInternalFrame> T show(java.util.concurrent.Callable<T> constructor, String title) {
        return call(() -> {
            T form = constructor.call();
            javax.swing.JFrame frame = new javax.swing.JFrame();
            javax.swing.JDesktopPane desktop = new javax.swing.JDesktopPane();
            frame.setContentPane(desktop);
            frame.setSize(1400, 900);
            frame.setVisible(true);
            desktop.add(form);
            form.setVisible(true);
            form.setSize(1350, 850);
            ((form.BaseForm) form).setBaseTitle(title);
            return form;
        });
    }

    /** Closes a form shown by show, with its window; closing rolls back what the form left open. */
    public static void close(javax.swing.JInternalFrame form) {
        run(() -> {
            form.doDefaultCloseAction();
            if (SwingUtilities.getWindowAncestor(form) != null) {
                SwingUtilities.getWindowAncestor(form).dispose();
            }
        });
    }

    public static String lastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    private static void answer(JDialog dialog) {
        JOptionPane pane = find(dialog, JOptionPane.class, null);
        if (pane != null) {
            messages.add(text(pane.getMessage()));
        }
        Consumer<JDialog> next = answers.poll();
        if (next != null) {
            next.accept(dialog);
        } else if (pane != null) {
            pane.setValue(JOptionPane.OK_OPTION);
        } else {
            dialog.setVisible(false);
        }
    }

    private static String text(Object message) {
        if (message instanceof Object[]) {
            StringBuilder sb = new StringBuilder();
            for (Object part : (Object[]) message) {
                sb.append(text(part)).append(' ');
            }
            return sb.toString().trim();
        }
        return message instanceof JLabel ? ((JLabel) message).getText() : message instanceof Component ? "" : String.valueOf(message);
    }

    // Answers

    public static Consumer<JDialog> ok() {
        return option(JOptionPane.OK_OPTION);
    }

    public static Consumer<JDialog> no() {
        return option(JOptionPane.NO_OPTION);
    }

    public static Consumer<JDialog> cancel() {
        return option(JOptionPane.CANCEL_OPTION);
    }

    public static Consumer<JDialog> option(int value) {
        return dialog -> find(dialog, JOptionPane.class, null).setValue(value);
    }

    /** Types the texts into the dialog's text fields (password fields included) in order, then OK. */
    public static Consumer<JDialog> type(String... texts) {
        return dialog -> {
            List<JTextField> fields = all(dialog, JTextField.class);
            for (int i = 0; i < texts.length; i++) {
                fields.get(i).setText(texts[i]);
            }
            find(dialog, JOptionPane.class, null).setValue(JOptionPane.OK_OPTION);
        };
    }

    /** Picks, in a list dialog, the rows whose first column equals one of the keys, then Select. */
    public static Consumer<JDialog> pick(Object... keys) {
        return dialog -> {
            JTable table = find(dialog, JTable.class, null);
            table.clearSelection();
            for (int row = 0; row < table.getRowCount(); row++) {
                for (Object key : keys) {
                    if (String.valueOf(table.getModel().getValueAt(table.convertRowIndexToModel(row), 0)).equals(String.valueOf(key))) {
                        table.addRowSelectionInterval(row, row);
                    }
                }
            }
            button(dialog, "Select").doClick();
        };
    }

    // Finding components

    public static <T extends Component> T find(Container container, Class<T> type, String name) {
        List<T> found = all(container, type);
        for (T component : found) {
            if (name == null || name.equals(component.getName())) {
                return component;
            }
        }
        return null;
    }

    public static <T extends Component> List<T> all(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                found.addAll(all((Container) component, type));
            }
        }
        return found;
    }

    public static AbstractButton button(Container container, String text) {
        for (AbstractButton button : all(container, AbstractButton.class)) {
            if (text.equals(button.getText())) {
                return button;
            }
        }
        throw new AssertionError("No button " + text);
    }

    /** A menu item by its path of texts, ignoring the "[n] " shortcut prefixes. */
    public static JMenuItem menu(JMenuBar bar, String... path) {
        Container current = null;
        for (int i = 0; i < bar.getMenuCount(); i++) {
            if (bare(bar.getMenu(i).getText()).equals(path[0])) {
                current = bar.getMenu(i);
            }
        }
        for (int p = 1; p < path.length; p++) {
            Container next = null;
            for (Component component : ((JMenu) current).getMenuComponents()) {
                if (component instanceof JMenuItem && bare(((JMenuItem) component).getText()).equals(path[p])) {
                    next = (Container) component;
                }
            }
            current = next;
        }
        return (JMenuItem) current;
    }

    private static String bare(String text) {
        return text.replaceFirst("^\\[\\d+\\] ", "");
    }

    /** A private field of the form, e.g. one of its buttons or tables. */
    public static <T> T field(Object owner, String name) {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException ex) {
                // look in the superclass
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
        }
        throw new AssertionError("No field " + name);
    }

    public static void setText(Object owner, String name, String text) {
        run(() -> ((JTextComponent) field(owner, name)).setText(text));
    }

    public static void setEntity(Object owner, String name, Object entity) {
        run(() -> ((BaseLookup) field(owner, name)).setEntity(entity));
    }

    /** Clicks a button the owner keeps in a field. */
    public static void click(Object owner, String button) {
        run(() -> ((AbstractButton) field(owner, button)).doClick());
    }

    /** Opens a lookup's list with its "..." button and picks the row of the key. */
    public static void lookup(BaseLookup lookup, Object key) {
        answer(pick(key));
        run(() -> button(lookup, "...").doClick());
    }

    /** The Available column of an item in an item list such as Sales' Add Item list. */
    public static double available(LookupDialog dialog, String itemCode) {
        return call(() -> {
            dialog.loadData();
            JTable table = field(dialog, "table");
            for (int row = 0; row < table.getModel().getRowCount(); row++) {
                if (itemCode.equals(table.getModel().getValueAt(row, 0))) {
                    return ((Number) table.getModel().getValueAt(row, 4)).doubleValue();
                }
            }
            throw new AssertionError("No item " + itemCode);
        });
    }

    /** The rows an item list loads. */
    public static int rows(LookupDialog dialog) {
        return call(() -> {
            dialog.loadData();
            return ((JTable) field(dialog, "table")).getRowCount();
        });
    }

    // Reports

    /** The report the open JasperReports viewer shows; the viewer is closed. */
    public static JasperPrint shownReport() {
        for (Window window : Window.getWindows()) {
            if (window instanceof JasperViewer && window.isShowing()) {
                JRViewerController context = field(field(window, "viewer"), "viewerContext");
                run(window::dispose);
                return context.getJasperPrint();
            }
        }
        throw new AssertionError("No report viewer is open; messages: " + messages);
    }

    /** The texts of a report's text elements, page by page. */
    public static List<String> texts(JasperPrint print) {
        List<String> texts = new ArrayList<>();
        for (JRPrintPage page : print.getPages()) {
            for (JRPrintElement element : page.getElements()) {
                if (element instanceof JRPrintText) {
                    texts.add(((JRPrintText) element).getFullText());
                }
            }
        }
        return texts;
    }
}
