// Stand-in for the maker's com.objectgeneration.dynamic plug-in (not available): file helpers.
package com.galberio.dynamic_util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Text is UTF-8; I/O failures are thrown as UncheckedIOException. Streams are closed.
 */
public class FileUtil {

	/**
	 * Loads the resource "<SimpleName>.properties" beside the class.
	 */
	public static Properties loadProperties(Class c) {
		Properties properties = new Properties();
		try (InputStream in = c.getResourceAsStream(c.getSimpleName() + ".properties")) {
			properties.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return properties;
	}

	public static String readText(InputStream in) {
		try (in) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static ArrayList readTextLines(InputStream in) {
		return StringUtil.separateLines(readText(in));
	}

	public static void createTextFile(File file, String text) {
		try {
			Files.writeString(file.toPath(), text);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
