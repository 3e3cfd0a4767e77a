package com.TalraVia.iArt;

import com.mivavik.swing.JProgressDialog;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JFrame;

/**
 * An iArtProgressDialogAction which acts through iArt.adjustActionEx(ActionEvent, JProgressDialog).
 */
class AdjustProgressAction extends iArtProgressDialogAction 
	{
	/**
	 * The iArt.
	 */
	private final iArt art;
	
	/**
	 * Creates an AdjustProgressAction with a non-null iArt, non-null Icon and non-null name.
	 * @param art the iArt.
	 * @param frame the JFrame.
	 * @param nme the name.
	 * @param icn the Icon.
	 */
	AdjustProgressAction(iArt art, JFrame frame, String nme, Icon icn)
		{
		super(frame, nme, icn);
		this.art = art;
		}
		
	/**
	 * Called by iArtProgressDialogAction with its progress dialog; the event and the dialog go
	 * unchanged to iArt.adjustActionEx.
	 */
	public final void actionPerformedDialog(ActionEvent e, JProgressDialog dialog)
		{	
		art.adjustActionEx(e, dialog);
		}
	}
