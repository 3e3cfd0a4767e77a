/*
 * Extends Document with a second, quiet way to add and remove document listeners.
 */
package com.mivavik.swing.text;

import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public interface SilentDocument extends Document
{
	public void addQuietDocumentListener(DocumentListener listener);
	public void removeQuietDocumentListener(DocumentListener listener);
}
