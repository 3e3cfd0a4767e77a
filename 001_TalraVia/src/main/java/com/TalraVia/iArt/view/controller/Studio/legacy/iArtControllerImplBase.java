/*
 * Base Swing panel for studio controllers. On construction it copies references from the
 * application: colour space, colour model, menu bar, status bar and the undo, redo, reset and
 * restore actions. drawPreview paints an image scaled to fit and centred in a panel. It records
 * the scale, drawn size and transform in fields that stay set after the call returns.
 */
package com.TalraVia.iArt.view.controller.Studio.legacy;

import com.TalraVia.iArt.iArt;
import com.TalraVia.iArt.iArtStatusBar;
import com.TalraVia.iArt.view.iArtView;
import com.TalraVia.swing.AbstractStandardAction;

import java.awt.Graphics2D;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class iArtControllerImplBase extends JPanel
{
    public iArt App;
    public iArtView VwPanel;
    protected ColorSpace ColSpc;
    protected int ColMdl;
    protected AbstractStandardAction Undo;
    protected AbstractStandardAction Redo;
    protected AbstractStandardAction Reset;
    protected AbstractStandardAction Restore;
    protected JMenuBar Menubar;
    protected iArtStatusBar Statusbar;
    protected boolean Active;
    protected JTabbedPane PreviewPanel;
    public JPanel OriginalPreviewPanel;
    public JPanel CurrentPreviewPanel;
    /**
     * The Draw fields hold the scale, drawn size and placement from the latest drawPreview call
     * that had an image, and are zero or identity before the first such call.
     */
    protected double DrawScale;
    protected double DrawScaleX;
    protected double DrawScaleY;
    protected int DrawWidth;
    protected int DrawHeight;
    protected AffineTransform DrawTrns;

    protected iArtControllerImplBase(iArt iappl, iArtView vwpnl){
        super();
        App = iappl;
        VwPanel = vwpnl;
        ColSpc = App.Config.ColSpc;
        ColMdl = App.Config.ColMdl;
        Menubar = App.Menubar;
        Statusbar = App.Statusbar;
        Undo = App.UndoAction;
        Redo = App.RedoAction;
        Reset = App.ResetAction;
        Restore = App.RestoreAction;
        DrawScale = DrawScaleX = DrawScaleY  = 0.0;
        DrawWidth = DrawHeight = 0;
        DrawTrns = new AffineTransform();
        Active = false;
    }

    /**
     * With a null image nothing is drawn and the Draw fields keep their earlier values. For
     * example, a 400x200 image in a 200x200 panel gives x scale 0.5 and y scale 1.0, so the scale
     * is 0.5. The drawn size is then 200x100 and the offset is (0, 50).
     */
    public final void drawPreview(Graphics2D g2d, BufferedImage img, int pw, int ph){
        if(img!=null){
            DrawScale = 0.0;
            DrawScaleX = (double)pw/(double)img.getWidth();
            DrawScaleY = (double)ph/(double)img.getHeight();
            // fit the image inside the panel, never upscaling
            if(DrawScaleX==1.0&&DrawScaleY==1.0) DrawScale=1.0;
            else if(DrawScaleX<DrawScaleY) DrawScale = Math.min(DrawScaleX, 1.0);
            else DrawScale = Math.min(DrawScaleY, 1.0);
            DrawWidth = (int)((img.getWidth() * DrawScale)+0.5); // round to nearest pixel
            DrawHeight = (int)((img.getHeight() * DrawScale)+0.5);
            // The offsets use integer division, so an odd leftover space is split with the extra
            // pixel on the right or bottom.
            DrawTrns.setToTranslation((pw-DrawWidth)/2, (ph-DrawHeight)/2);

            // Scaling after the translation keeps the offset in panel pixels, while the image
            // itself is drawn scaled.
            DrawTrns.scale(DrawScale, DrawScale);
            // The transform is concatenated onto the one already in g2d and remains applied after
            // the method returns.
            g2d.transform(DrawTrns);
            g2d.drawImage(img, null, 0, 0);
        }
    }

}
