// Stand-in for the maker's com.objectgeneration.jdbc plug-in (not available): JDBC connection options.
package com.galberio.jdbcimporter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The options driver, url, user, password, vmargs and schema, kept as Properties (what
 * dbimport.properties holds).
 */
public class JDBCConnectionProperties extends Properties {

	public JDBCConnectionProperties() {
	}

	public JDBCConnectionProperties(Properties properties) {
		putAll(properties);
	}

	/**
	 * Takes the key=value entries of a command line and ignores the other arguments.
	 */
	public JDBCConnectionProperties(List arguments) {
		for (Object o : arguments) {
			String arg = (String) o;
			int pos = arg.indexOf('=');
			if (pos > 0) {
				setProperty(arg.substring(0, pos), arg.substring(pos + 1));
			}
		}
	}

	public void setOptions(Map options) {
		putAll(options);
	}

	public Properties getOptions() {
		return this;
	}

	/**
	 * key=value for each non-empty option except vmargs, which goes to the VM.
	 */
	public List getArgumentList() {
		List list = new ArrayList();
		for (Iterator it = entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			String value = (String) entry.getValue();
			if (!entry.getKey().equals("vmargs") && value.length() > 0) {
				list.add(entry.getKey() + "=" + value);
			}
		}
		return list;
	}

	public String getVmArgs() {
		return getProperty("vmargs");
	}

	public String getSchema() {
		return getProperty("schema");
	}

	// null removes the schema (all schemas)
	public void setSchema(String schema) {
		if (schema == null) {
			remove("schema");
		} else {
			setProperty("schema", schema);
		}
	}

	public String getDriver() {
		return getProperty("driver");
	}

	public String getURL() {
		return getProperty("url");
	}

	public String getUser() {
		return getProperty("user");
	}

	public String getPassword() {
		return getProperty("password");
	}
}
