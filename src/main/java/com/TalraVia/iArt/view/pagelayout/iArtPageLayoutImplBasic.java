/*
 * A page layout that adds no controls of its own: it passes the application, image view and
 * preview tabs to the base class and ends the control panel with glue.
 */
package com.TalraVia.iArt.view.pagelayout;

import com.TalraVia.iArt.iArt;
import com.TalraVia.iArt.iArtUtils;
import com.TalraVia.iArt.swing.JImageView;

import java.awt.GridBagConstraints;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class iArtPageLayoutImplBasic extends iArtPageLayoutImplBase
{

    private static final long serialVersionUID = -2885080363711087335L;

	private static final double MajorVersion = 1.0;

	public iArtPageLayoutImplBasic(iArt newApp, JImageView newVw, JTabbedPane newPreviewPanel)
	{
		super(newApp, newVw, newPreviewPanel);
	}

	/**
	 * The ID joins a fixed label, the version and the serial number, giving "Basic:1.0:" followed
	 * by the serial value.
	 */
	public String getID() { return "Basic:"+String.valueOf(MajorVersion)+":"+String.valueOf(serialVersionUID); }

	public void finishControls(JPanel newControlPanel, GridBagConstraints newConstraints)
	{
		iArtUtils.buildGlue(newControlPanel, newConstraints);
	}

}
