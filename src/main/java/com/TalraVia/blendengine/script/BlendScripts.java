/*
 * Builds a Swing tree of script headers and a map from file name to header, either by restoring
 * both from a serialized cache or by scanning script root folders. loadWizardTree is the entry
 * point. It walks each root, recursing into directories through the File-based createScriptFolder,
 * unpacking archives into a scratch folder through createScratchScriptFolder, and reading other
 * files directly. Each header read from a file becomes a leaf node and also a map entry keyed by
 * its file name. The XML-based createScriptFolder builds the same kind of tree from a folder
 * description whose scripts are classpath resources, and findWizard searches a built tree by name.
 */
package com.TalraVia.blendengine.script;

import com.TalraVia.blendengine.script.filefilter.ScriptFilter;
import com.TalraVia.blendengine.script.scriptIO.XMLBlendScriptIO;
import com.mivavik.awt.event.ProgressListener;
import com.mivavik.io.util.Files;
import com.mivavik.xml.io.XMLIODecoder;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BlendScripts
{
   public static final int   INTERACTION_LAYOUT_STYLE_MINIMAL_ID  = 0;
   public static final int   INTERACTION_LAYOUT_STYLE_BASIC_ID     = 1;
   public static final int   INTERACTION_LAYOUT_STYLE_STANDARD_ID  = 2;

   public static final String INTERACTION_LAYOUT_STYLE_MINIMAL  = "Minimal";
   public static final String INTERACTION_LAYOUT_STYLE_BASIC    = "Basic";
   public static final String INTERACTION_LAYOUT_STYLE_STANDARD = "Standard";

   public static final String WIZARD_SCRIPT = "Script";
   public static final String WIZARD_FOLDER = "Folder";
   public static final String WIZARD_FOLDERNAME = "Name";
   public static final String WIZARD_FOLDERDESCRIPTION = "Description";

   /**
    * Maps each layout style name to its numeric id, for example "Basic" to 1; it is filled once by
    * the static block below.
    */
   public static final HashMap<String, Integer> ScriptInteractionStyleMap = new HashMap<String, Integer>();

   static
   {
      ScriptInteractionStyleMap.put(INTERACTION_LAYOUT_STYLE_MINIMAL, INTERACTION_LAYOUT_STYLE_MINIMAL_ID);
      ScriptInteractionStyleMap.put(INTERACTION_LAYOUT_STYLE_BASIC, INTERACTION_LAYOUT_STYLE_BASIC_ID);
      ScriptInteractionStyleMap.put(INTERACTION_LAYOUT_STYLE_STANDARD, INTERACTION_LAYOUT_STYLE_STANDARD_ID);
   }

   /**
    * Depth-first search below the given node that returns the first header leaf whose Name equals
    * the requested name ignoring case, or null. Children that are not header leaves, such as
    * folder nodes, are searched recursively before later siblings. A leaf child must be a
    * DefaultMutableTreeNode, and a matching header's Name must be non-null.
    */
   public static BlendScriptHeader findWizard(TreeNode newTreeNode, String newWizardName)
   {
      BlendScriptHeader newHeader;
      TreeNode newTreeNodeItem;
      Enumeration newTreeNodeEnum = newTreeNode.children();
      BlendScriptHeader foundHeader ;

      while ( newTreeNodeEnum.hasMoreElements() )
      {
         newTreeNodeItem = (TreeNode)newTreeNodeEnum.nextElement();

         if ( newTreeNodeItem.isLeaf() && ((DefaultMutableTreeNode)newTreeNodeItem).getUserObject() instanceof BlendScriptHeader )
         {
            newHeader = (BlendScriptHeader)((DefaultMutableTreeNode)newTreeNodeItem).getUserObject();

            if ( newHeader.Name.equalsIgnoreCase(newWizardName) )
               return newHeader;
         }
         else
         {
            foundHeader = findWizard(newTreeNodeItem, newWizardName);

            if ( foundHeader != null )
               return foundHeader;
         }
      }

      return null;
   }

   /**
    * In-place exchange sort, ascending by String.compareTo on file names, which is case-sensitive:
    * "b.xml", "A.xml", "a.xml" ends as "A.xml", "a.xml", "b.xml". Arrays of length zero or one are
    * left as they are.
    */
   protected static void sortFiles (File[] newTrgt)
   {
      File t;

      for (int i = 0; i < newTrgt.length-1; i++)
         for (int j = i+1; j < newTrgt.length; j++)
            if ( newTrgt[i].getName().compareTo(newTrgt[j].getName()) > 0 )
            {
               t = newTrgt[i];
               newTrgt[i] = newTrgt[j];
               newTrgt[j] = t;
            }
   }

   /**
    * Adds one folder node built from an XML Folder element. The first Name element in document
    * order gives the folder name, and only the siblings after that element are walked, so with no
    * Name, or nothing after it, nothing is added. Tag names match ignoring case, and non-element
    * siblings such as whitespace text are skipped.
    */
   protected static void createScriptFolder(String newRoot, String newFolderPath, int defaultInteractionStyle, XMLIODecoder newDecoder, DefaultMutableTreeNode newParent, Element newTrgt, ProgressListener newProgressListener)
      throws IOException
   {
      Node Name = newTrgt.getElementsByTagName(WIZARD_FOLDERNAME).item(0);

      Node Item;

      if ( Name != null && (Item = Name.getNextSibling()) != null )
      {
         String FolderName = Name.getFirstChild().getNodeValue();
         String Description = null;

         Node DescriptionNode = newTrgt.getElementsByTagName(WIZARD_FOLDERDESCRIPTION).item(0);

         // Description is optional and stays null when the element is absent.
         if ( DescriptionNode != null )
            Description = DescriptionNode.getFirstChild().getNodeValue();

         DefaultMutableTreeNode NewCat = new DefaultMutableTreeNode(new BlendScriptFolderInfo(FolderName, Description, true));

         // The path keeps a trailing slash, so nested folders "Basic" then "Shapes" give
         // "Basic/Shapes/" before a script name is appended.
         newFolderPath += FolderName+'/';

         do {
            if ( Item.getNodeType() == Node.ELEMENT_NODE )
               if ( Item.getLocalName().equalsIgnoreCase(WIZARD_FOLDER) )
                  createScriptFolder(newRoot, newFolderPath, defaultInteractionStyle, newDecoder, NewCat, (Element)Item, newProgressListener);
               else if ( Item.getLocalName().equalsIgnoreCase(WIZARD_SCRIPT) )
               {
                  if ( newProgressListener != null )
                     newProgressListener.progressEvent("Reading "+Item.getFirstChild().getNodeValue().toLowerCase());


                  // Backslashes become slashes because classpath resource names use slash
                  // separators.
                  String newRelativeResource = newFolderPath+Item.getFirstChild().getNodeValue().replace('\\', '/');

                  // getResource returns null for a missing resource, so every listed script must
                  // exist on the classpath under newRoot.
                  URL newResourceURL = BlendScripts.class.getClassLoader().getResource(newRoot+newRelativeResource);

                  String newFullResource = newResourceURL.toString();

                  // The root URL is the full URL cut at the first occurrence of the relative path:
                  // "file:/app/scripts/Basic/a.xml" with "Basic/a.xml" gives "file:/app/scripts/".
                  URL newRootURL = new URL(newFullResource.substring(0, newFullResource.indexOf(newRelativeResource)));

                  NewCat.add(new DefaultMutableTreeNode(XMLBlendScriptIO.readHeader(newResourceURL, newRootURL, defaultInteractionStyle, newDecoder)));
               }

         } while ( ( Item = Item.getNextSibling() ) != null );

         // The folder node is attached only after all of its children have been added.
         newParent.add(NewCat);
      }
   }

   /**
    * Reads a directory's folder info and continues only if it is visible. In simple selection mode
    * the folder's entries go straight under newParent, flattening the hierarchy. Otherwise a node
    * holding the folder info is added first. Subdirectories recurse. Each file becomes a header
    * leaf resolved against newRoot and is stored in newWizardMap by bare file name, so a later
    * file with the same name in another folder replaces the earlier entry.
    */
   protected static void createScriptFolder(URL newRoot, File newTrgt, int defaultInteractionStyle, XMLIODecoder newDecoder, DefaultMutableTreeNode newParent, boolean newSimpleSelectionType, HashMap<String, BlendScriptHeader> newWizardMap, ProgressListener newProgressListener)
      throws IOException
   {
      BlendScriptFolderInfo newFolderInfo;
      if ( (newFolderInfo = XMLBlendScriptIO.readFolderInfo(newTrgt, newDecoder)).Visible )
      {
         DefaultMutableTreeNode NewCat;

         if ( newSimpleSelectionType )
            NewCat = newParent;
         else
         {
            NewCat = new DefaultMutableTreeNode(newFolderInfo);
            newParent.add(NewCat);
         }

         File[] Contents = newTrgt.listFiles((FileFilter)new ScriptFilter(true));

         // Sorting makes the tree order and the order of map replacements follow file names rather
         // than the listing order the file system returns.
         sortFiles(Contents);

         for (File Content : Contents)
            if ( Content.isDirectory() )
               createScriptFolder(newRoot, Content, defaultInteractionStyle, newDecoder, NewCat, newSimpleSelectionType, newWizardMap, newProgressListener);
            else
            {
               if ( newProgressListener != null )
                  newProgressListener.progressEvent("Reading "+Content.getName().toLowerCase());

               System.out.println("Reading "+Content.getName().toLowerCase());
               BlendScriptHeader newHeader = XMLBlendScriptIO.readHeader(Content.toURI().toURL(), newRoot, defaultInteractionStyle, newDecoder);

               NewCat.add(new DefaultMutableTreeNode(newHeader));

               newWizardMap.put(Content.getName(), newHeader);
            }
      }
   }

   /**
    * Copies every non-directory archive entry into a scratch folder and then reads the extracted
    * files as one folder. Subdirectories are skipped here, so only top-level files become headers.
    * Each header uses the scratch root URL, and the progress text names the archive rather than
    * the file being read.
    */
   protected static void createScratchScriptFolder(URL newRoot, File newTrgt, ZipFile newZip, int defaultInteractionStyle, XMLIODecoder newDecoder, DefaultMutableTreeNode newParent, boolean newSimpleSelectionType, HashMap<String, BlendScriptHeader> newWizardMap, ProgressListener newProgressListener)
      throws IOException
   {
      if ( newProgressListener != null )
         newProgressListener.progressEvent("Extracting "+newTrgt.getName().toLowerCase()+"...");

      File newTrgtFolder = Files.getFile(newTrgt);

      // mkdir creates only the last path element, so the parent of the scratch folder must already
      // exist.
      if ( !newTrgtFolder.isDirectory() )
         newTrgtFolder.mkdir();

      Enumeration ZipEntries = newZip.entries();

      ZipEntry Entry;

      while ( ZipEntries.hasMoreElements() )
      {
         Entry = (ZipEntry)ZipEntries.nextElement();

         if ( !Entry.isDirectory() )
         {
            // Copy buffer of 1000 bytes; each read returns how many bytes it filled, and exactly
            // that many are written until read returns -1.
            byte[] EntryData = new byte[1000];

            InputStream EntryStream = newZip.getInputStream(Entry);

            File EntryFile = new File(newTrgtFolder, Entry.getName());

            // skip entries that would be written outside the target folder
            if ( !EntryFile.getCanonicalPath().startsWith(newTrgtFolder.getCanonicalPath()+File.separator) )
            {
               EntryStream.close();
               continue;
            }

            FileOutputStream EntryFileStream = new FileOutputStream(EntryFile);

            int c;

            while ( (c = EntryStream.read(EntryData)) > -1 )
               EntryFileStream.write(EntryData, 0, c);

            EntryStream.close();
            EntryFileStream.close();
         }
      }

      BlendScriptFolderInfo newFolderInfo;
      // Visibility is read from the extracted folder, so it depends on what the archive itself
      // contained.
      if ( (newFolderInfo = XMLBlendScriptIO.readFolderInfo(newTrgtFolder, newDecoder)).Visible )
      {
         DefaultMutableTreeNode NewCat;

         if ( newSimpleSelectionType )
            NewCat = newParent;
         else
         {
            NewCat = new DefaultMutableTreeNode(newFolderInfo);
            newParent.add(NewCat);
         }

         File[] Contents = newTrgtFolder.listFiles((FileFilter)new ScriptFilter(true));

         sortFiles(Contents);

         for (File Content : Contents)
            if ( !Content.isDirectory() )
            {
               if ( newProgressListener != null )
                  newProgressListener.progressEvent("Reading "+newTrgt.getName().toLowerCase()+"...");

               BlendScriptHeader newHeader = XMLBlendScriptIO.readHeader(Content.toURI().toURL(), newRoot, defaultInteractionStyle, newDecoder);

               NewCat.add(new DefaultMutableTreeNode(newHeader));

               newWizardMap.put(Content.getName(), newHeader);
            }
      }
   }

   /**
    * Fills newTreeNode, which must be a DefaultMutableTreeNode, and WizardNameMap. If ReadCache is
    * set and the cache file exists, both are read back as two serialized objects. On any failure
    * they are cleared and the method calls itself with ReadCache false to rebuild from the roots.
    * Otherwise each root is scanned into its own scratch subfolder named after the root.
    */
   public static void loadWizardTree(TreeNode newTreeNode, XMLIODecoder WizardDecoder, ArrayList<File> WizardRootList, HashMap<String, BlendScriptHeader> WizardNameMap, boolean ReadCache, File WizardCache, File WizardScratchRoot, int InteractionLayoutStyle, boolean SimpleStudio, ProgressListener newProgressListener)
   {
      DefaultMutableTreeNode WizardTree = (DefaultMutableTreeNode)newTreeNode;

      if ( ReadCache && WizardCache != null && WizardCache.isFile() )
         try
         {
            if ( newProgressListener != null )
               newProgressListener.progressEvent("Reading Wizard Cache");

            ObjectInputStream in = new ObjectInputStream(new FileInputStream(WizardCache));

            // Objects are read in the order they are written further down: the map first, then the
            // tree.
            @SuppressWarnings(value = "unchecked") HashMap<String, BlendScriptHeader> newWizardNameMap = (HashMap<String, BlendScriptHeader>)in.readObject();

            // putAll merges into the caller's map, so entries the caller already had remain unless
            // the cache holds the same key.
            WizardNameMap.putAll(newWizardNameMap);

            TreeNode newTree = (TreeNode)in.readObject();

            int ChildCount = newTree.getChildCount();

            // adding a child moves it out of newTree, so the next one is always at index 0
            for (int i = 0; i < ChildCount; i++)
               WizardTree.add((DefaultMutableTreeNode)newTree.getChildAt(0));

            in.close();
         }
         catch ( Exception Ex )
         {
            System.out.println("Wizard Cache Corrupt");
            Ex.printStackTrace();

            WizardNameMap.clear();
            WizardTree.removeAllChildren();
            loadWizardTree(newTreeNode, WizardDecoder, WizardRootList, WizardNameMap, false, WizardCache, WizardScratchRoot, InteractionLayoutStyle, SimpleStudio, newProgressListener);
         }
      else
         for (File newWizardFolder : WizardRootList )
            try
            {
               // The identity check against the first element empties the scratch root only once,
               // so archives extracted for earlier roots are not deleted while later roots are
               // processed.
               if ( newWizardFolder == WizardRootList.get(0) )
                  Files.deleteFolderContents(WizardScratchRoot);

               URL newWizardRoot = newWizardFolder.toURI().toURL();

               File newWizardScratchFolder = new File(WizardScratchRoot, newWizardFolder.getName());

               URL newWizardScratchRoot = newWizardScratchFolder.toURI().toURL();

               if ( !newWizardScratchFolder.isDirectory() )
                  newWizardScratchFolder.mkdir();

               // A root that is missing or not a directory gives null here and adds no entries,
               // but the cache is still written afterwards.
               File[] UnCompressedContents = newWizardFolder.listFiles((FileFilter)new ScriptFilter(true));

               if ( UnCompressedContents != null && UnCompressedContents.length > 0 )
               {
                  sortFiles(UnCompressedContents);

                  for (File UnCompressedContent : UnCompressedContents)
                     if ( UnCompressedContent.isDirectory() )
                        createScriptFolder(newWizardRoot, UnCompressedContent, InteractionLayoutStyle, WizardDecoder, WizardTree, SimpleStudio, WizardNameMap, newProgressListener);
                     else if ( Files.getExtension(UnCompressedContent).equals("f2pz") || Files.getExtension(UnCompressedContent).equals("zip") )
                        createScratchScriptFolder(newWizardScratchRoot, Files.relocateFile(newWizardFolder, newWizardScratchFolder, UnCompressedContent), new ZipFile(UnCompressedContent), InteractionLayoutStyle, WizardDecoder, WizardTree, SimpleStudio, WizardNameMap, newProgressListener);
                     else
                     {
                        if ( newProgressListener != null )
                           newProgressListener.progressEvent("Reading "+UnCompressedContent.getName().toLowerCase());

                        // Loose files at the top of a root are added straight under the tree's
                        // root node, with no folder node.
                        BlendScriptHeader newHeader = XMLBlendScriptIO.readHeader(UnCompressedContent.toURI().toURL(), newWizardRoot, InteractionLayoutStyle, WizardDecoder);

                        WizardNameMap.put(UnCompressedContent.getName(), newHeader);

                        WizardTree.add(new DefaultMutableTreeNode(newHeader));
                     }
               }

               // The cache is rewritten after each root with the map and the whole tree built so
               // far, so after the last root it covers every root scanned. An exception in one
               // root is printed and the loop moves on to the next root, skipping that root's
               // cache write.
               ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(WizardCache));

               out.writeObject(WizardNameMap);

               out.writeObject(WizardTree);

               out.flush();

               out.close();
            }
            catch ( Exception Ex )
            {
               Ex.printStackTrace();
            }
   }
}
