// Stand-in for the maker's com.objectgeneration.commons.ui plug-in (not available): wizard page with skip, prepare and complete steps.
package com.galberio.commons.ui.wizard;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractWizardPage extends WizardPage {

	// The name is also the title.
	protected AbstractWizardPage(String name) {
		super(name);
		setTitle(name);
	}

	public void createControl(Composite parent) {
		createControlsInComposite(createComposite(parent));
	}

	// The page's control: a composite with a one-column grid.
	protected Composite createComposite(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		setControl(composite);
		return composite;
	}

	protected void createControlsInComposite(Composite composite) {
	}

	// True: the wizard passes over this page.
	public boolean skip() {
		return false;
	}

	// Runs each time the page is shown.
	public boolean prepare() {
		return true;
	}

	// Runs when the user leaves the page with Next; false keeps the page.
	public boolean complete() {
		return true;
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			prepare();
		}
		super.setVisible(visible);
	}
}
