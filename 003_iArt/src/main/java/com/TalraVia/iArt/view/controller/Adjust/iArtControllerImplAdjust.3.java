package com.TalraVia.iArt.view.controller.Adjust;
import com.TalraVia.iArt.iArt;
import com.TalraVia.iArt.view.controller.iArtController;
import com.TalraVia.iArt.view.controller.iArtControllerImplBase;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class iArtControllerImplAdjust extends iArtControllerImplBase implements iArtController {

    protected iArt App;

    protected boolean ShowLargeImageWarning;

    protected class AdjustResizeSimpleDialog extends JDialog {

		/** Button to accept resizing of the image */
		JButton OKButton;

		/** Button to cancel resizing of the image */
		JButton CancelButton;

		/** Label displaying "Width" */
		JLabel WidthLabel;

		/** Text field allowing user to input desired image width */
		JTextField WidthVal;

		/** Drop-down box allowing user to specify units for {@link #WidthVal} */
		JComboBox WidthList;

		/** Label displaying "Height" */
		JLabel HeightLabel;

		/** Text field allowing user to input desired image height */
		JTextField HeightVal;

		/** Drop-down box allowing user to specify units for {@link #HeightVal} */
		JComboBox HeightList;

		/** Check box allowing user to decide whether or not to constrain proportions upon resizing */
		JCheckBox ConstrainCheck;

		/** Check box allowing user to decide whether to resize the canvas */
		JCheckBox CanvasResizeCheck;

		/** Current unit of measure used in the width dimension */
		int WidthState;

		/** Current unit of measure used in the height dimension */
		int HeightState;

		/** Actual width of the current image */
		double actualWidth;

		/** Actual height of the current image */
		double actualHeight;

		/** Current percentage of the actual width contained in the value currently in {@link #WidthVal} */
		double WidthPercentage;

		/** Current percentage of the actual height contained in the value currently in {@link #HeightVal} */
		double HeightPercentage;

		/** Cleared while the dialog itself changes the value fields */
		boolean catchDocEvents;

		/** Specifies whether the cancel dialog button has been pressed */
		boolean Cancelled;

		JRadioButton PointFiveMPButton;

		JRadioButton OneMPButton;

		JRadioButton TwoMPButton;

		JRadioButton FourMPButton;

		JRadioButton EightMPButton;

		JRadioButton CustomSizeButton;

		public boolean getResizeCanvas() {
			return CanvasResizeCheck.isSelected();
		}

		@Override
		public void show() {
			Point CentrePoint = GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint();
			Point iArtPos = new Point(CentrePoint.x - getWidth() / 2, CentrePoint.y - getHeight() / 2);
			setLocation(iArtPos);

			super.show();
		}

		/** Updates the value of the height value box according to that of the width value box */
		public void updateHeight() {
			try {
				if (ConstrainCheck.isSelected()) {
					if (WidthState == AdjustResizeDialog.PIXEL) {
						// proportional pixel
						WidthPercentage = (100 / actualWidth) * Double.parseDouble(WidthVal.getText());
						HeightPercentage = WidthPercentage;

						if (HeightState == AdjustResizeDialog.PIXEL) {
							catchDocEvents = false;
							HeightVal.setText("" + (int) ((actualHeight / 100) * HeightPercentage));
							catchDocEvents = true;
						} else if (HeightState == AdjustResizeDialog.PERCENTAGE) {
							catchDocEvents = false;
							HeightVal.setText("" + (int) HeightPercentage);
							catchDocEvents = true;
						}
					}

					if (WidthState == AdjustResizeDialog.PERCENTAGE) {
						// proportional percentage
						WidthPercentage = Double.parseDouble(WidthVal.getText());
						HeightPercentage = WidthPercentage;

						catchDocEvents = false;
						if (HeightState == AdjustResizeDialog.PIXEL) {
							HeightVal.setText("" + (int) ((actualHeight / 100) * HeightPercentage));
						} else if (HeightState == AdjustResizeDialog.PERCENTAGE) {
							HeightVal.setText("" + (int) HeightPercentage);
						}

						catchDocEvents = true;
					}
				} else if (!ConstrainCheck.isSelected()) {
					// non-proportional pixel
					if (WidthState == AdjustResizeDialog.PIXEL) {
						WidthPercentage = (100 / actualWidth) * Double.parseDouble(WidthVal.getText());
					} else if (WidthState == AdjustResizeDialog.PERCENTAGE) {
						// non-proportional percentage
						WidthPercentage = Double.parseDouble(WidthVal.getText());
					}
				}

				if (Double.parseDouble(WidthVal.getText()) != 0 && Double.parseDouble(HeightVal.getText()) != 0) {
					OKButton.setEnabled(true);
				} else {
					OKButton.setEnabled(false);
				}

			} catch (NumberFormatException E) {
				OKButton.setEnabled(false);
			}
		}

		/** Updates the value of the width value box according to that of the height value box */
		public void updateWidth() {
			try {
				if (ConstrainCheck.isSelected()) {
					if (HeightState == AdjustResizeDialog.PIXEL) {
						// proportional pixel
						HeightPercentage = (100 / actualHeight) * Double.parseDouble(HeightVal.getText());
						WidthPercentage = HeightPercentage;

						if (WidthState == AdjustResizeDialog.PIXEL) {
							catchDocEvents = false;
							WidthVal.setText("" + (int) ((actualWidth / 100) * WidthPercentage));
							catchDocEvents = true;
						} else if (WidthState == AdjustResizeDialog.PERCENTAGE) {
							catchDocEvents = false;
							WidthVal.setText("" + (int) WidthPercentage);
							catchDocEvents = true;
						}
					}

					if (HeightState == AdjustResizeDialog.PERCENTAGE) {
						// proportional percentage
						HeightPercentage = Double.parseDouble(HeightVal.getText());
						WidthPercentage = HeightPercentage;

						catchDocEvents = false;
						if (WidthState == AdjustResizeDialog.PIXEL) {
							WidthVal.setText("" + (int) ((actualWidth / 100) * WidthPercentage));
						} else if (WidthState == AdjustResizeDialog.PERCENTAGE) {
							WidthVal.setText("" + (int) WidthPercentage);
						}

						catchDocEvents = true;
					}
				} else if (!ConstrainCheck.isSelected()) {
					if (HeightState == AdjustResizeDialog.PIXEL) {
						// non-proportional pixel
						HeightPercentage = (100 / actualHeight) * Double.parseDouble(HeightVal.getText());
					} else if (HeightState == AdjustResizeDialog.PERCENTAGE) {
						// non-proportional percentage
						HeightPercentage = Double.parseDouble(HeightVal.getText());
					}
				}

				if (Double.parseDouble(WidthVal.getText()) != 0 && Double.parseDouble(HeightVal.getText()) != 0) {
					OKButton.setEnabled(true);
				} else {
					OKButton.setEnabled(false);
				}

			} catch (NumberFormatException E) {
				OKButton.setEnabled(false);
			}
		}

		/** Creates a Dimension object which corresponds to the dimensions of the object as specified in the dialog box
		 * @return Dimension dim where dim.width and dim.height hold integer values of the width and height of the image as specified in the dialog box
		 */
		public Dimension getDimension() {
			// Note that widths are calculated by scaling the new expected
			// percentage to the actual image width.

			if (Cancelled) {
				return new Dimension((int) actualWidth, (int) actualHeight);
			}

			int newWidth = 0, newHeight = 0;

			// width in pixels

			if (WidthState == AdjustResizeDialog.PIXEL) {
				// given in pixels
				// calculate the necessary percentage scaling factor
				WidthPercentage = (100 / actualWidth) * Double.parseDouble(WidthVal.getText());
				newWidth = (int) ((actualWidth / 100) * WidthPercentage);
				newWidth = Integer.parseInt(WidthVal.getText());
			}

			if (WidthState == AdjustResizeDialog.PERCENTAGE) {
				// otherwise, we already have a percentage
				WidthPercentage = Double.parseDouble(WidthVal.getText());
				// and we can use it to scale appropriately
				newWidth = (int) ((actualWidth / 100) * WidthPercentage);
			}

			// height in pixels

			if (HeightState == AdjustResizeDialog.PIXEL) {
				// given in pixels
				// calculate the necessary percentage scaling factor
				HeightPercentage = (100 / actualHeight) * Double.parseDouble(HeightVal.getText());
				newHeight = (int) ((actualHeight / 100) * HeightPercentage);
				newHeight = Integer.parseInt(HeightVal.getText());
			}

			if (HeightState == AdjustResizeDialog.PERCENTAGE) {
				// otherwise, we already have a percentage
				HeightPercentage = Double.parseDouble(HeightVal.getText());
				// and we can use it to scale appropriately
				newHeight = (int) ((actualHeight / 100) * HeightPercentage);
			}

			return new Dimension(newWidth, newHeight);
		}

		private void buildCanvasResizeLayout(JPanel CanvasResizePanel) {
		}

		private void buildUnlimitedLayout(JPanel UnlimitedControlPanel) {
			GridBagConstraints uc = new GridBagConstraints();

			// add width prompt label
			uc.gridy = 0;
			uc.gridx = 0;
			UnlimitedControlPanel.add(WidthLabel, uc);

			// add width setting text box
			uc.gridx = 1;
			UnlimitedControlPanel.add(WidthVal, uc);

			uc.gridx = 2;
			JPanel WidthSpacer = new JPanel();
			WidthSpacer.setMinimumSize(new Dimension(1, 1));
			UnlimitedControlPanel.add(WidthSpacer, uc);

			uc.gridx = 3;
			UnlimitedControlPanel.add(WidthList, uc);

			uc.gridy = 1;
			JPanel VerticalSpacer = new JPanel();
			VerticalSpacer.setMinimumSize(new Dimension(1, 1));
			UnlimitedControlPanel.add(VerticalSpacer, uc);

			// add height prompt label
			uc.gridy = 2;
			uc.gridx = 0;
			UnlimitedControlPanel.add(HeightLabel, uc);

			// add height setting text box
			uc.gridx = 1;
			UnlimitedControlPanel.add(HeightVal, uc);

			uc.gridx = 2;
			JPanel HeightSpacer = new JPanel();
			HeightSpacer.setMinimumSize(new Dimension(1, 1));
			UnlimitedControlPanel.add(HeightSpacer, uc);

			uc.gridx = 3;
			UnlimitedControlPanel.add(HeightList, uc);

			// draw constrain checkbox
			ConstrainCheck.setBounds(20, 100, 180, 18);

			uc.gridx = 0;
			uc.gridy = 3;
			uc.gridwidth = 4;
			JPanel pan = new JPanel();
			pan.setLayout(new BoxLayout(pan, BoxLayout.X_AXIS));
			pan.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			pan.add(ConstrainCheck);
			pan.add(CanvasResizeCheck);

			UnlimitedControlPanel.add(pan, uc);
		}

		private void buildLayout() {
			setResizable(false);

			int WindowWidth = getParent().getWidth();
			int WindowHeight = getParent().getHeight();
			Point WindowPos = getParent().getLocation();
			int DialogPosX = ((WindowWidth - 350) / 2) + WindowPos.x;
			int DialogPosY = ((WindowHeight - 260) / 2) + WindowPos.y;
			setLocation(DialogPosX, DialogPosY);

			JPanel BorderPanel = new JPanel();
			BorderPanel.setLayout(new BoxLayout(BorderPanel, BoxLayout.Y_AXIS));
			BorderPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), BorderFactory.createTitledBorder(App.Config.APP_LABEL_STRINGS.getString("LABEL_RESIZEIMAGEDIMENSIONS"))));
			getContentPane().add(BorderPanel);

			JPanel ContentPanel = new JPanel();
			ContentPanel.setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();

			c.gridx = 1;
			c.gridy = 0;
			c.gridwidth = 3;
			ContentPanel.add(new JLabel(App.Config.APP_STRINGS.getString("APP_RESIZE_DESCRIPTION")), c);

			c.gridx = 1;
			c.gridy++;
			c.gridwidth = 3;
			c.anchor = GridBagConstraints.CENTER;
			ContentPanel.add(new JLabel(App.Config.APP_STRINGS.getString("APP_RESIZE_NOTE")), c);
			c.gridy++;
			ContentPanel.add(Box.createVerticalStrut(5), c);

			c.gridx = 0;
			c.gridy++;
			c.gridwidth = 1;
			c.anchor = GridBagConstraints.CENTER;
			ContentPanel.add(new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_RESIZESIZE")), c);

			c.gridx = 1;
			c.gridwidth = 1;
			c.weightx = 0.33;
			c.anchor = GridBagConstraints.CENTER;
			ContentPanel.add(new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_RESIZENOFOLD")), c);

			c.gridx = 2;
			c.gridwidth = 1;
			c.weightx = 0.33;
			c.anchor = GridBagConstraints.CENTER;
			ContentPanel.add(new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_RESIZEONEFOLD")), c);

			c.gridx = 3;
			c.gridwidth = 1;
			c.weightx = 0.33;
			c.anchor = GridBagConstraints.CENTER;
			ContentPanel.add(new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_RESIZETWOFOLD")), c);

			// A6
			c.gridx = 0;
			c.gridy++;
			c.gridwidth = 1;
			c.weightx = 0;
			c.anchor = GridBagConstraints.WEST;
			ContentPanel.add(PointFiveMPButton, c);

			c.gridx = 1;
			c.gridwidth = 1;
			c.weightx = 0.33;
			c.anchor = GridBagConstraints.CENTER;
			ContentPanel.add(new JLabel("A6 (105 \u00D7 148 mm)"), c);

			c.gridx = 2;
			c.gridwidth = 1;
			c.weightx = 0.33;
			c.anchor = GridBagConstraints.CENTER;
			ContentPanel.add(new JLabel("A5 (148 \u00D7 210 mm)"), c);

			c.gridx = 3;
			c.gridwidth = 1;
			c.weightx = 0.33;
			c.anchor = GridBagConstraints.CENTER;
			ContentPanel.add(new JLabel("A4 (210 \u00D7 297 mm)"), c);

			// A5
			c.gridx = 0;
			c.gridy++;
			c.weightx = 0;
			c.anchor = GridBagConstraints.WEST;
			ContentPanel.add(OneMPButton, c);

			c.gridx = 1;
			c.gridwidth = 1;
			c.weightx = 0.33;
			c.anchor = GridBagConstraints.CENTER;
			ContentPanel.add(new JLabel("A5 (148 \u00D7 210 mm)"), c);

			c.gridx = 2;
			c.gridwidth = 1;
			c.weightx = 0.33;
			c.anchor = GridBagConstraints.CENTER;
			ContentPanel.add(new JLabel("A4 (210 \u00D7 297 mm)"), c);

			c.gridx = 3;
			c.gridwidth = 1;
			c.weightx = 0.33;
			c.anchor = GridBagConstraints.CENTER;
			ContentPanel.add(new JLabel("A3 (297 \u00D7 420 mm)"), c);

			// A4
			c.gridx = 0;
			c.gridy++;
			c.weightx = 0;
			c.anchor = GridBagConstraints.WEST;
			ContentPanel.add(TwoMPButton, c);

			c.gridx = 1;
			c.gridwidth = 1;
			c.weightx = 0.33;
			c.anchor = GridBagConstraints.CENTER;
			ContentPanel.add(new JLabel("A4 (210 \u00D7 297 mm)"), c);

			c.gridx = 2;
			c.gridwidth = 1;
			c.weightx = 0.33;
			c.anchor = GridBagConstraints.CENTER;
			ContentPanel.add(new JLabel("A3 (297 \u00D7 420 mm)"), c);

			c.gridx = 3;
			c.gridwidth = 1;
			c.weightx = 0.33;
			c.anchor = GridBagConstraints.CENTER;
			ContentPanel.add(new JLabel("A2 (420 \u00D7 594 mm)"), c);

			// A3
			c.gridx = 0;
			c.gridy++;
			c.weightx = 0;
			c.anchor = GridBagConstraints.WEST;
			ContentPanel.add(FourMPButton, c);

			c.gridx = 1;
			c.gridwidth = 1;
			c.weightx = 0.33;
			c.anchor = GridBagConstraints.CENTER;
			ContentPanel.add(new JLabel("A3 (297 \u00D7 420 mm)"), c);

			c.gridx = 2;
			c.gridwidth = 1;
			c.weightx = 0.33;
			c.anchor = GridBagConstraints.CENTER;
			ContentPanel.add(new JLabel("A2 (420 \u00D7 594 mm)"), c);

			c.gridx = 3;
			c.gridwidth = 1;
			c.weightx = 0.33;
			c.anchor = GridBagConstraints.CENTER;
			ContentPanel.add(new JLabel("A1 (594 \u00D7 841 mm)"), c);

			// A2
			c.gridx = 0;
			c.gridy++;
			c.weightx = 0;
			c.anchor = GridBagConstraints.WEST;
			ContentPanel.add(EightMPButton, c);

			c.gridx = 1;
			c.gridwidth = 1;
			c.weightx = 0.33;
			c.anchor = GridBagConstraints.CENTER;
			ContentPanel.add(new JLabel("A2 (420 \u00D7 594 mm)"), c);

			c.gridx = 2;
			c.gridwidth = 1;
			c.weightx = 0.33;
			c.anchor = GridBagConstraints.CENTER;
			ContentPanel.add(new JLabel("A1 (594 \u00D7 841 mm)"), c);

			c.gridx = 3;
			c.gridwidth = 1;
			c.weightx = 0.33;
			c.anchor = GridBagConstraints.CENTER;
			ContentPanel.add(new JLabel("A0 (841 x 1189 mm)"), c);

			// custom size button
			c.gridx = 0;
			c.gridy++;
			c.weightx = 0;
			c.anchor = GridBagConstraints.WEST;
			ContentPanel.add(CustomSizeButton, c);

			JPanel UnlimitedControlPanel = new JPanel();
			UnlimitedControlPanel.setLayout(new GridBagLayout());
			UnlimitedControlPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

			buildUnlimitedLayout(UnlimitedControlPanel);
			buildCanvasResizeLayout(UnlimitedControlPanel);

			c.gridx = 0;
			c.gridy++;
			c.gridwidth = 4;
			c.anchor = GridBagConstraints.CENTER;
			ContentPanel.add(UnlimitedControlPanel, c);

			JPanel ButtonPanel = new JPanel();
			ButtonPanel.setLayout(new BoxLayout(ButtonPanel, BoxLayout.X_AXIS));
			ButtonPanel.add(OKButton);
			ButtonPanel.add(CancelButton);

			BorderPanel.add(ContentPanel);
			BorderPanel.add(ButtonPanel);

			if (ShowLargeImageWarning) {
				OneMPButton.doClick();
			}
		}
	}

    protected class AdjustResizeDialog extends JDialog {

    	/** Image is to be resized in pixels. [INT:{@value AdjustResizeDialog#PIXEL}] */
    	protected static final int PIXEL = 0;

    	/** Image is to be resized as a percentage. [INT:{@value AdjustResizeDialog#PERCENTAGE}] */
    	protected static final int PERCENTAGE = 1;

    	/** Paper orientation is Portrait. [INT:{@value AdjustResizeDialog#PORTRAIT}] */
		protected static final int PORTRAIT = 0;

		/** Paper orientation is Landscape. [INT:{@value AdjustResizeDialog#LANDSCAPE}] */
		protected static final int LANDSCAPE = 1;

        /** Label describing the function of "Constrain Proportions" option */
		JLabel ConstrainLabel;

		/** Button to accept resizing of the image */
		JButton OKButton;

		/** Button to cancel resizing of the image */
		JButton CancelButton;

		/** Label displaying "Width" */
		JLabel WidthLabel;

		/** Text field allowing user to input desired image width */
		JTextField WidthVal;

		/** Drop-down box allowing user to specify units for {@link #WidthVal} */
		JComboBox WidthList;

		/** Unit list representing the values in {@link #WidthList} */
		String[] WidthStrings;

		/** Label displaying "Height" */
		JLabel HeightLabel;

		/** Text field allowing user to input desired image Height */
		JTextField HeightVal;

		/** Drop-down box allowing user to specify units for {@link #HeightVal} */
		JComboBox HeightList;

		/** Unit list representing the values in {@link #HeightList} */
		String[] HeightStrings;

		/** Check box allowing user to decide whether or not to constrain proportions upon resizing */
		JCheckBox ConstrainCheck;

		/** Check box allowing user to decide whether to resize the canvas */
		JCheckBox CanvasResizeCheck;

		/** Orientation of the paper being used */
		int Orientation;

		/** Current unit of measure used in the width dimension */
		int WidthState;

		/** Current unit of measure used in the height dimension */
		int HeightState;

		/** Actual width of the current image */
		double actualWidth;

		/** Actual height of the current image */
		double actualHeight;

		/** Current percentage of the actual width contained in the value currently in {@link #WidthVal} */
		double WidthPercentage;

		/** Current percentage of the actual height contained in the value currently in {@link #HeightVal} */
		double HeightPercentage;

		/** Cleared while the dialog itself changes the value fields */
		boolean catchDocEvents;

		/** Specifies whether the cancel dialog button has been pressed */
		boolean Cancelled;

		JRadioButton A6Button;

		JRadioButton A5Button;

		JRadioButton A4Button;

		JRadioButton A3Button;

		JRadioButton A2Button;

		/** Radio button allowing selection of a custom 'real size' */
		JRadioButton CustomSizeButton;

		/** Radio button allowing selection of a resize to the largest possible image size */
		JRadioButton MaxSizeButton;

		/** Pixel size for an A6 print */
		Dimension A6Size;

		/** Pixel size for an A5 print */
		Dimension A5Size;

		/** Pixel size for an A4 print */
		Dimension A4Size;

		/** Pixel size for an A3 print */
		Dimension A3Size;

		/** Pixel size for an A2 print */
		Dimension A2Size;

		/** Pixel size of an A6 sheet */
		Dimension A6PaperSize;

		/** Pixel size of an A5 sheet */
		Dimension A5PaperSize;

		/** Pixel size of an A4 sheet */
		Dimension A4PaperSize;

		/** Pixel size of an A3 sheet */
		Dimension A3PaperSize;

		/** Pixel size of an A2 sheet */
		Dimension A2PaperSize;

		/** Returns maximum 'fixed' size of the current image within the constraints
		 * @param  newMaxWidth Maximum accepted width for the resized image
		 * @param  newMaxHeight Maximum accepted height for the resized image
		 */
		protected Dimension getFixedSize(double newMaxWidth, double newMaxHeight) {
			double PrvZmTo = 0;

			// Get scale factors in both width and height dims
			double s0 = (double) (newMaxWidth / actualWidth);
			double s1 = (double) (newMaxHeight / actualHeight);

			if (s0 == 1 && s1 == 1) {
				PrvZmTo = 1;
			} else {
				if (s0 < s1) {
					// Width is the limiting dimension
					PrvZmTo = s0;
				} else {
					// Height is the limiting dimension
					PrvZmTo = s1;
				}
			}

			return new Dimension((int) (actualWidth * PrvZmTo + 0.5), (int) (actualHeight * PrvZmTo + 0.5));
		}

		protected void setFixedSize(double newMaxWidth, double newMaxHeight) {
			Dimension newSize = getFixedSize(newMaxWidth, newMaxHeight);
			if (actualWidth > actualHeight) {
				WidthVal.setText(String.valueOf(newSize.width));
				WidthList.setSelectedIndex(0);
			} else {
				HeightVal.setText(String.valueOf(newSize.height));
				HeightList.setSelectedIndex(0);
			}
		}

		/** Sets the new 'real size' of the image (in pixels)
		 * @param  newWidth New image width
		 * @param  newHeight New image height
		 */
		protected void setRealSize(int newWidth, int newHeight) {
			// set the longer side's length in pixels
			if (actualWidth > actualHeight) {
				WidthVal.setText(String.valueOf(newWidth));
				WidthList.setSelectedIndex(0);
			} else {
				HeightVal.setText(String.valueOf(newHeight));
				HeightList.setSelectedIndex(0);
			}
		}
	}
}
