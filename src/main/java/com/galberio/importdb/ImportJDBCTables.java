/*
 * Command-line entry point that builds JDBC connection settings from its arguments and either
 * lists the database's schemas or imports a whole schema. The result goes to the single file
 * argument: as XML through DatabaseSchemaXStream when the name ends in .xml, and as a serialized
 * Java object otherwise. The JVM exits with 0 on success and with 2 on any Exception or Error, so
 * the outcome can be read from the exit code.
 */
package com.galberio.importdb;

import com.galberio.jdbc.metadata.DatabaseSchema;
import com.galberio.jdbcimporter.JDBCConnectionProperties;
import com.galberio.jdbcimporter.JDBCImporter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class ImportJDBCTables {
	public static final String GET_SCHEMAS = "-getSchemas";
	public static final String IMPORT_SCHEMA = "-importSchema";
	private static Logger logger = Logger.getLogger(ImportJDBCTables.class);

	public static void main(String[] args) {
		PropertyConfigurator.configure(ImportJDBCTables.class.getResource("importdb-log4j.properties"));
		logger.info("Started");
		logger.info("args: " + Arrays.toString(args));
		try {
			// The full argument list, command and file included, is passed to
			// JDBCConnectionProperties.
			List arguments = Arrays.asList(args);
			logger.info("arguments:" + arguments);
			
			String file = findFileArgument(args);
			
			String command = findCommand(args);

			JDBCConnectionProperties properties = new JDBCConnectionProperties(arguments);
			
			JDBCImporter importer = new JDBCImporter(properties);
			if (command.equals(GET_SCHEMAS)) {
				String[] schemas = importer.getSchemas();
				saveResult(schemas, file);
			} else if (command.equals(IMPORT_SCHEMA)) {
				DatabaseSchema schema = importer.importSchema();
				saveResult(schema, file);
			} else {
				throw new Exception("Illegal command: " + command);
			}
			logger.info("Finished.");
			System.exit(0);
		} catch (Exception e) {
			logger.error("ImportJDBCTables failed", e);
			System.exit(2);
		} catch (Error e) {
			logger.error("ImportJDBCTables failed", e);
			System.exit(2);
		}
	}

	/**
	 * Returns the first argument that has no '=' and does not start with '-'; for "-getSchemas
	 * driver=x out.data" that is "out.data". An empty argument in that position throws instead of
	 * being skipped.
	 */
	private static String findFileArgument(String[] args) throws Exception {
		for (String arg : args) {
			if (arg.indexOf('=') >= 0 || arg.startsWith("-")) {
				continue;
			}
			if (arg.length() == 0) {
				throw new Exception("Illegal empty argument");
			}
			return arg;
		}
		throw new Exception("Missing file argument");
	}

	/**
	 * If both commands are given, the one that appears first is used.
	 */
	private static String findCommand(String[] args) throws Exception {
		for (String arg : args) {
			if (arg.equals(GET_SCHEMAS) || arg.equals(IMPORT_SCHEMA)) {
				return arg;
			}
		}
		throw new Exception("Need argument: " + GET_SCHEMAS + " or " + IMPORT_SCHEMA);
	}
	
	private static void saveResult(Serializable object, String file) throws IOException {
		// "dbimport.xml" is written as XML and "schemas.data" as a serialized object.
		if (file.endsWith(".xml")) {
			File schemaFile = new File(file);
			logger.info("Save XML " + schemaFile.getAbsolutePath());
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(schemaFile));
			DatabaseSchemaXStream xstream = new DatabaseSchemaXStream();
			xstream.toXML(object, out);
			out.close();
		} else {
			File schemaFile = new File(file);
			logger.info("saveObject(" + schemaFile.getAbsolutePath() + ")");
			ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(schemaFile)));
			out.writeObject(object);
			out.close();
		}
	}	
}
