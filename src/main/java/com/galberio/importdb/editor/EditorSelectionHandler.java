package com.galberio.importdb.editor;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Notifies the editor when a widget is selected.
 */
final class EditorSelectionHandler implements SelectionListener {
	
	/**
	 * The editor to notify.
	 */
	private DBImporterEditor editor;
	/**
	 * Creates a new listener.
	 * @param editor The parent editor.
	 */
	EditorSelectionHandler(DBImporterEditor editor) {
		this.editor = editor;
	}

	/**
	 * Only a plain selection opens the license order page.
	 */
	@Override
	public final void widgetSelected(SelectionEvent event) {
		editor.orderLicense();
	}
	
	/**
	 * Default selection, such as Enter or a double click, is ignored.
	 */
	@Override
	public final void widgetDefaultSelected(SelectionEvent event) {
		// Do nothing
	}
	
}
