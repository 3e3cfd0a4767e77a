/*
 * Splash panel that paints a classpath logo image with two lines of localized text over it, and
 * sizes itself exactly to the image so layouts neither stretch nor shrink it.
 */
package com.TalraVia.iArt;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

class StartupLogoPanel extends JPanel {
   ImageIcon LogoImage;
   Dimension Size;
   private final iArt art;

   StartupLogoPanel(iArt art) {
      this.art = art;
      this.LogoImage = new ImageIcon(iArt.class.getClassLoader().getResource("com/TalraVia/iArt/images/Logo.jpg"));
      this.Size = new Dimension();
   }

   public final void paintComponent(Graphics graphics) {
      this.LogoImage.paintIcon(this, graphics, 0, 0);
      // Text sits at fixed pixel offsets, x 7 with baselines 151 and 172, so both lines show in
      // full only when the image is taller than about 172 pixels; anything below the panel is
      // clipped.
      graphics.drawString(this.art.Config.APP_LABEL_STRINGS.getString("LABEL_STARTUP") + " " + this.art.Config.APP_STRINGS.getString("APP_NAME") + "...", 7, 151);
      graphics.drawString(this.art.Config.APP_LABEL_STRINGS.getString("LABEL_VERSION") + " " + " 1.0", 7, 172);
   }

   /**
    * Refreshes the one shared Size object from the icon and returns it, so every caller gets the
    * same Dimension instance.
    */
   public final Dimension getPreferredSize() {
      this.Size.setSize(this.LogoImage.getIconWidth(), this.LogoImage.getIconHeight());
      return this.Size;
   }

   public final Dimension getMaximumSize() {
      return this.getPreferredSize();
   }

   public final Dimension getMinimumSize() {
      return this.getPreferredSize();
   }
}
