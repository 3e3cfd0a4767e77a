package com.TalraVia.iArt.view.controller.Adjust;

import com.TalraVia.blendengine.imageprocessors.BrtnsCtrstProcessors;
import com.TalraVia.blendengine.imageprocessors.HueSatProcessors;
import com.TalraVia.blendengine.imageprocessors.TrnsProcessors;
import com.TalraVia.iArt.iArt;
import com.TalraVia.iArt.iArtSlider;
import com.TalraVia.iArt.view.controller.iArtController;
import com.TalraVia.iArt.view.controller.iArtControllerImplBase;
import com.TalraVia.iArt.view.tool.iArtToolImplCrop;
import com.mivavik.awt.image.util.Images;
import com.mivavik.swing.action.AbstractStandardAction;
import com.mivavik.swing.action.AbstractToggleAction;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.DataBuffer;
import java.util.ArrayList;
import javax.swing.ImageIcon;

public class iArtControllerImplAdjust extends iArtControllerImplBase implements iArtController
{ protected iArt App;
	// Sliders
	protected iArtSlider BrtnsSlider,CtrstSlider,HueSlider,SatSlider;
	// Actions
	protected AbstractToggleAction Invert,FlipH,FlipV;
	protected AbstractStandardAction RotateR,RotateL,Resize,Crop;
	protected iArtToolImplCrop CropTool;
	protected boolean CropUndoState,CropRedoState,CropResetState;
	protected boolean ShowLargeImageWarning;
	
	// Bit flags:
    // Inv: 1
    // FLH: 2
    // FLV: 4
    protected int Transform;
	// Image Handling
	// Image Processors
	protected HueSatProcessors HS;
	protected BrtnsCtrstProcessors BC;
	protected TrnsProcessors T;
	// Main Buffers
	protected BufferedImage VwBuffer;
	protected DataBuffer VwBufferDB;
	// Operation Queue
	protected ArrayList OpList;
	protected int OpListIdx;
	protected int OpModListIdx;
	// Single Edit Operation Buffers
	protected BufferedImage OpUndoImage;

	// Build Actions
	protected void buildActions()
	{	ClassLoader Loader = this.getClass().getClassLoader();
		RotateL = new AbstractStandardAction( App.Config.APP_ACTION_STRINGS.getString("ACTION_ROTATELEFT"),
						App.Config.APP_ACTION_STRINGS.getString("ACTION_ROTATELEFT_TIP"),
						new ImageIcon( Loader.getResource("com/TalraVia/iArt/icons/RotateLeft16.gif")),
						1 )
		{	public void actionPerformed(ActionEvent e) { rotateLeftAction(e,false); } };
		RotateR = new AbstractStandardAction( App.Config.APP_ACTION_STRINGS.getString("ACTION_ROTATERIGHT"),
						App.Config.APP_ACTION_STRINGS.getString("ACTION_ROTATERIGHT_TIP"),
						new ImageIcon( Loader.getResource("com/TalraVia/iArt/icons/RotateRight16.gif")),
						1 )
		{	public void actionPerformed(ActionEvent e) { rotateRightAction(e,false); } };
		Crop = new AbstractStandardAction( App.Config.APP_ACTION_STRINGS.getString("ACTION_CROP"),
						App.Config.APP_ACTION_STRINGS.getString("ACTION_CROP_TIP"),
						new ImageIcon( Loader.getResource("com/TalraVia/iArt/icons/Crop16.gif")),
						1 )
		{	public void actionPerformed(ActionEvent e) { cropAction(e); } };
		Invert = new AbstractToggleAction( App.Config.APP_ACTION_STRINGS.getString("ACTION_INVERT"),
						App.Config.APP_ACTION_STRINGS.getString("ACTION_INVERT_TIP"),
						new ImageIcon( Loader.getResource("com/TalraVia/iArt/icons/Invert16.gif")),
						1 )
		{	public void actionPerformed(ActionEvent e) { invertAction(e); } };
		FlipH = new AbstractToggleAction( App.Config.APP_ACTION_STRINGS.getString("ACTION_MIRROR"),
						App.Config.APP_ACTION_STRINGS.getString("ACTION_MIRROR_TIP"),
						new ImageIcon( Loader.getResource("com/TalraVia/iArt/icons/Mirror16.gif")),
						1 )
		{	public void actionPerformed(ActionEvent e){flipHorizontalAction(e);} };
		FlipV = new AbstractToggleAction( App.Config.APP_ACTION_STRINGS.getString("ACTION_FLIP"),
						App.Config.APP_ACTION_STRINGS.getString("ACTION_FLIP_TIP"),
						new ImageIcon( Loader.getResource("com/TalraVia/iArt/icons/Flip16.gif")),
						1 )
		{	public void actionPerformed(ActionEvent e){ flipVerticalAction(e); } };
		Resize = new AbstractStandardAction( App.Config.APP_ACTION_STRINGS.getString("ACTION_RESIZE"),
						App.Config.APP_ACTION_STRINGS.getString("ACTION_RESIZE_TIP"),
						new ImageIcon( Loader.getResource("com/TalraVia/iArt/icons/Resize16.gif")),
						1 )
		{	public void actionPerformed(ActionEvent e) { resizeAction(e); } };
		// Initially inactive
		FlipH.setEnabled(false); FlipV.setEnabled(false);
		Invert.setEnabled(false);
		RotateR.setEnabled(false); RotateL.setEnabled(false);
		Crop.setEnabled(false); Resize.setEnabled(false);
	}
	
	// Rotate Right: ie Rotate 90Deg Clockwise
	protected void rotateRightAction(ActionEvent e, boolean Replay)
	{	// Setup UNDO Image
		try
		{	Graphics2D VwImageGraphics = (Graphics2D) VwPanel.VwImage.getGraphics();
			VwImageGraphics.drawImage(VwBuffer,null,0,0);
			OpUndoImage = VwPanel.VwImage;
		} catch(Exception Ex) { Ex.printStackTrace(); }
		
		// Set New Size
		VwPanel.VwImageWidth = VwBuffer.getHeight();
		VwPanel.VwImageHeight = VwBuffer.getWidth();
		VwPanel.VwImageSize.setSize(VwPanel.VwImageWidth,VwPanel.VwImageHeight);
		VwPanel.VwImageSizeRect.setBounds(0, 0, VwPanel.VwImageWidth,VwPanel.VwImageHeight);
		VwPanel.VwImageSizeReal.setLocation(VwPanel.VwImageWidth,VwPanel.VwImageHeight);
		// Rotate Main Image Buffer into a fresh image
		BufferedImage bi = Images.getImage(new Dimension(VwPanel.VwImageWidth,VwPanel.VwImageHeight),Color.WHITE,
				App.Config.ColMdl,App.Config.ColSpc);
		Graphics2D g2d = bi.createGraphics();
		AffineTransform at = g2d.getTransform();
		at.translate(VwBuffer.getHeight(),0);
		at.rotate(Math.toRadians(90),0,0);
		g2d.transform(at);
		g2d.drawImage(VwBuffer,null,0,0);
		// Reset Colour Buffer: Edit BC,HS,T
		VwBuffer = bi;
		VwBufferDB = bi.getRaster().getDataBuffer();
		// Reset Image + transform and draw...
		VwPanel.setImage( Images.getImage(new Dimension(VwPanel.VwImageWidth,VwPanel.VwImageHeight),Color.WHITE,
				App.Config.ColMdl,App.Config.ColSpc) );
		
		// Reset Targets
		T.setTrgts(VwPanel.VwImageSizeRect,VwBufferDB,VwPanel.VwImageDB);
		HS.setTrgts(VwPanel.VwImageSizeRect,VwPanel.VwImageDB,VwPanel.VwImageDB);
		BC.setTrgts(VwPanel.VwImageSizeRect,VwPanel.VwImageDB,VwPanel.VwImageDB);
		// Reset Preview
		initiaisePreviewBuffers();
		refreshPrv();
		refreshVw();
		VwPanel.setZoom(null);
		VwPanel.revalidateView();
		// Revalidate Status Bar
		App.Statusbar.setImageInfo("Image Size: "+VwPanel.VwImageWidth + " x " + VwPanel.VwImageHeight +
				" (" + ((VwPanel.VwImageWidth*VwPanel.VwImageHeight*3)/1000/1000.0) + " MB) sRGB" );
		
		// Add to Modifications Queue
		OpList.add(++OpListIdx,new AdjustOpRotate(1));
		OpModListIdx = OpListIdx;
		
		App.UndoAction.setEnabled(true);
		App.RedoAction.setEnabled(false);
		App.ResetAction.setEnabled(true);
	}
	
	// Rotate Left: ie 90Deg Counter Clockwise
	protected void rotateLeftAction(ActionEvent e, boolean Replay)
	{	// Setup UNDO Image
		try {
			Graphics2D VwImageGraphics = (Graphics2D) VwPanel.VwImage.getGraphics();
			VwImageGraphics.drawImage(VwBuffer,null,0,0);
			OpUndoImage = VwPanel.VwImage;
		} catch(Exception Ex) { Ex.printStackTrace(); }
		
		// Set New Size
		VwPanel.VwImageWidth = VwBuffer.getHeight();
		VwPanel.VwImageHeight = VwBuffer.getWidth();
		VwPanel.VwImageSize.setSize(VwPanel.VwImageWidth,VwPanel.VwImageHeight);
		VwPanel.VwImageSizeRect.setBounds(0, 0, VwPanel.VwImageWidth,VwPanel.VwImageHeight);
		VwPanel.VwImageSizeReal.setLocation(VwPanel.VwImageWidth,VwPanel.VwImageHeight);
		// Rotate Main Image Buffer into a fresh image
		BufferedImage bi = Images.getImage(new Dimension(VwPanel.VwImageWidth,VwPanel.VwImageHeight),Color.WHITE,
				App.Config.ColMdl,App.Config.ColSpc);
		Graphics2D g2d = bi.createGraphics();
		AffineTransform at = g2d.getTransform();
		at.translate(0,VwBuffer.getWidth());
		at.rotate(Math.toRadians(-90),0,0);
		g2d.transform(at);
		g2d.drawImage(VwBuffer,null,0,0);
		// Reset Colour Buffer: Edit BC,HS,T
		VwBuffer = bi;
		VwBufferDB = bi.getRaster().getDataBuffer();
		// Reset Image + transform and draw...
		VwPanel.setImage( Images.getImage(new Dimension(VwPanel.VwImageWidth,VwPanel.VwImageHeight),Color.WHITE,
				App.Config.ColMdl,App.Config.ColSpc) );
		
		// Reset Targets
		T.setTrgts(VwPanel.VwImageSizeRect,VwBufferDB,VwPanel.VwImageDB);
		HS.setTrgts(VwPanel.VwImageSizeRect,VwPanel.VwImageDB,VwPanel.VwImageDB);
		BC.setTrgts(VwPanel.VwImageSizeRect,VwPanel.VwImageDB,VwPanel.VwImageDB);
		// Reset Preview
		initiaisePreviewBuffers();
		refreshPrv();
		refreshVw();
		VwPanel.setZoom(null);
		VwPanel.revalidateView();
		// Revalidate Status Bar
		App.Statusbar.setImageInfo("Image Size: "+VwPanel.VwImageWidth + " x " + VwPanel.VwImageHeight +
				" (" + ((VwPanel.VwImageWidth*VwPanel.VwImageHeight*3)/1000/1000.0) + " MB) sRGB" );
		
		// Add to Modifications Queue
		OpList.add(++OpListIdx,new AdjustOpRotate(0));
		OpModListIdx = OpListIdx;
		
		App.UndoAction.setEnabled(true);
		App.RedoAction.setEnabled(false);
		App.ResetAction.setEnabled(true);
	}
	
	// Invert Action
	protected void invertAction(ActionEvent e)
	{	Transform = Transform^1; //xor invert
		refreshPrv();
		refreshVw();
		// Add to Modifications Queue
		OpList.add(++OpListIdx,new AdjustOpMod(
			new Point(BrtnsSlider.getValue(),CtrstSlider.getValue()),
			new Point(HueSlider.getValue(),SatSlider.getValue()), Transform, OpModListIdx ));
		OpModListIdx = OpListIdx;
			
		App.UndoAction.setEnabled(true);
		App.RedoAction.setEnabled(false);
		App.ResetAction.setEnabled(true);
	}
	
	// FlipHorizontal Action
	protected void flipHorizontalAction(ActionEvent e)
	{	Transform = Transform^2; //xor flip
		refreshPrv();
		refreshVw();
		// Add to Modifications Queue
		OpList.add(++OpListIdx,new AdjustOpMod(
			new Point(BrtnsSlider.getValue(),CtrstSlider.getValue()),
			new Point(HueSlider.getValue(),SatSlider.getValue()), Transform, OpModListIdx ));
		OpModListIdx = OpListIdx;
				
		App.UndoAction.setEnabled(true);
		App.RedoAction.setEnabled(false);
		App.ResetAction.setEnabled(true);
	}
	
	// FlipVertical Action
	protected void flipVerticalAction(ActionEvent e)
	{	Transform = Transform^4; //xor flip
		refreshPrv();
		refreshVw();
		// Add to Modifications Queue
		OpList.add(++OpListIdx,new AdjustOpMod(
			new Point(BrtnsSlider.getValue(),CtrstSlider.getValue()),
			new Point(HueSlider.getValue(),SatSlider.getValue()), Transform, OpModListIdx ));
		OpModListIdx = OpListIdx;
				
		App.UndoAction.setEnabled(true);
		App.RedoAction.setEnabled(false);
		App.ResetAction.setEnabled(true);
	}
	
	// Crop Action - Launch CropTool
	protected void cropAction(ActionEvent e)
	{	BrtnsSlider.setEnabled(false);
		CtrstSlider.setEnabled(false);
		HueSlider.setEnabled(false);
		SatSlider.setEnabled(false);
		Invert.setEnabled(false);
		FlipH.setEnabled(false);
		FlipV.setEnabled(false);
		RotateR.setEnabled(false);
		RotateL.setEnabled(false);
		Resize.setEnabled(false);
		Crop.setEnabled(false);
		// Backup current undo redo and reset states
		CropUndoState = App.UndoAction.isEnabled();
		CropRedoState = App.RedoAction.isEnabled();
		CropResetState = App.ResetAction.isEnabled();
		App.UndoAction.setEnabled(false);
		App.RedoAction.setEnabled(false);
		App.ResetAction.setEnabled(false);
		App.OpenAction.setEnabled(false);
		App.AdjustAction.setEnabled(false);
		App.StudioAction.setEnabled(false);
		App.LayoutAction.setEnabled(false);
		App.SaveAction.setEnabled(false);
		
		VwPanel.setTool( CropTool, null);
		VwPanel.revalidate();
		
	}
	
	protected void CropDiscardAction(ActionEvent e)
	{	VwPanel.clearTool(null);
		VwPanel.revalidate();
		CropTool.resetTool();
		BrtnsSlider.setEnabled(true);
		CtrstSlider.setEnabled(true);
		HueSlider.setEnabled(true);
		SatSlider.setEnabled(true);
		Invert.setEnabled(true);
		FlipH.setEnabled(true);
		FlipV.setEnabled(true);
		RotateR.setEnabled(true);
		RotateL.setEnabled(true);
		Resize.setEnabled(true);
		Crop.setEnabled(true);
		App.UndoAction.setEnabled(CropUndoState);
		App.RedoAction.setEnabled(CropRedoState);
		App.ResetAction.setEnabled(CropResetState);
		App.OpenAction.setEnabled(true);
		App.AdjustAction.setEnabled(true);
		App.StudioAction.setEnabled(true);
		App.LayoutAction.setEnabled(true);
		App.SaveAction.setEnabled(true);
		// Reset AdjustTip
		if( App.Config.checkString(App.Config.APP_STRINGS,"APP_ADJUST_TIP_MESSAGE"))
			VwPanel.showTipOverlayPanel(App.Config.APP_STRINGS.getString("APP_ADJUST_TIP_MESSAGE"),
				Integer.parseInt(App.Config.APP_STRINGS.getString("APP_ADJUST_TIP_MESSAGE_SIZE")), null);
	}
	
	protected void CropCommitAction(ActionEvent e)
	{	try
	{	// Setup UNDO Image
		Graphics2D VwImageGraphics = (Graphics2D) VwPanel.VwImage.getGraphics();
		VwImageGraphics.drawImage(VwBuffer,null,0,0);
		OpUndoImage = VwPanel.VwImage;
		
		// Redo operation in image buffer
		Rectangle rect = CropTool.getRectangle();
		double theta = CropTool.getTheta();
		Point2D Centre = CropTool.getCentrePoint();
	
		AdjustOpCrop newCropOp = new AdjustOpCrop( rect,Centre,theta );
		CropProcessAction(newCropOp);
		
		// Add to Modifications Queue
		OpList.add(++OpListIdx,newCropOp);
		BrtnsSlider.setEnabled(true);
		CtrstSlider.setEnabled(true);
		HueSlider.setEnabled(true);
		SatSlider.setEnabled(true);
		Invert.setEnabled(true);
		FlipH.setEnabled(true);
		FlipV.setEnabled(true);
		RotateR.setEnabled(true);
		RotateL.setEnabled(true);
		Resize.setEnabled(true);
		Crop.setEnabled(true);
		App.UndoAction.setEnabled(true);
		App.RedoAction.setEnabled(false);
		App.ResetAction.setEnabled(true);
		App.OpenAction.setEnabled(true);
		App.AdjustAction.setEnabled(true);
		App.StudioAction.setEnabled(true);
		App.LayoutAction.setEnabled(true);
		App.SaveAction.setEnabled(true);
		VwPanel.setZoom(null);
		VwPanel.revalidateView();
		refreshPrv();
		refreshVw();
		
		
	}
	catch(Exception Ex)
	{	BrtnsSlider.setEnabled(true);
		CtrstSlider.setEnabled(true);
		HueSlider.setEnabled(true);
		SatSlider.setEnabled(true);
		Invert.setEnabled(true);
		FlipH.setEnabled(true);
		FlipV.setEnabled(true);
		RotateR.setEnabled(true);
		RotateL.setEnabled(true);
		Resize.setEnabled(true);
		Crop.setEnabled(true);
		App.UndoAction.setEnabled(CropUndoState);
		App.RedoAction.setEnabled(CropRedoState);
		App.ResetAction.setEnabled(CropResetState);
		App.OpenAction.setEnabled(true);
		App.AdjustAction.setEnabled(true);
		App.StudioAction.setEnabled(true);
		App.LayoutAction.setEnabled(true);
		App.SaveAction.setEnabled(true);
		System.out.println("Crop Failed");
	Ex.printStackTrace(); }
	}
	
	protected void CropProcessAction( AdjustOpCrop newCropOp )
	{	Rectangle rect = newCropOp.Crop;
		double theta = newCropOp.CropAngle;
		Point2D Centre = newCropOp.CropPoint;
		
		// Setup Transform ThetaTrnsOp
		AffineTransform ThetaTrns = new AffineTransform();
		ThetaTrns.setToRotation(-theta,Centre.getX(),Centre.getY());	
		BufferedImageOp ThetaTrnsOp = new AffineTransformOp(ThetaTrns,AffineTransformOp.TYPE_BILINEAR);
		// Setup Crop Buffer 
		BufferedImage CanvasBufferCrop = Images.getImage(new Dimension(rect.width,rect.height), Color.WHITE,
			App.Config.ColMdl,App.Config.ColSpc);
		Graphics2D CanvasBufferCropg2d = CanvasBufferCrop.createGraphics();
		CanvasBufferCropg2d.setClip(0,0,rect.width,rect.height);
		CanvasBufferCropg2d.drawImage(VwBuffer,ThetaTrnsOp,-rect.x,-rect.y);
		// Reset VwImage Dimensions and Buffer(s)
		VwPanel.VwImageWidth = rect.width;
		VwPanel.VwImageHeight = rect.height;
		VwPanel.VwImageSize.setSize(VwPanel.VwImageWidth,VwPanel.VwImageHeight);
		VwPanel.VwImageSizeRect.setBounds(0, 0, VwPanel.VwImageWidth,VwPanel.VwImageHeight);
		VwPanel.VwImageSizeReal.setLocation(VwPanel.VwImageWidth,VwPanel.VwImageHeight);
		VwBuffer = CanvasBufferCrop;
		VwBufferDB = VwBuffer.getRaster().getDataBuffer();
		VwPanel.setImage( Images.getImage(new Dimension(rect.width,rect.height), Color.WHITE,
				App.Config.ColMdl,App.Config.ColSpc) );
		App.Statusbar.setImageInfo("Image Size: "+rect.width + " x " + rect.height +
			" (" + ((rect.width*rect.height*3)/1000/1000.0) + " MB) sRGB" );
		// Reset Colour Adjusters
		T.setTrgts(VwPanel.VwImageSizeRect,VwBufferDB,VwPanel.VwImageDB);
		HS.setTrgts(VwPanel.VwImageSizeRect,VwPanel.VwImageDB,VwPanel.VwImageDB);
		BC.setTrgts(VwPanel.VwImageSizeRect,VwPanel.VwImageDB,VwPanel.VwImageDB);
		ShowLargeImageWarning = false;
		// Reset Preview
		initiaisePreviewBuffers();
		// Remove Crop Image Overlay
		VwPanel.clearTool(null);
		CropTool.resetTool();
		
		// Reset AdjustTip
		if( App.Config.checkString(App.Config.APP_STRINGS,"APP_ADJUST_TIP_MESSAGE"))
			VwPanel.showTipOverlayPanel(App.Config.APP_STRINGS.getString("APP_ADJUST_TIP_MESSAGE"),
				Integer.parseInt(App.Config.APP_STRINGS.getString("APP_ADJUST_TIP_MESSAGE_SIZE")), null);
	}
}
