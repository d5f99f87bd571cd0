package com.galberio.importdb.editor;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Lets the user install a license file when a widget is selected.
 */
final class DBImporterSelectionListener implements SelectionListener {

	private DBImporterEditor editor;


	DBImporterSelectionListener(DBImporterEditor editor) {
		this.editor = editor;
	}


	@Override
	public final void widgetSelected(SelectionEvent e) {
		LicenseChecker.selectAndInstallLicense(editor.licenseChecker);
	}


	@Override
	public final void widgetDefaultSelected(SelectionEvent e) {
		// not in use
	}
}
