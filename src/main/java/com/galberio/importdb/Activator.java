/*
 * Eclipse plug-in activator that records itself as the shared instance on start and clears it on
 * stop, so the static log helper can reach this plug-in's Eclipse log. During start it also sends
 * Log4J output to a dbimport.log file in the plug-in's state location, then applies
 * log4j.properties from this class's package. If that file cannot be opened, the IOException is
 * written to the Eclipse log and start-up continues.
 */
package com.galberio.importdb;

import java.io.IOException;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.objectgeneration.importdb";
	
	public static final String APP_NAME = "Import DB";

	// The shared instance
	private static Activator plugin;
	
	/**
	 * The constructor
	 */
	public Activator() {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// log() reaches the plug-in through getDefault(), so it only works between this assignment
		// and the reset in stop().
		plugin = this;
		try {
			String logFile = getStateLocation().toString() + "/dbimport.log";
			IStatus status = new Status(IStatus.INFO, Activator.PLUGIN_ID, 0, 
				"Initialized Import DB log: " + logFile, null);
			getLog().log(status);

			PatternLayout layout = new PatternLayout("%d{ABSOLUTE} %p %c{1} %m%n");
			// With append set to false, the log file is truncated each time the plug-in starts.
			FileAppender appender = new FileAppender(layout, logFile, false, false, 2000000);
			Logger.getRoot().setLevel(Level.INFO);
			Logger.getRoot().addAppender(appender);
			// Runs after the appender and level are set, so settings in log4j.properties can
			// override the INFO level set above.
			PropertyConfigurator.configure(getClass().getResource("log4j.properties"));
		}
		catch (IOException e) {
			IStatus status = new Status(IStatus.ERROR, Activator.PLUGIN_ID, 0, 
					"Could not initialize Log4J", e);
			getLog().log(status);
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Wraps the message in a status tagged with PLUGIN_ID, writes it to the plug-in log and
	 * returns the same status to the caller.
	 */
	public static IStatus log(int severity, String msg, Throwable t) {
		IStatus status = new Status(severity, PLUGIN_ID, msg, t);
		getDefault().getLog().log(status);
		return status;
	}
	
}
