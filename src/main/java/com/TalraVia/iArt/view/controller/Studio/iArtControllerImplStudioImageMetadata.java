/*
 * Keeps two file name strings and writes them into a DOM tree as two text-only child elements,
 * ResultFile first and then SessionDataFile, appended under a parent element chosen by the caller.
 */
package com.TalraVia.iArt.view.controller.Studio;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class iArtControllerImplStudioImageMetadata
{

    public final String ResultFile;
    public final String SessionDataFile;

    public iArtControllerImplStudioImageMetadata(String newResultFile, String newSessionDataFile)
    {
        ResultFile = newResultFile;
        SessionDataFile = newSessionDataFile;
    }

    /**
     * newDoc must be the document that owns newParent, since the new elements are appended there;
     * each call appends another pair of elements rather than replacing earlier ones.
     */
    public void writeXML(Document newDoc, Element newParent)
    {
        // Create result file key
        Element ResultFileElement = newDoc.createElement("ResultFile");
        ResultFileElement.appendChild(newDoc.createTextNode(ResultFile));
        newParent.appendChild(ResultFileElement);

        // Create the session data file key
        Element SessionDataFileElement = newDoc.createElement("SessionDataFile");
        SessionDataFileElement.appendChild(newDoc.createTextNode(SessionDataFile));
        newParent.appendChild(SessionDataFileElement);
    }

}
