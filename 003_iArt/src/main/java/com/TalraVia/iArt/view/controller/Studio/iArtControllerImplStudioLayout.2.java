package com.TalraVia.iArt.view.controller.Studio;

import com.TalraVia.blendengine.operation.OpInfo;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcLib;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrcLib;
import com.TalraVia.blendengine.script.BlendScript;
import com.TalraVia.blendengine.script.BlendScriptFolderInfo;
import com.TalraVia.blendengine.script.BlendScriptHeader;
import com.TalraVia.blendengine.script.scriptIO.XMLBlendScriptIO;
import com.TalraVia.iArt.iArtTree;
import com.mivavik.awt.event.ProgressListener;
import com.mivavik.imageio.BasicBMPImageIO;
import com.mivavik.swing.JProgressDialog;
import com.mivavik.swing.util.Containers;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public abstract class iArtControllerImplStudioLayout extends iArtControllerImplStudioCreation
{
protected class StudioStandardWizardSelectorTree extends iArtTree
{
protected DefaultTreeModel					WizardTreeModel;

protected void getSources(BlendScriptHeader newHeader,Vector<String> newList,ProgressListener newProgressListener)
	{
		BlendScript							newWizard;

		newWizard = XMLBlendScriptIO.readScript(newHeader,Config.WizardDecoder);
		XMLBlendScriptIO.clearIncludeCache();
		for (OpInfo newOp : newWizard.OpList)
		{
			if (newOp instanceof OpInfoSetColSrcLib)
				{
					OpInfoSetColSrcLib			libSrc = (OpInfoSetColSrcLib)newOp;

					if (!newList.contains(libSrc.SrcID))
						newList.add(libSrc.SrcID);
				}
			if (newOp instanceof OpInfoSetMskSrcLib)
				{
					OpInfoSetMskSrcLib			libSrc = (OpInfoSetMskSrcLib)newOp;

					if (!newList.contains(libSrc.SrcID))
						newList.add(libSrc.SrcID);
				}
		}
	}

protected void getChildrenSources(DefaultMutableTreeNode newNode,Vector<String> newList,ProgressListener newProgressListener)
	{
		DefaultMutableTreeNode					CNode;

		for (int i = 0; i<newNode.getChildCount(); i++)
			{
				CNode = (DefaultMutableTreeNode)newNode.getChildAt(i);
				if (CNode.isLeaf())
					getSources((BlendScriptHeader)CNode.getUserObject(),newList,newProgressListener);
				else
					getChildrenSources(CNode,newList,newProgressListener);
			}
	}

protected void processSources(Vector<String> newSourceList,ProgressListener newProgressListener)
	{
		for (int i = 0; (i<newSourceList.size()) && (newProgressListener.progressEvent("This may take some time. (Creating "+i+" of "+newSourceList.size()+")")); i++)
			Library.getSrc(newSourceList.get(i),null,null);
	}

protected void processSelection(final DefaultMutableTreeNode newNode)
	{
		JProgressDialog							SourceCreationDialog;

		SourceCreationDialog = new JProgressDialog(Containers.getJFrameContainer(this),"Upfront Source Creation",true)
		{
			public void actionPerformed(ActionEvent actionEvent,JProgressDialog actionDialog)
				{
					Vector<String>			newSourceList;

					if (actionDialog.progressEvent("Building Source List..."))
						{
							newSourceList = new Vector<String>();
							if (newNode.isLeaf())
								{
									getSources((BlendScriptHeader)newNode.getUserObject(),newSourceList,this);
									processSources(newSourceList,this);
								}
							else
								{
									getChildrenSources(newNode,newSourceList,this);
									processSources(newSourceList,this);
								}
						}
				}
		};
		SourceCreationDialog.show();
	}

protected void popupMenuAction(final MouseEvent e)
	{
		final TreePath							Path = getPathForLocation(e.getX(),e.getY());
		final DefaultMutableTreeNode			Node = (Path!=null) ? (DefaultMutableTreeNode)Path.getLastPathComponent() : null;
		final JPopupMenu						Menu;
		JMenuItem								Item;
		JMenuItem								ProjectItem;

		if (Node!=null)
			{
				setSelectionPath(Path);
				Menu = new JPopupMenu();
				Menu.addComponentListener(new ComponentAdapter()
				{
				@Override public void componentHidden(ComponentEvent e)
					{
						WizardAction.removeManagedComponent(Menu);
						WizardDefaultAction.removeManagedComponent(Menu);
					}
				});
				Item = new JMenuItem("Create Wizard Sources");
				Item.addActionListener(new ActionListener()
				{
				@Override public void actionPerformed(ActionEvent e)
					{
						processSelection(Node);
					}
				});
				ProjectItem = new JMenuItem("Create Project Sources");
				ProjectItem.addActionListener(new ActionListener()
				{
				@Override public void actionPerformed(ActionEvent e)
					{
						JProgressDialog			SourceCreationDialog;

						SourceCreationDialog = new JProgressDialog(Containers.getJFrameContainer(iArtControllerImplStudioLayout.this),"Upfront Source Creation",true)
						{
							public void actionPerformed(ActionEvent actionEvent,JProgressDialog actionDialog)
								{
									if (actionDialog.progressEvent("Building Source List..."))
										processSources(SessionDocumentSourceList,this);
								}
						};
						SourceCreationDialog.show();
					}
				});
				WizardAction.addManagedMenuItem(Menu);
				WizardDefaultAction.addManagedMenuItem(Menu);
				Menu.add(new JSeparator(JSeparator.HORIZONTAL));
				Menu.add(Item);
				if (Node.isRoot() && (SessionDocumentSourceList!=null))
					Menu.add(ProjectItem);
				Menu.show(this,e.getX(),e.getY());
			}
	}

protected void initTree()
	{
		ClassLoader								Loader;
		DefaultTreeCellRenderer					tr;
		ToolTipManager							toolTipManager = ToolTipManager.sharedInstance();

		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		toolTipManager.registerComponent(this);
		addTreeSelectionListener(new TreeSelectionListener()
		{
		@Override public void valueChanged(TreeSelectionEvent e)
			{
				DefaultMutableTreeNode			NewSel = (DefaultMutableTreeNode)e.getPath().getLastPathComponent();

				if (NewSel==null)
					{
						WizardPrvImage = null;
						SelectedWizardHeader = null;
						if (PreviewPanel.getSelectedIndex()==3) PreviewPanel.setSelectedIndex(2);
						PreviewPanel.setEnabledAt(3,false);
						PreviewPanel.repaint();
						WizardAction.setEnabled(false);
						WizardDefaultAction.setEnabled(false);
					}
				else
					{
						if (NewSel.isLeaf())
							{
								SelectedWizardHeader = (BlendScriptHeader)NewSel.getUserObject();
								if (SelectedWizardHeader.ThumbnailResource!=null)
									{
										try
											{
												WizardPrvImage = BasicBMPImageIO.read(SelectedWizardHeader.ThumbnailResource,WizardPrvImage,null,null);
												PreviewPanel.setSelectedIndex(3);
												PreviewPanel.setEnabledAt(3,true);
												PreviewPanel.repaint();
											}
										catch (Exception Ex)
											{
												WizardPrvImage = null;
												if (PreviewPanel.getSelectedIndex()==3) PreviewPanel.setSelectedIndex(2);
												PreviewPanel.setEnabledAt(3,false);
												PreviewPanel.repaint();
											}
									}
								else
									{
										WizardPrvImage = null;
										if (PreviewPanel.getSelectedIndex()==3) PreviewPanel.setSelectedIndex(2);
										PreviewPanel.setEnabledAt(3,false);
										PreviewPanel.repaint();
									}
								WizardAction.setEnabled(true);
								WizardDefaultAction.setEnabled(true);
							}
						else
							{
								WizardPrvImage = null;
								SelectedWizardHeader = null;
								if (PreviewPanel.getSelectedIndex()==3) PreviewPanel.setSelectedIndex(2);
								PreviewPanel.setEnabledAt(3,false);
								PreviewPanel.repaint();
								WizardAction.setEnabled(false);
								WizardDefaultAction.setEnabled(false);
							}
					}
			}
		});
		addMouseListener(new MouseAdapter()
		{
		@Override public void mousePressed(MouseEvent e)
			{
				if (e.isPopupTrigger()) popupMenuAction(e);
			}
		@Override public void mouseReleased(MouseEvent e)
			{
				if (e.isPopupTrigger()) popupMenuAction(e);
			}
		});
		Loader = getClass().getClassLoader();
		tr = new DefaultTreeCellRenderer();
		tr.setOpenIcon(new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/docs/TreeOpen.gif")));
		tr.setClosedIcon(new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/docs/TreeClosed.gif")));
		tr.setLeafIcon(new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/docs/Wizard.gif")));
		setCellRenderer(tr);
	}

public StudioStandardWizardSelectorTree(DefaultTreeModel model)
	{
		super(model);

		WizardTreeModel = model;
		initTree();
	}

@Override
public String getToolTipText(MouseEvent event)
	{
		TreePath							selPath;
		DefaultMutableTreeNode				Sel;
		String								Desc;

		if (event!=null)
			{
				Point p = event.getPoint();

				if (getRowForLocation(p.x,p.y)!=-1)
					{
						selPath = getPathForLocation(p.x,p.y);
						Sel = (DefaultMutableTreeNode)selPath.getLastPathComponent();
						if (Sel!=null)
							{
								if (Sel.isLeaf())
									{
										if ((Desc = ((BlendScriptHeader)Sel.getUserObject()).Description)!=null)
											return Desc;
									}
								else
									{
										if (!Sel.isRoot() && (Desc = ((BlendScriptFolderInfo)Sel.getUserObject()).Description)!=null)
											return Desc;
									}
							}
					}
			}
		return super.getToolTipText(event);
	}

public void refreshWizards(ProgressListener newProgressListener)
	{
		Config.refreshWizardTree(App,newProgressListener);
		WizardTreeModel.reload();
	}
}

protected class StudioSimpleWizardSelectorButton extends JButton
{
private static final int					THUMBNAIL_BUTTON_BORDER		= 10;

private BlendScriptHeader					Header;
private Color								DefaultCol;
private Color								SelectedCol;
private Color								BackgroundCol;
private boolean								Selected;
private boolean								DoubleClick;
private BufferedImage						ThmbImg;
private Dimension							ThmbDispSize;
private int									Sx1,Sx2,Sy1,Sy2;

private void buildLayout()
	{
		setFocusPainted(false);
		setBorderPainted(false);
		setContentAreaFilled(false);
		setMargin(new Insets(0,0,0,0));
		setAlignmentY(Component.TOP_ALIGNMENT);
	}

public StudioSimpleWizardSelectorButton(BlendScriptHeader newHeader,BufferedImage newThumb,Dimension newThumbSize,ActionListener newActionListener)
	{
		buildLayout();
		addActionListener(newActionListener);
		addMouseListener(new MouseAdapter()
		{
		@Override public void mousePressed(MouseEvent e)
			{
				DoubleClick = (e.getClickCount()==2);
			}
		});
		Header = newHeader;
		DefaultCol = new Color(170,170,170);
		SelectedCol = new Color(255,0,0);
		BackgroundCol = new Color(204,204,204);
		DoubleClick = false;
		Selected = false;
		ThmbImg = newThumb;
		ThmbDispSize = new Dimension(newThumbSize.width+THUMBNAIL_BUTTON_BORDER,newThumbSize.height+THUMBNAIL_BUTTON_BORDER);
		// Source rectangle: the centred square of the thumbnail
		if (newThumb.getWidth()==newThumb.getHeight())
			{
				Sx1 = 0;
				Sy1 = 0;
				Sx2 = newThumb.getWidth();
				Sy2 = newThumb.getHeight();
			}
		else
			if (newThumb.getWidth()>newThumb.getHeight())
				{
					Sx1 = (newThumb.getWidth()-newThumb.getHeight())/2;
					Sy1 = 0;
					Sx2 = Sx1+newThumb.getHeight();
					Sy2 = newThumb.getHeight();
				}
			else
				{
					Sx1 = 0;
					Sy1 = (newThumb.getHeight()-newThumb.getWidth())/2;
					Sx2 = newThumb.getWidth();
					Sy2 = Sy1+newThumb.getWidth();
				}
	}

@Override public void paintComponent(Graphics g)
	{
		Graphics2D				g2D = (Graphics2D)g;

		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		if (getSelected())
			{
				g2D.setColor(SelectedCol);
				g2D.fillRoundRect(0,0,ThmbDispSize.width,ThmbDispSize.height,5,5);
				g2D.setColor(BackgroundCol);
				g2D.fillRect(5,5,ThmbDispSize.width-10,ThmbDispSize.height-10);
			}
		else
			{
				g2D.setColor(DefaultCol);
				g2D.fillRoundRect(0,0,ThmbDispSize.width,ThmbDispSize.height,5,5);
				g2D.setColor(BackgroundCol);
				g2D.fillRect(5,5,ThmbDispSize.width-10,ThmbDispSize.height-10);
			}
		if (ThmbImg!=null) g2D.drawImage(ThmbImg,5,5,ThmbDispSize.width-5,ThmbDispSize.height-5,Sx1,Sy1,Sx2,Sy2,this);
	}

public BlendScriptHeader getHeader()
	{
		return Header;
	}

public BufferedImage getThumb()
	{
		return ThmbImg;
	}

public synchronized void setSelectedColour(Color newColor)
	{
		SelectedCol = newColor;
	}

public synchronized Color getSelectedColour()
	{
		return SelectedCol;
	}

public synchronized void setSelected(boolean newValue,Color newColor)
	{
		SelectedCol = newColor;
		setSelected(newValue);
	}

@Override public synchronized void setSelected(boolean newValue)
	{
		Selected = newValue;
		repaint();
	}

public synchronized boolean getSelected()
	{
		return Selected;
	}

public boolean isDoubleClick()
	{
		return DoubleClick;
	}

@Override public Dimension getPreferredSize()
	{
		return ThmbDispSize;
	}

@Override public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}

@Override public Dimension getMaximumSize()
	{
		return getPreferredSize();
	}
}
}
