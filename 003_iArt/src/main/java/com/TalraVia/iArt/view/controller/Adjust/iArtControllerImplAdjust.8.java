package com.TalraVia.iArt.view.controller.Adjust;

import com.TalraVia.blendengine.imageprocessors.BrtnsCtrstProcessors;
import com.TalraVia.blendengine.imageprocessors.HueSatProcessors;
import com.TalraVia.blendengine.imageprocessors.ImageProcessorFactory;
import com.TalraVia.blendengine.imageprocessors.TrnsProcessors;
import com.TalraVia.iArt.iArt;
import com.TalraVia.iArt.iArtSlider;
import com.TalraVia.iArt.swing.JImageView;
import com.TalraVia.iArt.view.controller.iArtController;
import com.TalraVia.iArt.view.controller.iArtControllerImplBase;
import com.TalraVia.iArt.view.tool.iArtToolImplCrop;
import com.mivavik.awt.event.ProgressListener;
import com.mivavik.awt.image.util.Images;
import com.mivavik.swing.action.AbstractStandardAction;
import com.mivavik.swing.action.AbstractToggleAction;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.Timer;

public class iArtControllerImplAdjust extends iArtControllerImplBase implements iArtController
{
	// UI Construction variables
	protected iArt App;
	protected iArtSlider BrtnsSlider, CtrstSlider, HueSlider, SatSlider;

	protected Icon BottomButtonWarningIcon;
	protected AbstractToggleAction Invert, FlipH, FlipV;
	protected AbstractStandardAction RotateR, RotateL, Resize, Crop;
	protected iArtToolImplCrop CropTool;
	protected boolean CropUndoState, CropRedoState, CropResetState;
	protected boolean ShowLargeImageWarning;

	protected Point HueSat;
	protected Point BrtnsCtrst;
	protected int Transform;
	protected Dimension CurrentSize;
	protected Point SavedHueSat;
	protected Point SavedBrtnsCtrst;
	protected Dimension SavedSize;
	protected HueSatProcessors HS;
	protected BrtnsCtrstProcessors BC;
	protected TrnsProcessors T;
	protected HueSatProcessors HSPrv;
	protected BrtnsCtrstProcessors BCPrv;
	protected TrnsProcessors TPrv;
	protected BufferedImage VwBuffer;
	protected DataBuffer VwBufferDB;
	protected BufferedImage AdjustPrvImage, AdjustPrvBfrImage;
	protected DataBuffer AdjustPrvImageDB, AdjustPrvBfrImageDB;
	protected File ImageStateSrc;
	protected String ImageStateSrcID;
	protected double ImageStateZoom;
	protected Rectangle BufferRect;

	// Undo Buffer and Operations list:
	protected Timer AdjustTimer;
	protected ArrayList OpList;
	protected int OpListIdx;
	protected int OpModListIdx;
	protected BufferedImage OpUndoImage;

	protected boolean resizeAction(ActionEvent e) {
		BrtnsSlider.setEnabled(false);
		CtrstSlider.setEnabled(false);
		HueSlider.setEnabled(false);
		SatSlider.setEnabled(false);
		Invert.setEnabled(false);
		FlipH.setEnabled(false);
		FlipV.setEnabled(false);
		RotateR.setEnabled(false);
		RotateL.setEnabled(false);
		this.Resize.setEnabled(false);
		Crop.setEnabled(false);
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

		boolean Cancelled;
		Dimension ResizeDim;
		boolean ResizeCanvas;
		if (App.Config.ResizeType == 0) {
			AdjustResizeSimpleDialog Resize = new AdjustResizeSimpleDialog(App, VwPanel.VwImageSize);
			Resize.show();
			Cancelled = Resize.Cancelled;
			ResizeDim = Resize.getDimension();
			ResizeCanvas = Resize.getResizeCanvas();
		} else {
			AdjustResizeDialog Resize = new AdjustResizeDialog(App, VwPanel.VwImageSize);
			Resize.show();
			Cancelled = Resize.Cancelled;
			ResizeDim = Resize.getDimension();
			ResizeCanvas = Resize.getResizeCanvas();
		}

		if (!ResizeDim.equals(VwPanel.VwImageSize)) {
			try {
				Graphics2D VwImageGraphics = (Graphics2D) VwPanel.VwImage.getGraphics();
				VwImageGraphics.drawImage(VwBuffer, null, 0, 0);
				OpUndoImage = VwPanel.VwImage;

				AdjustOpResize newResizeOp = new AdjustOpResize(ResizeCanvas ? 1 : 0, ResizeDim);
				resizeProcessAction(newResizeOp);
				OpList.add(++OpListIdx, newResizeOp);

				BrtnsSlider.setEnabled(true);
				CtrstSlider.setEnabled(true);
				HueSlider.setEnabled(true);
				SatSlider.setEnabled(true);
				Invert.setEnabled(true);
				FlipH.setEnabled(true);
				FlipV.setEnabled(true);
				RotateR.setEnabled(true);
				RotateL.setEnabled(true);
				this.Resize.setEnabled(true);
				Crop.setEnabled(true);
				App.UndoAction.setEnabled(true);
				App.RedoAction.setEnabled(false);
				App.ResetAction.setEnabled(true);
				App.OpenAction.setEnabled(true);
				App.AdjustAction.setEnabled(true);
				App.StudioAction.setEnabled(true);
				App.LayoutAction.setEnabled(true);
				App.SaveAction.setEnabled(true);
				return true;
			} catch (Exception Ex) {
				// Restore the controls and the previous undo/redo/reset states
				BrtnsSlider.setEnabled(true);
				CtrstSlider.setEnabled(true);
				HueSlider.setEnabled(true);
				SatSlider.setEnabled(true);
				Invert.setEnabled(true);
				FlipH.setEnabled(true);
				FlipV.setEnabled(true);
				RotateR.setEnabled(true);
				RotateL.setEnabled(true);
				this.Resize.setEnabled(true);
				Crop.setEnabled(true);
				App.UndoAction.setEnabled(CropUndoState);
				App.RedoAction.setEnabled(CropRedoState);
				App.ResetAction.setEnabled(CropResetState);
				App.OpenAction.setEnabled(true);
				App.AdjustAction.setEnabled(true);
				App.StudioAction.setEnabled(true);
				App.LayoutAction.setEnabled(true);
				App.SaveAction.setEnabled(true);
				System.out.println("Failed to resize");
				Ex.printStackTrace();
				return false;
			}
		}
		if (!Cancelled) {
			return true;
		}
		return false;
	}

	protected boolean resizeProcessAction(AdjustOpResize newResizeOp) {
		Dimension ResizeDim = newResizeOp.Resize;
		boolean ResizeCanvas = newResizeOp.ResizeType == 1;
		Dimension DisplayDim = new Dimension(ResizeDim);
		int w = VwPanel.VwImageWidth;
		int h = VwPanel.VwImageHeight;
		VwPanel.VwImageWidth = ResizeDim.width;
		VwPanel.VwImageHeight = ResizeDim.height;
		VwPanel.VwImageSize.setSize(VwPanel.VwImageWidth, VwPanel.VwImageHeight);
		VwPanel.VwImageSizeRect.setBounds(0, 0, VwPanel.VwImageWidth, VwPanel.VwImageHeight);
		VwPanel.VwImageSizeReal.setLocation(VwPanel.VwImageWidth, VwPanel.VwImageHeight);

		if (!ResizeCanvas) {
			// Scale the image to the new size
			Image Scaled = VwBuffer.getScaledInstance(VwPanel.VwImageWidth, VwPanel.VwImageHeight, 4);
			VwBuffer = Images.getImage(new Dimension(VwPanel.VwImageWidth, VwPanel.VwImageHeight), Color.WHITE,
					App.Config.ColMdl, App.Config.ColSpc);
			VwBufferDB = VwBuffer.getRaster().getDataBuffer();
			Graphics2D g2d = VwBuffer.createGraphics();
			g2d.drawImage(Scaled, 0, 0, this);
		} else {
			// Resize the canvas, keeping the image centred
			BufferedImage newBuffer = Images.getImage(new Dimension(VwPanel.VwImageWidth, VwPanel.VwImageHeight),
					Color.WHITE, App.Config.ColMdl, App.Config.ColSpc);
			int x = (VwPanel.VwImageWidth - w) / 2;
			int y = (VwPanel.VwImageHeight - h) / 2;
			Graphics2D g2d = newBuffer.createGraphics();
			g2d.setClip(0, 0, VwPanel.VwImageWidth, VwPanel.VwImageHeight);
			g2d.drawImage(VwBuffer, x, y, this);
			VwBuffer = newBuffer;
			VwBufferDB = VwBuffer.getRaster().getDataBuffer();
		}

		VwPanel.setImage(Images.getImage(new Dimension(VwPanel.VwImageWidth, VwPanel.VwImageHeight), Color.WHITE,
				App.Config.ColMdl, App.Config.ColSpc));
		App.Statusbar.setImageInfo("Image Size: " + DisplayDim.width + " x " + DisplayDim.height + " ("
				+ DisplayDim.width * DisplayDim.height * 3 / 1000 / 1000.0 + " MB) sRGB");

		T.setTrgts(VwPanel.VwImageSizeRect, VwBufferDB, VwPanel.VwImageDB);
		HS.setTrgts(VwPanel.VwImageSizeRect, VwPanel.VwImageDB, VwPanel.VwImageDB);
		BC.setTrgts(VwPanel.VwImageSizeRect, VwPanel.VwImageDB, VwPanel.VwImageDB);
		ShowLargeImageWarning = false;
		initiaisePreviewBuffers();
		VwPanel.clearTool(null);
		VwPanel.setZoom(null);
		VwPanel.revalidateView();
		refreshPrv();
		refreshVw();
		return true;
	}

	protected void initiaisePreviewBuffers() {
		// Fit the preview into 300x300 pixels, never enlarging it
		double PrvZmTo = 0.0;
		double s0 = 300.0 / VwBuffer.getWidth();
		double s1 = 300.0 / VwBuffer.getHeight();
		if (s0 == 1.0 && s1 == 1.0) {
			PrvZmTo = 1.0;
		} else if (s0 < s1) {
			PrvZmTo = Math.min(s0, 1.0);
		} else {
			PrvZmTo = Math.min(s1, 1.0);
		}
		int newWidth = (int) (VwBuffer.getWidth() * PrvZmTo + 0.5);
		int newHeight = (int) (VwBuffer.getHeight() * PrvZmTo + 0.5);
		BufferRect.setBounds(0, 0, newWidth, newHeight);
		AdjustPrvBfrImage = Images.getImage(newWidth, newHeight, Color.WHITE, App.Config.ColMdl, App.Config.ColSpc);
		AdjustPrvBfrImageDB = AdjustPrvBfrImage.getRaster().getDataBuffer();
		AdjustPrvImage = Images.getImage(newWidth, newHeight, Color.WHITE, App.Config.ColMdl, App.Config.ColSpc);
		AdjustPrvImageDB = AdjustPrvImage.getRaster().getDataBuffer();
		Graphics2D g2d = AdjustPrvBfrImage.createGraphics();
		g2d.drawImage(VwBuffer.getScaledInstance(newWidth, newHeight, 4), 0, 0, this);
		TPrv.setTrgts(BufferRect, AdjustPrvBfrImageDB, AdjustPrvImageDB);
		HSPrv.setTrgts(BufferRect, AdjustPrvImageDB, AdjustPrvImageDB);
		BCPrv.setTrgts(BufferRect, AdjustPrvImageDB, AdjustPrvImageDB);
	}

	protected void initialiseBuffers() {
		VwBuffer = Images.getImage(new Dimension(VwPanel.VwImage.getWidth(), VwPanel.VwImage.getHeight()), Color.WHITE,
				App.Config.ColMdl, App.Config.ColSpc);
		VwBufferDB = VwBuffer.getRaster().getDataBuffer();
		Graphics2D g2D = VwBuffer.createGraphics();
		g2D.drawImage(VwPanel.VwImage, null, 0, 0);
		T.setTrgts(VwPanel.VwImageSizeRect, VwBufferDB, VwPanel.VwImageDB);
		HS.setTrgts(VwPanel.VwImageSizeRect, VwPanel.VwImageDB, VwPanel.VwImageDB);
		BC.setTrgts(VwPanel.VwImageSizeRect, VwPanel.VwImageDB, VwPanel.VwImageDB);

		// Preview buffers are built from the reset source thumbnail
		AdjustPrvBfrImage = Images.getImage(VwPanel.VwImageTracker.getImageResetSrcThumbnail().getWidth(),
				VwPanel.VwImageTracker.getImageResetSrcThumbnail().getHeight(), Color.WHITE, App.Config.ColMdl,
				App.Config.ColSpc);
		AdjustPrvBfrImageDB = AdjustPrvBfrImage.getRaster().getDataBuffer();
		AdjustPrvImage = Images.getImage(VwPanel.VwImageTracker.getImageResetSrcThumbnail().getWidth(),
				VwPanel.VwImageTracker.getImageResetSrcThumbnail().getHeight(), Color.WHITE, App.Config.ColMdl,
				App.Config.ColSpc);
		AdjustPrvImageDB = AdjustPrvImage.getRaster().getDataBuffer();
		Graphics2D g2d = AdjustPrvBfrImage.createGraphics();
		g2d.drawImage(VwPanel.VwImageTracker.getImageResetSrcThumbnail(), null, 0, 0);
		BufferRect.setBounds(0, 0, AdjustPrvImage.getWidth(), AdjustPrvImage.getHeight());
		TPrv.setTrgts(BufferRect, AdjustPrvBfrImageDB, AdjustPrvImageDB);
		HSPrv.setTrgts(BufferRect, AdjustPrvImageDB, AdjustPrvImageDB);
		BCPrv.setTrgts(BufferRect, AdjustPrvImageDB, AdjustPrvImageDB);
	}

	protected void loadUndoImage() {
		try {
			VwPanel.setImage(OpUndoImage);
			VwBuffer = Images.getImage(new Dimension(VwPanel.VwImageWidth, VwPanel.VwImageHeight), Color.WHITE,
					App.Config.ColMdl, App.Config.ColSpc);
			VwBufferDB = VwBuffer.getRaster().getDataBuffer();
			Graphics2D g2D = VwBuffer.createGraphics();
			g2D.drawImage(VwPanel.VwImage, null, 0, 0);
			T.setTrgts(VwPanel.VwImageSizeRect, VwBufferDB, VwPanel.VwImageDB);
			HS.setTrgts(VwPanel.VwImageSizeRect, VwPanel.VwImageDB, VwPanel.VwImageDB);
			BC.setTrgts(VwPanel.VwImageSizeRect, VwPanel.VwImageDB, VwPanel.VwImageDB);
			initiaisePreviewBuffers();
			synchControlValues();
			refreshPrv();
			refreshVw();
			VwPanel.revalidateView();
		} catch (Exception Ex) {
			System.out.println("Failed to restore undo buffer");
			Ex.printStackTrace();
		}
	}

	@Override
	public boolean canLoadProjectData() {
		return !App.Config.SimpleView;
	}

	@Override
	public boolean canSaveProjectData() {
		return !App.Config.SimpleView;
	}

	@Override
	public boolean isProjectSaveData() {
		return !App.Config.SimpleView;
	}

	@Override
	public void loadProjectData(String newID, InputStream newDataStream, ProgressListener newProgressListener) {
		// Resets:
		Transform = 0;
		HueSat.setLocation(50, 50);
		BrtnsCtrst.setLocation(50, 50);
		CurrentSize.setSize(VwPanel.VwImageSize);
	}

	@Override
	public BufferedImage getProjectSaveImage() {
		return VwBuffer;
	}

	@Override
	public boolean isVolatileSession() {
		return !CurrentSize.equals(VwPanel.VwImageSize) || HueSat.x != 50 || HueSat.y != 50 || BrtnsCtrst.x != 50 ||
			   BrtnsCtrst.y != 50 || Transform != 0;
	}

	@Override
	public boolean openingController() {
		if (VwPanel.VwImage != null && ControllerTracker.getVolatileControllerSessionCount() > 0) {
			switch (JOptionPane.showConfirmDialog(null,
							App.Config.APP_STRINGS.getString("APP_VOLATILESESSION_MESSAGE"),
							App.Config.APP_STRINGS.getString("APP_VOLATILESESSIONDIALOG_NAME"),
							JOptionPane.OK_CANCEL_OPTION)) {
				case JOptionPane.YES_OPTION: {
					return true;
				}
				case JOptionPane.CANCEL_OPTION: {
					return false;
				}
				case JOptionPane.NO_OPTION: {
					return true;
				}
			}
		}
		return true;
	}

	public iArtControllerImplAdjust(iArt newApp, JImageView newView) {
		super(newView);

		App = newApp;

		HueSat = new Point(50,50);
		BrtnsCtrst = new Point(50,50);
		Transform = 0;
		SavedHueSat = new Point();
		SavedBrtnsCtrst = new Point();
		SavedSize = new Dimension();
		VwBuffer = null;
		VwBufferDB = null;
		AdjustPrvImage = null;
		AdjustPrvImageDB = null;
		AdjustPrvBfrImage = null;
		AdjustPrvBfrImageDB = null;

		buildActions();
		buildLayout();


		T = ImageProcessorFactory.getTrnsProcessor(App.Config.ColMdl);
		HS = ImageProcessorFactory.getHueSatProcessor(App.Config.ColMdl);
		BC = ImageProcessorFactory.getBrtnsCtrstProcessor(App.Config.ColMdl);
		TPrv = ImageProcessorFactory.getTrnsProcessor(App.Config.ColMdl);
		HSPrv = ImageProcessorFactory.getHueSatProcessor(App.Config.ColMdl);
		BCPrv = ImageProcessorFactory.getBrtnsCtrstProcessor(App.Config.ColMdl);

		ClassLoader Loader=getClass().getClassLoader();

		BottomButtonWarningIcon=new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/Warning16.gif"));
		ShowLargeImageWarning=false;

		CropTool=new iArtToolImplCrop(
			new AbstractStandardAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_OK"),
									   App.Config.APP_ACTION_STRINGS.getString("ACTION_OK_TIP"),
									   new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/Crop16.gif")),
									   1) {
						public void actionPerformed(ActionEvent e) {
							CropDiscardAction(e);
						}
					},
					new AbstractStandardAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_CANCEL"),
									   App.Config.APP_ACTION_STRINGS.getString("ACTION_CANCEL_TIP"),
									   new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/Crop16.gif")),
									   1) {
						public void actionPerformed(ActionEvent e) {
							CropCommitAction(e);
						}
					},
					App,
					VwPanel);




		// Undo buffer and operations list:
		OpUndoImage=null;
		OpList=new ArrayList();
		ImageStateSrc = null;
		ImageStateSrcID=null;
		ImageStateZoom=-1.0;

		BufferRect=new Rectangle();
		CurrentSize=new Dimension();

		AdjustTimer=new Timer(200,new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refreshVw();
				// Add op
				OpList.add(++OpListIdx,new AdjustOpMod(
					new Point(BrtnsCtrst),
					new Point(HueSat),
					Transform,
					OpModListIdx));
				OpModListIdx=OpListIdx;

				App.UndoAction.setEnabled(true);
				App.RedoAction.setEnabled(false);
				App.ResetAction.setEnabled(true);
			}
		});
		AdjustTimer.setRepeats(false);
	}

}
