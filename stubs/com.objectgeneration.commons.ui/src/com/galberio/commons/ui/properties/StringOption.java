// Stand-in for the maker's com.objectgeneration.commons.ui plug-in (not available): a text field option.
package com.galberio.commons.ui.properties;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class StringOption extends Option {
	private boolean password;
	private Text text;

	public StringOption(String key, String label, Map map) {
		super(key, label, map);
	}

	// Hides the typed characters; call before the option is added.
	public void setPassword(boolean password) {
		this.password = password;
	}

	Control createWidget(Composite parent) {
		text = new Text(parent, SWT.BORDER | (password ? SWT.PASSWORD : SWT.NONE));
		text.setText(value());
		return text;
	}

	void store() {
		map.put(key, text.getText());
	}

	public String getText() {
		return text.getText();
	}

	public void setText(String value) {
		text.setText(value);
	}
}
