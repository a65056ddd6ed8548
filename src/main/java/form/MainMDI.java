/*
 * Builds the main Swing window: a menu bar whose items open internal forms on a desktop pane, all
 * sharing one JPA EntityManager from the "PU" persistence unit. The constructor runs in a fixed
 * order. It builds the components and the EntityManager, numbers every menu entry, checks and
 * upgrades the database version, shows the login prompt, and then calls checkEffectivity on items
 * with a due price row. The "[n] " text that loadShortcuts writes into each menu item is reused
 * later: showMenu strips it to title a form, and setMenuEnabled strips it to build the "<name> -
 * View" right that enables the item. Each open form gets a radio button in the status bar, which
 * tracks the form's activation and is removed when the form closes.
 */
package form;

import com.toedter.calendar.JDateChooser;

import common.DocxManipulator;
import common.LoginInfo;

import entity.Bank;
import entity.Item;
import entity.Itemgroup;
import entity.User;

import form.master.BankMaster;
import form.master.CategoryMaster;
import form.master.CustomerMaster;
import form.master.ItemMaster;
import form.master.ItemgroupMaster;
import form.master.SalesmanMaster;
import form.master.SeriesMaster;
import form.master.SiteMaster;
import form.master.SupplierMaster;
import form.master.TermsMaster;
import form.master.TransactionTypeMaster;
import form.master.UnitofmeasureMaster;
import form.master.UserMaster;
import form.master.UsergroupMaster;
import form.report.Inventory;
import form.report.ItemgroupInventory;
import form.report.ItemgroupSales;
import form.report.Receiving;
import form.report.Returns;
import form.report.SalesSummary;
import form.report.SalesmanReport;
import form.transaction.AdjustmentEntry;
import form.transaction.Checks;
import form.transaction.InventoryEntry;
import form.transaction.MemoEntryReceiving;
import form.transaction.MemoEntry_Old;
import form.transaction.PurchaseEntry;
import form.transaction.ReceivingEntry;
import form.transaction.ReturnEntry;
import form.transaction.SalesEntry;
import form.transaction.TransferEntry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import lookup.BaseLookup;

/**
 * A JFrame whose single EntityManager is used by its own dialogs and passed to lookups, report
 * loaders and login handling; main opens it maximized.
 */
public class MainMDI extends JFrame {

  /**
   * Position of the last mouse press inside the frame, written by formMousePressed and read by
   * formMouseDragged so the window moves by the drag distance.
   */
  private java.awt.Point point = new java.awt.Point();
  /**
   * Every menu, submenu and item that loadShortcuts numbered, in the order it visited them;
   * setMenuEnabled walks this list, so it does nothing to items until loadShortcuts has run.
   */
  private List<JMenuItem> menuItems = new ArrayList<JMenuItem>();
  /**
   * Base of the window title; the constructor appends " Ver " and version, and the About dialog
   * shows it on its own.
   */
  private String title = "Luxe Light";
  /**
   * Program version that checkVer compares with the database's System row after removing dots and
   * parsing an integer, so "2.17" becomes 217; after an upgrade this exact string is written back
   * to the database.
   */
  private final String version = "2.17";
  /**
   * Address opened by the Website item and by checkVer when the database needs a newer program;
   * the About dialog also displays it.
   */
  private final String website = "http://vendor.example/luxe-light";

  public MainMDI() {
    // These defaults are put before initComponents so the components built there use them:
    // disabled text is drawn black and disabled menu item text grey.
    UIManager.put("nimbusDisabledText", Color.BLACK);
    UIManager.put("MenuItem[Disabled].textForeground", Color.decode("#8e8f91"));
    UIManager.put("\"JCalendar\".background", Color.BLACK);

    // Any exception while loading the icon or building the form shows a connection error and the
    // exception text, then ends the process. This includes creating the EntityManager or running
    // the System query inside initComponents.
    try {
      this.setIconImage(new javax.swing.ImageIcon(java.awt.Toolkit.getDefaultToolkit().createImage(ClassLoader.getSystemResource("form/icon.png"))).getImage());
      initComponents();
    } catch (Exception e) {
      JOptionPane.showMessageDialog(null, "Connection to the server could not be established.");
      JOptionPane.showMessageDialog(null, e.getMessage());
      System.exit(0);
    }


    // Order matters: loadShortcuts must number the menus and fill menuItems before login calls
    // setMenuEnabled. checkVer runs before login, so an old database is upgraded, or an old
    // program exits, before anyone signs in.
    loadShortcuts();
    checkVer();
    setTitle(title + " Ver " + version);
    // login only returns after a successful sign-in, because cancelling clicks Exit and a wrong
    // name or password prompts again.
    login();

    // Selects every item with at least one price row of status 'N' whose effectivity date is today
    // or earlier; DISTINCT keeps an item with several such rows from appearing twice.
    List<Item> itemList = entityManager.createQuery("SELECT DISTINCT i FROM Item i JOIN i.itempriceList p WHERE p.status = 'N' AND p.effectivityDate <= CURRENT_DATE").getResultList();

    // One transaction covers all matching items, so their checkEffectivity changes are committed
    // together; with no match no transaction is opened.
    if (!itemList.isEmpty()) {
      entityManager.getTransaction().begin();
      for (Item it : itemList) {
        it.checkEffectivity();
      }
      entityManager.getTransaction().commit();
    }

  }

  /**
   * This method is called from within the constructor to initialize the form.
   */
  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {

    // Collects the property bindings made below; they have no effect until bind() is called at the
    // end of this method.
    bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

    skinsButtonGroup = new javax.swing.ButtonGroup();
    // At design time there is no EntityManager and the System list is empty. At run time the
    // EntityManager comes from the "PU" persistence unit and the System rows are loaded here,
    // before checkVer reads them.
    entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
    systemQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT s FROM System s");
    systemList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : systemQuery.getResultList();
    // Holds the status-bar radio buttons that showMenu creates, one per open form, so at most one
    // of them is selected.
    windowButtonGroup = new javax.swing.ButtonGroup();
    statusPanel = new javax.swing.JPanel();
    userLabel = new javax.swing.JLabel();
    radioPanel = new javax.swing.JPanel();
    desktopPane = new javax.swing.JDesktopPane();
    menuBar = new javax.swing.JMenuBar();
    fileMenu = new javax.swing.JMenu();
    logoutMenuItem = new javax.swing.JMenuItem();
    jSeparator4 = new javax.swing.JPopupMenu.Separator();
    changePasswordMenuItem = new javax.swing.JMenuItem();
    jSeparator5 = new javax.swing.JPopupMenu.Separator();
    exitMenuItem = new javax.swing.JMenuItem();
    mastersMenu = new javax.swing.JMenu();
    itemsMenu = new javax.swing.JMenu();
    categoryMenuItem = new javax.swing.JMenuItem();
    itemMenuItem = new javax.swing.JMenuItem();
    itemGroupMenuItem = new javax.swing.JMenuItem();
    unitOfMeasureMenuItem = new javax.swing.JMenuItem();
    jSeparator3 = new javax.swing.JPopupMenu.Separator();
    supplierMenuItem = new javax.swing.JMenuItem();
    customerMenuItem = new javax.swing.JMenuItem();
    jSeparator1 = new javax.swing.JPopupMenu.Separator();
    salesmanMenuItem = new javax.swing.JMenuItem();
    bankMenuItem = new javax.swing.JMenuItem();
    termsMenuItem = new javax.swing.JMenuItem();
    jSeparator8 = new javax.swing.JPopupMenu.Separator();
    systemMenu = new javax.swing.JMenu();
    userAccountMenuItem = new javax.swing.JMenuItem();
    accessGroupMenuItem = new javax.swing.JMenuItem();
    seriesMenuItem = new javax.swing.JMenuItem();
    transactionTypeMenuItem = new javax.swing.JMenuItem();
    siteMenuItem = new javax.swing.JMenuItem();
    transactionsMenu = new javax.swing.JMenu();
    supplierMenu = new javax.swing.JMenu();
    purchaseMenuItem = new javax.swing.JMenuItem();
    receivingTransactionMenuItem = new javax.swing.JMenuItem();
    supplierMemoMenuItem = new javax.swing.JMenuItem();
    checkPrintingMenuItem = new javax.swing.JMenuItem();
    jSeparator2 = new javax.swing.JPopupMenu.Separator();
    customerMenu = new javax.swing.JMenu();
    pulloutMenuItem = new javax.swing.JMenuItem();
    returnMenuItem = new javax.swing.JMenuItem();
    customerMemoMenuItem = new javax.swing.JMenuItem();
    checksMenuItem = new javax.swing.JMenuItem();
    jSeparator6 = new javax.swing.JPopupMenu.Separator();
    transferInMenuItem = new javax.swing.JMenuItem();
    transferOutMenuItem = new javax.swing.JMenuItem();
    inventoryAdjustmentMenuItem = new javax.swing.JMenuItem();
    inventoryStocktakeMenuItem = new javax.swing.JMenuItem();
    reportsMenu = new javax.swing.JMenu();
    receivingMenuItem = new javax.swing.JMenuItem();
    inventoryMenuItem = new javax.swing.JMenuItem();
    salesMenuItem = new javax.swing.JMenuItem();
    salesSummaryMenuItem = new javax.swing.JMenuItem();
    salesmanReportMenuItem = new javax.swing.JMenuItem();
    returnsMenuItem = new javax.swing.JMenuItem();
    itemsSoldToCustomers = new javax.swing.JMenuItem();
    itemgroupMenu = new javax.swing.JMenu();
    itemgroupSales = new javax.swing.JMenuItem();
    itemgroupInventory = new javax.swing.JMenuItem();
    itemgroupInventoryAll = new javax.swing.JMenuItem();
    settingsMenu = new javax.swing.JMenu();
    skinsMenu = new javax.swing.JMenu();
    metalRadioButtonMenuItem = new javax.swing.JRadioButtonMenuItem();
    nimbusRadioButtonMenuItem = new javax.swing.JRadioButtonMenuItem();
    CDEMotifRadioButtonMenuItem = new javax.swing.JRadioButtonMenuItem();
    WindowsRadioButtonMenuItem = new javax.swing.JRadioButtonMenuItem();
    WindowsClassicRadioButtonMenuItem = new javax.swing.JRadioButtonMenuItem();
    graphiteRadioButtonMenuItem = new javax.swing.JRadioButtonMenuItem();
    noireRadioButtonMenuItem = new javax.swing.JRadioButtonMenuItem();
    textureRadioButtonMenuItem = new javax.swing.JRadioButtonMenuItem();
    mintRadioButtonMenuItem = new javax.swing.JRadioButtonMenuItem();
    alwaysOnTopMenuItem = new javax.swing.JCheckBoxMenuItem();
    helpMenu = new javax.swing.JMenu();
    aboutMenuItem = new javax.swing.JMenuItem();
    websiteMenuItem = new javax.swing.JMenuItem();

    // Closing the main window ends the whole process.
    setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
    // Presses and drags delivered to the frame itself move the window; see formMousePressed and
    // formMouseDragged.
    addMouseListener(new java.awt.event.MouseAdapter() {
      public void mousePressed(java.awt.event.MouseEvent evt) {
        formMousePressed(evt);
      }
    });
    addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
      public void mouseDragged(java.awt.event.MouseEvent evt) {
        formMouseDragged(evt);
      }
    });

    // The status bar shows the signed-in user on the left and radioPanel on the right, where
    // showMenu adds a button for each open form.
    statusPanel.setBackground(new java.awt.Color(153, 153, 255));
    statusPanel.setFont(new java.awt.Font("sansserif", 0, 10)); // NOI18N

    userLabel.setFont(new java.awt.Font("Dialog", 1, 15)); // NOI18N
    userLabel.setText("Not logged in");
    userLabel.setVerticalTextPosition(javax.swing.SwingConstants.TOP);

    radioPanel.setBackground(new java.awt.Color(153, 153, 255));
    // LINE_AXIS places the form buttons in a single row in the order they are added.
    radioPanel.setLayout(new javax.swing.BoxLayout(radioPanel, javax.swing.BoxLayout.LINE_AXIS));

    javax.swing.GroupLayout statusPanelLayout = new javax.swing.GroupLayout(statusPanel);
    statusPanel.setLayout(statusPanelLayout);
    // userLabel keeps a fixed width of 303 while radioPanel grows to take the rest of the row.
    statusPanelLayout.setHorizontalGroup(
      statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(statusPanelLayout.createSequentialGroup()
      .addContainerGap()
      .addComponent(userLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 303, javax.swing.GroupLayout.PREFERRED_SIZE)
      .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
      .addComponent(radioPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 283, Short.MAX_VALUE))
    );
    // Both children are 18 pixels high and sit on the panel's bottom edge.
    statusPanelLayout.setVerticalGroup(
      statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(statusPanelLayout.createSequentialGroup()
      .addGap(0, 0, Short.MAX_VALUE)
      .addGroup(statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addComponent(userLabel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 18, javax.swing.GroupLayout.PREFERRED_SIZE)
      .addComponent(radioPanel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 18, javax.swing.GroupLayout.PREFERRED_SIZE)))
    );

    javax.swing.GroupLayout desktopPaneLayout = new javax.swing.GroupLayout(desktopPane);
    desktopPane.setLayout(desktopPaneLayout);
    // The desktop pane has no fixed children; showMenu adds internal forms to it at run time.
    desktopPaneLayout.setHorizontalGroup(
      desktopPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGap(0, 0, Short.MAX_VALUE)
    );
    desktopPaneLayout.setVerticalGroup(
      desktopPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGap(0, 195, Short.MAX_VALUE)
    );

    menuBar.setBorder(javax.swing.BorderFactory.createEtchedBorder());

    // Texts set here gain a "[n] " prefix from loadShortcuts after this method returns. The top
    // menus become "[1] File", "[2] Masters", "[3] Transactions", "[4] Reports", "[5] Settings"
    // and "[6] Help".
    fileMenu.setText("File");

    // Logging out only shows the login prompt again.
    logoutMenuItem.setText("Logout");
    logoutMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        logoutMenuItemActionPerformed(evt);
      }
    });
    fileMenu.add(logoutMenuItem);
    fileMenu.add(jSeparator4);

    changePasswordMenuItem.setText("Change Password");
    changePasswordMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        changePasswordMenuItemActionPerformed(evt);
      }
    });
    fileMenu.add(changePasswordMenuItem);
    fileMenu.add(jSeparator5);

    // loadShortcuts replaces this 'x' mnemonic with the item's number. The item is third in File
    // after Logout and Change Password, because separators are not counted, so it becomes "[3]
    // Exit" with mnemonic '3'.
    exitMenuItem.setMnemonic('x');
    exitMenuItem.setText("Exit");
    exitMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        exitMenuItemActionPerformed(evt);
      }
    });
    fileMenu.add(exitMenuItem);

    menuBar.add(fileMenu);

    // Children of Masters are numbered without separators: Items [1], Supplier [2], Customer [3],
    // Salesman [4], Bank [5], Terms [6], System [7].
    mastersMenu.setText("Masters");

    // This submenu's own children are numbered from 1 on their own: Category [1], Item [2], Item
    // Group [3], Unit of Measure [4].
    itemsMenu.setText("Items");

    categoryMenuItem.setText("Category");
    categoryMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        categoryMenuItemActionPerformed(evt);
      }
    });
    itemsMenu.add(categoryMenuItem);

    itemMenuItem.setText("Item");
    itemMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        itemMenuItemActionPerformed(evt);
      }
    });
    itemsMenu.add(itemMenuItem);

    itemGroupMenuItem.setText("Item Group");
    itemGroupMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        itemGroupMenuItemActionPerformed(evt);
      }
    });
    itemsMenu.add(itemGroupMenuItem);

    unitOfMeasureMenuItem.setText("Unit of Measure");
    unitOfMeasureMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        unitOfMeasureMenuItemActionPerformed(evt);
      }
    });
    itemsMenu.add(unitOfMeasureMenuItem);

    mastersMenu.add(itemsMenu);
    mastersMenu.add(jSeparator3);

    supplierMenuItem.setText("Supplier");
    supplierMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        supplierMenuItemActionPerformed(evt);
      }
    });
    mastersMenu.add(supplierMenuItem);

    customerMenuItem.setText("Customer");
    customerMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        customerMenuItemActionPerformed(evt);
      }
    });
    mastersMenu.add(customerMenuItem);
    mastersMenu.add(jSeparator1);

    salesmanMenuItem.setText("Salesman");
    salesmanMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        salesmanMenuItemActionPerformed(evt);
      }
    });
    mastersMenu.add(salesmanMenuItem);

    bankMenuItem.setText("Bank");
    bankMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        bankMenuItemActionPerformed(evt);
      }
    });
    mastersMenu.add(bankMenuItem);

    termsMenuItem.setText("Terms");
    termsMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        termsMenuItemActionPerformed(evt);
      }
    });
    mastersMenu.add(termsMenuItem);
    mastersMenu.add(jSeparator8);

    // Its items are numbered 1 to 5, so their rights are looked up as "User Account - View",
    // "Access Group - View" and so on; the System submenu itself is never rights-checked because
    // it is a JMenu.
    systemMenu.setText("System");

    userAccountMenuItem.setText("User Account");
    userAccountMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        userAccountMenuItemActionPerformed(evt);
      }
    });
    systemMenu.add(userAccountMenuItem);

    accessGroupMenuItem.setText("Access Group");
    accessGroupMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        accessGroupMenuItemActionPerformed(evt);
      }
    });
    systemMenu.add(accessGroupMenuItem);

    seriesMenuItem.setText("Series");
    seriesMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        seriesMenuItemActionPerformed(evt);
      }
    });
    systemMenu.add(seriesMenuItem);

    transactionTypeMenuItem.setText("Transaction Type");
    transactionTypeMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        transactionTypeMenuItemActionPerformed(evt);
      }
    });
    systemMenu.add(transactionTypeMenuItem);

    siteMenuItem.setText("Site");
    siteMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        siteMenuItemActionPerformed(evt);
      }
    });
    systemMenu.add(siteMenuItem);

    mastersMenu.add(systemMenu);

    menuBar.add(mastersMenu);

    transactionsMenu.setText("Transactions");

    // Holds the four supplier-side items, numbered 1 to 4 inside this submenu.
    supplierMenu.setText("Supplier Transactions");

    purchaseMenuItem.setText("Purchase");
    purchaseMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        purchaseMenuItemActionPerformed(evt);
      }
    });
    supplierMenu.add(purchaseMenuItem);

    receivingTransactionMenuItem.setText("Receiving");
    receivingTransactionMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        receivingTransactionMenuItemActionPerformed(evt);
      }
    });
    supplierMenu.add(receivingTransactionMenuItem);

    supplierMemoMenuItem.setText("Supplier Memo");
    supplierMemoMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        supplierMemoMenuItemActionPerformed(evt);
      }
    });
    supplierMenu.add(supplierMemoMenuItem);

    checkPrintingMenuItem.setText("Check Printing");
    checkPrintingMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        checkPrintingMenuItemActionPerformed(evt);
      }
    });
    supplierMenu.add(checkPrintingMenuItem);

    transactionsMenu.add(supplierMenu);
    transactionsMenu.add(jSeparator2);

    customerMenu.setText("Customer Transactions");

    // This item opens the SalesEntry form. Its text "Sales" gives its window title and its "Sales
    // - View" right, the same key used by the Sales report and the item group Sales report.
    pulloutMenuItem.setText("Sales");
    pulloutMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        pulloutMenuItemActionPerformed(evt);
      }
    });
    customerMenu.add(pulloutMenuItem);

    returnMenuItem.setText("Return");
    returnMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        returnMenuItemActionPerformed(evt);
      }
    });
    customerMenu.add(returnMenuItem);

    customerMemoMenuItem.setText("Customer Memo");
    customerMemoMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        customerMemoMenuItemActionPerformed(evt);
      }
    });
    customerMenu.add(customerMemoMenuItem);

    checksMenuItem.setText("Checks");
    checksMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        checksMenuItemActionPerformed(evt);
      }
    });
    customerMenu.add(checksMenuItem);

    transactionsMenu.add(customerMenu);
    transactionsMenu.add(jSeparator6);

    // Incoming and Outgoing open the same TransferEntry form class with different FormFunction
    // arguments.
    transferInMenuItem.setText("Incoming");
    transferInMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        transferInMenuItemActionPerformed(evt);
      }
    });
    transactionsMenu.add(transferInMenuItem);

    transferOutMenuItem.setText("Outgoing");
    transferOutMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        transferOutMenuItemActionPerformed(evt);
      }
    });
    transactionsMenu.add(transferOutMenuItem);

    // Inventory Adjustment and Inventory Stock Take open AdjustmentEntry and InventoryEntry.
    inventoryAdjustmentMenuItem.setText("Inventory Adjustment");
    inventoryAdjustmentMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        inventoryAdjustmentMenuItemActionPerformed(evt);
      }
    });
    transactionsMenu.add(inventoryAdjustmentMenuItem);

    inventoryStocktakeMenuItem.setText("Inventory Stock Take");
    inventoryStocktakeMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        inventoryStocktakeMenuItemActionPerformed(evt);
      }
    });
    transactionsMenu.add(inventoryStocktakeMenuItem);

    menuBar.add(transactionsMenu);

    // Report entries are numbered Receiving [1] through Item Group [8]; the Item Group submenu is
    // numbered last in this row, after its own three children.
    reportsMenu.setText("Reports");

    receivingMenuItem.setText("Receiving");
    receivingMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        receivingMenuItemActionPerformed(evt);
      }
    });
    reportsMenu.add(receivingMenuItem);

    inventoryMenuItem.setText("Inventory");
    inventoryMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        inventoryMenuItemActionPerformed(evt);
      }
    });
    reportsMenu.add(inventoryMenuItem);

    salesMenuItem.setText("Sales");
    salesMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        salesMenuItemActionPerformed(evt);
      }
    });
    reportsMenu.add(salesMenuItem);

    salesSummaryMenuItem.setText("Sales Summary");
    salesSummaryMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        salesSummaryMenuItemActionPerformed(evt);
      }
    });
    reportsMenu.add(salesSummaryMenuItem);

    salesmanReportMenuItem.setText("Salesman");
    salesmanReportMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        salesmanReportMenuItemActionPerformed(evt);
      }
    });
    reportsMenu.add(salesmanReportMenuItem);

    returnsMenuItem.setText("Returns");
    returnsMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        returnsMenuItemActionPerformed(evt);
      }
    });
    reportsMenu.add(returnsMenuItem);

    // Unlike most report items, this one asks for a date range in a dialog and does not open an
    // internal form.
    itemsSoldToCustomers.setText("Items Sold to Customers");
    itemsSoldToCustomers.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        itemsSoldToCustomersActionPerformed(evt);
      }
    });
    reportsMenu.add(itemsSoldToCustomers);

    itemgroupMenu.setText("Item Group");

    itemgroupSales.setText("Sales");
    itemgroupSales.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        itemgroupSalesActionPerformed(evt);
      }
    });
    itemgroupMenu.add(itemgroupSales);

    itemgroupInventory.setText("Inventory");
    itemgroupInventory.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        itemgroupInventoryActionPerformed(evt);
      }
    });
    itemgroupMenu.add(itemgroupInventory);

    // Opens a dialog and loads a report directly instead of adding a form to the desktop.
    itemgroupInventoryAll.setText("Inventory All");
    itemgroupInventoryAll.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        itemgroupInventoryAllActionPerformed(evt);
      }
    });
    itemgroupMenu.add(itemgroupInventoryAll);

    reportsMenu.add(itemgroupMenu);

    menuBar.add(reportsMenu);

    settingsMenu.setText("Settings");

    skinsMenu.setText("Skins");

    // All skin items share skinsButtonGroup and skinChanged, which passes the item's visible text,
    // "[n] " prefix included, to setSkin.
    skinsButtonGroup.add(metalRadioButtonMenuItem);
    metalRadioButtonMenuItem.setText("Metal");
    metalRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        skinChanged(evt);
      }
    });
    skinsMenu.add(metalRadioButtonMenuItem);

    skinsButtonGroup.add(nimbusRadioButtonMenuItem);
    // Nimbus is preselected to match the look and feel that main installs before the frame is
    // built.
    nimbusRadioButtonMenuItem.setSelected(true);
    nimbusRadioButtonMenuItem.setText("Nimbus");
    nimbusRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        skinChanged(evt);
      }
    });
    skinsMenu.add(nimbusRadioButtonMenuItem);

    skinsButtonGroup.add(CDEMotifRadioButtonMenuItem);
    CDEMotifRadioButtonMenuItem.setText("CDE/Motif");
    CDEMotifRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        skinChanged(evt);
      }
    });
    skinsMenu.add(CDEMotifRadioButtonMenuItem);

    skinsButtonGroup.add(WindowsRadioButtonMenuItem);
    WindowsRadioButtonMenuItem.setText("Windows");
    WindowsRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        skinChanged(evt);
      }
    });
    skinsMenu.add(WindowsRadioButtonMenuItem);

    skinsButtonGroup.add(WindowsClassicRadioButtonMenuItem);
    WindowsClassicRadioButtonMenuItem.setText("Windows Classic");
    WindowsClassicRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        skinChanged(evt);
      }
    });
    skinsMenu.add(WindowsClassicRadioButtonMenuItem);

    skinsButtonGroup.add(graphiteRadioButtonMenuItem);
    graphiteRadioButtonMenuItem.setText("Graphite");
    graphiteRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        skinChanged(evt);
      }
    });
    skinsMenu.add(graphiteRadioButtonMenuItem);

    skinsButtonGroup.add(noireRadioButtonMenuItem);
    noireRadioButtonMenuItem.setText("Noire");
    noireRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        skinChanged(evt);
      }
    });
    skinsMenu.add(noireRadioButtonMenuItem);

    skinsButtonGroup.add(textureRadioButtonMenuItem);
    textureRadioButtonMenuItem.setText("Texture");
    textureRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        skinChanged(evt);
      }
    });
    skinsMenu.add(textureRadioButtonMenuItem);

    skinsButtonGroup.add(mintRadioButtonMenuItem);
    mintRadioButtonMenuItem.setText("Mint");
    mintRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        skinChanged(evt);
      }
    });
    skinsMenu.add(mintRadioButtonMenuItem);

    settingsMenu.add(skinsMenu);

    // This checkbox has no action listener; the binding below keeps it and the frame's alwaysOnTop
    // property in step.
    alwaysOnTopMenuItem.setText("Always on Top");

    // READ_WRITE works in both directions: ticking the box sets the frame's alwaysOnTop, and a
    // change to that property updates the box.
    org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${alwaysOnTop}"), alwaysOnTopMenuItem, org.jdesktop.beansbinding.BeanProperty.create("selected"));
    bindingGroup.addBinding(binding);

    settingsMenu.add(alwaysOnTopMenuItem);

    menuBar.add(settingsMenu);

    helpMenu.setText("Help");

    aboutMenuItem.setText("About");
    aboutMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        aboutMenuItemActionPerformed(evt);
      }
    });
    helpMenu.add(aboutMenuItem);

    websiteMenuItem.setText("Website");
    websiteMenuItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        websiteMenuItemActionPerformed(evt);
      }
    });
    helpMenu.add(websiteMenuItem);

    menuBar.add(helpMenu);

    setJMenuBar(menuBar);

    // The status panel sits at the top at its preferred height, and the desktop pane fills the
    // rest of the height and the full width below it.
    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addComponent(desktopPane)
      .addComponent(statusPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
      .addComponent(statusPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
      .addGap(0, 0, 0)
      .addComponent(desktopPane)
      .addContainerGap())
    );

    // Starts the alwaysOnTop binding; until this call the checkbox and the frame are not linked.
    bindingGroup.bind();

    // pack sizes the frame to its preferred size; main maximizes it afterwards.
    pack();
  }// </editor-fold>//GEN-END:initComponents

    /**
     * Stores the press position relative to the frame, the anchor for the drag that follows.
     */
    private void formMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_formMousePressed
      point.x = evt.getX();
      point.y = evt.getY();
    }//GEN-LAST:event_formMousePressed

    /**
     * Moves the frame so the anchor stays under the pointer: pressed at (10, 5) and dragged to
     * (30, 8), the frame moves 20 right and 3 down. Event coordinates are relative to the frame,
     * which has already moved, so each event adds only the movement since the last one.
     */
    private void formMouseDragged(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_formMouseDragged
      java.awt.Point p = getLocation();
      setLocation(p.x + evt.getX() - point.x, p.y + evt.getY()
              - point.y);
    }//GEN-LAST:event_formMouseDragged

  /**
   * Opens the address in the system browser through java.awt.Desktop, and shows any failure as a
   * message, including a platform without browse support.
   */
  private void websiteMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_websiteMenuItemActionPerformed
    try {
      Desktop.getDesktop().browse(URI.create(website));
    } catch (Exception x) {
      JOptionPane.showMessageDialog(this, x.getMessage());
    }
  }//GEN-LAST:event_websiteMenuItemActionPerformed

  private void aboutMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_aboutMenuItemActionPerformed
    showAbout();
  }//GEN-LAST:event_aboutMenuItemActionPerformed

  /**
   * The source is always one of the skin radio items, because only they register this handler.
   */
  private void skinChanged(ActionEvent evt) {//GEN-FIRST:event_skinChanged
    setSkin(((JRadioButtonMenuItem) evt.getSource()).getText());
  }//GEN-LAST:event_skinChanged

  /**
   * Handlers like this one pass showMenu the form class to open, plus the event so the window
   * title can come from the item's text.
   */
  private void returnsMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_returnsMenuItemActionPerformed
    showMenu(Returns.class, evt);
  }//GEN-LAST:event_returnsMenuItemActionPerformed

  private void itemsSoldToCustomersActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itemsSoldToCustomersActionPerformed
    // Both pickers get the shared field styling from BaseForm and a month/day/year display format.
    JDateChooser startDateField = new JDateChooser();
    JDateChooser endDateField = new JDateChooser();
    setFieldProperties(startDateField);
    setFieldProperties(endDateField);

    startDateField.setDateFormatString("MM/dd/yyyy");
    endDateField.setDateFormatString("MM/dd/yyyy");

    // The labels and pickers form the option pane's message. The dialog from createDialog is
    // modal, so setVisible blocks until OK, Cancel or close.
    JOptionPane jop = new JOptionPane(new Object[] {new JLabel("Start Date: "), startDateField, new JLabel("End Date: "), endDateField}, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
    JDialog dialog = jop.createDialog("Select Date Range");
    dialog.setVisible(true);

    // The report runs only on OK with a start date; the end date is passed as picked and may be
    // null.
    if (jop.getValue() != null && jop.getValue().equals(JOptionPane.OK_OPTION) && startDateField.getDate() != null) {
      common.ReportLoader.showDailySummary(startDateField.getDate(), endDateField.getDate(), entityManager);
    }
  }//GEN-LAST:event_itemsSoldToCustomersActionPerformed

  private void checksMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checksMenuItemActionPerformed
    showMenu(Checks.class, evt);
  }//GEN-LAST:event_checksMenuItemActionPerformed

  private void salesMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_salesMenuItemActionPerformed
    showMenu(form.report.Sales.class, evt);
  }//GEN-LAST:event_salesMenuItemActionPerformed

  private void inventoryMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_inventoryMenuItemActionPerformed
    showMenu(Inventory.class, evt);
  }//GEN-LAST:event_inventoryMenuItemActionPerformed

  private void receivingMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_receivingMenuItemActionPerformed
    showMenu(Receiving.class, evt);
  }//GEN-LAST:event_receivingMenuItemActionPerformed

  private void returnMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_returnMenuItemActionPerformed
    showMenu(ReturnEntry.class, evt);
  }//GEN-LAST:event_returnMenuItemActionPerformed

  private void pulloutMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_pulloutMenuItemActionPerformed
    showMenu(SalesEntry.class, evt);
  }//GEN-LAST:event_pulloutMenuItemActionPerformed

  private void receivingTransactionMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_receivingTransactionMenuItemActionPerformed
    // Passing the enum makes showMenu call the ReceivingEntry constructor that takes a
    // FormFunction instead of the no-argument one.
    showMenu(ReceivingEntry.class, evt, ReceivingEntry.FormFunction.Receiving);
  }//GEN-LAST:event_receivingTransactionMenuItemActionPerformed

  private void purchaseMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_purchaseMenuItemActionPerformed
    showMenu(PurchaseEntry.class, evt);
  }//GEN-LAST:event_purchaseMenuItemActionPerformed

  private void transactionTypeMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_transactionTypeMenuItemActionPerformed
    showMenu(TransactionTypeMaster.class, evt);
  }//GEN-LAST:event_transactionTypeMenuItemActionPerformed

  private void seriesMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_seriesMenuItemActionPerformed
    showMenu(SeriesMaster.class, evt);
  }//GEN-LAST:event_seriesMenuItemActionPerformed

  private void accessGroupMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_accessGroupMenuItemActionPerformed
    showMenu(UsergroupMaster.class, evt);
  }//GEN-LAST:event_accessGroupMenuItemActionPerformed

  private void userAccountMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_userAccountMenuItemActionPerformed
    showMenu(UserMaster.class, evt);
  }//GEN-LAST:event_userAccountMenuItemActionPerformed

  private void termsMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_termsMenuItemActionPerformed
    showMenu(TermsMaster.class, evt);
  }//GEN-LAST:event_termsMenuItemActionPerformed

  private void bankMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bankMenuItemActionPerformed
    showMenu(BankMaster.class, evt);
  }//GEN-LAST:event_bankMenuItemActionPerformed

  private void customerMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_customerMenuItemActionPerformed
    showMenu(CustomerMaster.class, evt);
  }//GEN-LAST:event_customerMenuItemActionPerformed

  private void supplierMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_supplierMenuItemActionPerformed
    showMenu(SupplierMaster.class, evt);
  }//GEN-LAST:event_supplierMenuItemActionPerformed

  private void unitOfMeasureMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_unitOfMeasureMenuItemActionPerformed
    showMenu(UnitofmeasureMaster.class, evt);
  }//GEN-LAST:event_unitOfMeasureMenuItemActionPerformed

  private void itemGroupMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itemGroupMenuItemActionPerformed
    showMenu(ItemgroupMaster.class, evt);
  }//GEN-LAST:event_itemGroupMenuItemActionPerformed

  private void itemMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itemMenuItemActionPerformed
    showMenu(ItemMaster.class, evt);
  }//GEN-LAST:event_itemMenuItemActionPerformed

  /**
   * Ends the JVM at once; checkVer and login also end the program by clicking this item.
   */
  private void exitMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_exitMenuItemActionPerformed
    System.exit(0);
  }//GEN-LAST:event_exitMenuItemActionPerformed

  private void changePasswordMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_changePasswordMenuItemActionPerformed
    changePassword();
  }//GEN-LAST:event_changePasswordMenuItemActionPerformed

  /**
   * Logging out reuses the login prompt. The previous user stays in LoginInfo until a new sign-in
   * succeeds, and cancelling the prompt exits.
   */
  private void logoutMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_logoutMenuItemActionPerformed
    login();
  }//GEN-LAST:event_logoutMenuItemActionPerformed

  private void salesmanMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_salesmanMenuItemActionPerformed
    showMenu(SalesmanMaster.class, evt);
  }//GEN-LAST:event_salesmanMenuItemActionPerformed

  private void inventoryAdjustmentMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_inventoryAdjustmentMenuItemActionPerformed
    showMenu(AdjustmentEntry.class, evt);
  }//GEN-LAST:event_inventoryAdjustmentMenuItemActionPerformed

  private void supplierMemoMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_supplierMemoMenuItemActionPerformed
    // Supplier Memo opens MemoEntryReceiving, while Customer Memo below opens MemoEntry_Old.
    showMenu(MemoEntryReceiving.class, evt);
  }//GEN-LAST:event_supplierMemoMenuItemActionPerformed

  private void customerMemoMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_customerMemoMenuItemActionPerformed
    showMenu(MemoEntry_Old.class, evt);
  }//GEN-LAST:event_customerMemoMenuItemActionPerformed

  private void siteMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_siteMenuItemActionPerformed
    showMenu(SiteMaster.class, evt);
  }//GEN-LAST:event_siteMenuItemActionPerformed

  private void categoryMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_categoryMenuItemActionPerformed
    showMenu(CategoryMaster.class, evt);
  }//GEN-LAST:event_categoryMenuItemActionPerformed

  private void checkPrintingMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkPrintingMenuItemActionPerformed

    // Collects bank, check date, payee and amount in one modal dialog, then hands them to
    // DocxManipulator.
    JDateChooser checkDateField = new JDateChooser();
    checkDateField.setDateFormatString("MM/dd/yyyy");
    setFieldProperties(checkDateField);

    JTextField textField = new JTextField();
    JFormattedTextField amountField = new JFormattedTextField(java.text.NumberFormat.getInstance());
    BaseLookup bankField = new BaseLookup();
    bankField.setLookupType(BaseLookup.LookupType.Bank);
    bankField.setEntityManager(entityManager);
    // Restricts the bank lookup to rows whose ContractFile is not null.
    bankField.setFilter(" AND ContractFile IS NOT NULL");

    JOptionPane jop = new JOptionPane(new Object[] {new JLabel("Bank: "), bankField, new JLabel("Date: "), checkDateField, new JLabel("Payee: "), textField, new JLabel("Amount: "), amountField}, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
    JDialog dialog = jop.createDialog("Income Statement");
    dialog.setVisible(true);

    if (jop.getValue() != null && jop.getValue().equals(JOptionPane.OK_OPTION)) {
      // Bank, date and amount are required, and a missing one stops the action with a message; the
      // payee is not checked, so an empty payee is passed as an empty string.
      if (bankField.getEntity() == null || checkDateField.getDate() == null || amountField.getValue() == null) {
        JOptionPane.showMessageDialog(this, "Please fill all fields");
        return;
      }

      // The formatted field's text keeps grouping commas, so they are removed before parsing:
      // "1,234.50" becomes 1234.5.
      double amount = Double.valueOf(amountField.getText().replaceAll(",", ""));

      // Receives the chosen Bank entity, the payee text, the parsed amount and the check date.
      DocxManipulator.generateAndSendDocx((Bank) bankField.getEntity(), textField.getText(), amount, checkDateField.getDate());
    }
  }//GEN-LAST:event_checkPrintingMenuItemActionPerformed

  private void salesmanReportMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_salesmanReportMenuItemActionPerformed
    showMenu(SalesmanReport.class, evt);
  }//GEN-LAST:event_salesmanReportMenuItemActionPerformed

  private void transferInMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_transferInMenuItemActionPerformed
    showMenu(TransferEntry.class, evt, TransferEntry.FormFunction.TransferIN);
  }//GEN-LAST:event_transferInMenuItemActionPerformed

  private void transferOutMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_transferOutMenuItemActionPerformed
    showMenu(TransferEntry.class, evt, TransferEntry.FormFunction.TransferOUT);
  }//GEN-LAST:event_transferOutMenuItemActionPerformed

  private void salesSummaryMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_salesSummaryMenuItemActionPerformed
    showMenu(SalesSummary.class, evt);
  }//GEN-LAST:event_salesSummaryMenuItemActionPerformed

  private void itemgroupSalesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itemgroupSalesActionPerformed
    showMenu(ItemgroupSales.class, evt);
  }//GEN-LAST:event_itemgroupSalesActionPerformed

  private void itemgroupInventoryActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itemgroupInventoryActionPerformed
    showMenu(ItemgroupInventory.class, evt);
  }//GEN-LAST:event_itemgroupInventoryActionPerformed

  private void inventoryStocktakeMenuItemActionPerformed(ActionEvent evt) {//GEN-FIRST:event_inventoryStocktakeMenuItemActionPerformed
    showMenu(InventoryEntry.class, evt);
  }//GEN-LAST:event_inventoryStocktakeMenuItemActionPerformed

  private void itemgroupInventoryAllActionPerformed(ActionEvent evt) {//GEN-FIRST:event_itemgroupInventoryAllActionPerformed
    // The item group lookup and date picker are both optional inputs to the Inventory All report.
    BaseLookup itemgroupLookup = new BaseLookup();
    itemgroupLookup.setLookupType(BaseLookup.LookupType.Itemgroup);
    itemgroupLookup.setEntityManager(entityManager);

    JDateChooser dateField = new JDateChooser();
    setFieldProperties(dateField);
    dateField.setDateFormatString("MM/dd/yyyy");

    JOptionPane jop = new JOptionPane(new Object[] {new JLabel("Item Group:"), itemgroupLookup, new JLabel("Date: "), dateField}, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
    JDialog dialog = jop.createDialog("Inventory All");
    dialog.setVisible(true);

    // The lookup is read before OK is checked. With no group picked, itemgroupCode is null and
    // that null is passed to the report loader.
    Itemgroup itemgroup = (Itemgroup) itemgroupLookup.getEntity();
    String itemgroupCode = itemgroup != null ? itemgroup.getItemGroupInternalCode() : null;

    // Only OK runs the report; the date is not required and may be passed as null.
    if (jop.getValue() != null && jop.getValue().equals(JOptionPane.OK_OPTION)) {

      try {
        common.ReportLoader.showInventoryAll(itemgroupCode, dateField.getDate(), entityManager);
      } catch (IOException ex) {
        // An IOException from the report loader is logged, not shown to the user.
        Logger.getLogger(MainMDI.class.getName()).log(Level.SEVERE, null, ex);
      }

    }
  }//GEN-LAST:event_itemgroupInventoryAllActionPerformed

  /**
   * Starts the application in two steps on the Swing event thread.
   */
  public static void main(String args[]) throws InterruptedException, InvocationTargetException {
    // invokeAndWait ensures Nimbus is installed before the frame is constructed in the next task;
    // if installing it fails, the exception is ignored and the default look and feel stays.
    SwingUtilities.invokeAndWait(new Runnable() {

      @Override
      public void run() {
        try {
          javax.swing.UIManager.setLookAndFeel(new javax.swing.plaf.nimbus.NimbusLookAndFeel());
        } catch (Exception e) {
        }
      }
    });
    // The constructor runs the whole startup, including the modal login prompt, before the frame
    // is maximized in both directions and shown.
    java.awt.EventQueue.invokeLater(new Runnable() {

      @Override
      public void run() {
        MainMDI main = new MainMDI();
        main.setExtendedState(main.getExtendedState() | MainMDI.MAXIMIZED_BOTH);
        main.setVisible(true);
      }
    });
  }

  /**
   * Receives a skin item's text with its "[n] " prefix, so matching uses contains and endsWith
   * rather than equality. The JTattoo looks are chosen by substring. Installed looks are chosen
   * when their name ends the text: "[4] Windows" ends with "Windows" and "[5] Windows Classic"
   * with "Windows Classic".
   */
  private void setSkin(String skin) {
    try {
      if (skin.contains("Graphite")) {
        javax.swing.UIManager.setLookAndFeel(new com.jtattoo.plaf.graphite.GraphiteLookAndFeel());
      }

      if (skin.contains("Noire")) {
        javax.swing.UIManager.setLookAndFeel(new com.jtattoo.plaf.noire.NoireLookAndFeel());
      }

      if (skin.contains("Smart")) {
        javax.swing.UIManager.setLookAndFeel(new com.jtattoo.plaf.smart.SmartLookAndFeel());
      }

      if (skin.contains("Texture")) {
        javax.swing.UIManager.setLookAndFeel(new com.jtattoo.plaf.texture.TextureLookAndFeel());
      }

      if (skin.contains("Mint")) {
        javax.swing.UIManager.setLookAndFeel(new com.jtattoo.plaf.mint.MintLookAndFeel());
      }

      // Stops at the first installed look whose name ends the text, so one later in the list
      // cannot override it.
      for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
        if (skin.endsWith(info.getName())) {
          javax.swing.UIManager.setLookAndFeel(info.getClassName());
          break;
        }
      }


      // Internal forms live inside desktopPane, so updating this frame's tree restyles them along
      // with the menus and status bar.
      javax.swing.SwingUtilities.updateComponentTreeUI(this);
    } catch (ClassNotFoundException ex) {
      Logger.getLogger(MainMDI.class.getName()).log(Level.SEVERE, null, ex);
    } catch (InstantiationException ex) {
      Logger.getLogger(MainMDI.class.getName()).log(Level.SEVERE, null, ex);
    } catch (IllegalAccessException ex) {
      Logger.getLogger(MainMDI.class.getName()).log(Level.SEVERE, null, ex);
    } catch (javax.swing.UnsupportedLookAndFeelException ex) {
      Logger.getLogger(MainMDI.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  /**
   * Loads images/icon.png from the class path and sets it as the icon of the first frame that the
   * static Frame.getFrames returns; the constructor loads form/icon.png instead.
   */
  private void setImage() {
    URL url = ClassLoader.getSystemResource("images/icon.png");
    Toolkit kit = Toolkit.getDefaultToolkit();
    Image img = kit.createImage(url);
    this.getFrames()[0].setIconImage(img);
  }

  /**
   * Compares the version in the first System row with the program version and decides between
   * upgrading the database, doing nothing, or sending the user to the download page and exiting.
   */
  private void checkVer() {
    // An empty System table gets a first row at version "1.00". It is persisted in its own
    // transaction and added to systemList, so get(0) below always finds a row.
    if (systemList.isEmpty()) {

      entityManager.getTransaction().begin();
      entity.System s = new entity.System(Boolean.TRUE);
      s.setVersion("1.00");
      systemList.add(s);
      entityManager.persist(s);
      entityManager.getTransaction().commit();
    }

    // Dots are removed and the rest parsed as integers: "1.00" gives 100 and "2.17" gives 217, so
    // a new first row always leads to the upgrade branch.
    int dbVer = Integer.parseInt(systemList.get(0).getVersion().replace(".", ""));
    int progVer = Integer.parseInt(version.replace(".", ""));

    // Program newer means upgrade in one transaction; equal means nothing happens; anything else,
    // such as a database at "2.20" (220 > 217), goes to the else branch.
    if (progVer > dbVer) {
      entityManager.getTransaction().begin();

      // Upgrade steps are chosen by the database's version before upgrading; a database below 112,
      // including a new one at 100, gets the access rows, the category table and the item group
      // link.
      if (dbVer < 112) { // Append version comparisons here.
        try {
          // The statements run on the JDBC Connection under the EntityManager, after the
          // transaction begun above.
          Connection conn = entityManager.unwrap(Connection.class);
          Statement stmt = conn.createStatement();

          // Adds right rows for the new screens; "Category - View" is the key setMenuEnabled
          // builds from "[1] Category", so this row lets the Category item be enabled.
          stmt.execute("INSERT INTO access VALUES ('Income Statement - View', 'A', CURDATE());");
          stmt.execute("INSERT INTO `coltexpress`.`access` VALUES ('Category - View', 'A', CURDATE());");
          stmt.execute("INSERT INTO `coltexpress`.`access` VALUES ('Category - Add', 'A', CURDATE());");
          stmt.execute("INSERT INTO `coltexpress`.`access` VALUES ('Category - Edit', 'A', CURDATE());");
          stmt.execute("INSERT INTO `coltexpress`.`access` VALUES ('Category - Delete', 'A', CURDATE());");

          // Creates the category table, keyed by CategoryCode, with status and created/updated
          // audit columns.
          StringBuilder sb = new StringBuilder();
          sb.append("CREATE TABLE `category` (");
          sb.append("  `CategoryCode` varchar(15) NOT NULL,");
          sb.append("  `CategoryName` varchar(45) NOT NULL,");
          sb.append("  `Status` char(1) NOT NULL,");
          sb.append("  `CreatedID` varchar(15) NOT NULL,");
          sb.append("  `CreatedDate` datetime NOT NULL,");
          sb.append("  `UpdatedID` varchar(15) DEFAULT NULL,");
          sb.append("  `UpdatedDate` datetime DEFAULT NULL,");
          sb.append("  PRIMARY KEY (`CategoryCode`)");
          sb.append(") ENGINE=InnoDB DEFAULT CHARSET=latin1;");
          stmt.execute(sb.toString());

          // Adds a nullable CategoryCode column and an index to itemgroup, so existing item groups
          // need no category.
          sb = new StringBuilder();
          sb.append("ALTER TABLE `coltexpress`.`itemgroup` ");
          sb.append("ADD COLUMN `CategoryCode` VARCHAR(15) NULL AFTER `ItemGroupDesc`,");
          sb.append("ADD INDEX `FK_ItemGroup_CategoryCode_idx` (`CategoryCode` ASC);");
          stmt.execute(sb.toString());

          // Links itemgroup.CategoryCode to category, with no cascading on delete or update.
          sb = new StringBuilder();
          sb.append("ALTER TABLE `coltexpress`.`itemgroup` ");
          sb.append("ADD CONSTRAINT `FK_ItemGroup_CategoryCode`");
          sb.append("FOREIGN KEY (`CategoryCode`)");
          sb.append("  REFERENCES `coltexpress`.`category` (`CategoryCode`)");
          sb.append("  ON DELETE NO ACTION");
          sb.append("  ON UPDATE NO ACTION;");
          stmt.execute(sb.toString());
        } catch (SQLException ex) {
          // A failing statement shows its message and skips the rest of this block; control still
          // goes on to the version stamp below.
          JOptionPane.showMessageDialog(this, ex.getMessage());
        }
      }

      // Writes the program's version string into the System row and commits it with the upgrade,
      // so the next start takes the equal-version path.
      systemList.get(0).setVersion(version);
      entityManager.getTransaction().commit();
      JOptionPane.showMessageDialog(this, "Successfully updated to version " + version);
    } else if (dbVer != progVer) {
      // Shown when the database version is higher than the program's. The user is sent to the
      // download site and the program then exits.
      JOptionPane.showMessageDialog(this, "Current installed version is " + version + ". Newer version is required to proceed. Redirecting to download site.");

      try {
        Desktop.getDesktop().browse(URI.create(website));
      } catch (Exception ex) {
        JOptionPane.showMessageDialog(this, ex.getMessage());
      }

      // Clicking Exit runs its handler, which calls System.exit.
      exitMenuItem.doClick();
    }
  }

  /**
   * Numbers three menu levels: top menus, their entries, and entries of submenus, each level
   * counted from 1 under its parent. Every counted component gets a "[n] " text prefix, its digit
   * as mnemonic, and a place in menuItems. A submenu's children are handled before the submenu
   * itself, so in Masters, Category through Unit of Measure are added before "[1] Items".
   */
  private void loadShortcuts() {
    Integer count3 = 1;
    Integer count2 = 1;
    Integer count1 = 1;

    // The menu bar's components are its top-level menus in display order.
    Component[] level1 = menuBar.getComponents();
    for (int i = 0; i < level1.length; i++) {
      if (level1[i] instanceof JMenu) {
        Component[] level2 = ((JMenu) level1[i]).getMenuComponents();
        for (int j = 0; j < level2.length; j++) {
          if (level2[j] instanceof JMenu) {
            Component[] level3 = ((JMenu) level2[j]).getMenuComponents();
            for (int k = 0; k < level3.length; k++) {
              // Separators are skipped because they are not menu items, and deeper levels are not
              // visited. The largest menu, Skins, has nine items, so every number here is one
              // digit and every prefix is four characters long, as substring(4) in showMenu and
              // setMenuEnabled expects.
              if (level3[k] instanceof JMenuItem || level3[k] instanceof JMenu) {
                ((JMenuItem) level3[k]).setText("[" + count3 +
                        "] " + ((JMenuItem) level3[k]).getText());
                ((JMenuItem) level3[k]).setMnemonic(count3.toString().charAt(0));

                menuItems.add(((JMenuItem) level3[k]));

                count3++;
              }
            }

            // Resets so the next submenu at this level numbers its children from 1 again.
            count3 = 1;
          }

          // The submenu entry itself is also numbered in its parent, after its children were
          // handled above.
          if (level2[j] instanceof JMenuItem || level2[j] instanceof JMenu) {
            ((JMenuItem) level2[j]).setText("[" + count2 +
                    "] " + ((JMenuItem) level2[j]).getText());
            ((JMenuItem) level2[j]).setMnemonic(count2.toString().charAt(0));

            menuItems.add(((JMenuItem) level2[j]));

            count2++;
          }
        }

        // Resets so each top menu numbers its entries from 1.
        count2 = 1;
      }

      // The top menu is numbered last, after all its entries.
      if (level1[i] instanceof JMenuItem || level1[i] instanceof JMenu) {
        ((JMenuItem) level1[i]).setText("[" + count1 +
                "] " + ((JMenuItem) level1[i]).getText());
        ((JMenuItem) level1[i]).setMnemonic(count1.toString().charAt(0));

        menuItems.add(((JMenuItem) level1[i]));

        count1++;
      }
    }
  }

  /**
   * Opens a form whose class has a public no-argument constructor.
   */
  private void showMenu(Class x, ActionEvent evt) {
    showMenu(x, evt, null);
  }

  /**
   * Creates a new instance of the form class each time, so the same form can be open several
   * times. It adds the form to the desktop, titles it from the menu text, and links a status-bar
   * radio button to it.
   */
  private void showMenu(Class x, ActionEvent evt, Object arg) {

    try {
      final BaseForm newForm;
      if (arg != null) {
        // Looks up a constructor by the argument's runtime class, for example
        // TransferEntry.FormFunction for TransferIN, and calls it with that argument.
        newForm = (BaseForm) x.getConstructor(arg.getClass()).newInstance(arg);
      } else {
        // Class.newInstance needs an accessible no-argument constructor; otherwise an exception is
        // caught below.
        newForm = (BaseForm) x.newInstance();
      }

      desktopPane.add(newForm);
      newForm.setVisible(true);
      // Menu items have no separate action command, so it equals their text; removing four
      // characters turns "[1] Purchase" into "Purchase".
      newForm.setBaseTitle(evt.getActionCommand().substring(4));

      // The trailing spaces keep neighbouring radio buttons apart in the row.
      final javax.swing.JRadioButton radio = new javax.swing.JRadioButton(newForm.getBaseTitle() + "   ");
      windowButtonGroup.add(radio);
      radioPanel.add(radio);
      // Lays out and repaints the row again so the new button appears at once.
      radioPanel.updateUI();

      radio.setSelected(true);
      // Clicking a radio button brings its form to the front and gives it focus.
      radio.addActionListener(new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {
          radio.setSelected(true);
          desktopPane.getDesktopManager().activateFrame(newForm);
          newForm.requestFocus();
        }
      });

      // Keeps the radio button in step with its form: activating the form selects the button, and
      // closing it removes the button from both the panel and the group.
      newForm.addInternalFrameListener(new javax.swing.event.InternalFrameListener() {

        @Override
        public void internalFrameOpened(javax.swing.event.InternalFrameEvent ife) {
        }

        @Override
        public void internalFrameClosing(javax.swing.event.InternalFrameEvent ife) {
          radioPanel.remove(radio);
          windowButtonGroup.remove(radio);
          radioPanel.updateUI();
        }

        @Override
        public void internalFrameClosed(javax.swing.event.InternalFrameEvent ife) {
        }

        @Override
        public void internalFrameIconified(javax.swing.event.InternalFrameEvent ife) {
        }

        @Override
        public void internalFrameDeiconified(javax.swing.event.InternalFrameEvent ife) {
        }

        @Override
        public void internalFrameActivated(javax.swing.event.InternalFrameEvent ife) {
          radio.setSelected(true);
        }

        @Override
        public void internalFrameDeactivated(javax.swing.event.InternalFrameEvent ife) {
        }
      });
    } catch (NoSuchMethodException e) {
      JOptionPane.showMessageDialog(this, e.getMessage());
    } catch (SecurityException e) {
      JOptionPane.showMessageDialog(this, e.getMessage());
    } catch (InstantiationException e) {
      JOptionPane.showMessageDialog(this, e.getMessage());
    } catch (IllegalAccessException e) {
      JOptionPane.showMessageDialog(this, e.getMessage());
    } catch (IllegalArgumentException e) {
      JOptionPane.showMessageDialog(this, e.getMessage());
    } catch (InvocationTargetException e) {
      JOptionPane.showMessageDialog(this, e.getMessage());
    }
  }

  /**
   * Enables or disables the top menus. When enabling, it also sets each numbered plain item from
   * the signed-in user's "<text> - View" right.
   */
  public final void setMenuEnabled(boolean val) {
    // Disabling stops after this loop and leaves each item's own state as it was.
    for (int i = 0; i < menuBar.getMenuCount(); i++) {
      menuBar.getMenu(i).setEnabled(val);
    }

    if (val) {
      for (int i = 0; i < menuItems.size(); i++) {
        // Submenus and skin radio items are not rights-checked, so they keep their enabled state.
        if (!(menuItems.get(i) instanceof javax.swing.JMenu || menuItems.get(i) instanceof JRadioButtonMenuItem)) {
          // File, Help and the Always on Top checkbox are matched by their text and stay available
          // to every user.
          if (!(menuItems.get(i).getActionCommand().contains("Logout") ||
                  menuItems.get(i).getActionCommand().contains("Exit") ||
                  menuItems.get(i).getActionCommand().contains("Change Password") ||
                  menuItems.get(i).getActionCommand().contains("About") ||
                  menuItems.get(i).getActionCommand().contains("Website") ||
                  menuItems.get(i).getActionCommand().contains("Always on Top"))) {
            // The right key is the text without its prefix plus " - View": "[2] Item" needs "Item
            // - View".
            if (LoginInfo.hasRights(menuItems.get(i).getActionCommand().substring(4) + " - View")) {
              menuItems.get(i).setEnabled(true);
            } else {
              menuItems.get(i).setEnabled(false);
            }
          }
        }
      }
    }
  }

  /**
   * Shows a modal login dialog. It prompts again after a wrong name or password and exits on
   * cancel, so it returns only after a successful sign-in.
   */
  private void login() {
    final javax.swing.JTextField userField = new javax.swing.JTextField();
    final javax.swing.JPasswordField passwordField = new javax.swing.JPasswordField();

    JOptionPane jop = new JOptionPane(new Object[] {new JLabel("Enter User Name: "), userField, new JLabel("Enter Password: "), passwordField}, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
    JDialog dialog = jop.createDialog("Login");
    // Once the dialog is shown, focus is moved to the user field on a later event, after the
    // option pane has placed its own initial focus.
    dialog.addComponentListener(new ComponentAdapter() {

      @Override
      public void componentShown(ComponentEvent e) {
        SwingUtilities.invokeLater(new Runnable() {

          @Override
          public void run() {
            userField.requestFocusInWindow();
          }
        });
      }
    });
    dialog.setVisible(true);

    if (jop.getValue() != null && jop.getValue().equals(JOptionPane.OK_OPTION)) {
      // The typed name is used as the User primary key; an unknown name shows a message and
      // prompts again through a recursive call.
      User u = entityManager.find(User.class, userField.getText());
      if (u == null) {
        JOptionPane.showMessageDialog(this, "Invalid User.");
        login();
      } else {
        // refresh reloads the user from the database, so a password changed since this
        // EntityManager cached the row is used.
        entityManager.refresh(u);
        String correctPassword = u.getPassword();

        // Compares the typed plain text with the stored password through LoginInfo.checkPassword.
        if (LoginInfo.checkPassword(new String(passwordField.getPassword()), correctPassword)) {
          // The user is stored before setMenuEnabled asks LoginInfo.hasRights about each menu
          // item.
          LoginInfo.setUser(u, entityManager);
          setMenuEnabled(true);
          userLabel.setText(u.getUserCode() + " - " + u.toString());
        } else {
          JOptionPane.showMessageDialog(this, "Invalid Password.");
          login();
        }
      }
    } else {
      // Cancel or closing the dialog clicks Exit and ends the program.
      exitMenuItem.doClick();
    }
  }

  /**
   * Changes the signed-in user's password after checking the old one, a minimum length of 6 and a
   * matching confirmation; each failed check shows its own message and nothing is saved.
   */
  private void changePassword() {
    final JPasswordField oldPasswordField = new JPasswordField();
    final JPasswordField newPasswordField = new JPasswordField();
    final JPasswordField verifyPasswordField = new JPasswordField();
    JOptionPane jop = new JOptionPane(new Object[]{new JLabel("Enter Old Password: "), oldPasswordField, new JLabel("Enter New Password: "), newPasswordField, new JLabel("Verify New Password: "), verifyPasswordField}, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
    JDialog dialog = jop.createDialog("Password:");
    dialog.addComponentListener(new ComponentAdapter() {

      @Override
      public void componentShown(ComponentEvent e) {
        SwingUtilities.invokeLater(new Runnable() {

          @Override
          public void run() {
            oldPasswordField.requestFocusInWindow();
          }
        });
      }
    });
    dialog.setVisible(true);

    if (jop.getValue() != null && jop.getValue().equals(JOptionPane.OK_OPTION)) {
      // merge returns the instance managed by this EntityManager, so the changes below are tracked
      // and committed.
      User u = entityManager.merge(LoginInfo.getUser());

      String oldPassword = new String(oldPasswordField.getPassword());

      if (LoginInfo.checkPassword(oldPassword, u.getPassword())) {
        String newPassword1 = new String(newPasswordField.getPassword());
        // Length counts characters: "abc12" (5) is rejected and "abc123" (6) is accepted.
        if (newPassword1.length() >= 6) {
          String newPassword2 = new String(verifyPasswordField.getPassword());

          if (newPassword1.equals(newPassword2)) {
            // The update call, the hashed password and the refreshed LoginInfo user are all inside
            // one transaction.
            entityManager.getTransaction().begin();
            u.update();
            // Stores the LoginInfo hash of the new password, not the typed text.
            u.setPassword(LoginInfo.hashPassword(newPassword1));
            LoginInfo.setUser(u, entityManager);
            entityManager.getTransaction().commit();
            JOptionPane.showMessageDialog(this, "Password successfully changed.");
          } else {
            JOptionPane.showMessageDialog(this, "Passwords did not match.");
          }
        } else {
          // The entity builds the minimum-length message from the field name and the limit.
          JOptionPane.showMessageDialog(this, u.msgStringMustBeAtLeast("New Password", "6"));
        }
      } else {
        JOptionPane.showMessageDialog(this, "Invalid Password.");
      }
    }
  }

  /**
   * Shows a modal About dialog with two images from the class path, the title, the version, the
   * website and contact lines.
   */
  private void showAbout() {
    Icon iconVade = new ImageIcon(Toolkit.getDefaultToolkit().createImage(ClassLoader.getSystemResource("form/vade.png")));
    Icon iconCompany = new ImageIcon(Toolkit.getDefaultToolkit().createImage(ClassLoader.getSystemResource("report/logo.png")));

    JOptionPane jop = new JOptionPane(new Object[] {new JLabel(iconCompany), new JLabel("Sample Customer Inc."), new JLabel(title), new JLabel("Version " + version), new JLabel(website), new JLabel(" "),
      new JLabel(iconVade), new JLabel(" "), new JLabel("Example Software Co."), new JLabel("555 0100 (Cebu)"), new JLabel("555 0101 (Manila)"), new JLabel("support@vendor.example")});
    JDialog dialog = jop.createDialog("About");
    dialog.setVisible(true);
  }

  /**
   * Gives date pickers in this frame the same styling as fields on BaseForm forms.
   */
  protected void setFieldProperties(Component component) {
    BaseForm.setFieldProperties(component);
  }

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JRadioButtonMenuItem CDEMotifRadioButtonMenuItem;
  private javax.swing.JRadioButtonMenuItem WindowsClassicRadioButtonMenuItem;
  private javax.swing.JRadioButtonMenuItem WindowsRadioButtonMenuItem;
  private javax.swing.JMenuItem aboutMenuItem;
  private javax.swing.JMenuItem accessGroupMenuItem;
  private javax.swing.JCheckBoxMenuItem alwaysOnTopMenuItem;
  private javax.swing.JMenuItem bankMenuItem;
  private javax.swing.JMenuItem categoryMenuItem;
  private javax.swing.JMenuItem changePasswordMenuItem;
  private javax.swing.JMenuItem checkPrintingMenuItem;
  private javax.swing.JMenuItem checksMenuItem;
  private javax.swing.JMenuItem customerMemoMenuItem;
  private javax.swing.JMenu customerMenu;
  private javax.swing.JMenuItem customerMenuItem;
  private javax.swing.JDesktopPane desktopPane;
  /**
   * The single EntityManager for the whole window, created in initComponents and null only at
   * design time; every transaction in this class begins and commits on it.
   */
  private javax.persistence.EntityManager entityManager;
  private javax.swing.JMenuItem exitMenuItem;
  private javax.swing.JMenu fileMenu;
  private javax.swing.JRadioButtonMenuItem noireRadioButtonMenuItem;
  private javax.swing.JMenu helpMenu;
  private javax.swing.JMenuItem inventoryAdjustmentMenuItem;
  private javax.swing.JMenuItem inventoryMenuItem;
  private javax.swing.JMenuItem inventoryStocktakeMenuItem;
  private javax.swing.JMenuItem itemGroupMenuItem;
  private javax.swing.JMenuItem itemMenuItem;
  private javax.swing.JMenuItem itemgroupInventory;
  private javax.swing.JMenuItem itemgroupInventoryAll;
  private javax.swing.JMenu itemgroupMenu;
  private javax.swing.JMenuItem itemgroupSales;
  private javax.swing.JMenuItem itemsSoldToCustomers;
  private javax.swing.JMenu itemsMenu;
  private javax.swing.JRadioButtonMenuItem graphiteRadioButtonMenuItem;
  private javax.swing.JPopupMenu.Separator jSeparator1;
  private javax.swing.JPopupMenu.Separator jSeparator2;
  private javax.swing.JPopupMenu.Separator jSeparator3;
  private javax.swing.JPopupMenu.Separator jSeparator4;
  private javax.swing.JPopupMenu.Separator jSeparator5;
  private javax.swing.JPopupMenu.Separator jSeparator6;
  private javax.swing.JPopupMenu.Separator jSeparator8;
  private javax.swing.JMenuItem logoutMenuItem;
  private javax.swing.JMenu mastersMenu;
  private javax.swing.JMenuBar menuBar;
  private javax.swing.JRadioButtonMenuItem metalRadioButtonMenuItem;
  private javax.swing.JRadioButtonMenuItem mintRadioButtonMenuItem;
  private javax.swing.JRadioButtonMenuItem nimbusRadioButtonMenuItem;
  private javax.swing.JMenuItem pulloutMenuItem;
  private javax.swing.JMenuItem purchaseMenuItem;
  /**
   * Row of radio buttons, one per open internal form, added and removed by showMenu.
   */
  private javax.swing.JPanel radioPanel;
  private javax.swing.JMenuItem receivingMenuItem;
  private javax.swing.JMenuItem receivingTransactionMenuItem;
  private javax.swing.JMenu reportsMenu;
  private javax.swing.JMenuItem returnMenuItem;
  private javax.swing.JMenuItem returnsMenuItem;
  private javax.swing.JMenuItem salesMenuItem;
  private javax.swing.JMenuItem salesmanReportMenuItem;
  private javax.swing.JMenuItem salesSummaryMenuItem;
  private javax.swing.JMenuItem salesmanMenuItem;
  private javax.swing.JMenuItem seriesMenuItem;
  private javax.swing.JMenu settingsMenu;
  private javax.swing.JMenuItem siteMenuItem;
  private javax.swing.ButtonGroup skinsButtonGroup;
  private javax.swing.JMenu skinsMenu;
  private javax.swing.JPanel statusPanel;
  private javax.swing.JMenuItem supplierMemoMenuItem;
  private javax.swing.JMenu supplierMenu;
  private javax.swing.JMenuItem supplierMenuItem;
  /**
   * Result of the System query; checkVer reads its first element and adds a first row if it is
   * empty.
   */
  private java.util.List<entity.System> systemList;
  private javax.swing.JMenu systemMenu;
  private javax.persistence.Query systemQuery;
  private javax.swing.JMenuItem termsMenuItem;
  private javax.swing.JRadioButtonMenuItem textureRadioButtonMenuItem;
  private javax.swing.JMenuItem transactionTypeMenuItem;
  private javax.swing.JMenu transactionsMenu;
  private javax.swing.JMenuItem transferInMenuItem;
  private javax.swing.JMenuItem transferOutMenuItem;
  private javax.swing.JMenuItem unitOfMeasureMenuItem;
  private javax.swing.JMenuItem userAccountMenuItem;
  private javax.swing.JLabel userLabel;
  private javax.swing.JMenuItem websiteMenuItem;
  /**
   * Button group for the status-bar form buttons; showMenu removes a closed form's button from it.
   */
  private javax.swing.ButtonGroup windowButtonGroup;
  /**
   * Holds the alwaysOnTop binding, started by bind() at the end of initComponents.
   */
  private org.jdesktop.beansbinding.BindingGroup bindingGroup;
  // End of variables declaration//GEN-END:variables
}
