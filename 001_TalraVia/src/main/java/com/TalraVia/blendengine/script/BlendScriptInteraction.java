package com.TalraVia.blendengine.script;

/**
 * Holds one message with an int width and ten boolean flags for ColSrc, MskSrc, Blnd and Amnt
 * settings. One constructor takes every value; the copy constructor lets subclasses call
 * super(base) to reuse a base's settings and then add their own fields.
 */
public class BlendScriptInteraction
{
	public final String Message;
	public final int MessageWidth;
	public final boolean ColSrcBrtnsEnabled;
	public final boolean ColSrcCtrstEnabled;
	public final boolean ColSrcHueEnabled;
	public final boolean ColSrcSatEnabled;
	public final boolean ColSrcTrnsEnabled;
	public final boolean MskSrcBrtnsEnabled;
	public final boolean MskSrcCtrstEnabled;
	public final boolean MskSrcTrnsEnabled;
	public final boolean BlndEnabled;
	public final boolean AmntEnabled;
	
	/**
	 * Parameters follow the field order: message, width, five ColSrc flags, three MskSrc flags,
	 * then Blnd and Amnt. Swapping two adjacent booleans still compiles, so callers must keep this
	 * exact order.
	 */
	public BlendScriptInteraction(String message, int messageWidth,
			boolean colSrcBrtnsEnabled, boolean colSrcCtrstEnabled,
			boolean colSrcHueEnabled, boolean colSrcSatEnabled,
			boolean colSrcTrnsEnabled, boolean mskSrcBrtnsEnabled,
			boolean mskSrcCtrstEnabled, boolean mskSrcTrnsEnabled,
			boolean blndEnabled, boolean amntEnabled)
	{
		this.Message = message;
		this.MessageWidth = messageWidth;
		this.ColSrcBrtnsEnabled = colSrcBrtnsEnabled;
		this.ColSrcCtrstEnabled = colSrcCtrstEnabled;
		this.ColSrcHueEnabled = colSrcHueEnabled;
		this.ColSrcSatEnabled = colSrcSatEnabled;
		this.ColSrcTrnsEnabled = colSrcTrnsEnabled;
		this.MskSrcBrtnsEnabled = mskSrcBrtnsEnabled;
		this.MskSrcCtrstEnabled = mskSrcCtrstEnabled;
		this.MskSrcTrnsEnabled = mskSrcTrnsEnabled;
		this.BlndEnabled = blndEnabled;
		this.AmntEnabled = amntEnabled;
	}
	
	/**
	 * Every field is final, so a field added to this class must be assigned here too or the class
	 * will not compile. A null base throws NullPointerException at the first read.
	 */
	public BlendScriptInteraction(BlendScriptInteraction base)
	{
		this.Message = base.Message;
		this.MessageWidth = base.MessageWidth;
		this.ColSrcBrtnsEnabled = base.ColSrcBrtnsEnabled;
		this.ColSrcCtrstEnabled = base.ColSrcCtrstEnabled;
		this.ColSrcHueEnabled = base.ColSrcHueEnabled;
		this.ColSrcSatEnabled = base.ColSrcSatEnabled;
		this.ColSrcTrnsEnabled = base.ColSrcTrnsEnabled;
		this.MskSrcBrtnsEnabled = base.MskSrcBrtnsEnabled;
		this.MskSrcCtrstEnabled = base.MskSrcCtrstEnabled;
		this.MskSrcTrnsEnabled = base.MskSrcTrnsEnabled;
		this.BlndEnabled = base.BlndEnabled;
		this.AmntEnabled = base.AmntEnabled;
	}
}
