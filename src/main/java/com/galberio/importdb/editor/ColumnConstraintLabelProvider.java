/*
 * Shows a Column's unique constraint names as its cell text.
 */
package com.galberio.importdb.editor;

import com.galberio.jdbc.metadata.Column;

import org.eclipse.jface.viewers.ColumnLabelProvider;

final class ColumnConstraintLabelProvider extends ColumnLabelProvider {

	/**
	 * The viewer argument is not used.
	 */
	ColumnConstraintLabelProvider(DatabaseColumnsViewer viewer) {
		// Do nothing
	}

	@Override
	public final String getText(Object element) {
		if (element instanceof Column) {
			Column column = (Column) element;
			return column.getUniqueConstraintNames();
		} else {
			// Elements other than Column get no text.
			return null;
		}
	}
}
