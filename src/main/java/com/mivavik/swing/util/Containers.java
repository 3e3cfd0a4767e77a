/*
 * Finds a Swing component's top-level ancestor and tests or casts it to a JFrame or JApplet.
 * getTopLevelAncestor returns null for a component not yet inside a window or applet, so the tests
 * then give false and the getters null.
 */
package com.mivavik.swing.util;

import java.awt.Container;

import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JFrame;

public class Containers {

    public static boolean isJFrameContainer(JComponent containedComponent) {
        Container containingContainer = containedComponent.getTopLevelAncestor();
        return containingContainer != null && containingContainer instanceof JFrame;
    }

    /**
     * Also null when the ancestor is another top-level type, such as a JDialog.
     */
    public static JFrame getJFrameContainer(JComponent containedComponent) {
        Container containingContainer = containedComponent.getTopLevelAncestor();
        if (containingContainer != null && containingContainer instanceof JFrame) {
            return (JFrame) containingContainer;
        } else {
            return null;
        }
    }

    public static boolean isJAppletContainer(JComponent containedComponent) {
        Container containingContainer = containedComponent.getTopLevelAncestor();
        return containingContainer != null && containingContainer instanceof JApplet;
    }

    public static JApplet getJAppletContainer(JComponent containedComponent) {
        Container containingContainer = containedComponent.getTopLevelAncestor();
        if (containingContainer != null && containingContainer instanceof JApplet) {
            return (JApplet) containingContainer;
        } else {
            return null;
        }
    }

}
