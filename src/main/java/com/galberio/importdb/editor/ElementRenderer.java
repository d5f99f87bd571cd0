package com.galberio.importdb.editor;

import com.galberio.commons.ui.ImageCache;
import com.galberio.dynamic_util.StringUtil;
import com.galberio.jdbc.metadata.Column;
import com.galberio.jdbc.metadata.DatabaseElement;
import com.galberio.jdbc.metadata.DatabaseSchema;
import com.galberio.jdbc.metadata.Table;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * Shows errors in the elements tree.
*/
final class ElementRenderer {
	
	private final ImportSession session;
	private final ImageCache imageCache;
	/**
	 * Overall error lines from setError; while non-empty they replace the per-element errors of
	 * every element.
	 */
	private ArrayList messages = new ArrayList();
	
	public ElementRenderer(final ImportSession session, final ImageCache imageCache) {
		this.session = session;
		this.imageCache = imageCache;
	}

	/**
	 * Get the image for a database element
	 */
	public final Image getImage(final DatabaseElement element) {
		final String error = findError(element);
		String name = null;
		if (element instanceof DatabaseSchema) {
			name = "database"; 
		} else if (element instanceof Table) {
			name = "table"; 
		} else if (element instanceof Column) {
			name = "column"; 
		} else {
			// Other element types get no image.
			return null;
		}
		// E.g. a table with an error loads "/images/table-error.gif", without one
		// "/images/table.gif".
		final String errorPostfix = (error != null) ? ("-" +error) : "";
		final String imageName = name + errorPostfix;
		return imageCache.getImage("/images/" +imageName+ ".gif");
	}

	/**
	 * Remove all error messages
	 */
	public final void clearMessages() {
		messages.clear();
	}
	
	/**
	 * Set the overall error message 
	 */
	public final void setError(final String submsg, final Exception e) {
		// Replaces earlier messages: first the caller's text, then the exception, then a trimmed
		// stack trace.
		messages.clear();
		messages.add(submsg);
		messages.add(e.toString());
		for (StackTraceElement elem: e.getStackTrace()) {
			String className = elem.getClassName();
            // Only frames below the first one in the session's class are listed.
            if (className.equals(session.getClass().getName())) {
            	// Execution is back in the session - stop.
            	break;
            }
            if (className.startsWith("org.codehaus.groovy.runtime")) {
            	// Execution entered groovy runtime code, no use showing that.
            	continue;
            }
			String fileName = elem.getFileName();
			// Frames without a source file are skipped.
			if (fileName != null) {
				String methodName = elem.getMethodName();
				int lineNumber = elem.getLineNumber();
				String line = "\tat " +className+ "." +methodName+ "(" +fileName+ ":" +lineNumber+ ")";
				messages.add(line);
			}
		}
	}

	/**
	 * Find error at the database element or children.
	 * Returns "error" if one is found, else null.
	 */
	private String findError(final DatabaseElement element) {
		// An error in any table or column also gives its parent the error image; the first one
		// found is enough.
		List messages = getMessages(element);
		if (messages != null && messages.size()>0) {
			return "error";
		}
		if (element instanceof DatabaseSchema) {
			DatabaseSchema db = (DatabaseSchema)element;
			for (Object table : db.getTables()) {
				final String error = findError((Table)table);
				if (error != null) {
					return error;
				}
			}
		}
		if (element instanceof Table) {
			Table table = (Table)element;
			for (Object column : table.getColumns()) {
				final String error = findError((Column)column);
				if (error != null) {
					return error;
				}
			}
		}
		return null;
	}
	
	/**
	 * Get the error messages for a database element joined by newlines, empty if none.
	 */
	public final String getErrorText(final DatabaseElement element) {
		List messages = getMessages(element);
		if (messages == null) {
			return "";
		} else {
			return StringUtil.concat(messages, "\n");
		}
	}
	
	/**
	 * Get the error messages for a database element, null if none.
	 */
	private List getMessages(final DatabaseElement element) {
		// While an overall error is set, every element reports it instead of its own errors.
		if (messages != null && ! messages.isEmpty()) {
			return messages;
		}
		return session.getErrors(element);
	}
	
}
