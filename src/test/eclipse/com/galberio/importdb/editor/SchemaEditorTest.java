/*
 * Checks the schema editor opened on a dbimport.xml. It covers the table and column rows, the
 * preview text and its error state, and turning a value manual by double-clicking its icon. It
 * also covers saving overrides to ImportDB.config, jumping into the Groovy script at a method,
 * reloading values when the script changes on disk, and restoring overrides on reopen. Helpers
 * build tables in memory, write the schema as XML into a new project and open the editor through
 * the IDE. Double-clicks are raw mouse events placed by adding up the widths of the columns shown
 * before the target.
 */
package com.galberio.importdb.editor;

import static com.galberio.importdb.WorkbenchTestUtil.*;
import static org.junit.Assert.*;

import com.galberio.importdb.DatabaseSchemaXStream;
import com.galberio.jdbc.metadata.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/** Issue 5: the schema editor on a dbimport.xml. */
public class SchemaEditorTest {

	/**
	 * Adds a table with VARCHAR columns and an optional one-column primary key; a null pk leaves
	 * primaryKey null, which the editor reports as an error.
	 */
	private static Table table(DatabaseSchema schema, String name, String pk, String... columns) {
		Table t = new Table();
		t.name = name;
		if (pk != null) {
			t.primaryKey = new PrimaryKey();
			t.primaryKey.columnNames.add(pk);
		}
		for (String c : columns) {
			Column column = new Column();
			column.name = c;
			column.table = t;
			column.sqlType = java.sql.Types.VARCHAR;
			t.columns.add(column);
		}
		schema.tables.add(t);
		return t;
	}

	// A double-click x pixels into the column shown at the given place of the viewer, as the mouse gives it
	private static void doubleClick(DatabaseElementsViewer viewer, int place, int x) {
		Event e = new Event();
		// x starts as the offset inside the target column, and the widths of the columns shown
		// before it are added; with order {0,3,1,2,4} and place 1 only column 0's width is added,
		// so x=4 lands 4 pixels into column 3.
		for (int i = 0; i < place; i++)
			x += viewer.getTable().getColumn(viewer.getTable().getColumnOrder()[i]).getWidth();
		e.x = x;
		// MouseDown is sent before MouseDoubleClick with the same coordinates, as a real
		// double-click delivers them.
		viewer.getTable().notifyListeners(SWT.MouseDown, e);
		viewer.getTable().notifyListeners(SWT.MouseDoubleClick, e);
	}

	static DBImporterEditor open(IFile xml) throws Exception {
		// openEditor uses the editor registered for the file name; the cast fails if another
		// editor opens.
		return ui(() -> (DBImporterEditor) IDE.openEditor(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage(), xml));
	}

	// The schema as dbimport.xml in a new package of a new project
	static IFile write(String project, DatabaseSchema schema) throws Exception {
		// The file goes into the shop.model package folder, src/shop/model.
		IFile xml = ((IFolder) createPackage(project, "shop.model").getResource()).getFile("dbimport.xml");
		// Written as UTF-8 through the workspace, so the resource exists at once for the editor.
		xml.create(new ByteArrayInputStream(new DatabaseSchemaXStream().toXML(schema).getBytes(StandardCharsets.UTF_8)), true, null);
		return xml;
	}

	public void testClicksFollowTheShownColumnOrder() throws Exception {
		DatabaseSchema schema = new DatabaseSchema();
		table(schema, "users", "id", "id");
		DBImporterEditor editor = open(write("ColumnOrderTest", schema));
		ui(() -> {
			DatabaseElementsViewer viewer = editor.tablesViewer;
			Table users = (Table) editor.schema.tables.get(0);
			viewer.setSelection(new StructuredSelection(users));
			// Class name dragged to the second place: its icon makes it manual, a double-click beside the icon leaves it so
			viewer.getTable().setColumnOrder(new int[] { 0, 3, 1, 2, 4 });
			// 4 pixels in hits the icon, and 30 pixels in falls beside it.
			doubleClick(viewer, 1, 4);
			assertTrue(viewer.isManual(users, "className"));
			doubleClick(viewer, 1, 30);
			assertTrue(viewer.isManual(users, "className"));
			assertEquals("className", viewer.getSelectedMethod());
			// Past the last column no column is hit, and a double-click there does nothing
			doubleClick(viewer, 5, 30);
			assertNull(viewer.getSelectedMethod());
			// closeEditor returns a boolean, which becomes the callable's result.
			return editor.getSite().getPage().closeEditor(editor, false);
		});
	}

	public void testValuesErrorsOverrideSaveScriptAndReload() throws Exception {
		DatabaseSchema schema = new DatabaseSchema();
		table(schema, "users", "id", "id", "name");
		table(schema, "notes", null, "body");
		IFile xml = write("SchemaEditorTest", schema);
		DBImporterEditor editor = open(xml);
		IWorkbenchPage page = editor.getSite().getPage();
		Table users = (Table) editor.schema.tables.get(0), notes = (Table) editor.schema.tables.get(1);
		// All widget work runs in one UI call, which returns the script editor's selection offset
		// to compare with the file afterwards.
		int offset = ui(() -> {
			assertEquals(2, editor.tablesViewer.getTable().getItemCount());
			// Table users shows the class name User in column 3.
			assertEquals("User", editor.tablesViewer.getTable().getItem(0).getText(3));
			editor.tablesViewer.setSelection(new StructuredSelection(users));
			assertEquals(2, editor.columnsViewer.getTable().getItemCount());
			assertTrue(editor.previewText.getText(), editor.previewText.getText().contains("class User "));
			editor.tablesViewer.setSelection(new StructuredSelection(notes));
			// A table without a primary key shows its error text in the preview instead of code,
			// drawn in the error colour.
			assertEquals("Table notes has no primary key", editor.previewText.getText());
			assertEquals(editor.colorCache.errorColor, editor.previewText.getForeground());
			assertSame(editor.imageCache.getImage("/images/table-error.gif"), editor.tablesViewer.getTable().getItem(1).getImage(0));

			// The icon of users' Class name: manual, dirty; Save writes it
			editor.tablesViewer.setSelection(new StructuredSelection(users));
			// Default order, place 3, 4 pixels in: the class name icon, which makes the value
			// manual and the editor dirty.
			doubleClick(editor.tablesViewer, 3, 4);
			assertTrue(editor.isDirty());
			// The value is put into the config before saving, so the saved file carries Customer.
			editor.config.put(users, "className", "Customer");
			editor.doSave(null);
			assertFalse(editor.isDirty());
			// A script value opens the script at its method
			doubleClick(editor.tablesViewer, 2, 30);
			IEditorPart script = page.getActiveEditor();
			assertEquals("ImportDB.groovy", script.getTitle());
			ITextSelection selection = (ITextSelection) script.getSite().getSelectionProvider().getSelection();
			page.closeEditor(script, false);
			return selection.getOffset();
		});
		// Only the manual value is written to ImportDB.config at the project root, as
		// table.method=value.
		assertEquals("users.className=Customer\n", Files.readString(xml.getProject().getLocation().append("ImportDB.config").toFile().toPath()));
		String text = new String(editor.session.getScriptFile().getContents().readAllBytes(), StandardCharsets.UTF_8);
		// The selection starts at the first character of the line holding isAssociation, one past
		// the newline before it.
		assertEquals(text.lastIndexOf('\n', text.indexOf("boolean isAssociation(")) + 1, offset);

		// A changed script, saved outside the UI thread, reloads the values
		editor.session.getScriptFile().setContents(new ByteArrayInputStream(
				text.replace("Table t) {\n\t\ttrue", "Table t) {\n\t\tt.primaryKey != null").getBytes(StandardCharsets.UTF_8)), true, false, null);
		// Polls up to 50 times at 100 ms until the shown value for notes is Boolean.FALSE.
		for (int i = 0; i < 50 && ui(() -> editor.tablesViewer.getValue(notes, "importTable")) != Boolean.FALSE; i++)
			Thread.sleep(100);
		ui(() -> {
			assertEquals("false", editor.tablesViewer.getTable().getItem(1).getText(1));
			// With notes no longer imported, its missing primary key is no longer reported.
			assertEquals("", editor.session.getDecorator().getErrorText(notes));
			page.closeEditor(editor, false);
			return null;
		});
		DBImporterEditor reopened = open(xml);
		ui(() -> {
			// Reopening reads ImportDB.config again, so the override and its manual state come
			// back.
			assertEquals("Customer", reopened.tablesViewer.getTable().getItem(0).getText(3));
			assertTrue(reopened.tablesViewer.isManual((Table) reopened.schema.tables.get(0), "className"));
			return page.closeEditor(reopened, false);
		});
	}
}
