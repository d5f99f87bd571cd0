/*
 * Runs ImportJDBCTables as a separate Java launch in the given project, passing the connection
 * arguments, an operation name and a result file path, and waits for it to end. The two public
 * methods differ only in the operation they pick. Success is judged by the result file: it is
 * deleted before the launch and must exist afterwards. The project is refreshed whatever the
 * outcome, and checked exceptions are rethrown unchecked.
 */
package com.galberio.importdb;

import com.galberio.commons.launch.LaunchApplication;
import com.galberio.commons.ui.progress.ProgressHandler;
import com.galberio.jdbcimporter.JDBCConnectionProperties;

import java.io.File;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.jdt.core.IJavaProject;

public class LaunchImportJDBCTables {
	private static final Logger logger = Logger.getLogger(LaunchImportJDBCTables.class);
	
	public boolean getSchemas(IJavaProject project, JDBCConnectionProperties connectionProperties, File resultFile) {
		return runImport(project, connectionProperties, resultFile, ImportJDBCTables.GET_SCHEMAS);
	}

	public boolean importSchema(IJavaProject project, JDBCConnectionProperties connectionProperties, File resultFile) {
		return runImport(project, connectionProperties, resultFile, ImportJDBCTables.IMPORT_SCHEMA);
	}
	
	private static boolean runImport(IJavaProject project, JDBCConnectionProperties connectionProperties, File resultFile, String op) {
		try {
			// The monitor may be null; then the launch cannot be cancelled from here.
			IProgressMonitor monitor = ProgressHandler.getCurrent();
			try {
				// Removing an old result first means a file left over from an earlier run cannot
				// count as success.
				if (resultFile.exists()) {
					resultFile.delete();
				}

				LaunchApplication runner = new LaunchApplication(project, ImportJDBCTables.class);
				// Argument order is the connection arguments, then the operation, then the
				// absolute result path.
				runner.setArguments(connectionProperties.getArgumentList());
				runner.addArgument(op);
				runner.addArgument(resultFile.getAbsolutePath());

				String vmargs = connectionProperties.getVmArgs();
				logger.info("vmargs="+vmargs);
				// Null, empty or whitespace-only VM arguments are ignored.
				if ((vmargs!=null) && (vmargs.trim().length()>0)) {
					runner.setVMArgument(vmargs);
				}
				// Builds the launched program's classpath from folders and jars inside these
				// plug-ins.
				runner.addPluginToClasspath(
						"com.objectgeneration.jdbc",
						new String[] {"bin",
							"jdbcrunner.jar", "lib/log4j.jar",
							"lib/mysql-connector-j.jar",
							"lib/postgresql.jar",
							"lib/hsqldb.jar",
							"lib/derbyclient.jar",
							"lib/sqlite-jdbc.jar"
						});
				runner.addPluginToClasspath("com.objectgeneration.commons.ui", new String[] {"bin", "commons-ui.jar"});
				runner.addPluginToClasspath(
						"com.objectgeneration.dynamic",
						new String[] {"bin",
							"dynamic.jar",
							"lib/xstream.jar",
							"lib/mxparser.jar",
							"lib/xmlpull.jar"
						});
				runner.addPluginToClasspath(Activator.PLUGIN_ID, new String[] {"bin", "importdb.jar"});

				ILaunch launch = runner.launch();
				// Polls every 100 ms. Cancelling terminates the launch and returns false.
				while (!launch.isTerminated()) {
					if ((monitor != null) && (monitor.isCanceled())) {
						logger.info("ImportJDBC was cancelled");
						launch.terminate();
						return false;
					}
					Thread.sleep(100);
				}
				// A launch that ends normally but writes no result file is reported as a failure.
				if (!resultFile.exists()) {
					throw new RuntimeException("Load database schema failed. See dbimport.log");
				}
				logger.info("ImportJDBC is ready");
				return true;
			} finally {
				// Refreshes one level of the project so the new or removed result file is visible,
				// also after a cancel or a failure.
				project.getProject().refreshLocal(IResource.DEPTH_ONE, monitor);
			}
		} catch (Throwable t) {
			// The throw statement only satisfies the compiler; sneakyThrow always throws before it
			// returns.
			throw sneakyThrow(t);
		}
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, so the cast is unchecked and the
		// original exception, checked or not, leaves unchanged.
		throw (T) thrown;
	}
}
