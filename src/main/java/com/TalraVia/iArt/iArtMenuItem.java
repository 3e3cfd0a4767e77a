/*
 * Menu item type for this package that adds nothing to JMenuItem; each constructor forwards its
 * text, mnemonic, action or icon unchanged to the superclass.
 */
package com.TalraVia.iArt;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

public class iArtMenuItem extends JMenuItem {
   
   public iArtMenuItem(String text)
   {
      super(text);
   }

   public iArtMenuItem(String text, int mnemonic)
   {
      super(text, mnemonic);
   }

   public iArtMenuItem(Action action)
   {
      super(action);
   }

   public iArtMenuItem(Icon icon)
   {
      super (icon);
   }

   public iArtMenuItem(String text, Icon icon)
   {
      super(text, icon);
   }
}
