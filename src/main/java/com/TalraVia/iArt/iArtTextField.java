/*
 * JSilentTextField subclass whose four constructors only forward their arguments to the
 * superclass, adding no behaviour.
 */
package com.TalraVia.iArt;

import com.mivavik.swing.JSilentTextField;

public class iArtTextField extends JSilentTextField {

	public iArtTextField() {
		super();
	}
	public iArtTextField(String text) {
		super(text);
	}
	public iArtTextField(int columns) {
		super(columns);
	}
	public iArtTextField(String text, int columns) {
		super(text, columns);
	}
}
