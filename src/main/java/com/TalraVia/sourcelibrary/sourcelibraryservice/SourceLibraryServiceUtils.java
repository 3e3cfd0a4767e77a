/*
 * Static helpers for a loopback socket service that exchanges space-separated key=[value]
 * messages. The helpers read and rewrite values in such messages, split comma lists and group or
 * filter the resulting arrays, and build the init and launch messages for image sources. main
 * binds a ServerSocket on the loopback address, loads the server through
 * SourceLibraryServiceFactory, and then accepts clients one after another. Each client goes to
 * startNativeSourceLibraryService, which reads the client's init line, replies with a session id
 * and runs a SourceLibraryServiceImplNativeLclSktStb on the connection until it returns.
 */
package com.TalraVia.sourcelibrary.sourcelibraryservice;

import com.mivavik.awt.event.ProgressAdapter;
import com.mivavik.awt.event.ProgressListener;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;

/**
 * <p>Helper functions used by the Source Library Service classes.</p>
 */

public class SourceLibraryServiceUtils {
  public static final int DEFAULT_SERVICE_CONNECTIONS=10;
  public static final int DEFAULT_SERVICE_PORT=666;
  /**
   * Serves as the session id sent to each client and as the name of the subfolder created under
   * the mount point for the socket stub.
   */
  public static final String DEFAULT_SERVICE_ID="pamsession";
  public static final String IMAGE_ID_KEY="_P_";
  public static final String CATEGORY_ID_KEY="_T_";
  /**
   * The two init prefixes that getInitString chooses between before it appends the working
   * directory.
   */
  public static final String INIT_OPEN="startprocess=[open]";
  public static final String INIT_NEW="startprocess=[ok]";

  /**
   * Takes the part before the first colon, so "localhost:700" gives "localhost". A string without
   * a colon, or null, is returned unchanged.
   */
  public static String getServer(String newServer) {
    if (newServer!=null) {
      int pos;
      if ((pos=newServer.indexOf(":"))>=0) {
        return newServer.substring(0,pos);
      }
    }
    return newServer;
  }

  /**
   * Parses the part after the first colon, so "localhost:700" gives 700. Null or a string without
   * a colon falls back to DEFAULT_SERVICE_PORT. A non-numeric port makes parseInt throw
   * NumberFormatException.
   */
  public static int getPort(String newServer) {
    if (newServer!=null) {
      int pos;
      if ((pos=newServer.indexOf(":"))>=0) {
        return Integer.parseInt(newServer.substring(pos+1,newServer.length()));
      }
    }
    return DEFAULT_SERVICE_PORT;
  }
  
  /**
   * Replaces the text between the first "key=[" and the next "]", or appends " key=[value]" when
   * the key is absent. For example, "a=[1] b=[2]" with key b and value 5 gives "a=[1] b=[5]".
   * Matching is by plain substring, so the first occurrence wins. An empty message yields an empty
   * string rather than a new pair.
   */
  public static String setValue(String newMessage, String newKey, String newValue) {
    String Message="";
    String TaggedKey="";
    TaggedKey=newKey+"=[";
    int InstructionIndex=0;

    if (newMessage.length()>0) {
      InstructionIndex=newMessage.indexOf(TaggedKey);
      if (InstructionIndex>=0) {
        Message=newMessage.substring(0,InstructionIndex+TaggedKey.length());
        Message+=newValue+newMessage.substring(newMessage.indexOf("]",InstructionIndex));
      }
      else{
        Message=newMessage+" "+newKey+"=["+newValue+"]";
      }
    }
    return Message;
  }

  /**
   * Finds "key=", skips one more character (the opening bracket) and reads up to the next "]". For
   * example, "cols=[ 64 ]" gives "64" after trimming. A missing key, an empty message or an empty
   * value all return null.
   */
  public static String getValue(String newMessage, String newKey) {
    String Value="";
    String TaggedKey="";
    TaggedKey=newKey+"=";
    int InstructionIndex=0;

    if (newMessage.length()>0) {
      InstructionIndex=newMessage.indexOf(TaggedKey);
      if (InstructionIndex>=0) {
        Value=newMessage.substring(InstructionIndex+(TaggedKey.length()+1),newMessage.indexOf("]",InstructionIndex+TaggedKey.length()));
      }
    }
    if (Value.equals("")) {
      Value=null;
    }
    else{
      Value=Value.trim();
    }
    return Value;
  }

  /**
   * Splits on commas, drops the first newStart entries and trims each kept one. The text after the
   * last comma is always added when it is non-empty, whatever newStart is. For example, "a, b,c"
   * with start 1 gives ["b","c"]. Returns null instead of an empty array.
   */
  public static String[] getValueList(String newValueList, int newStart) {
    ArrayList ValueList=new ArrayList();
    int BPos=0;
    int Pos=newValueList.indexOf(",");
    int EntryCounter=0;
    String NewEntry=null;
    while(Pos>=0) {
      NewEntry=newValueList.substring(BPos,Pos);
      if (EntryCounter>=newStart) {
        ValueList.add(NewEntry.trim());
      }
      EntryCounter++;
      BPos=Pos+1;
      Pos=newValueList.indexOf(",",BPos);
    }
    String last;
    if ((last=newValueList.substring(BPos,newValueList.length())).length()>0) {
      ValueList.add(last.trim());
    }
    if (ValueList.size()>0) {
      String[] ReturnArray=new String[ValueList.size()];
      return (String[]) ValueList.toArray(ReturnArray);
    }
    else{
      return null;
    }
  }

  /**
   * Extracts the bracketed value of the key in the same way as getValue, then splits it on commas
   * with the same rules as the single-string overload. It returns null when the key is missing or
   * its value is empty.
   */
  public static String[] getValueList(String newMessage, String newKey, int newStart) {
    String newValueList="";
    String TaggedKey="";
    TaggedKey=newKey+"=";
    int InstructionIndex=0;

    if (newMessage.length()>0) {
      InstructionIndex=newMessage.indexOf(TaggedKey);
      if (InstructionIndex>=0) {
        newValueList=newMessage.substring(InstructionIndex+(TaggedKey.length()+1),newMessage.indexOf("]",InstructionIndex+TaggedKey.length()));
      }
    }

    if (newValueList.equals("")) {
      return null;
    }
    ArrayList ValueList=new ArrayList();
    int BPos=0;
    int Pos=newValueList.indexOf(",");
    int EntryCounter=0;
    String NewEntry=null;
    while(Pos>=0) {
      NewEntry=newValueList.substring(BPos,Pos);
      if (EntryCounter>=newStart) {
        ValueList.add(NewEntry.trim());
      }
      EntryCounter++;
      BPos=Pos+1;
      Pos=newValueList.indexOf(",",BPos);
    }
    String last;
    if ((last=newValueList.substring(BPos,newValueList.length())).length()>0) {
      ValueList.add(last.trim());
    }
    if (ValueList.size()>0) {
      String[] ReturnArray=new String[ValueList.size()];
      return (String[]) ValueList.toArray(ReturnArray);
    }
    else{
      return null;
    }
  }

  public static boolean containsValue(String[] newValueList, String newValue) {
    for (int j=0;j<newValueList.length;j++) {
      if (newValue.equals(newValueList[j])) {
        return true;
      }
    }
    return false;
  }

  /**
   * Cuts the array into consecutive groups of newGroupSize. A group is flushed when the counter
   * reaches the size, before the next item is added, so five items with size 2 give
   * [a,b],[c,d],[e]. An empty input gives a zero-length outer array.
   */
  public static String[][] splitValueList(String[] newValueList, int newGroupSize) {
    ArrayList SplitArrayList=new ArrayList();
    int newCount=0;
    ArrayList newList=new ArrayList();
    String[] StringList;
    for (int i=0;i<newValueList.length;i++) {
      if (newCount==newGroupSize) {
        StringList=new String[newList.size()];
        StringList=(String[]) newList.toArray(StringList);
        SplitArrayList.add(StringList);
        newList.clear();
        newCount=0;
      }
      newCount++;
      newList.add(newValueList[i]);
    }
    if (newList.size()>0) {
      StringList=new String[newList.size()];
      StringList=(String[]) newList.toArray(StringList);
      SplitArrayList.add(StringList);
    }

    String[][] SplitValueList=new String[SplitArrayList.size()][];
    SplitValueList=(String[][]) SplitArrayList.toArray(SplitValueList);
    return SplitValueList;
  }

  /**
   * Uses entries equal to newValue as separators, and the separators are not kept. A leading or
   * repeated separator produces an empty group, while a trailing one adds no group. For example,
   * ["a","|","b","|"] with "|" gives [a],[b].
   */
  public static String[][] splitValueList(String[] newValueList, String newValue) {
    ArrayList SplitArrayList=new ArrayList();
    ArrayList newList=new ArrayList();
    String[] StringList;
    for (int i=0;i<newValueList.length;i++) {
      if (newValueList[i].equals(newValue)) {
        StringList=new String[newList.size()];
        StringList=(String[]) newList.toArray(StringList);
        SplitArrayList.add(StringList);
        newList.clear();
      }
      else{
        newList.add(newValueList[i]);
      }
    }
    if (newList.size()>0) {
      StringList=new String[newList.size()];
      StringList=(String[]) newList.toArray(StringList);
      SplitArrayList.add(StringList);
    }

    String[][] SplitValueList=new String[SplitArrayList.size()][];
    SplitValueList=(String[][]) SplitArrayList.toArray(SplitValueList);
    return SplitValueList;
  }

  /**
   * Keeps the original order and removes every entry equal to the filter. The result is a new
   * array that may be empty but is never null.
   */
  public static String[] filterValueList(String[] newValueList, String newFilter) {
    ArrayList FilteredArrayList=new ArrayList();
    for (int i=0;i<newValueList.length;i++) {
      if (!newValueList[i].equals(newFilter)) {
        FilteredArrayList.add(newValueList[i]);
      }
    }
    String[] FilteredValueList=new String[FilteredArrayList.size()];
    return (String[]) FilteredArrayList.toArray(FilteredValueList);
  }

  /**
   * Uses containsValue for each entry, so every value that appears in newFilterList is removed.
   */
  public static String[] filterValueList(String[] newValueList, String[] newFilterList) {
    ArrayList FilteredArrayList=new ArrayList();
    for (int i=0;i<newValueList.length;i++) {
      if (!containsValue(newFilterList,newValueList[i])) {
        FilteredArrayList.add(newValueList[i]);
      }
    }
    String[] FilteredValueList=new String[FilteredArrayList.size()];
    return (String[]) FilteredArrayList.toArray(FilteredValueList);
  }

  /**
   * Converts backslashes to forward slashes and joins with exactly one slash. For example, root
   * "lib", target "a\b" and extension "png" give "lib/a/b.png".
   */
  public static String getURL(String newRoot, String newTarget, String newExtension) {
    newTarget=newTarget.replace('\\','/');
    if (newRoot.endsWith("/")) {
      return newRoot+newTarget+"."+newExtension;
    }
    else{
      return newRoot+"/"+newTarget+"."+newExtension;
    }
  }

  /**
   * Returns the text after the key, up to the last hyphen when there is one. For example,
   * "x_P_Sunset-3" with key "_P_" gives "Sunset". If the key is absent, the id is returned whole.
   */
  public static String getDisplayName(String newID, String newKey) {
    int KeyIndex=newID.indexOf(newKey);
    int TagIndex=newID.lastIndexOf("-");

    if ((KeyIndex>=0)&&(TagIndex>=0)) {
      return newID.substring(KeyIndex+newKey.length(),TagIndex);
    }
    else if (KeyIndex>=0) {
      return newID.substring(KeyIndex+newKey.length(),newID.length());
    }
    else{
      return newID;
    }
  }

  public SourceLibraryServiceUtils() {
  }

  /**
   * The dot must be neither the first nor the last character, so ".profile" and "name." both give
   * null. The result is lowercased.
   */
  public static String getExtension(File f) {
    String ext = null;
    String s = f.getName();
    int i = s.lastIndexOf('.');

    if (i > 0 &&  i < s.length() - 1) {
      ext = s.substring(i+1).toLowerCase();
    }
    return ext;
  }

  /**
   * URL.getFile includes any query string, so the extension is taken from the last dot in path
   * plus query.
   */
  public static String getExtension(URL f) {
    String ext = null;
    String s = f.getFile();
    int i = s.lastIndexOf('.');

    if (i > 0 &&  i < s.length() - 1) {
      ext = s.substring(i+1).toLowerCase();
    }
    return ext;
  }

  /**
   * Matching is done on the lowercased extension that getExtension returns. A URL without a usable
   * extension is rejected.
   */
  public static boolean isValidSource(URL s) {
    String extension = getExtension(s);
    if (extension != null) {
      if (extension.equals("jpeg")||
          extension.equals("jpg")||
          extension.equals("png")||
          extension.equals("bmp")||
          extension.equals("pmp")) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns null unless isValidSource accepts the URL. Otherwise it returns one of the init
   * prefixes followed by cwd=[working directory].
   */
  public static String getInitString(URL s) {
    if (isValidSource(s)) {
      String Extension=getExtension(s);
      if (Extension!=null) {
        if (Extension.equals("pam")) {
          return INIT_OPEN+" cwd=["+System.getProperty("user.dir")+"]";
        }
        else{
          return INIT_NEW+" cwd=["+System.getProperty("user.dir")+"]";
        }
      }
    }
    return null;
  }

  /**
   * Appends fixed key=[value] pairs to the message. The thumbnail size supplies cols and rows, and
   * the source size supplies the layered, print and screen sizes. For example, a 64x48 thumbnail
   * adds "cols=[64] rows=[48]".
   */
  public static String getLaunchString(String newMessage, String newBufferName, Dimension newSourceSize, Dimension newThumbnailSize) {
    newMessage+=" imagename=["+newBufferName+"] ";
    newMessage+="cols=["+String.valueOf(newThumbnailSize.width)+"] rows=["+String.valueOf(newThumbnailSize.height)+"] ";
    newMessage+="layered_cols=["+String.valueOf(newSourceSize.width)+"] layered_rows=["+String.valueOf(newSourceSize.height)+"] ";
    newMessage+="print_cols=["+String.valueOf(newSourceSize.width)+"] print_rows=["+String.valueOf(newSourceSize.height)+"] ";
    newMessage+="screen_cols=["+String.valueOf(newSourceSize.width)+"] screen_rows=["+String.valueOf(newSourceSize.height)+"] ";
    newMessage+="keep_aspect_ratio=[no] number_positions=[9] number_layers=[3] number_buttons=[20]";
    return newMessage;
  }

  public static void startNativeSourceLibraryService(File newMntPoint, String newServiceID, Socket newServiceSkt, BufferedReader newServiceIn, PrintWriter newServiceOut, ProgressListener newProgressProc) throws IOException {
    //Create the mount point if needed
    if (!newMntPoint.isDirectory()) {
      newMntPoint.mkdirs();
    }
    // The client's first line is read here and handed to the stub as its init string. The session
    // reply is sent only after this line has been read.
    String newInitString=newServiceIn.readLine();
    SourceLibraryServiceImplNativeLclSktStb SktServer=new SourceLibraryServiceImplNativeLclSktStb(null,newInitString,new File(newMntPoint,DEFAULT_SERVICE_ID),newServiceSkt,newServiceOut,newServiceIn,newProgressProc);
    newServiceOut.println("session_id=["+newServiceID+"]");
    // The PrintWriter built in main has no auto-flush, so without this flush the session id could
    // sit in the buffer while run blocks.
    newServiceOut.flush();
    // run is called directly on the current thread, so the accept loop in main waits for it to
    // return before it takes the next client.
    SktServer.run();
  }

  /**
   * Parses "<name>content" pairs into "name,content" strings. Names are trimmed, and names equal
   * to My or Hints (ignoring case) or empty names are skipped. For example, "<A>x<My>y<B>z" gives
   * ["A,x","B,z"]. Returns null when nothing is kept.
   */
  public static String[] getSubsetList(String newString) {
    int SubsetPos=newString.indexOf("<");
    int ContentPos=-1;
    String NewSubset=null;
    String NewSubsetContent=null;
    ArrayList NewSubsetList=new ArrayList();
    
    while(SubsetPos>=0) {
      ContentPos=SubsetPos;
      SubsetPos=newString.indexOf(">",SubsetPos);
      NewSubset=newString.substring(ContentPos+1,SubsetPos);
      NewSubset=NewSubset.trim();
      ContentPos=SubsetPos;
      SubsetPos=newString.indexOf("<",SubsetPos);
      NewSubsetContent=newString.substring(ContentPos+1,SubsetPos>=0?SubsetPos:newString.length());
      if (!NewSubset.equalsIgnoreCase("My")&&!NewSubset.equalsIgnoreCase("Hints")&&NewSubset.length()>0) {
        NewSubsetList.add(NewSubset+","+NewSubsetContent);
      }
    }
    if (NewSubsetList.size()>0) {
      String[] SubsetList=new String[NewSubsetList.size()];
      return (String[]) NewSubsetList.toArray(SubsetList);
    }
    else{
      return null;
    }
  }

  public static Dimension getFitSize(Dimension newSourceSize,Dimension newTargetSize) {
    return null;
  }

  /**
   * Keeps the target's shorter side and stretches the other side by the source's aspect ratio so
   * the target is covered. For example, source 200x100 with target 50x50 gives ratio 2.0 and size
   * 100x50. A square source returns a copy of the target.
   */
  public static Dimension getFillSize(Dimension newSourceSize,Dimension newTargetSize) {
    double Ratio;
    Dimension Size=new Dimension(newTargetSize);
    if (newSourceSize.width!=newSourceSize.height) {
      if (newSourceSize.width>newSourceSize.height) {
        Ratio=(double)newSourceSize.width/newSourceSize.height;
        Size.setSize((int) (newTargetSize.width*Ratio),newTargetSize.height);
      }
      else{
        Ratio=(double)newSourceSize.height/newSourceSize.width;
        Size.setSize(newTargetSize.width,(int) (newTargetSize.height*Ratio));
      }
    }
    return Size;
  }

  public static void main(String[] args) {

    try {
//Socket Server Var
      int newServicePort=0;
      File newServiceFolder=null;

//Pick the service port and folder
      switch(args.length) {
        case 0:
          newServicePort=DEFAULT_SERVICE_PORT;
          newServiceFolder=new File(System.getProperty("user.dir"),"Create");
          break;
        case 1:
          newServicePort=Integer.parseInt(args[0]);
          newServiceFolder=new File(System.getProperty("user.dir"),"Create");
          break;
        default:
          newServicePort=Integer.parseInt(args[0]);
          newServiceFolder=new File(args[1]);
      }

      // Binds only to the loopback address with a backlog of 50, so the service is reachable only
      // from the same machine.
      ServerSocket newServerSocket=new ServerSocket(newServicePort,50,InetAddress.getLoopbackAddress());
      // The server is loaded once, before the first client is accepted.
      SourceLibraryServiceFactory.LoadServer();
      while(true) {
        System.out.println("Waiting for connection");
        Socket newClient=newServerSocket.accept();
        try {
          startNativeSourceLibraryService(newServiceFolder,DEFAULT_SERVICE_ID,newClient,new BufferedReader(new InputStreamReader(newClient.getInputStream())),new PrintWriter(newClient.getOutputStream()),new ProgressAdapter());
        } catch (Exception ce) {
          System.err.println("Client session failed: "+ce);
          try {
            newClient.close();
          } catch (IOException ie) {
          }
        }
      }
    } catch (Exception e) {
      System.err.println("Could not listen on port: "+String.valueOf(DEFAULT_SERVICE_PORT));
      System.exit(1);
    }

  }

}
