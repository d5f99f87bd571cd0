// Stand-in for the maker's com.objectgeneration.dynamic plug-in (not available): text template.
package com.galberio.dynamic_util;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

/**
 * A text in which generate replaces each ${KEY} by the value of KEY.
 */
public class Template {

	private final String text;

	public Template(InputStream in) {
		text = FileUtil.readText(in);
	}

	public String generate(Map values) {
		String result = text;
		for (Iterator iter = values.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			result = result.replace("${" + entry.getKey() + "}", String.valueOf(entry.getValue()));
		}
		return result;
	}
}
