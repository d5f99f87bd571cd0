/*
 * Runs the JPA application wizard in a fresh project that holds a saved SQLite connection and one
 * entity class. It checks the generated main class, the dialect class, persistence.xml and the
 * classpath, and that a full build reports no errors. It then reloads the saved properties into a
 * new NewDBApp to confirm that the existing persistence.xml and dialect are not offered for
 * creation again. A second test builds persistence.xml from properties without a driver and
 * expects the dialect placeholder text.
 */
package com.galberio.importdb;

import static com.galberio.importdb.WorkbenchTestUtil.*;
import static org.junit.Assert.*;

import com.galberio.commons.ui.wizard.MyWizardDialog;
import com.galberio.importdb.app.BuildPersistenceXML;
import com.galberio.importdb.app.NewDBApp;
import com.galberio.importdb.app.NewDBAppWizard;
import com.galberio.jdbcimporter.JDBCConnectionProperties;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.ui.PlatformUI;

/** Issue 8: the JPA application wizard in a project with a saved SQLite connection. */
public class NewDBAppTest {

	public void testFinishCreatesAnAppThatBuilds() throws Exception {
		IPackageFragment pack = createPackage("newdbapp", "shop");
		IProject project = pack.getJavaProject().getProject();
		// The colons are escaped as Properties.store writes them; loading turns url back into
		// jdbc:sqlite:shop.db.
		String props = "driver=org.sqlite.JDBC\nurl=jdbc\\:sqlite\\:shop.db\n";
		// Created through the workspace API, so the file is a workspace resource that getContents
		// can read later.
		project.getFile("dbimport.properties").create(new ByteArrayInputStream(props.getBytes()), true, null);
		// The generated main reads User entities
		pack.createCompilationUnit("User.java", "package shop;\n@javax.persistence.Entity public class User {\n"
				+ "@javax.persistence.Id Integer id; String name;\npublic String getName() { return name; }\n}\n", true, null);

		// create builds the dialog and the wizard's page controls before performFinish runs, and
		// the dialog is closed in the same UI call so no window is left open.
		assertTrue(ui(() -> {
			NewDBAppWizard wizard = new NewDBAppWizard(pack);
			MyWizardDialog dialog = new MyWizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
			dialog.create();
			boolean done = wizard.performFinish();
			dialog.close();
			return done;
		}));

		// The package's parent is the src source root, where the dialect package is expected to
		// sit beside shop.
		IPackageFragmentRoot root = (IPackageFragmentRoot) pack.getParent();
		assertTrue(pack.getCompilationUnit("TestApp1.java").exists());
		assertTrue(root.getPackageFragment("dialect").getCompilationUnit("SQLiteDialect.java").exists());
		IFile xml = project.getFile("src/META-INF/persistence.xml");
		String text = new String(xml.getContents().readAllBytes());
		// Both the dialect class name and the saved URL have to reach the persistence unit's
		// properties.
		assertTrue(text.contains("value=\"dialect.SQLiteDialect\"") && text.contains("value=\"jdbc:sqlite:shop.db\""));
		String classpath = Arrays.toString(pack.getJavaProject().getRawClasspath());
		// Each jar is found by substring in the printed raw classpath, which also shows variable
		// entries such as HIBERNATE_LIB.
		for (String jar : new String[] { "HIBERNATE_LIB/hibernate-core.jar", "JPA_LIB/javax.persistence-api.jar", "lib/sqlite-jdbc.jar" })
			assertTrue(jar, classpath.contains(jar));

		// A full build compiles the generated sources against the new classpath; only error
		// markers fail the test, and warnings pass.
		project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		// A marker with no severity attribute counts as 0, the info level, so it passes.
		for (IMarker m : project.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE))
			assertNotEquals(m.getResource() + ": " + m.getAttribute(IMarker.MESSAGE), IMarker.SEVERITY_ERROR, m.getAttribute(IMarker.SEVERITY, 0));

		// Neither persistence.xml nor the dialect is written twice
		Properties saved = new Properties();
		saved.load(project.getFile("dbimport.properties").getContents());
		// A new NewDBApp made from the same saved connection sees the files the wizard already
		// wrote.
		NewDBApp again = new NewDBApp(pack, new JDBCConnectionProperties(saved));
		assertFalse(again.canCreatePersistenceXML());
		assertFalse(again.canCreateDialect());
	}

	public void testSavedConnectionWithoutDriverGivesUnknownDialect() throws Exception {
		// Only url is set below, so the connection properties have no driver to map to a dialect.
		IFile xml = createPackage("nodriver", "shop").getJavaProject().getProject().getFile("persistence.xml");
		Properties saved = new Properties();
		saved.setProperty("url", "jdbc:sqlite:shop.db");
		new BuildPersistenceXML().createFile(new JDBCConnectionProperties(saved), xml);
		assertTrue(new String(xml.getContents().readAllBytes()).contains("value=\"Unknown dialect\""));
	}
}
