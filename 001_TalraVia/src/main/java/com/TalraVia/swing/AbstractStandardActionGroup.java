package com.TalraVia.swing;

/**
 * Standard class to insure management of group of common actions.
 * Actions can be either inserted in toolbars or in menus as
 * long as they are managed with same standard, which, in our
 * case here, is AbstractStandardAction.
 */
public class AbstractStandardActionGroup {

  /**
   * The array constructor stores the caller's array itself, so later changes to that array show up
   * here.
   */
  public final AbstractStandardAction[] Actions;

  public final void setEnabled(boolean b) {
    for (int i=0; i<Actions.length; i++) {
      Actions[i].setEnabled(b);
    }
  }

  /**
   * Flattens row by row in order. For example, rows of 2 and 3 actions give 5 actions, with row 0
   * first.
   */
  public AbstractStandardActionGroup(AbstractStandardAction[][] ActionMatrix) {
    int ActionsLength = 0;
    for (int i=0; i<ActionMatrix.length; i++) {
      for (int j=0; j<ActionMatrix[i].length; j++) {
        ActionsLength ++;
      }
    }
    int k = 0;
    Actions = new AbstractStandardAction[ActionsLength];
    for (int i=0; i<ActionMatrix.length; i++) {
      System.arraycopy(ActionMatrix[i],0,Actions,k,ActionMatrix[i].length);
      k += ActionMatrix[i].length;
    }
  }

  public AbstractStandardActionGroup(AbstractStandardAction[] ActionArray) {
    Actions = ActionArray;
  }

}
