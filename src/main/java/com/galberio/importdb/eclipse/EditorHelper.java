/*
 * Opens workspace files in editors on the active workbench page and activates the editor.
 * Compilation units are opened in the Java source editor, and other files in the editor the IDE
 * chooses for them.
 */
package com.galberio.importdb.eclipse;

import org.eclipse.core.resources.IFile;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

public class EditorHelper {


	public void openJavaFile(ICompilationUnit cu) throws JavaModelException, PartInitException {
		IFile file = (IFile) cu.getUnderlyingResource();
		IDE.openEditor(getActivePage(), file, JavaUI.ID_CU_EDITOR, true);
	}


	public void openFile(IFile file) throws PartInitException {
		IDE.openEditor(getActivePage(), file, true);
	}


	private static IWorkbenchPage getActivePage() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}


}
