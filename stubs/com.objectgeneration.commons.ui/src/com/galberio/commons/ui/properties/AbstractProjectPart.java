// Stand-in for the maker's com.objectgeneration.commons.ui plug-in (not available): a titled two-column form of options.
package com.galberio.commons.ui.properties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;

public abstract class AbstractProjectPart {
	// The values the options start from, copied from data when it is a Map.
	protected Map properties = new HashMap();
	protected Object data;
	private final boolean saveOnFocusLost;
	private final Group group;
	private final List<Option> options = new ArrayList<Option>();

	public AbstractProjectPart(Composite parent, boolean saveOnFocusLost, String title, Object data) {
		this.saveOnFocusLost = saveOnFocusLost;
		this.data = data;
		if (data instanceof Map) {
			properties.putAll((Map) data);
		}
		group = new Group(parent, SWT.NONE);
		group.setText(title);
		group.setLayout(new GridLayout(2, false));
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	public void add(Option option) {
		options.add(option);
		Control control = option.create(group);
		if (saveOnFocusLost) {
			control.addFocusListener(FocusListener.focusLostAdapter(e -> store(data)));
		}
	}

	// Puts each option's widget value into its map.
	public void storeValues() {
		for (Option option : options) {
			option.store();
		}
	}

	// Subclasses also write the values to their data.
	public void store(Object object) {
		storeValues();
	}

	public void setEnabled(boolean enabled) {
		group.setEnabled(enabled);
	}
}
