/*
 * Adds a modal Share dialog that shows the session document as a tree. refresh rebuilds that tree
 * from SessionDocument's root whenever the dialog window is activated, or when the document-tree
 * action fires while it is visible; the levels are root, containers, elements and content items,
 * each wrapped in a DefaultMutableTreeNode. Selecting an element node fills three lists with its
 * lead-in, content and lead-out arrays. A custom renderer picks each node's icon from the type of
 * its user object.
 */
package com.TalraVia.iArt.view.controller.Studio;

import com.TalraVia.iArt.iArt;
import com.TalraVia.iArt.swing.JImageView;
import com.TalraVia.iArt.view.controller.Studio.document.DocumentFragmentContainerElement;
import com.TalraVia.iArt.view.controller.Studio.document.DocumentFragmentContentElement;
import com.TalraVia.iArt.view.controller.Studio.document.DocumentFragmentElement;
import com.TalraVia.iArt.view.controller.Studio.document.DocumentRootElement;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeModel;

public class iArtControllerImplStudioShare
        extends iArtControllerImplStudioLayout
{

    // Nested classes
    protected class StudioShareCellRenderer
            extends DefaultTreeCellRenderer
    {

        // Data
        Icon Root;
        /**
         * Icons are loaded once in the constructor and reused for every cell; setIcons copies them
         * into the inherited open, closed and leaf icon fields before each cell is rendered.
         */
        Icon OpenSession;
        Icon ClosedSession;
        Icon OpenStep;
        Icon ClosedStep;
        Icon Op;

        // Methods
        protected void setIcons(Object value)
        {
            // Init new node
            DefaultMutableTreeNode Node = (DefaultMutableTreeNode) value;

            // If root
            if (Node.isRoot())
            {
                // The root shows the same icon whether expanded, collapsed or childless.
                openIcon = Root;
                closedIcon = Root;
                leafIcon = Root;
            }
            else
            {
                // If container object
                if (Node.getUserObject() instanceof DocumentFragmentContainerElement)
                {
                    // The container test runs before the element test, so a user object matching
                    // both types gets the session icons; childless containers and elements show
                    // their closed icon as a leaf.
                    openIcon = OpenSession;
                    closedIcon = ClosedSession;
                    leafIcon = closedIcon;
                }
                else
                {
                    // If element object
                    if (Node.getUserObject() instanceof DocumentFragmentElement)
                    {
                        openIcon = OpenStep;
                        closedIcon = ClosedStep;
                        leafIcon = closedIcon;
                    }
                    else
                    {
                        // Otherwise Op object
                        openIcon = OpenStep;
                        // Any other user object, such as a content item, draws with the Op icon as
                        // a leaf and with the step icons if it ever has children.
                        closedIcon = ClosedStep;
                        leafIcon = Op;
                    }
                }
            }
        }

        // Constructors
        public StudioShareCellRenderer()
        {
            // Icons are found as classpath resources through this class's loader; a missing file
            // makes getResource return null and the ImageIcon constructor fail.
            ClassLoader Loader = this.getClass().getClassLoader();

            // Init the icons
            Root = new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/docs/TreeOpen.gif"));
            // Root, open session and open step use one image file and both closed icons use
            // another, but each field still gets its own ImageIcon.
            OpenSession = new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/docs/TreeOpen.gif"));
            ClosedSession = new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/docs/TreeClosed.gif"));
            OpenStep = new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/docs/TreeOpen.gif"));
            ClosedStep = new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/docs/TreeClosed.gif"));
            Op = new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/docs/Op.gif"));
        }

        @Override
        public Component getTreeCellRendererComponent(
                JTree tree,
                Object value,
                boolean sel,
                boolean expanded,
                boolean leaf,
                int row,
                boolean hasFocus)
        {
            // setIcons must run before the superclass call, because DefaultTreeCellRenderer reads
            // the open, closed and leaf icons while configuring the label it returns.
            setIcons(value);
            return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        }
    }

    /**
     * Modal dialog owned by the application frame; the layout is built once in the constructor,
     * while the tree model is replaced on every refresh.
     */
    protected class StudioShareDialog
            extends JDialog
    {

        // Data
        protected JPanel ContentPanel;
        protected JPanel MainPanel;
        protected JPanel ClosePanel;
        protected JScrollPane LeftScrollPanel;
        protected JScrollPane RightScrollPanel;
        protected JPanel LeftPanel;
        protected JPanel RightPanel;
        protected JTree LeftTree;
        /**
         * Holds the model built by the latest refresh; it is null before that, and LeftTree then
         * shows the default sample model that JTree creates.
         */
        protected TreeModel LeftTreeModel;
        /**
         * Raw JList types; the tree selection listener gives each one an Object array.
         */
        protected JList LeadInList;
        protected JList ContentList;
        protected JList LeadOutList;

        // Methods
        protected void buildLayout()
        {
            // Set refresh on activation
            addWindowListener(new WindowAdapter()
            {
                @Override
                public void windowActivated(WindowEvent e)
                {
                    // Rebuilding on every activation picks up document changes made while the
                    // dialog was in the background, at the cost of collapsing expanded nodes and
                    // dropping the selection.
                    refresh();
                }
            });

            // Create the content panel
            ContentPanel = new JPanel();
            // Stacks the two-column main panel above the close-button row.
            ContentPanel.setLayout(new BoxLayout(ContentPanel, BoxLayout.Y_AXIS));

            // Create the main panel
            MainPanel = new JPanel();
            // One row, two equal columns: the tree on the left, the three lists on the right.
            MainPanel.setLayout(new GridLayout(1, 2));

            // Create the close panel
            ClosePanel = new JPanel();
            ClosePanel.setLayout(new BoxLayout(ClosePanel, BoxLayout.X_AXIS));
            JButton CloseButton = new JButton("Close");
            CloseButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // Only hides the dialog; the same instance is kept and can be shown again by
                    // showDocumentTreeAction.
                    hide();
                }
            });
            // The glue pushes the Close button to the right edge of the row.
            ClosePanel.add(Box.createHorizontalGlue());
            ClosePanel.add(CloseButton);

            // Build the left tree
            LeftTree = new JTree();
            LeftTree.setCellRenderer(new StudioShareCellRenderer());
            LeftTree.addTreeSelectionListener(new TreeSelectionListener()
            {

                // Runs on every selection change, including the one caused when refresh installs a
                // new model and the selection is cleared.
                @Override
                public void valueChanged(TreeSelectionEvent e)
                {
                    // Reset all the lists
                    LeadInList.setListData(new Object[0]);
                    // Emptying all lists first means selecting the root, a container or a content
                    // item leaves them blank rather than showing the previously selected step.
                    ContentList.setListData(new Object[0]);
                    LeadOutList.setListData(new Object[0]);

                    // Nothing more to show when the selection was cleared
                    TreePath SelectionPath = LeftTree.getSelectionPath();
                    // The selection path is null when nothing is selected, for example right after
                    // setModel.
                    if (SelectionPath == null)
                    {
                        return;
                    }

                    // Init new selected object
                    Object SelectedObject = ((DefaultMutableTreeNode) SelectionPath.getLastPathComponent()).getUserObject();

                    // Update the lists if the selected object is a Step
                    if (SelectedObject instanceof DocumentFragmentElement)
                    {
                        // Init new step element
                        DocumentFragmentElement Step = (DocumentFragmentElement) SelectedObject;

                        // Update the lists
                        LeadInList.setListData(Step.getLeadIn());
                        // The step's three arrays become the list data directly, so each list
                        // shows its items in array order.
                        ContentList.setListData(Step.getContent());
                        LeadOutList.setListData(Step.getLeadOut());
                    }
                }
            });

            // LeftPanel
            LeftPanel = new JPanel();
            // Full weights and BOTH fill make the tree stretch over the whole left panel instead
            // of sitting at its preferred size.
            LeftPanel.setLayout(new GridBagLayout());
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.weightx = 1;
            gbc.weighty = 1;
            gbc.fill = GridBagConstraints.BOTH;
            LeftPanel.add(LeftTree, gbc);

            // RightPanel
            RightPanel = new JPanel();
            // Labels and lists stack vertically, with a 5-pixel gap under each label and a
            // 10-pixel gap between the three groups.
            RightPanel.setLayout(new BoxLayout(RightPanel, BoxLayout.Y_AXIS));
            LeadInList = new JList();
            ContentList = new JList();
            LeadOutList = new JList();
            RightPanel.add(new JLabel("LeadIn"));
            RightPanel.add(Box.createVerticalStrut(5));
            RightPanel.add(LeadInList);
            RightPanel.add(Box.createVerticalStrut(10));
            RightPanel.add(new JLabel("Content"));
            RightPanel.add(Box.createVerticalStrut(5));
            RightPanel.add(ContentList);
            RightPanel.add(Box.createVerticalStrut(10));
            RightPanel.add(new JLabel("LeadOut"));
            RightPanel.add(Box.createVerticalStrut(5));
            RightPanel.add(LeadOutList);

            // Both scroll panes prefer 400 by 800; in the 1 by 2 grid this gives a main area of
            // about 800 by 800, plus the close row, when pack runs.
            LeftScrollPanel = new JScrollPane(LeftPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            LeftScrollPanel.setPreferredSize(new Dimension(400, 800));
            RightScrollPanel = new JScrollPane(RightPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            RightScrollPanel.setPreferredSize(new Dimension(400, 800));

            // Add the panels the main panel
            MainPanel.add(LeftScrollPanel);
            MainPanel.add(RightScrollPanel);

            // Add the main panel to the content panel
            ContentPanel.add(MainPanel);

            // Add the close panel to the content panel
            ContentPanel.add(ClosePanel);

            // Build the layout
            getContentPane().add(ContentPanel);
            // pack sizes the dialog from the preferred sizes above, so it has to come after every
            // component is added.
            pack();
        }

        /**
         * The JDialog constructor throws HeadlessException in an environment that has no display.
         */
        public StudioShareDialog(JFrame newParent) throws HeadlessException
        {
            // true makes the dialog modal, so show blocks the calling thread until the dialog is
            // hidden.
            super(newParent, "Share", true);

            // Create the layout
            buildLayout();
        }

        /**
         * Builds a new four-level node tree each time, so later document changes appear only on
         * the next refresh.
         */
        public void refresh()
        {
            // Build the full Document tree
            DocumentRootElement RootElement = SessionDocument.getRootElement();
            // Each node's user object is the document element itself; the renderer and the
            // selection listener test its type, and its toString supplies the label that is shown.
            DefaultMutableTreeNode Root = new DefaultMutableTreeNode(RootElement);

            // For each container
            for (DocumentFragmentContainerElement ContainerElement : RootElement.getContent())
            {
                // Create new container object
                DefaultMutableTreeNode newContainerElement = new DefaultMutableTreeNode(ContainerElement);

                // For each nested element
                for (DocumentFragmentElement Element : ContainerElement.getContent())
                {
                    // Create new element object
                    DefaultMutableTreeNode newElement = new DefaultMutableTreeNode(Element);

                    // For each op
                    for (DocumentFragmentContentElement Op : Element.getContent())
                    {
                        // Create new Op
                        DefaultMutableTreeNode newOp = new DefaultMutableTreeNode(Op);

                        // Add new Op to the the element
                        newElement.add(newOp);
                    }

                    // Add new element to the session
                    newContainerElement.add(newElement);
                }

                // Add opening session to the root
                Root.add(newContainerElement);
            }

            // Reset the model
            LeftTreeModel = new DefaultTreeModel(Root);
            // Installing a new model clears the selection, which fires the listener and empties
            // the lists, and leaves the tree collapsed.
            LeftTree.setModel(LeftTreeModel);
        }
    }

    /**
     * A hidden dialog is shown, and activating it triggers refresh through the window listener;
     * because the dialog is modal, show blocks until Close is pressed. A dialog that is already
     * visible is only refreshed.
     */
    @Override
    protected void showDocumentTreeAction(ActionEvent actionEvent)
    {
        // If not showing the dialog
        if (!ShareDialog.isVisible())
        {
            // Show the dialog
            ShareDialog.show();
        }
        else
        {
            // Otherwise just refresh the dialog
            ShareDialog.refresh();
        }
    }

    // Data
    protected StudioShareDialog ShareDialog;

    // Constructors
    public iArtControllerImplStudioShare(iArt newApp, JImageView newView)
    {
        // The application object is the dialog's parent frame; the tree holds no document content
        // until the first refresh.
        super(newApp, newView);

        // Create the share dialog
        ShareDialog = new StudioShareDialog(newApp);
    }

}
