/*
 * Builds the Swing layout of the studio controller and keeps it in step with the blend engine. A
 * layered pane holds the wizard selection panel over the interaction panel, and a tabbed preview
 * strip sits below both. Sliders and pickers write into shared points: colour source
 * brightness/contrast and hue/saturation, mask brightness/contrast, and blend. Each change goes to
 * the preview blender at once, and a one-shot 200 ms timer then commits it into the creation
 * content and refreshes the main blender. NextStudioEvent is one throttle shared by every slider
 * and picker drag. synchControls sets what is enabled in each studio mode, and initLayout must run
 * before the manual interaction layout is built, since it creates the target box and the
 * target-to-panel map that layout reads.
 */
package com.TalraVia.iArt.view.controller.Studio;

import com.TalraVia.blendengine.operation.OpInfo;
import com.TalraVia.blendengine.operation.OpInfoFixCnvs;
import com.TalraVia.blendengine.operation.OpInfoSetColSrc;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcLib;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcPure;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrc;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrcLib;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrcPure;
import com.TalraVia.blendengine.script.BlendScript;
import com.TalraVia.blendengine.script.BlendScriptFolderInfo;
import com.TalraVia.blendengine.script.BlendScriptHeader;
import com.TalraVia.blendengine.script.BlendScriptInteraction;
import com.TalraVia.blendengine.script.BlendScripts;
import com.TalraVia.blendengine.script.scriptIO.XMLBlendScriptIO;
import com.TalraVia.iArt.iArt;
import com.TalraVia.iArt.iArtConfig;
import com.TalraVia.iArt.iArtFixedWidthComboBox;
import com.TalraVia.iArt.iArtPickerComplexZonedReversedY;
import com.TalraVia.iArt.iArtPickerSimpleZoned;
import com.TalraVia.iArt.iArtPickerSimpleZonedReversedY;
import com.TalraVia.iArt.iArtSlider;
import com.TalraVia.iArt.iArtTabbedPane;
import com.TalraVia.iArt.iArtTree;
import com.TalraVia.iArt.iArtUtils;
import com.TalraVia.iArt.iArtWizardSelectionBox;
import com.TalraVia.iArt.swing.JImageView;
import com.TalraVia.iArt.view.accessory.iArtSourceSelectionBox;
import com.TalraVia.iArt.view.controller.Studio.document.DocumentFragmentContainerElement;
import com.TalraVia.iArt.view.controller.Studio.document.DocumentFragmentElement;
import com.TalraVia.iArt.view.controller.Studio.script.ScriptInteractionGuideParagraph;
import com.TalraVia.sourcelibrary.SourceLibraryInfo;
import com.TalraVia.sourcelibrary.SourceLibraryTargetInfo;
import com.mivavik.awt.event.ProgressListener;
import com.mivavik.awt.geom.AffineTransformElement;
import com.mivavik.awt.geom.AffineTransformElementTranslate;
import com.mivavik.awt.image.util.ImageChangeEvent;
import com.mivavik.awt.image.util.ImageChangeListener;
import com.mivavik.awt.image.util.Images;
import com.mivavik.imageio.BasicBMPImageIO;
import com.mivavik.swing.JFixedWidthLabel;
import com.mivavik.swing.JProgressDialog;
import com.mivavik.swing.JToolbarToggleButton;
import com.mivavik.swing.action.StandardActionGroup;
import com.mivavik.swing.event.KeyboardHoldActionEvent;
import com.mivavik.swing.event.KeyboardHoldListener;
import com.mivavik.swing.util.Containers;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

//
// Abstract implementation of an Image Art Studio Controller
//
/*
 * Studio layout panels, controls, timers and action groups, plus the listeners that push
 * slider and keyboard-hold changes through to the blender and the previews.
 */
/**
 * A controller/view implemenatation for the iArt application.
 * <P>
 *
 */
public abstract class iArtControllerImplStudioLayout extends iArtControllerImplStudioCreation {

    protected static final int WIZARD_AUTOMATION_TEXT_PANEL_MARGIN = 10;
    protected static final int WIZARD_AUTOMATION_TEXT_PANEL_LINE_BREAK = 5;
    protected static final int WIZARD_AUTOMATION_TEXT_PANEL_BAR_HEIGHT = 15;

    //Creation Panels
    protected JLayeredPane StudioPanel;

    //Selection Panel
    protected JPanel SelectionPanel;
    protected JPanel SelectionUpperButtonPanel;
    protected JPanel SelectionLowerButtonPanel;
    protected JPanel SelectionUpperLeftButtonPanel;
    protected JPanel SelectionUpperRightButtonPanel;
    protected JPanel SelectionLowerLeftButtonPanel;
    protected JPanel SelectionLowerRightButtonPanel;

    /*
     * Studio -- Interaction Section
     */
    //Interaction Panel
    protected JPanel InteractionPanel;
    protected JPanel InteractionContentPanel;
    protected JPanel InteractionUpperButtonPanel;
    protected JPanel InteractionLowerButtonPanel;
    protected JPanel InteractionUpperLeftButtonPanel;
    protected JPanel InteractionUpperRightButtonPanel;
    protected JPanel InteractionLowerLeftButtonPanel;
    protected JPanel InteractionLowerRightButtonPanel;

    //Panel Component
    protected GridBagConstraints ButtonPanelConstraints;

    //Selection Components
    protected JLabel SourceSelectorTargetBoxLabel;
    protected JPanel SourceSelectorTargetBoxPanel;
    protected iArtFixedWidthComboBox SourceSelectorTargetBox;
    protected JRadioButton ColSrcTargetRadioButton;
    protected JRadioButton MskSrcTargetRadioButton;

    //Source Containers
    protected JPanel ColSrcPanel;
    protected JPanel MskSrcPanel;
    protected JPanel BlndPanel;
    protected JPanel StudioPrvPanel;
    protected JPanel WizardPrvPanel;
    protected JPanel ColSrcPrvPanel;
    protected JPanel MskSrcPrvPanel;

    //Labels
    protected JLabel ColSrcLabel;
    protected JLabel MskSrcLabel;
    protected JLabel CnvsLabel;
    protected JLabel BrtnsLabel;
    protected JLabel CtrstLabel;
    protected JLabel HueLabel;
    protected JLabel SatLabel;
    protected JLabel MskBrtnsLabel;
    protected JLabel MskCtrstLabel;
    protected JLabel BlendLabel;
    protected JLabel AmountLabel;

    protected JPanel ColSrcTrnsButtonPanel;
    protected JPanel MskSrcTrnsButtonPanel;

    //Simple Interaction Components
    JDialog SimpleInteractionDialog;
    JColorChooser SimpleInteractionChooser;

    /**
     * Whole-pane rectangle passed to paintImmediately while the selection panel slides. The
     * StudioPanel resize listener keeps it equal to the pane's size, so it stays 0 by 0 until the
     * first resize event arrives.
     */
    protected Rectangle StudioPanelRepaintBounds;
    /**
     * Maps each item of the source target box to the panel shown for it. initLayout fills it with
     * item 0 to ColSrcPanel and item 1 to MskSrcPanel, and the manual interaction layout looks
     * panels up here, getting null for any other item.
     */
    protected HashMap<Object,JPanel> SourceSelectorTargetPanelMap;

    // Earliest time at which the next drag event on a picker is processed
    protected long NextStudioEvent;
    /**
     * One-shot commit for colour source edits. The constructor turns repeats off, so each
     * restart() pushes the firing back to 200 ms later, and it fires once after the last restart.
     * It copies the preview blender's colour source settings into the creation content, refreshes
     * the main blender's colour source and redraws the canvas. As a Swing Timer it fires on the
     * event dispatch thread.
     */
    protected Timer ColSrcModTimer = new Timer(200, new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            Rectangle ColSrcModRect = new Rectangle();
            addOpInfoCreationContent(BlenderPrv.synchColSrcMod(ColSrcModRect, null));
            Blender.rfrshColSrc(null);
            refreshCnvs();
        }
    });
    /**
     * Mask and blend counterparts of ColSrcModTimer, created in the constructor with the same 200
     * ms one-shot behaviour.
     */
    protected Timer MskSrcModTimer;
    protected Timer BlndTimer;

    //Action Groups
    protected StandardActionGroup SelectionEnabledActions;
    protected StandardActionGroup SelectionDisabledActions;
    protected StandardActionGroup AutomationEnabledActions;
    protected StandardActionGroup AutomationDisabledActions;
    protected StandardActionGroup InteractionEnabledActions;
    protected StandardActionGroup InteractionDisabledActions;

    //Wizard Text
    protected String WizardAutomationText;
    /**
     * Laid-out guide text lines with their baselines, built by buildWizardAutomationText and
     * painted by InteractionContentPanel whenever WizardAutomationText is not null.
     */
    protected ScriptInteractionGuideParagraph[] WizardAutomationTextParagraphs;

    /**
     * Registered with the view panel through setF7DownListener in openController. While its key is
     * held, the canvas shows a fixed preview blend.
     */
    protected StudioKeyboardHoldListener KeyHoldListener;

    /**
     * Shared by the four colour source sliders. Each accepted change rebuilds both colour points
     * from all four slider values, not only from the slider that moved, so the points match every
     * slider at the moment of the call.
     */
    protected class StudioColSrcModListener implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
            // Throttle slider updates to at most one per configured event delay
            if (System.currentTimeMillis() > NextStudioEvent) {
                // Contrast is stored inverted. A contrast slider at 30 gives y = 100 - 30 = 70,
                // and the value label below then shows 70, not 30. The brightness/contrast picker,
                // by contrast, writes its clamped mouse Y straight into the same y field.
                ColSrcBrtnsCtrst.setLocation(ColSrcBrtnsSlider.getValue(), 100 - ColSrcCtrstSlider.getValue());
                ColSrcHueSat.setLocation(ColSrcHueSlider.getValue(), ColSrcSatSlider.getValue());
                ColSrcBrtnsSliderValue.setText(String.valueOf(ColSrcBrtnsCtrst.x));
                ColSrcCtrstSliderValue.setText(String.valueOf(ColSrcBrtnsCtrst.y));
                ColSrcHueSliderValue.setText(String.valueOf(ColSrcHueSat.x));
                ColSrcSatSliderValue.setText(String.valueOf(ColSrcHueSat.y));

                // Tabs are added in the order original, adjusted, studio, wizard, so index 2 is
                // the studio preview; every edit brings the canvas preview into view.
                PreviewPanel.setSelectedIndex(2);
                BlenderPrv.prvColSrcMod(ColSrcHueSat, ColSrcBrtnsCtrst, ColSrcTrns, null);
                refreshColSrcPrv();
                refreshCnvsPrv();

                // Any slider change or picker drag arriving before this time is dropped by the
                // check above. The restart defers the commit to 200 ms after this accepted change.
                NextStudioEvent = System.currentTimeMillis() + App.Config.EventDelay;
                ColSrcModTimer.restart();
            }
        }
    }

    protected class StudioMskSrcModListener implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
            if (System.currentTimeMillis() > NextStudioEvent) {
                // Same throttle and inversion as the colour listener: mask contrast 30 is held as
                // y = 70. Only the mask and canvas previews are recomputed here; MskSrcModTimer
                // does the commit.
                MskSrcBrtnsCtrst.setLocation(MskSrcBrtnsSlider.getValue(), 100 - MskSrcCtrstSlider.getValue());
                MskSrcBrtnsSliderValue.setText(String.valueOf(MskSrcBrtnsCtrst.x));
                MskSrcCtrstSliderValue.setText(String.valueOf(MskSrcBrtnsCtrst.y));

                PreviewPanel.setSelectedIndex(2);
                BlenderPrv.prvMskSrcMod(MskSrcBrtnsCtrst, MskSrcTrns, null);
                refreshMskSrcPrv();
                refreshCnvsPrv();

                NextStudioEvent = System.currentTimeMillis() + App.Config.EventDelay;
                MskSrcModTimer.restart();
            }
        }
    }

    /**
     * Serves both the blend and amount sliders. x is the blend value and y the amount, taken from
     * the sliders without inversion; blend 40 with amount 80 gives Blnd(40, 80). BlndTimer commits
     * it.
     */
    protected class StudioBlndListener implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
            if (System.currentTimeMillis() > NextStudioEvent) {
                Blnd.setLocation(BlndSlider.getValue(), AmntSlider.getValue());
                BlndSliderValue.setText(String.valueOf(Blnd.x));
                AmntSliderValue.setText(String.valueOf(Blnd.y));

                PreviewPanel.setSelectedIndex(2);
                BlenderPrv.prvBlnd(Blnd, null);
                refreshCnvsPrv();

                NextStudioEvent = System.currentTimeMillis() + App.Config.EventDelay;
                BlndTimer.restart();
            }
        }
    }
    
    /**
     * While its key is held, the canvas is redrawn with a fixed blend and an identity colour
     * source translation, and the blend controls are locked. On release both overrides are
     * cleared. The handler returns true for every event, and does nothing for event types other
     * than press and release.
     */
    protected class StudioKeyboardHoldListener implements KeyboardHoldListener {

        /**
         * Blend point applied to the preview during the hold, whatever value the blend controls
         * display.
         */
        Point HoldBlnd = new Point(50,50);
        
        public StudioKeyboardHoldListener () {

        }

        public boolean actionHoldPerformed(KeyboardHoldActionEvent e) {

            int KeyType = e.KeyEvent;

            if (KeyType == KeyEvent.KEY_PRESSED) {
                
                // Picks the value shown on the blend controls during the hold: 50, unless the
                // current blend x is already 50, in which case 75. A blend of 30 therefore shows
                // 50, and a blend of 50 shows 75, so the shown value differs from the current one
                // either way.
                int Blend = (Blender.getBlnd(null).Blnd.x!=50)?50:75;

                // The picker and both sliders are disabled for the duration of the hold; the
                // release branch below re-enables only the picker.
                BlndPicker.setValueSilently(50, Blend);
                BlndPicker.setEnabled(false);

                BlndSlider.setValueSilently(Blend);
                BlndSlider.setEnabled(false);
                BlndSliderValue.setText(String.valueOf(BlndSlider.getValue()));

                AmntSlider.setValueSilently(50);
                AmntSlider.setEnabled(false);
                AmntSliderValue.setText(String.valueOf(AmntSlider.getValue()));
                
                // The preview blend and the zero translation of the colour source override the
                // blender's own settings until clearPrvBlnd and clearPrvColSrcAfnTrns run on
                // release; rfrshCnvs redraws the canvas with them in place.
                Blender.setPrvBlnd(HoldBlnd, null);
                Blender.setPrvColSrcAfnTrns(new AffineTransformElement[]{new AffineTransformElementTranslate(0,0)}, null);
                Blender.rfrshCnvs();

            } else if (KeyType == KeyEvent.KEY_RELEASED) {

                // Restores the blend controls through synchBlndControlValues before both overrides
                // set on press are dropped and the canvas is redrawn.
                synchBlndControlValues();
                BlndPicker.setEnabled(true);
                BlndSlider.setEnabled(false);
                AmntSlider.setEnabled(false);
                
                Blender.clearPrvBlnd(null);
                Blender.clearPrvColSrcAfnTrns(null);
                Blender.rfrshCnvs();

            }

            return true;

        }
    
    }

/**
 * Wizard tree for the standard studio. Leaves carry BlendScriptHeader objects and non-root folders
 * carry BlendScriptFolderInfo. Besides selection and tooltips, it offers a popup menu that asks
 * the library for every source referenced by the chosen wizard or by all wizards under a folder.
 */
protected class StudioStandardWizardSelectorTree extends iArtTree
{
protected DefaultTreeModel					WizardTreeModel;

/**
 * Reads one wizard script with the configured decoder and appends the IDs of the library colour
 * and mask sources its operations set. Each ID appears at most once, in first-seen order;
 * operations of any other type, including pure colour sources, add nothing.
 */
protected void getSources(BlendScriptHeader newHeader,Vector<String> newList,ProgressListener newProgressListener)
	{
		BlendScript							newWizard;

		newWizard = XMLBlendScriptIO.readScript(newHeader,Config.WizardDecoder);
		XMLBlendScriptIO.clearIncludeCache();
		for (OpInfo newOp : newWizard.OpList)
		{
			if (newOp instanceof OpInfoSetColSrcLib)
				{
					OpInfoSetColSrcLib			libSrc = (OpInfoSetColSrcLib)newOp;

					// A colour operation and a mask operation naming the same source add it only
					// once, since both checks search the same list.
					if (!newList.contains(libSrc.SrcID))
						newList.add(libSrc.SrcID);
				}
			if (newOp instanceof OpInfoSetMskSrcLib)
				{
					OpInfoSetMskSrcLib			libSrc = (OpInfoSetMskSrcLib)newOp;

					if (!newList.contains(libSrc.SrcID))
						newList.add(libSrc.SrcID);
				}
		}
	}

/**
 * Walks the subtree depth-first in child order. Leaves are read as wizard scripts and folders are
 * descended into, so the list gathers the sources of every wizard below newNode. A node with no
 * children adds nothing.
 */
protected void getChildrenSources(DefaultMutableTreeNode newNode,Vector<String> newList,ProgressListener newProgressListener)
	{
		DefaultMutableTreeNode					CNode;

		for (int i = 0; i<newNode.getChildCount(); i++)
			{
				CNode = (DefaultMutableTreeNode)newNode.getChildAt(i);
				if (CNode.isLeaf())
					getSources((BlendScriptHeader)CNode.getUserObject(),newList,newProgressListener);
				else
					getChildrenSources(CNode,newList,newProgressListener);
			}
	}

protected void processSources(Vector<String> newSourceList,ProgressListener newProgressListener)
	{
		// The loop ends early as soon as progressEvent returns false. The count in the message
		// starts at zero, so the first of 12 sources reads "Creating 0 of 12".
		for (int i = 0; (i<newSourceList.size()) && (newProgressListener.progressEvent("This may take some time. (Creating "+i+" of "+newSourceList.size()+")")); i++)
			Library.getSrc(newSourceList.get(i),null,null);
	}

/**
 * Gathers and creates sources inside a modal progress dialog. A leaf is read as a single wizard;
 * any other node has its whole subtree gathered. In both cases the collected IDs then go to
 * processSources with the dialog as progress listener.
 */
protected void processSelection(final DefaultMutableTreeNode newNode)
	{
		JProgressDialog							SourceCreationDialog;

		SourceCreationDialog = new JProgressDialog(Containers.getJFrameContainer(this),"Upfront Source Creation",true)
		{
			public void actionPerformed(ActionEvent actionEvent,JProgressDialog actionDialog)
				{
					Vector<String>			newSourceList;

					// If this first progress event returns false, no list is built and nothing is
					// processed.
					if (actionDialog.progressEvent("Building Source List..."))
						{
							newSourceList = new Vector<String>();
							if (newNode.isLeaf())
								{
									getSources((BlendScriptHeader)newNode.getUserObject(),newSourceList,this);
									processSources(newSourceList,this);
								}
							else
								{
									getChildrenSources(newNode,newSourceList,this);
									processSources(newSourceList,this);
								}
						}
				}
		};
		SourceCreationDialog.show();
	}

/**
 * Shows the tree's context menu for the row under the mouse; a click on empty space finds no path
 * and does nothing.
 */
protected void popupMenuAction(final MouseEvent e)
	{
		final TreePath							Path = getPathForLocation(e.getX(),e.getY());
		final DefaultMutableTreeNode			Node = (Path!=null) ? (DefaultMutableTreeNode)Path.getLastPathComponent() : null;
		final JPopupMenu						Menu;
		JMenuItem								Item;
		JMenuItem								ProjectItem;

		if (Node!=null)
			{
				// The clicked row is selected first, so the selection listener sets
				// SelectedWizardHeader and the wizard actions in this menu apply to that row.
				setSelectionPath(Path);
				Menu = new JPopupMenu();
				// Each popup registers its menu items with the two wizard actions below; this
				// listener detaches them from the actions when the popup closes.
				Menu.addComponentListener(new ComponentAdapter()
				{
				@Override public void componentHidden(ComponentEvent e)
					{
						WizardAction.removeManagedComponent(Menu);
						WizardDefaultAction.removeManagedComponent(Menu);
					}
				});
				Item = new JMenuItem("Create Wizard Sources");
				Item.addActionListener(new ActionListener()
				{
				@Override public void actionPerformed(ActionEvent e)
					{
						processSelection(Node);
					}
				});
				// Processes the current session document's source list instead of a wizard's. It
				// is offered only on the root node, and only when that list exists.
				ProjectItem = new JMenuItem("Create Project Sources");
				ProjectItem.addActionListener(new ActionListener()
				{
				@Override public void actionPerformed(ActionEvent e)
					{
						JProgressDialog			SourceCreationDialog;

						SourceCreationDialog = new JProgressDialog(Containers.getJFrameContainer(iArtControllerImplStudioLayout.this),"Upfront Source Creation",true)
						{
							public void actionPerformed(ActionEvent actionEvent,JProgressDialog actionDialog)
								{
									if (actionDialog.progressEvent("Building Source List..."))
										processSources(SessionDocumentSourceList,this);
								}
						};
						SourceCreationDialog.show();
					}
				});
				WizardAction.addManagedMenuItem(Menu);
				WizardDefaultAction.addManagedMenuItem(Menu);
				Menu.add(new JSeparator(JSeparator.HORIZONTAL));
				Menu.add(Item);
				if (Node.isRoot() && (SessionDocumentSourceList!=null))
					Menu.add(ProjectItem);
				Menu.show(this,e.getX(),e.getY());
			}
	}

/**
 * Sets single selection, tooltips, the popup menu and custom icons. The selection listener keeps
 * the wizard preview tab and wizard actions in step with the selection: only a leaf enables the
 * actions, and only a leaf whose thumbnail loads enables tab 3.
 */
protected void initTree()
	{
		ClassLoader								Loader;
		DefaultTreeCellRenderer					tr;
		ToolTipManager							toolTipManager = ToolTipManager.sharedInstance();

		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		toolTipManager.registerComponent(this);
		addTreeSelectionListener(new TreeSelectionListener()
		{
		@Override public void valueChanged(TreeSelectionEvent e)
			{
				DefaultMutableTreeNode			NewSel = (DefaultMutableTreeNode)e.getPath().getLastPathComponent();

				if (NewSel==null)
					{
						WizardPrvImage = null;
						SelectedWizardHeader = null;
						if (PreviewPanel.getSelectedIndex()==3) PreviewPanel.setSelectedIndex(2);
						PreviewPanel.setEnabledAt(3,false);
						PreviewPanel.repaint();
						WizardAction.setEnabled(false);
						WizardDefaultAction.setEnabled(false);
					}
				else
					{
						if (NewSel.isLeaf())
							{
								SelectedWizardHeader = (BlendScriptHeader)NewSel.getUserObject();
								// A leaf without a thumbnail still enables the wizard actions
								// below; it just gets no wizard preview tab.
								if (SelectedWizardHeader.ThumbnailResource!=null)
									{
										try
											{
												// The previous WizardPrvImage is passed to the
												// reader, and the returned image is kept. On any
												// failure the image is dropped and tab 3 is
												// disabled, switching to tab 2 first if tab 3 was
												// showing.
												WizardPrvImage = BasicBMPImageIO.read(SelectedWizardHeader.ThumbnailResource,WizardPrvImage,null,null);
												PreviewPanel.setSelectedIndex(3);
												PreviewPanel.setEnabledAt(3,true);
												PreviewPanel.repaint();
											}
										catch (Exception Ex)
											{
												WizardPrvImage = null;
												if (PreviewPanel.getSelectedIndex()==3) PreviewPanel.setSelectedIndex(2);
												PreviewPanel.setEnabledAt(3,false);
												PreviewPanel.repaint();
											}
									}
								else
									{
										WizardPrvImage = null;
										if (PreviewPanel.getSelectedIndex()==3) PreviewPanel.setSelectedIndex(2);
										PreviewPanel.setEnabledAt(3,false);
										PreviewPanel.repaint();
									}
								WizardAction.setEnabled(true);
								WizardDefaultAction.setEnabled(true);
							}
						else
							{
								WizardPrvImage = null;
								SelectedWizardHeader = null;
								if (PreviewPanel.getSelectedIndex()==3) PreviewPanel.setSelectedIndex(2);
								PreviewPanel.setEnabledAt(3,false);
								PreviewPanel.repaint();
								WizardAction.setEnabled(false);
								WizardDefaultAction.setEnabled(false);
							}
					}
			}
		});
		// The popup trigger is tested on both press and release because platforms differ in which
		// of the two events carries it.
		addMouseListener(new MouseAdapter()
		{
		@Override public void mousePressed(MouseEvent e)
			{
				if (e.isPopupTrigger()) popupMenuAction(e);
			}
		@Override public void mouseReleased(MouseEvent e)
			{
				if (e.isPopupTrigger()) popupMenuAction(e);
			}
		});
		// Icons are loaded from the class path; getResource returns null when a file is missing.
		Loader = getClass().getClassLoader();
		tr = new DefaultTreeCellRenderer();
		tr.setOpenIcon(new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/docs/TreeOpen.gif")));
		tr.setClosedIcon(new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/docs/TreeClosed.gif")));
		tr.setLeafIcon(new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/docs/Wizard.gif")));
		setCellRenderer(tr);
	}

/**
 * Keeps the model so refreshWizards can reload it after the configuration's wizard tree is
 * rebuilt.
 */
public StudioStandardWizardSelectorTree(DefaultTreeModel model)
	{
		super(model);

		WizardTreeModel = model;
		initTree();
	}

@Override
public String getToolTipText(MouseEvent event)
	{
		TreePath							selPath;
		DefaultMutableTreeNode				Sel;
		String								Desc;

		if (event!=null)
			{
				Point p = event.getPoint();

				// getRowForLocation returns -1 when the pointer is not over a row. That also
				// guards the path lookup below, which would otherwise return null.
				if (getRowForLocation(p.x,p.y)!=-1)
					{
						selPath = getPathForLocation(p.x,p.y);
						Sel = (DefaultMutableTreeNode)selPath.getLastPathComponent();
						if (Sel!=null)
							{
								if (Sel.isLeaf())
									{
										if ((Desc = ((BlendScriptHeader)Sel.getUserObject()).Description)!=null)
											return Desc;
									}
								else
									{
										// The root is skipped, as its user object is not treated
										// as folder info. When no description is found, the
										// default tooltip is returned.
										if (!Sel.isRoot() && (Desc = ((BlendScriptFolderInfo)Sel.getUserObject()).Description)!=null)
											return Desc;
									}
							}
					}
			}
		return super.getToolTipText(event);
	}

/**
 * Has the configuration rebuild its wizard tree, then reload() makes the tree re-read the model's
 * nodes.
 */
public void refreshWizards(ProgressListener newProgressListener)
	{
		Config.refreshWizardTree(App,newProgressListener);
		WizardTreeModel.reload();
	}
}

/**
 * Fixed-size thumbnail button for the simple studio. A rounded frame surrounds a centred square
 * crop of the wizard thumbnail; the frame is grey when idle and red, or a caller-supplied colour,
 * when selected. The button keeps its own Selected flag and records whether the last press was a
 * double click.
 */
protected class StudioSimpleWizardSelectorButton extends JButton
{
/**
 * Total width of the 5-pixel frame on both sides, added to the thumbnail size: a 100 by 100
 * thumbnail gives a 110 by 110 button.
 */
private static final int					THUMBNAIL_BUTTON_BORDER		= 10;

private BlendScriptHeader					Header;
private Color								DefaultCol;
private Color								SelectedCol;
private Color								BackgroundCol;
private boolean								Selected;
private boolean								DoubleClick;
private BufferedImage						ThmbImg;
private Dimension							ThmbDispSize;
private int									Sx1,Sx2,Sy1,Sy2;

/**
 * Turns off the look-and-feel focus ring, border, content fill and margin, so paintComponent alone
 * draws the button.
 */
private void buildLayout()
	{
		setFocusPainted(false);
		setBorderPainted(false);
		setContentAreaFilled(false);
		setMargin(new Insets(0,0,0,0));
		setAlignmentY(Component.TOP_ALIGNMENT);
	}

public StudioSimpleWizardSelectorButton(BlendScriptHeader newHeader,BufferedImage newThumb,Dimension newThumbSize,ActionListener newActionListener)
	{
		buildLayout();
		addActionListener(newActionListener);
		// Records the click count on press. The action listener runs later in the same click, on
		// release, so it reads isDoubleClick for the current click.
		addMouseListener(new MouseAdapter()
		{
		@Override public void mousePressed(MouseEvent e)
			{
				DoubleClick = (e.getClickCount()==2);
			}
		});
		Header = newHeader;
		DefaultCol = new Color(170,170,170);
		SelectedCol = new Color(255,0,0);
		BackgroundCol = new Color(204,204,204);
		DoubleClick = false;
		Selected = false;
		ThmbImg = newThumb;
		ThmbDispSize = new Dimension(newThumbSize.width+THUMBNAIL_BUTTON_BORDER,newThumbSize.height+THUMBNAIL_BUTTON_BORDER);
		// Source rectangle: the centred square of the thumbnail
		if (newThumb.getWidth()==newThumb.getHeight())
			{
				Sx1 = 0;
				Sy1 = 0;
				Sx2 = newThumb.getWidth();
				Sy2 = newThumb.getHeight();
			}
		else
			if (newThumb.getWidth()>newThumb.getHeight())
				{
					// For a 120 by 80 image, Sx1 = (120 - 80) / 2 = 20 and Sx2 = 20 + 80 = 100,
					// with Sy running from 0 to 80, so 20 columns are cut from each side. An odd
					// difference rounds down: 121 by 80 gives Sx1 = 20 and leaves one extra column
					// on the right.
					Sx1 = (newThumb.getWidth()-newThumb.getHeight())/2;
					Sy1 = 0;
					Sx2 = Sx1+newThumb.getHeight();
					Sy2 = newThumb.getHeight();
				}
			else
				{
					Sx1 = 0;
					// Portrait thumbnails are cut at top and bottom in the same way: 80 by 120
					// gives Sy1 = 20 and Sy2 = 100.
					Sy1 = (newThumb.getHeight()-newThumb.getWidth())/2;
					Sx2 = newThumb.getWidth();
					Sy2 = Sy1+newThumb.getWidth();
				}
	}

/**
 * Paints the frame colour as a rounded rectangle over the whole button, then the background inset
 * 5 pixels on each side, then the image crop. The two branches differ only in the frame colour.
 */
@Override public void paintComponent(Graphics g)
	{
		Graphics2D				g2D = (Graphics2D)g;

		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		if (getSelected())
			{
				g2D.setColor(SelectedCol);
				g2D.fillRoundRect(0,0,ThmbDispSize.width,ThmbDispSize.height,5,5);
				g2D.setColor(BackgroundCol);
				g2D.fillRect(5,5,ThmbDispSize.width-THUMBNAIL_BUTTON_BORDER,ThmbDispSize.height-THUMBNAIL_BUTTON_BORDER);
			}
		else
			{
				g2D.setColor(DefaultCol);
				g2D.fillRoundRect(0,0,ThmbDispSize.width,ThmbDispSize.height,5,5);
				g2D.setColor(BackgroundCol);
				g2D.fillRect(5,5,ThmbDispSize.width-THUMBNAIL_BUTTON_BORDER,ThmbDispSize.height-THUMBNAIL_BUTTON_BORDER);
			}
		// The destination corners (5,5) and (width-5, height-5) span exactly the thumbnail size
		// given to the constructor, so the square crop is scaled to that size.
		if (ThmbImg!=null) g2D.drawImage(ThmbImg,5,5,ThmbDispSize.width-5,ThmbDispSize.height-5,Sx1,Sy1,Sx2,Sy2,this);
	}

public BlendScriptHeader getHeader()
	{
		return Header;
	}

public BufferedImage getThumb()
	{
		return ThmbImg;
	}

public synchronized void setSelectedColour(Color newColor)
	{
		SelectedCol = newColor;
	}

public synchronized Color getSelectedColour()
	{
		return SelectedCol;
	}

/**
 * Changes the highlight colour and the selection state in one call; the repaint in setSelected
 * shows both.
 */
public synchronized void setSelected(boolean newValue,Color newColor)
	{
		SelectedCol = newColor;
		setSelected(newValue);
	}

/**
 * Replaces AbstractButton's version, so the button model's selected state is left untouched.
 * Painting reads this local flag through getSelected.
 */
@Override public synchronized void setSelected(boolean newValue)
	{
		Selected = newValue;
		repaint();
	}

public synchronized boolean getSelected()
	{
		return Selected;
	}

public boolean isDoubleClick()
	{
		return DoubleClick;
	}

/**
 * Preferred, minimum and maximum size are all the framed thumbnail size, so BoxLayout never
 * stretches or shrinks the button.
 */
@Override public Dimension getPreferredSize()
	{
		return ThmbDispSize;
	}

@Override public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}

@Override public Dimension getMaximumSize()
	{
		return getPreferredSize();
	}
}

  /**
   * Standard-studio wizard selector: a single tree that fills the whole box.
   */
  protected class StudioStandardWizardSelector extends iArtWizardSelectionBox
  {
    StudioStandardWizardSelectorTree WizardSelectorTree;

    StudioStandardWizardSelector()
    {
      super();

      setLayout(new GridBagLayout());
      setBorder( BorderFactory.createEmptyBorder(0,0,0,0) );
      GridBagConstraints gc = new GridBagConstraints();
      gc.fill = GridBagConstraints.BOTH;
      gc.weightx = 1;
      gc.weighty = 1;
      // The tree's model wraps the configuration's wizard tree as it is at construction;
      // refreshWizards later reloads that model.
      add( WizardSelectorTree=(new StudioStandardWizardSelectorTree(new DefaultTreeModel(iArtControllerImplStudioLayout.this.Config.getWizardTree())))
          ,gc);
    }


    @Override
    public void refreshWizards(ProgressListener newProgressListener)
    {
      WizardSelectorTree.refreshWizards(newProgressListener);
    }
  }

    /**
     * Simple-studio wizard selector: a vertical column of thumbnail buttons with name labels.
     * Clicking a button picks its wizard, and double-clicking the picked button starts it.
     */
    protected class StudioSimpleWizardSelector extends iArtWizardSelectionBox implements Scrollable
    {
        ArrayList<StudioSimpleWizardSelectorButton> WizardButtons;
        HashMap<String, StudioSimpleWizardSelectorButton> WizardMap;
        StudioSimpleWizardSelectorButton SelectedButton = null;
        

        /**
         * As a Scrollable it reports its preferred size as the viewport size, scrolls 50 pixels
         * per unit or block, and tracks neither viewport dimension, so the enclosing JScrollPane
         * shows scroll bars instead of squeezing the column.
         */
        @Override
        public java.awt.Dimension getPreferredScrollableViewportSize() { 

        return getPreferredSize(); 
        } 
        @Override
        public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) { 

        return 50; 
        } 
        @Override
        public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) { 

        return 50; 

        } 
        @Override
        public boolean getScrollableTracksViewportWidth() { 

        return false; 

        } 
        @Override
        public boolean getScrollableTracksViewportHeight() { 

        return false; 
        }
        
        /**
         * Rebuilds the column from WizardButtons in list order: each button, its centred name
         * label, then a 10-pixel gap. removeAll first keeps repeated refreshes from adding the
         * same buttons to the panel twice.
         */
        protected void buildTitleLayout()
        {
            removeAll();
            
            setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
            
            setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
            for (StudioSimpleWizardSelectorButton button : WizardButtons)
            {
                button.setAlignmentX(Component.CENTER_ALIGNMENT);
                JLabel label = new JLabel(button.getHeader().Name);
                label.setAlignmentX(Component.CENTER_ALIGNMENT);
                add(button);
                add(label);
                add(Box.createVerticalStrut(10));
            }
        }
        public StudioSimpleWizardSelector()
        {
            WizardButtons = new ArrayList<StudioSimpleWizardSelectorButton>();
            WizardMap = new HashMap<String, StudioSimpleWizardSelectorButton>();
        }

        // Sorts the script headers by name, in place.
        public void sortWizards(ArrayList<BlendScriptHeader> newScriptList)
        {
            // A simple exchange sort: position i is compared with every later j and swapped when
            // the later name is smaller, using n(n-1)/2 comparisons. compareTo is case-sensitive,
            // so "Zebra" sorts before "apple". An empty or single-element list makes no passes.
            for (int i=0;i<newScriptList.size()-1;i++)
            {
                for (int j=i+1;j<newScriptList.size();j++)
                {
                    if (newScriptList.get(i).Name.compareTo(newScriptList.get(j).Name) > 0)
                    {
                        BlendScriptHeader t = newScriptList.get(i);
                        newScriptList.set(i, newScriptList.get(j));
                        newScriptList.set(j, t);
                    }
                }
            }
        }
        /**
         * Rebuilds the configuration's wizard tree, then adds a button for each top-level wizard
         * that has a thumbnail and whose name has no button yet. Existing buttons are kept, so on
         * a later refresh new names are appended after the earlier buttons rather than at their
         * sorted position.
         */
        @Override
        public void refreshWizards(ProgressListener newProgressListener)
        {
            final Dimension newThumbSize = new Dimension(100,100);
            Config.refreshWizardTree(App,newProgressListener);
            // Only the root's direct children are read, and each child's user object is cast to
            // BlendScriptHeader.
            Enumeration Wizards = Config.getWizardTree().children();
            ArrayList<BlendScriptHeader> WizardList = new ArrayList<BlendScriptHeader>();
            while(Wizards.hasMoreElements())
            {
                WizardList.add((BlendScriptHeader)(((DefaultMutableTreeNode)Wizards.nextElement()).getUserObject()));
            }
            sortWizards(WizardList);
            for (BlendScriptHeader newHeader : WizardList)
            {
                try
                {
                    // Wizards without a thumbnail get no button in this selector.
                    if (newHeader.ThumbnailResource != null)
                    {
                        // WizardMap is keyed by name, so a second header with the same name gets
                        // no button of its own.
                        if (!WizardMap.containsKey(newHeader.Name))
                        {
                            BufferedImage newThumb = null;
                            // A failure while reading or building for one wizard is caught below,
                            // printed, and skips just that wizard.
                            newThumb = BasicBMPImageIO.read(newHeader.ThumbnailResource,newThumb,null,null);

                            final StudioSimpleWizardSelectorButton newButton = new StudioSimpleWizardSelectorButton(newHeader,newThumb,newThumbSize, new ActionListener() {

                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    StudioSimpleWizardSelectorButton Source = (StudioSimpleWizardSelectorButton)e.getSource();
                                    
                                    // Selection applies to a new studio, or to an open studio without a target.
                                    if ((App.Config.SimpleStudioType==iArtConfig.SIMPLE_STUDIO_TYPE_MULTIPLE) || ((App.Config.SimpleStudioType==iArtConfig.SIMPLE_STUDIO_TYPE_SINGLE) && (OpenRootElementEdit.getTarget().isEmpty())))
                                    {
                                        // The first click on a button selects it. The previous
                                        // button is unhighlighted, this header and thumbnail
                                        // become the wizard selection, wizard preview tab 3 is
                                        // enabled and shown, and WizardAction is enabled.
                                        if (!Source.equals(SelectedButton))
                                    {
                                        if (SelectedButton != null)
                                        {
                                            SelectedButton.setSelected(false);
                                        }
                                        SelectedButton = Source;
                                        SelectedButton.setSelected(true);
                                        SelectedWizardHeader = SelectedButton.getHeader();
                                        WizardPrvImage = SelectedButton.getThumb();
                                        PreviewPanel.setSelectedIndex(3);
                                        PreviewPanel.setEnabledAt(3,true);
                                        PreviewPanel.repaint();
                                        WizardAction.setEnabled(true);
                                    }
                                    else
                                    {
                                        // A click on the already selected button acts only when it
                                        // is a double click, which runs the wizard through
                                        // WizardAction. A double click on an unselected button
                                        // therefore selects it on the first click and runs it on
                                        // the second.
                                        if (Source.isDoubleClick())
                                        {
                                            WizardAction.doClick();
                                        }
                                    }
                                    }
                                }    
                            });
                            WizardMap.put(newHeader.Name, newButton);
                            WizardButtons.add(newButton);
                        }
                    }
                }
                catch (Exception Ex)
                {
                    Ex.printStackTrace();
                }
            }
            buildTitleLayout();
        }
    }

	
	/**
	 * Builds the controller: a bevelled panel holds the layered studio pane at row 0, with the
	 * selection and interaction panels stacked inside it. The preview tabs are added last, at row
	 * 2.
	 */
	@Override
	protected void buildLayout()
	{
		super.buildLayout();
		
		this.setLayout(new GridBagLayout()); 
		this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		
		JPanel MainControllerPanel;
		MainControllerPanel = new JPanel();
		MainControllerPanel.setLayout(new GridBagLayout());
		MainControllerPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(), BorderFactory.createEmptyBorder(0, 0, 0, 0)));				
		
		// JLayeredPane has no layout manager, so the two panels get their sizes only from the
		// resize listener below.
		StudioPanel = new JLayeredPane();
        StudioPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Keeps both panels as large as the pane but at their current positions, so a selection
        // panel slid off to the left stays hidden after a resize. The slide animation's repaint
        // bounds are updated in the same step.
        StudioPanel.addComponentListener(new ComponentAdapter()
        {
        	@Override
            public void componentResized(ComponentEvent e)
        	{
        		int ix, iy, sx, sy, width, height;
        		ix = InteractionPanel.getX();
        		iy = InteractionPanel.getY();
        		sx = SelectionPanel.getX();
        		sy = SelectionPanel.getY();
        		width = StudioPanel.getWidth();
        		height = StudioPanel.getHeight();
        		
        		StudioPanelRepaintBounds.setBounds(0, 0, width, height);
        		InteractionPanel.setBounds(ix, iy, width, height);
        		SelectionPanel.setBounds(sx, sy, width, height);
				StudioPanel.validate();
        		StudioPanel.repaint();
        	}
        });
        
        StudioPanelRepaintBounds = new Rectangle();
        
        // Shared constraints for every managed action button: a single cell at (0,0) that fills
        // its half-panel in both directions.
        ButtonPanelConstraints = new GridBagConstraints();
		
		ButtonPanelConstraints.gridx = 0;
		
		ButtonPanelConstraints.gridy = 0;
		
		ButtonPanelConstraints.weightx = 1.0;
		
		ButtonPanelConstraints.weighty = 1.0;
		
		ButtonPanelConstraints.fill = GridBagConstraints.BOTH;
		
        SelectionPanel = new JPanel();        
        SelectionPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));        
        SelectionPanel.setLayout(new GridBagLayout());
        SelectionPanel.setLocation(0, 0);
        
        buildSelectionLayout();
        
        InteractionPanel = new JPanel();
        InteractionPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));           
        InteractionPanel.setLayout(new GridBagLayout());
        InteractionPanel.setLocation(0, 0);
        
        buildInteractionControls();

        // The selection panel sits on the popup layer above the interaction panel on the default
        // layer, so while it is at x = 0 it covers the interaction controls.
        StudioPanel.add(InteractionPanel, JLayeredPane.DEFAULT_LAYER);
        StudioPanel.add(SelectionPanel, JLayeredPane.POPUP_LAYER);
        
        GridBagConstraints c;
        
        c = new GridBagConstraints();
		
		c.gridy = 0;
		
        c.gridx = 0;
        
        c.weightx = 1.0;
        
        c.weighty = 1.0;
        
        c.fill = GridBagConstraints.BOTH;
		
        MainControllerPanel.add(StudioPanel, c);
		
		c.gridy = 0;
		
        c.gridx = 0;
        
        c.weightx = 1.0;
        
        c.weighty = 1.0;
        
        c.fill = GridBagConstraints.BOTH;
        
        add(MainControllerPanel, c);
        
        buildPreviewLayout();
	}
	
	/**
	 * Slides the selection panel in from its current x in 15 steps of width/15 pixels, painting
	 * after each step, then snaps to x = 0. With width 310 the step is 20, so the loop ends at -10
	 * and the snap covers the 10 pixels lost to integer division. Without tip animation the panel
	 * simply jumps to 0.
	 */
	@Override
	protected void showSelectionLayout()
	{
		int t, x, y, xi;
		
		y = SelectionPanel.getY();
		
		if (App.Config.TipAnimationEnabled)
		{
			t = 0x0F;
	        
	        x = SelectionPanel.getX();
			
			xi = SelectionPanel.getWidth() / t;
			
	        for (int i = 0; i < t; ++i)
			{
				SelectionPanel.setLocation((x += xi), y);
				
				// paintImmediately draws each frame before returning, so the slide is visible even
				// though the loop never yields to the event queue.
				StudioPanel.paintImmediately(StudioPanelRepaintBounds);
			}
		}
		
		SelectionPanel.setLocation(0, y);
		
		StudioPanel.paintImmediately(StudioPanelRepaintBounds);
	}
	
	/**
	 * Mirror of showSelectionLayout: slides left by width/15 per step and finishes at x = -width,
	 * fully left of the pane, so the interaction panel is no longer covered.
	 */
	@Override
	protected void hideSelectionLayout() 
	{
		int t, x, y, xi;
		
		y = SelectionPanel.getY();
		
		if (App.Config.TipAnimationEnabled)
		{
			t = 0x0F;
	        
	        x = SelectionPanel.getX();
			
			xi = SelectionPanel.getWidth() / t;		
			
	        for (int i = 0; i < t; ++i)
			{
				SelectionPanel.setLocation((x -= xi), y);
				
				StudioPanel.paintImmediately(StudioPanelRepaintBounds);
			}
		}
		
		SelectionPanel.setLocation(-SelectionPanel.getWidth(), y);
		
		StudioPanel.paintImmediately(StudioPanelRepaintBounds);
	}
	
	/**
	 * Fills the wizard selector, passing the progress listener on to its wizard tree refresh.
	 */
	@Override
	protected void init(ProgressListener newProgressListener) 
	{
		WizardSelector.refreshWizards(newProgressListener);
	}
	
	// Removes the key markers from the section and stores the start and end of every marked span.
	protected String buildSection(String newSection, String newKey, ArrayList<Point> newIndexStore, Point RemCount)
	{
		// Splits on the key, rebuilds the text without the keys, and records each span between a
		// pair of keys in the new text's positions. For "ab#1cd#1ef" with "#1": "ab" ends at 2 and
		// opens a span, "cd" closes it as (2, 4), and "ef" opens one that is never closed. The
		// result is "abcdef", and RemCount.x grows by 10 - 6 = 4.
		String s = "";
    	
    	int SectionCount = 0, MarkedSectionStart = 0;
    	
    	boolean InMarkedSection = false;
    	
		// String.split takes a regular expression and drops trailing empty strings. A key at the
		// very start yields an empty first piece, so a span starting at 0 is still recorded:
		// "#1ab#1c" gives (0, 2).
		for (String Section: newSection.split(newKey))
		{
			s += Section;
			
			if (InMarkedSection)
			{
				InMarkedSection = false;
				
				newIndexStore.add(new Point(MarkedSectionStart, MarkedSectionStart + Section.length()));
			}
			else
			{
				InMarkedSection = true;
				
				// The span begins where this unmarked piece ends in the new text: its length plus
				// everything kept before it.
				MarkedSectionStart = Section.length() + SectionCount;
			}
			
			SectionCount += Section.length();
		}

		// Counts removed characters, two per two-character key, including a key left without a
		// partner.
		RemCount.x += newSection.length() - s.length();
		
		return s;
	}
	
	// Counts the marker characters removed before the given index, using the spans stored by buildSection.
	private int removedBefore(int newIndex, ArrayList<Point> newIndexStore, int newKeyLength)
	{
		// Spans are stored in the text after the keys were removed. In the text that still had
		// them, span k's opening key began at Span.x + 2k*len and its closing key at Span.y +
		// (2k+1)*len, and each key that began before newIndex accounts for len removed characters.
		int Removed = 0;
		for (int k = 0; k < newIndexStore.size(); k++)
		{
			Point Span = newIndexStore.get(k);
			// With "x#2yy#2z", span (1, 3) and len 2, index 7 (the z) has 2 + 2 = 4 removed before
			// it and maps to 3 in "xyyz".
			if (Span.x + 2 * k * newKeyLength < newIndex) Removed += newKeyLength;
			if (Span.y + (2 * k + 1) * newKeyLength < newIndex) Removed += newKeyLength;
		}
		return Removed;
	}
	
	/**
	 * Turns the configured guide text into laid-out lines. Paragraphs are separated by '@'. Text
	 * between a pair of '#1' keys becomes red and text between a pair of '#2' keys blue, with the
	 * keys removed. Each paragraph is then broken into lines for the current width of
	 * InteractionContentPanel and stacked, with baselines stored for painting.
	 */
	protected void buildWizardAutomationText()
	{
		WizardAutomationText = App.Config.APP_STRINGS.getString("APP_STUDIO_AUTOMATION_TEXT");
		
		String s;
		
		ArrayList<Point> BlueSectionIndexes = new ArrayList<Point>();
		
		ArrayList<Point> RedSectionIndexes = new ArrayList<Point>();
		
    	String[] P = WizardAutomationText.split("@");
    	
    	AttributedString[] Paragraphs = new AttributedString[P.length];
		
    	for (int i = 0; i < P.length; ++i)
    	{    		
    		Point RedRemCount = new Point();
    		Point BlueRemCount = new Point();
    		
    		RedSectionIndexes.clear();
    		BlueSectionIndexes.clear();
    		
    		// Red keys are removed first, so red spans are measured in text that still holds the
    		// blue keys. Blue spans come from the fully cleaned text and need no shift.
    		s = buildSection(P[i], "#1", RedSectionIndexes, RedRemCount);
    		
    		s = buildSection(s, "#2", BlueSectionIndexes, BlueRemCount);    		
    		
    		Paragraphs[i] = new AttributedString(s);    		
    		
    		Paragraphs[i].addAttribute(TextAttribute.FAMILY, "SansSerif");
    		
    		for (Point Span: RedSectionIndexes)
    		{    		
    	    	// Shifts both ends of a red span left by the blue keys that stood before them. In
    	    	// "#2a#2#1b#1" the red span is (5, 6) before blue removal; both blue keys begin
    	    	// before 5, so it becomes (1, 2), the 'b' in "ab".
    	    	Paragraphs[i].addAttribute(TextAttribute.FOREGROUND, Color.RED, Span.x - removedBefore(Span.x, BlueSectionIndexes, "#2".length()), Span.y - removedBefore(Span.y, BlueSectionIndexes, "#2".length()));
    		}	
    		
    		for (Point Span: BlueSectionIndexes)
    		{    		
    	    	Paragraphs[i].addAttribute(TextAttribute.FOREGROUND, Color.BLUE, Span.x, Span.y);
    		}
    	}
		
    	WizardAutomationTextParagraphs = new ScriptInteractionGuideParagraph[Paragraphs.length];
    	
        // The wrapping width leaves 10 pixels on each side, matching the x of 10 at which every
        // line is drawn. It uses the panel width at the time this method runs.
        float wrappingWidth = InteractionContentPanel.getWidth() - 20;
        
        TextLayout layout;
        
        Point2D.Float penPosition;
        
        float curY = 10;
        
        for (int i = 0; i < Paragraphs.length; ++i)
        {
            AttributedCharacterIterator iter = Paragraphs[i].getIterator();
            
            // Identity transform with antialiasing and fractional metrics on, used for measuring
            // line breaks.
            FontRenderContext frc = new FontRenderContext(null, true, true);
            
            LineBreakMeasurer measurer = new LineBreakMeasurer(iter, frc);
            
            WizardAutomationTextParagraphs[i] = new ScriptInteractionGuideParagraph();
            
            while (measurer.getPosition() < iter.getEndIndex())
            {
            	layout = measurer.nextLayout( wrappingWidth );
                
            	// A line's baseline is its top plus its ascent; the next line starts after descent
            	// and leading, and each paragraph ends with a 5-pixel gap. The first top is y =
            	// 10, so with an ascent of 12 the first baseline is 22.
            	curY += layout.getAscent();
                
                penPosition = new Point2D.Float(10, curY);
                
                WizardAutomationTextParagraphs[i].LinePositions.add(penPosition);            
                
                WizardAutomationTextParagraphs[i].Lines.add(layout);
                
                curY += layout.getDescent() + layout.getLeading();
            }
            
            curY += 5;
        }
	}

	/**
	 * The timers are made one-shot so that restart() acts as a debounce. The colour timer is built
	 * as a field initializer; the other two are built here.
	 */
	public iArtControllerImplStudioLayout(iArt newApp, JImageView newView)
	{
		super(newApp, newView);
		
		ColSrcModTimer.setRepeats(false);
		
		// Commits the previewed mask settings into the creation content, refreshes the main
		// blender's mask source and redraws the canvas.
		MskSrcModTimer = new Timer(200, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				Rectangle MskSrcModRect = new Rectangle();
				
				addOpInfoCreationContent(BlenderPrv.synchMskSrcMod(MskSrcModRect, null));
				
				Blender.rfrshMskSrc(null);
				
				refreshCnvs();
			}
		});
		
		MskSrcModTimer.setRepeats(false);		
		
		// Commits the previewed blend; unlike the two source timers, it refreshes no source before
		// redrawing the canvas.
		BlndTimer = new Timer(200, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				Rectangle BlndRect = new Rectangle();
				
				addOpInfoCreationContent(BlenderPrv.synchBlnd(BlndRect, null));
				
				refreshCnvs();
			}
		});
		
		BlndTimer.setRepeats(false);
		
		// The target-to-panel map stays empty until initLayout fills it.
		SourceSelectorTargetPanelMap = new HashMap<Object, JPanel>();
		
		WizardAutomationText = null;
		
		WizardAutomationTextParagraphs = null;
		
		KeyHoldListener = new StudioKeyboardHoldListener();
	}
	
	/**
	 * Opens the base controller first. In the standard studio it then shows the configured tip
	 * overlay, and in both studio types it registers the key hold listener.
	 */
	@Override
	public void openController(ProgressListener newProgressListener) throws Exception
	{
		super.openController(newProgressListener);		
		
		if (!App.Config.SimpleStudio)
		{			
			if (App.Config.SimpleStudio)
			{
				VwPanel.setTool(HighLowlightsWizardSelectorTool, null);
			}
			
			// The overlay size comes from APP_STUDIO_TIP_MESSAGE_SIZE parsed as an int; a
			// non-numeric value throws NumberFormatException out of openController.
			if (App.Config.checkString(App.Config.APP_STRINGS, "APP_STUDIO_TIP_MESSAGE"))
			{
				VwPanel.showTipOverlayPanel(App.Config.APP_STRINGS.getString("APP_STUDIO_TIP_MESSAGE"), Integer.parseInt(App.Config.APP_STRINGS.getString("APP_STUDIO_TIP_MESSAGE_SIZE")), null);
			}
		}
		
		// The hold listener is registered in both studio types.
		VwPanel.setF7DownListener(KeyHoldListener);
	}
	
	/**
	 * Disabling switches off every app action, studio action, slider, picker and the menu bar one
	 * by one. Enabling does not reverse that list; synchControls turns on only what the current
	 * studio mode allows.
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		if (!enabled)
		{			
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
			
			WizardAction.setEnabled(false);
			
			WizardDefaultAction.setEnabled(false);
			
			WizardHighlightsSmallAction.setEnabled(false);
			
			WizardHighlightsLargeAction.setEnabled(false);
			
			WizardLowlightsSmallAction.setEnabled(false);
			
			WizardLowlightsLargeAction.setEnabled(false);
			
			MoreWizardsAction.setEnabled(false);
			
			RefreshWizardListAction.setEnabled(false);
			
			DefaultAction.setEnabled(false);
			
			ContinueAction.setEnabled(false);
			
			ContinueDefaultAction.setEnabled(false);
			
			FinishAction.setEnabled(false);
			
			ManualAction.setEnabled(false);
			
			FixClearAction.setEnabled(false);
			
			FixNoClearAction.setEnabled(false);
			
			RecordAction.setEnabled(false);
			
			FillAction.setEnabled(false);
			
			ClearAction.setEnabled(false);
			
			CnvsResetAction.setEnabled(false);
			
			ColSrcTrnsFlipYAction.setEnabled(false);

			ColSrcTrnsFlipXAction.setEnabled(false);

			ColSrcTrnsInvertAction.setEnabled(false);

			ColSrcPshAction.setEnabled(false);

			ColSrcPopAction.setEnabled(false);

			ColSrcResetAction.setEnabled(false);

			MskSrcTrnsFlipYAction.setEnabled(false);

			MskSrcTrnsFlipXAction.setEnabled(false);

			MskSrcTrnsInvertAction.setEnabled(false);

			MskSrcPshAction.setEnabled(false);

			MskSrcPopAction.setEnabled(false);

			MskSrcResetAction.setEnabled(false);		
			
			WizardSelector.setEnabled(false);				
			
			ColSrcBrtnsSlider.setEnabled(false);			
			
			ColSrcCtrstSlider.setEnabled(false);			
			
			ColSrcHueSlider.setEnabled(false);
			
			ColSrcSatSlider.setEnabled(false);			
			
			MskSrcBrtnsSlider.setEnabled(false);			
			
			MskSrcCtrstSlider.setEnabled(false);			
			
			BlndSlider.setEnabled(false);
			
			AmntSlider.setEnabled(false);			
			
			ColSrcHueSatPicker.setEnabled(false);			
			
			ColSrcBrtnsCtrstPicker.setEnabled(false);			
			
			MskSrcHueSatPicker.setEnabled(false);			
			
			MskSrcBrtnsCtrstPicker.setEnabled(false);			
			
			BlndPicker.setEnabled(false);
			
			ColSrcTargetRadioButton.setEnabled(false);			
			
			MskSrcTargetRadioButton.setEnabled(false);
		}
		else
		{
			synchControls();
		}
	}

    ///////////////
    // Layout Methods
    ///////////////

    protected void buildPreviewLayout() {
        // ---------
        // Create the preview tab pane
        // ---------
        PreviewPanel = new iArtTabbedPane() {
            // The strip always reports the controller's current width and a fixed 200-pixel
            // height, and returns the same size as minimum and maximum, so the layout cannot
            // resize it.
            Dimension Size = new Dimension();

            @Override
            public Dimension getPreferredSize() {
                Size.setSize(iArtControllerImplStudioLayout.this.getWidth(), 200);
                return Size;
            }

            @Override
            public Dimension getMaximumSize() {
                return getPreferredSize();
            }

            @Override
            public Dimension getMinimumSize() {
                return getPreferredSize();
            }
        };

        GridBagConstraints previewConstraints = new GridBagConstraints();
        previewConstraints.fill = GridBagConstraints.BOTH;
        previewConstraints.weightx = 1;
        previewConstraints.weighty = 1;

        JPanel OriginalPreviewBorderPanel = new JPanel();
        OriginalPreviewBorderPanel.setLayout(new GridBagLayout());
        OriginalPreviewBorderPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // Each preview panel asks for a height equal to its current width, giving a square area;
        // before the panel has been sized, getWidth is 0.
        OriginalPrvPanel = new JPanel() {
            Dimension Size = new Dimension();

            @Override
            public Dimension getPreferredSize() {
                Size.setSize(super.getPreferredSize().width, getWidth());
                return Size;
            }

            @Override
            public Dimension getMaximumSize() {
                return getPreferredSize();
            }

            @Override
            public Dimension getMinimumSize() {
                return getPreferredSize();
            }

            @Override
            public void paintComponent(Graphics g) {
                super.paintComponent(g);
                // Draws the image tracker's restore-source thumbnail scaled into the panel on
                // every paint.
                iArtUtils.drawPreview((Graphics2D) g, VwPanel.VwImageTracker.getImageRestoreSrcThumbnail(),
                        OriginalPrvPanel.getWidth(), OriginalPrvPanel.getHeight());
            }
        };
        OriginalPrvPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        OriginalPreviewBorderPanel.add(OriginalPrvPanel, previewConstraints);

        JPanel CurrentPreviewBorderPanel = new JPanel();
        CurrentPreviewBorderPanel.setLayout(new GridBagLayout());
        CurrentPreviewBorderPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // Same square sizing as OriginalPrvPanel; this one draws AdjustedPrvImage.
        AdjustedPrvPanel = new JPanel() {
            Dimension Size = new Dimension();

            @Override
            public Dimension getPreferredSize() {
                Size.setSize(super.getPreferredSize().width, getWidth());
                return Size;
            }

            @Override
            public Dimension getMaximumSize() {
                return getPreferredSize();
            }

            @Override
            public Dimension getMinimumSize() {
                return getPreferredSize();
            }

            @Override
            public void paintComponent(Graphics g) {
                super.paintComponent(g);
                iArtUtils.drawPreview((Graphics2D) g, AdjustedPrvImage, AdjustedPrvPanel.getWidth(),
                        AdjustedPrvPanel.getHeight());
            }
        };
        AdjustedPrvPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        CurrentPreviewBorderPanel.add(AdjustedPrvPanel, previewConstraints);

        JPanel StudioPreviewBorderPanel = new JPanel();
        StudioPreviewBorderPanel.setLayout(new GridBagLayout());
        StudioPreviewBorderPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        StudioPrvPanel = new JPanel() {
            Dimension Size = new Dimension();

            @Override
            public Dimension getPreferredSize() {
                Size.setSize(super.getPreferredSize().width, getWidth());
                return Size;
            }

            @Override
            public Dimension getMaximumSize() {
                return getPreferredSize();
            }

            @Override
            public Dimension getMinimumSize() {
                return getPreferredSize();
            }

            @Override
            public void paintComponent(Graphics g) {
                super.paintComponent(g);
                iArtUtils.drawPreview((Graphics2D) g, StudioPrvImage, StudioPrvPanel.getWidth(),
                        StudioPrvPanel.getHeight());
            }
        };
        StudioPrvPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        StudioPreviewBorderPanel.add(StudioPrvPanel, previewConstraints);

        JPanel ScriptPreviewBorderPanel = new JPanel();
        ScriptPreviewBorderPanel.setLayout(new GridBagLayout());
        ScriptPreviewBorderPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        WizardPrvPanel = new JPanel() {
            Dimension Size = new Dimension();

            @Override
            public Dimension getPreferredSize() {
                Size.setSize(super.getPreferredSize().width, getWidth());
                return Size;
            }

            @Override
            public Dimension getMaximumSize() {
                return getPreferredSize();
            }

            @Override
            public Dimension getMinimumSize() {
                return getPreferredSize();
            }

            @Override
            public void paintComponent(Graphics g) {
                super.paintComponent(g);
                iArtUtils.drawPreview((Graphics2D) g, WizardPrvImage, WizardPrvPanel.getWidth(),
                        WizardPrvPanel.getHeight());
            }
        };
        WizardPrvPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        ScriptPreviewBorderPanel.add(WizardPrvPanel, previewConstraints);

        // --------
        // Add all the tabs
        // --------
        PreviewPanel.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        // The tab order fixes the indices used throughout the class: 0 original, 1 adjusted, 2
        // studio, 3 wizard.
        PreviewPanel.add(App.Config.APP_LABEL_STRINGS.getString("LABEL_TAB_ORIGINAL"),
                OriginalPreviewBorderPanel);
        PreviewPanel.add(App.Config.APP_LABEL_STRINGS.getString("LABEL_TAB_ADJUSTED"),
                CurrentPreviewBorderPanel);
        PreviewPanel.add(App.Config.APP_LABEL_STRINGS.getString("LABEL_TAB_STUDIO"),
                StudioPreviewBorderPanel);
        PreviewPanel.add(App.Config.APP_LABEL_STRINGS.getString("LABEL_TAB_STUDIO_WIZARD"),
                ScriptPreviewBorderPanel);
        // The wizard tab stays disabled until a wizard with a thumbnail is selected, and the whole
        // strip stays disabled until synchControls enables it.
        PreviewPanel.setEnabledAt(PreviewPanel.getTabCount() - 1, false);
        PreviewPanel.setEnabled(false);

        // --------
        // Add the preview pane to the controller
        // --------

        GridBagConstraints pc = new GridBagConstraints();
        // Row 2 of the controller's grid, with no fill or weight, so the strip takes its preferred
        // size.
        pc.gridx = 0;
        pc.gridy = 2;
        pc.weightx = 0;
        pc.weighty = 0;
        pc.fill = GridBagConstraints.NONE;

        add(PreviewPanel, pc);
    }

    /**
     * Re-creates the lower interaction buttons for the selected wizard. All three managed actions
     * are cleared first so buttons from a previous layout don't remain. With continuing enabled,
     * Finish goes left and Continue right; otherwise Finish alone goes on the right.
     */
    @Override
    protected void buildWizardInteractionButtonLayout() {
        // Get availability of controls from the wizard header
        FinishAction.removeAllManagedButtonComponents();
        ContinueAction.removeAllManagedButtonComponents();
        FixClearAction.removeAllManagedButtonComponents();
        // Interaction style 0: no interaction buttons
        if (SelectedWizardHeader.InteractionStyle != BlendScripts.INTERACTION_LAYOUT_STYLE_MINIMAL_ID) {
            if (Config.ContinueEnabled) {
                FinishAction.addManagedButton(InteractionLowerLeftButtonPanel, ButtonPanelConstraints, true, false);
                InteractionLowerLeftButtonPanel.validate();
                ContinueAction.addManagedButton(InteractionLowerRightButtonPanel, ButtonPanelConstraints, true, false);
                InteractionLowerRightButtonPanel.validate();
            } else {
                FinishAction.addManagedButton(InteractionLowerRightButtonPanel, ButtonPanelConstraints, true, false);
                InteractionLowerRightButtonPanel.validate();
            }
        }
        InteractionPanel.validate();
        // paintImmediately makes the new buttons visible at once instead of at the next queued
        // repaint.
        InteractionPanel.paintImmediately(0, 0, InteractionPanel.getWidth(), InteractionPanel.getHeight());
    }

    /**
     * Manual layout of the lower buttons: Fix (clearing) on the right and Finish on the left,
     * after clearing whatever an earlier layout left.
     */
    @Override
    protected void buildManualInteractionButtonLayout() {
        FinishAction.removeAllManagedButtonComponents();
        ContinueAction.removeAllManagedButtonComponents();
        FixClearAction.removeAllManagedButtonComponents();
        FixClearAction.addManagedButton(InteractionLowerRightButtonPanel, ButtonPanelConstraints, true, false);
        InteractionLowerLeftButtonPanel.validate();
        FinishAction.addManagedButton(InteractionLowerLeftButtonPanel, ButtonPanelConstraints, true, false);
        InteractionLowerLeftButtonPanel.validate();
        InteractionPanel.validate();
        InteractionPanel.paintImmediately(0, 0, InteractionPanel.getWidth(), InteractionPanel.getHeight());
    }

    /**
     * Builds the wizard interaction controls. Non-standard styles get a fixed column: the colour
     * preview, the four colour source sliders, the mask contrast slider and the amount slider,
     * ending in glue that takes the spare height. Clearing WizardAutomationText stops the content
     * panel from painting guide text behind the controls.
     */
    @Override
    protected void buildWizardInteractionLayout() {
        WizardAutomationText = null;
        // Interaction style 2 uses the manual layout
        if (SelectedWizardHeader.InteractionStyle == BlendScripts.INTERACTION_LAYOUT_STYLE_STANDARD_ID) {
            buildManualInteractionLayout();
        } else {
            // The preview is taken out of ColSrcPanel because this layout places it directly in
            // the content panel; buildManualInteractionLayout puts it back.
            ColSrcPanel.remove(ColSrcPrvPanel);

            // Clear the controls
            InteractionContentPanel.removeAll();

            // --------
            // Set up InteractionContentPanel
            // --------

            // Build structure
            GridBagConstraints sc = new GridBagConstraints();
            sc.gridx = 0;
            sc.gridy = 0;
            sc.gridwidth = 6;
            sc.weightx = 1;
            sc.weighty = 0;
            sc.fill = GridBagConstraints.HORIZONTAL;
            InteractionContentPanel.add(ColSrcPrvPanel, sc);
            sc.gridy++;
            InteractionContentPanel.add(Box.createVerticalStrut(5), sc);
            sc.gridy++;
            sc.gridwidth = 6;
            sc.fill = GridBagConstraints.HORIZONTAL;
            InteractionContentPanel.add(ColSrcLabel, sc);
            sc.gridy++;
            InteractionContentPanel.add(Box.createVerticalStrut(5), sc);
            sc.gridy++;
            // buildSliderLayout receives the shared constraints with the row already set in
            // sc.gridy; the increments around each call keep the rows in order.
            iArtUtils.buildSliderLayout(BrtnsLabel, ColSrcBrtnsSlider, ColSrcBrtnsSliderValue, InteractionContentPanel,
                    sc);
            sc.gridy++;
            InteractionContentPanel.add(Box.createVerticalStrut(5), sc);
            sc.gridy++;
            iArtUtils.buildSliderLayout(CtrstLabel, ColSrcCtrstSlider, ColSrcCtrstSliderValue, InteractionContentPanel,
                    sc);
            sc.gridy++;
            InteractionContentPanel.add(Box.createVerticalStrut(5), sc);
            sc.gridy++;
            iArtUtils.buildSliderLayout(HueLabel, ColSrcHueSlider, ColSrcHueSliderValue, InteractionContentPanel, sc);
            sc.gridy++;
            InteractionContentPanel.add(Box.createVerticalStrut(5), sc);
            sc.gridy++;
            iArtUtils.buildSliderLayout(SatLabel, ColSrcSatSlider, ColSrcSatSliderValue, InteractionContentPanel, sc);
            sc.gridy++;
            InteractionContentPanel.add(Box.createVerticalStrut(5), sc);
            sc.gridx = 0;
            sc.gridy++;
            sc.gridwidth = 3;
            sc.fill = GridBagConstraints.HORIZONTAL;
            InteractionContentPanel.add(Box.createVerticalStrut(10), sc);
            sc.gridy++;
            sc.gridwidth = 3;
            InteractionContentPanel.add(MskSrcLabel, sc);
            sc.gridy++;
            InteractionContentPanel.add(Box.createVerticalStrut(5), sc);
            sc.gridy++;
            iArtUtils.buildSliderLayout(MskCtrstLabel, MskSrcCtrstSlider, MskSrcCtrstSliderValue,
                    InteractionContentPanel, sc);
            sc.gridx = 0;
            sc.gridy++;
            sc.gridwidth = 3;
            sc.fill = GridBagConstraints.HORIZONTAL;
            InteractionContentPanel.add(Box.createVerticalStrut(10), sc);
            sc.gridwidth = 3;
            InteractionContentPanel.add(CnvsLabel, sc);
            sc.gridy++;
            InteractionContentPanel.add(Box.createVerticalStrut(5), sc);
            sc.gridy++;
            iArtUtils.buildSliderLayout(AmountLabel, AmntSlider, AmntSliderValue, InteractionContentPanel, sc);
            sc.gridx = 0;
            sc.gridy++;
            sc.gridwidth = 3;
            sc.weightx = 1;
            sc.weighty = 1;
            sc.fill = GridBagConstraints.BOTH;
            InteractionContentPanel.add(Box.createGlue(), sc);
        }
    }

    /**
     * Builds the manual interaction controls. The colour preview returns to row 0 of ColSrcPanel.
     * The content panel then shows either the panel for the selected target or, when
     * ManualLayoutScroll is set, both source panels in turn; in both cases the blend picker and
     * trailing glue follow.
     */
    @Override
    protected void buildManualInteractionLayout() {
        ColSrcPanel.remove(ColSrcPrvPanel);

        // Clear the controls
        InteractionContentPanel.removeAll();

        // --------
        // Put the preview back into ColSrcPanel
        // --------
        // Build structure
        GridBagConstraints sc = new GridBagConstraints();
        sc.gridx = 0;
        sc.gridy = 0;
        sc.weightx = 1;
        sc.weighty = 0;
        sc.fill = GridBagConstraints.HORIZONTAL;
        ColSrcPanel.add(ColSrcPrvPanel, sc);

        // Without scrolling only one source panel is shown; picking the other target fires the
        // target box listener, which calls this method again to swap panels.
        if (!Config.ManualLayoutScroll) {
            sc.gridx = 0;
            sc.gridy = 0;
            sc.gridwidth = 4;
            sc.weightx = 0;
            sc.weighty = 0;
            sc.fill = GridBagConstraints.NONE;
            InteractionContentPanel.add(SourceSelectorTargetBoxPanel);
            sc.gridy++;
            sc.gridwidth = 4;
            sc.weightx = 1;
            sc.weighty = 0;
            sc.fill = GridBagConstraints.HORIZONTAL;
            InteractionContentPanel.add(Box.createVerticalStrut(5), sc);
            sc.gridy++;
            sc.gridwidth = 4;
            sc.weightx = 1;
            sc.weighty = 0;
            sc.fill = GridBagConstraints.HORIZONTAL;
            // Relies on the map filled by initLayout; an unmapped item yields null here.
            InteractionContentPanel.add(SourceSelectorTargetPanelMap.get(SourceSelectorTargetBox.getSelectedItem()), sc);
            sc.gridy++;
            sc.weightx = 0;
            sc.weighty = 0;
            sc.fill = GridBagConstraints.NONE;
            InteractionContentPanel.add(BlndPicker, sc);
        } else {
            sc.gridx = 0;
            sc.gridy = 0;
            sc.gridwidth = 4;
            sc.weightx = 1;
            sc.weighty = 0;
            sc.fill = GridBagConstraints.HORIZONTAL;
            InteractionContentPanel.add(ColSrcLabel, sc);
            sc.gridy++;
            sc.gridwidth = 4;
            sc.weightx = 1;
            sc.weighty = 0;
            sc.fill = GridBagConstraints.HORIZONTAL;
            InteractionContentPanel.add(Box.createVerticalStrut(5), sc);
            sc.gridy++;
            sc.gridwidth = 4;
            sc.weightx = 1;
            sc.weighty = 0;
            sc.fill = GridBagConstraints.HORIZONTAL;
            // Items 0 and 1 of the target box are the palette and the stencil, matching the map
            // built in initLayout.
            InteractionContentPanel.add(SourceSelectorTargetPanelMap.get(SourceSelectorTargetBox.getItemAt(0)), sc);
            sc.gridy++;
            sc.gridwidth = 4;
            sc.weightx = 1;
            sc.weighty = 0;
            sc.fill = GridBagConstraints.HORIZONTAL;
            InteractionContentPanel.add(MskSrcLabel, sc);
            sc.gridy++;
            sc.gridwidth = 4;
            sc.weightx = 1;
            sc.weighty = 0;
            sc.fill = GridBagConstraints.HORIZONTAL;
            InteractionContentPanel.add(Box.createVerticalStrut(5), sc);
            sc.gridy++;
            sc.gridwidth = 4;
            sc.weightx = 1;
            sc.weighty = 0;
            sc.fill = GridBagConstraints.HORIZONTAL;
            InteractionContentPanel.add(SourceSelectorTargetPanelMap.get(SourceSelectorTargetBox.getItemAt(1)), sc);
            sc.gridy++;
            sc.weightx = 0;
            sc.weighty = 0;
            sc.fill = GridBagConstraints.NONE;
            InteractionContentPanel.add(BlndPicker, sc);
        }
        sc.gridx = 0;
        // The glue row goes a few rows below the last control and takes all spare height, pushing
        // the controls to the top.
        sc.gridy += 5;
        sc.weightx = 1;
        sc.weighty = 1;
        sc.fill = GridBagConstraints.BOTH;
        InteractionContentPanel.add(Box.createGlue(), sc);
    }

    /**
     * Creates every slider, picker, preview, label and button panel used by the interaction
     * layouts, wires them to the listeners and timers, and leaves all inputs disabled until
     * synchControls enables them. Placing the source panels into InteractionContentPanel is left
     * to the interaction layout methods.
     */
    protected void buildInteractionControls() {
        final int MinSldrVal = 0;
        final int MaxSldrVal = 100;
        final int DfltSldrVal = 50;

        /*
         * Load Images
         */
        ClassLoader Loader = getClass().getClassLoader();
        BufferedImage HueSat_On, HueSat_Off, BrtnsCtrst_On, BrtnsCtrst_Off,
                      Blnd_On, Blnd_Off, HueSat_Disabled;
        // If any of the seven images fails to load, all seven are set to null, so the pickers get
        // no images rather than a mix.
        try {
            Blnd_On = ImageIO.read(Loader.getResource("com/TalraVia/iArt/images/Blnd_On.png"));
            Blnd_Off = ImageIO.read(Loader.getResource("com/TalraVia/iArt/images/Blnd_Off.png"));
            HueSat_On = ImageIO.read(Loader.getResource("com/TalraVia/iArt/images/HueSat_On.png"));
            HueSat_Off = ImageIO.read(Loader.getResource("com/TalraVia/iArt/images/HueSat_Off.png"));
            BrtnsCtrst_On = ImageIO.read(Loader.getResource("com/TalraVia/iArt/images/BrtnsCtrst_On.png"));
            BrtnsCtrst_Off = ImageIO.read(Loader.getResource("com/TalraVia/iArt/images/BrtnsCtrst_Off.png"));
            HueSat_Disabled = ImageIO.read(Loader.getResource("com/TalraVia/iArt/images/HueSat_Disabled.png"));
        } catch (Exception Ex) {
            Blnd_On = null;
            Blnd_Off = null;
            HueSat_On = null;
            HueSat_Off = null;
            BrtnsCtrst_On = null;
            BrtnsCtrst_Off = null;
            HueSat_Disabled = null;
        }

        /*
         * Create Listeners
         */
        StudioColSrcModListener ColSrcModSliderListener = new StudioColSrcModListener();
        // One listener instance serves all sliders of a group, since each listener reads every
        // slider of its group when it fires.
        StudioMskSrcModListener MskSrcModSliderListener = new StudioMskSrcModListener();
        StudioBlndListener BlndSliderListener = new StudioBlndListener();

        /*
         * Source Selector
         */
        SourceSelectorTargetBoxLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_SOURCE"));
            SourceSelectorTargetBoxLabel.setHorizontalTextPosition(SwingConstants.LEFT);
            SourceSelectorTargetBoxLabel.setFont(SourceSelectorTargetBoxLabel.getFont().deriveFont(Font.BOLD));
        SourceSelectorTargetBoxPanel = new JPanel();
            SourceSelectorTargetBoxPanel.setFont(SourceSelectorTargetBoxPanel.getFont().deriveFont(Font.BOLD));
            SourceSelectorTargetBoxPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            SourceSelectorTargetBoxPanel.setLayout(new GridBagLayout());
            ColSrcTargetRadioButton = new JRadioButton(App.Config.APP_LABEL_STRINGS.getString("LABEL_TARGET_PALETTE"));
                // Choosing a target radio button selects the matching item of the source
                // selector's target box, 0 for palette and 1 for stencil. The box, created in
                // initLayout, then rebuilds the manual layout through its listener.
                ColSrcTargetRadioButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent E) {
                        SourceSelectorTargetBox.setSelectedIndex(0);
                    }
                });
                ColSrcTargetRadioButton.setEnabled(false);
            MskSrcTargetRadioButton = new JRadioButton(App.Config.APP_LABEL_STRINGS.getString("LABEL_TARGET_STENCIL"));
                MskSrcTargetRadioButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent E) {
                        SourceSelectorTargetBox.setSelectedIndex(1);
                    }
                });
                MskSrcTargetRadioButton.setEnabled(false);
            GridBagConstraints TCP = new GridBagConstraints();
            // The button group keeps the two radio buttons mutually exclusive.
            ButtonGroup TargetGroup = new ButtonGroup();
                TargetGroup.add(ColSrcTargetRadioButton);
                TargetGroup.add(MskSrcTargetRadioButton);
            TCP.gridx = 0; TCP.weightx = 0.0; TCP.weighty = 0; TCP.gridwidth = 1; TCP.fill = GridBagConstraints.NONE;
                SourceSelectorTargetBoxPanel.add(SourceSelectorTargetBoxLabel, TCP);
            TCP.gridx = 1; TCP.weightx = 0.0; TCP.weighty = 0; TCP.gridwidth = 1; TCP.fill = GridBagConstraints.NONE;
                SourceSelectorTargetBoxPanel.add(Box.createHorizontalStrut(5), TCP);
            TCP.gridx = 2; TCP.weightx = 0.0; TCP.weighty = 0; TCP.gridwidth = 1; TCP.fill = GridBagConstraints.NONE;
                SourceSelectorTargetBoxPanel.add(ColSrcTargetRadioButton, TCP);
            TCP.gridx = 3; TCP.weightx = 0.0; TCP.weighty = 0; TCP.gridwidth = 1; TCP.fill = GridBagConstraints.NONE;
                SourceSelectorTargetBoxPanel.add(MskSrcTargetRadioButton, TCP);

        /*
         * Create Transform Button Panels
         */
        ColSrcTrnsButtonPanel = new JPanel(); {
            ColSrcTrnsButtonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            ColSrcTrnsButtonPanel.setLayout(new BoxLayout(ColSrcTrnsButtonPanel, BoxLayout.X_AXIS));
            // Without palette memory the three toggles are spaced by 5-pixel struts. With it they
            // sit together and the push and pop buttons follow the glue. Reset always comes last.
            ColSrcTrnsFlipXAction.addManagedButton(JToolbarToggleButton.class, ColSrcTrnsButtonPanel, false, true);
            if (!Config.PaletteMemoryEnabled) ColSrcTrnsButtonPanel.add(Box.createHorizontalStrut(5));
            ColSrcTrnsFlipYAction.addManagedButton(JToolbarToggleButton.class, ColSrcTrnsButtonPanel, false, true);
            if (!Config.PaletteMemoryEnabled) ColSrcTrnsButtonPanel.add(Box.createHorizontalStrut(5));
            ColSrcTrnsInvertAction.addManagedButton(JToolbarToggleButton.class, ColSrcTrnsButtonPanel, false, true);
            if (!Config.PaletteMemoryEnabled) ColSrcTrnsButtonPanel.add(Box.createHorizontalStrut(5));
            ColSrcTrnsButtonPanel.add(Box.createHorizontalGlue());
                 // The translate button, with its own glue, appears only when palette translation
                 // is enabled.
                 if (Config.PaletteTranslateEnabled) {
                    ColSrcTrnsAction.addManagedButton(ColSrcTrnsButtonPanel, false, true);
                    ColSrcTrnsButtonPanel.add(Box.createHorizontalGlue());
                }
            if (Config.PaletteMemoryEnabled) {
                ColSrcPshAction.addManagedButton(ColSrcTrnsButtonPanel, false, true);
                ColSrcPopAction.addManagedButton(ColSrcTrnsButtonPanel, false, true);
                ColSrcTrnsButtonPanel.add(Box.createHorizontalGlue());
            }
            ColSrcResetAction.addManagedButton(ColSrcTrnsButtonPanel, false, true);
        }
        MskSrcTrnsButtonPanel = new JPanel(); {
            MskSrcTrnsButtonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            MskSrcTrnsButtonPanel.setLayout(new BoxLayout(MskSrcTrnsButtonPanel, BoxLayout.X_AXIS));
            MskSrcTrnsFlipXAction.addManagedButton(JToolbarToggleButton.class, MskSrcTrnsButtonPanel, false, true);
            if (!Config.StencilMemoryEnabled) MskSrcTrnsButtonPanel.add(Box.createHorizontalStrut(5));
            MskSrcTrnsFlipYAction.addManagedButton(JToolbarToggleButton.class, MskSrcTrnsButtonPanel, false, true);
            if (!Config.StencilMemoryEnabled) MskSrcTrnsButtonPanel.add(Box.createHorizontalStrut(5));
            MskSrcTrnsInvertAction.addManagedButton(JToolbarToggleButton.class, MskSrcTrnsButtonPanel, false, true);
            if (!Config.StencilMemoryEnabled) MskSrcTrnsButtonPanel.add(Box.createHorizontalStrut(5));
            MskSrcTrnsButtonPanel.add(Box.createHorizontalGlue());
                if (Config.StencilTranslateEnabled) {
                    MskSrcTrnsAction.addManagedButton(MskSrcTrnsButtonPanel, false, true);
                    MskSrcTrnsButtonPanel.add(Box.createHorizontalGlue());
                }
            if (Config.StencilMemoryEnabled) {
                MskSrcPshAction.addManagedButton(MskSrcTrnsButtonPanel, false, true);
                MskSrcPopAction.addManagedButton(MskSrcTrnsButtonPanel, false, true);
                MskSrcTrnsButtonPanel.add(Box.createHorizontalGlue());
            }
            MskSrcResetAction.addManagedButton(MskSrcTrnsButtonPanel, false, true);
        }

        /*
         * Create Colour Source Preview
         */
        ColSrcPrvPanel = new JPanel() {
            Dimension Size = new Dimension();
            // The source preview follows the original preview's current height, with 127 pixels as
            // its minimum.
            public Dimension getPreferredSize() {
                Size.setSize(super.getPreferredSize().width, OriginalPrvPanel.getHeight());
                return Size;
            }
            public Dimension getMinimumSize() {
                Size.setSize(super.getPreferredSize().width, 127);
                return Size;
            }
            public void paintComponent(Graphics g) {
                super.paintComponent(g);
                iArtUtils.drawPreview((Graphics2D) g, ColSrcPrvImage, ColSrcPrvPanel.getWidth(), ColSrcPrvPanel.getHeight());
            }
        };
        // A click on the preview switches the target to the palette, as if its radio button were
        // clicked, and shows the view panel's accessory overlay. While the radio button is
        // disabled, the click does nothing.
        ColSrcPrvPanel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent me) {
                if (ColSrcTargetRadioButton.isEnabled()) {
                    ColSrcTargetRadioButton.doClick();
                    VwPanel.showAccessoryOverlayPanel();
                }
            }
        });
        ColSrcPanel = new JPanel(); {
            ColSrcPanel.setLayout(new GridBagLayout());
            ColSrcPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        /*
         * Create Colour Pickers
         */
            ColSrcBrtnsCtrstPicker = new iArtPickerSimpleZonedReversedY(App, 80, 8, new Color(255, 150, 150), "B", "C", BrtnsCtrst_On, BrtnsCtrst_Off);
            ColSrcBrtnsCtrstPicker.setAlignmentX(0.0f);
            // A press previews at once, without the drag throttle, and the release restarts
            // ColSrcModTimer so the colour source is committed 200 ms after the button is let go.
            // Drags only preview and leave the timer alone.
            ColSrcBrtnsCtrstPicker.addMouseListener(new MouseAdapter() {
                public void mouseReleased(MouseEvent E) {
                    ColSrcModTimer.restart();
                }
                public void mousePressed(MouseEvent E) {
                    // Mouse coordinates are clamped to 0..100 on each axis, so a press at (130,
                    // -4) stores (100, 0). Y goes straight into the contrast field, whereas the
                    // slider path stores 100 minus the slider value.
                    ColSrcBrtnsCtrst.setLocation(
                        Math.max(Math.min(E.getX(), 100), 0), Math.max(Math.min(E.getY(), 100), 0));
                    BlenderPrv.prvColSrcBrtnsCtrstMod(ColSrcBrtnsCtrst, null);
                    refreshColSrcPrv();
                    refreshCnvsPrv();
                }
            });
            ColSrcBrtnsCtrstPicker.addMouseMotionListener(new MouseMotionAdapter() {
                public void mouseDragged(MouseEvent E) {
                    if (System.currentTimeMillis() > NextStudioEvent) {
                        ColSrcBrtnsCtrst.setLocation(
                            Math.max(Math.min(E.getX(), 100), 0), Math.max(Math.min(E.getY(), 100), 0));
                        BlenderPrv.prvColSrcBrtnsCtrstMod(ColSrcBrtnsCtrst, null);
                        refreshColSrcPrv();
                        refreshCnvsPrv();
                        NextStudioEvent = System.currentTimeMillis() + App.Config.EventDelay;
                    }
                }
            });
            ColSrcBrtnsCtrstPicker.setEnabled(false);
            // Hue/saturation picker, wired like the brightness/contrast one: x is hue and y
            // saturation, both clamped to 0..100. It previews on press and drag, and
            // ColSrcModTimer commits on release.
            ColSrcHueSatPicker = new iArtPickerSimpleZoned(App, 80, 8, new Color(255, 150, 150), "H", "S", HueSat_On, HueSat_Off, HueSat_Disabled);
            ColSrcHueSatPicker.setAlignmentX(0.0f);
            ColSrcHueSatPicker.addMouseListener(new MouseAdapter() {
                public void mouseReleased(MouseEvent E) {
                    ColSrcModTimer.restart();
                }
                public void mousePressed(MouseEvent E) {
                    ColSrcHueSat.setLocation(
                        Math.max(Math.min(E.getX(), 100), 0), Math.max(Math.min(E.getY(), 100), 0));
                    BlenderPrv.prvColSrcHueSatMod(ColSrcHueSat, null);
                    refreshColSrcPrv();
                    refreshCnvsPrv();
                }
            });
            ColSrcHueSatPicker.addMouseMotionListener(new MouseMotionAdapter() {
                public void mouseDragged(MouseEvent E) {
                    if (System.currentTimeMillis() > NextStudioEvent) {
                        ColSrcHueSat.setLocation(
                            Math.max(Math.min(E.getX(), 100), 0), Math.max(Math.min(E.getY(), 100), 0));
                        BlenderPrv.prvColSrcHueSatMod(ColSrcHueSat, null);
                        refreshColSrcPrv();
                        refreshCnvsPrv();
                        NextStudioEvent = System.currentTimeMillis() + App.Config.EventDelay;
                    }
                }
            });
            ColSrcHueSatPicker.setEnabled(false);
            JPanel ColSrcPickerPanel = new JPanel(); {
                ColSrcPickerPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                ColSrcPickerPanel.setLayout(new BoxLayout(ColSrcPickerPanel, BoxLayout.X_AXIS));
                ColSrcPickerPanel.add(ColSrcHueSatPicker);
                ColSrcPickerPanel.add(Box.createHorizontalStrut(10));
                ColSrcPickerPanel.add(ColSrcBrtnsCtrstPicker);
            }

            GridBagConstraints CPC = new GridBagConstraints();
            // Row 0 of ColSrcPanel is left free for the colour preview, which the interaction
            // layouts add or remove.
            CPC.gridx = 0; CPC.gridy = 1; CPC.weightx = 0.0; CPC.weighty = 0.0; CPC.fill = GridBagConstraints.NONE;
                ColSrcPanel.add(Box.createVerticalStrut(5), CPC);
            CPC.gridx = 0; CPC.gridy = 2; CPC.weightx = 0.0; CPC.weighty = 0.0; CPC.anchor = GridBagConstraints.WEST; CPC.fill = GridBagConstraints.HORIZONTAL;
                ColSrcPanel.add(ColSrcTrnsButtonPanel, CPC); 
            CPC.gridx = 0; CPC.gridy = 3; CPC.weightx = 1.0; CPC.weighty = 0.0; CPC.anchor = GridBagConstraints.CENTER; CPC.fill = GridBagConstraints.NONE;
                ColSrcPanel.add(ColSrcPickerPanel, CPC); 
        }

        /*
         * Create Mask Source Preview
         */
        MskSrcPrvPanel = new JPanel() {
            Dimension Size = new Dimension();
            public Dimension getPreferredSize() {
                Size.setSize(super.getPreferredSize().width, OriginalPrvPanel.getHeight());
                return Size;
            }
            public Dimension getMinimumSize() {
                Size.setSize(super.getPreferredSize().width, 127);
                return Size;
            }
            public void paintComponent(Graphics g) {
                super.paintComponent(g);
                iArtUtils.drawPreview((Graphics2D) g, MskSrcPrvImage, MskSrcPrvPanel.getWidth(), MskSrcPrvPanel.getHeight());
            }
        };
        MskSrcPrvPanel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent me) {
                if (MskSrcTargetRadioButton.isEnabled()) {
                    MskSrcTargetRadioButton.doClick();
                    VwPanel.showAccessoryOverlayPanel();
                }
            }
        });
        MskSrcPanel = new JPanel(); {
            MskSrcPanel.setLayout(new GridBagLayout());
            MskSrcPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        /*
         * Create Mask Pickers
         */
            MskSrcBrtnsCtrstPicker = new iArtPickerSimpleZonedReversedY(App, 80, 8, new Color(255, 150, 150), "B", "C", BrtnsCtrst_On, BrtnsCtrst_Off);
            MskSrcBrtnsCtrstPicker.setAlignmentX(0.0f);
            MskSrcBrtnsCtrstPicker.addMouseListener(new MouseAdapter() {
                public void mouseReleased(MouseEvent E) {
                    MskSrcModTimer.restart();
                }
                public void mousePressed(MouseEvent E) {
                    MskSrcBrtnsCtrst.setLocation(
                        Math.max(Math.min(E.getX(), 100), 0), Math.max(Math.min(E.getY(), 100), 0));
                    BlenderPrv.prvMskSrcBrtnsCtrstMod(MskSrcBrtnsCtrst, null);
                    refreshMskSrcPrv();
                    refreshCnvsPrv();
                }
            });
            MskSrcBrtnsCtrstPicker.addMouseMotionListener(new MouseMotionAdapter() {
                public void mouseDragged(MouseEvent E) {
                    if (System.currentTimeMillis() > NextStudioEvent) {
                        MskSrcBrtnsCtrst.setLocation(
                            Math.max(Math.min(E.getX(), 100), 0), Math.max(Math.min(E.getY(), 100), 0));
                        BlenderPrv.prvMskSrcBrtnsCtrstMod(MskSrcBrtnsCtrst, null);
                        refreshMskSrcPrv();
                        refreshCnvsPrv();
                        NextStudioEvent = System.currentTimeMillis() + App.Config.EventDelay;
                    }
                }
            });
            MskSrcBrtnsCtrstPicker.setEnabled(false);
            // The mask hue/saturation picker has no listeners and stays disabled; it only fills
            // the place beside the mask brightness/contrast picker.
            MskSrcHueSatPicker = new iArtPickerSimpleZoned(App, 80, 8, new Color(255, 150, 150), "H", "S", HueSat_On, HueSat_Off, HueSat_Disabled);
            MskSrcHueSatPicker.setAlignmentX(0.0f);
            MskSrcHueSatPicker.setVisibleEnabled(false);
            MskSrcHueSatPicker.setEnabled(false);
            JPanel MskSrcPickerPanel = new JPanel(); {
                MskSrcPickerPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                MskSrcPickerPanel.setLayout(new BoxLayout(MskSrcPickerPanel, BoxLayout.X_AXIS));
                MskSrcPickerPanel.add(MskSrcHueSatPicker);
                MskSrcPickerPanel.add(Box.createHorizontalStrut(10));
                MskSrcPickerPanel.add(MskSrcBrtnsCtrstPicker);
            }

            GridBagConstraints MPC = new GridBagConstraints();
            // Unlike ColSrcPanel, the mask preview stays in row 0 here for good.
            MPC.gridx = 0; MPC.gridy = 0; MPC.weightx = 1.0; MPC.weighty = 0.0; MPC.fill = GridBagConstraints.HORIZONTAL;
                MskSrcPanel.add(MskSrcPrvPanel, MPC); 
            MPC.gridx = 0; MPC.gridy = 1; MPC.weightx = 0.0; MPC.weighty = 0.0; MPC.fill = GridBagConstraints.NONE;
                MskSrcPanel.add(Box.createVerticalStrut(5), MPC); 
            MPC.gridx = 0; MPC.gridy = 2; MPC.weightx = 0.0; MPC.weighty = 0.0; MPC.anchor = GridBagConstraints.WEST; MPC.fill = GridBagConstraints.HORIZONTAL;
                MskSrcPanel.add(MskSrcTrnsButtonPanel, MPC);
            MPC.gridx = 0; MPC.gridy = 3; MPC.weightx = 0.0; MPC.weighty = 0.0; MPC.anchor = GridBagConstraints.CENTER; MPC.fill = GridBagConstraints.NONE;
                MskSrcPanel.add(MskSrcPickerPanel, MPC);
        }

        /*
         * Create Blend Picker
         */
        BlndPicker = new iArtPickerComplexZonedReversedY(App, 80, 8, new Color(255, 150, 150), "A", "B", Blnd_On, Blnd_Off);
        BlndPicker.setAlignmentX(0.0f);
        // The blend picker swaps axes: mouse Y becomes the blend value x and mouse X the amount y.
        // A press at (30, 70) therefore stores Blnd(70, 30), with both values clamped to 0..100.
        BlndPicker.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent E) {
                BlndTimer.restart();
            }
            public void mousePressed(MouseEvent E) {
                Blnd.setLocation(
                    Math.max(Math.min(E.getY(), 100), 0), Math.max(Math.min(E.getX(), 100), 0));
                BlenderPrv.prvBlnd(Blnd, null);
                refreshCnvsPrv();
            }
        });
        // Unlike the colour pickers, each accepted drag step here also restarts BlndTimer, pushing
        // the blend commit back by another 200 ms.
        BlndPicker.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent E) {
                if (System.currentTimeMillis() > NextStudioEvent) {
                    Blnd.setLocation(
                        Math.max(Math.min(E.getY(), 100), 0), Math.max(Math.min(E.getX(), 100), 0));
                    BlenderPrv.prvBlnd(Blnd, null);
                    refreshCnvsPrv();
                    NextStudioEvent = System.currentTimeMillis() + App.Config.EventDelay;
                    BlndTimer.restart();
                }
            }
        });
        BlndPicker.setEnabled(false);

        /*
         * Create Labels
         */
        ColSrcLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_COLOUR_SOURCE"));
            ColSrcLabel.setHorizontalTextPosition(SwingConstants.LEFT);
            ColSrcLabel.setFont(ColSrcLabel.getFont().deriveFont(Font.BOLD));
        MskSrcLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_MASK_SOURCE"));
            MskSrcLabel.setHorizontalTextPosition(SwingConstants.LEFT);
            MskSrcLabel.setFont(MskSrcLabel.getFont().deriveFont(Font.BOLD));
        CnvsLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_CANVAS"));
            CnvsLabel.setHorizontalTextPosition(SwingConstants.LEFT);
            CnvsLabel.setFont(CnvsLabel.getFont().deriveFont(Font.BOLD));
        BrtnsLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_BRIGHTNESS"));
        // All eight sliders run from 0 to 100 and start at 50, and their value labels start
        // showing "50".
        ColSrcBrtnsSlider = new iArtSlider(MinSldrVal, MaxSldrVal, DfltSldrVal);
            // The shared colour listener reads all four colour sliders, so any one of them firing
            // updates both colour points.
            ColSrcBrtnsSlider.addQuietChangeListener(ColSrcModSliderListener);
            ColSrcBrtnsSlider.setEnabled(false);
        ColSrcBrtnsSliderValue = new JFixedWidthLabel(25);
            ColSrcBrtnsSliderValue.setText(String.valueOf(DfltSldrVal));
        CtrstLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_CONTRAST"));
        ColSrcCtrstSlider = new iArtSlider(MinSldrVal, MaxSldrVal, DfltSldrVal);
            ColSrcCtrstSlider.addQuietChangeListener(ColSrcModSliderListener);
            ColSrcCtrstSlider.setEnabled(false);
        ColSrcCtrstSliderValue = new JFixedWidthLabel(25);
            ColSrcCtrstSliderValue.setText(String.valueOf(DfltSldrVal));
        HueLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_HUE"));
        ColSrcHueSlider = new iArtSlider(MinSldrVal, MaxSldrVal, DfltSldrVal);
            ColSrcHueSlider.addQuietChangeListener(ColSrcModSliderListener);
            ColSrcHueSlider.setEnabled(false);
        ColSrcHueSliderValue = new JFixedWidthLabel(25);
            ColSrcHueSliderValue.setText(String.valueOf(DfltSldrVal));
        SatLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_SATURATION"));
        ColSrcSatSlider = new iArtSlider(MinSldrVal, MaxSldrVal, DfltSldrVal);
            ColSrcSatSlider.addQuietChangeListener(ColSrcModSliderListener);
            ColSrcSatSlider.setEnabled(false);
        ColSrcSatSliderValue = new JFixedWidthLabel(25);
            ColSrcSatSliderValue.setText(String.valueOf(DfltSldrVal));
        MskBrtnsLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_MASK_SOURCE_BRIGHTNESS"));
        MskSrcBrtnsSlider = new iArtSlider(MinSldrVal, MaxSldrVal, DfltSldrVal);
            MskSrcBrtnsSlider.addQuietChangeListener(MskSrcModSliderListener);
            MskSrcBrtnsSlider.setEnabled(false);
        MskSrcBrtnsSliderValue = new JFixedWidthLabel(25);
            MskSrcBrtnsSliderValue.setText(String.valueOf(DfltSldrVal));
        MskCtrstLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_MASK_SOURCE_CONTRAST"));
        MskSrcCtrstSlider = new iArtSlider(MinSldrVal, MaxSldrVal, DfltSldrVal);
            MskSrcCtrstSlider.addQuietChangeListener(MskSrcModSliderListener);
            MskSrcCtrstSlider.setEnabled(false);
        MskSrcCtrstSliderValue = new JFixedWidthLabel(25);
            MskSrcCtrstSliderValue.setText(String.valueOf(DfltSldrVal));
        BlendLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_BLEND"));
        BlndSlider = new iArtSlider(MinSldrVal, MaxSldrVal, DfltSldrVal);
            BlndSlider.addQuietChangeListener(BlndSliderListener);
            BlndSlider.setEnabled(false);
        BlndSliderValue = new JFixedWidthLabel(25);
            BlndSliderValue.setText(String.valueOf(DfltSldrVal));
        AmountLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_AMOUNT"));
        AmntSlider = new iArtSlider(MinSldrVal, MaxSldrVal, DfltSldrVal);
            // The amount slider shares the blend listener, which sets both coordinates of Blnd
            // from the two sliders.
            AmntSlider.addQuietChangeListener(BlndSliderListener);
            AmntSlider.setEnabled(false);
        AmntSliderValue = new JFixedWidthLabel(25);
            AmntSliderValue.setText(String.valueOf(DfltSldrVal));

        /*
         * Create Frame
         */
        InteractionContentPanel = new JPanel() {
            // Paints the guide text over the panel background; child components are painted on top
            // afterwards. WizardAutomationTextParagraphs is read only when WizardAutomationText is
            // non-null, so both must be set together, as buildWizardAutomationText does.
            public void paintComponent(Graphics g) {
                super.paintComponent(g);
                Graphics2D g2d = (Graphics2D) g;
                g2d.setColor(Color.BLACK);
                if (WizardAutomationText != null) {
                    for (int i = 0; i < WizardAutomationTextParagraphs.length; i++) {
                        Vector Lines = WizardAutomationTextParagraphs[i].Lines;
                        Vector LinePositions = WizardAutomationTextParagraphs[i].LinePositions;
                        for (int j = 0; j < Lines.size(); j++) {
                            Point2D.Float Pos = (Point2D.Float)LinePositions.get(j);
                            TextLayout S = (TextLayout)Lines.get(j);
                            S.draw(g2d, Pos.x, Pos.y);
                        }
                    }
                }
            }
        };
            InteractionContentPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            InteractionContentPanel.setLayout(new GridBagLayout());

        // Each button row is a one-row GridLayout split into equal left and right halves, which
        // receive the managed action buttons.
        InteractionUpperButtonPanel = new JPanel();
            InteractionUpperButtonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            InteractionUpperButtonPanel.setLayout(new GridLayout());
        InteractionLowerButtonPanel = new JPanel();
            InteractionLowerButtonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            InteractionLowerButtonPanel.setLayout(new GridLayout());

        InteractionUpperLeftButtonPanel = new JPanel();
            InteractionUpperLeftButtonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            InteractionUpperLeftButtonPanel.setLayout(new GridBagLayout());
        InteractionUpperRightButtonPanel = new JPanel();
            InteractionUpperRightButtonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            InteractionUpperRightButtonPanel.setLayout(new GridBagLayout());
        InteractionLowerLeftButtonPanel = new JPanel();
            InteractionLowerLeftButtonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            InteractionLowerLeftButtonPanel.setLayout(new GridBagLayout());
        InteractionLowerRightButtonPanel = new JPanel();
            InteractionLowerRightButtonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            InteractionLowerRightButtonPanel.setLayout(new GridBagLayout());

        InteractionUpperButtonPanel.add(InteractionUpperLeftButtonPanel);
        InteractionUpperButtonPanel.add(InteractionUpperRightButtonPanel);
        InteractionLowerButtonPanel.add(InteractionLowerLeftButtonPanel);
        InteractionLowerButtonPanel.add(InteractionLowerRightButtonPanel);

        GridBagConstraints SC = new GridBagConstraints();
        // Rows of InteractionPanel: the content panel, which takes all spare height, then the
        // upper buttons, a 2-pixel gap and the lower buttons.
        SC.gridx = 0; SC.gridy = 0; SC.gridwidth = 3; SC.weightx = 1.0; SC.weighty = 1.0; SC.fill = GridBagConstraints.BOTH;
            InteractionPanel.add(InteractionContentPanel, SC);
        SC.gridy++; SC.gridwidth = 3; SC.weightx = 1.0; SC.weighty = 0; SC.fill = GridBagConstraints.HORIZONTAL;
            InteractionPanel.add(InteractionUpperButtonPanel, SC);
        SC.gridy++; InteractionPanel.add(Box.createVerticalStrut(2), SC);
        SC.gridy++; SC.gridwidth = 3; SC.weightx = 1.0; SC.weighty = 0; SC.fill = GridBagConstraints.HORIZONTAL;
            InteractionPanel.add(InteractionLowerButtonPanel, SC);
    }

  /**
   * Builds the modal colour dialog for simple interactions. Every colour change in the chooser is
   * previewed and committed at once, so the chosen colour is already in the creation content by
   * the time OK is pressed. Closing the window counts as cancel.
   */
  protected void buildSimpleInteractionLayout()
  {
    SimpleInteractionDialog = new JDialog(
        App,
        App.Config.APP_STRINGS.getString("APP_COLOURCHOOSERDIALOG_NAME"),
        true);
    SimpleInteractionDialog.addWindowListener(
        new WindowAdapter() {
          public void windowClosing(WindowEvent e) {
            SimpleInteractionDialog.hide();
            // The synthetic event has the window event as its source and "recall" as its command,
            // and cancelAction receives it instead of a button event.
            cancelAction(new ActionEvent(e,0,"recall"));
          }
        }
    );
    JPanel ContentPanel, LabelPanel, ButtonPanel;
    ContentPanel=new JPanel();
    ContentPanel.setLayout(new BoxLayout(ContentPanel,BoxLayout.Y_AXIS));
    LabelPanel=new JPanel();
    LabelPanel.setLayout(
        new BoxLayout(LabelPanel,BoxLayout.X_AXIS));
    LabelPanel.add(Box.createGlue());
    LabelPanel.add(new JLabel("Choose a colour and press OK"));
    LabelPanel.add(Box.createGlue());

    SimpleInteractionChooser=new JColorChooser();
    // every colour change updates the preview straight away
    SimpleInteractionChooser.getSelectionModel().addChangeListener(
        new javax.swing.event.ChangeListener(){
          public void stateChanged(javax.swing.event.ChangeEvent e)
          {
            // Each change previews the colour, syncs it into the creation content, refreshes the
            // main blender's colour source, and redraws the previews and the canvas.
            BlenderPrv.prvColSrc(SimpleInteractionChooser.getColor(),null);
            addOpInfoCreationContent(BlenderPrv.synchColSrc(UpdateRect,null));
            Blender.rfrshColSrc(null);
            refreshPrv();
            refresh();
          }
        });

    ButtonPanel=new JPanel();
    ButtonPanel.setLayout(new BoxLayout(ButtonPanel,BoxLayout.X_AXIS));
    JButton OkButton=new JButton("Ok");
    OkButton.addActionListener(
        new ActionListener(){
          public void actionPerformed(ActionEvent e)
          {
            SimpleInteractionDialog.hide();
            // Hiding the modal dialog ends the wait in SimpleInteractionAction's show() before the
            // interaction continues with argument 1.
            ContinueAction(e,1);
          }
        }
    );
    JButton CancelButton=new JButton("Cancel");
    CancelButton.addActionListener(
        new ActionListener(){
          public void actionPerformed(ActionEvent e)
          {
            SimpleInteractionDialog.hide();
            cancelAction(e);
          }
        }
    );
    ButtonPanel.add(Box.createGlue());
    ButtonPanel.add(OkButton);
    ButtonPanel.add(Box.createHorizontalStrut(5));
    ButtonPanel.add(CancelButton);
    ButtonPanel.add(Box.createGlue());

    ContentPanel.add(Box.createVerticalStrut(5));
    ContentPanel.add(LabelPanel);
    ContentPanel.add(Box.createVerticalStrut(5));
    ContentPanel.add(SimpleInteractionChooser);
    ContentPanel.add(Box.createVerticalStrut(5));
    ContentPanel.add(ButtonPanel);
    ContentPanel.add(Box.createVerticalStrut(5));

    SimpleInteractionDialog.getContentPane().add(ContentPanel);
  }

  /**
   * Places the selection buttons. Record and Manual appear only when enabled in the configuration.
   * In the standard studio Wizard goes in the upper right half; in the simple studio it spans the
   * whole upper row, with More Wizards across the lower row.
   */
  protected void buildSelectionButtonLayout()
  {
    if(Config.RecordEnabled)
    {
      RecordAction
      .addManagedButton(SelectionLowerLeftButtonPanel,ButtonPanelConstraints, true,false);

      SelectionUpperLeftButtonPanel.validate();
    }
    if(Config.ManualEnabled)
    {
      ManualAction
      .addManagedButton(SelectionUpperLeftButtonPanel,ButtonPanelConstraints, true,false);

      SelectionLowerLeftButtonPanel.validate();
    }
    if(!App.Config.SimpleStudio)
    {
      WizardAction
      .addManagedButton(SelectionUpperRightButtonPanel, ButtonPanelConstraints, true,false);
    }
    else
    {
      WizardAction
      .addManagedButton(SelectionUpperButtonPanel, ButtonPanelConstraints, true,false);

      MoreWizardsAction
      .addManagedButton(SelectionLowerButtonPanel, ButtonPanelConstraints, true,false);
    }

    SelectionUpperButtonPanel.validate();
    SelectionLowerButtonPanel.validate();
    SelectionPanel.validate();
    SelectionPanel.paintImmediately(0, 0, SelectionPanel.getWidth(), SelectionPanel.getHeight());
  }

  /**
   * Builds the selection panel: a Wizards heading (standard studio only), the wizard selector in a
   * scroll pane taking all spare height, a 5-pixel gap and the two button rows, then places the
   * buttons.
   */
  protected void buildSelectionLayout()
  {
    JPanel TreeLabelPanel;
    TreeLabelPanel = new JPanel();
    TreeLabelPanel.setBorder( BorderFactory.createEmptyBorder(0,0,5,0) );
    TreeLabelPanel.setLayout(new BoxLayout( TreeLabelPanel, BoxLayout.X_AXIS));
    TreeLabelPanel
    .add(new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_WIZARDS")));
    TreeLabelPanel.setFont(TreeLabelPanel.getFont().deriveFont(Font.BOLD));
    TreeLabelPanel.add(Box.createHorizontalGlue());
    // The refresh-list button sits on the heading row and, like the Record button, is only added
    // when recording is enabled.
    if(Config.RecordEnabled)
    {
      RefreshWizardListAction
      .addManagedButton(TreeLabelPanel, false,true);
    }

    SelectionUpperLeftButtonPanel=new JPanel();
    SelectionUpperLeftButtonPanel.setBorder( BorderFactory.createEmptyBorder(0,0,0,0) );
    SelectionUpperLeftButtonPanel.setLayout(new GridBagLayout());

    SelectionUpperRightButtonPanel=new JPanel();
    SelectionUpperRightButtonPanel.setBorder( BorderFactory.createEmptyBorder(0,0,0,0) );
    SelectionUpperRightButtonPanel.setLayout(new GridBagLayout());


    SelectionLowerLeftButtonPanel=new JPanel();
    SelectionLowerLeftButtonPanel.setBorder( BorderFactory.createEmptyBorder(0,0,0,0) );
    SelectionLowerLeftButtonPanel.setLayout(new GridBagLayout());

    SelectionLowerRightButtonPanel=new JPanel();
    SelectionLowerRightButtonPanel.setBorder( BorderFactory.createEmptyBorder(0,0,0,0) );
    SelectionLowerRightButtonPanel.setLayout(new GridBagLayout());

    SelectionUpperButtonPanel=new JPanel();
    SelectionUpperButtonPanel.setBorder( BorderFactory.createEmptyBorder(0,0,0,0) );
    SelectionUpperButtonPanel.setLayout(new GridLayout());
    SelectionLowerButtonPanel=new JPanel();
    SelectionLowerButtonPanel.setBorder( BorderFactory.createEmptyBorder(0,0,0,0) );
    SelectionLowerButtonPanel.setLayout(new GridLayout());
    // In the simple studio the half-panels are not added, so buttons placed directly in the row
    // panels fill the whole row.
    if(!App.Config.SimpleStudio)
    {
      SelectionUpperButtonPanel.add(SelectionUpperLeftButtonPanel);
      SelectionUpperButtonPanel.add(SelectionUpperRightButtonPanel);
      SelectionLowerButtonPanel.add(SelectionLowerLeftButtonPanel);
      SelectionLowerButtonPanel.add(SelectionLowerRightButtonPanel);
    }

    GridBagConstraints ssc=new GridBagConstraints();

    if(!App.Config.SimpleStudio)
    {
      ssc.gridx=0;
      ssc.gridy=0;
      ssc.weightx=1.0d;
      ssc.weighty=0.0d;
      ssc.fill=GridBagConstraints.HORIZONTAL;
      SelectionPanel.add(TreeLabelPanel,ssc);
    }

    ssc.gridx=0;
    // GridBagConstraints starts with gridy RELATIVE (-1), so in the simple studio this increment
    // puts the selector on row 0; in the standard studio it lands on row 1, under the heading.
    ssc.gridy++;
    ssc.weightx=1.0d;
    ssc.weighty=1.0d;
    ssc.fill=GridBagConstraints.BOTH;
    if(App.Config.SimpleStudio)
    {
      SelectionPanel.add(
          new JScrollPane(
              WizardSelector=new StudioSimpleWizardSelector()
          ),ssc);
    }
    else
    {
      SelectionPanel.add(
          new JScrollPane(
              WizardSelector=new StudioStandardWizardSelector()
          ),ssc);
    }
    WizardSelector.setEnabled(false);

    ssc.gridx=0;
    ssc.gridy++;
    ssc.weightx=1.0d;
    ssc.weighty=0.0d;
    ssc.fill=GridBagConstraints.HORIZONTAL;
    SelectionPanel.add(Box.createRigidArea(new Dimension(5,5)),ssc);

    ssc.gridy++;
    // gridwidth 3 stays in effect for the remaining rows.
    ssc.gridwidth=3;
    ssc.weightx=1.0d;
    ssc.weighty=0.0d;
    ssc.fill=GridBagConstraints.HORIZONTAL;
    SelectionPanel.add(SelectionUpperButtonPanel,ssc);

    ssc.gridy++;
    SelectionPanel.add(Box.createVerticalStrut(2),ssc);

    ssc.gridx=0;
    ssc.gridy++;
    ssc.weightx=1.0d;
    ssc.weighty=0.0d;
    ssc.fill=GridBagConstraints.HORIZONTAL;
    SelectionPanel.add(SelectionLowerButtonPanel,ssc);


    buildSelectionButtonLayout();
  }

    /**
     * Each refresh override lets the base class update the preview images, then repaints the
     * panels that show them.
     */
    @Override
    protected void refreshColSrcPrv()
    {
        super.refreshColSrcPrv();
        ColSrcPrvPanel.repaint();
    }
    
    @Override
    protected void refreshMskSrcPrv()
    {
        super.refreshMskSrcPrv();
        MskSrcPrvPanel.repaint();
    }
    
    @Override
    protected void refreshCnvsPrv()
    {
        super.refreshCnvsPrv();
        StudioPrvPanel.repaint();
    }
    
    @Override
    protected void refreshPrv()
    {
        super.refreshPrv();
        ColSrcPrvPanel.repaint();
        MskSrcPrvPanel.repaint();
        StudioPrvPanel.repaint();
    }
    
    /**
     * Queues repaints of the status bar, menu bar, controller and view; the variant below paints
     * all four synchronously before returning.
     */
    @Override
    protected void repaintController()
    {
        App.Statusbar.repaint();
        App.Menubar.repaint();
        repaint();
        VwPanel.repaint();
    }
    
    @Override
    protected void repaintControllerImmediately()
    {
        App.Statusbar.paintImmediately(0,0,App.Statusbar.getWidth(),App.Statusbar.getHeight());
        App.Menubar.paintImmediately(0,0,App.Menubar.getWidth(),App.Menubar.getHeight());
        paintImmediately(0,0,getWidth(),getHeight());
        VwPanel.paintImmediately(0,0,VwPanel.getWidth(),VwPanel.getHeight());
    }
        
                                    
    /**
     * Packs the dialog, centres it on screen (setLocationRelativeTo with a null parent) and shows
     * it. As the dialog is modal, show() blocks until OK, Cancel or closing the window hides it.
     */
    @Override
    protected void SimpleInteractionAction(BlendScriptInteraction newInteraction)
    {
        SimpleInteractionDialog.pack();
        SimpleInteractionDialog.setLocationRelativeTo(null);
        SimpleInteractionDialog.show();
    }
    
    
    /**
     * After each flip or invert, the studio preview tab (index 2) is brought forward so the change
     * is visible.
     */
    @Override
    protected void ColSrcTrnsFlipXAction(ActionEvent newEvent)
    {
        super.ColSrcTrnsFlipXAction(newEvent);
        PreviewPanel.setSelectedIndex(2);
    }
    
    @Override
    protected void ColSrcTrnsFlipYAction(ActionEvent newEvent)
    {
        super.ColSrcTrnsFlipYAction(newEvent);
        PreviewPanel.setSelectedIndex(2);
    }
    
    @Override
    protected void ColSrcTrnsInvertAction(ActionEvent newEvent)
    {
        super.ColSrcTrnsInvertAction(newEvent);
        PreviewPanel.setSelectedIndex(2);
    }
    
    @Override
    protected void MskSrcTrnsFlipXAction(ActionEvent newEvent)
    {
        super.MskSrcTrnsFlipXAction(newEvent);
        PreviewPanel.setSelectedIndex(2);
    }
    
    @Override
    protected void MskSrcTrnsFlipYAction(ActionEvent newEvent)
    {
        super.MskSrcTrnsFlipYAction(newEvent);
        PreviewPanel.setSelectedIndex(2);
    }
    
    @Override
    protected void MskSrcTrnsInvertAction(ActionEvent newEvent)
    {
        super.MskSrcTrnsInvertAction(newEvent);
        PreviewPanel.setSelectedIndex(2);
    }
    
    /**
     * After the base manual action the palette target is selected. setSelected on the radio button
     * fires no action event, so it is the box selection whose listener rebuilds the manual layout.
     */
    @Override
    protected void ManualAction(ActionEvent newEvent)
    {
        super.ManualAction(newEvent);
        ColSrcTargetRadioButton.setSelected(true);
        SourceSelectorTargetBox.setSelectedIndex(0);
    }
    
    /**
     * Removes every creation-related item from the studio menu so synchControls can insert just
     * the items for the new mode at fixed positions. FixNoClear is removed only when enabled,
     * matching the condition under which synchControls adds it.
     */
    protected void clearCreationStudioMenu()
    {
        WizardAction.removeManagedComponent(StudioMenu);
        WizardDefaultAction.removeManagedComponent(StudioMenu);
        DefaultAction.removeManagedComponent(StudioMenu);
        ContinueAction.removeManagedComponent(StudioMenu);
        ContinueDefaultAction.removeManagedComponent(StudioMenu);
        FinishAction.removeManagedComponent(StudioMenu);
        ManualAction.removeManagedComponent(StudioMenu);
        RecordAction.removeManagedComponent(StudioMenu);
        FixClearAction.removeManagedComponent(StudioMenu);
        if (Config.FixNoClearEnabled)
        {
            FixNoClearAction.removeManagedComponent(StudioMenu);
        }
        StudioMenu.validate();
    }

  /*
   * Synchronizes the enabled state of the studio controls, menus and menu items
   * with the current studio mode.
   */
  @Override
  protected void synchControls()
  {
    // Each mode sets the full enabled state of the studio actions, app actions, pickers and
    // sliders. A mode not listed below only gets its menu items cleared and the controller
    // repainted.
    clearCreationStudioMenu();
    int MenuIdx;
    switch(StudioMode)
    {
      case STUDIO_MODE_SELECTION :
      {
        PreviewPanel.setEnabled(true);
        WizardHighlightsSmallAction.setEnabled(true);
        WizardHighlightsLargeAction.setEnabled(true);
        WizardLowlightsSmallAction.setEnabled(true);
        WizardLowlightsLargeAction.setEnabled(true);
        RefreshWizardListAction.setEnabled(true);
        // MenuIdx starts at -1 and is pre-incremented, so items land at positions 0, 1, 2 with no
        // gaps. With Manual disabled and Record enabled, Record goes to position 2.
        MenuIdx = -1;
        WizardAction.addManagedMenuItem(++MenuIdx, StudioMenu);
        WizardDefaultAction.addManagedMenuItem(++MenuIdx, StudioMenu);
        if(Config.ManualEnabled)
          ManualAction.addManagedMenuItem(++MenuIdx, StudioMenu);
        if(Config.RecordEnabled)
          RecordAction.addManagedMenuItem(++MenuIdx, StudioMenu);
        StudioMenu.revalidate();
        App.Menubar.repaint();
        // Reset is offered only when the session document's root holds something.
        if(SessionDocument.getRootElement().isEmpty())
          App.ResetAction.setEnabled(false);
        else
          App.ResetAction.setEnabled(true);
        App.RestoreAction.setEnabled(false);
        App.CancelAction.setEnabled(false);
        App.OpenAction.setEnabled(true);
        App.StudioAction.setEnabled(true);
        App.SaveAction.setEnabled(true);
        App.LayoutAction.setEnabled(true);
        App.ExitAction.setEnabled(true);
        App.AboutAction.setEnabled(true);
        App.HelpAction.setEnabled(true);
        App.PrintAction.setEnabled(true);
        App.PageAction.setEnabled(true);
        App.CopyAction.setEnabled(true);
        App.PasteAction.setEnabled(true);
        if(!App.Config.SimpleStudio)
          App.AdjustAction.setEnabled(true);
        ColSrcTrnsFlipYAction.setEnabled(false);
        ColSrcTrnsFlipXAction.setEnabled(false);
        ColSrcTrnsInvertAction.setEnabled(false);
        ColSrcPshAction.setEnabled(false);
        ColSrcPopAction.setEnabled(false);
        ColSrcResetAction.setEnabled(false);
        MskSrcTrnsFlipYAction.setEnabled(false);
        MskSrcTrnsFlipXAction.setEnabled(false);
        MskSrcTrnsInvertAction.setEnabled(false);
        MskSrcPshAction.setEnabled(false);
        MskSrcPopAction.setEnabled(false);
        MskSrcResetAction.setEnabled(false);
        CnvsResetAction.setEnabled(false);
        ColSrcTargetRadioButton.setEnabled(false);
        MskSrcTargetRadioButton.setEnabled(false);
        ManualAction.setEnabled(true);
        RecordAction.setEnabled(true);
        // The wizard actions follow the current selection and are enabled only while a wizard
        // header is selected.
        if(SelectedWizardHeader == null)
        {
          WizardAction.setEnabled(false);
          WizardDefaultAction.setEnabled(false);
        }
        else
        {
          WizardAction.setEnabled(true);
          WizardDefaultAction.setEnabled(true);
        }
        ColSrcHueSatPicker.setEnabled(false);
        ColSrcBrtnsCtrstPicker.setEnabled(false);
        MskSrcBrtnsCtrstPicker.setEnabled(false);
        BlndPicker.setEnabled(false);
        ColSrcBrtnsSlider.setEnabled(false);
        ColSrcCtrstSlider.setEnabled(false);
        ColSrcHueSlider.setEnabled(false);
        ColSrcSatSlider.setEnabled(false);
        MskSrcBrtnsSlider.setEnabled(false);
        MskSrcCtrstSlider.setEnabled(false);
        BlndSlider.setEnabled(false);
        AmntSlider.setEnabled(false);
        App.Menubar.setEnabled(true);
        // In selection mode undo and redo follow the document's root edit history; the interactive
        // modes below use the current interaction's history instead.
        App.UndoAction.setEnabled(SessionDocument.isLastRootEdit());
        App.RedoAction.setEnabled(SessionDocument.isNextRootEdit());
        break;
      }

      // Manual creation: the source tools and all pickers are enabled while every slider stays
      // disabled; Cancel and both fix actions are available.
      case STUDIO_MODE_CREATION_MANUAL :
      {
        WizardHighlightsSmallAction.setEnabled(false);
        WizardHighlightsLargeAction.setEnabled(false);
        WizardLowlightsSmallAction.setEnabled(false);
        WizardLowlightsLargeAction.setEnabled(false);
        RefreshWizardListAction.setEnabled(false);
        PreviewPanel.setEnabled(true);
        PreviewPanel.setSelectedIndex(2);
        MenuIdx = -1;
        FinishAction.addManagedMenuItem(++MenuIdx, StudioMenu);
        if(Config.FixNoClearEnabled)
          FixNoClearAction.addManagedMenuItem(++MenuIdx, StudioMenu);
        FixClearAction.addManagedMenuItem(++MenuIdx, StudioMenu);
        StudioMenu.revalidate();
        // The document menu is removed from the menu bar in every mode other than selection; this
        // method never adds it back.
        App.Menubar.remove(DocumentMenu);
        App.Menubar.repaint();
        App.ResetAction.setEnabled(true);
        App.RestoreAction.setEnabled(false);
        App.CancelAction.setEnabled(true);
        App.OpenAction.setEnabled(false);
        App.StudioAction.setEnabled(true);
        App.AdjustAction.setEnabled(true);
        App.LayoutAction.setEnabled(true);
        App.SaveAction.setEnabled(true);
        App.ExitAction.setEnabled(true);
        App.AboutAction.setEnabled(true);
        App.HelpAction.setEnabled(true);
        App.PrintAction.setEnabled(true);
        App.PageAction.setEnabled(true);
        App.CopyAction.setEnabled(true);
        App.PasteAction.setEnabled(true);
        ColSrcTrnsFlipYAction.setEnabled(true);
        ColSrcTrnsFlipXAction.setEnabled(true);
        ColSrcTrnsInvertAction.setEnabled(true);
        ColSrcPshAction.setEnabled(true);
        // Pop is enabled only when the blender's colour source stack holds at least one entry;
        // push is always enabled here.
        ColSrcPopAction.setEnabled
        ( Blender.getColSrcStackSize(null) > 0
        );
        ColSrcResetAction.setEnabled(true);
        MskSrcTrnsFlipYAction.setEnabled(true);
        MskSrcTrnsFlipXAction.setEnabled(true);
        MskSrcTrnsInvertAction.setEnabled(true);
        MskSrcPshAction.setEnabled(true);
        MskSrcPopAction.setEnabled
        ( Blender.getMskSrcStackSize(null) > 0
        );
        MskSrcResetAction.setEnabled(true);
        CnvsResetAction.setEnabled(true);
        ColSrcTargetRadioButton.setEnabled(true);
        MskSrcTargetRadioButton.setEnabled(true);
        FixClearAction.setEnabled(true);
        FixNoClearAction.setEnabled(true);
        FinishAction.setEnabled(true);
        ColSrcHueSatPicker.setEnabled(true);
        ColSrcBrtnsCtrstPicker.setEnabled(true);
        MskSrcBrtnsCtrstPicker.setEnabled(true);
        BlndPicker.setEnabled(true);
        ColSrcBrtnsSlider.setEnabled(false);
        ColSrcCtrstSlider.setEnabled(false);
        ColSrcHueSlider.setEnabled(false);
        ColSrcSatSlider.setEnabled(false);
        MskSrcBrtnsSlider.setEnabled(false);
        MskSrcCtrstSlider.setEnabled(false);
        BlndSlider.setEnabled(false);
        AmntSlider.setEnabled(false);
        App.Menubar.setEnabled(true);
        App.UndoAction.setEnabled(isInteractionUndo());
        App.RedoAction.setEnabled(isInteractionRedo());
        break;
      }

      // Manual editing: the same as manual creation, except that Cancel and both fix actions are
      // disabled.
      case STUDIO_MODE_EDIT_MANUAL :
      {
        WizardHighlightsSmallAction.setEnabled(false);
        WizardHighlightsLargeAction.setEnabled(false);
        WizardLowlightsSmallAction.setEnabled(false);
        WizardLowlightsLargeAction.setEnabled(false);
        RefreshWizardListAction.setEnabled(false);
        PreviewPanel.setEnabled(true);
        PreviewPanel.setSelectedIndex(2);
        MenuIdx = -1;
        FinishAction.addManagedMenuItem(++MenuIdx, StudioMenu);
        if(Config.FixNoClearEnabled)
          FixNoClearAction.addManagedMenuItem(++MenuIdx, StudioMenu);
        FixClearAction.addManagedMenuItem(++MenuIdx, StudioMenu);
        StudioMenu.revalidate();
        App.Menubar.remove(DocumentMenu);
        App.Menubar.repaint();
        App.ResetAction.setEnabled(true);
        App.RestoreAction.setEnabled(false);
        App.CancelAction.setEnabled(false);
        App.OpenAction.setEnabled(false);
        App.StudioAction.setEnabled(true);
        App.AdjustAction.setEnabled(true);
        App.LayoutAction.setEnabled(true);
        App.SaveAction.setEnabled(true);
        App.ExitAction.setEnabled(true);
        App.AboutAction.setEnabled(true);
        App.HelpAction.setEnabled(true);
        App.PrintAction.setEnabled(true);
        App.PageAction.setEnabled(true);
        App.CopyAction.setEnabled(true);
        App.PasteAction.setEnabled(true);
        ColSrcTrnsFlipYAction.setEnabled(true);
        ColSrcTrnsFlipXAction.setEnabled(true);
        ColSrcTrnsInvertAction.setEnabled(true);
        ColSrcPshAction.setEnabled(true);
        ColSrcPopAction.setEnabled
        ( Blender.getColSrcStackSize(null) > 0
        );
        ColSrcResetAction.setEnabled(true);
        MskSrcTrnsFlipYAction.setEnabled(true);
        MskSrcTrnsFlipXAction.setEnabled(true);
        MskSrcTrnsInvertAction.setEnabled(true);
        MskSrcPshAction.setEnabled(true);
        MskSrcPopAction.setEnabled
        ( Blender.getMskSrcStackSize(null) > 0
        );
        MskSrcResetAction.setEnabled(true);
        CnvsResetAction.setEnabled(true);
        ColSrcTargetRadioButton.setEnabled(true);
        MskSrcTargetRadioButton.setEnabled(true);
        FixClearAction.setEnabled(false);
        FixNoClearAction.setEnabled(false);
        FinishAction.setEnabled(true);
        ColSrcHueSatPicker.setEnabled(true);
        ColSrcBrtnsCtrstPicker.setEnabled(true);
        MskSrcBrtnsCtrstPicker.setEnabled(true);
        BlndPicker.setEnabled(true);
        ColSrcBrtnsSlider.setEnabled(false);
        ColSrcCtrstSlider.setEnabled(false);
        ColSrcHueSlider.setEnabled(false);
        ColSrcSatSlider.setEnabled(false);
        MskSrcBrtnsSlider.setEnabled(false);
        MskSrcCtrstSlider.setEnabled(false);
        BlndSlider.setEnabled(false);
        AmntSlider.setEnabled(false);
        App.Menubar.setEnabled(true);
        App.UndoAction.setEnabled(isInteractionUndo());
        App.RedoAction.setEnabled(isInteractionRedo());
        break;
      }

      // Wizard interaction during creation: the pickers and all eight sliders are enabled, along
      // with Continue, Continue Default, Finish and Default. Reset and canvas reset are off,
      // Cancel on.
      case STUDIO_MODE_CREATION_WIZARD_INTERACTION :
      {
        WizardHighlightsSmallAction.setEnabled(false);
        WizardHighlightsLargeAction.setEnabled(false);
        WizardLowlightsSmallAction.setEnabled(false);
        WizardLowlightsLargeAction.setEnabled(false);
        RefreshWizardListAction.setEnabled(false);
        PreviewPanel.setEnabled(true);
        PreviewPanel.setSelectedIndex(2);
        MenuIdx = -1;
        FinishAction.addManagedMenuItem(++MenuIdx, StudioMenu);
        ContinueAction.addManagedMenuItem(++MenuIdx, StudioMenu);
        ContinueDefaultAction.addManagedMenuItem(++MenuIdx, StudioMenu);
        StudioMenu.revalidate();
        App.Menubar.remove(DocumentMenu);
        App.Menubar.repaint();
        App.ResetAction.setEnabled(false);
        App.RestoreAction.setEnabled(false);
        App.CancelAction.setEnabled(true);
        App.OpenAction.setEnabled(false);
        App.StudioAction.setEnabled(true);
        App.SaveAction.setEnabled(true);
        App.LayoutAction.setEnabled(true);
        App.ExitAction.setEnabled(true);
        App.AboutAction.setEnabled(true);
        App.HelpAction.setEnabled(true);
        App.PrintAction.setEnabled(true);
        App.PageAction.setEnabled(true);
        App.CopyAction.setEnabled(true);
        App.PasteAction.setEnabled(true);
        // Adjust is enabled only outside the simple studio; in the simple studio this branch
        // leaves it as it was.
        if(!App.Config.SimpleStudio)
          App.AdjustAction.setEnabled(true);
        ColSrcTrnsFlipYAction.setEnabled(true);
        ColSrcTrnsFlipXAction.setEnabled(true);
        ColSrcTrnsInvertAction.setEnabled(true);
        ColSrcPshAction.setEnabled(true);
        ColSrcPopAction.setEnabled
        ( Blender.getColSrcStackSize(null) > 0
        );
        ColSrcResetAction.setEnabled(true);
        MskSrcTrnsFlipYAction.setEnabled(true);
        MskSrcTrnsFlipXAction.setEnabled(true);
        MskSrcTrnsInvertAction.setEnabled(true);
        MskSrcPshAction.setEnabled(true);
        MskSrcPopAction.setEnabled
        ( Blender.getMskSrcStackSize(null) > 0
        );
        MskSrcResetAction.setEnabled(true);
        CnvsResetAction.setEnabled(false);
        ColSrcTargetRadioButton.setEnabled(true);
        MskSrcTargetRadioButton.setEnabled(true);
        ContinueAction.setEnabled(true);
        ContinueDefaultAction.setEnabled(true);
        FinishAction.setEnabled(true);
        DefaultAction.setEnabled(true);
        ColSrcHueSatPicker.setEnabled(true);
        ColSrcBrtnsCtrstPicker.setEnabled(true);
        MskSrcBrtnsCtrstPicker.setEnabled(true);
        BlndPicker.setEnabled(true);
        ColSrcBrtnsSlider.setEnabled(true);
        ColSrcCtrstSlider.setEnabled(true);
        ColSrcHueSlider.setEnabled(true);
        ColSrcSatSlider.setEnabled(true);
        MskSrcBrtnsSlider.setEnabled(true);
        MskSrcCtrstSlider.setEnabled(true);
        BlndSlider.setEnabled(true);
        AmntSlider.setEnabled(true);
        App.Menubar.setEnabled(true);
        App.UndoAction.setEnabled(isInteractionUndo());
        App.RedoAction.setEnabled(isInteractionRedo());
        break;
      }

      // Wizard interaction while editing: the same as during creation, except that Cancel,
      // Continue and Continue Default are disabled.
      case STUDIO_MODE_EDIT_WIZARD_INTERACTION :
      {
        WizardHighlightsSmallAction.setEnabled(false);
        WizardHighlightsLargeAction.setEnabled(false);
        WizardLowlightsSmallAction.setEnabled(false);
        WizardLowlightsLargeAction.setEnabled(false);
        RefreshWizardListAction.setEnabled(false);
        PreviewPanel.setEnabled(true);
        PreviewPanel.setSelectedIndex(2);
        MenuIdx = -1;
        FinishAction.addManagedMenuItem(++MenuIdx, StudioMenu);
        ContinueAction.addManagedMenuItem(++MenuIdx, StudioMenu);
        ContinueDefaultAction.addManagedMenuItem(++MenuIdx, StudioMenu);
        StudioMenu.revalidate();
        App.Menubar.remove(DocumentMenu);
        App.Menubar.repaint();
        App.ResetAction.setEnabled(false);
        App.RestoreAction.setEnabled(false);
        App.CancelAction.setEnabled(false);
        App.OpenAction.setEnabled(false);
        App.StudioAction.setEnabled(true);
        App.SaveAction.setEnabled(true);
        App.LayoutAction.setEnabled(true);
        App.ExitAction.setEnabled(true);
        App.AboutAction.setEnabled(true);
        App.HelpAction.setEnabled(true);
        App.PrintAction.setEnabled(true);
        App.PageAction.setEnabled(true);
        App.CopyAction.setEnabled(true);
        App.PasteAction.setEnabled(true);
        if(!App.Config.SimpleStudio)
          App.AdjustAction.setEnabled(true);
        ColSrcTrnsFlipYAction.setEnabled(true);
        ColSrcTrnsFlipXAction.setEnabled(true);
        ColSrcTrnsInvertAction.setEnabled(true);
        ColSrcPshAction.setEnabled(true);
        ColSrcPopAction.setEnabled
        ( Blender.getColSrcStackSize(null) > 0
        );
        ColSrcResetAction.setEnabled(true);
        MskSrcTrnsFlipYAction.setEnabled(true);
        MskSrcTrnsFlipXAction.setEnabled(true);
        MskSrcTrnsInvertAction.setEnabled(true);
        MskSrcPshAction.setEnabled(true);
        MskSrcPopAction.setEnabled
        ( Blender.getMskSrcStackSize(null) > 0
        );
        MskSrcResetAction.setEnabled(true);
        CnvsResetAction.setEnabled(false);
        ColSrcTargetRadioButton.setEnabled(true);
        MskSrcTargetRadioButton.setEnabled(true);
        ContinueAction.setEnabled(false);
        ContinueDefaultAction.setEnabled(false);
        FinishAction.setEnabled(true);
        DefaultAction.setEnabled(true);
        ColSrcHueSatPicker.setEnabled(true);
        ColSrcBrtnsCtrstPicker.setEnabled(true);
        MskSrcBrtnsCtrstPicker.setEnabled(true);
        BlndPicker.setEnabled(true);
        ColSrcBrtnsSlider.setEnabled(true);
        ColSrcCtrstSlider.setEnabled(true);
        ColSrcHueSlider.setEnabled(true);
        ColSrcSatSlider.setEnabled(true);
        MskSrcBrtnsSlider.setEnabled(true);
        MskSrcCtrstSlider.setEnabled(true);
        BlndSlider.setEnabled(true);
        AmntSlider.setEnabled(true);
        App.Menubar.setEnabled(true);
        App.UndoAction.setEnabled(isInteractionUndo());
        App.RedoAction.setEnabled(isInteractionRedo());
        break;
      }

      // Automation runs with input locked. Only Exit, About, Help, Print and Page stay enabled,
      // and the menu bar and preview tabs are disabled.
      case STUDIO_MODE_CREATION_WIZARD_AUTOMATION :
      {
        WizardHighlightsSmallAction.setEnabled(false);
        WizardHighlightsLargeAction.setEnabled(false);
        WizardLowlightsSmallAction.setEnabled(false);
        WizardLowlightsLargeAction.setEnabled(false);
        RefreshWizardListAction.setEnabled(false);
        PreviewPanel.setEnabled(false);
        PreviewPanel.setSelectedIndex(2);
        App.Menubar.remove(DocumentMenu);
        App.Menubar.repaint();
        App.ResetAction.setEnabled(false);
        App.RestoreAction.setEnabled(false);
        App.CancelAction.setEnabled(false);
        App.OpenAction.setEnabled(false);
        App.StudioAction.setEnabled(false);
        App.AdjustAction.setEnabled(false);
        App.LayoutAction.setEnabled(false);
        App.SaveAction.setEnabled(false);
        App.ExitAction.setEnabled(true);
        App.AboutAction.setEnabled(true);
        App.HelpAction.setEnabled(true);
        App.PrintAction.setEnabled(true);
        App.PageAction.setEnabled(true);
        App.CopyAction.setEnabled(false);
        App.PasteAction.setEnabled(false);
        ColSrcTrnsFlipYAction.setEnabled(false);
        ColSrcTrnsFlipXAction.setEnabled(false);
        ColSrcTrnsInvertAction.setEnabled(false);
        ColSrcPshAction.setEnabled(false);
        ColSrcPopAction.setEnabled(false);
        ColSrcResetAction.setEnabled(false);
        MskSrcTrnsFlipYAction.setEnabled(false);
        MskSrcTrnsFlipXAction.setEnabled(false);
        MskSrcTrnsInvertAction.setEnabled(false);
        MskSrcPshAction.setEnabled(false);
        MskSrcPopAction.setEnabled(false);
        MskSrcResetAction.setEnabled(false);
        CnvsResetAction.setEnabled(false);
        ColSrcTargetRadioButton.setEnabled(false);
        MskSrcTargetRadioButton.setEnabled(false);
        ContinueAction.setEnabled(false);
        ContinueDefaultAction.setEnabled(false);
        FinishAction.setEnabled(false);
        DefaultAction.setEnabled(false);
        ColSrcHueSatPicker.setEnabled(false);
        ColSrcBrtnsCtrstPicker.setEnabled(false);
        MskSrcBrtnsCtrstPicker.setEnabled(false);
        BlndPicker.setEnabled(false);
        ColSrcBrtnsSlider.setEnabled(false);
        ColSrcCtrstSlider.setEnabled(false);
        ColSrcHueSlider.setEnabled(false);
        ColSrcSatSlider.setEnabled(false);
        MskSrcBrtnsSlider.setEnabled(false);
        MskSrcCtrstSlider.setEnabled(false);
        BlndSlider.setEnabled(false);
        AmntSlider.setEnabled(false);
        App.Menubar.setEnabled(false);
        App.UndoAction.setEnabled(false);
        App.RedoAction.setEnabled(false);
        break;
      }
    }
    // Runs after the switch in every case, including modes without a branch.
    repaintController();
  }

	/** 
	 * Redraws all menu components. 
	 */
	protected void refreshDocumentMenu() {
		
		// Rebuilds the document menu from scratch. Each fragment container gets a submenu labelled
		// with its 1-based position and label, holding a submenu per fragment and a Delete item
		// for the container. A null or empty document yields a single disabled "Empty" item.
		DocumentMenu.removeAll();
		
		// Append Document ---------------------------------------------------------
		
		if (SessionDocument != null && (!SessionDocument.isEmpty())) {
			
			for (int i = 0; i < SessionDocument.getRootElement().size(); i++) {
				
				DocumentFragmentContainerElement newContainer = SessionDocument.getRootElement().getContent().get(i);
				
				JMenu newContainerMenu = new JMenu((i + 1) + " " + newContainer.getLabel());
				
				for (int j = 0; j < newContainer.getContent().size(); j++) {
					
					DocumentFragmentElement newFragment = newContainer.getContent().get(j);
					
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

		while(App.EditMenu.getMenuComponentCount() > 13) {
			// Everything from index 13 of the Edit menu onward is removed, clearing the entries
			// this method appended last time before they are appended again. With 16 components,
			// index 13 is removed three times.
			App.EditMenu.remove(13);
		}
		
		// The same container submenus are appended to the Edit menu after a separator; their
		// thumbnail click still closes DocumentMenu's popup, which is passed in as theMenu.
		if (SessionDocument != null && (!SessionDocument.isEmpty())) {
			
			App.EditMenu.addSeparator();
			
			for (int i = 0; i < SessionDocument.getRootElement().size(); i++) {
				
				DocumentFragmentContainerElement newContainer = SessionDocument.getRootElement().getContent().get(i);
				
				JMenu newContainerMenu = new JMenu((i + 1) + " " + newContainer.getLabel());
				
				for (int j = 0; j < newContainer.getContent().size(); j++) {
					
					DocumentFragmentElement newFragment = newContainer.getContent().get(j);
					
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

	/**
	 * Scans backwards so the last matching operation wins. isInstance also matches subclasses,
	 * such as the pure and library variants. An empty list or no match gives null.
	 */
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

	/**
	 * Builds the submenu for one fragment: a clickable canvas thumbnail, an Edit Step item, and
	 * labels naming the last palette and stencil set, the creator and each later editor.
	 */
	protected JMenu addFragmentMenu(int newCount, JMenu theMenu, JMenu theContainerMenu, final DocumentFragmentContainerElement newContainer, final DocumentFragmentElement newFragment) {
		String newLabel;
		
		// Editors beyond the first two are counted in brackets, so with 5 editors the label ends
		// in "(3)".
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

		// The thumbnail comes from the fragment's last canvas-fix operation, and the panel sizes
		// itself to that image.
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

		// A release on the thumbnail closes every popup that may be showing it (document menu,
		// container menu, fragment menu and Edit menu) before opening the fragment for editing,
		// since a plain panel does not close menus the way a menu item does.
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

		// Operations are searched in the order pre-ops, lead-in, content, so a later source
		// overrides an earlier one. A library palette in the lead-in followed by a solid colour in
		// the content shows the solid colour.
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
				// A colour source that is not pure is treated as a library source and named by its
				// group name and local name from the library.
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
				
				// Only the red channel is shown as the stencil intensity, so a colour of (128,
				// 128, 128) reads "Solid Intensity 128".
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

	/**
	 * Enabled container-level Delete item that calls deleteFragmentContainer for this container.
	 */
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
			// When the preview blender reports a new colour source buffer, the field is pointed at
			// it, so paints use the current image; the mask listener below does the same.
			public void imageChanged(ImageChangeEvent e) {
				ColSrcPrvImage = e.getImage();
			}
		});
		
		MskSrcPrvImage = BlenderPrv.getMskSrcPrvBfr(new ImageChangeListener() {
			public void imageChanged(ImageChangeEvent e) {
				MskSrcPrvImage = e.getImage();
			}
		});
				
		// Unlike the source previews, the canvas preview buffer is fetched once, with no change
		// listener.
		StudioPrvImage = BlenderPrv.getCnvsPrvBfr();
		// The adjusted preview is a white image of the reset thumbnail's size, in the configured
		// colour model and space, with the thumbnail then drawn over it at (0,0).
		AdjustedPrvImage = Images.getImage(VwPanel.VwImageTracker.getImageResetSrcThumbnail().getWidth(), VwPanel.VwImageTracker.getImageResetSrcThumbnail().getHeight(), Color.WHITE, App.Config.ColMdl, App.Config.ColSpc);
		
		Graphics2D g2d = AdjustedPrvImage.createGraphics();
		g2d.drawImage(VwPanel.VwImageTracker.getImageResetSrcThumbnail(), null, 0, 0);
		
		// The view shows the canvas buffer, with the library's source for a null ID as its
		// overlay.
		VwPanel.setOverlayImage(Library.getSrc(null, null), null);
		
		VwPanel.setImage(Blender.getCnvsBfr());
		
		// Starts on the adjusted tab (index 1).
		PreviewPanel.setSelectedIndex(1);

		ArrayList<SourceLibraryTargetInfo> LibTargetList = new ArrayList<SourceLibraryTargetInfo> ();

		// Target names come from the same label strings as the radio buttons; the callbacks below
		// tell palette from stencil by comparing against the palette label.
		LibTargetList.add(new SourceLibraryTargetInfo(App.Config.APP_LABEL_STRINGS.getString("LABEL_TARGET_PALETTE"), null, Color.GREEN));
		LibTargetList.add(new SourceLibraryTargetInfo(App.Config.APP_LABEL_STRINGS.getString("LABEL_TARGET_STENCIL"), null, Color.BLUE));
				
		SourceLibraryInfo LibInfo[] = new SourceLibraryInfo[1];
		
		LibInfo[0] = new SourceLibraryInfo("Lib", null, Color.RED, Library, LibTargetList);

		// Source selector callbacks. A chosen colour or library image is previewed, committed into
		// the creation content and refreshed on the main blender, for the palette or the stencil.
		// Then the studio tab is shown, previews and canvas are refreshed, Undo is enabled and
		// Redo disabled. Both callbacks always return true.
		SourceSelector = new iArtSourceSelectionBox(App, VwPanel, new Dimension(80, 80), LibInfo, 0, null) {
			public boolean ColourSelected(String newTargetName, Color newColour, JProgressDialog actionDialog) {
				// Any target name other than the palette label is handled as the stencil.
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

					// A pure stencil with red 255 marks the stencil inactive in the status bar,
					// and other pure stencil colours leave it as it was. A library stencil image,
					// below, always marks it active.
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
		
		// Library, target and view selection inside the selector are switched off; the target is
		// changed through the radio buttons and the target box instead.
		SourceSelector.setLibrarySelectionEnabled(false);
		SourceSelector.setLibraryTargetSelectionEnabled(false);
		SourceSelector.setLibraryViewSelectionEnabled(false);

		SourceSelector.setAutoHide(Config.WizardSelectorAutoHide);
				
		// The target box belongs to the source selector. Its listener rebuilds the manual
		// interaction layout on every selection, and the radio buttons drive it by index.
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
			// The radio buttons start in line with the box's current selection.
			ColSrcTargetRadioButton.setSelected(true);
		} else {
			MskSrcTargetRadioButton.setSelected(true);
		}
		
		// Cleared first, so a repeated initLayout leaves exactly two entries: item 0 mapped to the
		// palette panel and item 1 to the stencil panel.
		SourceSelectorTargetPanelMap.clear();
		
		SourceSelectorTargetPanelMap.put(SourceSelectorTargetBox.getItemAt(0), ColSrcPanel);
		SourceSelectorTargetPanelMap.put(SourceSelectorTargetBox.getItemAt(1), MskSrcPanel);

		VwPanel.setAccessoryOverlayPanelVisible(Config.WizardSelectorVisible);
		VwPanel.setAccessoryOverlayPanelToggle(Config.WizardSelectorToggle);
		
		// Sets the control values through synchControlValues once every control and preview is in
		// place.
		synchControlValues();		
	}
}
