/*
 * Maps an integer image type to a family of processor factories: 0 selects the rgbb classes, 2 the
 * rgbi classes, and 1 the m classes where one exists. Each getter first sends a status message if
 * a listener is given, then creates a new instance on every call. initialize loads the lookup
 * tables held in ImageProcessorTables. Several type and operation pairs return null, so callers
 * must check the result before use.
 */
package com.TalraVia.imageprocessors;

import com.TalraVia.imageprocessors.m.MBrtnsCtrstProcessors;
import com.TalraVia.imageprocessors.m.MTrnsProcessors;
import com.TalraVia.imageprocessors.rgbb.RGBbBlndProcessors;
import com.TalraVia.imageprocessors.rgbb.RGBbBrtnsCtrstProcessors;
import com.TalraVia.imageprocessors.rgbb.RGBbFldFllProcessors;
import com.TalraVia.imageprocessors.rgbb.RGBbHueSatProcessors;
import com.TalraVia.imageprocessors.rgbb.RGBbTrnsProcessors;
import com.TalraVia.imageprocessors.rgbi.RGBiBlndProcessors;
import com.TalraVia.imageprocessors.rgbi.RGBiBrtnsCtrstProcessors;
import com.TalraVia.imageprocessors.rgbi.RGBiFldFllProcessors;
import com.TalraVia.imageprocessors.rgbi.RGBiGryScleProcessors;
import com.TalraVia.imageprocessors.rgbi.RGBiHueSatProcessors;
import com.TalraVia.imageprocessors.rgbi.RGBiTrnsProcessors;
import com.TalraVia.swing.event.ProgressListener;

import java.io.IOException;

public class ImageProcessorFactory {
    
    /*
    __Methods
    _____________________________________________*/
    public static void initialize() throws IOException, ClassNotFoundException {ImageProcessorTables.initializeTables();}
    
    /**
     * Type 1 has no hue and saturation implementation and yields null. Any type other than 0, 1 or
     * 2 falls back to the rgbb version; for example, type 7 gives RGBbHueSatProcessors.
     */
    public static HueSatProcessors getHueSatProcessor(int imageType, ProgressListener progressLisener) {

        // The listener is optional; with null, the status message is simply skipped.
        if (progressLisener != null) {progressLisener.progressEvent("Initialising Hue Saturation Processor...");}
        
        switch (imageType) {
            
            case 0: return new RGBbHueSatProcessors();
            
            case 1: return null;
            
            case 2: 
                return new RGBiHueSatProcessors();
            
            default: return new RGBbHueSatProcessors();
        }
    }
    
    /**
     * All three image types have an implementation here, and unknown types fall back to rgbb
     * rather than null.
     */
    public static BrtnsCtrstProcessors getBrtnsCtrstProcessor(int imageType, ProgressListener progressLisener) {
        
        if (progressLisener != null) {progressLisener.progressEvent("Initialising Brightness Contrast Processor...");}

        switch (imageType) {
            
            case 0: return new RGBbBrtnsCtrstProcessors();
            
            case 1: return new MBrtnsCtrstProcessors();
            
            case 2: return new RGBiBrtnsCtrstProcessors();

            default: return new RGBbBrtnsCtrstProcessors();
        }
    }
    
    /**
     * Like brightness and contrast, every type is covered and unknown types fall back to rgbb.
     */
    public static TrnsProcessors getTrnsProcessor(int imageType, ProgressListener progressLisener) {

        if (progressLisener != null) {progressLisener.progressEvent("Initialising Transform Processor...");}
        
        switch (imageType) {
            
            case 0: return new RGBbTrnsProcessors();
            
            case 1: return new MTrnsProcessors();
            
            case 2: return new RGBiTrnsProcessors(); 
            
            default: return new RGBbTrnsProcessors();
        }
    }

    /**
     * Only types 0 and 2 are supported. Type 1 and unknown types both return null, unlike the hue
     * and saturation getter, which falls back to rgbb.
     */
    public static FldFllProcessors getFldFllProcessor(int imageType, ProgressListener progressLisener) {

        if (progressLisener != null) {progressLisener.progressEvent("Initialising FloodFill Processor...");}
        
        switch (imageType) {
            
            case 0: return new RGBbFldFllProcessors();
            
            case 1: return null;
            
            case 2: return new RGBiFldFllProcessors(); 
            
            default: return null;
        }
    }
    
    /**
     * Same coverage as flood fill: type 1 and any unknown type return null.
     */
    public static BlndProcessors getBlndProcessor(int imageType, ProgressListener progressLisener) {

        if (progressLisener != null) {progressLisener.progressEvent("Initialising Blend Processor...");}
        
        switch (imageType) {
            
            case 0: return new RGBbBlndProcessors();
            
            case 1: return null;
                
            case 2: return new RGBiBlndProcessors();
            
            default: return null;
        }
    }
    
    /**
     * Only type 2 has a greyscale implementation; every other type, including 0, returns null.
     */
    public static GryScleProcessors getGryScleProcessors(int imageType, ProgressListener progressLisener) {
        
        if (progressLisener != null) {progressLisener.progressEvent("Initialising Greyscale Processor...");}
        
        switch (imageType) {
            
            case 0: return null;
            
            case 1: return null;
                
            case 2: return new RGBiGryScleProcessors();
            
            default: return null;
        }
    }
}
