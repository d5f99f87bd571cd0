package com.galberio.importdb.editor;

import com.galberio.jdbc.metadata.DatabaseElement;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * Listens for double clicks in the viewer.
 * On the icon:
 *   Toggle the selected value between manual and script.
 * Not on the icon:
 *   Pass the selected method to the editor when its value is not manual.
 */
final class MouseDoubleClickListener extends MouseAdapter {
	
	private final DatabaseElementsViewer viewer;
	private DBImporterEditor editor;
	
	/**
	 * Create the listener.
	 * @param editor the owning editor.
	 * @param viewer the viewer that is double clicked.
	 */
	MouseDoubleClickListener(DBImporterEditor editor, DatabaseElementsViewer viewer) {
		this.editor = editor;
		this.viewer = viewer;
	}
	
	@Override
	public final void mouseDoubleClick(MouseEvent event) {
		// Only the horizontal position is checked, so a double click anywhere in the icon's x
		// range toggles, whatever the row.
		if (viewer.isAtIcon(event.x)) {
			viewer.toggleSelectedValueBetweenManualAndScript();
		} else {
			// A selection that does not resolve to a DatabaseElement is ignored.
			Object selection = editor.getFirstElement(viewer.getSelection());
			if (selection instanceof DatabaseElement) {
				DatabaseElement dbElement = (DatabaseElement) selection;
				String property = viewer.getSelectedMethod();
				// Null when no method row is selected.
				if (property != null) {
					// Manual values are edited in place, so only non-manual values go to the
					// editor.
					if (!viewer.isManual(dbElement, property)) {
						editor.openMethod(property);
					}
				}
			}
		}
	}

}
