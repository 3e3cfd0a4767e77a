package com.TalraVia.iArt;

import com.mivavik.swing.action.AbstractStandardAction;

import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashAttributeSet;
import javax.print.attribute.standard.PrinterName;
import javax.swing.Icon;

/**
 * An AbstractStandardAction which acts as a Printer dialog action.
 * Opens the native printer properties dialog for the current printer, then
 * reselects that printer and refreshes the page setup.
 */
class PrinterSetupAction extends AbstractStandardAction
	{
	/**
	 * The PrinterDialog.
	 */
	private final iArt.PrinterDialog dialog;
	
	/**
	 * Creates a PrinterSetupAction with a non-null PrinterDialog, and a suitable
	 * name/Icon/mnemonic.
	 * Calls super(nme, dsc, icn, mne).
	 * @param dialog the PrinterDialog.
	 * @param nme the Name.
	 * @param dsc the Description.
	 * @param icn the Icon.
	 * @param mne the mnemonic. Optionally set using Swing KeyEvent contants.
	 */
	PrinterSetupAction(iArt.PrinterDialog dialog, String nme, String dsc, Icon icn, int mne)
		{
		super(nme, dsc, icn, mne);
		this.dialog = dialog;
		}
	
	/**
	 * Performed if the named action event occurs.
	 * <p>
 	 * The specified event is ignored.
 	 * @param arg the specified event, ignored. 
 	 */
	public final void actionPerformed(ActionEvent arg)
		{
		try
			{
			// The current printer's name is captured before the dialog closes, so the same printer
			// can be found again afterwards.
			HashAttributeSet hash = new HashAttributeSet();
			hash.clear();
			hash.add(dialog.App.Printer.getPrintService().getAttribute(PrinterName.class));
			dialog.hide();
			String c =	"RUNDLL32 PRINTUI.DLL, PrintUIEntry /e " + " /n " + "\"" + 
				dialog.App.Printer.getPrintService().getName() + "\"" ;	
			// waitFor blocks until the external properties dialog exits, so the lookup below runs
			// after the user's changes.
			Runtime.getRuntime().exec(c).waitFor();
			// Looks up Printable-capable services matching the saved printer name and takes the
			// first match.
			PrintService p = PrintServiceLookup.lookupPrintServices
				(DocFlavor.SERVICE_FORMATTED.PRINTABLE, hash)[0];
			dialog.App.Printer = PrinterJob.getPrinterJob();
			dialog.App.Printer.setPrintService(p);
			PageFormat defaultpage = dialog.App.defaultPage();
			PageFormat pf = dialog.App.validatePage(defaultpage);
			dialog.App.Printer.setPrintable(dialog.App.VwPanel, pf);
			dialog.App.VwPanel.getPageFormat().setPage(pf);
			dialog.App.VwPanel.revalidateView();
			// The dialog is shown again only when every step succeeds; on an exception after the
			// hide it stays hidden.
			dialog.show();
			}
		catch(Exception e)
			{
			e.printStackTrace();
			}
		}
	}
