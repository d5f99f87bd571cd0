/*
 * Wizard dialog whose Finish button first runs complete() on the current page and on each page
 * after it, and finishes only when all of them succeed.
 */
package com.galberio.importdb;

import com.galberio.commons.ui.wizard.AbstractWizardPage;
import com.galberio.commons.ui.wizard.MyWizardDialog;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Shell;

final class ImportWizardDialog extends MyWizardDialog {
	
	private ImportDatabaseWizard wizard; 
	
	ImportWizardDialog(ImportDatabaseWizard wizard, Shell shell, IWizard dialogWizard) {
		super(shell, dialogWizard);
		this.wizard = wizard;
	}
	
	@Override
	protected final void finishPressed() {
		
		IWizardPage page = this.getCurrentPage();
		while (page != null) {
			// Stops at the first page that fails and leaves the dialog open on that page's error.
			// Every page reached must be an AbstractWizardPage, or the cast throws.
			if (!((AbstractWizardPage) page).complete()) {
				return;
			}
			page = this.wizard.getNextPage(page);
		}
		super.finishPressed();
	}
}
