// Stand-in for the maker's com.objectgeneration.commons.ui plug-in (not available): a form field bound to a key in a map.
package com.galberio.commons.ui.properties;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public abstract class Option {
	final String key;
	final String label;
	final Map map;

	Option(String key, String label, Map map) {
		this.key = key;
		this.label = label;
		this.map = map;
	}

	// Adds the label and the widget to a two-column parent.
	Control create(Composite parent) {
		new Label(parent, SWT.NONE).setText(label);
		Control control = createWidget(parent);
		control.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return control;
	}

	abstract Control createWidget(Composite parent);

	// Puts the widget's value into the map.
	abstract void store();

	// The map's value, "" when there is none.
	String value() {
		Object value = map.get(key);
		return value == null ? "" : value.toString();
	}
}
