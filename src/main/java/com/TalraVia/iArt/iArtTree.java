/*
 * JTree subclass with six constructors that pass each form of tree data (array, Hashtable, Vector,
 * model or root node) straight to JTree, adding no behaviour.
 */
package com.TalraVia.iArt;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

public class iArtTree extends JTree {
	

	public iArtTree(Object[] value) {
		super(value);
	}
	public iArtTree(Hashtable value) {
		super(value);
	}
	public iArtTree(Vector value) {
		super(value);
	}
	public iArtTree(TreeModel newModel) {
		super(newModel);
	}
	public iArtTree(TreeNode root) {
		super(root);
	}
	public iArtTree(TreeNode root, boolean asksAllowsChildren) {
		super(root, asksAllowsChildren);
	}
}
