/*
 * Describes a seed-point operation with a tolerance, a related-mode flag and a process mode, tied
 * to a base size held as BseSz by the superclass. Both scale methods return a copy whose seed is
 * moved in proportion to another size. writeXML uses the size-based one so the output describes
 * the seed at the requested size. A static helper writes a fixed interaction template that does
 * not depend on any instance.
 */
package com.TalraVia.blendengine.operation;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Point2D;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OpInfoEdtSelAreaFldFllPnt
extends OpInfoScalableEdtSelArea<OpInfoEdtSelAreaFldFllPnt> {
    
    final public Point Pnt;
    final public int Thrshld;
    final public boolean RltdMode;
    final public int ProcessMode;
    
    public OpInfoEdtSelAreaFldFllPnt(Dimension newBaseSize, Point newSeed, int newThreshold, boolean newRelatedSeedProcess, int newProcessMode)
    {
        super(4, newBaseSize);
        // Copies the caller's Point, so later changes to it do not move this seed.
        Pnt=new Point(newSeed);
        Thrshld=newThreshold;
        RltdMode=newRelatedSeedProcess;
        ProcessMode=newProcessMode;
    }
    
    @Override
    public OpInfoEdtSelAreaFldFllPnt scale(Point2D.Double newScale)
    {
        double sx = newScale.getX(), sy = newScale.getY();
        // A unit scale returns this instance; otherwise coordinates are truncated toward zero, so
        // base 100x50 and seed (33,10) at scale 0.5 become 50x25 and (16,5).
        if(sx==1.0d && sy==1.0d)
            return this;
        else return new OpInfoEdtSelAreaFldFllPnt(
                new Dimension((int)(BseSz.width*sx), (int)(BseSz.height*sy)),
                new Point((int)(Pnt.x*sx), (int)(Pnt.y*sy)),
                Thrshld,
                RltdMode,
                ProcessMode
                );
    }
    
    @Override
    public OpInfoEdtSelAreaFldFllPnt scale(Dimension newBseSz)
    {
        // Ratios are taken per axis: going from base 200x100 to 100x100 gives sx 0.5 and sy 1.0,
        // so seed (33,10) becomes (16,10); an equal size returns this.
        double sx = newBseSz.getWidth()/BseSz.getWidth(), sy = newBseSz.getHeight()/BseSz.getHeight();
        if(BseSz.equals(newBseSz))
            return this;
        else return new OpInfoEdtSelAreaFldFllPnt(
                newBseSz,
                new Point((int)(Pnt.x*sx), (int)(Pnt.y*sy)),
                Thrshld,
                RltdMode,
                ProcessMode
                );
    }

    /**
     * The base size is not compared, so the same seed and settings at different base sizes count
     * as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof OpInfoEdtSelAreaFldFllPnt)
        {
            OpInfoEdtSelAreaFldFllPnt d = (OpInfoEdtSelAreaFldFllPnt) obj;
            return
                    Pnt.equals(d.Pnt)
                    &&
                    Thrshld==d.Thrshld
                    &&
                    RltdMode==d.RltdMode
                    &&
                    ProcessMode==d.ProcessMode;
        }
        else return false;
    }
    
    @Override
    public void writeXML(Document newDoc, Element newParent, Dimension newSize)
    {
        // A different non-null size rescales first and writes the copy, whose base now equals
        // newSize, so the recursion stops after one level; a null size writes at the current base.
        if(newSize!=null && !newSize.equals(BseSz))
            scale(newSize).writeXML(newDoc, newParent, newSize);
        else
        {
            // The Base text is the width and height joined by a comma, for example "100,50".
            Element RootSize = newDoc.createElement("Base");
            RootSize.appendChild(newDoc.createTextNode(String.valueOf(
                    BseSz.width+","+String.valueOf(BseSz.height))));
            newParent.appendChild(RootSize);

            Element Seed = newDoc.createElement("Seed");
            Seed.appendChild(newDoc.createTextNode(String.valueOf(
                    Pnt.x)+","+String.valueOf(Pnt.y)));
            newParent.appendChild(Seed);

            Element Related = newDoc.createElement("Related");
            Related.appendChild(newDoc.createTextNode(String.valueOf(
                    RltdMode)));
            newParent.appendChild(Related);

            Element PntThreshold = newDoc.createElement("Tolerance");
            PntThreshold.appendChild(newDoc.createTextNode(String.valueOf(
                    Thrshld)));
            newParent.appendChild(PntThreshold);

            // Any ProcessMode other than 0 is written as "remove".
            Element PntMode = newDoc.createElement("Mode");
            if(ProcessMode==0)
                PntMode.appendChild(newDoc.createTextNode("add"));
            else
                PntMode.appendChild(newDoc.createTextNode("remove"));
            newParent.appendChild(PntMode);
        }
    }

    /**
     * Appends a FloodFillInteraction element holding the message "Interaction 3 (Flood Fill)" for
     * count 3, a fixed MessageWidth of 200 and an empty BasicParameters element.
     */
    public static void writeDefaultInteractionXML(
            Document newDoc, Element newParent, int newInteractionCount)
    {
        Element Interaction = newDoc.createElement("FloodFillInteraction");

        Element InteractionMessage = newDoc.createElement("Message");
        InteractionMessage.appendChild(newDoc.createTextNode(
                "Interaction "+newInteractionCount+" (Flood Fill)"));
        Interaction.appendChild(InteractionMessage);

        Element InteractionMessageWidth = newDoc.createElement("MessageWidth");
        InteractionMessageWidth.appendChild(newDoc.createTextNode("200"));
        Interaction.appendChild(InteractionMessageWidth);

        Element InteractionParameters = newDoc.createElement("BasicParameters");
        Interaction.appendChild(InteractionParameters);

        newParent.appendChild(Interaction);
    }
    
}
