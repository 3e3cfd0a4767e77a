/*
 * Maps a colour-model int to a new processor-group instance for each kind of operation, and
 * defines the int constants that callers pass to those groups. Each getter switches on
 * COLOUR_MODEL_BGRB, COLOUR_MODEL_M and COLOUR_MODEL_BGRI, and anything else falls through to a
 * default after the switch. Several getters return null for models they do not cover, so callers
 * have to check the result. loadLookupTables fills the static arrays in ImageProcessorTables,
 * which at least the BGRb table passes read.
 */
package com.TalraVia.blendengine.imageprocessors;

import com.TalraVia.blendengine.imageprocessors.bgrb.BGRbBlndProcessors;
import com.TalraVia.blendengine.imageprocessors.bgrb.BGRbBrtnsCtrstProcessors;
import com.TalraVia.blendengine.imageprocessors.bgrb.BGRbFldFllProcessors;
import com.TalraVia.blendengine.imageprocessors.bgrb.BGRbHueSatProcessors;
import com.TalraVia.blendengine.imageprocessors.bgrb.BGRbTrnsProcessors;
import com.TalraVia.blendengine.imageprocessors.bgri.BGRiBlndStaticProcessors;
import com.TalraVia.blendengine.imageprocessors.bgri.BGRiBrtnsCtrstProcessors;
import com.TalraVia.blendengine.imageprocessors.bgri.BGRiFldFllProcessors;
import com.TalraVia.blendengine.imageprocessors.bgri.BGRiGryScleProcessors;
import com.TalraVia.blendengine.imageprocessors.bgri.BGRiHueSatProcessors;
import com.TalraVia.blendengine.imageprocessors.bgri.BGRiTrnsProcessors;
import com.TalraVia.blendengine.imageprocessors.m.MBrtnsCtrstStaticProcessors;
import com.TalraVia.blendengine.imageprocessors.m.MTrnsStaticProcessors;

import java.io.IOException;

public class ImageProcessorFactory
{

    /**
     * Distinct single bits 1, 2 and 4, so more than one can be OR-ed into one int.
     */
    public static final int TRNS_INVRT = 0x01;
    public static final int TRNS_FLPX = 0x02;
    public static final int TRNS_FLPY = 0x04;
    /**
     * Colour-model selectors for every getter below; a value outside 0 to 2 reaches the line after
     * the switch.
     */
    public static final int COLOUR_MODEL_BGRB = 0;
    public static final int COLOUR_MODEL_M = 1;
    public static final int COLOUR_MODEL_BGRI = 2;
    /**
     * Consecutive ints 0 through 10; this class defines them but never reads them itself.
     */
    public static final int BLND_PureClr = 0;
    public static final int BLND_SftLt = 1;
    public static final int BLND_SftLtHrdLt = 2;
    public static final int BLND_HrdLt = 3;
    public static final int BLND_HrdLtIdnty = 4;
    public static final int BLND_Idnty = 5;
    public static final int BLND_IdntyMult = 6;
    public static final int BLND_Mult = 7;
    public static final int BLND_MultScrn = 8;
    public static final int BLND_Scrn = 9;
    public static final int BLND_PureVal = 10;
    /**
     * Ints 0 to 2, also only defined here.
     */
    public static final int GRYSCLE_COPY = 0;
    public static final int GRYSCLE_LINIER = 1;
    public static final int GRYSCLE_NTSC = 2;

    /**
     * Delegates to ImageProcessorTables; BGRbBrtnsCtrstProcessors indexes those tables, so this
     * must finish before its table passes run or they hit null arrays.
     */
    public static void loadLookupTables() throws IOException, ClassNotFoundException
    {
        ImageProcessorTables.loadLookupTables();
    }

    /**
     * Builds a new instance on each call; COLOUR_MODEL_M gives null, and an unknown model falls
     * back to the BGRb group.
     */
    public static HueSatProcessors getHueSatProcessor(int newColourModel)
    {

        switch (newColourModel)
        {

            case COLOUR_MODEL_BGRB:

                return new BGRbHueSatProcessors();

            case COLOUR_MODEL_M:

                return null;

            case COLOUR_MODEL_BGRI:

                return new BGRiHueSatProcessors();
        }

        return new BGRbHueSatProcessors();

    }

    /**
     * Covers all three models and falls back to BGRb for unknown values, so it never returns null.
     */
    public static BrtnsCtrstProcessors getBrtnsCtrstProcessor(int newColourModel)
    {

        switch (newColourModel)
        {

            case COLOUR_MODEL_BGRB:

                return new BGRbBrtnsCtrstProcessors();

            case COLOUR_MODEL_M:

                return new MBrtnsCtrstStaticProcessors();

            case COLOUR_MODEL_BGRI:

                return new BGRiBrtnsCtrstProcessors();
        }

        return new BGRbBrtnsCtrstProcessors();

    }

    /**
     * Same shape as getBrtnsCtrstProcessor: a group for every model, and BGRb for unknown ones.
     */
    public static TrnsProcessors getTrnsProcessor(int newColourModel)
    {

        switch (newColourModel)
        {

            case COLOUR_MODEL_BGRB:

                return new BGRbTrnsProcessors();

            case COLOUR_MODEL_M:

                return new MTrnsStaticProcessors();

            case COLOUR_MODEL_BGRI:

                return new BGRiTrnsProcessors();
        }

        return new BGRbTrnsProcessors();
    }

    /**
     * Only BGRB and BGRI yield a group; M and any unknown value return null.
     */
    public static FldFllProcessors getFldFllProcessor(int newColourModel)
    {

        switch (newColourModel)
        {

            case COLOUR_MODEL_BGRB:

                return new BGRbFldFllProcessors();

            case COLOUR_MODEL_M:

                return null;

            case COLOUR_MODEL_BGRI:

                return new BGRiFldFllProcessors();
        }

        return null;

    }

    /**
     * Null for M and for unknown models; BGRI gets BGRiBlndStaticProcessors while BGRB gets
     * BGRbBlndProcessors.
     */
    public static BlndProcessors getBlndProcessor(int newColourModel)
    {

        switch (newColourModel)
        {

            case COLOUR_MODEL_BGRB:

                return new BGRbBlndProcessors();

            case COLOUR_MODEL_M:

                return null;

            case COLOUR_MODEL_BGRI:

                return new BGRiBlndStaticProcessors();
        }

        return null;

    }

    /**
     * Only COLOUR_MODEL_BGRI yields a group; every other input, BGRB included, returns null.
     */
    public static GryScleProcessors getGryScleProcessors(int newColourModel)
    {

        switch (newColourModel)
        {

            case COLOUR_MODEL_BGRB:

                return null;

            case COLOUR_MODEL_M:

                return null;

            case COLOUR_MODEL_BGRI:

                return new BGRiGryScleProcessors();
        }

        return null;

    }
}
