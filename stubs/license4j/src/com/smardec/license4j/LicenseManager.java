// Stand-in for the third-party licence library com.smardec.license4j (not available); it refuses every licence.
package com.smardec.license4j;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads licence files but holds no key to verify them, so no licence is valid and the plug-in
 * runs as its free version.
 */
public class LicenseManager {

	/**
	 * Ignored: no signature is ever checked.
	 */
	public static void setPublicKey(String key) {
	}

	/**
	 * @return the licence, or null when the stream holds no feature.
	 */
	public static License loadLicense(InputStream in) throws IOException {
		Properties features = new Properties();
		try (in) {
			features.load(in);
		}
		return features.isEmpty() ? null : new License(features);
	}

	public static boolean isValid(License license) {
		return false;
	}
}
