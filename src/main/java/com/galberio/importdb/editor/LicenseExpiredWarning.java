/*
 * Shows a warning dialog on the editor's shell saying the license has expired. It gives the expiry
 * date and says where to order a new license.
 */
package com.galberio.importdb.editor;

import java.text.DateFormat;
import java.util.Date;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Warns the user that the license has expired.
 */
final class LicenseExpiredWarning implements Runnable {

	private final Date expiry;
	/**
	 * This LicenseChecker's own editor field supplies the shell for the dialog.
	 */
	private LicenseChecker editor;

	LicenseExpiredWarning(LicenseChecker editor, Date expiry) {
		this.editor = editor;
		this.expiry = expiry;
	}

	@Override
	public final void run() {
		Shell shell = editor.editor.getEditorSite().getShell();
		// The date uses the default date style and locale.
		String expiryText = DateFormat.getDateInstance().format(expiry);
		String message = 
			"The license expired at " + expiryText + ".\n"
			+ "The functionality will be disabled in a few days.\n"
			+ "Please order a new license at "
			+ "http://examplevendor.example/license/order.html";
		String title = "DB Importer License Expired";
		MessageDialog.openWarning(shell, title, message);
	}
}
