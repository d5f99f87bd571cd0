/*
 * Walks a resource delta tree for WatchFile and calls its fileChanged for each delta whose
 * resource equals the watched file.
 */
package com.galberio.importdb.eclipse;

import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;

final class WatchFileVisitor implements IResourceDeltaVisitor {
	private WatchFile watchFile;


	WatchFileVisitor(WatchFile watchFile) {
		this.watchFile = watchFile;
	}


	@Override
	public final boolean visit(IResourceDelta delta) {
		if (delta.getResource().equals(watchFile.file)) {
			WatchFile.logger.info(watchFile.file + " is changed");
			watchFile.fileChanged();
		}
		// Returning true descends into children, where the file itself lies.
		return true;
	}
}
