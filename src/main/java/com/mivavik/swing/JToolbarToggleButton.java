package com.mivavik.swing;

import java.awt.Dimension;

import javax.swing.JToggleButton;

public class JToolbarToggleButton extends JToggleButton {
    /**
     * Same square rule as the plain button. Null text fails the "".equals test and keeps the
     * normal size.
     */
    public Dimension getPreferredSize() {
		if ("".equals(getText())) {								// if the icon only (no text)
			int Size_height = super.getPreferredSize().height;	// force the dimension of
			Size.setSize(Size_height, Size_height);				// a square button
			return Size;
		}
		else
			return super.getPreferredSize();
	}
	
	/**
	 * For empty text, minimum and maximum both equal the preferred square, so no layout can resize
	 * it.
	 */
	public Dimension getMinimumSize() {
		if ("".equals(getText()))							// if the icon only (no text)
			return getPreferredSize();				// a square button
		else
			return super.getMinimumSize();
	}
	public Dimension getMaximumSize() {
		if ("".equals(getText()))							// if the icon only (no text)
			return getPreferredSize();				// a square button
		else
			return super.getMaximumSize();
	}
	protected Dimension Size = new Dimension();
}
