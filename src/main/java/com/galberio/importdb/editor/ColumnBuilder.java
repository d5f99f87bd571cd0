/*
 * Turns a viewer element into the text for one column.
 */
package com.galberio.importdb.editor;

public interface ColumnBuilder {

	String getValue(Object element);

}
