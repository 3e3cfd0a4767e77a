package com.TalraVia.iArt.view.controller.Studio;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Simple extension to the DefaultMutableTreeNode used for studio history
 * entries.
 */
public class StudioHistoryNode
        extends DefaultMutableTreeNode
{

    // Constructors
    /**
     * Creates a tree node that has no parent and no children, but which allows
     * children.
     */
    public StudioHistoryNode()
    {
        super();
    }

    /**
     * Creates a tree node with no parent, no children, but which allows
     * children, and initializes it with the specified user object.
     *
     * @param userObject
     *                   an Object provided by the user that constitutes the
     *                   node's data
     */
    public StudioHistoryNode(Object userObject)
    {
        // The user object may be null; DefaultMutableTreeNode then gives null from toString for
        // this node.
        super(userObject);
    }

    /**
     * Creates a tree node with no parent, no children, initialized with the
     * specified user object, and that allows children only if specified.
     *
     * @param userObject
     *                      an Object provided by the user that constitutes the
     *                      node's data
     * @param allowsChildren
     *                      if true, the node is allowed to have child nodes -
     *                      otherwise, it is always a leaf node
     */
    public StudioHistoryNode(Object userObject, boolean allowsChildren)
    {
        // With allowsChildren false, DefaultMutableTreeNode rejects inserted children with
        // IllegalStateException, so such history entries stay leaves.
        super(userObject, allowsChildren);
    }
}
