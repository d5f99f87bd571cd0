// Stand-in for the maker's com.objectgeneration.commons.ui plug-in (not available): images loaded once per path.
package com.galberio.commons.ui;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class ImageCache {
	private final Class baseClass;
	private final Map<String, Image> images = new HashMap<String, Image>();

	// Paths are resolved by baseClass.getResource.
	public ImageCache(Class baseClass) {
		this.baseClass = baseClass;
	}

	// null when there is no such resource.
	public Image getImage(String path) {
		Image image = images.get(path);
		if (image == null) {
			URL url = baseClass.getResource(path);
			if (url == null) {
				return null;
			}
			image = ImageDescriptor.createFromURL(url).createImage();
			images.put(path, image);
		}
		return image;
	}

	public void dispose() {
		for (Image image : images.values()) {
			image.dispose();
		}
		images.clear();
	}
}
