package com.TalraVia.iArt.view.controller;

import com.TalraVia.iArt.iArtIDUtils;
import com.TalraVia.iArt.iArtTabbedPane;
import com.TalraVia.iArt.swing.JImageView;
import com.mivavik.awt.event.ProgressListener;
import com.mivavik.swing.event.MouseHoldActionEvent;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * An abstract base class implementing interface iArtController and providing the default
 * control structure applicable for most iArt controllers.
 */
public abstract class iArtControllerImplBase
        extends JPanel
        implements iArtController
{

    // Data
    /** The controller tracker shared by all controllers. */
    protected static iArtControllerTracker ControllerTracker = new iArtControllerTracker();

    /** A visual panel associated with this controller. */
    protected JImageView VwPanel;

    /** The image preview panel. */
    protected iArtTabbedPane PreviewPanel;

    /** The original image preview panel. */
    protected JPanel OriginalPrvPanel;

    /** The modified image preview panel. */
    protected JPanel AdjustedPrvPanel;

    // Support protected methods
    /**
     * Method used for checking the inner controller ID further in
     * isCompatibleID.
     *
     * @param newID
     *              the ID string to be checked if compatible.
     * @return true if this ID is compatible with this controller, false
     *         otherwise.
     */
    protected boolean checkInnerControllerID(String newID)
    {
        // Accepts every inner ID by default. Subclasses override this to narrow isCompatibleID
        // beyond the unique ID and version checks.
        return (true);
    }

    // Constructors
    /**
     * Constructor that takes a single JImageView to be associated with this
     * controller object.
     *
     * @param newView
     *                a JImageView to be associated with this controller object.
     */
    protected iArtControllerImplBase(JImageView newView)
    {
        super();

        // Add the view to this object
        VwPanel = newView;
    }

    // Controller tracker methods
    /**
     * Set the controller tracker this controller is associated with.
     *
     * @param newControllerTracker
     *                             the tracker this controller is associated
     *                             with.
     */
    public void setControllerTracker(iArtControllerTracker newControllerTracker)
    {
        // ControllerTracker is static, so this replaces the tracker seen by every controller, not
        // just this one.
        ControllerTracker = newControllerTracker;
    }

    /**
     * Retrieve the controller tracker this controller is associated with.
     *
     * @return the tracker this controller is associated with.
     */
    public iArtControllerTracker getControllerTracker()
    {
        // Returns the shared static tracker, which is the same object for all controllers.
        return (ControllerTracker);
    }

    // Initialisation/de-initialisation methods
    /**
     * Notification of whether this controller is in a state where it needs to
     * be opened before it can be used in normal operation.
     *
     * @return true if the controller needs to be opened before used normally,
     *         false otherwise.
     */
    public boolean openingController()
    {
        // False by default, so callers need not call openController unless a subclass reports
        // otherwise.
        return (false);
    }

    /**
     * Open the controller.
     *
     * @param newProgressListener
     *                            a listener interested in tracking the progress
     *                            of the operation
     * @throws Exception
     *                   if the opening operation is unsuccessful.
     */
    public void openController(ProgressListener newProgressListener) throws Exception
    {
    }

    /**
     * Notification of whether this controller is in a state where it needs to
     * be closed before it can be removed.
     *
     * @return true if the controller needs to be closed before removal, false
     *         otherwise.
     */
    public boolean closingController()
    {
        // False by default, so callers need not call closeController unless a subclass reports
        // otherwise.
        return (false);
    }

    /**
     * Close the controller.
     *
     * @param newProgressListener
     *                            a listener interested in tracking the progress
     *                            of the operation
     */
    public void closeController(ProgressListener newProgressListener)
    {
    }

    /**
     * Reset the controller.
     *
     * @param newProgressListener
     *                            a listener interested in tracking the progress
     *                            of the operation
     */
    public void resetController(ProgressListener newProgressListener) throws Exception
    {
        // By default a reset is a reopen. Overriding openController also changes reset, and any
        // exception it throws passes straight out of here.
        openController(newProgressListener);
    }

    /**
     * Notification of the point at which the controller interface is being
     * shown to the user, and this should be validated.
     */
    public void validateController()
    {
    }

    // Control event handler methods
    /**
     * Handle the "undo" control event.
     *
     * @param newEvent
     *                 the event to be handled.
     */
    public void undoAction(ActionEvent newEvent)
    {
    }

    /**
     * Handle the "hold undo" control event.
     *
     * @param newEvent
     *                 the event to be handled.
     */
    public boolean undoHoldAction(MouseHoldActionEvent newEvent)
    {
        return (false);
    }

    /**
     * Handle the "redo" control event.
     *
     * @param newEvent
     *                 the event to be handled.
     */
    public void redoAction(ActionEvent newEvent)
    {
    }

    /**
     * Handle the "hold redo" control event.
     *
     * @param newEvent
     *                 the event to be handled.
     */
    public boolean redoHoldAction(MouseHoldActionEvent newEvent)
    {
        return (false);
    }

    /**
     * Handle the "cancel" control event.
     *
     * @param newEvent
     *                 the event to be handled.
     */
    public void cancelAction(ActionEvent newEvent)
    {
    }

    /**
     * Handle the "reset" control event.
     *
     * @param newEvent
     *                 the event to be handled.
     */
    public void resetAction(ActionEvent newEvent)
    {
    }

    /**
     * Handle the "restore" control event.
     *
     * @param newEvent
     *                 the event to be handled.
     */
    public void restoreAction(ActionEvent newEvent)
    {
    }

    /**
     * Handle the "save-as" control event.
     *
     * @param newFile
     *                a reference to a file to save to.
     */
    public void saveAction(File newFile)
    {
    }

    /**
     * Handle the "load-from" control event.
     *
     * @param newFile
     *                a reference to a file to load from.
     */
    public void loadAction(File newFile)
    {
    }

    /**
     * Perform a controller clean-up, in order to ensure any resources taken by
     * the controller are released.
     */
    public void dispose()
    {
    }

    // Support methods
    /**
     * Return the unique ID of this controller.
     *
     * @return the unique ID of this controller.
     */
    public long getUniqueID()
    {
        // Every ID accessor here is derived from getID(), which subclasses supply, so all of them
        // change together when getID() does.
        return (iArtIDUtils.getUniqueID(getID()));
    }

    /**
     * Return the version ID of this controller.
     *
     * @return the version ID of this controller.
     */
    public double getVersion()
    {
        return (iArtIDUtils.getVersion(getID()));
    }

    /**
     * Return the human-readable name of this controller.
     *
     * @return the human-readable name of this controller.
     */
    public String getReadableName()
    {
        return (iArtIDUtils.getReadableName(getID()));
    }

    /**
     * Return the ID string for the inner controller type.
     *
     * @return the ID string for the inner controller type.
     */
    public String getInnerControllerID()
    {
        return (iArtIDUtils.getInnerControllerID(getID()));
    }

    /**
     * Check whether the ID string given matches this controller's ID keys.
     *
     * @param newID
     *              the ID string to check for compatibility with this
     *              controller.
     * @return true if the ID string is compatible with this controller, false
     *         otherwise.
     */
    public boolean isCompatibleID(String newID)
    {
        // Writes diagnostic lines to standard output on every call.
        System.out.println("Checking ID:-");
        System.out.println("Valid ID: " + getUniqueID());
        System.out.println("Requested ID: " + iArtIDUtils.getUniqueID(newID));

        // A match needs an equal unique ID, a requested version no newer than this controller's,
        // and approval from checkInnerControllerID. Example: a controller at version 2.0 accepts a
        // request for 1.5 but rejects one for 2.1.
        if (getUniqueID() == iArtIDUtils.getUniqueID(newID) && getVersion() >= iArtIDUtils.getVersion(newID) && checkInnerControllerID(newID))
        {
            return (true);
        }
        else
        {
            return (false);
        }
    }

    /**
     * Check whether this controller represents a "volatile session".
     *
     * @return true for volatile sessions, and false otherwise.
     */
    public boolean isVolatileSession()
    {
        return (false);
    }

    /**
     * Return the controller UI.
     *
     * @return the component representing the controller UI.
     */
    public JComponent getControllerInterface()
    {
        // The panel itself is the UI, since this class extends JPanel.
        return (this);
    }

    /**
     * Check to see whether this controller can load project data.
     *
     * @return true if this controller can load project data, false otherwise.
     */
    @Override
    public boolean canLoadProjectData()
    {
        // Project load and save are off by default; a subclass must override these to take part in
        // project files.
        return (false);
    }

    /**
     * Check to see whether this controller can save project data.
     *
     * @return true if this controller can save project data, false otherwise.
     */
    @Override
    public boolean canSaveProjectData()
    {
        return (false);
    }

    /**
     * Returns true if this controller has data that can be used as a project
     * save.
     *
     * @return true if this controller has data that can be used as a project
     *         save, false otherwise.
     */
    @Override
    public boolean isProjectSaveData()
    {
        return (false);
    }

    /**
     * Returns a associated image, if any, that is appropriate to display to the
     * user when this controller is to be used to save the data associated with
     * the current project
     *
     * @return an associated image, or null if none exists.
     */
    @Override
    public BufferedImage getProjectSaveImage()
    {
        // null means there is no save image, so callers must check before displaying it.
        return (null);
    }

    /**
     * Load data from a project.
     *
     * @param newID
     *                               the controller ID whose data will be loaded
     *                               recreated.
     * @param newDataStream
     *                               the data stream containing the project data
     *                               to be loaded.
     * @param newProgressListener
     *                               a listener interested in tracking the
     *                               progress of the operation.
     */
    @Override
    public void loadProjectData(String newID, InputStream newDataStream,
            ProgressListener newProgressListener)
    {
    }

    /**
     * Save data to be saved to a project file.
     *
     * @param newDataStream
     *                      the data stream that will accept the data.
     */
    @Override
    public void saveProjectData(OutputStream newDataStream)
    {
    }

}
