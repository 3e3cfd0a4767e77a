package com.TalraVia.iArt.view.controller.Studio;

import com.TalraVia.iArt.iArt;
import com.TalraVia.iArt.swing.JImageView;
import com.TalraVia.iArt.view.controller.Studio.script.ScriptInteractionGuideParagraph;
import com.mivavik.awt.event.ProgressListener;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.BorderFactory;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.Timer;

public abstract class iArtControllerImplStudioLayout extends iArtControllerImplStudioCreation
{   
    protected JLayeredPane StudioPanel;
    protected JPanel SelectionPanel, InteractionPanel, InteractionContentPanel;
    protected GridBagConstraints ButtonPanelConstraints;
    protected JRadioButton ColSrcTargetRadioButton, MskSrcTargetRadioButton;
    protected Rectangle StudioPanelRepaintBounds;
    
    protected HashMap<Object, JPanel> SourceSelectorTargetPanelMap;
    
    protected Timer MskSrcModTimer, BlndTimer;
    
    protected String WizardAutomationText;
    protected ScriptInteractionGuideParagraph[] WizardAutomationTextParagraphs;
    
    protected StudioKeyboardHoldListener KeyHoldListener;
	
	@Override
	protected void buildLayout()
	{
		super.buildLayout();
		
		this.setLayout(new GridBagLayout()); 
		this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		
		JPanel MainControllerPanel;
		MainControllerPanel = new JPanel();
		MainControllerPanel.setLayout(new GridBagLayout());
		MainControllerPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(), BorderFactory.createEmptyBorder(0, 0, 0, 0)));				
		
		StudioPanel = new JLayeredPane();
        StudioPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        StudioPanel.addComponentListener(new ComponentAdapter()
        {
        	@Override
            public void componentResized(ComponentEvent e)
        	{
        		int ix, iy, sx, sy, width, height;
        		ix = InteractionPanel.getX();
        		iy = InteractionPanel.getY();
        		sx = SelectionPanel.getX();
        		sy = SelectionPanel.getY();
        		width = StudioPanel.getWidth();
        		height = StudioPanel.getHeight();
        		
        		StudioPanelRepaintBounds.setBounds(0, 0, width, height);
        		InteractionPanel.setBounds(ix, iy, width, height);
        		SelectionPanel.setBounds(sx, sy, width, height);
				StudioPanel.validate();
        		StudioPanel.repaint();
        	}
        });
        
        StudioPanelRepaintBounds = new Rectangle();
        
        ButtonPanelConstraints = new GridBagConstraints();
		
		ButtonPanelConstraints.gridx = 0;
		
		ButtonPanelConstraints.gridy = 0;
		
		ButtonPanelConstraints.weightx = 1.0;
		
		ButtonPanelConstraints.weighty = 1.0;
		
		ButtonPanelConstraints.fill = GridBagConstraints.BOTH;
		
        SelectionPanel = new JPanel();        
        SelectionPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));        
        SelectionPanel.setLayout(new GridBagLayout());
        SelectionPanel.setLocation(0, 0);
        
        buildSelectionLayout();
        
        InteractionPanel = new JPanel();
        InteractionPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));           
        InteractionPanel.setLayout(new GridBagLayout());
        InteractionPanel.setLocation(0, 0);
        
        buildInteractionControls();

        StudioPanel.add(InteractionPanel, JLayeredPane.DEFAULT_LAYER);
        StudioPanel.add(SelectionPanel, JLayeredPane.POPUP_LAYER);
        
        GridBagConstraints c;
        
        c = new GridBagConstraints();
		
		c.gridy = 0;
		
        c.gridx = 0;
        
        c.weightx = 1.0;
        
        c.weighty = 1.0;
        
        c.fill = GridBagConstraints.BOTH;
		
        MainControllerPanel.add(StudioPanel, c);
		
		c.gridy = 0;
		
        c.gridx = 0;
        
        c.weightx = 1.0;
        
        c.weighty = 1.0;
        
        c.fill = GridBagConstraints.BOTH;
        
        add(MainControllerPanel, c);
        
        buildPreviewLayout();
	}
	
	@Override
	protected void showSelectionLayout()
	{
		int t, x, y, xi;
		
		y = SelectionPanel.getY();
		
		if (App.Config.TipAnimationEnabled)
		{
			t = 0x0F;
	        
	        x = SelectionPanel.getX();
			
			xi = SelectionPanel.getWidth() / t;
			
	        for (int i = 0; i < t; ++i)
			{
				SelectionPanel.setLocation((x += xi), y);
				
				StudioPanel.paintImmediately(StudioPanelRepaintBounds);
			}
		}
		
		SelectionPanel.setLocation(0, y);
		
		StudioPanel.paintImmediately(StudioPanelRepaintBounds);
	}
	
	@Override
	protected void hideSelectionLayout() 
	{
		int t, x, y, xi;
		
		y = SelectionPanel.getY();
		
		if (App.Config.TipAnimationEnabled)
		{
			t = 0x0F;
	        
	        x = SelectionPanel.getX();
			
			xi = SelectionPanel.getWidth() / t;		
			
	        for (int i = 0; i < t; ++i)
			{
				SelectionPanel.setLocation((x -= xi), y);
				
				StudioPanel.paintImmediately(StudioPanelRepaintBounds);
			}
		}
		
		SelectionPanel.setLocation(-SelectionPanel.getWidth(), y);
		
		StudioPanel.paintImmediately(StudioPanelRepaintBounds);
	}
	
	@Override
	protected void init(ProgressListener newProgressListener) 
	{
		WizardSelector.refreshWizards(newProgressListener);
	}
	
	// Removes the key markers from the section and stores the start and end of every marked span.
	protected String buildSection(String newSection, String newKey, ArrayList<Point> newIndexStore, Point RemCount)
	{
		String s = "";
    	
    	int SectionCount = 0, BlueSectionStart = 0;
    	
    	boolean BlueSection = false;
    	
		for (String BlueSection1: newSection.split(newKey))
		{
			s += BlueSection1;
			
			if (BlueSection)
			{
				BlueSection = false;
				
				newIndexStore.add(new Point(BlueSectionStart, BlueSectionStart + BlueSection1.length()));
			}
			else
			{
				BlueSection = true;
				
				BlueSectionStart = BlueSection1.length() + SectionCount;
			}
			
			SectionCount += BlueSection1.length();
		}

		RemCount.x += newSection.length() - s.length();
		
		return s;
	}
	
	protected void buildWizardAutomationText()
	{
		WizardAutomationText = App.Config.APP_STRINGS.getString("APP_STUDIO_AUTOMATION_TEXT");
		
		String s;
		
		ArrayList<Point> BlueSectionIndexes = new ArrayList<Point>();
		
		ArrayList<Point> RedSectionIndexes = new ArrayList<Point>();
		
    	String[] P = WizardAutomationText.split("@");
    	
    	AttributedString[] Paragraphs = new AttributedString[P.length];
		
    	for (int i = 0; i < P.length; ++i)
    	{    		
    		Point RedRemCount = new Point();
    		Point BlueRemCount = new Point();
    		
    		RedSectionIndexes.clear();
    		BlueSectionIndexes.clear();
    		
    		s = buildSection(P[i], "#1", RedSectionIndexes, RedRemCount);
    		
    		s = buildSection(s, "#2", BlueSectionIndexes, BlueRemCount);    		
    		
    		Paragraphs[i] = new AttributedString(s);    		
    		
    		Paragraphs[i].addAttribute(TextAttribute.FAMILY, "SansSerif");
    		
    		for (Point j: RedSectionIndexes)
    		{    		
    	    	Paragraphs[i].addAttribute(TextAttribute.FOREGROUND, Color.RED, j.x - BlueRemCount.x, j.y - BlueRemCount.x);
    		}	
    		
    		for (Point j: BlueSectionIndexes)
    		{    		
    	    	Paragraphs[i].addAttribute(TextAttribute.FOREGROUND, Color.BLUE, j.x, j.y);
    		}
    	}
		
    	WizardAutomationTextParagraphs = new ScriptInteractionGuideParagraph[Paragraphs.length];
    	
        float wrappingWidth = InteractionContentPanel.getWidth() - 20;
        
        TextLayout layout;
        
        Point2D.Float penPosition;
        
        float curY = 10;
        
        for (int i = 0; i < Paragraphs.length; ++i)
        {
            AttributedCharacterIterator iter = Paragraphs[i].getIterator();
            
            FontRenderContext frc = new FontRenderContext(null, true, true);
            
            LineBreakMeasurer measurer = new LineBreakMeasurer(iter, frc);
            
            WizardAutomationTextParagraphs[i] = new ScriptInteractionGuideParagraph();
            
            while (measurer.getPosition() < iter.getEndIndex())
            {
            	layout = measurer.nextLayout( wrappingWidth );
                
            	curY += layout.getAscent();
                
                penPosition = new Point2D.Float(10, curY);
                
                WizardAutomationTextParagraphs[i].LinePositions.add(penPosition);            
                
                WizardAutomationTextParagraphs[i].Lines.add(layout);
                
                curY += layout.getDescent() + layout.getLeading();
            }
            
            curY += 5;
        }
	}

	public iArtControllerImplStudioLayout(iArt newApp, JImageView newView)
	{
		super(newApp, newView);
		
		ColSrcModTimer.setRepeats(false);
		
		MskSrcModTimer = new Timer(200, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				Rectangle MskSrcModRect = new Rectangle();
				
				addOpInfoCreationContent(BlenderPrv.synchMskSrcMod(MskSrcModRect, null));
				
				Blender.rfrshMskSrc(null);
				
				refreshCnvs();
			}
		});
		
		MskSrcModTimer.setRepeats(false);		
		
		BlndTimer = new Timer(200, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				Rectangle BlndRect = new Rectangle();
				
				addOpInfoCreationContent(BlenderPrv.synchBlnd(BlndRect, null));
				
				refreshCnvs();
			}
		});
		
		BlndTimer.setRepeats(false);
		
		SourceSelectorTargetPanelMap = new HashMap<Object, JPanel>();
		
		WizardAutomationText = null;
		
		WizardAutomationTextParagraphs = null;
		
		KeyHoldListener = new StudioKeyboardHoldListener();
	}
	
	@Override
	public void openController(ProgressListener newProgressListener) throws Exception
	{
		super.openController(newProgressListener);		
		
		if (!App.Config.SimpleStudio)
		{			
			if (App.Config.SimpleStudio)
			{
				VwPanel.setTool(HighLowlightsWizardSelectorTool, null);
			}
			
			if (App.Config.checkString(App.Config.APP_STRINGS, "APP_STUDIO_TIP_MESSAGE"))
			{
				VwPanel.showTipOverlayPanel(App.Config.APP_STRINGS.getString("APP_STUDIO_TIP_MESSAGE"), Integer.parseInt(App.Config.APP_STRINGS.getString("APP_STUDIO_TIP_MESSAGE_SIZE")), null);
			}
		}
		
		VwPanel.setF7DownListener(KeyHoldListener);
	}
	
	@Override
	public void setEnabled(boolean enabled)
	{
		if (!enabled)
		{			
			App.UndoAction.setEnabled(false);
			
			App.RedoAction.setEnabled(false);
			
			App.ResetAction.setEnabled(false);
			
			App.RestoreAction.setEnabled(false);
			
			App.CancelAction.setEnabled(false);
			
			App.OpenAction.setEnabled(false);
			
			App.SaveAction.setEnabled(false);
			
			App.PageAction.setEnabled(false);
			
			App.PrintAction.setEnabled(false);
			
			App.ExitAction.setEnabled(false);
			
			App.CopyAction.setEnabled(false);
			
			App.PasteAction.setEnabled(false);
			
			App.AboutAction.setEnabled(false);
			
			App.HelpAction.setEnabled(false);
			
			App.AdjustAction.setEnabled(false);
			
			App.StudioAction.setEnabled(false);
			
			App.LayoutAction.setEnabled(false);
			
			App.Menubar.setEnabled(false);
			
			PreviewPanel.setEnabled(false);
			
			WizardAction.setEnabled(false);
			
			WizardDefaultAction.setEnabled(false);
			
			WizardHighlightsSmallAction.setEnabled(false);
			
			WizardHighlightsLargeAction.setEnabled(false);
			
			WizardLowlightsSmallAction.setEnabled(false);
			
			WizardLowlightsLargeAction.setEnabled(false);
			
			MoreWizardsAction.setEnabled(false);
			
			RefreshWizardListAction.setEnabled(false);
			
			DefaultAction.setEnabled(false);
			
			ContinueAction.setEnabled(false);
			
			ContinueDefaultAction.setEnabled(false);
			
			FinishAction.setEnabled(false);
			
			ManualAction.setEnabled(false);
			
			FixClearAction.setEnabled(false);
			
			FixNoClearAction.setEnabled(false);
			
			RecordAction.setEnabled(false);
			
			FillAction.setEnabled(false);
			
			ClearAction.setEnabled(false);
			
			CnvsResetAction.setEnabled(false);
			
			ColSrcTrnsFlipYAction.setEnabled(false);

			ColSrcTrnsFlipXAction.setEnabled(false);

			ColSrcTrnsInvertAction.setEnabled(false);

			ColSrcPshAction.setEnabled(false);

			ColSrcPopAction.setEnabled(false);

			ColSrcResetAction.setEnabled(false);

			MskSrcTrnsFlipYAction.setEnabled(false);

			MskSrcTrnsFlipXAction.setEnabled(false);

			MskSrcTrnsInvertAction.setEnabled(false);

			MskSrcPshAction.setEnabled(false);

			MskSrcPopAction.setEnabled(false);

			MskSrcResetAction.setEnabled(false);		
			
			WizardSelector.setEnabled(false);				
			
			ColSrcBrtnsSlider.setEnabled(false);			
			
			ColSrcCtrstSlider.setEnabled(false);			
			
			ColSrcHueSlider.setEnabled(false);
			
			ColSrcSatSlider.setEnabled(false);			
			
			MskSrcBrtnsSlider.setEnabled(false);			
			
			MskSrcCtrstSlider.setEnabled(false);			
			
			BlndSlider.setEnabled(false);
			
			AmntSlider.setEnabled(false);			
			
			ColSrcHueSatPicker.setEnabled(false);			
			
			ColSrcBrtnsCtrstPicker.setEnabled(false);			
			
			MskSrcHueSatPicker.setEnabled(false);			
			
			MskSrcBrtnsCtrstPicker.setEnabled(false);			
			
			BlndPicker.setEnabled(false);
			
			ColSrcTargetRadioButton.setEnabled(false);			
			
			MskSrcTargetRadioButton.setEnabled(false);
		}
		else
		{
			synchControls();
		}
	}
}
