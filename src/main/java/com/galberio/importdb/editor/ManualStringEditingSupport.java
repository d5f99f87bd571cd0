package com.galberio.importdb.editor;

import com.galberio.jdbc.metadata.DatabaseElement;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TextCellEditor;

/**
 * Editing support for manual text values.
 */
final class ManualStringEditingSupport extends ManualValueEditingSupport {

	private DatabaseElementsViewer viewer;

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
			// A new editor is built on each call, preloaded with the current value.
			CellEditor cellEditor = new TextCellEditor(viewer.getTable());
			cellEditor.setValue(viewer.getValue(dbElement, propertyName));
			return cellEditor;
		} else {
			return null;
		}
	}
}
