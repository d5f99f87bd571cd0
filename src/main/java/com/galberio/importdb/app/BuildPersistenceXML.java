/*
 * Writes a persistence.xml into a project from a template resource, filling DIALECT, DRIVER_CLASS,
 * URL, USERNAME and PASSWORD from the connection properties. The dialect is looked up by driver
 * class name in dialects.properties, which the constructor loads once per instance. An existing
 * file is left untouched, so a user's edits to it are never overwritten.
 */
package com.galberio.importdb.app;

import com.galberio.commons.io.IOUtil;
import com.galberio.commons.ui.progress.ProgressHandler;
import com.galberio.dynamic_util.Template;
import com.galberio.jdbcimporter.JDBCConnectionProperties;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IFile;

public class BuildPersistenceXML {
	private static final Logger logger = Logger.getLogger(BuildPersistenceXML.class);

	private Properties dialects;

	public BuildPersistenceXML() throws IOException {
		// A missing resource makes the constructor fail with IllegalStateException, so every
		// instance holds loaded dialects.
		try (InputStream in = getClass().getResourceAsStream("dialects.properties")) {
			if (in == null) {
				throw new IllegalStateException("Missing dialects.properties");
			}
			dialects = new Properties();
			dialects.load(in);
		}
	}

	public void createFile(JDBCConnectionProperties connprop, IFile persistenceXML) {
		if (persistenceXML.exists()) {
			logger.info("persistence.xml already exists");
			return;
		}

		logger.debug("Load persistence.xml from plug-in");
		// Loaded relative to the package of BuildPersistenceXML.
		InputStream in = BuildPersistenceXML.class.getResourceAsStream("persistence.xml");
		if (in == null) {
			throw new IllegalArgumentException("persistence.xml not found in class path");
		}

		Map<String, String> map = new HashMap<String, String>();
		// A null connprop gives "?" for every value. A driver that is not set or not listed gives
		// "Unknown dialect".
		String dialect = (connprop == null) ? "?"
				: (connprop.getDriver() == null) ? null : (String) dialects.get(connprop.getDriver());
		dialect = (dialect == null) ? "Unknown dialect" : dialect;
		map.put("DIALECT", dialect);

		// Unlike the dialect, these values get no default when connprop is present but a getter
		// returns null.
		String driverClass = (connprop != null) ? connprop.getDriver() : "?";
		map.put("DRIVER_CLASS", driverClass);

		String url = (connprop != null) ? connprop.getURL() : "?";
		map.put("URL", url);

		String username = (connprop != null) ? connprop.getUser() : "?";
		map.put("USERNAME", username);

		String password = (connprop != null) ? connprop.getPassword() : "?";
		map.put("PASSWORD", password);

		Template template = new Template(in);
		String xml = template.generate(map);

		logger.debug("Create persistence.xml in project");
		// Saves the generated text into the project file and reports progress to the current
		// monitor.
		IOUtil.saveText(xml, persistenceXML, ProgressHandler.getCurrent());
	}
}
