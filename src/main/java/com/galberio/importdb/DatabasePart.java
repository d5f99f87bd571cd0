/*
 * Property panel for the JDBC connection used by the import. It binds editable driver, URL, user,
 * password and VM-args fields to the part's properties, starting from the given settings or from
 * an empty JDBCConnectionProperties when none are given. Picking a driver is passed to
 * UrlComboListener together with the URL field. Both store() and getConnectionProperties() copy
 * the edited properties back into that same connection object.
 */
package com.galberio.importdb;

import com.galberio.commons.ui.properties.AbstractProjectPart;
import com.galberio.commons.ui.properties.ChoiceOption;
import com.galberio.commons.ui.properties.StringOption;
import com.galberio.jdbcimporter.JDBCConnectionProperties;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Composite;

public class DatabasePart extends AbstractProjectPart {
	private static Logger logger = Logger.getLogger(DatabasePart.class);
	
	/**
	 * Preset driver choices; the combo is made editable, so any other class name can also be
	 * typed.
	 */
	static final String[] drivers = {"org.postgresql.Driver", "com.mysql.jdbc.Driver", 
		"org.hsqldb.jdbcDriver", "org.apache.derby.jdbc.ClientDriver", "org.sqlite.JDBC" };
	
	public DatabasePart(Composite parent, boolean saveOnFocusLost, 
		JDBCConnectionProperties data) {
		// A null argument is replaced here, so the casts of data to JDBCConnectionProperties
		// further down always see that type.
		super(parent, saveOnFocusLost, "JDBC Connection for Import", data != null ? data : new JDBCConnectionProperties());
		StringOption urlOption;
		ChoiceOption driverOption = new ChoiceOption("driver", "Driver", drivers, properties);
		driverOption.setEditable(true);
		add(driverOption);
		add(urlOption = new StringOption("url", "URL", properties));
		add(new StringOption("user", "User", properties));
		StringOption passwordOption = new StringOption("password", "Password", properties);
		passwordOption.setPassword(true);
		add(passwordOption);
		add(new StringOption("vmargs", "VM args", properties));
		driverOption.setSelectionListener(new UrlComboListener(this, urlOption));
	}
	
	@Override
	public void store(Object object) {
		super.store(object);
		((JDBCConnectionProperties)data).setOptions(properties);
		logger.info("store " + data);
	}

	public JDBCConnectionProperties getConnectionProperties() {
		// Each call refreshes the options on the same data object and returns it, so callers share
		// one instance that is updated in place.
		storeValues();
		((JDBCConnectionProperties)data).setOptions(properties);
		return (JDBCConnectionProperties)data;
	}
}
