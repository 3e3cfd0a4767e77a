/*
 * Contract for a canvas tool that takes mouse and motion events, paints onto a Graphics2D, reports
 * whether it is enabled and supplies its control panel.
 */
package com.TalraVia.iArt.view.tool;

import java.awt.Graphics2D;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;

/**
 * <p>Title: iArtTool</p>
 * <p>Description: Tool Interface</p>
 */

public interface iArtTool extends MouseListener, MouseMotionListener
{
	public boolean initialiseTool();

	public boolean closeTool();

	public void paintTool(Graphics2D g2d);

	public void revalidateTool();

	public boolean isToolEnabled();
	
	public JComponent getToolControlPanel();
}
