/*
 * Immutable bundle of name, tip, icon, accelerator and mnemonic that can be handed to an action
 * constructor as one argument. The shorter constructors all chain to the five-argument one,
 * filling the missing parts with null and the mnemonic with 0.
 */
package com.mivavik.swing.action;

/**
 Small class to make typing the parameters easier for the toggle action constructor
 */

public class ActionDescriptor {
    
    public final String Name;
    public final String Tip;
    public final javax.swing.Icon Icon;
    public final javax.swing.KeyStroke Accelerator;
    /**
     * Holds 0 whenever a shorter constructor was used.
     */
    public final int Mnemonic;
    
    public ActionDescriptor(String newName, String newTip, final javax.swing.Icon newIcon, final javax.swing.KeyStroke newAccelerator, int newMnemonic){
        Name = newName;
        Tip = newTip;
        Icon = newIcon;
        Accelerator = newAccelerator;
        Mnemonic = newMnemonic;
    }
    
    public ActionDescriptor(String newName, String newTip, final javax.swing.Icon newIcon, final javax.swing.KeyStroke newAccelerator){
        this(newName, newTip, newIcon, newAccelerator, 0);
    }
    
    public ActionDescriptor(String newName, String newTip, final javax.swing.Icon newIcon){
        this(newName, newTip, newIcon, null, 0);
    }
    public ActionDescriptor(String newName, String newTip){
        this(newName, newTip, null, null, 0);
    }
    public ActionDescriptor(String newName){
        this(newName, null, null, null, 0);
    }
}
