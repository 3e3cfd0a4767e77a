/*
 * Makes its toggle actions mutually exclusive: each member is told the group at construction, the
 * first member starts selected, and selecting one clears the rest.
 */
package com.mivavik.swing.action;

/**
 A class to group a series of AbstractToggleAction actions.
 */

public class ToggleActionGroup extends StandardActionGroup {
    
    /**
     * Compares with equals, so every member other than newSelection is set false.
     */
    void setSelected(AbstractToggleAction newSelection){
        for (AbstractStandardAction Action:Actions) if (!newSelection.equals(Action)) ((AbstractToggleAction)Action).setSelected(false);
    }
    
    /**
     * Needs a non-empty array, since Actions[0] is read without a check.
     */
    public ToggleActionGroup(AbstractToggleAction[] newActions){
        super(newActions);
        for (AbstractStandardAction Action:Actions) ((AbstractToggleAction)Action).setGroup(this);
        ((AbstractToggleAction)Actions[0]).setSelected(true);
    }
    
    public ToggleActionGroup(AbstractToggleAction[][] newActions){
        super(newActions);
        for (int i = 0; i < Actions.length; i++) ((AbstractToggleAction)Actions[i]).setGroup(this);
        ((AbstractToggleAction)Actions[0]).setSelected(true);
    }
    
    /**
     * Indexes outside 0 to length-1 are ignored; a valid one runs doClick on that action.
     */
    public void setSelection(int newSelection){
        if (newSelection < Actions.length && newSelection >= 0) Actions[newSelection].doClick();
    }
}
