/*
 * Labels Column elements with the column's name and with an image from the elementRenderer of the
 * DatabaseColumnsViewer that owns this provider. Elements of any other type get null text and no
 * image.
 */
package com.galberio.importdb.editor;

import com.galberio.jdbc.metadata.Column;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

final class DatabaseColumnLabelProvider extends ColumnLabelProvider {
	private DatabaseColumnsViewer viewer;


	DatabaseColumnLabelProvider(DatabaseColumnsViewer viewer) {
		this.viewer = viewer;
	}


	@Override
	public final String getText(Object element) {
		if (element instanceof Column) {
			Column column = (Column) element;
			return column.name;
		}
		return null;
	}


	@Override
	public final Image getImage(Object element) {
		if (element instanceof Column) {
			Column column = (Column) element;
			return viewer.elementRenderer.getImage(column);
		}
		return null;
	}
}
