package com.galberio.importdb.editor;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/** A runnable that saves the editor.
 */
final class SaveRunnable implements IRunnableWithProgress {
	/** The editor this save operation is running for. */
	private DBImporterEditor editor;
	
	SaveRunnable(DBImporterEditor editor) {
		this.editor = editor;
	}

	@Override
	public final void run(IProgressMonitor monitor) throws InvocationTargetException {
		try {
			// The sub-task label is set before saving so progress shows it while the save runs.
			monitor.subTask("Save");
			editor.doSave(monitor);
		} catch (Exception exception) {
			// Any failure is wrapped, as IRunnableWithProgress.run declares only
			// InvocationTargetException here.
			throw new InvocationTargetException(exception);
		}
	}
}
