/*
 * Builds an invitation page layout that sets occasion, recipient, venue, date, free-form lines and
 * an RSVP line beside, over or around the page image, on top of the base adjustable-text layout.
 * Every edit in the text fields, font combos, style toggles or colour picker calls
 * validatePageLayout, which repaints the main view and the modal dialog's scaled page preview.
 * calcBounds turns the PageFormat and the chosen text location into text and image rectangles,
 * fonts and centred TextLayouts held in fields, and paintText draws from those fields, so
 * calcBounds must fill them first. Pressing OK records a PageLayoutOpInvite on the shared OpList,
 * chained to the previous one through LastOp. Undo, redo, reset and cancel move OpInvite along
 * that chain, and synchControlValues copies it back into the controls. saveData and loadData write
 * and read one such op through Java serialisation.
 */
package com.TalraVia.iArt.view.pagelayout;

import com.TalraVia.iArt.iArt;
import com.TalraVia.iArt.iArtComboBox;
import com.TalraVia.iArt.iArtProgressDialogAction;
import com.TalraVia.iArt.iArtTabbedPane;
import com.TalraVia.iArt.iArtTextArea;
import com.TalraVia.iArt.iArtTextField;
import com.TalraVia.iArt.iArtUtils;
import com.TalraVia.iArt.swing.JImageView;
import com.mivavik.awt.event.ProgressListener;
import com.mivavik.swing.JProgressDialog;
import com.mivavik.swing.JToolbarButton;
import com.mivavik.swing.JToolbarToggleButton;
import com.mivavik.swing.action.AbstractBitwiseGroupAction;
import com.mivavik.swing.action.AbstractStandardAction;
import com.mivavik.swing.action.ActionDescriptor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The Swing controls hold the live, uncommitted invitation settings, and OpInvite holds the last
 * committed snapshot that cancel, undo and reset restore.
 */
public class iArtPageLayoutImplInviteAdjustText extends iArtPageLayoutImplBaseAdjustText
{
    private static final long serialVersionUID = 6829339911742715251L;

    /**
     * Appears with serialVersionUID in the string getID returns, so a change to either changes the
     * layout's identifier.
     */
    private static final double majorVersion = 1.0;

// Invitation Text Dialog Box
    protected InviteDialog inviteDialogBox;

// Invitation Text Labels
    protected JLabel InviteTitleLabel;
    protected JLabel OccasionLabel;
    protected JLabel ToLabel;
    protected JLabel VenueLabel;
    /**
     * Label for DateField; its text is also the bold prefix calcBounds puts in front of the date
     * line on the page.
     */
    protected JLabel DataLabel;
    protected JLabel OtherLabel;
    protected JLabel RSVPLabel;

// Invitation Text Fields
    protected iArtTextField OccasionField;
    protected iArtTextField ToField;
    protected iArtTextField VenueField;
    protected iArtTextField DateField;
    /**
     * Only OtherScrollArea is added to the dialog; OtherArea is the text component inside it, and
     * its text is split on newlines into separate page lines.
     */
    protected iArtTextArea OtherArea; protected JScrollPane OtherScrollArea;
    protected iArtTextField RSVPField;

// Invitation Font Controls
    protected iArtComboBox FontList; protected JLabel FontListLabel;
    protected iArtComboBox FontSizeList; protected JLabel FontSizeListLabel;
    /**
     * Holds a bitmask built from the bold and italic toggles, which getGreetingFontStyle maps to a
     * Font.decode style name.
     */
    protected AbstractBitwiseGroupAction FontStyleActionGroup;
    protected AbstractStandardAction FontAction;
	/**
	 * Its background colour is the text colour itself: paintText draws with it, and OK, saveData
	 * and synchControlValues read or set it.
	 */
	protected JPanel FontColourPreviewPanel;
    /**
     * Opens inviteDialogBox; addControls places its button in the main control panel and
     * setEnabled switches it off and back on.
     */
    protected AbstractStandardAction InviteAction;

// Invitation Bounding Rectangles
    protected Rectangle2D OccasionAreaBounds;
    protected Rectangle2D ToAreaBounds;
    protected Rectangle2D VenueAreaBounds;
    protected Rectangle2D DateAreaBounds;
    protected Rectangle2D RSVPAreaBounds;

    /**
     * Baseline origins for drawString, worked out in calcBounds so that each line is centred in
     * its area rectangle.
     */
    protected Point2D OccasionStringPosition;
    protected Point2D ToStringPosition;
    protected Point2D VenueStringPosition;
    protected Point2D DateStringPosition;
    protected Point2D RSVPStringPosition;

// Invitation Text Information
    protected AttributedString OccasionString;
    protected AttributedString ToString;
    protected AttributedString VenueString;
    protected AttributedString DateString;
    protected AttributedString RSVPString;

    protected AttributedCharacterIterator OccasionIterator;
    protected AttributedCharacterIterator ToIterator;
    protected AttributedCharacterIterator VenueIterator;
    protected AttributedCharacterIterator DateIterator;
    protected AttributedCharacterIterator RSVPIterator;

    protected TextLayout OccasionLayout;
    protected TextLayout ToLayout;
    protected TextLayout VenueLayout;
    protected TextLayout DateLayout;
    protected TextLayout OtherLayout;
    protected TextLayout RSVPLayout;

    /**
     * One entry per newline-separated line of OtherArea; entries for empty lines have no Layout,
     * Bounds or Position, and paintText skips them.
     */
    protected TextInfo[] OtherInfoList;

    /**
     * All are derived from one chosen size S in calcBounds: occasion is bold at S+15, normal
     * content uses the chosen style at S, label prefixes are bold italic at S, other lines and
     * RSVP are plain at S-5.
     */
    protected Font OccasionFont;
    protected Font NormalContentFont;
    protected Font BoldContentFont;
    protected Font OtherFont;
    protected Font RSVPFont;

// Print Locations
	protected int Orientation;
	/**
	 * Index 0, 1 or 2 means text before the image, text over the whole area, or text after the
	 * image; calcBounds reads the words as left/right or top/below depending on orientation.
	 */
	protected iArtComboBox InviteTextLocation;
	protected JLabel InviteLocationLabel;

    /**
     * Both models hold three entries, so an index kept across a model swap stays valid.
     */
    protected ComboBoxModel LandscapeModel;
    protected ComboBoxModel PortraitModel;

// Invite Layout Geometry Definitions
    double imageableWidth;
    double imageableHeight;
    double columnWidth;
    double rowHeight;
    double imageableX;
    double imageableY;
    double rightColumnX;
    double bottomRowY;
    double halfWidth;
    double halfHeight;

    double marginTop;
    double marginBottom;
    double marginLeft;
    double marginRight;

    double scaleImageX;
    double scaleImageY;
    double scale;

// Invite Layout Guides
    boolean PaintGuides = true;
    Stroke GuidesStroke = new BasicStroke(1, BasicStroke.CAP_ROUND,
                                       BasicStroke.JOIN_ROUND, 10, new float[] {4, 4}, 0);

    /**
     * An integer Rectangle, so the text area coordinates set in calcBounds are stored as ints
     * before the row heights are derived from them.
     */
    protected Rectangle TextAreaBounds;

    /**
     * The most recent committed invite op; OK passes the current value as LastOp of the new op,
     * which builds the chain that undoOp walks back along.
     */
    protected PageLayoutOpInvite OpInvite;
    /**
     * Set only by loadData and cleared by getResetOp, so loaded data is applied once; while it is
     * pending, saveData writes it instead of the controls.
     */
    protected PageLayoutOpInvite RestoreDataOp;

//
// Invite Dialog
//
    protected class InviteDialog extends JDialog
    {
        /**
         * Fixed size for the preview area; calcPreviewLayout centres the scaled page inside it.
         */
        protected Dimension PreviewSize = new Dimension(500,440);

        protected JPanel PreviewPanel;
        protected JPanel ContentPanel;
        protected JPanel PreviewContentPanel;
        protected JPanel ControlPanel;
        protected JPanel ButtonPanel;

        protected AbstractStandardAction OkAction;
        protected AbstractStandardAction CancelAction;

        /**
         * PrvTrnsfrm is PrvOffst concatenated with PrvScale, so page points are scaled first and
         * then shifted into the preview panel.
         */
        protected AffineTransform PrvScale;
        protected AffineTransform PrvOffst;
        protected AffineTransform PrvTrnsfrm;

        /**
         * Fits the page into a 380 by 380 box inside PreviewSize. For a 595 by 842 page,
         * ScaleWidth is about 0.639 and ScaleHeight about 0.451; the smaller is chosen, the scaled
         * page rounds to 269 by 380, and the offset becomes ((500-269)/2, (440-380)/2) = (115, 30)
         * with integer division.
         */
        protected void calcPreviewLayout()
        {
            double ZmTo = 0.0;
            int maxWidth = 380;
            int maxHeight = 380;
            PageFormat VwPage = VwPanel.getPageFormat().getPage();

            // The page size is truncated to whole units before the scale ratios are taken.
            int Width = (int)(VwPage.getWidth());
            int Height = (int)(VwPage.getHeight());

            double ScaleWidth = (double)maxWidth/Width;
            double ScaleHeight = (double)maxHeight/Height;

            // Picking the smaller factor makes the page fit in both directions; the equal case
            // gives the same zoom either way.
            if ( ScaleWidth == 1.0 && ScaleHeight == 1.0 )
            {
                ZmTo = 1.0;
            }
            else if ( ScaleWidth < ScaleHeight )
            {
                ZmTo = ScaleWidth;
            }
            else
            {
                ZmTo = ScaleHeight;
            }

            PrvScale.setToScale(ZmTo, ZmTo);

            Point2D SizeReal = new Point2D.Double();
            Point2D VwPageSizeReal = new Point2D.Double(VwPage.getWidth(),  VwPage.getHeight());
            SizeReal = PrvScale.transform(VwPageSizeReal, SizeReal);

            int PrvWidth = (int)(SizeReal.getX()+0.5);
            int PrvHeight = (int)(SizeReal.getY()+0.5);

            Dimension VwExtent = PreviewSize;
            int x = 0;
            int y = 0;

            // Math.max keeps the offset at zero or more when the scaled page is larger than the
            // preview area.
            x = Math.max(0, (VwExtent.width-PrvWidth)/2);
            y = Math.max(0, (VwExtent.height-PrvHeight)/2);

            Point CnvsVwOffset = new Point(x, y);
            PrvOffst.setToTranslation(CnvsVwOffset.x, CnvsVwOffset.y);

            // Setting the offset and then concatenating the scale applies the scale to page
            // coordinates before the translation.
            PrvTrnsfrm.setTransform(PrvOffst);
            PrvTrnsfrm.concatenate(PrvScale);
        }

        /**
         * The same GridBagConstraints instance is passed into buildTextLayout and then reused
         * here, so its gridx, gridy, weights and fill must be reset before each add.
         */
        protected void buildLayoutControls()
        {
            ContentPanel = new JPanel();
            ContentPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
            ContentPanel.setLayout(new BoxLayout(ContentPanel, BoxLayout.Y_AXIS));
            getContentPane().add(ContentPanel);

            JPanel MainContentPanel = new JPanel();
            MainContentPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
            MainContentPanel.setLayout(new GridBagLayout());

            GridBagConstraints gc = new GridBagConstraints();

            // Preferred, minimum and maximum widths are all pinned at 200 so GridBagLayout never
            // narrows or widens the control column.
            ControlPanel = new JPanel()
            {
                public Dimension getPreferredSize()
                {
                    return new Dimension(200, super.getPreferredSize().height);
                }
                public Dimension getMaximumSize()
                {
                    return getPreferredSize();
                }
                public Dimension getMinimumSize()
                {
                    return getPreferredSize();
                }
            };
            ControlPanel.setBorder
            (
                BorderFactory.createCompoundBorder
                (
                    BorderFactory.createEmptyBorder(5,5,5,5),
                    BorderFactory.createCompoundBorder
                    (
                        BorderFactory.createLoweredBevelBorder(),
                        BorderFactory.createEmptyBorder(5,5,5,5)
                    )
                )
            );
            ControlPanel.setLayout(new GridBagLayout());
            ControlPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
            // buildTextLayout leaves gridy on its last row; the increment places the glue below it
            // so it takes up any spare height.
            buildTextLayout(ControlPanel, gc);
            gc.gridy++;
            gc.weightx = 1.0;
            gc.weighty = 1.0;
            gc.fill = GridBagConstraints.BOTH;
            ControlPanel.add(Box.createGlue(), gc);

            PreviewContentPanel = new JPanel();
            PreviewContentPanel.setBorder
            (
                BorderFactory.createCompoundBorder
                (
                    BorderFactory.createEmptyBorder(5,5,5,5),
                    BorderFactory.createBevelBorder(BevelBorder.LOWERED)
                )
            );
            PreviewContentPanel.setLayout(new BoxLayout(PreviewContentPanel, BoxLayout.Y_AXIS));
            PreviewContentPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
            // Paints a light grey background, applies PrvTrnsfrm, fills a white page and asks the
            // active page layout to paint itself with print set to false, so what is shown follows
            // the live controls.
            PreviewPanel = new JPanel()
            {
                public Dimension getPreferredSize()
                {
                    return PreviewSize;
                }
                public Dimension getMinimumSize()
                {
                    return PreviewSize;
                }
                public Dimension getMaximumSize()
                {
                    return PreviewSize;
                }
                public void paintComponent(Graphics g)
                {
                    Graphics2D g2d = (Graphics2D)g;

                    PageFormat VwPage = VwPanel.getPageFormat().getPage();

                    g2d.setColor(Color.LIGHT_GRAY);
                    g2d.fillRect(0,0,getWidth(),getHeight());

                    // PrvTrnsfrm has to be current; show recalculates it just before the dialog
                    // appears.
                    g2d.transform(PrvTrnsfrm);
                    g2d.setColor(Color.WHITE);
                    g2d.fillRect(0,0,(int)VwPage.getWidth(),(int)VwPage.getHeight());

                    if (VwPanel.getPageLayout() != null)
                        VwPanel.getPageLayout().paintPageLayout(g2d, VwPage, false);

                    g2d.dispose();
                }
            };
            PreviewPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
            PreviewContentPanel.add(PreviewPanel);

            // The controls column stretches only vertically, while the preview keeps its fixed
            // size with no weight and no fill.
            gc.gridx = 0;
            gc.gridy = 0;
            gc.gridwidth = 1;
            gc.gridheight = 1;
            gc.weightx = 0.0;
            gc.weighty = 1.0;
            gc.fill = GridBagConstraints.VERTICAL;
            MainContentPanel.add(ControlPanel, gc);

            gc.gridx = 1;
            gc.gridy = 0;
            gc.gridwidth = 1;
            gc.gridheight = 1;
            gc.weightx = 0.0;
            gc.weighty = 0.0;
            gc.fill = GridBagConstraints.NONE;
            MainContentPanel.add(PreviewContentPanel, gc);

            ButtonPanel = new JPanel();
            ButtonPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            ButtonPanel.setLayout(new BoxLayout(ButtonPanel, BoxLayout.X_AXIS));
            ButtonPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
            ButtonPanel.add(Box.createHorizontalGlue());
            // Pinning the minimum and maximum sizes to the preferred size stops BoxLayout from
            // stretching the two equal-width GridLayout buttons, and the glue before it pushes
            // them to the right edge.
            JPanel OkCancelPanel = new JPanel()
            {
                public Dimension getMaximumSize()
                {
                    return getPreferredSize();
                }
                public Dimension getMinimumSize()
                {
                    return getPreferredSize();
                }
            };
            OkCancelPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
            OkCancelPanel.setLayout(new GridLayout(1,2));
            OkAction.addManagedButton(OkCancelPanel, true, true);
            CancelAction.addManagedButton(OkCancelPanel, true, true);
            ButtonPanel.add(OkCancelPanel);

            ContentPanel.add(MainContentPanel);
            ContentPanel.add(ButtonPanel);
            ContentPanel.validate();
        }

        public InviteDialog()
        {
            // The dialog is modal, so show blocks until OK, Cancel or the close box hides it.
            super
            (
                App,
                App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUT_INVITE"),
                true
            );
            addWindowListener
            (
                new WindowAdapter()
                {
                    // Closing the window works like Cancel: the dialog hides and the controls are
                    // reset from OpInvite, dropping any edits that were not committed.
                    public void windowClosing(WindowEvent e) {
                        hide();
                        synchControlValues();
                    }
                }
            );
            setResizable(false);
            ClassLoader Loader = getClass().getClassLoader();

            // Commits the current controls as a new undoable op. If a combo has no selection
            // (index -1), the font falls back to SansSerif and the size to 28.
            OkAction = new AbstractStandardAction
            (
                App.Config.APP_ACTION_STRINGS.getString("ACTION_OK"),
                new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/Ok16.gif")),
                1
            )
            {
                public void actionPerformed(ActionEvent e)
                {
                    hide();

                    // The last argument is evaluated before the assignment, so it is the previous
                    // OpInvite and becomes the new op's LastOp.
                    OpInvite = new PageLayoutOpInvite
                    (
                        OccasionField.getText(),
                        ToField.getText(),
                        DateField.getText(),
                        VenueField.getText(),
                        OtherArea.getText(),
                        RSVPField.getText(),
                        InviteTextLocation.getSelectedIndex(),
                        FontList.getSelectedIndex() >= 0
                            ? iArtPageLayoutImplBaseAdjustText.FontNames[FontList.getSelectedIndex()]
                            : "SansSerif",
                        FontSizeList.getSelectedIndex() >= 0
                            ? iArtPageLayoutImplBaseAdjustText.FontSizes[FontSizeList.getSelectedIndex()]
                            : "28",
                        FontStyleActionGroup.getValue(),
                        FontColourPreviewPanel.getBackground(),
                        OpInvite
                    );

                    // The index is advanced first, so the new op is inserted just after the
                    // current position in OpList.
                    OpList.add(++OpListIdx, OpInvite);

                    // A new op has just been recorded, so undo and reset become available and redo
                    // is turned off.
                    App.UndoAction.setEnabled(true);
                    App.RedoAction.setEnabled(false);
                    App.ResetAction.setEnabled(true);
                }
            };
            CancelAction = new AbstractStandardAction
            (
                App.Config.APP_ACTION_STRINGS.getString("ACTION_CANCEL"),
                new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/Cancel16.gif")),
                1
            )
            {
                public void actionPerformed(ActionEvent e)
                {
                    hide();
                    synchControlValues();
                }
            };
            // Allocated once here and reset in place by calcPreviewLayout each time the dialog is
            // shown.
            PrvScale = new AffineTransform();
            PrvOffst = new AffineTransform();
            PrvTrnsfrm = new AffineTransform();
            buildLayoutControls();
        }

        /**
         * pack runs first so getWidth and getHeight give the real dialog size used to centre it on
         * the screen's centre point; the preview layout is then recomputed for the current page
         * format.
         */
        public void show()
        {
            pack();
            Point CentrePoint = GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint();
            Dimension DialogSize = new Dimension(getWidth(), getHeight());
            Point DialogSizePos = new Point(CentrePoint.x - DialogSize.width/2, CentrePoint.y - DialogSize.height/2);
            setLocation(DialogSizePos);
            calcPreviewLayout();
            super.show();
        }

        public void hide()
        {
            super.hide();
            // Revalidates the main view after the dialog closes.
            VwPanel.revalidateView();
        }
    }

    /**
     * When font names are not yet loaded and no JProgressDialog was supplied, the loading runs
     * inside a progress-dialog action; otherwise it runs directly with the given listener. Both
     * paths run the same four steps, and the combos are filled only after the name and size arrays
     * exist.
     */
    protected void initInvite(iArt newApp, ProgressListener newProgressListener)
    {
        // The anonymous action below needs a final copy of the application reference.
        final iArt finalApp = newApp;

        if ( FontNames == null && (newProgressListener == null || !(newProgressListener instanceof JProgressDialog)) )
        {
            iArtProgressDialogAction InitActionEx = new iArtProgressDialogAction(App, "Loading Layout", null)
            {
                public void actionPerformedDialog(ActionEvent e, JProgressDialog newProgressProc)
                {
                    initTextFonts(finalApp, newProgressProc);
                    initTextFontSizes(finalApp, newProgressProc);
                    initTextFontList(FontList);
                    initTextFontSizeList(FontSizeList);
                }
            };
            // A synthetic event runs the progress action straight away.
            InitActionEx.actionPerformed( new ActionEvent(this, 0, "init") );
        }
        else
        {
            initTextFonts(newApp, newProgressListener);
            initTextFontSizes(newApp, newProgressListener);
            initTextFontList(FontList);
            initTextFontSizeList(FontSizeList);
        }
    }

    /**
     * Rows run downward through the shared constraints: label in column 0, a 5-pixel rigid gap in
     * column 1, and the editor spanning columns 2 to 5, with a strut row after each section. The
     * caller's constraints are left on the last row.
     */
    protected void buildTextLayout(JPanel newControlPanel, GridBagConstraints newConstraints)
    {
// Text
// Title
        newConstraints.gridx = 0;
        newConstraints.gridy = 0;
        newConstraints.weightx = 0.0;
        newConstraints.weighty = 0.0;
        newConstraints.gridwidth = 1;
        newConstraints.fill = GridBagConstraints.HORIZONTAL;
        newControlPanel.add(InviteTitleLabel, newConstraints);
        newConstraints.gridx = 1;
        newConstraints.weightx = 0.0;
        newConstraints.weighty = 0.0;
        newConstraints.gridwidth = 1;
        newConstraints.fill = GridBagConstraints.NONE;
        newConstraints.anchor = GridBagConstraints.CENTER;
        newControlPanel.add(Box.createRigidArea(new Dimension(5,5)), newConstraints);
        newConstraints.gridx = 2;
        newConstraints.weightx = 1.0;
        newConstraints.weighty = 0.0;
        newConstraints.gridwidth = 4;
        newConstraints.fill = GridBagConstraints.HORIZONTAL;
        newConstraints.anchor = GridBagConstraints.CENTER;
        // gridy is advanced before the strut is added, so the column-2 settings above place the
        // strut on its own spacer row below the title.
        newConstraints.gridy++;
        newControlPanel.add(Box.createVerticalStrut(5), newConstraints);

// What
        newConstraints.gridx = 0;
        newConstraints.gridy++;
        iArtUtils.buildTextFieldLayout(OccasionLabel, OccasionField, newControlPanel, newConstraints);

        newConstraints.gridy++;
        newControlPanel.add(Box.createVerticalStrut(5), newConstraints);

// To
        newConstraints.gridx = 0;
        newConstraints.gridy++;
        iArtUtils.buildTextFieldLayout(ToLabel, ToField, newControlPanel, newConstraints);

        newConstraints.gridy++;
        newControlPanel.add(Box.createVerticalStrut(5), newConstraints);

// Where
        newConstraints.gridx = 0;
        newConstraints.gridy++;
        iArtUtils.buildTextFieldLayout(VenueLabel, VenueField, newControlPanel, newConstraints);

        newConstraints.gridy++;
        newControlPanel.add(Box.createVerticalStrut(5), newConstraints);

// When
        newConstraints.gridx = 0;
        newConstraints.gridy++;
        iArtUtils.buildTextFieldLayout(DataLabel, DateField, newControlPanel, newConstraints);

        newConstraints.gridy++;
        newControlPanel.add(Box.createVerticalStrut(5), newConstraints);

// Additional Text
        newConstraints.gridx = 0;
        // Laid out by hand rather than through buildTextFieldLayout because the editor added here
        // is the scroll pane that wraps OtherArea.
        newConstraints.gridy++;
        newConstraints.weightx = 0.0;
        newConstraints.weighty = 0.0;
        newConstraints.gridwidth = 1;
        newConstraints.fill = GridBagConstraints.NONE;
        newConstraints.anchor = GridBagConstraints.EAST;
        newControlPanel.add(OtherLabel, newConstraints);

        newConstraints.gridx = 1;
        newConstraints.weightx = 0.0;
        newConstraints.weighty = 0.0;
        newConstraints.gridwidth = 1;
        newConstraints.fill = GridBagConstraints.NONE;
        newConstraints.anchor = GridBagConstraints.CENTER;
        newControlPanel.add(Box.createRigidArea(new Dimension(5,5)), newConstraints);

        newConstraints.gridx = 2;
        newConstraints.weightx = 1.0;
        newConstraints.weighty = 0.0;
        newConstraints.gridwidth = 4;
        newConstraints.fill = GridBagConstraints.HORIZONTAL;
        newConstraints.anchor = GridBagConstraints.CENTER;
        newControlPanel.add(OtherScrollArea, newConstraints);

        newConstraints.gridy++;
        newControlPanel.add(Box.createVerticalStrut(5), newConstraints);

// R.S.V.P
        newConstraints.gridx = 0;
        newConstraints.gridy++;
        iArtUtils.buildTextFieldLayout(RSVPLabel, RSVPField, newControlPanel, newConstraints);

        newConstraints.gridy++;
        newControlPanel.add(Box.createVerticalStrut(10), newConstraints);

// Text Location
        newConstraints.gridx = 0;
        newConstraints.gridy++;
        iArtUtils.buildComboLayout(InviteLocationLabel, InviteTextLocation, newControlPanel, newConstraints);

        newConstraints.gridy++;
        newControlPanel.add(Box.createVerticalStrut(10), newConstraints);

// Font Name
        newConstraints.gridx = 0;
        newConstraints.gridy++;
        iArtUtils.buildComboLayout(FontListLabel, FontList, newControlPanel, newConstraints);

        newConstraints.gridy++;
        newControlPanel.add(Box.createVerticalStrut(5), newConstraints);

// Font Size
        newConstraints.gridx = 0;
        newConstraints.gridy++;
        iArtUtils.buildComboLayout(FontSizeListLabel, FontSizeList, newControlPanel, newConstraints);

        newConstraints.gridy++;
        newControlPanel.add(Box.createVerticalStrut(5), newConstraints);

// Font Style
        newConstraints.gridx = 0;
        newConstraints.gridy++;
        newConstraints.weightx = 0.0;
        newConstraints.weighty = 0.0;
        newConstraints.gridwidth = 1;
        newConstraints.fill = GridBagConstraints.NONE;
        newConstraints.anchor = GridBagConstraints.EAST;
        newControlPanel.add(new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUTSTYLE")), newConstraints);

        newConstraints.gridx = 1;
        newConstraints.weightx = 0.0;
        newConstraints.weighty = 0.0;
        newConstraints.gridwidth = 1;
        newConstraints.fill = GridBagConstraints.NONE;
        newConstraints.anchor = GridBagConstraints.CENTER;
        newControlPanel.add(Box.createRigidArea(new Dimension(5,5)), newConstraints);

        JPanel ButtonPanel = new JPanel();
        ButtonPanel.setBorder(BorderFactory.createEmptyBorder());
        ButtonPanel.setLayout(new BoxLayout(ButtonPanel, BoxLayout.X_AXIS));

        // Actions[0] is the bold toggle and Actions[1] the italic toggle, matching the order the
        // descriptors are given in buildActions.
        FontStyleActionGroup.BitwiseActionGroup.Actions[0].addManagedButton(JToolbarToggleButton.class, ButtonPanel, null, false, true);

        FontStyleActionGroup.BitwiseActionGroup.Actions[1].addManagedButton(JToolbarToggleButton.class, ButtonPanel, null, false, true);

        FontAction.addManagedButton(JToolbarButton.class, ButtonPanel, null, false, true);

        ButtonPanel.add(Box.createHorizontalStrut(5));
        ButtonPanel.add(FontColourPreviewPanel);

        ButtonPanel.add(Box.createHorizontalGlue());
        newConstraints.gridx = 2;
        newConstraints.weightx = 1.0;
        newConstraints.weighty = 0.0;
        newConstraints.gridwidth = 4;
        newConstraints.fill = GridBagConstraints.HORIZONTAL;
        newConstraints.anchor = GridBagConstraints.CENTER;
        newControlPanel.add(ButtonPanel, newConstraints);

// Enable controls
        FontList.setEnabled(true);
        FontSizeList.setEnabled(true);
        FontStyleActionGroup.setEnabled(true);
    }

    /**
     * Recomputes all page geometry, fonts and text layouts from the PageFormat, the chosen
     * location and the current control values. Both font combos need a selection, since their
     * indices are used as array indices with no fallback here.
     */
    protected void calcBounds(Graphics2D g2d, PageFormat pageFormat)
    {
        imageableX = pageFormat.getImageableX();
        imageableY = pageFormat.getImageableY();
        imageableWidth = pageFormat.getImageableWidth();
        imageableHeight = pageFormat.getImageableHeight();

        // With a 612 by 792 page and an imageable area of 468 by 648 at (72, 72), every margin
        // comes out as 72; for example the right margin is 612 - (468 + 72).
        marginLeft = imageableX;
        marginTop = imageableY;
        marginRight = (pageFormat.getWidth() - (imageableWidth + imageableX));
        marginBottom = (pageFormat.getHeight() - (imageableHeight + imageableY));

        halfWidth = imageableWidth/2.0;
        halfHeight = imageableHeight/2.0;

        // In the same example halfWidth is 234, so the right column starts at 72 + 234 = 306.
        rightColumnX = halfWidth + marginLeft;
        bottomRowY = halfHeight + marginTop;

        columnWidth = halfWidth;
        rowHeight = halfHeight;

        PageAreaBounds.setRect(imageableX,imageableY,imageableWidth,imageableHeight);

        // An imageable area wider than it is tall counts as landscape; a square area goes to the
        // portrait branch.
        if ( imageableWidth > imageableHeight )
        {
// Landscape
            if ( Orientation != 1 )
            {
                int SelectedIdx = InviteTextLocation.getSelectedIndex();
                InviteTextLocation.setModel(LandscapeModel);
                InviteTextLocation.setSelectedIndexSilently(SelectedIdx);
            }
			Orientation = 1;

            // 0 puts the text in the left half and the image in the right half, 1 gives both the
            // full area, and 2 puts the text on the right; with no selection (-1) both rectangles
            // keep their earlier values.
            switch (InviteTextLocation.getSelectedIndex())
            {
            case 0:
                TextAreaBounds.setRect(imageableX,imageableY,columnWidth,imageableHeight);
                ImageAreaBounds.setRect(rightColumnX,imageableY,columnWidth,imageableHeight);
                break;
            case 1:
                TextAreaBounds.setRect(imageableX,imageableY,imageableWidth,imageableHeight);
                ImageAreaBounds.setRect(imageableX,imageableY,imageableWidth,imageableHeight);
                break;
            case 2:
                TextAreaBounds.setRect(rightColumnX,imageableY,columnWidth,imageableHeight);
                ImageAreaBounds.setRect(imageableX,imageableY,columnWidth,imageableHeight);
                break;
            default:
                break;
            }
        }
        else
        {
// Portrait
            if ( Orientation != 2 )
            {
                int SelectedIdx = InviteTextLocation.getSelectedIndex();
                InviteTextLocation.setModel(PortraitModel);
                InviteTextLocation.setSelectedIndex(SelectedIdx);
            }
			Orientation = 2;

            // 0 puts the text in the top half and the image below, 1 overlaps them over the full
            // area, and 2 puts the text at the bottom and the image on top.
            switch (InviteTextLocation.getSelectedIndex())
            {
            case 0:
                TextAreaBounds.setRect(imageableX,imageableY,imageableWidth,rowHeight);
                ImageAreaBounds.setRect(imageableX,bottomRowY,imageableWidth,rowHeight);
                break;
            case 1:
                TextAreaBounds.setRect(imageableX,imageableY,imageableWidth,imageableHeight);
                ImageAreaBounds.setRect(imageableX,imageableY,imageableWidth,imageableHeight);
                break;
            case 2:
                TextAreaBounds.setRect(imageableX,bottomRowY,imageableWidth,rowHeight);
                ImageAreaBounds.setRect(imageableX,imageableY,imageableWidth,rowHeight);
                break;
            default:
                break;
            }
        }

        // Integer.parseInt throws if the selected size entry is not a whole number.
        int Size = Integer.parseInt(FontSizes[FontSizeList.getSelectedIndex()]);
        String FontFamily = FontNames[FontList.getSelectedIndex()];

        // Font.decode takes family-STYLE-size; with a size of 28 the occasion font is 43 points
        // bold and the other and RSVP fonts are 23 points plain.
        OccasionFont = Font.decode(FontFamily+"-"+"BOLD"+"-"+String.valueOf(Size+15));
        NormalContentFont = Font.decode(FontFamily+"-"+getGreetingFontStyle()+"-"+String.valueOf(Size));
        BoldContentFont = Font.decode(FontFamily+"-"+"BOLDITALIC"+"-"+String.valueOf(Size));
        OtherFont = Font.decode(FontFamily+"-"+"PLAIN"+"-"+String.valueOf(Size-5));
        RSVPFont = Font.decode(FontFamily+"-"+"PLAIN"+"-"+String.valueOf(Size-5));

        // String.split drops trailing empty strings, so trailing newlines add no rows; empty text
        // still gives one empty entry, which reserves a row that is never drawn.
        String[] OtherStringList = OtherArea.getText().split("\n");
        OtherInfoList = new TextInfo[OtherStringList.length];

        double x = TextAreaBounds.getX();
        double y = TextAreaBounds.getY();
        double w = TextAreaBounds.getWidth();
        double l = OtherStringList.length;
        double c = 5.0 + 3.0 + l; // Number of Content Rows - Occasion(2),To,Venue,Date + Other + RSVP)
        // Row indices run as follows: 0 and 1 for the occasion, 2 blank, 3 To, 4 Venue, 5 Date, 6
        // to 5+l for other lines, 6+l blank, and 7+l RSVP. With two other lines and a text area
        // 324 high, c is 10 and each row is 32.4 high.
        double i = TextAreaBounds.getHeight()/c;

        OccasionAreaBounds.setRect(x,y,w,2.0*i);
        ToAreaBounds.setRect(x,y+3.0*i,w,i);
        VenueAreaBounds.setRect(x,y+4.0*i,w,i);
        DateAreaBounds.setRect(x,y+5.0*i,w,i);
        RSVPAreaBounds.setRect(x,y+(c-1.0)*i,w,i);

        for (int j = 0; j < OtherStringList.length; j++)
        {
            OtherInfoList[j] = new TextInfo();
            OtherInfoList[j].AttributedText = new AttributedString(OtherStringList[j]);
            // Empty lines get no font or layout, because AttributedString.addAttribute and the
            // TextLayout constructor both reject zero-length text.
            if ( OtherStringList[j].length() > 0 )
            {
                OtherInfoList[j].AttributedText.addAttribute(TextAttribute.FONT, OtherFont);
                OtherInfoList[j].Layout = new TextLayout(OtherInfoList[j].AttributedText.getIterator(), g2d.getFontRenderContext());
                // The x position centres the line's advance in the row. The baseline sits at the
                // row's middle minus half of ascent plus descent, plus the ascent, so the glyphs
                // are centred vertically: a row at y=100 and 32.4 high with ascent 20 and descent
                // 6 gives 100 + 16.2 - 13 + 20 = 123.2.
                OtherInfoList[j].Bounds = new Rectangle2D.Double(x,y+i*(6+j),w,i);
                OtherInfoList[j].Position = new Point2D.Double
                (
                    OtherInfoList[j].Bounds.getX() + (OtherInfoList[j].Bounds.getWidth() - OtherInfoList[j].Layout.getAdvance())/2.0,
                    OtherInfoList[j].Bounds.getY() + OtherInfoList[j].Bounds.getHeight()/2.0 - (OtherInfoList[j].Layout.getAscent()+OtherInfoList[j].Layout.getDescent())/2.0 + OtherInfoList[j].Layout.getAscent()
                );
            }
        }

        // Apart from the occasion, each line is its localized label, a colon and a space, then the
        // field text, so those strings are never empty even when the field is blank.
        OccasionString = new AttributedString(OccasionField.getText());
        ToString = new AttributedString(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUT_TO")+": "+ToField.getText());
        VenueString = new AttributedString(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUT_WHERE")+": "+VenueField.getText());
        DateString = new AttributedString(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUT_WHEN")+": "+DateField.getText());
        RSVPString = new AttributedString(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUT_RSVP")+": "+RSVPField.getText());

        // Only the occasion line can be empty, so only it is guarded before a font attribute is
        // added or a TextLayout is built.
        if ( OccasionField.getText().length() > 0 )
        {
            OccasionString.addAttribute(TextAttribute.FONT, OccasionFont);
        }
        ToString.addAttribute(TextAttribute.FONT, NormalContentFont);
        // The second attribute replaces the font over the label's characters only, so the label is
        // bold italic while ": " and the value keep NormalContentFont.
        ToString.addAttribute(TextAttribute.FONT, BoldContentFont, 0, App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUT_TO").length());
        VenueString.addAttribute(TextAttribute.FONT, NormalContentFont);
        VenueString.addAttribute(TextAttribute.FONT, BoldContentFont, 0, App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUT_WHERE").length());
        DateString.addAttribute(TextAttribute.FONT, NormalContentFont);
        DateString.addAttribute(TextAttribute.FONT, BoldContentFont, 0, App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUT_WHEN").length());
        RSVPString.addAttribute(TextAttribute.FONT, RSVPFont);

        // The layouts below are built from these iterators; paintText takes fresh iterators from
        // the strings rather than reusing them.
        OccasionIterator = OccasionString.getIterator();
        ToIterator = ToString.getIterator();
        DateIterator = DateString.getIterator();
        VenueIterator = VenueString.getIterator();
        RSVPIterator = RSVPString.getIterator();

        // With an empty occasion, OccasionLayout and OccasionStringPosition keep their values from
        // the previous call, and paintText skips that line.
        if ( OccasionField.getText().length() > 0 )
        {
            OccasionLayout = new TextLayout(OccasionIterator, g2d.getFontRenderContext());
            x = OccasionAreaBounds.getX() + (OccasionAreaBounds.getWidth() - OccasionLayout.getAdvance())/2.0;
            y = OccasionAreaBounds.getY() + OccasionAreaBounds.getHeight()/2.0 - (OccasionLayout.getAscent()+OccasionLayout.getDescent())/2.0 + OccasionLayout.getAscent();
            OccasionStringPosition.setLocation(x, y);
        }

        ToLayout = new TextLayout(ToIterator, g2d.getFontRenderContext());
        x = ToAreaBounds.getX() + (ToAreaBounds.getWidth() - ToLayout.getAdvance())/2.0;
        y = ToAreaBounds.getY() + ToAreaBounds.getHeight()/2.0 - (ToLayout.getAscent()+ToLayout.getDescent())/2.0 + ToLayout.getAscent();
        ToStringPosition.setLocation(x, y);

        VenueLayout = new TextLayout(VenueIterator, g2d.getFontRenderContext());
        x = VenueAreaBounds.getX() + (VenueAreaBounds.getWidth() - VenueLayout.getAdvance())/2.0;
        y = VenueAreaBounds.getY() + VenueAreaBounds.getHeight()/2.0 - (VenueLayout.getAscent()+VenueLayout.getDescent())/2.0 + VenueLayout.getAscent();
        VenueStringPosition.setLocation(x, y);

        DateLayout = new TextLayout(DateIterator, g2d.getFontRenderContext());
        x = DateAreaBounds.getX() + (DateAreaBounds.getWidth() - DateLayout.getAdvance())/2.0;
        y = DateAreaBounds.getY() + DateAreaBounds.getHeight()/2.0 - (DateLayout.getAscent()+DateLayout.getDescent())/2.0 + DateLayout.getAscent();
        DateStringPosition.setLocation(x, y);

        RSVPLayout = new TextLayout(RSVPIterator, g2d.getFontRenderContext());
        x = RSVPAreaBounds.getX() + (RSVPAreaBounds.getWidth() - RSVPLayout.getAdvance())/2.0;
        y = RSVPAreaBounds.getY() + RSVPAreaBounds.getHeight()/2.0 - (RSVPLayout.getAscent()+RSVPLayout.getDescent())/2.0 + RSVPLayout.getAscent();
        RSVPStringPosition.setLocation(x, y);
    }

    /**
     * Draws the lines at the positions calcBounds stored, truncated to ints, all in the colour of
     * the swatch panel; the two rely on the same emptiness checks so skipped lines match.
     */
    protected void paintText(Graphics2D g2d, PageFormat pageFormat)
    {
// Text
        g2d.setColor(FontColourPreviewPanel.getBackground());
		if ( OccasionField.getText().length() > 0 )
		{
        	g2d.drawString(OccasionString.getIterator(), (int)OccasionStringPosition.getX(), (int)OccasionStringPosition.getY());
		}
        g2d.drawString(ToString.getIterator(), (int)ToStringPosition.getX(), (int)ToStringPosition.getY());
        g2d.drawString(VenueString.getIterator(), (int)VenueStringPosition.getX(), (int)VenueStringPosition.getY());
        g2d.drawString(DateString.getIterator(), (int)DateStringPosition.getX(), (int)DateStringPosition.getY());
        for (int i = 0; i < OtherInfoList.length; i++)
        {
            // A null Layout marks an empty line whose row is left blank.
            if ( OtherInfoList[i].Layout != null )
            {
                g2d.drawString(OtherInfoList[i].AttributedText.getIterator(), (int)OtherInfoList[i].Position.getX(), (int)OtherInfoList[i].Position.getY());
            }
        }
        g2d.drawString(RSVPString.getIterator(), (int)RSVPStringPosition.getX(), (int)RSVPStringPosition.getY());
    }

    protected void paintGuides(Graphics2D g2d, PageFormat pageFormat)
    {
        // Only does anything while PaintGuides is set: it sets a light grey colour and the dashed
        // stroke on the graphics copy it was given, then disposes that copy.
        if ( PaintGuides )
        {
            g2d.setColor(java.awt.Color.lightGray);
            g2d.setStroke(GuidesStroke);
            g2d.dispose();
        }
    }

    /**
     * Copies OpInvite back into every invitation control after the base class syncs its own
     * controls, using the quiet and silent setters so the listeners do not fire validatePageLayout
     * for each value. OpInvite must be non-null when this runs.
     */
    protected void synchControlValues()
    {
        super.synchControlValues();

        OccasionField.setTextQuietly(OpInvite.OccasionText);
        ToField.setTextQuietly(OpInvite.ToText);
        DateField.setTextQuietly(OpInvite.DateText);
        VenueField.setTextQuietly(OpInvite.VenueText);
        OtherArea.setTextQuietly(OpInvite.OtherText);
        RSVPField.setTextQuietly(OpInvite.RSVPText);

        InviteTextLocation.setSelectedIndexSilently(OpInvite.InviteTextLocation);

        String newFont = OpInvite.TextGreetingFont.toLowerCase();
        if ( !FontNameMap.containsKey(newFont) )
        {
            newFont = "SansSerif";
        }
        // The combos are selected by item value, so a saved font or size that is not among the
        // items leaves the previous selection in place.
        FontList.setSelectedItemSilently(OpInvite.TextGreetingFont);
        FontSizeList.setSelectedItemSilently(OpInvite.TextGreetingFontSize);
        FontStyleActionGroup.setValueSilently(OpInvite.TextGreetingFontStyle);
        FontColourPreviewPanel.setBackground(OpInvite.TextGreetingColour);
    }

    /**
     * After the base class syncs its controls, InviteAction is turned back on; setEnabled(true)
     * relies on this.
     */
    protected void synchControls()
    {
        super.synchControls();

        InviteAction.setEnabled(true);
    }

    /**
     * Every listener added here calls validatePageLayout, so any edit recomputes the layout and
     * repaints both the view and the dialog preview. The dialog is built near the end because its
     * control panel adds these labels and fields and also FontStyleActionGroup and FontAction,
     * which must already exist.
     */
    protected void buildControls()
    {
        super.buildControls();

// Greeting Font List
        FontList = new iArtComboBox();
        FontList.addQuietItemListener
        (
            new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    validatePageLayout();
                }
            }
        );
        FontList.setRenderer(new iArtPageLayoutImplBaseAdjustText.FontCellRenderer());
        FontListLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUTFONT"));

// Greeting Font Size List
        FontSizeList = new iArtComboBox();
        FontSizeList.addQuietItemListener
        (
            new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    validatePageLayout();
                }
            }
        );
		FontSizeListLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUTSIZE"));
        // A fixed 15 by 15 swatch whose background is the text colour, black to start with.
        FontColourPreviewPanel = new JPanel()
		{
			public Dimension getMaximumSize()
			{
				return new Dimension(15,15);
			}
			public Dimension getMinimumSize()
			{
				return new Dimension(15,15);
			}
			public Dimension getPreferredSize()
			{
				return new Dimension(15,15);
			}
		};
        FontColourPreviewPanel.setBorder(BorderFactory.createEmptyBorder());
		FontColourPreviewPanel.setBackground(Color.BLACK);

        InviteTitleLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUT_INVITE"));
        InviteTitleLabel.setFont(InviteTitleLabel.getFont().deriveFont(Font.BOLD));

        OccasionLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUT_WHAT"));
        ToLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUT_TO"));
        VenueLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUT_WHERE"));
        DataLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUT_WHEN"));
        OtherLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUT_OTHER"));
        RSVPLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUT_RSVP"));

        OccasionField = new iArtTextField(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUT_WHAT_DEFAULT"));
        // The action listener fires on Enter; the document listener below catches each insert or
        // delete, so the preview follows every keystroke.
        OccasionField.addQuietActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
System.out.println("OCCASION EVENT");
                    validatePageLayout();
                }
            }
        );
        OccasionField.getSilentDocument().addQuietDocumentListener
        (
            new DocumentListener()
            {
                public void insertUpdate(DocumentEvent e)
                {
System.out.println("OCCASION INSERT EVENT");
                    validatePageLayout();
                }
                public void removeUpdate(DocumentEvent e)
                {
System.out.println("OCCASION REMOVE EVENT");
                    validatePageLayout();
                }
                public void changedUpdate(DocumentEvent e)
                {
System.out.println("OCCASION CHANGED EVENT");
                    validatePageLayout();
                }
            }
        );

        ToField = new iArtTextField(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUT_TO_DEFAULT"));
        ToField.addQuietActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    validatePageLayout();
                }
            }
        );
        ToField.getSilentDocument().addQuietDocumentListener
        (
            new DocumentListener()
            {
                public void insertUpdate(DocumentEvent e)
                {
                    validatePageLayout();
                }
                public void removeUpdate(DocumentEvent e)
                {
                    validatePageLayout();
                }
                public void changedUpdate(DocumentEvent e)
                {
                    validatePageLayout();
                }
            }
        );

        VenueField = new iArtTextField(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUT_WHERE_DEFAULT"));
        VenueField.addQuietActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    validatePageLayout();
                }
            }
        );
        VenueField.getSilentDocument().addQuietDocumentListener
        (
            new DocumentListener()
            {
                public void insertUpdate(DocumentEvent e)
                {
                    validatePageLayout();
                }
                public void removeUpdate(DocumentEvent e)
                {
                    validatePageLayout();
                }
                public void changedUpdate(DocumentEvent e)
                {
                    validatePageLayout();
                }
            }
        );

        DateField = new iArtTextField(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUT_WHEN_DEFAULT"));
        DateField.addQuietActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    validatePageLayout();
                }
            }
        );
        DateField.getSilentDocument().addQuietDocumentListener
        (
            new DocumentListener()
            {
                public void insertUpdate(DocumentEvent e)
                {
                    validatePageLayout();
                }
                public void removeUpdate(DocumentEvent e)
                {
                    validatePageLayout();
                }
                public void changedUpdate(DocumentEvent e)
                {
                    validatePageLayout();
                }
            }
        );

        OtherArea = new iArtTextArea(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUT_OTHER_DEFAULT"));
        // With wrapping off, page lines match the typed newlines exactly, which is what calcBounds
        // splits on.
        OtherArea.setLineWrap(false);
        OtherArea.setRows(3);
        OtherArea.getSilentDocument().addQuietDocumentListener
        (
            new DocumentListener()
            {
                public void insertUpdate(DocumentEvent e)
                {
System.out.println("OTHER INSERT UPDATE: "+OtherArea.getText());
                    validatePageLayout();
                }
                public void removeUpdate(DocumentEvent e)
                {
System.out.println("OTHER UPDATE UPDATE: "+OtherArea.getText());
                    validatePageLayout();
                }
                public void changedUpdate(DocumentEvent e)
                {
System.out.println("OTHER CHANHGED UPDATE: "+OtherArea.getText());
                    validatePageLayout();
                }
            }
        );

        // Scrollbars are turned off and the height is fixed at three lines of OtherArea's font,
        // matching setRows(3), so the dialog layout does not grow with the text.
        OtherScrollArea = new JScrollPane(OtherArea, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER)
        {
            public Dimension getPreferredSize()
            {
                return new Dimension(super.getPreferredSize().width, getFontMetrics(OtherArea.getFont()).getHeight()*3);
            }
            public Dimension getMaximumSize()
            {
                return getPreferredSize();
            }
            public Dimension getMinimumSize()
            {
                return getPreferredSize();
            }
        };

        RSVPField = new iArtTextField(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUT_RSVP_DEFAULT"));
        RSVPField.addQuietActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    validatePageLayout();
                }
            }
        );
        RSVPField.getSilentDocument().addQuietDocumentListener
        (
            new DocumentListener()
            {
                public void insertUpdate(DocumentEvent e)
                {
                    validatePageLayout();
                }
                public void removeUpdate(DocumentEvent e)
                {
                    validatePageLayout();
                }
                public void changedUpdate(DocumentEvent e)
                {
                    validatePageLayout();
                }
            }
        );

		// Starts with the portrait labels and the centre entry; calcBounds installs the matching
		// model once the page orientation is known.
		InviteTextLocation = new iArtComboBox( new String[] { App.Config.APP_LABEL_STRINGS.getString("LABEL_GREETINGLOCATIONTOP"), App.Config.APP_LABEL_STRINGS.getString("LABEL_GREETINGLOCATIONCENTRE"), App.Config.APP_LABEL_STRINGS.getString("LABEL_GREETINGLOCATIONBELOW")} );
		InviteTextLocation.setSelectedIndex(1);
        InviteTextLocation.addQuietItemListener
        (
			new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					// Reacting only to SELECTED keeps one selection change, which fires a deselect
					// and a select, from validating twice.
					if ( e.getStateChange() == ItemEvent.SELECTED )
					{
						validatePageLayout();
					}
				}
			}
        );

		InviteLocationLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUTLOCATION"));

        inviteDialogBox = new InviteDialog();

        // calcBounds fills this on every call; it has to exist before the first call.
        TextAreaBounds = new Rectangle();
    }

    /**
     * Creates the dialog opener, the bold and italic toggle group and the colour picker action;
     * buildControls needs FontStyleActionGroup and FontAction to exist before it creates the
     * dialog.
     */
    protected void buildActions()
    {
        super.buildActions();

        ClassLoader Loader = getClass().getClassLoader();
// Invite Layout
        InviteAction = new AbstractStandardAction
        (
            App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUT_INVITE"),
            App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUT_INVITE"),
            null,
            1
        )
        {
            public void actionPerformed(ActionEvent actionEvent) {
                inviteDialogBox.show();
            }
        };
        ActionDescriptor BoldAction = new ActionDescriptor
        (
            App.Config.APP_ACTION_STRINGS.getString("ACTION_BOLD"),
            App.Config.APP_ACTION_STRINGS.getString("ACTION_BOLD_TIP"),
            new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/Bold16.gif"))
        );
        ActionDescriptor ItalicAction = new ActionDescriptor
        (
            App.Config.APP_ACTION_STRINGS.getString("ACTION_ITALIC"),
            App.Config.APP_ACTION_STRINGS.getString("ACTION_ITALIC_TIP"),
            new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/Italic16.gif"))
        );
        // BoldAction is passed first and ItalicAction second, which getGreetingFontStyle's mapping
        // of 1 to bold and 2 to italic depends on.
        FontStyleActionGroup = new AbstractBitwiseGroupAction(BoldAction, ItalicAction)
        {
            public void actionPerformed(ActionEvent newEvent)
            {
                validatePageLayout();
            }
        };
        FontAction = new AbstractStandardAction
        (
            "Colour",
            "Colour",
            new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/TextColour16.gif")),
            1
        )
        {
            public void actionPerformed(ActionEvent e)
            {
                Color PickedColour = FontColourPreviewPanel.getBackground();

                // JColorChooser.showDialog returns null when the chooser is cancelled, in which
                // case the swatch keeps its old colour; the layout is revalidated in both cases.
                if ( (PickedColour = JColorChooser.showDialog(VwPanel, App.Config.APP_STRINGS.getString("APP_COLOURCHOOSERDIALOG_NAME"), PickedColour)) != null )
                {
                    FontColourPreviewPanel.setBackground(PickedColour);
                }
                validatePageLayout();
            }
        };

// Enable controls
        FontStyleActionGroup.setEnabled(true);
        InviteAction.setEnabled(true);
    }

    protected void init(ProgressListener newProgressListener)
    {
        // Fonts are loaded and the combos filled before the base class initialises.
        initInvite(App, newProgressListener);
        super.init(newProgressListener);
    }

// Retrieves the current font style
    protected String getGreetingFontStyle()
    {
        // Maps the bitmask to a Font.decode style name: 0 plain, 1 bold, 2 italic, 3 bold italic;
        // any other value also gives plain.
        switch (FontStyleActionGroup.getValue())
        {
        case 0:
            return "PLAIN";
        case 1:
            return "BOLD";
        case 2:
            return "ITALIC";
        case 3:
            return "BOLDITALIC";
        default:
            return "PLAIN";
        }
    }

    protected boolean isResetRequired()
    {
        // Loaded data that getResetOp has not yet applied also counts as needing a reset.
        if
        (
            super.isResetRequired()
            ||
            RestoreDataOp != null
        )
        {
            return true;
        }
        return false;
    }

    /**
     * Returns the op a reset starts from and makes it the current OpInvite. Loaded data is used
     * when it chains invite, then adjust, then image scale; otherwise the defaults wrap the base
     * reset op.
     */
    protected PageLayoutOp getResetOp()
    {
        PageLayoutOpInvite newResetOp;

        // The assignments inside the condition also set the OpAdjust and OpImageScale fields; an
        // InnerOp of another type makes the cast throw ClassCastException.
        if ( RestoreDataOp != null && (OpAdjust = (PageLayoutOpAdjust)RestoreDataOp.InnerOp) != null && (OpImageScale = (PageLayoutOpImageScale)OpAdjust.InnerOp) != null )
        {
            newResetOp = RestoreDataOp;
            // Restores the image transform, hue/saturation and brightness/contrast saved in the
            // loaded adjust op.
            Transform = OpAdjust.Trns;
            HueSat.setLocation(OpAdjust.HueSat);
            BrtnsCtrst.setLocation(OpAdjust.BrtnsCtrst);
        }
        else
        {
            // Defaults are the localized default texts, location 0, SansSerif at 28, plain, black
            // and no LastOp, so undo cannot step back past a reset.
            newResetOp = new PageLayoutOpInvite
            (
                App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUT_WHAT_DEFAULT"),
                App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUT_TO_DEFAULT"),
                App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUT_WHEN_DEFAULT"),
                App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUT_WHERE_DEFAULT"),
                App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUT_OTHER_DEFAULT"),
                App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUT_RSVP_DEFAULT"),
                0, "SansSerif", "28", Font.PLAIN, Color.BLACK, null, super.getResetOp()
            );
        }

        // Cleared so the loaded data is applied only once and isResetRequired stops reporting it.
        RestoreDataOp = null;

        return OpInvite = newResetOp;
    }

    /**
     * An invite op steps OpInvite back to its LastOp, and any op type is also handed to the base
     * class so it can undo its own state.
     */
    protected void undoOp(PageLayoutOp newUndoOp)
    {
        switch (newUndoOp.Type)
        {
        case PageLayoutOp.OP_INVITE:
            OpInvite = ((PageLayoutOpInvite)newUndoOp).LastOp;
            break;
        default:
            break;
        }
        super.undoOp(newUndoOp);
    }

    /**
     * Redo makes the op itself current again, the reverse of undoOp.
     */
    protected void redoOp(PageLayoutOp newRedoOp)
    {
        switch (newRedoOp.Type)
        {
        case PageLayoutOp.OP_INVITE:
            OpInvite = (PageLayoutOpInvite)newRedoOp; break;
        default:
            break;
        }
        super.redoOp(newRedoOp);
    }

    /**
     * The area rectangles, positions and location models are created before buildControls, and
     * Orientation is set to -1 so the first calcBounds always installs a location model.
     */
    public iArtPageLayoutImplInviteAdjustText(iArt newApp, JImageView newView, iArtTabbedPane newPreviewPanel)
    {
        super(newApp, newView, newPreviewPanel);
        OccasionAreaBounds = new Rectangle2D.Double();
        ToAreaBounds = new Rectangle2D.Double();
        VenueAreaBounds = new Rectangle2D.Double();
        DateAreaBounds = new Rectangle2D.Double();
        RSVPAreaBounds = new Rectangle2D.Double();

        OccasionStringPosition = new Point2D.Double();
        ToStringPosition = new Point2D.Double();
        VenueStringPosition = new Point2D.Double();
        DateStringPosition = new Point2D.Double();
        RSVPStringPosition = new Point2D.Double();

		LandscapeModel = new DefaultComboBoxModel( new String[] { App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUT_LEFT"), App.Config.APP_LABEL_STRINGS.getString("LABEL_GREETINGLOCATIONCENTRE"), App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUT_RIGHT")} );
		PortraitModel  = new DefaultComboBoxModel( new String[] { App.Config.APP_LABEL_STRINGS.getString("LABEL_GREETINGLOCATIONTOP"), App.Config.APP_LABEL_STRINGS.getString("LABEL_GREETINGLOCATIONCENTRE"), App.Config.APP_LABEL_STRINGS.getString("LABEL_GREETINGLOCATIONBELOW")} );
		Orientation = -1;

        buildControls();
    }

    /**
     * Reports that this layout has invitation data to save; canSaveData and canLoadData likewise
     * always allow saving and loading.
     */
    public boolean isSaveData()
    {
        return true;
    }
    public boolean canSaveData()
    {
        return true;
    }

    public boolean canLoadData()
    {
        return true;
    }

    /**
     * Writes one PageLayoutOpInvite holding the text, location, font settings and colour, with an
     * adjust op and image scale op chained inside it, and no LastOp so no undo history is written.
     * Exceptions are printed and not rethrown; the stream is flushed but left open for the caller.
     */
    public void saveData(OutputStream newDataStream)
    {
        try
        {
System.out.println("Saving Invite...");

            PageLayoutOpInvite newInviteOp;

            // Loaded data that has not yet been applied is written back unchanged, so a load
            // followed by a save keeps it even though the controls still show older values.
            if ( RestoreDataOp != null )
            {
                newInviteOp = RestoreDataOp;
            }
            else
            {
                PageLayoutOpImageScale newImageScaleOp = new PageLayoutOpImageScale(ImageFillCombo.getSelectedIndex(), null);
                PageLayoutOpAdjust newAdjustOp = new PageLayoutOpAdjust(new Point(BrtnsCtrst.x, BrtnsCtrst.y), new Point(HueSat.x, HueSat.y), Transform, null, newImageScaleOp);
                newInviteOp = new PageLayoutOpInvite
                (
                    OccasionField.getText(),
                    ToField.getText(),
                    DateField.getText(),
                    VenueField.getText(),
                    OtherArea.getText(),
                    RSVPField.getText(),
                    InviteTextLocation.getSelectedIndex(),
                    FontList.getSelectedIndex() >= 0 ? FontNames[FontList.getSelectedIndex()] : "SansSerif",
                    FontSizeList.getSelectedIndex() >= 0 ? FontSizes[FontSizeList.getSelectedIndex()] : "28",
                    FontStyleActionGroup.getValue(),
                    FontColourPreviewPanel.getBackground(), null, newAdjustOp
                );
            }

            ObjectOutputStream newObjectStream = new ObjectOutputStream(newDataStream);

            newObjectStream.writeObject(newInviteOp);
            newObjectStream.flush();
        }
        catch (Exception Ex)
        {
            Ex.printStackTrace();
        }
    }

    /**
     * Reads one op with a deserialisation filter built from PageLayoutOp.SAVED_CLASSES and only
     * stores it in RestoreDataOp; it takes effect when getResetOp runs. If reading or the cast
     * fails, the exception is printed and RestoreDataOp keeps its previous value.
     */
    public void loadData(InputStream newDataStream)
    {
        try
        {
System.out.println("Loading Invite...");

            ObjectInputStream newObjectStream = new ObjectInputStream(newDataStream);
            newObjectStream.setObjectInputFilter(ObjectInputFilter.Config.createFilter(PageLayoutOp.SAVED_CLASSES));

            RestoreDataOp = (PageLayoutOpInvite)newObjectStream.readObject();
        }
        catch (Exception Ex)
        {
            Ex.printStackTrace();
        }
    }

    public void paintPageLayout(Graphics graphics, PageFormat pageFormat, boolean print)
    {
        // The base layout paints first, so the invitation text lands on top of the image.
        super.paintPageLayout(graphics, pageFormat, print);

        // Each helper receives its own graphics copy, so the colour and stroke they set do not
        // leak into the other or back to the caller.
        paintText((Graphics2D)graphics.create(), pageFormat);
        paintGuides((Graphics2D)graphics.create(), pageFormat);
        graphics.dispose();
    }

    /**
     * Puts the invitation button, after a 10-pixel strut, below the controls the base class adds.
     */
    public void addControls(JPanel newControlPanel, JLabel newPageLabel, JLabel newPageLayoutComboLabel, JComboBox newPageLayoutCombo, JLabel newPageFormatComboLabel, JComboBox newPageFormatCombo, GridBagConstraints newConstraints)
    {
        super.addControls(newControlPanel, newPageLabel, newPageLayoutComboLabel, newPageLayoutCombo, newPageFormatComboLabel, newPageFormatCombo, newConstraints);

        newConstraints.gridy++;
        newControlPanel.add(Box.createVerticalStrut(10), newConstraints);
        newConstraints.gridy++;
        newConstraints.weightx = 1.0;
        newConstraints.weighty = 0.0;
        newConstraints.fill = GridBagConstraints.HORIZONTAL;
        InviteAction.addManagedButton(JToolbarButton.class, newControlPanel, newConstraints, true, true);
    }

    /**
     * The glue takes up the spare height so the controls stay at the top; in SimpleLayout mode the
     * page and print buttons go below it.
     */
    public void finishControls(JPanel newControlPanel, GridBagConstraints newConstraints)
    {
// Spacer
        newConstraints.gridx = 0;
        newConstraints.gridy++;
        newConstraints.weightx = 1.0;
        newConstraints.weighty = 1.0;
        newConstraints.gridwidth = 3;
        newConstraints.fill = GridBagConstraints.BOTH;
        newControlPanel.add(Box.createGlue(), newConstraints);

// Spacer
        iArtUtils.buildGlue(newControlPanel, newConstraints);
        if ( App.Config.SimpleLayout )
        {
            newConstraints.gridy++;
            newConstraints.weightx = 1.0;
            newConstraints.weighty = 0.0;
            newConstraints.fill = GridBagConstraints.HORIZONTAL;
            App.PageAction.addManagedButton(JToolbarButton.class, newControlPanel, newConstraints, true, true);
            newConstraints.gridy++;
            newControlPanel.add(Box.createVerticalStrut(5), newConstraints);
            newConstraints.gridy++;
            App.PrintAction.addManagedButton(JToolbarButton.class, newControlPanel, newConstraints, true, true);
        }
    }

    /**
     * Removes the buttons this class and finishControls added before the base class removes its
     * own.
     */
    public void removeControls(JPanel newControlPanel)
    {
        InviteAction.removeManagedComponent(newControlPanel);
        App.PageAction.removeManagedComponent(newControlPanel);
        App.PrintAction.removeManagedComponent(newControlPanel);
        super.removeControls(newControlPanel);
    }

// ValidatePageLayout
    public void validatePageLayout()
    {
        // After the base layout revalidates, the dialog is repainted so its preview shows the same
        // state.
        super.validatePageLayout();
        if ( inviteDialogBox != null )
        {
            inviteDialogBox.repaint();
        }
    }

    /**
     * Disabling goes through the base class and turns InviteAction off; enabling goes through
     * synchControls instead of super.setEnabled, which re-syncs the base controls and turns
     * InviteAction back on.
     */
    public void setEnabled(boolean newValue)
    {
        if ( !newValue )
        {
            super.setEnabled(newValue);
            InviteAction.setEnabled(false);
        }
        else
        {
            synchControls();
        }
    }

// Returns a string representation of this layout
    public String getID()
    {
        // Joins the localized layout name, the version and the serial number with colons, so the
        // result ends in :1.0:6829339911742715251.
        return App.Config.APP_STRINGS.getString("APP_LAYOUT_NAME_INVITE")+":"+String.valueOf(majorVersion)+":"+String.valueOf(serialVersionUID);
    }
}
