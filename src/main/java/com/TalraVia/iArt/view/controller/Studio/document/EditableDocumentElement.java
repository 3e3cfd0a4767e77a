package com.TalraVia.iArt.view.controller.Studio.document;

import com.TalraVia.iArt.view.controller.Studio.document.event.ElementEditListener;

/**
 * Callbacks for an element that holds edit sessions of type E, such as RootElementEdit for the
 * root element. Opened, committed, cancelled, restored and recalled are reported separately, so an
 * implementation can track whether an edit is still open.
 */
public interface EditableDocumentElement<E> {

	/**
	 * Called when an edit has been opened for this element
	 *
	 * @param newEdit
	 *            the edit that was started for this element
	 */
	public void editOpened(E newEdit);

	/**
	 * Called when an edit has been commited for this element
	 *
	 * @param newEdit
	 *            the <code>ElementEdit</code> that was commited for this
	 *            element
	 */
	public void editCommited(E newEdit);

	/**
	 * Called when an edit has been cancelled for this element
	 *
	 * @param newEdit
	 *            the <code>ElementEdit</code> that was cancelled for this
	 *            element
	 */
	public void editCancelled(E newEdit);

	/**
	 * Called when an edit has been "restored" via Undo/Redo for this element
	 *
	 * @param newEdit
	 *            the final <code>ElementEdit</code> that was performed for this
	 *            element
	 */
	public void editRestored(E newEdit);

	/**
	 * Called when an edit has been "recalled" via Undo/Redo for this element
	 *
	 * @param newEdit
	 *            the final <code>ElementEdit</code> that was performed for this
	 *            element
	 */
	public void editRecalled(E newEdit);

	/**
	 * Register a new Edit of this element
	 *
	 * @param newEditListener
	 *            the listener for the new edit
	 * @return the newly opened edit
	 */
	public E newEdit(ElementEditListener<E> newEditListener);

	/**
	 * Get the current edit session, if one exists for this element
	 *
	 * @return the current ElementEdit session
	 */
	public E getCurrentEdit();
}
