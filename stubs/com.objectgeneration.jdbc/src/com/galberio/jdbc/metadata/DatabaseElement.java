// Stand-in for the maker's com.objectgeneration.jdbc plug-in (not available): database model element.
package com.galberio.jdbc.metadata;

import java.io.Serializable;

/**
 * A named element of the model. Identity is the object itself.
 */
public abstract class DatabaseElement implements Serializable {
	public String name;

	/**
	 * A one-line human description.
	 */
	public abstract String getDetails();

	public String toString() {
		return name;
	}
}
