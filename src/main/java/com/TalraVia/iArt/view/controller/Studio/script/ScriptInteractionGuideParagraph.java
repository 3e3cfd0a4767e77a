/*
 * Holds the laid-out text lines of one paragraph, together with a separate vector of points for
 * placing those lines.
 */
package com.TalraVia.iArt.view.controller.Studio.script;

import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.util.Vector;

public class ScriptInteractionGuideParagraph {
	public final Vector<TextLayout> Lines;
	public final Vector<Point2D.Float> LinePositions;

	public ScriptInteractionGuideParagraph() {
		Lines = new Vector<TextLayout>();
		LinePositions = new Vector<Point2D.Float>();
	}
}
