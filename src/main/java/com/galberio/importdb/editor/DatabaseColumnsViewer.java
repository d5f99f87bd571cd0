/*
 * Lists the columns of one table; showTable replaces the input with that table's columns. The base
 * constructor calls createColumns, which gives two display-only columns for name and unique
 * constraints, then editable method columns whose cells come from the config or the session's
 * script results.
 */
package com.galberio.importdb.editor;

import com.galberio.commons.ui.ImageCache;
import com.galberio.importdb.ImportDatabaseConfig;
import com.galberio.jdbc.metadata.Table;

import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.widgets.Composite;

public class DatabaseColumnsViewer extends DatabaseElementsViewer {

	public DatabaseColumnsViewer(Composite parent, ImportSession session,
			ImportDatabaseConfig config, ElementRenderer elementRenderer, ImageCache imageCache) {
		super(parent, session, config, elementRenderer, imageCache);
	}

	public void showTable(Table table) {
		setInput(table.getColumns());
	}

	protected void createColumns(final Composite parent) {
		{
			// Plain label columns that are not registered as method columns, so getSelectedMethod
			// returns null while one of them is selected.
			TableViewerColumn columnNameColumn = createTableViewerColumn("Column", 120);
			columnNameColumn.setLabelProvider(new DatabaseColumnLabelProvider(this));
		}
		{
			TableViewerColumn constraintsColumn = createTableViewerColumn("Unique constraints", 90);
			constraintsColumn.setLabelProvider(new ColumnConstraintLabelProvider(this));
		}
		createMethodColumnString("Variable name", "variableName", 120);
		createMethodColumnString("Type", "sqlType2Java", 120);
		createMethodColumnString("Value", "buildInitialValue", 120);
		createMethodColumnString("Inverse name", "inverseRoleName", 120);
		createMethodColumnStringList("Annotations", "variableAnnotations", 800);
	}
}
