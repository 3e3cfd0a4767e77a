/*
 * Wraps a Swing Action so that one subclass-supplied actionPerformed can drive any number of
 * buttons and menu items spread over different containers. Each constructor builds an
 * AbstractAction whose callback goes to actionInterceptor, which either starts a new thread or
 * calls the subclass method directly, depending on Type. Buttons are attached through
 * registerButton, which binds them to that shared Action and records them in the per-instance
 * ButtonList and in the static ButtonActionMap shared by all instances, so a button belongs to one
 * action at a time. The addManaged methods create one button per container, remember it in
 * ManagedButtonMap, place it through Threads.safeAddComponent and, for menus, bind an Alt-mnemonic
 * key; the remove methods undo those steps. Enabling or disabling goes through the shared Action,
 * so every bound button follows it.
 */
package com.mivavik.swing.action;

import com.mivavik.swing.JToolbarButton;
import com.mivavik.swing.util.Threads;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.lang.reflect.Constructor;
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

public abstract class AbstractStandardAction{

    /**
     * Type value that makes actionInterceptor start a fresh Thread per event; any other value,
     * including ACTION_NON_THREADED, runs the handler inline.
     */
    public static final int ACTION_THREADED = 0;
    public static final int ACTION_NON_THREADED = 1;

    /**
     * Shared by every instance: maps each registered button to the action that currently owns it,
     * which lets registerButton detach a button from its previous owner. It is wrapped as
     * synchronized so single get, put and remove calls from different threads do not corrupt it.
     */
    protected static final Map<AbstractButton, AbstractStandardAction>
            ButtonActionMap = Collections.synchronizedMap(new HashMap<AbstractButton, AbstractStandardAction>());
    /**
     * Class instantiated by the addManagedButton overloads that take no class, and the fallback
     * when a requested class cannot be built; it is static and non-final, so changing it affects
     * every action.
     */
    protected static Class DefaultStandardButtonClass = JToolbarButton.class;
    /**
     * Read on every event by actionInterceptor and compared only against ACTION_THREADED.
     */
    protected int Type;
    /**
     * Every button registered with this action, in registration order; doClick uses the first
     * entry and requestFocus scans it in order.
     */
    protected List<AbstractButton> ButtonList;
    /**
     * At most one managed button per container; the containsKey checks in the add methods make a
     * second add for the same container a no-op.
     */
    protected Map<Container, AbstractButton> ManagedButtonMap;
    /**
     * The Swing Action every registered button is bound to; it holds name, icon, tooltip,
     * accelerator, mnemonic and enabled state and forwards each event to actionInterceptor.
     */
    protected AbstractAction ActionParameters;

    // Threaded actions run actionPerformed on a new thread; others run it directly.
    protected void actionInterceptor(final ActionEvent actionEvent) {
        switch(Type){
            case ACTION_THREADED:
                // Each threaded event gets its own thread, so two quick clicks can run
                // actionPerformed concurrently, and the handler runs off the Swing event dispatch
                // thread, so any component updates made inside it are not on that thread.
                Thread actionThread = new Thread(){
                    @Override
                    public void run() {
                        actionPerformed(actionEvent);
                    }
                };
                actionThread.start();
                break;
            // Any Type other than 0 lands here, so an unexpected value behaves like
            // ACTION_NON_THREADED.
            default:
                actionPerformed(actionEvent);
        }
    }

    /**
     * Subclass work for one event; it is reached only through actionInterceptor, so the thread it
     * runs on depends on Type.
     */
    public abstract void actionPerformed(ActionEvent evt);

    /**
     * Full form: the tooltip comes from newTip, and accelerator and mnemonic are both stored. The
     * mnemonic is boxed and stored even when it is 0, so it is non-null later and the menu Alt-key
     * binding in addManagedButton is installed for it.
     */
    public AbstractStandardAction(String newName, String newTip, Icon newIcon,
            KeyStroke newAccelerator, int newMnemonic, int newType) {
        this.Type = newType;
        this.ManagedButtonMap = Collections.synchronizedMap(new HashMap<Container, AbstractButton>());
        this.ButtonList = Collections.synchronizedList(new ArrayList<AbstractButton>());

        // The two-argument AbstractAction is used only with a non-null icon; otherwise the
        // name-only form leaves SMALL_ICON unset.
        if (newIcon != null) {
            ActionParameters = new AbstractAction(newName, newIcon) {
                public void actionPerformed(ActionEvent evt) {
                    actionInterceptor(evt);
                }
            };
        } else {
            ActionParameters = new AbstractAction(newName) {
                public void actionPerformed(ActionEvent evt) {
                    actionInterceptor(evt);
                }
            };
        }
        ActionParameters.putValue(Action.SHORT_DESCRIPTION, newTip);
        ActionParameters.putValue(Action.ACCELERATOR_KEY, newAccelerator);
        ActionParameters.putValue(Action.MNEMONIC_KEY, new Integer(newMnemonic));

    }

    /**
     * Same as the full form, but the name doubles as the tooltip.
     */
    public AbstractStandardAction(String newName, Icon newIcon,
            KeyStroke newAccelerator, int newMnemonic, int newType) {
        this.Type = newType;
        this.ManagedButtonMap = Collections.synchronizedMap(new HashMap<Container, AbstractButton>());
        this.ButtonList = Collections.synchronizedList(new ArrayList<AbstractButton>());

        if (newIcon != null) {
            ActionParameters = new AbstractAction(newName, newIcon) {
                public void actionPerformed(ActionEvent evt) {
                    actionInterceptor(evt);
                }
            };
        } else {
            ActionParameters = new AbstractAction(newName) {
                public void actionPerformed(ActionEvent evt) {
                    actionInterceptor(evt);
                }
            };
        }
        ActionParameters.putValue(Action.SHORT_DESCRIPTION, newName);
        ActionParameters.putValue(Action.ACCELERATOR_KEY, newAccelerator);
        ActionParameters.putValue(Action.MNEMONIC_KEY, new Integer(newMnemonic));

    }

    /**
     * No mnemonic: MNEMONIC_KEY stays unset, so the add methods skip the menu Alt-key binding for
     * this action.
     */
    public AbstractStandardAction(String newName, String newTip, Icon newIcon,
            KeyStroke newAccelerator, int newType) {
        this.Type = newType;
        this.ManagedButtonMap = Collections.synchronizedMap(new HashMap<Container, AbstractButton>());
        this.ButtonList = Collections.synchronizedList(new ArrayList<AbstractButton>());

        if (newIcon != null) {
            ActionParameters = new AbstractAction(newName, newIcon) {
                public void actionPerformed(ActionEvent evt) {
                    actionInterceptor(evt);
                }
            };
        } else {
            ActionParameters = new AbstractAction(newName) {
                public void actionPerformed(ActionEvent evt) {
                    actionInterceptor(evt);
                }
            };
        }
        ActionParameters.putValue(Action.SHORT_DESCRIPTION, newTip);
        ActionParameters.putValue(Action.ACCELERATOR_KEY, newAccelerator);
    }

    /**
     * The name serves as the tooltip; the accelerator is stored and no mnemonic is set.
     */
    public AbstractStandardAction(String newName, Icon newIcon,
            KeyStroke newAccelerator, int newType) {
        this.Type = newType;
        this.ManagedButtonMap = Collections.synchronizedMap(new HashMap<Container, AbstractButton>());
        this.ButtonList = Collections.synchronizedList(new ArrayList<AbstractButton>());

        if (newIcon != null) {
            ActionParameters = new AbstractAction(newName, newIcon) {
                public void actionPerformed(ActionEvent evt) {
                    actionInterceptor(evt);
                }
            };
        } else {
            ActionParameters = new AbstractAction(newName) {
                public void actionPerformed(ActionEvent evt) {
                    actionInterceptor(evt);
                }
            };
        }
        ActionParameters.putValue(Action.SHORT_DESCRIPTION, newName);
        ActionParameters.putValue(Action.ACCELERATOR_KEY, newAccelerator);
    }

    /**
     * Mnemonic but no accelerator; registerAccelerator then finds no ACCELERATOR_KEY value.
     */
    public AbstractStandardAction(String newName, String newTip, Icon newIcon, int newMnemonic, int newType) {
        this.Type = newType;
        this.ManagedButtonMap = Collections.synchronizedMap(new HashMap<Container, AbstractButton>());
        this.ButtonList = Collections.synchronizedList(new ArrayList<AbstractButton>());

        if (newIcon != null) {
            ActionParameters = new AbstractAction(newName, newIcon) {
                public void actionPerformed(ActionEvent evt) {
                    actionInterceptor(evt);
                }
            };
        } else {
            ActionParameters = new AbstractAction(newName) {
                public void actionPerformed(ActionEvent evt) {
                    actionInterceptor(evt);
                }
            };
        }
        ActionParameters.putValue(Action.SHORT_DESCRIPTION, newTip);
        ActionParameters.putValue(Action.MNEMONIC_KEY, new Integer(newMnemonic));
    }

    /**
     * The name serves as the tooltip and only the mnemonic is stored.
     */
    public AbstractStandardAction(String newName,Icon newIcon,   int newMnemonic, int newType) {
        this.Type = newType;
        this.ManagedButtonMap = Collections.synchronizedMap(new HashMap<Container, AbstractButton>());
        this.ButtonList = Collections.synchronizedList(new ArrayList<AbstractButton>());

        if (newIcon != null) {
            ActionParameters = new AbstractAction(newName, newIcon) {
                public void actionPerformed(ActionEvent evt) {
                    actionInterceptor(evt);
                }
            };
        } else {
            ActionParameters = new AbstractAction(newName) {
                public void actionPerformed(ActionEvent evt) {
                    actionInterceptor(evt);
                }
            };
        }
        ActionParameters.putValue(Action.SHORT_DESCRIPTION, newName);
        ActionParameters.putValue(Action.MNEMONIC_KEY, new Integer(newMnemonic));
    }

    /**
     * Tooltip only; neither accelerator nor mnemonic is stored.
     */
    public AbstractStandardAction(String newName, String newTip, Icon newIcon,  int newType) {
        this.Type = newType;
        this.ManagedButtonMap = Collections.synchronizedMap(new HashMap<Container, AbstractButton>());
        this.ButtonList = Collections.synchronizedList(new ArrayList<AbstractButton>());

        if (newIcon != null) {
            ActionParameters = new AbstractAction(newName, newIcon) {
                public void actionPerformed(ActionEvent evt) {
                    actionInterceptor(evt);
                }
            };
        } else {
            ActionParameters = new AbstractAction(newName) {
                public void actionPerformed(ActionEvent evt) {
                    actionInterceptor(evt);
                }
            };
        }
        ActionParameters.putValue(Action.SHORT_DESCRIPTION, newTip);
    }

    /**
     * Minimal form: name, optional icon, and the name again as the tooltip.
     */
    public AbstractStandardAction(String newName, Icon newIcon, int newType) {
        this.Type = newType;
        this.ManagedButtonMap = Collections.synchronizedMap(new HashMap<Container, AbstractButton>());
        this.ButtonList = Collections.synchronizedList(new ArrayList<AbstractButton>());

        if (newIcon != null) {
            ActionParameters = new AbstractAction(newName, newIcon) {
                public void actionPerformed(ActionEvent evt) {
                    actionInterceptor(evt);
                }
            };
        } else {
            ActionParameters = new AbstractAction(newName) {
                public void actionPerformed(ActionEvent evt) {
                    actionInterceptor(evt);
                }
            };
        }
        ActionParameters.putValue(Action.SHORT_DESCRIPTION, newName);
    }

    /**
     * Unlike the other constructors, optional values are stored only when present: a null Tip
     * leaves no tooltip, a null Accelerator leaves no accelerator, and a Mnemonic of 0 leaves no
     * MNEMONIC_KEY, so a zero mnemonic installs no menu key binding.
     */
    public AbstractStandardAction(ActionDescriptor newDescriptor, int newType){
        this.Type = newType;
        this.ManagedButtonMap = Collections.synchronizedMap(new HashMap<Container, AbstractButton>());
        this.ButtonList = Collections.synchronizedList(new ArrayList<AbstractButton>());

        if (newDescriptor.Icon != null) {
            ActionParameters = new AbstractAction(newDescriptor.Name, newDescriptor.Icon) {
                public void actionPerformed(ActionEvent evt) {
                    actionInterceptor(evt);
                }
            };
        } else {
            ActionParameters = new AbstractAction(newDescriptor.Name) {
                public void actionPerformed(ActionEvent evt) {
                    actionInterceptor(evt);
                }
            };
        }

        if (newDescriptor.Tip != null){
            ActionParameters.putValue(Action.SHORT_DESCRIPTION, newDescriptor.Tip);
        }

        if (newDescriptor.Accelerator != null){
            ActionParameters.putValue(Action.ACCELERATOR_KEY, newDescriptor.Accelerator);
        }

        if (newDescriptor.Mnemonic != 0){
            ActionParameters.putValue(Action.MNEMONIC_KEY, new Integer(newDescriptor.Mnemonic));
        }
    }

    /**
     * Stored on the shared Action only; registerButton copies the short description to the
     * tooltip, not this one.
     */
    public void setLongDescription(String newLongDescription){
        ActionParameters.putValue(Action.LONG_DESCRIPTION, newLongDescription);
    }

    public String getLongDescription(){
        return (String) ActionParameters.getValue(Action.LONG_DESCRIPTION);
    }

    /**
     * Goes through the Action, so every button bound to it by setAction follows the new enabled
     * state.
     */
    public void setEnabled(boolean newValue) {
        ActionParameters.setEnabled(newValue);
    }

    public boolean isEnabled(){
        return ActionParameters.isEnabled();
    }

    /**
     * Clicks the first registered button, which fires the action through actionInterceptor as a
     * user click would; with no buttons registered nothing happens.
     */
    public void doClick() {
        if (ButtonList.size() > 0) {
            (ButtonList.get(0)).doClick();
        }
    }

    /**
     * Builds a button of newButtonClass through its public no-argument constructor, binds it to
     * this action, records it for newContainer and places it with the given constraints. Any
     * exception, such as a class without that constructor or one that is not an AbstractButton,
     * restarts with DefaultStandardButtonClass through the constraints overload.
     */
    public void addManagedButton(Class newButtonClass,
            Container newContainer, Object newConstraints, boolean showText, boolean showIcon) {
        try {
            // One button per container: if newContainer already has one, the call does nothing and
            // the existing button keeps its settings.
            if (!ManagedButtonMap.containsKey(newContainer)) {

                AbstractButton newButton = (AbstractButton) newButtonClass.newInstance();
                // Registered before being added, so the button already carries the action's text,
                // icon and state when it appears in the container.
                registerButton(newButton, showText, showIcon);
                // Recorded before placement; if a later step throws, the fallback call sees the
                // container as already managed and adds nothing.
                ManagedButtonMap.put(newContainer, newButton);

                Threads.safeAddComponent(newButton,
                        newContainer, newConstraints);

                Integer mnemonic;

                // Only menus get this binding; buttons elsewhere get their mnemonic from the
                // Action through setAction.
                if (newContainer instanceof JMenu || newContainer instanceof JPopupMenu) {

                    // The mnemonic becomes Alt plus that key code in the menu's focused input map,
                    // keyed to the Action object itself, and the action map maps that object back
                    // to the Action. For example, a mnemonic of KeyEvent.VK_S, 83, binds Alt+S
                    // while the menu has focus.
                    if ((mnemonic = (Integer) ActionParameters.getValue(Action.MNEMONIC_KEY)) != null) {
                        ((JComponent) newContainer).getInputMap(
                                JComponent.WHEN_FOCUSED).put(
                                KeyStroke.getKeyStroke(mnemonic.intValue(), InputEvent.ALT_MASK),
                                ActionParameters);
                        ((JComponent) newContainer).getActionMap().put(ActionParameters, ActionParameters);
                    }
                }
            }
        } catch (Exception Ex) {
            // Falls back to the default class through the overload without an index.
            addManagedButton(newContainer, newConstraints, showText, showIcon);
        }
    }

    /**
     * Like the no-argument form, but the button comes from the public constructor whose parameter
     * types exactly match newButtonArgsClasses, called with newButtonArgs; for instance
     * {String.class} with {"Save"} calls a String constructor. If no constructor matches, the call
     * throws and falls back to the default class without the arguments.
     */
    public void addManagedButton(Class newButtonClass,
            Class[] newButtonArgsClasses,
            Object[] newButtonArgs,
            Container newContainer, Object newConstraints, boolean showText, boolean showIcon) {
        try {
            if (!ManagedButtonMap.containsKey(newContainer)) {

                Constructor ButtonConstructor = newButtonClass.getConstructor(newButtonArgsClasses);
                AbstractButton newButton = (AbstractButton) ButtonConstructor.newInstance(newButtonArgs);
                registerButton(newButton, showText, showIcon);
                ManagedButtonMap.put(newContainer, newButton);

                Threads.safeAddComponent(newButton,
                        newContainer, newConstraints);

                Integer mnemonic;

                if (newContainer instanceof JMenu || newContainer instanceof JPopupMenu) {

                    if ((mnemonic = (Integer) ActionParameters.getValue(Action.MNEMONIC_KEY)) != null) {
                        ((JComponent) newContainer).getInputMap(
                                JComponent.WHEN_FOCUSED).put(
                                KeyStroke.getKeyStroke(mnemonic.intValue(), InputEvent.ALT_MASK),
                                ActionParameters);
                        ((JComponent) newContainer).getActionMap().put(ActionParameters, ActionParameters);
                    }
                }
            }
        } catch (Exception Ex) {
            addManagedButton(newContainer, newConstraints, showText, showIcon);
        }
    }

    /**
     * Index form of the no-argument builder; the index is passed together with the constraints to
     * Threads.safeAddComponent.
     */
    public void addManagedButton(Class newButtonClass, int newIndex,
            Container newContainer, Object newConstraints, boolean showText, boolean showIcon) {
        try {
            if (!ManagedButtonMap.containsKey(newContainer)) {

                AbstractButton newButton = (AbstractButton) newButtonClass.newInstance();
                registerButton(newButton, showText, showIcon);
                ManagedButtonMap.put(newContainer, newButton);

                Threads.safeAddComponent(newIndex, newButton,
                        newContainer, newConstraints);

                Integer mnemonic;

                if (newContainer instanceof JMenu || newContainer instanceof JPopupMenu) {

                    if ((mnemonic = (Integer) ActionParameters.getValue(Action.MNEMONIC_KEY)) != null) {
                        ((JComponent) newContainer).getInputMap(
                                JComponent.WHEN_FOCUSED).put(
                                KeyStroke.getKeyStroke(mnemonic.intValue(), InputEvent.ALT_MASK),
                                ActionParameters);
                        ((JComponent) newContainer).getActionMap().put(ActionParameters, ActionParameters);
                    }
                }
            }
        } catch (Exception Ex) {
            // The fallback carries neither the class nor the index, so the default button is
            // placed through the overload without an index.
            addManagedButton(newContainer, newConstraints, showText, showIcon);
        }
    }

    /**
     * Constructor-argument form with an index; it combines the two previous variants.
     */
    public void addManagedButton(Class newButtonClass,
            Class[] newButtonArgsClasses,
            Object[] newButtonArgs,
            int newIndex,
            Container newContainer, Object newConstraints, boolean showText, boolean showIcon) {
        try {
            if (!ManagedButtonMap.containsKey(newContainer)) {

                Constructor ButtonConstructor = newButtonClass.getConstructor(newButtonArgsClasses);
                AbstractButton newButton = (AbstractButton) ButtonConstructor.newInstance(newButtonArgs);
                registerButton(newButton, showText, showIcon);
                ManagedButtonMap.put(newContainer, newButton);

                Threads.safeAddComponent(newIndex, newButton,
                        newContainer, newConstraints);

                Integer mnemonic;

                if (newContainer instanceof JMenu || newContainer instanceof JPopupMenu) {

                    if ((mnemonic = (Integer) ActionParameters.getValue(Action.MNEMONIC_KEY)) != null) {
                        ((JComponent) newContainer).getInputMap(
                                JComponent.WHEN_FOCUSED).put(
                                KeyStroke.getKeyStroke(mnemonic.intValue(), InputEvent.ALT_MASK),
                                ActionParameters);
                        ((JComponent) newContainer).getActionMap().put(ActionParameters, ActionParameters);
                    }
                }
            }
        } catch (Exception Ex) {
            addManagedButton(newContainer, newConstraints, showText, showIcon);
        }
    }

    /**
     * Variant without layout constraints; placement uses the two-argument
     * Threads.safeAddComponent.
     */
    public void addManagedButton(Class newButtonClass, 
            Container newContainer,   boolean showText, boolean showIcon) {
                try {
                    if (!ManagedButtonMap.containsKey(newContainer)) {
                        
                        AbstractButton newButton = (AbstractButton) newButtonClass.newInstance();
                        registerButton(newButton, showText, showIcon);
                        ManagedButtonMap.put(newContainer, newButton);
                        
                        Threads.safeAddComponent(newButton,
                                newContainer);
                        
                        Integer mnemonic;
                        
                        if (newContainer instanceof JMenu || newContainer instanceof JPopupMenu) {
                            
                            if ((mnemonic = (Integer) ActionParameters.getValue(Action.MNEMONIC_KEY)) != null) {
                                ((JComponent) newContainer).getInputMap(
                                        JComponent.WHEN_FOCUSED).put(
                                        KeyStroke.getKeyStroke(mnemonic.intValue(), InputEvent.ALT_MASK),
                                        ActionParameters);
                                ((JComponent) newContainer).getActionMap().put(ActionParameters, ActionParameters);
                            }
                        }
                    }
                } catch (Exception Ex) {
                    // Fallback goes to the default class through the constraint-free overload.
                    addManagedButton(newContainer,  showText, showIcon);
                }
            }
    
    /**
     * Constructor-argument builder without constraints.
     */
    public void addManagedButton(Class newButtonClass, 
            Class[] newButtonArgsClasses, 
            Object[] newButtonArgs,
            Container newContainer,    boolean showText, boolean showIcon) {
                try {
                    if (!ManagedButtonMap.containsKey(newContainer)) {
                        
                        Constructor ButtonConstructor = newButtonClass.getConstructor(newButtonArgsClasses);
                        AbstractButton newButton = (AbstractButton) ButtonConstructor.newInstance(newButtonArgs);
                        registerButton(newButton, showText, showIcon);
                        ManagedButtonMap.put(newContainer, newButton);
                        
                       Threads.safeAddComponent(newButton,
                                newContainer);
                        
                        Integer mnemonic;
                        
                        if (newContainer instanceof JMenu || newContainer instanceof JPopupMenu) {
                            
                            if ((mnemonic = (Integer) ActionParameters.getValue(Action.MNEMONIC_KEY)) != null) {
                                ((JComponent) newContainer).getInputMap(
                                        JComponent.WHEN_FOCUSED).put(
                                        KeyStroke.getKeyStroke(mnemonic.intValue(), InputEvent.ALT_MASK),
                                        ActionParameters);
                                ((JComponent) newContainer).getActionMap().put(ActionParameters, ActionParameters);
                            }
                        }
                    }
                } catch (Exception Ex) {
                    addManagedButton(newContainer,  showText, showIcon);
                }
            }
    
    /**
     * Index form without constraints.
     */
    public void addManagedButton(Class newButtonClass, int newIndex,
            Container newContainer,
            boolean showText, boolean showIcon) {
        try {
            if (!ManagedButtonMap.containsKey(newContainer)) {

                AbstractButton newButton = (AbstractButton) newButtonClass.newInstance();
                registerButton(newButton, showText, showIcon);
                ManagedButtonMap.put(newContainer, newButton);

                Threads.safeAddComponent(newIndex, newButton,
                        newContainer);

                Integer mnemonic;

                if (newContainer instanceof JMenu || newContainer instanceof JPopupMenu) {

                    if ((mnemonic = (Integer) ActionParameters.getValue(Action.MNEMONIC_KEY)) != null) {
                        ((JComponent) newContainer).getInputMap(
                                JComponent.WHEN_FOCUSED).put(
                                KeyStroke.getKeyStroke(mnemonic.intValue(), InputEvent.ALT_MASK),
                                ActionParameters);
                        ((JComponent) newContainer).getActionMap().put(ActionParameters, ActionParameters);
                    }
                }
            }
        } catch (Exception Ex) {
            // The fallback drops the index.
            addManagedButton(newContainer, showText, showIcon);
        }
    }

    /**
     * Constructor arguments and an index, without constraints.
     */
    public void addManagedButton(Class newButtonClass,
            Class[] newButtonArgsClasses,
            Object[] newButtonArgs,
            int newIndex,
            Container newContainer,   boolean showText, boolean showIcon) {
        try {
            if (!ManagedButtonMap.containsKey(newContainer)) {

                Constructor ButtonConstructor = newButtonClass.getConstructor(newButtonArgsClasses);
                AbstractButton newButton = (AbstractButton) ButtonConstructor.newInstance(newButtonArgs);
                registerButton(newButton, showText, showIcon);
                ManagedButtonMap.put(newContainer, newButton);
                
                Threads.safeAddComponent(newIndex, newButton,
                        newContainer);

                Integer mnemonic;

                if (newContainer instanceof JMenu || newContainer instanceof JPopupMenu) {

                    if ((mnemonic = (Integer) ActionParameters.getValue(Action.MNEMONIC_KEY)) != null) {
                        ((JComponent) newContainer).getInputMap(
                                JComponent.WHEN_FOCUSED).put(
                                KeyStroke.getKeyStroke(mnemonic.intValue(), InputEvent.ALT_MASK),
                                ActionParameters);
                        ((JComponent) newContainer).getActionMap().put(ActionParameters, ActionParameters);
                    }
                }
            }
        } catch (Exception Ex) {
            addManagedButton(newContainer, showText, showIcon);
        }
    }

    /**
     * The four delegating overloads here all use DefaultStandardButtonClass; if that class itself
     * fails to build, the catch blocks call back into these, so it must be constructible with no
     * arguments.
     */
    public void addManagedButton(Container newContainer, Object newConstraints, boolean showText, boolean showIcon) {
        addManagedButton(DefaultStandardButtonClass, newContainer, newConstraints, showText, showIcon);
    }

    public void addManagedButton(int newIndex, Container newContainer, Object newConstraints, boolean showText, boolean showIcon) {
        addManagedButton(DefaultStandardButtonClass, newIndex, newContainer, newConstraints, showText, showIcon);
    }

    public void addManagedButton(Container newContainer,boolean showText, boolean showIcon) {
        addManagedButton(DefaultStandardButtonClass, newContainer, showText, showIcon);
    }

    public void addManagedButton(int newIndex, Container newContainer, boolean showText, boolean showIcon) {
        addManagedButton(DefaultStandardButtonClass, newIndex, newContainer, showText, showIcon);
    }
    
    /**
     * Always a plain JMenuItem showing both text and icon, with no fallback path. The Alt-mnemonic
     * binding is installed whenever the action has MNEMONIC_KEY, because the container here is
     * known to be a menu.
     */
    public void addManagedMenuItem(JMenu newMenu) {
        AbstractButton newMenuItem;
        if (!ManagedButtonMap.containsKey(newMenu)) {
            newMenuItem = new JMenuItem();
            registerButton(newMenuItem, true, true);
            ManagedButtonMap.put(newMenu, newMenuItem);
            
            Threads.safeAddComponent(newMenuItem, newMenu);
            
            Integer mnemonic;
            
            if ((mnemonic = (Integer) ActionParameters.getValue(Action.MNEMONIC_KEY)) != null) {
                newMenu.getInputMap(
                        JComponent.WHEN_FOCUSED).put(
                        KeyStroke.getKeyStroke(mnemonic.intValue(), InputEvent.ALT_MASK),
                        ActionParameters);
                newMenu.getActionMap().put(ActionParameters, ActionParameters);
            }
        }
    }

    /**
     * Same as the JMenu form, with an insertion index.
     */
    public void addManagedMenuItem(int newIndex, JMenu newMenu) {
        AbstractButton newMenuItem;
        if (!ManagedButtonMap.containsKey(newMenu)) {
            newMenuItem = new JMenuItem();
            registerButton(newMenuItem, true, true);
            ManagedButtonMap.put(newMenu, newMenuItem);
            
            Threads.safeAddComponent(newIndex, newMenuItem, newMenu);
            
            Integer mnemonic;
            
            if ((mnemonic = (Integer) ActionParameters.getValue(Action.MNEMONIC_KEY)) != null) {
                newMenu.getInputMap(
                        JComponent.WHEN_FOCUSED).put(
                        KeyStroke.getKeyStroke(mnemonic.intValue(), InputEvent.ALT_MASK),
                        ActionParameters);
                newMenu.getActionMap().put(ActionParameters, ActionParameters);
            }
        }
    }

    /**
     * Popup-menu version; the item and the key binding work as for a JMenu.
     */
    public void addManagedMenuItem(JPopupMenu newMenu) {
        AbstractButton newMenuItem;
        if (!ManagedButtonMap.containsKey(newMenu)) {
            newMenuItem = new JMenuItem();
            registerButton(newMenuItem, true, true);
            ManagedButtonMap.put(newMenu, newMenuItem);
            
            Threads.safeAddComponent(newMenuItem, newMenu);
            
            Integer mnemonic;
            
            if ((mnemonic = (Integer) ActionParameters.getValue(Action.MNEMONIC_KEY)) != null) {
                newMenu.getInputMap(
                        JComponent.WHEN_FOCUSED).put(
                        KeyStroke.getKeyStroke(mnemonic.intValue(), InputEvent.ALT_MASK),
                        ActionParameters);
                newMenu.getActionMap().put(ActionParameters, ActionParameters);
            }
        }
    }

    /**
     * Popup menu with an index.
     */
    public void addManagedMenuItem(int newIndex, JPopupMenu newMenu) {
        AbstractButton newMenuItem;
        if (!ManagedButtonMap.containsKey(newMenu)) {
            newMenuItem = new JMenuItem();
            registerButton(newMenuItem, true, true);
            ManagedButtonMap.put(newMenu, newMenuItem);
            
            Threads.safeAddComponent(newIndex, newMenuItem, newMenu);
            
            Integer mnemonic;
            
            if ((mnemonic = (Integer) ActionParameters.getValue(Action.MNEMONIC_KEY)) != null) {
                newMenu.getInputMap(
                        JComponent.WHEN_FOCUSED).put(
                        KeyStroke.getKeyStroke(mnemonic.intValue(), InputEvent.ALT_MASK),
                        ActionParameters);
                newMenu.getActionMap().put(ActionParameters, ActionParameters);
            }
        }
    }

    /**
     * Detaches the container's button from the action and removes it from the container. For an
     * unmanaged container nothing changes, and the final remove is then a no-op.
     */
    public void removeManagedComponent(Container newContainer) {
        if (ManagedButtonMap.containsKey(newContainer)) {
            
            AbstractButton newButton = ManagedButtonMap.get(newContainer);
            unregisterButton(newButton);
           	Threads.safeRemoveComponent(newButton, newContainer);
        }
        ManagedButtonMap.remove(newContainer);
    }

    /**
     * The loop runs once per entry because the map size stays fixed inside it: unregisterButton
     * touches only ButtonList and ButtonActionMap, and entries leave ManagedButtonMap only in the
     * clear that follows.
     */
    public void removeAllManagedComponents() {
        Iterator ContainerIterator = ManagedButtonMap.keySet().iterator();
        Container CurrentContainer;
        AbstractButton newButton;
        
        for (int i = 0; i < ManagedButtonMap.size(); i++) {
            CurrentContainer = (Container) ContainerIterator.next();
            newButton = ManagedButtonMap.get(CurrentContainer);
            unregisterButton(newButton);
            Threads.safeRemoveComponent(newButton, CurrentContainer);
        }
        ManagedButtonMap.clear();
    }

    /**
     * Matches the exact runtime class, so managed buttons of subclasses of newClass are kept.
     * Removing through the key-set iterator drops the entry from ManagedButtonMap during
     * iteration.
     */
    public void removeAllManagedComponents(Class newClass) {
        Iterator ContainerIterator = ManagedButtonMap.keySet().iterator();
        Container CurrentContainer;
        AbstractButton newButton;
        
        while (ContainerIterator.hasNext()) {
            CurrentContainer = (Container) ContainerIterator.next();
            newButton = ManagedButtonMap.get(CurrentContainer);
            if (newButton.getClass().equals(newClass)) {
                unregisterButton(newButton);
                Threads.safeRemoveComponent(newButton, CurrentContainer);
                ContainerIterator.remove();
            }
        }
    }

    /**
     * Treats anything that is not a JMenuItem as a button. A managed button created from a
     * JMenuItem subclass, such as JMenu or JCheckBoxMenuItem, stays and is handled by
     * removeAllManagedMenuItemComponents instead.
     */
    public void removeAllManagedButtonComponents() {
        Iterator ContainerIterator = ManagedButtonMap.keySet().iterator();
        Container CurrentContainer;
        AbstractButton newButton;
        
        while (ContainerIterator.hasNext()) {
            CurrentContainer = (Container) ContainerIterator.next();
            newButton = ManagedButtonMap.get(CurrentContainer);
            if (!(newButton instanceof JMenuItem)) {
                unregisterButton(newButton);
                Threads.safeRemoveComponent(newButton, CurrentContainer);
                ContainerIterator.remove();
            }
        }
    }

    /**
     * Removes every managed JMenuItem, including the items built by addManagedMenuItem and any
     * JMenuItem subclass built by addManagedButton.
     */
    public void removeAllManagedMenuItemComponents() {
        Iterator ContainerIterator = ManagedButtonMap.keySet().iterator();
        Container CurrentContainer;
        AbstractButton newButton;
        
        while (ContainerIterator.hasNext()) {
            CurrentContainer = (Container) ContainerIterator.next();
            newButton = ManagedButtonMap.get(CurrentContainer);
            if (newButton instanceof JMenuItem) {
                unregisterButton(newButton);
                Threads.safeRemoveComponent(newButton, CurrentContainer);
                ContainerIterator.remove();
            }
        }
    }

    /**
     * A button can belong to one action at a time: if ButtonActionMap already maps it, even to
     * this action, it is first unregistered from that owner. It is then added to ButtonList,
     * mapped to this action and bound to ActionParameters.
     */
    public void registerButton(AbstractButton newButton, boolean showText, boolean showIcon){

        if (ButtonActionMap.containsKey(newButton)) {
            ButtonActionMap.get(newButton).unregisterButton(newButton);
        }
        ButtonList.add(newButton);
        ButtonActionMap.put(newButton, this);
        newButton.setAction(ActionParameters);
        // The tooltip is set explicitly from SHORT_DESCRIPTION, which the constructors fill with
        // the tip or the name.
        newButton.setToolTipText((String) ActionParameters.getValue(Action.SHORT_DESCRIPTION));

        // These overrides run after setAction, which has just copied the name and icon from the
        // Action, so hiding text or icon only works in this order.
        if (!showText){
              newButton.setText("");
          }

          if (!showIcon){
              newButton.setIcon(null);
          }
    }

    /**
     * Clearing the action first unbinds the button from ActionParameters, so it stops following
     * the action's state and firing it; the button stays in its container.
     */
    public void unregisterButton(AbstractButton newButton){
        newButton.setAction(null);
        ButtonList.remove(newButton);
        ButtonActionMap.remove(newButton);
    }

    /**
     * The name string links the two maps: the accelerator key stroke maps to the name in
     * newScope's input map, and the name maps to ActionParameters in the action map. Another
     * action with the same name registered on the same component replaces this one in the action
     * map. This needs an accelerator, which the constructors without a KeyStroke parameter do not
     * store.
     */
    public void registerAccelerator(JComponent newKey, int newScope){

            newKey.getInputMap(newScope).put(
                  (KeyStroke) ActionParameters.getValue(Action.ACCELERATOR_KEY),
                  ActionParameters.getValue(Action.NAME));
              newKey.getActionMap().put(ActionParameters.getValue(Action.NAME), ActionParameters);
    }

    /**
     * Removal goes by the same key stroke and name, so it also removes an entry another action
     * stored under that name.
     */
    public void unregisterAccelerator(JComponent newKey, int newScope){
        newKey.getInputMap(newScope).remove(
                 (KeyStroke) ActionParameters.getValue(Action.ACCELERATOR_KEY));
             newKey.getActionMap().remove(ActionParameters.getValue(Action.NAME));
    }

    /**
     * A managed container focuses its own button directly. Otherwise ButtonList is scanned in
     * registration order for the first focusable button anywhere inside the container, at any
     * depth, since isAncestorOf checks all descendants; if none qualifies, focus stays where it
     * was.
     */
    public void requestFocus(Container newContainer){
        if (!ManagedButtonMap.containsKey(newContainer)){
            Iterator buttonIterator = ButtonList.iterator();
            while (buttonIterator.hasNext()){
                AbstractButton Button = (AbstractButton) buttonIterator.next();
                if (newContainer.isAncestorOf(Button) && Button.isFocusable()){
                    Button.requestFocus();
                    break;
                }
            }
        } else{

            ManagedButtonMap.get(newContainer).requestFocus();
        }
    }
    
}
