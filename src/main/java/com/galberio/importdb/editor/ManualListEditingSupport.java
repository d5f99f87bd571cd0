package com.galberio.importdb.editor;

import com.galberio.jdbc.metadata.DatabaseElement;

import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TextCellEditor;

/**
 * Editing support for manual list values, edited as text.
 */
final class ManualListEditingSupport extends ManualValueEditingSupport {

	private DatabaseElementsViewer viewer;
	private CellEditor cellEditor;

	public ManualListEditingSupport(DatabaseElementsViewer viewer, String propertyName) {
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
			if (cellEditor == null) {
				cellEditor = new TextCellEditor(viewer.getTable());
			}
			Object value = viewer.getValue(dbElement, propertyName);
			// Lists are shown as one string; other values are passed through as they are.
			if (value instanceof List) {
				value = viewer.listConverter.list2String((List) value);
			}
			cellEditor.setValue(value);
			return cellEditor;
		} else {
			return null;
		}
	}

	/** Converts an edited string back to a list before storing it. */
	@Override
	protected final void setValue(Object element, Object value) {
		if (value instanceof String) {
			// Reverses the conversion in getCellEditor, so the stored value is a list again.
			value = viewer.listConverter.string2List((String) value);
		}
		super.setValue(element, value);
	}
}
