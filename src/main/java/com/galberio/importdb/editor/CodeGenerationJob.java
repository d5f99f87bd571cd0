/*
 * Runs code generation for a list of imported elements under a progress monitor. It builds a
 * JavaFileBuilder on the editor's package fragment and a generator from the editor's factory, then
 * hands both to a CodeGenerationRunnable executed through JavaCore.run. The running flag is set at
 * construction and cleared only when that run returns without an exception.
 */
package com.galberio.importdb.editor;

import com.galberio.codegenerator.ICodeGenerator;
import com.galberio.importdb.eclipse.JavaFileBuilder;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.JavaCore;

/*package*/ final class CodeGenerationJob {

	private DBImporterEditor editor;
	private boolean running;

	CodeGenerationJob(final DBImporterEditor editor) {
		this.editor = editor;
		setRunning(true);
	}
	
	public final boolean isRunning() {
		return running;
	}
	
	public final void setRunning(boolean running) {
		this.running = running;
	}
	
	public final void generate(final List elements, final IProgressMonitor monitor) {
		try {
			// A null list fails before beginTask; the finally block still calls monitor.done.
			if (elements == null) {
				throw new IllegalStateException("No imported classes");
			}
			monitor.beginTask("Generate code", elements.size());
			// Create java file builder
			final JavaFileBuilder fileBuilder = new JavaFileBuilder(editor.packageFragment);
			ICodeGenerator codeGenerator = editor.codeGeneratorFactory.createCodeGenerator();
			int license = editor.licenseChecker.checkLicense();
			// Every level other than LEVEL_PRO gets the header, including LEVEL_DEMO, which
			// checkLicense returns on any license failure.
			if (license != LicenseChecker.LEVEL_PRO) {
				codeGenerator.setHeader("DB Importer free version - not for commercial use.");
			}
			final CodeGenerationRunnable job = new CodeGenerationRunnable(this, elements, codeGenerator, fileBuilder);
			JavaCore.run(job, monitor);
			// An exception skips this line, so isRunning stays true after a failed run.
			this.setRunning(false);
		} catch (final Exception e) {
			// A failure is shown both as a dialog and as the session decorator's overall error.
			editor.showError("Code generation failed.", e);
			editor.session.getDecorator().setError("Code generation failed", e);
		} finally {
			monitor.done();
		}
	}

}
