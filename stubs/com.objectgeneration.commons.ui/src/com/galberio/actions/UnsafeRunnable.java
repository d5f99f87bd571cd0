// Stand-in for the maker's com.objectgeneration.commons.ui plug-in (not available): an action that may throw.
package com.galberio.actions;

public interface UnsafeRunnable {
	void execute() throws Exception;
}
