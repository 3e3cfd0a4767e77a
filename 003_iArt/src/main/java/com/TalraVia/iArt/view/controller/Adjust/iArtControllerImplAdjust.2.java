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
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Implementation of the iArtController
 * interface.
 *
 */

public class iArtControllerImplAdjust extends iArtControllerImplBase implements iArtController {
    // Handy Global References
    protected iArt App;                     // Reference to the Main Application

    /**
     * Simple Resize window. Lets the user
     * pick a preset size or enter a custom
     * image dimension.
     */
    protected class AdjustResizeSimpleDialog extends JDialog {
        JButton OKButton;                   // Button - OK
        JButton CancelButton;               // Button - Cancel
        JLabel WidthLabel;                  // Label - Width
        JTextField WidthVal;                // Value - Width Value
        JComboBox WidthList;                // Value - Width % or # of pixels
        String[] WidthStrings;              // Array strings for WidthList Options
        JLabel HeightLabel;                 // Label - Height
        JTextField HeightVal;               // Value - Height Value
        JComboBox HeightList;               // Value - Height % or # of pixels
        String[] HeightStrings;             // Array strings for HeightList Options
        JCheckBox ConstrainCheck;           // Checkbox - Keep aspect ratio
        JCheckBox CanvasResizeCheck;        // Checkbox - Allow Canvas Resizing
        int WidthState;                     // State of WidthList. 0 = Pixels, 1 = Percent
        int HeightState;                    // State of HeightList. 0 = Pixels, 1 = Percent
        double actualWidth;                 // Width of original size
        double actualHeight;                // Height of original size
        double WidthPercentage;             // New Percentage Width
        double HeightPercentage;            // New Percentage Height
        boolean catchDocEvents;             // Allow document listener to perform methods
        boolean Cancelled;                  // True if Cancelled selected

        //Model Resize Option
        JRadioButton PointTwoMPButton;      // Model size 0.2MP
        JRadioButton PointFiveMPButton;     // Model size 0.5MP
        JRadioButton OneMPButton;           // Model size 1MP
        JRadioButton TwoMPButton;           // Model size 2MP
        JRadioButton FourMPButton;          // Model size 4MP
        JRadioButton EightMPButton;         // Model size 8MP
        JRadioButton CustomSizeButton;      // Lets the user enter the desired size; aspect ratio can be constrained
        Dimension PointTwoMPSize;           // 0.2MP in dimension form
        Dimension PointFiveMPSize;          // 0.5MP in dimension form
        Dimension OneMPSize;                // 1MP in dimension form
        Dimension TwoMPSize;                // 2MP in dimension form
        Dimension FourMPSize;               // 4MP in dimension form
        Dimension EightMPSize;              // 8MP in dimension form

        /**
         * Construct the simple resize dialog for an image of the given size
         *
         * @param owner the Frame from which the dialog is displayed
         * @param actualSize the current size of the image
         */
        public AdjustResizeSimpleDialog(Frame owner, Dimension actualSize) {
            super(owner, App.Config.APP_STRINGS.getString("APP_RESIZEDIALOG_NAME"), true);
            actualWidth = (int) actualSize.getWidth();
            actualHeight = (int) actualSize.getHeight();
            // Calculate Model Sizes according to given actual size
            PointTwoMPSize = getFixedSize(248640.0);
            PointFiveMPSize = getFixedSize(503024.0);
            OneMPSize = getFixedSize(997920.0);
            TwoMPSize = getFixedSize(1995840.0);
            FourMPSize = getFixedSize(3991680.0);
            EightMPSize = getFixedSize(8000000.0);

            // Closing the window counts as cancelling
            addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    Cancelled = true;
                    setVisible(false);
                }
            });

            // Area of the original image; presets larger than it are disabled.
            int ActualArea = (int) (actualWidth * actualHeight);

            // Create Views and Interface (Construct GUI)
            // Size Option Panel - Allows user to choose either set sizes or create custom sizes.
            PointTwoMPButton = new JRadioButton("0.2 MegaPixel (" + PointTwoMPSize.width + "," + PointTwoMPSize.height + ")");
            PointTwoMPButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ConstrainCheck.setSelected(true);
                    setRealSize(PointTwoMPSize.width, PointTwoMPSize.height);
                    WidthVal.setEnabled(false);
                    WidthList.setEnabled(false);
                    HeightVal.setEnabled(false);
                    HeightList.setEnabled(false);
                    ConstrainCheck.setEnabled(false);
                }
            });
            PointFiveMPButton = new JRadioButton("0.5 MegaPixel (" + PointFiveMPSize.width + "," + PointFiveMPSize.height + ")");
            PointFiveMPButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ConstrainCheck.setSelected(true);
                    setRealSize(PointFiveMPSize.width, PointFiveMPSize.height);
                    WidthVal.setEnabled(false);
                    WidthList.setEnabled(false);
                    HeightVal.setEnabled(false);
                    HeightList.setEnabled(false);
                    ConstrainCheck.setEnabled(false);
                }
            });
            if (ActualArea < 503024) {
                PointFiveMPButton.setEnabled(false);
            }
            OneMPButton = new JRadioButton("1 MegaPixel (" + OneMPSize.width + "," + OneMPSize.height + ")");
            OneMPButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ConstrainCheck.setSelected(true);
                    setRealSize(OneMPSize.width, OneMPSize.height);
                    WidthVal.setEnabled(false);
                    WidthList.setEnabled(false);
                    HeightVal.setEnabled(false);
                    HeightList.setEnabled(false);
                    ConstrainCheck.setEnabled(false);
                }
            });
            if (ActualArea < 997920) {
                OneMPButton.setEnabled(false);
            }
            TwoMPButton = new JRadioButton("2 MegaPixel (" + TwoMPSize.width + "," + TwoMPSize.height + ")");
            TwoMPButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ConstrainCheck.setSelected(true);
                    setRealSize(TwoMPSize.width, TwoMPSize.height);
                    WidthVal.setEnabled(false);
                    WidthList.setEnabled(false);
                    HeightVal.setEnabled(false);
                    HeightList.setEnabled(false);
                    ConstrainCheck.setEnabled(false);
                }
            });
            if (ActualArea < 1995840) {
                TwoMPButton.setEnabled(false);
            }
            FourMPButton = new JRadioButton("4 MegaPixel (" + FourMPSize.width + "," + FourMPSize.height + ")");
            FourMPButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ConstrainCheck.setSelected(true);
                    setRealSize(FourMPSize.width, FourMPSize.height);
                    WidthVal.setEnabled(false);
                    WidthList.setEnabled(false);
                    HeightVal.setEnabled(false);
                    HeightList.setEnabled(false);
                    ConstrainCheck.setEnabled(false);
                }
            });
            if (ActualArea < 3991680) {
                FourMPButton.setEnabled(false);
            }
            EightMPButton = new JRadioButton("8 MegaPixel (" + EightMPSize.width + "," + EightMPSize.height + ")");
            EightMPButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ConstrainCheck.setSelected(true);
                    setRealSize(EightMPSize.width, EightMPSize.height);
                    WidthVal.setEnabled(false);
                    WidthList.setEnabled(false);
                    HeightVal.setEnabled(false);
                    HeightList.setEnabled(false);
                    ConstrainCheck.setEnabled(false);
                }
            });
            if (ActualArea < 8000000) {
                EightMPButton.setEnabled(false);
            }


            // Custom Size Option - This allows user to create their own size configuration.
            // Selecting it re-enables the size fields and the constrain checkbox.
            CustomSizeButton = new JRadioButton(App.Config.APP_ACTION_STRINGS.getString("ACTION_UNLIMITEDSIZE"));
            CustomSizeButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ConstrainCheck.setSelected(true);
                    if (actualWidth > actualHeight) {
                        WidthVal.setText(String.valueOf(actualWidth));
                        WidthList.setSelectedIndex(0);
                    } else {
                        HeightVal.setText(String.valueOf(actualHeight));
                        HeightList.setSelectedIndex(0);
                    }
                    WidthVal.setEnabled(true);
                    WidthList.setEnabled(true);
                    HeightVal.setEnabled(true);
                    HeightList.setEnabled(true);
                    ConstrainCheck.setEnabled(true);

                }
            });

            ButtonGroup SizeGroup = new ButtonGroup();
            SizeGroup.add(PointTwoMPButton);
            SizeGroup.add(PointFiveMPButton);
            SizeGroup.add(OneMPButton);
            SizeGroup.add(TwoMPButton);
            SizeGroup.add(FourMPButton);
            SizeGroup.add(EightMPButton);
            SizeGroup.add(CustomSizeButton);

            ConstrainCheck = new JCheckBox(App.Config.APP_ACTION_STRINGS.getString("ACTION_CONSTRAINSIZE"));
            ConstrainCheck.setEnabled(true);
            ConstrainCheck.setSelected(true);

            CanvasResizeCheck = new JCheckBox(App.Config.APP_ACTION_STRINGS.getString("ACTION_RESIZECANVAS"));
            CanvasResizeCheck.setSelected(false);
            CanvasResizeCheck.setEnabled(true);

            // Set Defaults
            WidthLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_RESIZEWIDTH"));
            WidthStrings = new String[2];
            WidthStrings[0] = App.Config.APP_LABEL_STRINGS.getString("LABEL_PIXELVALUE");
            WidthStrings[1] = App.Config.APP_LABEL_STRINGS.getString("LABEL_PERCENTVALUE");
            WidthList = new JComboBox(WidthStrings);
            WidthVal = new JTextField(8) {
                @Override
                public Dimension getPreferredSize() {
                    return new Dimension(100, super.getPreferredSize().height);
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
            WidthVal.setText("" + (int) actualWidth);
            WidthList.setSelectedIndex(0);
            WidthPercentage = 100;
            WidthState = 0;
            HeightPercentage = 100;
            HeightState = 0;
            catchDocEvents = true;
            Cancelled = false;
            WidthVal.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    if (catchDocEvents == true) {
                        updateHeight();
                    }
                }
            });
            WidthVal.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void insertUpdate(DocumentEvent e) {
                    if (catchDocEvents == true) {
                        updateHeight();
                    }
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    if (catchDocEvents == true) {
                        updateHeight();
                    }
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                }
            });
            WidthVal.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (catchDocEvents == true) {
                        updateHeight();
                    }
                }
            });
            WidthList.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (WidthList.getSelectedIndex() == 1) {
                        WidthState = 1;
                        WidthPercentage = (100 / actualWidth) * Double.parseDouble(WidthVal.getText());
                        catchDocEvents = false;
                        WidthVal.setText("" + (int) WidthPercentage);
                        catchDocEvents = true;
                    } else if (WidthList.getSelectedIndex() == 0) {
                        WidthState = 0;
                        catchDocEvents = false;
                        WidthVal.setText("" + (int) ((actualWidth / 100) * WidthPercentage));
                        catchDocEvents = true;
                    }
                }
            });
            HeightLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_RESIZEHEIGHT"));
            HeightStrings = new String[2];
            HeightStrings[0] = App.Config.APP_LABEL_STRINGS.getString("LABEL_PIXELVALUE");
            HeightStrings[1] = App.Config.APP_LABEL_STRINGS.getString("LABEL_PERCENTVALUE");
            HeightList = new JComboBox(HeightStrings);
            HeightVal = new JTextField(8) {
                @Override
                public Dimension getPreferredSize() {
                    return new Dimension(100, super.getPreferredSize().height);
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
            HeightVal.setText("" + (int) actualHeight);
            HeightList.setSelectedIndex(0);
            HeightVal.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    if (catchDocEvents == true) {
                        updateWidth();
                    }
                }
            });
            HeightVal.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (catchDocEvents == true) {
                        updateWidth();
                    }
                }
            });
            HeightVal.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void insertUpdate(DocumentEvent e) {
                    if (catchDocEvents == true) {
                        updateWidth();
                    }
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    if (catchDocEvents == true) {
                        updateWidth();
                    }
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                }
            });
            HeightList.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (HeightList.getSelectedIndex() == 1) {
                        HeightState = 1;
                        HeightPercentage = (100 / actualHeight) * Double.parseDouble(HeightVal.getText());
                        catchDocEvents = false;
                        HeightVal.setText("" + (int) HeightPercentage);
                        catchDocEvents = true;
                    } else if (HeightList.getSelectedIndex() == 0) {
                        HeightState = 0;
                        catchDocEvents = false;
                        HeightVal.setText("" + (int) ((actualHeight / 100) * HeightPercentage));
                        catchDocEvents = true;
                    }
                }
            });
            OKButton = new JButton(App.Config.APP_ACTION_STRINGS.getString("ACTION_OK"));
            OKButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    setVisible(false);
                }
            });
            CancelButton = new JButton(App.Config.APP_ACTION_STRINGS.getString("ACTION_CANCEL"));
            CancelButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    Cancelled = true;
                    setVisible(false);
                }
            });

            // Preselect the model size matching the original size, otherwise the custom option
            if (this.actualWidth == PointTwoMPSize.width
                    && this.actualHeight == PointTwoMPSize.height) {
                PointTwoMPButton.setSelected(true);

            } else if (this.actualWidth == PointFiveMPSize.width
                    && this.actualHeight == PointFiveMPSize.height) {
                PointFiveMPButton.setSelected(true);

            } else if (this.actualWidth == OneMPSize.width
                    && this.actualHeight == OneMPSize.height) {
                OneMPButton.setSelected(true);

            } else if (this.actualWidth == TwoMPSize.width
                    && this.actualHeight == TwoMPSize.height) {
                TwoMPButton.setSelected(true);

            } else if (this.actualWidth == FourMPSize.width
                    && this.actualHeight == FourMPSize.height) {
                FourMPButton.setSelected(true);

            } else if (this.actualWidth == EightMPSize.width
                    && this.actualHeight == EightMPSize.height) {
                EightMPButton.setSelected(true);

            } else {
                CustomSizeButton.setSelected(true);
            }

            ConstrainCheck.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    boolean val = ConstrainCheck.isSelected();
                    if (val == true) {
                        WidthPercentage = 100;
                        HeightPercentage = 100;
                        if (WidthState == 0) {
                            WidthVal.setText("" + (int) ((actualWidth / 100) * WidthPercentage));
                        }
                        if (WidthState == 1) {
                            WidthVal.setText("" + (int) WidthPercentage);
                        }
                        if (HeightState == 0) {
                            HeightVal.setText("" + (int) ((actualHeight / 100) * HeightPercentage));
                        }
                        if (HeightState == 1) {
                            HeightVal.setText("" + (int) HeightPercentage);
                        }
                    }
                    if (val == false) {
                        ConstrainCheck.setEnabled(true);
                    }
                }
            });

            buildLayout();    // Lay out the UI subcomponents of this dialog
            pack();           // Size the dialog box to its preferred dimensions
        }
	}
}
