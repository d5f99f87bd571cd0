// Stand-in for the maker's com.objectgeneration.commons.ui plug-in (not available): a combo box option.
package com.galberio.commons.ui.properties;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ChoiceOption extends Option {
	private final String[] choices;
	private boolean editable;
	private Combo combo;

	public ChoiceOption(String key, String label, String[] choices, Map map) {
		super(key, label, map);
		this.choices = choices;
	}

	// True lets the user type any value; call before the option is added.
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	Control createWidget(Composite parent) {
		combo = new Combo(parent, editable ? SWT.DROP_DOWN : SWT.DROP_DOWN | SWT.READ_ONLY);
		combo.setItems(choices);
		combo.setText(value());
		return combo;
	}

	// The listener receives the combo's events; call after the option is added.
	public void setSelectionListener(SelectionListener listener) {
		combo.addSelectionListener(listener);
	}

	void store() {
		map.put(key, combo.getText());
	}
}
