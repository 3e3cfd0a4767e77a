package com.TalraVia.iArt.view.controller.Studio;

import com.TalraVia.blendengine.operation.OpInfo;
import com.TalraVia.blendengine.operation.OpInfoFixCnvs;
import com.TalraVia.blendengine.operation.OpInfoSetColSrc;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcLib;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcPure;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrc;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrcLib;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrcPure;
import com.TalraVia.iArt.iArtFixedWidthComboBox;
import com.TalraVia.iArt.view.accessory.iArtSourceSelectionBox;
import com.TalraVia.iArt.view.controller.Studio.document.DocumentFragmentContainerElement;
import com.TalraVia.iArt.view.controller.Studio.document.DocumentFragmentElement;
import com.TalraVia.sourcelibrary.SourceLibraryInfo;
import com.TalraVia.sourcelibrary.SourceLibraryTargetInfo;
import com.mivavik.awt.image.util.ImageChangeEvent;
import com.mivavik.awt.image.util.ImageChangeListener;
import com.mivavik.awt.image.util.Images;
import com.mivavik.swing.JProgressDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * A controller/view implemenatation for the iArt application.
 * <P>
 *
 */
public abstract class iArtControllerImplStudioLayout extends iArtControllerImplStudioCreation {
	protected JPanel InteractionContentPanel;
	
	protected iArtFixedWidthComboBox SourceSelectorTargetBox;
	
	protected JRadioButton ColSrcTargetRadioButton;
	protected JRadioButton MskSrcTargetRadioButton;
	
	protected JPanel ColSrcPanel;
	protected JPanel MskSrcPanel;

	protected HashMap<Object, JPanel> SourceSelectorTargetPanelMap;
		
	/** 
	 * Redraws all menu components. 
	 */
	protected void refreshDocumentMenu() {
		
		DocumentMenu.removeAll();
		
		// Append Document ---------------------------------------------------------
		
		if (SessionDocument != null && (!SessionDocument.isEmpty())) {
			
			for (int i = 0; i < SessionDocument.getRootElement().size(); i++) {
				
				DocumentFragmentContainerElement newContainer = (DocumentFragmentContainerElement) SessionDocument.getRootElement().getContent().get(i);
				
				JMenu newContainerMenu = new JMenu((i + 1) + " " + newContainer.getLabel());
				
				for (int j = 0; j < newContainer.getContent().size(); j++) {
					
					DocumentFragmentElement newFragment = (DocumentFragmentElement) newContainer.getContent().get(j);
					
					JMenu newFragmentMenu = addFragmentMenu(j + 1, DocumentMenu, newContainerMenu, newContainer, newFragment);
					
					newContainerMenu.add(newFragmentMenu);					
				}
				
				newContainerMenu.addSeparator();
				newContainerMenu.add(addFragmentContainerDeleteItem(newContainer));
				
				DocumentMenu.add(newContainerMenu);
			}
			
		} else {
			
			JMenuItem EmptyItem = new JMenuItem("Empty");
			EmptyItem.setEnabled(false);
			DocumentMenu.add(EmptyItem);
		}
				
		DocumentMenu.revalidate();
		DocumentMenu.repaint();
		
		// Main Menu Append --------------------------------------------------------

		while(App.EditMenu.getMenuComponentCount() > 12) {
			App.EditMenu.remove(12);
		}
		
		if (SessionDocument != null && (!SessionDocument.isEmpty())) {
			
			App.EditMenu.addSeparator();
			
			for (int i = 0; i < SessionDocument.getRootElement().size(); i++) {
				
				DocumentFragmentContainerElement newContainer = (DocumentFragmentContainerElement) SessionDocument.getRootElement().getContent().get(i);
				
				JMenu newContainerMenu = new JMenu((i + 1) + " " + newContainer.getLabel());
				
				for (int j = 0; j < newContainer.getContent().size(); j++) {
					
					DocumentFragmentElement newFragment = (DocumentFragmentElement) newContainer.getContent().get(j);
					
					JMenu newFragmentMenu = addFragmentMenu(j + 1, DocumentMenu, newContainerMenu, newContainer, newFragment);
					
					newContainerMenu.add(newFragmentMenu);					
				}
				
				newContainerMenu.addSeparator();
				newContainerMenu.add(addFragmentContainerDeleteItem(newContainer));
				
				App.EditMenu.add(newContainerMenu);
			}
		}
				
		App.EditMenu.revalidate();
		App.EditMenu.repaint();

	}

	protected OpInfoSetColSrc lastInstanceOfOpInfoSetColSrc(List<OpInfo> newList) {
		for (int i = newList.size() - 1; i >= 0; i--) {
			OpInfo newItem = newList.get(i);

			if (OpInfoSetColSrc.class.isInstance(newItem)) {
				return((OpInfoSetColSrc)newItem);
			}
		}
		
		return(null);
	}

	protected OpInfoSetMskSrc lastInstanceOfOpInfoSetMskSrc(List<OpInfo> newList) {
		for (int i = newList.size() - 1; i >= 0; i--) {
			OpInfo newItem = newList.get(i);
			
			if (OpInfoSetMskSrc.class.isInstance(newItem)) {
				return((OpInfoSetMskSrc)newItem);
			}
		}
		
		return(null);
	}

	protected JMenu addFragmentMenu(int newCount, JMenu theMenu, JMenu theContainerMenu, final DocumentFragmentContainerElement newContainer, final DocumentFragmentElement newFragment) {
		String newLabel;
		
		if (newFragment.Editors.size() > 2) {
			newLabel = newCount + " " + newFragment.getLabel() + " (" + (newFragment.Editors.size() - 2) + ")";
		} else {
			newLabel = newCount + " " + newFragment.getLabel();
		}
		
		final JMenu newFragmentMenu = new JMenu(newLabel);
		
		JMenuItem newEditItem = new JMenuItem("Edit Step");
		newEditItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editFragment(newContainer, newFragment);
			}
		});

		JMenuItem newDeleteItem = new JMenuItem("Delete");
		newDeleteItem.setEnabled(false);
		newDeleteItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteFragment(newContainer, newFragment);
			}
		});

		final BufferedImage Thmb = Blender.getCnvsThmb((OpInfoFixCnvs)newFragment.lastInstanceOf(OpInfoFixCnvs.class));
		
		JPanel ThmbPanel = new JPanel() {
			public Dimension getPreferredSize() {
				return new Dimension(Thmb.getWidth(), Thmb.getHeight());
			}
			protected void paintComponent(Graphics g) {
				Graphics2D g2d = (Graphics2D)g;
				
				g2d.drawImage(Thmb, null, 0, 0);
			}
		};

		ThmbPanel.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				theMenu.getPopupMenu().setVisible(false);
				theContainerMenu.getPopupMenu().setVisible(false);
				newFragmentMenu.getPopupMenu().setVisible(false);
				App.EditMenu.getPopupMenu().setVisible(false);
				editFragment(newContainer, newFragment);				
			}
		});
		
		newFragmentMenu.add(ThmbPanel);
		
		newFragmentMenu.add(newEditItem);

		String Palette;
		String Stencil;

		List<OpInfo> SearchList = new Vector<OpInfo> ();
		
		SearchList.addAll(newFragment.getPreOpList());
		SearchList.addAll(newFragment.getLeadIn());
		SearchList.addAll(newFragment.getContentOpList(null));

		OpInfoSetColSrc Src = lastInstanceOfOpInfoSetColSrc(SearchList);
		
		if (Src == null) {
			Palette = "Palette: -";
		} else {
		
			if (Src instanceof OpInfoSetColSrcPure) {
				OpInfoSetColSrcPure Pure = (OpInfoSetColSrcPure)Src;
				
				Palette = "Palette: Solid Colour R " + Pure.SrcCol.getRed() + ", G " + Pure.SrcCol.getGreen() + ", B " + Pure.SrcCol.getBlue();
			} else {
				OpInfoSetColSrcLib Lib = (OpInfoSetColSrcLib)Src;
				
				Palette = "Palette: " + Library.getGrpName(Library.getSrcGrp(Lib.SrcID, null), null) + " " + Library.getSrcLocalName(Lib.SrcID, null);
			}
		}

		OpInfoSetMskSrc Msk = lastInstanceOfOpInfoSetMskSrc(SearchList);
		
		if (Msk == null) {
			Stencil = "Stencil: -";
		} else {
		
			if (Msk instanceof OpInfoSetMskSrcPure) {
				OpInfoSetMskSrcPure Pure = (OpInfoSetMskSrcPure)Msk;
				
				Stencil = "Stencil: Solid Intensity " + Pure.SrcCol.getRed();
			} else {
				OpInfoSetMskSrcLib Lib = (OpInfoSetMskSrcLib)Msk;
				
				Stencil = "Stencil: " + Library.getGrpName(Library.getSrcGrp(Lib.SrcID, null), null) + " " + Library.getSrcLocalName(Lib.SrcID, null);
			}
		}

		newFragmentMenu.addSeparator();
		newFragmentMenu.add(new JLabel(Palette));
		newFragmentMenu.add(new JLabel(Stencil));
		newFragmentMenu.add(new JLabel("Creator: " + newFragment.Editors.get(0)));
		
		for (int i = 1; i < newFragment.Editors.size(); i++) {
			newFragmentMenu.add(new JLabel("Editor: " + newFragment.Editors.get(i)));			
		}
		
		return(newFragmentMenu);
	}

	protected JMenuItem addFragmentContainerDeleteItem(final DocumentFragmentContainerElement newContainer) {
		JMenuItem newDeleteItem = new JMenuItem("Delete");
		newDeleteItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteFragmentContainer(newContainer);
			}
		});
		
		newDeleteItem.setEnabled(true);
		
		return(newDeleteItem);
	}

	/**
	 * Setup and initialize the layout
	 */
	protected void initLayout() throws IOException {
		// Initialize the draw panel.		
		// -----------------------------
		ColSrcPrvImage = BlenderPrv.getColSrcPrvBfr(new ImageChangeListener() {
			public void imageChanged(ImageChangeEvent e) {
				ColSrcPrvImage = e.getImage();
			}
		});
		
		MskSrcPrvImage = BlenderPrv.getMskSrcPrvBfr(new ImageChangeListener() {
			public void imageChanged(ImageChangeEvent e) {
				MskSrcPrvImage = e.getImage();
			}
		});
				
		StudioPrvImage = BlenderPrv.getCnvsPrvBfr();
		AdjustedPrvImage = Images.getImage(VwPanel.VwImageTracker.getImageResetSrcThumbnail().getWidth(), VwPanel.VwImageTracker.getImageResetSrcThumbnail().getHeight(), Color.WHITE, App.Config.ColMdl, App.Config.ColSpc);
		
		Graphics2D g2d = AdjustedPrvImage.createGraphics();
		g2d.drawImage(VwPanel.VwImageTracker.getImageResetSrcThumbnail(), null, 0, 0);
		
		VwPanel.setOverlayImage(Library.getSrc(null, null), null);
		
		VwPanel.setImage(Blender.getCnvsBfr());
		
		PreviewPanel.setSelectedIndex(1);

		ArrayList<SourceLibraryTargetInfo> LibTargetList = new ArrayList<SourceLibraryTargetInfo> ();

		LibTargetList.add(new SourceLibraryTargetInfo(App.Config.APP_LABEL_STRINGS.getString("LABEL_TARGET_PALETTE"), null, Color.GREEN));
		LibTargetList.add(new SourceLibraryTargetInfo(App.Config.APP_LABEL_STRINGS.getString("LABEL_TARGET_STENCIL"), null, Color.BLUE));
				
		SourceLibraryInfo LibInfo[] = new SourceLibraryInfo[1];
		
		LibInfo[0] = new SourceLibraryInfo("Lib", null, Color.RED, Library, LibTargetList);

		SourceSelector = new iArtSourceSelectionBox(App, VwPanel, new Dimension(80, 80), LibInfo, 0, null) {
			public boolean ColourSelected(String newTargetName, Color newColour, JProgressDialog actionDialog) {
				if (newTargetName.equals(iArtControllerImplStudioLayout.this.App.Config.APP_LABEL_STRINGS.getString("LABEL_TARGET_PALETTE"))) {
					iArtControllerImplStudioLayout.this.BlenderPrv.prvColSrc(newColour, null);
					
					iArtControllerImplStudioLayout.this.addOpInfoCreationContent(iArtControllerImplStudioLayout.this.BlenderPrv.synchColSrc(iArtControllerImplStudioLayout.this.UpdateRect, null));
					iArtControllerImplStudioLayout.this.Blender.rfrshColSrc(null);
					
					iArtControllerImplStudioLayout.this.refreshColSrcPrv();
				} else {
					iArtControllerImplStudioLayout.this.BlenderPrv.prvMskSrc(newColour, null);

					iArtControllerImplStudioLayout.this.addOpInfoCreationContent(iArtControllerImplStudioLayout.this.BlenderPrv.synchMskSrc(iArtControllerImplStudioLayout.this.UpdateRect, null));
					iArtControllerImplStudioLayout.this.Blender.rfrshMskSrc(null);
					
					iArtControllerImplStudioLayout.this.refreshMskSrcPrv();

					if (newColour.getRed() == 255) {
						iArtControllerImplStudioLayout.this.App.Statusbar.setStencilActive(false);
					}
				}

				iArtControllerImplStudioLayout.this.PreviewPanel.setSelectedIndex(2);
				iArtControllerImplStudioLayout.this.refreshCnvsPrv();
				iArtControllerImplStudioLayout.this.refreshCnvs();

				iArtControllerImplStudioLayout.this.App.UndoAction.setEnabled(true);
				iArtControllerImplStudioLayout.this.App.RedoAction.setEnabled(false);
				
				return(true);
			}

			public boolean imageSelected(String newTargetName, String newImageName, JProgressDialog actionDialog) {
				if (newTargetName.equals(iArtControllerImplStudioLayout.this.App.Config.APP_LABEL_STRINGS.getString("LABEL_TARGET_PALETTE"))) {
					System.out.println("Orignal Library ID = <" + newImageName + ">");
					iArtControllerImplStudioLayout.this.BlenderPrv.prvColSrc(iArtControllerImplStudioLayout.this.Library, "Lib", newImageName, null);
					
					iArtControllerImplStudioLayout.this.addOpInfoCreationContent(iArtControllerImplStudioLayout.this.BlenderPrv.synchColSrc(iArtControllerImplStudioLayout.this.UpdateRect, null));
					iArtControllerImplStudioLayout.this.Blender.rfrshColSrc(null);
					
					iArtControllerImplStudioLayout.this.refreshColSrcPrv();
				} else {
					iArtControllerImplStudioLayout.this.BlenderPrv.prvMskSrc(iArtControllerImplStudioLayout.this.Library, "Lib", newImageName, null);
					
					iArtControllerImplStudioLayout.this.addOpInfoCreationContent(iArtControllerImplStudioLayout.this.BlenderPrv.synchMskSrc(iArtControllerImplStudioLayout.this.UpdateRect, null));
					iArtControllerImplStudioLayout.this.Blender.rfrshMskSrc(null);
					
					iArtControllerImplStudioLayout.this.refreshMskSrcPrv();
					
					iArtControllerImplStudioLayout.this.App.Statusbar.setStencilActive(true);
				}

				iArtControllerImplStudioLayout.this.PreviewPanel.setSelectedIndex(2);
				iArtControllerImplStudioLayout.this.refreshCnvsPrv();
				iArtControllerImplStudioLayout.this.refreshCnvs();
				
				iArtControllerImplStudioLayout.this.App.UndoAction.setEnabled(true);
				iArtControllerImplStudioLayout.this.App.RedoAction.setEnabled(false);
				
				return(true);
			}
		};
		
		SourceSelector.setLibrarySelectionEnabled(false);
		SourceSelector.setLibraryTargetSelectionEnabled(false);
		SourceSelector.setLibraryViewSelectionEnabled(false);

		SourceSelector.setAutoHide(Config.WizardSelectorAutoHide);
				
		SourceSelectorTargetBox = SourceSelector.getTargetSelectionBox();
		SourceSelectorTargetBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				buildManualInteractionLayout();
				
				InteractionContentPanel.validate();
				InteractionContentPanel.repaint();
			}
		});
		
		// Target index 0 is the palette, index 1 the stencil.
		if (SourceSelectorTargetBox.getSelectedIndex() == 0) {
			ColSrcTargetRadioButton.setSelected(true);
		} else {
			MskSrcTargetRadioButton.setSelected(true);
		}
		
		SourceSelectorTargetPanelMap.clear();
		
		SourceSelectorTargetPanelMap.put(SourceSelectorTargetBox.getItemAt(0), ColSrcPanel);
		SourceSelectorTargetPanelMap.put(SourceSelectorTargetBox.getItemAt(1), MskSrcPanel);

		VwPanel.setAccessoryOverlayPanelVisible(Config.WizardSelectorVisible);
		VwPanel.setAccessoryOverlayPanelToggle(Config.WizardSelectorToggle);
		
		synchControlValues();		
	}

}
