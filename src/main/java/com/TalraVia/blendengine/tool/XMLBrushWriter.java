/*
 * Appends Width, Eccentricity, Softness and Rotation elements holding decimal text under
 * newParent. These are the tag names Brush.getBrush(Element) reads, so a brush written here can be
 * rebuilt from the same parent.
 */
package com.TalraVia.blendengine.tool;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public
class XMLBrushWriter
{
             public static void xmlWriteBrush(Document newDocument,
                              Node newParent, Brush newBrush)
             {
                  Element BWidth;
                  Element BEccentricity;
                  Element BSoftness;
                  Element BRotation;

                  // Any Brush that is not a BrushImplRegular throws ClassCastException here; the
                  // Brush factories create only that type.
                  BrushImplRegular newRegularBrush = (BrushImplRegular)newBrush;
                  BWidth = newDocument.createElement("Width");
                  BWidth.appendChild(newDocument.createTextNode(
                                     String.valueOf(newRegularBrush.Width)));
                  // Elements are appended and never replace earlier ones: if newParent already
                  // holds a Width, getBrush(Element) reads the earlier one, first in document
                  // order.
                  newParent.appendChild(BWidth);
                  BEccentricity = newDocument.createElement("Eccentricity");
                  BEccentricity.appendChild(newDocument.createTextNode(
                               String.valueOf(newRegularBrush.Eccentricity)));
                  newParent.appendChild(BEccentricity);
                  BSoftness = newDocument.createElement("Softness");
                  BSoftness.appendChild(newDocument.createTextNode(
                               String.valueOf(newRegularBrush.Softness)));
                  newParent.appendChild(BSoftness);
                  BRotation = newDocument.createElement("Rotation");
                  BRotation.appendChild(newDocument.createTextNode(
                               String.valueOf(newRegularBrush.Rotation)));
                  newParent.appendChild(BRotation);
             }
}
