/*
 * Wizard page that shows the connection form built by DatabasePart, but only when the wizard
 * already holds connection properties. On completion it copies the form values back into the
 * wizard, saves them and fetches the schema names. complete() runs execute() and turns any
 * exception into the page's error message, so a failure keeps the wizard on this page.
 */
package com.galberio.importdb;

import com.galberio.actions.UnsafeRunnable;
import com.galberio.commons.ui.wizard.AbstractWizardPage;

import org.eclipse.swt.widgets.Composite;

/**
 * Wizard page for the JDBC connection settings
 */
final class ConnectionSettingsPage extends AbstractWizardPage implements UnsafeRunnable {

	private ImportDatabaseWizard wizard;
	
	private DatabasePart databasePart;
	
	public ConnectionSettingsPage(ImportDatabaseWizard wizard) {
		super("JDBC Connection");
		this.wizard = wizard;
		setDescription("Configure the JDBC connection");
		this.wizard.setNeedsProgressMonitor(true);
	}
	
	protected final void createControlsInComposite(Composite parent) {
		if (this.wizard.connectionProperties != null) {
			this.databasePart = new DatabasePart(parent, false, this.wizard.connectionProperties);
			// The page is marked complete only when the form has been built.
			setPageComplete(true);
		}
	}
	
	@Override
	public final boolean complete() {
		try {
			execute();
			return true;
		} catch (Exception ex) {
			// An exception with a null or empty message shows its simple class name instead, so a
			// bare NullPointerException shows "NullPointerException".
			if ((ex.getMessage() == null) || (ex.getMessage().length() == 0)) {
				setErrorMessage(ex.getClass().getSimpleName());
			} else {
				setErrorMessage(ex.getMessage());
			}
			return false;
		}
	}
	
	/**
	 * @see com.galberio.actions.UnsafeRunnable#execute()
	 */
	public final void execute() {
		setDescription("Connecting to database...");
		setErrorMessage(null);
		
		// The edited properties are stored on the wizard before they are saved and before the
		// schema names are fetched. Any exception from these steps goes up to complete().
		this.wizard.connectionProperties = this.databasePart.getConnectionProperties();
		
		this.wizard.saveConnectionProperties(this.wizard.connectionProperties);
		this.wizard.schemaNames = this.wizard.fetchSchemaNames();
	}
}
