/*
 * Labels Table rows in a tables viewer. The text is the table's name, and the image comes from the
 * viewer's element renderer.
 */
package com.galberio.importdb.editor;

import com.galberio.jdbc.metadata.Table;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * A label provider for a table.
 */
final class TableLabelProvider extends ColumnLabelProvider {

	private DatabaseTablesViewer viewer;

	TableLabelProvider(DatabaseTablesViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public final String getText(Object obj) {
		if (obj instanceof Table) {
			return ((Table) obj).name;
		} else {
			return null;
		}
	}

	@Override
	public final Image getImage(Object obj) {
		if (obj instanceof Table) {
			// The renderer is read through the viewer on each call, not cached here.
			return viewer.elementRenderer.getImage((Table) obj);
		} else {
			// Elements other than Table get neither text nor image.
			return null;
		}
	}

}
