/*
 * Builds a small SQLite database in a temporary folder and runs ImportJDBCTables as a separate
 * java process, passing driver and URL as key=value arguments. It then reads what the process
 * writes: an empty serialized array of schema names, or a schema XML whose tables, columns, types,
 * sizes, keys and unique indexes are checked. A missing output file argument has to end the
 * process with exit code 2.
 */
package com.galberio.importdb;

import static org.junit.Assert.*;

import com.galberio.jdbc.metadata.DatabaseSchema;
import com.galberio.jdbc.metadata.ForeignKey;
import com.galberio.jdbc.metadata.Table;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Runs the command-line job in its own JVM against a SQLite file, as the plug-in launches it.
public class ImportJDBCTablesTest {
	/**
	 * The folder and the database file in it are deleted after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private String url;

	@Before
	public void createDatabase() throws Exception {
		// Each test gets a new database file and the same three DDL statements.
		url = "jdbc:sqlite:" + tmp.newFile("shop.db");
		// DriverManager finds the SQLite driver on the plain test class path.
		try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
			s.execute("create table users(id integer primary key, name varchar(100) not null, email varchar(50))");
			s.execute("create unique index users_email on users(email)");
			s.execute("create table orders(id integer primary key, user_id integer references users(id), total numeric(10,2))");
		}
	}

	/**
	 * The child JVM reuses this JVM's class path and runs in the temporary folder, so relative
	 * output names land there, and inheritIO shows its output in the test log; the exit code is
	 * returned.
	 */
	private int run(String... args) throws Exception {
		List<String> cmd = new ArrayList<>(Arrays.asList("java", "-cp", System.getProperty("java.class.path"),
				ImportJDBCTables.class.getName(), "driver=org.sqlite.JDBC", "url=" + url));
		cmd.addAll(Arrays.asList(args));
		return new ProcessBuilder(cmd).directory(tmp.getRoot()).inheritIO().start().waitFor();
	}

	@Test
	public void getSchemasWritesNames() throws Exception {
		assertEquals(0, run("-getSchemas", "names.data"));
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(tmp.getRoot(), "names.data")))) {
			// SQLite has no schemas, so the array is empty.
			assertEquals(0, ((String[]) in.readObject()).length);
		}
	}

	@Test
	public void importSchemaWritesXml() throws Exception {
		assertEquals(0, run("-importSchema", "out.xml"));
		DatabaseSchema schema;
		try (FileInputStream in = new FileInputStream(new File(tmp.getRoot(), "out.xml"))) {
			schema = (DatabaseSchema) new DatabaseSchemaXStream().fromXML(in);
		}
		// Tables come back sorted by name, while columns keep their declared order.
		assertEquals("[orders, users]", schema.getTables().toString());
		Table orders = (Table) schema.getTables().get(0);
		Table users = (Table) schema.getTables().get(1);
		assertEquals("[id, name, email]", users.getColumns().toString());
		// After reading the XML each column points back to the same Table object that holds it.
		assertSame(users, users.getColumn("name").getTable());
		assertFalse(users.getColumn("name").nullable);
		assertEquals(java.sql.Types.VARCHAR, users.getColumn("name").sqlType);
		// varchar(100) gives size 100, and numeric(10,2) gives 2 decimal digits.
		assertEquals(100, users.getColumn("name").size);
		assertEquals(2, orders.getColumn("total").decimalDigits);
		assertTrue(users.getColumn("id").isPrimaryKey());
		assertFalse(users.getColumn("name").isPrimaryKey());
		ForeignKey fk = orders.getColumn("user_id").getForeignKey();
		assertEquals("users", fk.referencedTable);
		assertEquals("[id]", fk.referencedColumnNames.toString());
		assertFalse(orders.getColumn("total").isForeignKey());
		// The unique index name shows on its column; a column in no unique index gives an empty
		// string, not null.
		assertEquals("users_email", users.getColumn("email").getUniqueConstraintNames());
		assertEquals("", users.getColumn("name").getUniqueConstraintNames());
	}

	@Test
	public void missingFileArgumentExits2() throws Exception {
		// A missing file argument gives 2, distinct from 0 for success.
		assertEquals(2, run("-importSchema"));
	}
}
