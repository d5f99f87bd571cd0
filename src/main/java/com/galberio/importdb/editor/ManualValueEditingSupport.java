/*
 * Base class for in-place editing of one property column of a DatabaseElementsViewer. Values are
 * read through the viewer and written into the viewer's config under the element and property
 * name. Editing is allowed only where the viewer reports the value as manual.
 */
package com.galberio.importdb.editor;

import com.galberio.jdbc.metadata.DatabaseElement;

import org.eclipse.jface.viewers.EditingSupport;

/**
 * Edit columns
 *
 */
abstract class ManualValueEditingSupport extends EditingSupport {

	private DatabaseElementsViewer viewer;
	protected String propertyName;

	public ManualValueEditingSupport(final DatabaseElementsViewer viewer, final String columnKey) {
		super(viewer);
		this.viewer = viewer;
		this.propertyName = columnKey;
	}

	protected Object getValue(final Object element) {
		// The cast is unchecked, so every row of the viewer must be a DatabaseElement.
		final DatabaseElement databaseElement = (DatabaseElement)element;
		return viewer.getValue(databaseElement, propertyName);
	}

	protected void setValue(final Object element, final Object value) {
		final DatabaseElement databaseElement = (DatabaseElement)element;
		viewer.config.put(databaseElement, propertyName, value);
		// Only this row is refreshed, so the new value appears without redrawing the whole viewer.
		viewer.refresh(element);
	}

	protected boolean canEdit(final Object element) {
		final DatabaseElement databaseElement = (DatabaseElement)element;
		return viewer.isManual(databaseElement, propertyName);
	}
	
}
