/*
 * Wizard that creates the JPA test application. It is started either through the action
 * constructor with a package, or as a new-wizard whose init takes the package from the selection.
 * addPages loads the project's JDBC connection settings and creates the NewDBApp that the page and
 * performFinish share. performFinish stores the page values, runs the app in the container with
 * progress and cancel, and then opens the created files.
 */
package com.galberio.importdb.app;

import com.galberio.commons.ui.wizard.AbstractWizardPage;
import com.galberio.commons.ui.wizard.MyWizardDialog;
import com.galberio.importdb.Activator;
import com.galberio.importdb.ImportDBFiles;
import com.galberio.importdb.eclipse.JavaProjectHelper;
import com.galberio.jdbcimporter.JDBCConnectionProperties;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class NewDBAppWizard extends Wizard implements INewWizard {

	
	private static final Logger logger = Logger.getLogger(NewDBAppWizard.class);
    private IPackageFragment javaPackage;
    private NewDBApp app;
    
    /**
     * Creates the wizard instance.
     */
    public NewDBAppWizard()
    {
    }
    
    public NewDBAppWizard(IPackageFragment pack)
    {
    	this.javaPackage = pack;
    }
    
    
    @Override
	public void init(IWorkbench workbench, IStructuredSelection selection) 
    {
    	IPackageFragment p = null;
    	if(!selection.isEmpty()) {
    		Object obj = selection.getFirstElement();
    		if(obj instanceof IPackageFragment) {
    			p = (IPackageFragment) obj;
    		} else if(obj instanceof ICompilationUnit) {
    			// A compilation unit's parent is its package, so selecting a Java file targets
    			// that file's package.
    			p = (IPackageFragment) ((ICompilationUnit)obj).getParent();
    		}
    	}
    	this.javaPackage = p;
        logger.info("init: pack="+(javaPackage != null ? javaPackage.getElementName() : "null"));
    }
    
    /**
     * Runs the wizard dialog
     */
    public int run(Shell shell)
    {
        MyWizardDialog dialog = new MyWizardDialog(shell, this);
        return dialog.open();
    }
    
    @Override
	public void addPages() 
    {        
        // Runs after the package has been set by the constructor or init; the settings may be
        // null, which NewDBApp accepts.
        JDBCConnectionProperties settings = loadJdbcConnectionProperties();
        this.app = new NewDBApp(javaPackage, settings);
        addPage(new NewDBAppPage(app));
    }

    @Override
    public boolean needsProgressMonitor() {
    	return true;
    }

    
    
	@Override
    public boolean performFinish()
    {
        // Closes the wizard without doing anything; the page has already shown why no application
        // can be created.
        if(javaPackage == null) return true; // the page should indicate why the JPA App could not be created.
        for (IWizardPage p : getPages()) {
			AbstractWizardPage page = (AbstractWizardPage)p;
			if(!page.complete()) return false;
		}

		try {
	        // Runs the app in a forked thread with a cancel button, driving the dialog's progress
	        // monitor.
	        getContainer().run(true, true, app);
		} catch (InterruptedException ie) {
			return false;  // don't close
		} catch (InvocationTargetException it) {
			// Logs the cause unwrapped from run and shows it in an error dialog, keeping the
			// wizard open so the user can retry.
			IStatus status = Activator.log(IStatus.ERROR, it.getCause().getMessage(), it.getCause());
			ErrorDialog.openError(getShell(), getWindowTitle(), "Could not create JPA application.", status);
			return false; // don't close
		}
		// Reached only when run returned without an exception, including after a cancel.
		app.openCreatedFiles();		
        return true; // close the wizard
    }


	
	
	/**
	 * Returns null when there is no package, when the project has no properties file, or when
	 * loading fails (logged as a warning); the app then treats the JDBC driver and dialect steps
	 * as unavailable.
	 */
	private JDBCConnectionProperties loadJdbcConnectionProperties() {
        if(javaPackage == null) return null;
        JavaProjectHelper helper = new JavaProjectHelper(javaPackage.getJavaProject());
        File projectFile = helper.getProjectFile(ImportDBFiles.PROPERTIES);
        if(!projectFile.exists()) return null;
        try {
        	logger.debug("Load "+projectFile.getAbsolutePath());
        	Properties props = new Properties();
        	try (FileInputStream in = new FileInputStream(projectFile)) {
        		props.load(in);
        	}
        	return new JDBCConnectionProperties(props);
        } catch(Exception ex) {
        	logger.warn("Failed to load JDBC connection", ex);
        	return null;
        }
	}

}
