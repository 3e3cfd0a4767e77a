/*
 * Exercises the blend engine end to end on tiny canvases. Each test builds a fresh engine over a
 * background image, sets a colour source, a stencil and a blend setting, and edits the selection.
 * It then refreshes the colour source, the stencil source and the canvas, and checks single pixels
 * of the canvas buffer. Other tests write an op list as XML, read it back and replay it on a
 * second engine, compare the pure-colour processor over two buffer layouts, and cover fixing, undo
 * and redo, tiling and the removal of similar areas.
 */
package com.TalraVia.blendengine;

import static org.junit.Assert.*;

import com.TalraVia.blendengine.imageprocessors.BlndProcessors;
import com.TalraVia.blendengine.imageprocessors.ImageProcessorFactory;
import com.TalraVia.blendengine.operation.OpInfo;
import com.TalraVia.blendengine.script.scriptIO.XMLBlendScriptIO;
import com.TalraVia.blendengine.tool.Brush;
import com.mivavik.awt.geom.AffineTransformElement;
import com.mivavik.awt.geom.AffineTransformElementTranslate;
import com.mivavik.xml.io.XMLIO;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BlendEngineTest
{
    /**
     * Gives each test its own empty folder, which is passed to the engine factory and deleted
     * after the test.
     */
    @Rule
    public TemporaryFolder Folder = new TemporaryFolder();

    /**
     * Shared scratch rectangle handed to every setter and selection edit; the tests never read it
     * back.
     */
    private final Rectangle Update = new Rectangle();

    @BeforeClass
    public static void loadTables() throws Exception
    {
        // Runs once for the class, before any engine or processor below is made.
        ImageProcessorFactory.loadLookupTables();
    }

    /** A 20x10 canvas, left half black, right half white. */
    private BlendEngine engine() throws Exception
    {
        // The background is RGB while the canvas asked for is ARGB; pixels at x 0..9 stay black
        // (0) and x 10..19 become 0xffffff.
        final BufferedImage background = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = background.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(10, 0, 10, 10);
        g.dispose();
        return BlendEngineFactory.getBlendEngine(new Dimension(20, 10), BufferedImage.TYPE_INT_ARGB, Folder.getRoot(), background, null);
    }

    /** Blends a red pure colour through the given stencil colour at full strength. */
    private void blendRed(final BlendEngine engine, final Color stencil)
    {
        // Both sources are refreshed before the canvas; the tests expect the canvas to show a
        // change only after rfrshCnvs. Point(0,100) is the full-strength setting, and a test below
        // sets Point(0,0) to get a zero amount.
        engine.setColSrc(Color.RED, Update, null);
        engine.setMskSrc(stencil, Update, null);
        engine.setBlnd(new Point(0, 100), Update, null);
        engine.rfrshColSrc(null);
        engine.rfrshMskSrc(null);
        engine.rfrshCnvs();
    }

    private static int rgb(final BlendEngine engine, final int x, final int y)
    {
        // Drops the alpha byte so results compare with plain 0xRRGGBB values such as 0xffffff.
        return engine.getCnvsBfr().getRGB(x, y) & 0xffffff;
    }

    private static boolean red(final int rgb)
    {
        // Counts a pixel as red when its red channel beats blue by over 40: white 0xffffff gives
        // 255 > 295, false, while 0xff0000 gives 255 > 40, true.
        return (rgb >> 16 & 0xff) > (rgb & 0xff) + 40;
    }

    @Test
    public void colourBlendsOnlyThroughSelectionAndStencil() throws Exception
    {
        final BlendEngine engine = engine();
        // (15,5) lies in the white half.
        assertEquals(0xffffff, rgb(engine, 15, 5));
        blendRed(engine, Color.WHITE);
        // With an empty selection the red blend leaves the white pixel unchanged.
        assertEquals("nothing selected yet", 0xffffff, rgb(engine, 15, 5));

        // Selecting everything but swapping in a black stencil still leaves white, so the stencil
        // gates the colour as well as the selection.
        engine.fllSelArea(null);
        engine.setMskSrc(Color.BLACK, Update, null);
        engine.rfrshMskSrc(null);
        engine.rfrshCnvs();
        assertEquals("black stencil holds the colour back", 0xffffff, rgb(engine, 15, 5));

        // Red appears only with both the full selection and a white stencil.
        blendRed(engine, Color.WHITE);
        assertTrue(red(rgb(engine, 15, 5)));
        // Refreshing the canvas alone applies the new amount; the sources are not refreshed again.
        engine.setBlnd(new Point(0, 0), Update, null);
        engine.rfrshCnvs();
        assertEquals("zero amount", 0xffffff, rgb(engine, 15, 5));
    }

    @Test
    public void selectionEditsChooseWhereTheColourGoes() throws Exception
    {
        final BlendEngine engine = engine();
        blendRed(engine, Color.WHITE);

        // Selects around (15,5) with the brush from Brush.getBrush(3, 0, 0, 0); the test expects
        // (11,1), four pixels left and up, to stay outside it.
        engine.pntSelArea(new Point(15, 5), Brush.getBrush(3, 0, 0, 0), 0, 0, Update, null);
        engine.rfrshCnvs();
        assertTrue("painted", red(rgb(engine, 15, 5)));
        assertEquals("not painted", 0xffffff, rgb(engine, 11, 1));

        // Inverting swaps which of the two probe pixels is selected.
        engine.invrtSelArea(Update, null);
        engine.rfrshCnvs();
        assertEquals("inverted", 0xffffff, rgb(engine, 15, 5));
        assertTrue("inverted", red(rgb(engine, 11, 1)));

        engine.clrSelArea(null);
        // After clearing, the selection is seeded at white (15,5) with 10 and true. The whole
        // white half must be selected and none of the black half. A black pixel under red would
        // still have blue 0, so the red() check is what proves it unselected.
        engine.fldFllSelArea(new Point(15, 5), 10, true, 0, Update, null);
        engine.rfrshCnvs();
        assertTrue("filled white half", red(rgb(engine, 19, 9)));
        assertEquals("black half left out", 0, rgb(engine, 2, 5) & 0xff);
        assertFalse(red(rgb(engine, 2, 5)));

        // Selecting everything afterwards keeps the white half red, (12,2) included.
        engine.fllSelArea(null);
        engine.rfrshCnvs();
        assertTrue(red(rgb(engine, 12, 2)));
    }

    @Test
    public void fixKeepsTheBlendAndUndoRedoRestoreIt() throws Exception
    {
        final BlendEngine engine = engine();
        // The full selection comes first so the blend has pixels to act on before the fix.
        engine.fllSelArea(null);
        blendRed(engine, Color.WHITE);
        final int blended = rgb(engine, 15, 5);
        // Fixing is expected to keep the blended value, so clearing the selection and refreshing
        // no longer removes the red.
        engine.fixCnvs(null);
        engine.clrSelArea(null);
        engine.rfrshCnvs();
        assertEquals("fixed", blended, rgb(engine, 15, 5));

        // Undo repeats until the count reaches zero, since the test does not pin the number of
        // recorded ops; together they must bring back the white background.
        while( engine.getUndoCnt(null) > 0 )
            engine.undoLstOp(Update, null);
        engine.rfrshCnvs();
        assertEquals("undone", 0xffffff, rgb(engine, 15, 5));

        // Redo likewise runs until none is left and must restore the exact blended value.
        while( engine.getRedoCnt(null) > 0 )
            engine.redoLstOp(Update, null);
        engine.rfrshCnvs();
        assertEquals("redone", blended, rgb(engine, 15, 5));
    }

    @Test
    public void blendScriptReadsBackToTheSameOpsThatBlendTheSameCanvas() throws Exception
    {
        final BlendEngine engine = engine();
        final Vector<OpInfo> ops = new Vector<OpInfo>();
        // Each setter, selection edit and fix returns an OpInfo; collecting them in call order
        // gives the script to serialise.
        ops.add(engine.setColSrc(Color.RED, Update, null));
        ops.add(engine.setMskSrc(Color.WHITE, Update, null));
        ops.add(engine.setBlnd(new Point(50, 80), Update, null));
        ops.add(engine.fllSelArea(null));
        // The seed (3,4) lies in the black half with 20 and false; the final check on the replay
        // expects (2,4) to be red.
        ops.add(engine.fldFllSelArea(new Point(3, 4), 20, false, 0, Update, null));
        engine.rfrshColSrc(null);
        engine.rfrshMskSrc(null);
        engine.rfrshCnvs();
        ops.add(engine.fixCnvs(null));

        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Serialises the ops as plain-text XML, together with the canvas size, into memory, then
        // reads them back from the same bytes with the matching plain-text decoder.
        XMLBlendScriptIO.writeOpList(out, ops.toArray(new OpInfo[0]), new HashMap(), false, null, null,
            XMLIO.getXMLIOEncoder(XMLIO.ENCODED_TYPE_PLAINTEXT), engine.getCnvsSize());
        final Vector<OpInfo> read = new Vector<OpInfo>();
        XMLBlendScriptIO.readOpList(new ByteArrayInputStream(out.toByteArray()), null, read, 0,
            new HashMap(), new Vector(), XMLIO.getXMLIODecoder(XMLIO.ENCODED_TYPE_PLAINTEXT));
        assertEquals(ops.size(), read.size());
        for( int i = 0; i < ops.size(); i++ )
        {
            assertEquals(ops.get(i).Type, read.get(i).Type);
            // Every read op must keep its Type; full equality is checked on all ops except the fix
            // op.
            if( ops.get(i).Type != BlendEngine.OP_FIX_CNVS )
                assertEquals(ops.get(i), read.get(i));
        }

        final BlendEngine replay = engine();
        // blendOps is expected to return one entry per op given, and the replay must then match
        // the original canvas pixel for pixel.
        assertEquals(read.size(), replay.blendOps(read, null).size());
        for( int y = 0; y < 10; y++ )
            for( int x = 0; x < 20; x++ )
                assertEquals(rgb(engine, x, y), rgb(replay, x, y));
        assertTrue(red(rgb(replay, 2, 4)));
    }

    @Test
    public void pureColourBlendsAlikeOnBankedAndInterleavedBuffers() throws Exception
    {
        // A two-pixel, one-row canvas; canvas[x] holds the red, green and blue of pixel x.
        final Rectangle size = new Rectangle(2, 1);
        final int[][] canvas = { { 128, 128, 128 }, { 200, 180, 60 } };      // red, green, blue
        final int[] colour = { 30, 160, 90 };
        final double[] identity = { 1, 0, 0, 1, 0, 0 };
        // Both mask bytes are 255; the mask serves as the canvas mask for both layouts and as the
        // stencil for the interleaved one.
        final byte[] mask = { (byte) 255, (byte) 255 };
        // banked: one bank a channel, red first; interleaved: blue, green, red a pixel
        final byte[][] banked = new byte[3][2], bankedColour = new byte[3][2];
        final byte[] interleaved = new byte[6], interleavedColour = new byte[6];
        for( int x = 0; x < 2; x++ )
            for( int c = 0; c < 3; c++ )
            {
                banked[c][x] = (byte) canvas[x][c];
                bankedColour[c][x] = (byte) colour[c];
                // Index x*3+2-c puts blue first: for pixel 1, red (c=0) lands at 5, green at 4 and
                // blue at 3.
                interleaved[x * 3 + 2 - c] = (byte) canvas[x][c];
                interleavedColour[x * 3 + 2 - c] = (byte) colour[c];
            }
        // The output buffers start zeroed: three banks of two bytes against one bank of six.
        final DataBufferByte bankedOut = new DataBufferByte(new byte[3][2], 2), interleavedOut = new DataBufferByte(6);
        final BlndProcessors bankedPs = ImageProcessorFactory.getBlndProcessor(ImageProcessorFactory.COLOUR_MODEL_BGRB);
        bankedPs.setCnvsTrgt(size, new DataBufferByte(banked, 2), bankedOut, new DataBufferByte(mask, 2));
        bankedPs.setColSrcTrgt(size, new DataBufferByte(bankedColour, 2));
        // The same arguments and the same identity 2x3 transforms are used for both layouts.
        bankedPs.getBlndProcessor(ImageProcessorFactory.BLND_PureClr).processPixels(1, 0, 100, identity, false, identity, false);
        final BlndProcessors interleavedPs = ImageProcessorFactory.getBlndProcessor(ImageProcessorFactory.COLOUR_MODEL_BGRI);
        interleavedPs.setCnvsTrgt(size, new DataBufferByte(interleaved, 6), interleavedOut, new DataBufferByte(mask, 2));
        interleavedPs.setColSrcTrgt(size, new DataBufferByte(interleavedColour, 6));
        interleavedPs.setStnclSrcTrgt(size, new DataBufferByte(mask, 2));
        interleavedPs.getBlndProcessor(ImageProcessorFactory.BLND_PureClr).processPixels(1, 0, 100, identity, false, identity, false);
        for( int x = 0; x < 2; x++ )
            for( int c = 0; c < 3; c++ )
                assertEquals("pixel " + x + " channel " + c, interleavedOut.getData()[x * 3 + 2 - c], bankedOut.getData(c)[x]);
    }

    /**
     * A 5x5 canvas must be made within 20 seconds; the timeout turns a hang on a very small size
     * into a failure.
     */
    @Test(timeout = 20000)
    public void aCanvasOfAFewPixelsIsMade() throws Exception
    {
        final BlendEngine engine = BlendEngineFactory.getBlendEngine(new Dimension(5, 5), BufferedImage.TYPE_INT_ARGB,
            Folder.getRoot(), new BufferedImage(5, 5, BufferedImage.TYPE_INT_RGB), null);
        assertEquals(5, engine.getCnvsBfr().getWidth());
    }

    @Test
    public void aTiledColourMovedFurtherThanItsSizeStillBlends() throws Exception
    {
        // Offsets of 55 and -55 both exceed the 20-pixel canvas width, so the shift is tested in
        // both directions.
        for( final int dx : new int[] { 55, -55 } )
        {
            final BlendEngine engine = engine();
            engine.fllSelArea(null);
            engine.setColSrcTileMode(true, Update, null);
            engine.setColSrcAfnTrns(new AffineTransformElement[] { new AffineTransformElementTranslate(dx, 25) }, Update, null);
            blendRed(engine, Color.WHITE);
            // (15,0) must still be red, so the tiled source still covers the top row after the
            // shift.
            assertTrue("moved by " + dx, red(rgb(engine, 15, 0)));
        }
    }

    @Test
    public void removingSimilarAreasTakesTheSeedsColour() throws Exception
    {
        // A 30x10 background: white at x 0..9 and 20..29, black in between.
        final BufferedImage background = new BufferedImage(30, 10, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = background.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 10, 10);
        g.fillRect(20, 0, 10, 10);
        g.dispose();
        final BlendEngine engine = BlendEngineFactory.getBlendEngine(new Dimension(30, 10), BufferedImage.TYPE_INT_ARGB, Folder.getRoot(), background, null);
        engine.fllSelArea(null);
        // The selection starts full, and the edit seeded at white (25,5) with a last argument of 1
        // must take out the seed's block and also the unconnected white block at x 0..9, while the
        // black middle stays selected.
        engine.fldFllSelArea(new Point(25, 5), 10, true, 1, Update, null);
        blendRed(engine, Color.WHITE);
        assertFalse("similar white area removed too", red(rgb(engine, 5, 5)));
        assertFalse("seed area removed", red(rgb(engine, 25, 5)));
        assertTrue("black area kept", red(rgb(engine, 15, 5)));
    }
}
