package com.TalraVia.iArt.view.controller.Studio;

import com.TalraVia.iArt.iArtFixedWidthComboBox;
import com.TalraVia.iArt.iArtPickerComplexZonedReversedY;
import com.TalraVia.iArt.iArtPickerSimpleZoned;
import com.TalraVia.iArt.iArtPickerSimpleZonedReversedY;
import com.TalraVia.iArt.iArtSlider;
import com.TalraVia.iArt.iArtUtils;
import com.TalraVia.iArt.view.controller.Studio.script.ScriptInteractionGuideParagraph;
import com.mivavik.swing.JFixedWidthLabel;
import com.mivavik.swing.JToolbarToggleButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.Timer;

abstract public class iArtControllerImplStudioLayout extends iArtControllerImplStudioCreation {
    /*
     * Studio -- Interaction Section
     */
    protected JPanel InteractionPanel;

        protected JPanel InteractionContentPanel;

        protected JPanel InteractionUpperButtonPanel;
            protected JPanel InteractionUpperLeftButtonPanel;
            protected JPanel InteractionUpperRightButtonPanel;
        protected JPanel InteractionLowerButtonPanel;
            protected JPanel InteractionLowerLeftButtonPanel;
            protected JPanel InteractionLowerRightButtonPanel;

                protected JLabel SourceSelectorTargetBoxLabel;
                protected JPanel SourceSelectorTargetBoxPanel;
                        protected iArtFixedWidthComboBox SourceSelectorTargetBox;
                        protected JRadioButton ColSrcTargetRadioButton;
                        protected JRadioButton MskSrcTargetRadioButton;

            protected JPanel ColSrcPanel;
                protected JPanel ColSrcPrvPanel;

                protected JPanel ColSrcTrnsButtonPanel;
            protected JPanel MskSrcPanel;
                protected JPanel MskSrcPrvPanel;

                protected JPanel MskSrcTrnsButtonPanel;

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

    // Earliest time at which the next drag event on a picker is processed
    protected long NextStudioEvent;
    protected Timer MskSrcModTimer;
    protected Timer BlndTimer;
    protected String WizardAutomationText;
    protected ScriptInteractionGuideParagraph[] WizardAutomationTextParagraphs;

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
            ColSrcTrnsFlipXAction.addManagedButton(JToolbarToggleButton.class, ColSrcTrnsButtonPanel, false, true);
            if (!Config.PaletteMemoryEnabled) ColSrcTrnsButtonPanel.add(Box.createHorizontalStrut(5));
            ColSrcTrnsFlipYAction.addManagedButton(JToolbarToggleButton.class, ColSrcTrnsButtonPanel, false, true);
            if (!Config.PaletteMemoryEnabled) ColSrcTrnsButtonPanel.add(Box.createHorizontalStrut(5));
            ColSrcTrnsInvertAction.addManagedButton(JToolbarToggleButton.class, ColSrcTrnsButtonPanel, false, true);
            if (!Config.PaletteMemoryEnabled) ColSrcTrnsButtonPanel.add(Box.createHorizontalStrut(5));
            ColSrcTrnsButtonPanel.add(Box.createHorizontalGlue());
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
            ColSrcBrtnsCtrstPicker.addMouseListener(new MouseAdapter() {
                public void mouseReleased(MouseEvent E) {
                    ColSrcModTimer.restart();
                }
                public void mousePressed(MouseEvent E) {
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
        ColSrcBrtnsSlider = new iArtSlider(MinSldrVal, MaxSldrVal, DfltSldrVal);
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
            AmntSlider.addQuietChangeListener(BlndSliderListener);
            AmntSlider.setEnabled(false);
        AmntSliderValue = new JFixedWidthLabel(25);
            AmntSliderValue.setText(String.valueOf(DfltSldrVal));

        /*
         * Create Frame
         */
        InteractionContentPanel = new JPanel() {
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
        SC.gridx = 0; SC.gridy = 0; SC.gridwidth = 3; SC.weightx = 1.0; SC.weighty = 1.0; SC.fill = GridBagConstraints.BOTH;
            InteractionPanel.add(InteractionContentPanel, SC);
        SC.gridy++; SC.gridwidth = 3; SC.weightx = 1.0; SC.weighty = 0; SC.fill = GridBagConstraints.HORIZONTAL;
            InteractionPanel.add(InteractionUpperButtonPanel, SC);
        SC.gridy++; InteractionPanel.add(Box.createVerticalStrut(2), SC);
        SC.gridy++; SC.gridwidth = 3; SC.weightx = 1.0; SC.weighty = 0; SC.fill = GridBagConstraints.HORIZONTAL;
            InteractionPanel.add(InteractionLowerButtonPanel, SC);
    }
}
