package com.TalraVia.iArt.view.controller;

import com.TalraVia.iArt.iArt;
import com.TalraVia.iArt.view.iArtView;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public abstract class iArtControllerImplBase extends JPanel
{
    public iArt App;
    
    /**
     * Reference to the ViewPanel component
     */
    public iArtView VwPanel;
    
    /**
     * Current Scale
     */
    protected double Zoom;
    
    
    
    /**
     * Active
     */
    protected boolean Active;
    
    /**
     * Panel Preview render
     */
    public JPanel OriginalPrvPanel, AdjustedPrvPanel;
    
    /**
     * Scale used to draw the image
     */
    protected double DrawScale, DrawScaleX, DrawScaleY;
    
    /**
     * Width and Height of the image to draw
     */
    protected int DrawWidth, DrawHeight;
    
    /**
     * Transform applied when drawing the preview
     */
    protected AffineTransform DrawTrns;
    
    protected iArtControllerImplBase( iArt app, iArtView vwpanel )
    {
        App = app;
        VwPanel = vwpanel;
        // Zoom starts at -1, below any real scale. The draw values stay 0 until drawPreview runs
        // with an image.
        Zoom = -1;
        Active = false;
        
        DrawScale  = 0;
        DrawScaleX = 0;
        DrawScaleY = 0;
        
        DrawWidth  = 0;
        DrawHeight = 0;
        
        DrawTrns   = new AffineTransform();
    }
    
    /**
     * Draws the image centered and scaled down (never up) to fit width x height.
     */
    public final void drawPreview( Graphics2D g, BufferedImage img, int width, int height )
    {
        // A null image draws nothing and leaves the previous Draw values as they were.
        if( img != null )
        {

            DrawScale  = 0;
            DrawScaleX = (double)width  / (double)img.getWidth();
            DrawScaleY = (double)height / (double)img.getHeight();

            // Use the smaller axis ratio, capped at 1 so images only shrink. For example, 400x300
            // into 200x200 gives X 0.5 and Y 0.667, so scale 0.5 and a 200x150 draw.
            if( ( DrawScaleX == 1.0 ) && ( DrawScaleY == 1.0 ) ) DrawScale = 1.0;
            else if ( DrawScaleX < DrawScaleY ) DrawScale = Math.min( DrawScaleX, 1 );
            else DrawScale = Math.min( DrawScaleY, 1 );

            // Adding 0.5 before the int cast rounds these non-negative sizes to the nearest pixel.
            DrawWidth  = (int)( ( img.getWidth()  * DrawScale ) + 0.5 );
            DrawHeight = (int)( ( img.getHeight() * DrawScale ) + 0.5 );

            // Integer division centers the image, so 200x150 in 200x200 is offset by (0,25).
            // Translating first keeps the offset in panel pixels, with the scale applied after it.
            DrawTrns.setToTranslation( ( width - DrawWidth ) / 2, ( height - DrawHeight ) / 2 );
            DrawTrns.scale( DrawScale, DrawScale );

            // g keeps this transform after return, so later drawing on g is shifted and scaled
            // too.
            g.transform( DrawTrns );
            g.drawImage( img, null, 0, 0 );
        }
    }
    
    /**
     * Size of the view image scaled by the factor that fits img into width x height.
     */
    protected final Dimension getPreviewSize( BufferedImage img, int width, int height )
    {
        double ScaleX = 0.0, ScaleY = 0.0, Scale = 0.0;

        // img must be non-null here, because there is no null check.
        ScaleX = (double)width  / (double)img.getWidth();
        ScaleY = (double)height / (double)img.getHeight();

        if( ( ScaleX == 1.0 ) && ( ScaleY == 1.0 ) ) Scale = 1.0;
        else if( ScaleX < ScaleY ) Scale = Math.min( ScaleX, 1 );
        else Scale = Math.min( ScaleY, 1 );

        // The fit scale comes from img but is applied to the view image's width and height.
        return new Dimension( (int)( ( VwPanel.VwImageWidth * Scale ) + 0.5 ), (int)( ( VwPanel.VwImageHeight * Scale ) + 0.5 ) );
    }
}
