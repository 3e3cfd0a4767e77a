/*
 * Adds and removes children of AWT containers so that the change runs on the event dispatch
 * thread. Off that thread each call wraps the change in SwingUtilities.invokeAndWait and blocks
 * until it has run; on it, the change runs directly. A null component or container makes each call
 * return without doing anything. An interruption or an exception thrown inside the task is only
 * printed to standard output, so callers get no signal of failure.
 */
package com.TalraVia.swing;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

// Helpers that modify Swing containers on the event dispatch thread
public class ThreadUtils
{
    /**
     * Appends the component after the container's existing children.
     */
    public static void safeAddComponent(final Component newComponent, final Container currentContainer)
    {
        if(newComponent == null || currentContainer == null)
            return;
        // invokeAndWait throws an Error when called from the event dispatch thread itself, so that
        // case runs the add inline instead.
        if(!SwingUtilities.isEventDispatchThread())
            try
            {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public final void run() {
                        currentContainer.add(newComponent);
                    }
                });
            }
            catch(InterruptedException ie)
            {
                // The exception is printed and dropped; the method still returns normally.
                System.out.println("Swing invokeAndWait interrupted");
            }
            catch(InvocationTargetException ite)
            {
                System.out.println("Swing invokeAndWait failed");
            }
        else
            currentContainer.add(newComponent);
    }
    /**
     * Inserts at newIndex, where -1 appends; an out-of-range index makes Container.add throw
     * IllegalArgumentException, which is printed off the event thread but reaches the caller on
     * it.
     */
    public static void safeAddComponent(final int newIndex, final Component newComponent, final Container currentContainer)
    {
        if(newComponent == null || currentContainer == null)
            return;
        if(!SwingUtilities.isEventDispatchThread())
            try
            {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public final void run() {
                        currentContainer.add(newComponent, newIndex);
                    }
                });
            }
            catch(InterruptedException ie)
            {
                System.out.println("Swing invokeAndWait interrupted");
            }
            catch(InvocationTargetException ite)
            {
                System.out.println("Swing invokeAndWait failed");
            }
        else
            currentContainer.add(newComponent, newIndex);
    }
    /**
     * The constraints object goes to the container's layout manager, for example a
     * GridBagConstraints for a GridBagLayout; this overload accepts only JComponent children.
     */
    public static void safeAddComponent(final JComponent newComponent, final Container currentContainer, final Object currentConstraints)
    {
        if(newComponent == null || currentContainer == null)
            return;
        if(!SwingUtilities.isEventDispatchThread())
            try
            {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public final void run() {
                        currentContainer.add(newComponent, currentConstraints);
                    }
                });
            }
            catch(InterruptedException ie)
            {
                System.out.println("Swing invokeAndWait interrupted");
            }
            catch(InvocationTargetException ite)
            {
                System.out.println("Swing invokeAndWait failed");
            }
        else
            currentContainer.add(newComponent, currentConstraints);
    }
    /**
     * Container.remove does nothing when the component is not a child of this container.
     */
    public static void safeRemoveComponent(final JComponent currentComponent, final Container currentContainer)
    {
        if(currentComponent == null || currentContainer == null)
            return;
        if(!SwingUtilities.isEventDispatchThread())
            try
            {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public final void run() {
                        currentContainer.remove(currentComponent);
                    }
                });
            }
            catch(InterruptedException ie)
            {
                System.out.println("Swing invokeAndWait interrupted");
            }
            catch(InvocationTargetException ite)
            {
                System.out.println("Swing invokeAndWait failed");
            }
        else
            currentContainer.remove(currentComponent);
    }
    /**
     * Returns the removed children in their former order, or null when the container is null or
     * has no children.
     */
    public static JComponent[] safeRemoveAllComponents(final Container currentContainer)
    {
        if(currentContainer == null)
            return(null);
        else
        {
            // The count is read on the calling thread, before switching threads, and sizes the
            // result array; the task then copies exactly that many children.
            final int currentContainerComponentCount = currentContainer.getComponentCount();
            if(currentContainerComponentCount > 0)
            {
                final JComponent[] RemovedComponents = new JComponent[currentContainerComponentCount];
                if(!SwingUtilities.isEventDispatchThread())
                    try
                    {
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public final void run() {
                                // Each child is cast to JComponent, so a plain AWT child raises
                                // ClassCastException, which surfaces here as
                                // InvocationTargetException.
                                for(int i = 0; i < currentContainerComponentCount; i++)
                                    RemovedComponents[i] = (JComponent)currentContainer.getComponent(i);
                                currentContainer.removeAll();
                            }
                        });
                    }
                    catch(InterruptedException ie)
                    {
                        System.out.println("Swing invokeAndWait interrupted");
                    }
                    catch(InvocationTargetException ite)
                    {
                        System.out.println("Swing invokeAndWait failed");
                    }
                else
                {
                    for(int i = 0; i < currentContainerComponentCount; i++)
                        RemovedComponents[i] = (JComponent)currentContainer.getComponent(i);
                    currentContainer.removeAll();
                }
                // If the task failed, this array is still returned, possibly holding null entries.
                return(RemovedComponents);
            }
        }
        // Reached only when the container had zero children.
        return(null);
    }
}
