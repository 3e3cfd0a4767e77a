package com.TalraVia.iArt.view.controller.Adjust;

import com.TalraVia.blendengine.imageprocessors.BrtnsCtrstProcessors;
import com.TalraVia.blendengine.imageprocessors.HueSatProcessors;
import com.TalraVia.blendengine.imageprocessors.TrnsProcessors;
import com.TalraVia.iArt.iArt;
import com.TalraVia.iArt.iArtSlider;
import com.TalraVia.iArt.view.controller.iArtController;
import com.TalraVia.iArt.view.controller.iArtControllerImplBase;
import com.TalraVia.iArt.view.tool.iArtToolImplCrop;
import com.mivavik.swing.action.AbstractStandardAction;
import com.mivavik.swing.action.AbstractToggleAction;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.Timer;

public class iArtControllerImplAdjust extends iArtControllerImplBase implements iArtController {

  protected iArt App;

   protected long NextAdjustEvent = 0;
   protected iArtSlider BrtnsSlider;
   protected JLabel BrtnsSliderValue;
   protected iArtSlider CtrstSlider;
   protected JLabel CtrstSliderValue;
   protected iArtSlider HueSlider;
   protected JLabel  HueSliderValue;
   protected iArtSlider SatSlider;
   protected JLabel  SatSliderValue;
   protected JPanel AdjustPreviewPanel;
   protected JPanel BottomButtonWarningPanel;
   protected Icon BottomButtonWarningIcon;
   protected AbstractToggleAction Invert;
   protected AbstractToggleAction FlipH;
   protected AbstractToggleAction FlipV;
   protected AbstractStandardAction RotateR;
   protected AbstractStandardAction RotateL;
   protected AbstractStandardAction Resize;
   protected AbstractStandardAction Crop;
   protected iArtToolImplCrop CropTool;
   protected boolean CropUndoState;
   protected boolean CropRedoState;
   protected boolean CropResetState;
   protected boolean ShowLargeImageWarning;
   protected Point HueSat;
   protected Point BrtnsCtrst;
   protected int Transform;
   protected Dimension CurrentSize;
   protected Point SavedHueSat;
   protected Point SavedBrtnsCtrst;
   protected int SavedTransform;
   protected Dimension SavedSize;
   protected HueSatProcessors HS;
   protected BrtnsCtrstProcessors BC;
   protected TrnsProcessors T;
   protected HueSatProcessors HSPrv;
   protected BrtnsCtrstProcessors BCPrv;
   protected TrnsProcessors TPrv;
   protected BufferedImage VwBuffer;
   protected DataBuffer VwBufferDB;
   protected BufferedImage AdjustPrvImage;
   protected DataBuffer AdjustPrvImageDB;
   protected BufferedImage AdjustPrvBfrImage;
   protected DataBuffer AdjustPrvBfrImageDB;
   protected File ImageStateSrc;
   protected String ImageStateSrcID;
   protected double ImageStateZoom;
   protected Rectangle BufferRect;
   protected Timer AdjustTimer;

   protected ArrayList OpList;
   protected int OpListIdx;
   protected int OpModListIdx;
   protected BufferedImage OpUndoImage;

 protected void refreshVw() {
  if (VwPanel.VwImage!=null) {
   //map the slider values (0-100, 50 being neutral) to brightness and contrast factors
   double BrtnsVal;
   if (BrtnsCtrst.x>=0 && BrtnsCtrst.x<=49) {
    BrtnsVal = ((double)BrtnsCtrst.x/(double)49)*(double)0.7 + (double)0.3;
   } else if (BrtnsCtrst.x>=51 && BrtnsCtrst.x<=100) {
    BrtnsVal = (((double)BrtnsCtrst.x-(double)51)/(double)51)+(double)1;
   } else {
    BrtnsVal = (double)1.0;
   }
   double CtrstVal;
   if (BrtnsCtrst.y==50) {
    CtrstVal = 50;
   } else if (BrtnsCtrst.y>=0 && BrtnsCtrst.y<=49) {
    CtrstVal = ((double)BrtnsCtrst.y/(double)49)*(double)50;
   } else {
    CtrstVal = 50 + ((((double)BrtnsCtrst.y-(double)51)/(double)49)*(double)50);
   }
   T.process(Transform); /*filter transform*/
   HS.process(VwPanel.VwImageSizeRect, null,null, HueSat.x, HueSat.y); /*filter huesat*/
   BC.process(VwPanel.VwImageSizeRect, null,null, BrtnsVal, CtrstVal); /*filter brtns ctrst*/
   VwPanel.repaintView();
  }
 }

  protected void refreshPrv() {
   if (AdjustPrvImage!=null && AdjustPrvBfrImage!=null) {
	 //map the slider values (0-100, 50 being neutral) to brightness and contrast factors
	 double BrtnsVal;
	 if (BrtnsCtrst.x>=0 && BrtnsCtrst.x<=49) {
      BrtnsVal = ((double)BrtnsCtrst.x/(double)49)*(double)0.7 + (double)0.3;
     } else if (BrtnsCtrst.x>=51 && BrtnsCtrst.x<=100) {
      BrtnsVal = (((double)BrtnsCtrst.x-(double)51)/(double)51)+(double)1;
     } else {
      BrtnsVal = (double)1.0;
     }
     double CtrstVal;
	 if (BrtnsCtrst.y==50) {
      CtrstVal = 50;
     } else if (BrtnsCtrst.y>=0 && BrtnsCtrst.y<=49) {
      CtrstVal = ((double)BrtnsCtrst.y/(double)49)*(double)50;
     } else {
      CtrstVal = 50 + ((((double)BrtnsCtrst.y-(double)51)/(double)49)*(double)50);
     }
     TPrv.process(Transform); /*filter transform*/
	 HSPrv.process(null,null,null, HueSat.x, HueSat.y); /*filter huesat*/
	 BCPrv.process(null,null,null, BrtnsVal, CtrstVal); /*filter brtns ctrst*/
     AdjustPreviewPanel.repaint();
   }
 }

  protected void synchControls() {
   if (OpListIdx<OpList.size()-1) { //make redo button enabled only when there are redo steps
    App.RedoAction.setEnabled(true);
   } else {
    App.RedoAction.setEnabled(false);
   }
   if (OpListIdx>0) { //make undo button enabled only when there are undo steps
    App.UndoAction.setEnabled(true);
   } else {
    App.UndoAction.setEnabled(false);
   }
   if (OpListIdx!=0) { //make reset button enabled only when the buffer is "dirty"
    App.ResetAction.setEnabled(true);
   } else {
    App.ResetAction.setEnabled(false);
   }
   App.CancelAction.setEnabled(false);
   App.RestoreAction.setEnabled(true);
   App.OpenAction.setEnabled(true);
   App.SaveAction.setEnabled(true);
   App.PageAction.setEnabled(true);
   App.PrintAction.setEnabled(true);
   App.ExitAction.setEnabled(true);
   App.CopyAction.setEnabled(true);
   App.PasteAction.setEnabled(true);
   App.AboutAction.setEnabled(true);
   App.HelpAction.setEnabled(true);
   App.AdjustAction.setEnabled(true);
   App.StudioAction.setEnabled(true);
   App.LayoutAction.setEnabled(true); //enable the ability to change layout
   App.Menubar.setEnabled(true);
   PreviewPanel.setEnabled(true);
   BrtnsSlider.setEnabled(true);
   CtrstSlider.setEnabled(true);
   HueSlider.setEnabled(true);
   SatSlider.setEnabled(true);
   FlipH.setEnabled(true);
   FlipV.setEnabled(true);
   Invert.setEnabled(true);
   RotateR.setEnabled(true);
   RotateL.setEnabled(true);
   Crop.setEnabled(true);
   Resize.setEnabled(true);
  }

   protected class AdjustResizeDialog extends JDialog {
   JButton OKButton;
   JButton CancelButton;
   JLabel WidthLabel;
   JTextField WidthVal;
   JComboBox WidthList;
   JLabel HeightLabel;
   JTextField HeightVal;
   JComboBox HeightList;
   JCheckBox ConstrainCheck;
   JCheckBox CanvasResizeCheck;
   int Orientation;
   int WidthState;
   int HeightState;
   double actualWidth;
   double actualHeight;
   double WidthPercentage;
   double HeightPercentage;
   boolean catchDocEvents;
   boolean Cancelled;
   JRadioButton A6Button;
   JRadioButton A5Button;
   JRadioButton A4Button;
   JRadioButton A3Button;
   JRadioButton A2Button;
   JRadioButton CustomSizeButton;
   Dimension A6PaperSize;
   Dimension A5PaperSize;
   Dimension A4PaperSize;
   Dimension A3PaperSize;
   Dimension A2PaperSize;

   public boolean getResizeCanvas() {
    return CanvasResizeCheck.isSelected();
   }

    public void updateHeight() {
     try {
      if (ConstrainCheck.isSelected()) { //if constrain proportions is ticked
       if (WidthState==0) { //scale by pixels
        WidthPercentage = 100/actualWidth*(double)Double.parseDouble(WidthVal.getText()); //work out percentage scale factor
        HeightPercentage=WidthPercentage; //set the height scale factor to the same value as width
        if (HeightState==0) { //work out height scale in pixels
         catchDocEvents=false;
         HeightVal.setText(""+(int)(((double)actualHeight/(double)100)*(double)HeightPercentage));
         catchDocEvents=true;
        } else if (HeightState==1) { //work out height scale as percent
         catchDocEvents=false;
         HeightVal.setText(""+(int)HeightPercentage);
         catchDocEvents=true;
        }
       }
       if (WidthState==1) { //scale by percentage
        WidthPercentage = Double.parseDouble(WidthVal.getText()); //set scale factors
        HeightPercentage=WidthPercentage; //set the height scale factor to the same value as width
        catchDocEvents=false;
        if (HeightState==0) { //work out height in pixels
         HeightVal.setText(""+(int)(((double)actualHeight/(double)100)*(double)HeightPercentage));
        } else if (HeightState==1) { //work out height as percent
         HeightVal.setText(""+(int)HeightPercentage);
        }
        catchDocEvents=true;
       }
      } else if (!ConstrainCheck.isSelected()) { //if constrain proportions is unticked
       if (WidthState==0) { //work out width scale factor from pixels
        WidthPercentage = 100/actualWidth*(double)Double.parseDouble(WidthVal.getText());
       } else if (WidthState==1) {
        WidthPercentage = Double.parseDouble(WidthVal.getText());
       }
      }
      if (Double.parseDouble(WidthVal.getText())==0 || Double.parseDouble(HeightVal.getText())==0) {
       OKButton.setEnabled(false);
      } else {
       OKButton.setEnabled(true);
      }
     } catch (NumberFormatException E) { //if the conversion from String to double fails
       OKButton.setEnabled(false); //disable OK button
     }
    }

   public void updateWidth() {
    try {
	  if (ConstrainCheck.isSelected()) { //if constrain proportions is ticked
       if (HeightState==0) { //height value is in pixels
        HeightPercentage = 100/actualHeight*(double)Double.parseDouble(HeightVal.getText()); //work out value in percentage
        WidthPercentage=HeightPercentage; //constrain proportions by using the height percentage as the width percentage
		if (WidthState==0) {
         catchDocEvents = false;
         WidthVal.setText(""+(int)(((double)actualWidth/(double)100)*(double)WidthPercentage));
         catchDocEvents = true;
        } else if (WidthState==1) {
         catchDocEvents = false;
         WidthVal.setText(""+(int)WidthPercentage);
		 catchDocEvents = true;
        }
       }
       if (HeightState==1) { //height value is in percentage
        HeightPercentage = Double.parseDouble(HeightVal.getText()); //set value in percent
		WidthPercentage=HeightPercentage; //constrain proportions by using the height percentage as the width percentage
        catchDocEvents = false;
        if (WidthState==0) {
         WidthVal.setText(""+(int)(((double)actualWidth/(double)100)*(double)WidthPercentage));
        } else if (WidthState==1) {
         WidthVal.setText(""+(int)WidthPercentage);
        }
		catchDocEvents = true;
	   }
	  } else if (!ConstrainCheck.isSelected()) {
       if (HeightState==0) {
        HeightPercentage = 100/actualHeight*(double)Double.parseDouble(HeightVal.getText());
       } else if (HeightState==1) {
        HeightPercentage = Double.parseDouble(HeightVal.getText());
       }
	  }
	  if (Double.parseDouble(WidthVal.getText())==0 || Double.parseDouble(HeightVal.getText())==0) {
       OKButton.setEnabled(false);
      } else {
       OKButton.setEnabled(true);
      }
    } catch (NumberFormatException E) { //if the conversion from String to double fails
     OKButton.setEnabled(false); //disable OK button
    }
   }

   public Dimension getDimension() {
	if (Cancelled)
	  return new Dimension((int)actualWidth, (int)actualHeight);
	else {
	 int newWidth = 0;
	 int newHeight = 0;
	 if (WidthState==0) { //width value is in pixels
	  WidthPercentage = 100/actualWidth*(double)Double.parseDouble(WidthVal.getText()); //set scale factor
	  newWidth = (int)(((double)actualWidth/(double)100)*(double)WidthPercentage);
	  newWidth = Integer.parseInt(WidthVal.getText()); //set width to value explicitly set into text field
	 }
	 if (WidthState==1) { //width value is in percentage
	  WidthPercentage = Double.parseDouble(WidthVal.getText()); //set scale factor
	  newWidth = (int)(((double)actualWidth/(double)100)*(double)WidthPercentage);
	 }
	 if (HeightState==0) {
	  HeightPercentage = 100/actualHeight*(double)Double.parseDouble(HeightVal.getText());
	  newHeight = (int)(((double)actualHeight/(double)100)*(double)HeightPercentage);
	  newHeight = Integer.parseInt(HeightVal.getText());
	  }
	  if (HeightState==1) {
	   HeightPercentage = Double.parseDouble(HeightVal.getText());
	   newHeight = (int)(((double)actualHeight/(double)100)*(double)HeightPercentage);
	  }
	  return new Dimension(newWidth,newHeight);
	 }

	}

   private void buildCanvasResizeLayout(JPanel CanvasResizePanel) {
   }

   private void buildUnlimitedLayout(JPanel UnlimitedControlPanel) {
   GridBagConstraints uc = new GridBagConstraints();
   uc.gridy=0;
   uc.gridx=0;
   UnlimitedControlPanel.add(WidthLabel, uc);
   uc.gridx=1;
   UnlimitedControlPanel.add(WidthVal, uc);
   uc.gridx=2;
   JPanel WidthSpacer = new JPanel();
   WidthSpacer.setMinimumSize(new Dimension(1,1));
   UnlimitedControlPanel.add(WidthSpacer,uc);
   uc.gridx=3;
   UnlimitedControlPanel.add(WidthList,uc);
   uc.gridy=1;
   JPanel VerticalSpacer = new JPanel();
   VerticalSpacer.setMinimumSize(new Dimension(1,1));
   UnlimitedControlPanel.add(VerticalSpacer,uc);
   uc.gridy=2;
   uc.gridx=0;
   UnlimitedControlPanel.add(HeightLabel,uc);
   uc.gridx=1;
   UnlimitedControlPanel.add(HeightVal,uc);
   uc.gridx=2;
   JPanel HeightSpacer = new JPanel();
   HeightSpacer.setMinimumSize(new Dimension(1,1));
   UnlimitedControlPanel.add(HeightSpacer,uc);
   uc.gridx=3;
   UnlimitedControlPanel.add(HeightList,uc);
   ConstrainCheck.setBounds(20,100,180,18);
   uc.gridx=0;
   uc.gridy=3;
   uc.gridwidth=4;
   JPanel pan = new JPanel();
   pan.setLayout(new BorderLayout());
   pan.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
   pan.add(ConstrainCheck);
   UnlimitedControlPanel.add(pan,uc);
  }

  private void buildLayout() {
   setResizable(false); //disable resize
   JPanel BorderPanel = new JPanel();
   BorderPanel.setLayout(new BoxLayout(BorderPanel,BoxLayout.Y_AXIS));
   BorderPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5,5,5,5),BorderFactory.createTitledBorder(App.Config.APP_LABEL_STRINGS.getString("LABEL_RESIZEIMAGEDIMENSIONS"))));
   getContentPane().add(BorderPanel);
   JPanel ContentPanel = new JPanel();
   ContentPanel.setLayout(new GridBagLayout());
   GridBagConstraints c = new GridBagConstraints();
   c.gridx=0;
   c.gridy++;
   c.gridwidth=1;
   c.anchor=GridBagConstraints.WEST;
   ContentPanel.add(A6Button, c);
   c.gridx=1;
   c.gridwidth=1;
   ContentPanel.add(Box.createHorizontalStrut(5));
   c.gridx=2;
   c.gridwidth=2;
   ContentPanel.add(new JLabel("A6 ("+A6PaperSize.width+" \u00D7 "+A6PaperSize.height+" mm)"), c);
   c.gridx=0;
   c.gridy++;
   c.gridwidth=1;
   c.anchor=GridBagConstraints.WEST;
   ContentPanel.add(A5Button, c);
   c.gridx=1;
   c.gridwidth=1;
   ContentPanel.add(Box.createHorizontalStrut(5));
   c.gridx=2;
   c.gridwidth=2;
   ContentPanel.add(new JLabel("A5 ("+A5PaperSize.width+" \u00D7 "+A5PaperSize.height+" mm)"), c);
   c.gridx=0;
   c.gridy++;
   c.gridwidth=1;
   c.anchor=GridBagConstraints.WEST;
   ContentPanel.add(A4Button, c);
   c.gridx=1;
   c.gridwidth=1;
   ContentPanel.add(Box.createHorizontalStrut(5));
   c.gridx=2;
   c.gridwidth=2;
   ContentPanel.add(new JLabel("A4 ("+A4PaperSize.width+" \u00D7 "+A4PaperSize.height+" mm)"), c);
   c.gridx=0;
   c.gridy++;
   c.gridwidth=1;
   c.anchor=GridBagConstraints.WEST;
   ContentPanel.add(A3Button, c);
   c.gridx=1;
   c.gridwidth=1;
   ContentPanel.add(Box.createHorizontalStrut(5));
   c.gridx=2;
   c.gridwidth=2;
   ContentPanel.add(new JLabel("A3 ("+A3PaperSize.width+" \u00D7 "+A3PaperSize.height+" mm)"), c);
   c.gridx=0;
   c.gridy++;
   c.gridwidth=1;
   c.anchor=GridBagConstraints.WEST;
   ContentPanel.add(A2Button, c);
   c.gridx=1;
   c.gridwidth=1;
   ContentPanel.add(Box.createHorizontalStrut(5));
   c.gridx=2;
   c.gridwidth=2;
   ContentPanel.add(new JLabel("A2 ("+A2PaperSize.width+" \u00D7 "+A2PaperSize.height+" mm)"), c);
   c.gridx=0;
   c.gridy++;
   c.gridwidth=1;
   c.anchor=GridBagConstraints.WEST;
   ContentPanel.add(CustomSizeButton, c);
   JPanel UnlimitedControlPanel = new JPanel();
   UnlimitedControlPanel.setLayout(new GridBagLayout());
   UnlimitedControlPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
   buildUnlimitedLayout(UnlimitedControlPanel);
   JPanel ButtonPanel = new JPanel();
   ButtonPanel.setAlignmentX(JPanel.CENTER_ALIGNMENT);
   ButtonPanel.setLayout(new BoxLayout(ButtonPanel,BoxLayout.X_AXIS));
   ButtonPanel.add(OKButton);
   ButtonPanel.add(CancelButton);
   String TitleString;
   if (Orientation==0) {
	TitleString = App.Config.APP_STRINGS.getString("APP_PORTRAIT")+" "+App.Config.APP_STRINGS.getString("APP_RESIZE_DESCRIPTION");
   } else {
	TitleString = App.Config.APP_STRINGS.getString("APP_LANDSCAPE")+" "+App.Config.APP_STRINGS.getString("APP_RESIZE_DESCRIPTION");
   }
   JLabel Title = new JLabel(TitleString);
   Title.setAlignmentX(JLabel.CENTER_ALIGNMENT);
   JLabel Title2 = new JLabel(App.Config.APP_STRINGS.getString("APP_RESIZE_NOTE"));
   Title2.setAlignmentX(JLabel.CENTER_ALIGNMENT);
   BorderPanel.add(Title);
   BorderPanel.add(Title2);
   BorderPanel.add(Box.createVerticalStrut(5));
   BorderPanel.add(ContentPanel);
   BorderPanel.add(UnlimitedControlPanel);
   BorderPanel.add(Box.createVerticalStrut(5));
   BorderPanel.add(ButtonPanel);
  }

  public void show() {
   Point CentrePoint = GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint(); //work out the centre point of the user's screen
   Point iArtPos = new Point(CentrePoint.x - (getWidth()/2), CentrePoint.y - (getHeight()/2)); //find out the top left corner that should be used to centre the dialog
   setLocation(iArtPos); //centre the dialog on screen
   super.show();
  }

  }

}
