// Stand-in for the maker's com.objectgeneration.commons.ui plug-in (not available): opens a web page.
package com.galberio.commons.browser;

import java.net.URL;

import org.eclipse.ui.PlatformUI;

public class Browser {
	// Opens the url in the workbench's external browser.
	public static void open(String url) throws Exception {
		PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(new URL(url));
	}
}
