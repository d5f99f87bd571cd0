// Stand-in for the maker's com.objectgeneration.commons.ui plug-in (not available): a check box option ("true" or "false").
package com.galberio.commons.ui.properties;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class BooleanOption extends Option {
	private Button button;

	public BooleanOption(String key, String label, Map map) {
		super(key, label, map);
	}

	Control createWidget(Composite parent) {
		button = new Button(parent, SWT.CHECK);
		button.setSelection("true".equals(value()));
		return button;
	}

	// Call after the option is added.
	public void setEnabled(boolean enabled) {
		button.setEnabled(enabled);
	}

	void store() {
		map.put(key, String.valueOf(button.getSelection()));
	}
}
