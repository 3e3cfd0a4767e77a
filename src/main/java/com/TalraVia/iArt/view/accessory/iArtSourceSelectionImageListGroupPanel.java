package com.TalraVia.iArt.view.accessory;

import com.TalraVia.sourcelibrary.SourceLibrary;
import com.mivavik.awt.event.ProgressAdapter;
import com.mivavik.awt.event.ProgressListener;
import com.mivavik.imageio.BasicBMPImageIO;
import com.mivavik.imageio.BasicPMPImageIO;
import com.mivavik.swing.util.Threads;

import java.awt.Color;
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
import javax.swing.ScrollPaneConstants;

/**
 * Panel showing one source group as a single horizontal row of thumbnail buttons. A background
 * thread decodes the thumbnails into a caller-supplied image pool, and that pool's ArrayList is
 * also the lock for all shared state.
 */
public class iArtSourceSelectionImageListGroupPanel extends iArtSourceSelectionGroupPanel
{	private static final int THUMBNAIL_PANEL_BORDER = 10;
	private SourceLibrary LibData;									/* Object containing the list of sources		*/
	private String GroupName;										/* Name of the source list of this object		*/
	private String DisplayName;										/* Name of the group for display purposes		*/
	private String[][] ThmbNameList;								/* Returned list of thumbnails for the group	*/
	private ArrayList ThmbButtonList;								/* List of thumbnail buttons found in the group	*/
	private JPanel ThmbButtonPanel;									/* Panel that will contain thumbnail buttons	*/
	private JPopupMenu ThmbPopupMenu;								/* Popup menu for displaying thumbnail data		*/
	private JScrollPane ThmbButtonScrollPane;						/* Scroll pane containing thumbnail buttons		*/
	private ProgressListener ThmbProgressListener;					/* Listener to use with library thumbnail list	*/
	private ActionListener ThmbButtonActionListener;				/* Listener that will process thumbnail buttons	*/
	private int PnlHeight;											/* Panel height									*/
	private Dimension PnlSize;										/* Dimensions of the thumbnail panel			*/
	private Dimension ThmbSize;										/* Desired size of the thumbnails				*/
	private Dimension ThmbImgSize;									/* Desired size of the thumbnail images			*/
	private Map GrpButtonNameMap;									/* Map containing list of thumbnail buttons		*/
	private ArrayList ThmbImgPool;									/* Pool of thumbnails used for processing		*/
	private Rectangle ThmbImgRegion;								/* Source region read for each thumbnail		*/
	private BufferedImage ThmbLoadImg;								/* Image shown on buttons before loading		*/
	private boolean Start;											/* Boolean flag to start processing thumbnails	*/
	private boolean Stop;											/* Boolean flag to stop processing thumbnails	*/
	private boolean Pause;											/* Boolean flag to pause background processing	*/
	private ThumbnailProcessingThread ThmbProcessor;				/* Processor for all thumbnails					*/

	/**
	 * Sleeps until startProcessingGroup, then decodes buttons from index 0 in order. It finishes
	 * only when interrupted, and then notifies anyone waiting on the thread object.
	 */
	private class ThumbnailProcessingThread extends Thread
	{	public void run()
		{	int i;
			URL Thumbnail = null;

			try
			{	while (!isInterrupted())
				{	synchronized (ThmbImgPool)
					{	while (!Start)
						{	ThmbImgPool.wait();
						}
						// Consuming Start means each start request causes exactly one pass over
						// the buttons.
						Start = false;
						i = 0;
					}
					for (; i < ThmbButtonList.size(); i++)
					{	iArtSourceSelectionGroupPanelButton Button;
						synchronized (ThmbImgPool)
						{	while (Pause)
							{	ThmbImgPool.wait();				// Loop if paused
							}
							// Stop leaves only the current pass. The thread then waits for the
							// next Start, and Stop stays true until startProcessingGroup clears
							// it.
							if (Stop)
							{	break;
							}
							else if (isInterrupted())
							{	throw new InterruptedException();
							}
							// The list may have shrunk since the loop condition was checked.
							if (i >= ThmbButtonList.size()) break;
							Button = (iArtSourceSelectionGroupPanelButton) ThmbButtonList.get(i);
						}

						Thread.yield();

						/* Get thumbnail link from resource manager	*/
						try
						{	Thumbnail = LibData.getSrc(Button.getImageName(), ThmbSize, ThmbProgressListener);
						if (Thumbnail != null)
						{	synchronized (ThmbImgPool)
							{	if (Stop) break;
								if (isInterrupted()) throw new InterruptedException();
								// refresh may have rebuilt the button list while the lock was
								// released, so skip this index if the button is gone or has been
								// replaced.
								if (i >= ThmbButtonList.size() || ThmbButtonList.get(i) != Button) continue;

								/* Make sure thumbnail is included in pool	*/
								while (ThmbImgPool.size() <= i)
								{	ThmbImgPool.add(new BufferedImage(ThmbImgSize.width, ThmbImgSize.height, BufferedImage.TYPE_3BYTE_BGR));
								}

								/* load thumbnail as a buffered image and add it to proper button	*/
								Graphics2D g2d = (Graphics2D) ((BufferedImage) ThmbImgPool.get(i)).getGraphics();
								// Clear to white first, because a reused pool buffer still holds
								// the previous image.
								g2d.setColor(Color.white);
								g2d.fillRect(0, 0, ((BufferedImage) ThmbImgPool.get(i)).getWidth(), ((BufferedImage) ThmbImgPool.get(i)).getHeight());
								if ("bmp".toLowerCase().equals("bmp"))
								{	BasicBMPImageIO.read(Thumbnail, ThmbImgRegion, (BufferedImage) ThmbImgPool.get(i), null, null);
								}
								else if ("bmp".toLowerCase().equals("pmp"))
								{	BasicPMPImageIO.read((BufferedImage) ThmbImgPool.get(i), ThmbImgRegion, Thumbnail);
								}
								else
								{	ImageReader ThumbnailImageReader = ImageIO.getImageReadersBySuffix("bmp").next();
									ImageReadParam ThumbnailImageReadParam = ThumbnailImageReader.getDefaultReadParam();
									ThumbnailImageReadParam.setSourceRegion(ThmbImgRegion);
									ThumbnailImageReadParam.setDestination((BufferedImage) ThmbImgPool.get(i));
									InputStream URLStream = Thumbnail.openStream();
									ImageInputStream ThumbnailURLStream = ImageIO.createImageInputStream(URLStream);
									ThumbnailImageReader.setInput(ThumbnailURLStream);
									ThumbnailImageReader.read(0, ThumbnailImageReadParam);
									ThumbnailImageReader.dispose(); ThumbnailImageReader = null;
									ThumbnailURLStream.flush(); ThumbnailURLStream.close(); ThumbnailURLStream = null;
									URLStream.close(); URLStream = null;
								}
								// setImage receives the pool buffer itself, so a later pass
								// decoding index i redraws what this button shows.
								Button.setImage((BufferedImage) ThmbImgPool.get(i));
							}
						}
						}
						catch (IOException Ex)
						{	String Thumbstring = String.valueOf(Thumbnail);
							System.out.println(GroupName + " thumbnail processor failed to load a thumbnail.");
							System.out.println("Trying to load " + Thumbstring + " of size " + Thumbstring.length() + " with last character ~" + Thumbstring.charAt(Thumbstring.length()-1) + "~");
							Ex.printStackTrace();
						}
					}
				}

				// The loop ends only on interrupt. Throwing here sends that case down the same
				// notify path as an interrupted wait.
				throw new InterruptedException();
			}
			catch (InterruptedException Ex)
			{	synchronized (this)
				{	notifyAll();											// Synchronize with requesting thread
				}
			}
		}
	}

	private void buildLayout()
	{	this.setBorder(BorderFactory.createEmptyBorder());
		this.setAlignmentX(LEFT_ALIGNMENT);

		this.setLayout(new GridBagLayout());

		ThmbButtonPanel = new JPanel()
		{	public Dimension getMaximumSize() {return getPreferredSize();}
			public Dimension getMinimumSize() {return getPreferredSize();}
		};
		ThmbButtonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		ThmbButtonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			ThmbButtonScrollPane = new JScrollPane(ThmbButtonPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS)
			{	public Dimension getPreferredSize()
				{	Dimension PreferredSize = super.getPreferredSize();
					// The scroll pane follows the outer panel's width, so extra thumbnails scroll
					// instead of widening the panel.
					PreferredSize.width = iArtSourceSelectionImageListGroupPanel.this.getWidth();
					return PreferredSize;
				}
				public Dimension getMaximumSize() {return getPreferredSize();}
				public Dimension getMinimumSize() {return getPreferredSize();}
			};
			ThmbButtonScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		GridBagConstraints tc = new GridBagConstraints();
		tc.fill = GridBagConstraints.BOTH;
		tc.weightx = 1;
		tc.weighty = 1;
		this.add(ThmbButtonScrollPane, tc);
	}

	public iArtSourceSelectionImageListGroupPanel (SourceLibrary newLibData, String newGrpName, Map newGrpButtonNameMap, Dimension newThmbSize, ArrayList newThmbImgPool, BufferedImage newThmbLoadImg, ActionListener newThmbActionListener)
	{	this(newLibData, newGrpName, newGrpButtonNameMap, newThmbSize, newThmbImgPool, newThmbLoadImg, null, newThmbActionListener);
	}

	public iArtSourceSelectionImageListGroupPanel (SourceLibrary newLibData, String newGrpName, Map newGrpButtonNameMap, Dimension newThmbSize, ArrayList newThmbImgPool, BufferedImage newThmbLoadImg, JPopupMenu newThumbnailPopupMenu, ActionListener newThmbActionListener)
	{	buildLayout();
		GroupName = newGrpName;
		LibData = newLibData;
		ThmbImgPool = newThmbImgPool;
		ThmbLoadImg = newThmbLoadImg;
		GrpButtonNameMap = newGrpButtonNameMap;
		ThmbButtonList = new ArrayList();
		ThmbPopupMenu = newThumbnailPopupMenu;
		ThmbProgressListener = new ProgressAdapter();
		ThmbButtonActionListener = newThmbActionListener;

		PnlSize = new Dimension();

		// Read the display name of the group
		DisplayName = LibData.getGrpName(GroupName, ThmbProgressListener);

		// Calculate values for use in upcoming thumbnail decoding
		ThmbSize = LibData.getSrcSize(null, newThmbSize, 0, ThmbProgressListener);
		// Thumbnails are cropped to a centred square whose side is the smaller source dimension.
		// For a 120x80 source the square is 80x80 and ThmbImgRegion is (20, 0, 80, 80).
		ThmbImgSize = new Dimension(Math.min(ThmbSize.width, ThmbSize.height), Math.min(ThmbSize.width, ThmbSize.height));
		// Fixed panel height is the button display height plus the horizontal scroll bar height
		// plus a 10-pixel border.
		PnlHeight = iArtSourceSelectionGroupPanelButton.getDisplaySize(ThmbImgSize).height + ThmbButtonScrollPane.getHorizontalScrollBar().getPreferredSize().height + THUMBNAIL_PANEL_BORDER;

		// Pre-calculate the centered square region read from each source thumbnail
		int ThumbnailBufferWidth, ThumbnailBufferHeight;									// Dimensions of thumbnail buffer
		int ThumbnailBufferRasterX, ThumbnailBufferRasterY;									// Raster of thumbnail buffer

		ThumbnailBufferWidth = ThmbImgSize.width;
		ThumbnailBufferHeight = ThumbnailBufferWidth;
		if (ThmbSize.width == ThmbSize.height)
		{	ThumbnailBufferRasterX = ThumbnailBufferRasterY = 0;
		}
		else if (ThmbSize.width > ThmbSize.height)
		{	ThumbnailBufferRasterX = (ThmbSize.width - ThmbImgSize.width) / 2;
			ThumbnailBufferRasterY = 0;
		}
		else
		{	ThumbnailBufferRasterX = 0;
			ThumbnailBufferRasterY = (ThmbSize.height - ThmbImgSize.height) / 2;
		}
		ThmbImgRegion = new Rectangle(ThumbnailBufferRasterX, ThumbnailBufferRasterY, ThumbnailBufferWidth, ThumbnailBufferHeight);

		// Create thumbnail processor for thumbnails in group (waits until processing of the group is started)
		Stop = false;
		Start = false;
		Pause = false;
		// It is safe to start the thread before refresh fills the list, because it waits for
		// Start.
		ThmbProcessor = new ThumbnailProcessingThread();
		ThmbProcessor.start();
		refresh();
	}

	/***********************************************************************************************
	** Returns the name of the source group handled by this panel.
	**
	** @return String containing group name
	***********************************************************************************************/
	public String getGroupName()
	{	return GroupName;
	}

	/***********************************************************************************************
	** Returns the name of the source group as it should be represented
	**
	** @return String containing group name
	***********************************************************************************************/
	public String getGroupDisplayName()
	{	return DisplayName;
	}

	/***********************************************************************************************
	** Reloads the list of sources in this panel
	***********************************************************************************************/
	public void refresh()
	{	if (!LibData.getSrcList(GroupName, ThmbProgressListener).equals(ThmbNameList))
		{	// If groups have already been setup, free the buttons in the previous configuration
			// Names from the previous list are removed from the shared button map before the new
			// buttons are added.
			if (ThmbNameList != null)
			{	for (int i=0; i<ThmbNameList.length; i++)
				{	for (int j=0; j<ThmbNameList[i].length; j++)
					{	GrpButtonNameMap.remove(ThmbNameList[i][j]);
					}
				}
			}

			// Read the source list present in the current group
			ThmbNameList = LibData.getSrcList(GroupName, ThmbProgressListener);

			// The processor reads ThmbButtonList under this lock, so it never sees a half-built
			// list.
			synchronized (ThmbImgPool)
			{
			ThmbButtonPanel.removeAll();
			ThmbButtonList.clear();
			int ButtonCount = 0;
			for (int i=0; i<ThmbNameList.length; i++)
			{	if (i>0) ThmbButtonPanel.add(Box.createHorizontalStrut(THUMBNAIL_PANEL_BORDER));
				for (int j=0; j<ThmbNameList[i].length; j++)
				{	iArtSourceSelectionGroupPanelButton newButton = new iArtSourceSelectionGroupPanelButton(String.valueOf(ButtonCount+1), // Use 1-based labels instead of usual zero based index
																												  ThmbNameList[i][j],
																												  LibData.getSrcName(ThmbNameList[i][j], ThmbProgressListener),
																												  ThmbImgSize, ThmbLoadImg, ThmbPopupMenu, ThmbButtonActionListener);
					newButton.setAlignmentX(LEFT_ALIGNMENT);

					GrpButtonNameMap.put(ThmbNameList[i][j], newButton);
					ThmbButtonList.add(newButton);
					ThmbButtonPanel.add(newButton);
					ButtonCount++;
				}
			}
			}
		}

		revalidate();
	}

	/**
	 * The interrupt also wakes the processor if it is blocked in ThmbImgPool.wait().
	 */
	public void dispose()
	{	Threads.safeRemoveAllComponents(this);
		// Kill thumbnail processor
		ThmbProcessor.interrupt();
		// Wait on the processor thread itself, which is notified when it terminates
		synchronized(ThmbProcessor)
		{	try
			{
				while(ThmbProcessor.isAlive()) ThmbProcessor.wait();
				System.out.println(GroupName + " thumbnail processor stopped.");
			}
			catch (InterruptedException Ex)
			{	System.out.println("Interrupted while trying to close " + GroupName + " thumbnail processor.");
				Ex.printStackTrace();
			}
		}
	}

	public void startProcessingGroup()
	{	synchronized (ThmbImgPool)
		{	Stop = false;
			Start = true;
			ThmbImgPool.notifyAll();
		}
	}

	/**
	 * Images are invalidated under the lock, before the processor can draw into the pool again.
	 */
	public void stopProcessingGroup()
	{	synchronized (ThmbImgPool)
		{	// Invalidate the images of the buttons in the panel
			for (int i=0; i<ThmbButtonList.size(); i++)
			{	((iArtSourceSelectionGroupPanelButton) ThmbButtonList.get(i)).invalidateImage();
			}
			Start = false;
			Stop = true;
			ThmbImgPool.notifyAll();
		}
	}

	public void pauseProcessingGroup()
	{	synchronized (ThmbImgPool)
		{	Pause = !Pause;
			ThmbImgPool.notifyAll();
		}
	}

	/**
	 * Width comes from the layout and height is fixed. The same Dimension instance is returned on
	 * every call.
	 */
	public Dimension getPreferredSize()
	{	PnlSize.setSize(super.getPreferredSize().width, PnlHeight);
		return PnlSize;
	}

	public Dimension getMaximumSize()
	{	return getPreferredSize();
	}

	public Dimension getMinimumSize()
	{	return getPreferredSize();
	}

	public String toString()
	{	return DisplayName;
	}
}
