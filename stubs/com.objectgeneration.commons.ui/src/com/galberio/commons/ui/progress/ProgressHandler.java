// Stand-in for the maker's com.objectgeneration.commons.ui plug-in (not available): runs work under a progress dialog.
package com.galberio.commons.ui.progress;

import com.galberio.actions.UnsafeRunnable;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ProgressMonitorWrapper;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ProgressHandler {
	private static IProgressMonitor current;

	// The monitor of the running execute, else null.
	public static IProgressMonitor getCurrent() {
		return current;
	}

	/**
	 * Runs the runnable on the UI thread under a progress dialog. False after a cancel or a failure,
	 * whose message is shown in an error dialog.
	 */
	public static boolean execute(Shell shell, String title, UnsafeRunnable runnable) {
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);
		dialog.create();
		dialog.getShell().setText(title);
		Display display = dialog.getShell().getDisplay();
		try {
			dialog.run(false, true, monitor -> {
				// The runnable holds the UI thread, so each cancel check handles pending events:
				// the dialog paints and its Cancel button works.
				current = new ProgressMonitorWrapper(monitor) {
					public boolean isCanceled() {
						while (display.readAndDispatch()) {
						}
						return super.isCanceled();
					}
				};
				try {
					runnable.execute();
				} catch (InterruptedException | RuntimeException e) {
					throw e;
				} catch (Exception e) {
					throw new InvocationTargetException(e);
				} finally {
					current = null;
				}
			});
			return true;
		} catch (InterruptedException e) {
			return false;
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			MessageDialog.openError(shell, title, cause.getMessage() != null ? cause.getMessage() : cause.getClass().getName());
			return false;
		}
	}
}
