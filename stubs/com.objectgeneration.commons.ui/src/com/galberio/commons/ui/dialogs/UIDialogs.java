// Stand-in for the maker's com.objectgeneration.commons.ui plug-in (not available): SWT file dialog.
package com.galberio.commons.ui.dialogs;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.PlatformUI;

public class UIDialogs implements Dialogs {
	public File openFile(String title, String[] extensions, String[] names) {
		FileDialog dialog = new FileDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.OPEN);
		dialog.setText(title);
		dialog.setFilterExtensions(extensions);
		dialog.setFilterNames(names);
		String path = dialog.open();
		return path == null ? null : new File(path);
	}
}
