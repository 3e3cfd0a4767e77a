package com.TalraVia.iArt.view.controller;

import com.mivavik.awt.event.ProgressListener;
import com.mivavik.swing.event.MouseHoldActionEvent;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JComponent;

/**
 * An interface representing the full set of operations required of an iArt
 * controller.
 */
public interface iArtController
{

    // Controller tracker methods
    /**
     * Set the controller tracker this controller is associated with.
     *
     * @param newControllerTracker
     *                             the tracker this controller is associated
     *                             with.
     */
    public void setControllerTracker(iArtControllerTracker newControllerTracker);

    /**
     * Retrieve the controller tracker this controller is associated with.
     *
     * @return the tracker this controller is associated with.
     */
    public iArtControllerTracker getControllerTracker();

    // Project handling methods
    /**
     * Check to see whether this controller can load project data.
     *
     * @return true if this controller can load project data, false otherwise.
     */
    public boolean canLoadProjectData();

    /**
     * Check to see whether this controller can save project data.
     *
     * @return true if this controller can save project data, false otherwise.
     */
    public boolean canSaveProjectData();

    /**
     * Returns true if this controller has data that can be used as a project
     * save.
     *
     * @return true if this controller has data that can be used as a project
     *         save, false otherwise.
     */
    public boolean isProjectSaveData();

    /**
     * Returns a associated image, if any, that is appropriate to display to the
     * user when this controller is to be used to save the data associated with
     * the current project
     *
     * @return an associated image, or null if none exists.
     */
    public BufferedImage getProjectSaveImage();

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
    public void loadProjectData(String newID, InputStream newDataStream, ProgressListener newProgressListener);

    /**
     * Save data to be saved to a project file.
     *
     * @param newDataStream
     *                      the data stream that will accept the data.
     */
    public void saveProjectData(OutputStream newDataStream);

    // Initialisation/de-initialization methods
    /**
     * Notification of whether this controller is in a state where it needs to
     * be opened before it can be used in normal operation.
     *
     * @return true if the controller needs to be opened before used normally,
     *         false otherwise.
     */
    public boolean openingController();

    /**
     * Open the controller.
     *
     * @param newProgressListener
     *                            a listener interested in tracking the progress
     *                            of the operation
     * @throws Exception if the opening operation is unsuccessful.
     */
    public void openController(ProgressListener newProgressListener) throws Exception;

    /**
     * Notification of whether this controller is in a state where it needs to
     * be closed before it can be removed.
     *
     * @return true if the controller needs to be closed before removal, false
     *         otherwise.
     */
    public boolean closingController();

    /**
     * Close the controller.
     *
     * @param newProgressListener
     *                            a listener interested in tracking the progress
     *                            of the operation
     */
    public void closeController(ProgressListener newProgressListener);

    /**
     * Reset the controller.
     *
     * @param newProgressListener
     *                            a listener interested in tracking the progress
     *                            of the operation
     * @throws Exception if the reset operation is unsuccessful.
     */
    public void resetController(ProgressListener newProgressListener) throws Exception;

    /**
     * Notification of the point at which the controller interface is being
     * shown to the user, and this should be validated.
     */
    public void validateController();

    // Control event handler methods
    /**
     * Handle the "undo" control event.
     *
     * @param newEvent
     *                 the event to be handled.
     */
    public void undoAction(ActionEvent newEvent);

    /**
     * Handle the "hold undo" control event.
     *
     * @param newEvent
     *                 the event to be handled.
     */
    public boolean undoHoldAction(MouseHoldActionEvent newEvent);

    /**
     * Handle the "redo" control event.
     *
     * @param newEvent
     *                 the event to be handled.
     */
    public void redoAction(ActionEvent newEvent);

    /**
     * Handle the "hold redo" control event.
     *
     * @param newEvent
     *                 the event to be handled.
     */
    public boolean redoHoldAction(MouseHoldActionEvent newEvent);

    /**
     * Handle the "cancel" control event.
     *
     * @param newEvent
     *                 the event to be handled.
     */
    public void cancelAction(ActionEvent newEvent);

    /**
     * Handle the "reset" control event.
     *
     * @param newEvent
     *                 the event to be handled.
     */
    public void resetAction(ActionEvent newEvent);

    /**
     * Handle the "restore" control event.
     *
     * @param newEvent
     *                 the event to be handled.
     */
    public void restoreAction(ActionEvent newEvent);

    /**
     * Handle the "save-as" control event.
     *
     * @param newFile
     *                a reference to a file to save to.
     */
    public void saveAction(File newFile);

    /**
     * Perform a controller clean-up, in order to ensure any resources taken by
     * the controller are released.
     */
    public void dispose();

    // Support methods
    /**
     * Return the complete ID of this controller.
     *
     * @return the complete ID of this controller.
     */
    public String getID();

    /**
     * Return the unique ID of this controller.
     *
     * @return the unique ID of this controller.
     */
    public long getUniqueID();

    /**
     * Return the version ID of this controller.
     *
     * @return the version ID of this controller.
     */
    public double getVersion();

    /**
     * Return the human-readable name of this controller.
     *
     * @return the human-readable name of this controller.
     */
    public String getReadableName();

    /**
     * Return the ID string for the inner controller type.
     *
     * @return the ID string for the inner controller type.
     */
    public String getInnerControllerID();

    /**
     * Check whether the ID string given matches this controller's ID keys.
     *
     * @param newID
     *              the ID string to check for compatibility with this
     *              controller.
     * @return true if the ID string is compatible with this controller, false
     *         otherwise.
     */
    public boolean isCompatibleID(String newID);

    /**
     * Check whether this controller represents a "volatile session".
     *
     * @return true for volatile sessions, and false otherwise.
     */
    public boolean isVolatileSession();

    /**
     * Return the controller UI.
     *
     * @return the component representing the controller UI.
     */
    public JComponent getControllerInterface();

    /**
     * Set whether the controller's UI is enabled.
     *
     * @param newEnabled
     *                   true if the controller's UI should become enabled,
     *                   false otherwise.
     */
    public void setEnabled(boolean newEnabled);

}
