package com.galberio.importdb.groovy;

import groovy.lang.GroovyClassLoader;
import groovy.lang.GroovyObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class GroovyObjectBuilder {
	private GroovyClassLoader classLoader;
	private HashMap classCache;

	public GroovyObjectBuilder() {
		classLoader = new GroovyClassLoader(getClass().getClassLoader());
		classCache = new HashMap();
	}

	/**
	 * Utility method to load a GroovyClass from the classpath. The classes are cached so if the
	 * class file is changed the application has to be restarted.
	 * 
	 * @param refClass Used to find the class loader to read classes from the classpath.
	 * @param classResourceName The resource from where the class should be read.
	 * @return The loaded groovy class.
	 */
	public Class loadGroovyClassFromClassPath(Class refClass, String classResourceName) {
		// The cache is keyed by refClass's package and resource name, as relative names resolve there.
		String key = refClass.getPackageName() + "/" + classResourceName;
		Class scriptClass = (Class) classCache.get(key);
		if (scriptClass == null) {
			// A name without a leading slash resolves relative to refClass's package.
			InputStream inputStream = refClass.getResourceAsStream(classResourceName);
			if (inputStream == null)
				throw new IllegalArgumentException(classResourceName + " not found in classpath");
			scriptClass = classLoader.parseClass(inputStream, classResourceName);
			classCache.put(key, scriptClass);
		}
		return scriptClass;
	}

	/**
	 * Utility method to instatiate a groovy class from a resource on the classpath.
	 * 
	 * @param refClass Used to find the class loader to read classes from the classpath.
	 * @param classResourceName The resource from where the class should be read.
	 * @return An instance of the loaded groovy class.
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	public GroovyObject instantiateFromClassPath(Class refClass, String classResourceName) throws IllegalAccessException,
			InstantiationException {
		Class groovyClass = loadGroovyClassFromClassPath(refClass, classResourceName);
		return (GroovyObject) groovyClass.newInstance();
	}

	/**
	 * Not cached: every call parses the file again into a new Class.
	 */
	public Class loadClassFromFile(File classFile) throws IOException {
		return classLoader.parseClass(classFile);
	}

	/**
	 * Utitliy method to instantiate a groovy class from a groovy file.
	 * 
	 * @param classFile A file containing the groovy class.
	 * @return An instance of the loaded groovy class.
	 */
	public GroovyObject instantiateFromFile(File classFile) {
		try {
			// Checked parse and instantiation failures escape unwrapped through sneakyThrow.
			Class groovyClass = classLoader.parseClass(classFile);
			return (GroovyObject) groovyClass.newInstance();
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}

}
