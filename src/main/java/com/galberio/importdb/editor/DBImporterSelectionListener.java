package com.galberio.importdb.editor;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Runs the editor's license check when a widget is selected.
 */
final class DBImporterSelectionListener implements SelectionListener {

	private DBImporterEditor editor;


	DBImporterSelectionListener(DBImporterEditor editor) {
		this.editor = editor;
	}


	@Override
	public final void widgetSelected(SelectionEvent e) {
		// Every selection on the watched widget runs the license check again.
		editor.licenseChecker.checkLicense();
	}


	@Override
	public final void widgetDefaultSelected(SelectionEvent e) {
		// not in use
	}
}
