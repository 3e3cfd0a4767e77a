/*
 * Callback interface that receives an ImageChangeEvent carrying a changed image.
 */
package com.mivavik.awt.image.util;

public interface ImageChangeListener
{
	public void imageChanged(ImageChangeEvent e);
}
