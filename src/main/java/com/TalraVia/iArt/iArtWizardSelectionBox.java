/*
 * Abstract panel whose subclasses implement refreshWizards, which is given a ProgressListener.
 */
package com.TalraVia.iArt;

import com.mivavik.awt.event.ProgressListener;

import javax.swing.JPanel;

public abstract class iArtWizardSelectionBox extends JPanel {

    public abstract void refreshWizards(ProgressListener newPL);

}
