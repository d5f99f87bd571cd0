// Stand-in for the maker's com.objectgeneration.commons.ui plug-in (not available): build path helpers.
package com.galberio.commons.project;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

public class EclipseProjectUtils {

	/**
	 * Adds the jars (space-separated names in folder pluginLib of bundle plugin) to the project's
	 * build path when missing, or removes them. With a variable, that classpath variable points at
	 * the folder and the entries use it. Failures are rethrown unchecked.
	 */
	public void addOrRemoveJars(IJavaProject project, String plugin, String variable, String pluginLib,
			String jars, boolean add) {
		try {
			File folder = new File(FileLocator.getBundleFileLocation(Platform.getBundle(plugin)).get(), pluginLib);
			IPath folderPath = new Path(folder.getAbsolutePath());
			if (variable != null) {
				JavaCore.setClasspathVariable(variable, folderPath, null);
			}
			List<IClasspathEntry> entries = new ArrayList<IClasspathEntry>(Arrays.asList(project.getRawClasspath()));
			for (String jar : jars.split(" ")) {
				IClasspathEntry entry = variable != null
						? JavaCore.newVariableEntry(new Path(variable).append(jar), null, null)
						: JavaCore.newLibraryEntry(folderPath.append(jar), null, null);
				Predicate<IClasspathEntry> same = e -> e.getPath().equals(entry.getPath());
				if (!add) {
					entries.removeIf(same);
				} else if (entries.stream().noneMatch(same)) {
					entries.add(entry);
				}
			}
			project.setRawClasspath(entries.toArray(new IClasspathEntry[0]), null);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}
}
