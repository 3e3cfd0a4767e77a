/*
 * Ties an integer bit mask to two or three toggle actions held in one StandardActionGroup, with
 * one bit per toggle: 0x01 for the first, 0x02 for the second and 0x04 for the third. A click on a
 * toggle XORs its bit into the mask and passes the result to the abstract actionPerformed.
 * setValue and setValueSilently store a mask and select the toggles to match it; only setValue
 * reports the change. Reports are ActionEvents with this object as source, the mask as id and
 * "Bitwise" as command.
 */
package com.mivavik.swing.action;

import java.awt.event.ActionEvent;

public abstract class AbstractBitwiseGroupAction
{
	/**
	 * Array positions of the toggles; setValueSilently relies on the first toggle being at 0, the
	 * second at 1 and the third at 2.
	 */
	public static final int BITWISE_FIRST_ACTION = 0;
	public static final int BITWISE_SECOND_ACTION = 1;
	public static final int BITWISE_THIRD_ACTION = 2;
	
	/**
	 * Bit that belongs to the toggle at the matching position: 1, 2 and 4 for positions 0, 1 and
	 * 2.
	 */
	public static final int BITWISE_FIRST_VALUE = 0x01;
	public static final int BITWISE_SECOND_VALUE = 0x02;
	public static final int BITWISE_THIRD_VALUE = 0x04;

	/**
	 * Three toggles, so masks 0 to 7 can be reached by clicks.
	 */
	public AbstractBitwiseGroupAction(ActionDescriptor BitWiseFirstAction_Descriptor,
								      ActionDescriptor BitWiseSecondAction_Descriptor,
								      ActionDescriptor BitWiseThirdAction_Descriptor) {
								      	
        // The anonymous toggles are non-threaded and each one calls only the handler for its own
        // bit.
        BitwiseActionGroup = new StandardActionGroup(
			new AbstractStandardAction[] {
				new AbstractToggleAction(BitWiseFirstAction_Descriptor, AbstractStandardAction.ACTION_NON_THREADED) {
					public void actionPerformed(ActionEvent Event) { bitwiseFirstActionPerformed(Event); } },
				new AbstractToggleAction(BitWiseSecondAction_Descriptor, AbstractStandardAction.ACTION_NON_THREADED) {
					public void actionPerformed(ActionEvent Event) { bitwiseSecondActionPerformed(Event); } },
				new AbstractToggleAction(BitWiseThirdAction_Descriptor, AbstractStandardAction.ACTION_NON_THREADED) {
					public void actionPerformed(ActionEvent Event) { bitwiseThirdActionPerformed(Event); } },
			});
		// Starts with no bits set; nothing is selected and no event is sent here.
		BitwiseValue = 0;
	}
	
	/**
	 * Two toggles, so clicks change only bits 0x01 and 0x02.
	 */
	public AbstractBitwiseGroupAction(ActionDescriptor BitWiseFirstAction_Descriptor,
								      	ActionDescriptor BitWiseSecondAction_Descriptor) {
        BitwiseActionGroup = new StandardActionGroup(
			new AbstractStandardAction[] {
				new AbstractToggleAction(BitWiseFirstAction_Descriptor, AbstractStandardAction.ACTION_NON_THREADED) {
					public void actionPerformed(ActionEvent Event) { bitwiseFirstActionPerformed(Event); } },
				new AbstractToggleAction(BitWiseSecondAction_Descriptor, AbstractStandardAction.ACTION_NON_THREADED) {
					public void actionPerformed(ActionEvent Event) { bitwiseSecondActionPerformed(Event); } },
			});
		BitwiseValue = 0;
	}
	
	public int getValue() { return BitwiseValue; }

	/**
	*
	* Sets the bitwise value, updates the toggle actions and fires an event
	*
	* @param Value The bitwise value
	*/
	public void setValue(int Value) {
		// Store and reselect first, then notify, so handlers read the updated mask.
		setValueSilently(Value);
		actionPerformed(new ActionEvent(this, BitwiseValue, "Bitwise"));
	}
	
	/**
	*
	* Sets the bitwise value and updates the toggle actions without firing an event
	*
	* @param Value The bitwise value
	*/
	public void setValueSilently(int Value) {
		// Kept as given, even with bits the toggles can't display.
		BitwiseValue = Value;
		// The branch depends on how many actions the group holds; sizes other than two or three
		// disable the group.
		switch(BitwiseActionGroup.Actions.length) {
			case 2:									// action group of two buttons
				// Toggle i is selected when bit 1<<i is set; for example 2 selects only the second
				// toggle.
				switch(BitwiseValue) {
					case 0:
						((AbstractToggleAction)BitwiseActionGroup.Actions[0]).setSelected(false);
						((AbstractToggleAction)BitwiseActionGroup.Actions[1]).setSelected(false);
						break;
					case 1:
						((AbstractToggleAction)BitwiseActionGroup.Actions[0]).setSelected(true);
						((AbstractToggleAction)BitwiseActionGroup.Actions[1]).setSelected(false);
						break;
					case 2:
						((AbstractToggleAction)BitwiseActionGroup.Actions[0]).setSelected(false);
						((AbstractToggleAction)BitwiseActionGroup.Actions[1]).setSelected(true);
						break;
					case 3:
						((AbstractToggleAction)BitwiseActionGroup.Actions[0]).setSelected(true);
						((AbstractToggleAction)BitwiseActionGroup.Actions[1]).setSelected(true);
						break;

					// Any value outside 0..3 clears both toggles, though getValue still returns
					// it.
					default:
						((AbstractToggleAction)BitwiseActionGroup.Actions[0]).setSelected(false);
						((AbstractToggleAction)BitwiseActionGroup.Actions[1]).setSelected(false);
						break;
				}
				break;
				
			case 3:									// action group of three buttons
				// For example 6 = 0x02|0x04 selects the second and third toggles and clears the
				// first.
				switch(BitwiseValue) {
					case 0:
						((AbstractToggleAction)BitwiseActionGroup.Actions[0]).setSelected(false);
						((AbstractToggleAction)BitwiseActionGroup.Actions[1]).setSelected(false);
						((AbstractToggleAction)BitwiseActionGroup.Actions[2]).setSelected(false);
						break;
					case 1:
						((AbstractToggleAction)BitwiseActionGroup.Actions[0]).setSelected(true);
						((AbstractToggleAction)BitwiseActionGroup.Actions[1]).setSelected(false);
						((AbstractToggleAction)BitwiseActionGroup.Actions[2]).setSelected(false);
						break;
					case 2:
						((AbstractToggleAction)BitwiseActionGroup.Actions[0]).setSelected(false);
						((AbstractToggleAction)BitwiseActionGroup.Actions[1]).setSelected(true);
						((AbstractToggleAction)BitwiseActionGroup.Actions[2]).setSelected(false);
						break;
					case 3:
						((AbstractToggleAction)BitwiseActionGroup.Actions[0]).setSelected(true);
						((AbstractToggleAction)BitwiseActionGroup.Actions[1]).setSelected(true);
						((AbstractToggleAction)BitwiseActionGroup.Actions[2]).setSelected(false);
						break;
					case 4:
						((AbstractToggleAction)BitwiseActionGroup.Actions[0]).setSelected(false);
						((AbstractToggleAction)BitwiseActionGroup.Actions[1]).setSelected(false);
						((AbstractToggleAction)BitwiseActionGroup.Actions[2]).setSelected(true);
						break;
					case 5:
						((AbstractToggleAction)BitwiseActionGroup.Actions[0]).setSelected(true);
						((AbstractToggleAction)BitwiseActionGroup.Actions[1]).setSelected(false);
						((AbstractToggleAction)BitwiseActionGroup.Actions[2]).setSelected(true);
						break;
					case 6:
						((AbstractToggleAction)BitwiseActionGroup.Actions[0]).setSelected(false);
						((AbstractToggleAction)BitwiseActionGroup.Actions[1]).setSelected(true);
						((AbstractToggleAction)BitwiseActionGroup.Actions[2]).setSelected(true);
						break;
					case 7:
						((AbstractToggleAction)BitwiseActionGroup.Actions[0]).setSelected(true);
						((AbstractToggleAction)BitwiseActionGroup.Actions[1]).setSelected(true);
						((AbstractToggleAction)BitwiseActionGroup.Actions[2]).setSelected(true);
						break;

					// Values outside 0..7 leave every toggle cleared.
					default:
						((AbstractToggleAction)BitwiseActionGroup.Actions[0]).setSelected(false);
						((AbstractToggleAction)BitwiseActionGroup.Actions[1]).setSelected(false);
						((AbstractToggleAction)BitwiseActionGroup.Actions[2]).setSelected(false);
						break;
				}
				break;
				
			default:
				BitwiseActionGroup.setEnabled(false);
				break;
		}
	}
	
	public void setEnabled(boolean Value) { BitwiseActionGroup.setEnabled(Value); }
					
	protected void bitwiseFirstActionPerformed(ActionEvent Event) {
		// Toggling this bit twice restores the mask: 3 becomes 2, then 3 again.
		BitwiseValue ^= BITWISE_FIRST_VALUE;
		actionPerformed(new ActionEvent(this, BitwiseValue, "Bitwise"));
	}
	protected void bitwiseSecondActionPerformed(ActionEvent Event) {
		BitwiseValue ^= BITWISE_SECOND_VALUE;
		actionPerformed(new ActionEvent(this, BitwiseValue, "Bitwise"));
	}
	protected void bitwiseThirdActionPerformed(ActionEvent Event) {
		BitwiseValue ^= BITWISE_THIRD_VALUE;
		actionPerformed(new ActionEvent(this, BitwiseValue, "Bitwise"));
	}
	
	/**
	 * Single sink for clicks and setValue calls; the new mask is in Event.getID().
	 */
	public abstract void actionPerformed(ActionEvent Event);
	
	/**
	 * Its Actions are read by position and cast to AbstractToggleAction in setValueSilently.
	 */
	public final StandardActionGroup BitwiseActionGroup;
	protected int BitwiseValue;
}
