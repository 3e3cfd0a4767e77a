/*
 * Drives iArt's Layout controller through its real Swing components and checks what it draws,
 * pixel by pixel. One app is started for the whole class. The setup opens a 40 x 30 test picture,
 * sets the view's page format to the blank page and clicks Layout. Every test then shares that app
 * and the static sizes W, H and top. Helpers run work on the event thread, find components by
 * action name, text or first combo item, and count pixels near a colour. Each test first chooses
 * its own layout and format, because earlier tests leave theirs on the shared app.
 */
package com.TalraVia.iArt;

import static org.junit.Assert.*;

import com.TalraVia.iArt.filefilter.ProjectFileFilter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Layout jobs through the Layout controller as iArt creates it, on a 40 x 30 picture laid out on iArt's blank page. */
public class LayoutTest
{
    /**
     * As a class rule the folder is created before openLayout and removed after close, so
     * picture.png and the saved project stay on disk for every test.
     */
    @ClassRule
    public static final TemporaryFolder folder = new TemporaryFolder();

    static iArt app;
    /**
     * W and H are the blank page's size. top is where the picture starts when it is scaled to the
     * full page width and centred: its height is 0.75 W, since 30 / 40 = 0.75. For example, a 600
     * x 800 page gives top = (800 - 450) / 2 = 175.
     */
    static double W, H, top;
    /**
     * Recorded during setup but asserted inside a test, so a disabled combo is reported as a test
     * failure.
     */
    static boolean choosable;

    @BeforeClass
    public static void openLayout() throws Exception
    {
        app = iArtTestSupport.start();
        iArtTestSupport.open(app, iArtTestSupport.write(iArtTestSupport.picture(40, 30), folder.newFile("picture.png")));
        final PageFormat page = app.blankPage();
        // The page is set before Layout is opened, so the W, H and top derived from it match the
        // preview sizes asserted later.
        SwingUtilities.invokeAndWait(() -> app.VwPanel.getPageFormat().setPage(page));
        W = page.getWidth();
        H = page.getHeight();
        top = (H - 0.75 * W) / 2;
        ui(() -> button(app.getContentPane(), "Layout").doClick());
        iArtTestSupport.idle();
        // The three combos are told apart only by their first items: the format combo starts with
        // "One Up", the layout combo with "Basic Adjust" and the image combo with "100%".
        choosable = find(controller(), JComboBox.class, "One Up").isEnabled() && find(controller(), JComboBox.class, "Basic Adjust").isEnabled()
            && find(controller(), JComboBox.class, "100%").isEnabled();
    }

    @AfterClass
    public static void close()
    {
        app.setVisible(false);
    }

    static void ui(final Runnable newRunnable) throws Exception
    {
        SwingUtilities.invokeAndWait(newRunnable);
    }

    /**
     * A lambda can't assign a local, so the result comes back through a one-element array. Checked
     * exceptions are wrapped in RuntimeException, which invokeAndWait passes to the caller as an
     * InvocationTargetException.
     */
    static <T> T ui(final Callable<T> newCallable) throws Exception
    {
        final Object[] result = new Object[1];
        SwingUtilities.invokeAndWait(() -> { try { result[0] = newCallable.call(); } catch( Exception e ) { throw new RuntimeException(e); } });
        return (T)result[0];
    }

    /**
     * Searches depth first: each child is tested, then searched into, before its next sibling. The
     * first match in component order wins. A null newName matches any component of the class, and
     * null is returned when nothing matches.
     */
    static <T extends Component> T find(final Container newParent, final Class<T> newClass, final String newName)
    {
        for( Component c : newParent.getComponents() )
        {
            if( newClass.isInstance(c) && (newName == null || newName.equals(name(c))) )
                return (T)c;
            if( c instanceof Container )
            {
                final T found = find((Container)c, newClass, newName);
                if( found != null )
                    return found;
            }
        }
        return null;
    }

    /**
     * A button is named by its action's NAME when it has an action, and by its text otherwise. A
     * combo is named by its first item's text, or by "pictures" when that item is an Icon; that is
     * how the greeting dialog's picture combo is found. Anything else, and an empty combo, has no
     * name.
     */
    static String name(final Component newComponent)
    {
        if( newComponent instanceof AbstractButton )
        {
            final Action action = ((AbstractButton)newComponent).getAction();
            return action != null ? (String)action.getValue(Action.NAME) : ((AbstractButton)newComponent).getText();
        }
        if( !(newComponent instanceof JComboBox) || ((JComboBox)newComponent).getItemCount() == 0 )
            return null;
        final Object first = ((JComboBox)newComponent).getItemAt(0);
        return first instanceof Icon ? "pictures" : first.toString();
    }

    static AbstractButton button(final Container newParent, final String newName)
    {
        return find(newParent, AbstractButton.class, newName);
    }

    static Container controller()
    {
        return (Container)app.LayoutControllerPanel.getControllerInterface();
    }

    /** Chooses an item of the controller's combo whose first item is newFirst, as the user does. */
    static void choose(final String newFirst, final String newItem) throws Exception
    {
        ui(() -> {
            final JComboBox combo = find(controller(), JComboBox.class, newFirst);
            // Every matching item is selected in turn, so with duplicates the last one wins, and
            // with no match the selection stays as it was. setSelectedIndex fires the combo's
            // listeners just as a user's pick does.
            for( int i = 0; i < combo.getItemCount(); i++ )
                if( combo.getItemAt(i).toString().equals(newItem) )
                    combo.setSelectedIndex(i);
        });
        iArtTestSupport.idle();
    }

    /** Lays out newLayout on newFormat and resets it as Edit > Reset does. */
    static void layout(final String newLayout, final String newFormat) throws Exception
    {
        choose("Basic Adjust", newLayout);
        choose("One Up", newFormat);
        ui(() -> app.resetAction(null));
    }

    /** The preview the view paints: the page format with the layout, on a magenta background. */
    static BufferedImage preview() throws Exception
    {
        return ui(() -> {
            // The image takes the page format's size, which for multi-sheet formats is wider than
            // W, as checked further down.
            final Point2D size = app.VwPanel.getPageFormat().getSize();
            final BufferedImage image = new BufferedImage((int)size.getX(), (int)size.getY(), BufferedImage.TYPE_INT_RGB);
            final Graphics2D g = image.createGraphics();
            // Magenta marks whatever paintPageFormat leaves unpainted, such as the gaps between
            // sheets.
            g.setColor(Color.MAGENTA);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            app.VwPanel.getPageFormat().paintPageFormat(g, app.VwPanel.getPageLayout());
            return image;
        });
    }

    static Color colour(final BufferedImage newImage, final double newX, final double newY)
    {
        // Coordinates are truncated to int; getRGB throws if they fall outside the image.
        return new Color(newImage.getRGB((int)newX, (int)newY));
    }

    /** The pixel shows the picture's pixel at the fractions newFX, newFY of its width and height. */
    static void assertPicture(final Color newColour, final double newFX, final double newFY)
    {
        // Red and green may differ by 12 and blue by 4. For example, fractions 0.2 and 0.3 expect
        // red near 51 and green near 76.5.
        assertEquals(newColour.toString(), newFX * 255, newColour.getRed(), 12);
        assertEquals(newColour.toString(), newFY * 255, newColour.getGreen(), 12);
        assertEquals(newColour.toString(), 96, newColour.getBlue(), 4);
    }

    static int count(final BufferedImage newImage, final int newY0, final int newY1, final Color newColour)
    {
        // Scans rows newY0 inclusive to newY1 exclusive across the full width. A pixel counts when
        // its summed RGB distance from newColour is under 60: against black, (19, 20, 20) counts
        // and (20, 20, 20) does not.
        int n = 0;
        for( int y = newY0; y < newY1; y++ )
            for( int x = 0; x < newImage.getWidth(); x++ )
            {
                final Color c = new Color(newImage.getRGB(x, y));
                if( Math.abs(c.getRed() - newColour.getRed()) + Math.abs(c.getGreen() - newColour.getGreen()) + Math.abs(c.getBlue() - newColour.getBlue()) < 60 )
                    n++;
            }
        return n;
    }

    static JDialog dialog(final Class newContent) throws Exception
    {
        // Polls up to 100 times at 50 ms, about 5 seconds, for a showing JDialog that holds a
        // component of the class, of any name.
        for( int i = 0; i < 100; i++ )
        {
            for( Window w : Window.getWindows() )
                if( w instanceof JDialog && w.isShowing() && find((Container)w, newContent, null) != null )
                    return (JDialog)w;
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog with a " + newContent.getSimpleName());
    }

    /** Opens the card's Greeting dialog from the controller, as its button does. */
    static JDialog greeting() throws Exception
    {
        // invokeLater keeps this thread free if the click doesn't return until the dialog closes;
        // dialog() then polls for the window that holds radio buttons.
        SwingUtilities.invokeLater(() -> button(controller(), "Greeting").doClick());
        return dialog(JRadioButton.class);
    }

    @Test
    public void eachFormatArrangesThePictureOnItsSheets() throws Exception
    {
        assertTrue("Format, Layout and Image can be chosen once Layout is open", choosable);
        layout("Basic Adjust", "One Up");
        BufferedImage page = preview();
        assertEquals(W, page.getWidth(), 1);
        // A picture point at fractions (fx, fy) lies at x = fx W and y = top + fy 0.75 W, because
        // the picture fills the page width.
        assertPicture(colour(page, 0.2 * W, top + 0.75 * W * 0.3), 0.2, 0.3);
        assertPicture(colour(page, 0.8 * W, top + 0.75 * W * 0.7), 0.8, 0.7);
        // Halfway down the margin above the picture the page is still plain white.
        assertEquals(Color.WHITE, colour(page, W / 2, top / 2));

        // Two Up: each half of the sheet holds the page turned a quarter clockwise
        choose("One Up", "Two Up");
        page = preview();
        for( int k = 0; k < 2; k++ )
        {
            // In each half k, x is measured back from the right edge with the picture's vertical
            // offset scaled by W / H, and y is shifted down by k H / 2.
            assertPicture(colour(page, W - (top + 0.75 * W * 0.3) * W / H, 0.2 * W / 1.4142 + k * H / 2), 0.2, 0.3);
            assertPicture(colour(page, W - (top + 0.75 * W * 0.7) * W / H, 0.8 * W / 1.4142 + k * H / 2), 0.8, 0.7);
        }

        // Two by Two and Three by Three: the page enlarged across sheets set 15 apart
        for( int n = 2; n <= 3; n++ )
        {
            choose("One Up", n == 2 ? "Two by Two" : "Three by Three");
            page = preview();
            // n sheets side by side plus n - 1 gaps of 15: Two by Two gives 2 W + 15.
            assertEquals(n * W + (n - 1) * 15, page.getWidth(), 1);
            for( double f : new double[] { 0.2, 0.8 } )
            {
                // The point in the enlarged page gains 15 for each sheet edge it has crossed. For
                // n = 2 and f = 0.8, x = 1.6 W lies past one edge, so the pixel read is at 1.6 W +
                // 15.
                final double x = n * W * f, y = n * (top + 0.75 * W * f);
                assertPicture(colour(page, x + 15 * Math.floor(x / W), y + 15 * Math.floor(y / H)), f, f);
            }
            // W + 7 falls inside the first 15-wide gap, which stays magenta.
            assertEquals("sheets are apart", Color.MAGENTA, colour(page, W + 7, H / 2));
        }
    }

    @Test
    public void eachLayoutPlacesThePictureOnThePage() throws Exception
    {
        layout("Basic Adjust", "One Up");
        BufferedImage page = preview();
        assertPicture(colour(page, W / 2, H / 2), 0.5, 0.5);
        // With Basic Adjust nothing black appears above the picture.
        assertEquals(0, count(page, 0, (int)top - 1, Color.BLACK));

        // the card is folded across the middle: the front below the fold holds the picture
        layout("Greeting Card", "One Up");
        page = preview();
        assertPicture(colour(page, W / 2, 3 * H / 4), 0.5, 0.5);
        assertEquals(Color.WHITE, colour(page, W / 2, H / 4));

        // the invitation's text is above the picture
        layout("Invitation", "One Up");
        page = preview();
        assertPicture(colour(page, W / 2, 3 * H / 4), 0.5, 0.5);
        // Over 100 near-black pixels in the upper half show that the text was drawn.
        assertTrue(count(page, 0, (int)H / 2, Color.BLACK) > 100);
    }

    @Test
    public void mirrorFlipAndInvertTheLaidOutPicture() throws Exception
    {
        layout("Basic Adjust", "One Up");
        // A picture point at fractions (0.2, 0.3). Mirror moves it to 0.8 across, Flip to 0.7
        // down, and Invert is checked by complementing the pixel back. The reset at the end must
        // bring back the original point.
        final double x = 0.2 * W, y = top + 0.75 * W * 0.3;
        ui(() -> button(controller(), "Mirror").doClick());
        assertPicture(colour(preview(), x, y), 0.8, 0.3);
        ui(() -> button(controller(), "Flip").doClick());
        assertPicture(colour(preview(), x, y), 0.8, 0.7);
        ui(() -> button(controller(), "Invert").doClick());
        final Color c = colour(preview(), x, y);
        assertPicture(new Color(255 - c.getRed(), 255 - c.getGreen(), 255 - c.getBlue()), 0.8, 0.7);
        ui(() -> app.resetAction(null));
        assertPicture(colour(preview(), x, y), 0.2, 0.3);
    }

    @Test
    public void cardGreetingTextAndPicturesAppearAboveThePicture() throws Exception
    {
        layout("Greeting Card", "One Up");
        final JDialog dialog = greeting();
        ui(() -> find(dialog, JTextArea.class, null).setText("Hello"));
        // Black pixels are counted in the band from H / 2 to 0.6 H before Bold and Italic, as a
        // baseline.
        final int plain = count(preview(), (int)H / 2, (int)(H * 0.6), Color.BLACK);
        ui(() -> button(dialog, "Bold").doClick());
        ui(() -> button(dialog, "Italic").doClick());
        assertTrue("bold text is heavier", count(preview(), (int)H / 2, (int)(H * 0.6), Color.BLACK) > plain * 1.2);

        // Pick opens the colour chooser as a dialog, so it is clicked later and the chooser is
        // found by polling.
        SwingUtilities.invokeLater(() -> button(dialog, "Pick").doClick());
        final JDialog chooser = dialog(JColorChooser.class);
        // The colour is set and OK pressed in one event-thread task.
        ui(() -> { find(chooser, JColorChooser.class, null).setColor(Color.RED); button(chooser, "OK").doClick(); });
        iArtTestSupport.idle();
        BufferedImage page = preview();
        assertTrue("red greeting above the picture", count(page, (int)H / 2, (int)(H * 0.6), Color.RED) > 100);
        // None of the red may reach the upper half of the page.
        assertEquals(0, count(page, 0, (int)H / 2, Color.RED));

        // greeting pictures come from Greetings/ of the working folder, Default.png first
        ui(() -> button(dialog, "Image").doClick());
        // After Image, the band holds over 100 pixels near the first picture's colour. Choosing
        // item 1 of the "pictures" combo must replace it with the second picture's colour, leaving
        // none of the first.
        assertTrue(count(preview(), (int)H / 2, (int)(H * 0.6), new Color(0x1f4e79)) > 100);
        ui(() -> find(dialog, JComboBox.class, "pictures").setSelectedIndex(1));
        page = preview();
        assertTrue(count(page, (int)H / 2, (int)(H * 0.6), new Color(0xc0392b)) > 100);
        assertEquals(0, count(page, (int)H / 2, (int)(H * 0.6), new Color(0x1f4e79)));
        ui(() -> button(dialog, "OK").doClick());
    }

    @Test
    public void clearedGreetingTextLeavesNoTextDrawn() throws Exception
    {
        layout("Greeting Card", "One Up");
        // Page 0, with an empty greeting, is the baseline; "Goodbye" must change it, and clearing
        // the text again must restore it exactly.
        final String[] texts = { "", "Goodbye", "" };
        final BufferedImage[] pages = new BufferedImage[texts.length];
        for( int i = 0; i < texts.length; i++ )
        {
            final JDialog dialog = greeting();
            final String text = texts[i];
            ui(() -> { find(dialog, JTextArea.class, null).setText(text); button(dialog, "OK").doClick(); });
            pages[i] = preview();
        }
        final int[] changed = new int[texts.length];
        // Starts at 1, so changed[0] stays 0. Each later page is compared with the baseline pixel
        // for pixel.
        for( int i = 1; i < texts.length; i++ )
            for( int y = 0; y < pages[0].getHeight(); y++ )
                for( int x = 0; x < pages[0].getWidth(); x++ )
                    changed[i] += pages[0].getRGB(x, y) != pages[i].getRGB(x, y) ? 1 : 0;
        assertTrue("the greeting is drawn", changed[1] > 0);
        assertEquals("the cleared greeting is gone", 0, changed[2]);
    }

    @Test
    public void greetingClosedByItsCloseBoxKeepsTheLastGreeting() throws Exception
    {
        layout("Greeting Card", "One Up");
        final JDialog kept = greeting();
        ui(() -> { find(kept, JTextArea.class, null).setText("Kept"); button(kept, "OK").doClick(); });
        final JDialog closed = greeting();
        // The text is changed, then the dialog is closed by a WINDOW_CLOSING event, as its close
        // box does, instead of OK.
        ui(() -> { find(closed, JTextArea.class, null).setText("Changed"); closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING)); });
        final JDialog again = greeting();
        assertEquals("Kept", ui(() -> find(again, JTextArea.class, null).getText()));
        ui(() -> button(again, "Cancel").doClick());
    }

    @Test
    public void layoutDataIsSavedAndLoadedBack() throws Exception
    {
        // Saves a Greeting Card on Two by Two. It then switches to One Up and to the Adjust
        // controller, so that the loaded values must come from the file.
        layout("Greeting Card", "Two by Two");
        final JDialog dialog = greeting();
        ui(() -> { find(dialog, JTextArea.class, null).setText("Saved"); button(dialog, "OK").doClick(); });
        final File project = new File(folder.getRoot(), "card." + ProjectFileFilter.PROJECT_EXTENSION);
        assertTrue(ui(() -> app.saveProject(project)));

        layout("Greeting Card", "One Up");
        ui(() -> button(app.getContentPane(), "Adjust").doClick());
        iArtTestSupport.open(app, project);
        // Opening the project switches controllers later, so this polls up to about 5 seconds for
        // Layout to become active.
        for( int i = 0; i < 100 && app.ActiveControllerPanel != app.LayoutControllerPanel; i++ )
            Thread.sleep(50);
        iArtTestSupport.idle();
        assertSame(app.LayoutControllerPanel, app.ActiveControllerPanel);
        assertEquals("Two by Two", find(controller(), JComboBox.class, "One Up").getSelectedItem().toString());
        assertEquals("Greeting Card", find(controller(), JComboBox.class, "Basic Adjust").getSelectedItem().toString());
        final JDialog loaded = greeting();
        assertEquals("Saved", ui(() -> find(loaded, JTextArea.class, null).getText()));
        ui(() -> button(loaded, "Cancel").doClick());
    }

    @Test
    public void theViewPrintsTheLaidOutPagesAsPrinterJobAsksForThem() throws Exception
    {
        layout("Basic Adjust", "One Up");
        final PageFormat page = app.VwPanel.getPageFormat().getPage();
        final BufferedImage sheet = new BufferedImage((int)W, (int)H, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = sheet.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, sheet.getWidth(), sheet.getHeight());
        // Each call gets a copy from g.create(), so changes made by print don't carry into the
        // next call. Page 0 must match the preview's One Up placement.
        assertEquals(Printable.PAGE_EXISTS, app.VwPanel.print(g.create(), page, 0));
        assertPicture(colour(sheet, 0.2 * W, top + 0.75 * W * 0.3), 0.2, 0.3);
        assertEquals(Color.WHITE, colour(sheet, W / 2, top / 2));

        final String[] formats = { "One Up", "Two Up", "Two by Two", "Three by Three" };
        final int[] sheets = { 1, 1, 4, 9 };
        for( int i = 0; i < formats.length; i++ )
        {
            choose("One Up", formats[i]);
            int n = 0;
            // Counts page indices until print stops answering PAGE_EXISTS. Two Up fits on one
            // sheet, while Two by Two and Three by Three print one page per sheet, giving 4 and 9.
            while( app.VwPanel.print(g.create(), page, n) == Printable.PAGE_EXISTS )
                n++;
            assertEquals(formats[i], sheets[i], n);
        }
    }
}
