/*
 * Opens the schema editor on an empty schema and checks its licence handling. The free-version
 * label is present, and cancelling the licence file chooser does nothing. Choosing a licence file
 * without matching public keys shows an error dialog, keeps the free label and installs nothing
 * into the licence folder under the user's home. The editor's dialogs hook is replaced by lambdas,
 * so no real file chooser opens.
 */
package com.galberio.importdb.editor;

import static com.galberio.importdb.WorkbenchTestUtil.ui;
import static org.junit.Assert.*;

import com.galberio.jdbc.metadata.DatabaseSchema;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/** Issue 7: the free-version bar stays, and a chosen licence file is refused. */
public class LicenseButtonsTest {

	// The texts of the labels under c
	private static String labels(Composite c) {
		// Walks the control tree depth first, adding each Label's text and a newline and skipping
		// other leaf controls.
		String text = "";
		for (Control child : c.getChildren())
			text += child instanceof Label ? ((Label) child).getText() + "\n" : child instanceof Composite ? labels((Composite) child) : "";
		return text;
	}

	// The open error dialog, or null
	private static Shell errorDialog() throws Exception {
		// The error dialog is recognised among the visible shells by having the editor's title.
		return ui(() -> {
			for (Shell shell : Display.getDefault().getShells())
				if (shell.isVisible() && DBImporterEditor.TITLE.equals(shell.getText()))
					return shell;
			return null;
		});
	}

	public void testFreeBarStaysAndALicenceFileIsRefused() throws Exception {
		DBImporterEditor editor = SchemaEditorTest.open(SchemaEditorTest.write("LicenseButtonsTest", new DatabaseSchema()));
		Composite top = ui(() -> editor.previewText.getShell());
		assertTrue(ui(() -> labels(top)).contains("Free version - not for commercial use."));

		// Cancelled: nothing happens
		editor.dialogs = (title, extensions, names) -> null;
		ui(() -> { LicenseChecker.selectAndInstallLicense(editor.licenseChecker); return null; });
		// An empty ui call lets UI work queued earlier run first, so a dialog opened by the
		// cancelled install would be visible to the check.
		ui(() -> null);
		assertNull(errorDialog());

		File lic = File.createTempFile("dbimporter", ".lic");
		lic.deleteOnExit();
		Files.writeString(lic.toPath(), "name=Tester\nfeatures=Import DB\n");
		// The chooser answers only when asked for *.lic files and cancels otherwise.
		editor.dialogs = (title, extensions, names) -> extensions[0].equals("*.lic") ? lic : null;
		ui(() -> { LicenseChecker.selectAndInstallLicense(editor.licenseChecker); return null; });
		Shell dialog = null;
		// The dialog may open later, so this polls up to 50 times at 100 ms, about five seconds.
		for (int i = 0; i < 50 && (dialog = errorDialog()) == null; i++)
			Thread.sleep(100);
		// The lambdas below need a variable that is not reassigned, so the shell is copied out of
		// the loop variable.
		Shell shown = dialog;
		String message = ui(() -> labels(shown));
		ui(() -> { shown.close(); return null; });
		// The labels were read before the dialog closed, because closing disposes its widgets.
		assertTrue(message, message.contains("Install license failed.") && message.contains("Public keys not found"));
		assertTrue(ui(() -> labels(top)).contains("Free version - not for commercial use."));
		// list gives null when the folder does not exist, which also counts as nothing installed.
		String[] installed = new File(System.getProperty("user.home"), ".examplevendor").list();
		assertTrue(installed == null || installed.length == 0);
		ui(() -> editor.getSite().getPage().closeEditor(editor, false));
	}
}
