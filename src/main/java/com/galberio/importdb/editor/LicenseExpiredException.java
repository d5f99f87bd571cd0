/*
 * License failure for an expired license. The message includes the expiration date in the default
 * locale's date format, and the date itself can be read back through getExpirationDate.
 */
package com.galberio.importdb.editor;

import java.text.DateFormat;
import java.util.Date;

/**
 * When a license expires
 *
 */
public class LicenseExpiredException extends LicenseException {

	private Date expirationDate;

	public LicenseExpiredException(Date expirationDate) {
		super("License expired " + DateFormat.getDateInstance().format(expirationDate));
		this.expirationDate = expirationDate;
	}
	
	public Date getExpirationDate() {
		return expirationDate;
	}
	
}
