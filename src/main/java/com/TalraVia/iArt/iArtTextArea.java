/*
 * JSilentTextArea subclass whose four constructors forward their arguments, then set the font to
 * that of a newly created JTextField, so the area's text matches single-line fields.
 */
package com.TalraVia.iArt;

import com.mivavik.swing.JSilentTextArea;

import javax.swing.JTextField;

public class iArtTextArea extends JSilentTextArea {

	public iArtTextArea() {
		super();
		setFont(new JTextField().getFont());
	}
	public iArtTextArea(String text) {
		super(text);
		setFont(new JTextField().getFont());
	}
	public iArtTextArea(int rows, int columns) {
		super(rows, columns);
		setFont(new JTextField().getFont());
	}
	public iArtTextArea(String text, int rows, int columns) {
		super(text, rows, columns);
		setFont(new JTextField().getFont());
	}
}
