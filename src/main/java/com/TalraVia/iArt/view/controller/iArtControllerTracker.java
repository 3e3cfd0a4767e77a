package com.TalraVia.iArt.view.controller;

import java.util.ArrayList;

/**
 * Tracker for controller settings that are to be maintained for the overall
 * session, and typically accessed by related controllers.
 */
public class iArtControllerTracker
{

    // Internal data
    /**
     * Controllers registered as volatile sessions.
     */
    protected ArrayList<iArtController> VolatileSessionList;

    // Constructors
    /**
     * Default constructor.
     */
    public iArtControllerTracker()
    {
        VolatileSessionList = new ArrayList<iArtController>();
    }

    // Access methods
    /**
     * Add a new controller to this tracker, marked as a volatile session.
     *
     * @param newVolatileSession
     *                           a controller to be added to the volatile session
     *                           list for this tracker.
     */
    public void addVolatileControllerSession(iArtController newVolatileSession)
    {
        // contains and remove compare with equals(), so each controller is held at most once and
        // adding a duplicate does nothing.
        if (!VolatileSessionList.contains(newVolatileSession))
        {
            VolatileSessionList.add(newVolatileSession);
        }
    }

    /**
     * Remove a controller from the list of tracked volatile sessions.
     *
     * @param newVolatileSession
     *                           the controller to be removed from the volatile
     *                           session list for this tracker.
     */
    public void removeVolatileControllerSession(iArtController newVolatileSession)
    {
        // remove(Object) drops only the first equal entry. That is enough here, since add keeps
        // entries unique; an absent controller is ignored.
        if (VolatileSessionList.contains(newVolatileSession))
        {
            VolatileSessionList.remove(newVolatileSession);
        }
    }

    /**
     * Remove all controllers currently on the volatile session list.
     */
    public void removeAllVolatileControllerSessions()
    {
        VolatileSessionList.clear();
    }

    /**
     * Retrieve a list of volatile session controllers currently registered with
     * this tracker.
     *
     * @return an array of volatile session controllers currently registered
     *         with this tracker.
     */
    public iArtController[] getVolatileControllerSessionList()
    {
        // Builds a new array on each call, so changing it leaves the tracked list untouched. An
        // empty tracker gives a zero-length array, never null.
        return (VolatileSessionList.toArray(
                new iArtController[VolatileSessionList.size()]));
    }

    /**
     * Retrieve the number of volatile session controllers currently registered
     * with this tracker.
     *
     * @return the number of volatile session controllers currently registered
     *         with this tracker.
     */
    public int getVolatileControllerSessionCount()
    {
        return (VolatileSessionList.size());
    }

}
