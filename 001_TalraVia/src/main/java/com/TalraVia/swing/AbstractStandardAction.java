package com.TalraVia.swing;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * This abstract class is declared to simplify and standardize the creation, modification and framework management of AbstractActions.
 * By implementing it, you are assured that your objects will be correctly managed, thus making the management of
 * multiple synchronized actions easier (system toggle buttons, buttons+menuitems, etc.)
 */
public abstract class AbstractStandardAction {
  /**
   * Shared by every action: maps each registered button to the action that owns it. A button
   * therefore belongs to at most one action at a time.
   */
  protected static final Map ButtonActionMap = Collections.synchronizedMap(new HashMap());

  /**
   * Resolved when the class loads. If the class is absent, classForName throws
   * NoClassDefFoundError and class initialization fails.
   */
  protected static Class DefaultStandardButtonClass =
      classForName("com.TalraVia.swing.JToolbarButton");

  /**
   * 0 runs actionPerformed on a new thread for every event; any other value runs it inline on the
   * caller's thread.
   */
  protected int Type;

  /**
   * Keyed by container and holds at most one generated button per container. A second add to the
   * same container is silently ignored.
   */
  protected Map ManagedButtonMap;
  protected AbstractAction ActionParameters;
  /**
   * Kept in registration order; doClick uses the first entry.
   */
  protected List ButtonList;

  /**
   * Dispatches the action according to its type:
   * 0 = actionPerformed is run on a newly started thread.
   * any other value = actionPerformed is run synchronously on the calling thread.
   */
  protected void actionInterceptor(final ActionEvent e) {
    switch (Type) {
      case 0:
        (new Thread() {
          public final void run() {
            actionPerformed(e);
          }
        }).start();
        break;
      default:
        actionPerformed(e);
        break;
    }
  }

  /**
   * This methods should be declared by subclasses to define action processing.
   * @param e an ActionEvent object describing the event source
   *          to the listener that are called.
   */
  public abstract void actionPerformed(ActionEvent e);

  /**
   * Every constructor wraps a fresh AbstractAction whose actionPerformed goes through
   * actionInterceptor, so Type always decides the threading. A null icon selects the name-only
   * AbstractAction constructor.
   */
  public AbstractStandardAction(String s, String desc, Icon i, KeyStroke accel, int mk, int acttype) {
    Type = acttype;
    ManagedButtonMap = Collections.synchronizedMap(new HashMap());
    ButtonList = Collections.synchronizedList(new ArrayList());
    if (i != null) {
      ActionParameters = new AbstractAction(s, i) {
        public final void actionPerformed(ActionEvent e) {
          actionInterceptor(e);
        }
      };
    } else {
      ActionParameters = new AbstractAction(s) {
        public final void actionPerformed(ActionEvent e) {
          actionInterceptor(e);
        }
      };
    }
    ActionParameters.putValue(Action.SHORT_DESCRIPTION, desc);
    ActionParameters.putValue(Action.ACCELERATOR_KEY, accel);
    // The add methods read MNEMONIC_KEY later to bind Alt+mnemonic on menus. Constructors without
    // mk leave it unset, so no such binding is made.
    ActionParameters.putValue(Action.MNEMONIC_KEY, new Integer(mk));
  }

  public AbstractStandardAction(String s, String desc, Icon i, KeyStroke accel, int acttype) {
    Type = acttype;
    ManagedButtonMap = Collections.synchronizedMap(new HashMap());
    ButtonList = Collections.synchronizedList(new ArrayList());
    if (i != null) {
      ActionParameters = new AbstractAction(s, i) {
        public final void actionPerformed(ActionEvent e) {
          actionInterceptor(e);
        }
      };
    } else {
      ActionParameters = new AbstractAction(s) {
        public final void actionPerformed(ActionEvent e) {
          actionInterceptor(e);
        }
      };
    }
    ActionParameters.putValue(Action.SHORT_DESCRIPTION, desc);
    ActionParameters.putValue(Action.ACCELERATOR_KEY, accel);
  }

  public AbstractStandardAction(String s, Icon i, KeyStroke accel, int acttype) {
    Type = acttype;
    ManagedButtonMap = Collections.synchronizedMap(new HashMap());
    ButtonList = Collections.synchronizedList(new ArrayList());
    if (i != null) {
      ActionParameters = new AbstractAction(s, i) {
        public final void actionPerformed(ActionEvent e) {
          actionInterceptor(e);
        }
      };
    } else {
      ActionParameters = new AbstractAction(s) {
        public final void actionPerformed(ActionEvent e) {
          actionInterceptor(e);
        }
      };
    }
    // This constructor has no description, so the name itself is used as the tooltip text.
    ActionParameters.putValue(Action.SHORT_DESCRIPTION, s);
    ActionParameters.putValue(Action.ACCELERATOR_KEY, accel);
  }

  /**
   * No ACCELERATOR_KEY is set here.
   */
  public AbstractStandardAction(String s, String desc, Icon i, int mk, int acttype) {
    Type = acttype;
    ManagedButtonMap = Collections.synchronizedMap(new HashMap());
    ButtonList = Collections.synchronizedList(new ArrayList());
    if (i != null) {
      ActionParameters = new AbstractAction(s, i) {
        public final void actionPerformed(ActionEvent e) {
          actionInterceptor(e);
        }
      };
    } else {
      ActionParameters = new AbstractAction(s) {
        public final void actionPerformed(ActionEvent e) {
          actionInterceptor(e);
        }
      };
    }
    ActionParameters.putValue(Action.SHORT_DESCRIPTION, desc);
    ActionParameters.putValue(Action.MNEMONIC_KEY, new Integer(mk));
  }

  public AbstractStandardAction(String s, String desc, Icon i, int acttype) {
    Type = acttype;
    ManagedButtonMap = Collections.synchronizedMap(new HashMap());
    ButtonList = Collections.synchronizedList(new ArrayList());
    if (i != null) {
      ActionParameters = new AbstractAction(s, i) {
        public final void actionPerformed(ActionEvent e) {
          actionInterceptor(e);
        }
      };
    } else {
      ActionParameters = new AbstractAction(s) {
        public final void actionPerformed(ActionEvent e) {
          actionInterceptor(e);
        }
      };
    }
    ActionParameters.putValue(Action.SHORT_DESCRIPTION, desc);
  }

  public AbstractStandardAction(String s, Icon i, int acttype) {
    Type = acttype;
    ManagedButtonMap = Collections.synchronizedMap(new HashMap());
    ButtonList = Collections.synchronizedList(new ArrayList());
    if (i != null) {
      ActionParameters = new AbstractAction(s, i) {
        public final void actionPerformed(ActionEvent e) {
          actionInterceptor(e);
        }
      };
    } else {
      ActionParameters = new AbstractAction(s) {
        public final void actionPerformed(ActionEvent e) {
          actionInterceptor(e);
        }
      };
    }
    ActionParameters.putValue(Action.SHORT_DESCRIPTION, s);
  }

  /**
   * Call this method to enable or disable some action.
   * @param b whether or not to enable the action
   */
  public final void setEnabled(boolean b) {
    ActionParameters.setEnabled(b);
  }

  /**
   * Clicks the first registered button, if there is one.
   */
  public final void doClick() {
    // If no button is registered, nothing happens. Otherwise the click fires the action just as a
    // user click would, including the threading chosen by Type.
    if (ButtonList.size() > 0) {
      ((AbstractButton)ButtonList.get(0)).doClick();
    }
  }


  /**
   * Method that creates a button from the given class (must extend AbstractButton) to callback this standard action.
   * If the button cannot be created, the default standard button class is used instead.
   * Adding button to a Container with a constraints param is useful when using
   * Toolbar, which uses a BoxLayout.
   * @param buttonclass the AbstractButton class to instantiate for action callback
   * @param container container to which add created button
   * @param constraints constraints to use when adding component to container
   * @param textvisible whether or not to display button text
   * @param iconvisible whether or not to display button icon
   */
  public final void addManagedButton(Class buttonclass, Container container, Object constraints, boolean textvisible, boolean iconvisible) {
    AbstractButton button;
    try {
      if (!ManagedButtonMap.containsKey(container)) {
        // This needs an accessible no-argument constructor. Any failure, including a class that is
        // not an AbstractButton, goes to the catch below.
        button = (AbstractButton) buttonclass.newInstance();
        // The button is registered and mapped before it is added to the container.
        registerButton(button,textvisible,iconvisible);
        ManagedButtonMap.put(container,button);
        ThreadUtils.safeAddComponent(button,container,constraints);
        Integer mk;
        // For menus, Alt+mnemonic is bound in the container's WHEN_FOCUSED map. The Action object
        // itself serves as the action-map key.
        if (container instanceof JMenu || container instanceof JPopupMenu) {
          if ((mk = (Integer)ActionParameters.getValue(Action.MNEMONIC_KEY)) != null) {
            ((JComponent)container).getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(mk.intValue(),ActionEvent.ALT_MASK),ActionParameters);
            ((JComponent)container).getActionMap().put(ActionParameters,ActionParameters);
          }
        }
      }
    } catch (Exception e) {
      // This calls the overridable overload, so in AbstractToggleAction the fallback uses the
      // toggle button class. If the failure came after the map entry was made, the retry finds the
      // container already mapped and does nothing.
      addManagedButton(container,constraints,textvisible,iconvisible);
    }
  }

  /**
   * Same as in <code>addManagedButton</code> but no constraint is used.
   * This method is to be used with Containers managed by other layout manager than BoxLayout
   * that don't require constraints object while adding components.
   */
  public final void addManagedButton(Class buttonclass, Container container, boolean textvisible, boolean iconvisible) {
    AbstractButton button;
    try {
      if (!ManagedButtonMap.containsKey(container)) {
        button = (AbstractButton) buttonclass.newInstance();
        registerButton(button,textvisible,iconvisible);
        ManagedButtonMap.put(container,button);
        ThreadUtils.safeAddComponent(button,container);
        Integer mk;
        if (container instanceof JMenu || container instanceof JPopupMenu) {
          if ((mk = (Integer)ActionParameters.getValue(Action.MNEMONIC_KEY)) != null) {
            ((JComponent)container).getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(mk.intValue(),ActionEvent.ALT_MASK),ActionParameters);
            ((JComponent)container).getActionMap().put(ActionParameters,ActionParameters);
          }
        }
      }
    } catch (Exception e) {
      // Same fallback as the constraints version, through the overridable overload.
      addManagedButton(container,textvisible,iconvisible);
    }
  }

  /**
   * This method is used to call back this action from a button of the default standard button class.
   * Adding button to a Container with a constraints param is useful when using
   * Toolbar, which uses a BoxLayout.
   * @param container container to which add created button
   * @param constraints constraints to use when adding component to container
   * @param textvisible whether or not to display button text
   * @param iconvisible whether or not to display button icon
   */
  public void addManagedButton(Container container, Object constraints, boolean textvisible, boolean iconvisible) {
    // Not final: AbstractToggleAction overrides this to use its toggle button class.
    addManagedButton(DefaultStandardButtonClass, container, constraints, textvisible, iconvisible);
  }

  /**
   * Same as in <code>addManagedButton</code> but no constraint is used.
   * This method is to be used with Containers managed by other layout manager than BoxLayout
   * that don't require constraints object while adding components.
   */
  public void addManagedButton(Container container, boolean textvisible, boolean iconvisible) {
    addManagedButton(DefaultStandardButtonClass, container, textvisible, iconvisible);
  }

  /**
   * This is to call back this action invoker from a standard menuitem.
   * @param m container to which add created menuitem
   */
  public void addManagedMenuItem(JMenu m) {
    JMenuItem menuitem;
    // One menu item per menu. Menu items always show both text and icon.
    if (!ManagedButtonMap.containsKey(m)) {
      menuitem = new JMenuItem();
      registerButton(menuitem,true,true);
      ManagedButtonMap.put(m,menuitem);
      ThreadUtils.safeAddComponent(menuitem,m);
      Integer mk;
      if ((mk = (Integer)ActionParameters.getValue(Action.MNEMONIC_KEY)) != null) {
        m.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(mk.intValue(),ActionEvent.ALT_MASK),ActionParameters);
        m.getActionMap().put(ActionParameters,ActionParameters);
      }
    }
  }

  /**
   * This is to call back this action invoker from a standard menuitem.
   * @param index given index to insert menuitem at
   * @param m container to which add created menuitem
   */
  public void addManagedMenuItem(int index, JMenu m) {
    JMenuItem menuitem;
    if (!ManagedButtonMap.containsKey(m)) {
      menuitem = new JMenuItem();
      registerButton(menuitem,true,true);
      ManagedButtonMap.put(m,menuitem);
      ThreadUtils.safeAddComponent(index,menuitem,m);
      Integer mk;
      if ((mk = (Integer)ActionParameters.getValue(Action.MNEMONIC_KEY)) != null) {
        m.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(mk.intValue(),ActionEvent.ALT_MASK),ActionParameters);
        m.getActionMap().put(ActionParameters,ActionParameters);
      }
    }
  }

  /**
   * Calls back this action invoker from a standard menuitem.
   * @param pm popup menu to which add created menuitem
   */
  public void addManagedMenuItem(JPopupMenu pm) {
    JMenuItem menuitem;
    if (!ManagedButtonMap.containsKey(pm)) {
      menuitem = new JMenuItem();
      registerButton(menuitem,true,true);
      ManagedButtonMap.put(pm,menuitem);
      ThreadUtils.safeAddComponent(menuitem,pm);
      Integer mk;
      if ((mk = (Integer)ActionParameters.getValue(Action.MNEMONIC_KEY)) != null) {
        pm.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(mk.intValue(),ActionEvent.ALT_MASK),ActionParameters);
        pm.getActionMap().put(ActionParameters,ActionParameters);
      }
    }
  }

  /**
   * Removes the button generated by this action invoker from the given container.
   * @param comp the container from which to delete the generated button
   */
  public final void removeManagedComponent(Container comp) {
    // Removing an absent key from the map is harmless, so unknown containers are simply ignored.
    if (ManagedButtonMap.containsKey(comp)) {
      AbstractButton b = (AbstractButton) ManagedButtonMap.get(comp);
      unregisterButton(b);
      ThreadUtils.safeRemoveComponent(b,comp);
    }
    ManagedButtonMap.remove(comp);
  }


  /**
   * Removes all the buttons generated by this action invoker from their containers.
   * This method will leave all the MenuItems untouched.
   */
  public final void removeAllManagedButtonComponents() {
    Iterator keys = ManagedButtonMap.keySet().iterator();
    AbstractButton b;
    Container comp;
    while (keys.hasNext()) {
      comp = (Container) keys.next();
      b = (AbstractButton) ManagedButtonMap.get(comp);
      // JMenuItem and its subclasses, such as JCheckBoxMenuItem, are skipped and stay mapped.
      // Removal goes through the iterator so the walk over the map can continue.
      if (!(b instanceof JMenuItem)) {
        unregisterButton(b);
        ThreadUtils.safeRemoveComponent(b,comp);
        keys.remove();
      }
    }
  }

  /**
   * This method is called each time this action invoker will assigned a new button to use as a button handler.
   * @param button button to register as button handler
   * @param textvisible whether or not to display button text
   * @param iconvisible whether or not to display button icon
   */
  public void registerButton(AbstractButton button, boolean textvisible, boolean iconvisible) {
    // The button is first taken away from its previous owner, so that owner's ButtonList no longer
    // holds it.
    if (ButtonActionMap.containsKey(button)) {
      ((AbstractStandardAction)ButtonActionMap.get(button)).unregisterButton(button);
    }
    ButtonList.add(button);
    ButtonActionMap.put(button,this);
    // setAction copies the name, icon and enabled state from the action. Text and icon are cleared
    // after this call, since clearing them earlier would be overwritten here.
    button.setAction(ActionParameters);
    button.setToolTipText((String)ActionParameters.getValue(Action.SHORT_DESCRIPTION));
    if (!textvisible) {
      button.setText("");
    }
    if (!iconvisible) {
      button.setIcon(null);
    }
  }

  /**
   * This method is called each time this action invoker will no longer use a button as a button handler.
   * @param button button to remove
   */
  public final void unregisterButton(AbstractButton button) {
    // Detaching the action stops the button from calling back this action.
    button.setAction(null);
    ButtonList.remove(button);
    ButtonActionMap.remove(button);
  }

  /**
   * Register an accelerator key on the JComponent, binding the accelerator key
   * to the action name in the component's input and action maps.
   * @param type can be flagged with one of the JComponent.WHEN_* type (e.g. JComponent.WHEN_IN_FOCUSED_WINDOW)
   */
  public final void registerAccelerator(JComponent c, int type) {
    // The key is the action NAME, so two actions with the same name on one component replace each
    // other's binding. The mnemonic bindings above key on the Action object instead.
    c.getInputMap(type).put((KeyStroke)ActionParameters.getValue(Action.ACCELERATOR_KEY), ActionParameters.getValue(Action.NAME));
    c.getActionMap().put(ActionParameters.getValue(Action.NAME), ActionParameters);
  }

  /**
   * Unregister an accelerator key on the JComponent
   */
  public final void unregisterAccelerator(JComponent c, int type) {
    c.getInputMap(type).remove((KeyStroke)ActionParameters.getValue(Action.ACCELERATOR_KEY));
    c.getActionMap().remove(ActionParameters.getValue(Action.NAME));
  }

  /**
   * Wraps the checked exception as an Error so the helper can be used in static field
   * initializers.
   */
  static Class classForName (String _classname) {
    try {
      return Class.forName (_classname);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
