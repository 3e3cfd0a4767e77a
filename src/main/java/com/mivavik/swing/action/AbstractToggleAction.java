/*
 * Keeps an on/off state for an action and mirrors it onto every button and check-box menu item the
 * action manages. State holds the value, and setSelected writes it to all buttons in ButtonList.
 * When the action belongs to a ToggleActionGroup, setSelected also asks the group to clear the
 * other members, which gives radio-like behaviour. actionInterceptor flips or re-asserts the state
 * on activation before passing the event on, and registerButton and the menu methods sync each new
 * component to the current state as it is added.
 */
package com.mivavik.swing.action;

import com.mivavik.swing.JToolbarToggleButton;

import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 An action whose managed buttons and menu items carry a selected state.
 */

public abstract class AbstractToggleAction extends AbstractStandardAction {
    
    /**
     * Button class used by the addManagedButton overloads that take no class; being static,
     * changing it affects later calls on every toggle action.
     */
    protected static Class DefaultToggleButtonClass = JToolbarToggleButton.class;
    
    
    /**
     * Writing this field directly leaves managed buttons showing the old value, since only
     * setSelected and registerButton push it to them.
     */
    protected boolean State = false;
    
    /**
     * Set by ToggleActionGroup through setGroup; null means the action toggles on its own with no
     * exclusivity.
     */
    protected ToggleActionGroup Group = null;
    
    /**
     * A selected action in a group stays selected when activated again and the event is not
     * forwarded, so clicking the current choice neither deselects it nor runs the action;
     * setSelected(State) just re-applies true to the buttons. Otherwise the state flips first and
     * only then does the event go on to the superclass handler.
     */
    protected void actionInterceptor(ActionEvent event){
        if (State && Group != null) setSelected(State);
        else {
            setSelected(!State);
            super.actionInterceptor(event);
        }
    }
    
    boolean getState(){
        return State;
    }
    
    void setGroup(ToggleActionGroup newGroup){
        Group = newGroup;
    }
    
    public AbstractToggleAction(String newName, String newTip, Icon newIcon, KeyStroke newAccelerator, int newMnemonic, int newType){
        super(newName, newTip, newIcon, newAccelerator, newMnemonic, newType);
    }
    
    public AbstractToggleAction(String newName, Icon newIcon, KeyStroke newAccelerator, int newMnemonic, int newType){
        super(newName, newIcon, newAccelerator, newMnemonic, newType);
    }
    
    public AbstractToggleAction(String newName, String newTip, Icon newIcon, KeyStroke newAccelerator, int newType){
        super(newName, newTip, newIcon, newAccelerator, newType);
    }
    
    public AbstractToggleAction(String newName, Icon newIcon, KeyStroke newAccelerator, int newType){
        super(newName, newIcon, newAccelerator, newType);
    }
    
    public AbstractToggleAction(String newName, String newTip, Icon newIcon, int newType){
        super(newName, newTip, newIcon, newType);
    }
    
    public AbstractToggleAction(String newName, Icon newIcon, int newType){
        super(newName, newIcon, newType);
    }
    
    public AbstractToggleAction(String newName, String newTip, Icon newIcon, int newMnemonic, int newType){
        super(newName, newTip, newIcon, newMnemonic, newType);
    }
    
    public AbstractToggleAction(String newName, Icon newIcon, int newMnemonic, int newType){
        super(newName, newIcon, newMnemonic, newType);
    }
    
    public AbstractToggleAction(ActionDescriptor newDescriptor, int newType){
        super(newDescriptor,newType);
    }
    
    /**
     * Setting true on a grouped action calls Group.setSelected(this), which sets every other
     * member false; those calls never reach the group again because their value is false, so there
     * is no recursion. Example: with A selected in group {A,B,C}, B.setSelected(true) marks B's
     * buttons, then A and C are set false.
     */
    public void setSelected(boolean newValue){
        State = newValue;
        for (AbstractButton Button:ButtonList) Button.setSelected(State);
        if (State && Group != null) Group.setSelected(this);
    }
    
    public boolean isSelected(){
        return State;
    }
    
    /**
     * Each of these four overloads is the superclass call with DefaultToggleButtonClass filled in.
     */
    public void addManagedButton(Container newContainer, boolean showText, boolean showIcon){
        addManagedButton(DefaultToggleButtonClass, newContainer, showText, showIcon);
    }
    
    public void addManagedButton(int newIndex, Container newContainer, boolean showText, boolean showIcon){
        addManagedButton(DefaultToggleButtonClass, newIndex, newContainer, showText, showIcon);
    }
    
    public void addManagedButton(Container newContainer, Object newConstraints, boolean showText, boolean showIcon){
        addManagedButton(DefaultToggleButtonClass, newContainer, newConstraints, showText, showIcon);
    }
    
    public void addManagedButton(int newIndex, Container newContainer, Object newConstraints, boolean showText, boolean showIcon){
        addManagedButton(DefaultToggleButtonClass, newIndex, newContainer, newConstraints, showText, showIcon);
    }
    
    /**
     * Adds at most one check-box item per menu, keyed by the menu in ManagedButtonMap, so a second
     * call with the same menu does nothing. setSelected(State) afterwards resyncs all managed
     * components and, if selected, clears the rest of the group. When the action has a
     * "MnemonicKey" value, Alt plus that key is bound in the menu's focused input map, using
     * ActionParameters both as the map key and as the Action run.
     */
    public void addManagedMenuItem(JMenu newMenu){
        if (!ManagedButtonMap.containsKey(newMenu)){
            javax.swing.JCheckBoxMenuItem newMenuItem =  new javax.swing.JCheckBoxMenuItem();
            registerButton(newMenuItem, true, true);
            ManagedButtonMap.put(newMenu, newMenuItem);
            com.mivavik.swing.util.Threads.safeAddComponent(newMenuItem,newMenu);
            setSelected(State);
            Integer mnemonic;
            if ((mnemonic = (Integer)ActionParameters.getValue("MnemonicKey")) != null){
                newMenu.getInputMap(javax.swing.JComponent.WHEN_FOCUSED).put(javax.swing.KeyStroke.getKeyStroke(mnemonic, java.awt.event.InputEvent.ALT_MASK),ActionParameters);
                newMenu.getActionMap().put(ActionParameters,ActionParameters);
            }
        }
    }
    
    /**
     * Same steps as the JMenu version, but the item is inserted at newIndex.
     */
    public void addManagedMenuItem(int newIndex, JMenu newMenu){
        if (!ManagedButtonMap.containsKey(newMenu)){
            javax.swing.JCheckBoxMenuItem newMenuItem =  new javax.swing.JCheckBoxMenuItem();
            registerButton(newMenuItem, true, true);
            ManagedButtonMap.put(newMenu, newMenuItem);
            com.mivavik.swing.util.Threads.safeAddComponent(newIndex, newMenuItem,newMenu);
            setSelected(State);Integer mnemonic;
            if ((mnemonic = (Integer)ActionParameters.getValue("MnemonicKey")) != null){
                newMenu.getInputMap(javax.swing.JComponent.WHEN_FOCUSED).put(javax.swing.KeyStroke.getKeyStroke(mnemonic, java.awt.event.InputEvent.ALT_MASK),ActionParameters);
                newMenu.getActionMap().put(ActionParameters,ActionParameters);
            }
        }
    }
    
    /**
     * Same steps as the JMenu version, for a popup menu.
     */
    public void addManagedMenuItem(JPopupMenu newMenu){
        if (!ManagedButtonMap.containsKey(newMenu)){
            javax.swing.JCheckBoxMenuItem newMenuItem =  new javax.swing.JCheckBoxMenuItem();
            registerButton(newMenuItem, true, true);
            ManagedButtonMap.put(newMenu, newMenuItem);
            com.mivavik.swing.util.Threads.safeAddComponent(newMenuItem, newMenu);
            setSelected(State);
            Integer mnemonic;
            if ((mnemonic = (Integer)ActionParameters.getValue("MnemonicKey")) != null){
                newMenu.getInputMap(javax.swing.JComponent.WHEN_FOCUSED).put(javax.swing.KeyStroke.getKeyStroke(mnemonic, java.awt.event.InputEvent.ALT_MASK),ActionParameters);
                newMenu.getActionMap().put(ActionParameters,ActionParameters);
            }
        }
    }
    
    /**
     * Popup menu version that inserts the item at newIndex.
     */
    public void addManagedMenuItem(int newIndex, JPopupMenu newMenu){
        if (!ManagedButtonMap.containsKey(newMenu)){
            javax.swing.JCheckBoxMenuItem newMenuItem =  new javax.swing.JCheckBoxMenuItem();
            registerButton(newMenuItem, true, true);
            ManagedButtonMap.put(newMenu, newMenuItem);
            com.mivavik.swing.util.Threads.safeAddComponent(newIndex, newMenuItem, newMenu);
            setSelected(State);
            Integer mnemonic;
            if ((mnemonic = (Integer)ActionParameters.getValue("MnemonicKey")) != null){
                newMenu.getInputMap(javax.swing.JComponent.WHEN_FOCUSED).put(javax.swing.KeyStroke.getKeyStroke(mnemonic, java.awt.event.InputEvent.ALT_MASK),ActionParameters);
                newMenu.getActionMap().put(ActionParameters,ActionParameters);
            }
        }
    }
    
    /**
     * Runs the superclass registration, then gives the new button the current state so it never
     * starts out of step with the others.
     */
    public void registerButton(AbstractButton newButton, boolean showText, boolean showIcon){
        super.registerButton(newButton, showText, showIcon);
        newButton.setSelected(State);
    }
        
}
