// Stand-in for the maker's com.objectgeneration.commons.ui plug-in (not available): wizard dialog that completes a page before Next.
package com.galberio.commons.ui.wizard;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

public class MyWizardDialog extends WizardDialog {

	public MyWizardDialog(Shell parentShell, IWizard wizard) {
		super(parentShell, wizard);
	}

	// Every page must be an AbstractWizardPage.
	@Override
	protected void nextPressed() {
		if (((AbstractWizardPage) getCurrentPage()).complete()) {
			super.nextPressed();
		}
	}
}
