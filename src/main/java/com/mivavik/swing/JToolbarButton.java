package com.mivavik.swing;

import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Every constructor turns off default capability, so this button never becomes the root pane's
 * default button.
 */
public class JToolbarButton extends JButton {
	public JToolbarButton() { super(); setDefaultCapable(false); Size = new Dimension(); }
	public JToolbarButton(Icon Icon) { super(Icon); setDefaultCapable(false); Size = new Dimension(); }
	public JToolbarButton(String Text) { super(Text); setDefaultCapable(false); Size = new Dimension(); }
	public JToolbarButton(Action Action) { super(Action); setDefaultCapable(false); Size = new Dimension(); }
	public JToolbarButton(String Text, Icon Icon) { super(Text, Icon); setDefaultCapable(false); Size = new Dimension(); }
	
    /**
     * Empty text gives a square: a 24-pixel-high preferred size becomes 24x24. The same Size
     * object is reused and returned on every call.
     */
    public Dimension getPreferredSize() {
		if ("".equals(getText())) {						// if the icon only (no text)
			int Size_height = super.getPreferredSize().height;	// force the dimension of
			Size.setSize(Size_height, Size_height);						// a square button
			return Size;
		}
		else
			return super.getPreferredSize();
	}
	
	/**
	 * Returning the preferred square keeps layouts from stretching an icon-only button.
	 */
	public Dimension getMinimumSize() {
		if ("".equals(getText()))						// if the icon only (no text)
			return getPreferredSize();						// a square button
		else
			return super.getMinimumSize();
	}
	public Dimension getMaximumSize() {
		if ("".equals(getText()))						// if the icon only (no text)
			return getPreferredSize();						// a square button
		else
			return super.getMaximumSize();
	}
	protected Dimension Size;
}
