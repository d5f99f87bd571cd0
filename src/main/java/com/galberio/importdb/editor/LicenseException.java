/*
 * Checked exception for license failures that carries only a message.
 */
package com.galberio.importdb.editor;

public class LicenseException extends Exception {

	public LicenseException(String message) {
		super(message);
	}
}
