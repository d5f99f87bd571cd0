/*
 * XStream set up to write and read DatabaseSchema graphs as XML. Only classes in
 * com.galberio.jdbc.metadata are allowed. The metadata classes get short element names, and
 * string, int and boolean fields are written as attributes rather than as child elements.
 */
package com.galberio.importdb;

import com.galberio.jdbc.metadata.Column;
import com.galberio.jdbc.metadata.DatabaseSchema;
import com.galberio.jdbc.metadata.ForeignKey;
import com.galberio.jdbc.metadata.Index;
import com.galberio.jdbc.metadata.PrimaryKey;
import com.galberio.jdbc.metadata.Table;
import com.thoughtworks.xstream.XStream;

public class DatabaseSchemaXStream extends XStream {


	public DatabaseSchemaXStream() {
		super();
		// Limits the classes XStream may create when it reads XML to those in the metadata
		// package.
		allowTypesByWildcard(new String[] {"com.galberio.jdbc.metadata.*"});
		useAttributeFor(String.class);
		useAttributeFor(Integer.TYPE);
		useAttributeFor(Integer.class);
		useAttributeFor(Boolean.TYPE);
		useAttributeFor(Boolean.class);

		alias("schema", DatabaseSchema.class);
		alias("table", Table.class);
		alias("column", Column.class);
		alias("foreignKey", ForeignKey.class);
		alias("index", Index.class);
		alias("primaryKey", PrimaryKey.class);
	}

}
