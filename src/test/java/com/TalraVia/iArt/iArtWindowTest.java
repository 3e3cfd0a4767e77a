/*
 * Checks the main window that the program builds at start: the File, Edit, View and Help menus in
 * that order, the Adjust, Studio and Layout buttons, the status bar and the Adjust panel. It also
 * checks that the canvas keeps some height when the window is squeezed, and that a default locale
 * argument holding only a language is accepted. Each test builds its own window and hides or
 * disposes of it at the end, so no window is shared between tests.
 */
package com.TalraVia.iArt;

import static org.junit.Assert.*;

import com.TalraVia.iArt.view.controller.Adjust.iArtControllerImplAdjust;

import java.awt.Component;
import java.awt.Container;
import java.awt.color.ColorSpace;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class iArtWindowTest
{
    /**
     * True when the child lies anywhere below the parent in the component tree, not only as a
     * direct child; isDescendingFrom also answers true when both are the same component.
     */
    static boolean contains(final Container newParent, final Component newChild)
    {
        return SwingUtilities.isDescendingFrom(newChild, newParent);
    }

    /**
     * Depth-first search for a button whose text equals the given text exactly, so case and
     * spacing must match; a null text throws, because equals is called on it.
     */
    static boolean hasButton(final Container newParent, final String newText)
    {
        for( Component c : newParent.getComponents() )
        {
            if( c instanceof AbstractButton && newText.equals(((AbstractButton)c).getText()) )
                return true;
            if( c instanceof Container && hasButton((Container)c, newText) )
                return true;
        }
        return false;
    }

    @Test
    public void mainWindowOpensWithMenusControllerButtonsStatusBarAndAdjustPanel() throws Exception
    {
        // Built with the same arguments that iArtTestSupport.start passes, so that setVisible runs
        // inside the try and the finally still hides the window if it fails.
        final iArt app = new iArt(new String[0], ColorSpace.getInstance(ColorSpace.CS_sRGB), 2);
        try
        {
            app.setVisible(true);
            final String[] menus = { "File", "Edit", "View", "Help" };
            // The menu count is checked before the loop, so an extra menu after the fourth also
            // fails the test.
            assertEquals(menus.length, app.Menubar.getMenuCount());
            for( int i = 0; i < menus.length; i++ )
                assertEquals(menus[i], app.Menubar.getMenu(i).getText());
            assertTrue(app.isShowing());
            assertTrue(hasButton(app.getContentPane(), "Adjust"));
            assertTrue(hasButton(app.getContentPane(), "Studio"));
            assertTrue(hasButton(app.getContentPane(), "Layout"));
            assertTrue(contains(app.getContentPane(), app.Statusbar));
            assertTrue(app.ActiveControllerPanel instanceof iArtControllerImplAdjust);
            assertTrue(contains(app.getContentPane(), app.ActiveControllerPanel.getControllerInterface()));
            assertTrue(app.OpenAction.isEnabled());
            assertFalse("nothing to adjust before a picture is open", app.StudioAction.isEnabled());
        }
        finally
        {
            // Hidden in finally, so a failed assertion does not leave the window showing while
            // later tests run.
            app.setVisible(false);
        }
    }

    @Test
    public void aWindowSmallerThanItsPreferredSizeKeepsRoomForTheCanvas() throws Exception
    {
        final iArt app = iArtTestSupport.start();
        try
        {
            SwingUtilities.invokeAndWait(() -> {
                // Full preferred width but half the preferred height; it is set and validated on
                // the event thread so that layout has run before the check.
                app.setSize(app.getPreferredSize().width, app.getPreferredSize().height / 2);
                app.validate();
            });
            iArtTestSupport.idle();
            // A layout that gave all of the height to the controls and the status bar would leave
            // the canvas panel at zero height and fail here.
            assertTrue(app.AppPanel.getCanvasPanel().getHeight() > 0);
        }
        finally
        {
            app.setVisible(false);
        }
    }

    @Test
    public void aDefaultLocaleOfOnlyALanguageStartsTheWindow() throws Exception
    {
        // The single argument names a language without a country, and the configuration must take
        // it as its default locale.
        final iArt app = new iArt(new String[] { "defaultlocaleen" }, ColorSpace.getInstance(ColorSpace.CS_sRGB), 2);
        assertEquals("en", app.Config.DefaultLocale.getLanguage());
        // The window is never made visible in this test, so it is only disposed, on the event
        // thread.
        SwingUtilities.invokeAndWait(app::dispose);
    }
}
