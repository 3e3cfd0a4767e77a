/*
 * Mouse handler for picking the greeting colour. On release it opens a colour chooser seeded with
 * the preview panel's background and stores the choice back as that background.
 */
package com.TalraVia.iArt.view.pagelayout;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JColorChooser;

class IArtPageLayoutImplBaseClosure8 extends MouseAdapter {
  private final iArtPageLayoutImplBase layout;

  IArtPageLayoutImplBaseClosure8(final iArtPageLayoutImplBase layout) {
    this.layout = layout;
  }

  @Override
  public final void mouseReleased(final MouseEvent e) {
    Color oldColour = layout.GreetingColourPreviewPanel.getBackground();
    Color newColour;
    newColour = JColorChooser.showDialog(layout.VwPanel, layout.App.Config.APP_STRINGS.getString("APP_COLOURCHOOSERDIALOG_NAME"), oldColour);
    // showDialog returns null on cancel, which keeps the old colour. The preview background is the
    // colour that paintText later draws with.
    if (newColour != null) layout.GreetingColourPreviewPanel.setBackground(newColour);
    layout.revalidateLayout();
  }
}
