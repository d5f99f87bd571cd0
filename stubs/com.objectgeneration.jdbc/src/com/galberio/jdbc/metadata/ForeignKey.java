// Stand-in for the maker's com.objectgeneration.jdbc plug-in (not available): an imported foreign key.
package com.galberio.jdbc.metadata;

import java.io.Serializable;
import java.util.ArrayList;

public class ForeignKey implements Serializable {
	public String name;
	public ArrayList columnNames = new ArrayList();
	public String referencedTable;
	public ArrayList referencedColumnNames = new ArrayList();
}
