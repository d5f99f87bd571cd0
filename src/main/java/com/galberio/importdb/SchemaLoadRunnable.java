/*
 * Fetches schema names for the wizard by launching the external GET_SCHEMAS step and reading its
 * result file. Any failure is stored in the first slot of a shared array instead of being thrown,
 * so the caller must check that slot after execute().
 */
package com.galberio.importdb;

import com.galberio.actions.UnsafeRunnable;

final class SchemaLoadRunnable implements UnsafeRunnable {
	
	private ImportDatabaseWizard wizard;
	private final Exception[] exceptions;
	
	SchemaLoadRunnable(ImportDatabaseWizard wizard, Exception[] exceptions) {
		this.wizard = wizard;
		this.exceptions = exceptions;
	}
	
	public final void execute() {
		try {
			LaunchImportJDBCTables importer = new LaunchImportJDBCTables();
			if (!importer.getSchemas(this.wizard.projectHelper.getJavaProject(), this.wizard.connectionProperties, this.wizard.schemaNamesFile)) {
				// A false return means the user cancelled; it is turned into an exception so it
				// lands in the same slot.
				throw new Exception("Cancelled by user");
			}
			this.wizard.schemaNames = this.wizard.readSchemaNames(this.wizard.schemaNamesFile);
		} catch (Exception ex) {
			this.exceptions[0] = ex;
		}
	}
}
