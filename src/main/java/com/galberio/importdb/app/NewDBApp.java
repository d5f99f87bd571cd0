/*
 * Sets up and builds a small JPA test application inside a chosen package of a Java project. The
 * constructor seeds a map of string option values. The wizard page edits that same map through
 * options(). run then carries out the enabled steps in a fixed order under a progress monitor:
 * generate a main class, add the hibernate and jpa jars, add the JDBC driver jars, write
 * META-INF/persistence.xml, and create a SQLiteDialect class. Every step after the first two also
 * needs its can... check to pass again at run time. The created Java file and persistence.xml are
 * kept in fields so openCreatedFiles can open them once run has finished.
 */
package com.galberio.importdb.app;

import com.galberio.codegenerator.CodeGeneratorFactory;
import com.galberio.codegenerator.ICodeGenerator;
import com.galberio.codegenerator.JavaClass;
import com.galberio.codegenerator.JavaMethod;
import com.galberio.commons.project.EclipseProjectUtils;
import com.galberio.dynamic_util.FileUtil;
import com.galberio.importdb.Activator;
import com.galberio.importdb.eclipse.EditorHelper;
import com.galberio.importdb.eclipse.JavaFileBuilder;
import com.galberio.jdbcimporter.JDBCConnectionProperties;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Bundles the task to create a simple JPA application and adds it to a Java Project.
 */
public class NewDBApp implements IRunnableWithProgress {

	public static final String CREATE_CLASS = "create-class";
	public static final String CLASS_NAME = "class-name";
	public static final String ADD_LIBRARIES = "add-libraries";
	public static final String CREATE_PERSISTENCE_XML = "create-persistence-xml";
	public static final String ADD_JDBC_DRIVER = "add-jdbc-driver";
	public static final String CREATE_DIALECT = "create-dialect";

	private static final Logger logger = Logger.getLogger(NewDBApp.class);
	private final IPackageFragment javaPackage;
	private final JDBCConnectionProperties connectionProperties;
	private final Properties properties;
	/**
	 * Insertion-ordered map of option key to the string "true", "false" or a class name; options()
	 * hands out this same instance, so edits made by the page are what run reads.
	 */
	private final LinkedHashMap optionValues = new LinkedHashMap();
	private ICompilationUnit createdJavaFile;
	private IFile createdPersistenceXml;

	/**
	 * 
	 * @param pkg
	 * @param connectionProperties
	 *            values can be null.
	 */
	public NewDBApp(IPackageFragment pkg, JDBCConnectionProperties connectionProperties) {
		this.javaPackage = pkg;
		this.connectionProperties = connectionProperties;
		// Supplies the entries looked up by a driver or library name plus a suffix (".jars",
		// ".plugin", ".variable", ".plugin.lib") in addJars and canAddJdbcDriver.
		properties = FileUtil.loadProperties(NewDBApp.class);
		optionValues.put(CREATE_CLASS, "true");
		optionValues.put(CLASS_NAME, "TestApp1");
		optionValues.put(ADD_LIBRARIES, "true");
		optionValues.put(CREATE_PERSISTENCE_XML, "true");
		// Appending "" turns the boolean into "true" or "false", so the driver step starts checked
		// only when jars are configured for the connection's driver.
		optionValues.put(ADD_JDBC_DRIVER, canAddJdbcDriver() + "");
		// The dialect key is only added for the SQLite driver; the page uses the presence of this
		// key to decide whether to show the checkbox, and isOptionEnabled treats the missing key
		// as disabled.
		if(isSqliteDriver()) {
			optionValues.put(CREATE_DIALECT, canCreateDialect()+"");			
		}
	}

	public Map options() {
		return optionValues;
	}

	/**
	 * Needs both the precondition and the option, so a checked option is skipped if the
	 * precondition no longer holds when run executes.
	 */
	private boolean shouldAddJdbcDriver() {
		if(canAddJdbcDriver() && isOptionEnabled(ADD_JDBC_DRIVER)) {
			return true;
		}
		return false;
	}

	private boolean shouldCreateDialect() {
		if(canCreateDialect() && isOptionEnabled(CREATE_DIALECT)) {
			return true;
		}
		return false;
	}

	private boolean shouldCreatePersistenceXml() {
		if(canCreatePersistenceXML() && isOptionEnabled(CREATE_PERSISTENCE_XML)) {
			return true;
		}
		return false;
	}


	/**
	 * Creates the parts of the JPA application selected in the options.
	 */
	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException {
		try {
			// Counts the steps that will run so the total work units match the worked(1) calls;
			// for example, class, libraries and persistence.xml enabled, with no driver jars and
			// no SQLite, gives 3.
			boolean[] flags = new boolean[]{
				isOptionEnabled(CREATE_CLASS),
				isOptionEnabled(ADD_LIBRARIES),
				shouldCreatePersistenceXml(),
				shouldAddJdbcDriver(),
				shouldCreateDialect(),
			};
			int count = 0;
			for (boolean fl : flags) {
				if (fl) count++;
			}
			monitor.beginTask("Creating JPA application", count);

			// Cancellation is checked before each step, so a cancel skips the remaining steps,
			// keeps those already done and returns normally.
			if (!monitor.isCanceled() && isOptionEnabled(CREATE_CLASS)) {
				monitor.subTask("Creating Java class");
				createdJavaFile = createJavaFile(javaPackage, (String) optionValues.get(CLASS_NAME), "unit1", monitor);
				monitor.worked(1);
			}
			if (!monitor.isCanceled() && isOptionEnabled(ADD_LIBRARIES)) {
				monitor.subTask("Adding JPA libraries");
				addJars("hibernate");
				addJars("jpa");
				monitor.worked(1);
			}
			if (!monitor.isCanceled() && shouldAddJdbcDriver()) {
				monitor.subTask("Adding JDBC driver");
				// Driver jars are keyed by the driver class name, so for SQLite the lookup reads
				// "org.sqlite.JDBC.jars" and its sibling entries.
				addJars(connectionProperties.getDriver());
				monitor.worked(1);
			}
			if (!monitor.isCanceled() && shouldCreatePersistenceXml()) {
				monitor.subTask("Creating persistence.xml");
				createdPersistenceXml = createPersistenceXml(monitor);
				monitor.worked(1);
			}
			if (!monitor.isCanceled() && shouldCreateDialect()) {
				monitor.subTask("Creating dialect");
				createDialect(monitor);
				monitor.worked(1);
			}

		} catch (Exception e) {
			// Wraps any failure so the wizard container reports it; the wizard shows the cause in
			// its error dialog.
			throw new InvocationTargetException(e);
		} finally {
			// Closes the monitor task on success, cancel and failure alike.
			monitor.done();
		}
	}

	private void createDialect(IProgressMonitor monitor) throws CoreException {
		// A package fragment's parent is its source folder root, so "dialect" is created as a
		// top-level package beside the selected one.
		IPackageFragmentRoot sourceFolder = (IPackageFragmentRoot)javaPackage.getParent();
		IPackageFragment pack = sourceFolder.createPackageFragment("dialect", false, monitor);
		JavaFileBuilder builder = new JavaFileBuilder(pack);
		// The template is loaded relative to BuildPersistenceXML, so it must sit in that class's
		// package on the class path; a missing resource fails here before any file is written.
		InputStream in = BuildPersistenceXML.class.getResourceAsStream("SQLiteDialect.txt");
		if(in == null) {
			throw new IllegalArgumentException("SQLiteDialect.txt not found in class path");
		}
		String text = FileUtil.readText(in);				
		builder.create("SQLiteDialect", text, monitor);
	}


	/**
	 * Can JDBC driver be added to the library of the current project?
	 * Verifies that jars are configured for the selected JDBC driver.
	 */
	public boolean canAddJdbcDriver() {
		// With no connection properties, or with an empty or missing ".jars" entry for the driver,
		// there is nothing to add.
		if(connectionProperties == null) return false;
		String driver = connectionProperties.getDriver();
		String driverJar = properties.getProperty(driver+".jars");
		if(driverJar == null || driverJar.length() <= 0) return false;
		
		return true;
	}

	/**
	 * Reads four entries under one prefix; for "hibernate" these are hibernate.plugin,
	 * hibernate.variable, hibernate.plugin.lib and hibernate.jars, and they are passed on together
	 * for the package's project.
	 */
	private void addJars(String driverName) {
		logger.info("addJars("+driverName+")");		
		String pluginName = properties.getProperty(driverName+".plugin");
		String variableName = properties.getProperty(driverName+".variable");
		String pluginRelativePathName = properties.getProperty(driverName+".plugin.lib");
		String jarString = properties.getProperty(driverName+".jars");
		IJavaProject project = javaPackage.getJavaProject();
		EclipseProjectUtils utils = new EclipseProjectUtils();
		utils.addOrRemoveJars(project, pluginName, variableName, pluginRelativePathName, jarString, true);
	}

	/**
	 * Can persistence.xml be created?
	 * Verifies that persistence.xml does not already exist.
	 */
	public boolean canCreatePersistenceXML() {
		if(javaPackage == null) return false;
		try {
			// META-INF is looked for directly in the package's source folder; the result is true
			// when that folder or its persistence.xml is absent, and false (with a logged warning)
			// when the Java model cannot be read.
			IFolder sourceFolder = (IFolder)javaPackage.getParent().getUnderlyingResource();
			IFolder metaInfFolder = sourceFolder.getFolder("META-INF");
			if(metaInfFolder.exists()) {
				IFile persistenceXmlFile = metaInfFolder.getFile("persistence.xml");
				if(persistenceXmlFile.exists()) return false;
			}
			return true;
		} catch (JavaModelException e) {
			Activator.log(IStatus.WARNING, "Could not check persistence.xml status", e);
			return false;
		}
	}


	/**
	 * Can SQLiteDialect be created?
	 * Verifies that the selected JDBC connection is SQLite
	 * and that SQLiteDialect does not already exist.
	 */
	public boolean canCreateDialect() {
		// True when the "dialect" package does not exist yet, or exists without
		// SQLiteDialect.java.
		if(!isSqliteDriver()) return false;
		IPackageFragmentRoot sourceFolder = (IPackageFragmentRoot)javaPackage.getParent();
		IPackageFragment pack = sourceFolder.getPackageFragment("dialect");
		if(!pack.exists()) {
			return true;
		}
		ICompilationUnit javaFile = pack.getCompilationUnit("SQLiteDialect.java");
		if(javaFile.exists()) {
			return false;
		}
		return true;
	}

	private boolean isSqliteDriver() {
		if(connectionProperties == null) return false;
		String driver = connectionProperties.getDriver();
		return "org.sqlite.JDBC".equals(driver);
	}

	/**
	 * Only the exact string "true" counts, so an absent key, "false" or any other value disables
	 * the option.
	 */
	private boolean isOptionEnabled(String opt) {
		return "true".equals(optionValues.get(opt));
	}

	/**
	 * Create a java class with a main method containing example code.
	 */
	private ICompilationUnit createJavaFile(IPackageFragment javaPackage, String className, String persistenceUnitName, IProgressMonitor monitor)
			throws CoreException, IllegalAccessException, InstantiationException {

		logger.info("createJavaFile("+className+")");
		CodeGeneratorFactory factory = new CodeGeneratorFactory();
		JavaFileBuilder builder = new JavaFileBuilder(javaPackage);

		ICodeGenerator generator = factory.createCodeGenerator();

		JavaClass jc = new JavaClass(className);
		String newLine = "\n";
		String comment = "/**" + newLine;
		comment += " * This class is intendend to test the integration with the database." + newLine;
		comment += " */" + newLine;
		jc.setComment(comment);
		JavaMethod main = new JavaMethod("void", "main");
		main.setStatic(true);
		main.parameters = "String[] args";
		StringBuilder body = new StringBuilder();
		// The unit name is placed inside a Java string literal in the generated source.
		body.append("javax.persistence.EntityManagerFactory factory = javax.persistence.Persistence.createEntityManagerFactory(\"").append(persistenceUnitName).append("\");\n");
		body.append("javax.persistence.EntityManager em = factory.createEntityManager();\n");
		body.append("javax.persistence.EntityTransaction tx = em.getTransaction();\n");
		body.append("tx.begin();\n");
		body.append("try {\n");
		body.append("   // TODO Replace User with a real @Entity class.\n");
		body.append("   java.util.List<User> result = em.createQuery(\"from User\").getResultList();\n");
		body.append("   System.out.println(\"Found \" + result.size() + \" objects:\");\n");
		body.append("   for(User obj : result) {\n");
		body.append("      System.out.println(obj.getName()); // TODO Change to some real method. \n"); 
		body.append("   }\n");
		body.append("   tx.commit();\n");
		body.append("} catch(RuntimeException e) {\n");
		body.append("   tx.rollback();\n");
		body.append("   throw e;\n");
		body.append("} finally {\n");
		body.append("   em.close();\n");
		body.append("   factory.close();\n");
		body.append("}");
		main.body = body.toString();
		jc.addMethod(main);

		String result = generator.generate(jc);
		return builder.createOrUpdateJavaFile(jc.name, result, monitor);
	}


	private IFile createPersistenceXml(IProgressMonitor monitor) throws CoreException, IOException {
		IFolder sourceFolder = (IFolder)javaPackage.getParent().getUnderlyingResource();
		IFolder metaInfFolder = sourceFolder.getFolder("META-INF");
		if(!metaInfFolder.exists()) {
			logger.info("create META-INF in "+sourceFolder.getFullPath());
			// META-INF is created only when missing, so an existing folder and its other contents
			// are kept.
			metaInfFolder.create(false, false, monitor);
		}
		logger.info("create persistence.xml in "+metaInfFolder.getFullPath());
		IFile persistenceXmlFile = metaInfFolder.getFile("persistence.xml");
		BuildPersistenceXML builder = new BuildPersistenceXML();
		// BuildPersistenceXML writes the file from the connection properties.
		builder.createFile(connectionProperties, persistenceXmlFile);
		return persistenceXmlFile;
	}

	public IPackageFragment getJavaPackage() {
		return javaPackage;
	}

	/**
	 * Opens only the files created by the last run; a failure to open one is logged as a warning
	 * and does not stop the other.
	 */
	public void openCreatedFiles() {
		EditorHelper helper = new EditorHelper();
		if(createdJavaFile != null) {
			try {
				helper.openJavaFile(createdJavaFile);
			} catch (Exception e) {
				Activator.log(IStatus.WARNING, "Could not open "+createdJavaFile.getElementName(), e);
			}
		}
		if(createdPersistenceXml != null) {
			try {
				helper.openFile(createdPersistenceXml);
			} catch (Exception e) {
				Activator.log(IStatus.WARNING, "Could not open "+createdPersistenceXml.getName(), e);
			}
		}
	}


}
