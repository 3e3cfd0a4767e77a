/*
 * Builds the controls and layout arithmetic for a page that shows an image with an optional
 * greeting line. The constructor creates an image-fill selector and a group of greeting controls:
 * text, location, font family, size, bold, italic and a colour preview. Each control's listener
 * calls revalidateLayout. buildStandardLayout and buildTextLayout place these controls row by row
 * into a GridBagLayout panel through one shared GridBagConstraints. calcBounds reads the current
 * control values and splits PageAreaBounds, which the caller must set first, into a text box, a
 * pen position and an image box.
 */
package com.TalraVia.iArt.view.pagelayout;

import com.TalraVia.iArt.iArt;
import com.TalraVia.iArt.view.iArtView;
import com.TalraVia.swing.AbstractToggleAction;
import com.TalraVia.swing.JToolbarToggleButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public class iArtPageLayoutImplBase
{
    protected iArt App;
    protected iArtView VwPanel;
    
    /**
     * The 21 point sizes offered in GreetingFontSize, in list order; the constructor's
     * DefFontSizeIdx and the combo's selected index both index this array.
     */
    protected static int[]                              FontSizes = new int[]{8,9,10,12,14,16,18,20,24,28,32,36,40,48,56,64,72,80,96,112,128};
    /**
     * Family names installed on the local graphics environment, read once at class load; their
     * order fixes the index used by GreetingFontList, Fonts and the renderer.
     */
    protected static String[]                           FontNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    /**
     * One preview font per entry of FontNames, at the same index, filled by the static block
     * below.
     */
    protected static Font[]                             Fonts = new Font[FontNames.length];
    /**
     * Index into FontNames of the family preselected in the font combo; it stays 0 when no family
     * matches.
     */
    protected static int                                DefaultFont = 0;
    
    static
    {
        // Each pass decodes a "Family-PLAIN-18" font for the list preview. FontStyle is fixed to
        // PLAIN, so the conditional always yields the PLAIN token. If several names match
        // SansSerif ignoring case, the last match wins.
        for (int i=0;i<Fonts.length;i++)
        {
            if (FontNames[i].equalsIgnoreCase("SansSerif"))
            {
                DefaultFont = i;
            }
        	int FontStyle = Font.PLAIN;
            String Family = FontNames[i];
            Fonts[i] = Font.decode(Family+"-"+(FontStyle==Font.BOLD?"BOLD":"PLAIN")+ "-" + String.valueOf(18));
        }
    }
    
    /**
     * Fraction picked in SetImageFill, from 1.0 for "100%" down to 0.5 for "50%".
     */
    protected double               ImageFill;    
    protected JLabel               ImageFillLabel;
    protected JComboBox            SetImageFill;
   
    protected JLabel               TextLabel;
    protected JCheckBox            TextCheckBox;
    protected JComboBox            Greeting;
    protected JLabel               GreetingLabel;
    protected JComboBox            GreetingLocation;
    protected JLabel               GeetingLocationLabel;
    protected JComboBox            GreetingFontList;
    protected JLabel               GreetingFontListLabel;
    protected JComboBox            GreetingFontSize;
    protected JLabel               GreetingFontSizeLabel;
    /**
     * Style token inserted between family and size in Font.decode by calcBounds; only "PLAIN" is
     * assigned in this class.
     */
    protected String               GreetingFontStyle;
    protected AbstractToggleAction GreetingBoldAction;
    protected AbstractToggleAction GreetingItalicAction;
    protected JPanel               GreetingColourPreviewPanel;
    
    /**
     * PageAreaBounds is the input to calcBounds and must be set before each call. The other three
     * and LayoutText are outputs that calcBounds overwrites in place, so references to these
     * objects stay valid.
     */
    protected Rectangle2D PageAreaBounds;
    protected Rectangle2D TextAreaBounds;
    protected Rectangle2D ImageAreaBounds;
    protected Point2D     TextAreaPenPosition;
    protected TextLayout  LayoutText;
    protected String      GreetingString;
    protected Font        GreetingFont;
    
	protected JLabel       PageFormatLabel;
	protected JLabel       ImageFormatLabel;
	protected JLabel       DpiFormatLabel;
    
    /**
     * DefFontSizeIdx must lie in 0..20 (the FontSizes range), or setSelectedIndex rejects it with
     * an IllegalArgumentException. Several setSelectedIndex calls below fire their action
     * listeners, so revalidateLayout can run before a subclass constructor has finished.
     */
    public iArtPageLayoutImplBase(iArt a, iArtView v, int DefFontSizeIdx)
    {
    	App = a;
    	VwPanel = v;
    	
		PageFormatLabel  = new JLabel();
		ImageFormatLabel = new JLabel();
		DpiFormatLabel   = new JLabel();
		
        PageAreaBounds = new Rectangle2D.Double();
        TextAreaBounds = new Rectangle2D.Double();
        ImageAreaBounds = new Rectangle2D.Double();
        TextAreaPenPosition = new Point2D.Double();

        // Item order must match the switch below: index 0 means 1.0 and index 5 means 0.5, in
        // steps of 0.1.
        SetImageFill = new JComboBox(new String[]{"100%","90%","80%","70%","60%","50%"});
        SetImageFill.addActionListener(new ActionListener() { 
            @Override
            public final void actionPerformed(ActionEvent evt)
            {                            
                switch (SetImageFill.getSelectedIndex())
                {
                    case 0:  ImageFill = 1; break;
                    case 1:  ImageFill = 0.9; break;
                    case 2:  ImageFill = 0.8; break;
                    case 3:  ImageFill = 0.7; break;
                    case 4:  ImageFill = 0.6; break;
                    case 5:  ImageFill = 0.5; break;
                }
                revalidateLayout();
            }
        });
        // Selecting index 0 fires the listener above, so ImageFill starts at 1 instead of its
        // default of 0.
        SetImageFill.setSelectedIndex(0);
        ImageFillLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUTIMAGE"));
    	
        TextLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUTTEXT"));
        TextLabel.setFont(TextLabel.getFont().deriveFont(Font.BOLD));
        
        TextCheckBox = new JCheckBox();
        // The listener refers to combos and actions created further down. This works only because
        // it runs on user clicks after construction: setSelected on a check box fires no action
        // event.
        TextCheckBox.addActionListener(new ActionListener() { 
            @Override
            public final void actionPerformed(ActionEvent evt)                
            {
                if (TextCheckBox.isSelected())
                {
                    Greeting.setEnabled(true);
                    GreetingLocation.setEnabled(true);
                    GreetingFontList.setEnabled(true);
                    GreetingFontSize.setEnabled(true);
                    GreetingBoldAction.setEnabled(true);
                    GreetingItalicAction.setEnabled(true);
                }
                else
                {
                    Greeting.setEnabled(false);
                    GreetingLocation.setEnabled(false);
                    GreetingFontList.setEnabled(false);
                    GreetingFontSize.setEnabled(false);
                    GreetingBoldAction.setEnabled(false);
                    GreetingItalicAction.setEnabled(false);                    
                }
                revalidateLayout();
            }
        });
        
        // Offered greetings come from one comma-separated label string. The combo is editable, so
        // getSelectedItem in calcBounds may return free text typed by the user.
        Greeting = new JComboBox(App.Config.APP_LABEL_STRINGS.getString("LABEL_GREETINGSTRINGLIST").split(","));
        Greeting.setEditable(true);
        Greeting.addActionListener(new ActionListener() { 
            @Override
            public final void actionPerformed(ActionEvent evt)
            {
                revalidateLayout();
            }
        });
        GreetingLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUTGREETING"));        
        
        // Entry order is the contract with calcBounds: 0 above, 1 top, 2 centre, 3 bottom, 4
        // below.
        GreetingLocation = new JComboBox(new String[]{App.Config.APP_LABEL_STRINGS.getString("LABEL_GREETINGLOCATIONABOVE"),
        		                                      App.Config.APP_LABEL_STRINGS.getString("LABEL_GREETINGLOCATIONTOP"),
                                                      App.Config.APP_LABEL_STRINGS.getString("LABEL_GREETINGLOCATIONCENTRE"),
                                                      App.Config.APP_LABEL_STRINGS.getString("LABEL_GREETINGLOCATIONBOTTOM"),
                                                      App.Config.APP_LABEL_STRINGS.getString("LABEL_GREETINGLOCATIONBELOW")});
        GreetingLocation.addActionListener(new ActionListener() { 
            @Override
            public final void actionPerformed(ActionEvent evt)
            {
                revalidateLayout();
            }
        });
        GeetingLocationLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUTLOCATION"));
        
        
        GreetingFontList = new JComboBox(FontNames);
        GreetingFontList.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt)
            {
                revalidateLayout();
            }
        });
        
        // The renderer draws each family name in its own font, looked up by row index in Fonts.
        GreetingFontList.setRenderer(new FontCellRenderer(this));
        // Selecting the default family fires the listener above, which calls revalidateLayout.
        GreetingFontList.setSelectedIndex(DefaultFont);
        
        GreetingFontListLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUTFONT"));
        
        GreetingFontSize = new JComboBox();
        GreetingFontSize.addActionListener(new ActionListener() 
        {
            @Override
            public final void actionPerformed(ActionEvent evt)
            {
                revalidateLayout();
            }
        });
        for (int i=0;i<FontSizes.length;i++)
        {
            GreetingFontSize.addItem(Integer.toString(FontSizes[i]));
        }
        // Fills the combo first so that DefFontSizeIdx refers to an existing item; the selection
        // fires the listener and so calls revalidateLayout.
        GreetingFontSize.setSelectedIndex(DefFontSizeIdx);
        GreetingFontSizeLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUTSIZE"));
        
        // Icons are loaded as classpath resources. getResource returns null for a missing path,
        // and ImageIcon then fails inside the constructor.
        ClassLoader cldr = this.getClass().getClassLoader();
        
        GreetingFontStyle = "PLAIN";
        GreetingColourPreviewPanel = new IArtPageLayoutImplBaseClosure7(this);
        GreetingColourPreviewPanel.setBorder(BorderFactory.createEmptyBorder());
        // Black is the colour the preview shows when the panel is built.
        GreetingColourPreviewPanel.setBackground(Color.BLACK);
        GreetingColourPreviewPanel.addMouseListener(new IArtPageLayoutImplBaseClosure8(this));
        
        GreetingBoldAction = new IArtPageLayoutImplBaseClosure9(this, "Bold", "Bold", new ImageIcon(cldr.getResource("com/TalraVia/iArt/icons/Bold16.gif")), 1);
        
        GreetingItalicAction = new IArtPageLayoutImplBaseClosure10(this, "Italic", "Italic", new ImageIcon(cldr.getResource("com/TalraVia/iArt/icons/Italic16.gif")), 1);
        
        // setSelected fires no action event, so the disabling that the check-box listener would do
        // is repeated by hand. Together these leave every greeting control off until the box is
        // ticked.
        TextCheckBox.setSelected(false);
        Greeting.setEnabled(false);
        GreetingLocation.setEnabled(false);
        GreetingFontList.setEnabled(false);
        GreetingFontSize.setEnabled(false);
        GreetingBoldAction.setEnabled(false);
        GreetingItalicAction.setEnabled(false);                    
    }
    
    /**
     * Fills one grid row: the label sits right-aligned in column 0, a 5x5 spacer in column 1, and
     * the combo spans columns 2-5 and absorbs all extra width. The caller chooses the row through
     * gc.gridy, which this method never changes. gc is left in the column-2 state, so callers
     * reset gridx before the next row.
     */
    protected final void buildComboLayout(JLabel lbl, JComboBox cmb, JPanel targetPanel, GridBagConstraints gc)
    {
        gc.gridx=0;
        gc.weightx=0;
        gc.weighty=0;
        gc.gridwidth=1;
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.EAST;
        targetPanel.add(lbl,gc);    

        gc.gridx=1;
        gc.weightx=0;
        gc.weighty=0;
        gc.gridwidth=1;
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.CENTER;
        targetPanel.add(Box.createRigidArea(new Dimension(5,5)),gc);

        gc.gridx=2;
        gc.weightx=1;
        gc.weighty=0;
        gc.gridwidth=4;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.CENTER;
        targetPanel.add(cmb,gc);               
    }

    /**
     * Same three-column row as buildComboLayout, with a read-only value label in place of a combo.
     */
    protected final void buildLabelLayout(JLabel lbl, JLabel data, JPanel targetPanel, GridBagConstraints gc)
    {
        gc.gridx=0;
        gc.weightx=0;
        gc.weighty=0;
        gc.gridwidth=1;
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.EAST;
        targetPanel.add(lbl,gc);    

        gc.gridx=1;
        gc.weightx=0;
        gc.weighty=0;
        gc.gridwidth=1;
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.CENTER;
        targetPanel.add(Box.createRigidArea(new Dimension(5,5)),gc);

        gc.gridx=2;
        gc.weightx=1;
        gc.weighty=0;
        gc.gridwidth=4;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.CENTER;
        targetPanel.add(data,gc);               
    }

    /**
     * Row 0 holds lbl1 as a header and row 1 a 5-pixel strut. Only when App.Config.LayoutType is 0
     * does row 2 get the data1/cmb1 pair. anchor is not set for the header, so it keeps whatever
     * the caller left in gc. gridy ends on the last row used, so buildTextLayout, which increments
     * first, continues directly below.
     */
    protected final void buildStandardLayout(JPanel targetPanel, GridBagConstraints gc, JLabel lbl1, JLabel data1, JComboBox cmb1)
    {
        gc.gridx=0;
        gc.gridy=0;
        gc.weightx=0;
        gc.weighty=0;
        gc.gridwidth=1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        targetPanel.add(lbl1,gc);    

        gc.gridx=1;
        gc.weightx=0;
        gc.weighty=0;
        gc.gridwidth=1;
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.CENTER;
        targetPanel.add(Box.createRigidArea(new Dimension(5,5)),gc);

        gc.gridx=2;
        gc.weightx=1;
        gc.weighty=0;
        gc.gridwidth=4;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.CENTER;
        gc.gridy++;
        targetPanel.add(Box.createVerticalStrut(5),gc);

        if (App.Config.LayoutType == 0)
        {
            gc.gridy++;
            buildComboLayout(data1,cmb1,targetPanel,gc);
        }
    }
    
    /**
     * Appends, below gc.gridy, the rows for the text toggle, greeting, location, font, size and
     * style, with a strut row between each pair. Swing gives a component only one parent, so
     * building into a second panel moves these shared controls out of the first.
     */
    protected final void buildTextLayout(JPanel targetPanel, GridBagConstraints gc)
    {
        gc.gridx=0;
        gc.gridy++;
        gc.weightx=0;
        gc.weighty=0;
        gc.gridwidth=1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        targetPanel.add(TextLabel,gc);    

        gc.gridx=1;
        gc.gridwidth=1;
        gc.fill = GridBagConstraints.NONE;
        targetPanel.add(Box.createRigidArea(new Dimension(5,5)),gc);

        gc.gridx=2;
        gc.gridwidth=1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        targetPanel.add(TextCheckBox,gc);
        
        gc.gridy++;
        // gridx is still 2 from the check box, so the strut goes in column 2.
        targetPanel.add(Box.createVerticalStrut(5),gc);

        gc.gridx=0;
        gc.gridy++;
        gc.weightx=0;
        gc.weighty=0;
        gc.gridwidth=1;
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.EAST;
        targetPanel.add(GreetingLabel,gc);    

        gc.gridx=1;
        gc.weightx=0;
        gc.weighty=0;
        gc.gridwidth=1;
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.CENTER;
        targetPanel.add(Box.createRigidArea(new Dimension(5,5)),gc);

        gc.gridx=2;
        gc.weightx=1;
        gc.weighty=0;
        gc.gridwidth=4;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.CENTER;
        targetPanel.add(Greeting,gc);
        
        gc.gridy++;
        targetPanel.add(Box.createVerticalStrut(5),gc);

        gc.gridx=0;
        gc.gridy++;
        // gc.gridy was advanced just above; buildComboLayout places the row but leaves gridy
        // unchanged.
        buildComboLayout(GeetingLocationLabel, GreetingLocation, targetPanel, gc);
        
        gc.gridy++;
        targetPanel.add(Box.createVerticalStrut(5),gc);

        gc.gridx=0;
        gc.gridy++;
        buildComboLayout(GreetingFontListLabel, GreetingFontList, targetPanel, gc);
        
        gc.gridy++;
        targetPanel.add(Box.createVerticalStrut(5),gc);

        gc.gridx=0;
        gc.gridy++;
        buildComboLayout(GreetingFontSizeLabel, GreetingFontSize, targetPanel, gc);

        gc.gridy++;
        targetPanel.add(Box.createVerticalStrut(5),gc);

        gc.gridx=0;
        gc.gridy++;
        gc.weightx=0;
        gc.weighty=0;
        gc.gridwidth=1;
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.EAST;
        // The style label is created fresh on each call and not kept in a field.
        targetPanel.add(new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_LAYOUTSTYLE")),gc);    
        
        gc.gridx=1;
        gc.weightx=0;
        gc.weighty=0;
        gc.gridwidth=1;
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.CENTER;
        targetPanel.add(Box.createRigidArea(new Dimension(5,5)),gc);
        
        // The bold and italic toggle buttons, a 5-pixel gap and the colour preview are packed left
        // to right; the trailing glue takes up the spare width, so they stay left-aligned.
        JPanel p1 = new JPanel();
        p1.setBorder(BorderFactory.createEmptyBorder());
        p1.setLayout(new BoxLayout(p1, BoxLayout.X_AXIS));
        GreetingBoldAction.addManagedButton(JToolbarToggleButton.class,p1,null,false,true);
        GreetingItalicAction.addManagedButton(JToolbarToggleButton.class,p1,null,false,true);
        p1.add(Box.createHorizontalStrut(5));
        p1.add(GreetingColourPreviewPanel);
        p1.add(Box.createHorizontalGlue());

        gc.gridx=2;
        gc.weightx=1;
        gc.weighty=0;
        gc.gridwidth=4;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.CENTER;
        targetPanel.add(p1,gc);               
    }

    /**
     * Does nothing in this class; every control listener calls it. It is public and not final, so
     * a subclass may override it, and it can already be called during construction.
     */
    public void revalidateLayout()
    {
    }

    /**
     * gc serves only to supply the FontRenderContext for measuring the text. The text box is
     * always advance wide and ascent+descent+10 tall, giving 5 units of padding above and below,
     * and is centred horizontally: x = page.x + (page.w - advance)/2. The pen sits on the baseline
     * at top + ascent + 5. Example: page (0,0,600,400), advance 200, ascent 30, descent 8 gives a
     * box 48 tall at x 200. Text wider than the page gets an x left of page.x.
     */
    protected final void calcBounds(Graphics2D gc)
    {
        // The greeting is read even when the text check box is off. An empty string takes the
        // no-text branch in the same way as an unticked box.
        GreetingString = Greeting.getSelectedItem().toString();
        
        if (TextCheckBox.isSelected() && GreetingString.length() > 0)
        {
            String Family = FontNames[GreetingFontList.getSelectedIndex()];
            int FontSize = FontSizes[GreetingFontSize.getSelectedIndex()];

            // Font.decode takes a "family-style-size" string; for example, "SansSerif-PLAIN-18".
            GreetingFont = Font.decode(Family+"-"+GreetingFontStyle+ "-" + String.valueOf(FontSize));
        	LayoutText = new TextLayout(GreetingString, GreetingFont, gc.getFontRenderContext());
        	
            switch (GreetingLocation.getSelectedIndex())
            {
                // With the example numbers, the text box is (200,0,200,48) with the pen at
                // (200,35). The image moves down below the text and shrinks by the text height to
                // (0,48,600,352).
                case 0: // Above Image
                {                        
                    double TargetMinX = PageAreaBounds.getX()+((PageAreaBounds.getWidth()-LayoutText.getAdvance())/2);
                    double TargetMinY = PageAreaBounds.getY();
                    double TargetWidth = LayoutText.getAdvance();
                    double TargetHeight = LayoutText.getAscent()+ LayoutText.getDescent()+10;
                    TextAreaBounds.setRect(TargetMinX, TargetMinY, TargetWidth, TargetHeight);                                                            
                    TextAreaPenPosition.setLocation(TargetMinX,TargetMinY+LayoutText.getAscent()+5);

                    TargetMinX = PageAreaBounds.getX();
                    TargetMinY = PageAreaBounds.getY()+TextAreaBounds.getHeight();
                    TargetWidth = PageAreaBounds.getWidth();
                    TargetHeight = PageAreaBounds.getHeight()-TextAreaBounds.getHeight();
                    ImageAreaBounds.setRect(TargetMinX, TargetMinY, TargetWidth, TargetHeight);
                    break;
                }
				// The text box and pen are the same as in the above case, but the image keeps the
				// full page, so the text is drawn over its top edge.
				case 1: // Top of image
                {                        
                    double TargetMinX = PageAreaBounds.getX()+((PageAreaBounds.getWidth()-LayoutText.getAdvance())/2);
                    double TargetMinY = PageAreaBounds.getY();
                    double TargetWidth = LayoutText.getAdvance();
                    double TargetHeight = LayoutText.getAscent()+ LayoutText.getDescent()+10;
                    TextAreaBounds.setRect(TargetMinX, TargetMinY, TargetWidth, TargetHeight);                                                            
                    TextAreaPenPosition.setLocation(TargetMinX,TargetMinY+LayoutText.getAscent()+5);
                    	
                    TargetMinX = PageAreaBounds.getX();
                    TargetMinY = PageAreaBounds.getY();
                    TargetWidth = PageAreaBounds.getWidth();
                    TargetHeight = PageAreaBounds.getHeight();
                    ImageAreaBounds.setRect(TargetMinX, TargetMinY, TargetWidth, TargetHeight);                    	
                    break;
                }
                // The text is centred vertically: y = page.y + (page.h - box height)/2. With the
                // example numbers, y = (400-48)/2 = 176 and the pen lands at 211; the image keeps
                // the full page.
                case 2: // Centre of image                                
                {
                    double TargetMinX = PageAreaBounds.getX() + ((PageAreaBounds.getWidth()-LayoutText.getAdvance())/2);
                    double TargetMinY = PageAreaBounds.getY() + ((PageAreaBounds.getHeight()-(LayoutText.getAscent()+LayoutText.getDescent()+10))/2);                            
                    double TargetWidth = LayoutText.getAdvance();
                    double TargetHeight = LayoutText.getAscent()+LayoutText.getDescent()+10;
                    TextAreaBounds.setRect(TargetMinX, TargetMinY, TargetWidth, TargetHeight);                                
                    TextAreaPenPosition.setLocation(TargetMinX,TargetMinY+LayoutText.getAscent()+5);

                    TargetMinX = PageAreaBounds.getX();
                    TargetMinY = PageAreaBounds.getY();
                    TargetWidth = PageAreaBounds.getWidth();
                    TargetHeight = PageAreaBounds.getHeight();
                    ImageAreaBounds.setRect(TargetMinX, TargetMinY, TargetWidth, TargetHeight);
                    break;
                }
                // The text box sits flush with the bottom: y = page.y + page.h - box height = 352
                // in the example. The image keeps the full page, so the text overlays its lower
                // edge.
                case 3: // Bottom of image
                {
                    double TargetWidth = LayoutText.getAdvance();
                    double TargetHeight = LayoutText.getAscent()+LayoutText.getDescent()+10;
                    double TargetMinX = PageAreaBounds.getX() + ((PageAreaBounds.getWidth()-LayoutText.getAdvance())/2);
                    double TargetMinY = PageAreaBounds.getY() + PageAreaBounds.getHeight()-TargetHeight;
                    TextAreaBounds.setRect(TargetMinX,TargetMinY,TargetWidth,TargetHeight);
                    TextAreaPenPosition.setLocation(TargetMinX,TargetMinY+LayoutText.getAscent()+5);

                    TargetMinX = PageAreaBounds.getX();
                    TargetMinY = PageAreaBounds.getY();
                    TargetWidth = PageAreaBounds.getWidth();
                    TargetHeight = PageAreaBounds.getHeight();
                    ImageAreaBounds.setRect(TargetMinX, TargetMinY, TargetWidth, TargetHeight);
                    break;
                }
                // The text box is placed exactly as in the bottom case, but the image loses the
                // text height: (0,0,600,352) in the example, so the two no longer overlap.
                case 4: // Below Image
                {               
                    double TargetWidth = LayoutText.getAdvance();
                    double TargetHeight = LayoutText.getAscent()+LayoutText.getDescent()+10;
                    double TargetMinX = PageAreaBounds.getX() + ((PageAreaBounds.getWidth()-LayoutText.getAdvance())/2);
                    double TargetMinY = PageAreaBounds.getY() + PageAreaBounds.getHeight()-TargetHeight;
                    TextAreaBounds.setRect(TargetMinX,TargetMinY,TargetWidth,TargetHeight);
                    TextAreaPenPosition.setLocation(TargetMinX,TargetMinY+LayoutText.getAscent()+5);
                                
                    TargetMinX = PageAreaBounds.getX();
                    TargetMinY = PageAreaBounds.getY();
                    TargetWidth = PageAreaBounds.getWidth();
                    TargetHeight = PageAreaBounds.getHeight()-TextAreaBounds.getHeight();                                
                    ImageAreaBounds.setRect(TargetMinX, TargetMinY, TargetWidth, TargetHeight);
                    break;
                }
            }
        }
        else
        {
            // A null LayoutText and GreetingFont tell drawing code that there is no greeting. The
            // text box collapses to zero, the image takes the whole page, and TextAreaPenPosition
            // keeps its previous value.
            LayoutText = null;
        	GreetingFont = null;                
            TextAreaBounds.setRect(0, 0, 0, 0);
            ImageAreaBounds.setRect(PageAreaBounds);
        }
    }    

    /**
     * One opaque JLabel is reused for every cell of the font list. Opacity is required for the
     * selection background to be painted.
     */
    protected static class FontCellRenderer extends JLabel implements ListCellRenderer
    {
        private final iArtPageLayoutImplBase owner;
        
        public FontCellRenderer(iArtPageLayoutImplBase _owner)
        {
            owner = _owner;
            setOpaque(true);            
        }
        
        @Override
        public final Component getListCellRendererComponent(JList list,Object value,int index,
                                                            boolean isSelected,boolean cellHasFocus)
        {
            // The combo's own display area is rendered with index -1. In that case the font is
            // left as set by the last rendered row, and only the text is replaced.
            if (index >= 0)
            {
                // Row indexes line up with Fonts because the combo was filled from FontNames in
                // the same order.
                setFont(Fonts[index]);
            }
            setText(value.toString());
            // A selected row shows white text on red, any other row black on white.
            setBackground(isSelected ? Color.red : Color.white);
            setForeground(isSelected ? Color.white : Color.black);
            return this;
        }        
    }

}
