/*
 * Contract for a mouse-driven tool that receives mouse and motion events, paints over a
 * Graphics2D, can be enabled or disabled, and supplies its own control panel and icon.
 */
package com.TalraVia.iArt.swing;

public interface JImageViewTool extends java.awt.event.MouseListener, java.awt.event.MouseMotionListener
{
	public boolean initialiseTool();
	public boolean closeTool();
	public void paintTool(java.awt.Graphics2D newGraphics2D);
	public void revalidateTool();
	public boolean isToolEnabled();
	public void setToolEnabled(boolean newEnabled);
	public javax.swing.JComponent getToolControlPanel();
	public javax.swing.Icon getToolIcon();
}
