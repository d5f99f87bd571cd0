package com.galberio.importdb.editor;

import com.galberio.jdbc.metadata.DatabaseElement;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TextCellEditor;

/**
 * Editing support for manual text values.
 */
final class ManualStringEditingSupport extends ManualValueEditingSupport {

	private DatabaseElementsViewer viewer;
	private CellEditor cellEditor;

	public ManualStringEditingSupport(DatabaseElementsViewer viewer, String propertyName) {
		super(viewer, propertyName);
		this.viewer = viewer;
	}

	/** Returns a text editor for manual values, otherwise null. */
	@Override
	protected final CellEditor getCellEditor(Object element) {
		// Rows must be DatabaseElements; any other element fails this cast.
		DatabaseElement dbElement = (DatabaseElement) element;
		// Returning null makes non-manual cells read-only.
		if (viewer.isManual(dbElement, propertyName)) {
			// One editor is built on the first call and reused, preloaded with the current value.
			if (cellEditor == null) {
				cellEditor = new TextCellEditor(viewer.getTable());
			}
			cellEditor.setValue(viewer.getValue(dbElement, propertyName));
			return cellEditor;
		} else {
			return null;
		}
	}
}
