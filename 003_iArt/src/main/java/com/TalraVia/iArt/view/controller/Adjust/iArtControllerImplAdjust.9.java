package com.TalraVia.iArt.view.controller.Adjust;

import com.TalraVia.iArt.iArt;
import com.TalraVia.iArt.iArtSlider;
import com.TalraVia.iArt.iArtUtils;
import com.TalraVia.iArt.view.controller.iArtController;
import com.TalraVia.iArt.view.controller.iArtControllerImplBase;
import com.mivavik.awt.event.ProgressListener;
import com.mivavik.awt.image.util.Images;
import com.mivavik.swing.action.AbstractStandardAction;
import com.mivavik.swing.action.AbstractToggleAction;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.File;
import java.util.ArrayList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Controller for the adjust mode: hue, saturation, brightness and contrast,
 * transforms, rotation, cropping and resizing of the image.
 */
public class iArtControllerImplAdjust extends iArtControllerImplBase implements iArtController {

	protected iArt							App;
	
	/** The hue slider. */
	protected iArtSlider					HueSlider;
	
	/** The saturation slider. */
	protected iArtSlider					SatSlider;
	
	/** The brightness slider. */
	protected iArtSlider					BrtnsSlider;
	
	/** The contrast slider. */
	protected iArtSlider					CtrstSlider;
	
	/** The Invert action. */
	protected AbstractToggleAction			Invert;

	/** The Flip H action. */
	protected AbstractToggleAction			FlipH;

	/** The Flip V action. */
	protected AbstractToggleAction			FlipV;

	/** The Rotate Right action. */
	protected AbstractStandardAction		RotateR;

	/** The Rotate Left action. */
	protected AbstractStandardAction		RotateL;

	/** The Crop action. */
	protected AbstractStandardAction		Crop;

	/** The Resize action. */
	protected AbstractStandardAction		Resize;

	/** Flag indicating if a Large Image warning should be shown. */
	protected boolean						ShowLargeImageWarning;
	
	protected Point 		HueSat;
	protected Point 		BrtnsCtrst;
	protected int			Transform;
	protected Dimension		CurrentSize;
	protected Point 		SavedHueSat;
	protected Point 		SavedBrtnsCtrst;
	protected int			SavedTransform;
	protected Dimension		SavedSize;
	protected BufferedImage	AdjustPrvImage;
	protected DataBuffer	AdjustPrvImageDB;
	protected BufferedImage	AdjustPrvBfrImage;
	protected DataBuffer	AdjustPrvBfrImageDB;
	protected File 			ImageStateSrc;
	protected String		ImageStateSrcID;
	protected double 		ImageStateZoom;
	protected ArrayList		OpList;
	protected int			OpListIdx;
	protected int			OpModListIdx;
	
	/**
	 * Open adjustments.
	 *
	 * @param newProgressListener the progress listener
	 * @throws Exception the exception
	 */
	public void openController(ProgressListener newProgressListener) throws Exception {
		
		if (newProgressListener!=null) newProgressListener.progressEvent(App.Config.APP_STRINGS.getString("APP_OPENING_ADJUST") + "...");

		Transform = 0;
		HueSat.setLocation(50, 50);
		BrtnsCtrst.setLocation(50, 50);
		CurrentSize.setSize(VwPanel.VwImageSize);
		SavedTransform = 0;
		SavedHueSat.setLocation(50, 50);
		SavedBrtnsCtrst.setLocation(50, 50);
		SavedSize.setSize(VwPanel.VwImageSize);
		OpList.clear();
		OpList.add(new AdjustOpMod(new Point(50, 50), new Point(50, 50), 0, -1));
		OpListIdx=0;
		OpModListIdx=OpListIdx;
		
		if (VwPanel.VwImage != null) {
			ShowLargeImageWarning = iArtUtils.getIsLargeImage(App, App.Config, VwPanel.VwImage);
			if (ImageStateSrcID!= null && ImageStateSrcID.equals(VwPanel.VwImageTracker.getImageID())) {
				VwPanel.setZoom(ImageStateZoom, null);
			} else {
				VwPanel.setZoom(null);
			}
			initAdjust();
		} else {
			AdjustPrvImage = null;
			AdjustPrvImageDB = null;
			AdjustPrvBfrImage = null;
			AdjustPrvBfrImageDB = null;
		}
		
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable () {
				public void run() {
					synchControlValues();
					PreviewPanel.setSelectedIndex(PreviewPanel.getTabCount()-1);
					if (App.Config.checkString(App.Config.APP_STRINGS, "APP_ADJUST_TIP_MESSAGE")) VwPanel.showTipOverlayPanel(
						App.Config.APP_STRINGS.getString("APP_ADJUST_TIP_MESSAGE"), 
						Integer.parseInt(App.Config.APP_STRINGS.getString("APP_ADJUST_TIP_MESSAGE_SIZE")), null);																		
					
				}
			});
		} else {
			synchControlValues();
			PreviewPanel.setSelectedIndex(PreviewPanel.getTabCount()-1);
			if (App.Config.checkString(App.Config.APP_STRINGS, "APP_ADJUST_TIP_MESSAGE")) VwPanel.showTipOverlayPanel(
					App.Config.APP_STRINGS.getString("APP_ADJUST_TIP_MESSAGE"), 
					Integer.parseInt(App.Config.APP_STRINGS.getString("APP_ADJUST_TIP_MESSAGE_SIZE")), null);																		
		} 
	}
	
	/**
	 * Validated the Adjust controller
	 */
	public void validateController() {
		refreshPrv();
		refreshVw();
	}

	public boolean closingController() {
		if (iArtUtils.getIsLargeImage(App, App.Config, VwPanel.VwImage)) {
			if (App.Config.SimpleAdjust) {
				int maxWidth = (App.Config.ImageSize==0)?1000:1500;
			    int maxHeight = (App.Config.ImageSize==0)?1000:1500;
			    double ZmTo = 0;
			    double ImageWidth = VwPanel.VwImage.getWidth();
			    double ImageHeight = VwPanel.VwImage.getHeight();
			    
			    double widthScale = (maxWidth / (double) ImageWidth);
			    double heightScale = (maxHeight /  (double) ImageHeight);
			
			    if ((widthScale == 1.0) && (heightScale == 1.0)) ZmTo = 1.0;
			    else if (widthScale < heightScale) ZmTo = widthScale;
			    else ZmTo = heightScale;
	
			    // 	Resize ImageWidth and ImageHeight
				ImageWidth = (ImageWidth * ZmTo);				    
				ImageHeight = (ImageHeight * ZmTo);
				BufferedImage VwImage = VwPanel.VwImage;
				VwPanel.setImage(Images.getImage(new Dimension((int) ImageWidth, (int) ImageHeight), Color.WHITE, App.Config.ColMdl, App.Config.ColSpc));					
				Graphics2D g2d = (Graphics2D) VwPanel.VwImage.getGraphics();
				g2d.drawImage(VwImage, 0, 0, (int)ImageWidth, (int)ImageHeight, 0, 0, VwImage.getWidth(), VwImage.getHeight(), this);
				App.Statusbar.setImageInfo("Image Size: " + ImageWidth + " x " + ImageHeight + " (" + (ImageWidth * ImageHeight * 3d / 1000d / 1000d) + " MB) sRGB");
				return true;
			}
			if (!resizeAction(new ActionEvent(this, 0, "Resize")))
				return false;
		}
		if ((SavedSize.equals(VwPanel.VwImageSize))
				&& SavedHueSat.equals(HueSat) 
				&& SavedBrtnsCtrst.equals(BrtnsCtrst)
				&& SavedTransform == Transform)
				return true;
		File CurrentFile = App.Config.RecentImageStack.peek();
		String CurrentFileString = CurrentFile.toString();
		if (!CurrentFileString.equals("C:\\Clipboard")) {
			File CurrentParentPath = CurrentFile.getParentFile();
			String CurrentFileName = CurrentFile.getName();
			File newFile = new File(CurrentParentPath, CurrentFileName.substring(0, CurrentFileName.lastIndexOf('.')) + "_Studio." + com.mivavik.io.util.Files.getExtension(CurrentFile));
			App.saveImage(newFile);
			return true;
		} else {
			File CurrentParentPath = App.Config.ImagesFolder;
			String CurrentFileName = "AdjustedClipboard.png";
			File newFile = new File(CurrentParentPath, CurrentFileName);
			App.saveImage(newFile);
			return true;		
		}		
	}

	/**
	 * Closes the Adjust controller, clearing the image reset source if the image was modified
	 * and storing the image state (reset source, image ID and zoom) for reopening.
	 * @param newProgressListener the progress listener to update on progress
	 */
	public void closeController(ProgressListener newProgressListener) {
		try {
			if (!CurrentSize.equals(VwPanel.VwImageSize) 
					|| HueSat.x != 50
					|| HueSat.y != 50
					|| BrtnsCtrst.x != 50
					|| BrtnsCtrst.y != 50
					|| Transform != 0) 
				VwPanel.VwImageTracker.setImageResetSrc(null);
			
			ImageStateSrc = VwPanel.VwImageTracker.getImageResetSrc();
			ImageStateSrcID = VwPanel.VwImageTracker.getImageID();
			ImageStateZoom = VwPanel.getZoom();
			clearLayout();
		} catch (Exception Ex) {
			System.out.println("Failed to close Adjust properly...");
			Ex.printStackTrace();
		}
	}

	public void saveAction(File newFile) {
		SavedSize.setSize(VwPanel.VwImageSize);
		SavedBrtnsCtrst.setLocation(BrtnsCtrst);
		SavedHueSat.setLocation(HueSat);
		SavedTransform = Transform;
		App.Config.RecentImageStack.push(newFile);
		App.setTitle(App.Config.APP_STRINGS.getString("APP_NAME") + " " + App.Config.MajorVersion + " - [" + newFile.toString() + "]");
	}
	
	public void setEnabled(boolean newEnabled) {
		if (!newEnabled) {
			App.UndoAction.setEnabled(false);
			App.RedoAction.setEnabled(false);
			App.ResetAction.setEnabled(false);
			App.RestoreAction.setEnabled(false);
			App.CancelAction.setEnabled(false);
			App.OpenAction.setEnabled(false);
			App.SaveAction.setEnabled(false);
			App.PageAction.setEnabled(false);
			App.PrintAction.setEnabled(false);			
			App.ExitAction.setEnabled(false);
			App.CopyAction.setEnabled(false);
			App.PasteAction.setEnabled(false);
			App.AboutAction.setEnabled(false);
			App.HelpAction.setEnabled(false);
			App.AdjustAction.setEnabled(false);
			App.StudioAction.setEnabled(false);
			App.LayoutAction.setEnabled(false);
			App.Menubar.setEnabled(false);

			PreviewPanel.setEnabled(false);
			BrtnsSlider.setEnabled(false);
			CtrstSlider.setEnabled(false);
			HueSlider.setEnabled(false);
			SatSlider.setEnabled(false);

			FlipH.setEnabled(false);
			FlipV.setEnabled(false);
			Invert.setEnabled(false);
			RotateR.setEnabled(false);
			RotateL.setEnabled(false);
			Crop.setEnabled(false);
			Resize.setEnabled(false);
			
		} else
			synchControls();
	}
	
	/**
	 * Load previous Adjusted image.
	 *
	 * @param newEvent the action event
	 */
	public void undoAction(ActionEvent newEvent) 
	{
		getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		if (OpListIdx > 0) {
			AdjustOp CurrentOp = (AdjustOp) OpList.get(OpListIdx--);
			switch (CurrentOp.Type) {
			case 0:
				int NewModListIdx = ((AdjustOpMod) CurrentOp).Idx;
				OpModListIdx = NewModListIdx;
				AdjustOpMod CurrentModOp = (AdjustOpMod) OpList.get(OpModListIdx);
				Transform = CurrentModOp.Trns;
				HueSat.setLocation(CurrentModOp.HueSat.x, CurrentModOp.HueSat.y);
				BrtnsCtrst.setLocation(CurrentModOp.BrtnsCtrst.x, CurrentModOp.BrtnsCtrst.y);
				PreviewPanel.setSelectedIndex(PreviewPanel.getTabCount()-1);
				synchControlValues();
				refreshPrv();
				refreshVw();
				break;
			case 1:
			case 2:
			case 3:
				// Rotate, resize and crop are undone by reloading the stored image
				loadUndoImage();
				break;
			}
			App.UndoAction.setEnabled(false);
			App.RedoAction.setEnabled(true);
			if (OpListIdx == 0) App.ResetAction.setEnabled(false);	
			if (App.Config.SimpleAdjust) VwPanel.setZoom(null);
		}
		VwPanel.revalidateView();
		App.setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Load previous Undone image.
	 *
	 * @param newEvent the action event
	 */
	public void redoAction(ActionEvent newEvent) {
		getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		if (OpListIdx < OpList.size()-1) {
			AdjustOp CurrentOp = (AdjustOp) OpList.get(++OpListIdx);
			switch (CurrentOp.Type) {
			case 1:
				AdjustOpRotate CurrentRotateOp = (AdjustOpRotate) CurrentOp;
				if (CurrentRotateOp.Rotation == 0)
					rotateLeftAction(new ActionEvent(this, 0, "Undo"), true);
				else
					rotateRightAction(new ActionEvent(this, 0, "Undo"), true);			
				break;
			case 3:
				AdjustOpCrop CurrentCropOp = (AdjustOpCrop) CurrentOp;
				CropProcessAction(CurrentCropOp);			
				break;
			case 2:
				AdjustOpResize CurrentResizeOp = (AdjustOpResize) CurrentOp;
				resizeProcessAction(CurrentResizeOp);			
				break;
			case 0:
				OpModListIdx = OpListIdx;
				AdjustOpMod CurrentModOp = (AdjustOpMod) CurrentOp;
				Transform = CurrentModOp.Trns;
				HueSat.setLocation(CurrentModOp.HueSat.x, CurrentModOp.HueSat.y);
				BrtnsCtrst.setLocation(CurrentModOp.BrtnsCtrst.x, CurrentModOp.BrtnsCtrst.y);
				PreviewPanel.setSelectedIndex(PreviewPanel.getTabCount()-1);			
				synchControlValues();
				refreshPrv();
				refreshVw();
				break;
			}				
			App.UndoAction.setEnabled(true);
			App.RedoAction.setEnabled(false);
			App.ResetAction.setEnabled(true);
		}
		if (App.Config.SimpleAdjust) VwPanel.setZoom(null);					
		
		VwPanel.revalidateView();
		refreshPrv();
		refreshVw();	
		App.setCursor(Cursor.getDefaultCursor());
	}
	
	/**
	 * Resets the adjustments of the selected image after confirmation.
	 *
	 * @param newEvent the action event
	 */
	public void resetAction(ActionEvent newEvent) {
		
		try {
			boolean Ok = false;
			if (isVolatileSession())
				if (JOptionPane.showConfirmDialog(null, App.Config.APP_STRINGS.getString("APP_RESET_MESSAGE"), App.Config.APP_STRINGS.getString("APP_RESETDIALOG_NAME"), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.CANCEL_OPTION)	Ok = true;
			
			if (Ok) {
				HueSat.setLocation(50, 50);
				BrtnsCtrst.setLocation(50, 50);
				Transform=0;
				PreviewPanel.setSelectedIndex(PreviewPanel.getTabCount()-1);
				VwPanel.VwImageTracker.resetImage(null);					
				VwPanel.setZoom(null);
				VwPanel.revalidateView();
				initialiseBuffers();
				synchControlValues(); 
				refreshPrv();
				refreshVw();
				App.UndoAction.setEnabled(false);
				App.RedoAction.setEnabled(false);
				App.ResetAction.setEnabled(false);
			}
			
		} catch (Exception Ex) {
			System.out.println("Failed to load resetController image");
			Ex.printStackTrace();
		}
	}	
	
	/**
	 * Restore reverts back to the original image.
	 *
	 * @param newEvent the action event
	 */
	public void restoreAction(ActionEvent newEvent) {
		
		try {
			if (isVolatileSession() || VwPanel.VwImageTracker.isVolatileRestoreImage()) {
				switch (JOptionPane.showConfirmDialog(null, App.Config.APP_STRINGS.getString("APP_RESTORE_MESSAGE"), App.Config.APP_STRINGS.getString("APP_RESTOREDIALOG_NAME"), JOptionPane.OK_CANCEL_OPTION)) {	
				default:
					HueSat.setLocation(50, 50);
					BrtnsCtrst.setLocation(50, 50);
					Transform=0;
					PreviewPanel.setSelectedIndex(2);
					VwPanel.VwImageTracker.restoreImage(null);					
					VwPanel.revalidateView();
					initialiseBuffers();
					synchControlValues(); 
					refreshPrv();
					refreshVw();
					App.UndoAction.setEnabled(false);
					App.RedoAction.setEnabled(false);
					App.ResetAction.setEnabled(false);
				case JOptionPane.CANCEL_OPTION:
				}
			}
		} catch (Exception Ex) {
			System.out.println("Failed to load restore image");
		}
	}
	
	public String getID() {
		return App.Config.APP_STRINGS.getString("APP_CONTROLLER_NAME_ADJUST") + ":" + String.valueOf(1.0) + ":" + String.valueOf(-3880507265415930417L);
	}
}
