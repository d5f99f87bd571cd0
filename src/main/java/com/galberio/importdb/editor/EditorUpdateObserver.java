/*
 * Marks the editor dirty on every notification from an observed Observable, ignoring which object
 * sent it and its argument.
 */
package com.galberio.importdb.editor;

import java.util.Observable;
import java.util.Observer;

/*package*/ final class EditorUpdateObserver implements Observer {

	private DBImporterEditor editor;

	EditorUpdateObserver(final DBImporterEditor editor) {
		this.editor = editor;
	}

	public final void update(final Observable observable, final Object changed) {
		editor.setDirty(true);
	}

}
