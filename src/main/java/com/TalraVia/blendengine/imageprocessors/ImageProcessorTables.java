/*
 * Holds static lookup tables shared by the processors, all built in loadLookupTables. Two double
 * tables are deserialized from a bundled resource, two 101-entry gamma arrays are computed from
 * formulas, and the SftLt tables are computed from power curves. Every array stays null until
 * loadLookupTables runs.
 */
package com.TalraVia.blendengine.imageprocessors;

import java.io.IOException;
import java.io.ObjectInputStream;

public class ImageProcessorTables
{

    public static double[][] Table0_50;
    public static double[][] Table50_100;
    public static int[] Gamma50_100;
    public static int[] Gamma0_50;
    /**
     * The SftLt tables get SftLtSize + 1 entries per dimension, so changing this before loading
     * resizes them.
     */
    public static int SftLtSize = 255;
    public static int[] SftLt0;
    public static int[][] SftLt1;

    public static void loadLookupTables() throws IOException, ClassNotFoundException
    {
        //loads BrightnessContrast tables     
        ClassLoader Loader = ImageProcessorTables.class.getClassLoader();
        // The resource is looked up through the class loader; if it is absent the stream is null
        // and the ObjectInputStream constructor throws NullPointerException.
        ObjectInputStream s = new ObjectInputStream(Loader.getResourceAsStream("com/TalraVia/blendengine/imageprocessors/data/BrtCtrstTbls.dat"));
        // Read order must match the order the objects were written: Table50_100 first, then
        // Table0_50.
        Table50_100 = (double[][]) s.readObject();
        Table0_50 = (double[][]) s.readObject();

        // Worked values: i = 50 gives 1.0 * 20 + 0.5 = 20.5, truncated to 20, minus 2 is 18; i =
        // 100 gives about 0.1 * 20 + 0.5 = 2.5, so 2 - 2 = 0.
        Gamma50_100 = new int[101];
        for (double i = 0; i < Gamma50_100.length; i++)
        {
            Gamma50_100[(int) i] = (int) ((1.0 - ((i - 50.0) / 50.0) * 0.9) * 20.0 + 0.5) - 2;
        }

        // The nested reciprocals cancel to 0.1 + i / 50 * 0.9, so i = 0 gives 2.5, which is row 0,
        // and i = 50 gives 20.5, which is row 18.
        Gamma0_50 = new int[101];
        for (double i = 0; i < Gamma0_50.length; i++)
        {
            Gamma0_50[(int) i] = (int) (1.0 / (1.0 / (0.1 + ((i / 50.0) * 0.9))) * 20.0 + 0.5) - 2;
        }

        // generates blend softlight tables
        double step = 1.0 / SftLtSize;

        // Filled from the top down: index 255 holds 0.6^1.5, about 0.46, and index 0 holds
        // 1.6^1.5, about 2.02.
        double[] PowerLookup = new double[SftLtSize + 1];
        for (int i = 0; i <= SftLtSize; i++)
        {
            PowerLookup[SftLtSize - i] = Math.pow((0.6 + i * step), 1.5);
        }

        SftLt0 = new int[SftLtSize + 1];
        SftLt1 = new int[SftLtSize + 1][SftLtSize + 1];
        for (int i = 0; i <= SftLtSize; i++)
        {
            // With SftLtSize at 255 this is i * 255 / 255 = i; the fixed 255 makes it the identity
            // only for that size.
            SftLt0[i] = i * SftLtSize / 255;
            for (int j = 0; j <= SftLtSize; j++)
            {
                // Raises i / SftLtSize to PowerLookup[j] and scales by 255: i = 255 gives 255 for
                // every j and i = 0 gives 0, while for i = 128 an exponent near 2.02 drops the
                // result to about 63 and one near 0.46 lifts it to about 185.
                SftLt1[i][j] = (int) (Math.pow(((1.0 / SftLtSize) * (double) i), PowerLookup[j]) * 255.0);
            }
        }
    }
}
