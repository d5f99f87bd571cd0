// Stand-in for the maker's com.objectgeneration.dynamic plug-in (not available): text helpers.
package com.galberio.dynamic_util;

import java.util.ArrayList;
import java.util.List;

public class StringUtil {

	public static final String NEWLINE = "\n";

	/**
	 * The lines of the text without their line ends; a final line end adds no empty line.
	 */
	public static ArrayList separateLines(String text) {
		return new ArrayList(text.lines().toList());
	}

	public static String concat(List strings, String separator) {
		return String.join(separator, strings);
	}
}
