/*
 * Drives a page-layout preview that centres the current image in a page's imageable area at a
 * chosen fill percentage, and keeps an undo/redo list of fill choices in step with the
 * application's actions. Picking a fill in the combo appends a scale op to OpList and repaints.
 * Undo, redo and reset move OpListIdx and restore OpImageScale, then push its index back into the
 * combo. openPageLayout must run before painting or undo so that the list holds its base entry at
 * index 0. paintPageLayout computes the bounds, draws the scaled image on a copied Graphics, and
 * refreshes the page size, image size and dpi labels.
 */
package com.TalraVia.iArt.view.pagelayout;

import com.TalraVia.iArt.iArt;
import com.TalraVia.iArt.iArtComboBox;
import com.TalraVia.iArt.iArtIDUtils;
import com.TalraVia.iArt.iArtUtils;
import com.TalraVia.iArt.swing.JImageView;
import com.mivavik.awt.event.ProgressListener;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * A Base PageLayout implemention to extend from
 */
public abstract class iArtPageLayoutImplBase implements iArtPageLayout {
    // Constants
    protected static final int DEFAULT_IMAGE_FILL_IDX = 0;

    // Settings variables
    protected iArt App;

    protected JImageView VwPanel;
    /**
     * Set to 0 in the constructor and not read by any method here.
     */
    protected long NextEvent;

    // Controls
    protected JLabel ImageFillLabel;
    protected iArtComboBox ImageFillCombo;

    // Bounds
    protected Rectangle2D PageAreaBounds;
    /**
     * The base class copies the page bounds into this in calcBounds, so the image can use the
     * whole imageable area.
     */
    protected Rectangle2D ImageAreaBounds;

    // Preview
    protected JTabbedPane PreviewPanel;

    protected JLabel PageSizeValueLabel;
    protected JLabel ImageSizeValueLabel;
    protected JLabel ImageDpiValueLabel;

    // Values
    protected AffineTransform ImageScale;
    /**
     * Rebuilt on every paint as a centring translation followed by ImageScale.
     */
    protected AffineTransform ImageTrns;

    // UNDO Stuff
    protected int OpListIdx;
    /**
     * Entry 0 is always the reset op. OpListIdx points at the op that is currently in effect, and
     * entries after it are still available for redo.
     */
    protected ArrayList<PageLayoutOp> OpList;

    /**
     * The fill op now in effect; each op holds a link to the one it replaced through LastOp.
     */
    protected PageLayoutOpImageScale OpImageScale;

    /**
     * The image source ID seen at the last open; null until the first open, which is how
     * openPageLayout tells a first open from a later one.
     */
    protected String ImageSrcID;

    // conceptual methods, should be overriden by concrete implementations
    /**
     * restores the previous values of the controls after the execution of an undo operation.
     *
     * @param newUndoOp to restore
     */
    protected void undoOp(PageLayoutOp newUndoOp) {
        // Undo restores the op that the undone one replaced, so the combo goes back to the earlier
        // fill index.
        switch (newUndoOp.Type) {
        case PageLayoutOp.OP_IMAGE_SCALE: // image scale
            OpImageScale = ((PageLayoutOpImageScale) newUndoOp).LastOp;
            break;
        }

        // Ops can nest through InnerOp. Only the innermost op resyncs the controls and repaints,
        // so a chain refreshes the view once.
        if (newUndoOp.InnerOp != null) {
            undoOp(newUndoOp.InnerOp);
        } else {
            synchControlValues();
            validatePageLayout();
        }
    }

    /**
     * restores the previous values of the controls after the execution of an redo operation.
     *
     * @param newRedoOp to restore
     */
    protected void redoOp(PageLayoutOp newRedoOp) {
        // Redo makes the op itself current again, the reverse of undoOp, which takes its LastOp.
        switch (newRedoOp.Type) {
        case PageLayoutOp.OP_IMAGE_SCALE: // image scale
            OpImageScale = (PageLayoutOpImageScale) newRedoOp;
            break;
        }

        if (newRedoOp.InnerOp != null) {
            redoOp(newRedoOp.InnerOp);
        } else {
            synchControlValues();
            validatePageLayout();
        }
    }

    // Override these methods when building controls
    protected void buildStandardLayout(JPanel newControlPanel, GridBagConstraints newConstraints,
            JLabel newLayoutLabel, JLabel newLayoutComboLabel, JComboBox newLayoutCombo, JLabel newFormatComboLabel,
            JComboBox newFormatCombo) {
        // Layout
        newConstraints.gridx = 0;
        newConstraints.gridy = 0;
        newConstraints.weightx = 0;
        newConstraints.weighty = 0;
        newConstraints.gridwidth = 1;
        newConstraints.fill = GridBagConstraints.HORIZONTAL;
        newControlPanel.add(newLayoutLabel, newConstraints);
        newConstraints.gridx = 1;
        newConstraints.weightx = 0;
        newConstraints.weighty = 0;
        newConstraints.gridwidth = 1;
        newConstraints.fill = GridBagConstraints.NONE;
        newConstraints.anchor = GridBagConstraints.CENTER;
        newControlPanel.add(Box.createRigidArea(new Dimension(5, 5)), newConstraints);

        // Format
        if (newFormatCombo.getItemCount() > 1) {
            // The format row, with its leading 5-pixel strut, appears only when there is more than
            // one format to choose from; gridy moves on so later rows stack below it.
            newConstraints.gridy++;
            newControlPanel.add(Box.createVerticalStrut(5), newConstraints);
            newConstraints.gridy++;
            iArtUtils.buildComboLayout(newFormatComboLabel, newFormatCombo, newControlPanel, newConstraints);
            // Some page formats supply extra controls; these go straight after the format combo.
            if (VwPanel.getPageFormat().hasPageFormatInterface()) {
                VwPanel.getPageFormat().addPageFormatInterface(newControlPanel, newConstraints);
            }
        }

        // Layout options
        if (newLayoutCombo.getItemCount() > 1) {
            newConstraints.gridy++;
            newControlPanel.add(Box.createVerticalStrut(5), newConstraints);
            newConstraints.gridy++;
            iArtUtils.buildComboLayout(newLayoutComboLabel, newLayoutCombo, newControlPanel, newConstraints);
        }
    }

    protected void synchControls() {
        // Redo is possible only while ops remain after the current index. For example, with 3
        // entries and the index at 1, entry 2 can be redone.
        if (OpListIdx < OpList.size() - 1) {
            App.RedoAction.setEnabled(true);
        } else {
            App.RedoAction.setEnabled(false);
        }

        if (OpListIdx > 0) {
            App.UndoAction.setEnabled(true);
        } else {
            App.UndoAction.setEnabled(false);
        }

        // At index 0 only the base op is in effect, so there is nothing to reset.
        if (OpListIdx != 0) {
            App.ResetAction.setEnabled(true);
        } else {
            App.ResetAction.setEnabled(false);
        }

        App.CancelAction.setEnabled(false);
        App.RestoreAction.setEnabled(false);

        App.OpenAction.setEnabled(true);
        App.SaveAction.setEnabled(true);
        App.PageAction.setEnabled(true);
        App.PrintAction.setEnabled(true);
        App.ExitAction.setEnabled(true);
        App.CopyAction.setEnabled(true);
        App.PasteAction.setEnabled(true);
        App.AboutAction.setEnabled(true);
        App.HelpAction.setEnabled(true);

        if (App.Config.SimpleLayout) {
            App.AdjustAction.setEnabled(false);
            App.StudioAction.setEnabled(false);
        } else {
            App.AdjustAction.setEnabled(true);
            App.StudioAction.setEnabled(true);
        }

        App.LayoutAction.setEnabled(true);

        App.Menubar.setEnabled(true);
        PreviewPanel.setEnabled(true);
        ImageFillCombo.setEnabled(true);
    }

    protected void synchControlValues() {
        // Shows the fill index of the current op, whether it came from a user choice, an undo, a
        // redo or a reset.
        ImageFillCombo.setSelectedIndexSilently(OpImageScale.SelectedIdx);
    }

    protected void buildControls() {
        PageSizeValueLabel = new JLabel();
        ImageSizeValueLabel = new JLabel();
        ImageDpiValueLabel = new JLabel();

        PageAreaBounds = new Rectangle2D.Double();
        ImageAreaBounds = new Rectangle2D.Double();

        // The item order must match the cases in getImageScale, which maps index 0 to 1.0 through
        // index 5 to 0.5.
        ImageFillCombo = new iArtComboBox(new String[] { "100%", "90%", "80%", "70%", "60%", "50%" });
        ImageFillCombo.addQuietItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    // Wraps the new choice around the previous op so that undo can return to it.
                    // The op goes in at the next index, after the current one.
                    OpImageScale = new PageLayoutOpImageScale(ImageFillCombo.getSelectedIndex(), OpImageScale);
                    OpList.add(++OpListIdx, OpImageScale);

                    validatePageLayout();

                    App.UndoAction.setEnabled(true);
                    App.RedoAction.setEnabled(false);
                    App.ResetAction.setEnabled(true);
                }
            }
        });
        // Kept disabled until setEnabled(true) or synchControls turns it on.
        ImageFillCombo.setEnabled(false);

        ImageFillLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUTIMAGE"));
    }

    protected void buildActions() {
    }

    // Resets
    // Override this method when we want to disable reseting the page layout
    protected boolean isResetRequired() {
        // Compared without regard to case. This is only called after a first open, so ImageSrcID
        // is not null here.
        return (!VwPanel.VwImageTracker.getImageSrcID().equalsIgnoreCase(ImageSrcID));
    }

    protected PageLayoutOp getResetOp() {
        // Besides building the base op with no previous op, this also makes it current, so callers
        // can pass the result straight to reset.
        PageLayoutOpImageScale newResetOp = new PageLayoutOpImageScale(DEFAULT_IMAGE_FILL_IDX, null);
        OpImageScale = newResetOp;
        return newResetOp;
    }

    protected void reset(PageLayoutOp newResetOp) {
        // Drops all undo and redo history; the list is left with one entry, at index 0.
        OpList.clear();
        OpList.add(newResetOp);
        OpListIdx = 0;
    }

    // Initialise
    // If override, call reset() before setting OpListIdx
    protected void init(ProgressListener newProgressListener) {
        reset(getResetOp());
    }

    // API
    public iArtPageLayoutImplBase(iArt newApp, JImageView newVw, JTabbedPane newPreviewPanel) {
        // buildActions and buildControls are called below, so the fields they use must be assigned
        // first. Subclass overrides of those methods run before the subclass's own field
        // initialisers.
        App = newApp;
        VwPanel = newVw;

        PreviewPanel = newPreviewPanel;

        ImageScale = new AffineTransform();
        ImageTrns = new AffineTransform();

        OpList = new ArrayList<PageLayoutOp>();

        NextEvent = 0;

        buildActions();
        buildControls();
    }

    /**
     * force a refresh of the page layout view
     */
    public void validatePageLayout() {
        if (VwPanel != null) {
            VwPanel.revalidateView();
        }
    }

    public void setEnabled(boolean newValue) {
        // Disabling switches off every application action, the menu bar, the preview and the fill
        // combo. Enabling does not turn them all back on; synchControls works out undo, redo,
        // reset, adjust and studio from the current state.
        if (!newValue) {
            App.UndoAction.setEnabled(false);
            App.RedoAction.setEnabled(false);
            App.ResetAction.setEnabled(false);
            App.RestoreAction.setEnabled(false);
            App.CancelAction.setEnabled(false);

            App.OpenAction.setEnabled(false);
            App.SaveAction.setEnabled(false);
            App.PageAction.setEnabled(false);
            App.PrintAction.setEnabled(false);
            App.ExitAction.setEnabled(false);
            App.CopyAction.setEnabled(false);
            App.PasteAction.setEnabled(false);
            App.AboutAction.setEnabled(false);
            App.HelpAction.setEnabled(false);

            App.AdjustAction.setEnabled(false);
            App.StudioAction.setEnabled(false);
            App.LayoutAction.setEnabled(false);

            App.Menubar.setEnabled(false);
            PreviewPanel.setEnabled(false);
            ImageFillCombo.setEnabled(false);
        } else {
            synchControls();
        }
    }

    /**
     * Activate the selected tools. initialise the data models if necessary. If override, call super() BEFORE any other
     * processing
     */
    public void openPageLayout(ProgressListener newProgressListener) {
        // The first open builds the models through init. Later opens reset the history only when a
        // different image source is shown, so fill choices and their history survive reopening the
        // same image.
        if (ImageSrcID == null) {
            init(newProgressListener);
        } else if (isResetRequired()) {
            reset(getResetOp());
        }
        ImageSrcID = VwPanel.VwImageTracker.getImageSrcID();

        synchControlValues();
    }

    /**
     * Cancel the tools active (remove all models)
     */
    public void closePageLayout(ProgressListener newProgressListener) {

    }

    /**
     * undo the last operation in the op list
     */
    public void undoAction(ActionEvent newEvent) {
        if (OpListIdx > 0) {
            // Takes the op at the current index, then steps back one place, so undoOp gets the op
            // being undone.
            PageLayoutOp LastOp = OpList.get(OpListIdx--);
            undoOp(LastOp);

            App.UndoAction.setEnabled(false);
            App.RedoAction.setEnabled(true);

            // Reset stays enabled until only the base op is in effect.
            if (OpListIdx == 0) {
                App.ResetAction.setEnabled(false);
            }
        }
    }

    /**
     * increment the op index, redo the new last operation in the op list.
     */
    public void redoAction(ActionEvent newEvent) {
        if (OpListIdx < OpList.size() - 1) {
            // Steps forward first, then re-applies the op at the new index.
            PageLayoutOp LastOp = OpList.get(++OpListIdx);
            redoOp(LastOp);

            App.UndoAction.setEnabled(true);
            App.RedoAction.setEnabled(false);
            App.ResetAction.setEnabled(true);
        }
    }

    /**
     * cancel the current operation, if a dialog is showing, close. Abort tools here
     */
    public void cancelAction(ActionEvent newEvent) {

    }

    /**
     * reset the value books, models and undo array to the values for the current image
     */
    public void resetAction(ActionEvent newEvent) {
        // Puts the list back to its single base op with fill index 0 (100%), then shows that in
        // the combo and repaints.
        reset(getResetOp());

        synchControlValues();
        validatePageLayout();

        App.UndoAction.setEnabled(false);
        App.RedoAction.setEnabled(false);
        App.ResetAction.setEnabled(false);
    }

    /**
     * restore the page layout action data for the image to the original
     */
    public void restoreAction(ActionEvent newEvent) {

    }

    /**
     * Dispose of resources held
     */
    public void dispose() {

    }

    /**
     * return the readable iD of the page layout
     */
    public String toString() {
        return iArtIDUtils.getReadableName(getID());
    }

    // Data API
    /**
     * Is data savable to file?
     */
    public boolean isSaveData() {
        return false;
    }

    /**
     * get data for saving as an image
     */
    public BufferedImage getSaveImage() {
        return null;
    }

    /**
     * load data from an input stream
     */
    public void loadData(InputStream newDataStream) {

    }

    /**
     * save data to an output stream
     */
    public void saveData(OutputStream newDataStream) {

    }

    /**
     * Is data loadable from file?
     */
    public boolean canLoadData() {
        return false;
    }

    /**
     * Is data savable to file?
     */
    public boolean canSaveData() {
        return false;
    }

    // Layout code
    protected double getImageScale() {
        // This reads the combo itself, not OpImageScale. Any index outside 0 to 5, such as -1 when
        // nothing is selected, falls through to the 1.0 default.
        switch (ImageFillCombo.getSelectedIndex()) {
        case 0: // 100%
            return (1.0);
        case 1: // 90%
            return (0.9);
        case 2: // 80%
            return (0.8);
        case 3: // 70%
            return (0.7);
        case 4: // 60%
            return (0.6);
        case 5: // 50%
            return (0.5);
        }

        // 100%
        return (1.0);
    }

    protected void calcBounds(Graphics2D g2d, PageFormat pageFormat) {
        // The page area is the PageFormat's imageable rectangle in points, which is 1/72 inch.
        PageAreaBounds.setRect(pageFormat.getImageableX(), pageFormat.getImageableY(), pageFormat.getImageableWidth(),
                pageFormat.getImageableHeight());
        ImageAreaBounds.setRect(PageAreaBounds);
    }

    protected void paintImage(Graphics2D g2d, PageFormat pageFormat) {
        int ix = (int) ImageAreaBounds.getX();
        int iy = (int) ImageAreaBounds.getY();
        int iw = (int) ImageAreaBounds.getWidth();
        int ih = (int) ImageAreaBounds.getHeight();

        double imagefill = getImageScale();
        double scale = 1.0;

        // Calculate the best scale that fits the image into the image area
        if (VwPanel.VwImage != null) {
            // Takes the smaller of the two axis ratios, so the image keeps its aspect ratio and
            // fits the filled area. For example, a 468x648 area at 90% with a 1000x800 image gives
            // 421.2/1000 = 0.4212 and 583.2/800 = 0.729, so the scale is 0.4212 and the image is
            // drawn at 421x336.
            double scaleImageX = (iw * imagefill) / VwPanel.VwImage.getWidth();
            double scaleImageY = (ih * imagefill) / VwPanel.VwImage.getHeight();
            scale = Math.min(scaleImageX, scaleImageY);
        }

        // calculate the size of the scaled image
        int newWidth = (VwPanel.VwImage != null ? (int) (VwPanel.VwImage.getWidth() * scale) : 0);
        int newHeight = (VwPanel.VwImage != null ? (int) (VwPanel.VwImage.getHeight() * scale) : 0);

        // Without a page format, the labels use a scale of 1 on both axes.
        Point2D FormatScale = (VwPanel.getPageFormat() != null ? VwPanel.getPageFormat().getScale()
                : new Point2D.Double(1, 1));

        // 0.352777778 is millimetres per point (25.4/72), and adding 0.5 before the cast rounds
        // the result. For example, a 595x842 page at scale 1 shows "210 x 297 mm".
        PageSizeValueLabel
                .setText(String.valueOf(((int) ((pageFormat.getWidth() * (0.352777778d)) * FormatScale.getX() + 0.5f)))
                        + " x "
                        + String.valueOf(((int) ((pageFormat.getHeight() * (0.352777778d)) * FormatScale.getY() + 0.5f)))
                        + " mm");

        ImageSizeValueLabel.setText(String.valueOf((int) ((newWidth * (0.352777778d)) * FormatScale.getX() + 0.5f))
                + " x " + String.valueOf((int) ((newHeight * (0.352777778d)) * FormatScale.getY() + 0.5f))
                + " mm");

        // Gives pixels per inch of the printed width. For example, an image width of 3000 against
        // a printed width of 500 points (500/72 = 6.94 inches) shows 432 dpi.
        ImageDpiValueLabel.setText(String.valueOf((int) (VwPanel.VwImageWidth / ((double) newWidth / 72)
                * FormatScale.getX()))
                + " dpi");

        ImageScale.setToScale(scale, scale);
        // Centres the image using integer halves of the spare space. For example, (468-421)/2 = 23
        // points from the left edge. The scale is then concatenated so that it applies before the
        // translation.
        ImageTrns.setToTranslation(ix + (iw - newWidth) / 2, iy + (ih - newHeight) / 2);
        ImageTrns.concatenate(ImageScale);

        g2d.transform(ImageTrns);
        if (VwPanel.VwImage != null) {
            g2d.drawImage(VwPanel.VwImage, null, 0, 0);
        }
        // The Graphics passed in is the copy made in paintPageLayout, so the transform and this
        // dispose leave the caller's Graphics alone.
        g2d.dispose();
    }

    // START PAINTING
    /**
     * paint the preview image to the graphics provided.
     */
    public void paintPageLayout(Graphics graphics, PageFormat pageFormat, boolean print) {
        calcBounds((Graphics2D) graphics, pageFormat);
        // Bounds are computed on the caller's Graphics, but painting uses a copy from create(),
        // because paintImage transforms that copy and then disposes of it.
        paintImage((Graphics2D) graphics.create(), pageFormat);
    }

    // END PAINTING

    /**
     * Initialise the layout. Can override to initialise all layouts the first time they are run
     */
    public void initialisePageLayout() {

    }

    // START RELAYOUT
    public void addControls(JPanel newControlPanel, JLabel newPageLabel, JLabel newPageLayoutComboLabel,
            JComboBox newPageLayoutCombo, JLabel newPageFormatComboLabel, JComboBox newPageFormatCombo,
            GridBagConstraints newConstraints) {
        buildStandardLayout(newControlPanel, newConstraints, newPageLabel, newPageLayoutComboLabel,
                newPageLayoutCombo, newPageFormatComboLabel, newPageFormatCombo);

        // These rows go below those added by buildStandardLayout: the fill combo, then page size
        // and image size, each after a 5-pixel strut.
        newConstraints.gridy++;
        newControlPanel.add(Box.createVerticalStrut(5), newConstraints);
        newConstraints.gridy++;
        iArtUtils.buildComboLayout(ImageFillLabel, ImageFillCombo, newControlPanel, newConstraints);
        newConstraints.gridy++;
        newControlPanel.add(Box.createVerticalStrut(5), newConstraints);
        newConstraints.gridy++;
        iArtUtils.buildLabelLayout(new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUTPAGESIZE")),
                PageSizeValueLabel, newControlPanel, newConstraints);
        newConstraints.gridy++;
        newControlPanel.add(Box.createVerticalStrut(5), newConstraints);
        newConstraints.gridy++;
        iArtUtils.buildLabelLayout(new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUTIMAGESIZE")),
                ImageSizeValueLabel, newControlPanel, newConstraints);
        // The dpi row is added only when the configuration asks for it. Its label is still updated
        // on every paint either way.
        if (App.Config.ShowLayoutDPI) {
            newConstraints.gridy++;
            newControlPanel.add(Box.createVerticalStrut(5), newConstraints);
            newConstraints.gridy++;
            iArtUtils.buildLabelLayout(new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUTIMAGEDPI")),
                    ImageDpiValueLabel, newControlPanel, newConstraints);
        }
    }

    public void finishControls(JPanel newControlPanel, GridBagConstraints newConstraints) {
    }

    public void removeControls(JPanel newControlPanel) {
        // Removes every component in the panel, including the rows added by buildStandardLayout.
        newControlPanel.removeAll();
    }

    /**
     * reset the value books, models and undo array to the values for the layout
     */
    public void resetPageLayout(ProgressListener newProgressListener) {

    }
    // END RELAYOUT

}
