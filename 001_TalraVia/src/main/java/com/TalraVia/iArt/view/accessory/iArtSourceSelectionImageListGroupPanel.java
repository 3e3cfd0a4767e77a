/*
 * Shows one source-library group as a horizontally scrolling row of thumbnail buttons and loads
 * their images on a background thread. The constructor lays out the panel, reads group details
 * from the library, works out a centered square crop region, starts the worker thread and then
 * calls refresh, which builds one button per source name and records name-to-button entries in the
 * caller's map. startProcessingGroup, stopProcessingGroup and pauseProcessingGroup change the
 * Start, Stop and Pause flags while holding the image pool's lock and then notify the worker. The
 * worker waits for Start, then walks the button list and reads each source into a pooled image
 * that it hands to the matching button.
 */
package com.TalraVia.iArt.view.accessory;

import com.TalraVia.imageio.BasicBMPImageIO;
import com.TalraVia.imageio.BasicPMPImageIO;
import com.TalraVia.sourcelibrary.SourceLibrary;
import com.TalraVia.sourcelibrary.SourceLibraryLocater;
import com.TalraVia.swing.event.ProgressAdapter;
import com.TalraVia.swing.event.ProgressListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

public class iArtSourceSelectionImageListGroupPanel extends iArtSourceSelectionGroupPanel {
    /* library data */
    private SourceLibrary LibData;
    private String GroupName, DisplayName;
    /**
     * Source names grouped by column; the previous value is kept so refresh can remove its old map
     * entries.
     */
    private String[][] ThmbNameList;
    
    /* UI element data */
    private ArrayList ThmbButtonList;
    private JPanel ThmbButtonPanel;
    private JPopupMenu ThmbPopupMenu;
    private JScrollPane ThmbButtonScrollPane;
    private ProgressListener ThmbProgressListener;
    private ActionListener ThmbButtonActionListener;
    private int PnlHeight;
    /**
     * PnlSize is one reused object that getPreferredSize returns each time.
     */
    private Dimension PnlSize, ThmbSize, ThmbImgSize;
    
    /* display elements */
    private Map GrpButtonNameMap;
    /**
     * List of images supplied by the caller; it also serves as the lock and wait/notify monitor
     * for all three control flags.
     */
    private ArrayList ThmbImgPool;
    /**
     * Centered square crop in source-image coordinates, applied by every image read.
     */
    private Rectangle ThmbImgRegion;
    private BufferedImage ThmbLoadImg;
    
    /* control elements */
    private boolean Start, Stop, Pause;
    /**
     * Replaced with a new thread after an IOException.
     */
    private ThumbnailProcessingThread ThmbProcessor;
    
    
    private final void buildLayout() {
	/* set up the group panel */
	setBorder(BorderFactory.createEmptyBorder());
	setAlignmentX(Component.LEFT_ALIGNMENT);
	setLayout(new GridBagLayout());
	
	/* set up the image list button panel */
	ThmbButtonPanel = new JPanel() {
	    // Pinning min and max to the preferred size keeps the FlowLayout content in one row, so it
	    // scrolls sideways instead of wrapping.
	    public final Dimension getMaximumSize() { return(getPreferredSize()); }
	    public final Dimension getMinimumSize() { return(getPreferredSize()); }
	};
	ThmbButtonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
	ThmbButtonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
	
	/* place the button panel in a scroll pane */
	ThmbButtonScrollPane = new JScrollPane(ThmbButtonPanel, JScrollPane.VERTICAL_SCROLLBAR_NEVER,
					    JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS) {
	    public final Dimension getPreferredSize() {
		Dimension Pref = super.getPreferredSize();
		// Preferred width follows this panel's width, so a long row shows the horizontal scrollbar
		// instead of widening the group panel.
		Pref.width = iArtSourceSelectionImageListGroupPanel.this.getWidth();
		return(Pref);
	    }
	    
	    public final Dimension getMaximumSize() { return(getPreferredSize()); }
	    public final Dimension getMinimumSize() { return(getPreferredSize()); }
	};
	ThmbButtonScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
	GridBagConstraints GBC = new GridBagConstraints();
	GBC.fill = GridBagConstraints.BOTH;
	GBC.weightx = 1;
	GBC.weighty = 1;
	add(ThmbButtonScrollPane, GBC);
    }
    
    public iArtSourceSelectionImageListGroupPanel(SourceLibrary LD, String GN, Map GBNM,
						  Dimension ThSz, ArrayList ThIP, BufferedImage ThLI,
						  ActionListener BAL) {
	// Same as the full constructor, without a popup menu for the buttons.
	this(LD, GN, GBNM, ThSz, ThIP, ThLI, null, BAL);
    }
    
    /**
     * buildLayout must run first because the panel height below reads the scroll pane's horizontal
     * scrollbar.
     */
    public iArtSourceSelectionImageListGroupPanel(SourceLibrary LD, String GN, Map GBNM,
						  Dimension ThSz, ArrayList ThIP, BufferedImage ThLI,
						  JPopupMenu ThPM, ActionListener BAL) {
	/* build user interface */
	buildLayout();
	
	/* obtain group data */
	GroupName = GN;
	LibData = LD;
	ThmbImgPool = ThIP;
	ThmbLoadImg = ThLI;
	GrpButtonNameMap = GBNM;
	ThmbButtonList = new ArrayList();
	ThmbPopupMenu = ThPM;
	
	/* set up for button creation */
	ThmbProgressListener = new ProgressAdapter();
	ThmbButtonActionListener = BAL;
	PnlSize = new Dimension();
	
	/* grab group information */
	DisplayName = LibData.getGrpName(GN, ThmbProgressListener);
	ThmbSize = LibData.getSrcSize(null, ThSz, 0, ThmbProgressListener);
	// The thumbnail side is the smaller dimension, so 120x90 gives 90x90.
	ThmbImgSize = new Dimension(Math.min(ThmbSize.width, ThmbSize.height),
				    Math.min(ThmbSize.width, ThmbSize.height));
	
	/* determine panel height */
	PnlHeight = iArtSourceSelectionGroupPanelButton.getDisplaySize(ThmbImgSize).height +
	    ThmbButtonScrollPane.getHorizontalScrollBar().getPreferredSize().height + 10;
	
	/* create subregion for reading */
	int w;
	int x, y;
	// Crop offset for 120x90: x = (120 - 90) / 2 = 15, y = 0, region (15, 0, 90, 90).
	w = ThmbImgSize.width;
	if(ThmbSize.width == ThmbSize.height) {
	    x = 0;
	    y = 0;
	}else if(ThmbSize.width > ThmbSize.height) {
	    x = ((ThmbSize.width - ThmbImgSize.width) / 2);
	    y = 0;
	}else {
	    x = 0;
	    y = ((ThmbSize.height - ThmbImgSize.height) / 2);
	}
	ThmbImgRegion = new Rectangle(x, y, w, w);
	
	/* create thumbnail processing thread */
	Stop = false;
	Start = false;
	Pause = false;
	// The thread starts at once but blocks until startProcessingGroup sets Start.
	ThmbProcessor = new ThumbnailProcessingThread(this);
	ThmbProcessor.start();
	
	/* grab group image list and create buttons */
	refresh();
    }
    
    public final String getGroupName() { return(GroupName); }
    
    public final String getGroupDisplayName() { return(DisplayName); }
    
    /**
     * Arrays compare by identity, so a rebuild is skipped only when the library returns the same
     * array object as the one held from the previous call.
     */
    public final void refresh() {
	int i, j;
	
	/* obtain image list */
	if(!LibData.getSrcList(GroupName, ThmbProgressListener).equals(ThmbNameList)){
	    /* remove button name mappings if necessary */
	    if(ThmbNameList != null) {
		// Old names are dropped from the shared map so lookups no longer reach buttons that are
		// being removed.
		for(i = 0; i < ThmbNameList.length; i++) {
		    for(j = 0; j < ThmbNameList[i].length; j++) {
			GrpButtonNameMap.remove(ThmbNameList[i][j]);
		    }
		}
	    }
	    
	    /* refresh list */
	    ThmbNameList = LibData.getSrcList(GroupName, ThmbProgressListener);
	    
	    /* clear current button list */
	    ThmbButtonPanel.removeAll();
	    ThmbButtonList.clear();
	    
	    /* build button panel and mappings */
	    i = 0;
	    // Each outer entry is a column, with a 10-pixel strut between columns; i keeps counting
	    // across columns, so the labels run 1, 2, 3 through the whole group.
	    for(int c = 0; c < ThmbNameList.length; c++) {
		if(c > 0) ThmbButtonPanel.add(Box.createHorizontalStrut(10));
		for(int r = 0; r < ThmbNameList[c].length; r++, i++) {
		    iArtSourceSelectionGroupPanelButton Button =
			new iArtSourceSelectionGroupPanelButton(String.valueOf(i + 1),
								ThmbNameList[c][r],
								LibData.getSrcName(ThmbNameList[c][r],
										      ThmbProgressListener),
								ThmbImgSize, ThmbLoadImg,
								ThmbPopupMenu, ThmbButtonActionListener);
		    Button.setAlignmentX(Component.LEFT_ALIGNMENT);
		    // A duplicate name replaces the earlier entry, so only the last button with that name
		    // is found in the map.
		    GrpButtonNameMap.put(ThmbNameList[c][r], Button);
		    ThmbButtonList.add(Button);
		    ThmbButtonPanel.add(Button);
		}
	    }
	}
	
	/* revalidate the UI */
	revalidate();
    }
    
    /**
     * The worker clears Start when it wakes, so each call triggers one pass starting at index 0.
     */
    public final void startProcessingGroup() {
	synchronized(ThmbImgPool) {
	    Stop = false;
	    Start = true;
	    ThmbImgPool.notifyAll();
	}
    }
    
    /**
     * Button images are invalidated before Stop is set; the thread is not interrupted, and it goes
     * back to waiting for the next start.
     */
    public final void stopProcessingGroup() {
	synchronized(ThmbImgPool) {
	    for(int i = 0; i < ThmbButtonList.size(); i++) {
		((iArtSourceSelectionGroupPanelButton)ThmbButtonList.get(i)).invalidateImage();
	    }
	    Start = false;
	    Stop = true;
	    ThmbImgPool.notifyAll();
	}
    }
    
    /**
     * Toggles, so a second call resumes; the worker blocks before each item while Pause is set.
     */
    public final void pauseProcessingGroup() {
	synchronized(ThmbImgPool) {
	    Pause = !Pause;
	    ThmbImgPool.notifyAll();
	}
    }
    
    public final Dimension getPreferredSize() {
	// Width comes from the layout, and the height is the fixed value computed in the constructor.
	PnlSize.setSize(super.getPreferredSize().width, PnlHeight);
	return(PnlSize);
    }
    
    public final Dimension getMaximumSize() { return(getPreferredSize()); }
    
    public final Dimension getMinimumSize() { return(getPreferredSize()); }
    
    public final String toString() {
	return(DisplayName);
    }
    
    
    /**
     * Static nested thread that reaches all state through its panel reference.
     */
    private static class ThumbnailProcessingThread extends Thread {
	private final iArtSourceSelectionImageListGroupPanel panel;
	
	private ThumbnailProcessingThread(iArtSourceSelectionImageListGroupPanel parent) {
	    panel = parent;
	}
	
	public final void run() {
	    int i;
	    Graphics2D Canvas;
	    iArtSourceSelectionGroupPanelButton Button;
	    URL buttonSrc = null;
	    try {
		while(!isInterrupted()) {
		    synchronized(panel.ThmbImgPool) {
			while(!panel.Start) panel.ThmbImgPool.wait();
			// Start is consumed here so one start request produces one pass.
			panel.Start = false;
			i = 0;
		    }
		    // The list size is read on every step, outside the lock.
		    while(i < panel.ThmbButtonList.size()) {
			/* check if image processing should continue */
			synchronized(panel.ThmbImgPool) {
			    while(panel.Pause) panel.ThmbImgPool.wait();
			    // break leaves only the item loop; Stop stays true until the next
			    // startProcessingGroup.
			    if(panel.Stop) break;
			    
			    /* check interrupted status */
			    if(isInterrupted()) throw(new InterruptedException());
			}
			
			/* yield the thread for a moment */
			Thread.yield();
			
			/* grab the button associated w/ this image */
			Button = (iArtSourceSelectionGroupPanelButton)panel.ThmbButtonList.get(i);
			
			/* locate the image source */
			if((buttonSrc = panel.LibData.getSrc(Button.getImageName(),
							     panel.ThmbSize,
							     panel.ThmbProgressListener))
			   != null) {
			    /* check if image processing should continue */
			    synchronized(panel.ThmbImgPool) {
				// Checked again because a stop may have arrived while the source was being
				// located.
				if(panel.Stop) break;
				
				/* check interrupted status */
				if(isInterrupted()) throw(new InterruptedException());
				
				/* create image */
				while(panel.ThmbImgPool.size() <= i)
				    panel.ThmbImgPool.add(new BufferedImage(panel.ThmbImgSize.width,
									    panel.ThmbImgSize.height,
									    BufferedImage.TYPE_3BYTE_BGR));
				
				/* fill image with white for default */
				Canvas = (Graphics2D)((BufferedImage)panel.ThmbImgPool.get(i)).getGraphics();
				// White background for any area the read leaves untouched.
				Canvas.setColor(Color.white);
				Canvas.fillRect(0, 0,
						((BufferedImage)panel.ThmbImgPool.get(i)).getWidth(),
						((BufferedImage)panel.ThmbImgPool.get(i)).getHeight());
				/* load */
				if(SourceLibraryLocater.LIBRARY_IMAGE_FORMAT.toLowerCase().equals("bmp")) {
				    BasicBMPImageIO.read(((BufferedImage)panel.ThmbImgPool.get(i)),
							 panel.ThmbImgRegion,
							 buttonSrc);
				}else if(SourceLibraryLocater.LIBRARY_IMAGE_FORMAT.toLowerCase().equals("pmp")) {
				    BasicPMPImageIO.read(((BufferedImage)panel.ThmbImgPool.get(i)),
							 panel.ThmbImgRegion,
							 buttonSrc);
				}else {
				    ImageReader Reader = (ImageReader)
					ImageIO.getImageReadersBySuffix(SourceLibraryLocater.LIBRARY_IMAGE_FORMAT).next();
				    ImageReadParam Param = Reader.getDefaultReadParam();
				    // Setting the destination makes the reader decode straight into the pooled
				    // image instead of allocating a new one.
				    Param.setSourceRegion(panel.ThmbImgRegion);
				    Param.setDestination(((BufferedImage)panel.ThmbImgPool.get(i)));
				    InputStream Stream = buttonSrc.openStream();
				    ImageInputStream ImgStream = ImageIO.createImageInputStream(Stream);
				    Reader.setInput(ImgStream);
				    Reader.read(0, Param);
				    Reader.dispose();
				    Reader = null;
				    ImgStream.flush(); ImgStream.close(); ImgStream = null;
				    Stream.close(); Stream = null;
				}
				
				/* hand the loaded image to the button */
				Button.setImage(((BufferedImage)panel.ThmbImgPool.get(i)));
			    }
			}
			
			/* increment counter */
			i++;
		    }
		}
		// The outer loop ends only on interruption, so this routes that case into the same
		// handler.
		throw(new InterruptedException());
	    }catch(InterruptedException IE) {
		// Wakes any thread waiting on this thread object.
		synchronized(this) { this.notifyAll(); }
	    }catch(IOException IOE) {
		// On a read failure this thread logs the URL, its length and its last character, then
		// ends; the replacement thread waits for Start because Start was already cleared, so
		// loading resumes only on the next startProcessingGroup.
		String URLStr = buttonSrc.toString();
		System.out.println(new StringBuffer().append(panel.GroupName).
				   append(" thumbnail processor abnormally terminated.").toString());
		System.out.println(new StringBuffer().append("Trying to load ").append(URLStr).
				   append(" of size ").append(URLStr.length()).
				   append(" with last character ~").
				   append(URLStr.charAt(URLStr.length() - 1)).
				   append("~").toString());
		IOE.printStackTrace();
		panel.ThmbProcessor = new ThumbnailProcessingThread(panel);
		panel.ThmbProcessor.start();
	    }
	    return;
	}
    }
}
