/*
 * Holds static lookup tables shared by the image processors. initializeTables reads two double
 * matrices from a serialized classpath resource, then computes the two Gamma arrays and the SftLt0
 * and SftLt1 tables from formulas. Every table field stays null until that call succeeds.
 */
package com.TalraVia.imageprocessors;

import java.io.IOException;
import java.io.ObjectInputStream;

public class ImageProcessorTables {

    /*_______________________________________________________________________________________________
    __Fields
    __________________________________________________*/
    public static double[][] Table50_100;
    public static double[][] Table0_50;
    public static int[] Gamma50_100;
    public static int[] Gamma0_50;
    
    public static int SftLtSize = 255;
    public static int[] SftLt0;
    public static int[][] SftLt1; 
    
    /*_______________________________________________________________________________________________
    __Methods
    __________________________________________________*/
    
    static Class imageProcessorTablesClass;
    public static void initializeTables() throws IOException, ClassNotFoundException {

        ObjectInputStream tableInputStream = null;

        // The Class object is resolved once and cached; its loader resolves the path from the
        // classpath root.
        ClassLoader imageProcessorTablesClassLoader = (imageProcessorTablesClass == null ? imageProcessorTablesClass = classForName("com.TalraVia.imageprocessors.ImageProcessorTables") : imageProcessorTablesClass).getClassLoader();
        
        // If the resource is absent, getResourceAsStream returns null and the ObjectInputStream
        // constructor throws a NullPointerException.
        tableInputStream = new ObjectInputStream(imageProcessorTablesClassLoader.getResourceAsStream("com/TalraVia/imageprocessors/data/BrtCtrstTbls.dat"));

        // The matrices must be read in the same order they were serialized, first Table50_100 and
        // then Table0_50.
        Table50_100 = (double[][]) tableInputStream.readObject();
        Table0_50 = (double[][]) tableInputStream.readObject();
        Gamma50_100 = new int[101];
        // Falls linearly from 36 to 0; for example, i=50 gives (int)(20.5)-2 = 18, and i=100 gives
        // (int)(2.5)-2 = 0.
        for (double i = 0; i < Gamma50_100.length; i += 1) {Gamma50_100[(int) i] = (int) ((1 - ((i - 50) / 50) * 0.9) * 20 + 0.5) - 2;}
        Gamma0_50 = new int[101];
        // The double reciprocal cancels out, leaving 0.1+(i/50)*0.9, so values rise from 0 at i=0
        // to 18 at i=50 and 36 at i=100.
        for (double i = 0; i < Gamma0_50.length; i += 1) {Gamma0_50[(int) i] = (int) ((1 / (1 / (0.1 + (i / 50) * 0.9))) * 20 + 0.5) - 2;}
        
        double tempPointOne = 1.0 / SftLtSize;
        double[] tempPointTwo = new double[SftLtSize + 1];
        
        // Filled in reverse, so the exponent falls from 1.6^1.5, about 2.02, at index 0 to
        // 0.6^1.5, about 0.46, at index 255.
        for (int z = 0; z <= SftLtSize; z++) {tempPointTwo[SftLtSize - z] = Math.pow((0.6 + (z * tempPointOne)), 1.5);}
        
        SftLt0 = new int[SftLtSize + 1];
        SftLt1 = new int[SftLtSize + 1][SftLtSize + 1];
        
        for (int u = 0; u <= SftLtSize; u++) {
            
            // While SftLtSize is 255, this is the identity u*255/255 = u.
            SftLt0[u] = u * SftLtSize / 255;
            
            // Raises u/255 to the exponent for v and scales to 0..255, truncating. Row 0 stays 0
            // and row 255 stays 255; for example, u=128 and v=0 gives about 0.502^2.02*255 = 63.
            for (int v = 0; v <= SftLtSize; v++) {SftLt1[u][v] = (int) (Math.pow((1f / (double) SftLtSize) * u, tempPointTwo[v]) * 255);}
        }
    }
    
    static Class classForName(String name) {
        
        // A missing class is rethrown as NoClassDefFoundError, an unchecked error, so callers need
        // no handler.
        try {return Class.forName(name);} catch (ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage());}
    }
}
