/*
 * Checks how updateURL adapts a JDBC URL when the driver changes. A known server driver gets its
 * own prefix with host, port and database kept, and SQLite gets a file placeholder. A null result
 * means the URL is left as it is.
 */
package com.galberio.importdb;

import static org.junit.Assert.*;

import org.junit.Test;

public class JDBCConnectionBuilderTest {
	private JDBCConnectionBuilder builder = new JDBCConnectionBuilder();

	@Test
	public void replacesThePrefixForEachDriver() {
		String url = "jdbc:mysql://host:1/db";
		// The jdbc:mysql: prefix is replaced by the new driver's prefix, and //host:1/db is kept.
		assertEquals("jdbc:postgresql://host:1/db", builder.updateURL(url, "org.postgresql.Driver"));
		assertEquals("jdbc:mysql://host:1/db", builder.updateURL(url, "com.mysql.jdbc.Driver"));
		assertEquals("jdbc:hsqldb:hsql://host:1/db", builder.updateURL(url, "org.hsqldb.jdbcDriver"));
		assertEquals("jdbc:derby://host:1/db", builder.updateURL(url, "org.apache.derby.jdbc.ClientDriver"));
		// SQLite takes a file rather than a server, so the host part is dropped for a placeholder.
		assertEquals("jdbc:sqlite:<sqlite-file>", builder.updateURL(url, "org.sqlite.JDBC"));
	}

	@Test
	public void placeholderUrlGetsServerAndDatabase() {
		// From the SQLite placeholder a server driver gets server and database placeholders.
		assertEquals("jdbc:postgresql://<server>/<database>", builder.updateURL("jdbc:sqlite:<sqlite-file>", "org.postgresql.Driver"));
	}

	@Test
	public void leavesOtherUrlsAlone() {
		// A real SQLite file URL is kept whatever the driver, and an unknown driver also gives
		// null.
		assertNull(builder.updateURL("jdbc:sqlite:/tmp/a.db", "org.sqlite.JDBC"));
		assertNull(builder.updateURL("jdbc:sqlite:/tmp/a.db", "org.postgresql.Driver"));
		assertNull(builder.updateURL("jdbc:mysql://host/db", "com.example.Driver"));
	}
}
