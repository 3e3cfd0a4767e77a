/*
 * Records and drives the studio's creation mode. It supplies the mouse tools that paint or
 * flood-fill the selection area and offset the colour-source palette, plus progress listeners that
 * keep controls and previews in step while the blend engine runs ops. It also cuts a loaded wizard
 * script into blocks around its interactions. Every edit first runs in Blender, often by tuning
 * BlenderPrv and then synching it, and is then appended to the open fragment edit by
 * addOpInfoCreationContent. That append succeeds only if the document's op count matches the
 * engine's current op index. Creation begins with openCreationMode and ends in closeCreationMode,
 * either directly or after cancelCreationMode rolls the engine back on a worker thread.
 */
package com.TalraVia.iArt.view.controller.Studio;

import com.TalraVia.blendengine.BlendEngine;
import com.TalraVia.blendengine.BlendEnginePreview;
import com.TalraVia.blendengine.BlendProgressListener;
import com.TalraVia.blendengine.operation.OpInfo;
import com.TalraVia.blendengine.operation.OpInfoEdtSelArea;
import com.TalraVia.blendengine.operation.OpInfoEdtSelAreaFldFllPnt;
import com.TalraVia.blendengine.operation.OpInfoEdtSelAreaPnt;
import com.TalraVia.blendengine.script.BlendScript;
import com.TalraVia.blendengine.script.BlendScriptFixInteraction;
import com.TalraVia.blendengine.script.BlendScriptFloodFillInteraction;
import com.TalraVia.blendengine.script.BlendScriptHeader;
import com.TalraVia.blendengine.script.BlendScriptInteraction;
import com.TalraVia.blendengine.script.BlendScriptPaintInteraction;
import com.TalraVia.blendengine.script.BlendScripts;
import com.TalraVia.blendengine.script.scriptIO.XMLBlendScriptIO;
import com.TalraVia.blendengine.tool.Brush;
import com.TalraVia.blendengine.tool.BrushImplRegular;
import com.TalraVia.iArt.iArt;
import com.TalraVia.iArt.iArtConfig;
import com.TalraVia.iArt.iArtSlider;
import com.TalraVia.iArt.swing.JImageView;
import com.TalraVia.iArt.swing.JImageViewTool;
import com.TalraVia.iArt.view.accessory.iArtSourceSelectionBox;
import com.TalraVia.iArt.view.controller.Studio.document.DocumentBlendOpFragmentContentElement;
import com.TalraVia.iArt.view.controller.Studio.document.DocumentBlendOpGroupFragmentContentElement;
import com.TalraVia.iArt.view.controller.Studio.document.DocumentWizardFragmentElement;
import com.TalraVia.iArt.view.controller.Studio.script.ScriptBlock;
import com.TalraVia.iArt.view.controller.Studio.script.ScriptBlockProcessor;
import com.TalraVia.iArt.view.controller.Studio.script.ScriptBlocksProcessor;
import com.TalraVia.iArt.view.controller.Studio.script.event.ScriptBlockAdapter;
import com.mivavik.awt.geom.AffineTransformElement;
import com.mivavik.awt.geom.AffineTransformElementTranslate;
import com.mivavik.swing.JFixedWidthLabel;
import com.mivavik.swing.action.AbstractStandardAction;
import com.mivavik.swing.action.AbstractToggleAction;
import com.mivavik.swing.action.ToggleActionGroup;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;

/**
 * Fields used without a declaration here, such as Blender, BlenderPrv, VwPanel, App, Config,
 * StudioMode, SessionDocument, UpdateRect and the Open*Edit handles, are inherited from the
 * superclass. Subclasses supply the remaining abstract behaviour, for example
 * SimpleInteractionAction and the layout builders called from openCreationMode.
 */
public abstract class iArtControllerImplStudioCreationBase extends iArtControllerImplStudioBase
{
  /**
   * Forwards every progress report to the application status bar. The overloads that carry an op
   * and a rectangle update the bar first, then funnel into the two-argument form, so a subclass
   * overriding only that form reacts once per event whatever overload the engine calls.
   */
  protected class StudioBlendProgressListener implements BlendProgressListener
  {
    /**
     * The base form ignores the op and returns true, so a plain instance of this class only moves
     * the status bar.
     */
    public boolean progressEvent(OpInfo newOp,
                                 Rectangle newUpdateRect)
    {
      return true;
    }

    /**
     * Shows the numeric progress, then hands the op to the two-argument form and returns its
     * answer.
     */
    public boolean progressEvent(OpInfo newOp,
                                 Rectangle newUpdateRect,
                                 int newValue)
    {
      App.Statusbar.progressEvent(newValue);
      return progressEvent(newOp,
                           newUpdateRect);
    }

    /**
     * Shows the message, then delegates to the op-aware form for any per-op work.
     */
    public boolean progressEvent(OpInfo newOp,
                                 Rectangle newUpdateRect,
                                 String newUpdateMessage)
    {
      App.Statusbar.progressEvent(newUpdateMessage);
      return progressEvent(newOp,
                           newUpdateRect);
    }

    /**
     * Sets message and value in one status-bar call, then delegates exactly as the other op
     * overloads do.
     */
    public boolean progressEvent(OpInfo newOp,
                                 Rectangle newUpdateRect,
                                 String newUpdateMessage,
                                 int newValue)
    {
      App.Statusbar.progressEvent(newUpdateMessage,
                                  newValue);
      return progressEvent(newOp,
                           newUpdateRect);
    }

    /**
     * Passes the minimum, maximum and timeout unchanged to the status bar; the listener keeps no
     * range of its own.
     */
    public void pushProgressRange(int newMinValue,
                                  int newMaxValue,
                                  int newTimeout)
    {
      App.Statusbar.pushProgressRange(newMinValue,
                                      newMaxValue,
                                      newTimeout);
    }

    /**
     * Forwards straight to the status bar, which owns all range state.
     */
    public void popProgressRange()
    {
      App.Statusbar.popProgressRange();
    }

    /**
     * Unlike the op-aware overloads, the op-less ones return the status bar's own answer rather
     * than a fixed true.
     */
    public boolean progressEvent(int newValue)
    {
      return App.Statusbar.progressEvent(newValue);
    }

    public boolean progressEvent(String newUpdateMessage)
    {
      return App.Statusbar.progressEvent(newUpdateMessage);
    }

    public boolean progressEvent(String newUpdateMessage,
                                 int newValue)
    {
      return App.Statusbar.progressEvent(newUpdateMessage,
                                         newValue);
    }

    /**
     * Progress state is read back from the status bar, since this listener stores none.
     */
    public String getProgressMessage()
    {
      return App.Statusbar.getProgressMessage();
    }

    public int getProgressValue()
    {
      return App.Statusbar.getProgressValue();
    }
  }

  /**
   * Chosen whenever Config.WizardDisplayMode is not SHOW. It only re-synchronises controls and
   * small previews for source and blend ops, so a replayed batch leaves the main canvas untouched
   * until a later refresh.
   */
  protected class StudioQuietBlendProgressListener extends StudioBlendProgressListener
  {
    @Override
    public boolean progressEvent(OpInfo newOp,
                                 Rectangle newUpdateRect)
    {
      // Op types not listed here, including every selection-area edit, fall through with no UI
      // work at all.
      switch(newOp.Type)
      {
      case BlendEngine.OP_SET_COL_SRC:
        // The status-bar timeout is switched on only for the span of re-synching after a new
        // colour source, then switched off again.
        App.Statusbar.setTimeoutEnabled(true);
        synchColSrcControlValues();
        synchColSrcPrv();
        App.Statusbar.setTimeoutEnabled(false);
        break;
      // A pop restores the source together with its modifiers, so both control groups are
      // re-synched, where a plain set touches only the source controls.
      case BlendEngine.OP_POP_COL_SRC:
        synchColSrcControlValues();
        synchColSrcModControlValues();
        synchColSrcPrv();
        break;
      case BlendEngine.OP_SET_COL_SRC_MOD:
        synchColSrcModControlValues();
        synchColSrcPrv();
        break;
      case BlendEngine.OP_SET_MSK_SRC:
        App.Statusbar.setTimeoutEnabled(true);
        synchMskSrcControlValues();
        synchMskSrcPrv();
        App.Statusbar.setTimeoutEnabled(false);
        break;
      case BlendEngine.OP_POP_MSK_SRC:
        synchMskSrcControlValues();
        synchMskSrcModControlValues();
        synchMskSrcPrv();
        break;
      case BlendEngine.OP_SET_MSK_SRC_MOD:
        synchMskSrcModControlValues();
        synchMskSrcPrv();
        break;
      // A blend change alters only the blend controls and the canvas preview; neither source
      // preview is affected.
      case BlendEngine.OP_SET_BLND:
        synchBlndControlValues();
        synchCnvsPrv();
        break;
      // Fixing the canvas needs only the canvas preview rebuilt.
      case BlendEngine.OP_FIX_CNVS:
        synchCnvsPrv();
        break;
      }
      return true;
    }
  }

  /**
   * Chosen when Config.WizardDisplayMode is SHOW. Besides synching controls it refreshes the
   * engine's source buffers, pushes the change into the preview engine, refreshes the main canvas
   * and repaints, so each replayed op becomes visible as it runs.
   */
  protected class StudioLoudBlendProgressListener extends StudioBlendProgressListener
  {
    /**
     * Counts paint-edit events for the life of this listener and is never reset, so the
     * every-tenth full refresh keeps its cadence across strokes and across separate blends.
     */
    int PaintCounter = 0;

    public StudioLoudBlendProgressListener()
    {
    }

    @Override
    public boolean progressEvent(OpInfo newOp,
                                 Rectangle newUpdateRect)
    {
      switch(newOp.Type)
      {
      // The real engine refreshes its colour source first, then the preview engine copies it
      // (synch) before re-rendering it (rfrsh), then the canvas preview and the main canvas are
      // refreshed and the view is repainted.
      case BlendEngine.OP_SET_COL_SRC:
        App.Statusbar.setTimeoutEnabled(true);
        synchColSrcControlValues();
        Blender.rfrshColSrc(App.Statusbar);
        BlenderPrv.synchColSrcPrv(App.Statusbar);
        BlenderPrv.rfrshColSrcPrv(App.Statusbar);
        BlenderPrv.rfrshCnvsPrv();
        refreshCnvs();
        refreshPrv();
        repaint();
        App.Statusbar.setTimeoutEnabled(false);
        break;
      // A pop may restore source, modifiers, affine transform and tile mode together, so all four
      // are copied into the preview before anything is refreshed; the controls are synched last.
      case BlendEngine.OP_POP_COL_SRC:
        BlenderPrv.synchColSrcPrv(App.Statusbar);
        BlenderPrv.synchColSrcModPrv(App.Statusbar);
        BlenderPrv.synchColSrcAfnTrnsPrv(App.Statusbar);
        BlenderPrv.synchColSrcTileModePrv(App.Statusbar);
        Blender.rfrshColSrc(App.Statusbar);
        refreshColSrcPrv();
        refreshCnvsPrv();
        refreshCnvs();
        synchColSrcControlValues();
        synchColSrcModControlValues();
        break;
      // Only the modifiers changed, so just the modifier preview is re-synched before the source
      // preview is re-rendered.
      case BlendEngine.OP_SET_COL_SRC_MOD:
        synchColSrcModControlValues();
        Blender.rfrshColSrc(App.Statusbar);
        BlenderPrv.synchColSrcModPrv(App.Statusbar);
        BlenderPrv.rfrshColSrcPrv(App.Statusbar);
        BlenderPrv.rfrshCnvsPrv();
        refreshCnvs();
        refreshPrv();
        repaint();
        break;
      // Same sequence as the colour-source case, applied to the stencil (mask) source, with the
      // status-bar timeout held on for the duration.
      case BlendEngine.OP_SET_MSK_SRC:
        App.Statusbar.setTimeoutEnabled(true);
        synchMskSrcControlValues();
        Blender.rfrshMskSrc(App.Statusbar);
        BlenderPrv.synchMskSrcPrv(App.Statusbar);
        BlenderPrv.rfrshMskSrcPrv(App.Statusbar);
        BlenderPrv.rfrshCnvsPrv();
        refreshCnvs();
        refreshPrv();
        repaint();
        App.Statusbar.setTimeoutEnabled(false);
        break;
      // Mirrors the colour pop: all four mask preview aspects are copied before the mask buffers
      // and canvases are refreshed.
      case BlendEngine.OP_POP_MSK_SRC:
        BlenderPrv.synchMskSrcPrv(App.Statusbar);
        BlenderPrv.synchMskSrcModPrv(App.Statusbar);
        BlenderPrv.synchMskSrcAfnTrnsPrv(App.Statusbar);
        BlenderPrv.synchMskSrcTileModePrv(App.Statusbar);
        Blender.rfrshMskSrc(App.Statusbar);
        refreshMskSrcPrv();
        refreshCnvsPrv();
        refreshCnvs();
        synchMskSrcControlValues();
        synchMskSrcModControlValues();
        break;
      case BlendEngine.OP_SET_MSK_SRC_MOD:
        synchMskSrcModControlValues();
        Blender.rfrshMskSrc(App.Statusbar);
        BlenderPrv.synchMskSrcModPrv(App.Statusbar);
        BlenderPrv.rfrshMskSrcPrv(App.Statusbar);
        BlenderPrv.rfrshCnvsPrv();
        refreshCnvs();
        refreshPrv();
        repaint();
        break;
      // After repainting, Thread.yield hints to the scheduler that other threads may run, for
      // example so queued repaints get a chance between ops of a long batch.
      case BlendEngine.OP_SET_BLND:
        synchBlndControlValues();
        BlenderPrv.synchBlndPrv(App.Statusbar);
        BlenderPrv.rfrshCnvsPrv();
        refreshCnvs();
        refreshPrv();
        repaint();
        Thread.yield();
        break;
      // Selection edits carry their sub-type in OpInfoEdtSelArea, hence the cast. Clear, fill,
      // invert and flood fill each refresh the whole canvas and repaint.
      case BlendEngine.OP_EDT_SEL_AREA:
        switch(((OpInfoEdtSelArea)newOp).MskEdtType)
        {
        case BlendEngine.OP_EDT_SEL_AREA_CLR:
          refreshCnvs();
          repaint();
          Thread.yield();
          break;
        case BlendEngine.OP_EDT_SEL_AREA_FILL:
          refreshCnvs();
          repaint();
          Thread.yield();
          break;
        case BlendEngine.OP_EDT_SEL_AREA_INVRT:
          refreshCnvs();
          repaint();
          Thread.yield();
          break;
        // Paint events are shown only when WizardPaintDisplayMode is SHOW, and the counter
        // advances only in that case. Every tenth event refreshes the whole canvas; the others
        // refresh just the update rectangle and its view-space rectangle. Example: counter 9
        // becomes 10, 10 % 10 == 0, full refresh; 10 becomes 11, partial refresh.
        case BlendEngine.OP_EDT_SEL_AREA_PNT:
          if(Config.WizardPaintDisplayMode == iArtControllerImplStudioConfig.WIZARD_DISPLAY_MODE_SHOW)
          {
            if((++PaintCounter) % 10 == 0)
              refreshCnvs();
            else
              refreshVw(newUpdateRect,
                        VwPanel.getViewRect(newUpdateRect));
          }
          break;
        case BlendEngine.OP_EDT_SEL_AREA_FLDFLL:
          refreshCnvs();
          repaint();
          Thread.yield();
          break;
        }
        break;
      // After a canvas fix, the fixed-canvas preview is rebuilt at the engine preview's fixed
      // scale and the view repainted.
      case BlendEngine.OP_FIX_CNVS:
        BlenderPrv.rfrshFxdCnvsPrv(BlendEnginePreview.FXD_CNVS_PRV_SCALE);
        repaint();
        break;
      }
      // Returns true for every op type, including types it ignores.
      return true;
    }
  }

  /**
   * Paints the selection area with a brush. A press starts a paint op through pntSelArea, each
   * drag extends it through pntExtSelArea, and the release records the op in the open fragment
   * edit. The brush comes either from setPaintBrush or from four sliders in the tool's control
   * panel.
   */
  protected class StudioPaintTool extends MouseInputAdapter implements JImageViewTool
  {
    /**
     * Every change rewrites all four value labels. The brush is rebuilt only when none of the four
     * sliders is mid-drag, so one new brush is built after a drag ends rather than one per
     * intermediate value.
     */
    protected class StudioBrushSliderListener implements ChangeListener
    {
      public void stateChanged(ChangeEvent e)
      {
        BrushSizeValue.setText(String.valueOf(BrushSizeSlider.getValue()));
        BrushShapeValue.setText(String.valueOf(BrushEccentricitySlider.getValue()));
        BrushSoftnessValue.setText(String.valueOf(BrushSoftnessSlider.getValue()));
        BrushRotationValue.setText(String.valueOf(BrushRotationSlider.getValue()));
        if(!(BrushSizeSlider.getValueIsAdjusting() ||
             BrushEccentricitySlider.getValueIsAdjusting() ||
             BrushRotationSlider.getValueIsAdjusting() ||
             BrushSoftnessSlider.getValueIsAdjusting()))
        {
          PaintBrush = Brush.getBrush(BrushSizeSlider.getValue(),
                                      BrushEccentricitySlider.getValue(),
                                      BrushSoftnessSlider.getValue(),
                                      BrushRotationSlider.getValue());

        }
      }
    }

    /**
     * Single listener instance shared by all four sliders, created in buildLayout.
     */
    protected StudioBrushSliderListener BrushSliderListener;

    /**
     * Scratch point reused by every mouse handler; it is overwritten in place by the inverse view
     * transform, turning a view position into a canvas position.
     */
    protected Point2D NewRealPoint;
    /**
     * NewPoint and OldPoint hold view coordinates, the Cnvs pair holds the same positions in
     * canvas coordinates; the Old values are copied from the New ones at the end of each handler.
     */
    protected Point NewPoint;
    protected Point OldPoint;
    protected Point NewCnvsPoint = new Point();
    protected Point OldCnvsPoint = new Point();

    /**
     * Drives isToolEnabled and the sliders' enabled state.
     */
    protected boolean Enabled;
    /**
     * Set on press and on mouse entry, cleared on release and exit. mouseDragged uses it to choose
     * an immediate partial repaint over a full scheduled one.
     */
    protected boolean Painting;

    protected JPanel PaintControls;
    protected iArtSlider BrushSizeSlider;
    protected JLabel BrushSizeValue;
    protected iArtSlider BrushEccentricitySlider;
    protected JLabel BrushShapeValue;
    protected iArtSlider BrushRotationSlider;
    protected JLabel BrushRotationValue;
    protected iArtSlider BrushSoftnessSlider;
    protected JLabel BrushSoftnessValue;

    /**
     * PaintMode, add or subtract, is decided afresh at each press; BrushMode is passed to the
     * engine unchanged.
     */
    protected int PaintMode;
    protected int BrushMode;
    /**
     * Null until setPaintBrush or a settled slider change assigns a brush; paintTool calls
     * drawCursor on it.
     */
    protected Brush PaintBrush;

    /**
     * The op returned at the press. Drags extend the stroke in the engine, and the release records
     * this op and then clears it.
     */
    protected OpInfoEdtSelAreaPnt Op;

    /**
     * Slider ranges: size 1 to 255, shape (eccentricity) 1 to 100, rotation 0 to 359, softness 1
     * to 100. Each is added with its label and a 25-wide value label, in the order size, shape,
     * softness, rotation, separated by 5-pixel struts.
     */
    protected void buildLayout()
    {
      BrushSliderListener = new StudioBrushSliderListener();

      PaintControls = new JPanel();
      PaintControls.setLayout(new BoxLayout(PaintControls,
                                            BoxLayout.X_AXIS));
      // Quiet listeners are used here, matching setPaintBrush, which moves the sliders with
      // setValueSilently and writes the labels itself.
      BrushSizeSlider = new iArtSlider(1,
                                       255);
      BrushSizeSlider.addQuietChangeListener(BrushSliderListener);
      BrushEccentricitySlider = new iArtSlider(1,
                                               100);
      BrushEccentricitySlider.addQuietChangeListener(BrushSliderListener);
      BrushRotationSlider = new iArtSlider(0,
                                           359);
      BrushRotationSlider.addQuietChangeListener(BrushSliderListener);
      BrushSoftnessSlider = new iArtSlider(1,
                                           100);
      BrushSoftnessSlider.addQuietChangeListener(BrushSliderListener);

      PaintControls.add(Box.createHorizontalStrut(5));

      JLabel SizeLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_BRUSHSIZE"));
      PaintControls.add(SizeLabel);
      PaintControls.add(BrushSizeSlider);
      PaintControls.add(BrushSizeValue = new JFixedWidthLabel(25,
                                                              String.valueOf(BrushSizeSlider.getValue())));

      PaintControls.add(Box.createHorizontalStrut(5));

      JLabel ShapeLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_BRUSHSHAPE"));
      PaintControls.add(ShapeLabel);
      PaintControls.add(BrushEccentricitySlider);
      PaintControls.add(BrushShapeValue = new JFixedWidthLabel(25,
                                                               String.valueOf(BrushEccentricitySlider.getValue())));

      PaintControls.add(Box.createHorizontalStrut(5));

      JLabel SoftnessLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_BRUSHSOFTNESS"));
      PaintControls.add(SoftnessLabel);
      PaintControls.add(BrushSoftnessSlider);
      PaintControls.add(BrushSoftnessValue = new JFixedWidthLabel(25,
                                                                  String.valueOf(BrushSoftnessSlider.getValue())));

      PaintControls.add(Box.createHorizontalStrut(5));

      JLabel RotationLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_BRUSHROTATION"));
      PaintControls.add(RotationLabel);
      PaintControls.add(BrushRotationSlider);
      PaintControls.add(BrushRotationValue = new JFixedWidthLabel(25,
                                                                  String.valueOf(BrushRotationSlider.getValue())));

    }

    /**
     * Defaults: add mode, standard brush type and no brush yet. buildLayout runs last because it
     * needs no other field.
     */
    public StudioPaintTool()
    {
      NewPoint = new Point();
      OldPoint = new Point();
      NewRealPoint = new Point2D.Double();
      Painting = false;
      Enabled = true;
      BrushMode = BlendEngine.BRUSH_TYPE_STANDARD;
      PaintMode = BlendEngine.SEL_AREA_EDT_MODE_ADD;
      PaintBrush = null;
      buildLayout();
    }

    /**
     * Only stored; it takes effect at the next press.
     */
    public void setPaintBrushMode(int newBrushMode)
    {
      BrushMode = newBrushMode;
    }

    /**
     * Moves all four sliders to the brush's values and rewrites their labels, then keeps the given
     * brush itself rather than rebuilding one from the sliders. The argument must be a
     * BrushImplRegular, or the first cast throws ClassCastException.
     */
    public void setPaintBrush(Brush newBrush)
    {
      BrushSizeSlider.setValueSilently(((BrushImplRegular)newBrush).Width);
      BrushSizeValue.setText(String.valueOf(BrushSizeSlider.getValue()));
      BrushEccentricitySlider.setValueSilently(((BrushImplRegular)newBrush).Eccentricity);
      BrushShapeValue.setText(String.valueOf(BrushEccentricitySlider.getValue()));
      BrushSoftnessSlider.setValueSilently(((BrushImplRegular)newBrush).Softness);
      BrushSoftnessValue.setText(String.valueOf(BrushSoftnessSlider.getValue()));
      BrushRotationSlider.setValueSilently(((BrushImplRegular)newBrush).Rotation);
      BrushRotationValue.setText(String.valueOf(BrushRotationSlider.getValue()));
      PaintBrush = newBrush;
    }

    /**
     * Converts the view point to canvas space. Point.setLocation(double, double) rounds to
     * nearest, so a canvas x of 10.6 becomes 11 and 10.4 becomes 10.
     */
    @Override
    public void mouseDragged(MouseEvent e)
    {
      NewPoint.setLocation(e.getX(),
                           e.getY());
      NewRealPoint.setLocation(e.getX(),
                               e.getY());
      iArtControllerImplStudioCreationBase.this.VwPanel.VwTrnsfrmInvrse.transform(NewRealPoint,
                                                                                  NewRealPoint);
      NewCnvsPoint.setLocation(NewRealPoint.getX(),
                               NewRealPoint.getY());
      // Continues the stroke begun in mousePressed at the new canvas point. UpdateRect is passed
      // in and then used as the area to refresh on the canvas.
      Blender.pntExtSelArea(NewCnvsPoint,
                            0.0,
                            0.0,
                            UpdateRect,
                            null);
      Blender.rfrshCnvs(UpdateRect);
      // While Painting, only the view rectangle mapped from UpdateRect is repainted at once.
      // Otherwise the whole view is scheduled for repaint, which is the case for a drag continuing
      // after the pointer has left the view.
      if(Painting)
        VwPanel.repaintViewImmediately(VwPanel.getViewRect(UpdateRect),
                                       UpdateRect);
      else
        VwPanel.repaintView();

      OldPoint.setLocation(NewPoint);
      OldCnvsPoint.setLocation(NewCnvsPoint);
    }

    /**
     * Entering the view sets Painting, so drags inside it take the fast partial-repaint path.
     */
    @Override
    public void mouseEntered(MouseEvent e)
    {
      Painting = true;
      VwPanel.repaintViewImmediately();
    }

    /**
     * Leaving clears Painting, so drags outside the view fall back to full scheduled repaints.
     */
    @Override
    public void mouseExited(MouseEvent e)
    {
      Painting = false;
      VwPanel.repaintViewImmediately();
    }

    /**
     * Hover only tracks the pointer so paintTool can draw the brush cursor at NewPoint; no op is
     * created.
     */
    @Override
    public void mouseMoved(MouseEvent e)
    {
      NewPoint.setLocation(e.getX(),
                           e.getY());
      NewRealPoint.setLocation(e.getX(),
                               e.getY());
      iArtControllerImplStudioCreationBase.this.VwPanel.VwTrnsfrmInvrse.transform(NewRealPoint,
                                                                                  NewRealPoint);
      NewCnvsPoint.setLocation(NewRealPoint.getX(),
                               NewRealPoint.getY());
      VwPanel.repaintView();
      OldPoint.setLocation(NewPoint);
      OldCnvsPoint.setLocation(NewCnvsPoint);
    }

    /**
     * Subtract mode is chosen when every bit of SHIFTMASK is present in the extended modifiers, or
     * when the right button is used; any other press adds. The choice holds for the whole stroke.
     */
    @Override
    public void mousePressed(MouseEvent e)
    {
      if(((e.getModifiersEx() & SHIFTMASK) == SHIFTMASK) ||
         SwingUtilities.isRightMouseButton(e))
        PaintMode = BlendEngine.SEL_AREA_EDT_MODE_SUB;
      else
        PaintMode = BlendEngine.SEL_AREA_EDT_MODE_ADD;
      Painting = true;
      NewPoint.setLocation(e.getX(),
                           e.getY());
      NewRealPoint.setLocation(e.getX(),
                               e.getY());
      iArtControllerImplStudioCreationBase.this.VwPanel.VwTrnsfrmInvrse.transform(NewRealPoint,
                                                                                  NewRealPoint);
      NewCnvsPoint.setLocation(NewRealPoint.getX(),
                               NewRealPoint.getY());
      // Starts a new paint op with the current brush, brush type and mode; the result is kept in
      // Op for recording on release.
      Op = Blender.pntSelArea(NewCnvsPoint,
                              PaintBrush,
                              BrushMode,
                              PaintMode,
                              UpdateRect,
                              null);
      Blender.rfrshCnvs(UpdateRect);
      // The full view is repainted at once so the first dab and the brush cursor both appear.
      VwPanel.repaintViewImmediately();
      OldPoint.setLocation(NewPoint);
      OldCnvsPoint.setLocation(NewCnvsPoint);
    }

    /**
     * Records the stroke only at release, after the engine has run every extension, so the
     * op-index check in addOpInfoCreationContent sees the engine's final index. A release with no
     * preceding press leaves Op null, and that call then throws IllegalStateException ("Invalid
     * Content").
     */
    @Override
    public void mouseReleased(MouseEvent e)
    {
      addOpInfoCreationContent(Op);
      Painting = false;
      // A new edit makes undo possible and discards any redo path.
      App.UndoAction.setEnabled(true);
      App.RedoAction.setEnabled(false);
      Op = null;
    }

    @Override
    public JComponent getToolControlPanel()
    {
      return PaintControls;
    }

    @Override
    public boolean initialiseTool()
    {
      return true;
    }

    @Override
    public boolean closeTool()
    {
      return true;
    }

    @Override
    public void revalidateTool()
    {
    }

    /**
     * Draws the brush outline at the latest view position, scaled by the view transform's x scale
     * so it matches the on-screen size.
     */
    @Override
    public void paintTool(Graphics2D g2d)
    {
      PaintBrush.drawCursor(NewPoint,
                            g2d,
                            VwPanel.VwTrnsfrm.getScaleX());
    }

    @Override
    public Icon getToolIcon()
    {
      return null;
    }

    @Override
    public boolean isToolEnabled()
    {
      return Enabled;
    }

    /**
     * Enables or disables the four sliders together with the flag.
     */
    @Override
    public void setToolEnabled(boolean newValue)
    {
      Enabled = newValue;
      BrushSizeSlider.setEnabled(Enabled);
      BrushEccentricitySlider.setEnabled(Enabled);
      BrushRotationSlider.setEnabled(Enabled);
      BrushSoftnessSlider.setEnabled(Enabled);
    }
  }

  /**
   * Flood-fills the selection area from the canvas point under a mouse release. Grow and Shrink
   * redo the fill at the same point with the threshold moved by FLOODFILL_THRESHOLD_MODIFIER, and
   * the toggle switches related (similar) mode; all three record a new fill op each time. The
   * three actions stay disabled until the first fill after initialiseTool.
   */
  protected class StudioFloodFillTool extends MouseInputAdapter implements JImageViewTool
  {
    /**
     * Threshold step for Grow and Shrink. Results are clamped to 0..255: 250 + 10 gives 255, and 5
     * - 10 gives 0.
     */
    public static final int FLOODFILL_THRESHOLD_MODIFIER = 10;

    protected Point2D NewRealPoint;
    protected Point NewPoint;
    protected Point OldPoint;
    protected Point NewCnvsPoint;
    protected Point OldCnvsPoint;
    /**
     * Canvas point of the most recent fill, reused by Grow, Shrink and the related-mode toggle.
     */
    protected Point FillPoint = new Point();
    protected boolean Enabled;

    protected JPanel FloodFillControls;
    protected iArtSlider ThrsholdSlider;
    protected JFixedWidthLabel ThrsholdValue;
    protected AbstractStandardAction GrowAction;
    protected AbstractStandardAction ShrinkAction;
    protected AbstractToggleAction RltdModeAction;

    /**
     * FillThrshold follows the slider through its change listener. FillModEnabled becomes true
     * after a fill and is cleared by initialiseTool; it gates the three modifier actions in
     * setToolEnabled.
     */
    protected int FillThrshold;
    protected int FillMode;
    protected boolean FillRltdMode;
    protected boolean FillRltdModeEnabled;
    protected boolean FillModEnabled;

    /**
     * Grow is bound to the Up key and Shrink to the Down key; their icons are loaded as class-path
     * resources through this class's loader.
     */
    protected void buildActions()
    {
      ClassLoader Loader = getClass().getClassLoader();

      GrowAction = new AbstractStandardAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_FILLGROW"),
                                              App.Config.APP_ACTION_STRINGS.getString("ACTION_FILLGROW_TIP"),
                                              new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/FloodFillGrow16.gif")),
                                              KeyStroke.getKeyStroke(KeyEvent.VK_UP,0),
				                                      1)
      {
        public void actionPerformed(ActionEvent e)
        {
          // Grow's clamped threshold; for example 100 becomes 110, while 250 stops at 255.
          int newThrshold = Math.max(Math.min(FillThrshold + FLOODFILL_THRESHOLD_MODIFIER,
                                              255),
                                     0);
          // The fill uses newThrshold directly because FillThrshold only changes once the slider
          // is moved below.
          addOpInfoCreationContent(Blender.fldFllSelArea(FillPoint,
                                                         newThrshold,
                                                         FillRltdMode,
                                                         FillMode,
                                                         UpdateRect,
                                                         null));
          // Grow refreshes the whole canvas rather than just UpdateRect.
          Blender.rfrshCnvs();
          VwPanel.repaintView();
          // Moving the slider updates FillThrshold and the label through the change listener
          // registered in buildLayout, so the next Grow or Shrink steps from the new value.
          ThrsholdSlider.setValue(newThrshold);
          App.UndoAction.setEnabled(true);
          App.RedoAction.setEnabled(false);
        }
      };

      ShrinkAction = new AbstractStandardAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_FILLSHRINK"),
                                                App.Config.APP_ACTION_STRINGS.getString("ACTION_FILLSHRINK_TIP"),
                                                new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/FloodFillShrink16.gif")),
                                                KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,0),
				                                        1)
      {
        public void actionPerformed(ActionEvent e)
        {
          // Shrink's clamped threshold; for example 5 becomes 0 rather than -5.
          int newThrshold = Math.max(Math.min(FillThrshold - FLOODFILL_THRESHOLD_MODIFIER,
                                              255),
                                     0);
          addOpInfoCreationContent(Blender.fldFllSelArea(FillPoint,
                                                         newThrshold,
                                                         FillRltdMode,
                                                         FillMode,
                                                         UpdateRect,
                                                         null));
          Blender.rfrshCnvs();
          VwPanel.repaintView();
          ThrsholdSlider.setValue(newThrshold);
          App.UndoAction.setEnabled(true);
          App.RedoAction.setEnabled(false);
        }
      };

      RltdModeAction = new AbstractToggleAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_FILLSIMILAR"),
                                                App.Config.APP_ACTION_STRINGS.getString("ACTION_FILLSIMILAR_TIP"),
                                                new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/FloodFillSimilar16.gif")),
				                                        1)
      {
        // Reads the toggle state first, then repeats the fill at the stored point and threshold
        // with the new related mode, recording it as a new op.
        public void actionPerformed(ActionEvent e)
        {
          FillRltdMode = RltdModeAction.isSelected();
          addOpInfoCreationContent(Blender.fldFllSelArea(FillPoint,
                                                         FillThrshold,
                                                         FillRltdMode,
                                                         FillMode,
                                                         UpdateRect,
                                                         null));
          Blender.rfrshCnvs();
          VwPanel.repaintView();
          App.UndoAction.setEnabled(true);
          App.RedoAction.setEnabled(false);
        }
      };
    }

    /**
     * Threshold slider spans 0 to 255. Its listener is the only place FillThrshold is written
     * after construction.
     */
    protected void buildLayout()
    {
      FloodFillControls = new JPanel();
      FloodFillControls.setLayout(new BoxLayout(FloodFillControls,BoxLayout.X_AXIS));
      ThrsholdSlider = new iArtSlider(0,255);
      ThrsholdSlider.addChangeListener
        (
         new ChangeListener()
        {
          public void stateChanged(ChangeEvent e)
          {
            FillThrshold = ThrsholdSlider.getValue();
            ThrsholdValue.setText(String.valueOf(ThrsholdSlider.getValue()));
          }
        }
        );
      FloodFillControls.add(Box.createHorizontalStrut(5));
      JLabel ThrsholdLabel = new JLabel(App.Config.APP_LABEL_STRINGS.getString("LABEL_FILLTHRESHOLD"));
      FloodFillControls.add(ThrsholdLabel);
      FloodFillControls.add(ThrsholdSlider);
      FloodFillControls.add(ThrsholdValue = new JFixedWidthLabel(25,String.valueOf(ThrsholdSlider.getValue())));
      FloodFillControls.add(Box.createHorizontalStrut(5));
      // The three action buttons are added here, so buildActions must have run before this method
      // or these calls fail on null actions.
      GrowAction.addManagedButton(FloodFillControls,true,true);
      ShrinkAction.addManagedButton(FloodFillControls,true,true);
      FloodFillControls.add(Box.createHorizontalStrut(5));
      RltdModeAction.addManagedButton(FloodFillControls,true,true);
    }

    /**
     * Threshold starts at 5 with add mode and related mode off. buildActions runs before
     * buildLayout because the layout places the actions' buttons.
     */
    protected StudioFloodFillTool()
    {
      NewCnvsPoint = new Point();
      OldCnvsPoint = new Point();
      NewPoint = new Point();
      OldPoint = new Point();
      NewRealPoint = new Point2D.Double();
      Enabled = true;
      FillThrshold = 5;
      FillMode = BlendEngine.SEL_AREA_EDT_MODE_ADD;
      FillRltdMode = false;
      FillModEnabled = false;
      buildActions();
      buildLayout();
    }

    /**
     * Goes through the slider so the label and FillThrshold update together via the change
     * listener.
     */
    public void setFillThrshold(int newThrshold)
    {
      ThrsholdSlider.setValue(newThrshold);
    }

    /**
     * The press only chooses the mode, using the same Shift and right-button rule as the paint
     * tool; the fill runs on release.
     */
    @Override
    public void mousePressed(MouseEvent e)
    {
      if(((e.getModifiersEx() & SHIFTMASK) == SHIFTMASK) ||
         SwingUtilities.isRightMouseButton(e))
        FillMode = BlendEngine.SEL_AREA_EDT_MODE_SUB;
      else
        FillMode = BlendEngine.SEL_AREA_EDT_MODE_ADD;
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
      // The release point becomes the fill point, rounded to the nearest canvas pixel by
      // Point.setLocation.
      NewPoint.setLocation(e.getX(),
                           e.getY());
      NewRealPoint.setLocation(e.getX(),
                               e.getY());
      iArtControllerImplStudioCreationBase.this.VwPanel.VwTrnsfrmInvrse.transform(NewRealPoint,
                                                                                  NewRealPoint);
      NewCnvsPoint.setLocation(NewRealPoint.getX(),
                               NewRealPoint.getY());
      FillPoint.setLocation(NewCnvsPoint);
      // Runs the fill and records it immediately, so the engine index matches the document when
      // addOpInfoCreationContent checks.
      addOpInfoCreationContent(Blender.fldFllSelArea(FillPoint,
                                                     FillThrshold,
                                                     FillRltdMode,
                                                     FillMode,
                                                     UpdateRect,
                                                     null));
      Blender.rfrshCnvs(UpdateRect);
      VwPanel.repaintViewImmediately(UpdateRect);
      OldPoint.setLocation(NewPoint);
      OldCnvsPoint.setLocation(NewCnvsPoint);
      // From here on, Grow, Shrink and related mode operate on this fill point until
      // initialiseTool resets them.
      FillModEnabled = true;
      GrowAction.setEnabled(true);
      ShrinkAction.setEnabled(true);
      RltdModeAction.setEnabled(true);
      App.UndoAction.setEnabled(true);
      App.RedoAction.setEnabled(false);
    }

    @Override
    public JComponent getToolControlPanel()
    {
      return FloodFillControls;
    }

    @Override
    public Icon getToolIcon()
    {
      return null;
    }

    /**
     * Called each time the tool becomes active. It disables the modifier actions and clears
     * related mode, because FillPoint may refer to a fill from an earlier activation.
     */
    @Override
    public boolean initialiseTool()
    {
      FillModEnabled = false;
      GrowAction.setEnabled(false);
      ShrinkAction.setEnabled(false);
      RltdModeAction.setEnabled(false);
      RltdModeAction.setSelected(false);
      FillRltdMode = false;
      return true;
    }

    @Override
    public boolean closeTool()
    {
      return true;
    }

    @Override
    public boolean isToolEnabled()
    {
      return Enabled;
    }

    @Override
    public void paintTool(Graphics2D g2d)
    {
    }

    @Override
    public void revalidateTool()
    {
    }

    /**
     * The slider follows the flag. The three modifier actions follow it only after a fill; before
     * one they are forced off even when enabling.
     */
    @Override
    public void setToolEnabled(boolean newValue)
    {
      Enabled = newValue;
      ThrsholdSlider.setEnabled(Enabled);
      if(FillModEnabled)
      {
        GrowAction.setEnabled(Enabled);
        ShrinkAction.setEnabled(Enabled);
        RltdModeAction.setEnabled(Enabled);
      }
      else
      {
        GrowAction.setEnabled(false);
        ShrinkAction.setEnabled(false);
        RltdModeAction.setEnabled(false);
      }
    }
  }

  /**
   * Wizard flood-fill interaction. It wraps the shared flood-fill tool, forwards every mouse and
   * paint call to it, and adds the inherited Fill and Clear actions, plus Default when configured.
   * The inner tool's control panel is attached only while this tool is active.
   */
  protected class StudioWizardInteractionFloodFillTool extends MouseInputAdapter implements JImageViewTool
  {
    protected StudioFloodFillTool FloodFillTool;

    protected JPanel FloodFillControls;

    /**
     * Written by setToolEnabled; isToolEnabled reports the inner tool's flag instead.
     */
    protected boolean Enabled;

    protected void buildLayout()
    {
      FloodFillControls = new JPanel();
      FloodFillControls.setLayout(new BoxLayout(FloodFillControls,BoxLayout.X_AXIS));

      // Minimum and maximum are pinned to the preferred size so the horizontal BoxLayout does not
      // stretch the Fill/Clear pair.
      JPanel StandardControlsPanel = new JPanel()
      {
        @Override
        public Dimension getMaximumSize()
        {
          return getPreferredSize();
        }

        @Override
        public Dimension getMinimumSize()
        {
          return getPreferredSize();
        }
      };

      StandardControlsPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0,0,0,0));
      // One row of two equal cells, for Fill and Clear, with no gaps.
      StandardControlsPanel.setLayout(new GridLayout(1,2,0,0));

      // Default appears only when Config.DefaultEnabled, placed before the Fill/Clear pair.
      if(Config.DefaultEnabled)
      {
        DefaultAction.addManagedButton(FloodFillControls,true,true);
        FloodFillControls.add(Box.createHorizontalStrut(5));
      }

      FillAction.addManagedButton(StandardControlsPanel,true,true);
      ClearAction.addManagedButton(StandardControlsPanel,true,true);

      FloodFillControls.add(StandardControlsPanel);
      FloodFillControls.add(Box.createHorizontalStrut(5));
    }

    public StudioWizardInteractionFloodFillTool(StudioFloodFillTool newPaintTool)
    {
      FloodFillTool = newPaintTool;

      Enabled = true;

      buildLayout();
    }

    public void setFillThrshold(int newThrshold)
    {
      FloodFillTool.setFillThrshold(newThrshold);
    }

    @Override
    public void mouseDragged(MouseEvent e)
    {
      FloodFillTool.mouseDragged(e);
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {
      FloodFillTool.mouseEntered(e);
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
      FloodFillTool.mouseExited(e);
    }

    @Override
    public void mouseMoved(MouseEvent e)
    {
      FloodFillTool.mouseMoved(e);
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
      FloodFillTool.mousePressed(e);
    }

    /**
     * After the inner tool records its fill, both Fill and Clear become available, since the area
     * is now neither known empty nor known full.
     */
    @Override
    public void mouseReleased(MouseEvent e)
    {
      FloodFillTool.mouseReleased(e);

      FillAction.setEnabled(true);
      ClearAction.setEnabled(true);
    }

    @Override
    public JComponent getToolControlPanel()
    {
      return FloodFillControls;
    }

    @Override
    public Icon getToolIcon()
    {
      return FloodFillTool.getToolIcon();
    }

    /**
     * The inner tool's panel is also used by the manual tool, and a Swing component has only one
     * parent. It is therefore added on each activation and removed again in closeTool.
     */
    @Override
    public boolean initialiseTool()
    {
      FloodFillControls.add(FloodFillTool.getToolControlPanel());

      // Clear starts disabled and Fill enabled until the first release.
      ClearAction.setEnabled(false);
      FillAction.setEnabled(true);

      // Returns the inner tool's result, which also resets its Grow, Shrink and related-mode
      // state.
      return FloodFillTool.initialiseTool();
    }

    @Override
    public boolean closeTool()
    {
      // Detaches the shared inner panel so another wrapper can host it.
      FloodFillControls.remove(FloodFillTool.getToolControlPanel());

      return true;
    }

    @Override
    public boolean isToolEnabled()
    {
      return FloodFillTool.isToolEnabled();
    }

    @Override
    public void paintTool(Graphics2D g2d)
    {
      FloodFillTool.paintTool(g2d);
    }

    @Override
    public void revalidateTool()
    {
      FloodFillTool.revalidateTool();
    }

    /**
     * Propagates to the inner tool and to Fill, Clear and Default. Default is switched even when
     * its button is not in this layout.
     */
    @Override
    public void setToolEnabled(boolean newValue)
    {
      Enabled = newValue;
      FloodFillTool.setToolEnabled(newValue);

      FillAction.setEnabled(Enabled);
      ClearAction.setEnabled(Enabled);

      DefaultAction.setEnabled(Enabled);
    }
  }

  /**
   * Wizard paint interaction, built the same way as the flood-fill wrapper but around the shared
   * paint tool. StandardInteractionAction configures its brush and brush type before installing
   * it.
   */
  protected class StudioWizardInteractionPaintTool extends MouseInputAdapter implements JImageViewTool
  {
    protected StudioPaintTool PaintTool;

    protected JPanel PaintControls;

    protected boolean Enabled;

    protected void buildLayout()
    {
      PaintControls = new JPanel();
      PaintControls.setLayout(new BoxLayout(PaintControls,BoxLayout.X_AXIS));

      JPanel StandardControlsPanel = new JPanel()
      {
        @Override
        public Dimension getMaximumSize()
        {
          return getPreferredSize();
        }

        @Override
        public Dimension getMinimumSize()
        {
          return getPreferredSize();
        }
      };

      StandardControlsPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0,0,0,0));
      // One row of two cells for Fill and Clear, with default (zero) gaps.
      StandardControlsPanel.setLayout(new GridLayout(1,2));

      if(Config.DefaultEnabled)
      {
        DefaultAction.addManagedButton(PaintControls,true,true);
        PaintControls.add(Box.createHorizontalStrut(5));
      }

      FillAction.addManagedButton(StandardControlsPanel,true,true);
      ClearAction.addManagedButton(StandardControlsPanel,true,true);

      PaintControls.add(StandardControlsPanel);
      PaintControls.add(Box.createHorizontalStrut(5));
    }

    public StudioWizardInteractionPaintTool(StudioPaintTool newPaintTool)
    {
      PaintTool = newPaintTool;

      Enabled = true;

      buildLayout();
    }

    /**
     * Passed through so the wizard can set the brush type of the shared paint tool.
     */
    public void setPaintBrushMode(int newBrushMode)
    {
      PaintTool.setPaintBrushMode(newBrushMode);
    }

    /**
     * Passed through to the shared paint tool; the brush must be a BrushImplRegular, as there.
     */
    public void setPaintBrush(Brush newBrush)
    {
      PaintTool.setPaintBrush(newBrush);
    }

    @Override
    public void mouseDragged(MouseEvent e)
    {
      PaintTool.mouseDragged(e);
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {
      PaintTool.mouseEntered(e);
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
      PaintTool.mouseExited(e);
    }

    @Override
    public void mouseMoved(MouseEvent e)
    {
      PaintTool.mouseMoved(e);
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
      PaintTool.mousePressed(e);
    }

    /**
     * After the stroke is recorded, both Fill and Clear become available.
     */
    @Override
    public void mouseReleased(MouseEvent e)
    {
      PaintTool.mouseReleased(e);

      FillAction.setEnabled(true);
      ClearAction.setEnabled(true);
    }

    @Override
    public JComponent getToolControlPanel()
    {
      return PaintControls;
    }

    @Override
    public Icon getToolIcon()
    {
      return PaintTool.getToolIcon();
    }

    /**
     * Attaches the shared paint panel for this activation. Clear starts disabled, Fill enabled,
     * and the result is the inner tool's.
     */
    @Override
    public boolean initialiseTool()
    {
      PaintControls.add(PaintTool.getToolControlPanel());

      ClearAction.setEnabled(false);
      FillAction.setEnabled(true);

      return PaintTool.initialiseTool();
    }

    @Override
    public boolean closeTool()
    {
      // Detaches the shared paint panel so the manual tool can take it.
      PaintControls.remove(PaintTool.getToolControlPanel());

      return true;
    }

    @Override
    public boolean isToolEnabled()
    {
      return PaintTool.isToolEnabled();
    }

    @Override
    public void paintTool(Graphics2D g2d)
    {
      PaintTool.paintTool(g2d);
    }

    @Override
    public void revalidateTool()
    {
      PaintTool.revalidateTool();
    }

    /**
     * Propagates to the inner tool and the Fill, Clear and Default actions.
     */
    @Override
    public void setToolEnabled(boolean newValue)
    {
      Enabled = newValue;
      PaintTool.setToolEnabled(newValue);

      FillAction.setEnabled(Enabled);
      ClearAction.setEnabled(Enabled);

      DefaultAction.setEnabled(Enabled);
    }
  }

  /**
   * Wizard fix interaction. It has no canvas gestures and offers only Fill and Clear, left-aligned
   * by trailing glue.
   */
  protected class StudioWizardInteractionFixTool extends MouseInputAdapter implements JImageViewTool
  {
    protected JPanel FixControls;

    protected boolean Enabled;

    protected void buildLayout()
    {
      FixControls = new JPanel();
      FixControls.setLayout(new BoxLayout(FixControls,BoxLayout.X_AXIS));

      JPanel StandardControlsPanel = new JPanel()
      {
        @Override
        public Dimension getMaximumSize()
        {
          return getPreferredSize();
        }

        @Override
        public Dimension getMinimumSize()
        {
          return getPreferredSize();
        }
      };

      StandardControlsPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0,0,0,0));
      StandardControlsPanel.setLayout(new GridLayout(1,2));

      FillAction.addManagedButton(StandardControlsPanel,true,true);
      ClearAction.addManagedButton(StandardControlsPanel,true,true);

      FixControls.add(StandardControlsPanel);

      FixControls.add(Box.createHorizontalGlue());
    }

    public StudioWizardInteractionFixTool()
    {
      Enabled = true;

      buildLayout();
    }

    @Override
    public JComponent getToolControlPanel()
    {
      return FixControls;
    }

    @Override
    public Icon getToolIcon()
    {
      return null;
    }

    /**
     * The opposite starting state from the paint and flood-fill wrappers: Fill disabled, Clear
     * enabled.
     */
    @Override
    public boolean initialiseTool()
    {
      FillAction.setEnabled(false);
      ClearAction.setEnabled(true);

      return true;
    }

    @Override
    public boolean closeTool()
    {
      return true;
    }

    @Override
    public boolean isToolEnabled()
    {
      return Enabled;
    }

    @Override
    public void paintTool(Graphics2D g2d)
    {
    }

    @Override
    public void revalidateTool()
    {
    }

    /**
     * Also switches Fill and Clear, which are the only controls this tool shows.
     */
    @Override
    public void setToolEnabled(boolean newValue)
    {
      Enabled = newValue;
      FillAction.setEnabled(Enabled);
      ClearAction.setEnabled(Enabled);
    }
  }

  /**
   * Manual creation tool. A pair of toggle actions picks either the shared paint tool or the
   * shared flood-fill tool as ActiveTool, and that tool receives every mouse and paint call while
   * its panel is shown in ActiveControls. The toolbar also holds Fill, Clear and, when configured,
   * Invert and Reset Canvas.
   */
  protected class StudioManualFloodFillPaintTool extends MouseInputAdapter implements JImageViewTool
  {
    /**
     * Null until initialiseTool or a toggle action sets it, so initialiseTool has to run before
     * any mouse event reaches this tool.
     */
    protected JImageViewTool ActiveTool;

    protected StudioPaintTool PaintTool;
    protected StudioFloodFillTool FloodFillTool;

    protected JPanel ActiveControls;
    protected JPanel FloodFillPaintControls;
    protected AbstractToggleAction PaintAction;
    protected AbstractToggleAction FloodFillAction;

    /**
     * Groups the two toggle actions; index 0 in setSelection refers to PaintAction, the first
     * array element.
     */
    protected ToggleActionGroup ToolGroup;

    protected boolean Enabled;

    protected void buildActions()
    {
      ClassLoader Loader = getClass().getClassLoader();

      PaintAction = new AbstractToggleAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_PAINT_TOOL"),
                                             App.Config.APP_ACTION_STRINGS.getString("ACTION_PAINT_TOOL_TIP"),
                                             new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/PaintTool16.gif")),
				                                     1)
      {
        // Switches the target, swaps the visible sub-panel, then validates the inner and outer
        // panels and repaints so the toolbar re-lays out at once.
        public void actionPerformed(ActionEvent e)
        {
          ActiveTool = PaintTool;
          ActiveControls.removeAll();
          ActiveControls.add(PaintTool.getToolControlPanel());
          ActiveControls.validate();
          FloodFillPaintControls.validate();
          FloodFillPaintControls.repaint();
        }
      };

      FloodFillAction = new AbstractToggleAction(App.Config.APP_ACTION_STRINGS.getString("ACTION_FLOODFILL_TOOL"),
                                                 App.Config.APP_ACTION_STRINGS.getString("ACTION_FLOODFILL_TOOL_TIP"),
                                                 new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/FloodFillTool16.gif")),
				                                         1)
      {
        public void actionPerformed(ActionEvent e)
        {
          ActiveTool = FloodFillTool;
          ActiveControls.removeAll();
          ActiveControls.add(FloodFillTool.getToolControlPanel());
          ActiveControls.validate();
          FloodFillPaintControls.validate();
          FloodFillPaintControls.repaint();
        }
      };

      ToolGroup = new ToggleActionGroup(new AbstractToggleAction[]{PaintAction,
                                                                   FloodFillAction});
      ToolGroup.setSelection(0);
    }

    /**
     * Order left to right: Fill, Clear, optional Invert, a strut, the two tool toggles, a strut,
     * the swappable ActiveControls area, then optional Reset Canvas.
     */
    protected void buildLayout()
    {
      FloodFillPaintControls = new JPanel();
      FloodFillPaintControls.setLayout(new BoxLayout(FloodFillPaintControls,BoxLayout.X_AXIS));

      FillAction.addManagedButton(FloodFillPaintControls,false,true);
      ClearAction.addManagedButton(FloodFillPaintControls,false,true);
      if(Config.InvertSelectionEnabled)
        InvertAction.addManagedButton(FloodFillPaintControls,false,true);

      FloodFillPaintControls.add(Box.createHorizontalStrut(5));

      PaintAction.addManagedButton(FloodFillPaintControls,false,true);
      FloodFillAction.addManagedButton(FloodFillPaintControls,false,true);

      FloodFillPaintControls.add(Box.createHorizontalStrut(5));

      ActiveControls = new JPanel();
      ActiveControls.setLayout(new BoxLayout(ActiveControls,BoxLayout.X_AXIS));
      FloodFillPaintControls.add(ActiveControls);

      if(Config.ResetCanvasEnabled)
        CnvsResetAction.addManagedButton(FloodFillPaintControls,false,true);
    }

    /**
     * buildActions must run first, because buildLayout places the toggle buttons it creates.
     */
    public StudioManualFloodFillPaintTool(StudioPaintTool newPaintTool,
                                          StudioFloodFillTool newFloodFillTool)
    {
      PaintTool = newPaintTool;
      FloodFillTool = newFloodFillTool;

      Enabled = true;

      buildActions();

      buildLayout();
    }

    /**
     * These setters always reach the underlying tools, whichever of them is currently active.
     */
    public void setPaintBrushMode(int newBrushMode)
    {
      PaintTool.setPaintBrushMode(newBrushMode);
    }

    public void setPaintBrush(Brush newBrush)
    {
      PaintTool.setPaintBrush(newBrush);
    }

    public void setFillThrshold(int newThrshold)
    {
      FloodFillTool.setFillThrshold(newThrshold);
    }

    @Override
    public void mouseDragged(MouseEvent e)
    {
      ActiveTool.mouseDragged(e);
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {
      ActiveTool.mouseEntered(e);
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
      ActiveTool.mouseExited(e);
    }

    @Override
    public void mouseMoved(MouseEvent e)
    {
      ActiveTool.mouseMoved(e);
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
      ActiveTool.mousePressed(e);
    }

    /**
     * After either underlying tool finishes a gesture, both Fill and Clear become available.
     */
    @Override
    public void mouseReleased(MouseEvent e)
    {
      ActiveTool.mouseReleased(e);

      FillAction.setEnabled(true);
      ClearAction.setEnabled(true);
    }

    @Override
    public JComponent getToolControlPanel()
    {
      return FloodFillPaintControls;
    }

    @Override
    public Icon getToolIcon()
    {
      return ActiveTool.getToolIcon();
    }

    /**
     * Both underlying tools are initialised, so the flood-fill modifier state is reset even though
     * paint becomes active. ActiveTool is assigned directly and PaintAction is selected so the
     * toggles match it.
     */
    @Override
    public boolean initialiseTool()
    {
      PaintTool.initialiseTool();
      FloodFillTool.initialiseTool();

      ActiveTool = PaintTool;

      ActiveControls.removeAll();
      ActiveControls.add(PaintTool.getToolControlPanel());
      ActiveControls.validate();
      FloodFillPaintControls.validate();
      FloodFillPaintControls.repaint();

      PaintAction.setSelected(true);

      return true;
    }

    /**
     * Empties ActiveControls so the shared sub-panels are free to be attached by a wizard tool.
     */
    @Override
    public boolean closeTool()
    {
      ActiveControls.removeAll();
      ActiveControls.validate();

      return true;
    }

    @Override
    public boolean isToolEnabled()
    {
      return Enabled;
    }

    @Override
    public void paintTool(Graphics2D g2d)
    {
      ActiveTool.paintTool(g2d);
    }

    @Override
    public void revalidateTool()
    {
      ActiveTool.revalidateTool();
    }

    /**
     * Switches both underlying tools together with the shared Fill and Clear actions and the two
     * toggles.
     */
    @Override
    public void setToolEnabled(boolean newValue)
    {
      Enabled = newValue;

      PaintTool.setToolEnabled(newValue);
      FloodFillTool.setToolEnabled(newValue);

      FillAction.setEnabled(Enabled);
      ClearAction.setEnabled(Enabled);

      PaintAction.setEnabled(Enabled);
      FloodFillAction.setEnabled(Enabled);
    }
  }

  /**
   * Offsets the colour-source palette. Dragging previews a translation through BlenderPrv-style
   * preview calls on Blender. A release adds the drag delta to Translation, clamped to the view
   * image size. Ok records the translation and tile mode as one "Offset" group; Cancel discards
   * back to the last stored values. Both then return to the manual tool.
   */
  protected class StudioTranslatePaletteTool extends MouseInputAdapter implements JImageViewTool
  {
    /**
     * The press point and the latest drag point, in view coordinates, used both for the delta and
     * for the guide line.
     */
    protected Point MouseDownPoint = new Point();
    protected Point MouseMovedPoint = new Point();
    protected Point MouseMovedResetPoint = null;
    protected Point MouseUpPoint = new Point();
    /**
     * Translation is the working offset in canvas units and grows with each release.
     * StoredTranslation and StoredTileMode keep the values last committed with Ok, which Cancel
     * restores.
     */
    protected Point Translation = new Point();
    protected Point StoredTranslation = new Point();
    protected boolean TileMode = false;
    protected boolean StoredTileMode = false;
    /**
     * True between press and release; paintTool draws the guide line only while it is set.
     */
    protected boolean LineEnabled = false;

    protected boolean Enabled = true;

    protected JPanel TranslateControls;
    protected AbstractStandardAction ResetAction;
    protected AbstractStandardAction CancelAction;
    protected AbstractStandardAction OkAction;
    protected AbstractToggleAction TileModeAction;

    /**
     * Delays the drag preview until 500 ms after the last drag event.
     */
    protected Timer RfrshTimer;

    protected void buildActions()
    {
      ClassLoader Loader = getClass().getClassLoader();

      // Tile mode changes only the preview here; it is recorded only when Ok is pressed.
      TileModeAction = new AbstractToggleAction("Tile Palette",
                                                "Tile Palette",
                                                new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/Reset16.gif")),
                                                1)
      {
        public void actionPerformed(ActionEvent e)
        {
          TileMode = TileModeAction.isSelected();
          Blender.setPrvColSrcTileMode(TileMode,
                                       null);
          refreshCnvs();
        }
      };

      // Zeroes the working offset and tile mode and clears the preview transform. The stored
      // values are left alone, so Cancel still returns to them.
      ResetAction = new AbstractStandardAction("Reset Offset",
                                               "Reset Offset",
                                               new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/Reset16.gif")),
                                               1)
      {
        public void actionPerformed(ActionEvent e)
        {
          Translation.setLocation(0,0);
          TileMode = false;
          TileModeAction.setSelected(false);
          Blender.setPrvColSrcAfnTrns(null,
                                      null);
          Blender.setPrvColSrcTileMode(false,
                                       null);
          refreshCnvs();
        }
      };

      CancelAction = new AbstractStandardAction("Discard Offset",
                                                "Discard Offset",
                                                new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/Cancel16.gif")),
                                                1)
      {
        // Returns to the manual tool and restores the controls that ColSrcTranslateAction
        // disabled: Pop only while the source stack is non-empty, the blend picker on, both
        // sliders still off. It then clears every preview override and restores the working values
        // from the stored ones.
        public void actionPerformed(ActionEvent e)
        {
          VwPanel.setTool(FloodFillPaintManualTool,
                          null);
          synchBlndControlValues();
          ColSrcTrnsAction.setEnabled(true);
          ColSrcPshAction.setEnabled(true);
          ColSrcPopAction.setEnabled(Blender.getColSrcStackSize(null) > 0);
          ColSrcResetAction.setEnabled(true);
          BlndPicker.setEnabled(true);
          BlndSlider.setEnabled(false);
          AmntSlider.setEnabled(false);
          Blender.clearPrvBlnd(null);
          Blender.clearPrvSelArea(null);
          Blender.clearPrvColSrcAfnTrns(null);
          Blender.clearPrvColSrcTileMode(null);
          TileModeAction.setSelected(StoredTileMode);
          TileMode = StoredTileMode;
          Translation.setLocation(StoredTranslation);
          LineEnabled = false;
          refreshCnvs();
        }
      };

      // Restores the same controls and clears previews as Cancel does, but first stores the
      // working values. It then issues real ops from them, so the canvas shows the committed state
      // rather than the preview.
      OkAction = new AbstractStandardAction("Offset",
                                            "Offset",
                                            new ImageIcon(Loader.getResource("com/TalraVia/iArt/icons/Ok16.gif")),
                                            1)
      {
        public void actionPerformed(ActionEvent e)
        {
          VwPanel.setTool(FloodFillPaintManualTool,
                          null);
          synchBlndControlValues();
          ColSrcTrnsAction.setEnabled(true);
          ColSrcPshAction.setEnabled(true);
          ColSrcPopAction.setEnabled(Blender.getColSrcStackSize(null) > 0);
          ColSrcResetAction.setEnabled(true);
          BlndPicker.setEnabled(true);
          BlndSlider.setEnabled(false);
          AmntSlider.setEnabled(false);
          Blender.clearPrvBlnd(null);
          Blender.clearPrvSelArea(null);
          Blender.clearPrvColSrcAfnTrns(null);
          Blender.clearPrvColSrcTileMode(null);
          StoredTileMode = TileMode;
          StoredTranslation.setLocation(Translation);
          Vector<OpInfo> newOffset = new Vector<OpInfo>();
          // The recorded transform is a single translate by the total offset, not by the last drag
          // delta.
          newOffset.add(Blender.setColSrcAfnTrns(new AffineTransformElement[]{new AffineTransformElementTranslate(StoredTranslation.x,
                                                                                                                  StoredTranslation.y)},
                                                 UpdateRect,
                                                 null));
          newOffset.add(Blender.setColSrcTileMode(StoredTileMode,
                                                  UpdateRect,
                                                  null));
          // Both ops run before the group is recorded, so the engine index already includes them
          // when addOpInfoCreationContent checks.
          addOpInfoCreationContent("Offset",
                                   newOffset);
          TileModeAction.setSelected(StoredTileMode);
          LineEnabled = false;
          refreshCnvs();
        }
      };
    }

    /**
     * Tile toggle on the left, then glue, then Reset, Cancel and Ok in one fixed-size three-cell
     * row at the right.
     */
    protected void buildLayout()
    {
      TranslateControls = new JPanel();
      TranslateControls.setLayout(new BoxLayout(TranslateControls,BoxLayout.X_AXIS));
      TileModeAction.addManagedButton(TranslateControls,true,true);
      JPanel ResetCancelOkPanel = new JPanel()
      {
        @Override
        public Dimension getMaximumSize()
        {
          return getPreferredSize();
        }

        @Override
        public Dimension getMinimumSize()
        {
          return getPreferredSize();
        }
      };
      ResetCancelOkPanel.setLayout(new GridLayout(1,3));
      ResetAction.addManagedButton(ResetCancelOkPanel,true,true);
      CancelAction.addManagedButton(ResetCancelOkPanel,true,true);
      OkAction.addManagedButton(ResetCancelOkPanel,true,true);
      TranslateControls.add(Box.createGlue());
      TranslateControls.add(ResetCancelOkPanel);
    }

    protected StudioTranslatePaletteTool()
    {
      // The handler stops its own timer, so it fires once per pause. It previews Translation plus
      // the unclamped canvas delta from press to pointer; clamping happens only on release.
      // Example: Translation (10, 0) and a pointer 25.7 canvas pixels right of the press gives x =
      // 10 + 25, because the int cast truncates toward zero.
      RfrshTimer = new Timer(500,
                             new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          RfrshTimer.stop();
          int x,y;
          Point2D newRealMovePoint = new Point2D.Double(MouseMovedPoint.getX(),
                                                        MouseMovedPoint.getY());
          newRealMovePoint = iArtControllerImplStudioCreationBase.this.VwPanel.VwTrnsfrmInvrse.transform(newRealMovePoint,
                                                                                                        newRealMovePoint);
          Point2D newRealDownPoint = new Point2D.Double(MouseDownPoint.getX(),
                                                        MouseDownPoint.getY());
          newRealDownPoint = iArtControllerImplStudioCreationBase.this.VwPanel.VwTrnsfrmInvrse.transform(newRealDownPoint,
                                                                                                          newRealDownPoint);
          x = Translation.x + (int)(newRealMovePoint.getX() - newRealDownPoint.getX());
          y = Translation.y + (int)(newRealMovePoint.getY() - newRealDownPoint.getY());
          AffineTransformElement el = new AffineTransformElementTranslate(x,y);

          Blender.setPrvColSrcAfnTrns(new AffineTransformElement[]{el},
                                      null);
          refreshCnvs();
        }
      });

      buildActions();

      buildLayout();
    }

    /**
     * Only records the start point and turns the guide line on; nothing is previewed until a drag.
     */
    @Override
    public void mousePressed(MouseEvent e)
    {
      MouseDownPoint.setLocation(e.getPoint());
      LineEnabled = true;
    }

    /**
     * Stops any pending timer so a late drag preview cannot override the release result.
     */
    @Override
    public void mouseReleased(MouseEvent e)
    {
      RfrshTimer.stop();
      int x,y;
      MouseUpPoint.setLocation(e.getPoint());
      Point2D newRealUpPoint = new Point2D.Double(e.getX(),
                                                  e.getY());
      newRealUpPoint = iArtControllerImplStudioCreationBase.this.VwPanel.VwTrnsfrmInvrse.transform(newRealUpPoint,
                                                                                                  newRealUpPoint);
      Point2D newRealDownPoint = new Point2D.Double(MouseDownPoint.x,
                                                    MouseDownPoint.y);
      newRealDownPoint = iArtControllerImplStudioCreationBase.this.VwPanel.VwTrnsfrmInvrse.transform(newRealDownPoint,
                                                                                                      newRealDownPoint);
      // Delta in canvas units, truncated toward zero: -3.9 becomes -3.
      x = (int)(newRealUpPoint.getX() - newRealDownPoint.getX());
      y = (int)(newRealUpPoint.getY() - newRealDownPoint.getY());
      // Each axis is clamped to plus or minus the view image's size. Example: width 800,
      // Translation.x 790 and a delta of +30 gives min(820, 800) = 800.
      Translation.setLocation(Math.max(Math.min(Translation.x + x,
                                                iArtControllerImplStudioCreationBase.this.VwPanel.getImage().getWidth()),
                                       -iArtControllerImplStudioCreationBase.this.VwPanel.getImage().getWidth()),
                              Math.max(Math.min(Translation.y + y,
                                                iArtControllerImplStudioCreationBase.this.VwPanel.getImage().getHeight()),
                                       -iArtControllerImplStudioCreationBase.this.VwPanel.getImage().getHeight()));
      AffineTransformElement el = new AffineTransformElementTranslate(Translation.x,
                                                                      Translation.y);
      Blender.setPrvColSrcAfnTrns(new AffineTransformElement[]{el},
                                  null);
      refreshCnvs();
      LineEnabled = false;
      // Releasing with every bit of CTRLMASKSIMPLE held commits at once through Ok.
      if((e.getModifiersEx() & CTRLMASKSIMPLE) == CTRLMASKSIMPLE)
        OkAction.doClick();
    }

    /**
     * Each drag event restarts the 500 ms delay and repaints so the XOR guide line follows the
     * pointer.
     */
    @Override
    public void mouseDragged(MouseEvent e)
    {
      MouseMovedPoint.setLocation(e.getPoint());
      RfrshTimer.restart();
      VwPanel.repaint();
    }

    @Override
    public JComponent getToolControlPanel()
    {
      return TranslateControls;
    }

    @Override
    public Icon getToolIcon()
    {
      return null;
    }

    @Override
    public boolean initialiseTool()
    {
      ResetAction.setEnabled(true);
      CancelAction.setEnabled(true);
      OkAction.setEnabled(true);
      return true;
    }

    @Override
    public boolean closeTool()
    {
      return true;
    }

    @Override
    public boolean isToolEnabled()
    {
      return Enabled;
    }

    /**
     * The guide line runs from the press point to the latest drag point in view coordinates, drawn
     * in XOR mode against gray.
     */
    @Override
    public void paintTool(Graphics2D g2d)
    {
      if(LineEnabled)
      {
        g2d.setXORMode(Color.gray);
        g2d.drawLine(MouseDownPoint.x,
                     MouseDownPoint.y,
                     MouseMovedPoint.x,
                     MouseMovedPoint.y);
      }
    }

    @Override
    public void revalidateTool()
    {
    }

    /**
     * Enables or disables Reset, Cancel and Ok; the tile toggle is not changed.
     */
    @Override
    public void setToolEnabled(boolean newValue)
    {
      Enabled = newValue;
      ResetAction.setEnabled(Enabled);
      CancelAction.setEnabled(Enabled);
      OkAction.setEnabled(Enabled);
    }
  }

  /**
   * Toolbar-only tool with no canvas gestures. It centres the two lowlight wizard actions and the
   * two highlight wizard actions between glue, separated by a 10-pixel strut. closeCreationMode
   * installs it in the simple studio.
   */
  protected class StudioHighLowlightsTool extends MouseInputAdapter implements JImageViewTool
  {
    JPanel ToolbarControls = new JPanel();

    public StudioHighLowlightsTool()
    {
      ToolbarControls.setLayout(new BoxLayout(ToolbarControls,BoxLayout.X_AXIS));
      ToolbarControls.add(Box.createGlue());
      WizardLowlightsLargeAction.addManagedButton(ToolbarControls,true,false);
      WizardLowlightsSmallAction.addManagedButton(ToolbarControls,true,false);
      ToolbarControls.add(Box.createHorizontalStrut(10));
      WizardHighlightsLargeAction.addManagedButton(ToolbarControls,true,false);
      WizardHighlightsSmallAction.addManagedButton(ToolbarControls,true,false);
      ToolbarControls.add(Box.createGlue());
    }

    @Override
    public boolean initialiseTool()
    {
      return true;
    }

    @Override
    public boolean closeTool()
    {
      return true;
    }

    @Override
    public void paintTool(Graphics2D g2d)
    {
    }

    @Override
    public void revalidateTool()
    {
    }

    @Override
    public boolean isToolEnabled()
    {
      return true;
    }

    /**
     * Only the four actions are switched; isToolEnabled always answers true.
     */
    @Override
    public void setToolEnabled(boolean newValue)
    {
      WizardHighlightsSmallAction.setEnabled(newValue);
      WizardHighlightsLargeAction.setEnabled(newValue);
      WizardLowlightsSmallAction.setEnabled(newValue);
      WizardLowlightsLargeAction.setEnabled(newValue);
      return;
    }

    @Override
    public JComponent getToolControlPanel()
    {
      return ToolbarControls;
    }

    @Override
    public Icon getToolIcon()
    {
      return null;
    }
  }

  // Extended modifier masks: first mouse button held together with Ctrl / Shift / both
  protected static final int CTRLMASK = 1152;
  /**
   * Used by the paint and flood-fill presses, where every bit of the mask must be set to choose
   * subtract mode.
   */
  protected static final int SHIFTMASK = 1088;
  protected static final int SHIFTCTRLMASK = 1216;
  /**
   * Used when the palette-offset tool is released; every bit must be set for Ok to be clicked.
   */
  protected static final int CTRLMASKSIMPLE = 128;

  protected static final String HIGHLIGHTS_WIZARD_SMALL = "C-Smaller White Highlights.f2p";
  protected static final String HIGHLIGHTS_WIZARD_LARGE = "C-Larger White Highlights.f2p";
  protected static final String LOWLIGHTS_WIZARD_SMALL = "C-Smaller Dark Lowlights.f2p";
  protected static final String LOWLIGHTS_WIZARD_LARGE = "C-Larger Dark Lowlights.f2p";

  /**
   * Both listener instances are created once per controller and picked per call by
   * Config.WizardDisplayMode, so the loud listener's paint counter spans all blends.
   */
  protected StudioQuietBlendProgressListener QuietBlendProgressListener = new StudioQuietBlendProgressListener();
  protected StudioLoudBlendProgressListener LoudBlendProgressListener = new StudioLoudBlendProgressListener();

  /**
   * Assigned in the constructor; the paint and flood-fill wrappers and the manual tool share one
   * paint tool and one flood-fill tool.
   */
  protected StudioWizardInteractionFixTool FixInteractionTool;
  protected StudioWizardInteractionPaintTool PaintInteractionTool;
  protected StudioWizardInteractionFloodFillTool FloodFillInteractionTool;
  protected StudioManualFloodFillPaintTool FloodFillPaintManualTool;
  protected StudioTranslatePaletteTool TranslatePaletteTool;
  protected StudioHighLowlightsTool HighLowlightsWizardSelectorTool;

  /**
   * -1 means before the first interaction. WIZARD_PROCESS_TYPE_STEP advances it while building
   * blocks, the COMPLETE gap-block callbacks advance it as they run, and closeCreationMode sets it
   * back to -1.
   */
  protected int SelectedWizardInteractionIndex;
  protected BlendScriptHeader SelectedWizardHeader;
  /**
   * Loaded lazily from SelectedWizardHeader by getWizardBlocks and set to null when creation mode
   * closes.
   */
  protected BlendScript SelectedWizard;

  protected ScriptBlockProcessor BlockProcessor;
  protected ScriptBlocksProcessor BlocksProcessor;

  /**
   * Brings the engine into line with the document. If the engine is not at newOpListIdx it undoes
   * back to it, then replays the document ops after the engine's index. Example: engine at 12,
   * newOpListIdx 8 and a 20-op document undo to 8, then replay getOpList(9, 20) in the creation
   * modes listed.
   */
  protected void refreshBlenderOpStream(int newOpListIdx)
  {
    Rectangle refreshRect = new Rectangle();
    int CurrentIndex = Blender.getOpIdx();
    if(CurrentIndex != newOpListIdx)
      Blender.undoLstOps(newOpListIdx,
                         refreshRect,
                         App.Statusbar);
    // In selection, manual creation and wizard interaction modes the replay runs to the end of the
    // document. In any other mode it stops just after the open fragment edit's target content.
    int TargetIndex = ((StudioMode != STUDIO_MODE_SELECTION) && (StudioMode != STUDIO_MODE_CREATION_MANUAL) && (StudioMode != STUDIO_MODE_CREATION_WIZARD_INTERACTION) ? OpenFragmentElementEdit.getTarget().getContentEndOpListIndex() + 1 : SessionDocument.getOpList().size());
    Vector<OpInfo> newRebuildList;
    // The list is copied into a new Vector, and an empty range skips blending altogether.
    if((newRebuildList = new Vector<OpInfo>(SessionDocument.getOpList(Blender.getOpIdx()+1,
                                                                      TargetIndex))).size() > 0)
      Blender.blendOps(newRebuildList,
                       Library,
                       (Config.WizardDisplayMode == iArtControllerImplStudioConfig.WIZARD_DISPLAY_MODE_SHOW ? LoudBlendProgressListener : QuietBlendProgressListener));
  }

  /**
   * Undo is possible when the open fragment has a previous edit op, or when the container has more
   * than one earlier inner edit; redo below accepts a single later one.
   */
  protected boolean isInteractionUndo()
  {
    return(OpenFragmentElementEdit.isLastEditOp() || OpenFragmentContainerElementEdit.getPreviousInnerEditCount() > 1);
  }

  protected boolean isInteractionRedo()
  {
    return(OpenFragmentElementEdit.isNextEditOp() || OpenFragmentContainerElementEdit.getsubsequentInnerEditCount() >= 1);
  }

  /**
   * Returns null outside selection and wizard-interaction modes; otherwise returns a possibly
   * empty list of blocks. Each block is a slice of the wizard's OpList with a callback that
   * records the result when the block completes. The callbacks read SelectedWizardInteractionIndex
   * when they run, not when they are built.
   */
  protected Vector<ScriptBlock> getWizardBlocks(int newWizardBlockType)
  {
    if(!((StudioMode == STUDIO_MODE_SELECTION) || (StudioMode == STUDIO_MODE_CREATION_WIZARD_INTERACTION)))
      return null;
    if(SelectedWizard == null)
    {
      // First use in a session loads the wizard, starts before its first interaction and shows an
      // "applying" message with the wizard's name.
      SelectedWizardInteractionIndex = -1;
      SelectedWizard = XMLBlendScriptIO.readScript(SelectedWizardHeader,
                                                   Config.WizardDecoder);
      XMLBlendScriptIO.clearIncludeCache();
      App.Statusbar.setProgressText(App.Config.APP_STRINGS.getString("APP_APPLYING") + " " + SelectedWizardHeader.Name);
    }
    Vector<ScriptBlock> newBlockVector = new Vector<ScriptBlock>();
    // Every block gets the same listener, chosen by the display mode at build time.
    BlendProgressListener newBlockBlendListener = (Config.WizardDisplayMode == iArtControllerImplStudioConfig.WIZARD_DISPLAY_MODE_SHOW ? LoudBlendProgressListener : QuietBlendProgressListener);
    BlendScriptInteraction newInteraction;
    Vector<OpInfo> newOpList;
    switch(newWizardBlockType)
    {
    // DEFAULT runs the current interaction's own ops as its default answer. This happens only when
    // an interaction is current and nothing has been entered for it yet. The ops are recorded as a
    // "Default" group and the interaction UI is shown again. With the index at -1 the returned
    // list is empty.
    case WIZARD_PROCESS_TYPE_DEFAULT:
      if((SelectedWizardInteractionIndex > -1) && (SelectedWizardInteractionIndex < SelectedWizard.InteractionList.size()) && OpenFragmentElementEdit.isTargetEmpty())
      {
        if((newInteraction = SelectedWizard.InteractionList.get(SelectedWizardInteractionIndex)) != null)
          if(!(newOpList = new Vector<OpInfo>(SelectedWizard.OpList.subList(newInteraction.OpListStartIdx,
                                                                            newInteraction.OpListEndIdx))).isEmpty())
            newBlockVector.add(new ScriptBlock(newOpList,
                                               newBlockBlendListener,
                                               new ScriptBlockAdapter()
            {
              @Override
              public void blockCompletedAction(int newBlendStartIdx,
                                               Vector<OpInfo> newCompletedContent)
              {
                DocumentBlendOpGroupFragmentContentElement DefaultGroup = SessionDocument.createBlendOpGroupFragmentContentElement("Default",
                                                                                                                                   newCompletedContent);
                addOpInfoCreationContent(DefaultGroup);
                StudioMode = STUDIO_MODE_CREATION_WIZARD_INTERACTION;
                StandardInteractionAction(SelectedWizard.InteractionList.get(SelectedWizardInteractionIndex));
              }
            }));
      }
      break;
    // STEP may first add the current interaction's default, then the ops between it and the next
    // interaction. The index moves forward while the blocks are built.
    case WIZARD_PROCESS_TYPE_STEP:
      if(SelectedWizardInteractionIndex < SelectedWizard.InteractionList.size())
      {
        if((SelectedWizardInteractionIndex > -1) && (SelectedWizardInteractionIndex < SelectedWizard.InteractionList.size()) && OpenFragmentElementEdit.isTargetEmpty())
        {
          if((newInteraction = SelectedWizard.InteractionList.get(SelectedWizardInteractionIndex)) != null)
          if(!(newOpList = new Vector<OpInfo>(SelectedWizard.OpList.subList(newInteraction.OpListStartIdx,
                                                                            newInteraction.OpListEndIdx))).isEmpty())
            newBlockVector.add(new ScriptBlock(newOpList,
                                               newBlockBlendListener,
                                               new ScriptBlockAdapter()
            {
              @Override
              public void blockCompletedAction(int newBlendStartIdx,
                                               Vector<OpInfo> newCompletedContent)
              {
                DocumentBlendOpGroupFragmentContentElement DefaultGroup = SessionDocument.createBlendOpGroupFragmentContentElement("Default",
                                                                                                                                   newCompletedContent);
                addOpInfoCreationContent(DefaultGroup);
              }
            }));
        }
        // Example with interactions [3,5) and [8,9) and 12 ops. From -1 the slice is 0..3 and the
        // index becomes 0. Next 5..8, index 1. Then 9..12: the index reaches the list size, so
        // this is the final block. An empty interaction list gives one final block over the whole
        // script.
        int StartIndex = (((SelectedWizardInteractionIndex == -1)) ? 0 : SelectedWizard.InteractionList.get(SelectedWizardInteractionIndex).OpListEndIdx);
        int EndIndex = ((++SelectedWizardInteractionIndex == SelectedWizard.InteractionList.size()) ? SelectedWizard.OpList.size() : SelectedWizard.InteractionList.get(SelectedWizardInteractionIndex).OpListStartIdx);
        if(EndIndex == SelectedWizard.OpList.size())
          newBlockVector.add(new ScriptBlock(new Vector<OpInfo>(SelectedWizard.OpList.subList(StartIndex,
                                                                                              EndIndex)),
                                             newBlockBlendListener,
                                             new ScriptBlockAdapter()
          {
            // The final block appends reset ops in order: fix canvas, clear selection, white
            // colour source with the current colour modifiers, white mask source with the current
            // mask modifiers, and the current blend. It then commits everything to the root edit,
            // snapshots and leaves creation mode.
            @Override
            public void blockCompletedAction(int newBlendStartIdx,
                                             Vector<OpInfo> newCompletedContent)
            {
              Rectangle ResetUpdateRect = new Rectangle();
              newCompletedContent.add(Blender.fixCnvs(null));
              newCompletedContent.add(Blender.clrSelArea(null));
              newCompletedContent.add(Blender.setColSrc(Color.WHITE,
                                                        ResetUpdateRect,
                                                        null));
              newCompletedContent.add(Blender.setColSrcMod(ColSrcBrtnsCtrst,
                                                           ColSrcHueSat,
                                                           ColSrcTrns,
                                                           ResetUpdateRect,
                                                           null));
              newCompletedContent.add(Blender.setMskSrc(Color.WHITE,
                                                        ResetUpdateRect,
                                                        null));
              newCompletedContent.add(Blender.setMskSrcMod(MskSrcBrtnsCtrst,
                                                           MskSrcTrns,
                                                           ResetUpdateRect,
                                                           null));
              newCompletedContent.add(Blender.setBlnd(Blnd,
                                                      ResetUpdateRect,
                                                      null));
              OpenRootElementEdit.commit(newCompletedContent);
              Blender.createSnapShot(null);
              // Must come after the commit, because closeCreationMode clears OpenRootElementEdit
              // and the other edit handles.
              closeCreationMode();
            }
          }));
        else
          newBlockVector.add(new ScriptBlock(new Vector<OpInfo>(SelectedWizard.OpList.subList(StartIndex,
                                                                                              EndIndex)),
                                             newBlockBlendListener,
                                             new ScriptBlockAdapter()
          {
            @Override
            public void blockCompletedAction(int newBlendStartIdx,
                                             Vector<OpInfo> newCompletedContent)
            {
              // A gap block leads up to the interaction at the already advanced index, which is
              // the one the UI now shows.
              BlendScriptInteraction newInteraction = SelectedWizard.InteractionList.get(SelectedWizardInteractionIndex);
              DocumentWizardFragmentElement newFragmentOp;
              // With a fragment edit open, the gap ops are committed into it and the new wizard
              // fragment starts empty. Otherwise the new fragment is created holding the gap ops.
              if(OpenFragmentElementEdit != null)
              {
                OpenFragmentElementEdit.commit(newCompletedContent);
                newFragmentOp = SessionDocument.createWizardFragmentElement(newInteraction);
              }
              else
                newFragmentOp = SessionDocument.createWizardFragmentElement(newCompletedContent,
                                                                            newInteraction);
              OpenFragmentContainerElementEdit.insert(OpenFragmentContainerElementEdit.getTarget().size(),
                                                      newFragmentOp);
              // The new fragment is appended at the end of the container and its edit becomes the
              // target of later addOpInfoCreationContent calls.
              OpenFragmentElementEdit = newFragmentOp.newEdit(OpenFragmentContainerElementEdit);
              StudioMode = STUDIO_MODE_CREATION_WIZARD_INTERACTION;
              StandardInteractionAction(newInteraction);
            }
          }));
      }
      break;
    // COMPLETE replays the rest of the script at once, adding defaults for the current interaction
    // and every later one. Example with the script above, at index 0: default 3..5, gap 5..8,
    // default 8..9, final 9..12. The default for the current interaction is added only in
    // wizard-interaction mode with an empty target.
    case WIZARD_PROCESS_TYPE_COMPLETE:
      Vector<OpInfo> newOpList1;
      BlendScriptInteraction newInteraction1;
      if((StudioMode == STUDIO_MODE_CREATION_WIZARD_INTERACTION) && OpenFragmentElementEdit.isTargetEmpty())
        if((newInteraction1 = SelectedWizard.InteractionList.get(SelectedWizardInteractionIndex)) != null)
          if(!(newOpList1 = new Vector<OpInfo>(SelectedWizard.OpList.subList(newInteraction1.OpListStartIdx,newInteraction1.OpListEndIdx))).isEmpty())
            newBlockVector.add(new ScriptBlock(newOpList1,newBlockBlendListener,new ScriptBlockAdapter()
            {
              @Override
              public void blockCompletedAction(int newBlendStartIdx,Vector<OpInfo> newCompletedContent)
              {
                DocumentBlendOpGroupFragmentContentElement DefaultGroup = SessionDocument.createBlendOpGroupFragmentContentElement("Default",newCompletedContent);
                addOpInfoCreationContent(DefaultGroup);
              }
            }));
      int InteractionIndex = SelectedWizardInteractionIndex;
      // Unlike STEP, the field index is not advanced here; a local copy walks the list and each
      // gap callback increments the field as it runs.
      while(InteractionIndex < SelectedWizard.InteractionList.size())
      {
        int StartIndex = (((InteractionIndex == -1)) ? 0 : SelectedWizard.InteractionList.get(InteractionIndex).OpListEndIdx);
        int EndIndex = ((++InteractionIndex == SelectedWizard.InteractionList.size()) ? SelectedWizard.OpList.size() : SelectedWizard.InteractionList.get(InteractionIndex).OpListStartIdx);
        if(EndIndex == SelectedWizard.OpList.size())
          newBlockVector.add(new ScriptBlock(new Vector<OpInfo>(SelectedWizard.OpList.subList(StartIndex,
                                                                                              EndIndex)),
                                             newBlockBlendListener,
                                             new ScriptBlockAdapter()
          {
            @Override
            public void blockCompletedAction(int newBlendStartIdx,
                                             Vector<OpInfo> newCompletedContent)
            {
              Rectangle ResetUpdateRect = new Rectangle();
              newCompletedContent.add(Blender.fixCnvs(null));
              newCompletedContent.add(Blender.clrSelArea(null));
              newCompletedContent.add(Blender.setColSrc(Color.WHITE,
                                                        ResetUpdateRect,
                                                        null));
              newCompletedContent.add(Blender.setColSrcMod(ColSrcBrtnsCtrst,
                                                           ColSrcHueSat,
                                                           ColSrcTrns,
                                                           ResetUpdateRect,
                                                           null));
              newCompletedContent.add(Blender.setMskSrc(Color.WHITE,
                                                        ResetUpdateRect,
                                                        null));
              newCompletedContent.add(Blender.setMskSrcMod(MskSrcBrtnsCtrst,
                                                           MskSrcTrns,
                                                           ResetUpdateRect,
                                                           null));
              newCompletedContent.add(Blender.setBlnd(Blnd,
                                                      ResetUpdateRect,
                                                      null));
              OpenRootElementEdit.commit(newCompletedContent);
              Blender.createSnapShot(null);
              closeCreationMode();
            }
          }));
        else
        {
          newBlockVector.add(new ScriptBlock(new Vector<OpInfo>(SelectedWizard.OpList.subList(StartIndex,
                                                                                              EndIndex)),
                                             newBlockBlendListener,
                                             new ScriptBlockAdapter()
          {
            @Override
            public void blockCompletedAction(int newBlendStartIdx,
                                             Vector<OpInfo> newCompletedContent)
            {
              // The pre-increment keeps the field in step with the interaction this gap block
              // leads into.
              BlendScriptInteraction newInteraction = SelectedWizard.InteractionList.get(++SelectedWizardInteractionIndex);
              DocumentWizardFragmentElement newFragmentOp;
              if(OpenFragmentElementEdit != null)
              {
                OpenFragmentElementEdit.commit(newCompletedContent);
                newFragmentOp = SessionDocument.createWizardFragmentElement(newInteraction);
              }
              else
                newFragmentOp = SessionDocument.createWizardFragmentElement(newCompletedContent,
                                                                            newInteraction);
              OpenFragmentContainerElementEdit.insert(OpenFragmentContainerElementEdit.getTarget().size(),
                                                      newFragmentOp);
              OpenFragmentElementEdit = newFragmentOp.newEdit(OpenFragmentContainerElementEdit);
            }
          }));
          // The next interaction's default is queued right after its gap block, so the fragment
          // opened by the gap callback receives it.
          if(InteractionIndex < SelectedWizard.InteractionList.size())
            if((newInteraction = SelectedWizard.InteractionList.get(InteractionIndex)) != null)
              if(!(newOpList = new Vector<OpInfo>(SelectedWizard.OpList.subList(newInteraction.OpListStartIdx,newInteraction.OpListEndIdx))).isEmpty())
                newBlockVector.add(new ScriptBlock(newOpList,newBlockBlendListener,new ScriptBlockAdapter()
                {
                  @Override
                  public void blockCompletedAction(int newBlendStartIdx,Vector<OpInfo> newCompletedContent)
                  {
                    DocumentBlendOpGroupFragmentContentElement DefaultGroup = SessionDocument.createBlendOpGroupFragmentContentElement("Default",newCompletedContent);
                    addOpInfoCreationContent(DefaultGroup);
                  }
                }));
        }
      }
      break;
    }
    return newBlockVector;
  }

  /**
   * Type 0 builds the manual layout and type 1 the wizard layout; any other value builds neither
   * but still hides the selection layout. Previews, controls and the snapshot trigger are set up
   * first.
   */
  protected void openCreationMode(int newCreationType)
  {
    refresh();
    synchPrv(BlendEnginePreview.FXD_CNVS_PRV_SCALE,
             BlendEnginePreview.SEL_AREA_PRV_ALL);
    synchControls();
    synchControlValues();
    setSnapShotFixCountTrigger(DEFAULT_SNAPSHOT_FIX_COUNT_TRIGGER);
    switch(newCreationType)
    {
    case 0:
      buildManualInteractionLayout();
      buildManualInteractionButtonLayout();
      break;
    case 1:
      buildWizardInteractionLayout();
      buildWizardInteractionButtonLayout();
      break;
    }
    hideSelectionLayout();
  }

  /**
   * Returns to selection mode: it clears the tool and overlays, restores the cursor and status
   * bar, then shows a tip. The simple-studio tip comes first, then the wizard's further info, then
   * the standard tip. The wizard must still be loaded at that point, so it and the edit handles
   * are cleared only afterwards.
   */
  protected void closeCreationMode()
  {
    StudioMode = STUDIO_MODE_SELECTION;
    VwPanel.clearTool(null);
    VwPanel.clearTipOverlayPanel(null);
    VwPanel.clearAccessoryOverlayPanel(null);
    synchControls();
    showSelectionLayout();
    getTopLevelAncestor().setCursor(Cursor.getDefaultCursor());
    App.Statusbar.setProgressText("");
    App.Statusbar.setStencilActive(false);
    refreshCnvs();
    synchPrv();
    // Tip widths come from resource strings parsed with Integer.parseInt, which throws
    // NumberFormatException for non-numeric text.
    if(App.Config.SimpleStudio)
      VwPanel.showTipOverlayPanel(App.Config.APP_STRINGS.getString("APP_STUDIO_FURTHER_TIP_MESSAGE"),
                                  Integer.parseInt(App.Config.APP_STRINGS.getString("APP_STUDIO_FURTHER_TIP_MESSAGE_SIZE")),
                                  null);
    else
      if((SelectedWizard != null) && (SelectedWizard.Header.FurtherInfo != null))
        VwPanel.showTipOverlayPanel(SelectedWizard.Header.FurtherInfo,
                                    SelectedWizard.Header.FurtherInfoWidth,
                                    null);
      else
        VwPanel.showTipOverlayPanel(App.Config.APP_STRINGS.getString("APP_STUDIO_TIP_MESSAGE"),
                                    Integer.parseInt(App.Config.APP_STRINGS.getString("APP_STUDIO_TIP_MESSAGE_SIZE")),
                                    null);
    SelectedWizardInteractionIndex = -1;
    SelectedWizard = null;
    OpenRootElementEdit = null;
    OpenFragmentContainerElementEdit = null;
    OpenFragmentElementEdit = null;
    refreshDocumentMenu();
    // The simple studio always ends on the highlights/lowlights tool; in the single type, an empty
    // document also disables the wizard action.
    if(App.Config.SimpleStudio)
    {
      VwPanel.setTool(HighLowlightsWizardSelectorTool,
                      null);
      if((App.Config.SimpleStudioType == iArtConfig.SIMPLE_STUDIO_TYPE_SINGLE)&&(SessionDocument.isEmpty()))
        WizardAction.setEnabled(false);
    }
  }

  /**
   * Disables the controller and strips the tool and overlays on the calling thread. A worker
   * thread then cancels the root edit, undoes the engine back to the index it reports, and replays
   * whatever document ops remain. closeCreationMode is queued with invokeLater so Swing state is
   * changed on the event-dispatch thread.
   */
  protected void cancelCreationMode()
  {
    setEnabled(false);
    VwPanel.clearTool(null);
    VwPanel.clearTipOverlayPanel(null);
    VwPanel.clearAccessoryOverlayPanel(null);
    Thread CommitThread = new Thread()
    {
      @Override
      public void run()
      {
        Rectangle ChangeRect = new Rectangle();
        int ChangeIndex = OpenRootElementEdit.cancel();
        int CurrentIndex = Blender.getOpIdx();
        if(CurrentIndex != ChangeIndex)
          Blender.undoLstOps(ChangeIndex,
                             ChangeRect,
                             App.Statusbar);
        Vector<OpInfo> newRebuildList;
        if((newRebuildList = new Vector<OpInfo>(SessionDocument.getOpList(Blender.getOpIdx()+1,
                                                                          SessionDocument.getOpList().size()))).size() > 0)
          Blender.blendOps(newRebuildList,
                           Library,
                           (Config.WizardDisplayMode == iArtControllerImplStudioConfig.WIZARD_DISPLAY_MODE_SHOW ? LoudBlendProgressListener : QuietBlendProgressListener));
        SwingUtilities.invokeLater(
          new Runnable()
        {
          public void run()
          {
            closeCreationMode();
          }
        });
      }
    };
    CommitThread.start();
  }

  /**
   * Shows the UI for one wizard interaction unless the header's style is minimal, in which case
   * SimpleInteractionAction handles it. Fix, paint and flood-fill each show the interaction's tip,
   * add the library source selector in standard style and install their tool. Fill and Clear are
   * enabled afterwards in every case.
   */
  protected void StandardInteractionAction(BlendScriptInteraction newInteraction)
  {
    refresh();
    synchCnvsPrv();
    if(SelectedWizardHeader.InteractionStyle != BlendScripts.INTERACTION_LAYOUT_STYLE_MINIMAL_ID)
      switch(newInteraction.Type)
      {
      case BlendScriptInteraction.INTERACTION_TYPE_FIX:
        BlendScriptFixInteraction FixInteraction = (BlendScriptFixInteraction)newInteraction;
        VwPanel.showTipOverlayPanel(FixInteraction.Message,
                                    FixInteraction.MessageWidth,
                                    null);
        if(SelectedWizardHeader.InteractionStyle == BlendScripts.INTERACTION_LAYOUT_STYLE_STANDARD_ID)
        {
          SourceSelector.setLibraryViewSelectionEnabled(false);
          SourceSelector.setLibraryViewMode(iArtSourceSelectionBox.SOURCE_LIBRARY_DISPLAY_MODE_SINGLE);
          VwPanel.showAccessoryOverlayPanel(SourceSelector,
                                            null);
        }
        synchControls();
        synchControlValues();
        VwPanel.setTool(FixInteractionTool,
                        null);
        App.setCursor(Cursor.getDefaultCursor());
        break;
      case BlendScriptInteraction.INTERACTION_TYPE_PAINT:
        BlendScriptPaintInteraction PaintInteraction = (BlendScriptPaintInteraction)newInteraction;
        VwPanel.showTipOverlayPanel(PaintInteraction.Message,
                                    PaintInteraction.MessageWidth,
                                    null);
        if(SelectedWizardHeader.InteractionStyle == BlendScripts.INTERACTION_LAYOUT_STYLE_STANDARD_ID)
        {
          SourceSelector.setLibraryViewSelectionEnabled(false);
          SourceSelector.setLibraryViewMode(iArtSourceSelectionBox.SOURCE_LIBRARY_DISPLAY_MODE_SINGLE);
          VwPanel.showAccessoryOverlayPanel(SourceSelector,
                                            null);
        }
        // The first op of a paint interaction must be a paint op, or the cast throws
        // ClassCastException. Its brush is scaled from the op's base size to the view image.
        // Example: view 1000x750 over base 500x500 gives xs 2.0 and ys 1.5.
        OpInfoEdtSelAreaPnt newPnt = (OpInfoEdtSelAreaPnt)SelectedWizard.OpList.get(PaintInteraction.OpListStartIdx);
        double xs = (double)VwPanel.VwImageWidth / (double)newPnt.BseSz.width;
        double ys = (double)VwPanel.VwImageHeight / (double)newPnt.BseSz.height;
        PaintInteractionTool.setPaintBrush(newPnt.getBrush().getScaledInstance(xs,
                                                                               ys));
        PaintInteractionTool.setPaintBrushMode(newPnt.BrushMode);
        synchControls();
        synchControlValues();
        VwPanel.setTool(PaintInteractionTool,
                        null);
        App.setCursor(Cursor.getDefaultCursor());
        break;
      case BlendScriptInteraction.INTERACTION_TYPE_FLOODFILL:
        BlendScriptFloodFillInteraction FloodFillInteraction = (BlendScriptFloodFillInteraction)newInteraction;
        VwPanel.showTipOverlayPanel(FloodFillInteraction.Message,
                                    FloodFillInteraction.MessageWidth,
                                    null);
        if(SelectedWizardHeader.InteractionStyle == BlendScripts.INTERACTION_LAYOUT_STYLE_STANDARD_ID)
        {
          SourceSelector.setLibraryViewSelectionEnabled(false);
          SourceSelector.setLibraryViewMode(iArtSourceSelectionBox.SOURCE_LIBRARY_DISPLAY_MODE_SINGLE);
          VwPanel.showAccessoryOverlayPanel(SourceSelector,
                                            null);
        }
        synchControls();
        synchControlValues();
        // The first op of a flood-fill interaction must be a flood-fill op, since its threshold
        // seeds the tool's slider.
        OpInfoEdtSelAreaFldFllPnt newFldFll = (OpInfoEdtSelAreaFldFllPnt)SelectedWizard.OpList.get(FloodFillInteraction.OpListStartIdx);
        FloodFillInteractionTool.setFillThrshold(newFldFll.Thrshld);
        VwPanel.setTool(FloodFillInteractionTool,
                        null);
        App.setCursor(Cursor.getDefaultCursor());
        break;
      }
    else
      SimpleInteractionAction(newInteraction);
    FillAction.setEnabled(true);
    ClearAction.setEnabled(true);
  }

  /**
   * Same loud-or-quiet rule used for replays and wizard blocks.
   */
  @Override
  protected BlendProgressListener getBlendProgressListener()
  {
    return (Config.WizardDisplayMode == iArtControllerImplStudioConfig.WIZARD_DISPLAY_MODE_SHOW ? LoudBlendProgressListener : QuietBlendProgressListener);
  }

  /**
   * Resets colour brightness/contrast and hue/saturation to (50, 50) and the transform flags to 0,
   * applies them with white to the preview engine, and synchs the preview into the real engine.
   * The two resulting ops are recorded as one "Reset Colour Source" group.
   */
  @Override
  protected void ColSrcResetAction(ActionEvent newEvent)
  {
    Rectangle newUpdateRect = new Rectangle();
    ColSrcBrtnsCtrst.setLocation(50,
                                 50);
    ColSrcHueSat.setLocation(50,
                             50);
    ColSrcTrns = 0;
    BlenderPrv.prvColSrc(Color.WHITE,
                         null);
    BlenderPrv.prvColSrcMod(ColSrcBrtnsCtrst,
                            ColSrcHueSat,
                            ColSrcTrns,
                            null);
    Vector<OpInfo> newOpList = new Vector<OpInfo>();
    newOpList.add(BlenderPrv.synchColSrc(newUpdateRect,
                                         null));
    newOpList.add(BlenderPrv.synchColSrcMod(newUpdateRect,
                                            null));
    DocumentBlendOpGroupFragmentContentElement ColSrcResetActionGroup = SessionDocument.createBlendOpGroupFragmentContentElement("Reset Colour Source",
                                                                                                                                 newOpList);
    addOpInfoCreationContent(ColSrcResetActionGroup);
    Blender.rfrshColSrc(null);
    refreshColSrcPrv();
    refreshCnvsPrv();
    refreshCnvs();
    synchControlValues();
    App.UndoAction.setEnabled(true);
    App.RedoAction.setEnabled(false);
  }

  /**
   * XOR toggles a single flag, so a second press undoes the first. Example: 0 becomes
   * SRC_TRNS_FLPX, and that becomes 0 again. Only a modifier op is recorded.
   */
  @Override
  protected void ColSrcTrnsFlipXAction(ActionEvent newEvent)
  {
    ColSrcTrns ^= BlendEngine.SRC_TRNS_FLPX;
    BlenderPrv.prvColSrcTrnsMod(ColSrcTrns,
                                null);
    addOpInfoCreationContent(BlenderPrv.synchColSrcMod(UpdateRect,
                                                       null));
    Blender.rfrshColSrc(null);
    refreshColSrcPrv();
    refreshCnvsPrv();
    refreshCnvs();
    App.UndoAction.setEnabled(true);
    App.RedoAction.setEnabled(false);
  }

  /**
   * Same toggle pattern with the vertical-flip flag.
   */
  @Override
  protected void ColSrcTrnsFlipYAction(ActionEvent newEvent)
  {
    ColSrcTrns ^= BlendEngine.SRC_TRNS_FLPY;
    BlenderPrv.prvColSrcTrnsMod(ColSrcTrns,
                                null);
    addOpInfoCreationContent(BlenderPrv.synchColSrcMod(UpdateRect,
                                                       null));
    Blender.rfrshColSrc(null);
    refreshColSrcPrv();
    refreshCnvsPrv();
    refreshCnvs();
    App.UndoAction.setEnabled(true);
    App.RedoAction.setEnabled(false);
  }

  /**
   * Same toggle pattern with the invert flag.
   */
  @Override
  protected void ColSrcTrnsInvertAction(ActionEvent newEvent)
  {
    ColSrcTrns ^= BlendEngine.SRC_TRNS_INVRT;
    BlenderPrv.prvColSrcTrnsMod(ColSrcTrns,
                                null);
    addOpInfoCreationContent(BlenderPrv.synchColSrcMod(UpdateRect,
                                                       null));
    Blender.rfrshColSrc(null);
    refreshColSrcPrv();
    refreshCnvsPrv();
    refreshCnvs();
    App.UndoAction.setEnabled(true);
    App.RedoAction.setEnabled(false);
  }

  /**
   * Records the push; Pop becomes available because the stack now holds at least one entry.
   */
  @Override
  protected void ColSrcPushAction(ActionEvent newEvent)
  {
    addOpInfoCreationContent(Blender.pshColSrc(null));
    App.UndoAction.setEnabled(true);
    App.RedoAction.setEnabled(false);
    ColSrcPopAction.setEnabled(true);
  }

  /**
   * The pop followed by a push leaves the stack depth unchanged, so Pop stays available. All four
   * preview aspects are re-synched because a pop can restore any of them.
   */
  @Override
  protected void ColSrcPopAction(ActionEvent newEvent)
  {
    Vector<OpInfo> newOpList = new Vector<OpInfo>();
    newOpList.add(Blender.popColSrc(null));                     //  Must isolate the process of restoring memory
    newOpList.add(Blender.pshColSrc(null));                     //  and increasing the stack size in a fragment
    DocumentBlendOpGroupFragmentContentElement ColSrcPopActionGroup = SessionDocument.createBlendOpGroupFragmentContentElement("Recall Colour Source",
                                                                                                                                newOpList);
    addOpInfoCreationContent(ColSrcPopActionGroup);
    BlenderPrv.synchColSrcPrv(null);
    BlenderPrv.synchColSrcModPrv(null);
    BlenderPrv.synchColSrcAfnTrnsPrv(null);
    BlenderPrv.synchColSrcTileModePrv(null);
    Blender.rfrshColSrc(null);
    refreshColSrcPrv();
    refreshCnvsPrv();
    refreshCnvs();
    synchColSrcControlValues();
    synchColSrcModControlValues();
    App.UndoAction.setEnabled(true);
    App.RedoAction.setEnabled(false);
  }

  /**
   * Freezes the colour-source actions and the blend controls for the palette-offset tool. The
   * blend picker and both sliders are set silently to 50, so their labels are rewritten by hand.
   * Previews are then set to the selection area and a 50/50 blend before the tool is installed; Ok
   * and Cancel undo these steps.
   */
  @Override
  protected void ColSrcTranslateAction(ActionEvent newEvent)
  {
    ColSrcTrnsAction.setEnabled(false);
    ColSrcPshAction.setEnabled(false);
    ColSrcPopAction.setEnabled(false);
    ColSrcResetAction.setEnabled(false);
    BlndPicker.setValueSilently(50,
                                50);
    BlndPicker.setEnabled(false);
    BlndSlider.setValueSilently(50);
    BlndSlider.setEnabled(false);
    BlndSliderValue.setText(String.valueOf(BlndSlider.getValue()));
    AmntSlider.setValueSilently(50);
    AmntSlider.setEnabled(false);
    AmntSliderValue.setText(String.valueOf(AmntSlider.getValue()));
    Blender.setPrvSelArea(null);
    Blender.setPrvBlnd(new Point(50,
                                 50),
                       null);
    Blender.rfrshCnvs();
    VwPanel.setTool(TranslatePaletteTool,
                    null);
  }

  /**
   * Mask counterpart of the colour reset: brightness/contrast to (50, 50), flags to 0, white
   * source, recorded as "Reset Stencil Source". The status bar's stencil indicator is also
   * cleared.
   */
  @Override
  protected void MskSrcResetAction(ActionEvent newEvent)
  {
    Rectangle newUpdateRect = new Rectangle();
    MskSrcBrtnsCtrst.setLocation(50,
                                 50);
    MskSrcTrns = 0;
    BlenderPrv.prvMskSrc(Color.WHITE,
                         null);
    BlenderPrv.prvMskSrcMod(MskSrcBrtnsCtrst,
                            MskSrcTrns,
                            null);
    Vector<OpInfo> newOpList = new Vector<OpInfo>();
    newOpList.add(BlenderPrv.synchMskSrc(newUpdateRect,
                                         null));
    newOpList.add(BlenderPrv.synchMskSrcMod(newUpdateRect,
                                            null));
    DocumentBlendOpGroupFragmentContentElement MskSrcResetActionGroup = SessionDocument.createBlendOpGroupFragmentContentElement("Reset Stencil Source",
                                                                                                                                 newOpList);
    addOpInfoCreationContent(MskSrcResetActionGroup);
    Blender.rfrshMskSrc(null);
    refreshMskSrcPrv();
    refreshCnvsPrv();
    refreshCnvs();
    synchControlValues();
    App.UndoAction.setEnabled(true);
    App.RedoAction.setEnabled(false);
    App.Statusbar.setStencilActive(false);
  }

  /**
   * XOR toggle of the mask's horizontal-flip flag, recorded as one mask modifier op.
   */
  @Override
  protected void MskSrcTrnsFlipXAction(ActionEvent newEvent)
  {
    MskSrcTrns ^= BlendEngine.SRC_TRNS_FLPX;
    BlenderPrv.prvMskSrcTrnsMod(MskSrcTrns,
                                null);
    addOpInfoCreationContent(BlenderPrv.synchMskSrcMod(UpdateRect,
                                                       null));
    Blender.rfrshMskSrc(null);
    refreshMskSrcPrv();
    refreshCnvsPrv();
    refreshCnvs();
    App.UndoAction.setEnabled(true);
    App.RedoAction.setEnabled(false);
  }

  /**
   * Same toggle pattern with the mask's vertical-flip flag.
   */
  @Override
  protected void MskSrcTrnsFlipYAction(ActionEvent newEvent)
  {
    MskSrcTrns ^= BlendEngine.SRC_TRNS_FLPY;
    BlenderPrv.prvMskSrcTrnsMod(MskSrcTrns,
                                null);
    addOpInfoCreationContent(BlenderPrv.synchMskSrcMod(UpdateRect,
                                                       null));
    Blender.rfrshMskSrc(null);
    refreshMskSrcPrv();
    refreshCnvsPrv();
    refreshCnvs();
    App.UndoAction.setEnabled(true);
    App.RedoAction.setEnabled(false);
  }

  /**
   * Same toggle pattern with the mask's invert flag.
   */
  @Override
  protected void MskSrcTrnsInvertAction(ActionEvent newEvent)
  {
    MskSrcTrns ^= BlendEngine.SRC_TRNS_INVRT;
    BlenderPrv.prvMskSrcTrnsMod(MskSrcTrns,
                                null);
    addOpInfoCreationContent(BlenderPrv.synchMskSrcMod(UpdateRect,
                                                       null));
    Blender.rfrshMskSrc(null);
    refreshMskSrcPrv();
    refreshCnvsPrv();
    refreshCnvs();
    App.UndoAction.setEnabled(true);
    App.RedoAction.setEnabled(false);
  }

  /**
   * Records the mask push and makes mask Pop available.
   */
  @Override
  protected void MskSrcPushAction(ActionEvent newEvent)
  {
    addOpInfoCreationContent(Blender.pshMskSrc(null));
    App.UndoAction.setEnabled(true);
    App.RedoAction.setEnabled(false);
    MskSrcPopAction.setEnabled(true);
  }

  /**
   * Mask counterpart of the colour pop; stack depth is unchanged afterwards.
   */
  @Override
  protected void MskSrcPopAction(ActionEvent newEvent)
  {
    Vector<OpInfo> newOpList = new Vector<OpInfo>();
    newOpList.add(Blender.popMskSrc(null));                     //  Must isolate the process of restoring memory
    newOpList.add(Blender.pshMskSrc(null));                     //  and increasing the stack size in a fragment
    DocumentBlendOpGroupFragmentContentElement MskSrcPopActionGroup = SessionDocument.createBlendOpGroupFragmentContentElement("Recall Stencil Source",
                                                                                                                                newOpList);
    addOpInfoCreationContent(MskSrcPopActionGroup);
    BlenderPrv.synchMskSrcPrv(null);
    BlenderPrv.synchMskSrcModPrv(null);
    BlenderPrv.synchMskSrcAfnTrnsPrv(null);
    BlenderPrv.synchMskSrcTileModePrv(null);
    Blender.rfrshMskSrc(null);
    refreshMskSrcPrv();
    refreshCnvsPrv();
    refreshCnvs();
    synchMskSrcControlValues();
    synchMskSrcModControlValues();
    App.UndoAction.setEnabled(true);
    App.RedoAction.setEnabled(false);
  }

  @Override
  protected void MskSrcTranslateAction(ActionEvent newEvent)
  {
  }

  /**
   * A filled area can only be cleared next, so Fill is disabled and Clear enabled.
   */
  @Override
  protected void FillAction(ActionEvent newEvent)
  {
    addOpInfoCreationContent(Blender.fllSelArea(null));
    refreshCnvs();
    App.UndoAction.setEnabled(true);
    App.RedoAction.setEnabled(false);
    FillAction.setEnabled(false);
    ClearAction.setEnabled(true);
  }

  /**
   * The reverse of FillAction: after clearing, only Fill is offered.
   */
  @Override
  protected void ClearAction(ActionEvent newEvent)
  {
    addOpInfoCreationContent(Blender.clrSelArea(null));
    refreshCnvs();
    App.UndoAction.setEnabled(true);
    App.RedoAction.setEnabled(false);
    FillAction.setEnabled(true);
    ClearAction.setEnabled(false);
  }

  /**
   * After inverting, the area state is unknown, so both Fill and Clear are enabled.
   */
  @Override
  protected void InvertAction(ActionEvent newEvent)
  {
    addOpInfoCreationContent(Blender.invrtSelArea(UpdateRect,
                                                  null));
    refreshCnvs();
    App.UndoAction.setEnabled(true);
    App.RedoAction.setEnabled(false);
    FillAction.setEnabled(true);
    ClearAction.setEnabled(true);
  }

  /**
   * Paints the whole canvas white and then restores the user's sources. It pushes both sources,
   * sets white sources with reset modifiers, blends at (50, 100) over a full selection, fixes the
   * canvas, clears the selection and sets the blend to (50, 50). It then pops both sources, so the
   * user's sources return, though the blend stays at (50, 50).
   */
  @Override
  protected void CnvsResetAction(ActionEvent newEvent)
  {
    getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    Vector<OpInfo> newOpList = new Vector<OpInfo>();
    newOpList.add(Blender.pshColSrc(null));
    newOpList.add(Blender.pshMskSrc(null));
    ColSrcBrtnsCtrst.setLocation(50,
                                 50);
    ColSrcHueSat.setLocation(50,
                             50);
    ColSrcTrns = 0;
    newOpList.add(Blender.setColSrc(Color.WHITE,
                                    UpdateRect,
                                    null));
    newOpList.add(Blender.setColSrcMod(ColSrcHueSat,
                                       ColSrcBrtnsCtrst,
                                       ColSrcTrns,
                                       UpdateRect,
                                       null));
    Blender.rfrshColSrc(null);
    MskSrcBrtnsCtrst.setLocation(50,
                                 50);
    MskSrcTrns = 0;
    newOpList.add(Blender.setMskSrc(Color.WHITE,
                                    UpdateRect,
                                    null));
    newOpList.add(Blender.setMskSrcMod(MskSrcBrtnsCtrst,
                                       MskSrcTrns,
                                       UpdateRect,
                                       null));
    Blender.rfrshMskSrc(null);
    Blnd.setLocation(50,100);
    newOpList.add(Blender.setBlnd(Blnd,
                                  UpdateRect,
                                  null));
    newOpList.add(Blender.fllSelArea(null));
    Blender.rfrshCnvs();
    newOpList.add(Blender.fixCnvs(null));
    newOpList.add(Blender.clrSelArea(null));
    Blnd.setLocation(50,50);
    newOpList.add(Blender.setBlnd(Blnd,
                                  UpdateRect,
                                  null));
    newOpList.add(Blender.popColSrc(null));
    Blender.rfrshColSrc(null);
    newOpList.add(Blender.popMskSrc(null));
    Blender.rfrshMskSrc(null);
    Blender.rfrshCnvs();
    synchControlValues();
    synchPrv(BlendEnginePreview.FXD_CNVS_PRV_SCALE,
             BlendEnginePreview.SEL_AREA_PRV_ALL);
    App.UndoAction.setEnabled(true);
    App.RedoAction.setEnabled(false);
    FillAction.setEnabled(true);
    ClearAction.setEnabled(false);
    // The 13 ops are recorded only after all of them have run, so the group's size matches the
    // engine's index at the check.
    DocumentBlendOpGroupFragmentContentElement ResetCnvsActionGroup = SessionDocument.createBlendOpGroupFragmentContentElement("Reset Canvas",
                                                                                                                               newOpList);
    addOpInfoCreationContent(ResetCnvsActionGroup);
    getTopLevelAncestor().setCursor(Cursor.getDefaultCursor());
    refreshCnvs();
  }

  /**
   * Appends content at the end of the open fragment edit. The edit's op-list index for that
   * position plus the content's op count must equal the engine's current index; that is, the ops
   * must already have run in the engine with nothing in between. Example: edit index 40 and one op
   * gives 41, so the engine must be at 41.
   */
  protected void addOpInfoCreationContent(OpInfo newContentOp)
  {
    if((OpenFragmentElementEdit != null) && (newContentOp != null))
    {
      DocumentBlendOpFragmentContentElement newContent = SessionDocument.createBlendOpFragmentContentElement(newContentOp);
      int newIndex = OpenFragmentElementEdit.getTarget().size();
      int targetOpListIndex = OpenFragmentElementEdit.getEditOpListChangeIndex(newIndex) + newContent.getOpListSize();
      int currentOpListIndex = Blender.getOpIdx();
      if(targetOpListIndex == currentOpListIndex)
        OpenFragmentElementEdit.insert(newIndex,
                                       newContent);
      else
        throw new IllegalStateException("Op Stream Index Mismatch -> Document : " + targetOpListIndex + " Expected : " + currentOpListIndex);
    }
    else
      throw new IllegalStateException((OpenFragmentElementEdit == null ? "Invalid FragmentElementEdit" : "Invalid Content"));
  }

  /**
   * Wraps the ops in a named group and applies the same index check; a null name or null array is
   * reported as "Invalid Content".
   */
  protected void addOpInfoCreationContent(String newContentName,
                                          OpInfo[] newContentOps)
  {
    if((OpenFragmentElementEdit != null) && (newContentOps != null) && (newContentName != null))
    {
      DocumentBlendOpGroupFragmentContentElement newContent = SessionDocument.createBlendOpGroupFragmentContentElement(newContentName,
                                                                                                                       newContentOps);
      int newIndex = OpenFragmentElementEdit.getTarget().size();
      int targetOpListIndex = OpenFragmentElementEdit.getEditOpListChangeIndex(newIndex) + newContent.getOpListSize();
      int currentOpListIndex = Blender.getOpIdx();
      if(targetOpListIndex == currentOpListIndex)
        OpenFragmentElementEdit.insert(newIndex,
                                       newContent);
      else
        throw new IllegalStateException("Op Stream Index Mismatch -> Document : " + targetOpListIndex + " Expected : " + currentOpListIndex);
    }
    else
      throw new IllegalStateException((OpenFragmentElementEdit == null ? "Invalid FragmentElementEdit" : "Invalid Content"));
  }

  /**
   * Vector form of the named-group overload, with the same check and the same failure messages.
   */
  protected void addOpInfoCreationContent(String newContentName,
                                          Vector<OpInfo> newContentOps)
  {
    if((OpenFragmentElementEdit != null) && (newContentOps != null) && (newContentName != null))
    {
      DocumentBlendOpGroupFragmentContentElement newContent = SessionDocument.createBlendOpGroupFragmentContentElement(newContentName,
                                                                                                                       newContentOps);
      int newIndex = OpenFragmentElementEdit.getTarget().size();
      int targetOpListIndex = OpenFragmentElementEdit.getEditOpListChangeIndex(newIndex) + newContent.getOpListSize();
      int currentOpListIndex = Blender.getOpIdx();
      if(targetOpListIndex == currentOpListIndex)
        OpenFragmentElementEdit.insert(newIndex,
                                       newContent);
      else
        throw new IllegalStateException("Op Stream Index Mismatch -> Document : " + targetOpListIndex + " Expected : " + currentOpListIndex);
    }
    else
      throw new IllegalStateException((OpenFragmentElementEdit == null ? "Invalid FragmentElementEdit" : "Invalid Content"));
  }

  /**
   * Takes content already created by the caller; only the index check and the insertion happen
   * here.
   */
  protected void addOpInfoCreationContent(DocumentBlendOpFragmentContentElement newContent)
  {
    if((OpenFragmentElementEdit != null) && (newContent != null))
    {
      int newIndex = OpenFragmentElementEdit.getTarget().size();
      int targetOpListIndex = OpenFragmentElementEdit.getEditOpListChangeIndex(newIndex) + newContent.getOpListSize();
      int currentOpListIndex = Blender.getOpIdx();
      if(targetOpListIndex == currentOpListIndex)
        OpenFragmentElementEdit.insert(newIndex,
                                       newContent);
      else
        throw new IllegalStateException("Op Stream Index Mismatch -> Document : " + targetOpListIndex + " Expected : " + currentOpListIndex);
    }
    else
      throw new IllegalStateException((OpenFragmentElementEdit == null ? "Invalid FragmentElementEdit" : "Invalid Content"));
  }

  /**
   * Group counterpart of the element overload, used for "Default" groups and for reset or recall
   * groups built by callers.
   */
  protected void addOpInfoCreationContent(DocumentBlendOpGroupFragmentContentElement newContent)
  {
    if((OpenFragmentElementEdit != null) && (newContent != null))
    {
      int newIndex = OpenFragmentElementEdit.getTarget().size();
      int targetOpListIndex = OpenFragmentElementEdit.getEditOpListChangeIndex(newIndex) + newContent.getOpListSize();
      int currentOpListIndex = Blender.getOpIdx();
      if(targetOpListIndex == currentOpListIndex)
        OpenFragmentElementEdit.insert(newIndex,
                                       newContent);
      else
        throw new IllegalStateException("Op Stream Index Mismatch -> Document : " + targetOpListIndex + " Expected : " + currentOpListIndex);
    }
    else
      throw new IllegalStateException((OpenFragmentElementEdit == null ? "Invalid FragmentElementEdit" : "Invalid Content"));
  }

  /**
   * One paint tool and one flood-fill tool serve every wrapper, so their control panels move
   * between containers as tools are initialised and closed. Creation starts with no wizard loaded
   * and the interaction index at -1.
   */
  public iArtControllerImplStudioCreationBase(iArt newApp,
                                              JImageView newView)
  {
    super(newApp,
          newView);
    StudioPaintTool Paint = new StudioPaintTool();
    StudioFloodFillTool FloodFill = new StudioFloodFillTool();
    FixInteractionTool = new StudioWizardInteractionFixTool();
    PaintInteractionTool = new StudioWizardInteractionPaintTool(Paint);
    FloodFillInteractionTool = new StudioWizardInteractionFloodFillTool(FloodFill);
    FloodFillPaintManualTool = new StudioManualFloodFillPaintTool(Paint,
                                                                  FloodFill);
    TranslatePaletteTool = new StudioTranslatePaletteTool();
    HighLowlightsWizardSelectorTool = new StudioHighLowlightsTool();
    SelectedWizardInteractionIndex = -1;
    SelectedWizardHeader = null;
    SelectedWizard = null;
  }
}
