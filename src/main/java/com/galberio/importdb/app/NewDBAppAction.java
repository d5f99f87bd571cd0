/*
 * Menu action delegate for a selected package. The workbench passes in the active part and each
 * selection change, and the first selected element is kept as the package. run opens
 * NewDBAppWizard with that package on the part's shell.
 */
package com.galberio.importdb.app;

import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Action that opens the wizard to create a new JPA application in the selected package.
 */

public class NewDBAppAction implements IObjectActionDelegate
{

    private IWorkbenchPart workbenchPart;
    private IPackageFragment javaPackage = null;
    
    /**
     * Creates the action
     */
    public NewDBAppAction()
    {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IObjectActionDelegate#setActivePart(org.eclipse.jface.action.IAction, org.eclipse.ui.IWorkbenchPart)
     */
    public void setActivePart(IAction action, IWorkbenchPart part)
    {
        workbenchPart = part;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection)
    {
        if (selection instanceof IStructuredSelection)
        {
            Object element = ((IStructuredSelection) selection).getFirstElement();
            // The first element is cast to a package, so the action has to be contributed for
            // package selections only.
            setPackage((IPackageFragment)element);
        }
    }

    public void setPackage(IPackageFragment pack) {
    	this.javaPackage = pack;
    }
    
    /**
     * Launch the wizard dialog
     */
    public void run(IAction action)
    {
        // Uses the part from setActivePart for the shell, so that call must come before run.
        NewDBAppWizard wizard = new NewDBAppWizard(javaPackage);
    	wizard.run(workbenchPart.getSite().getShell());
    }

}
