/*
 * Unit tests for ImportDatabaseConfig, a store of values per schema element and method name.
 * Saving writes one element.method=value line per entry in insertion order, and loading restores
 * strings, booleans, lists and null. Observers are notified only of changes.
 */
package com.galberio.importdb;

import static org.junit.Assert.*;

import com.galberio.jdbc.metadata.Column;
import com.galberio.jdbc.metadata.Table;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ImportDatabaseConfigTest {

	/**
	 * save takes a Writer, and the StringWriter captures its output as text.
	 */
	private static String save(ImportDatabaseConfig config) {
		StringWriter out = new StringWriter();
		config.save(out);
		return out.toString();
	}

	@Test
	public void saveAndLoadKeepValuesAndTypes() {
		Table table = new Table();
		table.name = "orders";
		Column column = new Column();
		column.name = "id";
		column.table = table;
		ImportDatabaseConfig config = new ImportDatabaseConfig();
		config.put(table, "className", "Order");
		config.put(column, "importColumn", false);
		config.put(column, "annotations", Arrays.asList("@Id", "@Column(name = \"id\")"));
		config.put(column, "initialValue", null);
		String text = save(config);
		// Carriage returns are stripped so the check holds under either line separator; a column
		// key is prefixed with its table name, and a list is written in brackets with spaces
		// between items.
		assertEquals("orders.className=Order\norders.id.importColumn=false\n"
				+ "orders.id.annotations=[@Id @Column(name = \"id\")]\norders.id.initialValue=null\n", text.replace("\r", ""));

		ImportDatabaseConfig loaded = new ImportDatabaseConfig();
		// A line without = is appended to show that load skips it; saving again gives the original
		// text.
		loaded.load(new StringReader(text + "no separator\n"));
		assertEquals("Order", loaded.get(table, "className"));
		assertEquals(Boolean.FALSE, loaded.get(column, "importColumn"));
		assertEquals(Arrays.asList("@Id", "@Column(name = \"id\")"), loaded.get(column, "annotations"));
		assertNull(loaded.get(column, "initialValue"));
		// An object that is neither a table nor a column gives null.
		assertNull(loaded.get("not an element", "className"));
		assertEquals(text, save(loaded));
	}

	@Test
	public void observersAreToldOfChangesOnly() {
		Table table = new Table();
		table.name = "users";
		ImportDatabaseConfig config = new ImportDatabaseConfig();
		// A raw list, because the observer's argument is an Object.
		List changed = new ArrayList();
		config.addObserver((o, arg) -> changed.add(arg));
		config.put(table, "className", "User");
		config.put(table, "className", "User");
		config.put(table, "className", null);
		config.remove(table, "className");
		config.put(table, "className", "Person");
		config.remove(table, "className");
		// Six calls yield three notifications, each passing the table as argument.
		assertEquals(Arrays.asList(table, table, table), changed);
	}
}
