/*
 * On every mouse press, stores in viewer.selectedColumn the result of viewer.getColumnAt for the
 * press's x position.
 */
package com.galberio.importdb.editor;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

final class ViewerMouseAdapter extends MouseAdapter {

	private DatabaseElementsViewer viewer;

	ViewerMouseAdapter(final DatabaseElementsViewer viewer) {
		this.viewer = viewer;
	}

	public final void mouseDown(final MouseEvent e) {
		viewer.selectedColumn = viewer.getColumnAt(e.x);
	}

}
