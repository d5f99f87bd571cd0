/*
 * Checks inside a running workbench that the plug-in bundle is active and that its contributions
 * resolve: both package pop-up actions, the default editor for dbimport.xml and the
 * new-application wizard. The last test checks that start-up wrote the log path to the Eclipse log
 * and that log4j output lands in the plug-in's dbimport.log.
 */
package com.galberio.importdb;

import static org.junit.Assert.*;

import com.galberio.importdb.app.NewDBAppAction;
import com.galberio.importdb.app.NewDBAppWizard;
import com.galberio.importdb.editor.DBImporterEditor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

/** Issue 3: the plug-in starts in the workbench and contributes its actions, editor and wizard. */
public class PluginRegistrationTest {

	public void testPluginIsActive() {
		assertNotNull(Activator.getDefault());
		// ACTIVE means start has completed; a bundle left RESOLVED or STARTING fails here.
		assertEquals(Bundle.ACTIVE, Platform.getBundle(Activator.PLUGIN_ID).getState());
	}

	public void testBothActionsAreContributedForPackages() throws Exception {
		ArrayList<Class<?>> actions = new ArrayList<>();
		// Only pop-up contributions whose objectClass is IPackageFragment count, and each action
		// class is instantiated, so an action whose class cannot load throws here.
		for (IConfigurationElement c : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.popupMenus"))
			if (IPackageFragment.class.getName().equals(c.getAttribute("objectClass")))
				for (IConfigurationElement a : c.getChildren("action"))
					actions.add(a.createExecutableExtension("class").getClass());
		assertTrue(actions.contains(ImportDatabaseAction.class));
		assertTrue(actions.contains(NewDBAppAction.class));
	}

	public void testEditorIsTheDefaultForDbimportXml() {
		// The registry answers by file name, so this checks which editor the workbench would
		// choose for a dbimport.xml file.
		assertEquals(DBImporterEditor.ID, PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor("dbimport.xml").getId());
	}

	public void testNewWizardIsRegistered() throws Exception {
		// The wizard is registered under its class name as id, and createWizard instantiates it.
		assertTrue(PlatformUI.getWorkbench().getNewWizardRegistry().findWizard(NewDBAppWizard.class.getName()).createWizard() instanceof NewDBAppWizard);
	}

	// The "Initialized" line goes to the Eclipse log; log4j's file appender writes dbimport.log.
	public void testStartLogsToEclipseLogAndDbimportLog() throws Exception {
		// The log file is expected in the plug-in's state location, and that same path string has
		// to appear in the Eclipse log line.
		String log = Activator.getDefault().getStateLocation().append("dbimport.log").toString();
		assertTrue(Files.readString(Platform.getLogFileLocation().toFile().toPath()).contains("Initialized Import DB log: " + log));
		Logger.getLogger(getClass()).info("workbench test marker");
		// The layout puts the level and the simple class name before the message.
		assertTrue(Files.readString(Path.of(log)).contains("INFO PluginRegistrationTest workbench test marker"));
	}
}
