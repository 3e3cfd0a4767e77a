/*
 * Records how one action's button should be built: the action, an optional button class with
 * constructor parameter types and values, and whether to show text and icon. Each addManagedButton
 * overload forwards to the action. It picks the class-taking overload when ButtonClass is set, and
 * the action's default button type when it is null. Removal of all components forwards the same
 * way.
 */
package com.mivavik.swing.action;

import java.awt.Container;

/**
 Class to represent a button's spec for an action
 */

public class ActionButtonDescriptor {
    
    /**
     * All fields are final and set once; the parameter arrays are kept as the references given,
     * not copied.
     */
    public final AbstractStandardAction ButtonAction;
    public final Class ButtonClass;
    public final Class[] ButtonClassParamClasses;
    public final Object[] ButtonClassParams;
    public final boolean IncludeText;
    public final boolean IncludeIcon;
    
    /**
     * Leaves ButtonClass and its parameter arrays null, which routes every addManagedButton call
     * to the action's default button class.
     */
    public ActionButtonDescriptor(AbstractStandardAction newAction, boolean newText, boolean newIcon){
        ButtonAction = newAction;
        ButtonClass = null;
        ButtonClassParamClasses = null;
        ButtonClassParams = null;
        IncludeText = newText;
        IncludeIcon = newIcon;
    }
    
    /**
     * Nothing here checks that the parameter types and values match in count or type; they are
     * handed to the action as they are.
     */
    public ActionButtonDescriptor(AbstractStandardAction newAction, Class newClass, Class[] newParamClasses, Object[] newParams, boolean newText, boolean newIcon){
        ButtonAction = newAction;
        ButtonClass = newClass;
        ButtonClassParamClasses = newParamClasses;
        ButtonClassParams = newParams;
        IncludeText = newText;
        IncludeIcon = newIcon;
    }
    
    
    
    public void addManagedButton(Container newContainer){
        if (ButtonClass != null){
            ButtonAction.addManagedButton(ButtonClass, ButtonClassParamClasses, ButtonClassParams, newContainer, IncludeText, IncludeIcon);
        } else ButtonAction.addManagedButton(newContainer, IncludeText, IncludeIcon);
    }
    
    public void addManagedButton(Container newContainer, Object newConstraints){
        if (ButtonClass != null){
            ButtonAction.addManagedButton(ButtonClass, ButtonClassParamClasses, ButtonClassParams, newContainer, newConstraints, IncludeText, IncludeIcon);
        } else ButtonAction.addManagedButton(newContainer,newConstraints, IncludeText, IncludeIcon);
    }
    
    public void addManagedButton(int newIndex, Container newContainer){
        if (ButtonClass != null){
            ButtonAction.addManagedButton(ButtonClass, ButtonClassParamClasses, ButtonClassParams, newIndex, newContainer, IncludeText, IncludeIcon);
        } else ButtonAction.addManagedButton(newIndex, newContainer, IncludeText, IncludeIcon);
    }
    
    public void addManagedButton(int newIndex, Container newContainer, Object newConstraints){
        if (ButtonClass != null){
            ButtonAction.addManagedButton(ButtonClass, ButtonClassParamClasses, ButtonClassParams, newIndex, newContainer, newConstraints, IncludeText, IncludeIcon);
        } else ButtonAction.addManagedButton(newIndex, newContainer, newConstraints, IncludeText, IncludeIcon);
    }
    
    /**
     * Unlike the other methods, removal by container ignores ButtonClass and always goes through
     * the same action call.
     */
    public void removeManagedComponent(Container newContainer){
        ButtonAction.removeManagedComponent(newContainer);
    }
    
    /**
     * With a button class set, passes it to the action's class-taking removal overload; otherwise
     * calls the action's plain removeAllManagedComponents.
     */
    public void removeAllManagedComponents(){
        if (ButtonClass != null) ButtonAction.removeAllManagedComponents(ButtonClass);
        else ButtonAction.removeAllManagedComponents();
    }
    
    
    
    
}
