package com.TalraVia.iArt.view.accessory;

import com.TalraVia.swing.JProgressDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.Timer;

/**
 * Progress dialog that applies the user's choice to the selection box: either an image from a
 * group panel button, or the colour from the solid colour panel.
 */
class IArtSourceSelectionBoxClosure9 extends JProgressDialog
{
	//------------------------------------------------------------------------------------------------------------
	// Class variables
	//------------------------------------------------------------------------------------------------------------

	/** The source selection box that spawned this progress dialog */
	private final iArtSourceSelectionBox selectionBox;
	
	//------------------------------------------------------------------------------------------------------------
	// Constructor
	//------------------------------------------------------------------------------------------------------------
	
	IArtSourceSelectionBoxClosure9(iArtSourceSelectionBox selectionBox, JFrame owner, String text) {
		super(owner, text);
		this.selectionBox=selectionBox;
	}
	
	//------------------------------------------------------------------------------------------------------------
	// Progress dialog events
	//------------------------------------------------------------------------------------------------------------

	/**
	 * Method invoked from JProgressDialog to perform the selection
	 * 
	 * @param event		The event whose source triggered the dialog
	 * @param progress	The dialog that contains a progress bar with status
	 */
	public final void actionPerformed(ActionEvent event, JProgressDialog progress) {
		// Work out the source that triggered the dialog
		Object source = event.getSource();

		// The source is told apart only by its string form. Any source whose string is not "Solid
		// Colours" must be a group panel button, or the cast below throws ClassCastException.
		if (!source.toString().equalsIgnoreCase("Solid Colours"))
		{
			iArtSourceSelectionGroupPanelButton button = (iArtSourceSelectionGroupPanelButton)source;
			boolean success = selectionBox.imageSelected(selectionBox.SelectedLibPnlListInfo.SelectedTarget.TargetName, button.getImageName(), progress);
			if (success==true)
			{
				// Locking on the list info makes deselecting the old button and recording the new
				// one a single step for other code that locks the same object.
				synchronized(selectionBox.SelectedLibPnlListInfo)
				{ // Set new button
					if (selectionBox.SelectedLibPnlListInfo.SelectedGrpButton!=null) selectionBox.SelectedLibPnlListInfo.SelectedGrpButton.setSelected(false);
					selectionBox.SelectedLibPnlListInfo.SelectedGrpButton = button;
					// TargetSelection is set before the dispose timer reads it, because that timer
					// only hides the overlay when it is non-null.
					selectionBox.SelectedLibPnlListInfo.SelectedTarget.TargetSelection = button.getImageName();
					selectionBox.SelectedLibPnlListInfo.SelectedGrpButton.setSelected(true, selectionBox.SelectedLibPnlListInfo.SelectedTarget.TargetColour);
					selectionBox.ProcessingSelectionFlag=false;
				}
			}
			else
			{
				// Stop processing
				synchronized(this)
				{
					selectionBox.ProcessingSelectionFlag=false;
				}
			}
		}
		else
		{
			boolean success = selectionBox.ColourSelected(selectionBox.SelectedLibPnlListInfo.SelectedTarget.TargetName, selectionBox.PureColGroupPanel.getSelectedColour(), progress);

			if (success==true)
			{
				synchronized(selectionBox.SelectedLibPnlListInfo)
				{	// Set new button
					if (selectionBox.SelectedLibPnlListInfo.SelectedGrpButton!=null) selectionBox.SelectedLibPnlListInfo.SelectedGrpButton.setSelected(false);
					// A solid colour clears both the button and the image selection, so only
					// TargetColourSelection describes the target afterwards.
					selectionBox.SelectedLibPnlListInfo.SelectedGrpButton = null;
					selectionBox.SelectedLibPnlListInfo.SelectedTarget.TargetSelection = null;
					selectionBox.SelectedLibPnlListInfo.SelectedTarget.TargetColourSelection = selectionBox.PureColGroupPanel.getSelectedColour();
				}
			}
		}
	}

	/**
	 * Dispose the dialog and, if auto hide is enabled, hide the accessory
	 * overlay panel shortly afterwards
	 */
	public final void dispose() {

		// Dispose the dialog
		super.dispose();

		// The overlay is hidden 250 ms after the dialog closes, and only if an image is selected.
		// After a solid colour pick, TargetSelection is null, so the overlay stays visible.
		if (selectionBox.AutoHideEnabled)
		{
			// Set a timer to auto hide the accesory controls
			Timer t = new Timer(250, new ActionListener() {
				public final void actionPerformed(ActionEvent e) {
					if (selectionBox.SelectedLibPnlListInfo.SelectedTarget.TargetSelection!=null) selectionBox.VwPanel.hideAccessoryOverlayPanel();						
				}
			});
			// Without this the timer would fire again every 250 ms.
			t.setRepeats(false);
			t.start();
		}
	}

}
