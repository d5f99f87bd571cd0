/*
 * Shared base for the tables and columns viewers: a single-selection JFace table whose subclasses
 * add columns in createColumns, called from the constructor. A method column ties a visible column
 * to a method name. Each of its cells shows the config's manual value when there is one, else the
 * session's trace result, and toggleSelectedValueBetweenManualAndScript switches between the two.
 * Pointer positions map to columns through the display order, because columns can be moved.
 */
package com.galberio.importdb.editor;

import com.galberio.commons.ui.ImageCache;
import com.galberio.importdb.ImportDatabaseConfig;
import com.galberio.importdb.MethodTrace;
import com.galberio.importdb.StringListConverter;
import com.galberio.jdbc.metadata.DatabaseElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public abstract class DatabaseElementsViewer extends TableViewer {

	final ImportSession session;
	final ImportDatabaseConfig config;
	protected final ElementRenderer elementRenderer;
	final ImageCache imageCache;
	StringListConverter listConverter = new StringListConverter();
	/**
	 * Every created column, in creation order.
	 */
	private ArrayList columns = new ArrayList();
	/**
	 * Maps each TableViewerColumn to its method name, filled only for method columns.
	 */
	private HashMap methodByColumn = new HashMap();
	private HashMap columnByMethod = new HashMap();
	/**
	 * Read by getSelectedMethod and isAtIcon; null means no column is selected.
	 */
	TableColumn selectedColumn;

	public DatabaseElementsViewer(Composite parent, ImportSession session, ImportDatabaseConfig config, ElementRenderer elementRenderer, ImageCache imageCache) {
		super(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
		this.session = session;
		this.config = config;
		this.elementRenderer = elementRenderer;
		this.imageCache = imageCache;
		// Runs subclass code before the subclass constructor body but after this class's field
		// initializers, so the lists and maps above already exist.
		createColumns(parent);
		final Table table = getTable();
		table.setHeaderVisible(true);
		// ArrayContentProvider accepts an array or a collection as input, such as a table's column
		// list.
		setContentProvider(new ArrayContentProvider());
		GridData gridData = new GridData();
		gridData.verticalAlignment = GridData.FILL;
		gridData.horizontalSpan = 2;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		getControl().setLayoutData(gridData);
		table.addMouseListener(new ViewerMouseAdapter(this));
	}

	/**
	 * Finds the selected column by identity in methodByColumn. Returns null with no selection or
	 * for a non-method column such as the name column.
	 */
	public String getSelectedMethod() {
		if (selectedColumn == null) {
			return null;
		}
		for (Iterator iterator = methodByColumn.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			if (selectedColumn == ((TableViewerColumn) entry.getKey()).getColumn()) {
				return (String) entry.getValue();
			}
		}
		return null;
	}

	protected abstract void createColumns(Composite parent);

	/**
	 * The method column kinds differ only in editing support: text, checkbox or string list.
	 */
	protected void createMethodColumnString(String columnName, String methodName, int width) {
		addMethodColumn(columnName, methodName, width, new ManualStringEditingSupport(this, methodName));
	}

	protected void createMethodColumnBoolean(String columnName, String methodName, int width) {
		addMethodColumn(columnName, methodName, width, new ManualCheckboxEditingSupport(this, methodName));
	}

	protected void createMethodColumnStringList(String columnName, String methodName, int width) {
		addMethodColumn(columnName, methodName, width, new ManualListEditingSupport(this, methodName));
	}

	private void addMethodColumn(String columnName, String methodName, int width, EditingSupport editingSupport) {
		TableViewerColumn column = createTableViewerColumn(columnName, width);
		column.setLabelProvider(new ElementLabelProvider(this, methodName));
		column.setEditingSupport(editingSupport);
		// Stored both ways: column to method for getSelectedMethod, and method to column for
		// lookup by name.
		methodByColumn.put(column, methodName);
		columnByMethod.put(methodName, column);
	}

	protected TableViewerColumn createTableViewerColumn(String title, int width) {
		TableViewerColumn viewerColumn = new TableViewerColumn(this, SWT.NONE);
		final TableColumn column = viewerColumn.getColumn();
		column.setText(title);
		column.setWidth(width);
		column.setResizable(true);
		// Columns can be reordered, which is why position lookups go through getColumnOrder.
		column.setMoveable(true);
		columns.add(viewerColumn);
		return viewerColumn;
	}

	/**
	 * Any stored value, even an empty string, makes the cell manual.
	 */
	public boolean isManual(DatabaseElement element, String method) {
		Object value = config.get(element, method);
		if (value != null) {
			return true;
		}
		return false;
	}

	/**
	 * True when any override trace from the session names this method; no traces means false.
	 */
	public boolean isCalculatedByScript(DatabaseElement element, String method) {
		List traces = session.getOverrideValues(element);
		if (traces == null) {
			return false;
		}
		for (Iterator iterator = traces.iterator(); iterator.hasNext();) {
			MethodTrace methodTrace = (MethodTrace) iterator.next();
			if (methodTrace.getMethod().equals(method)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * With no manual value, the script's result (or "" when it has none) is stored as the manual
	 * value, so the cell keeps its text but now comes from config. With a manual value, that value
	 * is removed and the script result shows again. Returns without change when no method column
	 * or no row is selected.
	 */
	public void toggleSelectedValueBetweenManualAndScript() {
		String method = getSelectedMethod();
		if (method == null) {
			return;
		}
		IStructuredSelection selection = (IStructuredSelection) getSelection();
		DatabaseElement element = (DatabaseElement) selection.getFirstElement();
		if (element == null) {
			return;
		}
		Object manualValue = config.get(element, method);
		if (manualValue == null) {
			Object scriptValue = session.getTraceResult(element, method);
			if (scriptValue == null) {
				scriptValue = "";
			}
			config.put(element, method, scriptValue);
		} else {
			config.remove(element, method);
		}
		// Redraws only this element's row.
		refresh(element);
	}

	/**
	 * Sums widths of the columns shown before the selected one; x within 16 pixels past that
	 * counts as the icon. With widths 120, 90 before it, x < 226 is true. With no selected
	 * column, only x < 16 is true.
	 */
	public boolean isAtIcon(int x) {
		int width = 0;
		// selectedIndex is a creation index. order maps each display position to a creation index,
		// so the loop sums the widths of the columns shown left of the selected one.
		int selectedIndex = (selectedColumn == null) ? -1 : getTable().indexOf(selectedColumn);
		int[] order = getTable().getColumnOrder();
		for (int i = 0; selectedIndex >= 0 && order[i] != selectedIndex; i++) {
			TableColumn column = getTable().getColumn(order[i]);
			width += column.getWidth();
		}
		if (x < width + 16) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the manual value if there is one, else the value calculated by the script.
	 * Lists are converted to strings.
	 */
	Object getValue(DatabaseElement element, String method) {
		Object manualValue = config.get(element, method);
		if (manualValue != null) {
			if (manualValue instanceof List) {
				return listConverter.list2String((List) manualValue);
			}
			return manualValue;
		}
		Object scriptValue = session.getTraceResult(element, method);
		if (scriptValue instanceof List) {
			return listConverter.list2String((List) scriptValue);
		}
		return scriptValue;
	}

	/**
	 * Walks columns in the order they are shown. With widths 120, 90: x=130 leaves 10 < 90,
	 * giving the second column; x past the total width gives null.
	 */
	TableColumn getColumnAt(int x) {
		int remaining = x;
		TableColumn[] tableColumns = getTable().getColumns();
		int[] order = getTable().getColumnOrder();
		for (int i = 0; i < tableColumns.length; i++) {
			TableColumn column = tableColumns[order[i]];
			int width = column.getWidth();
			// The comparison is strict. With widths 120 and 90, x=120 leaves 0, so a point on the
			// boundary belongs to the second column.
			if (width > remaining) {
				return column;
			}
			remaining -= width;
		}
		return null;
	}
}
