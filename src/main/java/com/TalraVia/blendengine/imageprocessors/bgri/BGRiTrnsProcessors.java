/*
 * Applies one of eight pixel transforms (plain copy, colour inversion, mirroring across columns,
 * rows or both, and inversion combined with each mirroring) from one byte buffer into another. The
 * pixels are packed three bytes each. Callers first call setTrgts to store the source and
 * destination arrays and the image size in this object's fields. They then either call process
 * with a transform code or get a processor from getTrnsProcessor and call its processImage. The
 * eight processors are inner classes with no state of their own, so each one reads the outer
 * fields at the moment it runs.
 */
package com.TalraVia.blendengine.imageprocessors.bgri;

import com.TalraVia.blendengine.imageprocessors.TrnsProcessor;
import com.TalraVia.blendengine.imageprocessors.TrnsProcessors;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

public class BGRiTrnsProcessors implements TrnsProcessors {

    /**
     * Each pixel is CHLS consecutive bytes with blue at offset 0, green at 1 and red at 2. Rows
     * follow each other with no padding, so a row is Width*CHLS bytes long.
     */
    public static final int CHLS = 3; // 3 channels
    public static final int CHO_R = 2;
    public static final int CHO_G = 1;
    public static final int CHO_B = 0;
    
    

    /**
     * Copies the whole source array. The length comes from SrcB and not from Width or Height, so
     * DstB must be at least as long as SrcB.
     */
    class RGBiTrnsCpyImpl implements TrnsProcessor {

        @Override
        public void processImage() {
                System.arraycopy(SrcB, 0, DstB, 0, SrcB.length);
        }
    }
    
    /**
     * Mirrors each row left to right. The destination index advances one pixel at a time while the
     * source index reads the same row from its right end.
     */
    class RGBiTrnsFlpXImpl implements TrnsProcessor{
        @Override
        public void processImage() {
                // Src and Dst must be different arrays, because once a row passes its middle the
                // mirrored read would pick up pixels this pass has already overwritten.
                int ii = 0;
                int iii = 0;
                for (int i = 0; i < Height; i++) {
                    for (int j = 0; j < Width; j++) {
                        // With Width=4, i=1 and j=0, iii = 3*3 + 4*1*3 = 21, which is the first
                        // byte of the last pixel in row 1; it is written to ii = 12, the first
                        // pixel of that row.
                        iii = ((Width-1) - j)*CHLS+(Width*i*CHLS);
                            DstB[ii+CHO_R] = SrcB[iii+CHO_R];
                            DstB[ii+CHO_G] = SrcB[iii+CHO_G];
                            DstB[ii+CHO_B] = SrcB[iii+CHO_B];
                        ii+=CHLS;
                    }
                }
        }
    }

    
    /**
     * Mirrors both the row and the column index, so the first destination pixel takes the last
     * source pixel.
     */
    class RGBiTrnsFlpXYImpl implements TrnsProcessor{
        @Override
        public void processImage() {
                int ii = 0;
                int iii = 0;
                for (int i = 0; i < Height; i++) {
                    for (int j = 0; j < Width; j++) {
                        iii = ((Width-1) - j)*CHLS+(Width* ((Height-1) - i)*CHLS);
                            DstB[ii+CHO_R] = SrcB[iii+CHO_R];
                            DstB[ii+CHO_G] = SrcB[iii+CHO_G];
                            DstB[ii+CHO_B] = SrcB[iii+CHO_B];
                        ii+=CHLS;
                    }
                }
        }
    }

    
    class RGBiTrnsFlpYImpl implements TrnsProcessor{
        @Override
        public void processImage() {
                int ii = 0;
                int iii = 0;
                for (int i = 0; i < Height; i++) {
                    for (int j = 0; j < Width; j++) {
                        // Only the row is mirrored. With Width=4 and Height=2, i=0 and j=1 give
                        // iii = 1*3 + 4*1*3 = 15, the second pixel of the bottom row.
                        iii = (j)*CHLS+(Width* ((Height-1) - i)*CHLS);
                            DstB[ii+CHO_R] = SrcB[iii+CHO_R];
                            DstB[ii+CHO_G] = SrcB[iii+CHO_G];
                            DstB[ii+CHO_B] = SrcB[iii+CHO_B];
                        ii+=CHLS;
                    }
                }
        }
    }

    
    /**
     * Same index mapping as the column mirror, but each channel byte is inverted on the way.
     */
    class RGBiTrnsInvFlpXImpl implements TrnsProcessor {
        @Override
        public void processImage() {
                int ii = 0;
                int iii = 0;
                for (int i = 0; i < Height; i++) {
                    for (int j = 0; j < Width; j++) {
                        iii = ((Width-1) - j)*CHLS+(Width*i*CHLS);
                            // Java bytes are signed, but 255 minus the byte, cast back, keeps the
                            // right low 8 bits. An unsigned 200 is stored as -56, 255-(-56)=311,
                            // and (byte)311 = 55 = 255-200.
                            DstB[ii+CHO_R] = (byte)(255 - SrcB[iii+CHO_R]);
                            DstB[ii+CHO_G] = (byte)(255 - SrcB[iii+CHO_G]);
                            DstB[ii+CHO_B] = (byte)(255 - SrcB[iii+CHO_B]);
                        ii+=CHLS;
                    }
                }
        }
    }
    
    class RGBiTrnsInvFlpXYImpl implements TrnsProcessor{
        @Override
        public void processImage() {
                int ii = 0;
                int iii = 0;
                for (int i = 0; i < Height; i++) {
                    for (int j = 0; j < Width; j++) {
                        iii = ((Width-1) - j)*CHLS+(Width* ((Height-1) - i)*CHLS);
                            DstB[ii+CHO_R] = (byte)(255 - SrcB[iii+CHO_R]);
                            DstB[ii+CHO_G] = (byte)(255 - SrcB[iii+CHO_G]);
                            DstB[ii+CHO_B] = (byte)(255 - SrcB[iii+CHO_B]);
                        ii+=CHLS;
                    }
                }
        }
    }

    
    class RGBiTrnsInvFlpYImpl implements TrnsProcessor{
        @Override
        public void processImage() {
                int ii = 0;
                int iii = 0;
                for (int i = 0; i < Height; i++) {
                    for (int j = 0; j < Width; j++) {
                        iii = (j)*CHLS+(Width* ((Height-1) - i)*CHLS);
                            DstB[ii+CHO_R] = (byte) (255 - SrcB[iii+CHO_R]);
                            DstB[ii+CHO_G] = (byte) (255 - SrcB[iii+CHO_G]);
                            DstB[ii+CHO_B] = (byte) (255 - SrcB[iii+CHO_B]);
                        ii+=CHLS;
                    }
                }
        }
    }

    
    /**
     * Inverts pixels in place without moving them, walking all of SrcB and ignoring Width and
     * Height. SrcB's length must be a multiple of CHLS, or the last step indexes past the end.
     */
    class RGBiTrnsInvImpl implements TrnsProcessor {

        @Override
        public void processImage() {
                for (int i = 0; i < SrcB.length; i+=CHLS) {
                    DstB[i+CHO_R] = (byte) (255 - SrcB[i+CHO_R]);
                    DstB[i+CHO_G] = (byte) (255 - SrcB[i+CHO_G]);
                    DstB[i+CHO_B] = (byte) (255 - SrcB[i+CHO_B]);
                }
        }
    }
    /**
     * One processor per transform is created along with this object. Because they read the outer
     * fields, a later setTrgts retargets all of them, including any already returned by
     * getTrnsProcessor.
     */
    private final TrnsProcessor TrnsCpy = new RGBiTrnsCpyImpl();
    private final TrnsProcessor TrnsInv = new RGBiTrnsInvImpl();
    private final TrnsProcessor TrnsFlpX = new RGBiTrnsFlpXImpl();
    private final TrnsProcessor TrnsFlpY = new RGBiTrnsFlpYImpl();
    private final TrnsProcessor TrnsFlpXY = new RGBiTrnsFlpXYImpl();
    private final TrnsProcessor TrnsInvFlpX = new RGBiTrnsInvFlpXImpl();
    private final TrnsProcessor TrnsInvFlpY = new RGBiTrnsInvFlpYImpl();
    private final TrnsProcessor TrnsInvFlpXY = new RGBiTrnsInvFlpXYImpl();
    
    /**
     * These fields are null or zero until setTrgts runs. Before that, the copy and invert
     * processors throw NullPointerException on SrcB, while the mirrors loop zero times.
     */
    protected DataBufferByte SrcDB = null;
    protected DataBufferByte DstDB = null;
    protected byte[] SrcB = null;
    protected byte[] DstB = null;
    protected int Width = 0;
    protected int Height = 0;
      
   /**
    * 
    * @param Size image dimension it should work on 
    * @param Src Source DataBuffer which data remains pristine
    * @param Dst Destination DataBuffer which data will be messed up
    */
    public void setTrgts(Rectangle Size, DataBuffer Src, DataBuffer Dst){
        // The casts throw ClassCastException for any buffer that is not a DataBufferByte. Only
        // bank 0 is used, and only width and height are read from Size, never its x or y.
        SrcDB = (DataBufferByte) Src;
        DstDB = (DataBufferByte) Dst;
        SrcB = SrcDB.getData(0);
        DstB = DstDB.getData(0);
        Width = Size.width;
        Height = Size.height;
    }

    
    /**
    * 
    * @param Trns int representing transformation
    * @return TrnsProcessor matching transformation
    */
    public TrnsProcessor getTrnsProcessor(int Trns){
        // The code works as a bit set: 1 inverts, 2 mirrors columns and 4 mirrors rows, so 5 = 1+4
        // gives TrnsInvFlpY. Any other value, including 0, negatives or anything above 7, gives
        // the copy.
        switch (Trns) {
            case 1:
                return TrnsInv;
            case 2:
                return TrnsFlpX;
            case 3:
                return TrnsInvFlpX;
            case 4:
                return TrnsFlpY;
            case 5:
                return TrnsInvFlpY;
            case 6:
                return TrnsFlpXY;
            case 7:
                return TrnsInvFlpXY;
            default:
                return TrnsCpy;
        }
    }
    
    /**
     * Makes the same choice as getTrnsProcessor and runs it at once on the current targets.
     */
    public void process(int Trns){
        switch (Trns) {
            case 1:
                TrnsInv.processImage();
                break;
            case 2:
                TrnsFlpX.processImage();
                break;
            case 3:
                TrnsInvFlpX.processImage();
                break;
            case 4:
                TrnsFlpY.processImage();
                break;
            case 5:
                TrnsInvFlpY.processImage();
                break;
            case 6:
                TrnsFlpXY.processImage();
                break;
            case 7:
                TrnsInvFlpXY.processImage();
                break;
            default:
                TrnsCpy.processImage();
        }
    }
}
