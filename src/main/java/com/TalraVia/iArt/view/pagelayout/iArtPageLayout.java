package com.TalraVia.iArt.view.pagelayout;

import com.TalraVia.iArt.swing.JImageViewPageLayout;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Page layout view with load, save, undo and redo. loadData and saveData declare no checked
 * exceptions, so an IOException from the stream must be handled inside the implementation.
 */
public interface iArtPageLayout extends JImageViewPageLayout
{
    /** Get Save Data State */
    public boolean isSaveData();
    /** Image To Save */
    public BufferedImage getSaveImage();

    /** Load Data */
    public void loadData(InputStream inStream);
    /** Save Data */
    public void saveData(OutputStream outStream);

    /** Can Load Data */
    public boolean canLoadData();
    /** Can Save Data */
    public boolean canSaveData();


    /** Undo Last Action */
    public void undoAction(ActionEvent AE);
    /** Redo Last Action */
    public void redoAction(ActionEvent AE);
    /** Cancel Current Operation */
    public void cancelAction(ActionEvent AE);
    /** Reset to Default Operation */
    public void resetAction(ActionEvent AE);

    /** Restore Default */
    public void restoreAction(ActionEvent AE);

    /** Identifier */
    public String getID();
}
