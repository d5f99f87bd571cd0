package com.galberio.importdb.editor;

import com.galberio.importdb.eclipse.WatchFile;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.swt.widgets.Display;

/**
 * Reloads the session when the watched file changes.
 */
final class WatchFileRefresher extends WatchFile {

	private ImportSession session;

	WatchFileRefresher(ImportSession session, IWorkspace workspace, IFile file) {
		super(workspace, file);
		this.session = session;
	}

	/**
	 * Any change to the watched file reloads the whole session, on the UI thread: resource events
	 * also come from jobs (a refresh, a build).
	 */
	@Override
	protected final void fileChanged() {
		Display.getDefault().asyncExec(session::reload);
	}

}
