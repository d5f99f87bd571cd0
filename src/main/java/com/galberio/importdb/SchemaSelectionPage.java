/*
 * Wizard page that lists the schema names held by the wizard and keeps the wizard's chosen schema
 * and its connection properties in step with the list selection. prepare() fills the list and
 * preselects the schema taken from the connection properties. Selection events then update both
 * wizard fields, and the page is complete only while a schema is chosen. It is skipped when the
 * fetched list is empty, and its complete() always returns true.
 */
package com.galberio.importdb;

import com.galberio.commons.ui.wizard.AbstractWizardPage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;

final class SchemaSelectionPage extends AbstractWizardPage implements SelectionListener {
	private List list;
	
	private ImportDatabaseWizard wizard; 
	
	public SchemaSelectionPage(ImportDatabaseWizard wizard) {
		super("Select Database Schema");
		this.wizard = wizard;
		setDescription("Select which database schema to import");
	}
	
	@Override
	public final boolean skip() {
		// Only an empty, non-null array skips the page. A null array means no names were fetched,
		// and then prepare() returns false.
		if ((this.wizard.schemaNames != null) && (this.wizard.schemaNames.length == 0)) {
			setPageComplete(true);
			return true;
		}

		return false;
	}
	
	public final boolean prepare() {
		if (this.wizard.schemaNames == null) {
			return false;
		}
		
		// Starts from the schema already set in the connection properties, which may not be in the
		// list.
		this.wizard.schemaName = this.wizard.connectionProperties.getSchema();
		
		this.list.removeAll();
		int ix = -1;
		// If a name appears twice, the last match is selected.
		for (int i = 0; i < this.wizard.schemaNames.length; i++) {
			String name = this.wizard.schemaNames[i];
			this.list.add(name);
			if (name.equals(this.wizard.schemaName)) {
				ix = i;
			}
		}
		
		if (ix >= 0) {
			this.list.setSelection(ix);
		}
		
		// The page is complete whenever a schema name is set, even one that matched no entry, so a
		// saved schema missing from the list still allows finishing.
		setPageComplete((this.wizard.schemaName != null));
		return true;
	}
	
	@Override
	public final boolean complete() {
		return true;
	}
	
	protected final void createControlsInComposite(Composite parent) {
		this.list = new List(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		this.list.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true,true));
		this.list.addSelectionListener(this);
	}
	
	public final void widgetDefaultSelected(SelectionEvent event) {
		updateSelection((List) event.widget);
	}
	
	public final void widgetSelected(SelectionEvent event) {
		updateSelection((List) event.widget);
	}
	
	private void updateSelection(List list) {
		int count = list.getSelectionCount();
		if (count == 1) {
			this.wizard.schemaName = list.getSelection()[0];
		} else {
			// Any count other than one clears the choice, and that null is also written into the
			// connection properties.
			this.wizard.schemaName = null;
		}
		
		this.wizard.connectionProperties.setSchema(this.wizard.schemaName);
		
		setPageComplete((this.wizard.schemaName != null));
	}
}
