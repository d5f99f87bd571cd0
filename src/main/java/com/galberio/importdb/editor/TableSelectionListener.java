/*
 * When the first selected element is a Table, shows its columns in the columns viewer and then
 * makes it the editor's selected element. Other selections are ignored.
 */
package com.galberio.importdb.editor;

import com.galberio.jdbc.metadata.Table;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

final class TableSelectionListener implements ISelectionChangedListener {

	private DBImporterEditor editor;

	TableSelectionListener(final DBImporterEditor editor) { this.editor = editor; }
	
	public final void selectionChanged(final SelectionChangedEvent e) {
		Object sel = editor.getFirstElement(e.getSelection());
		if (sel instanceof Table) {
			Table table = (Table)sel;
			editor.columnsViewer.showTable(table);
			editor.selectElement(table);
		}
	}
}
