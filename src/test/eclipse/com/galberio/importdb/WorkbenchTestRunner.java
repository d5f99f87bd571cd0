package com.galberio.importdb;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Started by the workbench (fragment.xml): runs each public void test*() method of every *Test
 * class of this fragment, off the UI thread, prints and writes (to -Dimportdb.test.result) the
 * failures and "N passed, N failed", then closes the workbench.
 */
public class WorkbenchTestRunner implements IStartup {

	@Override
	public void earlyStartup() {
		StringBuilder out = new StringBuilder();
		int passed = 0, failed = 0;
		try {
			Bundle bundle = FrameworkUtil.getBundle(getClass());
			ArrayList<String> names = new ArrayList<>();
			// The host bundle finds the entries of its fragments; its own classes are in importdb.jar.
			for (Enumeration<URL> e = bundle.findEntries("/", "*Test.class", true); e != null && e.hasMoreElements();) {
				String path = e.nextElement().getPath();
				names.add(path.substring(1, path.length() - 6).replace('/', '.'));
			}
			Collections.sort(names);
			for (String name : names) {
				Class<?> c = bundle.loadClass(name);
				for (Method m : c.getMethods()) {
					if (!m.getName().startsWith("test") || m.getParameterCount() > 0 || Modifier.isStatic(m.getModifiers()))
						continue;
					try {
						m.invoke(c.getConstructor().newInstance());
						passed++;
					} catch (Throwable t) {
						if (t instanceof InvocationTargetException)
							t = t.getCause();
						failed++;
						out.append("FAILED " + c.getSimpleName() + "." + m.getName() + ": " + t + "\n");
						t.printStackTrace(System.out);
					}
				}
			}
		} catch (Throwable t) {
			failed++;
			out.append("FAILED runner: " + t + "\n");
			t.printStackTrace(System.out);
		}
		out.append(passed + " passed, " + failed + " failed\n");
		System.out.print(out);
		try {
			Files.writeString(Path.of(System.getProperty("importdb.test.result")), out);
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
		Display.getDefault().asyncExec(() -> PlatformUI.getWorkbench().close());
	}
}
