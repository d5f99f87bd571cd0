/*
 * Drives the database import wizard end to end inside a running workbench. A helper makes a Java
 * package, saves the JDBC driver and URL as the project's properties file, and builds the wizard
 * with its first page's controls on the UI thread. One test builds a two-table SQLite file,
 * completes the connection page and checks that no schema page follows. It then runs the wizard
 * and reads back the XML it writes and the editor it opens. The other test points the PostgreSQL
 * driver at localhost port 1 and expects the page to report the failure instead of throwing.
 */
package com.galberio.importdb;

import static com.galberio.importdb.WorkbenchTestUtil.*;
import static org.junit.Assert.*;

import com.galberio.importdb.editor.DBImporterEditor;
import com.galberio.jdbc.metadata.DatabaseSchema;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.Statement;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.part.FileEditorInput;

/** Issue 4: the import wizard, from saved connection properties to dbimport.xml and the editor. */
public class ImportWizardTest {

	// A wizard on a new package whose project holds dbimport.properties with the driver and URL.
	private ImportDatabaseWizard wizard(String project, String driver, String url) throws Exception {
		// createPackage makes a fresh project, so each test passes its own project name;
		// IProject.create fails on a name that already exists.
		IPackageFragment pack = createPackage(project, "a.b");
		Properties p = new Properties();
		p.setProperty("driver", driver);
		p.setProperty("url", url);
		// The properties go straight to the project's location on disk through java.io, not
		// through the workspace API.
		p.store(new FileOutputStream(pack.getJavaProject().getProject().getLocation().append(ImportDBFiles.PROPERTIES).toFile()), null);
		// Page creation builds SWT widgets, so it runs on the display thread through ui; addPages
		// comes first so that getPages has a first page to create.
		return ui(() -> {
			ImportDatabaseWizard wizard = new ImportDatabaseWizard(pack);
			wizard.addPages();
			wizard.getPages()[0].createControl(new Shell());
			return wizard;
		});
	}

	public void testImportOfSqliteDatabaseOpensEditorOnDbimportXml() throws Exception {
		File db = File.createTempFile("shop", ".db");
		db.deleteOnExit();
		// Loading the driver class through the bundle's class loader and calling connect directly
		// bypasses DriverManager, which only finds drivers visible to the caller's loader.
		Driver sqlite = (Driver) Platform.getBundle("com.objectgeneration.jdbc").loadClass("org.sqlite.JDBC").getConstructor().newInstance();
		try (Connection c = sqlite.connect("jdbc:sqlite:" + db, new Properties()); Statement s = c.createStatement()) {
			s.execute("create table users(id integer primary key, name varchar(100) unique)");
			s.execute("create table orders(id integer primary key, user_id int references users(id), total numeric(10,2))");
		}
		ImportDatabaseWizard wizard = wizard("importsqlite", "org.sqlite.JDBC", "jdbc:sqlite:" + db);
		ConnectionSettingsPage page = (ConnectionSettingsPage) wizard.getPages()[0];
		// complete runs on the display thread and is expected to return true for a reachable
		// database and to fill wizard.schemaNames, which the next checks read.
		assertTrue(ui(page::complete));
		// SQLite has no schemas: the schema page is passed over.
		assertEquals(0, wizard.schemaNames.length);
		// With no schema names getNextPage gives null, so the wizard can finish from the
		// connection page.
		assertNull(wizard.getNextPage(page));
		IFile xml = wizard.projectHelper.getProjectResource("src/a/b/dbimport.xml");
		IEditorReference[] editors = ui(() -> {
			// The editor lookup matches by both editor id and input, so an editor of another kind
			// open on the same file would not count.
			wizard.execute();
			return ImportDatabaseWizard.getActivePage().findEditors(new FileEditorInput(xml), DBImporterEditor.ID,
					IWorkbenchPage.MATCH_ID | IWorkbenchPage.MATCH_INPUT);
		});
		// The project was refreshed, and the editor is open on the new file.
		assertTrue(xml.exists());
		assertEquals(1, editors.length);
		DatabaseSchema schema = (DatabaseSchema) new DatabaseSchemaXStream().fromXML(xml.getContents());
		// Tables come back sorted by name, orders before users, though users was created first.
		assertEquals("[orders, users]", schema.tables.toString());
		// Closing without saving leaves no editor open for the tests that run later in the same
		// workbench.
		ui(() -> ImportDatabaseWizard.getActivePage().closeAllEditors(false));
	}

	public void testConnectionFailureIsThePageErrorMessage() throws Exception {
		ImportDatabaseWizard wizard = wizard("importfails", "org.postgresql.Driver", "jdbc:postgresql://localhost:1/none");
		ConnectionSettingsPage page = (ConnectionSettingsPage) wizard.getPages()[0];
		assertFalse(ui(page::complete));
		// The page shows a fixed text pointing at the log, not the driver's own exception message.
		assertEquals("Load database schema failed. See dbimport.log", page.getErrorMessage());
		// After a failure schemaNames stays null, which differs from the empty array a schema-less
		// database gives.
		assertNull(wizard.schemaNames);
	}
}
