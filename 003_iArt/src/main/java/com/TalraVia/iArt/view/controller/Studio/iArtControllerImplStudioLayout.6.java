package com.TalraVia.iArt.view.controller.Studio;
import com.TalraVia.iArt.iArtWizardSelectionBox;
import com.mivavik.awt.event.ProgressListener;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultTreeModel;

public abstract class iArtControllerImplStudioLayout extends iArtControllerImplStudioCreation {

  protected JPanel SelectionPanel;
  protected JPanel SelectionUpperButtonPanel;
  protected JPanel SelectionLowerButtonPanel;
  protected JPanel SelectionUpperLeftButtonPanel;
  protected JPanel SelectionUpperRightButtonPanel;
  protected JPanel SelectionLowerLeftButtonPanel;
  protected JPanel SelectionLowerRightButtonPanel;

  protected GridBagConstraints ButtonPanelConstraints;

  JDialog SimpleInteractionDialog;
  JColorChooser SimpleInteractionChooser;

  protected class StudioStandardWizardSelector extends iArtWizardSelectionBox
  {
    StudioStandardWizardSelectorTree WizardSelectorTree;

    StudioStandardWizardSelector()
    {
      super();

      setLayout(new GridBagLayout());
      setBorder( BorderFactory.createEmptyBorder(0,0,0,0) );
      GridBagConstraints gc = new GridBagConstraints();
      gc.fill = GridBagConstraints.BOTH;
      gc.weightx = 1;
      gc.weighty = 1;
      add( WizardSelectorTree=(new StudioStandardWizardSelectorTree(new DefaultTreeModel(iArtControllerImplStudioLayout.this.Config.getWizardTree())))
          ,gc);
    }


    public void refreshWizards(ProgressListener newProgressListener)
    {
      WizardSelectorTree.refreshWizards(newProgressListener);
    }
  }

  protected void buildSimpleInteractionLayout()
  {
    SimpleInteractionDialog = new JDialog(
        App,
        App.Config.APP_STRINGS.getString("APP_COLOURCHOOSERDIALOG_NAME"),
        true);
    SimpleInteractionDialog.addWindowListener(
        new WindowAdapter() {
          public void windowClosed(WindowEvent e) {
            SimpleInteractionDialog.hide();
            cancelAction(new ActionEvent(e,0,"recall"));
          }
        }
    );
    JPanel ContentPanel, LabelPanel, ButtonPanel;
    ContentPanel=new JPanel();
    ContentPanel.setLayout(new BoxLayout(ContentPanel,BoxLayout.Y_AXIS));
    LabelPanel=new JPanel();
    LabelPanel.setLayout(
        new BoxLayout(LabelPanel,BoxLayout.X_AXIS));
    LabelPanel.add(Box.createGlue());
    LabelPanel.add(new JLabel("Choose a colour and press OK"));
    LabelPanel.add(Box.createGlue());

    SimpleInteractionChooser=new JColorChooser();
    // every colour change updates the preview straight away
    SimpleInteractionChooser.getSelectionModel().addChangeListener(
        new javax.swing.event.ChangeListener(){
          public void stateChanged(javax.swing.event.ChangeEvent e)
          {
            BlenderPrv.prvColSrc(SimpleInteractionChooser.getColor(),null);
            addOpInfoCreationContent(BlenderPrv.synchColSrc(UpdateRect,null));
            Blender.rfrshColSrc(null);
            refreshPrv();
            refresh();
          }
        });

    ButtonPanel=new JPanel();
    ButtonPanel.setLayout(new BoxLayout(ButtonPanel,BoxLayout.X_AXIS));
    JButton OkButton=new JButton("Ok");
    OkButton.addActionListener(
        new ActionListener(){
          public void actionPerformed(ActionEvent e)
          {
            SimpleInteractionDialog.hide();
            ContinueAction(e,1);
          }
        }
    );
    JButton CancelButton=new JButton("Cancel");
    CancelButton.addActionListener(
        new ActionListener(){
          public void actionPerformed(ActionEvent e)
          {
            SimpleInteractionDialog.hide();
            cancelAction(e);
          }
        }
    );
    ButtonPanel.add(Box.createGlue());
    ButtonPanel.add(OkButton);
    ButtonPanel.add(Box.createHorizontalStrut(5));
    ButtonPanel.add(CancelButton);
    ButtonPanel.add(Box.createGlue());

    ContentPanel.add(Box.createVerticalStrut(5));
    ContentPanel.add(LabelPanel);
    ContentPanel.add(Box.createVerticalStrut(5));
    ContentPanel.add(SimpleInteractionChooser);
    ContentPanel.add(Box.createVerticalStrut(5));
    ContentPanel.add(ButtonPanel);
    ContentPanel.add(Box.createVerticalStrut(5));

    SimpleInteractionDialog.getContentPane().add(ContentPanel);
  }

  protected void buildSelectionButtonLayout()
  {
    if(Config.RecordEnabled)
    {
      RecordAction
      .addManagedButton(SelectionLowerLeftButtonPanel,ButtonPanelConstraints, true,false);

      SelectionUpperLeftButtonPanel.validate();
    }
    if(Config.ManualEnabled)
    {
      ManualAction
      .addManagedButton(SelectionUpperLeftButtonPanel,ButtonPanelConstraints, true,false);

      SelectionLowerLeftButtonPanel.validate();
    }
    if(!App.Config.SimpleStudio)
    {
      WizardAction
      .addManagedButton(SelectionUpperRightButtonPanel, ButtonPanelConstraints, true,false);
    }
    else
    {
      WizardAction
      .addManagedButton(SelectionUpperButtonPanel, ButtonPanelConstraints, true,false);

      MoreWizardsAction
      .addManagedButton(SelectionLowerButtonPanel, ButtonPanelConstraints, true,false);
    }

    SelectionUpperButtonPanel.validate();
    SelectionLowerButtonPanel.validate();
    SelectionPanel.validate();
    SelectionPanel.paintImmediately(0, 0, SelectionPanel.getWidth(), SelectionPanel.getHeight());
  }

  protected void buildSelectionLayout()
  {
    JPanel TreeLabelPanel;
    TreeLabelPanel = new JPanel();
    TreeLabelPanel.setBorder( BorderFactory.createEmptyBorder(0,0,5,0) );
    TreeLabelPanel.setLayout(new BoxLayout( TreeLabelPanel, BoxLayout.X_AXIS));
    TreeLabelPanel
    .add(new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_WIZARDS")));
    TreeLabelPanel.setFont(TreeLabelPanel.getFont().deriveFont(Font.BOLD));
    TreeLabelPanel.add(Box.createHorizontalGlue());
    if(Config.RecordEnabled)
    {
      RefreshWizardListAction
      .addManagedButton(TreeLabelPanel, false,true);
    }

    SelectionUpperLeftButtonPanel=new JPanel();
    SelectionUpperLeftButtonPanel.setBorder( BorderFactory.createEmptyBorder(0,0,0,0) );
    SelectionUpperLeftButtonPanel.setLayout(new GridBagLayout());

    SelectionUpperRightButtonPanel=new JPanel();
    SelectionUpperRightButtonPanel.setBorder( BorderFactory.createEmptyBorder(0,0,0,0) );
    SelectionUpperRightButtonPanel.setLayout(new GridBagLayout());


    SelectionLowerLeftButtonPanel=new JPanel();
    SelectionLowerLeftButtonPanel.setBorder( BorderFactory.createEmptyBorder(0,0,0,0) );
    SelectionLowerLeftButtonPanel.setLayout(new GridBagLayout());

    SelectionLowerRightButtonPanel=new JPanel();
    SelectionLowerRightButtonPanel.setBorder( BorderFactory.createEmptyBorder(0,0,0,0) );
    SelectionLowerRightButtonPanel.setLayout(new GridBagLayout());

    SelectionUpperButtonPanel=new JPanel();
    SelectionUpperButtonPanel.setBorder( BorderFactory.createEmptyBorder(0,0,0,0) );
    SelectionUpperButtonPanel.setLayout(new GridLayout());
    SelectionLowerButtonPanel=new JPanel();
    SelectionLowerButtonPanel.setBorder( BorderFactory.createEmptyBorder(0,0,0,0) );
    SelectionLowerButtonPanel.setLayout(new GridLayout());
    if(!App.Config.SimpleStudio)
    {
      SelectionUpperButtonPanel.add(SelectionUpperLeftButtonPanel);
      SelectionUpperButtonPanel.add(SelectionUpperRightButtonPanel);
      SelectionLowerButtonPanel.add(SelectionLowerLeftButtonPanel);
      SelectionLowerButtonPanel.add(SelectionLowerRightButtonPanel);
    }

    GridBagConstraints ssc=new GridBagConstraints();

    if(!App.Config.SimpleStudio)
    {
      ssc.gridx=0;
      ssc.gridy=0;
      ssc.weightx=1.0d;
      ssc.weighty=0.0d;
      ssc.fill=GridBagConstraints.HORIZONTAL;
      SelectionPanel.add(TreeLabelPanel,ssc);
    }

    ssc.gridx=0;
    ssc.gridy++;
    ssc.weightx=1.0d;
    ssc.weighty=1.0d;
    ssc.fill=GridBagConstraints.BOTH;
    if(App.Config.SimpleStudio)
    {
      SelectionPanel.add(
          new JScrollPane(
              WizardSelector=new StudioSimpleWizardSelector()
          ),ssc);
    }
    else
    {
      SelectionPanel.add(
          new JScrollPane(
              WizardSelector=new StudioStandardWizardSelector()
          ),ssc);
    }
    WizardSelector.setEnabled(false);

    ssc.gridx=0;
    ssc.gridy++;
    ssc.weightx=1.0d;
    ssc.weighty=0.0d;
    ssc.fill=GridBagConstraints.HORIZONTAL;
    SelectionPanel.add(Box.createRigidArea(new Dimension(5,5)),ssc);

    ssc.gridy++;
    ssc.gridwidth=3;
    ssc.weightx=1.0d;
    ssc.weighty=0.0d;
    ssc.fill=GridBagConstraints.HORIZONTAL;
    SelectionPanel.add(SelectionUpperButtonPanel,ssc);

    ssc.gridy++;
    SelectionPanel.add(Box.createVerticalStrut(2),ssc);

    ssc.gridx=0;
    ssc.gridy++;
    ssc.weightx=1.0d;
    ssc.weighty=0.0d;
    ssc.fill=GridBagConstraints.HORIZONTAL;
    SelectionPanel.add(SelectionLowerButtonPanel,ssc);


    buildSelectionButtonLayout();
  }
}
