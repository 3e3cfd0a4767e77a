/*
 * Applies Brtns and Ctrst to three parallel byte banks of a banded DataBufferByte and writes the
 * result into a second buffer with the same layout. setTrgts caches the bank arrays in fields
 * shared by four inner BrtnsCtrstProcessor passes: a straight copy, two table-lookup passes and a
 * two-level threshold. process and getBrtnsCtrstProcessor choose one pass from Brtns and Ctrst.
 * Each pass reads the cached fields, so setTrgts must run first, and the table passes need
 * ImageProcessorTables.loadLookupTables to have run.
 */
package com.TalraVia.blendengine.imageprocessors.bgrb;

import com.TalraVia.blendengine.imageprocessors.BrtnsCtrstProcessor;
import com.TalraVia.blendengine.imageprocessors.BrtnsCtrstProcessors;
import com.TalraVia.blendengine.imageprocessors.ImageProcessorTables;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;

public class BGRbBrtnsCtrstProcessors implements BrtnsCtrstProcessors
{

    /**
     * Inner, non-static classes, so each pass reads the outer instance's arrays at call time and
     * sees whatever setTrgts last bound.
     */
    class RGBbBrtnsCtrstCpyImpl implements BrtnsCtrstProcessor
    {

        @Override
        public void processImage(double Brtns, double Ctrst)
        {  //RGBb brightness and contrast copy
            // Brtns and Ctrst are not read; each bank is copied whole, and arraycopy throws if a
            // destination bank is shorter than its source.
            System.arraycopy(SrcRdB, 0, DstRdB, 0, SrcRdB.length);
            System.arraycopy(SrcGnB, 0, DstGnB, 0, SrcGnB.length);
            System.arraycopy(SrcBlB, 0, DstBlB, 0, SrcBlB.length);
        }
    }


    class RGBbBrtnsCtrst0_50Impl implements BrtnsCtrstProcessor
    {
        @Override
        public final void processImage(double Brtns, double Ctrst)
        {  //RGBb brightness and contrast 0-50

            // Ctrst is truncated to pick a row through Gamma0_50; this pass handles Ctrst below
            // 50, so 0 to 49 map to rows 0 to 18, and a negative Ctrst below -1 indexes out of
            // range.
            int Gamma = ImageProcessorTables.Gamma0_50[(int) Ctrst];

            // The loop length comes from the first source bank, so every destination bank must be
            // at least that long.
            for (int i = 0; i < SrcRdB.length; i++)
            {

                // & 0xff turns the signed byte into an index 0 to 255; the scaled value is capped
                // at 1.0, so a table value of 0.5 with Brtns 1.2 gives 0.6 * 255 = 153, and
                // anything above 1.0 gives 255, stored as 0xff.
                DstRdB[i] = (byte) (255.0 * Math.min(1.0, Brtns * ImageProcessorTables.Table0_50[Gamma][(SrcRdB[i] & 0xff)]));
                DstGnB[i] = (byte) (255.0 * Math.min(1.0, Brtns * ImageProcessorTables.Table0_50[Gamma][(SrcGnB[i] & 0xff)]));
                DstBlB[i] = (byte) (255.0 * Math.min(1.0, Brtns * ImageProcessorTables.Table0_50[Gamma][(SrcBlB[i] & 0xff)]));

            }
        }
    }

    class RGBbBrtnsCtrst50_100Impl implements BrtnsCtrstProcessor
    {
        @Override
        public void processImage(double Brtns, double Ctrst)
        {  //RGBb brightness and contrast 50-100
            // Ctrst 50 to 100 maps through Gamma50_100 to rows 18 down to 0; this pass also
            // handles Ctrst exactly 50 whenever Brtns is not 1.0.
            int Gamma = ImageProcessorTables.Gamma50_100[(int) Ctrst];

            for (int i = 0; i < SrcRdB.length; i++)
            {

                DstRdB[i] = (byte) (255.0 * Math.min(1.0, Brtns * ImageProcessorTables.Table50_100[Gamma][(SrcRdB[i] & 0xff)]));
                DstGnB[i] = (byte) (255.0 * Math.min(1.0, Brtns * ImageProcessorTables.Table50_100[Gamma][(SrcGnB[i] & 0xff)]));
                DstBlB[i] = (byte) (255.0 * Math.min(1.0, Brtns * ImageProcessorTables.Table50_100[Gamma][(SrcBlB[i] & 0xff)]));

            }
        }
    }

    class RGBbBrtnsCtrstThhldImpl implements BrtnsCtrstProcessor
    {
        @Override
        public void processImage(double Brtns, double Ctrst)
        {  //RGBb brightness and contrast Thrshold
            // Brtns only selects this pass; Ctrst sets the cut, so 50 gives 255 - 127 = 128, 0
            // gives 255, and 100 gives 0, where no channel can fall below the cut and every output
            // becomes 0xff.
            int threshold = 255 - (int) (Ctrst / 100.0 * 255.0);

            for (int i = 0; i < SrcRdB.length; i++)
            {
                // A pixel becomes 0 only when all three channels are under the threshold; a single
                // channel at or above it makes all three 0xff.
                if ((SrcRdB[i] & 0xff) < threshold && (SrcGnB[i] & 0xff) < threshold && (SrcBlB[i] & 0xff) < threshold)
                {
                    DstRdB[i] = 0;
                    DstGnB[i] = 0;
                    DstBlB[i] = 0;
                }
                else
                {
                    DstRdB[i] = (byte) 0xff;
                    DstGnB[i] = (byte) 0xff;
                    DstBlB[i] = (byte) 0xff;
                }
            }
        }
    }

    /**
     * One instance of each pass per group, reused on every call.
     */
    private final BrtnsCtrstProcessor BrtnsCtrstCpy = new RGBbBrtnsCtrstCpyImpl();
    private final BrtnsCtrstProcessor BrtnsCtrst0_50 = new RGBbBrtnsCtrst0_50Impl();
    private final BrtnsCtrstProcessor BrtnsCtrst50_100 = new RGBbBrtnsCtrst50_100Impl();
    private final BrtnsCtrstProcessor BrtnsCtrstThhld = new RGBbBrtnsCtrstThhldImpl();
    /**
     * Set by setTrgts and null until then, so any pass run earlier throws NullPointerException.
     */
    protected DataBufferByte SrcDB = null;
    protected DataBufferByte DstDB = null;
    protected byte[] SrcRdB = null;
    protected byte[] SrcGnB = null;
    protected byte[] SrcBlB = null;
    protected byte[] DstRdB = null;
    protected byte[] DstGnB = null;
    protected byte[] DstBlB = null;

    /**
     * The casts throw ClassCastException for buffers that are not DataBufferByte, and getData(0)
     * to getData(2) need at least three banks; Size is not read.
     */
    @Override
    public void setTrgts(Rectangle Size, DataBuffer Src, DataBuffer Dst)
    {
        SrcDB = (DataBufferByte) Src;
        DstDB = (DataBufferByte) Dst;

        SrcRdB = SrcDB.getData(0);
        SrcGnB = SrcDB.getData(1);
        SrcBlB = SrcDB.getData(2);

        DstRdB = DstDB.getData(0);
        DstGnB = DstDB.getData(1);
        DstBlB = DstDB.getData(2);
    }

    /**
     * Checks run in order: the exact pair Brtns 1.0 and Ctrst 50.0 picks the copy, then Brtns
     * above 1.88 picks the threshold, then Ctrst below 50 picks the 0_50 pass, and everything else
     * gets 50_100.
     */
    @Override
    public BrtnsCtrstProcessor getBrtnsCtrstProcessor(int Val, double Brtns, double Ctrst)
    {

        if (Brtns == 1.0 && Ctrst == 50.0)
        {
            return BrtnsCtrstCpy;
        }

        if (Brtns > 1.88)
        {
            return BrtnsCtrstThhld;
        }

        if (Ctrst < 50.0)
        {
            return BrtnsCtrst0_50;
        }

        return BrtnsCtrst50_100;
    }

    /**
     * Runs one pass right away with its own cut of 1.85 for the threshold; passes work on the
     * buffers from the last setTrgts call rather than on the Src and Dst given here.
     */
    @Override
    public void process(Rectangle Size, DataBuffer Src, DataBuffer Dst, double Brtns, double Ctrst)
    {

        //RGBb brightness and contrast process
        if (Brtns == 1.0 && Ctrst == 50.0)
        {
            BrtnsCtrstCpy.processImage(Brtns, Ctrst);
        }
        else if (Brtns > 1.85)
        {
            BrtnsCtrstThhld.processImage(Brtns, Ctrst);
        }
        else if (Ctrst < 50.0)
        {
            BrtnsCtrst0_50.processImage(Brtns, Ctrst);
        }
        else
        {
            BrtnsCtrst50_100.processImage(Brtns, Ctrst);
        }
    }
}
