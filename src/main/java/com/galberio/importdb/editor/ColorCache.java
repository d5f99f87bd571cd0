/*
 * Holds three SWT colors made on one display: red (255, 0, 0), gray (216, 216, 216) and white
 * (255, 255, 255); dispose frees all three together.
 */
package com.galberio.importdb.editor;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class ColorCache {
	public Color errorColor;
	public Color calculatedBG;
	public Color manualBG;


	public ColorCache(Display display){
		errorColor = new Color(display, 0xff, 0x00, 0x00);
		calculatedBG = new Color(display, 0xD8, 216, 216);
		manualBG = new Color(display, 0xff, 255, 255);
	}
	
	public void dispose(){
		errorColor.dispose();
		calculatedBG.dispose();
		manualBG.dispose();
	}
}
