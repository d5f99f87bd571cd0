package com.galberio.importdb.eclipse;

import com.galberio.codegenerator.SplitFileBasedOnMarks;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaModelException;

/**
 * Helper for generating a new Java class file or updating an existing
 */
public class JavaFileBuilder {

	private IPackageFragment packageFragment;


	public JavaFileBuilder(IPackageFragment pack) {
		if (pack == null)
			throw new IllegalArgumentException("pack is null");
		packageFragment = pack;
	}


	/**
	 * generate Java file from textual content
	 * 
	 * @param className    Name of Java class
	 * @param body         Content of Java class (without 'package package.name;')
	 * @return             generated compulation unit (java source file)
	 */
	public ICompilationUnit create(String className, String body, IProgressMonitor monitor)
			throws JavaModelException {
		// This is only a handle; the file may not exist yet, which the next check relies on.
		ICompilationUnit cu = packageFragment.getCompilationUnit(className + ".java");

		if (cu.exists())
			throw new IllegalStateException("Class " + className + " already exists.");

		// A null name gives this builder's own package, for example "package a.b;" and a blank
		// line.
		String content = packageHeader(null) + body;

		packageFragment.createCompilationUnit(className + ".java", content, true, monitor);

		// The handle taken before creation refers to the new file.
		return cu;
	}


	public ICompilationUnit createOrUpdateJavaFile(String className, String content, IProgressMonitor monitor)
			throws JavaModelException {
		return createOrUpdateJavaFile(null, className, content, monitor);
	}


	/**
	 * A null packageName uses this builder's package; otherwise the package is created, if needed,
	 * under the same source root.
	 */
	public ICompilationUnit createOrUpdateJavaFile(String packageName, String className, String content,
			IProgressMonitor monitor) throws JavaModelException {

		IPackageFragment pack = packageFragment;
		if (packageName != null) {
			// Assumes this builder's package sits directly in a package fragment root.
			IPackageFragmentRoot root = (IPackageFragmentRoot) packageFragment.getParent();
			pack = root.createPackageFragment(packageName, true, monitor);
		}
		ICompilationUnit cu = pack.getCompilationUnit(className + ".java");
		if (cu.exists()) {
			String oldContent = cu.getBuffer().getContents();
			SplitFileBasedOnMarks splitter = new SplitFileBasedOnMarks(oldContent);
			// An existing file is never overwritten wholesale; without marks it is returned
			// unchanged.
			if (!splitter.canMerge()) {
				// File has no marks to denote the parts the generator owns.
				return cu;
			}
			String newContent = splitter.mergeWith(content);
			if (!newContent.startsWith("package ")) {
				// Add the package declaration when the merged content lacks it.
				newContent = packageHeader(packageName) + newContent;
			}
			// The merged text is written through the working buffer and then saved, so an open
			// editor sees the same content.
			cu.getBuffer().setContents(newContent);
			// An open editor holds the unit as a working copy, which save() does not write.
			if (cu.isWorkingCopy()) {
				cu.commitWorkingCopy(true, monitor);
			} else {
				cu.save(monitor, true);
			}
		}
		else {
			String source = packageHeader(packageName) + content;
			cu = pack.createCompilationUnit(className + ".java", source, true, monitor);
		}

		return cu;
	}


	/**
	 * Example: with the fragment "a.b" and no name, this yields "package a.b;\n\n".
	 */
	private String packageHeader(String packageName) {
		return "package " + (packageName != null ? packageName : packageFragment.getElementName()) + ";\n\n";
	}

}
