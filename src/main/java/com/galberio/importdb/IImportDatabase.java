/*
 * Contract for building a result list from an imported DatabaseSchema and for looking up the
 * results and errors recorded for a single schema element.
 */
package com.galberio.importdb;

import com.galberio.jdbc.metadata.DatabaseElement;
import com.galberio.jdbc.metadata.DatabaseSchema;

import java.util.List;

public interface IImportDatabase {
	
	public List build(DatabaseSchema schema);
	
	public List getResults(DatabaseElement element);
	
	public List getErrors(DatabaseElement element);
	
}
