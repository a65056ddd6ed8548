/*
 * Fills compiled JasperReports templates read from the classpath folder "report/" and then shows
 * them in JasperViewer, exports them to a temporary PDF opened on the desktop, or prints them as
 * plain text on the default printer. The public show methods build a parameter map from their
 * arguments and pass it to one of the private loaders. Those loaders take their rows either from a
 * Swing TableModel or from the JDBC Connection unwrapped from the given EntityManager. A loader
 * that uses the database begins a transaction only when none is active, and it rolls back only the
 * transaction it began, so a caller's open transaction is left alone. A page limit above zero
 * makes a loader fill the template again from its "Full" variant when the first fill has more
 * pages than the limit.
 */
package common;

import entity.Bank;
import entity.Site;

import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;
import javax.persistence.EntityManager;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.export.JRTextExporter;
import net.sf.jasperreports.engine.export.JRTextExporterParameter;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Holds only static methods and no fields, so each call is independent and shares no state with
 * other calls besides the EntityManager passed in.
 */
public class ReportLoader {

	/**
	 * Rows come from the table model, one record per model row, with an empty parameter map.
	 * Template fields are matched to the model's columns by JRTableModelDataSource.
	 */
	public static void loadReport(String reportName, TableModel model) throws JRException {
		
		// The template must be a compiled .jasper file on the classpath, found through the system
		// class loader at "report/" plus the report name.
		JasperReport jasperReport = (JasperReport)JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportName + ".jasper"));		
		JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, new HashMap<String, Object>(), new JRTableModelDataSource(model));
		JasperViewer.viewReport(jasperPrint, false);		
	}
	
	/**
	 * A page limit of 0 turns off the switch to the "Full" template, so the named template is
	 * always the one shown.
	 */
	private static void loadReport(String reportName, HashMap map, EntityManager entityManager) 
		throws JRException {
		
		loadReport(reportName, map, entityManager, 0);
	}
	
	/**
	 * With a limit above zero, the template is filled once and the page count is checked. For
	 * example, a limit of 2 and a first fill of 3 pages makes it load "<name>Full.jasper" and fill
	 * again with the same map. The first print is then dropped.
	 */
	private static void loadReport(String reportName, HashMap map, EntityManager entityManager, int pages) 
			throws JRException {
			
		// Records whether this call owns the transaction, so the finally block ends only a
		// transaction begun here.
		boolean beganTransaction = false;
		
		// When the caller already has a transaction active, the fill runs inside it and it stays
		// open afterwards.
		if (!entityManager.getTransaction().isActive()) {
			entityManager.getTransaction().begin();
			beganTransaction = true;
		}
			
		try {
			JasperReport jasperReport = (JasperReport)JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportName + ".jasper"));

			// The template runs its own query over the EntityManager's connection, with the map
			// entries as its parameters.
			JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, map, entityManager.unwrap(Connection.class));
		
			if (pages > 0) {
				// Only a count strictly above the limit switches templates. A fill with exactly
				// the limit's number of pages is kept.
				if (jasperPrint.getPages().size() > pages) {
					jasperReport = (JasperReport)JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportName + "Full.jasper"));
					jasperPrint = JasperFillManager.fillReport(jasperReport, map, entityManager.unwrap(Connection.class));
				}
			}
		
			JasperViewer.viewReport(jasperPrint, false);	
		
		} finally {
			if (beganTransaction) {						
				// Rolling back ends the transaction opened above without committing it, also when the
				// load or fill failed. Nothing the fill did is kept.
				entityManager.getTransaction().rollback();
			}
		}
	} 
	
	/**
	 * Public entry to the loadReport1 variant with no page limit. Unlike loadReport, it adds
	 * entries to the caller's map.
	 */
	public static void loadReport1(String reportName, HashMap map, EntityManager entityManager) 
		throws JRException {
		
		loadReport1(reportName, map, entityManager, 0);
	}
	
	private static void loadReport1(String reportName, HashMap map, EntityManager entityManager, int pages) 
		throws JRException {
		
		// Written into the caller's map, so it replaces any SUBREPORT_DIR value the caller set. It
		// stays in the map after the call.
		map.put("SUBREPORT_DIR", "report/");
				
		boolean beganTransaction = false;
		
		if (!entityManager.getTransaction().isActive()) {
			entityManager.getTransaction().begin();
			beganTransaction = true;
		}
			
		try {
			JasperReport jasperReport = (JasperReport)JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportName + ".jasper"));
		
			// Set on the loaded report object before filling, so exports to XLS from the viewer
			// keep numeric cells typed as numbers instead of text.
			jasperReport.getPropertiesMap().setProperty("net.sf.jasperreports.export.xls.detect.cell.type", "true");
		
			// Copies the template's own pagination setting into the built-in parameter, so the
			// fill follows the template. An unpaginated fill yields a single page, which never
			// exceeds a limit of one or more.
			map.put("IS_IGNORE_PAGINATION", jasperReport.isIgnorePagination());

			JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, map, entityManager.unwrap(Connection.class));
		
			if (pages > 0) {
				if (jasperPrint.getPages().size() > pages) {
					jasperReport = (JasperReport)JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportName + "Full.jasper"));
					jasperPrint = JasperFillManager.fillReport(jasperReport, map, entityManager.unwrap(Connection.class));
				}
			}
		
			// The filled print carries the requested report name, whichever template, plain or
			// "Full", produced it.
			jasperPrint.setName(reportName);
			// Passing false, as the other variants do, keeps the application running when the viewer
			// is closed.
			JasperViewer.viewReport(jasperPrint, false);	
		
		} finally {
			if (beganTransaction) {						
				entityManager.getTransaction().rollback();
			}
		}
	} 
	
	/**
	 * Table-model variant with caller parameters and no page limit.
	 */
	public static void loadReport(String reportName, HashMap map, TableModel model) 
		throws JRException {
		
		loadReport(reportName, map, model, 0);
	}
	
	/**
	 * Same page-limit rule as the database loaders, but with no transaction because the rows come
	 * from the model.
	 */
	public static void loadReport(String reportName, HashMap map, TableModel model, int pages) 
		throws JRException {
	
		JasperReport jasperReport = (JasperReport)JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportName + ".jasper"));
		
		JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, map, new JRTableModelDataSource(model));
		
		if (pages > 0) {
			if (jasperPrint.getPages().size() > pages) {
				jasperReport = (JasperReport)JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportName + "Full.jasper"));
				// A new data source is built for the second fill because the first one has already
				// been read to its end. The same TableModel supplies the rows again.
				jasperPrint = JasperFillManager.fillReport(jasperReport, map, new JRTableModelDataSource(model));
			}
		}
		
		JasperViewer.viewReport(jasperPrint, false);		
	}
	
	/**
	 * Passes -1, which, like 0, turns off the "Full" switch, since only limits above zero are
	 * checked.
	 */
	private static void loadReportAsPDF(String reportName, HashMap map, EntityManager entityManager) 
		throws JRException {
		
		loadReportAsPDF(reportName, map, entityManager, -1);
	}
	
	@SuppressWarnings("static-access")
	private static void loadReportAsPDF(String reportName, HashMap map, EntityManager entityManager, int pages) 
			throws JRException {
			
			// The PDF always goes to "temp.pdf" in the JVM temp directory, so each export writes
			// over the previous one.
			String temp = System.getProperty("java.io.tmpdir");
			boolean beganTransaction = false;
			
			if (!entityManager.getTransaction().isActive()) {
				entityManager.getTransaction().begin();
				beganTransaction = true;
			}
				
			try {
				JasperReport jasperReport = (JasperReport)JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportName + ".jasper"));

				JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, map, entityManager.unwrap(Connection.class));
			
				if (pages > 0) {
					if (jasperPrint.getPages().size() > pages) {
						jasperReport = (JasperReport)JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportName + "Full.jasper"));
						jasperPrint = JasperFillManager.fillReport(jasperReport, map, entityManager.unwrap(Connection.class));
					}
				}
			
				// The export finishes writing the file before the desktop is asked to open it.
				JasperExportManager.exportReportToPdfFile(jasperPrint,temp + "/temp.pdf");
			
		        try
		        {
		            // Hands the file to whatever application the operating system associates with
		            // PDF files.
		            Desktop.getDesktop().open(new File(temp + "/temp.pdf"));
		        }
		        catch (IOException | RuntimeException ex)
		        {
		        	// If no viewer can open the PDF (or the desktop cannot open files at all), the user
		        	// is told and the method carries on to the rollback.
		        	JOptionPane.showMessageDialog(null, ex.getMessage());
		        }
			
			} finally {
				if (beganTransaction) {						
					entityManager.getTransaction().rollback();
				}
			}
		} 
	
	/**
	 * Fills the template from the database, exports it as plain text and sends the text to the
	 * default printer. JRException, IOException and PrintException are caught and shown here, so
	 * callers see no checked exception. Runtime exceptions still propagate, after the rollback.
	 */
	private static void printReportLX300(String reportName, HashMap map, EntityManager entityManager) {
		
		boolean beganTransaction = false;
		
		try {
			// Beginning inside the try means that a failure to begin still reaches finally. There,
			// beganTransaction is still false, so no rollback is tried.
			if (!entityManager.getTransaction().isActive()) {
				entityManager.getTransaction().begin();
				beganTransaction = true;
			}
				
			JasperReport jasperReport = (JasperReport)JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportName + ".jasper"));
	
			JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, map, entityManager.unwrap(Connection.class));
			
			// createTempFile picks a unique name each time, so concurrent prints do not share a
			// file. printFile deletes the file after printing.
			File file = File.createTempFile("temp", ".txt");
	
			JRTextExporter exporter = new JRTextExporter();
			exporter.setParameter(JRTextExporterParameter.JASPER_PRINT, jasperPrint);
			exporter.setParameter(JRTextExporterParameter.OUTPUT_FILE, file);
			// The text exporter maps report positions onto a character grid of 5 by 15 report
			// units per cell. For example, a field at x = 100 lands in column 20, and one at y =
			// 45 lands in row 3.
			exporter.setParameter(JRTextExporterParameter.CHARACTER_WIDTH, (float) 5);
			exporter.setParameter(JRTextExporterParameter.CHARACTER_HEIGHT,(float) 15);
			exporter.exportReport();
			printFile(file);	
		} catch (JRException e) {
			// Errors are shown to the user, so a failed print is not taken for a printed one.
			JOptionPane.showMessageDialog(null, e.getMessage());
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
		} catch (PrintException e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
		} finally {
			if (beganTransaction) {
				entityManager.getTransaction().rollback();
			}
		}
	} 
	
	/**
	 * Sends the file to the platform's default print service. AUTOSENSE leaves it to the service
	 * to work out the data format. The file is closed and the temp file deleted once job.print
	 * returns.
	 */
	private static void printFile(File file) throws PrintException, IOException {
	
	DocFlavor flavor = DocFlavor.INPUT_STREAM.AUTOSENSE;
	PrintRequestAttributeSet pras = new HashPrintRequestAttributeSet();
	PrintService printService = PrintServiceLookup.lookupDefaultPrintService();
	// lookupDefaultPrintService returns null when the platform has no default printer. This check
	// turns that into a PrintException, which printReportLX300 shows to the user.
	if (printService == null) {
		throw new PrintException("No default printer is set up.");
	}
	DocPrintJob job = printService.createPrintJob();
	
	// Try-with-resources closes the stream even when print throws. The file is then left
	// undeleted, because delete comes after this block.
	try (FileInputStream fis = new FileInputStream(file)) {
		Doc doc = new SimpleDoc(fis, flavor, null);
	
		job.print(doc, pras);
	}
	
	file.delete();
}  
	
	/**
	 * Every exception, including a failed logo read, is caught and shown in a dialog, so this
	 * method never throws.
	 */
	public static void showPurchaseOrder(String purchasingNo, EntityManager entityManager) {
		try {
			HashMap map = new HashMap();
			map.put("purchasingNo", purchasingNo);
			// The logo is passed as a decoded image under "Logo". This report reads logomain.jpg,
			// while the other logo reports read logo.png.
			map.put("Logo", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/logomain.jpg")));
					
			// Every failure, including a missing logo resource, is shown to the user.
			loadReport("PurchaseOrderSummary", map, entityManager);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
		}
	}
	
	public static void showSalesInvoice(String withdrawalNo, EntityManager entityManager) {
		try {
			HashMap map = new HashMap();
			map.put("withdrawalNo", withdrawalNo);
			map.put("Logo", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/logo.png")));			
			
			loadReport("SalesInvoice", map, entityManager);
			
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
		}
	}
	
	public static void showPullOut(String withdrawalNo, EntityManager entityManager) {
		try {
			HashMap map = new HashMap();
			map.put("withdrawalNo", withdrawalNo);	
			
			// This report opens as a PDF in the desktop viewer instead of JasperViewer, with no
			// page limit.
			loadReportAsPDF("PullOut", map, entityManager);
			
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
		}
	} 
	
	public static void showReturnForm(String returnNo, EntityManager entityManager) {
		try {		
			HashMap map = new HashMap();
			map.put("returnNo", returnNo);			
			
			// Limit of 2: a return form that fills to three or more pages is shown from
			// "ReturnFormFull" instead.
			loadReport("ReturnForm", map, entityManager, 2);
			
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
		}
	}
	
	/**
	 * Unlike most show methods, this one catches nothing. A failed logo read or fill reaches the
	 * caller as IOException or JRException.
	 */
	public static void showOfficialReceipt(String receiptNo, EntityManager entityManager) throws JRException, IOException {
		HashMap map = new HashMap();
		map.put("receiptNo", receiptNo);
		map.put("Logo", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/logo.png")));
		loadReport("OfficialReceipt", map, entityManager); 
	}	
	
	public static void showAcknowledgementReceipt(String receiptNo, EntityManager entityManager) {
		try {		
			HashMap map = new HashMap();
			map.put("receiptNo", receiptNo);
			map.put("Logo", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/logo.png")));
			
			loadReport("AcknowledgementReceipt", map, entityManager);
			
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
		}
	}	
	
	public static void showAdjustment(String adjustmentNo, EntityManager entityManager) throws JRException {
		HashMap map = new HashMap();
		map.put("adjustmentNo", adjustmentNo);
		loadReport("Adjustment", map, entityManager); 
	}	
	
	public static void showInventoryReport(EntityManager entityManager) {
		try {
			HashMap map = new HashMap();			
			loadReport("Inventory", map, entityManager);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
		}
	}	
	
	/**
	 * The whole list goes into the map as one parameter value, so a single report covers every
	 * number in it.
	 */
	public static void showDeliverySlip(List withdrawalNo, EntityManager entityManager) {
		try {
			HashMap map = new HashMap();
			map.put("withdrawalNo", withdrawalNo);
			
			loadReport("DeliverySlip", map, entityManager);
			
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
		}
	}		
	
	/**
	 * Same parameters as showDeliverySlip, but printed as text on the default printer. The catch
	 * here also stops runtime exceptions that printReportLX300 lets through.
	 */
	public static void showDeliverySlipLX300(List withdrawalNo, EntityManager entityManager) {
		try {
			HashMap map = new HashMap();
			map.put("withdrawalNo", withdrawalNo);			
			
			printReportLX300("DeliverySlip", map, entityManager);
			
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
		}
	}	
		
	public static void showChecklist(String receivingNo, EntityManager entityManager) throws IOException, JRException {
		HashMap map = new HashMap();
		map.put("receivingNo", receivingNo);
				
		loadReport("Checklist", map, entityManager); 

	}
	
	public static void showReceivingReport(String receivingNo, EntityManager entityManager) throws JRException {
		HashMap map = new HashMap();
		map.put("receivingNo", receivingNo);
		
		// Numbers starting with "RR" get a receiving report, and every other number gets the
		// "Voucher" template. A null number throws NullPointerException before any report loads.
		if (receivingNo.startsWith("RR")) {
			// The cost template is used only when hasRights returns true for this right. Otherwise
			// the same parameters fill the no-cost template.
			if (LoginInfo.hasRights("Receiving - Print with Cost")) {
				loadReport("ReceivingReport", map, entityManager);
			}else {
				loadReport("ReceivingReportNoCost", map, entityManager);
			}
		} else {
			loadReport("Voucher", map, entityManager);
		}
	}
	
	public static void showTransfer(String transferNo, EntityManager entityManager) throws JRException {
		HashMap map = new HashMap();
		map.put("transferNo", transferNo);
				
		loadReport("TransferSummary", map, entityManager);  
	}
	
	public static void showStatementOfAccount(String statementNo, EntityManager entityManager) throws JRException {
		HashMap map = new HashMap();
		map.put("statementNo", statementNo);
				
		loadReport("StatementOfAccount", map, entityManager); 
	}
	
	/**
	 * Both codes are passed through unchanged, including null, and the template decides how to use
	 * them.
	 */
	public static void showAging(String siteCode, String salesManCode, EntityManager entityManager) throws JRException {
		HashMap map = new HashMap();
		map.put("siteCode", siteCode);
		map.put("salesManCode", salesManCode);
		
		loadReport("Aging", map, entityManager); 
	}
	
	public static void showAgingWithDetails(String siteCode, String salesManCode, EntityManager entityManager) throws JRException {
		HashMap map = new HashMap();
		map.put("siteCode", siteCode);
		map.put("salesManCode", salesManCode);
		
		loadReport("AgingWithDetails", map, entityManager); 
	}
	
	public static void showAgingPayables(String siteCode, EntityManager entityManager) throws JRException {
		HashMap map = new HashMap();
		map.put("siteCode", siteCode);
		
		loadReport("AgingPayables", map, entityManager); 
	}
	
	public static void showAgingWithDetailPayables(String siteCode, EntityManager entityManager) throws JRException {
		HashMap map = new HashMap();
		map.put("siteCode", siteCode);	
		
		loadReport("AgingWithDetailPayables", map, entityManager); 
	}
	
	/**
	 * The list is passed as the single "receivingID" parameter value, as in showDeliverySlip.
	 */
	public static void showLabel(List list, EntityManager entityManager) throws JRException {
		HashMap map = new HashMap();
		map.put("receivingID", list);
				
		loadReport("Label", map, entityManager); 
	
	}
	
	public static void showRequest(String requestNo, EntityManager entityManager) throws JRException {
		HashMap map = new HashMap();
		map.put("requestNo", requestNo);
				
		loadReport("Request", map, entityManager); 
	
	}
	
	/**
	 * Only JRException is caught here. Runtime exceptions, such as one from the transaction calls,
	 * still reach the caller.
	 */
	public static void showMemo(String memoNo, EntityManager entityManager) {
		try {
			HashMap map = new HashMap();
			map.put("memoNo", memoNo);

			loadReport("Memo", map, entityManager); 
		} catch (JRException e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
		}
	}
	
	public static void showPayment(String paymentNo, EntityManager entityManager) {
		try {
			HashMap map = new HashMap();
			map.put("paymentNo", paymentNo);

			loadReport("Payment", map, entityManager); 
		} catch (JRException e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
		}
	}
	
	public static void showCounter(String counterNo, EntityManager entityManager) {
		try {
			HashMap map = new HashMap();
			map.put("counterNo", counterNo);

			loadReport("Counter", map, entityManager); 
		} catch (JRException e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
		}				
	}
	
	public static void showPayslip(String payrollNo, EntityManager entityManager) {
		try {
			HashMap map = new HashMap();
			map.put("payrollNo", payrollNo);
			map.put("Logo", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/logo.png")));
			
			loadReport("Payslip", map, entityManager);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
		}
	}			

	/**
	 * The bank code is the template name, so each bank code needs its own compiled template under
	 * "report/". The amount also goes in as words through NumberToWordsConverter.
	 */
	public static void showCheck(String bankCode, String supplierName, Date date, Double amount, EntityManager entityManager) throws IOException, JRException {
		HashMap map = new HashMap();

		map.put("supplierName", supplierName);
		map.put("date", date);
		map.put("amount", amount);
		map.put("amountInWords", NumberToWordsConverter.convert(amount));
		
		loadReport(bankCode, map, entityManager);		
	}
	
	/**
	 * Fills the "Check" template with the same four parameters as showCheck, but prints it as text
	 * instead of showing a viewer.
	 */
	public static void printCheck(Date date, String supplierName, Double amount, EntityManager entityManager) {
		HashMap map = new HashMap();
		
		map.put("supplierName", supplierName);
		map.put("date", date);
		map.put("amount", amount);
		map.put("amountInWords", NumberToWordsConverter.convert(amount));
		
		// Printed as text through printReportLX300. Any error is shown to the user.
		printReportLX300("Check", map, entityManager);
	}

	public static void showCheckVoucher(String paymentNo, EntityManager entityManager) throws IOException, JRException {

		HashMap map = new HashMap();
		map.put("paymentNo", paymentNo);		

		loadReport("CheckVoucher", map, entityManager);

	}

	public static void showInvoice(String paymentNo, EntityManager entityManager) throws IOException, JRException {

		HashMap map = new HashMap();
		map.put("paymentNo", paymentNo);
				
		loadReport("Invoice", map, entityManager);

	}
	
	/**
	 * The int bounds are boxed to Integer in the map, so the template's parameters must be
	 * declared as Integer to receive them.
	 */
	public static void showWinners(String raffleNo, int start, int end, EntityManager entityManager) throws JRException {
		HashMap map = new HashMap();
		
		map.put("raffleNo", raffleNo);
		map.put("start", start);
		map.put("end", end);
				
		loadReport("Winners", map, entityManager);	
	}
	
	/**
	 * The parameter keys here are capitalised ("StartDate", "EndDate"). They must match the
	 * template's parameter names exactly.
	 */
	public static void showDailySummary(Date startDate, Date endDate, EntityManager entityManager) {
		try {
			HashMap map = new HashMap();
			
			map.put("StartDate", startDate);
			map.put("EndDate", endDate);

			loadReport("DailySummary", map, entityManager);
		} catch (JRException e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
		}
	}
	
	public static void showYearlySummary(int year, EntityManager entityManager) throws IOException, JRException {

		HashMap map = new HashMap();
		map.put("year", year);
				
		loadReport("YearlySummary", map, entityManager); 

	}
	
	public static void showCounter(String counterNo, Site site, EntityManager entityManager) {
		try {
			HashMap map = new HashMap();
			map.put("counterNo", counterNo);

			loadReport("Counter", map, entityManager); 
		} catch (JRException e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
		}
	}
	
	/**
	 * Only JRException is caught. A null bank throws NullPointerException at the first getter,
	 * which reaches the caller before any transaction begins.
	 */
	public static void showLedger(Bank bank, Date date, EntityManager entityManager) {
		try {
			HashMap map = new HashMap();
	
			map.put("Bank", bank.getBankCode());
			map.put("BankName", bank.getBankName());
			map.put("AccountNo", bank.getBranch());
			map.put("Date", date);
	
			loadReport("Ledger", map, entityManager); 
		} catch (JRException e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
		} 
	}
	
	/**
	 * The boolean is passed as "showDetail", so the single "IncomeStatement" template handles both
	 * the detailed and the summary layout.
	 */
	public static void showIncomeStatement(String siteCode, Date startDate, Date endDate, boolean detail, EntityManager entityManager) throws IOException, JRException {

		HashMap map = new HashMap();
		map.put("siteCode", siteCode);
		map.put("startDate", startDate);
		map.put("endDate", endDate);
		map.put("showDetail", detail);
				
		loadReport("IncomeStatement", map, entityManager); 

	}
	
	public static void showPaymentAging(Date dateFrom, Date dateTo, String agent, String customer, EntityManager entityManager) {
		try {
			HashMap map = new HashMap();
			
    		map.put("dateFrom", dateFrom);
    		map.put("dateTo", dateTo);
    		map.put("agent", agent);
    		map.put("customer", customer);
    			
    		loadReport("AgingWithDetailsPostdated", map, entityManager);
		} catch (JRException e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
		}
	}
	
	public static void showCommission(String commissionNo, EntityManager entityManager) {
		try {
			HashMap map = new HashMap();
			map.put("commissionNo", commissionNo);

			loadReport("Commission", map, entityManager); 
		} catch (JRException e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
		}
	}
	
	/**
	 * Both templates get the same five parameters. Only the template name depends on whether the
	 * "Item - View Cost" right is held.
	 */
	public static void showItemGroupSales(String siteCode, String itemgroupCode, String item, Date dateStart, Date dateEnd, EntityManager entityManager) throws IOException {
		
		try {			
			HashMap map = new HashMap();
			
			map.put("Site", siteCode);
			map.put("Group", itemgroupCode);
			map.put("Item", item);
			map.put("DateStart", dateStart);
			map.put("DateEnd", dateEnd);
			
			if (LoginInfo.hasRights("Item - View Cost")){
				loadReport("ItemGroupSales", map, entityManager);
				System.out.println(true);
			} else {
				loadReport("ItemGroupSales_NoCost", map, entityManager);
				
			}	
		} catch (JRException e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
		}
		
	}
	
	public static void showItemGroupInventory(String siteCode, String itemgroupCode, EntityManager entityManager) throws IOException {
		
		try {			
			HashMap map = new HashMap();
			
			// The two templates take different parameter names, "Site"/"Group" with cost and
			// "siteCode"/"itemgroupCode" without, so each branch fills the map itself.
			if (LoginInfo.hasRights("Item - View Cost")){		
				map.put("Site", siteCode);
				map.put("Group", itemgroupCode);
				
				loadReport("ItemGroupInventory", map, entityManager);
			} else {
				map.put("siteCode", siteCode);
				map.put("itemgroupCode", itemgroupCode);
				
				loadReport("ItemGroupInventory_NoCost", map, entityManager);
				
			}	
		} catch (JRException e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
		}
		
	}
	
	public static void showInventoryStockTake(String inventoryNo, EntityManager entityManager) throws JRException {
		HashMap map = new HashMap();
		map.put("inventoryNo", inventoryNo);
				
		loadReport("InventoryStockTake", map, entityManager);
	}
	
	/**
	 * The map keys "ItemGroupCode" and "date" must match the template's parameter names. Only
	 * JRException is shown in a dialog.
	 */
	public static void showInventoryAll(String itemgroupCode, Date date, EntityManager entityManager) throws IOException {
		
		try {			
		
			HashMap map = new HashMap();
			
			map.put("ItemGroupCode", itemgroupCode);
			map.put("date", date);
		
			loadReport("InventoryAll", map, entityManager);
		} catch (JRException e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
		}
	}

	/**
	 * Catches nothing, so a JRException from loading or filling reaches the caller after the
	 * loader's rollback.
	 */
	public static void showStockCard(String site, String siteName, Date dateFrom, Date dateTo, EntityManager entityManager) throws JRException {
		HashMap map = new HashMap();
		map.put("site", site);
		map.put("siteName", siteName);
		map.put("dateFrom", dateFrom);
		map.put("dateTo", dateTo);
		
		loadReport("StockCardReport", map, entityManager);
	}
}
