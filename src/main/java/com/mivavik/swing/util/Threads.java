/*
 * Performs Swing container edits (adding with optional index, constraints and enabled state,
 * removing, and setting a scroll pane's view) so they run on the event dispatch thread whichever
 * thread calls them. Each method checks isEventDispatchThread: off it, the edit is wrapped in a
 * Runnable and run through invokeAndWait, which blocks the caller until the edit finishes; on it,
 * the edit runs directly, since invokeAndWait may not be called from that thread. Failures inside
 * invokeAndWait are printed rather than rethrown, while the same failures on the event thread
 * reach the caller.
 */
package com.mivavik.swing.util;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class Threads {

    /**
     * Appends newComponent at the end; if it already sits in another container, Container.add
     * moves it from there. Null arguments make the call do nothing.
     */
    public static void safeAddComponent(Component newComponent, Container currentContainer) {
        if (newComponent != null && currentContainer != null) {
            // Checked on every call, so one method serves both worker-thread and event-thread
            // callers.
            if (! SwingUtilities.isEventDispatchThread()) {
                try {
                    SwingUtilities.invokeAndWait(
                        new Runnable() {
                            public void run() {
                              currentContainer.add(newComponent);
                            }
                        }
                    );
                } catch (InterruptedException Ex) {
                    // The wait ended early; the queued add may still run later on the event
                    // thread.
                    System.out.println("Swing invokeAndWait interrupted");
                } catch (InvocationTargetException Ex) {
                    // This wraps whatever the add threw, such as IllegalArgumentException; it is
                    // printed and the caller sees a normal return.
                    System.out.println("Swing invokeAndWait failed");
                }
            } else {
                currentContainer.add(newComponent);
            }
        }
    }

    /**
     * newIndex is the position among the container's children, with -1 meaning append; an
     * out-of-range index throws IllegalArgumentException, printed off the event thread but thrown
     * to the caller on it.
     */
    public static void safeAddComponent(int newIndex, Component newComponent, Container currentContainer) {
        if (newComponent != null && currentContainer != null) {
            if (! SwingUtilities.isEventDispatchThread()) {
                try {
                    SwingUtilities.invokeAndWait(
                        new Runnable() {
                            public void run() {
                              // The anonymous Runnable captures newIndex, so it must not be
                              // reassigned in this method.
                              currentContainer.add(newComponent, newIndex);
                            }
                        }
                    );
                } catch (InterruptedException Ex) {
                    System.out.println("Swing invokeAndWait interrupted");
                } catch (InvocationTargetException Ex) {
                    System.out.println("Swing invokeAndWait failed");
                }
            } else {
                currentContainer.add(newComponent, newIndex);
            }
        }
    }

    /**
     * currentConstraints goes to the container's layout manager, for example BorderLayout.NORTH,
     * and must suit that layout or add may throw.
     */
    public static void safeAddComponent(JComponent newComponent, Container currentContainer, Object currentConstraints) {
        if (newComponent != null && currentContainer != null) {
            if (! SwingUtilities.isEventDispatchThread()) {
                try {
                    SwingUtilities.invokeAndWait(
                        new Runnable() {
                            public void run() {
                              currentContainer.add(newComponent, currentConstraints);
                            }
                        }
                    );
                } catch (InterruptedException Ex) {
                    System.out.println("Swing invokeAndWait interrupted");
                } catch (InvocationTargetException Ex) {
                    System.out.println("Swing invokeAndWait failed");
                }
            } else {
                currentContainer.add(newComponent, currentConstraints);
            }
        }
    }

    /**
     * Container.add takes these as component, constraints, index, unlike this method's index-first
     * parameter order.
     */
    public static void safeAddComponent(int newIndex, JComponent newComponent, Container currentContainer, Object currentConstraints) {
        if (newComponent != null && currentContainer != null) {
            if (! SwingUtilities.isEventDispatchThread()) {
                try {
                    SwingUtilities.invokeAndWait(
                        new Runnable() {
                            public void run() {
                              currentContainer.add(newComponent, currentConstraints, newIndex);
                            }
                        }
                    );
                } catch (InterruptedException Ex) {
                    System.out.println("Swing invokeAndWait interrupted");
                } catch (InvocationTargetException Ex) {
                    System.out.println("Swing invokeAndWait failed");
                }
            } else {
                currentContainer.add(newComponent, currentConstraints, newIndex);
            }
        }
    }

    /**
     * setEnabled runs before add in the same event-thread task, so the component joins the
     * container already in the requested state.
     */
    public static void safeAddComponent(JComponent newComponent, Container currentContainer, boolean Enabled) {
        if (newComponent != null && currentContainer != null) {
            if (! SwingUtilities.isEventDispatchThread()) {
                try {
                    SwingUtilities.invokeAndWait(
                        new Runnable() {
                            public void run() {
                              newComponent.setEnabled(Enabled);
                              currentContainer.add(newComponent);
                            }
                        }
                    );
                } catch (InterruptedException Ex) {
                    System.out.println("Swing invokeAndWait interrupted");
                } catch (InvocationTargetException Ex) {
                    System.out.println("Swing invokeAndWait failed");
                }
            } else {
                newComponent.setEnabled(Enabled);
                currentContainer.add(newComponent);
            }
        }
    }

    /**
     * Enabled state plus position; the index rules of the index-only overload apply here too.
     */
    public static void safeAddComponent(int newIndex, JComponent newComponent, Container currentContainer, boolean Enabled) {
        if (newComponent != null && currentContainer != null) {
            if (! SwingUtilities.isEventDispatchThread()) {
                try {
                    SwingUtilities.invokeAndWait(
                        new Runnable() {
                            public void run() {
                              newComponent.setEnabled(Enabled);
                              currentContainer.add(newComponent, newIndex);
                            }
                        }
                    );
                } catch (InterruptedException Ex) {
                    System.out.println("Swing invokeAndWait interrupted");
                } catch (InvocationTargetException Ex) {
                    System.out.println("Swing invokeAndWait failed");
                }
            } else {
                newComponent.setEnabled(Enabled);
                currentContainer.add(newComponent, newIndex);
            }
        }
    }

    /**
     * Enabled state and layout constraints, applied together in one event-thread task.
     */
    public static void safeAddComponent(JComponent newComponent, Container currentContainer, Object currentConstraints, boolean Enabled) {
        if (newComponent != null && currentContainer != null) {
            if (! SwingUtilities.isEventDispatchThread()) {
                try {
                    SwingUtilities.invokeAndWait(
                        new Runnable() {
                            public void run() {
                              newComponent.setEnabled(Enabled);
                              currentContainer.add(newComponent, currentConstraints);
                            }
                        }
                    );
                } catch (InterruptedException Ex) {
                    System.out.println("Swing invokeAndWait interrupted");
                } catch (InvocationTargetException Ex) {
                    System.out.println("Swing invokeAndWait failed");
                }
            } else {
                newComponent.setEnabled(Enabled);
                currentContainer.add(newComponent, currentConstraints);
            }
        }
    }

    /**
     * Enabled state, constraints and position together, with Container.add receiving them as
     * component, constraints, index.
     */
    public static void safeAddComponent(int newIndex, JComponent newComponent, Container currentContainer, Object currentConstraints, boolean Enabled) {
        if (newComponent != null && currentContainer != null) {
            if (! SwingUtilities.isEventDispatchThread()) {
                try {
                    SwingUtilities.invokeAndWait(
                        new Runnable() {
                            public void run() {
                              newComponent.setEnabled(Enabled);
                              currentContainer.add(newComponent, currentConstraints, newIndex);
                            }
                        }
                    );
                } catch (InterruptedException Ex) {
                    System.out.println("Swing invokeAndWait interrupted");
                } catch (InvocationTargetException Ex) {
                    System.out.println("Swing invokeAndWait failed");
                }
            } else {
                newComponent.setEnabled(Enabled);
                currentContainer.add(newComponent, currentConstraints, newIndex);
            }
        }
    }
    
    /**
     * Returns currentComponent whether or not it was a child, since Container.remove ignores
     * components it does not hold; null arguments return null.
     */
    public static JComponent safeRemoveComponent(JComponent currentComponent, Container currentContainer) {
        if (currentComponent != null && currentContainer != null) {
            if (! SwingUtilities.isEventDispatchThread()) {
                try {
                    SwingUtilities.invokeAndWait(
                        new Runnable() {
                            public void run() {
                              currentContainer.remove(currentComponent);
                            }
                        }
                    );
                } catch (InterruptedException Ex) {
                    System.out.println("Swing invokeAndWait interrupted");
                } catch (InvocationTargetException Ex) {
                    System.out.println("Swing invokeAndWait failed");
                }
            } else {
                currentContainer.remove(currentComponent);
            }
            // Reached even after a printed failure, so a returned component does not prove it was
            // removed.
            return currentComponent;
        } else {
            return null;
        }
    }

    /**
     * Empties currentContainer and returns its former children in order, or null if the container
     * is null or already empty.
     */
    public static JComponent[] safeRemoveAllComponents(Container currentContainer) {
        if (currentContainer != null) {
            // The count is read on the calling thread and fixes the array size before the handoff.
            final int currentContainerComponentCount = currentContainer.getComponentCount();
            if (currentContainerComponentCount > 0) {
                final JComponent [] RemovedComponents = new JComponent[currentContainerComponentCount];
                if (! SwingUtilities.isEventDispatchThread()) {
                    try {
                        SwingUtilities.invokeAndWait(
                            new Runnable() {
                                public void run() {
                                    for (int i = 0; i < currentContainerComponentCount; i++) {
                                        // Each child must be a JComponent; any other kind throws
                                        // ClassCastException, which is printed, leaves removeAll
                                        // unrun and returns the array with the remaining slots
                                        // null.
                                        RemovedComponents[i] = (JComponent) currentContainer.getComponent(i);
                                    }
                                    // Children are copied out first, because after removeAll
                                    // getComponent(i) no longer finds them.
                                    currentContainer.removeAll();
                                }
                            }
                        );
                    } catch (InterruptedException Ex) {
                        System.out.println("Swing invokeAndWait interrupted");
                    } catch (InvocationTargetException Ex) {
                        System.out.println("Swing invokeAndWait failed");
                    }
                } else {
                    for (int i = 0; i < currentContainerComponentCount; i++) {
                        // On the event thread a ClassCastException here reaches the caller
                        // instead.
                        RemovedComponents[i] = (JComponent) currentContainer.getComponent(i);
                    }
                    currentContainer.removeAll();
                    // Only this branch calls validate, laying out the emptied container at once.
                    currentContainer.validate();
                }
                return RemovedComponents;
            }
        }
        return null;
    }

    /**
     * Replaces whatever the viewport showed with newComponent; a null component is ignored rather
     * than clearing the view.
     */
    public static void safeSetViewportView(JComponent newComponent, JScrollPane currentScrollPane) {
        if (newComponent != null && currentScrollPane != null) {
            if (! SwingUtilities.isEventDispatchThread()) {
                try {
                    SwingUtilities.invokeAndWait(
                        new Runnable() {
                            public void run() {
                              currentScrollPane.setViewportView(newComponent);
                            }
                        }
                    );
                } catch (InterruptedException Ex) {
                    System.out.println("Swing invokeAndWait interrupted");
                } catch (InvocationTargetException Ex) {
                    System.out.println("Swing invokeAndWait failed");
                }
            } else {
                currentScrollPane.setViewportView(newComponent);
            }
        }
    }

}
