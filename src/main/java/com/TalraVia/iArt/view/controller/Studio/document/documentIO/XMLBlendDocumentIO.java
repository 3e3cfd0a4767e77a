/*
 * Reads and writes the studio's XML document files and rebuilds the in-memory element tree from
 * them. Loading parses the XML and then descends level by level: the root's entries become manual
 * or wizard containers, containers hold manual or wizard fragments, and fragments hold blend ops
 * or op groups. Each level first fills its LeadIn ops, then its editor names and entries, then its
 * LeadOut ops. Every decoded op is also appended to the caller's flat op list, and each colour- or
 * mask-source library ID is recorded once in the caller's ID list. Saving writes the image paths
 * into a fresh DOM, lets the root element add its own data, and serialises the result through the
 * encoder.
 */
package com.TalraVia.iArt.view.controller.Studio.document.documentIO;

import com.TalraVia.blendengine.operation.OpInfo;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcLib;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrcLib;
import com.TalraVia.blendengine.script.BlendScript;
import com.TalraVia.blendengine.script.BlendScriptHeader;
import com.TalraVia.blendengine.script.BlendScripts;
import com.TalraVia.blendengine.script.scriptIO.XMLBlendScriptIO;
import com.TalraVia.iArt.view.controller.Studio.document.Document;
import com.TalraVia.iArt.view.controller.Studio.document.DocumentBlendOpFragmentContentElement;
import com.TalraVia.iArt.view.controller.Studio.document.DocumentBlendOpGroupFragmentContentElement;
import com.TalraVia.iArt.view.controller.Studio.document.DocumentFileInfo;
import com.TalraVia.iArt.view.controller.Studio.document.DocumentFragmentContainerElement;
import com.TalraVia.iArt.view.controller.Studio.document.DocumentFragmentContentElement;
import com.TalraVia.iArt.view.controller.Studio.document.DocumentFragmentElement;
import com.TalraVia.iArt.view.controller.Studio.document.DocumentManualFragmentContainerElement;
import com.TalraVia.iArt.view.controller.Studio.document.DocumentManualFragmentElement;
import com.TalraVia.iArt.view.controller.Studio.document.DocumentRootElement;
import com.TalraVia.iArt.view.controller.Studio.document.DocumentWizardFragmentContainerElement;
import com.TalraVia.iArt.view.controller.Studio.document.DocumentWizardFragmentElement;
import com.mivavik.io.util.Files;
import com.mivavik.xml.io.XMLIODecoder;
import com.mivavik.xml.io.XMLIOEncoder;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.tree.TreeNode;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLBlendDocumentIO {

    /**
     * Decodes every element child of OpList into ops and appends each one to both newOpInfoList
     * and newArray, in document order. A single element may yield several ops, because readOp
     * fills a vector rather than returning one value. For example, two colour-source ops that
     * share SrcID "a" add both ops but add "a" only once, since contains is checked before each
     * add.
     */
    public static void loadOpInfoArray(XMLIODecoder newWizardDecoder, URL newDataIncludeRootURL, Element OpList, Vector<OpInfo> newOpInfoList, Vector<String> newSrcIDList, Vector<OpInfo> newArray) {
        Node Op;
        // A null first child means the list is empty, and nothing is added.
        if ((Op = OpList.getFirstChild()) != null) { 
            Vector<OpInfo> Ops = new Vector<>();
            do {
                // Text and comment nodes between the op elements are skipped, so only element
                // children reach readOp.
                if (Op.getNodeType() == Node.ELEMENT_NODE) {
                    XMLBlendScriptIO.readOp((Element) Op, newDataIncludeRootURL, Ops, 0, null, null, newWizardDecoder);
                    for (OpInfo newOp : Ops) {
                        newOpInfoList.add(newOp);
                        newArray.add(newOp);
                        if (newOp instanceof OpInfoSetColSrcLib) {
                            String newID = ((OpInfoSetColSrcLib) newOp).SrcID;
                            if (!newSrcIDList.contains(newID)) {
                                newSrcIDList.add(newID);
                            }
                        } 
                        else if (newOp instanceof OpInfoSetMskSrcLib) {
                            String newID = ((OpInfoSetMskSrcLib) newOp).SrcID;
                            if (!newSrcIDList.contains(newID)) {
                                newSrcIDList.add(newID);
                            }
                        }
                    }
                    // The vector is reused for the next element; without clearing it, the ops
                    // already added would be added again.
                    Ops.clear();
                }
            } while ((Op = Op.getNextSibling()) != null);
        }
    }

    /**
     * Works like loadOpInfoArray, except that each decoded op is also wrapped in a blend-op
     * content element made by newImgDoc and added to newContainer. No container back-link is set
     * on the new elements here.
     */
    public static void loadGroupContentData(XMLIODecoder newWizardDecoder, URL newDataIncludeRootURL, Element newGroupOpList, Document newImgDoc, Vector<OpInfo> newOpInfoList, Vector<String> newSrcIDList, Vector<DocumentBlendOpFragmentContentElement> newContainer) {
        Node OpNode;
        if ((OpNode = newGroupOpList.getFirstChild()) != null) { 
            do {
                if (OpNode.getNodeType() == Node.ELEMENT_NODE) {
                    Vector<OpInfo> Ops = new Vector<>();
                    XMLBlendScriptIO.readOp((Element) OpNode, newDataIncludeRootURL, Ops, 0, null, null, newWizardDecoder);
                    for (OpInfo newOp : Ops) {
                        newOpInfoList.add(newOp);
                        // The element comes from the document factory, so it belongs to newImgDoc,
                        // while the raw op still goes into the shared flat list.
                        DocumentBlendOpFragmentContentElement newElement = newImgDoc.createBlendOpFragmentContentElement(newOp);
                        newContainer.add(newElement);
                        if (newOp instanceof OpInfoSetColSrcLib) {
                            String newID = ((OpInfoSetColSrcLib) newOp).SrcID;
                            if (!newSrcIDList.contains(newID)) {
                                newSrcIDList.add(newID);
                            }
                        } 
                        else if (newOp instanceof OpInfoSetMskSrcLib) {
                            String newID = ((OpInfoSetMskSrcLib) newOp).SrcID;
                            if (!newSrcIDList.contains(newID)) {
                                newSrcIDList.add(newID);
                            }
                        }                        
                    }
                    Ops.clear();
                }
            } while ((OpNode = OpNode.getNextSibling()) != null);
        }
    }

    
    /**
     * Fills one fragment from its XML element: LeadIn ops, optional editor names, the entries,
     * then LeadOut ops. Each entry is either a named op group or a plain op element. Each group or
     * op is added to the fragment's content and linked back to the fragment as its container.
     */
    public static void loadFragmentElementData(XMLIODecoder newWizardDecoder, URL newDataIncludeRootURL, Element newFragmentElement, Document newImgDoc, DocumentFragmentElement newFragment, Vector<OpInfo> newOpInfoList, Vector<String> newSrcIDList) {
        // getElementsByTagName searches all descendants in document order, so item(0) is this
        // fragment's own LeadIn as long as it comes before any nested one.
        loadOpInfoArray(newWizardDecoder, newDataIncludeRootURL, (Element) newFragmentElement.getElementsByTagName("LeadIn").item(0), newOpInfoList, newSrcIDList, newFragment.getLeadIn());
        
            NodeList EditorsNodes = newFragmentElement.getElementsByTagName("Editors");
            if ((EditorsNodes != null) && (EditorsNodes.getLength() > 0)) {
                // The editor names are one comma-separated text value; "x,y" gives the two editors
                // x and y. The existing list is replaced only when the split yields at least one
                // piece.
                String EditorsString = EditorsNodes.item(0).getFirstChild().getNodeValue();
                String[] EditorsArray = EditorsString.split(",");
                if (EditorsArray.length > 0) {
                    newFragment.Editors.clear();
                    for (String Editor : EditorsArray) {
                        newFragment.Editors.add(Editor);
                    }
                }
            }

        NodeList OpNodes = newFragmentElement.getElementsByTagName("Entries");
        Node OpNode;
        if ((OpNodes.getLength() > 0) && ((OpNode = OpNodes.item(0).getFirstChild()) != null)) {
            do {
                if (OpNode.getNodeType() == Node.ELEMENT_NODE) {
                    String NodeName = OpNode.getNodeName();
                    // A group keeps its ops as a plain OpInfo vector inside a single group
                    // element. Those ops still go into the shared op list and source-ID list
                    // through loadOpInfoArray.
                    if (NodeName.equals("BlendOpGroup")) {
                        Element OpElm = (Element) OpNode;
                        String name = OpElm.getElementsByTagName("GroupName").item(0).getFirstChild().getNodeValue();
                        Vector<OpInfo> newGroupContents = new Vector<OpInfo>();
                        // The group's own Entries element is looked up among the group's
                        // descendants, so item(0) here is the group's list and not the fragment's.
                        loadOpInfoArray(newWizardDecoder, newDataIncludeRootURL, (Element) OpElm.getElementsByTagName("Entries").item(0), newOpInfoList, newSrcIDList, newGroupContents);
                        DocumentBlendOpGroupFragmentContentElement newGrp = newImgDoc.createBlendOpGroupFragmentContentElement(name, newGroupContents);
                        newFragment.getContent().add(newGrp);
                        newGrp.setContainer(newFragment);
                    } else {
                        Vector<OpInfo> Ops = new Vector<>();
                        XMLBlendScriptIO.readOp((Element) OpNode, newDataIncludeRootURL, Ops, 0, null, null, newWizardDecoder);
                        for (OpInfo newOp : Ops) {
                            newOpInfoList.add(newOp);
                            DocumentFragmentContentElement newElement = newImgDoc.createBlendOpFragmentContentElement(newOp);
                            newFragment.getContent().add(newElement);
                            // Setting the container after adding keeps the child's back-link
                            // pointing at this fragment, as the group branch does.
                            newElement.setContainer(newFragment);
                            if (newOp instanceof OpInfoSetColSrcLib) {
                                String newID = ((OpInfoSetColSrcLib) newOp).SrcID;
                                if (!newSrcIDList.contains(newID)) {
                                    newSrcIDList.add(newID);
                                }
                            } 
                            else if (newOp instanceof OpInfoSetMskSrcLib) {
                                String newID = ((OpInfoSetMskSrcLib) newOp).SrcID;
                                if (!newSrcIDList.contains(newID)) {
                                    newSrcIDList.add(newID);
                                }
                            }                        
                        }                        
                    }
                }
            } while ((OpNode = OpNode.getNextSibling()) != null);
        }
        
        // The last LeadOut in document order is used because any nested LeadOut elements come
        // earlier in the descendant list; this picks the fragment's own one when it closes the
        // element.
        NodeList LeadOut = newFragmentElement.getElementsByTagName("LeadOut");
        loadOpInfoArray(newWizardDecoder, newDataIncludeRootURL, (Element) LeadOut.item(LeadOut.getLength() - 1), newOpInfoList, newSrcIDList, newFragment.getLeadOut());
    }

    
    /**
     * Fills a manual or wizard container from its XML element in the same LeadIn, editors,
     * entries, LeadOut order. Each ManualFragment or WizardFragment child becomes a fragment and
     * is loaded by loadFragmentElementData. newWiz supplies the interactions that wizard fragments
     * are paired with; it is null for manual containers and for wizards that could not be found.
     */
    public static void loadContainerElementData(XMLIODecoder newWizardDecoder, URL newDataIncludeRootURL, Element newContainerElement, Document newImgDoc, DocumentFragmentContainerElement newContainer, Vector<OpInfo> newOpInfoList, Vector<String> newSrcIDList, BlendScript newWiz) {
        loadOpInfoArray(newWizardDecoder, newDataIncludeRootURL, (Element) newContainerElement.getElementsByTagName("LeadIn").item(0), newOpInfoList, newSrcIDList, newContainer.getLeadIn());

            NodeList EditorsNodes = newContainerElement.getElementsByTagName("Editors");
            if ((EditorsNodes != null) && (EditorsNodes.getLength() > 0)) {
                String EditorsString = EditorsNodes.item(0).getFirstChild().getNodeValue();
                String[] EditorsArray = EditorsString.split(",");
                if (EditorsArray.length > 0) {
                    newContainer.Editors.clear();
                    for (String Editor : EditorsArray) {
                        newContainer.Editors.add(Editor);
                    }
                }
            }

            // Starts at -1 so that the pre-increment below gives 0 to the first wizard fragment.
            int InteractionIdx = -1;
        NodeList OpNodes = newContainerElement.getElementsByTagName("Entries");
        Node OpNode;
        if ((OpNodes.getLength() > 0) && ((OpNode = OpNodes.item(0).getFirstChild()) != null)) {
            do {
                if (OpNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element OpElm = (Element) OpNode;
                    String NodeName = OpElm.getNodeName();
                    if (NodeName.equals("ManualFragment")) {
                        DocumentManualFragmentElement newManFrag = newImgDoc.createManualFragmentElement();
                        loadFragmentElementData(newWizardDecoder, newDataIncludeRootURL, OpElm, newImgDoc, newManFrag, newOpInfoList, newSrcIDList);
                        newContainer.getContent().add(newManFrag);   
                        newManFrag.setContainer(newContainer);
                    }
                    else if (NodeName.equals("WizardFragment")) {
                        // get the corresponding Interaction
                        DocumentWizardFragmentElement newWizFrag = newImgDoc.createWizardFragmentElement((newWiz != null) ? newWiz.InteractionList.get(++InteractionIdx) : null);
                        // The fragment element is created first and then filled, so the
                        // interaction is already attached while its ops are loaded.
                        loadFragmentElementData(newWizardDecoder, newDataIncludeRootURL, OpElm, newImgDoc, newWizFrag, newOpInfoList, newSrcIDList);
                        newContainer.getContent().add(newWizFrag);   
                        newWizFrag.setContainer(newContainer);
                    }
                }
            } while ((OpNode = OpNode.getNextSibling()) != null);
        }
        
        // As in fragments, the last LeadOut descendant is taken so that LeadOuts of nested
        // fragments, which come earlier, are passed over.
        NodeList LeadOut = newContainerElement.getElementsByTagName("LeadOut");
        loadOpInfoArray(newWizardDecoder, newDataIncludeRootURL, (Element) LeadOut.item(LeadOut.getLength() - 1), newOpInfoList, newSrcIDList, newContainer.getLeadOut());
    }

    
    /**
     * Builds the top level of the tree from the parsed document. Manual entries become manual
     * containers without a script. Wizard entries are looked up by name in newWizardTree; a match
     * supplies both the container header and the script that pairs interactions with wizard
     * fragments. Editors and Entries are searched in the whole newDoc, not only under
     * newRootElement, so the first such element in document order is used.
     */
    public static void loadRootElementData(TreeNode newWizardTree, XMLIODecoder newWizardDecoder, URL newDataIncludeRootURL, org.w3c.dom.Document newDoc, Element newRootElement, Document newImgDoc, DocumentRootElement newRoot, Vector<OpInfo> newOpInfoList, Vector<String> newSrcIDList) {
        loadOpInfoArray(newWizardDecoder, newDataIncludeRootURL, (Element) newRootElement.getElementsByTagName("LeadIn").item(0), newOpInfoList, newSrcIDList, newRoot.getLeadIn());

            NodeList EditorsNodes = newDoc.getElementsByTagName("Editors");
            if ((EditorsNodes != null) && (EditorsNodes.getLength() > 0)) {
                String EditorsString = EditorsNodes.item(0).getFirstChild().getNodeValue();
                String[] EditorsArray = EditorsString.split(",");
                if (EditorsArray.length > 0) {
                    newRoot.Editors.clear();
                    for (String Editor : EditorsArray) {
                        newRoot.Editors.add(Editor);
                    }
                }
            }
        
        NodeList OpNodes = newDoc.getElementsByTagName("Entries");
        Node OpNode;
        if ((OpNodes.getLength() > 0) && ((OpNode = OpNodes.item(0).getFirstChild()) != null)) {
            do {
                if (OpNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element OpElm = (Element) OpNode;
                    String NodeName = OpElm.getNodeName();
                    if (NodeName.equals("Manual")){
                        DocumentManualFragmentContainerElement newManOp = newImgDoc.createManualFragmentContainerElement();
                        loadContainerElementData(newWizardDecoder, newDataIncludeRootURL, OpElm, newImgDoc, newManOp, newOpInfoList, newSrcIDList, null);
                        newRoot.getContent().add(newManOp);   
                        newManOp.setContainer(newRoot);
                    }
                    else if (NodeName.equals("Wizard")){
                        // The wizard is named by the text of its WizardName element; that name is
                        // then searched in the tree.
                        String WizardString = OpElm.getElementsByTagName("WizardName").item(0).getFirstChild().getNodeValue();        
                        BlendScriptHeader newHeader = BlendScripts.findWizard(newWizardTree, WizardString);
                        BlendScript newWiz = null;
                        DocumentWizardFragmentContainerElement newWizOp;
                        // When the named wizard is not in the tree, the container is built from
                        // the name alone, and its fragments get null interactions.
                        if (newHeader != null) {
                            newWizOp = newImgDoc.createWizardFragmentContainerElement(newHeader);
                            // readScript decodes the wizard's script with the same decoder; its
                            // InteractionList is consumed by position in loadContainerElementData.
                            newWiz = XMLBlendScriptIO.readScript(newHeader, newWizardDecoder);
                        } else {
                            newWizOp = newImgDoc.createWizardFragmentContainerElement(WizardString);
                        }
                        loadContainerElementData(newWizardDecoder, newDataIncludeRootURL, OpElm, newImgDoc, newWizOp, newOpInfoList, newSrcIDList, newWiz);
                        newRoot.getContent().add(newWizOp);   
                        newWizOp.setContainer(newRoot);
                    }
                }
            } while ((OpNode = OpNode.getNextSibling()) != null);
            // The include cache of the script reader is cleared once all entries are read. This
            // happens only when the Entries list had children; otherwise the cache is left as it
            // is.
            XMLBlendScriptIO.clearIncludeCache();
        }
        
        // The root's own LeadOut is taken as the last one in the element's descendants, after
        // those of every nested container and fragment.
        NodeList LeadOut = newRootElement.getElementsByTagName("LeadOut");
        loadOpInfoArray(newWizardDecoder, newDataIncludeRootURL, (Element) LeadOut.item(LeadOut.getLength() - 1), newOpInfoList, newSrcIDList, newRoot.getLeadOut());
    }

    
    
    // PUBLIC
    //=======

    
    public static DocumentFileInfo loadDocumentData(TreeNode newWizardTree, XMLIODecoder newWizardDecoder, InputStream newDataStream, File newDataIncludeRoot, Document newImgDoc, DocumentRootElement newRoot, Vector<OpInfo> newOpInfoList, Vector<String> newSrcIDList) {
        // Any parse or lookup failure is printed and turns into a null result, so callers must
        // treat null as a failed load; anything already added to the tree and lists before the
        // failure stays there.
        try {
            DocumentBuilderFactory DocFactory = DocumentBuilderFactory.newInstance(); 
            // The parser is set to skip external general and parameter entities and external DTD
            // loading, so parsing reads only the given stream.
            DocFactory.setNamespaceAware(true);
            // refuse external entities and DTDs
            DocFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            DocFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder builder = DocFactory.newDocumentBuilder();
            org.w3c.dom.Document newXMLDoc = builder.parse(newDataStream);
            // The URL form of the include root is what readOp uses to resolve included op data;
            // the string form is the parent for the File objects below.
            URL TrackedRootURL = newDataIncludeRoot.toURL();
            String TrackedRootString = newDataIncludeRoot.toString();
            // ImageSource is required, and a missing one ends in the catch block. ImageResult and
            // DocumentBinary are optional and become null when absent.
            String ImageSourceString = (newXMLDoc.getElementsByTagName("ImageSource").item(0).getFirstChild()).getNodeValue();
            NodeList ImageResultNodeList = newXMLDoc.getElementsByTagName("ImageResult");
            String ImageResultString = (ImageResultNodeList.getLength() > 0) ? (ImageResultNodeList.item(0).getFirstChild()).getNodeValue() : null;
                NodeList ImageBinaryNodeList = newXMLDoc.getElementsByTagName("DocumentBinary");
                String ImageBinaryString = (ImageBinaryNodeList.getLength() > 0) ? (ImageBinaryNodeList.item(0).getFirstChild()).getNodeValue() : null;
            // The element tree is read from the ElementTree element, which must exist; its loading
            // fills newRoot, newOpInfoList and newSrcIDList in place.
            loadRootElementData(newWizardTree, newWizardDecoder, TrackedRootURL, newXMLDoc, (Element) newXMLDoc.getElementsByTagName("ElementTree").item(0), newImgDoc, newRoot, newOpInfoList, newSrcIDList);
            // All three stored paths are resolved against the include root. For example, with root
            // folder docs and ImageSource "img/a.png", the source file is docs/img/a.png.
            return new DocumentFileInfo(new File(TrackedRootString, ImageSourceString), (ImageResultString != null) ? new File(TrackedRootString, ImageResultString) : null, (ImageBinaryString != null) ? new File(TrackedRootString, ImageBinaryString) : null);
        } catch (Exception Ex) {
            Ex.printStackTrace();
            return null;
        }
    }

    
    /**
     * Opens the file through the decoder's stream wrapper, the reading side of the encoder wrapper
     * used when saving. The file's own folder serves as the include root, so relative paths inside
     * it resolve next to the document.
     */
    public static DocumentFileInfo loadDocumentData(TreeNode newWizardTree, XMLIODecoder newWizardDecoder, File newDataFile, Document newImgDoc, DocumentRootElement newRoot, Vector<OpInfo> newOpInfoList, Vector<String> newSrcIDList) {
        try {
            InputStream newStream = newWizardDecoder.wrapStream(new FileInputStream(newDataFile));
            DocumentFileInfo newFileInfo = loadDocumentData(newWizardTree, newWizardDecoder, newStream, newDataFile.getParentFile(), newImgDoc, newRoot, newOpInfoList, newSrcIDList);
            newStream.close();
            return newFileInfo;
        } catch (Exception Ex) {
            Ex.printStackTrace();
            return null;
        }
    }

    
    /**
     * Parses the whole document only to read its ImageSource path, which is resolved against the
     * document's folder. The result is null when the element is absent or when reading or parsing
     * fails.
     */
    public static File getDocumentSourceImage(XMLIODecoder newWizardDecoder, File newDocumentFile) {
        try {
            InputStream newStream = newWizardDecoder.wrapStream(new FileInputStream(newDocumentFile));
            DocumentBuilderFactory DocFactory = DocumentBuilderFactory.newInstance(); 
            DocFactory.setNamespaceAware(true);
            // refuse external entities and DTDs
            DocFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            DocFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder builder = DocFactory.newDocumentBuilder();
            org.w3c.dom.Document newDoc = builder.parse(newStream);
            // Despite the variable names, the tag read here is ImageSource, so this returns the
            // source image.
            NodeList ImageResultNodeList = newDoc.getElementsByTagName("ImageSource");
            String ImageResultString = (ImageResultNodeList.getLength() > 0) ? (ImageResultNodeList.item(0).getFirstChild()).getNodeValue() : null;
            newStream.close();
            return (ImageResultString != null) ? new File(newDocumentFile.getParentFile(), ImageResultString) : null;
        } catch (Exception Ex) {
            Ex.printStackTrace();
            return null;
        }
    }
    
    
    /**
     * Same as getDocumentSourceImage, but it reads the optional ImageResult path, so null also
     * covers documents saved without a result image.
     */
    public static File getDocumentResultImage(XMLIODecoder newWizardDecoder, File newDocumentFile) {
        try {
            InputStream newStream = newWizardDecoder.wrapStream(new FileInputStream(newDocumentFile));
            DocumentBuilderFactory DocFactory = DocumentBuilderFactory.newInstance(); 
            DocFactory.setNamespaceAware(true);
            // refuse external entities and DTDs
            DocFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            DocFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder builder = DocFactory.newDocumentBuilder();
            org.w3c.dom.Document newDoc = builder.parse(newStream);
            NodeList ImageResultNodeList = newDoc.getElementsByTagName("ImageResult");
            String ImageResultString = (ImageResultNodeList.getLength() > 0) ? (ImageResultNodeList.item(0).getFirstChild()).getNodeValue() : null;
            newStream.close();
            return (ImageResultString != null) ? new File(newDocumentFile.getParentFile(), ImageResultString) : null;
        } catch (Exception Ex) {
            Ex.printStackTrace();
            return null;
        }    
    }
    
    
    /**
     * Unpacks a compressed document into the scratch folder and returns the expected task file
     * inside it. The scratch folder's earlier contents are removed first, so files from a previous
     * extraction cannot mix with the new ones. The returned file is built from the archive name
     * and is not checked for existence; any failure gives null.
     */
    public static File extractCompressedDocumentFile(File newDocumentScratch, File newCompressedDocumentFile) {
        try {
            // clear the scratchspace
            Files.deleteFolderContents(newDocumentScratch);
            
            // extract the compressed files
            ZipFile newZipFile = new ZipFile(newCompressedDocumentFile);
            Enumeration Enum = newZipFile.entries();
            while (Enum.hasMoreElements()) {
                ZipEntry nextEntry = (ZipEntry)Enum.nextElement();
                InputStream nextEntryStream = newZipFile.getInputStream(nextEntry);
                // Entry names may contain subfolders, so the target is built relative to the
                // scratch folder and then checked.
                File newFile = new File(newDocumentScratch, nextEntry.getName());
                // skip entries that would land outside the scratch folder
                if (!newFile.getCanonicalPath().startsWith(newDocumentScratch.getCanonicalPath() + File.separator)) {
                    nextEntryStream.close();
                    continue;
                }
                Files.copyFile(nextEntryStream, newFile);
                nextEntryStream.close();
            }
            
            // return the file to the f2d task file
            String CompressedFileName = newCompressedDocumentFile.getName();
            // The task file shares the archive's base name with a new extension: "scene.zip" gives
            // scratch/scene.f2d. A name with no dot makes lastIndexOf return -1, substring throws,
            // and the method returns null.
            return new File(newDocumentScratch, CompressedFileName.substring(0, CompressedFileName.lastIndexOf('.')) + ".f2d");
        } catch (Exception Ex) {
            Ex.printStackTrace();
            return null;
        }
    }
    
    
    /**
     * Writes the header elements into newParent and then lets the root element add its tree,
     * possibly filling newIncludeDoc as well. The three paths are stored as given, so callers pass
     * them already relative to the document's folder, which is where loading resolves them. Errors
     * are printed and swallowed, so the caller cannot tell a partial write from a full one.
     */
    public static void saveDocumentData(String newRelativeSource, String newRelativeResult, String newRelativeBin, DocumentRootElement newOps, org.w3c.dom.Document newDoc, Element newParent, String newRelativePaintIncludeString, org.w3c.dom.Document newIncludeDoc, Dimension newSize) {
        try {
            Element VersionElement = newDoc.createElement("Version");
            VersionElement.appendChild(newDoc.createTextNode("0.9"));
            newParent.appendChild(VersionElement);
            Element SourceElement = newDoc.createElement("ImageSource");
            SourceElement.appendChild(newDoc.createTextNode(newRelativeSource));
            newParent.appendChild(SourceElement);
            // Result and binary paths are optional; leaving them null omits the element, which
            // loading then reads back as null.
            if (newRelativeResult != null) {
                Element ResultElement = newDoc.createElement("ImageResult");
                ResultElement.appendChild(newDoc.createTextNode(newRelativeResult));
                newParent.appendChild(ResultElement);
            }
            if (newRelativeBin != null) {
                Element BinElement = newDoc.createElement("DocumentBinary");
                BinElement.appendChild(newDoc.createTextNode(newRelativeBin));
                newParent.appendChild(BinElement);
            }
            // The size and the include document are passed through unchanged; the include document
            // is null when no include output was asked for.
            newOps.saveData(newDoc, newParent, newRelativePaintIncludeString, newIncludeDoc, newSize);
        } catch (Exception Ex) {
            Ex.printStackTrace();
        }
    }

    
    /**
     * Builds a new DOM, fills it through the DOM-level saveDocumentData, and serialises it through
     * the encoder's wrapped stream, the counterpart of the decoder wrapper used on load. Unlike
     * the load methods, failures are printed and rethrown to the caller.
     */
    public static void saveDocumentData(XMLIOEncoder newWizardEncoder, String newRelativeSource, String newRelativeResult, String newRelativeBin, OutputStream newDataStream, String newRelativePaintInclude, OutputStream newIncludeStream, DocumentRootElement newOps, Dimension newSize) throws Exception {
        try  {
            DocumentBuilderFactory DocFactory = DocumentBuilderFactory.newInstance(); 
            DocFactory.setNamespaceAware(true);
            DocumentBuilder builder = DocFactory.newDocumentBuilder();
            DOMImplementation impl = builder.getDOMImplementation();
            org.w3c.dom.Document Doc;
            // The root element name marks the kind of document: without a binary path it is a
            // session document, with one an image document.
            if (newRelativeBin == null) {
                Doc = impl.createDocument(null, "ArtMasterSessionDocument", null);
            } else {
                Doc = impl.createDocument(null, "ArtMasterImageDocument", null);
            }
            org.w3c.dom.Document IncludeDoc = null;
            // The separate include document is built only when both its relative path and its
            // output stream are given; otherwise null goes down to the root's saveData.
            if ((newRelativePaintInclude != null) && (newIncludeStream != null)) {
                IncludeDoc = impl.createDocument(null, "PaintScript", null);
            }
            Element Root = Doc.getDocumentElement();
            saveDocumentData(newRelativeSource, newRelativeResult, newRelativeBin, newOps, Doc, Root, newRelativePaintInclude, IncludeDoc, newSize);
            OutputFormat format   = new OutputFormat (Doc);
            // Serialised output is indented by two spaces with a line width of 65; this affects
            // layout only, not content.
            format.setLineWidth(65);
            format.setIndenting(true);
            format.setIndent(2);
            OutputStream WrappedStream = newWizardEncoder.wrapStream(newDataStream);
            XMLSerializer xmloutput = new XMLSerializer(WrappedStream, format);
            xmloutput.serialize(Doc);
            // The include document is written to its own stream, through its own wrapper, only
            // under the same two-part condition under which it was created.
            if ((newRelativePaintInclude != null) && (newIncludeStream != null)) {
                format   = new OutputFormat (IncludeDoc);
                format.setLineWidth(65);
                format.setIndenting(true);
                format.setIndent(2);
                WrappedStream = newWizardEncoder.wrapStream(newIncludeStream);
                xmloutput = new XMLSerializer(WrappedStream, format);
                xmloutput.serialize(IncludeDoc);
            }
        }
        catch (Exception Ex) {
            Ex.printStackTrace();
            throw Ex;
        }        
    }

    
    /**
     * File-based form of the stream save: it opens both output files, delegates, then flushes and
     * closes the include stream before the document stream. Any exception is printed and rethrown,
     * and the close calls after it are then not reached.
     */
    public static void saveDocumentData(XMLIOEncoder newWizardEncoder, String newRelativeSource, String newRelativeResult, String newRelativeBin, File newDataFile, String newRelativePaintInclude, File newIncludeFile, DocumentRootElement newOps, Dimension newSize) throws Exception {
        try  {
            OutputStream newDocStream = new FileOutputStream(newDataFile);
            OutputStream newIncludeStream = new FileOutputStream(newIncludeFile);
            saveDocumentData(newWizardEncoder, newRelativeSource, newRelativeResult, newRelativeBin, newDocStream, newRelativePaintInclude, newIncludeStream, newOps, newSize);
            newIncludeStream.flush();
            newIncludeStream.close();
            newDocStream.flush();
            newDocStream.close();            
        }
        catch (Exception Ex) {
            Ex.printStackTrace();
            throw Ex;
        }
    }
}
