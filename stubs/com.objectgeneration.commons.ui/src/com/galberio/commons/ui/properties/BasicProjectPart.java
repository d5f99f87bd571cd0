// Stand-in for the maker's com.objectgeneration.commons.ui plug-in (not available): a form of options without data.
package com.galberio.commons.ui.properties;

import org.eclipse.swt.widgets.Composite;

public class BasicProjectPart extends AbstractProjectPart {

	public BasicProjectPart(Composite parent, boolean saveOnFocusLost, String title) {
		super(parent, saveOnFocusLost, title, null);
	}
}
