package com.TalraVia.iArt.view.controller.Studio;
import com.TalraVia.iArt.iArtFixedWidthComboBox;
import com.TalraVia.iArt.iArtTabbedPane;
import com.TalraVia.iArt.iArtUtils;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.HashMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

//
// Abstract implementation of an Image Art Studio Controller
//
public abstract class iArtControllerImplStudioLayout extends iArtControllerImplStudioCreation {

    // Studio and Wizard panels
    protected JPanel InteractionPanel;
    protected JPanel InteractionContentPanel;
    protected JPanel InteractionLowerLeftButtonPanel;
    protected JPanel InteractionLowerRightButtonPanel;
    protected GridBagConstraints ButtonPanelConstraints;
    protected JPanel ColSrcPanel;
    protected JPanel SourceSelectorTargetBoxPanel;
    protected JPanel StudioPrvPanel;
    protected JPanel WizardPrvPanel;
    protected JPanel ColSrcPrvPanel;
    protected iArtFixedWidthComboBox SourceSelectorTargetBox;

    // Labels
    protected JLabel ColSrcLabel;
    protected JLabel MskSrcLabel;
    protected JLabel CnvsLabel;
    protected JLabel BrtnsLabel;
    protected JLabel CtrstLabel;
    protected JLabel HueLabel;
    protected JLabel SatLabel;
    protected JLabel MskCtrstLabel;
    protected JLabel AmountLabel;

    protected HashMap<Object, JPanel> SourceSelectorTargetPanelMap;

    // Text
    protected String WizardAutomationText;

    ///////////////
    // Layout Methods
    ///////////////

    protected void buildPreviewLayout() {
        // ---------
        // Create the preview tab pane
        // ---------
        PreviewPanel = new iArtTabbedPane() {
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
                iArtUtils.drawPreview((Graphics2D) g, VwPanel.VwImageTracker.getImageRestoreSrcThumbnail(),
                        OriginalPrvPanel.getWidth(), OriginalPrvPanel.getHeight());
            }
        };
        OriginalPrvPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        OriginalPreviewBorderPanel.add(OriginalPrvPanel, previewConstraints);

        JPanel CurrentPreviewBorderPanel = new JPanel();
        CurrentPreviewBorderPanel.setLayout(new GridBagLayout());
        CurrentPreviewBorderPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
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
        PreviewPanel.add(App.Config.APP_LABEL_STRINGS.getString("LABEL_TAB_ORIGINAL"),
                OriginalPreviewBorderPanel);
        PreviewPanel.add(App.Config.APP_LABEL_STRINGS.getString("LABEL_TAB_ADJUSTED"),
                CurrentPreviewBorderPanel);
        PreviewPanel.add(App.Config.APP_LABEL_STRINGS.getString("LABEL_TAB_STUDIO"),
                StudioPreviewBorderPanel);
        PreviewPanel.add(App.Config.APP_LABEL_STRINGS.getString("LABEL_TAB_STUDIO_WIZARD"),
                ScriptPreviewBorderPanel);
        PreviewPanel.setEnabledAt(PreviewPanel.getTabCount() - 1, false);
        PreviewPanel.setEnabled(false);

        // --------
        // Add the preview pane to the controller
        // --------

        GridBagConstraints pc = new GridBagConstraints();
        pc.gridx = 0;
        pc.gridy = 2;
        pc.weightx = 0;
        pc.weighty = 0;
        pc.fill = GridBagConstraints.NONE;

        add(PreviewPanel, pc);
    }

    @Override
    protected void buildWizardInteractionButtonLayout() {
        // Get availability of controls from the wizard header
        FinishAction.removeAllManagedButtonComponents();
        ContinueAction.removeAllManagedButtonComponents();
        FixClearAction.removeAllManagedButtonComponents();
        // Interaction style 0: no interaction buttons
        if (SelectedWizardHeader.InteractionStyle != 0) {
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
        InteractionPanel.paintImmediately(0, 0, InteractionPanel.getWidth(), InteractionPanel.getHeight());
    }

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

    @Override
    protected void buildWizardInteractionLayout() {
        WizardAutomationText = null;
        // Interaction style 2 uses the manual layout
        if (SelectedWizardHeader.InteractionStyle == 2) {
            buildManualInteractionLayout();
        } else {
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
        sc.gridy += 5;
        sc.weightx = 1;
        sc.weighty = 1;
        sc.fill = GridBagConstraints.BOTH;
        InteractionContentPanel.add(Box.createGlue(), sc);
    }
}
