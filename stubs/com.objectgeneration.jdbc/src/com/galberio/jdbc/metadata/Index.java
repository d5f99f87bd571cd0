// Stand-in for the maker's com.objectgeneration.jdbc plug-in (not available): an index.
package com.galberio.jdbc.metadata;

import java.io.Serializable;
import java.util.ArrayList;

public class Index implements Serializable {
	public String name;
	public boolean unique;
	public ArrayList columnNames = new ArrayList();
}
