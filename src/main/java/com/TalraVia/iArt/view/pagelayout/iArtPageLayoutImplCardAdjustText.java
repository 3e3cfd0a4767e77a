/*
 * Lays out a greeting-card page: the base adjustable-image layout fills the page, and a greeting
 * (several lines of text, or a picture from a Greetings folder beside the working directory) is
 * placed in one half of the page, with a dashed fold line between the halves. The greeting widgets
 * are built in buildControls and buildActions, edited in the modal GreetingDialog with a scaled
 * live preview, and any change to them calls validatePageLayout. calcBounds turns the control
 * values into rectangles and per-line text positions, and paintText draws from those values.
 * Pressing OK stores a PageLayoutOpCard as OpCard and on the undo list, while synchControlValues
 * copies OpCard back into the widgets. The static image, icon and file arrays are shared by all
 * instances and are filled by initCardImages before initCardImageList fills the image combo.
 * saveData and loadData serialise one PageLayoutOpCard; a loaded op waits in RestoreDataOp until
 * getResetOp consumes it.
 */
package com.TalraVia.iArt.view.pagelayout;

import com.TalraVia.iArt.filefilter.GreetingImageFilter;
import com.TalraVia.iArt.iArt;
import com.TalraVia.iArt.iArtComboBox;
import com.TalraVia.iArt.iArtProgressDialogAction;
import com.TalraVia.iArt.iArtTabbedPane;
import com.TalraVia.iArt.iArtTextArea;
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
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.File;
import java.io.FileFilter;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.border.BevelBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class iArtPageLayoutImplCardAdjustText extends iArtPageLayoutImplBaseAdjustText {

   /**
    * Besides its serialisation role, this value is also the last part of the string built by
    * getID.
    */
   private static final long serialVersionUID = 3811318238453223385L;

   /**
    * Only used as the middle part of the getID string, where String.valueOf turns it into "1.0".
    */
   private static final double majorVersion = 1.0d;
   /**
    * Index selected in the image combo once it is filled, and the index of the file whose name
    * serves as the fallback image name in synchControlValues and getResetOp.
    */
   protected static final int DefaultGreetingImageIdx = 0;
   /**
    * Image name used when no image is selected or when no greeting image files were found.
    */
   protected static final String DefaultGreetingImage = "Default.png";

   /**
    * Decoded images, one per entry of GreetingImageFiles in sorted order; the image combo's
    * selected index is used directly as an index into this array in calcBounds.
    */
   protected static BufferedImage[] GreetingImages;
   /**
    * Maps each lowercased image file name to its thumbnail icon, so synchControlValues can select
    * a combo entry from a stored file name in any letter case.
    */
   protected static Map GreetingIconNameMap;
   /**
    * 100-pixel-wide thumbnails, in the same order as GreetingImages; these are the items placed in
    * the image combo.
    */
   protected static Icon[] GreetingIcons;
   /**
    * Files matched in the Greetings folder, sorted; stays null when the folder is missing. If
    * loading stops on an exception, the image and icon arrays hold only the files read before it,
    * while this array still lists every match.
    */
   protected static File[] GreetingImageFiles;

   /**
    * Created at the end of buildControls, because its layout places widgets that buildControls
    * creates.
    */
   protected GreetingDialog GreetingDialogBox;

   protected JLabel GreetingTitleLabel;
   protected JCheckBox GreetingEnabledCheckBox;

   protected JLabel GreetingTypeLabel;
   protected JPanel GreetingTypeSelectorPanel;
   protected JRadioButton TextGreetingButton;
   protected JRadioButton ImageGreetingButton;

   protected iArtTextArea TextGreetingArea;
   protected JScrollPane TextGreetingScrollArea;
   protected JLabel TextGreetingLabel;

   protected iArtComboBox TextGreetingLocationList;
   protected JLabel TextGreetingLocationListLabel;

   protected iArtComboBox TextGreetingFontList;
   protected JLabel TextGreetingFontListLabel;

   protected iArtComboBox TextGreetingFontSizeList;
   protected JLabel TextGreetingFontSizeListLabel;
   protected AbstractBitwiseGroupAction TextGreetingFontStyleActionGroup;
   protected AbstractStandardAction TextGreetingColourAction;
   protected JPanel TextGreetingColourPrvPanel;

   protected iArtComboBox ImageGreetingList;
   protected JLabel ImageGreetingListLabel;

   protected iArtComboBox ImageGreetingLocationList;
   protected JLabel ImageGreetingLocationListLabel;

   protected iArtComboBox ImageGreetingSizeList;
   protected JLabel ImageGreetingSizeListLabel;

   protected AbstractStandardAction GreetingAction;

   /**
    * One entry per greeting text line, holding font, text, layout, box and baseline position;
    * built by calcBounds in text mode, set to null when no greeting applies, and read by
    * paintText.
    */
   protected TextInfo[] GreetingTextInfoList;

   /**
    * The image selected in the combo, refreshed by calcBounds and cleared when no greeting
    * applies; paintText draws it in image mode.
    */
   protected BufferedImage GreetingBufferedImage;

   /**
    * The two end points of the fold guide line, in page coordinates; calcBounds moves them in
    * place, so they must exist before the first layout.
    */
   protected Point GreetingCardFoldPointOne;
   protected Point GreetingCardFoldPointTwo;
   /**
    * Thin line with round caps and a dash pattern of 4 units drawn and 4 skipped, used only for
    * the on-screen fold guide.
    */
   protected Stroke FoldGuideStroke = new BasicStroke(1.0F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10.0F,
      new float[]{4, 4}, 0.0F);

   /**
    * The card state last applied (by OK, reset, undo or redo); synchControlValues restores the
    * widgets from it, and the OK action hands it to each new op.
    */
   protected PageLayoutOpCard OpCard;
   /**
    * Op read by loadData and waiting to be applied; while it is set, isResetRequired reports true
    * and saveData writes it out unchanged. getResetOp clears it after use.
    */
   protected PageLayoutOpCard RestoreDataOp = null;

   /**
    * In text mode this holds the box of the first text line; in image mode it holds the rectangle
    * the greeting image is drawn into; with no greeting it is empty.
    */
   protected Rectangle TextAreaBounds;

   /**
    * Renders image-combo entries as centred icons; every value passed in must be an Icon, which
    * holds for the GreetingIcons the combo is filled with.
    */
   protected class IconCellRenderer extends JLabel implements ListCellRenderer {

      public IconCellRenderer() {
         super();
         setOpaque(true);
         setHorizontalAlignment(JLabel.CENTER);
         setVerticalAlignment(JLabel.CENTER);
      }

      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
         boolean cellHasFocus) {
         // Set the font, foreground, and background colors.
         if(isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
         } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
         }
         // adjust for list selections and painting
         setBackground(isSelected ? Color.blue : Color.white);
         setForeground(isSelected ? Color.white : Color.black);
         setIcon((Icon) value);
         return this;
      }
   }

   /**
    * Modal editor for the greeting, with the control panel on the left and a scaled page preview
    * on the right. OK records the edits as a new op; Cancel and closing the window both restore
    * the widgets from OpCard.
    */
   protected class GreetingDialog extends JDialog {

      /**
       * The preview panel reports this size as its preferred, minimum and maximum size, so
       * calcPreviewLayout centres the page inside it.
       */
      protected Dimension PreviewSize = new Dimension(500, 440);

      protected JPanel PreviewPanel;
      protected JPanel ContentPanel;
      protected JPanel PreviewContentPanel;
      protected JPanel ControlPanel;
      protected JPanel ButtonPanel;

      protected AbstractStandardAction OkAction;
      protected AbstractStandardAction CancelAction;

      /**
       * PrvScale maps page units to preview pixels, PrvOffst centres the result, and PrvTrnsfrm
       * combines the two for painting; all three are recomputed by calcPreviewLayout.
       */
      protected AffineTransform PrvScale;
      protected AffineTransform PrvOffst;
      protected AffineTransform PrvTrnsfrm;

      /**
       * Fits the whole page into a 380 by 380 box with its aspect ratio kept, then centres it in
       * PreviewSize. For a 595 by 842 page: width scale 0.639, height scale 0.451, so 0.451 is
       * used, the preview is 269 by 380, and the offset is ((500-269)/2, (440-380)/2) = (115, 30).
       */
      protected void calcPreviewLayout() {
         double ZmTo = 0.0d;
         int maxWidth = 380;
         int maxHeight = 380;
         PageFormat VwPage = VwPanel.getPageFormat().getPage();
         int Width = (int) VwPage.getWidth();
         int Height = (int) VwPage.getHeight();

         // find scale
         double ScaleWidth = (double) maxWidth / Width;
         double ScaleHeight = (double) maxHeight / Height;

         // Taking the smaller ratio makes both sides fit; a page smaller than 380 gives a ratio
         // above 1, and the preview enlarges it.
         if(ScaleWidth == 1.0d && ScaleHeight == 1.0d) {
            ZmTo = 1.0d;
         } else if(ScaleWidth < ScaleHeight) {
            ZmTo = ScaleWidth;
         } else {
            ZmTo = ScaleHeight;
         }

         // set scale
         PrvScale.setToScale(ZmTo, ZmTo);

         // calc Preview Area size and offset
         Point2D SizeReal = new Point2D.Double();
         Point2D VwPageSizeReal = new Point2D.Double(VwPage.getWidth(), VwPage.getHeight());
         SizeReal = PrvScale.transform(VwPageSizeReal, SizeReal);
         // Adding 0.5 before the int cast rounds the scaled size to the nearest pixel.
         int PrvWidth = (int) (SizeReal.getX() + 0.5d);
         int PrvHeight = (int) (SizeReal.getY() + 0.5d);

         // Find preview offset...
         Dimension VwExtent = PreviewSize;
         int x = 0;
         int y = 0;
         // The preview side is at most 380, less than both panel sides, so these offsets stay
         // positive and the clamp at zero only guards.
         x = Math.max(0, (VwExtent.width - PrvWidth) / 2);
         y = Math.max(0, (VwExtent.height - PrvHeight) / 2);

         Point CnvsVwOffset = new Point(x, y);
         PrvOffst.setToTranslation(CnvsVwOffset.x, CnvsVwOffset.y);
         // The offset is set first and the scale concatenated after it, so a page point is scaled
         // first and then shifted by the centring offset.
         PrvTrnsfrm.setTransform(PrvOffst);
         PrvTrnsfrm.concatenate(PrvScale);
      }

      /**
       * Builds the dialog content: the control rows from buildTextLayout, the preview panel and
       * the OK and Cancel buttons. It needs the greeting widgets, the style and colour actions and
       * OkAction and CancelAction to exist already.
       */
      protected void buildLayoutControls() {
         ContentPanel = new JPanel();
         ContentPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
         ContentPanel.setLayout(new BoxLayout(ContentPanel, BoxLayout.Y_AXIS));
         getContentPane().add(ContentPanel);
         JPanel MainContentPanel = new JPanel();
         MainContentPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
         MainContentPanel.setLayout(new GridBagLayout());
         GridBagConstraints gc = new GridBagConstraints();
         // Build Text and Image layout controls
         ControlPanel = new JPanel() {

            public Dimension getPreferredSize() {
               return new Dimension(200, super.getPreferredSize().height);
            }

            public Dimension getMaximumSize() {
               return getPreferredSize();
            }

            public Dimension getMinimumSize() {
               return getPreferredSize();
            }
         };
         ControlPanel.setBorder(
            BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), BorderFactory.createCompoundBorder(
               BorderFactory.createLoweredBevelBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5))));
         ControlPanel.setLayout(new GridBagLayout());
         ControlPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
         buildTextLayout(ControlPanel, gc);
         // buildTextLayout leaves gridy on its last row; the glue goes one row lower and takes all
         // spare height, which keeps the controls at the top.
         gc.gridy++;
         gc.weightx = 1.0;
         gc.weighty = 1.0;
         gc.fill = GridBagConstraints.BOTH;
         ControlPanel.add(Box.createGlue(), gc);

         PreviewContentPanel = new JPanel();
         PreviewContentPanel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createEmptyBorder(5, 5, 5, 5), BorderFactory.createBevelBorder(BevelBorder.LOWERED)));
         PreviewContentPanel.setLayout(new BoxLayout(PreviewContentPanel, BoxLayout.Y_AXIS));
         PreviewContentPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
         PreviewPanel = new JPanel() {

            public Dimension getPreferredSize() {
               return PreviewSize;
            }

            public Dimension getMinimumSize() {
               return PreviewSize;
            }

            public Dimension getMaximumSize() {
               return PreviewSize;
            }

            // Paints a grey backdrop, then the page in white through PrvTrnsfrm, then the live
            // layout with print false, so the fold guide shows in the preview.
            public void paintComponent(Graphics g) {
               Graphics2D g2d = (Graphics2D) g;
               PageFormat VwPage = VwPanel.getPageFormat().getPage();
               g2d.setColor(Color.LIGHT_GRAY);
               g2d.fillRect(0, 0, getWidth(), getHeight());
               g2d.transform(PrvTrnsfrm);
               g2d.setColor(Color.WHITE);
               g2d.fillRect(0, 0, (int) VwPage.getWidth(), (int) VwPage.getHeight());

               // The view may not have a layout attached yet; in that case only the blank page is
               // shown.
               if(VwPanel.getPageLayout() != null) {
                  VwPanel.getPageLayout().paintPageLayout(g2d, VwPage, false);
               }
               g2d.dispose();
            }
         };
         PreviewPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
         PreviewContentPanel.add(PreviewPanel);

         // The control column stretches vertically only; the preview cell in column 1 keeps its
         // fixed size.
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
         ButtonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
         ButtonPanel.setLayout(new BoxLayout(ButtonPanel, BoxLayout.X_AXIS));
         ButtonPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
         ButtonPanel.add(Box.createHorizontalGlue());
         // Fixing the maximum and minimum to the preferred size stops the BoxLayout row from
         // stretching the buttons, while the 1 by 2 grid gives OK and Cancel equal widths.
         JPanel OkCancelPanel = new JPanel() {

            public Dimension getMaximumSize() {
               return getPreferredSize();
            }

            public Dimension getMinimumSize() {
               return getPreferredSize();
            }
         };
         OkCancelPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
         OkCancelPanel.setLayout(new GridLayout(1, 2));
         OkAction.addManagedButton(OkCancelPanel, true, true);
         CancelAction.addManagedButton(OkCancelPanel, true, true);
         ButtonPanel.add(OkCancelPanel);

         ContentPanel.add(MainContentPanel);
         ContentPanel.add(ButtonPanel);
         ContentPanel.validate();
      }

      /**
       * Modal dialog owned by the application window; its title comes from the label strings.
       */
      public GreetingDialog() {
         super(App, App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUTGREETING"), true);

         addWindowListener(new WindowAdapter() {

            // Closing the window behaves like Cancel: the dialog hides and the widgets go back to
            // the values in OpCard.
            public void windowClosing(WindowEvent e) {
               hide();
               synchControlValues();
            }
         });

         setResizable(false);
         ClassLoader Loader = getClass().getClassLoader();
         OkAction = new AbstractStandardAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_OK"), new ImageIcon(
            Loader.getResource("com/TalraVia/iArt/icons/Ok16.gif")), 1) {

            public void actionPerformed(ActionEvent e) {
               // Hide dialog
               hide();

               // Any list with no selection (index -1) falls back to SansSerif, size "28" or
               // DefaultGreetingImage. The previous OpCard is handed to the new op along with the
               // current widget values.
               OpCard = new PageLayoutOpCard(
                  GreetingEnabledCheckBox.isSelected(), TextGreetingButton.isSelected(), ImageGreetingButton.isSelected(),
                  TextGreetingArea.getText(), TextGreetingLocationList.getSelectedIndex(),
                  TextGreetingFontList.getSelectedIndex() >= 0 ? FontNames[TextGreetingFontList.getSelectedIndex()]
                     : "SansSerif",
                  TextGreetingFontSizeList.getSelectedIndex() >= 0 ? FontSizes[TextGreetingFontSizeList.getSelectedIndex()]
                     : "28", TextGreetingFontStyleActionGroup.getValue(), TextGreetingColourPrvPanel.getBackground(),
                  ImageGreetingList.getSelectedIndex() >= 0 ? GreetingImageFiles[ImageGreetingList.getSelectedIndex()].getName()
                     : DefaultGreetingImage, ImageGreetingLocationList.getSelectedIndex(),
                  ImageGreetingSizeList.getSelectedIndex(), OpCard);

               // The undo position is advanced and the new op inserted there; redo is turned off
               // because a fresh op now sits at the current position.
               OpList.add(++OpListIdx, OpCard);
               App.UndoAction.setEnabled(true);
               App.RedoAction.setEnabled(false);
               App.ResetAction.setEnabled(true);
            }
         };

         CancelAction = new AbstractStandardAction(
            App.Config.APP_ACTION_STRINGS.getString("ACTION_CANCEL"), new ImageIcon(
               Loader.getResource("com/TalraVia/iArt/icons/Cancel16.gif")), 1) {

            public void actionPerformed(ActionEvent e) {
               // Hide dialog
               hide();

               // Throws away the edits made in the dialog by copying OpCard back into the widgets.
               synchControlValues();
            }
         };

         // Created before buildLayoutControls because the preview's paint method reads PrvTrnsfrm;
         // show fills them in through calcPreviewLayout.
         PrvScale = new AffineTransform();
         PrvOffst = new AffineTransform();
         PrvTrnsfrm = new AffineTransform();

         buildLayoutControls();
      }

      /**
       * Ticks the greeting check box and enables whichever control set matches the selected type,
       * then packs, centres the dialog and computes the preview transform. On a screen centred at
       * (960, 540), a 720 by 500 dialog is placed at (600, 290).
       */
      public void show() {
         // turn on greeting selection
         GreetingEnabledCheckBox.setSelected(true);
         TextGreetingButton.setEnabled(true);
         ImageGreetingButton.setEnabled(true);
         // turn on controls
         if(TextGreetingButton.isSelected()) {
            TextGreetingArea.setEnabled(true);
            TextGreetingFontList.setEnabled(true);
            TextGreetingFontSizeList.setEnabled(true);
            TextGreetingLocationList.setEnabled(true);
            TextGreetingFontStyleActionGroup.setEnabled(true);
            TextGreetingColourAction.setEnabled(true);
         } else {
            ImageGreetingList.setEnabled(true);
            ImageGreetingLocationList.setEnabled(true);
            ImageGreetingSizeList.setEnabled(true);
         }
         pack();
         // Centre on screen
         Point CentrePoint = GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint();
         Dimension DialogSize = new Dimension(getWidth(), getHeight());
         Point DialogSizePos = new Point(CentrePoint.x - DialogSize.width / 2, CentrePoint.y - DialogSize.height / 2);
         setLocation(DialogSizePos);

         // Must come before super.show, because showing a modal dialog blocks until it is hidden,
         // and the preview paints with PrvTrnsfrm.
         calcPreviewLayout();
         super.show();
      }

      /**
       * After hiding, the main view is revalidated so the page outside the dialog reflects the
       * current widget values.
       */
      public void hide() {
         super.hide();
         VwPanel.revalidateView();
      }
   }

   /**
    * Scans the Greetings folder under user.dir with GreetingImageFilter, sorts the files, reads
    * each one and makes a thumbnail 100 pixels wide, reporting each file name to the listener if
    * one is given. Any exception prints a trace and ends the loop, and the finally block still
    * publishes whatever was read, so the arrays may be empty but are never null afterwards.
    */
   protected static final void initCardImages(iArt newApp, ProgressListener newProgressListener) {
      GreetingIconNameMap = new HashMap();
      ArrayList ImageList = new ArrayList();
      ArrayList IconList = new ArrayList();
      BufferedImage Im;
      GreetingImageFiles = null;
      File GreetingPath = new File(System.getProperty("user.dir"), "Greetings");
      ImageIcon newIcon;
      double newWidth;
      double newHeight;
      try {
         // The file list is assigned inside the condition; a missing folder skips the loop and
         // leaves GreetingImageFiles null, and a null listing throws inside the try and is caught.
         if(GreetingPath.isDirectory() &&
            (GreetingImageFiles = GreetingPath.listFiles((FileFilter) new GreetingImageFilter())).length > 0) {
            Arrays.sort(GreetingImageFiles);
            for (int i = 0; i < GreetingImageFiles.length; i++) {
               if(newProgressListener != null) {
                  newProgressListener.progressEvent(newApp.Config.APP_STRINGS.getString("APP_READING") + " " +
                     GreetingImageFiles[i].getName() + "...");
               }
               Im = ImageIO.read(GreetingImageFiles[i]);
               ImageList.add(Im);

               newWidth = 100.0d;
               // The thumbnail keeps the aspect ratio: a 400 by 300 image gives a width of 100 and
               // a height of 100/400*300 = 75.
               newHeight = ((newWidth / Im.getWidth()) * Im.getHeight());
               IconList
                  .add(newIcon = new ImageIcon(Im.getScaledInstance((int) newWidth, (int) newHeight, Image.SCALE_DEFAULT)));

               // Keys are lowercased; two files whose names differ only in case share one key, and
               // the later one in sorted order wins.
               GreetingIconNameMap.put(GreetingImageFiles[i].getName().toLowerCase(), newIcon);
            }
         }
         System.gc();
      } catch (Exception Ex) {
         Ex.printStackTrace();
      } finally {
         // The finally block always replaces both arrays, so an earlier load is discarded even
         // when this one fails.
         GreetingImages = new BufferedImage[ImageList.size()];
         GreetingImages = (BufferedImage[]) ImageList.toArray(GreetingImages);
         GreetingIcons = new Icon[IconList.size()];
         GreetingIcons = (Icon[]) IconList.toArray(GreetingIcons);
      }
   }

   /**
    * Adds the icons in array order, so a combo index equals an index into GreetingImages and
    * GreetingImageFiles. GreetingIcons is null only before initCardImages has run.
    */
   protected static final void initCardImageList(iArtComboBox newComboBox) {
      if(GreetingIcons != null) {
         for (int i = 0; i < GreetingIcons.length; i++) {
            newComboBox.addItem(GreetingIcons[i]);
         }
         newComboBox.setSelectedIndex(DefaultGreetingImageIdx);
      }
   }

   /**
    * Loads the fonts, font sizes and greeting images, then fills the matching combos, each list
    * after its data. When fonts or icons are not yet loaded and no progress dialog was supplied,
    * the work runs inside a progress-dialog action so progress is shown; otherwise it runs
    * directly with the given listener.
    */
   protected void initCard(iArt newApp, ProgressListener newProgressListener) {
      final iArt finalApp = newApp;
      if((FontNames == null || GreetingIcons == null) &&
         (newProgressListener == null || !(newProgressListener instanceof JProgressDialog))) {
         iArtProgressDialogAction InitActionEx = new iArtProgressDialogAction(App, "Loading Layout", null) {

            public void actionPerformedDialog(ActionEvent e, JProgressDialog newProgressProc) {
               initTextFonts(finalApp, newProgressProc);
               initTextFontSizes(finalApp, newProgressProc);
               initTextFontList(TextGreetingFontList);
               initTextFontSizeList(TextGreetingFontSizeList);
               initCardImages(finalApp, newProgressProc);
               initCardImageList(ImageGreetingList);
            }
         };
         // Starts the progress action straight away with a synthetic event, instead of waiting for
         // user input.
         InitActionEx.actionPerformed(new ActionEvent(this, 0, "init"));
      } else {
         initTextFonts(newApp, newProgressListener);
         initTextFontSizes(newApp, newProgressListener);
         initTextFontList(TextGreetingFontList);
         initTextFontSizeList(TextGreetingFontSizeList);
         initCardImages(newApp, newProgressListener);
         initCardImageList(ImageGreetingList);
      }
   }

   /**
    * Returns the divisor applied to the greeting area height to get the image height: small gives
    * 4 (portrait) or 8 (landscape), medium 3 or 6, large 2 or 3, and any other index, including -1
    * for no selection, gives 4. A large image in a 324-high portrait area is 162 high.
    */
   protected double getGreetingImageScale(PageFormat newPageFormat) {
      switch(ImageGreetingSizeList.getSelectedIndex()) {
         case 0:
            return newPageFormat.getOrientation() == PageFormat.PORTRAIT ? 4.0d : 8.0d;
         case 1:
            return newPageFormat.getOrientation() == PageFormat.PORTRAIT ? 3.0d : 6.0d;
         case 2:
            return newPageFormat.getOrientation() == PageFormat.PORTRAIT ? 2.0d : 3.0d;
         case 3:
         default:
            return 4.0d;
      }
   }

   /**
    * Adds the greeting control rows to the panel, each row below the last: title and check box,
    * type radio buttons, a text box spanning four columns, location, font and size combos, style
    * and colour buttons, and then the image, size and location combos. It changes the caller's
    * constraints and leaves gridy on the last row used.
    */
   protected void buildTextLayout(JPanel newControlPanel, GridBagConstraints newConstraints) {
      newConstraints.gridx = 0;
      newConstraints.gridy++;
      newConstraints.weightx = 0.0d;
      newConstraints.weighty = 0.0d;
      newConstraints.gridwidth = 1;
      newConstraints.fill = GridBagConstraints.HORIZONTAL;
      newControlPanel.add(GreetingTitleLabel, newConstraints);
      newConstraints.gridx = 1;
      newConstraints.gridwidth = 1;
      newConstraints.fill = GridBagConstraints.NONE;
      newControlPanel.add(Box.createRigidArea(new Dimension(5, 5)), newConstraints);
      newConstraints.gridx = 2;
      newConstraints.gridwidth = 1;
      newConstraints.fill = GridBagConstraints.HORIZONTAL;
      newControlPanel.add(GreetingEnabledCheckBox, newConstraints);

      newConstraints.gridy++;
      newControlPanel.add(Box.createVerticalStrut(5), newConstraints);

      newConstraints.gridx = 0;
      newConstraints.gridy++;
      newConstraints.weightx = 0.0d;
      newConstraints.weighty = 0.0d;
      newConstraints.gridwidth = 1;
      newConstraints.fill = GridBagConstraints.NONE;
      // EAST right-aligns the label next to its control; the following cells set the anchor back
      // to CENTER.
      newConstraints.anchor = GridBagConstraints.EAST;
      newControlPanel.add(GreetingTypeLabel, newConstraints);

      newConstraints.gridx = 1;
      newConstraints.weightx = 0.0d;
      newConstraints.weighty = 0.0d;
      newConstraints.gridwidth = 1;
      newConstraints.fill = GridBagConstraints.NONE;
      newConstraints.anchor = GridBagConstraints.CENTER;
      newControlPanel.add(Box.createRigidArea(new Dimension(5, 5)), newConstraints);

      newConstraints.gridx = 2;
      newConstraints.weightx = 1.0d;
      newConstraints.weighty = 0.0d;
      newConstraints.gridwidth = 1;
      newConstraints.fill = GridBagConstraints.NONE;
      newConstraints.anchor = GridBagConstraints.CENTER;
      newControlPanel.add(TextGreetingButton, newConstraints);

      newConstraints.gridx = 3;
      newConstraints.weightx = 1.0d;
      newConstraints.weighty = 0.0d;
      newConstraints.gridwidth = 1;
      newConstraints.fill = GridBagConstraints.NONE;
      newConstraints.anchor = GridBagConstraints.CENTER;
      newControlPanel.add(Box.createHorizontalStrut(10), newConstraints);

      newConstraints.gridx = 4;
      newConstraints.weightx = 1.0d;
      newConstraints.weighty = 0.0d;
      newConstraints.gridwidth = 1;
      newConstraints.fill = GridBagConstraints.NONE;
      newConstraints.anchor = GridBagConstraints.CENTER;
      newControlPanel.add(ImageGreetingButton, newConstraints);

      newConstraints.gridy++;
      newControlPanel.add(Box.createVerticalStrut(5), newConstraints);

      newConstraints.gridx = 0;
      newConstraints.gridy++;
      newConstraints.weightx = 0.0d;
      newConstraints.weighty = 0.0d;
      newConstraints.gridwidth = 1;
      newConstraints.fill = GridBagConstraints.NONE;
      newConstraints.anchor = GridBagConstraints.EAST;
      newControlPanel.add(TextGreetingLabel, newConstraints);

      newConstraints.gridx = 1;
      newConstraints.weightx = 0.0d;
      newConstraints.weighty = 0.0d;
      newConstraints.gridwidth = 1;
      newConstraints.fill = GridBagConstraints.NONE;
      newConstraints.anchor = GridBagConstraints.CENTER;
      newControlPanel.add(Box.createRigidArea(new Dimension(5, 5)), newConstraints);

      newConstraints.gridx = 2;
      newConstraints.weightx = 1.0d;
      newConstraints.weighty = 0.0d;
      newConstraints.gridwidth = 4;
      newConstraints.fill = GridBagConstraints.HORIZONTAL;
      newConstraints.anchor = GridBagConstraints.CENTER;
      newControlPanel.add(TextGreetingScrollArea, newConstraints);

      newConstraints.gridy++;
      newControlPanel.add(Box.createVerticalStrut(5), newConstraints);

      newConstraints.gridx = 0;
      newConstraints.gridy++;
      iArtUtils.buildComboLayout(TextGreetingLocationListLabel, TextGreetingLocationList, newControlPanel, newConstraints);

      newConstraints.gridy++;
      newControlPanel.add(Box.createVerticalStrut(5), newConstraints);

      newConstraints.gridx = 0;
      newConstraints.gridy++;
      iArtUtils.buildComboLayout(TextGreetingFontListLabel, TextGreetingFontList, newControlPanel, newConstraints);

      newConstraints.gridy++;
      newControlPanel.add(Box.createVerticalStrut(5), newConstraints);

      newConstraints.gridx = 0;
      newConstraints.gridy++;
      iArtUtils.buildComboLayout(TextGreetingFontSizeListLabel, TextGreetingFontSizeList, newControlPanel, newConstraints);

      newConstraints.gridy++;
      newControlPanel.add(Box.createVerticalStrut(5), newConstraints);

      newConstraints.gridx = 0;
      newConstraints.gridy++;
      newConstraints.weightx = 0.0d;
      newConstraints.weighty = 0.0d;
      newConstraints.gridwidth = 1;
      newConstraints.fill = GridBagConstraints.NONE;
      newConstraints.anchor = GridBagConstraints.EAST;
      newControlPanel.add(new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUTSTYLE")), newConstraints);

      newConstraints.gridx = 1;
      newConstraints.weightx = 0.0d;
      newConstraints.weighty = 0.0d;
      newConstraints.gridwidth = 1;
      newConstraints.fill = GridBagConstraints.NONE;
      newConstraints.anchor = GridBagConstraints.CENTER;
      newControlPanel.add(Box.createRigidArea(new Dimension(5, 5)), newConstraints);

      JPanel ButtonPanel = new JPanel();
      ButtonPanel.setBorder(BorderFactory.createEmptyBorder());
      ButtonPanel.setLayout(new BoxLayout(ButtonPanel, BoxLayout.X_AXIS));
      // Toggle buttons for the style group's first two actions, built from the bold and italic
      // descriptors in buildActions, followed by the colour picker button and the colour swatch.
      TextGreetingFontStyleActionGroup.BitwiseActionGroup.Actions[0].addManagedButton(
         JToolbarToggleButton.class, ButtonPanel, null, false, true);
      TextGreetingFontStyleActionGroup.BitwiseActionGroup.Actions[1].addManagedButton(
         JToolbarToggleButton.class, ButtonPanel, null, false, true);
      TextGreetingColourAction.addManagedButton(JToolbarButton.class, ButtonPanel, null, false, true);
      ButtonPanel.add(Box.createHorizontalStrut(5));
      ButtonPanel.add(TextGreetingColourPrvPanel);

      // Trailing glue keeps the style buttons and swatch packed to the left.
      ButtonPanel.add(Box.createHorizontalGlue());

      newConstraints.gridx = 2;
      newConstraints.weightx = 1.0d;
      newConstraints.weighty = 0.0d;
      newConstraints.gridwidth = 4;
      newConstraints.fill = GridBagConstraints.HORIZONTAL;
      newConstraints.anchor = GridBagConstraints.CENTER;
      newControlPanel.add(ButtonPanel, newConstraints);

      // Image controls
      newConstraints.gridy++;
      newControlPanel.add(Box.createVerticalStrut(10), newConstraints);

      newConstraints.gridx = 0;
      newConstraints.gridy++;
      iArtUtils.buildComboLayout(ImageGreetingListLabel, ImageGreetingList, newControlPanel, newConstraints);

      newConstraints.gridy++;
      newControlPanel.add(Box.createVerticalStrut(5), newConstraints);

      newConstraints.gridx = 0;
      newConstraints.gridy++;
      iArtUtils.buildComboLayout(ImageGreetingSizeListLabel, ImageGreetingSizeList, newControlPanel, newConstraints);

      newConstraints.gridy++;
      newControlPanel.add(Box.createVerticalStrut(5), newConstraints);

      newConstraints.gridx = 0;
      newConstraints.gridy++;
      iArtUtils.buildComboLayout(ImageGreetingLocationListLabel, ImageGreetingLocationList, newControlPanel, newConstraints);
   }

   /**
    * Splits the page at a fold and places the greeting in one half. If the imageable width exceeds
    * its height, the fold is vertical and the greeting area is the right half; otherwise the fold
    * is horizontal and the area is the lower half. It then fills TextAreaBounds, ImageAreaBounds,
    * GreetingTextInfoList and GreetingBufferedImage for text mode, image mode or no greeting.
    */
   protected void calcBounds(Graphics2D g2d, PageFormat pageFormat) {
      double ix = pageFormat.getImageableX();
      double iy = pageFormat.getImageableY();
      double iw = pageFormat.getImageableWidth();
      double ih = pageFormat.getImageableHeight();
      boolean HorizontalFold;
      // A square imageable area counts as taller than wide and gets a horizontal fold.
      if(iw > ih) {
         HorizontalFold = false;
      } else {
         HorizontalFold = true;
      }

      double iml = ix; // margin left from edge
      double imt = iy; // margin top from edge
      double imr = pageFormat.getWidth() - (iw + ix); // margin right from edge
      double imb = pageFormat.getHeight() - (ih + iy); // margin bottom from edge
      double itw = iw / 2.0d; // imageable text half width
      double ith = ih / 2.0d; // imageable text half height
      // The greeting half starts one margin beyond the fold: for a 792 by 612 page with 36 margins
      // and a 720 by 540 imageable area, the fold is at x = 360+36 = 396, i2x = 360+36+36 = 432,
      // and i2w = 360-36 = 324, so the area is (432, 36, 324, 540).
      double i2x = itw + iml + imr;
      double i2y = ith + imt + imb;
      double i2w = itw - iml;
      double i2h = ith - imt;
      // quadrant text area logic
      if(HorizontalFold) {
         // Portrait counterpart: on a 612 by 792 page with 36 margins, the fold is at y = 396 and
         // the area is (36, 432, 540, 324), the lower half inset by one margin.
         PageAreaBounds.setRect(ix, i2y, iw, i2h);
         GreetingCardFoldPointOne.setLocation(0, (int) (ith + iy));
         GreetingCardFoldPointTwo.setLocation((int) pageFormat.getWidth(), (int) (ith + iy));
      } else {
         PageAreaBounds.setRect(i2x, iy, i2w, ih);
         GreetingCardFoldPointOne.setLocation((int) (itw + ix), 0);
         GreetingCardFoldPointTwo.setLocation((int) (itw + ix), (int) pageFormat.getHeight());
      }

      String[] GreetingStringList;

      String FontFamily;
      String Size;
      Font textfont;
      TextLayout textlayout;
      double x, y, w, h, t;

      String FullGreetingText = TextGreetingArea.getText();

      // The greeting image is looked up on every layout, so the image mode below sees the current
      // combo choice.
      GreetingBufferedImage = ImageGreetingList.getSelectedIndex() >= 0 ? GreetingImages[ImageGreetingList.getSelectedIndex()]
         : null;

      // Text mode needs the check box ticked, the text type chosen and at least one character
      // typed.
      if(GreetingEnabledCheckBox.isSelected() && TextGreetingButton.isSelected() && FullGreetingText.length() > 0) {
         // String.split drops trailing empty strings, so a final newline adds no line, while blank
         // lines between text lines stay as empty entries.
         GreetingStringList = FullGreetingText.split("\n");
         GreetingTextInfoList = new TextInfo[GreetingStringList.length];

         FontFamily = FontNames[TextGreetingFontList.getSelectedIndex()];
         Size = FontSizes[TextGreetingFontSizeList.getSelectedIndex()];
         // Builds a Font.decode spec such as "SansSerif-BOLD-28" from the selected family, the
         // style name and the size string.
         textfont = Font.decode(FontFamily + "-" + getGreetingFontStyle() + "-" + Size);
         // The first line's layout sets TextAreaBounds and, in the centre, bottom and below cases,
         // the height assumed for every line when the block height is totalled.
         textlayout = new TextLayout(GreetingStringList[0], textfont, g2d.getFontRenderContext());
         // Location indices follow the combo order: 0 above, 1 top, 2 centre, 3 bottom, 4 below.
         switch(TextGreetingLocationList.getSelectedIndex()) {
            case 0:
               x = PageAreaBounds.getX() + ((PageAreaBounds.getWidth() - textlayout.getAdvance()) / 2.0f);
               y = PageAreaBounds.getY();
               w = textlayout.getAdvance();
               h = textlayout.getAscent() + textlayout.getDescent() + 10.0f;

               TextAreaBounds.setRect(x, y, w, h);

               t = 0.0d;
               for (int i = 0; i < GreetingStringList.length; i++) {
                  GreetingTextInfoList[i] = new TextInfo();
                  GreetingTextInfoList[i].Font = textfont;
                  GreetingTextInfoList[i].Text = GreetingStringList[i];
                  GreetingTextInfoList[i].Layout = new TextLayout(GreetingStringList[i], textfont, g2d.getFontRenderContext());
                  // Each line box spans the full area width and is ascent+descent+10 high; the
                  // baseline sits ascent+5 below the box top, leaving 5 units above and below the
                  // glyphs, and x centres the line by its advance.
                  GreetingTextInfoList[i].Bounds = new Rectangle2D.Double(PageAreaBounds.getX(), y + t, PageAreaBounds.getWidth(),
                     GreetingTextInfoList[i].Layout.getAscent() + GreetingTextInfoList[i].Layout.getDescent() + 10.0f);

                  GreetingTextInfoList[i].Position = new Point2D.Double(PageAreaBounds.getX()
                     + ((PageAreaBounds.getWidth() - GreetingTextInfoList[i].Layout.getAdvance()) / 2.0f), GreetingTextInfoList[i].Bounds.getY()
                     + GreetingTextInfoList[i].Layout.getAscent() + 5.0d);
                  t += GreetingTextInfoList[i].Bounds.getHeight();
               }

               // Above: the image area is what remains under the text. With ascent 22 and descent
               // 6, each line is 38 high, three lines give t = 114, and the image area starts 114
               // lower and is 114 shorter.
               ImageAreaBounds.setRect(PageAreaBounds.getX(), PageAreaBounds.getY() + t, PageAreaBounds.getWidth(),
                  PageAreaBounds.getHeight() - t);
               break;
            case 1:
               x = PageAreaBounds.getX() + ((PageAreaBounds.getWidth() - textlayout.getAdvance()) / 2.0f);
               y = PageAreaBounds.getY();
               w = textlayout.getAdvance();
               h = textlayout.getAscent() + textlayout.getDescent() + 10.0f;

               TextAreaBounds.setRect(x, y, w, h);
               // TextLayout
               t = 0.0d;
               for (int i = 0; i < GreetingStringList.length; i++) {
                  GreetingTextInfoList[i] = new TextInfo();
                  GreetingTextInfoList[i].Font = textfont;
                  GreetingTextInfoList[i].Text = GreetingStringList[i];
                  GreetingTextInfoList[i].Layout = new TextLayout(GreetingStringList[i], textfont, g2d.getFontRenderContext());
                  GreetingTextInfoList[i].Bounds = new Rectangle2D.Double(PageAreaBounds.getX(), y + t, PageAreaBounds.getWidth(),
                     GreetingTextInfoList[i].Layout.getAscent() + GreetingTextInfoList[i].Layout.getDescent() + 10.0f);

                  GreetingTextInfoList[i].Position = new Point2D.Double(PageAreaBounds.getX()
                     + ((PageAreaBounds.getWidth() - GreetingTextInfoList[i].Layout.getAdvance()) / 2.0f), GreetingTextInfoList[i].Bounds.getY()
                     + GreetingTextInfoList[i].Layout.getAscent() + 5.0d);
                  t += GreetingTextInfoList[i].Bounds.getHeight();
               }
               // Image Area
               ImageAreaBounds.setRect(PageAreaBounds.getX(), PageAreaBounds.getY(), PageAreaBounds.getWidth(),
                  PageAreaBounds.getHeight());
               break;
            case 2:
               x = PageAreaBounds.getX() + ((PageAreaBounds.getWidth() - textlayout.getAdvance()) / 2.0f);
               y = PageAreaBounds.getY()
                  + ((PageAreaBounds.getHeight() - (textlayout.getAscent() + textlayout.getDescent() + 10.0f)) / 2.0f);
               w = textlayout.getAdvance();
               h = textlayout.getAscent() + textlayout.getDescent() + 10.0f;

               TextAreaBounds.setRect(x, y, w, h);
               // TextLayout
               t = 0.0d;
               for (int i = 0; i < GreetingStringList.length; i++) {
                  GreetingTextInfoList[i] = new TextInfo();
                  GreetingTextInfoList[i].Font = textfont;
                  GreetingTextInfoList[i].Text = GreetingStringList[i];
                  GreetingTextInfoList[i].Layout = new TextLayout(GreetingStringList[i], textfont, g2d.getFontRenderContext());
                  // The first pass only totals the block height, so the second pass can start at a
                  // y that centres the whole block.
                  t += (textlayout.getAscent() + textlayout.getDescent() + 10.0f);
               }
               // For a 324-high area with three 38-high lines, t = 114 and the block starts
               // (324-114)/2 = 105 below the area top.
               y = PageAreaBounds.getY() + ((PageAreaBounds.getHeight() - t) / 2.0d);
               t = 0.0d;
               for (int i = 0; i < GreetingStringList.length; i++) {
                  GreetingTextInfoList[i].Bounds = new Rectangle2D.Double(PageAreaBounds.getX(), y + t, PageAreaBounds.getWidth(),
                     GreetingTextInfoList[i].Layout.getAscent() + GreetingTextInfoList[i].Layout.getDescent() + 10.0f);

                  GreetingTextInfoList[i].Position = new Point2D.Double(PageAreaBounds.getX()
                     + ((PageAreaBounds.getWidth() - GreetingTextInfoList[i].Layout.getAdvance()) / 2.0f), GreetingTextInfoList[i].Bounds.getY()
                     + GreetingTextInfoList[i].Layout.getAscent() + 5.0d);
                  t += GreetingTextInfoList[i].Bounds.getHeight();
               }
               // Image Area
               ImageAreaBounds.setRect(PageAreaBounds.getX(), PageAreaBounds.getY(), PageAreaBounds.getWidth(),
                  PageAreaBounds.getHeight());
               break;
            case 3:
               w = textlayout.getAdvance();
               h = textlayout.getAscent() + textlayout.getDescent() + 10.0f;
               x = PageAreaBounds.getX() + ((PageAreaBounds.getWidth() - textlayout.getAdvance()) / 2.0f);
               y = PageAreaBounds.getY() + PageAreaBounds.getHeight() - h;

               TextAreaBounds.setRect(x, y, w, h);
               // TextLayout
               t = 0.0d;
               for (int i = 0; i < GreetingStringList.length; i++) {
                  GreetingTextInfoList[i] = new TextInfo();
                  GreetingTextInfoList[i].Font = textfont;
                  GreetingTextInfoList[i].Text = GreetingStringList[i];
                  GreetingTextInfoList[i].Layout = new TextLayout(GreetingStringList[i], textfont, g2d.getFontRenderContext());
                  t += (textlayout.getAscent() + textlayout.getDescent() + 10.0f);
               }
               // Bottom: the block is placed so that its last line ends at the bottom edge of the
               // area, and the image area stays whole.
               y = PageAreaBounds.getY() + PageAreaBounds.getHeight() - t;
               t = 0.0d;
               for (int i = 0; i < GreetingStringList.length; i++) {
                  GreetingTextInfoList[i].Bounds = new Rectangle2D.Double(PageAreaBounds.getX(), y + t, PageAreaBounds.getWidth(),
                     GreetingTextInfoList[i].Layout.getAscent() + GreetingTextInfoList[i].Layout.getDescent() + 10.0f);

                  GreetingTextInfoList[i].Position = new Point2D.Double(PageAreaBounds.getX()
                     + ((PageAreaBounds.getWidth() - GreetingTextInfoList[i].Layout.getAdvance()) / 2.0f), GreetingTextInfoList[i].Bounds.getY()
                     + GreetingTextInfoList[i].Layout.getAscent() + 5.0d);
                  t += GreetingTextInfoList[i].Bounds.getHeight();
               }
               // Image Area
               ImageAreaBounds.setRect(PageAreaBounds.getX(), PageAreaBounds.getY(), PageAreaBounds.getWidth(),
                  PageAreaBounds.getHeight());
               break;
            case 4:
               w = textlayout.getAdvance();
               h = textlayout.getAscent() + textlayout.getDescent() + 10.0f;
               x = PageAreaBounds.getX() + ((PageAreaBounds.getWidth() - textlayout.getAdvance()) / 2.0f);
               y = PageAreaBounds.getY() + PageAreaBounds.getHeight() - h;

               TextAreaBounds.setRect(x, y, w, h);
               // TextLayout
               t = 0.0d;
               for (int i = 0; i < GreetingStringList.length; i++) {
                  GreetingTextInfoList[i] = new TextInfo();
                  GreetingTextInfoList[i].Font = textfont;
                  GreetingTextInfoList[i].Text = GreetingStringList[i];
                  GreetingTextInfoList[i].Layout = new TextLayout(GreetingStringList[i], textfont, g2d.getFontRenderContext());
                  t += (textlayout.getAscent() + textlayout.getDescent() + 10.0f);
               }
               y = PageAreaBounds.getY() + PageAreaBounds.getHeight() - t;
               t = 0.0d;
               for (int i = 0; i < GreetingStringList.length; i++) {
                  GreetingTextInfoList[i].Bounds = new Rectangle2D.Double(PageAreaBounds.getX(), y + t, PageAreaBounds.getWidth(),
                     GreetingTextInfoList[i].Layout.getAscent() + GreetingTextInfoList[i].Layout.getDescent() + 10.0f);

                  GreetingTextInfoList[i].Position = new Point2D.Double(PageAreaBounds.getX()
                     + ((PageAreaBounds.getWidth() - GreetingTextInfoList[i].Layout.getAdvance()) / 2.0f), GreetingTextInfoList[i].Bounds.getY()
                     + GreetingTextInfoList[i].Layout.getAscent() + 5.0d);
                  t += GreetingTextInfoList[i].Bounds.getHeight();
               }
               // Image Area
               ImageAreaBounds.setRect(PageAreaBounds.getX(), PageAreaBounds.getY(), PageAreaBounds.getWidth(),
                  PageAreaBounds.getHeight() - t);
               break;
         }
      } else if(GreetingEnabledCheckBox.isSelected() && ImageGreetingButton.isSelected() && GreetingBufferedImage != null) {

         double i;
         double j;

         // The image height is the area height divided by the size scale, and the width follows
         // the aspect ratio. In a 540 by 324 area at scale 2, an 800 by 600 image becomes 216 by
         // 162.
         i = (PageAreaBounds.getHeight()) / getGreetingImageScale(pageFormat);
         j = ((i / GreetingBufferedImage.getHeight()) * GreetingBufferedImage.getWidth());
         // A too-wide image is fitted to the width instead: a 2000 by 500 image gives j = 648 >
         // 540, so j = 540 and i = 540/2000*500 = 135.
         if(j > PageAreaBounds.getWidth()) {
            j = PageAreaBounds.getWidth();
            i = ((PageAreaBounds.getWidth() / GreetingBufferedImage.getWidth()) * GreetingBufferedImage.getHeight());
         }

         switch(ImageGreetingLocationList.getSelectedIndex()) {
            case 0:
               x = PageAreaBounds.getX() + ((PageAreaBounds.getWidth() - j) / 2.0d);
               y = PageAreaBounds.getY();
               w = j;
               h = i;

               // In image mode TextAreaBounds holds the rectangle the greeting image is drawn
               // into; here it is centred at the top and the image area takes what lies below it.
               TextAreaBounds.setRect(x, y, w, h);

               x = PageAreaBounds.getX();
               y = PageAreaBounds.getY() + (TextAreaBounds.getHeight());
               w = PageAreaBounds.getWidth();
               h = PageAreaBounds.getHeight() - (TextAreaBounds.getHeight());
               ImageAreaBounds.setRect(x, y, w, h);
               break;
            case 1:
               x = PageAreaBounds.getX() + ((PageAreaBounds.getWidth() - j) / 2.0d);
               y = PageAreaBounds.getY();
               w = j;
               h = i;

               TextAreaBounds.setRect(x, y, w, h);
               // Image Area
               x = PageAreaBounds.getX();
               y = PageAreaBounds.getY();
               w = PageAreaBounds.getWidth();
               h = PageAreaBounds.getHeight();
               ImageAreaBounds.setRect(x, y, w, h);
               break;
            case 2:
               x = PageAreaBounds.getX() + ((PageAreaBounds.getWidth() - j) / 2.0d);
               // Centre: the image is centred in both directions, over an image area that covers
               // the whole greeting area.
               y = PageAreaBounds.getY() + ((PageAreaBounds.getHeight() - i) / 2.0d);
               w = j;
               h = i;

               TextAreaBounds.setRect(x, y, w, h);
               // Image Area
               x = PageAreaBounds.getX();
               y = PageAreaBounds.getY();
               w = PageAreaBounds.getWidth();
               h = PageAreaBounds.getHeight();
               ImageAreaBounds.setRect(x, y, w, h);
               break;
            case 3:
               w = j;
               h = i;
               x = PageAreaBounds.getX() + ((PageAreaBounds.getWidth() - j) / 2.0d);
               y = PageAreaBounds.getY() + PageAreaBounds.getHeight() - h;

               TextAreaBounds.setRect(x, y, w, h);

               // Image Area
               x = PageAreaBounds.getX();
               y = PageAreaBounds.getY();
               w = PageAreaBounds.getWidth();
               h = PageAreaBounds.getHeight();
               ImageAreaBounds.setRect(x, y, w, h);
               break;
            case 4:
               w = j;
               h = i;
               x = PageAreaBounds.getX() + ((PageAreaBounds.getWidth() - j) / 2.0d);
               y = PageAreaBounds.getY() + PageAreaBounds.getHeight() - h;

               TextAreaBounds.setRect(x, y, w, h);

               // Image Area
               x = PageAreaBounds.getX();
               y = PageAreaBounds.getY();
               w = PageAreaBounds.getWidth();
               // Below: the image sits at the bottom and the image area keeps its top, shortened
               // by the greeting image height.
               h = PageAreaBounds.getHeight() - (TextAreaBounds.getHeight());
               ImageAreaBounds.setRect(x, y, w, h);
               break;
         }
         textlayout = null;
         textfont = null;
      } else {
         // No greeting applies (disabled, empty text or no image), so the text rectangle is
         // emptied and the image area fills the whole greeting half.
         GreetingBufferedImage = null;
         GreetingTextInfoList = null;
         textlayout = null;
         textfont = null;

         TextAreaBounds.setRect(0.0d, 0.0d, 0.0d, 0.0d);
         ImageAreaBounds.setRect(PageAreaBounds);
      }
   }

   /**
    * Draws the text lines at the baselines from calcBounds with antialiasing in the swatch colour,
    * or draws the greeting image stretched into TextAreaBounds. The dashed fold guide is drawn
    * only on screen, never when printing.
    */
   protected void paintText(Graphics2D g2d, PageFormat pageFormat, boolean print) {
      if(GreetingEnabledCheckBox.isSelected() && TextGreetingButton.isSelected() && GreetingTextInfoList != null) {
         g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

         g2d.setColor(TextGreetingColourPrvPanel.getBackground());
         for (int i = 0; i < GreetingTextInfoList.length; i++) {
            g2d.setFont(GreetingTextInfoList[i].Font);
            g2d.drawString(GreetingTextInfoList[i].Text, (float) GreetingTextInfoList[i].Position.getX(),
               (float) GreetingTextInfoList[i].Position.getY());
         }
      } else if(GreetingEnabledCheckBox.isSelected() && ImageGreetingButton.isSelected() && GreetingBufferedImage != null) {
         // The rectangle values are truncated to whole pixels, and the application window serves
         // as the image observer.
         g2d.drawImage(GreetingBufferedImage, (int) TextAreaBounds.getX(), (int) TextAreaBounds.getY(),
            (int) TextAreaBounds.getWidth(), (int) TextAreaBounds.getHeight(), App);
      }
      if(!print) {
         g2d.setColor(Color.lightGray);
         g2d.setStroke(FoldGuideStroke);
         g2d.drawLine(GreetingCardFoldPointOne.x, GreetingCardFoldPointOne.y, GreetingCardFoldPointTwo.x,
            GreetingCardFoldPointTwo.y);
         g2d.dispose();
      }
   }

   /**
    * Copies every greeting value from OpCard into the widgets using the Silently and Quietly
    * setters. OpCard must be set before this runs; getResetOp, the OK action, undo and redo assign
    * it.
    */
   protected void synchControlValues() {
      super.synchControlValues();
      GreetingEnabledCheckBox.setSelected(OpCard.GreetingEnabled);
      TextGreetingButton.setSelected(OpCard.TextGreetingEnabled);
      ImageGreetingButton.setSelected(OpCard.ImageGreetingEnabled);

      TextGreetingArea.setTextQuietly(OpCard.TextGreeting);
      TextGreetingLocationList.setSelectedIndexSilently(OpCard.TextGreetingLocation);
      String newFont = OpCard.TextGreetingFont.toLowerCase();
      if(!FontNameMap.containsKey(newFont)) {
         newFont = "SansSerif";
      }
      TextGreetingFontList.setSelectedItemSilently(OpCard.TextGreetingFont);
      TextGreetingFontSizeList.setSelectedItemSilently(OpCard.TextGreetingFontSize);
      TextGreetingFontStyleActionGroup.setValueSilently(OpCard.TextGreetingFontStyle);
      TextGreetingColourPrvPanel.setBackground(OpCard.TextGreetingColour);

      // An image name missing from the icon map falls back to the first file's name, or to
      // DefaultGreetingImage when no files were found, again lowercased to match the map keys.
      String newImage = OpCard.ImageGreeting.toLowerCase();
      if(!GreetingIconNameMap.containsKey(newImage)) {
         newImage = (GreetingImageFiles != null && GreetingImageFiles.length > 0
            ? GreetingImageFiles[DefaultGreetingImageIdx].getName() : DefaultGreetingImage).toLowerCase();
      }
      // If the fallback name is also missing from the map, get returns null and that null is
      // passed as the selected item.
      ImageGreetingList.setSelectedItemSilently(GreetingIconNameMap.get(newImage));
      ImageGreetingLocationList.setSelectedIndexSilently(OpCard.ImageGreetingLocation);
      ImageGreetingSizeList.setSelectedIndexSilently(OpCard.ImageGreetingSize);
   }

   /**
    * Re-derives which widgets are enabled from the check box and the type buttons; the greeting
    * button itself is always enabled here.
    */
   protected void synchControls() {
      super.synchControls();
      GreetingAction.setEnabled(true);
      if(GreetingEnabledCheckBox.isSelected()) {
         TextGreetingButton.setEnabled(true);
         ImageGreetingButton.setEnabled(true);
         if(TextGreetingButton.isSelected()) {
            TextGreetingArea.setEnabled(true);
            TextGreetingFontList.setEnabled(true);
            TextGreetingFontSizeList.setEnabled(true);
            TextGreetingLocationList.setEnabled(true);
            TextGreetingFontStyleActionGroup.setEnabled(true);
            TextGreetingColourAction.setEnabled(true);
         } else {
            ImageGreetingList.setEnabled(true);
            ImageGreetingLocationList.setEnabled(true);
            ImageGreetingSizeList.setEnabled(true);
         }
      } else {
         TextGreetingButton.setEnabled(false);
         ImageGreetingButton.setEnabled(false);
         TextGreetingArea.setEnabled(false);
         ImageGreetingList.setEnabled(false);
         TextGreetingLocationList.setEnabled(false);
         ImageGreetingLocationList.setEnabled(false);
         TextGreetingFontList.setEnabled(false);
         TextGreetingFontSizeList.setEnabled(false);
         TextGreetingFontStyleActionGroup.setEnabled(false);
         TextGreetingColourAction.setEnabled(false);
         ImageGreetingSizeList.setEnabled(false);
      }
   }

   /**
    * Creates every greeting widget and connects its change listener to validatePageLayout, then
    * creates the dialog (which needs these widgets) and starts with the greeting off, text type
    * selected and the controls disabled.
    */
   protected void buildControls() {
      super.buildControls();
      GreetingTitleLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUTGREETING"));
      GreetingTitleLabel.setFont(GreetingTitleLabel.getFont().deriveFont(Font.BOLD));
      GreetingEnabledCheckBox = new JCheckBox();
      // Ticking the box enables the type buttons and the controls of the selected type; clearing
      // it disables all of them. Either way the layout is revalidated.
      GreetingEnabledCheckBox.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent e) {
            if(GreetingEnabledCheckBox.isSelected()) {
               TextGreetingButton.setEnabled(true);
               ImageGreetingButton.setEnabled(true);
               if(TextGreetingButton.isSelected()) {
                  TextGreetingArea.setEnabled(true);
                  TextGreetingFontList.setEnabled(true);
                  TextGreetingFontSizeList.setEnabled(true);
                  TextGreetingLocationList.setEnabled(true);
                  TextGreetingFontStyleActionGroup.setEnabled(true);
                  TextGreetingColourAction.setEnabled(true);
               } else {
                  ImageGreetingList.setEnabled(true);
                  ImageGreetingLocationList.setEnabled(true);
                  ImageGreetingSizeList.setEnabled(true);
               }
            } else {
               TextGreetingButton.setEnabled(false);
               ImageGreetingButton.setEnabled(false);
               TextGreetingArea.setEnabled(false);
               ImageGreetingList.setEnabled(false);
               TextGreetingLocationList.setEnabled(false);
               ImageGreetingLocationList.setEnabled(false);
               TextGreetingFontList.setEnabled(false);
               TextGreetingFontSizeList.setEnabled(false);
               TextGreetingFontStyleActionGroup.setEnabled(false);
               TextGreetingColourAction.setEnabled(false);
               ImageGreetingSizeList.setEnabled(false);
            }
            validatePageLayout();
         }
      });
      GreetingTypeLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUT_TYPE"));
      GreetingTypeLabel.setHorizontalTextPosition(JLabel.LEFT);
      TextGreetingButton = new JRadioButton(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUTTEXT"));
      TextGreetingButton.setSelected(true);
      TextGreetingButton.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent e) {
            if(TextGreetingButton.isSelected()) {
               TextGreetingArea.setEnabled(true);
               TextGreetingFontList.setEnabled(true);
               TextGreetingFontSizeList.setEnabled(true);
               TextGreetingFontStyleActionGroup.setEnabled(true);
               TextGreetingColourAction.setEnabled(true);
               TextGreetingLocationList.setEnabled(true);

               ImageGreetingList.setEnabled(false);
               ImageGreetingLocationList.setEnabled(false);
               ImageGreetingSizeList.setEnabled(false);
            } else {
               TextGreetingArea.setEnabled(false);
               TextGreetingFontList.setEnabled(false);
               TextGreetingFontSizeList.setEnabled(false);
               TextGreetingFontStyleActionGroup.setEnabled(false);
               TextGreetingColourAction.setEnabled(false);
               TextGreetingLocationList.setEnabled(false);

               ImageGreetingList.setEnabled(true);
               ImageGreetingLocationList.setEnabled(true);
               ImageGreetingSizeList.setEnabled(true);
            }
            validatePageLayout();
         }
      });
      ImageGreetingButton = new JRadioButton(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUTIMAGE"));
      ImageGreetingButton.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent e) {
            if(ImageGreetingButton.isSelected()) {
               TextGreetingArea.setEnabled(false);
               TextGreetingFontList.setEnabled(false);
               TextGreetingFontSizeList.setEnabled(false);
               TextGreetingFontStyleActionGroup.setEnabled(false);
               TextGreetingColourAction.setEnabled(false);
               TextGreetingLocationList.setEnabled(false);

               ImageGreetingList.setEnabled(true);
               ImageGreetingLocationList.setEnabled(true);
               ImageGreetingSizeList.setEnabled(true);
            } else {
               TextGreetingArea.setEnabled(true);
               TextGreetingFontList.setEnabled(true);
               TextGreetingFontSizeList.setEnabled(true);
               TextGreetingFontStyleActionGroup.setEnabled(true);
               TextGreetingColourAction.setEnabled(true);
               TextGreetingLocationList.setEnabled(true);

               ImageGreetingList.setEnabled(false);
               ImageGreetingLocationList.setEnabled(false);
               ImageGreetingSizeList.setEnabled(false);
            }
            validatePageLayout();
         }
      });
      // Grouping the two radio buttons makes them exclusive, so exactly one of text or image mode
      // is selected.
      ButtonGroup TargetGroup = new ButtonGroup();
      TargetGroup.add(TextGreetingButton);
      TargetGroup.add(ImageGreetingButton);

      TextGreetingArea = new iArtTextArea();

      // With wrapping off, each line shown in the box is one newline-separated line that
      // calcBounds lays out.
      TextGreetingArea.setLineWrap(false);
      TextGreetingArea.setRows(3);
      // Every insert, removal or attribute change in the text revalidates the layout, so the
      // preview follows typing.
      TextGreetingArea.getDocument().addDocumentListener(new DocumentListener() {

         public void insertUpdate(DocumentEvent e) {
            validatePageLayout();
         }

         public void removeUpdate(DocumentEvent e) {
            validatePageLayout();
         }

         public void changedUpdate(DocumentEvent e) {
            validatePageLayout();
         }
      });
      // No scrollbars, and the height is fixed at three lines of the area's font, matching
      // setRows(3).
      TextGreetingScrollArea = new JScrollPane(TextGreetingArea, JScrollPane.VERTICAL_SCROLLBAR_NEVER,
         JScrollPane.HORIZONTAL_SCROLLBAR_NEVER) {

         public Dimension getPreferredSize() {
            return new Dimension(super.getPreferredSize().width, getFontMetrics(TextGreetingArea.getFont()).getHeight() * 3);
         }

         public Dimension getMaximumSize() {
            return getPreferredSize();
         }

         public Dimension getMinimumSize() {
            return getPreferredSize();
         }
      };

      TextGreetingLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUTTEXT"));

      ImageGreetingList = new iArtComboBox();
      ImageGreetingList.setEditable(false);
      ImageGreetingList.setRenderer(new IconCellRenderer());
      ImageGreetingList.addQuietItemListener(new ItemListener() {

         public void itemStateChanged(ItemEvent e) {
            validatePageLayout();
         }
      });
      ImageGreetingListLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUTIMAGE"));

      // The order of these five entries defines the location indices that calcBounds switches on.
      TextGreetingLocationList = new iArtComboBox(new String[]{
         App.Config.APP_LABEL_STRINGS.getString("LABEL_GREETINGLOCATIONABOVE"),
         App.Config.APP_LABEL_STRINGS.getString("LABEL_GREETINGLOCATIONTOP"),
         App.Config.APP_LABEL_STRINGS.getString("LABEL_GREETINGLOCATIONCENTRE"),
         App.Config.APP_LABEL_STRINGS.getString("LABEL_GREETINGLOCATIONBOTTOM"),
         App.Config.APP_LABEL_STRINGS.getString("LABEL_GREETINGLOCATIONBELOW")});
      TextGreetingLocationList.addQuietItemListener(new ItemListener() {

         public void itemStateChanged(ItemEvent e) {
            validatePageLayout();
         }
      });
      TextGreetingLocationListLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUTLOCATION"));

      ImageGreetingLocationList = new iArtComboBox(new String[]{
         App.Config.APP_LABEL_STRINGS.getString("LABEL_GREETINGLOCATIONABOVE"),
         App.Config.APP_LABEL_STRINGS.getString("LABEL_GREETINGLOCATIONTOP"),
         App.Config.APP_LABEL_STRINGS.getString("LABEL_GREETINGLOCATIONCENTRE"),
         App.Config.APP_LABEL_STRINGS.getString("LABEL_GREETINGLOCATIONBOTTOM"),
         App.Config.APP_LABEL_STRINGS.getString("LABEL_GREETINGLOCATIONBELOW")});
      ImageGreetingLocationList.addQuietItemListener(new ItemListener() {

         public void itemStateChanged(ItemEvent e) {
            validatePageLayout();
         }
      });
      ImageGreetingLocationListLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUTLOCATION"));

      // The three entries map to cases 0, 1 and 2 of getGreetingImageScale.
      ImageGreetingSizeList = new iArtComboBox(new String[]{App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUT_SMALL"),
         App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUT_MEDIUM"),
         App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUT_LARGE")});
      ImageGreetingSizeList.addQuietItemListener(new ItemListener() {

         public void itemStateChanged(ItemEvent e) {
            validatePageLayout();
         }
      });
      ImageGreetingSizeListLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUTSIZE"));

      TextGreetingFontList = new iArtComboBox();
      TextGreetingFontList.addQuietItemListener(new ItemListener() {

         public void itemStateChanged(ItemEvent e) {
            validatePageLayout();
         }
      });
      TextGreetingFontList.setRenderer(new FontCellRenderer());
      TextGreetingFontListLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUTFONT"));

      TextGreetingFontSizeList = new iArtComboBox();
      TextGreetingFontSizeList.addQuietItemListener(new ItemListener() {

         public void itemStateChanged(ItemEvent e) {
            validatePageLayout();
         }
      });
      TextGreetingFontSizeListLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUTSIZE"));

      // A 15 by 15 swatch whose background is the greeting text colour; the OK action, saveData
      // and paintText all read the colour from it.
      TextGreetingColourPrvPanel = new JPanel() {

         public Dimension getMaximumSize() {
            return new Dimension(15, 15);
         }

         public Dimension getMinimumSize() {
            return new Dimension(15, 15);
         }

         public Dimension getPreferredSize() {
            return new Dimension(15, 15);
         }
      };
      TextGreetingColourPrvPanel.setBorder(BorderFactory.createEmptyBorder());
      // Black matches the colour in the default card op built by getResetOp.
      TextGreetingColourPrvPanel.setBackground(Color.BLACK);

      GreetingDialogBox = new GreetingDialog();

      GreetingEnabledCheckBox.setSelected(false);
      // disable areas...
      TextGreetingButton.setEnabled(false);
      ImageGreetingButton.setEnabled(false);
      TextGreetingArea.setEnabled(false);
      ImageGreetingList.setEnabled(false);
      TextGreetingLocationList.setEnabled(false);
      ImageGreetingLocationList.setEnabled(false);
      ImageGreetingSizeList.setEnabled(false);
      TextGreetingFontList.setEnabled(false);
      TextGreetingFontSizeList.setEnabled(false);
      // Init greeting area and paper fold points
      TextAreaBounds = new Rectangle();
      GreetingCardFoldPointOne = new Point();
      GreetingCardFoldPointTwo = new Point();
   }

   /**
    * Creates the button that opens the dialog, the bold and italic toggle group whose combined
    * value getGreetingFontStyle reads, and the colour picker action.
    */
   protected void buildActions() {
      super.buildActions();

      ClassLoader Loader = getClass().getClassLoader();

      GreetingAction = new AbstractStandardAction(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUTGREETING"),
         App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUTGREETING"), null, 1) {

         public void actionPerformed(ActionEvent actionEvent) {
            GreetingDialogBox.show();
         }
      };

      ActionDescriptor BoldAction = new ActionDescriptor(App.Config.APP_ACTION_STRINGS.getString("ACTION_BOLD"),
         App.Config.APP_ACTION_STRINGS.getString("ACTION_BOLD_TIP"), new ImageIcon(
            Loader.getResource("com/TalraVia/iArt/icons/Bold16.gif")));
      ActionDescriptor ItalicAction = new ActionDescriptor(App.Config.APP_ACTION_STRINGS.getString("ACTION_ITALIC"),
         App.Config.APP_ACTION_STRINGS.getString("ACTION_ITALIC_TIP"), new ImageIcon(
            Loader.getResource("com/TalraVia/iArt/icons/Italic16.gif")));

      // Any toggle of bold or italic revalidates the layout so the font is rebuilt.
      TextGreetingFontStyleActionGroup = new AbstractBitwiseGroupAction(BoldAction, ItalicAction) {

         public void actionPerformed(ActionEvent newEvent) {
            validatePageLayout();
         }
      };

      TextGreetingColourAction = new AbstractStandardAction(
         App.Config.APP_ACTION_STRINGS.getString("ACTION_COLOURPICKER"),
         App.Config.APP_ACTION_STRINGS.getString("ACTION_COLOURPICKER_TIP"), new ImageIcon(
            Loader.getResource("com/TalraVia/iArt/icons/TextColour16.gif")), 1) {

         public void actionPerformed(ActionEvent e) {
            Color PickedColour = TextGreetingColourPrvPanel.getBackground();
            // pass TextGreetingColourPrvPanel.getBackground() as initial colour to dialog box
            PickedColour = JColorChooser.showDialog(VwPanel,
               App.Config.APP_STRINGS.getString("APP_COLOURCHOOSERDIALOG_NAME"), PickedColour);
            if(PickedColour != null) {
               TextGreetingColourPrvPanel.setBackground(PickedColour);
            }
            // update the layout after the colour choice
            validatePageLayout();
         }
      };
      TextGreetingFontStyleActionGroup.setEnabled(true);
      TextGreetingColourAction.setEnabled(true);
      GreetingAction.setEnabled(true);
   }

   /**
    * Card fonts and images are loaded before the base initialisation runs.
    */
   protected void init(ProgressListener newProgressListener) {
      initCard(App, newProgressListener);
      super.init(newProgressListener);
   }

   /**
    * Maps the group's bit value to a Font.decode style name: 1 bold, 2 italic, 3 both; any other
    * value gives PLAIN.
    */
   protected String getGreetingFontStyle() {
      switch(TextGreetingFontStyleActionGroup.getValue()) {
         case 0:
            return "PLAIN";
         case 1:
            return "BOLD";
         case 2:
            return "ITALIC";
         case 3:
            return "BOLDITALIC";
      }
      return "PLAIN";
   }

   protected boolean isResetRequired() {
      // A pending loaded op also forces a reset, because getResetOp is where it is applied.
      if(super.isResetRequired() || RestoreDataOp != null) {
         return true;
      }
      return false;
   }

   /**
    * Applies a loaded op if its inner chain holds an adjust op wrapping an image-scale op, copying
    * the transform, hue and saturation, and brightness and contrast into the base fields.
    * Otherwise it builds a default card: greeting off, text type, the default greeting text at
    * location 0, SansSerif 28 plain black, and the first image file at location 0 and size 0,
    * wrapped around the base reset op.
    */
   protected PageLayoutOp getResetOp() {
      PageLayoutOpCard newResetOp;

      // The assignments inside the condition set the base fields OpAdjust and OpImageScale as a
      // side effect, even when the test then fails.
      if(RestoreDataOp != null && (OpAdjust = (PageLayoutOpAdjust) RestoreDataOp.InnerOp) != null &&
         (OpImageScale = (PageLayoutOpImageScale) OpAdjust.InnerOp) != null) {
         newResetOp = RestoreDataOp;

         Transform = OpAdjust.Trns;
         HueSat.setLocation(OpAdjust.HueSat);
         BrtnsCtrst.setLocation(OpAdjust.BrtnsCtrst);
      } else {

         // reset to default card...
         newResetOp = new PageLayoutOpCard(
            false, true, false,
            App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUT_GREETING_DEFAULT"), 0,
            "SansSerif", "28", 0, Color.BLACK, GreetingImageFiles != null && GreetingImageFiles.length > 0
               ? GreetingImageFiles[DefaultGreetingImageIdx].getName() : DefaultGreetingImage, 0, 0,
            null, super.getResetOp());
      }
      // The loaded op is used once; clearing it ends the forced reset and makes saveData rebuild
      // from the widgets again.
      RestoreDataOp = null;
      OpCard = newResetOp;
      return newResetOp;
   }

   /**
    * Undoing a card op makes its LastOp the current card state; every op is then passed to the
    * base class for its own handling.
    */
   protected void undoOp(PageLayoutOp newUndoOp) {
      switch(newUndoOp.Type) {
         case PageLayoutOp.OP_CARD: // Card
            OpCard = ((PageLayoutOpCard) newUndoOp).LastOp;
            break;
      }
      super.undoOp(newUndoOp);
   }

   /**
    * Redoing a card op makes it the current card state again before the base class handles it.
    */
   protected void redoOp(PageLayoutOp newRedoOp) {
      switch(newRedoOp.Type) {
         case PageLayoutOp.OP_CARD: // Card
            OpCard = (PageLayoutOpCard) newRedoOp;
            break;
      }
      super.redoOp(newRedoOp);
   }

   /**
    * Field initialisers such as FoldGuideStroke and RestoreDataOp run after super returns and
    * before buildControls.
    */
   public iArtPageLayoutImplCardAdjustText(iArt newApp, JImageView newView, iArtTabbedPane newPreviewPanel) {
      super(newApp, newView, newPreviewPanel);
      buildControls();
   }

   public boolean isSaveData() {
      return true;
   }

   public boolean canSaveData() {
      return true;
   }

   public boolean canLoadData() {
      return true;
   }

   /**
    * Writes the pending loaded op unchanged if there is one; otherwise it folds the current widget
    * values, fill mode and image adjustments into a new card op that wraps an adjust op, which
    * wraps an image-scale op. The stream is flushed but not closed, leaving it to the caller, and
    * any exception is printed.
    */
   public void saveData(OutputStream newDataStream) {
      try {
         PageLayoutOpCard newCardOp;
         System.out.println("Saving Card...");
         if(RestoreDataOp != null) {
            newCardOp = RestoreDataOp;
         } else {

            // Flatten image scale and adjust information into a new Card op...
            PageLayoutOpImageScale newImageScaleOp = new PageLayoutOpImageScale(ImageFillCombo.getSelectedIndex(), null);

            PageLayoutOpAdjust newAdjustOp = new PageLayoutOpAdjust(new Point(BrtnsCtrst.x, BrtnsCtrst.y), new Point(
               HueSat.x, HueSat.y), Transform, null, newImageScaleOp);

            newCardOp = new PageLayoutOpCard(
               GreetingEnabledCheckBox.isSelected(), TextGreetingButton.isSelected(), ImageGreetingButton.isSelected(),
               TextGreetingArea.getText(), TextGreetingLocationList.getSelectedIndex(),
               TextGreetingFontList.getSelectedIndex() >= 0 ? FontNames[TextGreetingFontList.getSelectedIndex()] : "SansSerif",
               TextGreetingFontSizeList.getSelectedIndex() >= 0 ? FontSizes[TextGreetingFontSizeList.getSelectedIndex()]
                  : "28", TextGreetingFontStyleActionGroup.getValue(), TextGreetingColourPrvPanel.getBackground(),
               ImageGreetingList.getSelectedIndex() >= 0 ? GreetingImageFiles[ImageGreetingList.getSelectedIndex()].getName()
                  : DefaultGreetingImage, ImageGreetingLocationList.getSelectedIndex(),
               ImageGreetingSizeList.getSelectedIndex(), null, newAdjustOp);
         }

         ObjectOutputStream newObjectStream = new ObjectOutputStream(newDataStream);
         newObjectStream.writeObject(newCardOp);
         newObjectStream.flush();
      } catch (Exception Ex) {
         Ex.printStackTrace();
      }
   }

   public void loadData(InputStream newDataStream) {
      try {
         System.out.println("Loading Card...");
         ObjectInputStream newObjectStream = new ObjectInputStream(newDataStream);
         // The filter limits which classes the stream may create to the pattern in
         // PageLayoutOp.SAVED_CLASSES, and any other class makes readObject fail.
         newObjectStream.setObjectInputFilter(ObjectInputFilter.Config.createFilter(PageLayoutOp.SAVED_CLASSES));
         // A failed read or cast leaves the earlier RestoreDataOp in place, because the assignment
         // never happens.
         RestoreDataOp = (PageLayoutOpCard) newObjectStream.readObject();
      } catch (Exception Ex) {
         Ex.printStackTrace();
      }
   }

   /**
    * The base layout is painted first and the greeting on top of it; paintText receives its own
    * copy of the graphics, so its colour, stroke and hints do not carry over to the caller.
    */
   public void paintPageLayout(Graphics graphics, PageFormat pageFormat, boolean print) {
      super.paintPageLayout(graphics, pageFormat, print);
      paintText((Graphics2D) graphics.create(), pageFormat, print);
   }

   public void addControls(JPanel newControlPanel, JLabel newPageLabel, JLabel newPageLayoutComboLabel,
      JComboBox newPageLayoutCombo, JLabel newPageFormatComboLabel, JComboBox newPageFormatCombo, GridBagConstraints newConstraints) {
      super.addControls(newControlPanel, newPageLabel, newPageLayoutComboLabel, newPageLayoutCombo, newPageFormatComboLabel,
         newPageFormatCombo, newConstraints);
      newConstraints.gridy++;
      newControlPanel.add(Box.createVerticalStrut(10), newConstraints);
      newConstraints.gridy++;
      newConstraints.weightx = 1.0d;
      newConstraints.weighty = 0.0d;
      newConstraints.fill = GridBagConstraints.HORIZONTAL;
      // Adds the button that opens the greeting dialog below the base controls, stretched across
      // the column.
      GreetingAction.addManagedButton(JToolbarButton.class, newControlPanel, newConstraints, true, true);
   }

   /**
    * Glue takes up the spare height under the controls; in the simple layout, the page-setup and
    * print buttons are placed after it.
    */
   public void finishControls(JPanel newControlPanel, GridBagConstraints newConstraints) {
      newConstraints.gridx = 0;
      newConstraints.gridy++;
      newConstraints.weightx = 1.0d;
      newConstraints.weighty = 1.0d;
      newConstraints.gridwidth = 3;
      newConstraints.fill = GridBagConstraints.BOTH;
      newControlPanel.add(Box.createGlue(), newConstraints);

      iArtUtils.buildGlue(newControlPanel, newConstraints);

      if(App.Config.SimpleLayout) {
         newConstraints.gridy++;
         newConstraints.weightx = 1.0d;
         newConstraints.weighty = 0.0d;
         newConstraints.fill = GridBagConstraints.HORIZONTAL;
         App.PageAction.addManagedButton(JToolbarButton.class, newControlPanel, newConstraints, true, true);
         newConstraints.gridy++;
         newControlPanel.add(Box.createVerticalStrut(5), newConstraints);
         newConstraints.gridy++;
         App.PrintAction.addManagedButton(JToolbarButton.class, newControlPanel, newConstraints, true, true);
      }
   }

   /**
    * Removes the buttons added by addControls and finishControls before the base class removes its
    * own controls.
    */
   public void removeControls(JPanel newControlPanel) {
      GreetingAction.removeManagedComponent(newControlPanel);
      App.PageAction.removeManagedComponent(newControlPanel);
      App.PrintAction.removeManagedComponent(newControlPanel);
      super.removeControls(newControlPanel);
   }

   /**
    * Disabling hands off to the base class and greys the greeting button; enabling runs
    * synchControls instead, so each widget's state again follows the check box and type buttons.
    */
   public void setEnabled(boolean newValue) {
      if(!newValue) {
         super.setEnabled(newValue);
         GreetingAction.setEnabled(false);
      } else {
         synchControls();
      }
   }

   // Get a versioned ID for this layout
   public String getID() {
      // Produces a string such as "<layout name>:1.0:3811318238453223385".
      return App.Config.APP_STRINGS.getString("APP_LAYOUT_NAME_CARD") + ":" + String.valueOf(majorVersion) + ":" +
         String.valueOf(serialVersionUID);
   }

   public void validatePageLayout() {
      super.validatePageLayout();
      // This can run before buildControls has created the dialog; once the dialog exists,
      // repainting it keeps the preview current.
      if(GreetingDialogBox != null) {
         GreetingDialogBox.repaint();
      }
   }
}
