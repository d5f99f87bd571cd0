/*
 * Turns each JavaClass in the list into source text with the code generator and writes it through
 * the builder as a Java file in the class's package. As a workspace runnable, all of these writes
 * happen in one workspace operation, with one monitor subtask per class.
 */
package com.galberio.importdb.editor;

import com.galberio.codegenerator.ICodeGenerator;
import com.galberio.codegenerator.JavaClass;
import com.galberio.importdb.eclipse.JavaFileBuilder;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A runnable that generates the code.
 */
final class CodeGenerationRunnable implements IWorkspaceRunnable {

	private final List classes;
	private final ICodeGenerator generator;
	private final JavaFileBuilder builder;

	/**
	 * The job argument is not kept; only the list, generator and builder are stored.
	 */
	CodeGenerationRunnable(CodeGenerationJob job, List classes, ICodeGenerator generator,
		JavaFileBuilder builder) {
		this.classes = classes;
		this.generator = generator;
		this.builder = builder;
	}

	@Override
	public final void run(IProgressMonitor monitor) throws CoreException {
		Iterator it = classes.iterator();
		while (it.hasNext()) {
			// Each element must be a JavaClass, or the cast throws ClassCastException.
			JavaClass javaClass = (JavaClass) it.next();
			monitor.subTask("Generate " + javaClass.name);
			String code = generator.generate(javaClass);
			builder.createOrUpdateJavaFile(javaClass.packageName, javaClass.name, code, monitor);
		}
	}
}
