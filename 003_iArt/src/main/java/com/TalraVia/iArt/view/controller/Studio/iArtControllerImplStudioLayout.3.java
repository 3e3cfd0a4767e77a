package com.TalraVia.iArt.view.controller.Studio;
import com.TalraVia.blendengine.script.BlendScriptHeader;
import com.TalraVia.blendengine.script.BlendScriptInteraction;
import com.TalraVia.iArt.iArtFixedWidthComboBox;
import com.TalraVia.iArt.iArtWizardSelectionBox;
import com.mivavik.awt.event.ProgressListener;
import com.mivavik.imageio.BasicBMPImageIO;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.Scrollable;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public abstract class iArtControllerImplStudioLayout extends iArtControllerImplStudioCreation {
    protected class StudioStandardWizardSelector extends iArtWizardSelectionBox
    {
        StudioStandardWizardSelectorTree WizardSelectorTree;
        StudioStandardWizardSelector()
        {
            setLayout(new GridBagLayout());
            setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
            GridBagConstraints gc = new GridBagConstraints();
            gc.fill = GridBagConstraints.BOTH;
            gc.weightx = 1.0;
            gc.weighty = 1.0;
            
            add(WizardSelectorTree = new StudioStandardWizardSelectorTree(new DefaultTreeModel(Config.getWizardTree())),gc);
        }
        
        @Override
        public void refreshWizards(ProgressListener newProgressListener)
        {
            WizardSelectorTree.refreshWizards(newProgressListener);
        }
    }
    protected class StudioSimpleWizardSelector extends iArtWizardSelectionBox implements Scrollable
    {
        ArrayList<StudioSimpleWizardSelectorButton> WizardButtons;
        HashMap<String, StudioSimpleWizardSelectorButton> WizardMap;
        StudioSimpleWizardSelectorButton SelectedButton = null;
        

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
        @Override
        public void refreshWizards(ProgressListener newProgressListener)
        {
            final Dimension newThumbSize = new Dimension(100,100);
            Config.refreshWizardTree(App,newProgressListener);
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
                    if (newHeader.ThumbnailResource != null)
                    {
                        if (!WizardMap.containsKey(newHeader.Name))
                        {
                            BufferedImage newThumb = null;
                            newThumb = BasicBMPImageIO.read(newHeader.ThumbnailResource,newThumb,null,null);

                            final StudioSimpleWizardSelectorButton newButton = new StudioSimpleWizardSelectorButton(newHeader,newThumb,newThumbSize, new ActionListener() {

                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    StudioSimpleWizardSelectorButton Source = (StudioSimpleWizardSelectorButton)e.getSource();
                                    
                                    // Selection applies to a new studio, or to an open studio without a target.
                                    if ((App.Config.SimpleStudioType==0) || ((App.Config.SimpleStudioType==1) && (OpenRootElementEdit.getTarget().isEmpty())))
                                    {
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
    
    protected JPanel StudioPrvPanel;
    protected JPanel ColSrcPrvPanel;
    protected JPanel MskSrcPrvPanel;
    protected iArtFixedWidthComboBox SourceSelectorTargetBox;
    protected JRadioButton ColSrcTargetRadioButton;
    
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
        
    JDialog SimpleInteractionDialog;
                                    
    @Override
    protected void SimpleInteractionAction(BlendScriptInteraction newInteraction)
    {
        SimpleInteractionDialog.pack();
        SimpleInteractionDialog.setLocationRelativeTo(null);
        SimpleInteractionDialog.show();
    }
    
    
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
    
    @Override
    protected void ManualAction(ActionEvent newEvent)
    {
        super.ManualAction(newEvent);
        ColSrcTargetRadioButton.setSelected(true);
        SourceSelectorTargetBox.setSelectedIndex(0);
    }
    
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
    
}
