/*
 * Shifts the hue and scales the colour saturation of interleaved blue, green, red byte pixels,
 * reading one array and writing another. setTrgts stores bank 0 of both buffers in outer fields
 * that the four inner processors read directly, so it must run before any processing. Hue and Sat
 * are slider values 0..100 mapped through HueSatModVal, where 50 means no change; a copy runs when
 * both are 50, a saturation-only or hue-only path when one is, and a combined path otherwise. Hue
 * turns through an HSB round trip; saturation scales the chroma of a YIQ conversion.
 */
package com.TalraVia.blendengine.imageprocessors.bgri;

import com.TalraVia.blendengine.imageprocessors.HueSatProcessor;
import com.TalraVia.blendengine.imageprocessors.HueSatProcessors;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

/**
 * Denna klass används för att justera nyans och mättnad
 */
public class BGRiHueSatProcessors implements HueSatProcessors
{
    public static final int CHLS = 3;
    public static final int CHO_R = 2;
    public static final int CHO_G = 1;
    public static final int CHO_B = 0;

    /**
     * Maps slider position to a modifier in -1.0..1.0: index i below 50 gets -0.02*(50-i) and its
     * mirror 100-i the positive value, e.g. 0 gives -1.0, 25 gives -0.5, 75 gives 0.5 and 100
     * gives 1.0. Indices outside 0..100 throw ArrayIndexOutOfBoundsException in the paths that
     * read this table.
     */
    public static final float[] HueSatModVal = new float[101];

    // Reglagevärde 0..100 till -1.0..1.0, 50 = ingen ändring
    static {
        HueSatModVal[50] = 0.0f;
        for (int i = 0; i < 50; i++) {
            HueSatModVal[i] = (float) (-0.02 * (50 - i));
            HueSatModVal[100 - i] = (float) (0.02 * (50 - i));
        }
    }

    /**
     * Used when both sliders sit at 50; copies the outer source array into the outer destination,
     * which must be at least as long.
     */
    class RGBiHueSatCpyImpl implements HueSatProcessor
    {
        public RGBiHueSatCpyImpl() {
        }
        public void processImage(int Hue, int Sat) {
            System.arraycopy( SrcB, 0, DstB, 0, SrcB.length);
        }
    }

    /**
     * Applies both adjustments per pixel: the hue is shifted in HSB space, then the resulting
     * colour goes to YIQ, has its chroma scaled and comes back to RGB.
     */
    class RGBiHueSatHSImpl implements HueSatProcessor
    {
        int       red;
        int         green;
        int         blue;
        int     huei;
        float redc;
        float greenc;
        float bluec;
        float     hue;
        float     saturation;
        float     brightness;
        float     huec;
        float p;
        float l;
        float t;
        float y;
        float i;
        float q;
        float hv;
        float sv;

        public RGBiHueSatHSImpl() {
        }

        public void processImage(int Hue, int Sat)
        {
            hv = BGRiHueSatProcessors.HueSatModVal[Hue];
            sv = BGRiHueSatProcessors.HueSatModVal[Sat];
            sv = (1+sv)*(1+sv)*(1+sv);;
            // Halving limits the shift to half a turn either way: Hue 100 adds 0.5 to the hue
            // fraction and Hue 0 subtracts 0.5.
            hv = hv/2;
            // Blue is at j, green at j+1 and red at j+2; the source length must be a multiple of
            // three and the destination at least as long.
            for (int j = 0; j < SrcB.length; j+=3)
            {
                red = ( SrcB[j + 2 ] & 0xFF);
                green = ( SrcB[j + 1 ] & 0xFF);
                blue = ( SrcB[j + 0 ] & 0xFF);
                redc = (float)red / (float)255;
                greenc = (float)green / (float)255;
                bluec = (float)blue / (float)255;
                int cmax = (red > green) ? red : green;
                if (blue > cmax) cmax = blue;
                int cmin = (red < green) ? red : green;
                if (blue < cmin) cmin = blue;

                // Brightness is the largest channel over 255 and saturation the spread over the
                // largest; the cmax check keeps a black pixel from dividing by zero.
                brightness =  ((float) cmax) / (float) 255;
                if (cmax != 0){
                    saturation = ((float)cmax - cmin)/cmax;
                }
                else
                    saturation = 0;
                if (saturation == 0)
                    hue = 0;
                else {
                    // Each channel's distance from the maximum, scaled by the spread, places the
                    // hue by which channel is largest; e.g. pure red 255,0,0 gives bluec = greenc
                    // = 1 and hue 0.
                    redc = ((float) (cmax - red)) / ((float) (cmax - cmin));
                    greenc = ((float)(cmax - green)) / ((float)(cmax - cmin));
                    bluec = ((float)(cmax - blue)) / ((float)(cmax - cmin));
                    if (red == cmax)
                        hue = bluec - greenc;
                    else if (green == cmax)
                        hue = 2 + redc - bluec;
                    else
                        hue = 4 + greenc - redc;
                    // Dividing by 6 turns sector units into a 0..1 fraction; a negative result,
                    // when blue exceeds green under a red maximum, wraps by adding 1.
                    hue = hue / 6;
                    if (hue < 0)
                        hue = hue + 1;
                }

                // The hue lies in 0..1 and the shift in -0.5..0.5, so one wrap brings the sum back
                // into range.
                hue = hue + hv;
                if (hue < 0)
                    hue = hue + 1;
                else if (hue > 1)
                    hue = hue - 1;

                if (saturation == 0)
                {
                    redc = greenc = bluec = brightness;
                }
                else
                {
                    // Splits the hue into a sector index 0..5 and a position within that sector;
                    // e.g. hue 0.5 gives 3.0, so sector 3 with fraction 0.
                    huec = hue - (float)Math.floor(hue);
                    huec = huec * 6;
                    huei = (int)huec;
                    huec = huec -  (float)Math.floor(huec);
                    // p, l and t are the lowest, falling and rising channel levels in the sector;
                    // pure red shifted half a turn has saturation 1 and brightness 1, giving p 0,
                    // l 1, t 0, and sector 3 yields cyan 0,1,1.
                    p = brightness * (1 - saturation);
                    l = brightness * (1 - saturation * huec);
                    t = brightness * (1 - saturation * (1 - huec));
                    switch (huei)
                    {
                        case 0:
                            redc = brightness;
                            greenc = t;
                            bluec = p;
                            break;
                        case 1:
                            redc = l;
                            greenc = brightness;
                            bluec = p;
                            break;
                        case 2:
                            redc = p;
                            greenc = brightness;
                            bluec = t;
                            break;
                        case 3:
                            redc = p;
                            greenc = l;
                            bluec = brightness;
                            break;
                        case 4:
                            redc = t;
                            greenc = p;
                            bluec = brightness;
                            break;
                        case 5:
                            redc = brightness;
                            greenc = p;
                            bluec = l;
                            break;
                    }
                }
                y = 0.299f * redc + 0.587f * greenc + 0.114f * bluec;
                i = 0.596f * redc + -0.274f * greenc + -0.322f * bluec;
                q = 0.211f * redc + -0.523f * greenc + 0.312f * bluec;
                i *= sv;
                q *= sv;
                redc = 1.0f * y +     0.956f * i +	0.621f * q;
                greenc = 1.0f * y +    -0.272f * i +	-0.647f * q;
                bluec = 1.0f * y+	-1.106f * i +	1.703f * q;

                // Negative channels from the back conversion are cut to zero; if any channel then
                // exceeds 1, all three are divided by the largest so their ratios hold, e.g. 1.2,
                // 0.6, 0.3 become 1, 0.5, 0.25.
                redc = Math.max(redc, 0);
                greenc = Math.max(greenc, 0);
                bluec = Math.max(bluec, 0);


                if (redc > 1.0f || greenc > 1.0f || bluec > 1.0f)
                {
                    float temp = Math.max(Math.max(redc, greenc), bluec);
                    redc /= temp;
                    greenc /= temp;
                    bluec /= temp;
                }

                // Adding 0.5 rounds to the nearest level rather than truncating, e.g. 0.5 gives
                // 128; the channels are within 0..1 here, so each byte lands in 0..255.
                red = (int) ( 255 * redc + 0.5f);
                green = (int) (255 * greenc + 0.5f);
                blue  = (int) (255 * bluec + 0.5f);
                DstB[j + 2] = (byte) red;
                DstB[j + 1] = (byte) green;
                DstB[j + 0]  = (byte) blue;

            }

        }
    }

    /**
     * Hue-only path, used when Sat is 50: the same HSB hue shift as the combined path, written
     * back with no YIQ step.
     */
    class RGBiHueSatHImpl implements HueSatProcessor
    {
        int       red;
        int         green;
        int         blue;
        int     huei;
        float redc;
        float greenc;
        float bluec;
        float     hue;
        float     saturation;
        float     brightness;
        float     huec;
        float p;
        float l;
        float t;
        float y;
        float i;
        float q;
        float hv;
        float sv;

        public RGBiHueSatHImpl() {
        }

        public void processImage(int Hue, int Sat)
        {

            // Sat is not read here, so only Hue has to be a valid table index.
            hv = BGRiHueSatProcessors.HueSatModVal[Hue];
            hv = hv/2;
            for (int j = 0; j < SrcB.length; j+=3)
            {
                red = ( SrcB[j + 2 ] & 0xFF);
                green = ( SrcB[j + 1 ] & 0xFF);
                blue = ( SrcB[j + 0 ] & 0xFF);
                redc = (float)red / (float)255;
                greenc = (float)green / (float)255;
                bluec = (float)blue / (float)255;
                int cmax = (red > green) ? red : green;
                if (blue > cmax) cmax = blue;
                int cmin = (red < green) ? red : green;
                if (blue < cmin) cmin = blue;

                brightness =  ((float) cmax) / (float) 255;
                if (cmax != 0){
                    saturation = ((float)cmax - cmin)/cmax;
                }
                else
                    saturation = 0;
                if (saturation == 0)
                    hue = 0;
                else {
                    redc = ((float) (cmax - red)) / ((float) (cmax - cmin));
                    greenc = ((float)(cmax - green)) / ((float)(cmax - cmin));
                    bluec = ((float)(cmax - blue)) / ((float)(cmax - cmin));
                    if (red == cmax)
                        hue = bluec - greenc;
                    else if (green == cmax)
                        hue = 2 + redc - bluec;
                    else
                        hue = 4 + greenc - redc;
                    hue = hue / 6;
                    if (hue < 0)
                        hue = hue + 1;
                }

                hue = hue + hv;
                if (hue < 0)
                    hue = hue + 1;
                else if (hue > 1)
                    hue = hue - 1;

                if (saturation == 0)
                {
                    redc = greenc = bluec = brightness;
                }
                else
                {
                    huec = hue - (float)Math.floor(hue);
                    huec = huec * 6;
                    huei = (int)huec;
                    huec = huec -  (float)Math.floor(huec);
                    p = brightness * (1 - saturation);
                    l = brightness * (1 - saturation * huec);
                    t = brightness * (1 - saturation * (1 - huec));
                    switch (huei)
                    {
                        case 0:
                            redc = brightness;
                            greenc = t;
                            bluec = p;
                            break;
                        case 1:
                            redc = l;
                            greenc = brightness;
                            bluec = p;
                            break;
                        case 2:
                            redc = p;
                            greenc = brightness;
                            bluec = t;
                            break;
                        case 3:
                            redc = p;
                            greenc = l;
                            bluec = brightness;
                            break;
                        case 4:
                            redc = t;
                            greenc = p;
                            bluec = brightness;
                            break;
                        case 5:
                            redc = brightness;
                            greenc = p;
                            bluec = l;
                            break;
                    }
                }

                // HSB output stays within 0..1 for any brightness and saturation, so no clamping
                // is needed before scaling to bytes.
                red = (int) ( 255 * redc + 0.5f);
                green = (int) (255 * greenc + 0.5f);
                blue  = (int) (255 * bluec + 0.5f);
                DstB[j + 2] = (byte) red;
                DstB[j + 1] = (byte) green;
                DstB[j + 0]  = (byte) blue;

            }

        }
    }

    /**
     * Saturation-only path, used when Hue is 50: skips the HSB round trip and scales the YIQ
     * chroma of each pixel directly.
     */
    class RGBiHueSatSImpl implements HueSatProcessor
    {
        int       red;
        int         green;
        int         blue;
        int     huei;
        float redc;
        float greenc;
        float bluec;
        float     hue;
        float     saturation;
        float     brightness;
        float     huec;
        float p;
        float l;
        float t;
        float y;
        float i;
        float q;
        float hv;
        float sv;

        public RGBiHueSatSImpl() {
        }

        public void processImage(int Hue, int Sat)
        {
            hv = BGRiHueSatProcessors.HueSatModVal[Hue];
            sv = BGRiHueSatProcessors.HueSatModVal[Sat];
            // Same gain as the combined path, e.g. Sat 25 gives 0.5 cubed = 0.125, a strong fade
            // toward grey.
            sv = (1+sv)*(1+sv)*(1+sv);;
            hv = hv/2;
            for (int j = 0; j < SrcB.length; j+=3)
            {
                red = ( SrcB[j + 2 ] & 0xFF);
                green = ( SrcB[j + 1 ] & 0xFF);
                blue = ( SrcB[j + 0 ] & 0xFF);
                redc = (float)red / (float)255;
                greenc = (float)green / (float)255;
                bluec = (float)blue / (float)255;

                y = 0.299f * redc + 0.587f * greenc + 0.114f * bluec;
                i = 0.596f * redc + -0.274f * greenc + -0.322f * bluec;
                q = 0.211f * redc + -0.523f * greenc + 0.312f * bluec;
                i *= sv;
                q *= sv;
                redc = 1.0f * y +     0.956f * i +	0.621f * q;
                greenc = 1.0f * y +    -0.272f * i +	-0.647f * q;
                bluec = 1.0f * y+	-1.106f * i +	1.703f * q;

                redc = Math.max(redc, 0);
                greenc = Math.max(greenc, 0);
                bluec = Math.max(bluec, 0);


                // Dividing by the largest channel keeps hue and relative balance when the gain
                // pushes a channel past full intensity.
                if (redc > 1.0f || greenc > 1.0f || bluec > 1.0f)
                {
                    float temp = Math.max(Math.max(redc, greenc), bluec);
                    redc /= temp;
                    greenc /= temp;
                    bluec /= temp;
                }

                red = (int) ( 255 * redc + 0.5f);
                green = (int) (255 * greenc + 0.5f);
                blue  = (int) (255 * bluec + 0.5f);
                DstB[j + 2] = (byte) red;
                DstB[j + 1] = (byte) green;
                DstB[j + 0]  = (byte) blue;

            }

        }
    }

    /**
     * One instance per path is created once and reused; each keeps per-pixel scratch values in its
     * own fields, so two passes on one outer object must not run at the same time.
     */
    private final HueSatProcessor HueSatCpy = new BGRiHueSatProcessors.RGBiHueSatCpyImpl();
    private final HueSatProcessor HueSatHS = new RGBiHueSatHSImpl();
    private final HueSatProcessor HueSatH = new BGRiHueSatProcessors.RGBiHueSatHImpl();
    private final HueSatProcessor HueSatS = new BGRiHueSatProcessors.RGBiHueSatSImpl();

    protected DataBufferByte SrcDB = null;
    protected DataBufferByte DstDB = null;
    protected byte[] SrcB = null;
    protected byte[] DstB = null;

    public void setTrgts(Rectangle Size, DataBuffer Src, DataBuffer Dst)
    {
        // Casts both buffers to DataBufferByte, so other buffer types throw ClassCastException,
        // and keeps bank 0 of each where every inner processor reads it.
        this.SrcDB = (DataBufferByte) Src;
        this.DstDB = (DataBufferByte) Dst;
        this.SrcB = this.SrcDB.getData(0);
        this.DstB = this.DstDB.getData(0);
    }


    /**
     * Makes the same choice as process but returns the processor without running it: both at 50
     * copy, Hue 50 saturation only, Sat 50 hue only, otherwise both.
     */
    public HueSatProcessor getHueSatProcessor(int Hue, int Sat)	{
        if (Hue == 50 && Sat == 50)	return this.HueSatCpy;
        if (Hue == 50)	return this.HueSatS;
        if (Sat == 50)	return this.HueSatH;
        return this.HueSatHS;
    }
    /**
     * Works on the arrays stored by the last setTrgts call; e.g. Hue 50 with Sat 75 runs the
     * saturation-only path with gain 3.375.
     */
    public void process(Rectangle Size, DataBuffer Src, DataBuffer Dst, int Hue, int Sat)
    {
        if (Hue == 50 && Sat == 50) {
            this.HueSatCpy.processImage(Hue, Sat);
        } else if (Hue == 50) {
            this.HueSatS.processImage(Hue, Sat);
        } else if (Sat == 50) {
            this.HueSatH.processImage(Hue, Sat);
        } else {
            this.HueSatHS.processImage(Hue, Sat);
        }
    }
}
