/*
 * Declares a BoundedRangeModel extension with a silent value setter and add and remove methods for
 * quiet change listeners.
 */
package com.TalraVia.swing;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeListener;

public interface SilentBoundedRangeModel extends BoundedRangeModel
{
    void setValueSilently(int newValue);
    void addQuietChangeListener(ChangeListener l);
    void removeQuietChangeListener(ChangeListener l);
}
