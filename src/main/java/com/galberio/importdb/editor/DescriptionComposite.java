/*
 * Plain SWT Composite that only passes parent and style through.
 */
package com.galberio.importdb.editor;

import org.eclipse.swt.widgets.Composite;

final class DescriptionComposite extends Composite {

	DescriptionComposite(Composite parent, int style) {
		super(parent, style);
	}
	
}
