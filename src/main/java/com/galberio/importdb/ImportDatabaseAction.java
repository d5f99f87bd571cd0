/*
 * Context-menu action for a Java package. Each selection change stores the first selected element
 * as the target package. Running the action opens ImportDatabaseWizard for that package in the
 * shell of the active part.
 */
package com.galberio.importdb;

import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class ImportDatabaseAction implements IObjectActionDelegate {

	private IPackageFragment packageFragment = null;
	private IWorkbenchPart activePart;

	@Override
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		activePart = targetPart;
	}	
	
	@Override
	public void run(IAction action) {
		new ImportDatabaseWizard(packageFragment).run(activePart.getSite().getShell());
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
        if (selection instanceof IStructuredSelection) {
            // The first element is cast to IPackageFragment; an empty selection stores null.
            setPackage((IPackageFragment) ((IStructuredSelection) selection).getFirstElement());
        }
	}
	
    public void setPackage(IPackageFragment pack) {
        packageFragment = pack;
    }	

}
