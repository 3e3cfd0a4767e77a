/*
 * Contract for a serialisable page layout. It paints itself onto a Graphics for a given PageFormat
 * with a print flag, and it has initialise, open, close, reset and validate steps, where open,
 * close and reset report through a ProgressListener. It also adds, finishes and removes its Swing
 * controls on a caller's panel using shared GridBagConstraints.
 */
package com.TalraVia.iArt.swing;

public interface JImageViewPageLayout extends java.io.Serializable
{
	public void paintPageLayout(java.awt.Graphics newGraphics, java.awt.print.PageFormat newPageFormat, boolean newPrint);
	public void initialisePageLayout();
	public void openPageLayout(com.mivavik.awt.event.ProgressListener newProgress);
	public void closePageLayout(com.mivavik.awt.event.ProgressListener newProgress);
	public void resetPageLayout(com.mivavik.awt.event.ProgressListener newProgress);
	public void validatePageLayout();
	public void addControls(javax.swing.JPanel newJPanel, javax.swing.JLabel newOriginalSizeJLabel, javax.swing.JLabel AspectJLabel, javax.swing.JComboBox newPrintSizeJComboBox, javax.swing.JLabel CaptionsJLabel, javax.swing.JComboBox newCaptionsJComboBox, java.awt.GridBagConstraints newGridBagConstraints);
	public void finishControls(javax.swing.JPanel newJPanel, java.awt.GridBagConstraints newGridBagConstraints);
	public void removeControls(javax.swing.JPanel newJPanel);
	public void setEnabled(boolean newBoolean);
	public void dispose();
}
