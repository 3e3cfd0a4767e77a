/*
 * Contract for a controller shown in a Swing component: boolean queries paired with open and close
 * steps that report to a ProgressListener and may throw IOException, undo, redo, cancel, reset and
 * restore handlers for action events, validation, disposal, and a flag for a volatile session.
 */
package com.TalraVia.iArt.view.controller;

import com.TalraVia.swing.event.ProgressListener;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.JComponent;

public interface iArtController
{
    public boolean openingController();
    
    public void openController(ProgressListener progress) throws IOException;
    
    public boolean closingController();
    
    public void closeController(ProgressListener progress) throws IOException;
    
    public void validateController();
    
    public void undoAction(ActionEvent evt);
    
    public void redoAction(ActionEvent evt);
    
    public void cancelAction(ActionEvent evt);
    
    public void resetAction(ActionEvent evt);
    
    public void restoreAction(ActionEvent evt);
    
    public void dispose();
    
    public boolean getIsVolatileSession();
    
    public JComponent getControllerInterface();
}
