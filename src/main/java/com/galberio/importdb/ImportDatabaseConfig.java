/*
 * Keeps per-table and per-column settings in an insertion-ordered map and notifies observers,
 * passing the table or column, when a put or remove changes the stored data. save writes one
 * key=value line per entry and load reads that format back. On load, the texts null, true and
 * false become null and Booleans, bracketed text becomes a list through StringListConverter, and
 * any other value stays a String. I/O failures are rethrown as unchecked exceptions.
 */
package com.galberio.importdb;

import com.galberio.jdbc.metadata.Column;
import com.galberio.jdbc.metadata.Table;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.apache.log4j.Logger;

public class ImportDatabaseConfig extends Observable {
	
	private static final Logger logger = Logger.getLogger(ImportDatabaseConfig.class);

	/**
	 * Insertion order is kept, so save writes entries in the order they were first put or loaded.
	 */
	private LinkedHashMap values = new LinkedHashMap();
	private StringListConverter converter = new StringListConverter();
	
	public ImportDatabaseConfig() {
	}
	
	public ImportDatabaseConfig(Map values) {
		this.values.putAll(values);
	}
	
	public ImportDatabaseConfig(File configFile) throws FileNotFoundException {
		FileReader reader = new FileReader(configFile);
		// load closes this reader when it finishes reading.
		load(reader);
	}
	
	public Object get(Object object, String property) {
		final String key = buildKey(object, property);
		// Objects that are neither Table nor Column give no key, so the lookup returns null.
		if (key == null) {
			return null;
		}
		return values.get(key);
	}
	
	public void put(Object object, String property, Object value) {
		final String key = buildKey(object, property);
		// For other objects the key is null, and the value is stored under the null key.
		Object oldValue = values.put(key, value);
		// Storing null, or a value equal to the old one, sends no notification, even if null
		// replaced an earlier value.
		if (value != null && !value.equals(oldValue)) {
			setChanged();
			notifyObservers(object);
		}
	}
	
	public void remove(Object object, String property) {
		final String key = buildKey(object, property);
		Object oldValue = values.remove(key);
		// Removing an absent key, or one that held null, does not notify.
		if (oldValue != null) {
			setChanged();
			notifyObservers(object);
		}
	}

	/**
	 * Keys are table.property for a table and table.column.property for a column; table "users"
	 * with column "id" and property "skip" gives "users.id.skip".
	 */
	private static String buildKey(Object object, String property) {
		String key = null;
		if (object instanceof Table) {
			Table table = (Table)object;
			key = table.name + "." + property;
		} else if (object instanceof Column) {
			Column column = (Column)object;
			key = column.getTable().name + "." + column.name + "." + property;
		}
		return key;
	}
	
	public void save(Writer writer) {
		logger.info("save: " + values);
		BufferedWriter bufferedWriter = new BufferedWriter(writer);
		Iterator iterator = values.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			String key = (String) entry.getKey();
			Object value = entry.getValue();
			if (value instanceof List) {
				value = "[" + converter.list2String((List) value) + "]";
			}
			// A null value is written as the text null, which load turns back into null; a String
			// value "true" comes back as Boolean true.
			String line = key + "=" + (value != null ? value.toString() : "null");
			try {
				bufferedWriter.write(line);
				bufferedWriter.newLine();
			} catch (IOException e) {
				throw sneakyThrow(e);
			}
		}
		try {
			// Closing the buffer also closes the writer passed in.
			bufferedWriter.close();
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	public void load(Reader reader) {
		try {
			BufferedReader bufferedReader = new BufferedReader(reader);
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				// The split is at the first '=', so "users.note=a=b" gives key "users.note" and
				// value "a=b"; lines with no '=' are skipped.
				int pos = line.indexOf('=');
				if (pos >= 0) {
					String key = line.substring(0, pos);
					String value = line.substring(pos + 1);
					if ("null".equals(value)) {
						values.put(key, null);
					} else if ("true".equals(value)) {
						values.put(key, true);
					} else if ("false".equals(value)) {
						values.put(key, false);
					} else if (value.startsWith("[") && value.endsWith("]")) {
						// Strips the brackets, so "[x]" hands just "x" to the converter.
						String listStr = value.substring(1, value.length() - 1);
						values.put(key, converter.string2List(listStr));
					} else {
						values.put(key, value);
					}
				}
			}
			// Closes the caller's reader as well.
			bufferedReader.close();
			logger.info("load: " + values);
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		// The unchecked cast to T is erased, so the checked exception escapes unchanged, while the
		// RuntimeException return type lets callers write throw.
		throw (T) t;
	}
	
}
