package com.TalraVia.swing;

/**
 * AbstractToggleActionGroup class is responsible of
 * toggle behaviour between actions it manages. It simply
 * holds a list of toggle actions that must have only one active
 * action at a time.
 * When one of its actions is selected, only this action
 * keeps the selected state.
 */
public class AbstractToggleActionGroup extends AbstractStandardActionGroup {
  /**
   * This method is called by a notified Action
   * to say to other actions: Only ME is Selected.
   * As a result, all items from collection (except
   * the one which invoked this method) are
   * deselected.
   */
  final void setSelected(final AbstractToggleAction e) {
      // Every other member is set to false; the caller keeps its own state.
      for (int i=0; i<Actions.length;i++) {
        if (!e.equals(Actions[i])) ((AbstractToggleAction) Actions[i]).setSelected(false);
      }
  }

  /**
   * Out-of-range indexes are ignored. The click does nothing if the chosen action has no
   * registered button yet.
   */
  public final void setSelection(int i) {
    if ((i < Actions.length) && (i >= 0)) {
      Actions[i].doClick();
    }
  }

  /**
   * The array is stored without copying, and it must not be empty because Actions[0] is used
   * below. The first action starts selected, which deselects all the others.
   */
  public AbstractToggleActionGroup(AbstractToggleAction[] ActionArray) {
    super(ActionArray);
    for (int i=0; i< Actions.length; i++) {
      ((AbstractToggleAction) Actions[i]).setGroup(this);
    }
    ((AbstractToggleAction) Actions[0]).setSelected(true);
  }

}
