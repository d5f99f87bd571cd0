package com.galberio.importdb.editor;

import com.galberio.codegenerator.ICodeGenerator;
import com.galberio.importdb.eclipse.JavaFileBuilder;
import com.galberio.jdbc.metadata.DatabaseElement;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.swt.SWT;

/*package*/ final class CodeGenerationJob {

	private DBImporterEditor editor;
	private boolean running;

	CodeGenerationJob(final DBImporterEditor imp) {
		editor = imp;
		// A new job counts as running until generate completes without an exception.
		setRunning(true);
	}
	
	public final boolean isRunning() {
		return running;
	}
	
	public final void setRunning(boolean b) {
		running = b;
	}
	
	public final void generate(final List elements, final IProgressMonitor monitor) {
		monitor.beginTask("Generate code", elements.size());
		try {
			if (elements == null) {
				throw new IllegalStateException("No imported classes");
			}
			// Create java file builder
			final JavaFileBuilder fileBuilder = new JavaFileBuilder(editor.packageFragment);
			ICodeGenerator codeGenerator = editor.codeGeneratorFactory.createCodeGenerator();
			int license = editor.licenseChecker.checkLicense();
			// Anything but a pro license, including the demo level returned on license errors,
			// adds the free-version header.
			if (license != LicenseChecker.LEVEL_PRO) {
				codeGenerator.setHeader("DB Importer free version - not for commercial use.");
			}
			final CodeGenerationRunnable job = new CodeGenerationRunnable(this, elements, codeGenerator, fileBuilder);
			JavaCore.run(job, monitor);
			// Only reached on success; after a failure running stays true.
			this.setRunning(false);
		} catch (final Exception e) {
			// Failures go both to a dialog and to the overall error shown in the tree.
			editor.showError("Code generation failed.", e);
			editor.generator.getDecorator().setError("Code generation failed", e);
		} finally {
			monitor.done();
		}
		// The view is refreshed after success and failure alike.
		if (editor.getElementSource() != null) {
			editor.getElementSource().reload();
			final DatabaseElement db1 = editor.getElementSource().getElements();
			if (editor.getDescriptionComposite() == null	) {
				return;
			}
			if (editor.getTitleLabel() != null) {
				editor.getTitleLabel().setText(editor.getTitleText(db1));
			}
			editor.refreshColumns(db1);
			editor.updatePreview(db1);
			final String errors = editor.generator.getDecorator().getErrorText(db1);
			if (errors == null || errors.length() == 0) {
				editor.getDescriptionText().setText("");
				// The third sash pane holds the error text; weight 0 hides it, and with errors it
				// gets the same weight as the second pane.
				int[] weights = editor.sashForm.getWeights();
				weights[2] = 0;
				editor.sashForm.setWeights(weights);
			} else {
				int[] weights = editor.sashForm.getWeights();
				weights[2] = weights[1];
				editor.sashForm.setWeights(weights);
				editor.getDescriptionText().setText(errors);
				editor.getDescriptionText().setSize(editor.getDescriptionText().computeSize(SWT.DEFAULT, SWT.DEFAULT));
			}
		}
	}

}
