package com.galberio.importdb.editor;

import java.util.Observable;
import java.util.Observer;

/*package*/ final class EditorUpdateObserver implements Observer {

	private DBImporterEditor imp;

	EditorUpdateObserver(final DBImporterEditor imp) {
		this.imp = imp;
	}

	/**
	 * Any notification marks the editor dirty, whatever the arguments.
	 */
	public final void update(final Observable arg0, final Object arg1) {
		imp.setDirty(true);
	}

}
