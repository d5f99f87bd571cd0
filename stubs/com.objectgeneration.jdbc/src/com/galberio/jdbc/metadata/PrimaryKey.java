// Stand-in for the maker's com.objectgeneration.jdbc plug-in (not available): a primary key.
package com.galberio.jdbc.metadata;

import java.io.Serializable;
import java.util.ArrayList;

public class PrimaryKey implements Serializable {
	public String name;
	public ArrayList columnNames = new ArrayList();
}
