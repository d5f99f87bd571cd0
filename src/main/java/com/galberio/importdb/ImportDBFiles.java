/*
 * Holds the file name of the project-level properties file in which ImportDatabaseWizard saves and
 * loads the connection settings.
 */
package com.galberio.importdb;

public class ImportDBFiles {

	public static final String PROPERTIES = "dbimport.properties";
}
