package com.TalraVia.iArt.view.controller.Studio;
import javax.swing.JRadioButton;

public abstract class iArtControllerImplStudioLayout extends iArtControllerImplStudioCreation
{
  protected JRadioButton
    ColSrcTargetRadioButton,
    MskSrcTargetRadioButton;

  /*
   * Synchronizes the enabled state of the studio controls, menus and menu items
   * with the current studio mode.
   */
  @Override
  protected void synchControls()
  {
    clearCreationStudioMenu();
    int MenuIdx;
    switch(StudioMode)
    {
      case 0 :
      {
        PreviewPanel.setEnabled(true);
        WizardHighlightsSmallAction.setEnabled(true);
        WizardHighlightsLargeAction.setEnabled(true);
        WizardLowlightsSmallAction.setEnabled(true);
        WizardLowlightsLargeAction.setEnabled(true);
        RefreshWizardListAction.setEnabled(true);
        MenuIdx = -1;
        WizardAction.addManagedMenuItem(++MenuIdx, StudioMenu);
        WizardDefaultAction.addManagedMenuItem(++MenuIdx, StudioMenu);
        if(Config.ManualEnabled)
          ManualAction.addManagedMenuItem(++MenuIdx, StudioMenu);
        if(Config.RecordEnabled)
          RecordAction.addManagedMenuItem(++MenuIdx, StudioMenu);
        StudioMenu.revalidate();
        App.Menubar.repaint();
        if(SessionDocument.getRootElement().isEmpty())
          App.ResetAction.setEnabled(false);
        else
          App.ResetAction.setEnabled(true);
        App.RestoreAction.setEnabled(false);
        App.CancelAction.setEnabled(false);
        App.OpenAction.setEnabled(true);
        App.StudioAction.setEnabled(true);
        App.SaveAction.setEnabled(true);
        App.LayoutAction.setEnabled(true);
        App.ExitAction.setEnabled(true);
        App.AboutAction.setEnabled(true);
        App.HelpAction.setEnabled(true);
        App.PrintAction.setEnabled(true);
        App.PageAction.setEnabled(true);
        App.CopyAction.setEnabled(true);
        App.PasteAction.setEnabled(true);
        if(!App.Config.SimpleStudio)
          App.AdjustAction.setEnabled(true);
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
        CnvsResetAction.setEnabled(false);
        ColSrcTargetRadioButton.setEnabled(false);
        MskSrcTargetRadioButton.setEnabled(false);
        ManualAction.setEnabled(true);
        RecordAction.setEnabled(true);
        if(SelectedWizardHeader == null)
        {
          WizardAction.setEnabled(false);
          WizardDefaultAction.setEnabled(false);
        }
        else
        {
          WizardAction.setEnabled(true);
          WizardDefaultAction.setEnabled(true);
        }
        ColSrcHueSatPicker.setEnabled(false);
        ColSrcBrtnsCtrstPicker.setEnabled(false);
        MskSrcBrtnsCtrstPicker.setEnabled(false);
        BlndPicker.setEnabled(false);
        ColSrcBrtnsSlider.setEnabled(false);
        ColSrcCtrstSlider.setEnabled(false);
        ColSrcHueSlider.setEnabled(false);
        ColSrcSatSlider.setEnabled(false);
        MskSrcBrtnsSlider.setEnabled(false);
        MskSrcCtrstSlider.setEnabled(false);
        BlndSlider.setEnabled(false);
        AmntSlider.setEnabled(false);
        App.Menubar.setEnabled(true);
        App.UndoAction.setEnabled(SessionDocument.isLastRootEdit());
        App.RedoAction.setEnabled(SessionDocument.isNextRootEdit());
        break;
      }

      case 1 :
      {
        WizardHighlightsSmallAction.setEnabled(false);
        WizardHighlightsLargeAction.setEnabled(false);
        WizardLowlightsSmallAction.setEnabled(false);
        WizardLowlightsLargeAction.setEnabled(false);
        RefreshWizardListAction.setEnabled(false);
        PreviewPanel.setEnabled(true);
        PreviewPanel.setSelectedIndex(2);
        MenuIdx = -1;
        FinishAction.addManagedMenuItem(++MenuIdx, StudioMenu);
        if(Config.FixNoClearEnabled)
          FixNoClearAction.addManagedMenuItem(++MenuIdx, StudioMenu);
        FixClearAction.addManagedMenuItem(++MenuIdx, StudioMenu);
        StudioMenu.revalidate();
        App.Menubar.remove(DocumentMenu);
        App.Menubar.repaint();
        App.ResetAction.setEnabled(true);
        App.RestoreAction.setEnabled(false);
        App.CancelAction.setEnabled(true);
        App.OpenAction.setEnabled(false);
        App.StudioAction.setEnabled(true);
        App.AdjustAction.setEnabled(true);
        App.LayoutAction.setEnabled(true);
        App.SaveAction.setEnabled(true);
        App.ExitAction.setEnabled(true);
        App.AboutAction.setEnabled(true);
        App.HelpAction.setEnabled(true);
        App.PrintAction.setEnabled(true);
        App.PageAction.setEnabled(true);
        App.CopyAction.setEnabled(true);
        App.PasteAction.setEnabled(true);
        ColSrcTrnsFlipYAction.setEnabled(true);
        ColSrcTrnsFlipXAction.setEnabled(true);
        ColSrcTrnsInvertAction.setEnabled(true);
        ColSrcPshAction.setEnabled(true);
        ColSrcPopAction.setEnabled
        ( Blender.getColSrcStackSize(null) > 0
        );
        ColSrcResetAction.setEnabled(true);
        MskSrcTrnsFlipYAction.setEnabled(true);
        MskSrcTrnsFlipXAction.setEnabled(true);
        MskSrcTrnsInvertAction.setEnabled(true);
        MskSrcPshAction.setEnabled(true);
        MskSrcPopAction.setEnabled
        ( Blender.getMskSrcStackSize(null) > 0
        );
        MskSrcResetAction.setEnabled(true);
        CnvsResetAction.setEnabled(true);
        ColSrcTargetRadioButton.setEnabled(true);
        MskSrcTargetRadioButton.setEnabled(true);
        FixClearAction.setEnabled(true);
        FixNoClearAction.setEnabled(true);
        FinishAction.setEnabled(true);
        ColSrcHueSatPicker.setEnabled(true);
        ColSrcBrtnsCtrstPicker.setEnabled(true);
        MskSrcBrtnsCtrstPicker.setEnabled(true);
        BlndPicker.setEnabled(true);
        ColSrcBrtnsSlider.setEnabled(false);
        ColSrcCtrstSlider.setEnabled(false);
        ColSrcHueSlider.setEnabled(false);
        ColSrcSatSlider.setEnabled(false);
        MskSrcBrtnsSlider.setEnabled(false);
        MskSrcCtrstSlider.setEnabled(false);
        BlndSlider.setEnabled(false);
        AmntSlider.setEnabled(false);
        App.Menubar.setEnabled(true);
        App.UndoAction.setEnabled(isInteractionUndo());
        App.RedoAction.setEnabled(isInteractionRedo());
        break;
      }

      case 2 :
      {
        WizardHighlightsSmallAction.setEnabled(false);
        WizardHighlightsLargeAction.setEnabled(false);
        WizardLowlightsSmallAction.setEnabled(false);
        WizardLowlightsLargeAction.setEnabled(false);
        RefreshWizardListAction.setEnabled(false);
        PreviewPanel.setEnabled(true);
        PreviewPanel.setSelectedIndex(2);
        MenuIdx = -1;
        FinishAction.addManagedMenuItem(++MenuIdx, StudioMenu);
        if(Config.FixNoClearEnabled)
          FixNoClearAction.addManagedMenuItem(++MenuIdx, StudioMenu);
        FixClearAction.addManagedMenuItem(++MenuIdx, StudioMenu);
        StudioMenu.revalidate();
        App.Menubar.remove(DocumentMenu);
        App.Menubar.repaint();
        App.ResetAction.setEnabled(true);
        App.RestoreAction.setEnabled(false);
        App.CancelAction.setEnabled(false);
        App.OpenAction.setEnabled(false);
        App.StudioAction.setEnabled(true);
        App.AdjustAction.setEnabled(true);
        App.LayoutAction.setEnabled(true);
        App.SaveAction.setEnabled(true);
        App.ExitAction.setEnabled(true);
        App.AboutAction.setEnabled(true);
        App.HelpAction.setEnabled(true);
        App.PrintAction.setEnabled(true);
        App.PageAction.setEnabled(true);
        App.CopyAction.setEnabled(true);
        App.PasteAction.setEnabled(true);
        ColSrcTrnsFlipYAction.setEnabled(true);
        ColSrcTrnsFlipXAction.setEnabled(true);
        ColSrcTrnsInvertAction.setEnabled(true);
        ColSrcPshAction.setEnabled(true);
        ColSrcPopAction.setEnabled
        ( Blender.getColSrcStackSize(null) > 0
        );
        ColSrcResetAction.setEnabled(true);
        MskSrcTrnsFlipYAction.setEnabled(true);
        MskSrcTrnsFlipXAction.setEnabled(true);
        MskSrcTrnsInvertAction.setEnabled(true);
        MskSrcPshAction.setEnabled(true);
        MskSrcPopAction.setEnabled
        ( Blender.getMskSrcStackSize(null) > 0
        );
        MskSrcResetAction.setEnabled(true);
        CnvsResetAction.setEnabled(true);
        ColSrcTargetRadioButton.setEnabled(true);
        MskSrcTargetRadioButton.setEnabled(true);
        FixClearAction.setEnabled(false);
        FixNoClearAction.setEnabled(false);
        FinishAction.setEnabled(true);
        ColSrcHueSatPicker.setEnabled(true);
        ColSrcBrtnsCtrstPicker.setEnabled(true);
        MskSrcBrtnsCtrstPicker.setEnabled(true);
        BlndPicker.setEnabled(true);
        ColSrcBrtnsSlider.setEnabled(false);
        ColSrcCtrstSlider.setEnabled(false);
        ColSrcHueSlider.setEnabled(false);
        ColSrcSatSlider.setEnabled(false);
        MskSrcBrtnsSlider.setEnabled(false);
        MskSrcCtrstSlider.setEnabled(false);
        BlndSlider.setEnabled(false);
        AmntSlider.setEnabled(false);
        App.Menubar.setEnabled(true);
        App.UndoAction.setEnabled(isInteractionUndo());
        App.RedoAction.setEnabled(isInteractionRedo());
        break;
      }

      case 3 :
      {
        WizardHighlightsSmallAction.setEnabled(false);
        WizardHighlightsLargeAction.setEnabled(false);
        WizardLowlightsSmallAction.setEnabled(false);
        WizardLowlightsLargeAction.setEnabled(false);
        RefreshWizardListAction.setEnabled(false);
        PreviewPanel.setEnabled(true);
        PreviewPanel.setSelectedIndex(2);
        MenuIdx = -1;
        FinishAction.addManagedMenuItem(++MenuIdx, StudioMenu);
        ContinueAction.addManagedMenuItem(++MenuIdx, StudioMenu);
        ContinueDefaultAction.addManagedMenuItem(++MenuIdx, StudioMenu);
        StudioMenu.revalidate();
        App.Menubar.remove(DocumentMenu);
        App.Menubar.repaint();
        App.ResetAction.setEnabled(false);
        App.RestoreAction.setEnabled(false);
        App.CancelAction.setEnabled(true);
        App.OpenAction.setEnabled(false);
        App.StudioAction.setEnabled(true);
        App.SaveAction.setEnabled(true);
        App.LayoutAction.setEnabled(true);
        App.ExitAction.setEnabled(true);
        App.AboutAction.setEnabled(true);
        App.HelpAction.setEnabled(true);
        App.PrintAction.setEnabled(true);
        App.PageAction.setEnabled(true);
        App.CopyAction.setEnabled(true);
        App.PasteAction.setEnabled(true);
        if(!App.Config.SimpleStudio)
          App.AdjustAction.setEnabled(true);
        ColSrcTrnsFlipYAction.setEnabled(true);
        ColSrcTrnsFlipXAction.setEnabled(true);
        ColSrcTrnsInvertAction.setEnabled(true);
        ColSrcPshAction.setEnabled(true);
        ColSrcPopAction.setEnabled
        ( Blender.getColSrcStackSize(null) > 0
        );
        ColSrcResetAction.setEnabled(true);
        MskSrcTrnsFlipYAction.setEnabled(true);
        MskSrcTrnsFlipXAction.setEnabled(true);
        MskSrcTrnsInvertAction.setEnabled(true);
        MskSrcPshAction.setEnabled(true);
        MskSrcPopAction.setEnabled
        ( Blender.getMskSrcStackSize(null) > 0
        );
        MskSrcResetAction.setEnabled(true);
        CnvsResetAction.setEnabled(false);
        ColSrcTargetRadioButton.setEnabled(true);
        MskSrcTargetRadioButton.setEnabled(true);
        ContinueAction.setEnabled(true);
        ContinueDefaultAction.setEnabled(true);
        FinishAction.setEnabled(true);
        DefaultAction.setEnabled(true);
        ColSrcHueSatPicker.setEnabled(true);
        ColSrcBrtnsCtrstPicker.setEnabled(true);
        MskSrcBrtnsCtrstPicker.setEnabled(true);
        BlndPicker.setEnabled(true);
        ColSrcBrtnsSlider.setEnabled(true);
        ColSrcCtrstSlider.setEnabled(true);
        ColSrcHueSlider.setEnabled(true);
        ColSrcSatSlider.setEnabled(true);
        MskSrcBrtnsSlider.setEnabled(true);
        MskSrcCtrstSlider.setEnabled(true);
        BlndSlider.setEnabled(true);
        AmntSlider.setEnabled(true);
        App.Menubar.setEnabled(true);
        App.UndoAction.setEnabled(isInteractionUndo());
        App.RedoAction.setEnabled(isInteractionRedo());
        break;
      }

      case 4 :
      {
        WizardHighlightsSmallAction.setEnabled(false);
        WizardHighlightsLargeAction.setEnabled(false);
        WizardLowlightsSmallAction.setEnabled(false);
        WizardLowlightsLargeAction.setEnabled(false);
        RefreshWizardListAction.setEnabled(false);
        PreviewPanel.setEnabled(true);
        PreviewPanel.setSelectedIndex(2);
        MenuIdx = -1;
        FinishAction.addManagedMenuItem(++MenuIdx, StudioMenu);
        ContinueAction.addManagedMenuItem(++MenuIdx, StudioMenu);
        ContinueDefaultAction.addManagedMenuItem(++MenuIdx, StudioMenu);
        StudioMenu.revalidate();
        App.Menubar.remove(DocumentMenu);
        App.Menubar.repaint();
        App.ResetAction.setEnabled(false);
        App.RestoreAction.setEnabled(false);
        App.CancelAction.setEnabled(false);
        App.OpenAction.setEnabled(false);
        App.StudioAction.setEnabled(true);
        App.SaveAction.setEnabled(true);
        App.LayoutAction.setEnabled(true);
        App.ExitAction.setEnabled(true);
        App.AboutAction.setEnabled(true);
        App.HelpAction.setEnabled(true);
        App.PrintAction.setEnabled(true);
        App.PageAction.setEnabled(true);
        App.CopyAction.setEnabled(true);
        App.PasteAction.setEnabled(true);
        if(!App.Config.SimpleStudio)
          App.AdjustAction.setEnabled(true);
        ColSrcTrnsFlipYAction.setEnabled(true);
        ColSrcTrnsFlipXAction.setEnabled(true);
        ColSrcTrnsInvertAction.setEnabled(true);
        ColSrcPshAction.setEnabled(true);
        ColSrcPopAction.setEnabled
        ( Blender.getColSrcStackSize(null) > 0
        );
        ColSrcResetAction.setEnabled(true);
        MskSrcTrnsFlipYAction.setEnabled(true);
        MskSrcTrnsFlipXAction.setEnabled(true);
        MskSrcTrnsInvertAction.setEnabled(true);
        MskSrcPshAction.setEnabled(true);
        MskSrcPopAction.setEnabled
        ( Blender.getMskSrcStackSize(null) > 0
        );
        MskSrcResetAction.setEnabled(true);
        CnvsResetAction.setEnabled(false);
        ColSrcTargetRadioButton.setEnabled(true);
        MskSrcTargetRadioButton.setEnabled(true);
        ContinueAction.setEnabled(false);
        ContinueDefaultAction.setEnabled(false);
        FinishAction.setEnabled(true);
        DefaultAction.setEnabled(true);
        ColSrcHueSatPicker.setEnabled(true);
        ColSrcBrtnsCtrstPicker.setEnabled(true);
        MskSrcBrtnsCtrstPicker.setEnabled(true);
        BlndPicker.setEnabled(true);
        ColSrcBrtnsSlider.setEnabled(true);
        ColSrcCtrstSlider.setEnabled(true);
        ColSrcHueSlider.setEnabled(true);
        ColSrcSatSlider.setEnabled(true);
        MskSrcBrtnsSlider.setEnabled(true);
        MskSrcCtrstSlider.setEnabled(true);
        BlndSlider.setEnabled(true);
        AmntSlider.setEnabled(true);
        App.Menubar.setEnabled(true);
        App.UndoAction.setEnabled(isInteractionUndo());
        App.RedoAction.setEnabled(isInteractionRedo());
        break;
      }

      case 5 :
      {
        WizardHighlightsSmallAction.setEnabled(false);
        WizardHighlightsLargeAction.setEnabled(false);
        WizardLowlightsSmallAction.setEnabled(false);
        WizardLowlightsLargeAction.setEnabled(false);
        RefreshWizardListAction.setEnabled(false);
        PreviewPanel.setEnabled(false);
        PreviewPanel.setSelectedIndex(2);
        App.Menubar.remove(DocumentMenu);
        App.Menubar.repaint();
        App.ResetAction.setEnabled(false);
        App.RestoreAction.setEnabled(false);
        App.CancelAction.setEnabled(false);
        App.OpenAction.setEnabled(false);
        App.StudioAction.setEnabled(false);
        App.AdjustAction.setEnabled(false);
        App.LayoutAction.setEnabled(false);
        App.SaveAction.setEnabled(false);
        App.ExitAction.setEnabled(true);
        App.AboutAction.setEnabled(true);
        App.HelpAction.setEnabled(true);
        App.PrintAction.setEnabled(true);
        App.PageAction.setEnabled(true);
        App.CopyAction.setEnabled(false);
        App.PasteAction.setEnabled(false);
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
        CnvsResetAction.setEnabled(false);
        ColSrcTargetRadioButton.setEnabled(false);
        MskSrcTargetRadioButton.setEnabled(false);
        ContinueAction.setEnabled(false);
        ContinueDefaultAction.setEnabled(false);
        FinishAction.setEnabled(false);
        DefaultAction.setEnabled(false);
        ColSrcHueSatPicker.setEnabled(false);
        ColSrcBrtnsCtrstPicker.setEnabled(false);
        MskSrcBrtnsCtrstPicker.setEnabled(false);
        BlndPicker.setEnabled(false);
        ColSrcBrtnsSlider.setEnabled(false);
        ColSrcCtrstSlider.setEnabled(false);
        ColSrcHueSlider.setEnabled(false);
        ColSrcSatSlider.setEnabled(false);
        MskSrcBrtnsSlider.setEnabled(false);
        MskSrcCtrstSlider.setEnabled(false);
        BlndSlider.setEnabled(false);
        AmntSlider.setEnabled(false);
        App.Menubar.setEnabled(false);
        App.UndoAction.setEnabled(false);
        App.RedoAction.setEnabled(false);
        break;
      }
    }
    repaintController();
  }
}
