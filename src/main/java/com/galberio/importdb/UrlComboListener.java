/*
 * Reacts to a driver chosen in a combo by rewriting the URL option through
 * JDBCConnectionBuilder.updateURL. The part passed to the constructor is not kept.
 */
package com.galberio.importdb;

import com.galberio.commons.ui.properties.StringOption;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;

final class UrlComboListener implements SelectionListener {
	
	private final StringOption urlOption;
	
	UrlComboListener(DatabasePart part, StringOption option) {
		this.urlOption = option;
	}
	
	public final void widgetDefaultSelected(SelectionEvent event) {
	}
	
	public final void widgetSelected(SelectionEvent event) {
		Combo combo = (Combo) event.getSource();
		int idx = combo.getSelectionIndex();
		String driver = null;
		// The combo index is used directly as an index into DatabasePart.drivers, so the combo
		// items must be in the same order. With no selection the driver passed on is null.
		if (idx >= 0) {
			driver = DatabasePart.drivers[idx];
		}
		String url = urlOption.getText();
		JDBCConnectionBuilder builder = new JDBCConnectionBuilder();
		String res = builder.updateURL(url, driver);
		// A null result leaves the URL text as it is.
		if (res != null) {
			urlOption.setText(res);
		}
	}
}
