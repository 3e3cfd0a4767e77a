/*
 * Stateless static helpers shared by panels: a case-insensitive list lookup, fit-to-area preview
 * sizing and drawing, GridBagLayout row builders and a large-image test. The preview methods share
 * one rule: scale by the tighter of the two axis ratios, capped at 1.0, so images are only ever
 * shrunk. Each row builder fills one caller-owned GridBagConstraints on the caller's current
 * gridy, with cells at columns 0, 1 and 2 whose spans add up to TOTAL_GRIDBAG_ROWSPAN. buildGlue
 * then moves to the next row and takes up the spare space below.
 */
package com.TalraVia.iArt;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;

public class iArtUtils {


	/**
	 * Threshold on width times height, used by getIsLargeImage outside the simple configuration;
	 * an image counts as large only when its pixel count is strictly greater.
	 */
	protected static final int DEFAULT_LARGE_IMAGE 					= 4000000;	// 2,000px X 2,000px

	// Column spans used by the grid bag layout helpers, 6 whole-width units in total
	public static final int TOTAL_GRIDBAG_ROWSPAN	= 6;
	/**
	 * Together with LEFT_GRIDBAG_ROWSPAN, the builders lay out 1 + 1 + 4 columns, which adds up to
	 * TOTAL_GRIDBAG_ROWSPAN, so every row and the glue row span the same width.
	 */
	public static final int RIGHT_GRIDBAG_ROWSPAN	= 4;
	public static final int LEFT_GRIDBAG_ROWSPAN	= 1;

	// Do a caseless containsString
	public static final boolean containsIgnoreCase(ArrayList newStringList, String newString) {
		// Linear scan; an empty list returns false, and a null newString never matches, because
		// equalsIgnoreCase returns false for null.
		for (int j = 0; j < newStringList.size(); j++) {
			// Each element is cast to String, so a non-String element throws ClassCastException
			// and a null element throws NullPointerException.
			if (((String)newStringList.get(j)).equalsIgnoreCase(newString)) {
				return true;
			}
		}
		return false;
	}
	
	// Draw the preview scaled down to fit and centred in the given area
	public static final void drawPreview(Graphics2D g2d, BufferedImage newPrv, int newWidth, int newHeight) {
		// A null preview draws nothing and leaves the graphics untouched.
		if (newPrv != null) {
			AffineTransform DrawTrns 			= new AffineTransform();

			double DrawScale					= 0.0;
			double DrawScaleX 					= (double)newWidth / newPrv.getWidth();
			double DrawScaleY 					= (double)newHeight / newPrv.getHeight();
			// Picks the smaller axis ratio so the whole image fits, capped at 1.0 so it is never
			// enlarged; e.g. 800x600 into 400x400 gives ratios 0.5 and 0.667, so the scale is 0.5.
			if ((DrawScaleX == 1.0) && (DrawScaleY == 1.0)) {
				DrawScale 						= 1.0;
			} else if (DrawScaleX < DrawScaleY) {
				DrawScale						= Math.min(DrawScaleX, 1.0);
			} else {
				DrawScale						= Math.min(DrawScaleY, 1.0);
			}
			// We have to adjust for our affine translations.
			int DrawWidth 						= (int)(newPrv.getWidth() * DrawScale + 0.5);
			int DrawHeight 						= (int)(newPrv.getHeight() * DrawScale + 0.5);
			
			// Integer division centres the scaled image, rounding the offset down; in the example
			// above the 400x300 image lands at (0, 50). The translation is set before the scale,
			// so the offsets are in area pixels, not image pixels.
			DrawTrns.setToTranslation((newWidth - DrawWidth) / 2, (newHeight - DrawHeight) / 2);
			DrawTrns.scale(DrawScale, DrawScale);
			// The transform is concatenated onto g2d and stays in effect after return, so anything
			// the caller later draws on the same Graphics2D is also translated and scaled.
			g2d.transform(DrawTrns);
			g2d.drawImage(newPrv, null, 0, 0);							// null = BufferedImageOp
		}
	}

	// Show the user this ideal size
	public static final Dimension getPreviewSize(Dimension newSourceSize, int newWidth, int newHeight) {

		// Declarations
        double PrvZmTo 						= 0.0;
		int PanelWidth 						= newWidth;
		int PanelHeight						= newHeight;

		// Find the scale
        double scaleWidth 					= (double)PanelWidth / newSourceSize.getWidth();
        double scaleHeight 					= (double)PanelHeight / newSourceSize.getHeight();
        // Same fit rule as drawPreview: 3000x2000 into 600x600 gives ratios 0.2 and 0.3, so the
        // scale is 0.2 and the result is 600x400; a 100x50 source gives ratios above 1, which are
        // capped to 1.0, so it stays 100x50.
        if ((scaleWidth == 1.0) && (scaleHeight == 1.0)) {
        	// If the scales match without a Math-calculation
        	PrvZmTo							= 1.0;
        } else if (scaleWidth < scaleHeight) {
        	// If the value is larger than 1, min will prevent it from being resized.
        	// If the value is smaller than 1, min will allow resizing
        	PrvZmTo							= Math.min(scaleWidth, 1.0);	
        } else {
        	PrvZmTo							= Math.min(scaleHeight, 1.0);
        }
        // Adding 0.5 before the int cast rounds each non-negative side to the nearest pixel.
        return (new Dimension((int)(newSourceSize.getWidth() * PrvZmTo + 0.5), (int)(newSourceSize.getHeight() * PrvZmTo + 0.5)));

	}
	public static final Dimension getPreviewSize(int newSourceWidth, int newSourceHeight, int newWidth, int newHeight) {

		// Declarations
        double PrvZmTo 						= 0.0;
		int PanelWidth 						= newWidth;
		int PanelHeight						= newHeight;

		// Find the scale
        double scaleWidth 					= (double)PanelWidth / newSourceWidth;
        double scaleHeight 					= (double)PanelHeight / newSourceHeight;
        if ((scaleWidth == 1.0) && (scaleHeight == 1.0)) {
        	// If the scales match without a Math-calculation
        	PrvZmTo							= 1.0;
        } else if (scaleWidth < scaleHeight) {
        	// If the value is larger than 1, min will prevent it from being resized.
        	// If the value is smaller than 1, min will allow resizing
        	PrvZmTo							= Math.min(scaleWidth, 1.0);	
        } else {
        	PrvZmTo							= Math.min(scaleHeight, 1.0);
        }
        return (new Dimension((int)(newSourceWidth * PrvZmTo + 0.5), (int)(newSourceHeight * PrvZmTo + 0.5)));

	}
	/**
	 * Places the label, slider and value label at columns 0, 1 and 2 on whatever gridy the caller
	 * has set; the constraints object is changed and left holding the value label's settings, so
	 * the caller sets gridy for each row.
	 */
	public static final void buildSliderLayout(JLabel newLabel, JSlider newSlider, JLabel newSliderValue, JPanel newPanel, GridBagConstraints newConstraints) {

		// Label
		newConstraints.gridx				= 0;
		newConstraints.weightx				= 0.0;
		newConstraints.weighty				= 0.0;
	    newConstraints.gridwidth  			= LEFT_GRIDBAG_ROWSPAN;
	    newConstraints.fill       			= GridBagConstraints.NONE;
	    newConstraints.anchor     			= GridBagConstraints.EAST;
		newPanel.add(newLabel, newConstraints);

		// Slider
		newConstraints.gridx				= 1;
		// Only the slider gets horizontal weight and fill, so extra width goes to it, while the
		// label stays right-aligned and the value sits left-aligned beside it.
		newConstraints.weightx				= 1.0;
		newConstraints.weighty				= 0.0;
		newConstraints.gridwidth  			= LEFT_GRIDBAG_ROWSPAN;
		newConstraints.fill       			= GridBagConstraints.HORIZONTAL;
		newConstraints.anchor     			= GridBagConstraints.CENTER;
		newPanel.add(newSlider, newConstraints);

		// Label Value
		newConstraints.gridx				= 2;
		newConstraints.weightx				= 0.0;
		newConstraints.weighty				= 0.0;
		newConstraints.gridwidth  			= RIGHT_GRIDBAG_ROWSPAN;
		newConstraints.fill       			= GridBagConstraints.NONE;
		newConstraints.anchor     			= GridBagConstraints.WEST;
		newPanel.add(newSliderValue, newConstraints);

	}
	/**
	 * Label, a 5x5 rigid spacer and the text field go on the caller's current gridy; the field
	 * spans the remaining four columns and takes all extra width.
	 */
	public static final void buildTextFieldLayout(JLabel newLabel, JTextField newTextField, JPanel newPanel, GridBagConstraints newConstraints) {

		newConstraints.gridx        		= 0;
		newConstraints.weightx        		= 0.0;
		newConstraints.weighty        		= 0.0;
		newConstraints.gridwidth  			= LEFT_GRIDBAG_ROWSPAN;
		newConstraints.fill       			= GridBagConstraints.NONE;
		newConstraints.anchor     			= GridBagConstraints.EAST;
		newPanel.add(newLabel, newConstraints);

		newConstraints.gridx        		= 1;
		newConstraints.weightx        		= 0.0;
		newConstraints.weighty        		= 0.0;
		newConstraints.gridwidth  			= LEFT_GRIDBAG_ROWSPAN;
		newConstraints.fill       			= GridBagConstraints.NONE;
		newConstraints.anchor     			= GridBagConstraints.CENTER;
		newPanel.add(Box.createRigidArea(new Dimension(5,5)), newConstraints);
		
		newConstraints.gridx        		= 2;
		newConstraints.weightx        		= 1.0;
		newConstraints.weighty        		= 0.0;
		newConstraints.gridwidth  			= RIGHT_GRIDBAG_ROWSPAN;
		newConstraints.fill       			= GridBagConstraints.HORIZONTAL;
		newConstraints.anchor     			= GridBagConstraints.CENTER;
		newPanel.add(newTextField, newConstraints);
	}
	/**
	 * Same three-cell row as buildTextFieldLayout, with the combo box in the stretching cell.
	 */
	public static final void buildComboLayout(JLabel newLabel, JComboBox newCombo, JPanel newPanel, GridBagConstraints newConstraints) {

		newConstraints.gridx        		= 0;
		newConstraints.weightx        		= 0.0;
		newConstraints.weighty        		= 0.0;
		newConstraints.gridwidth  			= LEFT_GRIDBAG_ROWSPAN;
		newConstraints.fill       			= GridBagConstraints.NONE;
		newConstraints.anchor     			= GridBagConstraints.EAST;
		newPanel.add(newLabel, newConstraints);

		newConstraints.gridx        		= 1;
		newConstraints.weightx        		= 0.0;
		newConstraints.weighty        		= 0.0;
		newConstraints.gridwidth  			= LEFT_GRIDBAG_ROWSPAN;
		newConstraints.fill       			= GridBagConstraints.NONE;
		newConstraints.anchor     			= GridBagConstraints.CENTER;
		newPanel.add(Box.createRigidArea(new Dimension(5,5)), newConstraints);
		
		newConstraints.gridx        		= 2;
		newConstraints.weightx        		= 1.0;
		newConstraints.weighty        		= 0.0;
		newConstraints.gridwidth  			= RIGHT_GRIDBAG_ROWSPAN;
		newConstraints.fill       			= GridBagConstraints.HORIZONTAL;
		newConstraints.anchor     			= GridBagConstraints.CENTER;
		newPanel.add(newCombo, newConstraints);
	}
	/**
	 * Same three-cell row, with a second label in the stretching cell.
	 */
	public static final void buildLabelLayout(JLabel newLeftLabel, JLabel newRightLabel, JPanel newPanel, GridBagConstraints newConstraints) {

		newConstraints.gridx        		= 0;
		newConstraints.weightx        		= 0.0;
		newConstraints.weighty        		= 0.0;
		newConstraints.gridwidth  			= LEFT_GRIDBAG_ROWSPAN;
		newConstraints.fill       			= GridBagConstraints.NONE;
		newConstraints.anchor     			= GridBagConstraints.EAST;
		newPanel.add(newLeftLabel, newConstraints);

		newConstraints.gridx        		= 1;
		newConstraints.weightx        		= 0.0;
		newConstraints.weighty        		= 0.0;
		newConstraints.gridwidth  			= LEFT_GRIDBAG_ROWSPAN;
		newConstraints.fill       			= GridBagConstraints.NONE;
		newConstraints.anchor     			= GridBagConstraints.CENTER;
		newPanel.add(Box.createRigidArea(new Dimension(5,5)), newConstraints);
		
		newConstraints.gridx        		= 2;
		newConstraints.weightx        		= 1.0;
		newConstraints.weighty        		= 0.0;
		newConstraints.gridwidth  			= RIGHT_GRIDBAG_ROWSPAN;
		newConstraints.fill       			= GridBagConstraints.HORIZONTAL;
		newConstraints.anchor     			= GridBagConstraints.CENTER;
		newPanel.add(newRightLabel, newConstraints);
	}
	public static final void buildGlue(JPanel newPanel, GridBagConstraints newConstraints) {
		// Fill the next row across the whole width
		newConstraints.gridx = 0;
		// Advances the caller's gridy, so the glue lands one row below the last built row and any
		// later rows continue after it.
		newConstraints.gridy++;
		newConstraints.weightx        		= 1.0;
		// Full weight in both directions lets this cell absorb the spare space, keeping the rows
		// above at their preferred heights.
		newConstraints.weighty        		= 1.0;
		newConstraints.gridwidth  			= TOTAL_GRIDBAG_ROWSPAN;
		newConstraints.gridheight			= 1;
		newConstraints.fill       			= GridBagConstraints.BOTH;
		newPanel.add(Box.createGlue(), newConstraints);
	}

	// Run this when the image changes to see if we're dealing with a large project
	public static final boolean getIsLargeImage(iArt newApp, iArtConfig newConfig, BufferedImage newImage) {

		// In the simple configuration only the longer side counts
		if (newConfig.SimpleAdjust) {
			// The limit comes from the ImageSize setting in newApp.Config, while the branch is
			// chosen by newConfig; width and height use the same limit.
			int maxWidth							= (newApp.Config.ImageSize == iArtConfig.IMAGE_SIZE_SPEED ? iArtConfig.IMAGE_SIZE_SPEED_MAX : iArtConfig.IMAGE_SIZE_QUALITY_MAX);
			int maxHeight							= (newApp.Config.ImageSize == iArtConfig.IMAGE_SIZE_SPEED ? iArtConfig.IMAGE_SIZE_SPEED_MAX : iArtConfig.IMAGE_SIZE_QUALITY_MAX);

			// Only the longer side is compared; for a square image, the else branch checks the
			// height.
			if (newImage.getWidth() > newImage.getHeight()) {
				if (newImage.getWidth() > maxWidth) {
					return true;
				}
			} else {
				if (newImage.getHeight() > maxHeight) {
					return true;
				}
			}	
			return false;
		}
		
		// Return large if over a 2000 x 2000 image
		if ((newImage.getWidth() * newImage.getHeight()) > iArtUtils.DEFAULT_LARGE_IMAGE) {
			return true;
		} 
		return false;
	}
}
