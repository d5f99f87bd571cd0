// Stand-in for the maker's com.objectgeneration.jdbc plug-in (not available): reads a schema through JDBC metadata.
package com.galberio.jdbcimporter;

import com.galberio.jdbc.metadata.Column;
import com.galberio.jdbc.metadata.DatabaseSchema;
import com.galberio.jdbc.metadata.ForeignKey;
import com.galberio.jdbc.metadata.Index;
import com.galberio.jdbc.metadata.PrimaryKey;
import com.galberio.jdbc.metadata.Table;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Reads DatabaseMetaData of the connection given by the properties. Each call opens and closes
 * its own connection.
 */
public class JDBCImporter {
	private static final Logger logger = Logger.getLogger(JDBCImporter.class);
	private JDBCConnectionProperties properties;

	public JDBCImporter(JDBCConnectionProperties properties) {
		this.properties = properties;
	}

	private Connection connect() throws Exception {
		logger.info("Connect " + properties.getURL() + " with " + properties.getDriver());
		Class.forName(properties.getDriver());
		return DriverManager.getConnection(properties.getURL(), properties.getUser(), properties.getPassword());
	}

	/**
	 * The schema names; empty for a database without schemas (e.g. SQLite, MySQL).
	 */
	public String[] getSchemas() throws Exception {
		try (Connection connection = connect(); ResultSet rs = connection.getMetaData().getSchemas()) {
			List names = new ArrayList();
			while (rs.next()) {
				names.add(rs.getString("TABLE_SCHEM"));
			}
			logger.info("Schemas: " + names);
			return (String[]) names.toArray(new String[names.size()]);
		}
	}

	/**
	 * The tables of the chosen schema (none chosen: all) with columns, primary key, imported
	 * foreign keys and unique indexes.
	 */
	public DatabaseSchema importSchema() throws Exception {
		String schemaName = properties.getSchema();
		if (schemaName != null && schemaName.length() == 0) {
			schemaName = null;
		}
		DatabaseSchema schema = new DatabaseSchema();
		schema.name = schemaName;
		try (Connection connection = connect()) {
			DatabaseMetaData md = connection.getMetaData();
			List catalogs = new ArrayList();
			try (ResultSet rs = md.getTables(connection.getCatalog(), schemaName, "%", new String[] {"TABLE"})) {
				while (rs.next()) {
					Table table = new Table();
					table.name = rs.getString("TABLE_NAME");
					table.schemaName = rs.getString("TABLE_SCHEM");
					catalogs.add(rs.getString("TABLE_CAT"));
					schema.tables.add(table);
				}
			}
			for (int i = 0; i < schema.tables.size(); i++) {
				readTable(md, (String) catalogs.get(i), (Table) schema.tables.get(i));
			}
		}
		logger.info("Imported " + schema.tables.size() + " tables");
		return schema;
	}

	private void readTable(DatabaseMetaData md, String catalog, Table table) throws SQLException {
		try (ResultSet rs = md.getColumns(catalog, table.schemaName, table.name, "%")) {
			while (rs.next()) {
				Column column = new Column();
				column.table = table;
				column.name = rs.getString("COLUMN_NAME");
				column.sqlType = rs.getInt("DATA_TYPE");
				column.typeName = rs.getString("TYPE_NAME");
				column.size = rs.getInt("COLUMN_SIZE");
				column.decimalDigits = rs.getInt("DECIMAL_DIGITS");
				column.nullable = rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls;
				column.defaultValue = rs.getString("COLUMN_DEF");
				table.columns.add(column);
			}
		}
		for (Object[] row : readKeyRows(md.getPrimaryKeys(catalog, table.schemaName, table.name), "PK_NAME", "COLUMN_NAME", null, null)) {
			if (table.primaryKey == null) {
				table.primaryKey = new PrimaryKey();
				table.primaryKey.name = (String) row[0];
			}
			table.primaryKey.columnNames.add(row[1]);
		}
		// Grouped by name and referenced table: SQLite gives unnamed keys the name "".
		Map foreignKeys = new LinkedHashMap();
		for (Object[] row : readKeyRows(md.getImportedKeys(catalog, table.schemaName, table.name), "FK_NAME", "FKCOLUMN_NAME", "PKTABLE_NAME", "PKCOLUMN_NAME")) {
			String key = row[0] + "/" + row[2];
			ForeignKey fk = (ForeignKey) foreignKeys.get(key);
			if (fk == null) {
				fk = new ForeignKey();
				fk.name = (String) row[0];
				fk.referencedTable = (String) row[2];
				foreignKeys.put(key, fk);
			}
			fk.columnNames.add(row[1]);
			fk.referencedColumnNames.add(row[3]);
		}
		table.foreignKeys.addAll(foreignKeys.values());
		Index index = null;
		try (ResultSet rs = md.getIndexInfo(catalog, table.schemaName, table.name, true, true)) {
			while (rs.next()) {
				String name = rs.getString("INDEX_NAME");
				if (name == null) {
					continue;
				}
				if (index == null || !index.name.equals(name)) {
					index = new Index();
					index.name = name;
					index.unique = !rs.getBoolean("NON_UNIQUE");
					table.indexes.add(index);
				}
				index.columnNames.add(rs.getString("COLUMN_NAME"));
			}
		}
	}

	/**
	 * Rows {name, column, referenced table, referenced column} in KEY_SEQ order; closes the result set.
	 */
	private static List<Object[]> readKeyRows(ResultSet rs, String name, String column, String refTable, String refColumn) throws SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		try (rs) {
			while (rs.next()) {
				rows.add(new Object[] {rs.getString(name), rs.getString(column), refTable != null ? rs.getString(refTable) : null,
						refColumn != null ? rs.getString(refColumn) : null, rs.getInt("KEY_SEQ")});
			}
		}
		rows.sort((a, b) -> (Integer) a[4] - (Integer) b[4]);
		return rows;
	}
}
