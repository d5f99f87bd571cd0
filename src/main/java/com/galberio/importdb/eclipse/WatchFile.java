/*
 * Watches one workspace file and calls the subclass's fileChanged whenever a post-change resource
 * event touches it. The constructor registers the listener with the workspace and dispose removes
 * it, so each instance must be disposed to stop receiving events. Each event's delta tree is
 * walked by a WatchFileVisitor that compares every visited resource with the watched file.
 */
package com.galberio.importdb.eclipse;

import com.galberio.importdb.Activator;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.IStatus;

/**
 * Notifies subclasses when a watched workspace file changes.
 */
public abstract class WatchFile implements IResourceChangeListener {

	static final Logger logger = Logger.getLogger(WatchFile.class);
	IFile file;
	private IWorkspace workspace;


	public WatchFile(IWorkspace workspace, IFile file) {
		this.file = file;
		this.workspace = workspace;
		logger.info("Add resource change listener");
		workspace.addResourceChangeListener(this, IResourceChangeEvent.POST_CHANGE);
	}


	public void dispose() {
		logger.info("Remove resource change listener");
		workspace.removeResourceChangeListener(this);
	}


	@Override
	public void resourceChanged(IResourceChangeEvent event) {
		try {
			IResourceDelta delta = event.getDelta();
			delta.accept(new WatchFileVisitor(this));
		}
		catch (Exception e) {
			// Failures are logged as warnings instead of being thrown back into the workspace
			// notification.
			Activator.log(IStatus.WARNING, "Watch file status failed", e);
		}
	}


	/**
	 * Call when watched file is changed.
	 */
	protected abstract void fileChanged();

}
