/*
 * Helpers shared by the workbench tests. ui runs code on the display thread and carries its result
 * or failure back to the calling thread. createPackage builds a throwaway Java project with one
 * package to work in.
 */
package com.galberio.importdb;

import java.util.concurrent.Callable;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.swt.widgets.Display;

/** Helpers for the workbench tests. */
public class WorkbenchTestUtil {

	/** Runs the callable on the UI thread and returns its result or throws what it threw. */
	@SuppressWarnings("unchecked")
	public static <T> T ui(Callable<T> callable) throws Exception {
		// Slot 0 holds the result and slot 1 the throwable, because the Runnable given to syncExec
		// can neither return a value nor throw checked exceptions.
		Object[] result = new Object[2];
		// syncExec blocks until the runnable finishes, so the array is filled when it returns;
		// called from the UI thread itself it runs the code at once.
		Display.getDefault().syncExec(() -> {
			try {
				result[0] = callable.call();
			} catch (Throwable t) {
				result[1] = t;
			}
		});
		// Exceptions, checked or not, are rethrown unchanged; any other Throwable caught is cast
		// to Error.
		if (result[1] instanceof Exception)
			throw (Exception) result[1];
		if (result[1] != null)
			throw (Error) result[1];
		return (T) result[0];
	}

	/** Creates a Java project (source folder src, the default JRE) holding the package. */
	public static IPackageFragment createPackage(String project, String pack) throws Exception {
		IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject(project);
		// create fails if a project with this name already exists, so each caller needs a new
		// name.
		p.create(null);
		p.open(null);
		IProjectDescription description = p.getDescription();
		// The Java nature is set before JavaCore.create so the project is handled as a Java
		// project.
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		p.setDescription(description, null);
		IFolder src = p.getFolder("src");
		src.create(true, true, null);
		IJavaProject javaProject = JavaCore.create(p);
		// The classpath holds only the src folder and the default JRE container, with output in
		// bin.
		javaProject.setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(src.getFullPath()),
				JavaCore.newContainerEntry(new Path("org.eclipse.jdt.launching.JRE_CONTAINER")) },
				p.getFullPath().append("bin"), null);
		return javaProject.getPackageFragmentRoot(src).createPackageFragment(pack, true, null);
	}
}
