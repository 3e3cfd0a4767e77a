package com.TalraVia.iArt.view.controller.Adjust;

import com.TalraVia.iArt.iArt;
import com.TalraVia.iArt.iArtSlider;
import com.TalraVia.iArt.view.controller.iArtController;
import com.TalraVia.iArt.view.controller.iArtControllerImplBase;
import java.awt.Dimension;
import java.awt.Point;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class iArtControllerImplAdjust extends iArtControllerImplBase implements iArtController {

    protected long NextAdjustEvent = 0;
    protected iArtSlider BrtnsSlider;
    protected JLabel BrtnsSliderValue;
    protected iArtSlider CtrstSlider;
    protected JLabel CtrstSliderValue;
    protected iArtSlider HueSlider;
    protected JLabel HueSliderValue;
    protected iArtSlider SatSlider;
    protected JLabel SatSliderValue;
    protected Point HueSat;
    protected Point BrtnsCtrst;
    protected Timer AdjustTimer;
    private static final long serialVersionUID = -3880507265415930417L;
    private static final double majorVersion = 1.0;
    protected static final int RESIZE_DIALOG_WIDTH = 350;
    protected static final int RESIZE_DIALOG_HEIGHT = 260;
    protected iArt App;

    protected class AdjustModListener implements ChangeListener {

        public void stateChanged(ChangeEvent e) {
            PreviewPanel.setSelectedIndex(PreviewPanel.getTabCount() - 1);
            HueSat.setLocation(HueSlider.getValue(), SatSlider.getValue());
            BrtnsCtrst.setLocation(BrtnsSlider.getValue(), CtrstSlider.getValue());
            BrtnsSliderValue.setText(String.valueOf(BrtnsCtrst.x));
            CtrstSliderValue.setText(String.valueOf(BrtnsCtrst.y));
            HueSliderValue.setText(String.valueOf(HueSat.x));
            SatSliderValue.setText(String.valueOf(HueSat.y));
            // Once no slider is dragged, let the timer refresh; while dragging, refresh at most once per EventDelay
            if (!BrtnsSlider.getValueIsAdjusting() && !CtrstSlider.getValueIsAdjusting() && !HueSlider.getValueIsAdjusting() && !SatSlider.getValueIsAdjusting()) {
                AdjustTimer.restart();
            } else if (System.currentTimeMillis() > NextAdjustEvent) {
                AdjustTimer.stop();
                refreshPrv();
                NextAdjustEvent = System.currentTimeMillis() + App.Config.EventDelay;
            }
        }
    }

    protected class AdjustResizeSimpleDialog extends JDialog {

        JLabel ConstrainLabel;

        JButton OKButton;

        JButton CancelButton;

        JLabel WidthLabel;

        JTextField WidthVal;

        JComboBox WidthList;

        String WidthStrings[];

        JLabel HeightLabel;

        JTextField HeightVal;

        JComboBox HeightList;

        String HeightStrings[];

        JCheckBox ConstrainCheck;

        JCheckBox CanvasResizeCheck;

        protected static final int PIXEL = 0;

        protected static final int PERCENTAGE = 1;

        int WidthState;

        int HeightState;

        double actualWidth;

        double actualHeight;

        double WidthPercentage;

        double HeightPercentage;

        boolean catchDocEvents;

        boolean Cancelled;

        JRadioButton PointTwoMPButton;

        JRadioButton PointFiveMPButton;

        JRadioButton OneMPButton;

        JRadioButton TwoMPButton;

        JRadioButton FourMPButton;

        JRadioButton EightMPButton;

        JRadioButton CustomSizeButton;

        Dimension PointTwoMPSize;

        Dimension PointFiveMPSize;

        Dimension OneMPSize;

        Dimension TwoMPSize;

        Dimension FourMPSize;

        Dimension EightMPSize;

        protected Dimension getFixedSize(double newArea) {
            double ratio = actualWidth / actualHeight;
            double newWidth = Math.sqrt(ratio * newArea);
            double newHeight = newWidth / ratio;
            return new Dimension((int) (newWidth + 0.5), (int) (newHeight + 0.5));
        }

        protected Dimension getFixedSize(double newMaxWidth, double newMaxHeight) {
            double PrvZmTo = 0;
            double s0 = newMaxWidth / actualWidth;
            double s1 = newMaxHeight / actualHeight;
            if (s0 == 1 && s1 == 1) {
                PrvZmTo = 1;
            } else {
                if (s0 < s1) {
                    PrvZmTo = Math.min(s0, 1);
                } else {
                    PrvZmTo = Math.min(s1, 1);
                }
            }
            return new Dimension((int) (actualWidth * PrvZmTo + 0.5), (int) (actualHeight * PrvZmTo + 0.5));
        }

        protected void setFixedSize(double newArea) {
            Dimension newSize = getFixedSize(newArea);
            if (actualWidth > actualHeight) {
                WidthVal.setText(String.valueOf(newSize.width));
                WidthList.setSelectedIndex(PIXEL);
            } else {
                HeightVal.setText(String.valueOf(newSize.height));
                HeightList.setSelectedIndex(PIXEL);
            }
        }

        protected void setFixedSize(double newMaxWidth, double newMaxHeight) {
            Dimension newSize = getFixedSize(newMaxWidth, newMaxHeight);
            if (actualWidth > actualHeight) {
                WidthVal.setText(String.valueOf(newSize.width));
                WidthList.setSelectedIndex(PIXEL);
            } else {
                HeightVal.setText(String.valueOf(newSize.height));
                HeightList.setSelectedIndex(PIXEL);
            }
        }

        protected void setRealSize(int newWidth, int newHeight) {
            if (actualWidth > actualHeight) {
                WidthVal.setText(String.valueOf(newWidth));
                WidthList.setSelectedIndex(PIXEL);
            } else {
                HeightVal.setText(String.valueOf(newHeight));
                HeightList.setSelectedIndex(PIXEL);
            }
        }
    }
}
