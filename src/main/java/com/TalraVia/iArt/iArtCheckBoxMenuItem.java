/*
 * Links check-box menu items so that a controlling item enables its dependent items while it is
 * selected and disables them while it is cleared. The controller keeps the array of dependents.
 * setDependants stores that array and attaches an action listener that reapplies the state on each
 * click. setDependency appends one item to another item's array, and creates the array through
 * setDependants when there is none yet. Both paths apply the current state at once, so dependents
 * match the controller as soon as they are linked.
 */
package com.TalraVia.iArt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;

public class iArtCheckBoxMenuItem extends JCheckBoxMenuItem
{   // Allows a CheckBoxMenu item to be dependant on another JCheckBoxMenuItem or to have one or many
    //  JCheckBoxMenuItem's dependand on it.
    //  All that is required is a call to either setDependency or setDependants with the reference to
    //  the main JCheckBoxMenuItem
    iArtCheckBoxMenuItem[] Dependants;
    
    /**
     * Reads this item's selection and passes it to each dependent as its enabled flag; it relies
     * on Dependants already being set, which setDependants and setDependency do before calling it.
     */
    protected void notifyDependants()
    {   // Called when the Main menu is clicked. Enables or disables all items in the
        //  dependant list.
        if (isSelected())
        {   for (iArtCheckBoxMenuItem Dependant:Dependants)
            {   Dependant.setEnabled(true);
            }
        }
        else
        {   for (iArtCheckBoxMenuItem Dependant:Dependants)
            {   Dependant.setEnabled(false);
            }
        }
    }
    
/*******************************************************************************
 * Constructors 
 */
    public iArtCheckBoxMenuItem()
    {   super();
    }
    
    public iArtCheckBoxMenuItem(Action action)
    {   super(action);
    }
    
    public iArtCheckBoxMenuItem(Icon icon)
    {   super(icon);
    }
    
    public iArtCheckBoxMenuItem(String text)
    {   super(text);
    }
    
    public iArtCheckBoxMenuItem(String text, boolean state)
    {   super(text, state);
    }
    
    public iArtCheckBoxMenuItem(String text, Icon icon)
    {   super(text, icon);
    }
    
    public iArtCheckBoxMenuItem(String text, Icon icon, boolean state)
    {   super(text, icon, state);
    }
    
    /**
     * Makes this item a dependent of the given controller, so it starts enabled or disabled to
     * match that controller's current selection.
     */
    public iArtCheckBoxMenuItem(String text, iArtCheckBoxMenuItem dependency)
    {   super(text);
        setDependency(dependency);
    }
    
    public iArtCheckBoxMenuItem(String text, boolean state, iArtCheckBoxMenuItem dependency)
    {   super(text, state);
        setDependency(dependency);
    }
    
    /**
     * Makes this item the controller of the given items; a null or empty array links nothing.
     */
    public iArtCheckBoxMenuItem(String text, iArtCheckBoxMenuItem[] dependants)
    {   super(text);
        setDependants(dependants);
    }
    
    public iArtCheckBoxMenuItem(String text, boolean state, iArtCheckBoxMenuItem[] dependants)
    {   super(text, state);
        setDependants(dependants);
    }

/*******************************************************************************
 * Methods
 */
    public void setDependants(iArtCheckBoxMenuItem[] dependants)
    {   if ((dependants != null) && (dependants.length > 0))
        {   Dependants = dependants;
            // The listener is attached only when a non-empty array is given; a null or empty array
            // leaves the item with no dependents and no listener.
            addActionListener(new ActionListener()
            {   public void actionPerformed(ActionEvent e)
                {   notifyDependants();
                }
            });
            notifyDependants();
        }
    }
    
    public void setDependency(iArtCheckBoxMenuItem dependency)
    {   if (dependency != null)
        {   if (dependency.Dependants == null)
            {   dependency.setDependants(new iArtCheckBoxMenuItem[] {this});
            }
            else
            {   iArtCheckBoxMenuItem[] all = Arrays.copyOf(dependency.Dependants, dependency.Dependants.length + 1);
                // Appends this item. The controller already got its listener from the earlier
                // setDependants call, so only the array is replaced and the state reapplied. There
                // is no duplicate check, so linking the same item twice lists it twice.
                all[all.length - 1] = this;
                dependency.Dependants = all;
                dependency.notifyDependants();
            }
        }
    }
}
