/*
 * Routes incoming files and Transferable data to registered handlers: file handlers keyed by
 * extension and Transferable handlers keyed by DataFlavor, each key owned by the first handler to
 * claim it. A file load validates the extension, records the file as recent and builds a
 * DataInputEvent. Then, on a new named worker thread or inline, it asks the optional
 * DataInputListener on the Swing event thread whether to proceed, calls the handler's open and
 * reports completion. A Transferable load uses a registered flavor's handler when one is offered;
 * otherwise it falls back to the first file of a Java file list through the file path.
 */
package com.mivavik.io;

import com.mivavik.awt.event.ProgressListener;
import com.mivavik.io.util.Files;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public
class DataInputManager 
{

	/**
	 * Maps each extension to its handler. The first handler to register an extension keeps it, and
	 * removing that handler leaves the extension unclaimed.
	 */
	protected HashMap<String, DataInputFileListener> FileFormatMap = new HashMap<String, DataInputFileListener>();
	
	/**
	 * Maps each flavor to its handler, under the same first-come rule as FileFormatMap.
	 */
	protected HashMap<DataFlavor, DataInputTransferableListener> DataFlavorMap = new HashMap<DataFlavor, DataInputTransferableListener>();
  
  /**
   * For each handler, only the extensions it won at registration, so removal clears exactly those
   * map entries and nothing claimed by others.
   */
  protected HashMap<DataInputFileListener, Vector<String>> FileTargetListenerList = new HashMap<DataInputFileListener, Vector<String>>();
  
  protected HashMap<DataInputTransferableListener, Vector<DataFlavor>> TransferableTargetListenerList = new HashMap<DataInputTransferableListener, Vector<DataFlavor>>();
	
	/**
	 * Most recent first. Entries are unique because a file already present is neither added again
	 * nor moved.
	 */
	protected Vector<File> RecentFileList = new Vector<File>();
	
	/**
	 * Maximum size of the recent list, enforced on each add and on change; with 0, every added
	 * file is trimmed away at once.
	 */
	protected int RecentFileListLength;
	
	/**
	 * Worker threads get this name, and open compares the current thread's name with it to tell
	 * whether it is already running on a worker.
	 */
	protected String ThreadName;
  
  /**
   * When true, an open call from any thread other than this manager's worker hands the load to a
   * new thread.
   */
  protected boolean AsynchLoadingEnabled;
	
	
	
	
	// Returns true if the file was already in the recent file list.
	protected
	boolean addRecentFile(File newFile)
	{
		// contains relies on File.equals, which compares pathnames, so the same file reached by a
		// different path counts as new.
		if ( !RecentFileList.contains(newFile) )
		{
			RecentFileList.add(0, newFile);
			// Trimming from the tail drops the oldest files: with limit 3, [c, b, a] plus a new d
			// gives [d, c, b, a] and then [d, c, b].
			if (RecentFileList.size() > RecentFileListLength)
				RecentFileList.subList(RecentFileListLength, RecentFileList.size()).clear();      
			return false;
		}
		return true;
	}
	
  @SuppressWarnings("unchecked")
	protected
	File getFile(Transferable newTransferable)
	{
		try
		{
			// Only the first file of the list is used. An empty list, a missing flavor or a failed
			// read all land in the catch and yield null.
			List FileList = (List)newTransferable.getTransferData( DataFlavor.javaFileListFlavor );  
			return (File)( FileList.get(0) );
		}
		catch (Exception Ex) 
		{
			System.out.println("Failed to obtain FileList from Transferable...");
			Ex.printStackTrace();
		}
		return null;
	}
  
	
  protected
  DataFlavor getDataFlavor(Transferable newTransferable)
  {
    // Walks the flavors in the Transferable's own order, so the first offered flavor that has a
    // handler wins, regardless of registration order.
    for ( DataFlavor TransferFlavor : newTransferable.getTransferDataFlavors() )
    {
      if ( DataFlavorMap.containsKey(TransferFlavor) )
        return TransferFlavor;
    }
    return null;
  }
  
  
  
  
  protected
  boolean fireDataInputStartedEvent(final DataInputListener newDataInputListener, final DataInputEvent newInputEvent)
  {
    // The listener always runs on the Swing event thread. invokeAndWait throws an Error when
    // called from that thread, so the direct call is required there.
    if ( SwingUtilities.isEventDispatchThread() )
      return newDataInputListener.DataInputStarted(newInputEvent);
    else
    {
      // A FutureTask carries the listener's boolean back to this thread.
      FutureTask<Boolean> InputStartedEvent = 
        new FutureTask<Boolean>
        (
          new Callable<Boolean>()
          {
            public Boolean call() throws Exception
            {
              return newDataInputListener.DataInputStarted(newInputEvent);
            }
          }
        );
      try
      {
        SwingUtilities.invokeAndWait(InputStartedEvent);
        // invokeAndWait has already run the task, so get returns at once; an exception from the
        // listener arrives here wrapped and is caught.
        return InputStartedEvent.get().booleanValue();
      }
      catch (Exception Ex) {Ex.printStackTrace();}
      // Interruption or any listener exception counts as a veto, so the load does not start.
      return false;
    }      
  }
  
  
  protected
  void fireDataInputCompletedEvent(final DataInputListener newDataInputListener, 
                                   final DataInputEvent newInputEvent)
  {
    // Same thread rule as the started event. Exceptions are printed and swallowed, so a failing
    // listener does not stop the caller.
    if ( SwingUtilities.isEventDispatchThread() )
      newDataInputListener.DataInputCompleted(newInputEvent);
    else
    {
      try
      {
        SwingUtilities.invokeAndWait
        (
          new Runnable()
          {
            public void run()
            {
              newDataInputListener.DataInputCompleted(newInputEvent);
            }
          }
        );      
      }
      catch (Exception Ex) {Ex.printStackTrace();}
    }      
  }  
	
	
	
	public
	DataInputManager(int newRecentFileListLength, boolean newAsynchLoadingEnabled) 
	{
		super();
		RecentFileListLength = newRecentFileListLength;
		ThreadName = "DataInput" + hashCode();
    AsynchLoadingEnabled = newAsynchLoadingEnabled;
	}


  
  public
  boolean getAsynchLoadingEnabled()
  {
    return AsynchLoadingEnabled;
  }
  
  public
  void setAsynchLoadingEnabled(boolean newAsynchLoadingEnabled)
  {
    AsynchLoadingEnabled = newAsynchLoadingEnabled;
  }
  
	
	
	
	public
	Vector<File> getRecentFileList()
	{
		// Returns a copy, so callers can change it without touching the stored list.
		return new Vector<File>(RecentFileList);
	}
	
	
	public
	int getRecentFileListLength()
	{
		return RecentFileListLength;
	}
	
	public
	void setRecentFileListLength(int newRecentFileListLength)
	{
		RecentFileListLength = newRecentFileListLength;
		// Shrinking trims the oldest entries at once; growing does not bring dropped files back.
		if (RecentFileList.size() > RecentFileListLength)
			RecentFileList.subList(RecentFileListLength, RecentFileList.size()).clear(); 
	}  
	
	
	
  public
  void addFileTargetListener(DataInputFileListener newFileTargetListener)
  {
    // Formats are read once, at registration, so later changes to the handler's answer have no
    // effect.
    String[] newFileTargetFormats  = newFileTargetListener.getSupportedFileFormats();
    Vector<String> FileFormats    = new Vector<String>();
    for (String newFileTargetFormat : newFileTargetFormats)
    {
      // First come wins: an extension already owned by another handler is skipped, not taken over.
      if ( !FileFormatMap.containsKey(newFileTargetFormat) )
        FileFormats.add(newFileTargetFormat);
    }
    // Stored even when the list is empty, so removal still finds the handler.
    FileTargetListenerList.put(newFileTargetListener, FileFormats);
    for (String FileFormat : FileFormats)
      FileFormatMap.put(FileFormat, newFileTargetListener);
  }
  
  public
  void removeFileTargetListener(DataInputFileListener newFileTargetListener)
  {
    if ( FileTargetListenerList.containsKey(newFileTargetListener) )
    {
      // Removes only the extensions this handler won; a handler that was skipped for one of them
      // does not get it back.
      Vector<String> FileFormats  = FileTargetListenerList.get(newFileTargetListener);
      for (String FileFormat : FileFormats)
        FileFormatMap.remove(FileFormat);
      FileTargetListenerList.remove(newFileTargetListener);
    }
  }
  
  
	
	
	public
	boolean isValidFileData(File newTrgt)
	{
		// A file is valid exactly when a registered handler claimed its extension, as computed by
		// Files.getExtension.
		if ( FileFormatMap.containsKey( Files.getExtension(newTrgt) ) )
			return true;
		// A failed check also shows a modal error dialog from the calling thread, including checks
		// made while validating a dropped file list.
		JOptionPane.showMessageDialog(null, "Invalid File Type.", "Error", JOptionPane.ERROR_MESSAGE);
		return false;
	}


	public
	void open(final File newTrgt, final boolean newHistoryViewable, final DataInputListener newDataInputListener, final ProgressListener newProgressListener)
	{
		if ( isValidFileData(newTrgt) )
		{
			final DataInputFileListener newInputListener = FileFormatMap.get( Files.getExtension(newTrgt) );
      // The file joins the recent list here, before any listener can veto the load; the flag
      // passed says whether it was already in the list.
      final DataInputEvent newInputEvent = new DataInputEvent(newInputListener, newTrgt, addRecentFile(newTrgt), Files.getExtension(newTrgt), null, null );
      
      // A load started on this manager's own worker thread, for instance by a handler opening
      // another file, runs inline instead of spawning another thread.
      if ( AsynchLoadingEnabled && !Thread.currentThread().getName().equals(ThreadName) )
      {
        Thread InputThread = new Thread()
        {
          public void run()
          {
            // With no listener there is nothing to veto; otherwise DataInputStarted, run on the
            // event thread, decides whether to load.
            if ( 
                 ( newDataInputListener == null ) 
                 || 
                 fireDataInputStartedEvent(newDataInputListener, newInputEvent)
               ) 
            { 
              // The handler's open runs on this worker thread, not the event thread. If it throws,
              // the exception ends the thread and no completion event is sent.
              newInputListener.open(newTrgt, newHistoryViewable); 
              if (newDataInputListener != null)
                fireDataInputCompletedEvent(newDataInputListener, newInputEvent); 
            }
          }
        };
        // The name marks this thread as a worker, so nested opens take the inline path.
        InputThread.setName(ThreadName);
        InputThread.start();
      }
      else
      {
        // Same sequence on the caller's thread; when the caller is the event thread, the listener
        // calls run directly.
        if ( 
             ( newDataInputListener == null ) 
             || 
             fireDataInputStartedEvent(newDataInputListener, newInputEvent)
           ) 
        { 
          newInputListener.open(newTrgt, newHistoryViewable); 
          if (newDataInputListener != null)
            fireDataInputCompletedEvent(newDataInputListener, newInputEvent); 
        }
      }
		}
	}
  
  
  
  public
  void addTransferableTargetListener(DataInputTransferableListener newTransferableTargetListener)
  {
    // Flavors are read once, at registration.
    DataFlavor[] newTransferableDataFlavors  = newTransferableTargetListener.getSupportedDataFlavors();
    Vector<DataFlavor> DataFlavors    = new Vector<DataFlavor>();
    for (DataFlavor newTransferableDataFlavor : newTransferableDataFlavors)
    {
      // First come wins, as for file extensions.
      if ( !DataFlavorMap.containsKey(newTransferableDataFlavor) )
        DataFlavors.add(newTransferableDataFlavor);
    }
    TransferableTargetListenerList.put(newTransferableTargetListener, DataFlavors);
    for (DataFlavor DataFlavor : DataFlavors)
      DataFlavorMap.put(DataFlavor, newTransferableTargetListener);
  }
  
  public
  void removeTransferableTargetListener(DataInputTransferableListener newTransferableTargetListener)
  {
    if ( TransferableTargetListenerList.containsKey(newTransferableTargetListener) )
    {
      // Only the flavors this handler won are freed.
      Vector<DataFlavor> Flavors  = TransferableTargetListenerList.get(newTransferableTargetListener);
      for (DataFlavor Flavor : Flavors)
        DataFlavorMap.remove(Flavor);
      TransferableTargetListenerList.remove(newTransferableTargetListener);
    }
  }  
  
  
  
  
  public
  boolean isValidTransferableData(DataFlavor[] newTrgt)
  {
    // True if any offered flavor is a Java file list or has a registered handler. A file list is
    // accepted here without checking its files' extensions, and an empty array gives false.
    for (int I = 0; I < newTrgt.length; I++)
    {
      if ( 
           newTrgt[I].equals(DataFlavor.javaFileListFlavor) 
           ||
           DataFlavorMap.containsKey( newTrgt[I] ) 
         )
        return true;
    }
    return false;
  }

  public
  boolean isValidTransferableData(DataFlavor newTrgt)
  {
    // Same rule for a single flavor.
    return (  
             newTrgt.equals(DataFlavor.javaFileListFlavor) 
             ||
             DataFlavorMap.containsKey( newTrgt ) 
           );
  }  

  
  @SuppressWarnings("unchecked")
	public
	boolean isValidTransferableData(Transferable newTrgt)
	{
		try
		{
      // A file list takes precedence: when one is offered, only its first file's extension
      // decides, even if a registered flavor is offered as well.
      if ( newTrgt.isDataFlavorSupported(DataFlavor.javaFileListFlavor) )
      {
        List FileList = (List)newTrgt.getTransferData( DataFlavor.javaFileListFlavor );  
        // An empty list throws here and, like any failure in this block, yields false through the
        // catch.
        return isValidFileData( (File)( FileList.get(0) ) ); 
      }
      else if ( isValidTransferableData( newTrgt.getTransferDataFlavors() ) )
        return true;
      else
        return false;
		}
		catch (Exception Ex) 
		{
			System.out.println("Valid transferable data check failed");
			Ex.printStackTrace();
		}
		return false;
	}


  
  
  public
  void open(final Transferable newTrgt, final DataInputListener newDataInputListener, final ProgressListener newProgressListener)
  {
		// Invalid data is dropped without any event or listener call; a rejected file extension
		// has already shown the dialog.
		if ( isValidTransferableData(newTrgt) )
    {
      // The registered flavor is looked up first, so a Transferable that offers both a file list
      // and a registered flavor is validated by its first file but handled by that flavor's
      // handler.
      DataFlavor newTransferFlavor = getDataFlavor(newTrgt);
      // No registered flavor matched, so the transferable was accepted as a file list
      if ( newTransferFlavor == null || ( newTransferFlavor.equals(DataFlavor.javaFileListFlavor) && !DataFlavorMap.keySet().contains(newTransferFlavor) ) )
      {
        File newFile = getFile(newTrgt);
        // Delegates to the file path with true as the history flag, so the recent list, threading
        // and events follow the file rules.
        open( newFile, true, newDataInputListener, newProgressListener );
      }
      else
      {
        final DataInputTransferableListener newInputListener = DataFlavorMap.get(newTransferFlavor);
        // The event carries the Transferable and the chosen flavor but no file or extension; the
        // flavor's handler is the source.
        final DataInputEvent newInputEvent = new DataInputEvent(newInputListener, null, false, null, newTrgt, newTransferFlavor );

        // Same threading rule as file loads, with the same worker thread name.
        if ( AsynchLoadingEnabled && !Thread.currentThread().getName().equals(ThreadName) )
        {
          Thread InputThread = new Thread()
          {
            public void run()
            {
              if ( 
                   ( newDataInputListener == null ) 
                   || 
                   fireDataInputStartedEvent(newDataInputListener, newInputEvent)
                 ) 
              { 
                // The handler receives the whole Transferable and runs on this worker thread.
                newInputListener.open(newTrgt); 
                if (newDataInputListener != null)
                  fireDataInputCompletedEvent(newDataInputListener, newInputEvent); 
              }
            }
          };
          InputThread.setName(ThreadName);
          InputThread.start();
        }
        else
        {
          // Inline path, on the caller's thread.
          if ( 
               ( newDataInputListener == null ) 
               || 
               fireDataInputStartedEvent(newDataInputListener, newInputEvent)
             ) 
          { 
            newInputListener.open(newTrgt); 
            if (newDataInputListener != null)
              fireDataInputCompletedEvent(newDataInputListener, newInputEvent); 
          }
        }
      }
    }
	}  
	
}
