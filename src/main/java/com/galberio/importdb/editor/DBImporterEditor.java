/*
 * Workbench editor that opens a schema file as a database import screen. init reads the XML schema
 * and the project's ImportDB.config. createPartControl then builds a vertical sash holding a
 * tables viewer, a columns viewer and a code preview, all sharing one ImportSession and its
 * decorator. selectElement and updatePreview fill the preview from the decorator's error text or
 * the session's trace results. setDirty drives the workbench save state, doSave writes the config
 * back and reloads the session, and generateCode saves pending edits before running the import.
 */
package com.galberio.importdb.editor;

import com.galberio.codegenerator.CodeGeneratorFactory;
import com.galberio.codegenerator.JavaClass;
import com.galberio.codegenerator.JavaCodeBase;
import com.galberio.codegenerator.JavaVariable;
import com.galberio.commons.browser.Browser;
import com.galberio.commons.ui.ImageCache;
import com.galberio.commons.ui.dialogs.Dialogs;
import com.galberio.commons.ui.dialogs.UIDialogs;
import com.galberio.importdb.Activator;
import com.galberio.importdb.DatabaseSchemaXStream;
import com.galberio.importdb.ImportDatabaseConfig;
import com.galberio.importdb.eclipse.JavaProjectHelper;
import com.galberio.jdbc.metadata.DatabaseElement;
import com.galberio.jdbc.metadata.DatabaseSchema;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.ui.javaeditor.CompilationUnitEditor;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.EditorPart;

public class DBImporterEditor extends EditorPart {

	public final static String PLUGIN_ID = Activator.PLUGIN_ID;
	public static final String ID = "com.galberio.importdb.editor.ImportSchemaEditor";
	public static final String TITLE = "DB Importer";

	static final Logger log = Logger.getLogger(DBImporterEditor.class);
	/**
	 * Backs isDirty; it is changed only through setDirty, so the workbench is always notified.
	 */
	private boolean dirty = false;
	/**
	 * Parsed from the editor's input file in init and handed to the tables viewer as its input.
	 */
	DatabaseSchema schema;
	/**
	 * Loaded in init from ImportDB.config when that project file exists, otherwise a fresh
	 * default; written back by doSave.
	 */
	ImportDatabaseConfig config;
	private JavaProjectHelper projectHelper;
	LicenseChecker licenseChecker = new LicenseChecker(this);
	CodeGeneratorFactory codeGeneratorFactory = new CodeGeneratorFactory();
	CodeGenerationJob observer = new CodeGenerationJob(this);
	/**
	 * Created in createPartControl rather than init and set to null in dispose, so it is usable
	 * only while the controls exist.
	 */
	ImportSession session;
	DatabaseTablesViewer tablesViewer; 
	DatabaseColumnsViewer columnsViewer; // Columns in the table, also foreign keys
	/**
	 * Last element passed to selectElement.
	 */
	DatabaseElement selectedElement;
	Text previewText;
	private Composite licenseComposite;
	private Button orderLicenseButton;
	/**
	 * Java package matching the folder that holds the schema file, resolved in init.
	 */
	IPackageFragment packageFragment; 
	/**
	 * Created in init from the site's display; supplies the error colour used in the preview.
	 */
	ColorCache colorCache;
	ImageCache imageCache = new ImageCache(DBImporterEditor.class);
	Dialogs dialogs = new UIDialogs();
	private EmptyMarker validator = new EmptyMarker();

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		// The colour cache needs the display, and the site and input are registered before
		// anything can fail. Every later failure is rethrown as a PartInitException.
		Display display = site.getShell().getDisplay();
		colorCache = new ColorCache(display);
		setSite(site);
		setInput(input);
		// Only file-based input is handled; any other IEditorInput fails this cast with a
		// ClassCastException.
		IFile schemaFile = ((IFileEditorInput) input).getFile();
		log.info("schemaFile=" + schemaFile);
		try {
			projectHelper = new JavaProjectHelper(schemaFile.getProject());
			// The package is looked up from the schema file's parent folder, as a path relative to
			// the project.
			IContainer parent = schemaFile.getParent();
			packageFragment = projectHelper.getPackageFragment(parent.getProjectRelativePath());
		} catch (JavaModelException e) {
			throw new PartInitException("Could not load find Java package", e);
		}
		// try-with-resources closes the stream even when parsing fails; IO and workspace errors
		// both become the same PartInitException.
		try (BufferedInputStream in = new BufferedInputStream(schemaFile.getContents())) {
			schema = (DatabaseSchema) new DatabaseSchemaXStream().fromXML(in);
		} catch (IOException e) {
			throw new PartInitException("Could not load schema file", e);
		} catch (CoreException e) {
			throw new PartInitException("Could not load schema file", e);
		}
		File configFile;
		try {
			configFile = projectHelper.getProjectFile("ImportDB.config");
			// A missing config file is not an error: a default config is used, and the file is
			// only written to disk by doSave.
			if (configFile.exists()) {
				config = new ImportDatabaseConfig(configFile);
			} else {
				config = new ImportDatabaseConfig();
			}
			// Registered on whichever config was chosen, with this editor passed to the observer.
			config.addObserver(new EditorUpdateObserver(this));
		} catch (IOException e) {
			throw new PartInitException("Could not load config file", e);
		}
	}

	/**
	 * Depends on init having set projectHelper, schema, config and colorCache. The session is
	 * built first because both viewers take it. It is reloaded only at the end, once every viewer
	 * and the preview text exist.
	 */
	public void createPartControl(Composite parent) {
		session = new ImportSession(this, projectHelper);
		Composite tableComposite = new Composite(parent, SWT.NONE);
		tableComposite.setLayout(new GridLayout(1, true));
		{
			SashForm sashForm = new SashForm(tableComposite, SWT.VERTICAL);			
			// Both viewers render through the session's decorator and share the editor's image
			// cache.
			tablesViewer = new DatabaseTablesViewer(sashForm, schema, session, config, session.getDecorator(), imageCache);
			columnsViewer = new DatabaseColumnsViewer(sashForm, session, config, session.getDecorator(), imageCache);

			// Each viewer gets a selection listener and a double-click listener, each holding this
			// editor.
			tablesViewer.addSelectionChangedListener(new TableSelectionListener(this));
			addTableMouseListener(tablesViewer);
			columnsViewer.addSelectionChangedListener(new ColumnSelectionListener(this));
			addTableMouseListener(columnsViewer);
			{
				Composite previewPanel = new Composite(sashForm, SWT.NONE);
				previewPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
				previewPanel.setLayout(new GridLayout(1, true));

				{
					Composite previewHeader = new Composite(previewPanel, SWT.NONE);
					previewHeader.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
					GridLayout headerLayout = new GridLayout(2, false);
					headerLayout.marginHeight = 0;
					headerLayout.marginWidth = 0;
					previewHeader.setLayout(headerLayout);
					Label label = new Label(previewHeader, SWT.NONE);
					label.setText("Code preview");
					label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
					Button button = new Button(previewHeader, SWT.PUSH);
					button.setText("Generate all");
					button.setToolTipText("Generate all the code");
					button.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false));
					button.addSelectionListener(new EditorSelectionListener(this));
				}
								
				ScrolledComposite scrollComposite = new ScrolledComposite(previewPanel, SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
				scrollComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
				// The text is the scrolled composite's content, and a ScrolledComposite does not
				// size its content. So the text is set to its preferred size here and again after
				// every text change.
				previewText = new Text(scrollComposite, SWT.MULTI | SWT.READ_ONLY);
				previewText.setSize(previewText.computeSize(SWT.DEFAULT, SWT.DEFAULT));
				scrollComposite.setContent(previewText);
				scrollComposite.setBackground(previewText.getBackground());
			}
			sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			// One weight per sash child in creation order (tables, columns, preview), so each gets
			// a third of the height.
			sashForm.setWeights(new int[] { 50, 50, 50 });
		}

		// Unless the license check returns 102, insert buttons for ordering and installing a license.
		int status = licenseChecker.checkLicense();
		if (status != 102) {
			// Added below the sash in the same one-column grid; removeLicenseButtons takes it out
			// again.
			licenseComposite = new Composite(tableComposite, SWT.NONE);
			RowLayout layout = new RowLayout();
			licenseComposite.setLayout(layout);
			{
				Label label = new Label(licenseComposite, SWT.NONE);
				label.setText("Free version - not for commercial use.");
				orderLicenseButton = new Button(licenseComposite, SWT.PUSH);
				orderLicenseButton.setText("Order license...");
				orderLicenseButton.setToolTipText("Get a license for commercial use");
				orderLicenseButton.addSelectionListener(new EditorSelectionHandler(this));
				Button installLicenseButton = new Button(licenseComposite, SWT.PUSH);
				installLicenseButton.setText("Install license...");
				installLicenseButton.setToolTipText("Install a license file");
				installLicenseButton.addSelectionListener(new DBImporterSelectionListener(this));
			}
		}
		session.reload();
	}

	/**
	 * Registers the double-click listener on the viewer's underlying SWT table.
	 */
	private void addTableMouseListener(final DatabaseElementsViewer viewer) {
		viewer.getTable().addMouseListener(new MouseDoubleClickListener(this, viewer));
	}

	/**
	 * Joins the pseudo-code of each trace result with newlines and adds a "// class X:" line when
	 * the owning class differs from the previous entry's. Trace: variables a and b of class A,
	 * then c of class B, give "a", "b", "// class B:", "c". The first entry's class never gets a
	 * header. A null element or a null result list shows an empty preview.
	 */
	void updatePreview(DatabaseElement element) {
		String pseudoCodeString;
		if (element == null) {
			pseudoCodeString = "";
		} else {
			List traceResults = session.queryResults(element);
			if (traceResults == null) {
				pseudoCodeString = "";
			} else {
				StringBuffer buf = new StringBuffer();
				String separator = "";
				JavaClass prevClass = null;
				for (Iterator iterator = traceResults.iterator(); iterator.hasNext();) {
					JavaCodeBase codeBase = (JavaCodeBase) iterator.next();
					buf.append(separator);
					// Print class name if needed
					JavaClass cls = (codeBase instanceof JavaClass) ? (JavaClass) codeBase : ((codeBase instanceof JavaVariable) ? ((JavaVariable) codeBase).classifier : null);
					// The owning class is the entry itself if it is a class, or a variable's
					// classifier, otherwise null. A null entry resets prevClass, so the next entry
					// with a class gets no header.
					if (prevClass != null && cls != null && cls != prevClass) {
						buf.append("// class " + cls.name + ":\n");
					}
					prevClass = cls;
					buf.append(codeBase.getPseudoCode());
					separator = "\n";
				}
				pseudoCodeString = buf.toString();
			}
		}
		previewText.setText(pseudoCodeString);
		previewText.setSize(previewText.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		// Clears any error colour left by selectElement, returning to the default foreground.
		previewText.setForeground(null);
	}

	/**
	 * A null element yields a prompt text instead of details.
	 */
	String getDetails(DatabaseElement element) {
		if (element == null) {
			return "Select an element";
		}
		return element.getDetails();
	}

	void showDetails(DatabaseElement element) {
	}

	/**
	 * Returns null when the selection is not structured or is empty.
	 */
	Object getFirstElement(ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			return ((IStructuredSelection) selection).getFirstElement();
		}
		return null;
	}

	/**
	 * Shows the error message of the element in the preview, or its code if there is no error.
	 */
	void selectElement(DatabaseElement element) {
		// Decorator error text takes precedence over the code preview; an empty string counts as
		// no error.
		selectedElement = element;
		String errorMessage = session.getDecorator().getErrorText(element);
		if (errorMessage != null && errorMessage.length() > 0) {
			previewText.setText(errorMessage);
			previewText.setForeground(colorCache.errorColor);
		} else {
			updatePreview(element);
		}
		// Resized in both branches because the error path sets the text without going through
		// updatePreview.
		previewText.setSize(previewText.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

	/**
	 * Opens the import script in an editor and selects the given method.
	 */
	void openMethod(String method) {
		// Does nothing when the session has no script file.
		IFile file = session.getScriptFile();
		if (file != null) {
			IWorkbenchPage page = getEditorSite().getPage();
			try {
				// When no default editor is registered for the file, it is opened with the JDT
				// Java editor id instead.
				IEditorDescriptor defaultEditor = IDE.getDefaultEditor(file);
				IEditorPart part;
				if (defaultEditor == null) {
					part = IDE.openEditor(page, file, JavaUI.ID_CU_EDITOR, true);
				} else {
					part = IDE.openEditor(page, file, true);
				}
				// range holds the method's start offset and length in the file, or is null when
				// the method is not found.
				FileSearcher searcher = new FileSearcher(file);
				int[] range = searcher.findMethodStartAndLength(method);
				if (range != null) {
					int start = range[0];
					int length = range[1];
					// A TextEditor selects and scrolls to the range. A CompilationUnitEditor gets
					// a range indication through its source viewer, with the cursor moved. Any
					// other editor is only logged.
					if (part instanceof TextEditor) {
						((TextEditor) part).selectAndReveal(start, length);
						return;
					}
					if (part instanceof CompilationUnitEditor) {
						ISourceViewer viewer = ((CompilationUnitEditor) part).getViewer();
						viewer.setRangeIndication(start, length, true);
						return;
					}
					Activator.log(IStatus.WARNING, "Cannot navigate in " + part.getClass().getName(), null);
					return;
				}
				// Reached only when the method was not found; the editor stays open at its default
				// position.
				Activator.log(IStatus.WARNING, "Could not find method '" + method + "' in " + file.getName(), null);
			} catch (Exception e) {
				Activator.log(IStatus.WARNING, "Could not open editor", e);
			}
		}
	}

	/**
	 * Unsaved edits are saved first on the UI thread, neither forked nor cancelable, before the
	 * import starts. The import itself runs forked, off the UI thread.
	 */
	void generateCode() {
		try {
			if (isDirty()) {
				getEditorSite().getWorkbenchWindow().run(false, false, new SaveRunnable(this));
			}
			getEditorSite().getWorkbenchWindow().run(true, false, new ImportRunnable(this));
		} catch (InvocationTargetException e) {
			// Exceptions thrown inside either runnable arrive wrapped in
			// InvocationTargetException, and only the cause is shown.
			showError("Generate code failed", e.getCause());
		} catch (InterruptedException e) {
			log.info("generateCode interruped");
		}
	}

	/**
	 * A browser failure is logged, not shown in a dialog.
	 */
	void orderLicense() {
		try {
			Browser.open("http://vendor.example/license/order.html");
		} catch (Exception e) {
			Activator.log(IStatus.ERROR, "Failed to open browser", e);
		}
	}

	/**
	 * Expects the license row built in createPartControl. After it is disposed, the parent is laid
	 * out again so the remaining controls take up the freed space.
	 */
	public void removeLicenseButtons() {
		Composite parent = licenseComposite.getParent();
		licenseComposite.dispose();
		licenseComposite = null;
		if (parent != null) {
			parent.layout();
		}
	}

	public void setFocus() {
	}

	@Override
	public void dispose() {
		// session and colorCache may be null if the editor closes before init or createPartControl
		// finished; imageCache is created with the instance.
		if (session != null) {
			session.dispose();
		}
		session = null;
		if (colorCache != null) {
			colorCache.dispose();
			colorCache = null;
		}
		imageCache.dispose();
		super.dispose();
	}

	public boolean isDirty() {
		return dirty;
	}

	/**
	 * Writes the config to ImportDB.config, refreshes the project, then reloads the session and
	 * clears dirty. On any failure it returns early, leaving the editor dirty and the session
	 * unreloaded.
	 */
	public void doSave(IProgressMonitor monitor) {
		log.info("doSave");
		try {
			File configFile = projectHelper.getProjectFile("ImportDB.config");
			config.save(new FileWriter(configFile));
			// A one-level refresh covers the project and its direct children.
			IProject project = projectHelper.getProject();
			// Refresh the project resources
			project.refreshLocal(IResource.DEPTH_ONE, monitor);
		} catch (IOException e) {
			showError("Could not save ImportDB.config", e);
			return;
		} catch (CoreException e) {
			showError("Could not refresh ImportDB.config", e);
			return;
		}
		session.reload();
		setDirty(false);
	}

	/**
	 * Save As is disabled; doSave is the only path that writes the config.
	 */
	public boolean isSaveAsAllowed() {
		return false;
	}

	public void doSaveAs() {
	}

	/**
	 * Firing PROP_DIRTY makes the workbench re-read isDirty and update its save state.
	 */
	void setDirty(boolean dirty) {
		this.dirty = dirty;
		firePropertyChange(PROP_DIRTY);
	}

	/**
	 * Shows an error dialog on the editor's shell, passing TITLE and the plugin id along with the
	 * message and cause.
	 */
	final void showError(String message, Throwable e) {
		OpenErrorDialog.showError(getSite().getShell(), TITLE, PLUGIN_ID, message, e);
	}

}
