/*
 * Two-page wizard that imports a database schema into dbimport.xml in a chosen Java package and
 * then opens it in DBImporterEditor. The constructor derives every file location from the package
 * and its project. addPages loads saved connection settings from the project's
 * dbimport.properties. run opens the dialog and, only after Finish, runs execute() under a
 * progress handler. Package-private helpers save the connection settings and obtain schema names,
 * rethrowing checked failures as unchecked.
 */
package com.galberio.importdb;

import com.galberio.actions.UnsafeRunnable;
import com.galberio.commons.ui.progress.ProgressHandler;
import com.galberio.commons.ui.wizard.AbstractWizardPage;
import com.galberio.commons.ui.wizard.MyWizardDialog;
import com.galberio.importdb.eclipse.JavaProjectHelper;
import com.galberio.importdb.editor.DBImporterEditor;
import com.galberio.jdbcimporter.JDBCConnectionProperties;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

public class ImportDatabaseWizard extends Wizard implements UnsafeRunnable {
	private static final Logger logger = Logger.getLogger(ImportDatabaseWizard.class);
	/**
	 * Project-relative name used to build schemaNamesFile in the constructor.
	 */
	private String schemaNamesFileName = "dbimport-schemas.data";
	JDBCConnectionProperties connectionProperties;
	String schemaName;
	JavaProjectHelper projectHelper;
	File configurationFile;
	private Properties properties;
	private File schemaFile;
	private IFile schemaFileResource;
	File schemaNamesFile;
	String[] schemaNames;

	/**
	 * fragment must be non-null, since its Java project is read straight away.
	 */
	public ImportDatabaseWizard(IPackageFragment fragment) {
		setWindowTitle("Import Classes from Database");
		this.projectHelper = new JavaProjectHelper(fragment.getJavaProject());
		configurationFile = projectHelper.getProjectFile(ImportDBFiles.PROPERTIES);
		logger.info("configurationFile=" + configurationFile);
		schemaFile = projectHelper.getPackageFile(fragment, "dbimport.xml");
		logger.info("schemaFile=" + schemaFile);
		schemaFileResource = projectHelper.getPackageResource(fragment, "dbimport.xml");
		logger.info("schemaFileResource=" + schemaFileResource);
		schemaNamesFile = projectHelper.getProjectFile(schemaNamesFileName);
		logger.info("schemaNamesFile=" + schemaNamesFile);
	}

	public boolean needsProgressMonitor() {
		return true;
	}

	@Override
	public void addPages() {
		ConnectionSettingsPage connectionPage = new ConnectionSettingsPage(this);
		addPage(connectionPage);
		try {
			properties = new Properties();
			// With no saved file, the wizard starts from empty connection properties.
			if (!configurationFile.exists()) {
				connectionProperties = new JDBCConnectionProperties();
			} else {
				logger.debug("Load " + configurationFile.getAbsolutePath());
				try (FileInputStream in = new FileInputStream(configurationFile)) {
					properties.load(in);
				}
				connectionProperties = new JDBCConnectionProperties(properties);
			}
		} catch (Exception e) {
			Activator.log(IStatus.ERROR, "Could not load " + ImportDBFiles.PROPERTIES, e);
			connectionPage.setErrorMessage(e.getClass().getSimpleName()
					+ (e.getMessage() != null ? " " + e.getMessage() : ""));
		}
		// The schema page is added even when loading failed.
		addPage(new SchemaSelectionPage(this));
	}

	public int run(Shell shell) {
		MyWizardDialog dialog = new ImportWizardDialog(this, shell, this);

		int openValue = dialog.open();
		// OK means Finish. A failed or cancelled import returns 2. Otherwise the dialog's return
		// code is passed through.
		if (openValue == Window.OK) {
			// The user pressed finish; run the import.
			boolean success = ProgressHandler.execute(shell, "Import database", this);
			if (!success) {
				return 2;
			}
		}
		
		return openValue;
	}

	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		// Every page must be an AbstractWizardPage for this cast to work.
		AbstractWizardPage currentPage = (AbstractWizardPage) page;
		// Walks forward past pages whose skip() returns true; if B skips and C does not, leaving A
		// gives C. The 1000-step cap turns a cycle of skipping pages into an exception instead of
		// a hang.
		for (int i = 0; i < 1000; i++) {
			currentPage = (AbstractWizardPage) super.getNextPage(currentPage);
			if (currentPage == null || !currentPage.skip())
				return currentPage;
		}
		throw new RuntimeException("Endless loop");
	}

	public boolean performFinish() {
		// The import itself runs in run() after the dialog has closed.
		return true;
	}

	/**
	 * Runs under the progress handler started in run(), after the dialog has closed.
	 */
	public void execute() throws Exception {
		LaunchImportJDBCTables launchImport = new LaunchImportJDBCTables();
		// Import the schema into the schema file
		launchImport.importSchema(projectHelper.getJavaProject(), connectionProperties, schemaFile);
		// Refreshes the workspace so that the file written through java.io becomes visible as
		// schemaFileResource before the editor opens it.
		projectHelper.getProject().refreshLocal(IResource.DEPTH_INFINITE, ProgressHandler.getCurrent());		
		
		// Open the imported schema in the editor
		FileEditorInput input = new FileEditorInput(schemaFileResource);
		getActivePage().openEditor(input, DBImporterEditor.ID);
	}

	public static IWorkbenchPage getActivePage() {
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		return window.getActivePage();
	}

	void saveConnectionProperties(JDBCConnectionProperties connectionProperties) {
		try (FileOutputStream out = new FileOutputStream(configurationFile)) {
			// Writes the settings in java.util.Properties format to the same file that addPages
			// reads, replacing its contents.
			connectionProperties.getOptions().store(out, "Import from database");
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
	}

	// Looks up the schema names with a progress dialog and rethrows any failure.
	String[] fetchSchemaNames() {
		try {
			// The one-slot array is handed to the runnable and checked afterwards: a stored
			// exception is rethrown first, and an unsuccessful run without one becomes a bare
			// Exception.
			Exception[] exception = new Exception[1];
			boolean success = ProgressHandler.execute(getShell(), "Get schema names",
					new SchemaLoadRunnable(this, exception));
			if (exception[0] != null) {
				throw exception[0];
			}
			if (!success) {
				throw new Exception();
			}
			// Returns whatever the schemaNames field holds once the progress run has finished.
			return schemaNames;
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
	}

	String[] readSchemaNames(File file) {
		try {
			// Expects one serialized String[], as ImportJDBCTables writes for -getSchemas when the
			// file name does not end in .xml.
			ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
			String[] names = (String[]) in.readObject();
			in.close();
			return names;
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}
}
