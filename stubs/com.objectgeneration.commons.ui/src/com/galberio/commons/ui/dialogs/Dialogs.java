// Stand-in for the maker's com.objectgeneration.commons.ui plug-in (not available): dialogs the editor opens.
package com.galberio.commons.ui.dialogs;

import java.io.File;

public interface Dialogs {
	// The chosen file, or null when cancelled.
	File openFile(String title, String[] extensions, String[] names);
}
