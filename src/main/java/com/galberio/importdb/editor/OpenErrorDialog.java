/*
 * Shows an error dialog asynchronously on the workbench display. showError fills a new instance
 * with the shell, title, message and an ERROR status, then queues it. run later opens the dialog
 * on the UI thread, so callers return at once.
 */
package com.galberio.importdb.editor;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class OpenErrorDialog implements Runnable {
	private Shell shell;
	private String title;
	private String message;
	private IStatus status;

	public static void showError(final Shell shell, final String title, final String pluginId, final String message, final Throwable e) {
		final OpenErrorDialog openErrorDialog = new OpenErrorDialog();
		openErrorDialog.shell = shell;
		openErrorDialog.title = title;
		openErrorDialog.message = message;
		String eMsg = e.getMessage();
		// A null or empty exception message is replaced by the exception's simple class name, such
		// as "NullPointerException".
		if (eMsg == null || eMsg.length() == 0) {
			eMsg = e.getClass().getSimpleName();
		}
		// Only the message text goes into the status; the throwable and its stack trace are not
		// attached.
		openErrorDialog.status = new Status(IStatus.ERROR, pluginId, eMsg);
		Display display = PlatformUI.getWorkbench().getDisplay();
		display.asyncExec(openErrorDialog);
	}
	
	public void run() {
		ErrorDialog.openError(shell, title, message, status);
	}
}
