/*
 * Lists the system's font families once, shares them through static fields with every text-adjust
 * layout, and fills font and size combos from them. initTextFonts decodes each family at plain
 * style and size 18, then passes it to initTextFont, which adds it to a throwaway combo and keeps
 * the font only if no exception is thrown. The kept fonts and names are stored in matching order
 * in Fonts and FontNames and keyed by family in FontNameMap. initTextFontList and
 * initTextFontSizeList then copy the names and sizes into a combo and select the defaults. They
 * add nothing until the matching init method has run.
 */
package com.TalraVia.iArt.view.pagelayout;

import com.TalraVia.iArt.iArt;
import com.TalraVia.iArt.iArtComboBox;
import com.TalraVia.iArt.iArtTabbedPane;
import com.TalraVia.iArt.swing.JImageView;
import com.mivavik.awt.event.ProgressListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * A Base Adjust PageLayout for Adjusting text
 */
public abstract class iArtPageLayoutImplBaseAdjustText extends iArtPageLayoutImplBaseAdjust {

    // Constants
    protected static final String FontStylePlain = "PLAIN";
    protected static final String FontStyleBold = "BOLD";
    protected static final String FontStyleItalic = "ITALIC";
    protected static final String FontStyleBoldItalic = "BOLDITALIC";

    // Default Font
    protected static final String DefaultFontSize = "28";
    protected static final String DefaultFontName = "SansSerif";

    /**
     * Point sizes as strings, from 8 to 128; the default of 28 is one of them, so it can be
     * selected.
     */
    protected static String[] FontSizes;

    /**
     * Maps a family name to its decoded font. A family seen twice keeps the later font.
     */
    protected static Map FontNameMap;
    protected static String[] FontNames;
    protected static Font[] Fonts;

    /**
     * Used only by the throwaway combo in initTextFonts. It renders each family in its own font,
     * so a font that cannot be decoded or drawn causes an exception during font enumeration.
     */
    protected static class TestFontCellRenderer extends JLabel implements ListCellRenderer {
        public TestFontCellRenderer() {
            setOpaque(true);
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
            try {
                // A negative index is the combo's display area; it keeps the label's current font
                // and only updates its text and colours.
                if (index >= 0) {
                    int Size = 18;
                    String FontStyle = FontStylePlain;

                    String FontFamily = (String) value;
                    // Builds a name such as "SansSerif-PLAIN-18" for Font.decode.
                    Font newFont = Font.decode(FontFamily + "-" + FontStyle + "-" + String.valueOf(Size));
                    setFont(newFont);
                }
                setText(value.toString());
                setBackground(isSelected ? Color.blue : Color.white);
                setForeground(isSelected ? Color.white : Color.black);
            } catch (Exception Ex) {
                Ex.printStackTrace();
            }
            return this;
        }
    }

    protected class FontCellRenderer extends JLabel implements ListCellRenderer {
        public FontCellRenderer() {
            setOpaque(true);
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
            // Relies on the combo's items being in the same order as Fonts, which initTextFontList
            // gives by adding FontNames in order. Both arrays are built from lists that get their
            // entries in the same step.
            if (index >= 0)
                setFont(Fonts[index]);
            setText(value.toString());
            setBackground(isSelected ? Color.red : Color.white);
            setForeground(isSelected ? Color.white : Color.black);
            return this;
        }
    }

    protected class TextInfo {
        public String Text;
        public AttributedString AttributedText;
        public Font Font;
        public Point2D Position;
        public TextLayout Layout;
        public Rectangle2D Bounds;
    }

    /**
     * FontNameMap must already exist; initTextFonts creates it just before it calls this method
     * for each family.
     */
    protected static final void initTextFont(iArt newApp, Font newFont, ArrayList newFontList, ArrayList newFontNameList,
            JComboBox newFontTestBox, ProgressListener newProgressListener) {
        try {
            if (newProgressListener != null) {
                newProgressListener.progressEvent(newApp.Config.APP_STRINGS.getString("APP_ENUMERATING_FONTS")
                        + ":- " + newFont.getFamily());
            }

            System.out.println("Loading " + newFont.getFamily());
            // Adding to the test box exercises the font so broken fonts fail here
            newFontTestBox.removeAllItems();
            newFontTestBox.addItem(newFont.getFamily());
            // These three additions come only after addItem succeeds, so a font that fails is left
            // out of all three collections and the arrays stay aligned.
            newFontList.add(newFont);
            newFontNameList.add(newFont.getFamily());
            FontNameMap.put(newFont.getFamily(), newFont);
        } catch (Exception Ex) {
            System.out.println("Bad Font Detected. Ignoring " + newFont.getFamily());
        }
    }

    protected static final void initTextFonts(iArt newApp, ProgressListener newProgressListener) {
        // Runs only while FontNames is null. Because the fields are static, the enumeration
        // happens once for all instances and subclasses.
        if (FontNames == null) {
            if (newProgressListener != null) {
                newProgressListener.progressEvent(newApp.Config.APP_STRINGS.getString("APP_ENUMERATING_FONTS")
                        + "...");
            }

            FontNameMap = new HashMap();
            JComboBox newFontTestBox = new JComboBox();
            newFontTestBox.setRenderer(new TestFontCellRenderer());
            ArrayList newFontList = new ArrayList();
            ArrayList newFontNameList = new ArrayList();

            String newFullFontNameList[] = GraphicsEnvironment.getLocalGraphicsEnvironment()
                    .getAvailableFontFamilyNames();
            for (int i = 0; i < newFullFontNameList.length; i++) {
                int Size = 18;
                String FontStyle = FontStylePlain;

                String FontFamily = newFullFontNameList[i];
                Font newFont = Font.decode(FontFamily + "-" + FontStyle + "-" + String.valueOf(Size));

                initTextFont(newApp, newFont, newFontList, newFontNameList, newFontTestBox, newProgressListener);
            }

            // Turns the lists into the shared arrays. Fonts[i] is the font for FontNames[i].
            FontNames = (String[]) newFontNameList.toArray(new String[newFontNameList.size()]);
            Fonts = (Font[]) newFontList.toArray(new Font[newFontList.size()]);
        }
    }

    protected static final void initTextFontSizes(iArt newApp, ProgressListener newProgressListener) {
        // The progress message is sent on every call, even when the sizes are already set.
        if (newProgressListener != null) {
            newProgressListener.progressEvent(newApp.Config.APP_STRINGS.getString("APP_ENUMERATING_FONTS")
                    + "...");
        }

        if (FontSizes == null) {
            FontSizes = new String[] { "8", "9", "10", "12", "14", "16", "18", "20", "24", "28", "32", "36", "40",
                    "48", "56", "64", "72", "80", "96", "112", "128" };
        }
    }

    protected static final void initTextFontList(iArtComboBox newComboBox) {
        // Does nothing until initTextFonts has filled FontNames. After adding the names, it tries
        // to select SansSerif.
        if (FontNames != null) {
            for (int i = 0; i < FontNames.length; i++) {
                newComboBox.addItem(FontNames[i]);
            }
            newComboBox.setSelectedItem(DefaultFontName);
        }
    }

    protected static final void initTextFontSizeList(iArtComboBox newComboBox) {
        // Does nothing until initTextFontSizes has run; after that it adds every size and selects
        // 28.
        if (FontSizes != null) {
            for (int i = 0; i < FontSizes.length; i++) {
                newComboBox.addItem(FontSizes[i]);
            }
            newComboBox.setSelectedItem(DefaultFontSize);
        }
    }

    // API
    public iArtPageLayoutImplBaseAdjustText(iArt newApp, JImageView newVw, iArtTabbedPane newPreviewPanel) {
        super(newApp, newVw, newPreviewPanel);
    }
}
