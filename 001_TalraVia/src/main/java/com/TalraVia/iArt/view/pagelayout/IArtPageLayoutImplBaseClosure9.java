/*
 * Toggle action that sets the layout's GreetingFontStyle from the current bold and italic toggle
 * states and then requests a layout refresh.
 */
package com.TalraVia.iArt.view.pagelayout;

import com.TalraVia.swing.AbstractToggleAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

class IArtPageLayoutImplBaseClosure9 extends AbstractToggleAction {
  private final iArtPageLayoutImplBase layout;

  IArtPageLayoutImplBaseClosure9(final iArtPageLayoutImplBase layout, final String name, final String toolTip, final Icon icon, final int mnemonic) {
    super(name, toolTip, icon, mnemonic);
    this.layout = layout;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    // The style depends only on the two current selections, not on which toggle fired. For
    // example, bold on and italic off always yields BOLD, and both off yields PLAIN.
    if (layout.GreetingBoldAction.isSelected() && layout.GreetingItalicAction.isSelected()) layout.GreetingFontStyle = "BOLDITALIC";
    else if (layout.GreetingBoldAction.isSelected() && ! layout.GreetingItalicAction.isSelected()) layout.GreetingFontStyle = "BOLD";
    else if (! layout.GreetingBoldAction.isSelected() && layout.GreetingItalicAction.isSelected()) layout.GreetingFontStyle = "ITALIC";
    else layout.GreetingFontStyle = "PLAIN";
    // Refreshes only after GreetingFontStyle holds the new value.
    layout.revalidateLayout();
  }
}
