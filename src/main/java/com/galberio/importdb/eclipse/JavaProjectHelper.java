/*
 * Wraps one Java project and resolves names against it, either as java.io.File paths on the local
 * disk or as workspace IFile resources. The copy methods fill the project from a resource on a
 * plug-in class's class path the first time it is needed, and leave an existing file untouched.
 * getPackageFragment maps a project-relative folder to its JDT package fragment.
 */
package com.galberio.importdb.eclipse;

import com.galberio.commons.io.IOUtil;
import com.galberio.commons.ui.progress.ProgressHandler;
import com.galberio.dynamic_util.FileUtil;

import java.io.File;
import java.io.InputStream;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

public class JavaProjectHelper {

	private static final Logger logger = Logger.getLogger(JavaProjectHelper.class);

	private IJavaProject javaProject;


	public JavaProjectHelper(IProject project) {
		this.javaProject = JavaCore.create(project);
		// A handle from JavaCore.create exists only for an open project with the Java nature, so
		// this rejects plain projects up front.
		if (!javaProject.exists())
			throw new IllegalArgumentException(project.getName() + " is not a Java project");
	}


	/**
	 * Unlike the other constructor, this one does no existence check.
	 */
	public JavaProjectHelper(IJavaProject javaProject) {
		this.javaProject = javaProject;
	}


	public File getProjectFile(String name) {
		IPath path = javaProject.getProject().getLocation();
		return new File(path.toString() + "/" + name);
	}


	public IFile getProjectResource(String name) {
		return javaProject.getProject().getFile(name);
	}


	public File getPackageFile(IPackageFragment pack, String name) {
		// "filter" out project directory (name of project)
		String location = javaProject.getProject().getLocation().toString();
		String packagePath = pack.getPath().toString();
		// pack.getPath() is workspace-relative and starts with the project name, e.g.
		// /proj/src/com/x; cutting at the second '/' leaves /src/com/x, which is appended to the
		// project's disk location.
		packagePath = packagePath.substring(packagePath.indexOf('/', 1));
		return new File(location + packagePath + "/" + name);
	}


	public IFile getPackageResource(IPackageFragment pack, String name) {
		IFolder packageFolder = (IFolder) pack.getResource();
		return packageFolder.getFile(name);
	}


	public IWorkspace getWorkspace() {
		return javaProject.getJavaModel().getWorkspace();
	}


	public IProject getProject() {
		return javaProject.getProject();
	}


	public IJavaProject getJavaProject() {
		return javaProject;
	}


	/**
	 * Copy file from plug-in to project
	 */
	public File copyFromClassPathToProject(Class baseClass, String filename) {
		File projectFile = getProjectFile(filename);
		// An existing file is kept as it is, so repeated calls do not overwrite changes made in
		// the project.
		if (!projectFile.exists()) {
			logger.debug("Get " + filename + " from plug-in");
			// Without a leading '/', getResourceAsStream resolves filename relative to the package
			// of baseClass.
			InputStream inputStream = baseClass.getResourceAsStream(filename);
			if (inputStream == null)
				throw new IllegalArgumentException(filename + " not found in class path");

			logger.debug("Read " + filename + " from plug-in");
			String text = FileUtil.readText(inputStream);

			logger.debug("Create " + filename + " in project");
			// This writes to the disk path, whereas copyFromClassPath saves into the IFile through
			// IOUtil.
			FileUtil.createTextFile(projectFile, text);
		}
		return projectFile;
	}


	/**
	 * Copy file from plug-in to project
	 */
	public IFile copyFromClassPathToProjectResource(Class baseClass, String filename) {
		IFile projectFile = getProjectResource(filename);
		return copyFromClassPath(baseClass, filename, projectFile);
	}


	/**
	 * Copy project file from plug-in class path to given file
	 */
	public IFile copyFromClassPath(Class baseClass, String filename, IFile projectFile) {
		// copy only when the file does not exist yet
		if (!projectFile.exists()) {
			logger.debug("Get " + filename + " from plug-in");
			InputStream inputStream = baseClass.getResourceAsStream(filename);
			if (inputStream == null)
				throw new IllegalArgumentException(filename + " not found in class path");

			logger.debug("Read " + filename + " from plug-in");
			String text = FileUtil.readText(inputStream);

			logger.debug("Create " + filename + " in project");
			// Saves through the workspace file, reporting to the current progress handler.
			IOUtil.saveText(text, projectFile, ProgressHandler.getCurrent());
		}
		return projectFile;
	}


	/**
	 * Find the package fragment for a project-relative folder path.
	 */
	public IPackageFragment getPackageFragment(IPath projectPath) throws JavaModelException {
		// projectPath is relative to the project, and getFullPath turns it into the workspace path
		// that findPackageFragment expects, e.g. src/com/x becomes /proj/src/com/x.
		IFolder folder = javaProject.getProject().getFolder(projectPath);
		IPath path = folder.getFullPath();
		IPackageFragment packageFragment = javaProject.findPackageFragment(path);
		// A null result means that folder is not a package fragment of this project.
		if (packageFragment == null)
			throw new IllegalArgumentException("No package fragment: " + path);
		return packageFragment;
	}

}
