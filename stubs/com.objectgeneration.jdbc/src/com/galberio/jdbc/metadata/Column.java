// Stand-in for the maker's com.objectgeneration.jdbc plug-in (not available): a table column.
package com.galberio.jdbc.metadata;

public class Column extends DatabaseElement {
	public Table table;
	// java.sql.Types
	public int sqlType;
	public String typeName;
	public int size;
	public int decimalDigits;
	public boolean nullable;
	public String defaultValue;

	public Table getTable() {
		return table;
	}

	public boolean isPrimaryKey() {
		return table.primaryKey != null && table.primaryKey.columnNames.contains(name);
	}

	// The table's foreign key that holds this column, or null
	public ForeignKey getForeignKey() {
		for (Object fk : table.foreignKeys) {
			if (((ForeignKey) fk).columnNames.contains(name)) {
				return (ForeignKey) fk;
			}
		}
		return null;
	}

	public boolean isForeignKey() {
		return getForeignKey() != null;
	}

	// Comma-separated names of the table's unique indexes that hold this column
	public String getUniqueConstraintNames() {
		StringBuilder names = new StringBuilder();
		for (Object o : table.indexes) {
			Index index = (Index) o;
			if (index.unique && index.columnNames.contains(name)) {
				names.append(names.length() > 0 ? "," : "").append(index.name);
			}
		}
		return names.toString();
	}

	public String getDetails() {
		ForeignKey fk = getForeignKey();
		return "Column " + table.name + "." + name + " " + typeName + "(" + size + (decimalDigits != 0 ? "," + decimalDigits : "") + ")"
				+ (nullable ? "" : " not null") + (defaultValue != null ? " default " + defaultValue : "")
				+ (isPrimaryKey() ? ", primary key" : "")
				+ (fk != null ? ", references " + fk.referencedTable + fk.referencedColumnNames : "");
	}
}
