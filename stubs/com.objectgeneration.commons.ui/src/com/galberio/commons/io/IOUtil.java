// Stand-in for the maker's com.objectgeneration.commons.ui plug-in (not available): workspace file helpers.
package com.galberio.commons.io;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class IOUtil {
	// Creates the file or overwrites its contents (UTF-8); a CoreException is rethrown unchecked.
	public static void saveText(String text, IFile file, IProgressMonitor monitor) {
		InputStream in = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
		try {
			if (file.exists()) {
				file.setContents(in, true, true, monitor);
			} else {
				file.create(in, true, monitor);
			}
		} catch (CoreException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}
}
