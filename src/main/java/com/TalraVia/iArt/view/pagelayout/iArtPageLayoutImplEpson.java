/*
 * A page layout that, while open, puts a tool on the image view whose only content is a warning
 * label taken from the application's string table. openPageLayout sets that tool on the view and
 * closePageLayout clears it again. The tool returns no icon and no default action. It reports
 * itself disabled, and its paint and revalidate hooks do nothing.
 */
package com.TalraVia.iArt.view.pagelayout;

import com.TalraVia.iArt.iArt;
import com.TalraVia.iArt.iArtUtils;
import com.TalraVia.iArt.swing.JImageView;
import com.TalraVia.iArt.swing.JImageViewTool;
import com.mivavik.awt.event.ProgressListener;
import com.mivavik.swing.action.AbstractStandardAction;

import java.awt.Graphics2D;
import java.awt.GridBagConstraints;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputAdapter;

public class iArtPageLayoutImplEpson extends iArtPageLayoutImplBase
{

    private static final long serialVersionUID = 3572140522925080479L;

    private static final double MajorVersion  = 1.0;
			

	public iArtPageLayoutImplEpson(iArt newApp, JImageView newVw, JTabbedPane newPreviewPanel)
	{
		super(newApp, newVw, newPreviewPanel);
	}

	public String getID() { return "Basic Epson:"+String.valueOf(MajorVersion)+":"+String.valueOf(serialVersionUID); }

	public void finishControls(JPanel newControlPanel, GridBagConstraints newConstraints)
	{
		iArtUtils.buildGlue(newControlPanel, newConstraints);
	}

	/**
	 * The same tool instance is handed to the view on every open.
	 */
	public void openPageLayout(ProgressListener newProgressListener)
	{
		VwPanel.setTool(PrintResTool, null);
	}

	public void closePageLayout(ProgressListener newProgressListener)
	{
		VwPanel.clearTool(null);
	}

	public class OptimalPrintResTool extends MouseInputAdapter implements JImageViewTool
	{
		JLabel WarningLabel;
		JPanel WarningPanel;

		/**
		 * The label sits in a panel laid out along the x axis with a 5-pixel empty margin on each
		 * side. Both are created once here and returned by the getters below.
		 */
		public OptimalPrintResTool(String newWarningText)
		{
			WarningLabel = new JLabel(newWarningText, SwingConstants.LEFT);
			WarningPanel = new JPanel();
			WarningPanel.setLayout(new BoxLayout(WarningPanel, BoxLayout.X_AXIS));
			WarningPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			WarningPanel.add(WarningLabel);
		}

		public AbstractStandardAction getDefaultAction() { return null; }

		public Icon getToolIcon() { return null; }
		public JLabel getLabel() { return WarningLabel; }
		public JComponent getToolControlPanel() { return WarningPanel; }

		/**
		 * Setup and close always report success, and painting draws nothing, so the tool leaves
		 * the image itself untouched.
		 */
		public boolean initialiseTool() { return true; }
		public boolean closeTool() { return true; }
		public void paintTool(Graphics2D g2d) { }
		public void revalidateTool() { }

		/**
		 * The tool always reports itself disabled and ignores any attempt to enable it.
		 */
		public boolean isToolEnabled( ) { return false; }
		public void setToolEnabled(boolean newValue) { }
	}

	/**
	 * Field initialisers run after the base constructor returns, so App is read only once the
	 * super call has finished. The warning text is looked up once per layout instance.
	 */
	JImageViewTool PrintResTool = new OptimalPrintResTool(App.Config.APP_STRINGS.getString("APP_OPTIMAL_PRINT_RES"));
}
