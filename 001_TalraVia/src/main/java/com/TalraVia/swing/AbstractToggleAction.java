package com.TalraVia.swing;

import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * This abstract class is declared to simplify and standardize the creation,
 * modification and framework management of Toggling AbstractActions.
 * By implementing it, you are assured that your objects will be correctly managed,
 * thus making the management of multiple synchronized actions easier (system toggle
 * buttons, buttons+menuitems, etc.)
 */
public abstract class AbstractToggleAction extends AbstractStandardAction {
  /**
   * Fails class initialization the same way as the default standard button class if the class is
   * absent.
   */
  protected static Class DefaultToggleButtonClass =
      classForName("com.TalraVia.swing.JToolbarToggleButton");
  /**
   * Every toggle action starts unselected.
   */
  protected boolean State = false;
  protected AbstractToggleActionGroup Group = null;

  protected final void actionInterceptor(final java.awt.event.ActionEvent e) {
    // Clicking the selected member of a group only re-asserts its state, restoring buttons the
    // click toggled off, and does not run actionPerformed again. Outside a group, every click
    // flips the state and runs the action.
    if (State && Group != null) {
      /*A selected member of a group stays selected and its action is not run again.*/
      setSelected(State);
    } else {
      /*Otherwise the state is flipped and the action is processed.*/
      setSelected(!State);
      // The state is flipped before the handler runs, so actionPerformed sees the new isSelected
      // value.
      super.actionInterceptor(e);
    }
  }

  /**
   * This method is package-private: use AbstractToggleActionGroup
   * to invoke it !!!
   */
  final void setGroup(AbstractToggleActionGroup g) {
    // Set once by the AbstractToggleActionGroup constructor.
    Group = g;
  }

  public AbstractToggleAction(String s, String desc, Icon i, int acttype) {
    super(s,desc,i,acttype);
  }

  /**
   * Called to manually select this action without calling back the actionPerformed method of the current action handler.
   * All registered buttons take the new state; when selected and part of a group,
   * the other members of the group are deselected.
   */
  public final void setSelected(boolean b) {
    // Never calls actionPerformed; only the stored state and the registered buttons change.
    State = b;
    for (int i=0; i<ButtonList.size(); i++) {
      ((AbstractButton)ButtonList.get(i)).setSelected(State);
    }
    // The group deselects the others with setSelected(false), which does not call back into the
    // group, so there is no recursion.
    if (State) if (Group != null) {
      Group.setSelected(this);
    }
  }

  public final boolean isSelected() {
    return State;
  }

  /**
   * Method that creates toggle buttons and registers them to
   * call back this AbstractAction. This toggle state
   * will be automatically managed by this action and should not be managed
   * using the button's setSelected or button.setModel methods.
   */
  public final void addManagedButton(Container container, boolean textvisible, boolean iconvisible) {
    // Overrides the base method so both the default and the fallback path create toggle buttons.
    addManagedButton(DefaultToggleButtonClass, container,textvisible,iconvisible);
  }

  /**
   * Same method as addManagedButton(Container, boolean, boolean) but for buttons
   * managed by BoxLayout.
   */
  public final void addManagedButton(Container container, Object constraints, boolean textvisible, boolean iconvisible) {
    addManagedButton(DefaultToggleButtonClass, container,constraints,textvisible,iconvisible);
  }

  public final void addManagedMenuItem(JMenu container) {
    JCheckBoxMenuItem checktemp;
    if (!ManagedButtonMap.containsKey(container)) {
      checktemp = new JCheckBoxMenuItem();
      registerButton(checktemp,true,true);
      ManagedButtonMap.put(container,checktemp);
      ThreadUtils.safeAddComponent(checktemp,container);
      // Re-syncs all buttons, and the group too when selected, with the current state.
      setSelected(State);
      Integer mk;
      if ((mk = (Integer)ActionParameters.getValue(Action.MNEMONIC_KEY)) != null) {
        container.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(mk.intValue(),ActionEvent.ALT_MASK),ActionParameters);
        container.getActionMap().put(ActionParameters,ActionParameters);
      }
    }
  }

  public final void addManagedMenuItem(int index, JMenu container) {
    JCheckBoxMenuItem checktemp;
    if (!ManagedButtonMap.containsKey(container)) {
      checktemp = new JCheckBoxMenuItem();
      registerButton(checktemp,true,true);
      ManagedButtonMap.put(container,checktemp);
      ThreadUtils.safeAddComponent(index,checktemp,container);
      setSelected(State);
      Integer mk;
      if ((mk = (Integer)ActionParameters.getValue(Action.MNEMONIC_KEY)) != null) {
        container.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(mk.intValue(),ActionEvent.ALT_MASK),ActionParameters);
        container.getActionMap().put(ActionParameters,ActionParameters);
      }
    }
  }

  public final void addManagedMenuItem(JPopupMenu container) {
    JCheckBoxMenuItem checktemp;
    if (!ManagedButtonMap.containsKey(container)) {
      checktemp = new JCheckBoxMenuItem();
      registerButton(checktemp,true,true);
      ManagedButtonMap.put(container,checktemp);
      ThreadUtils.safeAddComponent(checktemp,container);
      setSelected(State);
      Integer mk;
      if ((mk = (Integer)ActionParameters.getValue(Action.MNEMONIC_KEY)) != null) {
        container.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(mk.intValue(),ActionEvent.ALT_MASK),ActionParameters);
        container.getActionMap().put(ActionParameters,ActionParameters);
      }
    }
  }

  /**
   * Registers the button and gives it the current selected state.
   */
  public final void registerButton(AbstractButton b, boolean textvisible, boolean iconvisible) {
    super.registerButton(b,textvisible,iconvisible);
    // Applied after super.registerButton so that setAction has already run before the state is
    // set.
    b.setSelected(State);
  }

  static Class classForName (String _classname) {
    try {
      return Class.forName(_classname);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
