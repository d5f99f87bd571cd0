/*
 * Supplies cell text and icons for one column of a DatabaseElementsViewer, chosen by columnKey.
 * Text is the viewer's value for that element and key, and the icon shows whether that value was
 * entered manually or computed by script.
 */
package com.galberio.importdb.editor;

import com.galberio.jdbc.metadata.DatabaseElement;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

final class ElementLabelProvider extends ColumnLabelProvider {

	private DatabaseElementsViewer viewer;
	private String columnKey;

	public ElementLabelProvider(final DatabaseElementsViewer viewer, final String columnKey) {
		super();
		this.viewer = viewer;
		this.columnKey = columnKey;
	}
	
	public final String getText(final Object element) {
		if (element instanceof DatabaseElement) {
			DatabaseElement databaseElement = (DatabaseElement) element;
			Object obj = viewer.getValue(databaseElement, columnKey);
			if (obj instanceof String) {
				return (String) obj;
			} else if (obj != null) {
				return obj.toString();
			}
		}
		// Rows that are not DatabaseElements, and null values, give null text.
		return null;
	}

	public final Image getImage(final Object element) {
		if (element instanceof DatabaseElement) {
			DatabaseElement databaseElement = (DatabaseElement) element;
			// The manual check comes first, so a value that is both manual and script-computed
			// shows the edited icon.
			if (viewer.isManual(databaseElement, columnKey)) {
				return viewer.imageCache.getImage("/images/edited.gif");
			} else if (viewer.isCalculatedByScript(databaseElement, columnKey)) {
				return viewer.imageCache.getImage("/images/groovy_file.gif");
			}
		}
		return null;
	}

}
