/*
 * Holds a fixed array of actions and applies the same call to each one in array order. The calls
 * cover enabling, adding their buttons or menu items to a container, menu or toolbar, and removing
 * them again. A nested array of arrays can be flattened into one list at construction.
 */
package com.mivavik.swing.action;

import java.awt.Container;

/**
 A class to group a series of AbstractStandardAction actions.
 */

public class StandardActionGroup {
    
    public final AbstractStandardAction[] Actions;
    
    /**
     * Keeps the given array itself, so later changes to its elements by the caller show up in the
     * group.
     */
    public StandardActionGroup(AbstractStandardAction[] newActions){
        Actions = newActions;
    }
    
    /**
     * Works in two passes: it first sums the inner lengths to size Actions, then copies each inner
     * array at the running offset. Example: {{a,b},{c}} gives length 3, with a and b copied at 0
     * and c at 2.
     */
    public StandardActionGroup(AbstractStandardAction[][] newActions){
        //Flattens the nested arrays into one
        int ActionCount = 0;
        for (AbstractStandardAction[] newActionArray:newActions) ActionCount += newActionArray.length;
        Actions = new AbstractStandardAction[ActionCount];
        ActionCount = 0;
        for (AbstractStandardAction[] newActionArray:newActions){
            System.arraycopy(newActionArray, 0, Actions, ActionCount, newActionArray.length);
            ActionCount += newActionArray.length;
        }
    }
    
    public void setEnabled(boolean newValue){
        for (AbstractStandardAction Action:Actions) Action.setEnabled(newValue);
    }
    
    public void addManagedItems(Container newContainer, Object newConstraints, boolean showText, boolean rolloverEnabled){
        for (AbstractStandardAction Action:Actions) Action.addManagedButton(newContainer, newConstraints, showText, rolloverEnabled);
    }
    
    public void addManagedItems(Container newContainer, boolean showText, boolean rolloverEnabled){
        for (AbstractStandardAction Action:Actions) Action.addManagedButton(newContainer, showText, rolloverEnabled);
    }
    
    public void addManagedItems(javax.swing.JMenu newMenu){
        for (AbstractStandardAction Action:Actions) Action.addManagedMenuItem(newMenu);
    }
    
    public void addManagedItems(javax.swing.JPopupMenu newMenu){
        for (AbstractStandardAction Action:Actions) Action.addManagedMenuItem(newMenu);
    }
    
    /**
     * For each action adds its menu item and then its toolbar button, so the menu and the toolbar
     * both end up in the same order as Actions.
     */
    public void addManagedItems(javax.swing.JMenu newMenu, javax.swing.JToolBar newToolBar, boolean showText, boolean rolloverEnabled){
        for (AbstractStandardAction Action:Actions){
            Action.addManagedMenuItem(newMenu);
            Action.addManagedButton(newToolBar, showText, rolloverEnabled);
        }
    }
    
    public void addManagedItems(javax.swing.JPopupMenu newMenu, javax.swing.JToolBar newToolBar, boolean showText, boolean rolloverEnabled){
        for (AbstractStandardAction Action:Actions){
            Action.addManagedMenuItem(newMenu);
            Action.addManagedButton(newToolBar, showText, rolloverEnabled);
        }
    }
    
    /**
     * Asks every action to drop what it manages for newKey; the no-argument overload below clears
     * all managed components of every action.
     */
    public void removeManagedItems(Container newKey){
        for (AbstractStandardAction Action:Actions) Action.removeManagedComponent(newKey);
    }
    
    public void removeManagedItems(){
        for (AbstractStandardAction Action:Actions) Action.removeAllManagedComponents();
    }
    
}
