/*
 * Converts interleaved three-byte pixels, stored blue, green, red, to grey by writing one value
 * into all three channels of the destination. setTrgts takes bank 0 of the source and destination
 * byte buffers and hands the same two arrays to three processors that live as long as this object:
 * a plain copy, an unweighted channel mean and a weighted luma sum. setTrgts must run before
 * process or any processImage call, since until then the arrays are null. Type code 0, 1 or 2
 * picks a processor, and any other code falls back to the mean.
 */
package com.TalraVia.blendengine.imageprocessors.bgri;

import com.TalraVia.blendengine.imageprocessors.GryScleProcessor;
import com.TalraVia.blendengine.imageprocessors.GryScleProcessors;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

/**
 * Denna klass används för att ta fram gråskalebilder
 */

public class BGRiGryScleStaticProcessors implements GryScleProcessors {

    /**
     * Bytes per pixel; with the offsets below, pixel n has blue at 3n, green at 3n+1 and red at
     * 3n+2.
     */
    public static final int CHLS = 3;
    public static final int CHO_R = 2;
    public static final int CHO_G = 1;
    public static final int CHO_B = 0;


    /**
     * Passes the image through unchanged; the destination array must be at least as long as the
     * source or arraycopy throws.
     */
    static class RGBiGryScleCpyImpl implements GryScleProcessor {

        protected byte[] SrcB = null;
        protected byte[] DstB = null;
        protected int Width = 0;
        protected int Height = 0;

        protected void setTrgts(byte[] newSrcB, byte[] newDstB, int newWidth, int newHeight){
            this.SrcB = newSrcB;
            this.DstB = newDstB;
            this.Width = newWidth;
            this.Height = newHeight;
        }

        public void processImage() {
        /*
        *        System.arraycopy(src, srcPos, dest, destPos, length); where:
            Src is the source array.
            srcPos is the starting position in the source array.
            Dest is the destination array.
            destPos is the starting position in the destination data.
            length is the number of array elements to be copied.
            */
            System.arraycopy(SrcB, 0, DstB, 0, SrcB.length);
        }
    }

    /**
     * Greys each pixel with the plain mean of its three channels, e.g. red 90, green 60, blue 30
     * gives (90+60+30)/3 = 60 in all three bytes.
     */
    static class RGBiGryScleLinImpl implements GryScleProcessor {

        byte Grey;
        protected byte[] SrcB = null;
        protected byte[] DstB = null;
        protected int Width = 0;
        protected int Height = 0;

        protected void setTrgts(byte[] newSrcB, byte[] newDstB, int newWidth, int newHeight){
            this.SrcB = newSrcB;
            this.DstB = newDstB;
            this.Width = newWidth;
            this.Height = newHeight;
        }

        public void processImage() {
            // Steps one pixel at a time, so the source length must be a multiple of three or the
            // last read at i + CHO_R runs past the end.
            for (int i = 0; i < SrcB.length; i+=CHLS) {
                // Masking with 0xFF reads each byte as 0..255 rather than a signed value; the
                // largest sum, 765, divides to 255, so the byte cast never wraps.
                Grey = (byte) ((( SrcB[i + CHO_R] & 0xFF)  + (SrcB[i + CHO_G] & 0xFF) + (SrcB[i + CHO_B] & 0xFF))/3);
                DstB[i + CHO_R] = Grey;
                DstB[i + CHO_G] = Grey;
                DstB[i + CHO_B] = Grey;

            }
        }
    }

    /**
     * Greys each pixel with weights 0.299, 0.587 and 0.114 for red, green and blue, so green
     * counts most and blue least.
     */
    static class RGBiGryScleNTSCImpl implements GryScleProcessor {
        double r;
        double g;
        double b;
        double v;
        byte Grey;
        protected byte[] SrcB = null;
        protected byte[] DstB = null;
        protected int Width = 0;
        protected int Height = 0;

        protected void setTrgts(byte[] newSrcB, byte[] newDstB, int newWidth, int newHeight){
            this.SrcB = newSrcB;
            this.DstB = newDstB;
            this.Width = newWidth;
            this.Height = newHeight;
        }

        public void processImage() {
            for (int i = 0; i < SrcB.length; i+=CHLS) {
                // For red 100, green 150, blue 50 the terms are 29.9, 88.05 and 5.7, summing to
                // 123.65, which the byte cast truncates to 123.
                r = ( SrcB[i + CHO_R] & 0xFF) * 0.299;
                g = ( SrcB[i + CHO_G] & 0xFF) * 0.587;
                b = ( SrcB[i + CHO_B] & 0xFF) * 0.114;

                v = (r + g + b);
                // Clamps the sum to 0..255 before the cast so an out-of-range value cannot wrap
                // around as a byte.
                v = v > 255 ? 255 : v;
                v = v >= 0 ? v : 0;
                Grey = (byte) v;
                DstB[i + CHO_R] = Grey;
                DstB[i + CHO_G] = Grey;
                DstB[i + CHO_B] = Grey;

            }
        }
    }


    private final RGBiGryScleCpyImpl GryScleCpy = new RGBiGryScleCpyImpl();
    private final RGBiGryScleLinImpl GryScleLin = new RGBiGryScleLinImpl();
    private final RGBiGryScleNTSCImpl GryScleNTSC = new RGBiGryScleNTSCImpl();

    protected DataBufferByte SrcDB = null;
    protected DataBufferByte DstDB = null;


    /**
     * Casts both buffers to DataBufferByte, so other buffer types throw ClassCastException, and
     * gives bank 0 of each to all three processors so they share the same arrays.
     */
    public void setTrgts(Rectangle Size, DataBuffer Src, DataBuffer Dst) {

        this.SrcDB = (DataBufferByte) Src;
        this.DstDB = (DataBufferByte) Dst;

        byte[] SrcB = this.SrcDB.getData(0);
        byte[] DstB = this.DstDB.getData(0);
        int Width = Size.width;
        int Height = Size.height;

        this.GryScleCpy.setTrgts(SrcB, DstB, Width, Height);
        this.GryScleLin.setTrgts(SrcB, DstB, Width, Height);
        this.GryScleNTSC.setTrgts(SrcB, DstB, Width, Height);
    }



    /**
     * Maps a type code to a processor without running it: 0 copy, 1 mean, 2 weighted, anything
     * else the mean.
     */
    public GryScleProcessor getGryScleProcessor(int Type) {
        switch(Type) {
            case 0:	return this.GryScleCpy;
            case 1:	return this.GryScleLin;
            case 2:	return this.GryScleNTSC;
            default:	return this.GryScleLin;
        }
    }
    //Funktion för att välja vilken image processor som ska hantera bildhanteringen
    public void process(int Type) { //GSProc Lin som dfeault
        // Runs the chosen processor over the arrays from the last setTrgts call, using the same
        // codes as getGryScleProcessor.
        switch(Type) {
            case 0:	  this.GryScleCpy.processImage(); break;
            case 1:	  this.GryScleLin.processImage(); break;
            case 2:   this.GryScleNTSC.processImage();	break;
            default:	                      this.GryScleLin.processImage();
        }
    }





}
