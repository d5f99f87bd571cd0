// Stand-in for the maker's com.objectgeneration.jdbc plug-in (not available): a table with its keys.
package com.galberio.jdbc.metadata;

import java.util.ArrayList;
import java.util.List;

public class Table extends DatabaseElement {
	public String schemaName;
	public ArrayList columns = new ArrayList();
	public PrimaryKey primaryKey;
	public ArrayList foreignKeys = new ArrayList();
	public ArrayList indexes = new ArrayList();

	public List getColumns() {
		return columns;
	}

	public Column getColumn(String name) {
		for (Object column : columns) {
			if (((Column) column).name.equals(name)) {
				return (Column) column;
			}
		}
		return null;
	}

	public String getDetails() {
		return "Table " + (schemaName != null ? schemaName + "." : "") + name + ": " + columns.size() + " columns"
				+ (primaryKey != null ? ", primary key " + primaryKey.columnNames : "")
				+ ", " + foreignKeys.size() + " foreign keys";
	}
}
