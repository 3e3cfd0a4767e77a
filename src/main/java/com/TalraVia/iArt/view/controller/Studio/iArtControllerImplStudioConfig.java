/*
 * Builds the studio's wizard configuration. readConfig parses an XML resource into feature flags,
 * an interaction style and the choice of script encoder and decoder. It also either builds a
 * static wizard tree from classpath resources or collects directories for later scanning. The
 * protected helpers turn XML folder descriptions, script directories or zip archives into
 * DefaultMutableTreeNode trees of BlendScriptFolderInfo and BlendScriptHeader nodes. The
 * constructor adds per-user display settings from Preferences, creates working folders and
 * installs a Control-key listener whose state refreshWizardTree reads when reloading wizards,
 * while save writes the display settings back to the same preferences node.
 */
package com.TalraVia.iArt.view.controller.Studio;

import com.TalraVia.blendengine.script.BlendScriptFolderInfo;
import com.TalraVia.blendengine.script.BlendScriptHeader;
import com.TalraVia.blendengine.script.BlendScripts;
import com.TalraVia.blendengine.script.filefilter.ScriptFilter;
import com.TalraVia.blendengine.script.scriptIO.XMLBlendScriptIO;
import com.TalraVia.iArt.iArt;
import com.TalraVia.iArt.swing.JImageView;
import com.mivavik.awt.event.ProgressListener;
import com.mivavik.io.util.Files;
import com.mivavik.xml.io.XMLIO;
import com.mivavik.xml.io.XMLIODecoder;
import com.mivavik.xml.io.XMLIOEncoder;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.prefs.Preferences;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Instances are built only through readConfig, since the constructor is protected. The public
 * final fields are fixed at construction. The public non-final display fields are edited by
 * callers and persisted by save.
 */
public class iArtControllerImplStudioConfig {
    /**
     * Numeric interaction style ids. readConfig falls back to MINIMAL when parsing fails before a
     * style is read, and uses STANDARD when the InteractionStyle element is absent.
     */
    public static final int INTERACTION_LAYOUT_STYLE_MINIMAL_ID = 0;
    public static final int INTERACTION_LAYOUT_STYLE_BASIC_ID   = 1;
    public static final int INTERACTION_LAYOUT_STYLE_STANDARD_ID   = 2;
    /**
     * Style display names. readConfig does not compare against these directly; it looks the
     * element text up in BlendScripts.ScriptInteractionStyleMap.
     */
    public static final String INTERACTION_LAYOUT_STYLE_MINIMAL = "Minimal";
    public static final String INTERACTION_LAYOUT_STYLE_BASIC   = "Basic";
    public static final String INTERACTION_LAYOUT_STYLE_STANDARD   = "Standard";
    /**
     * Element tag names in the configuration XML. Script and Folder are matched case-insensitively
     * against local names while walking a Static set, and Name and Description are looked up
     * inside each Folder element.
     */
    public static final String WIZARD_SCRIPT          = "Script";
    public static final String WIZARD_FOLDER          = "Folder";
    public static final String WIZARD_FOLDERNAME      = "Name";
    public static final String WIZARD_FOLDERDESCRIPTION="Description";
    
    /**
     * Values stored under the display-mode preference keys. The constructor defaults paint display
     * to HIDE and wizard display to SHOW.
     */
    public static final int WIZARD_DISPLAY_MODE_SHOW     = 0;
    public static final int WIZARD_DISPLAY_MODE_HIDE     = 1;
    /**
     * Values of WizardListType. STATIC means the tree is built once in readConfig; DYNAMIC means
     * it is rebuilt from directories by refreshWizardTree.
     */
    public static final int WIZARD_LIST_TYPE_STATIC      = 0;
    public static final int WIZARD_LIST_TYPE_DYNAMIC     = 1;
    
    /**
     * Preference keys read in the constructor and written by save. Both use the child node named
     * by APP_NAME under this package's user node, so renaming a key loses the previously stored
     * value.
     */
    public static final String WIZARD_DISPLAY_MODE = "display_mode";
    public static final String WIZARD_PAINT_DISPLAY_MODE = "paint_display_mode";
    public static final String WIZARD_SELECTOR_AUTOHIDE_MODE = "wizard_selector_autohide_mode";
    public static final String WIZARD_SELECTOR_DISPLAY_MODE  = "wizard_selector_display_mode";
    public static final String WIZARD_SELECTOR_TOGGLE_MODE  = "wizard_selector_toggle_mode";
    public static final String MANUAL_LAYOUT_SCROLL  = "manual_layout_scroll";
    
    /**
     * Tag names searched anywhere in the document with getElementsByTagName. readConfig uses the
     * first match of those it reads, except ElementTree in a Dynamic set, where every match
     * becomes a candidate root.
     */
    public static final String WIZARD              = "Wizard";
    public static final String WIZARD_ENCRYPTION   = "Encryption";
    public static final String WIZARD_ENCRYPTION_KEY   = "Key";
    public static final String WIZARD_DYNAMIC_SET  = "Dynamic";
    public static final String WIZARD_STATIC_SET   = "Static";
    public static final String WIZARD_ROOT         = "ElementTree";
    public static final String WIZARD_ROOT_ENABLED = "RootEnabled";
    public static final String STUDIO_MANUAL_ENABLED      = "ManualEnabled";
    public static final String STUDIO_CONTINUE_ENABLED      = "ContinueEnabled";
    public static final String STUDIO_DEFAULT_ENABLED      = "DefaultEnabled";
    public static final String STUDIO_REPEAT_ENABLED       = "RepeatEnabled";
    public static final String STUDIO_RECORD_ENABLED       = "RecordEnabled";
    public static final String STUDIO_COLSRCSEL_ENABLED       = "ColSrcSelEnabled";
    public static final String STUDIO_INTERACTION_STYLE       = "InteractionStyle";
    
    /**
     * Prefixes allowed at the start of a dynamic ElementTree value. !USER! is replaced by
     * user.home and !APP! by user.dir, and each is recognised only at index 0.
     */
    protected static final String SCRATCH_FOLDER_USER_VARIABLE = "!USER!";
    protected static final String SCRATCH_FOLDER_APP_VARIABLE  = "!APP!";
    
    /**
     * Sorts in place by File.getName using String.compareTo, swapping whenever an earlier name is
     * greater, so ordering is case-sensitive with uppercase first: b.xml, A.xml, a.xml becomes
     * A.xml, a.xml, b.xml. Arrays of length zero or one are left unchanged, and the cost grows
     * quadratically with the entry count.
     */
    protected static void sortFiles(File[] newTrgt) {
        for (int i = 0; i < newTrgt.length - 1; i++) {
            for (int j = i + 1; j < newTrgt.length; j++) {
                if (newTrgt[i].getName().compareTo(newTrgt[j].getName()) > 0) {
                    File t = newTrgt[i];
                    newTrgt[i] = newTrgt[j];
                    newTrgt[j] = t;
                }
            }
        }
    }

    /**
     * Builds one folder node from an XML Folder element whose scripts are classpath resources
     * under newRoot, then attaches it to newParent. newFolderPath carries the slash-terminated
     * chain of enclosing folder names, so each script's resource path is newRoot + folder chain +
     * script text. The folder node is attached only after all its children are read, so an
     * exception leaves newParent without it. Nothing is added if there is no Name element or Name
     * has no following sibling.
     */
    protected static void createScriptFolder(iArt newApp, String newRoot,
                                             String newFolderPath, 
                                             int defaultInteractionStyle,
                                             XMLIODecoder newDecoder,
                                             DefaultMutableTreeNode newParent, 
                                             Element newTrgt, 
                                             ProgressListener newProgressListener) throws IOException {
        // Create Folder
        Node Name;
        // getElementsByTagName searches all descendants and the first Name found is used.
        // Iteration starts at Name's next sibling, so only nodes after Name are treated as
        // children.
        Node Item;
        if (((Name = newTrgt.getElementsByTagName(WIZARD_FOLDERNAME).item(0)) != null) &&
            ((Item = Name.getNextSibling()) != null)) {
            // Name and Description both take the text of their first child node. Description is
            // optional and stays null when absent.
            String FolderName = Name.getFirstChild().getNodeValue();
            String Description = null;
            
            Node DescriptionNode = newTrgt.getElementsByTagName(WIZARD_FOLDERDESCRIPTION).item(0);
            if (DescriptionNode != null) {
                Description = DescriptionNode.getFirstChild().getNodeValue();
            }
            
            DefaultMutableTreeNode NewCat = new DefaultMutableTreeNode(new BlendScriptFolderInfo(FolderName,
                                                                                                 Description,
                                                                                                 true));

            // Extending the path before the loop makes nested folders and scripts resolve under
            // this folder: with path Art/ and name Ink, children use Art/Ink/.
            newFolderPath += FolderName + "/";

            do {
                // Text and comment siblings are skipped. getLocalName gives the element name here
                // because readConfig parses with a namespace-aware builder.
                if (Item.getNodeType() == Node.ELEMENT_NODE) {
                    if (Item.getLocalName().equalsIgnoreCase(WIZARD_FOLDER)) {
                        createScriptFolder(newApp,
                                           newRoot,
                                           newFolderPath, 
                                           defaultInteractionStyle,
                                           newDecoder,
                                           NewCat, 
                                           (Element)Item,
                                           newProgressListener);
                    } else {
                        if (Item.getLocalName().equalsIgnoreCase(WIZARD_SCRIPT)) {
                            if (newProgressListener != null) {
                                newProgressListener.progressEvent(newApp.Config.APP_STRINGS.getString("APP_READING") + " " + 
                                                                  Item.getFirstChild().getNodeValue().toLowerCase());
                            }

                            // Backslashes in the script text become slashes so class-loader
                            // lookups work: folder path Art/ and text sub\a.xml give
                            // Art/sub/a.xml.
                            String newRelativeResource = newFolderPath + 
                                                         Item.getFirstChild().getNodeValue().replace('\\','/');
                                                         
                            // A missing resource makes getResource return null, and toString then
                            // throws NullPointerException. That ends the whole read in
                            // readConfig's catch block, which empties the tree.
                            URL newResourceURL = iArtControllerImplStudioConfig.class.getClassLoader().getResource(newRoot + 
                                                                                                                   newRelativeResource);
                            String newFullResource = newResourceURL.toString();
                            // The root URL is the full URL cut at the first occurrence of the
                            // relative path. For example, jar:file:/app.jar!/wizards/Art/a.xml
                            // with relative path Art/a.xml gives jar:file:/app.jar!/wizards/,
                            // which is passed to readHeader together with the script URL.
                            URL newRootURL = new URL(newFullResource.substring(0, newFullResource.indexOf(newRelativeResource)));

                            NewCat.add(new DefaultMutableTreeNode(XMLBlendScriptIO.readHeader(newResourceURL,
                                                                                              newRootURL,
                                                                                              defaultInteractionStyle,
                                                                                              newDecoder)));
                        }
                    }
                }
            } while ((Item = Item.getNextSibling()) != null);

            newParent.add(NewCat);
        }
    }

    /**
     * Builds a folder subtree from a directory on disk, reading each script file's header and
     * recording it in newWizardMap by file name. A directory whose folder info is not Visible is
     * skipped together with everything under it. When newSimpleSelectionType is true, no folder
     * nodes are created and scripts from every visible subdirectory go straight into newParent,
     * giving a flat list.
     */
    protected static void createScriptFolder(iArt newApp, URL newRoot,
                                             File newTrgt,
                                             int defaultInteractionStyle,
                                             XMLIODecoder newDecoder,
                                             DefaultMutableTreeNode newParent,
                                             boolean newSimpleSelectionType,
                                             HashMap<String, BlendScriptHeader> newWizardMap,
                                             ProgressListener newProgressListener) throws IOException {
        // Create Folder
        BlendScriptFolderInfo newFolderInfo;
        if ((newFolderInfo = XMLBlendScriptIO.readFolderInfo(newTrgt, newDecoder)).Visible) {
            DefaultMutableTreeNode NewCat;

            if (newSimpleSelectionType) {
                NewCat = newParent;
            } else {
                NewCat = new DefaultMutableTreeNode(newFolderInfo);
                newParent.add(NewCat);
            }

            // Entries accepted by ScriptFilter(true) are sorted by name so tree order does not
            // follow the platform's listing order. Directories among them are walked depth-first
            // before later siblings.
            File []Contents = newTrgt.listFiles((java.io.FileFilter)new ScriptFilter(true));
            sortFiles(Contents);
        
            for (File Content : Contents) {
                if (Content.isDirectory()) {
                    createScriptFolder(newApp,
                                       newRoot,
                                       Content, 
                                       defaultInteractionStyle,
                                       newDecoder,
                                       NewCat, 
                                       newSimpleSelectionType,
                                       newWizardMap,
                                       newProgressListener);
                } else {
                    if (newProgressListener != null) {
                        newProgressListener.progressEvent(newApp.Config.APP_STRINGS.getString("APP_READING") + " " + 
                                                        Content.getName().toLowerCase());
                    }

                    // Progress also goes to standard output, whether or not a listener was given.
                    System.out.println(newApp.Config.APP_STRINGS.getString("APP_READING") + " " + 
                                       Content.getName().toLowerCase());
                                        
                    BlendScriptHeader newHeader = XMLBlendScriptIO.readHeader(Content.toURI().toURL(),
                                                                              newRoot,
                                                                              defaultInteractionStyle,
                                                                              newDecoder);
                                
                    NewCat.add(new DefaultMutableTreeNode(newHeader));
                    // Keys are bare file names, so scripts with the same name in different folders
                    // share one key. The one read last, in sorted depth-first order, replaces the
                    // earlier header in the map, while both stay in the tree.
                    newWizardMap.put(Content.getName(), newHeader);
                }
            }
        }        
    }

    /**
     * Extracts every file entry of newZip into the folder returned by Files.getFile(newTrgt), then
     * builds one tree level from the extracted files like the directory variant. Unlike that
     * variant, only files directly in that folder are read, and subdirectories are not walked.
     */
    protected static void createScratchScriptFolder(iArt newApp, URL newRoot,
                                                    File newTrgt,
                                                    ZipFile newZip,
                                                    int defaultInteractionStyle,
                                                    XMLIODecoder newDecoder,
                                                    DefaultMutableTreeNode newParent,
                                                    boolean newSimpleSelectionType,
                                                    HashMap<String, BlendScriptHeader> newWizardMap,
                                                    ProgressListener newProgressListener) throws IOException {
        // Create Folder
        if (newProgressListener != null) {
            newProgressListener.progressEvent(newApp.Config.APP_STRINGS.getString("APP_EXTRACTING") + " " + 
                                                            newTrgt.getName().toLowerCase() + "...");
        }
        
        File newTrgtFolder = Files.getFile(newTrgt);
        
        // mkdir creates only the last path element, so the folder's parent must already exist.
        if (!newTrgtFolder.isDirectory()) {
            newTrgtFolder.mkdir();
        }

        Enumeration ZipEntries = newZip.entries();
        // Every extracted file must start with this prefix: the canonical path plus a trailing
        // separator. The separator keeps a sibling folder such as pack2 from matching a target
        // named pack.
        String TrgtFolderPath = newTrgtFolder.getCanonicalPath() + File.separator;
                
        while (ZipEntries.hasMoreElements()) {
            ZipEntry Entry = (ZipEntry)ZipEntries.nextElement();
            if (!Entry.isDirectory()) {
                // Directory entries are skipped. Each file entry is copied through a 1000-byte
                // buffer until read returns -1.
                byte EntryData[] = new byte[1000];
                int c;
                InputStream EntryStream = newZip.getInputStream(Entry);
                File EntryFile = new File(newTrgtFolder, Entry.getName());
                // Entry names are resolved against the target and canonicalised, so a name like
                // ../other/x.xml that lands beside the target is rejected with an IOException
                // before anything is written for it. Entries extracted before it stay on disk.
                if (!EntryFile.getCanonicalPath().startsWith(TrgtFolderPath)) {
                    EntryStream.close();
                    throw new IOException("Zip entry outside of target folder: " + Entry.getName());
                }
                // An existing file at this path is overwritten, so extracting the same archive
                // again replaces earlier copies.
                FileOutputStream EntryFileStream = new FileOutputStream(EntryFile);
            
                while ((c = EntryStream.read(EntryData)) > -1) {
                    EntryFileStream.write(EntryData, 0, c);
                }
                
                EntryStream.close();
                EntryFileStream.close();
            }
        }            

        BlendScriptFolderInfo newFolderInfo;
        // Visibility and the folder node come from the extracted folder's info, read only after
        // all entries are written.
        if ((newFolderInfo = XMLBlendScriptIO.readFolderInfo(newTrgtFolder, newDecoder)).Visible) {
            DefaultMutableTreeNode NewCat;

            if (newSimpleSelectionType) {
                NewCat = newParent;
            } else {
                NewCat = new DefaultMutableTreeNode(newFolderInfo);
                newParent.add(NewCat);
            }
            
            File []Contents = newTrgtFolder.listFiles((java.io.FileFilter)new ScriptFilter(true));
            sortFiles(Contents);
        
            for (File Content : Contents) {
                // Only plain files at this level become headers. The progress text names the
                // archive rather than each file.
                if (!Content.isDirectory()) {
                    if (newProgressListener != null) {
                        newProgressListener.progressEvent(newApp.Config.APP_STRINGS.getString("APP_READING") + " " + 
                                                          newTrgt.getName().toLowerCase() + "...");
                    }

                    BlendScriptHeader newHeader = 
                        XMLBlendScriptIO.readHeader(Content.toURI().toURL(),
                                                    newRoot,
                                                    defaultInteractionStyle,
                                                    newDecoder);
                                        
                    NewCat.add(new DefaultMutableTreeNode(newHeader));
                    // Uses the same bare-name keying as the directory variant, so a script whose
                    // name is already mapped replaces that header in the map.
                    newWizardMap.put(Content.getName(), newHeader);
                }
            }
        }        
    }

    /**
     * Reads the studio configuration XML from newResource through newDecoder and always returns a
     * config. Any exception during parsing or tree building is printed, the wizard tree is
     * emptied, and the config is built from whatever values were set before the failure. Values
     * never reached keep the defaults declared at the top: all flags false, Minimal style, static
     * list type, and mode-0 encoder and decoder.
     */
    public static iArtControllerImplStudioConfig readConfig(iArt newApp,
                                                            JImageView newVwPanel, 
                                                            URL newResource, 
                                                            XMLIODecoder newDecoder,
                                                            ProgressListener newProgressListener) {
        // The scratch root is WizardsCache under the working directory, created here if missing.
        // It is passed on whether or not parsing succeeds.
        File NewWizardRoot = new File(System.getProperty("user.dir"));
        File NewWizardScratchRoot = new File(NewWizardRoot, "WizardsCache");
        
        if (!NewWizardScratchRoot.isDirectory()) {
            NewWizardScratchRoot.mkdir();
        }
        
        ArrayList<File> NewWizardRootList = new ArrayList<File>();

        XMLIOEncoder NewScriptEncoder = XMLIO.getXMLIOEncoder(0);
        XMLIODecoder NewScriptDecoder = XMLIO.getXMLIODecoder(0);

        boolean NewManualEnabled   = false;
        boolean NewContinueEnabled = false;
        boolean NewDefaultEnabled  = false;
        boolean NewRepeatEnabled   = false;
        boolean NewRecordEnabled   = false;
        boolean NewColSrcSelEnabled   = false;
        
        int    NewInteractionStyle  = INTERACTION_LAYOUT_STYLE_MINIMAL_ID;

        int    NewWizardListType = WIZARD_LIST_TYPE_STATIC;

        DefaultMutableTreeNode NewWizardTree =
            new DefaultMutableTreeNode(newApp.Config.APP_LABEL_STRINGS.getString("LABEL_WIZARDS_ROOT"));

        try {
            DocumentBuilderFactory DocFactory = DocumentBuilderFactory.newInstance();
            // Namespace awareness is needed so getLocalName returns element names when the Static
            // set and its Folder elements are walked.
            DocFactory.setNamespaceAware(true);
            // Keep external entities and DTDs out of the configuration parse
            DocFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            DocFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            
            InputStream         InfoStream = newDecoder.getInputStreamForURL(newResource);

            DocumentBuilder builder = DocFactory.newDocumentBuilder();
            Document newDoc = builder.parse(InfoStream);

            InfoStream.close();
            
            // When there is no Encryption element, the default text selects mode 0. Only the text
            // secretkey, in any letter case, selects mode 1.
            String Encryption = "PlainText";
            Node EncryptionNode = newDoc.getElementsByTagName(WIZARD_ENCRYPTION).item(0);
            if (EncryptionNode != null) {
                Encryption = EncryptionNode.getFirstChild().getNodeValue();
            }
            
            int NewEncryption = (Encryption != null) && (Encryption.equalsIgnoreCase("secretkey")) ? 
                                1 :  
                                0;
            
            // The encoder and decoder are chosen before the wizard set is read, because the static
            // tree below reads script headers with NewScriptDecoder.
            NewScriptEncoder = XMLIO.getXMLIOEncoder(NewEncryption);
            NewScriptDecoder = XMLIO.getXMLIODecoder(NewEncryption);
      
            Node EncryptionKeyNode = newDoc.getElementsByTagName(WIZARD_ENCRYPTION_KEY).item(0);
            String EncryptionKey;
            if ((EncryptionKeyNode != null) && 
                (EncryptionKey = EncryptionKeyNode.getFirstChild().getNodeValue()) != null) {
                // The Key text must be a decimal long. Any other text throws NumberFormatException
                // and sends the whole read to the catch block.
                newVwPanel.setViewID(Long.parseLong(EncryptionKey));
            }
            
            // Each optional flag element contributes the text of its first child. An absent
            // element leaves the string null, which the later comparisons treat as false.
            String Continue = null;
            Node ContinueNode = newDoc.getElementsByTagName(STUDIO_CONTINUE_ENABLED).item(0);
            if (ContinueNode != null) {
                Continue = ContinueNode.getFirstChild().getNodeValue();
            }
            
            String Default = null;
            Node DefaultNode = newDoc.getElementsByTagName(STUDIO_DEFAULT_ENABLED).item(0);
            if (DefaultNode != null) {
                Default = DefaultNode.getFirstChild().getNodeValue();
            }
            
            String New = null;
            Node NewNode = newDoc.getElementsByTagName(STUDIO_MANUAL_ENABLED).item(0);
            if (NewNode != null) {
                New = NewNode.getFirstChild().getNodeValue();
            }
            
            String Repeat = null;
            Node RepeatNode = newDoc.getElementsByTagName(STUDIO_REPEAT_ENABLED).item(0);
            if (RepeatNode != null) {
                Repeat = RepeatNode.getFirstChild().getNodeValue();
            }
            String Record = null;
            Node RecordNode = newDoc.getElementsByTagName(STUDIO_RECORD_ENABLED).item(0);
            if (RecordNode != null) {
                Record = RecordNode.getFirstChild().getNodeValue();
            }
            String ColSrcSel = null;
            Node ColSrcSelNode = newDoc.getElementsByTagName(STUDIO_COLSRCSEL_ENABLED).item(0);
            if (ColSrcSelNode != null) {
                ColSrcSel = ColSrcSelNode.getFirstChild().getNodeValue();
            }
            String InteractionStyle = null;
            Node InteractionStyleNode = newDoc.getElementsByTagName(STUDIO_INTERACTION_STYLE).item(0);
            if (InteractionStyleNode != null) {
                InteractionStyle = InteractionStyleNode.getFirstChild().getNodeValue();
            }

            // A flag is on only for the text true in any letter case. Values such as yes or 1, or
            // an absent element, all give false.
            NewManualEnabled   = (New      != null) && ( New.equalsIgnoreCase("true")) ? true : false;
            NewContinueEnabled = (Continue != null) && (Continue.equalsIgnoreCase("true")) ? true : false;
            NewDefaultEnabled  = (Default  != null) && (Default.equalsIgnoreCase("true")) ? true : false;
            NewRepeatEnabled   = (Repeat   != null) && (Repeat.equalsIgnoreCase("true")) ? true : false;
            NewRecordEnabled   = (Record   != null) && (Record.equalsIgnoreCase("true")) ? true : false;
            NewColSrcSelEnabled = (ColSrcSel != null) && (ColSrcSel.equalsIgnoreCase("true")) ? true : false;
            // An absent InteractionStyle gives Standard. Present text must be a key of
            // BlendScripts.ScriptInteractionStyleMap: an unknown key returns null and intValue
            // throws, so in the catch path the flags above are kept but the style stays Minimal.
            NewInteractionStyle = (InteractionStyle == null) ? INTERACTION_LAYOUT_STYLE_STANDARD_ID : 
                                    BlendScripts.ScriptInteractionStyleMap.get(InteractionStyle).intValue();
            
            // A Dynamic element takes precedence, and any Static element is then ignored. In
            // dynamic mode the tree stays empty here; refreshWizardTree fills it from the roots
            // collected below.
            if (newDoc.getElementsByTagName(WIZARD_DYNAMIC_SET).item(0) != null) {
                System.out.println("Using Dynamic Set...");
                
                NewWizardListType = WIZARD_LIST_TYPE_DYNAMIC;
                
                NodeList RootFolderNode = newDoc.getElementsByTagName(WIZARD_ROOT);
                if (RootFolderNode != null && 
                    RootFolderNode.getLength() > 0) { 
                    System.out.println("Using Dynamic Root...");     
      
                    // Each ElementTree text becomes a candidate root. !USER!/Wizards becomes
                    // user.home + /Wizards, !APP!/Wizards becomes user.dir + /Wizards, and plain
                    // Wizards becomes user.dir + / + Wizards. Only candidates that exist as
                    // directories are kept, so the list can end up empty.
                    for (int i = 0; i < RootFolderNode.getLength(); i++) {
                        String RootValue = RootFolderNode.item(i).getFirstChild().getNodeValue();
                        
                        if (RootValue.indexOf(SCRATCH_FOLDER_USER_VARIABLE) == 0) {
                            RootValue = System.getProperty("user.home") + 
                                        RootValue.substring(SCRATCH_FOLDER_USER_VARIABLE.length());
                        } else if (RootValue.indexOf(SCRATCH_FOLDER_APP_VARIABLE) == 0) {
                            RootValue = System.getProperty("user.dir") + 
                                        RootValue.substring(SCRATCH_FOLDER_APP_VARIABLE.length());
                        } else {
                            RootValue = System.getProperty("user.dir") + "/" + 
                                        RootValue;
                        }
                    
                        File newFile = new File(RootValue);
                        if (newFile.isDirectory()) {
                            NewWizardRootList.add(newFile);
                        }
                    }
                } else {
                    // With no ElementTree element, the Wizards folder under the working directory
                    // is added without checking that it exists.
                    NewWizardRootList.add(new File(NewWizardRoot, "Wizards"));
                }    
            } else {
                // Static mode: the first ElementTree text is a classpath prefix. Each Script or
                // Folder directly under the Static element is resolved against it once, here, and
                // refreshWizardTree never reloads it.
                Node StaticWizardList = newDoc.getElementsByTagName(WIZARD_STATIC_SET).item(0);
                if (StaticWizardList != null) {
                    Node RootFolderNode = newDoc.getElementsByTagName(WIZARD_ROOT).item(0);
            
                    if (RootFolderNode != null) {
                        String newRootFolderPath = RootFolderNode.getFirstChild().getNodeValue() + "/";
                        // Top-level folders start with an empty folder path, so their scripts
                        // resolve to prefix + folder name + script text.
                        String newFolderPath = "";

                        Node Item;
                        if ((Item = StaticWizardList.getFirstChild()) != null) {
                            do {
                                if (Item.getNodeType() == Node.ELEMENT_NODE) {
                                    if (Item.getLocalName().equalsIgnoreCase(WIZARD_FOLDER)) {
                                        createScriptFolder(newApp,
                                                           newRootFolderPath,
                                                           newFolderPath, 
                                                           NewInteractionStyle,
                                                           NewScriptDecoder,
                                                           NewWizardTree, 
                                                           (Element)Item,
                                                           newProgressListener);
                                    } else {
                                        if (Item.getLocalName().equalsIgnoreCase(WIZARD_SCRIPT)) {
                                            // Top-level scripts resolve directly under the prefix
                                            // and are added straight to the root node, with no
                                            // folder node.
                                            String newRelativeResource = Item.getFirstChild().getNodeValue().replace('\\','/');

                                            URL newResourceURL = iArtControllerImplStudioConfig.class.getClassLoader().getResource(newRootFolderPath + 
                                                                                                                                 newRelativeResource);
                                            String newFullResource = newResourceURL.toString();
                                            // As in the folder helper, the root URL is the
                                            // resource URL cut where the relative path first
                                            // appears.
                                            URL newRootURL = new URL(newFullResource.substring(0, newFullResource.indexOf(newRelativeResource)));

                                            NewWizardTree.add(new DefaultMutableTreeNode(XMLBlendScriptIO.readHeader(newResourceURL,
                                                                                                                     newRootURL,
                                                                                                                     NewInteractionStyle,
                                                                                                                     NewScriptDecoder)));
                                        }
                                    }
                                }
                            } while ((Item = Item.getNextSibling()) != null);
                        }
                    }
                }    
            }
            
            return new iArtControllerImplStudioConfig(newApp,
                                                      NewScriptEncoder,
                                                      NewScriptDecoder,
                                                      NewWizardRootList,
                                                      NewWizardScratchRoot,
                                                      NewWizardTree,
                                                      NewWizardListType,
                                                      NewManualEnabled,
                                                      NewContinueEnabled,
                                                      NewRepeatEnabled,
                                                      NewDefaultEnabled,
                                                      NewRecordEnabled,
                                                      NewColSrcSelEnabled,
                                                      NewInteractionStyle);
        } catch (Exception Ex) {
            Ex.printStackTrace();
            // Children from a failed static read are dropped so no partial list is shown. Roots
            // already added to NewWizardRootList are kept.
            NewWizardTree.removeAllChildren();
            return new iArtControllerImplStudioConfig(newApp,
                                                      NewScriptEncoder,
                                                      NewScriptDecoder,
                                                      NewWizardRootList,
                                                      NewWizardScratchRoot,
                                                      NewWizardTree,
                                                      NewWizardListType,
                                                      NewManualEnabled,
                                                      NewContinueEnabled,
                                                      NewRepeatEnabled,
                                                      NewDefaultEnabled,
                                                      NewRecordEnabled,
                                                      NewColSrcSelEnabled,
                                                      NewInteractionStyle);
        }
    }

    /**
     * Script encoder and decoder selected by the Encryption element. refreshWizardTree uses
     * WizardDecoder when reloading headers.
     */
    public final XMLIOEncoder WizardEncoder;
    public final XMLIODecoder WizardDecoder;
    /**
     * Feature switches taken from the configuration's Enabled elements and InteractionStyle. They
     * cannot change after construction.
     */
    public final boolean RecordEnabled;
    public final boolean ContinueEnabled;
    public final boolean DefaultEnabled;
    public final boolean ManualEnabled;
    public final boolean RepeatEnabled;   
    public final boolean ColSrcSelEnabled;
    public final int InteractionLayoutStyle;
    
    /**
     * Root of the wizard tree, always a DefaultMutableTreeNode when built by readConfig.
     * refreshWizardTree casts it and replaces its children in dynamic mode.
     */
    protected TreeNode WizardTree;
    /**
     * Maps file names to headers. It is created empty by the constructor and passed to
     * BlendScripts.loadWizardTree by refreshWizardTree; readConfig's static tree building does not
     * fill it.
     */
    protected HashMap<String, BlendScriptHeader> WizardNameMap;

    /**
     * WizardRootList holds the dynamic roots in the order they were listed. WizardScratchRoot is
     * the WizardsCache folder.
     */
    protected final int WizardListType;
    protected final ArrayList<File> WizardRootList;
    protected final File WizardScratchRoot;
    /**
     * DocumentScratch is documentscratch under the application's scratch folder. ApplicationRoot
     * is the working directory at construction time.
     */
    public final File DocumentScratch;
    public final File ApplicationRoot;

    /**
     * Fixed switches set in the constructor rather than read from the configuration: all true
     * except ProjectEnabled.
     */
    public final boolean PaletteMemoryEnabled;
    public final boolean StencilMemoryEnabled;
    public final boolean PaletteTranslateEnabled;
    public final boolean StencilTranslateEnabled;
    public final boolean FixNoClearEnabled;
    public final boolean ResetCanvasEnabled;
    public final boolean InvertSelectionEnabled;
    public final boolean ProjectEnabled;
    
    /**
     * Metadata folder under the working directory; clearMetaDataStore empties it.
     */
    protected final File MetadataRoot;
    
    /**
     * Lists of image metadata keyed by string. They are created empty in the constructor and
     * cleared by clearMetaDataStore.
     */
    public final Map<String, Vector<iArtControllerImplStudioImageMetadata>> TrackedImageMetadataMap;
    public final Map<String, Vector<iArtControllerImplStudioImageMetadata>> TrackedWizardMetadataMap;
    
    /**
     * Display settings loaded from preferences in the constructor. Callers may change them, and
     * save writes all six back.
     */
    public int WizardDisplayMode;
    public int WizardPaintDisplayMode;
    public boolean WizardSelectorAutoHide;
    public boolean WizardSelectorVisible;
    public boolean WizardSelectorToggle;
    public boolean ManualLayoutScroll;
    
    /**
     * WizardCache is Wizards.cache inside the scratch root. ClearWizardCacheKeyDown is true while
     * Control is held; the key dispatcher sets it from the AWT event thread.
     */
    protected File WizardCache;
    protected boolean ClearWizardCacheKeyDown;
    
    protected iArtControllerImplStudioConfig(iArt newApp,
                                             XMLIOEncoder newEncoder,
                                             XMLIODecoder newDecoder,
                                             ArrayList<File> newWizardRootList,
                                             File newWizardScratchRoot,
                                             TreeNode newWizardTree,
                                             int newWizardListType,
                                             boolean newNewEnabled,
                                             boolean newContinueEnabled,
                                             boolean newRepeatEnabled,
                                             boolean newDefaultEnabled,
                                             boolean newRecordEnabled,
                                             boolean newColSrcSelEnabled,
                                             int newInteractionStyle) {
        // Same node path as save: this package's user node, then a child named by the APP_NAME
        // string, so each application name keeps its own settings.
        Preferences prefs = Preferences.userNodeForPackage(this.getClass());
        prefs = prefs.node(newApp.Config.APP_STRINGS.getString("APP_NAME"));
                                   
        WizardEncoder = newEncoder;
        WizardDecoder = newDecoder;
        ContinueEnabled= newContinueEnabled;
        DefaultEnabled = newDefaultEnabled;
        ManualEnabled = newNewEnabled;
        RecordEnabled = newRecordEnabled;
        RepeatEnabled = newRepeatEnabled;  
        ColSrcSelEnabled = newColSrcSelEnabled;
        InteractionLayoutStyle = newInteractionStyle;
    
        WizardNameMap = new HashMap<String, BlendScriptHeader>();
        WizardTree = newWizardTree;        
        WizardListType = newWizardListType;
        WizardRootList = newWizardRootList;
        WizardScratchRoot = newWizardScratchRoot;
        // MetadataRoot is created with single-level mkdir, so the working directory must exist.
        MetadataRoot = new File(System.getProperty("user.dir"), "Metadata");
        
        if (!MetadataRoot.isDirectory()) {
            MetadataRoot.mkdir();
        } 
        
        // newApp.Config.ScratchFolder must already exist for mkdir to create documentscratch
        // inside it.
        DocumentScratch = new File(newApp.Config.ScratchFolder, "documentscratch");

        if (!DocumentScratch.isDirectory()) {
            DocumentScratch.mkdir();
        }
        
        ApplicationRoot = new File(System.getProperty("user.dir"));
        
        TrackedImageMetadataMap = new HashMap<String, Vector<iArtControllerImplStudioImageMetadata>>();
        TrackedWizardMetadataMap = new HashMap<String, Vector<iArtControllerImplStudioImageMetadata>>();
        
        readMetaDataStore(newApp);
        
        // Each getter returns the stored value when the key exists and otherwise the default given
        // here.
        WizardPaintDisplayMode = prefs.getInt(WIZARD_PAINT_DISPLAY_MODE, WIZARD_DISPLAY_MODE_HIDE);
        WizardDisplayMode = prefs.getInt(WIZARD_DISPLAY_MODE, WIZARD_DISPLAY_MODE_SHOW);

        WizardSelectorAutoHide = prefs.getBoolean(WIZARD_SELECTOR_AUTOHIDE_MODE, true);
        WizardSelectorVisible = prefs.getBoolean(WIZARD_SELECTOR_DISPLAY_MODE, true);
        WizardSelectorToggle = prefs.getBoolean(WIZARD_SELECTOR_TOGGLE_MODE, true);
        ManualLayoutScroll = prefs.getBoolean(MANUAL_LAYOUT_SCROLL, false);
 
        PaletteMemoryEnabled = true;
        StencilMemoryEnabled = true;
        PaletteTranslateEnabled = true;
        StencilTranslateEnabled = true;
        FixNoClearEnabled = true;
        ResetCanvasEnabled = true;
        InvertSelectionEnabled = true;
        ProjectEnabled = false;
        
        ClearWizardCacheKeyDown = false;
        
        // Must follow the WizardScratchRoot assignment, since the cache file is placed inside that
        // folder.
        WizardCache = new File(WizardScratchRoot, "Wizards.cache");

        // Holding Control while refreshing skips the wizard cache
        KeyboardFocusManager KeyboardManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        // The dispatcher sees each key event before normal dispatch and returns false, so no event
        // is consumed. A press sets the flag; auto-repeat presses find it already true; a release
        // clears it. Each constructed config registers its own dispatcher.
        KeyboardManager.addKeyEventDispatcher (
            new KeyEventDispatcher() {
                public boolean dispatchKeyEvent(KeyEvent e) {
                    switch (e.getKeyCode()) {
                        case KeyEvent.VK_CONTROL:
                            int KeyType = e.getID();
                            if (KeyType == KeyEvent.KEY_PRESSED && !ClearWizardCacheKeyDown) {
                                ClearWizardCacheKeyDown = true;
                            } else if (KeyType == KeyEvent.KEY_RELEASED) {
                                ClearWizardCacheKeyDown = false;
                            }
                            break;
                        default:
                            {}
                    }
                    return false;
                }
            }
        );
    }

    /**
     * Rebuilds the tree only in dynamic mode; in static mode the tree from readConfig is kept as
     * built. Children and the name map are cleared first so entries for removed files do not
     * remain. The call passes !ClearWizardCacheKeyDown next to WizardCache, so holding Control
     * during it passes false, and newApp.Config.SimpleStudio is passed along as well.
     */
    public void refreshWizardTree(iArt newApp, ProgressListener newProgressListener) {
        if (WizardListType == WIZARD_LIST_TYPE_DYNAMIC) {
            DefaultMutableTreeNode Tree = (DefaultMutableTreeNode)WizardTree;
            Tree.removeAllChildren();
            WizardNameMap.clear();
            BlendScripts.loadWizardTree(WizardTree, 
                                        WizardDecoder,
                                        WizardRootList,
                                        WizardNameMap,
                                        !ClearWizardCacheKeyDown,
                                        WizardCache,
                                        WizardScratchRoot,
                                        InteractionLayoutStyle,
                                        newApp.Config.SimpleStudio,
                                        newProgressListener);
        }
    }

    /**
     * Returns the live root node, so later refreshes change what callers hold.
     */
    public TreeNode getWizardTree() {
        return WizardTree;
    }
   
    /**
     * Returns the field itself, not a copy, so a later refresh clears and refills what callers
     * see.
     */
    public HashMap getWizardTreeNameMap() {
        return WizardNameMap;
    }
            
    /**
     * Returns null when the root list is empty, as in static mode or when no ElementTree value
     * named an existing directory.
     */
    public File getUserWizardRoot() {
        // Only the first root is returned
        if (WizardRootList.size() > 0) {
            return WizardRootList.get(0);
        }
        return null;
    }
        
    /**
     * The in-memory maps are cleared before the files go. MetadataRoot itself is passed to
     * Files.deleteFolderContents.
     */
    public void clearMetaDataStore(iArt newApp) {
        TrackedImageMetadataMap.clear();
        TrackedWizardMetadataMap.clear();

        // New Metadata store = removing all files
        Files.deleteFolderContents(MetadataRoot);
    }

    public void readMetaDataStore(iArt newApp) {
    }

    public void saveMetaDataStore(iArt newApp) {
    }

    /**
     * Writes the display settings to the node the constructor read them from, then flushes so they
     * reach the backing store. A failure is printed and not rethrown, so the in-memory values stay
     * as they are.
     */
    public void save(iArt newApp) {
        try {
            Preferences prefs = Preferences.userNodeForPackage(this.getClass());
            prefs = prefs.node(newApp.Config.APP_STRINGS.getString("APP_NAME"));

            prefs.putInt(WIZARD_PAINT_DISPLAY_MODE, WizardPaintDisplayMode);                  
            prefs.putInt(WIZARD_DISPLAY_MODE, WizardDisplayMode);                  
            prefs.putBoolean(WIZARD_SELECTOR_DISPLAY_MODE, WizardSelectorVisible);                  
            prefs.putBoolean(WIZARD_SELECTOR_TOGGLE_MODE, WizardSelectorToggle);                  
            prefs.putBoolean(WIZARD_SELECTOR_AUTOHIDE_MODE, WizardSelectorAutoHide);                  
            prefs.putBoolean(MANUAL_LAYOUT_SCROLL, ManualLayoutScroll); 

            prefs.flush();
        } catch (Exception Ex) { 
            System.out.println("Failed to save Preferences");
            Ex.printStackTrace();
        }
    }
}
