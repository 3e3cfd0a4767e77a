/*
 * Adjusts the hue and saturation of a packed 3-byte BGR image, writing each pixel of a source byte
 * array to the same offsets of a destination array. setTrgts binds the source and destination
 * banks to four worker objects. process or getHueSatProcessor then picks a worker by which of the
 * two 0..100 settings sit at the neutral 50: a plain copy, a hue-only rotation done in HSB, a
 * saturation-only scaling of the YIQ chroma, or both in sequence. Both settings pass through the
 * shared HueSatModVal table to become a -1..1 factor. setTrgts must be called before any
 * processing, since the workers start with null arrays.
 */
package com.TalraVia.blendengine.imageprocessors.bgri;

import com.TalraVia.blendengine.imageprocessors.HueSatProcessor;
import com.TalraVia.blendengine.imageprocessors.HueSatProcessors;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

public class BGRiHueSatStaticProcessors implements HueSatProcessors
{
    public static final int CHLS=3;                       //Number sclr of BGR channels  
    public static final int CHO_R=2;                      //Offst to R component in BGR image
    public static final int CHO_G=1;                      //Offst to G component in BGR image
    public static final int CHO_B=0;                      //Offst to B component in BGR image          

    /**
     * Maps a slider setting 0..100 to 0.02*(setting-50): index 0 gives -1.0, 50 gives 0, 75 gives
     * 0.5 and 100 gives 1.0. Settings outside 0..100 throw ArrayIndexOutOfBoundsException at
     * lookup.
     */
    public static final float[] HueSatModVal = new float[101];                                 
    
    static {
        HueSatModVal[50] = 0;
        // Fills both halves in one pass, with step i setting the mirror entries i and 100-i; for
        // example, i=10 puts -0.8 at index 10 and 0.8 at index 90.
        for (int i = 0; i < 50; i++) {
            HueSatModVal[i] = (float)(-0.02 * (50-i));
            HueSatModVal[100-i] = (float)(0.02 * (50-i));
        }
    }

    /**
     * Neutral case, which copies the source bytes to the destination unchanged; the Hue and Sat
     * arguments are not read.
     */
    static class RGBiHueSatCpyImpl implements HueSatProcessor
    {
        protected byte SrcB[] = null;
        protected byte DstB[] = null;
        protected int Width = 0;
        protected int Height = 0;
        
        /**
         * Stores the arrays by reference, so later pixel writes land directly in the destination
         * buffer's bank.
         */
        protected void setTrgts(byte SrcB[], byte DstB[], int Width, int Height) {
            this.SrcB = SrcB;
            this.DstB = DstB;
            this.Width = Width;
            this.Height = Height;
        }
        
        @Override
        public void processImage( int Hue, int Sat ) {
            // Copies SrcB.length bytes, so DstB must be at least as long as SrcB.
            System.arraycopy(SrcB, 0, DstB, 0, SrcB.length);
        }
    }

    static class RGBiHueSatHSImpl implements HueSatProcessor
    {
        /**
         * Per-pixel scratch values are kept as fields, so they carry state between pixels and
         * between calls on this instance; overlapping calls on one instance would share them.
         */
        int red, green, blue, huei;            
        float redc, greenc, bluec;
        float hue, saturation, brightness;     
        float huec, p, l, t;
        float y, i, q, hv, sv;

        protected byte SrcB[] = null;
        protected byte DstB[] = null;
        protected int Width = 0;
        protected int Height = 0;
        
        protected void setTrgts(byte SrcB[], byte DstB[], int Width, int Height) {
            this.SrcB = SrcB;
            this.DstB = DstB;
            this.Width = Width;
            this.Height = Height;
        }
        
        @Override
        public void processImage( int Hue, int Sat ) {
            hv = HueSatModVal[Hue];
            sv = HueSatModVal[Sat];
            // Cubes the factor plus one, so Sat 0 gives 0 (grey), 50 gives 1, 75 gives 3.375 and
            // 100 gives 8.
            sv = (sv+1)*(sv+1)*(sv+1);

            // Halves the hue shift to at most half a turn either way: Hue 0 gives -0.5, Hue 75
            // gives 0.25 and Hue 100 gives 0.5.
            hv = hv / 2f;
            
            // Steps three bytes per pixel over the whole array rather than over Width and Height,
            // so the length is expected to be a multiple of three. Each pixel's bytes are read
            // before they are written, so Src and Dst may share one array.
            for (int j = 0; j < SrcB.length; j+=CHLS) {

                // Java bytes are signed; toUnsignedInt gives 0..255.
                red = Byte.toUnsignedInt(SrcB[j + CHO_R]);
                green = Byte.toUnsignedInt(SrcB[j + CHO_G]);
                blue = Byte.toUnsignedInt(SrcB[j + CHO_B]);
                
                redc = (float)red / 255f;
                greenc = (float)green / 255f;
                bluec = (float)blue / 255f;

                int cmax = (red > green) ? red : green;
                if (blue > cmax) cmax = blue;
                int cmin = (red < green) ? red : green;
                if (blue < cmin) cmin = blue;

                brightness = (float)cmax / 255f;
                // Black has cmax 0, so saturation is set to 0 instead of dividing by zero.
                if (cmax != 0)
                    saturation = (float)(cmax - cmin) / (float)cmax;
                else
                    saturation = 0;
                if (saturation == 0)
                    hue = 0;
                else {
                    // Reuses redc, greenc and bluec as each channel's distance from the max,
                    // scaled by the range, and the max channel picks the hue formula. Pure red
                    // (255,0,0) gives bluec=greenc=1 and hue 0.
                    redc = (float)(cmax - red) / (float)(cmax - cmin);
                    greenc = (float)(cmax - green) / (float)(cmax - cmin);
                    bluec = (float)(cmax - blue) / (float)(cmax - cmin);
                    if (red == cmax)
                        hue = bluec - greenc;
                    else if (green == cmax)
                        hue = 2f + redc - bluec;
                    else
                        hue = 4f + greenc - redc;
                    // Turns the -1..5 sextant value into a fraction of a turn, wrapping negatives
                    // so the hue sits in 0..1.
                    hue = hue / 6f;
                    if (hue < 0)
                        hue = hue + 1f;
                }
                // After the shift the hue lies in -0.5..1.5, so one add or subtract of 1 brings it
                // back into range. A value of exactly 1 is left as is and handled by the floor
                // below.
                hue += hv;
                if (hue < 0)
                    hue = hue + 1f;
                else if (hue > 1)
                    hue = hue - 1f;
                // Grey pixels keep all channels at brightness, so the hue shift has no effect on
                // them.
                if (saturation == 0) {
                    redc = bluec = greenc = brightness;
                } else {
                    // Splits the hue into a sextant 0..5 (huei) and the position inside it. Hue
                    // 0.25 at full brightness and saturation gives 1.5, so huei is 1 and the
                    // fraction is 0.5; then p=0, l=0.5 and t=0.5, and case 1 yields (0.5, 1, 0),
                    // written as (128,255,0).
                    huec = (hue - (float)Math.floor(hue)) * 6f;
                    huei = (int)huec;
                    huec = huec - (float)Math.floor(huec);
                    p = (brightness * (1 - saturation));
                    l = (brightness * (1 - saturation * huec));
                    t = (brightness * (1 - saturation * (1 - huec)));
                    switch (huei) {
                    case 0: redc = brightness; greenc = t; bluec = p; break;
                    case 1: redc = l; greenc = brightness; bluec = p; break;
                    case 2: redc = p; greenc = brightness; bluec = t; break;
                    case 3: redc = p; greenc = l; bluec = brightness; break;
                    case 4: redc = t; greenc = p; bluec = brightness; break;
                    case 5: redc = brightness; greenc = p; bluec = l; break;
                    }
                }

                y = 0.299f * redc + 0.587f * greenc + 0.114f * bluec;
                i = 0.596f * redc + -0.274f * greenc + -0.322f * bluec;
                q = 0.211f * redc + -0.523f * greenc + 0.312f * bluec;

                i *= sv;
                q *= sv;

                redc = 1 * y + 0.956f * i + 0.621f * q;
                greenc = 1 * y + -0.272f * i + -0.647f * q;
                bluec = 1 * y + -1.106f * i + 1.703f * q;

                // Negative channels are clipped to 0, but if any channel is above 1, all three are
                // divided by the largest to keep their ratio: (1.2, 0.6, 0) becomes (1, 0.5, 0).
                redc = Math.max(redc, 0);
                greenc = Math.max(greenc, 0);
                bluec = Math.max(bluec, 0);
                if (redc > 1 || greenc > 1 || bluec > 1) {
                    float temp = Math.max( Math.max( redc, greenc ), bluec );
                    redc = redc / temp;
                    greenc = greenc / temp;
                    bluec = bluec / temp;
                }

                // Rounds to the nearest value by adding 0.5 before truncating. The values are in
                // 0..255 here, so the byte casts below keep them as unsigned bits.
                red = (int) (redc * 255f + 0.5f);
                green = (int) (greenc * 255f + 0.5f);
                blue = (int) (bluec * 255f + 0.5f);
                
                DstB[j + CHO_R] = (byte)red;
                DstB[j + CHO_G] = (byte)green;
                DstB[j + CHO_B] = (byte)blue;
            }
        }
            
    }
    
    /**
     * Hue-only path, using the same HSB rotation as the combined worker without the YIQ stage.
     */
    static class RGBiHueSatHImpl implements HueSatProcessor
    {
        int red, green, blue, huei;            
        float redc, greenc, bluec;
        float hue, saturation, brightness;     
        float huec, p, l, t;
        float y, i, q, hv, sv;

        protected byte SrcB[] = null;
        protected byte DstB[] = null;
        protected int Width = 0;
        protected int Height = 0;
        
        protected void setTrgts(byte SrcB[], byte DstB[], int Width, int Height) {
            this.SrcB = SrcB;
            this.DstB = DstB;
            this.Width = Width;
            this.Height = Height;
        }
        
        @Override
        public void processImage( int Hue, int Sat ) {
            // Sat is not read; after halving, Hue 25 gives a shift of -0.25 turn.
            hv = HueSatModVal[Hue];

            hv = hv / 2f;
            for (int j = 0; j < SrcB.length; j+=CHLS) {
                red = Byte.toUnsignedInt(SrcB[j + CHO_R]);
                green = Byte.toUnsignedInt(SrcB[j + CHO_G]);
                blue = Byte.toUnsignedInt(SrcB[j + CHO_B]);


                redc = (float)red / 255f;
                greenc = (float)green / 255f;
                bluec = (float)blue / 255f;

                int cmax = (red > green) ? red : green;
                if (blue > cmax) cmax = blue;
                int cmin = (red < green) ? red : green;
                if (blue < cmin) cmin = blue;

                brightness = (float)cmax / 255f;
                if (cmax != 0)
                    saturation = (float)(cmax - cmin) / (float)cmax;
                else
                    saturation = 0;
                if (saturation == 0)
                    hue = 0;
                else {
                    redc = (float)(cmax - red) / (float)(cmax - cmin);
                    greenc = (float)(cmax - green) / (float)(cmax - cmin);
                    bluec = (float)(cmax - blue) / (float)(cmax - cmin);
                    if (red == cmax)
                        hue = bluec - greenc;
                    else if (green == cmax)
                        hue = 2f + redc - bluec;
                    else
                        hue = 4f + greenc - redc;
                    hue = hue / 6f;
                    if (hue < 0)
                        hue = hue + 1f;
                }
                hue += hv;
                if (hue < 0)
                    hue = hue + 1f;
                else if (hue > 1)
                    hue = hue - 1f;
                if (saturation == 0) {
                    redc = bluec = greenc = brightness;
                } else {
                    huec = (hue - (float)Math.floor(hue)) * 6f;
                    huei = (int)huec;
                    huec = huec - (float)Math.floor(huec);
                    p = (brightness * (1 - saturation));
                    l = (brightness * (1 - saturation * huec));
                    t = (brightness * (1 - saturation * (1 - huec)));
                    switch (huei) {
                    case 0: redc = brightness; greenc = t; bluec = p; break;
                    case 1: redc = l; greenc = brightness; bluec = p; break;
                    case 2: redc = p; greenc = brightness; bluec = t; break;
                    case 3: redc = p; greenc = l; bluec = brightness; break;
                    case 4: redc = t; greenc = p; bluec = brightness; break;
                    case 5: redc = brightness; greenc = p; bluec = l; break;
                    }
                }

                // The HSB back-conversion keeps every channel within 0..brightness, so no clamping
                // is needed before rounding.
                red = (int) (redc * 255f + 0.5f);
                green = (int) (greenc * 255f + 0.5f);
                blue = (int) (bluec * 255f + 0.5f);

                DstB[j + CHO_R] = (byte)red;
                DstB[j + CHO_G] = (byte)green;
                DstB[j + CHO_B] = (byte)blue;

            }
        }
            
    }

    /**
     * Saturation-only path, which skips HSB and scales each pixel's YIQ chroma by sv, then clips
     * and normalises like the combined worker.
     */
    static class RGBiHueSatSImpl implements HueSatProcessor
    {
        int red, green, blue, huei;            
        float redc, greenc, bluec;
        float hue, saturation, brightness;     
        float huec, p, l, t;
        float y, i, q, hv, sv;

        protected byte SrcB[] = null;
        protected byte DstB[] = null;
        protected int Width = 0;
        protected int Height = 0;
        
        protected void setTrgts(byte SrcB[], byte DstB[], int Width, int Height) {
            this.SrcB = SrcB;
            this.DstB = DstB;
            this.Width = Width;
            this.Height = Height;
        }
        
        @Override
        public void processImage( int Hue, int Sat ) {
            hv = HueSatModVal[Hue];
            // Sat 25 gives -0.5, which cubes to 0.5^3 = 0.125, leaving an eighth of the original
            // chroma.
            sv = HueSatModVal[Sat];
            sv = (sv+1)*(sv+1)*(sv+1);

            hv = hv / 2f;
            for (int j = 0; j < SrcB.length; j+=CHLS) {

                red = Byte.toUnsignedInt(SrcB[j + CHO_R]);
                green = Byte.toUnsignedInt(SrcB[j + CHO_G]);
                blue = Byte.toUnsignedInt(SrcB[j + CHO_B]);

                redc = (float)red / 255f;
                greenc = (float)green / 255f;
                bluec = (float)blue / 255f;

                y = 0.299f * redc + 0.587f * greenc + 0.114f * bluec;
                i = 0.596f * redc + -0.274f * greenc + -0.322f * bluec;
                q = 0.211f * redc + -0.523f * greenc + 0.312f * bluec;

                i *= sv;
                q *= sv;

                redc = 1 * y + 0.956f * i + 0.621f * q;
                greenc = 1 * y + -0.272f * i + -0.647f * q;
                bluec = 1 * y + -1.106f * i + 1.703f * q;

                redc = Math.max(redc, 0);
                greenc = Math.max(greenc, 0);
                bluec = Math.max(bluec, 0);
                if (redc > 1 || greenc > 1 || bluec > 1) {
                    float temp = Math.max( Math.max( redc, greenc ), bluec );
                    redc = redc / temp;
                    greenc = greenc / temp;
                    bluec = bluec / temp;
                }

                red = (int) (redc * 255f + 0.5f);
                green = (int) (greenc * 255f + 0.5f);
                blue = (int) (bluec * 255f + 0.5f);

                DstB[j + CHO_R] = (byte)red;
                DstB[j + CHO_G] = (byte)green;
                DstB[j + CHO_B] = (byte)blue;

                
            }
        }
            
    }
    
    /**
     * One worker of each kind is created per instance and reused; getHueSatProcessor hands out
     * these same objects.
     */
    private final RGBiHueSatCpyImpl HueSatCpy = new RGBiHueSatCpyImpl();
    private final RGBiHueSatHSImpl HueSatHS = new RGBiHueSatHSImpl();
    private final RGBiHueSatHImpl HueSatH = new RGBiHueSatHImpl();
    private final RGBiHueSatSImpl HueSatS = new RGBiHueSatSImpl();

    protected DataBufferByte SrcDB = null;
    protected DataBufferByte DstDB = null;
    
    @Override
    public void setTrgts(Rectangle Size, DataBuffer Src, DataBuffer Dst) {

        // Throws ClassCastException unless both buffers are byte-backed, and only bank 0 of each
        // is used.
        SrcDB = (DataBufferByte)Src;
        DstDB = (DataBufferByte)Dst;

        byte SrcB[] = SrcDB.getData(0);
        byte DstB[] = DstDB.getData(0);

        int Width = Size.width;
        int Height = Size.height;

        // All four workers get the same arrays, so any of them can run after a single bind.
        HueSatCpy.setTrgts(SrcB, DstB, Width, Height);
        HueSatHS.setTrgts(SrcB, DstB, Width, Height);
        HueSatH.setTrgts(SrcB, DstB, Width, Height);
        HueSatS.setTrgts(SrcB, DstB, Width, Height);

    }

    /**
     * 50 is the neutral setting for both controls, so the worker chosen is the one that skips the
     * stages whose setting is neutral; 50/50 costs only an array copy.
     */
    @Override
    public HueSatProcessor getHueSatProcessor( int Hue, int Sat ) {
        if ((Hue == 50) && (Sat == 50)) {
            return HueSatCpy;
        } else if (Hue == 50) {
            return HueSatS;
        } else if (Sat == 50) {
            return HueSatH;
        } else {
            return HueSatHS;
        }
    }
    
    /**
     * Works on the arrays from the last setTrgts call, since the Size, Src and Dst given here are
     * not read; setTrgts must run first with the same buffers. The dispatch matches
     * getHueSatProcessor.
     */
    @Override
    public void process(Rectangle Size, DataBuffer Src, DataBuffer Dst, int Hue, int Sat) {
        if ((Hue == 50) && (Sat == 50)) {
            HueSatCpy.processImage(Hue, Sat);
        } else if (Hue == 50) {
            HueSatS.processImage(Hue, Sat);
        } else if (Sat == 50) {
            HueSatH.processImage(Hue, Sat);
        } else {
            HueSatHS.processImage(Hue, Sat);
        }
    }
}
