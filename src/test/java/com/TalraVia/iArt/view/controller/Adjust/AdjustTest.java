/*
 * Drives each Adjust job on one main window that all the tests share, and compares the view's
 * image pixel by pixel with an image computed here from the opened picture. Before each test a new
 * 6x4 picture is written to a new PNG in the temporary folder and opened, and the controller and
 * view are looked up again. act runs a step on the event thread, then sleeps long enough for the
 * controller's slider timer to fire and drains the queue. Dialogs are started with invokeLater so
 * that this thread can find them with showing and press their buttons. Most jobs also check that
 * Undo gives the earlier picture back and that Redo gives the later one.
 */
package com.TalraVia.iArt.view.controller.Adjust;

import static org.junit.Assert.*;

import com.TalraVia.iArt.iArt;
import com.TalraVia.iArt.iArtTestSupport;
import com.TalraVia.iArt.swing.JImageView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.IntBinaryOperator;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The Adjust jobs through the Adjust controller of a main window built as main does. */
public class AdjustTest
{
    /**
     * One temporary folder for the whole class; JUnit deletes it after the last test.
     */
    @ClassRule
    public static TemporaryFolder Folder = new TemporaryFolder();

    /**
     * Built once and shared by every test, while the instance fields below are set anew for each
     * opened picture.
     */
    private static iArt App;
    private iArtControllerImplAdjust Adjust;
    private JImageView View;
    private BufferedImage Picture;
    /**
     * Counts the opened files so that each gets a new name: p0.png, p1.png and so on. It is static
     * because JUnit creates a new instance of the class for each test.
     */
    private static int Opened;

    @BeforeClass
    public static void start() throws Exception
    {
        App = iArtTestSupport.start();
    }

    @AfterClass
    public static void stop() throws Exception
    {
        // Disposed on the event thread after the last test of the class has run.
        SwingUtilities.invokeAndWait(App::dispose);
    }

    @Before
    public void open() throws Exception
    {
        // The 6x4 size keeps the expected images small: in the flip and rotate formulas below, 5
        // and 3 are the last column and the last row.
        open(iArtTestSupport.picture(6, 4));
    }

    private void open(final BufferedImage newPicture) throws Exception
    {
        Picture = newPicture;
        // A new file on each open adds an entry to the recent image stack, and
        // iArtTestSupport.open waits for that entry.
        iArtTestSupport.open(App, iArtTestSupport.write(Picture, Folder.newFile("p" + Opened++ + ".png")));
        // The first match in depth-first order is taken from the window's component tree.
        Adjust = iArtTestSupport.find(App, iArtControllerImplAdjust.class);
        View = iArtTestSupport.find(App, JImageView.class);
        // Precondition of every test: the controller must have enabled its tools on the new
        // picture before any job runs.
        assertTrue(Adjust.BrtnsSlider.isEnabled() && Adjust.RotateR.isEnabled() && Adjust.Crop.isEnabled());
    }

    // ---- helpers ----

    private static AbstractButton button(final Container newParent, final String newText)
    {
        // Depth-first search that returns the first button whose text matches; when a subtree
        // holds a match, it is searched a second time to return that match.
        for( final Component child : newParent.getComponents() )
        {
            if( child instanceof AbstractButton && newText.equals(((AbstractButton) child).getText()) )
                return (AbstractButton) child;
            if( child instanceof Container && button((Container) child, newText) != null )
                return button((Container) child, newText);
        }
        return null;
    }

    private static void act(final Runnable newAction) throws Exception
    {
        SwingUtilities.invokeAndWait(newAction);
        Thread.sleep(300);      // lets the slider timer of the controller fire
        // After the pause, this drains whatever events the timer and the job posted, so the view's
        // image is up to date before any assertion reads it.
        iArtTestSupport.idle();
    }

    private BufferedImage expected(final int newWidth, final int newHeight, final IntBinaryOperator newPixel)
    {
        // Built as TYPE_INT_RGB like the test picture, so getRGB values compare directly; the
        // operator is given a pixel's x and y in the result and returns its RGB.
        final BufferedImage image = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_RGB);
        for( int y = 0; y < newHeight; y++ )
            for( int x = 0; x < newWidth; x++ )
                image.setRGB(x, y, newPixel.applyAsInt(x, y));
        return image;
    }

    private void assertPicture(final BufferedImage expected)
    {
        // Exact match with tolerance 0, for jobs that only move pixels or invert them.
        iArtTestSupport.assertPixels(expected, View.VwImage, 0);
    }

    /** Edit > Undo gives the picture before the operation back, Edit > Redo the one after it. */
    private void assertUndoRedo(final BufferedImage before, final BufferedImage after, final int tolerance) throws Exception
    {
        // Undo must already be enabled, which shows that the job recorded a step.
        assertTrue(App.UndoAction.isEnabled());
        act(() -> App.UndoAction.actionPerformed(null));
        iArtTestSupport.assertPixels(before, View.VwImage, tolerance);
        assertTrue(App.RedoAction.isEnabled());
        act(() -> App.RedoAction.actionPerformed(null));
        iArtTestSupport.assertPixels(after, View.VwImage, tolerance);
    }

    /**
     * Returns one 8-bit channel: shift 16 is red, 8 is green and 0 is blue. For example, 0x60A0B0
     * with shift 8 gives 0xA0.
     */
    private static int channel(final int newRGB, final int newShift)
    {
        return newRGB >> newShift & 0xff;
    }

    private void mouse(final int newID, final double newX, final double newY)
    {
        // Maps a point in picture pixels to view coordinates through the view's current transform,
        // so the event lands on that picture pixel at any zoom or offset.
        final Point2D at = View.VwTrnsfrm.transform(new Point2D.Double(newX, newY), null);
        // Button 1 is held down for the press and the drag but not for the release, with a click
        // count of 1 and no popup trigger.
        final MouseEvent event = new MouseEvent(View, newID, 0, newID == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK,
              (int) Math.round(at.getX()), (int) Math.round(at.getY()), 1, false, MouseEvent.BUTTON1);
        // The events go straight to the crop tool's listener methods rather than through the event
        // queue, so they take effect within the same invokeAndWait.
        if( newID == MouseEvent.MOUSE_PRESSED ) Adjust.CropTool.mousePressed(event);
        if( newID == MouseEvent.MOUSE_DRAGGED ) Adjust.CropTool.mouseDragged(event);
        if( newID == MouseEvent.MOUSE_RELEASED ) Adjust.CropTool.mouseReleased(event);
    }

    /** Starts the crop tool, drags its area over the picture and presses the tool's button with the given text. */
    private void crop(final int newX0, final int newY0, final int newX1, final int newY1, final String newButton) throws Exception
    {
        // Three separate act calls: the crop tool starts, the area is dragged from the first
        // corner to the second, and then the named button in the tool's panel is clicked.
        act(() -> Adjust.Crop.actionPerformed(null));
        act(() -> {
            mouse(MouseEvent.MOUSE_PRESSED, newX0, newY0);
            mouse(MouseEvent.MOUSE_DRAGGED, newX1, newY1);
            mouse(MouseEvent.MOUSE_RELEASED, newX1, newY1);
        });
        // Buttons are matched by their shown text, so the key is turned into that text through the
        // configuration's action strings.
        act(() -> button(Adjust.CropTool.getToolControlPanel(), App.Config.APP_ACTION_STRINGS.getString(newButton)).doClick());
    }

    // ---- the jobs ----

    @Test
    public void rotateRightAndLeftTurnThePicture() throws Exception
    {
        act(() -> Adjust.RotateR.actionPerformed(null));
        // Turning right takes result pixel (x,y) from source (y, 3 - x). The 4x6 result's top-left
        // (0,0) therefore comes from (0,3), the bottom-left of the 6x4 picture.
        final BufferedImage right = expected(4, 6, (x, y) -> Picture.getRGB(y, 3 - x));
        assertPicture(right);
        assertUndoRedo(Picture, right, 0);

        act(() -> Adjust.RotateL.actionPerformed(null));
        // Turning left once undoes the turn right and gives back the opened picture exactly.
        assertPicture(Picture);
        act(() -> Adjust.RotateL.actionPerformed(null));
        // A second left turn from the original takes (x,y) from (5 - y, x), so result (0,0) comes
        // from (5,0), the top-right of the picture.
        assertPicture(expected(4, 6, (x, y) -> Picture.getRGB(5 - y, x)));
    }

    @Test
    public void flipsAndInvertChangeThePixels() throws Exception
    {
        act(() -> Adjust.FlipH.actionPerformed(null));
        // The mirror keeps each row and reverses the columns, so column 0 takes column 5.
        final BufferedImage mirrored = expected(6, 4, (x, y) -> Picture.getRGB(5 - x, y));
        assertPicture(mirrored);
        assertUndoRedo(Picture, mirrored, 0);

        act(() -> Adjust.FlipV.actionPerformed(null));
        // The vertical flip applied to the mirrored picture turns it upside down as well, which is
        // a half turn of the original.
        final BufferedImage turned = expected(6, 4, (x, y) -> Picture.getRGB(5 - x, 3 - y));
        assertPicture(turned);
        assertUndoRedo(mirrored, turned, 0);

        act(() -> Adjust.Invert.actionPerformed(null));
        // Bit inversion sets the alpha byte too, but setRGB on a TYPE_INT_RGB image drops alpha,
        // so each channel becomes 255 minus its value.
        final BufferedImage inverted = expected(6, 4, (x, y) -> ~turned.getRGB(x, y));
        assertPicture(inverted);
        assertUndoRedo(turned, inverted, 0);
    }

    @Test
    public void slidersChangeThePreviewWhileMovedAndThePictureWhenLetGo() throws Exception
    {
        // The red channel of the preview's top-right pixel is read before the slider moves, to
        // compare with after.
        final int right = Adjust.AdjustPrvImage.getWidth() - 1, before = Adjust.AdjustPrvImage.getRGB(right, 0);
        // While the slider is marked as adjusting, only the preview may change; the picture in the
        // view must stay as opened.
        act(() -> Adjust.BrtnsSlider.setValueIsAdjusting(true));
        act(() -> Adjust.BrtnsSlider.setValue(80));
        assertPicture(Picture);
        assertTrue(channel(Adjust.AdjustPrvImage.getRGB(right, 0), 16) > channel(before, 16));

        // Letting go ends the adjusting state, and the value is then applied to the picture
        // itself.
        act(() -> Adjust.BrtnsSlider.setValueIsAdjusting(false));
        // Slider 80 gives a factor of 29/51 + 1, about 1.569. Blue 96 becomes 150 this way, and a
        // channel that would pass 255 is held at 255.
        final double brightness = (80 - 51) / 51.0 + 1;
        final BufferedImage brighter = expected(6, 4, (x, y) -> {
            int rgb = 0;
            for( int shift = 0; shift < 24; shift += 8 )
                rgb |= (int) Math.min(255, channel(Picture.getRGB(x, y), shift) * brightness) << shift;
            return rgb;
        });
        // Tolerance 1 allows for the program rounding a channel differently from the truncating
        // cast used above.
        iArtTestSupport.assertPixels(brighter, View.VwImage, 1);
        assertUndoRedo(Picture, brighter, 1);

        // full contrast makes the dark blue (96) darker and the bright red (212) brighter
        act(() -> Adjust.BrtnsSlider.setValue(50));
        // These setValue calls are not marked as adjusting, so each is applied to the picture, and
        // the assertions read the view's image.
        act(() -> Adjust.CtrstSlider.setValue(100));
        // Pixel (0,0) of the test picture has red and green 0 and blue 96; pixel (5,0) has red 5 *
        // 255 / 6 = 212.
        assertTrue(channel(View.VwImage.getRGB(0, 0), 0) < 96);
        assertTrue(channel(View.VwImage.getRGB(5, 0), 16) > 212);

        // no saturation leaves grey, a half turn of the hue makes the red pixel green
        act(() -> Adjust.CtrstSlider.setValue(50));
        act(() -> Adjust.SatSlider.setValue(0));
        // With saturation 0, the red and green of each pixel in the top row must be within 1 of
        // each other.
        for( int x = 0; x < 6; x++ )
            assertEquals(channel(View.VwImage.getRGB(x, 0), 16), channel(View.VwImage.getRGB(x, 0), 8), 1);
        act(() -> Adjust.SatSlider.setValue(50));
        act(() -> Adjust.HueSlider.setValue(100));
        // Pixel (5,0) starts with red 212 and green 0, so green above red shows that the hue has
        // turned.
        assertTrue(channel(View.VwImage.getRGB(5, 0), 8) > channel(View.VwImage.getRGB(5, 0), 16));
    }

    @Test
    public void cropOkCutsThePictureToTheDrawnArea() throws Exception
    {
        // Dragging from (1,1) to (5,3) keeps the 4x2 area whose top-left is (1,1); column 5 and
        // row 3 are not part of the result.
        crop(1, 1, 5, 3, "ACTION_CROP_CONFIRM");
        final BufferedImage cropped = expected(4, 2, (x, y) -> Picture.getRGB(x + 1, y + 1));
        assertPicture(cropped);
        // Confirming the crop hands control back to the Adjust tools, which are enabled again.
        assertTrue(Adjust.RotateR.isEnabled());
        assertUndoRedo(Picture, cropped, 0);
    }

    @Test
    public void cropCancelLeavesThePictureAlone() throws Exception
    {
        crop(1, 1, 5, 3, "ACTION_CROP_CANCEL");
        assertPicture(Picture);
        // Cancelling brings back the tools and the Studio switch and records no undo step.
        assertTrue(Adjust.RotateR.isEnabled() && App.StudioAction.isEnabled());
        assertFalse(App.UndoAction.isEnabled());
    }

    @Test
    public void resizeScalesWithAndWithoutTheAspectRatio() throws Exception
    {
        // invokeLater rather than invokeAndWait, so this thread is free to find the dialog with
        // showing and drive it.
        SwingUtilities.invokeLater(() -> Adjust.Resize.actionPerformed(null));
        final iArtControllerImplAdjust.AdjustResizeDialog kept = iArtTestSupport.showing(iArtControllerImplAdjust.AdjustResizeDialog.class);
        // With the aspect ratio kept, width 3 of 6 gives a height of 4 * 3 / 6 = 2.
        act(() -> kept.WidthVal.setText("3"));
        assertEquals("2", kept.HeightVal.getText());
        act(kept.OKButton::doClick);
        // Each pixel of the half-size result is the mean of a 2x2 source block: result (0,0)
        // averages (0,0), (1,0), (0,1) and (1,1). The integer division truncates, hence tolerance
        // 1 below.
        final BufferedImage half = expected(3, 2, (x, y) -> {
            int rgb = 0;
            for( int shift = 0; shift < 24; shift += 8 )
                rgb |= (channel(Picture.getRGB(2 * x, 2 * y), shift) + channel(Picture.getRGB(2 * x + 1, 2 * y), shift)
                      + channel(Picture.getRGB(2 * x, 2 * y + 1), shift) + channel(Picture.getRGB(2 * x + 1, 2 * y + 1), shift)) / 4 << shift;
            return rgb;
        });
        iArtTestSupport.assertPixels(half, View.VwImage, 1);
        assertUndoRedo(Picture, half, 1);

        SwingUtilities.invokeLater(() -> Adjust.Resize.actionPerformed(null));
        final iArtControllerImplAdjust.AdjustResizeDialog free = iArtTestSupport.showing(iArtControllerImplAdjust.AdjustResizeDialog.class);
        act(() -> {
            // Clearing the constrain box lets the height be set apart from the width, so 3x1 is
            // accepted although it does not keep the 3:2 ratio.
            free.ConstrainCheck.doClick();
            free.HeightVal.setText("1");
            free.OKButton.doClick();
        });
        assertEquals(3, View.VwImage.getWidth());
        assertEquals(1, View.VwImage.getHeight());
    }

    @Test
    public void resizeDialogsRefuseAnEmptyWidthAndCancelKeepsThePicture() throws Exception
    {
        SwingUtilities.invokeLater(() -> Adjust.Resize.actionPerformed(null));
        final iArtControllerImplAdjust.AdjustResizeDialog paper = iArtTestSupport.showing(iArtControllerImplAdjust.AdjustResizeDialog.class);
        act(() -> paper.WidthVal.setText(""));
        // Both an empty width and a non-numeric width leave OK disabled.
        assertFalse(paper.OKButton.isEnabled());
        act(() -> paper.WidthVal.setText("x"));
        assertFalse(paper.OKButton.isEnabled());
        act(paper.CancelButton::doClick);
        assertPicture(Picture);
        // Cancel changes nothing and leaves the tools and the Studio switch enabled.
        assertTrue(Adjust.RotateR.isEnabled() && Adjust.BrtnsSlider.isEnabled() && App.StudioAction.isEnabled());

        // The simple dialog is built directly as an inner instance of the controller from the
        // view's image size. Only its fields are driven, and it is disposed of at the end.
        final iArtControllerImplAdjust.AdjustResizeSimpleDialog simple = Adjust.new AdjustResizeSimpleDialog(App, View.VwImageSize);
        act(() -> simple.WidthVal.setText(""));
        assertFalse(simple.OKButton.isEnabled());
        act(() -> simple.WidthVal.setText("3"));
        assertTrue(simple.OKButton.isEnabled());
        simple.dispose();
    }

    @Test
    public void leavingAdjustWithALargePictureOffersTheDownscale() throws Exception
    {
        // For a 2001x2001 picture the controller sets its large-picture warning flag.
        open(iArtTestSupport.picture(2001, 2001));
        assertTrue(Adjust.ShowLargeImageWarning);

        // Layout is marked as selected first, as a toggle click would do, and its action then runs
        // later so that the downscale dialog it shows can be found.
        App.LayoutAction.setSelected(true);
        SwingUtilities.invokeLater(() -> App.LayoutAction.actionPerformed(null));
        act(iArtTestSupport.showing(iArtControllerImplAdjust.AdjustResizeDialog.class).CancelButton::doClick);
        // Cancelling the offer keeps the Adjust controller selected, takes the Layout selection
        // back and leaves the picture at full size.
        assertTrue(App.AdjustAction.isSelected() && !App.LayoutAction.isSelected());
        assertEquals(2001, View.VwImage.getWidth());

        final boolean[] leaving = new boolean[1];
        // closingController runs on the event thread. Its answer is stored in the one-element
        // array because a lambda cannot assign a local variable.
        SwingUtilities.invokeLater(() -> leaving[0] = Adjust.closingController());
        final iArtControllerImplAdjust.AdjustResizeDialog offer = iArtTestSupport.showing(iArtControllerImplAdjust.AdjustResizeDialog.class);
        act(() -> {
            // A6 fills the dialog with that paper size, and OK applies it and lets the controller
            // close.
            offer.A6Button.doClick();
            offer.OKButton.doClick();
        });
        assertTrue(leaving[0]);
        // The new image width is the one the dialog shows, and the height is that of the dialog's
        // A6 size.
        assertEquals(Integer.parseInt(offer.WidthVal.getText()), View.VwImage.getWidth());
        assertEquals(offer.A6Size.height, View.VwImage.getHeight());
    }

    @Test
    public void resetAndRestoreGiveTheOpenedPictureBack() throws Exception
    {
        act(() -> Adjust.RotateR.actionPerformed(null));
        act(() -> Adjust.Invert.actionPerformed(null));
        SwingUtilities.invokeLater(() -> App.ResetAction.actionPerformed(null));
        final JOptionPane reset = iArtTestSupport.showing(JOptionPane.class);
        // Reset asks first through an option pane; setting its value to OK answers it. After a
        // turn and an inversion, the opened picture returns.
        act(() -> reset.setValue(JOptionPane.OK_OPTION));
        assertPicture(Picture);

        act(() -> Adjust.FlipV.actionPerformed(null));
        SwingUtilities.invokeLater(() -> App.RestoreAction.actionPerformed(null));
        final JOptionPane restore = iArtTestSupport.showing(JOptionPane.class);
        // Restore also asks first, and after a vertical flip it too gives back the opened picture.
        act(() -> restore.setValue(JOptionPane.OK_OPTION));
        assertPicture(Picture);
    }

    @Test
    public void undoAfterRotateAndMirrorGivesTheRotatedPictureBack() throws Exception
    {
        act(() -> Adjust.RotateL.actionPerformed(null));
        act(() -> Adjust.FlipH.actionPerformed(null));
        // After turning left the picture is 4x6; the mirror then reverses its columns, giving (5 -
        // y, 3 - x). Undo must return the rotated picture, not the opened one.
        assertUndoRedo(expected(4, 6, (x, y) -> Picture.getRGB(5 - y, x)), expected(4, 6, (x, y) -> Picture.getRGB(5 - y, 3 - x)), 0);
    }

    @Test
    public void resetAfterAHalfTurnAsksAndGivesTheOpenedPictureBack() throws Exception
    {
        act(() -> Adjust.RotateR.actionPerformed(null));
        act(() -> Adjust.RotateR.actionPerformed(null));
        // After two right turns isVolatileSession answers true, and after the reset it must answer
        // false.
        assertTrue(Adjust.isVolatileSession());
        SwingUtilities.invokeLater(() -> App.ResetAction.actionPerformed(null));
        final JOptionPane reset = iArtTestSupport.showing(JOptionPane.class);
        act(() -> reset.setValue(JOptionPane.OK_OPTION));
        assertPicture(Picture);
        assertFalse(Adjust.isVolatileSession());
    }

    @Test
    public void cropAfterACancelledCropWaitsForANewArea() throws Exception
    {
        crop(1, 1, 5, 3, "ACTION_CROP_CANCEL");
        act(() -> Adjust.Crop.actionPerformed(null));
        // After a cancelled crop, starting the tool again must not keep the old area: OK stays
        // disabled until a new area is drawn.
        assertFalse(button(Adjust.CropTool.getToolControlPanel(), App.Config.APP_ACTION_STRINGS.getString("ACTION_CROP_CONFIRM")).isEnabled());
        act(() -> button(Adjust.CropTool.getToolControlPanel(), App.Config.APP_ACTION_STRINGS.getString("ACTION_CROP_CANCEL")).doClick());
        assertPicture(Picture);
    }

    @Test
    public void resizeDialogsRoundToTheNearestPixel() throws Exception
    {
        // 1200x900 is 4:3, so width 800 gives a height of 900 * 800 / 1200 = 600 in both dialogs.
        open(iArtTestSupport.picture(1200, 900));
        final iArtControllerImplAdjust.AdjustResizeSimpleDialog simple = Adjust.new AdjustResizeSimpleDialog(App, View.VwImageSize);
        act(() -> simple.WidthVal.setText("800"));
        assertEquals("600", simple.HeightVal.getText());
        simple.dispose();

        SwingUtilities.invokeLater(() -> Adjust.Resize.actionPerformed(null));
        final iArtControllerImplAdjust.AdjustResizeDialog paper = iArtTestSupport.showing(iArtControllerImplAdjust.AdjustResizeDialog.class);
        act(() -> paper.WidthVal.setText("800"));
        assertEquals("600", paper.HeightVal.getText());
        act(() -> {
            paper.A6Button.doClick();
            paper.OKButton.doClick();
        });
        // After A6 and OK, the view's image size equals the dialog's A6 size.
        assertEquals(paper.A6Size, View.VwImageSize);
    }

    @Test
    public void saveWritesTheAdjustedPicture() throws Exception
    {
        act(() -> Adjust.FlipH.actionPerformed(null));
        final File saved = new File(Folder.getRoot(), "saved.png");
        SwingUtilities.invokeLater(() -> App.SaveAction.actionPerformed(null));
        // The save chooser is shown from the event thread; the file is selected and approved here,
        // then the written PNG is read back and compared with the mirrored picture.
        final JFileChooser chooser = iArtTestSupport.showing(JFileChooser.class);
        act(() -> {
            chooser.setSelectedFile(saved);
            chooser.approveSelection();
        });
        iArtTestSupport.assertPixels(expected(6, 4, (x, y) -> Picture.getRGB(5 - x, y)), ImageIO.read(saved), 0);
    }

    @Test
    public void resetAndRestorePromptsClosedByTheirCloseBoxKeepThePicture() throws Exception
    {
        act(() -> Adjust.RotateR.actionPerformed(null));
        final BufferedImage right = expected(4, 6, (x, y) -> Picture.getRGB(y, 3 - x));
        // Each prompt is closed by a window-closing event, as its close box would send, and the
        // rotated picture must survive both prompts.
        for( final Runnable prompt : new Runnable[] { () -> App.ResetAction.actionPerformed(null), () -> App.RestoreAction.actionPerformed(null) } )
        {
            SwingUtilities.invokeLater(prompt);
            // The option pane sits inside a dialog, and the closing event is sent to that
            // enclosing window.
            final Window dialog = SwingUtilities.getWindowAncestor(iArtTestSupport.showing(JOptionPane.class));
            act(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
            assertPicture(right);
        }
    }

    @Test
    public void choosingPercentAgainKeepsThePercentage() throws Exception
    {
        // Both dialogs are open at the same time: the simple one built directly, and the paper one
        // shown through the Resize action.
        final iArtControllerImplAdjust.AdjustResizeSimpleDialog simple = Adjust.new AdjustResizeSimpleDialog(App, View.VwImageSize);
        SwingUtilities.invokeLater(() -> Adjust.Resize.actionPerformed(null));
        final iArtControllerImplAdjust.AdjustResizeDialog paper = iArtTestSupport.showing(iArtControllerImplAdjust.AdjustResizeDialog.class);
        // Index 1 is chosen twice in every list; choosing it the second time must not change the
        // values again.
        for( int i = 0; i < 2; i++ )
            act(() -> {
                simple.WidthList.setSelectedIndex(1);
                simple.HeightList.setSelectedIndex(1);
                paper.WidthList.setSelectedIndex(1);
                paper.HeightList.setSelectedIndex(1);
            });
        assertEquals("100", simple.WidthVal.getText());
        assertEquals("100", simple.HeightVal.getText());
        assertEquals("100", paper.WidthVal.getText());
        assertEquals("100", paper.HeightVal.getText());
        simple.dispose();
        act(paper.CancelButton::doClick);
    }

    @Test
    public void aClickAfterMovingTheCropKeepsItWhereItWasMoved() throws Exception
    {
        act(() -> Adjust.Crop.actionPerformed(null));
        act(() -> {
            // The first drag draws an area from (1,1) to (4,3), which is 3x2.
            mouse(MouseEvent.MOUSE_PRESSED, 1, 1);
            mouse(MouseEvent.MOUSE_DRAGGED, 4, 3);
            mouse(MouseEvent.MOUSE_RELEASED, 4, 3);
            // the crop moves by as many picture pixels as the pointer moves on screen
            final double step = 1 / View.VwTrnsfrm.getScaleX();
            // Pressing inside the area and dragging by one screen pixel moves the area by one
            // picture pixel each way, to start at (2,2).
            mouse(MouseEvent.MOUSE_PRESSED, 3, 2);
            mouse(MouseEvent.MOUSE_DRAGGED, 3 + step, 2 + step);
            mouse(MouseEvent.MOUSE_RELEASED, 3 + step, 2 + step);
            // A plain press and release at (4,3) with no drag must leave the moved area where it
            // is.
            mouse(MouseEvent.MOUSE_PRESSED, 4, 3);
            mouse(MouseEvent.MOUSE_RELEASED, 4, 3);
        });
        act(() -> button(Adjust.CropTool.getToolControlPanel(), App.Config.APP_ACTION_STRINGS.getString("ACTION_CROP_CONFIRM")).doClick());
        // The area kept is 3x2 and starts at (2,2), the moved position, not at the first drawn
        // (1,1).
        assertPicture(expected(3, 2, (x, y) -> Picture.getRGB(x + 2, y + 2)));
    }
}
