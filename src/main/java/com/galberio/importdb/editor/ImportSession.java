/*
 * Holds the editor's import state: a Groovy import script copied into the project, the
 * IImportDatabase object built from it, the computed element list, and a map of traced override
 * values. reload recreates the script object, wraps it in an OverrideAspect metaclass that gets
 * the editor config and the same override map, rebuilds the elements from the editor's schema and
 * refreshes the viewers. Queries for results, errors and override values return null while there
 * is no script object. dispose stops the file watcher and drops the model.
 */
package com.galberio.importdb.editor;

import com.galberio.importdb.Activator;
import com.galberio.importdb.IImportDatabase;
import com.galberio.importdb.ImportDatabaseAction;
import com.galberio.importdb.MethodTrace;
import com.galberio.importdb.eclipse.JavaProjectHelper;
import com.galberio.importdb.eclipse.WatchFile;
import com.galberio.importdb.groovy.GroovyObjectBuilder;
import com.galberio.jdbc.metadata.DatabaseElement;

import groovy.lang.GroovyObject;
import groovy.lang.MetaClass;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;

/**
 * Temporary state during edit, removed on save.
 *
 */
final class ImportSession {
	
	private IImportDatabase importDatabase;
	private List elements;
	/**
	 * The same map is passed to the OverrideAspect constructor, and it is cleared before each
	 * build.
	 */
	private HashMap overrideValues; // of Object, List of MethodTrace
	private ElementRenderer decorator;
	private IFile scriptFile;
	private JavaProjectHelper projectHelper;
	private WatchFile watcher;
	final DBImporterEditor editor;
	/**
	 * Makes the script copy and watcher setup happen once per session, even when that attempt
	 * fails.
	 */
	private boolean initAttempted;

	/* package */ ImportSession(final DBImporterEditor editor, final JavaProjectHelper projectHelper) {
		this.editor = editor;
		this.initAttempted = false;
		this.overrideValues = new HashMap();
		this.decorator = new ElementRenderer(this, editor.imageCache);
		this.projectHelper = projectHelper;
	}

	/**
	 * Reload the model, remove all errors, recalculate all values
	 */
	public final void reload() {
		editor.observer.setRunning(true);
		try {
			if (editor.observer.isRunning()) {
				importDatabase = null;
			}
			// Creating a new script object also clears earlier error messages from the decorator.
			if (importDatabase == null) {
				getDecorator().clearMessages();
				importDatabase = createImportDatabase();
			}
			if (importDatabase != null) {
				// Traces are cleared right before build, so they hold only values from this build.
				overrideValues.clear();
				elements = importDatabase.build(editor.schema);
			}
		} catch (Exception e) {
			// Failures are logged and set on the decorator, but the viewers are still refreshed
			// below, showing the previous elements if build did not run.
			Activator.log(IStatus.ERROR, "Could not initialize import script", e);
			getDecorator().setError("Import database failed", e);
		}
		
		// Every viewer is refreshed with the new values.
		editor.tablesViewer.refresh();
		editor.columnsViewer.refresh();
		// The preview is updated only when an element is selected.
		if (editor.selectedElement != null) {
			editor.updatePreview(editor.selectedElement);
		}
	}
	
	/**
	 * Get the calculated elements
	 */
	public final List getElements() {
		return elements;
	}

	public final	List queryResults(DatabaseElement element) {
		// There are no results before a script object exists or after dispose.
		if (importDatabase == null) {
			return null;
		}
		return importDatabase.getResults(element);
	}

	/**
	 * Get the object to set error information on elements
	 */
	public final ElementRenderer getDecorator() {
		return decorator;
	}

	private IImportDatabase createImportDatabase() {
		if (initAttempted == false) {
			// The flag is set before the copy, so a failed copy is not retried; scriptFile then
			// stays null, and every later call returns null.
			initAttempted = true;
			try {
				scriptFile = projectHelper.copyFromClassPathToProjectResource(ImportDatabaseAction.class, "ImportDB.groovy");
				// The watcher exists only if the copy succeeded, which is why dispose checks it
				// for null.
				watcher = new WatchFileRefresher(this, projectHelper.getWorkspace(), scriptFile);
			} catch (Exception e) {
				Activator.log(IStatus.ERROR, "Could not create import script", e);
			}
		}
		if (scriptFile == null) {
			return null;
		}
		try {
			DBImporterEditor.log.debug("Create ImportDB object");
			GroovyObjectBuilder builder = new GroovyObjectBuilder();
			// The class is loaded from the project copy of the script, found by the file name, not
			// from the class-path original.
			Class clazz = builder.loadClassFromFile(projectHelper.getProjectFile(scriptFile.getName()));
			GroovyObject object = (GroovyObject)clazz.newInstance();
			// Add override aspect
			Class aopClass = builder.loadGroovyClassFromClassPath(MethodTrace.class, "OverrideAspect.groovy");
			// Takes the first declared constructor and calls it with the script class, the editor
			// config and the override map.
			Constructor constructor = aopClass.getConstructors()[0];
			MetaClass aop = (MetaClass)constructor.newInstance(clazz, editor.config, overrideValues);
			object.setMetaClass(aop);
			return (IImportDatabase)object;
		} catch (Exception e) {
			Activator.log(IStatus.ERROR, "Could not initialize import script", e);
			getDecorator().setError("Could not initialize import script", e);
			// Returning null leaves importDatabase null, so the next reload tries to create the
			// object again.
			return null;
		}
	}

	/**
	 * Return list of values used to calculate the value of this element, should be the order the values were queried.
	 */
	public final List getOverrideValues(final Object element) {
		if (importDatabase == null) {
			return null;
		}
		// The list may be null when no traces were stored for this element.
		return (List)this.overrideValues.get(element);
	}

	public final Object getTraceResult(DatabaseElement databaseElement, String methodName) {
		List list = getOverrideValues(databaseElement);
		if (list == null) {
			return null;
		}
		// Returns the result of the first trace whose method name equals methodName; null can mean
		// either no such trace or a null result.
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			MethodTrace trace = (MethodTrace)iterator.next();
			if (trace.getMethod().equals(methodName)) {
				return trace.getResult();
			}
		}
		return null;
	}

	public final IFile getScriptFile() {
		return scriptFile;
	}

	/**
	 * Dispose all OS resources 
	 */
	public final void dispose() {
		if (watcher != null) {
			watcher.dispose();
			watcher = null;
		}
		importDatabase = null;
		elements = null;
	}

	public final List getErrors(DatabaseElement element) {
		if (importDatabase == null) {
			return null;
		}
		return importDatabase.getErrors(element);
	}

}
