package com.TalraVia.iArt;

import com.TalraVia.iArt.swing.JImageView;
import com.mivavik.awt.event.ProgressListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

public class iArtStatusBar extends JPanel implements ProgressListener {

	protected static final int DEFAULT_PROGRESS_TIMEOUT				= 10000; // 10 Seconds
	/**
	 * One level of nested progress. InnerRange is the range that was current when this one was
	 * pushed, and TotalRange multiplies through every level. Example: a range of 4 at value 2,
	 * with a pushed range of 10 at value 3, gives TotalRange 40 and a total value of 2*10+3 = 23.
	 */
	protected class JStatusBarProgressRange {
		// Items
		protected int Value;				// Current Value
		protected int ModValue;				// Value carried over from finished inner ranges
		protected int TotalValue;
		public final int Range;
		public final int TotalRange;
		public final int Timeout;
		protected JStatusBarProgressRange InnerRange;

		// Constructor
		public JStatusBarProgressRange(JStatusBarProgressRange newInnerRange, int newRange, int newValue, int newTimeout) {
			Timeout 								= newTimeout;
			Range 									= newRange;
			TotalRange 								= ((newInnerRange == null) ? Range : newInnerRange.TotalRange * Range);
			// The setters only clamp to 0..Range, so they can run before InnerRange is assigned.
			setValue(newValue);
			setModValue(newValue);	
			InnerRange	 							= newInnerRange;
		}
		// Set Inner Range
		public void setInnerRange(JStatusBarProgressRange newInnerRange) {
			InnerRange								= newInnerRange;
		}
		// Get InnerRange
		public JStatusBarProgressRange getInnerRange() {
			return InnerRange;
		}
		// Set the ModValue
		public void setModValue(int newValue) {
			ModValue								= Math.max(Math.min(newValue, Range), 0);
		}
		// Get the ModValue
		public int getModValue() {
			return ModValue;
		}
		// Set the Value
		public void setValue(int newValue) {
			Value									= Math.max(Math.min(newValue, Range), 0);
		}
		// Get the value
		public int getValue() {
			return Value;
		}
		// Get the Total Value across all inner ranges
		public int getTotalValue() {
			// Taking the larger of ModValue and Value keeps the bar from moving back after a
			// nested range has finished.
			return (InnerRange == null) 
							? Math.max(ModValue, Value)
							: (InnerRange.getTotalValue() * Range) + Math.max(ModValue, Value);
		}
		// Update the Bar
		public void update(JProgressBar newProgressBar) {	
			// The bar's maximum is the product of all levels' ranges.
			newProgressBar.getModel().setRangeProperties(
					getTotalValue(), 					// Value
					0, 									// Extent
					0, 									// Min
					TotalRange, 						// Max
					false
				);
			newProgressBar.revalidate();
			newProgressBar.repaint();
		}
	}

	protected class JStatusBarInnerPanel extends JPanel {
		// Constructor
		public JStatusBarInnerPanel() {
			setLayout(new BorderLayout());
			setBorder(
				BorderFactory.createCompoundBorder(
					BorderFactory.createEtchedBorder(), 
					BorderFactory.createEmptyBorder(0, 10, 0, 10)
				)
			);			
		}

		public Dimension getMaximumSize() { return getPreferredSize(); }	// Do not allow resizing
		public Dimension getMinimumSize() { return getPreferredSize(); }	// Do not allow resizing
	}

	// Items
	protected String ProgressBarTitle 				= "";
	protected JLabel ImageInfo 						= new JLabel(" "); 		// Information for the Image
	protected JLabel AppStatus 						= new JLabel(" ");		// Status of the Application
	protected JLabel Progress 						= new JLabel(" ");		// This shows the progress from core functions
	protected JLabel StencilLabel 					= new JLabel(" "); 		// S - Stencil
	protected JLabel RecordLabel 					= new JLabel(" "); 		// R - Recording
	protected JPanel ProgressSection;
	protected JProgressBar ProgressBar 				= new JProgressBar(JProgressBar.HORIZONTAL); 	// This is what is dropped in the panel
	protected GridBagConstraints ProgressBarConstraints	= new GridBagConstraints();		// This is for the progress bar constraints
	protected boolean AutoVwRepaintEnabled 			= false; 				// Set to repaint the view after each progress event
	protected boolean ProgressBarEnabled 			= false; 				// Set to true if any ProgressRange's have been set
	protected boolean TimeoutEnabled 				= false; 				// Switch the bar to indeterminate after the range timeout
	protected Timer ProgressTimer;
	
	protected iArt App;
	protected JImageView Vw;

	protected JStatusBarProgressRange CurrentRange 	= null;

	// General-Purpose Subroutines
	protected void addCompartments() {

		// Font Check - shrink the label fonts by two points on this platform
		if (App.Config.Platform == iArtConfig.PLATFORM_OSX) {
			// Adjust the Label Fonts
			Font LFont = ImageInfo.getFont();
			ImageInfo.setFont	(LFont.deriveFont(LFont.getSize() - 2.0f));	
			AppStatus.setFont	(LFont.deriveFont(LFont.getSize() - 2.0f));
			Progress.setFont	(LFont.deriveFont(LFont.getSize() - 2.0f));
			StencilLabel.setFont(LFont.deriveFont(LFont.getSize() - 2.0f));
			RecordLabel.setFont	(LFont.deriveFont(LFont.getSize() - 2.0f));
		}

		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		Box myBox;

		// Image Section
		c.weightx						= 0.0;
		c.gridx							= 0;
		c.fill 							= GridBagConstraints.NONE;

		JStatusBarInnerPanel ImageInfoSection = new JStatusBarInnerPanel() {
			Dimension Size				= new Dimension();	
			public Dimension getPreferredSize() {														// This is where we set the size we want to show
				// Fixed 250-pixel width; the height follows the label plus 3.
				Size.setSize(250, super.getPreferredSize().height + 3);
				return Size;
			}
		};
		ImageInfoSection.add(ImageInfo, BorderLayout.CENTER);
		add(ImageInfoSection, c);

		// Separator
		myBox											= new Box(BoxLayout.X_AXIS);
		// The separator height is read from this panel's preferred size as it stands at this point
		// in the build.
		myBox.setPreferredSize(new Dimension(1, getPreferredSize().height));
		add(myBox);

		// Script Info Section
		c.weightx						= 1.0;
		c.weighty						= 1.0;
		c.gridx							= 2;
		c.fill 							= GridBagConstraints.BOTH;
		JStatusBarInnerPanel ScriptInfoSection = new JStatusBarInnerPanel() {
			Dimension Size				= new Dimension();	
			public Dimension getPreferredSize() {														// This is where we set the size we want to show
				Size.setSize(100, super.getPreferredSize().height);
				return Size;
			}
		};
		ScriptInfoSection.add(Progress, BorderLayout.CENTER);
		add(ScriptInfoSection, c);

		// Separator
		myBox = new Box(BoxLayout.X_AXIS);
		myBox.setPreferredSize(new Dimension(1, getPreferredSize().height));
		add(myBox);

		// Program Progress Section
		c.weightx						= 1.0;
		c.weighty						= 1.0;
		c.gridx							= 4;
		c.fill 							= GridBagConstraints.BOTH;

		ProgressSection = new JPanel();
		ProgressSection.setBorder(BorderFactory.createEtchedBorder());
		ProgressSection.setLayout(new GridBagLayout());

		ProgressBarConstraints.weightx		= 1.0;
		ProgressBarConstraints.weighty		= 1.0;
		ProgressBarConstraints.fill 		= GridBagConstraints.BOTH;

		add(ProgressSection, c);

		// Separator
		myBox = new Box(BoxLayout.X_AXIS);
		myBox.setPreferredSize(new Dimension(1, getPreferredSize().height));
		add(myBox);

		// Stencil Section			
		c.weightx						= 0.0;
		c.weighty						= 0.0;
		c.gridx							= 6;
		c.fill 							= GridBagConstraints.NONE;
		JStatusBarInnerPanel MachineStatusSection = new JStatusBarInnerPanel() {
			Dimension Size				= new Dimension();	
			public Dimension getPreferredSize() {														// This is where we set the size we want to show
				Size.setSize(35, super.getPreferredSize().height + 3);
				return Size;
			}
		};

		MachineStatusSection.add(StencilLabel, BorderLayout.CENTER);
		add(MachineStatusSection, c);
		StencilLabel.setFont(StencilLabel.getFont().deriveFont(Font.BOLD));

		// Recorder Section
		c.weightx						= 0.0;
		c.weighty						= 0.0;
		c.gridx							= 7;
		c.fill 							= GridBagConstraints.NONE;
		JStatusBarInnerPanel RecordSection = new JStatusBarInnerPanel() {
			Dimension Size				= new Dimension();	
			public Dimension getPreferredSize() {														// This is where we set the size we want to show
				Size.setSize(35, super.getPreferredSize().height + 3);
				return Size;
			}
		};

		RecordSection.add(RecordLabel, BorderLayout.CENTER);
		add(RecordSection, c);

		RecordLabel.setForeground(Color.red);
		// Derived from StencilLabel's font, which is already bold and, on this platform, already
		// shrunk.
		RecordLabel.setFont(StencilLabel.getFont().deriveFont(Font.BOLD));

	}
	/**
	 * Updates the bar at once; passing null leaves the bar showing its last value.
	 */
	protected void setCurrentRange(JStatusBarProgressRange newRange) {			// Private Subroutine for updating ranges
		CurrentRange					= newRange;
		if (CurrentRange != null) {
			CurrentRange.update(ProgressBar);
		}
	}
		
	// Constructor
	public iArtStatusBar(iArt newApp, JImageView newVw) {

		Vw = newVw;
		App = newApp;

		addCompartments();

		// One-shot timer: the listener stops it, so the bar goes indeterminate at most once per
		// restart.
		ProgressTimer = new Timer(DEFAULT_PROGRESS_TIMEOUT, new ActionListener(){
		    public void actionPerformed(ActionEvent actionEvent) 
		    { 
		    	ProgressBar.setIndeterminate(true);
		    	ProgressBar.validate();
		    	ProgressBar.repaint();
		    	ProgressTimer.stop();
		    }
		});			
	}

	public Dimension getMaximumSize() { return getPreferredSize(); }	// Do not allow resizing
	public Dimension getMinimumSize() { return getPreferredSize(); }	// Do not allow resizing


	// Foundation for the Interface
	public boolean progressEvent(String newUpdateMessage) {
		Progress.setText(newUpdateMessage);
		return true;
	}
	public boolean progressEvent(String newUpdateMessage, int newValue) {
		Progress.setText(newUpdateMessage);
		progressEvent(newValue);
		return true;
	}
	public void pushProgressRange(int newMinValue, int newMaxValue, int newTimeout) {
		// The new range wraps the current one, taking Range from newMaxValue and starting at 0.
		setCurrentRange(new JStatusBarProgressRange(CurrentRange, newMaxValue, 0, newTimeout));
		// Only the first push shows the bar.
		if (CurrentRange.InnerRange == null) {
			// This is the top-level range, show the bar.
			setProgressBarEnabled(true);
		}
	}
	public void popProgressRange() {
		// A range must be current, since a pop with none dereferences null. A finished nested
		// range counts as one completed step of the enclosing range, through its ModValue.
		if (CurrentRange.InnerRange != null) {
			CurrentRange.InnerRange.setModValue(CurrentRange.InnerRange.getValue() + 1);
		}
		setCurrentRange(CurrentRange.InnerRange);
		if (CurrentRange == null) {
			// This is the end of our range, hide the bar
			setProgressBarEnabled(false);
		}
	}
	public boolean progressEvent(int newValue) {
		if (CurrentRange != null) {
			// Values are dropped while there is no range or the bar is hidden. Each accepted value
			// clears the indeterminate state and restarts the timer.
			if (ProgressBarEnabled) {
				ProgressBar.setIndeterminate(false);
				CurrentRange.setValue(newValue);		// Set the Value
				CurrentRange.update(ProgressBar);		// Update the ProgressBar
				if (TimeoutEnabled) {
					ProgressTimer.restart();
				}
			}
		}
		if (AutoVwRepaintEnabled) {
			Vw.repaint();
		}
		return true;
	} 
	public String getProgressMessage() {
		return Progress.getText();
	}
	public int getProgressValue() {
		// Needs a current range, and returns that range's own value, not the combined total.
		return CurrentRange.getValue();
	}

	// Non-progress interface functions
	public void setImageInfo(String newImageInfo) {
		// In SimpleView the image info is never shown.
		if (!App.Config.SimpleView) {
			ImageInfo.setText(newImageInfo);
		}
	}
	public void setProgressBarEnabled(boolean newValue) {
		if (ProgressBarEnabled != newValue) {
			ProgressBarEnabled = newValue;
			// Enabling with no current range sets the flag but leaves the bar hidden.
			if ((ProgressBarEnabled) && (CurrentRange != null)) {
				ProgressSection.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
				ProgressSection.add(ProgressBar, ProgressBarConstraints);
			} else {
				ProgressSection.remove(ProgressBar);
				ProgressSection.setBorder(BorderFactory.createEtchedBorder());
				// Hiding the bar drops the whole range stack, so a later popProgressRange finds no
				// range.
				if (CurrentRange != null) {
					CurrentRange = null;
				}
			}
			ProgressSection.revalidate();
			ProgressSection.repaint();
		}
	}
	public void setTimeoutEnabled(boolean newValue) {
		if (TimeoutEnabled != newValue) {
			TimeoutEnabled = newValue;
			if ((TimeoutEnabled) && (CurrentRange != null)) {
				// Set timer specified by the range, and start it
				ProgressTimer.setDelay(CurrentRange.Timeout);
				ProgressTimer.restart();
			} else {
				// Disabling also clears any indeterminate state, so the bar shows its value again.
				ProgressTimer.stop();
		    	ProgressBar.setIndeterminate(false);
		    	ProgressBar.validate();
		    	ProgressBar.repaint();
			}
			ProgressSection.revalidate();
			ProgressSection.repaint();
		}
	}
	public void setAutoVwRepaintEnabled(boolean newValue) {
		// This has not yet been added
	}
	public void setProgressText(String newString) {
		Progress.setText(newString);
	}
	public void setRecordActive(boolean newValue) {
		if ((newValue) && (!App.Config.SimpleView)) {
			RecordLabel.setText("R");
		} else {
			// A single space rather than an empty string keeps the label one text line tall.
			RecordLabel.setText(" ");
		}
	}
	public void setStencilActive(boolean newValue) {
		if ((newValue) && (!App.Config.SimpleView)) {
			StencilLabel.setText("S");
		} else {
			StencilLabel.setText(" ");
		}
	}
}
