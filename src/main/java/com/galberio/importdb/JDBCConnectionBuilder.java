package com.galberio.importdb;

public class JDBCConnectionBuilder {

	public JDBCConnectionBuilder() {
	}

	public String updateURL(String currentUrl, String newDriver) {

		if (newDriver.startsWith("org.postgresql")) {
			return buildUrl(currentUrl, "jdbc:postgresql");
		}

		if (newDriver.startsWith("com.mysql")) {
			return buildUrl(currentUrl, "jdbc:mysql");
		}
		if (newDriver.startsWith("org.hsqldb")) {
			// Examples:
			// org.hsqldb.jdbcDriver
			// jdbc:hsqldb:hsql://hostname:port/dbname
			return buildUrl(currentUrl, "jdbc:hsqldb:hsql");
		}

		if (newDriver.startsWith("org.apache.derby")) {
			//org.apache.derby.jdbc.ClientDriver
			//jdbc:derby://<server>[:<port>]/<database>
			return buildUrl(currentUrl, "jdbc:derby");
		}
		
		if (newDriver.startsWith("org.sqlite")) {
			// A server-style URL becomes a file placeholder; other SQLite cases fall through to
			// null.
			if (currentUrl.indexOf("//") >= 0) {
				return "jdbc:sqlite:<sqlite-file>";
			}
		}
		
		return null;
	}

	private static String buildUrl(String currentUrl, String prefix) {
		int pos;
		if ((pos = currentUrl.indexOf("//")) >= 0) {
			return prefix + ":" + currentUrl.substring(pos);
		} else if ((pos = currentUrl.indexOf("<")) >= 0) {
			return prefix + "://<server>/<database>";
		}
		return null;
	}

}
