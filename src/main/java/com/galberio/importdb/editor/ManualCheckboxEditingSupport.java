/*
 * Gives a checkbox cell editor for a property of a DatabaseElement only when the viewer marks that
 * property as manual, and null otherwise, so no editor is offered.
 */
package com.galberio.importdb.editor;

import com.galberio.jdbc.metadata.DatabaseElement;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;

final class ManualCheckboxEditingSupport extends ManualValueEditingSupport {
	private DatabaseElementsViewer viewer;

	public ManualCheckboxEditingSupport(DatabaseElementsViewer viewer, String propertyName) {
		super(viewer, propertyName);
		this.viewer = viewer;
	}


	@Override
	protected final CellEditor getCellEditor(Object element) {
		DatabaseElement databaseElement = (DatabaseElement) element;
		if (viewer.isManual(databaseElement, propertyName)) {
			CheckboxCellEditor cce = new CheckboxCellEditor(viewer.getTable());
			Object value = viewer.getValue(databaseElement, propertyName);
			if (value instanceof Boolean) {
				cce.setValue(value);
			}
			else if (value instanceof String) {
				// A String counts as checked only when it is exactly "true", so "TRUE" starts
				// unchecked; values of other types leave the editor's default.
				cce.setValue(((String) value).equals("true"));
			}
			return cce;
		}
		return null;
	}
}
