// Stand-in for the maker's com.objectgeneration.jdbc plug-in (not available): the imported schema.
package com.galberio.jdbc.metadata;

import java.util.ArrayList;
import java.util.List;

public class DatabaseSchema extends DatabaseElement {
	public ArrayList tables = new ArrayList();

	public List getTables() {
		return tables;
	}

	public String getDetails() {
		return "Schema " + name + ": " + tables.size() + " tables";
	}
}
