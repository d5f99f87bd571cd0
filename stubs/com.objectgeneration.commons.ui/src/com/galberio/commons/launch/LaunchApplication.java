// Stand-in for the maker's com.objectgeneration.commons.ui plug-in (not available): launches a Java main class.
package com.galberio.commons.launch;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.launching.IRuntimeClasspathEntry;
import org.eclipse.jdt.launching.JavaRuntime;
import org.osgi.framework.Bundle;

/**
 * A "Java Application" launch of a main class in a project's folder, on the project's runtime
 * classpath plus files of installed bundles.
 */
public class LaunchApplication {
	private final IJavaProject project;
	private final Class mainClass;
	private List<String> arguments = new ArrayList<String>();
	private String vmArgument;
	private final List<File> files = new ArrayList<File>();

	public LaunchApplication(IJavaProject project, Class mainClass) {
		this.project = project;
		this.mainClass = mainClass;
	}

	public void setArguments(List arguments) {
		this.arguments = new ArrayList<String>(arguments);
	}

	public void addArgument(String argument) {
		arguments.add(argument);
	}

	public void setVMArgument(String vmArgument) {
		this.vmArgument = vmArgument;
	}

	// Adds each of the paths that exists in the installed bundle.
	public void addPluginToClasspath(String bundleId, String[] paths) throws IOException {
		Bundle bundle = Platform.getBundle(bundleId);
		for (String path : paths) {
			URL entry = bundle.getEntry(path);
			if (entry != null) {
				files.add(new File(FileLocator.toFileURL(entry).getPath()));
			}
		}
	}

	/**
	 * Launches an unsaved configuration in run mode. A launch without a process (a launch check
	 * was declined) would never terminate, so it is reported as cancelled.
	 */
	public ILaunch launch() throws CoreException {
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		ILaunchConfigurationWorkingCopy config = manager
				.getLaunchConfigurationType(IJavaLaunchConfigurationConstants.ID_JAVA_APPLICATION)
				.newInstance(null, mainClass.getSimpleName());
		config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME, project.getElementName());
		config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME, mainClass.getName());
		// Quotes what parseArguments would split.
		config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_PROGRAM_ARGUMENTS,
				DebugPlugin.renderArguments(arguments.toArray(new String[0]), null));
		config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_ARGUMENTS, vmArgument);
		config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_WORKING_DIRECTORY,
				project.getProject().getLocation().toOSString());
		List<String> classpath = new ArrayList<String>();
		for (IRuntimeClasspathEntry entry : JavaRuntime.computeUnresolvedRuntimeClasspath(project)) {
			classpath.add(entry.getMemento());
		}
		for (File file : files) {
			classpath.add(JavaRuntime.newArchiveRuntimeClasspathEntry(new Path(file.getAbsolutePath()),
					IRuntimeClasspathEntry.USER_CLASSES).getMemento());
		}
		config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_DEFAULT_CLASSPATH, false);
		config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_CLASSPATH, classpath);
		ILaunch launch = config.launch(ILaunchManager.RUN_MODE, null);
		if (!launch.hasChildren()) {
			throw new OperationCanceledException();
		}
		return launch;
	}
}
