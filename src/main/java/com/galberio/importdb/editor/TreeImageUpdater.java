package com.galberio.importdb.editor;

import com.galberio.jdbc.metadata.Column;
import com.galberio.jdbc.metadata.DatabaseElement;
import com.galberio.jdbc.metadata.DatabaseSchema;
import com.galberio.jdbc.metadata.Table;

import java.util.HashMap;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Updates the images of the items in a database tree and reports its selection.
 */
final class TreeImageUpdater {
	
	/**
	 * Renders the image of each element.
	 */
	private ElementRenderer elementRenderer;
	/**
	 * The current tree to show.
	 */
	private Tree dbTree;
	/**
	 * The tree item of the schema.
	 */
	private TreeItem schemaItem;
	/**
	 * Map between the DatabaseElements and their tree items.
	 */
	private HashMap<DatabaseElement, TreeItem> itemMap;
	/**
	 * The current database schema.
	 */
	private DatabaseSchema schema;

	TreeImageUpdater(ElementRenderer elementRenderer, Tree dbTree, TreeItem schemaItem, HashMap<DatabaseElement, TreeItem> itemMap, DatabaseSchema schema) {
		this.elementRenderer = elementRenderer;
		this.dbTree = dbTree;
		this.schemaItem = schemaItem;
		this.itemMap = itemMap;
		this.schema = schema;
	}

	/**
	 * Refresh all images.
	 * Sets the rendered image on the schema item and on the items of all tables and columns.
	 */
	public final void refreshImages() {
		// Every table and column of the schema must have an entry in itemMap, or setImage below
		// fails on a null item.
		Image image = elementRenderer.getImage(schema);
		schemaItem.setImage(image);
		for (Table table : (List<Table>) schema.getTables()) {
			TreeItem tableItem = itemMap.get(table);
			image = elementRenderer.getImage(table);
			tableItem.setImage(image);
			for (Column column : (List<Column>) table.getColumns()) {
				TreeItem columnItem = itemMap.get(column);
				image = elementRenderer.getImage(column);
				columnItem.setImage(image);
			}
		}
	}
	
	/**
	 * Return the currently selected DatabaseElement.
	 * @return the selected element or null
	 */
	public final DatabaseElement getSelectedElement() {
		TreeItem[] items = dbTree.getSelection();
		// With several items selected, only the first one counts.
		if (items != null && items.length > 0) {
			TreeItem item = items[0];
			// Item data must be a DatabaseElement, or this cast fails.
			return (DatabaseElement) item.getData();
		}
		return null;
	}

}
