package com.TalraVia.iArt.view.controller.Adjust;
import com.TalraVia.iArt.iArt;
import com.TalraVia.iArt.view.controller.iArtController;
import com.TalraVia.iArt.view.controller.iArtControllerImplBase;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class iArtControllerImplAdjust extends iArtControllerImplBase implements iArtController
{
	protected iArt App;
	
	/**
	 * Class for handling the creation of the resize dialog
	 *
	 */
	protected class AdjustResizeDialog extends JDialog
		{
		JButton OKButton;
		JButton CancelButton;
		JLabel WidthLabel;
		JTextField WidthVal;
		JComboBox WidthList;
		String[] WidthStrings;
		JLabel HeightLabel;
		JTextField HeightVal;
		JComboBox HeightList;
		String[] HeightStrings;
		JCheckBox ConstrainCheck;
		JCheckBox CanvasResizeCheck;
		int Orientation;
		final static int LANDSCAPE = 1;
		final static int PORTRAIT = 0;
		int WidthState;
		int HeightState;
		final static int ACTUAL_SIZE = 0;
		final static int PERCENTAGE = 1;
		double actualWidth;
		double actualHeight;
		//Reset to 100% as the default for the resize percent fields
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
		JRadioButton MaxSizeButton;
		//Pixel values at 180 PPI
		Dimension A6Size;
		Dimension A5Size;
		Dimension A4Size;
		Dimension A3Size;
		Dimension A2Size;
		//Metric values
		Dimension A6PaperSize;
		Dimension A5PaperSize;
		Dimension A4PaperSize;
		Dimension A3PaperSize;
		Dimension A2PaperSize;
	
		/**
		* Class constructor - builds the paper-size presets, the width and height fields and their listeners
		*/
		
		public AdjustResizeDialog(Frame owner, Dimension actualSize)
			{
			super(owner, App.Config.APP_STRINGS.getString("APP_RESIZEDIALOG_NAME"), true);			
			actualWidth = (int)actualSize.getWidth();
			actualHeight = (int)actualSize.getHeight();
			
			if(actualWidth >= actualHeight)
				Orientation = LANDSCAPE;
			else
				Orientation = PORTRAIT;
			
			//Now set up this definitive list of paper sizes in mm
			A6PaperSize = (Orientation == PORTRAIT)? new Dimension(105,148): new Dimension(148,105);
			A5PaperSize = (Orientation == PORTRAIT)? new Dimension(148,210): new Dimension(210,148);
			A4PaperSize = (Orientation == PORTRAIT)? new Dimension(210,297): new Dimension(297,210);
			A3PaperSize = (Orientation == PORTRAIT)? new Dimension(297,420): new Dimension(420,297);
			A2PaperSize = (Orientation == PORTRAIT)? new Dimension(420,594): new Dimension(594,420);
			
			//Convert mm into pixels at 180 PPI
			A6Size = getFixedSize((A6PaperSize.width / 25.4) * (double)180, (A6PaperSize.height / 25.4) * (double)180);
			A5Size = getFixedSize((A5PaperSize.width / 25.4) * (double)180, (A5PaperSize.height / 25.4) * (double)180);
			A4Size = getFixedSize((A4PaperSize.width / 25.4) * (double)180, (A4PaperSize.height / 25.4) * (double)180);
			A3Size = getFixedSize((A3PaperSize.width / 25.4) * (double)180, (A3PaperSize.height / 25.4) * (double)180);
			A2Size = getFixedSize((A2PaperSize.width / 25.4) * (double)180, (A2PaperSize.height / 25.4) * (double)180);
	
			addWindowListener(new WindowAdapter() 
				{                
				public void windowClosing(WindowEvent e) 
					{        
		            Cancelled = true;
					setVisible(false);
					}
	            }
				);
				
			int ActualArea = (int)(actualWidth * actualHeight);
			int A6Area = A6Size.width * A6Size.height;
			int A5Area = A5Size.width * A5Size.height;
			int A4Area = A4Size.width * A4Size.height;
			int A3Area = A3Size.width * A3Size.height;
			int A2Area = A2Size.width * A2Size.height;
			//See how many buttons we need to disable
			MaxSizeButton = CustomSizeButton;
			A6Button = new JRadioButton(A6Size.width + " x " + A6Size.height + " pixels");
			
			A6Button.addActionListener(new ActionListener()
				{
				//Force constrain proportion property
				public void actionPerformed(ActionEvent e)
					{
					ConstrainCheck.setSelected(true);
					setRealSize(A6Size.width, A6Size.height);
					WidthVal.setEnabled(false);
					WidthList.setEnabled(false);
					HeightVal.setEnabled(false);
					HeightList.setEnabled(false);
					ConstrainCheck.setEnabled(false);
					}
                }
				);
				
			if(ActualArea < A6Area)
				A6Button.setEnabled(false);
			else
				MaxSizeButton = A6Button;
				
			A5Button = new JRadioButton(A5Size.width + " x " + A5Size.height + " pixels");
			
			A5Button.addActionListener(new ActionListener()
				{
				//Force constrain proportion property
				public void actionPerformed(ActionEvent e)
					{
					ConstrainCheck.setSelected(true);
					setRealSize(A5Size.width, A5Size.height);
					WidthVal.setEnabled(false);
					WidthList.setEnabled(false);
					HeightVal.setEnabled(false);
					HeightList.setEnabled(false);
					ConstrainCheck.setEnabled(false);
					}
                }
				);
				
			if(ActualArea < A5Area)
				A5Button.setEnabled(false);
			else
				MaxSizeButton = A5Button;
				
			A4Button = new JRadioButton(A4Size.width + " x " + A4Size.height + " pixels");
			
			A4Button.addActionListener(new ActionListener()
				{
				//Force constrain proportion property
				public void actionPerformed(ActionEvent e)
					{
					ConstrainCheck.setSelected(true);
					setRealSize(A4Size.width, A4Size.height);
					WidthVal.setEnabled(false);
					WidthList.setEnabled(false);
					HeightVal.setEnabled(false);
					HeightList.setEnabled(false);
					ConstrainCheck.setEnabled(false);
					}
                }
				);
				
			if(ActualArea < A4Area)
				A4Button.setEnabled(false);
			else
				MaxSizeButton = A4Button;
				
			A3Button = new JRadioButton(A3Size.width + " x " + A3Size.height + " pixels");
			
			A3Button.addActionListener(new ActionListener()
				{
				//Force constrain proportion property
				public void actionPerformed(ActionEvent e)
					{
					ConstrainCheck.setSelected(true);
					setRealSize(A3Size.width, A3Size.height);
					WidthVal.setEnabled(false);
					WidthList.setEnabled(false);
					HeightVal.setEnabled(false);
					HeightList.setEnabled(false);
					ConstrainCheck.setEnabled(false);
					}
                }
				);
				
			if(ActualArea < A3Area)
				A3Button.setEnabled(false);
			else
				MaxSizeButton = A3Button;
				
			A2Button = new JRadioButton(A2Size.width + " x " + A2Size.height + " pixels");
			
			A2Button.addActionListener(new ActionListener()
				{
				//Force constrain proportion property
				public void actionPerformed(ActionEvent e)
					{
					ConstrainCheck.setSelected(true);
					setRealSize(A2Size.width, A2Size.height);
					WidthVal.setEnabled(false);
					WidthList.setEnabled(false);
					HeightVal.setEnabled(false);
					HeightList.setEnabled(false);
					ConstrainCheck.setEnabled(false);
					}
                }
				);
				
			if(ActualArea < A2Area)
				A2Button.setEnabled(false);
			else
				MaxSizeButton = A2Button;			
	
			CustomSizeButton = new JRadioButton(App.Config.APP_ACTION_STRINGS.getString("ACTION_UNLIMITEDSIZE"));
			
			CustomSizeButton.addActionListener(new ActionListener()
				{
				//Force constrain proportion property
				public void actionPerformed(ActionEvent e)
					{
					ConstrainCheck.setSelected(true);
					//Make it the maximum practical value of the actual size
					if(actualWidth > actualHeight)
						{
						WidthVal.setText(String.valueOf(actualWidth));
						WidthList.setSelectedIndex(ACTUAL_SIZE);
						}
					else
						{
						HeightVal.setText(String.valueOf(actualHeight));
						HeightList.setSelectedIndex(ACTUAL_SIZE);
						}
					WidthVal.setEnabled(true);
					WidthList.setEnabled(true);
					HeightVal.setEnabled(true);
					HeightList.setEnabled(true);
					ConstrainCheck.setEnabled(true);
					}
                }
				);
			//Now set up the group reference to the buttons
			ButtonGroup SizeGroup = new ButtonGroup();			
			SizeGroup.add(A6Button);
			SizeGroup.add(A6Button);
			SizeGroup.add(A5Button);
			SizeGroup.add(A4Button);
			SizeGroup.add(A3Button);
			SizeGroup.add(A2Button);			
			SizeGroup.add(CustomSizeButton);

			//Now clean up the rest
			ConstrainCheck = new JCheckBox(App.Config.APP_ACTION_STRINGS.getString("ACTION_CONSTRAINSIZE"));
			ConstrainCheck.setEnabled(true);
			ConstrainCheck.setSelected(true);
			CanvasResizeCheck = new JCheckBox(App.Config.APP_ACTION_STRINGS.getString("ACTION_RESIZECANVAS"));
			CanvasResizeCheck.setSelected(false);
			CanvasResizeCheck.setEnabled(true);			
			WidthLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_RESIZEWIDTH"));
			WidthStrings = new String[] {App.Config.APP_LABEL_STRINGS.getString("LABEL_PIXELVALUE"), App.Config.APP_LABEL_STRINGS.getString("LABEL_PERCENTVALUE")};
			WidthList = new JComboBox(WidthStrings);
			WidthVal = new JTextField(8){
            public Dimension getPreferredSize() {
                return new Dimension(100,super.getPreferredSize().height);
            }
            public Dimension getMaximumSize() {
                return getPreferredSize();
            }
            public Dimension getMinimumSize() {
                return getPreferredSize();
            }
        };
			WidthVal.setText("" + (int)actualWidth);
			WidthList.setSelectedIndex(ACTUAL_SIZE);
			WidthPercentage = 100.00;
			WidthState = ACTUAL_SIZE;
			HeightLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_RESIZEHEIGHT"));
			HeightPercentage = 100.00;
			HeightState = ACTUAL_SIZE;
			catchDocEvents = true;
			Cancelled = false;
			
			WidthVal.addFocusListener(new FocusAdapter()
				{
				public void focusLost(FocusEvent e)
					{
					//Keep the height in step with the width
					if(catchDocEvents == true)
						updateHeight();
					}
                }
				);

			WidthVal.getDocument().addDocumentListener(new DocumentListener()
				{			
				public void insertUpdate(DocumentEvent e)
					{
					if(catchDocEvents == true)
						updateHeight();
					}

				public void removeUpdate(DocumentEvent e)
					{
					if(catchDocEvents == true)
						updateHeight();
					}

				public void changedUpdate(DocumentEvent e)
					{
					//Dont be bothered to register any restyling events of the same length
					}
					});				

			WidthVal.addActionListener(new ActionListener()
				{
				public void actionPerformed(ActionEvent e)
					{
					//Keep the height in step with the width
					if(catchDocEvents == true)
						updateHeight();
					}
                }
				);

			WidthList.addActionListener(new ActionListener()
				{
				public void actionPerformed(ActionEvent A)
					{
					//We'll just handle the one change event from this list end
					if(WidthList.getSelectedIndex() == 1)
						{
						WidthState = PERCENTAGE;
						WidthPercentage = (100.00 / actualWidth) * Double.parseDouble(WidthVal.getText());
						catchDocEvents = false;
						WidthVal.setText("" + (int)WidthPercentage);
						catchDocEvents = true;
						}
					else if(WidthList.getSelectedIndex() == 0)
						{
						WidthState = ACTUAL_SIZE;
						catchDocEvents = false;
						WidthVal.setText("" + (int)((actualWidth / 100.00) * WidthPercentage));
						catchDocEvents = true;
						}
					}
					}
					);
							
			HeightStrings = new String[] {App.Config.APP_LABEL_STRINGS.getString("LABEL_PIXELVALUE"), App.Config.APP_LABEL_STRINGS.getString("LABEL_PERCENTVALUE")};
			HeightList = new JComboBox(HeightStrings);
			HeightVal = new JTextField(8){
            public Dimension getPreferredSize() {
                return new Dimension(100,super.getPreferredSize().height);
            }
            public Dimension getMaximumSize() {
                return getPreferredSize();
            }
            public Dimension getMinimumSize() {
                return getPreferredSize();
            }
        };
			HeightVal.setText("" + (int)actualHeight);
			HeightList.setSelectedIndex(ACTUAL_SIZE);

			HeightVal.addFocusListener(new FocusAdapter()
				{
				public void focusLost(FocusEvent e)
					{
					//Keep the width in step with the height
					if(catchDocEvents == true)
						updateWidth();
					}
	                }
					);	
					
			HeightVal.addActionListener(new ActionListener()
				{
				public void actionPerformed(ActionEvent e)
					{
					//Keep the width in step with the height
					if(catchDocEvents == true)
						updateWidth();
					}
					}
					);
			
			HeightVal.getDocument().addDocumentListener(new DocumentListener()
				{			
				public void insertUpdate(DocumentEvent e)
					{
					if(catchDocEvents == true)
						updateWidth();					
					}

				public void removeUpdate(DocumentEvent e)
					{
					if(catchDocEvents == true)
						updateWidth();
					}

				public void changedUpdate(DocumentEvent e)
					{
					//Dont be bothered to register any restyling events of the same length
					}
					});	
					

			HeightList.addActionListener(new ActionListener()
				{
				public void actionPerformed(ActionEvent A)
					{
					//We'll just handle the one change event from this list end
					if(HeightList.getSelectedIndex() == 1)
						{
						HeightState = PERCENTAGE;
						HeightPercentage = (100.00 / actualHeight) * Double.parseDouble(HeightVal.getText());
						catchDocEvents = false;
						HeightVal.setText("" + (int)HeightPercentage);
						catchDocEvents = true;
						}
					else if(HeightList.getSelectedIndex() == 0)
						{
						HeightState = ACTUAL_SIZE;
						catchDocEvents = false;
						HeightVal.setText("" + (int)((actualHeight / 100.00) * HeightPercentage));
						catchDocEvents = true;
						}
					}
					}
					);
			
			OKButton = new JButton(App.Config.APP_ACTION_STRINGS.getString("ACTION_OK"));

			OKButton.addActionListener(new ActionListener()
				{
				public void actionPerformed(ActionEvent e)
					{
					Dimension newSize = getDimension();
					if(CanvasResizeCheck.isSelected() == false && (actualWidth < newSize.width || actualHeight < newSize.height))
						{
						//The new size exceeds the image while the canvas may not grow
						JOptionPane.showMessageDialog(App, App.Config.APP_STRINGS.getString("APP_IMAGE_SIZE_TOO_BIG_MESSAGE"), App.Config.APP_STRINGS.getString("APP_ERROR_MESSAGE"), JOptionPane.ERROR_MESSAGE );
						}
					else
						setVisible(false);
					}
                }
				);
			CancelButton = new JButton(App.Config.APP_ACTION_STRINGS.getString("ACTION_CANCEL"));

			CancelButton.addActionListener(new ActionListener()
				{
				public void actionPerformed(ActionEvent e)
					{
					Cancelled = true;
					setVisible(false);
					}
                }
				);
				
			//If the actual size is equal to any of the preset paper sizes, mark it
			if(actualWidth == A6Size.width && actualHeight == A6Size.height)
				A6Button.setSelected(true);
			else if(actualWidth == A5Size.width && actualHeight == A5Size.height)
				A5Button.setSelected(true);
			else if(actualWidth == A4Size.width && actualHeight == A4Size.height)
				A4Button.setSelected(true);
			else if(actualWidth == A3Size.width && actualHeight == A3Size.height)
				A3Button.setSelected(true);
			else if(actualWidth == A2Size.width && actualHeight == A2Size.height)
				A2Button.setSelected(true);
			else
				{
				if(actualWidth * actualHeight > A2Area)
					A2Button.doClick();
				else	
					CustomSizeButton.setSelected(true);				
				}

			ConstrainCheck.addActionListener(new ActionListener()
				{                    
				public void actionPerformed(ActionEvent E)
					{
					//Reinstate the width / height values at time of resetting		
					boolean val = ConstrainCheck.isSelected();
					
					if(val)
						{
						WidthPercentage = 100.00;
						HeightPercentage = 100.00;						
						
						if(WidthState == ACTUAL_SIZE)
							WidthVal.setText("" + (int)((actualWidth / 100.00) * WidthPercentage));

						if(WidthState == PERCENTAGE)
							WidthVal.setText("" + (int)WidthPercentage);

						if(HeightState == ACTUAL_SIZE)
							HeightVal.setText("" + (int)((actualHeight / 100.00) * HeightPercentage));

						if(HeightState == PERCENTAGE)
							HeightVal.setText("" + (int)HeightPercentage);
						}

					if(!val)
						ConstrainCheck.setEnabled(true);
					}
					}
					);
					
			
			buildLayout();
			pack();
			}
		}

}
