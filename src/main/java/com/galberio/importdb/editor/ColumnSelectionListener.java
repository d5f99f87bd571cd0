/*
 * Forwards viewer selection changes to the editor: the first selected element becomes the editor's
 * selected element only when it is a Column; other selections are ignored.
 */
package com.galberio.importdb.editor;

import com.galberio.jdbc.metadata.Column;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

final class ColumnSelectionListener implements ISelectionChangedListener {

	private DBImporterEditor editor;

	ColumnSelectionListener(final DBImporterEditor editor) { this.editor = editor; }
	
	public final void selectionChanged(final SelectionChangedEvent e) {
		final Object sel = editor.getFirstElement(e.getSelection());
		if (sel instanceof Column) {
			editor.selectElement((Column)sel);
		}
	}

}
