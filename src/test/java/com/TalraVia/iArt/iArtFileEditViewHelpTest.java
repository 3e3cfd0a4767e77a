/*
 * Exercises iArt's File, Edit, View and Help features on a fresh app that is started before each
 * test and hidden after it, with a new temporary folder each time. Tests drive the app's own
 * actions, menus, drop target and dialogs, and run UI calls on the event thread with
 * invokeAndWait. When a call opens a modal dialog, it is started with invokeLater, and
 * iArtTestSupport.showing finds the dialog so the test can answer it. Where the app switches
 * controllers or opens files later, the tests poll up to 100 times at 50 ms before asserting.
 */
package com.TalraVia.iArt;

import static org.junit.Assert.*;

import com.TalraVia.iArt.view.controller.Layout.iArtControllerImplLayout;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class iArtFileEditViewHelpTest
{
    @Rule
    public TemporaryFolder Folder = new TemporaryFolder();

    /**
     * Reassigned when a test restarts the app, so that stop hides whichever instance is current.
     */
    private iArt App;

    @Before
    public void start() throws Exception
    {
        App = iArtTestSupport.start();
    }

    @After
    public void stop()
    {
        App.setVisible(false);
    }

    /**
     * Returns the first item whose text matches exactly. JMenu.getItem gives null for entries that
     * aren't menu items, such as separators, and these are skipped.
     */
    private static JMenuItem item(final JMenu newMenu, final String newText)
    {
        for( int i = 0; i < newMenu.getItemCount(); i++ )
            if( newMenu.getItem(i) != null && newText.equals(newMenu.getItem(i).getText()) )
                return newMenu.getItem(i);
        return null;
    }

    @Test
    public void openedPictureSavesInTheFormatOfItsExtension() throws Exception
    {
        final BufferedImage picture = iArtTestSupport.picture(40, 30);
        iArtTestSupport.open(App, iArtTestSupport.write(picture, Folder.newFile("in.png")));
        iArtTestSupport.assertPixels(picture, App.VwPanel.VwImage, 0);
        // The status bar holds components once a picture is open.
        assertTrue(App.Statusbar.getComponentCount() > 0);

        final File png = Folder.newFile("out.png");
        assertTrue(App.saveImage(png));
        // PNG and BMP must round-trip exactly; JPEG is lossy, so it is allowed a difference of 12.
        iArtTestSupport.assertPixels(picture, ImageIO.read(png), 0);
        final File jpg = Folder.newFile("out.jpg");
        assertTrue(App.saveImage(jpg));
        iArtTestSupport.assertPixels(picture, ImageIO.read(jpg), 12);
        final File bmp = Folder.newFile("out.bmp");
        assertTrue(App.saveImage(bmp));
        iArtTestSupport.assertPixels(picture, ImageIO.read(bmp), 0);
    }

    @Test
    public void droppedPictureFileOpens() throws Exception
    {
        final BufferedImage picture = iArtTestSupport.picture(24, 16);
        final File file = iArtTestSupport.write(picture, Folder.newFile("dropped.png"));
        final DropTarget target = App.getDropTarget();
        // The drop is called directly on the event thread with an event whose transferable offers
        // only a file list holding the one file.
        SwingUtilities.invokeAndWait(() -> target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(5, 5), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY)
        {
            public Transferable getTransferable()
            {
                return new Transferable()
                {
                    public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[]{ DataFlavor.javaFileListFlavor }; }
                    public boolean isDataFlavorSupported(DataFlavor newFlavor) { return DataFlavor.javaFileListFlavor.equals(newFlavor); }
                    public Object getTransferData(DataFlavor newFlavor) { return Arrays.asList(file); }
                };
            }
        }));
        // The file shows up at the top of the recent stack once it opens. isEmpty is checked
        // before peek, and the wait is about 5 seconds at most.
        for( int i = 0; i < 100 && !file.equals(App.Config.RecentImageStack.isEmpty() ? null : App.Config.RecentImageStack.peek()); i++ )
            Thread.sleep(50);
        iArtTestSupport.idle();
        iArtTestSupport.assertPixels(picture, App.VwPanel.VwImage, 0);
    }

    @Test
    public void copiedPicturePastesBackWithTheSamePixels() throws Exception
    {
        final BufferedImage picture = iArtTestSupport.picture(30, 20);
        iArtTestSupport.open(App, iArtTestSupport.write(picture, Folder.newFile("in.png")));
        SwingUtilities.invokeAndWait(() -> App.copyAction(null));
        // Another picture replaces the view, so the paste must bring back the copied pixels rather
        // than leave these.
        iArtTestSupport.open(App, iArtTestSupport.write(iArtTestSupport.picture(12, 12), Folder.newFile("other.png")));
        SwingUtilities.invokeAndWait(() -> App.pasteAction(null));
        iArtTestSupport.idle();
        iArtTestSupport.assertPixels(picture, App.VwPanel.VwImage, 0);
    }

    @Test
    public void openedPicturesAreListedAsRecentAndCleared() throws Exception
    {
        iArtTestSupport.open(App, iArtTestSupport.write(iArtTestSupport.picture(8, 8), Folder.newFile("first.png")));
        iArtTestSupport.open(App, iArtTestSupport.write(iArtTestSupport.picture(8, 8), Folder.newFile("second.png")));
        // The most recent file comes first, both in the menu and at the top of the stack.
        assertEquals("second.png", App.RecentMenu.getItem(0).getText());
        assertEquals("first.png", App.RecentMenu.getItem(1).getText());
        assertEquals(new File(Folder.getRoot(), "second.png"), App.Config.RecentImageStack.peek());

        // The Clear item is found by its localized text, not by position.
        item(App.RecentMenu, App.Config.APP_STRINGS.getString("APP_CLEAR_RECENT_MENU_ITEM")).doClick();
        assertNull(item(App.RecentMenu, "first.png"));
        assertNull(item(App.RecentMenu, "second.png"));
    }

    @Test
    public void controllersSwitchOnlyWithAPictureOpen() throws Exception
    {
        // With no picture open, asking for Layout must neither switch controllers nor leave the
        // action selected.
        App.LayoutAction.setSelected(true);
        SwingUtilities.invokeAndWait(() -> App.layoutAction(null));
        assertNotSame(App.LayoutControllerPanel, App.ActiveControllerPanel);
        assertFalse(App.LayoutAction.isSelected());

        iArtTestSupport.open(App, iArtTestSupport.write(iArtTestSupport.picture(20, 20), Folder.newFile("in.png")));
        App.LayoutAction.setSelected(true);
        SwingUtilities.invokeAndWait(() -> App.layoutAction(null));
        for( int i = 0; i < 100 && App.ActiveControllerPanel != App.LayoutControllerPanel; i++ )
            Thread.sleep(50);
        assertTrue(App.ActiveControllerPanel instanceof iArtControllerImplLayout);
    }

    @Test
    public void canvasBackgroundMenuReachesTheView() throws Exception
    {
        // Item 0 of the View menu is taken to be the background submenu.
        final JMenu background = (JMenu)App.ViewMenu.getItem(0);
        item(background, App.Config.APP_ACTION_STRINGS.getString("ACTION_BLACK")).doClick();
        assertEquals(Color.BLACK, App.VwPanel.getCanvasBackground(null));
        item(background, App.Config.APP_ACTION_STRINGS.getString("ACTION_WHITE")).doClick();
        assertEquals(Color.WHITE, App.VwPanel.getCanvasBackground(null));
    }

    @Test
    public void canvasBackgroundAndCentringAreKeptForTheNextStart() throws Exception
    {
        iArtTestSupport.open(App, iArtTestSupport.write(iArtTestSupport.picture(8, 8), Folder.newFile("in.png")));
        final String black = App.Config.APP_ACTION_STRINGS.getString("ACTION_BLACK"), grey = App.Config.APP_ACTION_STRINGS.getString("ACTION_LIGHTGREY");
        final String centre = App.Config.APP_ACTION_STRINGS.getString("ACTION_HORIZONTAL_CENTRE");
        // Chooses black and toggles horizontal centring. The app is then disposed and started
        // again, so both must be read back from the stored settings.
        item((JMenu)App.ViewMenu.getItem(0), black).doClick();
        item(App.ViewMenu, centre).doClick();
        SwingUtilities.invokeAndWait(App::dispose);
        App = iArtTestSupport.start();
        try
        {
            assertEquals(Color.BLACK, App.VwPanel.getCanvasBackground(null));
            assertTrue(item((JMenu)App.ViewMenu.getItem(0), black).isSelected());
            // Horizontal centring was toggled off while vertical centring stays on.
            assertFalse(App.HorizontalCentreAction.isSelected() || item(App.ViewMenu, centre).isSelected());
            assertTrue(App.VerticalCentreAction.isSelected());
        }
        finally
        {
            // Restores light grey and toggles centring back, so later starts are unaffected. The
            // action is enabled first because a disabled item's click doesn't fire its action.
            item((JMenu)App.ViewMenu.getItem(0), grey).doClick();
            App.HorizontalCentreAction.setEnabled(true);
            item(App.ViewMenu, centre).doClick();
            SwingUtilities.invokeAndWait(App::dispose);
        }
    }

    @Test
    public void cancelledOpenInLayoutKeepsTheLayoutPanel() throws Exception
    {
        iArtTestSupport.open(App, iArtTestSupport.write(iArtTestSupport.picture(20, 20), Folder.newFile("in.png")));
        App.LayoutAction.setSelected(true);
        SwingUtilities.invokeAndWait(() -> App.layoutAction(null));
        for( int i = 0; i < 100 && App.ActiveControllerPanel != App.LayoutControllerPanel; i++ )
            Thread.sleep(50);
        // Open is started later because it shows modal dialogs. The save prompt is answered No and
        // the file chooser cancelled; Layout must stay active with exactly one controller
        // component.
        SwingUtilities.invokeLater(() -> App.OpenAction.actionPerformed(null));
        final JOptionPane save = iArtTestSupport.showing(JOptionPane.class);
        SwingUtilities.invokeAndWait(() -> save.setValue(JOptionPane.NO_OPTION));
        final JFileChooser chooser = iArtTestSupport.showing(JFileChooser.class);
        SwingUtilities.invokeAndWait(chooser::cancelSelection);
        iArtTestSupport.idle();
        assertSame(App.LayoutControllerPanel, App.ActiveControllerPanel);
        assertEquals(1, App.ControllerPanel.getComponentCount());
    }

    @Test
    public void printDialogClosedByItsCloseBoxDoesNotPrint() throws Exception
    {
        iArtTestSupport.open(App, iArtTestSupport.write(iArtTestSupport.picture(20, 20), Folder.newFile("in.png")));
        final boolean[] print = new boolean[1];
        // showPrintDialog blocks until the dialog closes, so it runs later and stores its result
        // in the array.
        SwingUtilities.invokeLater(() -> print[0] = App.PrintDialog.showPrintDialog(1));
        iArtTestSupport.showing(iArt.PrinterDialog.class);
        SwingUtilities.invokeAndWait(() -> App.PrintDialog.OkAction.actionPerformed(null));
        iArtTestSupport.idle();
        assertTrue(print[0]);

        SwingUtilities.invokeLater(() -> print[0] = App.PrintDialog.showPrintDialog(1));
        final iArt.PrinterDialog dialog = iArtTestSupport.showing(iArt.PrinterDialog.class);
        SwingUtilities.invokeAndWait(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
        iArtTestSupport.idle();
        assertFalse(dialog.isShowing());
        assertFalse(print[0]);
    }

    @Test
    public void helpOpensTheHelpSet() throws Exception
    {
        // Help may open a new frame or show an existing one. Frames other than the app that are
        // showing are disposed after being counted as shown.
        final int frames = Frame.getFrames().length;
        SwingUtilities.invokeAndWait(() -> App.HelpAction.actionPerformed(new java.awt.event.ActionEvent(App, 0, "Help")));
        iArtTestSupport.idle();
        boolean shown = false;
        for( Frame frame : Frame.getFrames() )
            if( frame != App && frame.isShowing() )
            {
                shown = true;
                frame.dispose();
            }
        assertTrue(Frame.getFrames().length > frames || shown);
        assertTrue(shown);
    }

    @Test
    public void pasteIntoUnsavedWorkCanBeCancelledOrClosedByTheCloseBox() throws Exception
    {
        iArtTestSupport.open(App, iArtTestSupport.write(iArtTestSupport.picture(30, 20), Folder.newFile("copied.png")));
        SwingUtilities.invokeAndWait(() -> App.copyAction(null));
        final BufferedImage picture = iArtTestSupport.picture(12, 12);
        iArtTestSupport.open(App, iArtTestSupport.write(picture, Folder.newFile("in.png")));
        App.LayoutAction.setSelected(true);
        SwingUtilities.invokeAndWait(() -> App.layoutAction(null));
        for( int i = 0; i < 100 && App.ActiveControllerPanel != App.LayoutControllerPanel; i++ )
            Thread.sleep(50);

        // In Layout, pasting over the opened picture first asks a question. Cancel must leave the
        // view mode at 1, which the message ties to Layout being open.
        SwingUtilities.invokeLater(() -> App.pasteAction(null));
        final JOptionPane cancel = iArtTestSupport.showing(JOptionPane.class);
        SwingUtilities.invokeAndWait(() -> cancel.setValue(JOptionPane.CANCEL_OPTION));
        iArtTestSupport.idle();
        assertEquals("the Layout is still open", 1, App.VwPanel.getViewMode());

        SwingUtilities.invokeLater(() -> App.pasteAction(null));
        // The question's window is closed by its close box. Layout must stay active and the image
        // stay 12 wide, not the copied picture's 30.
        final Window close = SwingUtilities.getWindowAncestor(iArtTestSupport.showing(JOptionPane.class));
        SwingUtilities.invokeAndWait(() -> close.dispatchEvent(new WindowEvent(close, WindowEvent.WINDOW_CLOSING)));
        iArtTestSupport.idle();
        assertSame(App.LayoutControllerPanel, App.ActiveControllerPanel);
        assertEquals(12, App.VwPanel.VwImageWidth);
    }

    @Test
    public void editMenuMnemonicsReachTheirOwnActions() throws Exception
    {
        // Alt+C in the Edit menu's focused input map must lead to the action named by the
        // ACTION_COPY string.
        final Object copy = App.EditMenu.getInputMap(JComponent.WHEN_FOCUSED).get(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.ALT_MASK));
        assertEquals(App.Config.APP_ACTION_STRINGS.getString("ACTION_COPY"), App.EditMenu.getActionMap().get(copy).getValue(Action.NAME));
    }
}
