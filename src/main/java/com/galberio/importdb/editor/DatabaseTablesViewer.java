/*
 * Lists the schema's tables, with a name column followed by editable import, relation, class name
 * and annotation columns backed by method results.
 */
package com.galberio.importdb.editor;

import com.galberio.commons.ui.ImageCache;
import com.galberio.importdb.ImportDatabaseConfig;
import com.galberio.jdbc.metadata.DatabaseSchema;

import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.widgets.Composite;

/**
 * Viewer for a list of tables.
 */
public class DatabaseTablesViewer extends DatabaseElementsViewer {

	public DatabaseTablesViewer(Composite parent, DatabaseSchema schema, ImportSession session, ImportDatabaseConfig config,
			ElementRenderer elementRenderer, ImageCache imageCache) {
		// The input is set only after super returns, because the base constructor has already
		// built the columns through createColumns.
		super(parent, session, config, elementRenderer, imageCache);
		// input is the tables of the schema
		setInput(schema.getTables());
	}


	protected void createColumns(final Composite parent) {
		{
			// The name column is display-only and has no method, so getSelectedMethod gives null
			// for it.
			TableViewerColumn tableNameColumn = createTableViewerColumn("Table", 120);
			tableNameColumn.setLabelProvider(new TableLabelProvider(this));
		}
		createMethodColumnBoolean("Import?", "importTable", 60);
		createMethodColumnBoolean("Relation?", "isAssociation", 60);
		createMethodColumnString("Class name", "className", 120);
		createMethodColumnStringList("Annotations", "classAnnotations", 800);
	}

}
