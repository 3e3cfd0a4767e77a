package com.TalraVia.iArt.view.controller.Studio;

import com.TalraVia.iArt.iArtFixedWidthComboBox;
import com.TalraVia.iArt.view.controller.Studio.script.ScriptInteractionGuideParagraph;
import com.mivavik.awt.geom.AffineTransformElement;
import com.mivavik.awt.geom.AffineTransformElementTranslate;
import com.mivavik.swing.action.StandardActionGroup;
import com.mivavik.swing.event.KeyboardHoldActionEvent;
import com.mivavik.swing.event.KeyboardHoldListener;
import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*
 * Studio layout panels, controls, timers and action groups, plus the listeners that push
 * slider and keyboard-hold changes through to the blender and the previews.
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

    protected Rectangle StudioPanelRepaintBounds;
    protected HashMap<Object,JPanel> SourceSelectorTargetPanelMap;

    protected long NextStudioEvent;
    protected Timer ColSrcModTimer = new Timer(200, new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            Rectangle ColSrcModRect = new Rectangle();
            addOpInfoCreationContent(BlenderPrv.synchColSrcMod(ColSrcModRect, null));
            Blender.rfrshColSrc(null);
            refreshCnvs();
        }
    });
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
    protected ScriptInteractionGuideParagraph[] WizardAutomationTextParagraphs;

    protected StudioKeyboardHoldListener KeyHoldListener;

    protected class StudioColSrcModListener implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
            // Throttle slider updates to at most one per configured event delay
            if (System.currentTimeMillis() > NextStudioEvent) {
                ColSrcBrtnsCtrst.setLocation(ColSrcBrtnsSlider.getValue(), 100 - ColSrcCtrstSlider.getValue());
                ColSrcHueSat.setLocation(ColSrcHueSlider.getValue(), ColSrcSatSlider.getValue());
                ColSrcBrtnsSliderValue.setText(String.valueOf(ColSrcBrtnsCtrst.x));
                ColSrcCtrstSliderValue.setText(String.valueOf(ColSrcBrtnsCtrst.y));
                ColSrcHueSliderValue.setText(String.valueOf(ColSrcHueSat.x));
                ColSrcSatSliderValue.setText(String.valueOf(ColSrcHueSat.y));

                PreviewPanel.setSelectedIndex(2);
                BlenderPrv.prvColSrcMod(ColSrcHueSat, ColSrcBrtnsCtrst, ColSrcTrns, null);
                refreshColSrcPrv();
                refreshCnvsPrv();

                NextStudioEvent = System.currentTimeMillis() + App.Config.EventDelay;
                ColSrcModTimer.restart();
            }
        }
    }

    protected class StudioMskSrcModListener implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
            if (System.currentTimeMillis() > NextStudioEvent) {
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
    
    protected class StudioKeyboardHoldListener implements KeyboardHoldListener {

        Point HoldBlnd = new Point(50,50);
        
        public StudioKeyboardHoldListener () {

        }

        public boolean actionHoldPerformed(KeyboardHoldActionEvent e) {

            int KeyType = e.KeyEvent;

            if (KeyType == KeyEvent.KEY_PRESSED) {
                
                int Blend = (Blender.getBlnd(null).Blnd.x!=50)?50:75;

                BlndPicker.setValueSilently(50, Blend);
                BlndPicker.setEnabled(false);

                BlndSlider.setValueSilently(Blend);
                BlndSlider.setEnabled(false);
                BlndSliderValue.setText(String.valueOf(BlndSlider.getValue()));

                AmntSlider.setValueSilently(50);
                AmntSlider.setEnabled(false);
                AmntSliderValue.setText(String.valueOf(AmntSlider.getValue()));
                
                Blender.setPrvBlnd(HoldBlnd, null);
                Blender.setPrvColSrcAfnTrns(new AffineTransformElement[]{new AffineTransformElementTranslate(0,0)}, null);
                Blender.rfrshCnvs();

            } else if (KeyType == KeyEvent.KEY_RELEASED) {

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
    
}
