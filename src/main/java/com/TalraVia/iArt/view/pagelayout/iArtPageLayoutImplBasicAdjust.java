/*
 * Extends the adjustable base layout with a bottom section for the control panel. addControls
 * passes every argument straight to the base class. finishControls then adds filler that soaks up
 * spare space and, when the configuration asks for the simple layout, adds page and print buttons
 * below it. removeControls takes those two buttons off the panel before the base class removes its
 * own controls.
 */
package com.TalraVia.iArt.view.pagelayout;

import com.TalraVia.iArt.iArt;
import com.TalraVia.iArt.iArtTabbedPane;
import com.TalraVia.iArt.iArtUtils;
import com.TalraVia.iArt.swing.JImageView;
import com.mivavik.swing.JToolbarButton;

import java.awt.GridBagConstraints;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class iArtPageLayoutImplBasicAdjust extends iArtPageLayoutImplBaseAdjust
{

    private static final long serialVersionUID = -5444030134371424950L;

	private static final double MajorVersion = 1.0;

	public iArtPageLayoutImplBasicAdjust(iArt newApp, JImageView newVw, iArtTabbedPane newPreviewPanel)
	{
		super(newApp, newVw, newPreviewPanel);
	}

	public void addControls(JPanel newControlPanel,
							JLabel  newPageLabel, 
							JLabel  newPageLayoutComboLabel, 
							JComboBox newPageLayoutCombo, 
							JLabel  newPageFormatComboLabel, 
							JComboBox newPageFormatCombo, 
							GridBagConstraints newConstraints)
	{
		super.addControls(newControlPanel, newPageLabel, newPageLayoutComboLabel, newPageLayoutCombo, newPageFormatComboLabel, newPageFormatCombo, newConstraints);
	}

	public void finishControls(JPanel newControlPanel, GridBagConstraints newConstraints)
	{
		// The glue starts in column 0 of the next row, spans three columns and has full weight
		// both ways. It takes all spare space, which pushes any later rows to the bottom of the
		// panel.
		newConstraints.gridx = 0;
		newConstraints.gridy++;
		newConstraints.weightx = 1.0;
		newConstraints.weighty = 1.0;
		newConstraints.gridwidth = 3;
		newConstraints.fill = GridBagConstraints.BOTH;
		newControlPanel.add(Box.createGlue(), newConstraints);
		iArtUtils.buildGlue(newControlPanel, newConstraints);

		// The buttons keep gridx 0 and gridwidth 3 from the glue. With vertical weight set to zero
		// and only horizontal fill, they stretch across the panel but stay at their natural
		// height.
		if (App.Config.SimpleLayout == true)
		{
			newConstraints.gridy++;
			newConstraints.weightx = 1.0;
			newConstraints.weighty = 0.0;
			newConstraints.fill = GridBagConstraints.HORIZONTAL;
			App.PageAction.addManagedButton(JToolbarButton.class, newControlPanel, newConstraints, true, true);
			newConstraints.gridy++;
			// A 5-pixel strut on its own row separates the page button from the print button.
			newControlPanel.add(Box.createVerticalStrut(5), newConstraints);
			newConstraints.gridy++;
			App.PrintAction.addManagedButton(JToolbarButton.class, newControlPanel, newConstraints, true, true);
		}
	}

	public void removeControls(JPanel newControlPanel)
	{
		// The page and print buttons come off before the base class cleans up the rest of the
		// panel.
		App.PageAction.removeManagedComponent(newControlPanel);
		App.PrintAction.removeManagedComponent(newControlPanel);

		super.removeControls(newControlPanel);
	}

	/**
	 * Gives "Basic Adjust:1.0:" followed by the serial value.
	 */
	public String getID() { return "Basic Adjust:"+String.valueOf(MajorVersion)+":"+String.valueOf(serialVersionUID); }
}
