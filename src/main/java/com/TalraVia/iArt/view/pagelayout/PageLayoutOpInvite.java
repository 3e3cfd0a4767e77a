/*
 * Holds the six invitation texts and their shared placement and font settings as an OP_INVITE
 * operation. Each instance can link to another invitation operation through LastOp, so states form
 * a chain, and the second constructor also wraps an inner operation. Every field is final and
 * assigned exactly as passed, with no check for null or range.
 */
package com.TalraVia.iArt.view.pagelayout;

import java.awt.Color;

public class PageLayoutOpInvite extends PageLayoutOp
{
    /** Occasion Text */
    public final String OccasionText;
    /** To Text */
    public final String ToText;
    /** Date Text */
    public final String DateText;
    /** Venue Text */
    public final String VenueText;
    /** Other Text */
    public final String OtherText;
    /** RSVP Text */
    public final String RSVPText;
    /** Text Location */
    public final int InviteTextLocation;
    /** Text Greeting Font */
    public final String TextGreetingFont;
    /** Text Greeting Font Size */
    public final String TextGreetingFontSize;
    /** Text Greeting Font Style */
    public final int TextGreetingFontStyle;
    /** Text Greeting Font Colour */
    public final Color TextGreetingColour;

    /** Last Operation */
    public final PageLayoutOpInvite LastOp;

    /** Creates New PageLayoutOpInvite */
    public PageLayoutOpInvite(String newInviteTextOccasion, String newInviteTextTo, String newInviteTextDate, String newInviteTextVenue, String newInviteTextOther, String newInviteTextRSVP,
                             int newTextLocation, String newInviteTextFont, String newInviteFontSize, int newInviteTextFontStyle, Color newInviteTextColour,
                             PageLayoutOpInvite newLastOp)
    {
        // Type is fixed to OP_INVITE with no inner operation; the invite font, size, style and
        // colour parameters land in fields that carry the TextGreeting names used by the card
        // operation.
        super(OP_INVITE);
        OccasionText       = newInviteTextOccasion;
        ToText             = newInviteTextTo;
        DateText           = newInviteTextDate;
        VenueText          = newInviteTextVenue;
        OtherText          = newInviteTextOther;
        RSVPText           = newInviteTextRSVP;
        // A single location value is kept for all six texts; none of them has its own.
        InviteTextLocation = newTextLocation;
        TextGreetingFont   = newInviteTextFont;
        TextGreetingFontSize  = newInviteFontSize;
        TextGreetingFontStyle = newInviteTextFontStyle;
        TextGreetingColour    = newInviteTextColour;
        LastOp = newLastOp;
    }

    /** Creates New PageLayoutOpInvite */
    public PageLayoutOpInvite(String newInviteTextOccasion, String newInviteTextTo, String newInviteTextDate, String newInviteTextVenue, String newInviteTextOther, String newInviteTextRSVP,
                             int newTextLocation, String newInviteTextFont, String newInviteFontSize, int newInviteTextFontStyle, Color newInviteTextColour,
                             PageLayoutOpInvite newLastOp, PageLayoutOp newInnerOp)
    {
        // Same assignments as the first constructor, except that newInnerOp is passed up so this
        // invitation wraps another operation.
        super(OP_INVITE,newInnerOp);

        OccasionText       = newInviteTextOccasion;
        ToText             = newInviteTextTo;
        DateText           = newInviteTextDate;
        VenueText          = newInviteTextVenue;
        OtherText          = newInviteTextOther;
        RSVPText           = newInviteTextRSVP;
        InviteTextLocation = newTextLocation;
        TextGreetingFont   = newInviteTextFont;
        TextGreetingFontSize  = newInviteFontSize;
        TextGreetingFontStyle = newInviteTextFontStyle;
        TextGreetingColour    = newInviteTextColour;

        // A null LastOp ends the chain of invitation states.
        LastOp = newLastOp;
    }
}
