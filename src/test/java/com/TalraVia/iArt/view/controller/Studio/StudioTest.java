/*
 * Drives the application's Studio through its controller on one main window and one 64x48 picture
 * shared by all tests. Setup starts the app, writes the picture to a temporary PNG, opens it,
 * switches the Studio on and polls until the controller and its Blender exist. Before each test,
 * any leftover mode is finished and the selection mode is reset. Every Swing call runs through
 * invokeAndWait, and results are checked by copying the blender's canvas and counting differing
 * pixels. Tests cover wizards, manual blending, the palette, selection tools, document save and
 * load, Edit-menu sessions, undo and redo, and the metadata store.
 */
package com.TalraVia.iArt.view.controller.Studio;

import static org.junit.Assert.*;

import com.TalraVia.blendengine.script.BlendScriptHeader;
import com.TalraVia.iArt.iArt;
import com.TalraVia.iArt.iArtTestSupport;
import com.TalraVia.iArt.view.controller.Studio.document.Document;
import com.TalraVia.iArt.swing.JImageView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The Studio jobs through the Studio controller of a main window built as main does, on the shipped Wizards/. */
public class StudioTest
{
    /**
     * One temporary folder for the whole class, because the picture file written in start() must
     * outlive single tests.
     */
    @ClassRule
    public static TemporaryFolder Folder = new TemporaryFolder();

    /**
     * A single event reused for every action call.
     */
    private static final ActionEvent E = new ActionEvent(StudioTest.class, 0, "test");

    /**
     * Set once in start() and shared by every test; openStudio also reassigns Studio.
     */
    private static iArt App;
    private static iArtControllerImplStudioShare Studio;
    private static JImageView View;
    private static BufferedImage Picture;
    private static File PictureFile;

    @BeforeClass
    public static void start() throws Exception
    {
        App = iArtTestSupport.start();
        Picture = iArtTestSupport.picture(64, 48);
        PictureFile = iArtTestSupport.write(Picture, Folder.newFile("picture.png"));
        // The view is looked up only after the Studio is open.
        openStudio();
        View = iArtTestSupport.find(App, JImageView.class);
        // Runs the wizard-list refresh once, on the event thread, before any test looks up wizards
        // by name.
        ui(() -> Studio.RefreshWizardListAction(E, null));
    }

    /** Opens the picture in the window and makes the Studio active on it. */
    private static void openStudio() throws Exception
    {
        iArtTestSupport.open(App, PictureFile);
        // Sets the toggle's selected state and then fires its action, both on the event thread, as
        // a click on the toggle would.
        SwingUtilities.invokeAndWait(() -> { App.StudioAction.setSelected(true); App.StudioAction.actionPerformed(E); });
        // Polls up to 200 times at 50 ms, about 10 seconds, until the controller can be found and
        // its Blender is set. The condition reassigns Studio on each pass, so it can still be null
        // after a timeout.
        for( int i = 0; i < 200 && ((Studio = iArtTestSupport.find(App, iArtControllerImplStudioShare.class)) == null || Studio.Blender == null); i++ )
            Thread.sleep(50);
    }

    @AfterClass
    public static void stop() throws Exception
    {
        // Disposes the window on the event thread.
        SwingUtilities.invokeAndWait(App::dispose);
    }

    @Before
    public void reset() throws Exception
    {
        // A mode left over from the previous test is finished, and the test waits for mode 0, so
        // each test starts idle.
        if( Studio.StudioMode != 0 )
        {
            ui(() -> Studio.FinishAction(E));
            waitMode(0);
        }
        // resetSelectionMode is called only when the session document holds something.
        if( !Studio.SessionDocument.isEmpty() )
            ui(() -> Studio.resetSelectionMode());
    }

    // ---- helpers ----

    private interface Job { void run() throws Exception; }

    /**
     * Runs the job synchronously on the event dispatch thread. A checked exception is wrapped so
     * that it surfaces from invokeAndWait as an InvocationTargetException and fails the test.
     */
    private static void ui(final Job newJob) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            try { newJob.run(); } catch( final Exception Ex ) { throw new RuntimeException(Ex); }
        });
    }

    private static BufferedImage canvas() throws Exception
    {
        // Copies into a new RGB image of the picture's size, so the snapshot ignores alpha and
        // does not change when the canvas changes later.
        final BufferedImage copy = new BufferedImage(Picture.getWidth(), Picture.getHeight(), BufferedImage.TYPE_INT_RGB);
        ui(() -> copy.getGraphics().drawImage(Studio.Blender.getCnvsBfr(), 0, 0, null));
        return copy;
    }

    /** The number of pixels whose channels differ by more than the tolerance. */
    private static int differ(final BufferedImage newA, final BufferedImage newB, final int newTolerance)
    {
        // The break counts a pixel once however many channels exceed the tolerance; with tolerance
        // 2, 128 against 130 is ignored and 128 against 131 is counted. newB must be at least as
        // large as newA.
        int count = 0;
        for( int y = 0; y < newA.getHeight(); y++ )
            for( int x = 0; x < newA.getWidth(); x++ )
                for( int shift = 0; shift < 24; shift += 8 )
                    if( Math.abs((newA.getRGB(x, y) >> shift & 0xff) - (newB.getRGB(x, y) >> shift & 0xff)) > newTolerance )
                    {
                        count++;
                        break;
                    }
        return count;
    }

    private static boolean near(final int newA, final int newB)
    {
        // Allows 2 per channel over the low 24 bits, ignoring alpha: 0x808080 and 0x828180 are
        // near, 0x838080 is not.
        for( int shift = 0; shift < 24; shift += 8 )
            if( Math.abs((newA >> shift & 0xff) - (newB >> shift & 0xff)) > 2 )
                return false;
        return true;
    }

    private static BufferedImage filled(final Color newColour)
    {
        final BufferedImage image = new BufferedImage(Picture.getWidth(), Picture.getHeight(), BufferedImage.TYPE_INT_RGB);
        for( int y = 0; y < image.getHeight(); y++ )
            for( int x = 0; x < image.getWidth(); x++ )
                image.setRGB(x, y, newColour.getRGB());
        return image;
    }

    private static void waitMode(final int newMode) throws Exception
    {
        // Waits up to about 10 seconds for the mode, lets pending UI work settle, then fails if
        // the mode was not reached.
        for( int i = 0; i < 200 && Studio.StudioMode != newMode; i++ )
            Thread.sleep(50);
        iArtTestSupport.idle();
        assertEquals(newMode, Studio.StudioMode);
    }

    /** Selects the wizard as the wizard list does and applies it, stepwise or to the end. */
    private static void wizard(final String newName, final int newType, final int newStopMode) throws Exception
    {
        ui(() -> {
            // Takes the header by script file name from the config's name map, as a selection in
            // the list would.
            Studio.SelectedWizardHeader = (BlendScriptHeader) Studio.Config.getWizardTreeNameMap().get(newName);
            Studio.WizardAction(E, newType);
        });
        // newStopMode is the mode expected when the wizard ends or pauses: 0 once complete, 3 when
        // a step waits on the user in these tests.
        waitMode(newStopMode);
    }

    /** The Edit menu's entry of the numbered session, or null. */
    private static JMenu session(final int newNumber)
    {
        // Session entries are submenus whose text starts with the number and a space, so 1 matches
        // "1 ..." but not "12 ...".
        for( final Component item : App.EditMenu.getMenuComponents() )
            if( item instanceof JMenu && ((JMenu) item).getText().startsWith(newNumber + " ") )
                return (JMenu) item;
        return null;
    }

    private static String label(final String newKey)
    {
        return App.Config.APP_LABEL_STRINGS.getString(newKey);
    }

    /** Manual mode with a full-strength replace blend, as set with the blend picker. */
    private static void manual() throws Exception
    {
        ui(() -> {
            // Enters manual mode, places the blend point at (50,100) and previews it. It then
            // fires the blend timer's first listener at once instead of waiting for a tick.
            Studio.ManualAction(E);
            Studio.Blnd.setLocation(50, 100);
            Studio.BlenderPrv.prvBlnd(Studio.Blnd, null);
            Studio.BlndTimer.getActionListeners()[0].actionPerformed(E);
        });
    }

    /** Presses, drags and releases the mouse in the view over the given canvas points. */
    private static void mouse(final Point... newPoints) throws Exception
    {
        ui(() -> {
            for( int i = 0; i < newPoints.length; i++ )
            {
                // Canvas points are mapped through the view transform into component coordinates,
                // as a real mouse event would carry them.
                final Point2D at = View.VwTrnsfrm.transform(newPoints[i], null);
                // The first point presses and later points drag; the last point also releases, so
                // a single point is a press and release at one spot.
                final MouseEvent event = new MouseEvent(View, i == 0 ? MouseEvent.MOUSE_PRESSED : MouseEvent.MOUSE_DRAGGED, 0,
                        InputEvent.BUTTON1_DOWN_MASK, (int) Math.round(at.getX()), (int) Math.round(at.getY()), 1, false, MouseEvent.BUTTON1);
                if( i == 0 )
                    View.getTool().mousePressed(event);
                else
                    View.getTool().mouseDragged(event);
                if( i == newPoints.length - 1 )
                    View.getTool().mouseReleased(event);
            }
        });
    }

    // ---- jobs ----

    @Test
    public void sessionOpensOnThePictureAndListsItsSources() throws Exception
    {
        // A fresh session is expected to show a white canvas.
        assertEquals(0, differ(canvas(), filled(Color.WHITE), 0));

        final List<String> sources = new ArrayList<>();
        for( final String view : Studio.Library.getVwList(null) )
            for( final String group : Studio.Library.getGrpList(view, null) )
                for( final String[] source : Studio.Library.getSrcList(group, null) )
                    sources.add(source[0]);
        // Across all views and groups, the library must list exactly one source, and it must
        // decode to the picture within 2 per channel.
        assertEquals(1, sources.size());
        final BufferedImage source = ImageIO.read(Studio.Library.getSrc(sources.get(0), null, null));
        assertEquals(0, differ(source, Picture, 2));
    }

    @Test
    public void wizardsAreListedAndApplyToTheCanvas() throws Exception
    {
        // All nine shipped wizards must be present in the name map.
        for( final String name : new String[] { "A-Picture.f2p", "B-Colour Wash.f2p", "B-Stencil Blend.f2p", "D-Paint Picture.f2p", "D-Flood Fill Picture.f2p",
                "C-Smaller White Highlights.f2p", "C-Larger White Highlights.f2p", "C-Smaller Dark Lowlights.f2p", "C-Larger Dark Lowlights.f2p" } )
            assertNotNull(name, Studio.Config.getWizardTreeNameMap().get(name));

        wizard("A-Picture.f2p", iArtControllerImplStudioBase.WIZARD_PROCESS_TYPE_COMPLETE, 0);
        final BufferedImage picture = canvas();
        assertEquals(0, differ(picture, Picture, 2));

        // a pure white source straight after the picture source: the highlights must lighten the canvas
        ui(() -> Studio.HighlightsAction(E, iArtControllerImplStudioBase.HIGHLIGHTS_TYPE_LARGE));
        // The highlights action runs on its own and is awaited back at mode 0.
        waitMode(0);
        final BufferedImage lighter = canvas();
        // More than half the 3072 pixels, so over 1536, must change by more than 4, and (60,44)
        // must gain blue.
        assertTrue(differ(lighter, picture, 4) > picture.getWidth() * picture.getHeight() / 2);
        assertTrue((lighter.getRGB(60, 44) & 0xff) > (picture.getRGB(60, 44) & 0xff));

        // the flood fill seed of the script is scaled from its 640x480 base to this canvas
        wizard("D-Flood Fill Picture.f2p", iArtControllerImplStudioBase.WIZARD_PROCESS_TYPE_COMPLETE, 0);
        // The test expects three root entries at this point, matching the picture, highlights and
        // flood-fill runs above.
        assertEquals(3, Studio.SessionDocument.getRootElement().size());
    }

    @Test
    public void wizardStopsAtItsInteractionAndContinues() throws Exception
    {
        // Run stepwise, the paint wizard is expected to stop at mode 3 and wait on the user.
        wizard("D-Paint Picture.f2p", iArtControllerImplStudioBase.WIZARD_PROCESS_TYPE_STEP, 3);
        // The default action keeps mode 3 and must leave the picture at the centre (32,24) and
        // white at (60,44).
        ui(() -> Studio.DefaultAction(E));
        waitMode(3);
        final BufferedImage stroke = canvas();
        assertTrue(near(stroke.getRGB(32, 24), Picture.getRGB(32, 24)));
        assertEquals(Color.WHITE.getRGB(), stroke.getRGB(60, 44));

        // painting on top of the default stroke leaves no default to apply: the wizard waits on
        mouse(new Point(4, 4), new Point(20, 4));
        // After the user's stroke, DefaultAction must leave the mode at 3; continuing stepwise
        // then ends the wizard at 0. (10,4), on the stroke from (4,4) to (20,4), must show the
        // picture.
        ui(() -> Studio.DefaultAction(E));
        waitMode(3);
        ui(() -> Studio.ContinueAction(E, iArtControllerImplStudioBase.WIZARD_PROCESS_TYPE_STEP));
        waitMode(0);
        final BufferedImage done = canvas();
        assertTrue(near(done.getRGB(10, 4), Picture.getRGB(10, 4)));
        assertTrue(near(done.getRGB(32, 24), Picture.getRGB(32, 24)));
        assertEquals(Color.WHITE.getRGB(), done.getRGB(60, 44));
    }

    @Test
    public void manualBlendOfAPureColourThroughAStencil() throws Exception
    {
        manual();
        ui(() -> {
            // Red as the palette, then a fill, turns every pixel exactly red.
            Studio.SourceSelector.ColourSelected(label("LABEL_TARGET_PALETTE"), Color.RED, null);
            Studio.FillAction.actionPerformed(E);
        });
        assertEquals(0, differ(canvas(), filled(Color.RED), 0));

        // A mid-grey stencil of 128 halves red over white: green and blue become 255 - 128 = 127,
        // giving 0xff7f7f within 2.
        ui(() -> Studio.SourceSelector.ColourSelected(label("LABEL_TARGET_STENCIL"), new Color(128, 128, 128), null));
        assertEquals(0, differ(canvas(), filled(new Color(255, 127, 127)), 2));

        // the stencil is the picture, inverted: red comes through most where the picture is dark
        ui(() -> {
            // The string is passed to imageSelected as the stencil image, and the stencil is then
            // inverted; (1,1) must end up with less blue than (62,46).
            Studio.SourceSelector.imageSelected(label("LABEL_TARGET_STENCIL"), "1/1_P_keepbuffer_", null);
            Studio.MskSrcTrnsInvertAction.actionPerformed(E);
        });
        final BufferedImage stencilled = canvas();
        assertTrue((stencilled.getRGB(1, 1) & 0xff) < (stencilled.getRGB(62, 46) & 0xff));

        // pushed palette and stencil come back after a reset
        ui(() -> {
            // The pushes save the palette and the stencil, the resets bring the canvas back to
            // white, and the pops must restore the stencilled result exactly.
            Studio.ColSrcPshAction.actionPerformed(E);
            Studio.MskSrcPshAction.actionPerformed(E);
            Studio.ColSrcResetAction.actionPerformed(E);
            Studio.MskSrcResetAction.actionPerformed(E);
        });
        assertEquals(0, differ(canvas(), filled(Color.WHITE), 0));
        ui(() -> {
            Studio.ColSrcPopAction.actionPerformed(E);
            Studio.MskSrcPopAction.actionPerformed(E);
        });
        assertEquals(0, differ(canvas(), stencilled, 0));

        ui(() -> {
            // Fixing and finishing must keep the stencilled result on the canvas.
            Studio.FixClearAction.actionPerformed(E);
            Studio.FinishAction(E);
        });
        waitMode(0);
        assertEquals(0, differ(canvas(), stencilled, 0));

        // the next manual session starts from a white stencil again
        manual();
        // A red fill gives pure red again, so the inverted stencil does not carry into the new
        // session.
        ui(() -> {
            Studio.SourceSelector.ColourSelected(label("LABEL_TARGET_PALETTE"), Color.RED, null);
            Studio.FillAction.actionPerformed(E);
        });
        assertEquals(0, differ(canvas(), filled(Color.RED), 0));
    }

    @Test
    public void paletteFlipsAndTranslates() throws Exception
    {
        manual();
        ui(() -> {
            // With the picture as palette and one horizontal flip, canvas x 0 shows picture x 63
            // across the 64-pixel width.
            Studio.SourceSelector.imageSelected(label("LABEL_TARGET_PALETTE"), "1/1_P_keepbuffer_", null);
            Studio.FillAction.actionPerformed(E);
            Studio.ColSrcTrnsFlipXAction.actionPerformed(E);
        });
        BufferedImage flipped = canvas();
        assertTrue(near(flipped.getRGB(0, 20), Picture.getRGB(63, 20)));
        // A second flip undoes the first before the translation is tried.
        ui(() -> Studio.ColSrcTrnsFlipXAction.actionPerformed(E));

        ui(() -> {
            // A translation of (16,8) through the tool's OK action shifts the palette: canvas
            // (20,10) must show picture (4,2), and (2,2), left uncovered, must be white.
            Studio.ColSrcTranslateAction(E);
            Studio.TranslatePaletteTool.Translation.setLocation(16, 8);
            Studio.TranslatePaletteTool.OkAction.actionPerformed(E);
        });
        final BufferedImage moved = canvas();
        assertTrue(near(moved.getRGB(20, 10), Picture.getRGB(4, 2)));
        assertEquals(Color.WHITE.getRGB(), moved.getRGB(2, 2));
        ui(() -> Studio.FinishAction(E));
        waitMode(0);
    }

    @Test
    public void paintAndFloodFillSelectTheCanvas() throws Exception
    {
        wizard("A-Picture.f2p", iArtControllerImplStudioBase.WIZARD_PROCESS_TYPE_COMPLETE, 0);
        manual();
        ui(() -> {
            Studio.SourceSelector.ColourSelected(label("LABEL_TARGET_PALETTE"), Color.RED, null);
            // A brush size of 6 is set through the slider, then the mouse drags along y 24.
            // (30,24) on the stroke must be exactly red, and (30,5) off it must stay the picture.
            Studio.FloodFillPaintManualTool.PaintTool.BrushSizeSlider.setValue(6);
        });
        mouse(new Point(10, 24), new Point(30, 24), new Point(50, 24));
        final BufferedImage painted = canvas();
        assertEquals(Color.RED.getRGB(), painted.getRGB(30, 24));
        assertTrue(near(painted.getRGB(30, 5), Picture.getRGB(30, 5)));

        ui(() -> {
            // Clearing the selection must bring back the whole picture before flood-fill mode,
            // with threshold 10, is used at (32,24).
            Studio.ClearAction.actionPerformed(E);
            Studio.FloodFillPaintManualTool.FloodFillAction.actionPerformed(E);
            Studio.FloodFillPaintManualTool.setFillThrshold(10);
        });
        assertEquals(0, differ(canvas(), Picture, 2));
        mouse(new Point(32, 24));
        // small counts the red pixels from the fill. Grow must raise the count, and Shrink must
        // return it exactly to small.
        final int small = differ(canvas(), Picture, 2);
        ui(() -> Studio.FloodFillPaintManualTool.FloodFillTool.GrowAction.actionPerformed(E));
        final int grown = differ(canvas(), Picture, 2);
        ui(() -> Studio.FloodFillPaintManualTool.FloodFillTool.ShrinkAction.actionPerformed(E));
        assertTrue(small > 0 && grown > small);
        assertEquals(small, differ(canvas(), Picture, 2));

        ui(() -> Studio.InvertAction.actionPerformed(E));
        // Inverting selects the rest, so the count of differing pixels becomes 3072 - small.
        assertEquals(Picture.getWidth() * Picture.getHeight() - small, differ(canvas(), Picture, 2));
        ui(() -> Studio.FinishAction(E));
        waitMode(0);
    }

    @Test
    public void documentSavedAndLoadedGivesTheSameCanvas() throws Exception
    {
        // A colour wash, then a manual session with a tiled palette translated by (16,8) and a
        // diagonal stroke, gives the two sessions to save.
        wizard("B-Colour Wash.f2p", iArtControllerImplStudioBase.WIZARD_PROCESS_TYPE_COMPLETE, 0);
        manual();
        ui(() -> {
            Studio.SourceSelector.imageSelected(label("LABEL_TARGET_PALETTE"), "1/1_P_keepbuffer_", null);
            Studio.ColSrcTranslateAction(E);
            Studio.TranslatePaletteTool.Translation.setLocation(16, 8);
            Studio.TranslatePaletteTool.TileMode = true;
            Studio.TranslatePaletteTool.OkAction.actionPerformed(E);
        });
        mouse(new Point(4, 4), new Point(60, 44));
        ui(() -> Studio.FinishAction(E));
        waitMode(0);
        final BufferedImage saved = canvas();

        final File document = new File(Folder.newFolder(), "document.f2d");
        // Saved with the picture file and no result image; loading passes the document file for
        // all three file arguments.
        ui(() -> Studio.saveDocument(Studio.SessionDocument.getRootElement(), PictureFile, document, null));
        ui(() -> {
            try
            {
                Studio.loadDocument(document, document, document, null);
            }
            catch( final Exception Ex )
            {
                throw new RuntimeException(Ex);
            }
        });
        // Both sessions must come back, and the canvas must match exactly.
        assertEquals(2, Studio.SessionDocument.getRootElement().size());
        assertEquals(0, differ(canvas(), saved, 0));
    }

    @Test
    public void documentThatCannotBeWrittenReportsTheFailure() throws Exception
    {
        wizard("B-Colour Wash.f2p", iArtControllerImplStudioBase.WIZARD_PROCESS_TYPE_COMPLETE, 0);
        final File document = new File(Folder.newFolder(), "document.f2d");
        ui(() -> Studio.saveDocument(Studio.SessionDocument.getRootElement(), PictureFile, document, null));
        // A target inside a folder that does not exist makes transferDocument return false instead
        // of throwing.
        final File missing = new File(document.getParentFile(), "missing");
        assertFalse(Studio.transferDocument(document, new File(missing, "copy.f2d"), PictureFile, null));
        // a full disk: the document's own file takes no bytes
        final File full = new File(document.getParentFile(), "full.f2d");
        // A link to /dev/full, a device on which every write fails for lack of space, gives a
        // target that exists but takes no bytes. The test needs that device and the right to
        // create links.
        java.nio.file.Files.createSymbolicLink(full.toPath(), new File("/dev/full").toPath());
        assertFalse(Studio.transferDocument(document, full, PictureFile, null));
        try
        {
            // Unlike transferDocument, saveBinaryData is expected to throw IOException rather than
            // return a flag.
            Studio.Blender.saveBinaryData(new File(missing, "copy.bin"), null);
            fail("a binary write into a missing folder was taken as done");
        }
        catch( final IOException Ex )
        {
        }
    }

    @Test
    public void savedDocumentOpensFromFileOpenWithItsSessions() throws Exception
    {
        wizard("A-Picture.f2p", iArtControllerImplStudioBase.WIZARD_PROCESS_TYPE_COMPLETE, 0);
        wizard("B-Colour Wash.f2p", iArtControllerImplStudioBase.WIZARD_PROCESS_TYPE_COMPLETE, 0);
        final BufferedImage saved = canvas();
        // The image is saved first, so the documents written next sit beside Result.png and name
        // it as their result.
        final File result = new File(Folder.newFolder("Docs"), "Result.png");
        assertTrue(App.saveImage(result));
        try
        {
            // Each form is saved, the selection mode is reset, and the document is opened again
            // through the Open action's chooser.
            for( final String extension : new String[] { "f2dz", "f2d" } )
            {
                final File document = new File(result.getParentFile(), "Result." + extension);
                ui(() -> Studio.saveDocument(Studio.SessionDocument.getRootElement(), PictureFile, document, result));
                ui(() -> Studio.resetSelectionMode());
                // invokeLater leaves this thread free to find and drive the chooser while the
                // action shows it.
                SwingUtilities.invokeLater(() -> App.OpenAction.actionPerformed(E));
                final JFileChooser chooser = iArtTestSupport.showing(JFileChooser.class);
                // The chooser's current filter must accept the document's extension.
                assertTrue(chooser.getFileFilter().accept(document));
                ui(() -> { chooser.setSelectedFile(document); chooser.approveSelection(); });
                // Waits up to about 10 seconds for the opened document's two sessions.
                for( int i = 0; i < 200 && Studio.SessionDocument.getRootElement().size() != 2; i++ )
                    Thread.sleep(50);
                iArtTestSupport.idle();
                assertTrue(App.StudioAction.isSelected());
                assertEquals(2, Studio.SessionDocument.getRootElement().size());
                assertEquals(0, differ(canvas(), saved, 0));
            }
        }
        finally
        {
            // Reopens the picture and looks Studio up again, even after a failed assertion, so
            // later tests run on the picture.
            openStudio();
        }
    }

    @Test
    public void documentSavesIntoAFolderWithCapitals() throws Exception
    {
        wizard("B-Colour Wash.f2p", iArtControllerImplStudioBase.WIZARD_PROCESS_TYPE_COMPLETE, 0);
        // A folder named with capitals. Saving Result.png is expected to ask a question, answered
        // yes, and then write Result.f2dz beside the image.
        final File result = new File(Folder.newFolder("Saved"), "Result.png");
        SwingUtilities.invokeLater(() -> App.SaveAction.actionPerformed(E));
        final JFileChooser chooser = iArtTestSupport.showing(JFileChooser.class);
        ui(() -> { chooser.setSelectedFile(result); chooser.approveSelection(); });
        final JOptionPane question = iArtTestSupport.showing(JOptionPane.class);
        ui(() -> question.setValue(JOptionPane.YES_OPTION));
        iArtTestSupport.idle();
        assertTrue(result.isFile());
        assertTrue(new File(result.getParentFile(), "Result.f2dz").isFile());
    }

    @Test
    public void deletedSessionLeavesTheEditMenu() throws Exception
    {
        wizard("A-Picture.f2p", iArtControllerImplStudioBase.WIZARD_PROCESS_TYPE_COMPLETE, 0);
        wizard("B-Colour Wash.f2p", iArtControllerImplStudioBase.WIZARD_PROCESS_TYPE_COMPLETE, 0);
        // Clicking the last item of the second session's submenu should delete that session,
        // leaving entry 1 and no entry 2.
        final JMenu second = session(2);
        ui(() -> ((JMenuItem) second.getMenuComponent(second.getMenuComponentCount() - 1)).doClick());
        for( int i = 0; i < 200 && Studio.SessionDocument.getRootElement().size() != 1; i++ )
            Thread.sleep(50);
        iArtTestSupport.idle();
        assertNotNull(session(1));
        assertNull(session(2));
    }

    @Test
    public void undoAndRedoStepThroughTheSession() throws Exception
    {
        // steps collects seven snapshots: one at the start of manual mode, then for red and for
        // blue the colour choice, the fill and the fix-clear.
        final List<BufferedImage> steps = new ArrayList<>();
        wizard("A-Picture.f2p", iArtControllerImplStudioBase.WIZARD_PROCESS_TYPE_COMPLETE, 0);
        manual();
        steps.add(canvas());
        for( final Color colour : new Color[] { Color.RED, Color.BLUE } )
        {
            ui(() -> Studio.SourceSelector.ColourSelected(label("LABEL_TARGET_PALETTE"), colour, null));
            steps.add(canvas());
            ui(() -> Studio.FillAction.actionPerformed(E));
            steps.add(canvas());
            ui(() -> Studio.FixClearAction.actionPerformed(E));
            steps.add(canvas());
        }

        // within the manual session, back over both fixes and forward again
        for( int i = steps.size() - 2; i >= 0; i-- )
        {
            // Each undo must land on the snapshot before it, from index 5 down to 0, so every
            // choice, fill and fix is one undo step.
            ui(() -> Studio.undoAction(E));
            assertEquals("undo to step " + i, 0, differ(canvas(), steps.get(i), 0));
        }
        for( int i = 1; i < steps.size(); i++ )
        {
            // Redo must replay indexes 1 to 6, after which redo is disabled.
            ui(() -> Studio.redoAction(E));
            assertEquals("redo to step " + i, 0, differ(canvas(), steps.get(i), 0));
        }
        assertFalse(App.RedoAction.isEnabled());
        ui(() -> Studio.FinishAction(E));
        waitMode(0);

        // whole sessions
        final BufferedImage finished = canvas();
        // After finishing, undo works by whole session: the first undo returns to the start of
        // manual mode, the second to the white canvas from before the picture wizard.
        ui(() -> Studio.undoAction(E));
        assertEquals(0, differ(canvas(), steps.get(0), 0));
        ui(() -> Studio.undoAction(E));
        assertEquals(0, differ(canvas(), filled(Color.WHITE), 0));
        ui(() -> Studio.redoAction(E));
        ui(() -> Studio.redoAction(E));
        assertEquals(0, differ(canvas(), finished, 0));
    }

    @Test
    public void studioMenuClearsTheMetadataStore() throws Exception
    {
        // A file planted in the metadata root must be gone after the menu item with that text is
        // clicked.
        final File probe = new File(Studio.Config.MetadataRoot, "probe.dat");
        assertTrue(probe.createNewFile());
        // getItem gives null for entries that are not menu items, such as separators, hence the
        // null check.
        for( int i = 0; i < Studio.StudioMenu.getItemCount(); i++ )
            if( Studio.StudioMenu.getItem(i) != null && "Clear Metadata Store".equals(Studio.StudioMenu.getItem(i).getText()) )
                ui(Studio.StudioMenu.getItem(i)::doClick);
        assertFalse(probe.exists());
    }

    @Test
    public void documentWhoseWizardIsGoneLoadsAndKeepsItsSteps() throws Exception
    {
        wizard("B-Colour Wash.f2p", iArtControllerImplStudioBase.WIZARD_PROCESS_TYPE_COMPLETE, 0);
        final File document = new File(Folder.newFolder(), "document.f2d");
        ui(() -> Studio.saveDocument(Studio.SessionDocument.getRootElement(), PictureFile, document, null));
        // Counts the steps of the first session before the wizard name in the file is changed.
        final int steps = Studio.SessionDocument.getRootElement().getContent().get(0).getContent().size();
        assertTrue(steps > 0);
        final String text = new String(java.nio.file.Files.readAllBytes(document.toPath()), "UTF-8");
        // Renames the wizard in the saved XML text to one that does not exist.
        java.nio.file.Files.write(document.toPath(), text.replace("B-Colour Wash.f2p</WizardName>", "Gone.f2p</WizardName>").getBytes("UTF-8"));
        ui(() -> {
            try
            {
                Studio.loadDocument(document, document, document, null);
            }
            catch( final Exception Ex )
            {
                throw new RuntimeException(Ex);
            }
        });
        // The document must still load, with one session whose first step label starts with
        // "Wizard Step".
        assertEquals(1, Studio.SessionDocument.getRootElement().size());
        assertTrue(Studio.SessionDocument.getRootElement().getContent().get(0).getContent().get(0).getLabel().startsWith("Wizard Step"));

        final File again = new File(document.getParentFile(), "again.f2d");
        ui(() -> Studio.saveDocument(Studio.SessionDocument.getRootElement(), PictureFile, again, null));
        // A separate Document reloads the re-saved file to check that every step survived.
        final Document saved = new Document(null);
        assertNotNull(saved.loadDocumentData(Studio.Config.WizardTree, Studio.Config.WizardDecoder, again.getParentFile(), again));
        assertEquals(steps, saved.getRootElement().getContent().get(0).getContent().size());
    }
}
