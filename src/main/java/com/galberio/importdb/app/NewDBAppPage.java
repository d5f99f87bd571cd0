/*
 * Builds the wizard's single page. Each option widget is bound by key to the map returned by
 * NewDBApp.options(), and widgets are enabled according to the app's can... checks. complete()
 * stores the widget values back into that map before the wizard starts the app.
 */
package com.galberio.importdb.app;

import com.galberio.commons.ui.properties.BasicProjectPart;
import com.galberio.commons.ui.properties.BooleanOption;
import com.galberio.commons.ui.properties.StringOption;
import com.galberio.commons.ui.wizard.AbstractWizardPage;

import java.util.Map;

import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.swt.widgets.Composite;

/**
 * Wizard page with the options of the new JPA application.
 */
public class NewDBAppPage extends AbstractWizardPage {

	private final NewDBApp app;
	private BasicProjectPart projectPart;
	
	
	/**
	 * Creates the main page of the Wizard
	 */
	public NewDBAppPage(NewDBApp app)
	{
	  super("JPA Application");
	  this.app = app;

	  setDescription("Create a simple application to test JPA classes");
      
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent)
	{
		Composite control = createComposite(parent);

		projectPart = new BasicProjectPart(control, false, "New JPA Application");
		// The shared option map; widgets read their initial values from it and store writes into
		// it.
		Map options = app.options();
		
		StringOption className = new StringOption(NewDBApp.CLASS_NAME, "Class name", options);
		projectPart.add(className);

		BooleanOption addLibraries = new BooleanOption(NewDBApp.ADD_LIBRARIES, "Add JPA libraries to project", options);
		projectPart.add(addLibraries);
		
		BooleanOption persistenceXml = new BooleanOption(NewDBApp.CREATE_PERSISTENCE_XML, "Create persistence.xml", options);
		projectPart.add(persistenceXml);
		// Disabled when the file already exists; run also checks again, so a stale value is still
		// ignored.
		persistenceXml.setEnabled(app.canCreatePersistenceXML());

		BooleanOption jdbcDriver = new BooleanOption(NewDBApp.ADD_JDBC_DRIVER, "Add JDBC driver to project", options);
		projectPart.add(jdbcDriver);		
		jdbcDriver.setEnabled(app.canAddJdbcDriver());		
		// The key is present only for a SQLite connection, so the dialect checkbox appears only
		// then.
		if(options.containsKey(NewDBApp.CREATE_DIALECT)) {
			BooleanOption dialect = new BooleanOption(NewDBApp.CREATE_DIALECT, "Create class SQLiteDialect", options);
			projectPart.add(dialect);		
			dialect.setEnabled(app.canCreateDialect());					
		}

		IPackageFragment pkg = app.getJavaPackage();
		// Without a package nothing can be generated, so the page is marked incomplete and its
		// controls are disabled.
		if (pkg == null) {
            setErrorMessage("Please select a package before starting this wizard.");
            setPageComplete(false);
            projectPart.setEnabled(false);
		}
	}

	@Override
	public boolean complete() {
		// Copies the widget values into the option map; this has to happen before the app runs, or
		// run would see only the defaults.
		projectPart.store(null);
		return true;
	}


}
