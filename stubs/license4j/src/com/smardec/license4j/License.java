// Stand-in for the third-party licence library com.smardec.license4j (not available): a licence's features.
package com.smardec.license4j;

import java.util.Properties;

/**
 * The features of a licence file, read as key=value lines.
 */
public class License {

	private final Properties features;

	License(Properties features) {
		this.features = features;
	}

	public Object getFeature(String name) {
		return features.get(name);
	}

	public String getFeatureAsString(String name) {
		return features.getProperty(name);
	}
}
