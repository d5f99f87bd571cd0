package com.galberio.importdb.editor;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/** A runnable that generates the editor's classes.
 */
final class ImportRunnable implements IRunnableWithProgress {
	/** The editor this runnable is running for. */
	private DBImporterEditor editor;
	
	ImportRunnable(DBImporterEditor editor) {
		this.editor = editor;
	}

	@Override
	public final void run(IProgressMonitor monitor) throws InvocationTargetException {
		try {
			// The job and the session are read from the editor when the run starts, not when
			// this runnable is built.
			editor.observer.generate(editor.session.getElements(), monitor);
		} catch (Exception exception) {
			// Any failure is wrapped so the runner can report it through the IRunnableWithProgress
			// contract.
			throw new InvocationTargetException(exception);
		}
	}
}
