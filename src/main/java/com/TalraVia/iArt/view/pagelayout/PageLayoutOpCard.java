/*
 * Holds one frozen set of greeting-card settings as an OP_CARD operation. These are the text
 * greeting with its placement and font styling, an image greeting with its location and size, and
 * an enable flag for the greeting as a whole and for each of its two parts. Each instance can
 * point to another card operation through LastOp, so states form a chain. The second constructor
 * also wraps an inner operation. Every field is final and stored exactly as passed, with no check
 * for null strings, null colour or out-of-range ints.
 */
package com.TalraVia.iArt.view.pagelayout;

import java.awt.Color;

public class PageLayoutOpCard extends PageLayoutOp
{
    /** Greeting Enabled */
    public final boolean GreetingEnabled;
    /** Text Greeting Enabled */
    public final boolean TextGreetingEnabled;
    /** Image Greeting Enabled */
    public final boolean ImageGreetingEnabled;

    /** Text Greeting */
    public final String TextGreeting;
    /** Text Greeting Location */
    public final int TextGreetingLocation;
    /** Text Greeting Font */
    public final String TextGreetingFont;
    /** Text Greeting Font Size */
    public final String TextGreetingFontSize;
    /** Text Greeting Font Style */
    public final int TextGreetingFontStyle;
    /** Text Greeting Font Colour */
    public final Color TextGreetingColour;

    /** Image Greeting */
    public final String ImageGreeting;
    /** Image Greeting Location */
    public final int ImageGreetingLocation;
    /** Image Greeting Size */
    public final int ImageGreetingSize;

    /** Last Operation */
    public final PageLayoutOpCard LastOp;

    /** Creates New PageLayoutOpCard */
    public PageLayoutOpCard(boolean newGreetingEnabled,
                            boolean newTextGreetingEnabled,boolean newImageGreetingEnabled,
                            String newTextGreeting,int newTextGreetingLocation,String newTextGreetingFont,String newTextGreetingFontSize,int newTextGreetingFontStyle,Color newTextGreetingColour,
                            String newImageGreeting,int newImageGreetingLocation,int newImageGreetingSize,
                            PageLayoutOpCard newLastOp)
    {
        // Fixes Type to OP_CARD and leaves InnerOp null; apart from that, this constructor matches
        // the one that takes an inner operation.
        super(OP_CARD);
        /* GREETING */
        GreetingEnabled = newGreetingEnabled;

        /* TEXT GREETING */
        TextGreetingEnabled = newTextGreetingEnabled;

        // Text settings are stored even when TextGreetingEnabled is false, so turning the greeting
        // off keeps its content; the font size stays a String and is not parsed here.
        TextGreeting = newTextGreeting;
        TextGreetingLocation = newTextGreetingLocation;
        TextGreetingFont = newTextGreetingFont;
        TextGreetingFontSize = newTextGreetingFontSize;
        TextGreetingFontStyle = newTextGreetingFontStyle;
        TextGreetingColour = newTextGreetingColour;

        /** IMAGE GREETING */
        ImageGreetingEnabled = newImageGreetingEnabled;

        // The image greeting is kept as a String with an int location and size, none of them
        // checked.
        ImageGreeting = newImageGreeting;
        ImageGreetingLocation = newImageGreetingLocation;
        ImageGreetingSize = newImageGreetingSize;

        // Links to another PageLayoutOpCard so card states can be chained; null ends the chain.
        LastOp = newLastOp;
    }

    /** Creates New PageLayoutOpCard */
    public PageLayoutOpCard(boolean newGreetingEnabled,
                            boolean newTextGreetingEnabled,boolean newImageGreetingEnabled,
                            String newTextGreeting,int newTextGreetingLocation,String newTextGreetingFont,String newTextGreetingFontSize,int newTextGreetingFontStyle,Color newTextGreetingColour,
                            String newImageGreeting,int newImageGreetingLocation,int newImageGreetingSize,
                            PageLayoutOpCard newLastOp, PageLayoutOp newInnerOp)
    {
        // Passes newInnerOp up so this card wraps another operation; a null inner operation gives
        // the same object as the first constructor.
        super(OP_CARD,newInnerOp);

        /* GREETING */
        GreetingEnabled = newGreetingEnabled;

        /* TEXT GREETING */
        TextGreetingEnabled = newTextGreetingEnabled;

        TextGreeting = newTextGreeting;
        TextGreetingLocation = newTextGreetingLocation;
        TextGreetingFont = newTextGreetingFont;
        TextGreetingFontSize = newTextGreetingFontSize;
        TextGreetingFontStyle = newTextGreetingFontStyle;
        TextGreetingColour = newTextGreetingColour;

        /** IMAGE GREETING */
        ImageGreetingEnabled = newImageGreetingEnabled;

        ImageGreeting = newImageGreeting;
        ImageGreetingLocation = newImageGreetingLocation;
        ImageGreetingSize = newImageGreetingSize;

        LastOp = newLastOp;
    }
}
