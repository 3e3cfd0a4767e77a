/*
 * Keeps an edit history for the blend engine and moves the engine's state backward and forward
 * through it. Every applied op is recorded in OpList and, by kind, in its own list with a current
 * index. Undo and redo move these indices and reload the recorded entries, while selection edits
 * and canvas fixes either use one-step quick-undo buffers or are rebuilt from the nearest snapshot
 * and replayed. Snapshots copy source, blend and list indices into SnpShtList, and copy
 * fixed-canvas and selection pixels into two scratches under ScrtchPth, with slots chosen by a
 * rotating scheme in createSnapShot. saveBinaryData writes a version, a snapshot header, a
 * thumbnail header, grouped thumbnails and both scratches in that order, and the file-reading
 * constructor and loadSnapShots read them back the same way before rebuildBlendEngine replays the
 * op list.
 */
package com.TalraVia.blendengine;

import com.TalraVia.blendengine.operation.OpInfo;
import com.TalraVia.blendengine.operation.OpInfoEdtSelArea;
import com.TalraVia.blendengine.operation.OpInfoEdtSelAreaClr;
import com.TalraVia.blendengine.operation.OpInfoEdtSelAreaFldFllPnt;
import com.TalraVia.blendengine.operation.OpInfoEdtSelAreaPnt;
import com.TalraVia.blendengine.operation.OpInfoFixCnvs;
import com.TalraVia.blendengine.operation.OpInfoPopColSrc;
import com.TalraVia.blendengine.operation.OpInfoPopMskSrc;
import com.TalraVia.blendengine.operation.OpInfoPshColSrc;
import com.TalraVia.blendengine.operation.OpInfoPshMskSrc;
import com.TalraVia.blendengine.operation.OpInfoSetBlnd;
import com.TalraVia.blendengine.operation.OpInfoSetColSrc;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcAfnTrns;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcLib;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcMod;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcTileMode;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrc;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrcAfnTrns;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrcLib;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrcMod;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrcTileMode;
import com.TalraVia.sourcelibrary.SourceLibrary;
import com.mivavik.awt.event.ProgressListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Each per-kind op list (ColSrcOpList, MskSrcOpList, BlndOpList and the rest) pairs with an index
 * naming its current entry. Entries past an index stay in place, so redoOps can read them again
 * with a pre-increment while undoOps steps back with a pre-decrement.
 */
abstract class BlendEngineImplBaseUndo extends BlendEngineImplBaseFix implements BlendEngine {

  /** The only classes the header of a saved binary data file is read back as */
  protected static final String BINARY_DATA_CLASSES = "java.lang.Double;java.lang.Number;com.TalraVia.blendengine.BlendEngineSnapShotHeader*;com.TalraVia.blendengine.BlendEngineThumbnailHeader;java.awt.Dimension;!*";

  //
  // source pending helpers
  //

  protected OpInfoSetColSrc setColSrcPending(OpInfoSetColSrc newColSrcInfo, SourceLibrary newLibrary) {
    // Only a library-type colour source carries a library. That library is put into LibMap under
    // the op's LibID before the pending flag is worked out.
    if (newColSrcInfo.SetSrcType == OP_SET_COL_SRC_LIB) {
      LibMap.put(((OpInfoSetColSrcLib) newColSrcInfo).LibID, newLibrary);
    }
    // The flag is computed against ColSrcInfo before the caller replaces it with the returned op,
    // so callers assign the result only after this call. An op equal to the current source leaves
    // the flag false.
    ColSrcPending = !newColSrcInfo.equals(ColSrcInfo);
    return newColSrcInfo;
  }

  protected OpInfoSetMskSrc setMskSrcPending(OpInfoSetMskSrc newMskSrcInfo, SourceLibrary newLibrary) {
    // Mask counterpart of setColSrcPending: it does the same LibMap registration for library-type
    // sources.
    if (newMskSrcInfo.SetSrcType == OP_SET_MSK_SRC_LIB) {
      LibMap.put(((OpInfoSetMskSrcLib) newMskSrcInfo).LibID, newLibrary);
    }
    // As with colour, this compares against MskSrcInfo before the caller overwrites it with the
    // returned op.
    MskSrcPending = !newMskSrcInfo.equals(MskSrcInfo);
    return newMskSrcInfo;
  }

  //
  // partial snapshot helpers
  //

  protected int getLclSnpShtIdx(int newOpIdx) {
    // Returns the SnpShtList slot whose snapshot has the largest OpIdx not above newOpIdx, or -1
    // if no stored snapshot qualifies. Example: slots 0, 1 and 2 holding OpIdx 0, 25 and 50 with
    // newOpIdx 40 give slot 1. undoLstOps and redoLstOps index SnpShtList with the result
    // directly, so they rely on a match existing.
    int SnpShtIdx = -1;
    int SnpShtOpIdx = -1;
    for (int i = (SnpShtList.length - 1); i >= 0; i--) {
      if (SnpShtList[i] != null) {
        int Idx = SnpShtList[i].OpIdx;
        if (Idx <= newOpIdx) {
          // Scanning from the last slot down with >= means that when two slots hold the same
          // OpIdx, the lower slot index wins.
          if (Idx >= SnpShtOpIdx) {
            SnpShtOpIdx = Idx;
            SnpShtIdx = i;
          }
        }
      }
    }
    return SnpShtIdx;
  }

  /**
   * Decides whether an undo can run op by op through undoOps instead of restoring a snapshot. The
   * list may hold at most one canvas fix and at most one selection edit, and each one present
   * needs its quick-undo buffer to be full. Example: [OP_SET_BLND, OP_EDT_SEL_AREA] with
   * QckUndoSelAreaState full gives true. Two OP_EDT_SEL_AREA entries give false, because the
   * buffer holds only one earlier selection. An empty list gives true.
   */
  protected boolean isSimpleOpUndo(List<OpInfo> newUndoList) {
    int FixCount = 0;
    int SelAreaEdtCount = 0;
    for (OpInfo UndoOp : newUndoList) {
      if (UndoOp.Type == OP_EDT_SEL_AREA) {
        SelAreaEdtCount++;
      }
      if (UndoOp.Type == OP_FIX_CNVS) {
        FixCount++;
      }
      // The checks run after each op is counted, so the method returns false as soon as a limit is
      // crossed, without reading the rest of the list.
      if ((FixCount == 1) && (QckUndoFxdCnvsState == QCK_UNDO_FXD_CNVS_STATE_EMPTY)) {
        return false;
      }
      if ((SelAreaEdtCount == 1) && (QckUndoSelAreaState == QCK_UNDO_SEL_MSK_STATE_EMPTY)) {
        return false;
      } else if ((FixCount > 1) || (SelAreaEdtCount > 1)) {
        return false;
      }
    }
    return true;
  }

  //
  // op undo helpers
  //

  protected void undoOps(List<OpInfo> UndoOps, Rectangle newUpdateRect, ProgressListener newProgressProc) {
    // Reverses each op in UndoOps in list order. undoLstOps builds that list newest first, so
    // every per-kind index steps back in the opposite order to how the ops were applied. The
    // listener gets a range of one step per op and one event after each op.
    if (newProgressProc != null) {
      newProgressProc.pushProgressRange(0, UndoOps.size(), 10000);
    }

    for (OpInfo UndoOp : UndoOps) {
      switch (UndoOp.Type) {
    case OP_SET_COL_SRC:
      // Undoing a set reloads the previous recorded colour source and marks it pending without
      // comparing, so the source is rebuilt whatever its value.
      ColSrcInfo = ColSrcOpList.get(--ColSrcOpListIdx);
      ColSrcPending = true;
      break;
    case OP_PSH_COL_SRC:
      // A push only recorded state on the stack, so undoing it just lowers the stack index and
      // leaves the current source fields as they are.
      ColSrcStckListIdx--;
      break;
    case OP_POP_COL_SRC:
      // A pop lowered the stack index and appended one entry to each of the four colour lists.
      // Undoing it raises the stack index again and steps back once in every one of those lists.
      ColSrcStckListIdx++;
      ColSrcInfo = ColSrcOpList.get(--ColSrcOpListIdx);
      ColSrcPending = true;
      ColSrcModInfo = ColSrcModOpList.get(--ColSrcModOpListIdx);
      // Mod and transform infos have derived state that is refreshed after each change; the tile
      // info has no refresh call.
      rfrshColSrcModStateData();
      ColSrcAfnTrnsInfo = ColSrcAfnTrnsOpList.get(--ColSrcAfnTrnsOpListIdx);
      rfrshColSrcAfnTrnsStateData();
      ColSrcTileInfo = ColSrcTileOpList.get(--ColSrcTileOpListIdx);
      break;
    case OP_SET_COL_SRC_MOD:
      ColSrcModInfo = ColSrcModOpList.get(--ColSrcModOpListIdx);
      rfrshColSrcModStateData();
      break;
    case OP_SET_COL_SRC_TRNS:
      ColSrcAfnTrnsInfo = ColSrcAfnTrnsOpList.get(--ColSrcAfnTrnsOpListIdx);
      rfrshColSrcAfnTrnsStateData();
      break;
    case OP_SET_COL_SRC_TILE_MODE:
      ColSrcTileInfo = ColSrcTileOpList.get(--ColSrcTileOpListIdx);
      break;
    // The mask cases mirror the colour cases above, using the Msk lists, indices and refresh
    // calls.
    case OP_SET_MSK_SRC:
      MskSrcInfo = MskSrcOpList.get(--MskSrcOpListIdx);
      MskSrcPending = true;
      break;
    case OP_PSH_MSK_SRC:
      MskSrcStckListIdx--;
      break;
    case OP_POP_MSK_SRC:
      MskSrcStckListIdx++;
      MskSrcInfo = MskSrcOpList.get(--MskSrcOpListIdx);
      MskSrcPending = true;
      MskSrcModInfo = MskSrcModOpList.get(--MskSrcModOpListIdx);
      rfrshMskSrcModStateData();
      MskSrcAfnTrnsInfo = MskSrcAfnTrnsOpList.get(--MskSrcAfnTrnsOpListIdx);
      rfrshMskSrcAfnTrnsStateData();
      MskSrcTileInfo = MskSrcTileOpList.get(--MskSrcTileOpListIdx);
      break;
    case OP_SET_MSK_SRC_MOD:
      MskSrcModInfo = MskSrcModOpList.get(--MskSrcModOpListIdx);
      rfrshMskSrcModStateData();
      break;
    case OP_SET_MSK_SRC_TRNS:
      MskSrcAfnTrnsInfo = MskSrcAfnTrnsOpList.get(--MskSrcAfnTrnsOpListIdx);
      rfrshMskSrcAfnTrnsStateData();
      break;
    case OP_SET_MSK_SRC_TILE_MODE:
      MskSrcTileInfo = MskSrcTileOpList.get(--MskSrcTileOpListIdx);
      break;
    case OP_SET_BLND:
      // The blend info steps back one entry, and its derived state is rebuilt from it.
      BlndInfo = BlndOpList.get(--BlndOpListIdx);
      rfrshBlndStateData();
      break;
    case OP_EDT_SEL_AREA:
      // The selection and its rectangle come back from the one-step quick-undo copy taken when
      // this edit was applied. The buffer is then marked empty, so isSimpleOpUndo sends any
      // further selection undo to a snapshot restore.
      SelAreaRect.setBounds(QckUndoSelAreaRect);
      QckUndoSelAreaState = QCK_UNDO_SEL_MSK_STATE_EMPTY;
      System.arraycopy(QckUndoSelAreaB, 0, SelAreaB, 0, QckUndoSelAreaB.length);
      // Only a clear edit appended a ClrMskInfo record, so only a clear steps that index back.
      if (((OpInfoEdtSelArea) UndoOp).MskEdtType == OP_EDT_SEL_AREA_CLR) {
        ClrMskInfo = ClrMskInfoList.get(--ClrMskInfoListIdx);
      }
      break;
    case OP_FIX_CNVS:
      // A canvas fix is undone from the quick-undo copy of the fixed canvas, and the selection
      // rectangle is restored too. redoOps advances the colour source, mask source, fix op and
      // thumbnail indices together for a fix, so all four step back here.
      SelAreaRect.setBounds(QckUndoSelAreaRect);
      QckUndoFxdCnvsState = QCK_UNDO_FXD_CNVS_STATE_EMPTY;
      copy(QckUndoFxdCnvs, FxdCnvs);
      ColSrcListIdx--;
      MskSrcListIdx--;
      FixOpListIdx--;
      ThmbListIdx--;
      break;
      }
      if (newProgressProc != null) {
        newProgressProc.progressEvent(newProgressProc.getProgressValue() + 1);
      }
    }
    if (newProgressProc != null) {
      newProgressProc.popProgressRange();
    }
  }

  /**
   * Applies each op in RedoOps forward by reading entries already recorded past each per-kind
   * index, so it never appends to the lists. It serves both plain redo and replay from a restored
   * snapshot up to a target op. OpListIdx is not changed here; callers move it. Progress is
   * reported as in undoOps.
   */
  protected void redoOps(List<OpInfo> RedoOps, Rectangle newUpdateRect, ProgressListener newProgressProc) {
    if (newProgressProc != null) {
      newProgressProc.pushProgressRange(0, RedoOps.size(), 10000);
    }
    // UpdateRect receives the region each brush or fill call touches. It is reused for every op
    // and folded into SelAreaRect.
    Rectangle UpdateRect = new Rectangle();
    for (OpInfo newOp : RedoOps) {
      OpInfoSetColSrc newColSrc;
      OpInfoSetMskSrc newMskSrc;
      Graphics2D g2D;
      switch (newOp.Type) {
  case OP_SET_COL_SRC:
    newColSrc = ColSrcOpList.get(++ColSrcOpListIdx);
    // Unlike undo, redo marks the source pending only when it differs from the current one, so
    // replaying a set to the same source skips a rebuild.
    ColSrcPending = !newColSrc.equals(ColSrcInfo);
    ColSrcInfo = newColSrc;
    break;
  case OP_PSH_COL_SRC:
    ColSrcStckListIdx++;
    break;
  case OP_POP_COL_SRC:
    // Redoing a pop reads the next entry from each of the four colour lists that the pop appended
    // to. The derived state is refreshed only after all four are loaded.
    newColSrc = ColSrcOpList.get(++ColSrcOpListIdx);
    ColSrcPending = !newColSrc.equals(ColSrcInfo);
    ColSrcInfo = newColSrc;
    ColSrcModInfo = ColSrcModOpList.get(++ColSrcModOpListIdx);
    ColSrcAfnTrnsInfo = ColSrcAfnTrnsOpList.get(++ColSrcAfnTrnsOpListIdx);
    ColSrcTileInfo = ColSrcTileOpList.get(++ColSrcTileOpListIdx);
    rfrshColSrcModStateData();
    rfrshColSrcAfnTrnsStateData();
    break;
  case OP_SET_COL_SRC_MOD:
    ColSrcModInfo = ColSrcModOpList.get(++ColSrcModOpListIdx);
    rfrshColSrcModStateData();
    break;
  case OP_SET_COL_SRC_TRNS:
    ColSrcAfnTrnsInfo = ColSrcAfnTrnsOpList.get(++ColSrcAfnTrnsOpListIdx);
    rfrshColSrcAfnTrnsStateData();
    break;
  case OP_SET_COL_SRC_TILE_MODE:
    ColSrcTileInfo = ColSrcTileOpList.get(++ColSrcTileOpListIdx);
    break;
  case OP_SET_MSK_SRC:
    // The mask cases follow the colour cases above, with the same pending comparison and pop
    // handling.
    newMskSrc = MskSrcOpList.get(++MskSrcOpListIdx);
    MskSrcPending = !newMskSrc.equals(MskSrcInfo);
    MskSrcInfo = newMskSrc;
    break;
  case OP_PSH_MSK_SRC:
    MskSrcStckListIdx++;
    break;
  case OP_POP_MSK_SRC:
    newMskSrc = MskSrcOpList.get(++MskSrcOpListIdx);
    MskSrcPending = !newMskSrc.equals(MskSrcInfo);
    MskSrcInfo = newMskSrc;
    MskSrcModInfo = MskSrcModOpList.get(++MskSrcModOpListIdx);
    MskSrcAfnTrnsInfo = MskSrcAfnTrnsOpList.get(++MskSrcAfnTrnsOpListIdx);
    MskSrcTileInfo = MskSrcTileOpList.get(++MskSrcTileOpListIdx);
    rfrshMskSrcModStateData();
    rfrshMskSrcAfnTrnsStateData();
    break;
  case OP_SET_MSK_SRC_MOD:
    MskSrcModInfo = MskSrcModOpList.get(++MskSrcModOpListIdx);
    rfrshMskSrcModStateData();
    break;
  case OP_SET_MSK_SRC_TRNS:
    MskSrcAfnTrnsInfo = MskSrcAfnTrnsOpList.get(++MskSrcAfnTrnsOpListIdx);
    rfrshMskSrcAfnTrnsStateData();
    break;
  case OP_SET_MSK_SRC_TILE_MODE:
    MskSrcTileInfo = MskSrcTileOpList.get(++MskSrcTileOpListIdx);
    break;
  case OP_SET_BLND:
    BlndInfo = BlndOpList.get(++BlndOpListIdx);
    rfrshBlndStateData();
    break;
  case OP_EDT_SEL_AREA:
    // Before a selection edit is reapplied, the current selection and its rectangle are copied
    // into the quick-undo buffer and marked full. undoOps can then reverse this single edit
    // without a snapshot.
    QckUndoSelAreaRect.setBounds(SelAreaRect);
    QckUndoSelAreaState = QCK_UNDO_SEL_MSK_STATE_FULL;
    System.arraycopy(SelAreaB, 0, QckUndoSelAreaB, 0, SelAreaB.length);
    switch (((OpInfoEdtSelArea) newOp).MskEdtType) {
    case OP_EDT_SEL_AREA_CLR:
      // Clear paints the whole selection image black and advances to the ClrMskInfo recorded for
      // this clear. Fill below paints it white.
      g2D = SelArea.createGraphics();
      g2D.setColor(Color.BLACK);
      g2D.fillRect(0, 0, SelArea.getWidth(), SelArea.getHeight());
      ClrMskInfo = ClrMskInfoList.get(++ClrMskInfoListIdx);
      LstEdtMskOp = OP_EDT_SEL_AREA_CLR;
      break;
    case OP_EDT_SEL_AREA_FILL:
      g2D = SelArea.createGraphics();
      g2D.setColor(Color.WHITE);
      g2D.fillRect(0, 0, SelArea.getWidth(), SelArea.getHeight());
      LstEdtMskOp = OP_EDT_SEL_AREA_FILL;
      break;
    case OP_EDT_SEL_AREA_INVRT:
      // Invert replaces each byte v with 255 - v, and the byte cast keeps the result correct
      // modulo 256. For example, 0 becomes 255, and 200, held as -56, gives 311, which casts to
      // 55. SelAreaIndxLkup[y] is the start offset of row y in SelAreaB.
      for (int y = 0; y < CnvsHeight; y++) {
        int jy = SelAreaIndxLkup[y];
        for (int x = 0; x < CnvsWidth; x++) {
          int j = jy + x;
          SelAreaB[j] = (byte) (255 - SelAreaB[j]);
        }
      }
      LstEdtMskOp = OP_EDT_SEL_AREA_INVRT;
      break;
    case OP_EDT_SEL_AREA_PNT:
      // A paint stroke is redrawn from its stored points, using its brush and the processor chosen
      // by BrushMode and SourceMode. The op is kept in CrntIntrnlPntInfo.
      CrntIntrnlPntInfo = (OpInfoEdtSelAreaPnt) newOp;
      MskBrsh = CrntIntrnlPntInfo.getBrush();
      MskBrshP = MaskBrushProcessors[CrntIntrnlPntInfo.BrushMode][CrntIntrnlPntInfo.SourceMode];
      x0 = CrntIntrnlPntInfo.Points.get(0).x;
      y0 = CrntIntrnlPntInfo.Points.get(0).y;
      // The first point is sent as a zero-length segment, so a one-point stroke still marks the
      // selection. Each later point then draws a segment from the previous one. Points (10,10),
      // (20,10) and (20,30) give three calls: (10,10)-(10,10), (10,10)-(20,10) and
      // (20,10)-(20,30).
      x1 = x0;
      y1 = y0;
      MskBrshP.process(x0, y0, x1, y1, MskBrsh, SelAreaB, CnvsWidth, CnvsHeight, SelAreaIndxLkup, UpdateRect);
      LstEdtMskOp = OP_EDT_SEL_AREA_PNT;
      // Each call writes its touched region into UpdateRect, and SelAreaRect grows to the union,
      // so it bounds every pixel changed so far.
      SelAreaRect.setBounds(SelAreaRect.union(UpdateRect));
      for (int k = 1; k < CrntIntrnlPntInfo.Points.size(); k++) {
        x0 = x1;
        y0 = y1;
        x1 = CrntIntrnlPntInfo.Points.get(k).x;
        y1 = CrntIntrnlPntInfo.Points.get(k).y;
        MskBrshP.process(x0, y0, x1, y1, MskBrsh, SelAreaB, CnvsWidth, CnvsHeight, SelAreaIndxLkup, UpdateRect);
        SelAreaRect.setBounds(SelAreaRect.union(UpdateRect));
      }
      break;
    case OP_EDT_SEL_AREA_FLDFLL:
      OpInfoEdtSelAreaFldFllPnt FldFllOp = (OpInfoEdtSelAreaFldFllPnt) newOp;
      FldFillP = FldFllPs.getFldFllProcessor(FldFllOp.ProcessMode);
      // The repeat test needs all three conditions: the last mask op was a flood fill, the point
      // equals FldFllPnt, and the mode equals FldFllMode. Any clear, fill, invert or paint in
      // between changes LstEdtMskOp and breaks the chain.
      if ((LstEdtMskOp == OP_EDT_SEL_AREA_FLDFLL) && (FldFllPnt.equals(FldFllOp.Pnt)) && (FldFllMode == FldFllOp.ProcessMode)) {
        // same fill again at the same point: start over from the
        // selection saved before the previous fill
        SelAreaRect.setBounds(FldFllModBfrSelRect);
        System.arraycopy(FldFllModBfr, 0, SelAreaB, 0, FldFllModBfr.length);
      } else {
        // Otherwise the point, the current selection and its rectangle are saved as the base that
        // a following repeat at this point starts from.
        FldFllPnt.setLocation(FldFllOp.Pnt);
        FldFllModBfrSelRect.setBounds(SelAreaRect);
        System.arraycopy(SelAreaB, 0, FldFllModBfr, 0, SelAreaB.length);
      }
      FldFllMode = FldFllOp.ProcessMode;
      // The fill takes its start point, threshold and RltdMode from the op and marks its changed
      // region in UpdateRect, which is then merged into SelAreaRect.
      FldFillP.process(FldFllOp.Pnt.x, FldFllOp.Pnt.y, FldFllOp.Thrshld, FldFllOp.RltdMode, SelAreaB, CnvsWidth, CnvsHeight, SelAreaIndxLkup, UpdateRect);
      LstEdtMskOp = OP_EDT_SEL_AREA_FLDFLL;
      SelAreaRect.setBounds(SelAreaRect.union(UpdateRect));
      break;
    }
    break;
  case OP_FIX_CNVS:
    // Redoing a fix advances the four indices that undoOps steps back and rebuilds the colour and
    // mask sources and the blended canvas. It then draws BlndCnvs into FxdCnvs, so the fixed
    // canvas matches the state right after the fix.
    ColSrcListIdx++;
    MskSrcListIdx++;
    FixOpListIdx++;
    ThmbListIdx++;
    rfrshColSrc(newProgressProc);
    rfrshMskSrc(newProgressProc);
    rfrshCnvs();
    g2D = FxdCnvs.createGraphics();
    g2D.drawImage(BlndCnvs, null, 0, 0);
    break;
      }
      if (newProgressProc != null) {
        newProgressProc.progressEvent(newProgressProc.getProgressValue() + 1);
      }
    }
    if (newProgressProc != null) {
      newProgressProc.popProgressRange();
    }
  }

  //
  // snapshot helpers
  //

  protected void restoreSnpSht(BlendEngineSnapShot newSnpSht, Rectangle newUpdateRect, ProgressListener newProgressProc) {
    // Loads a snapshot's recorded state back into the engine. Pixels are fetched from scratch slot
    // SnpShtListIdx rather than from newSnpSht, so callers set SnpShtListIdx to the snapshot's
    // slot first, as undoLstOps and redoLstOps do. OpListIdx becomes the snapshot's op index, and
    // callers replay later ops with redoOps.
    try {
      OpListIdx = newSnpSht.OpIdx;
      SnpShtSetIdx = newSnpSht.SnpShtSetIdx;
      SnpShtWndIdx = newSnpSht.SnpShtWndIdx;
      // The scratches are fetched after the op and snapshot indices are set but before any source
      // field changes. An IOException from them is printed and swallowed, and the remaining fields
      // keep their old values.
      FxdCnvsSnpShtScrtch.get(SnpShtListIdx);
      SelMskSnpShtScrtch.get(SnpShtListIdx);
      BlendEngineColourSrcState newColSrcState = newSnpSht.ColSrcState;
      ColSrcOpListIdx = newColSrcState.SrcIdx;
      ColSrcInfo = newColSrcState.Src;
      ColSrcModOpListIdx = newColSrcState.SrcModIdx;
      ColSrcModInfo = newColSrcState.SrcMod;
      ColSrcTileOpListIdx = newColSrcState.SrcTileIdx;
      ColSrcTileInfo = newColSrcState.SrcTile;
      ColSrcAfnTrnsOpListIdx = newColSrcState.SrcTrnsIdx;
      ColSrcAfnTrnsInfo = newColSrcState.SrcTrns;
      ColSrcStckListIdx = newColSrcState.SrcStckListIdx;
      // The refresh calls run only after every colour field has been restored, so they see the
      // full restored state. The mask block below follows the same order.
      rfrshColSrcStateData(newProgressProc);
      rfrshColSrcModStateData();
      rfrshColSrcAfnTrnsStateData();
      BlendEngineMaskSrcState newMskSrcState = newSnpSht.MskSrcState;
      MskSrcOpListIdx = newMskSrcState.SrcIdx;
      MskSrcInfo = newMskSrcState.Src;
      MskSrcModOpListIdx = newMskSrcState.SrcModIdx;
      MskSrcModInfo = newMskSrcState.SrcMod;
      MskSrcTileOpListIdx = newMskSrcState.SrcTileIdx;
      MskSrcTileInfo = newMskSrcState.SrcTile;
      MskSrcAfnTrnsOpListIdx = newMskSrcState.SrcTrnsIdx;
      MskSrcAfnTrnsInfo = newMskSrcState.SrcTrns;
      MskSrcStckListIdx = newMskSrcState.SrcStckListIdx;
      rfrshMskSrcStateData(newProgressProc);
      rfrshMskSrcModStateData();
      rfrshMskSrcAfnTrnsStateData();
      // The clear-mask record and list indices saved with the snapshot are restored as stored. Its
      // ClrMskInfoColSrcListIdx and ClrMskInfoMskSrcListIdx fields supply the colour and mask
      // source list indices.
      ClrMskInfoListIdx = newSnpSht.ClrMskInfoIdx;
      ClrMskInfo = newSnpSht.ClrMskInfo;
      ColSrcListIdx = newSnpSht.ClrMskInfoColSrcListIdx;
      MskSrcListIdx = newSnpSht.ClrMskInfoMskSrcListIdx;
      FixOpListIdx = newSnpSht.FixIdx;
      ThmbListIdx = newSnpSht.ThmbIdx;
      BlndOpListIdx = newSnpSht.BlndIdx;
      BlndInfo = newSnpSht.Blnd;
      rfrshBlndStateData();
    } catch (IOException Ex) {
      Ex.printStackTrace();
    }
  }

  //
  // general helpers
  //

  protected int getOpIdxListIdx(int [] newOpIdxList, int newOpIdx) {
    // Linear search that returns the position of the first entry equal to newOpIdx, or -1 when
    // none matches, including for an empty array.
    for (int i = 0; i < newOpIdxList.length; i++) {
      if (newOpIdxList[i] == newOpIdx){
        return i;
      }
    }
    return -1;
  }

  /**
   * Reopens the snapshot scratches from a saved file without touching the op history. The file is
   * read in the order saveBinaryData writes it: version number, snapshot header, thumbnail header,
   * raw thumbnail buffers, then the two scratch stores. Any exception is printed and swallowed,
   * leaving whatever state was reached.
   */
  protected void loadSnapShots(File newTargetFile, ProgressListener newProgressListener) {
    try {
      FileInputStream newFileStream = new FileInputStream(newTargetFile);
      ObjectInputStream newObjectStream = new ObjectInputStream(newFileStream);
      newObjectStream.setObjectInputFilter(ObjectInputFilter.Config.createFilter(BINARY_DATA_CLASSES));
      // file version, read and not used
      ((Double) newObjectStream.readObject()).doubleValue();
      BlendEngineSnapShotHeader newHeader = (BlendEngineSnapShotHeader) newObjectStream.readObject();
      BlendEngineThumbnailHeader newThmbHeader = (BlendEngineThumbnailHeader) newObjectStream.readObject();
      FileChannel newFileChannel = newFileStream.getChannel();
      // skip the thumbnails, written before the scratches
      for (int i = 0; i < newThmbHeader.ThmbEntries.length; i++) {
        // Each thumbnail is read into a throwaway image sized from the header, only to move the
        // channel past it. One image is read per ThmbEntries group, matching one written per
        // group.
        BufferedImage newThmb = com.mivavik.awt.image.util.Images.getImage(newThmbHeader.ThmbSize.width * 2, newThmbHeader.ThmbSize.height);
        BlendEngineBufferScratch.readScratch(newFileChannel, new Rectangle(), newThmb.getRaster().getDataBuffer());
      }
      //
      // create snapshot memory scratches
      //
      FxdCnvsSnpShtScrtch.close();
      // The old scratches are closed before replacements are opened on the same file names, with
      // store sizes taken from the header.
      FxdCnvsSnpShtScrtch = BlendEngineBufferScratch.getScratch(new File(ScrtchPth, "FxdCnvs.dat"), CnvsSizeRect, FxdCnvsDBfr, newFileChannel, newHeader.FxdCnvsSnpShtScrtchSize);
      SelMskSnpShtScrtch.close();
      SelMskSnpShtScrtch = BlendEngineBufferScratch.getScratch(new File(ScrtchPth, "SelArea.dat"), CnvsSizeRect, SelAreaDBfr, newFileChannel, newHeader.SelMskSnpShtScrtchSize);
      newFileChannel.close();
      newFileStream.close();
    } catch (Exception Ex) {
      Ex.printStackTrace();
    }
  }

  //
  // engine rebuilding helpers
  //

  protected void rebuildBlendEngine(List<OpInfo> newOpList, SourceLibrary newSrcLib, BlendEngineSnapShotHeader newHeader, HashMap newSnapShotMap, ProgressListener newProgressListener, BlendProgressListener newBlendProgressProc) {
    // Replays newOpList onto the current state, recording each op in OpList and its per-kind list
    // as if it had just been applied. Each op, and each paint segment, is reported to
    // newBlendProgressProc. A null newHeader means a fresh replay that renders every fix and fills
    // the quick-undo buffers. A non-null newHeader means loading a saved file: fixes are not
    // rendered, quick-undo buffers are marked empty, and pixels come from the saved scratches at
    // the end.
    Rectangle UpdateRect = new Rectangle();
    int SnapShotFixCount = 0;
    // In a fresh replay, a snapshot is taken after every 25 rendered fixes, so 60 fixes trigger
    // snapshots after the 25th and 50th. With a header the count never rises, because the saved
    // snapshots are rebuilt instead.
    int SnapShotFixCountTrigger = 25;
    for (OpInfo newOp : newOpList) {
      OpInfoSetBlnd BlndOp;
      OpInfoEdtSelAreaPnt PntOp;
      OpInfoEdtSelAreaFldFllPnt FldFllOp;
      Graphics2D g2D;
      int x, y, j, jy;
      switch (newOp.Type) {
        case OP_SET_COL_SRC:
          // setColSrcPending must run before ColSrcInfo is assigned, because it compares the new
          // source with the current one.
          ColSrcInfo = setColSrcPending((OpInfoSetColSrc) newOp, newSrcLib);
          ColSrcOpList.add(++ColSrcOpListIdx, ColSrcInfo);
          OpList.add(++OpListIdx, ColSrcInfo);
          newBlendProgressProc.progressEvent(newOp, UpdateRect);
          break;
        case OP_PSH_COL_SRC:
          OpInfoPshColSrc ColPshOp = (OpInfoPshColSrc)newOp;
          // The index is incremented before the state object is built, so the stored copy records
          // the new stack index. Nothing is added to the per-kind lists for a push.
          ColSrcStckList.add(++ColSrcStckListIdx, new BlendEngineColourSrcState(ColSrcInfo, ColSrcOpListIdx, ColSrcModInfo, ColSrcModOpListIdx, ColSrcTileInfo, ColSrcTileOpListIdx, ColSrcAfnTrnsInfo, ColSrcAfnTrnsOpListIdx, ColSrcStckListIdx));
          OpList.add(++OpListIdx, ColPshOp);
          newBlendProgressProc.progressEvent(newOp, UpdateRect);
          break;
        case OP_POP_COL_SRC:
          OpInfoPopColSrc ColPopOp = (OpInfoPopColSrc)newOp;
          // A pop reads the slot at the stack index and then lowers it. Its four infos are
          // appended to their per-kind lists, so undo and redo can step over a pop like four set
          // ops.
          BlendEngineColourSrcState newColState = ColSrcStckList.get(ColSrcStckListIdx--);
          ColSrcInfo = newColState.Src;
          ColSrcOpList.add(++ColSrcOpListIdx, ColSrcInfo);
          ColSrcPending = true;
          ColSrcModInfo = newColState.SrcMod;
          ColSrcModOpList.add(++ColSrcModOpListIdx, ColSrcModInfo);
          ColSrcAfnTrnsInfo = newColState.SrcTrns;
          ColSrcAfnTrnsOpList.add(++ColSrcAfnTrnsOpListIdx, ColSrcAfnTrnsInfo);
          ColSrcTileInfo = newColState.SrcTile;
          ColSrcTileOpList.add(++ColSrcTileOpListIdx, ColSrcTileInfo);
          OpList.add(++OpListIdx, ColPopOp);
          rfrshColSrcModStateData();
          rfrshColSrcAfnTrnsStateData();
          newBlendProgressProc.progressEvent(newOp, UpdateRect);
          break;
        case OP_SET_COL_SRC_MOD:
          // Set ops for mod, transform and tile store the op itself as the current info and append
          // it. Only mod and transform have derived state to refresh.
          ColSrcModInfo = (OpInfoSetColSrcMod) newOp;
          ColSrcModOpList.add(++ColSrcModOpListIdx, ColSrcModInfo);
          OpList.add(++OpListIdx, ColSrcModInfo);
          rfrshColSrcModStateData();
          newBlendProgressProc.progressEvent(newOp, UpdateRect);
          break;
        case OP_SET_COL_SRC_TRNS:
          ColSrcAfnTrnsInfo = (OpInfoSetColSrcAfnTrns) newOp;
          ColSrcAfnTrnsOpList.add(++ColSrcAfnTrnsOpListIdx, ColSrcAfnTrnsInfo);
          OpList.add(++OpListIdx, ColSrcAfnTrnsInfo);
          rfrshColSrcAfnTrnsStateData();
          newBlendProgressProc.progressEvent(newOp, UpdateRect);
          break;
        case OP_SET_COL_SRC_TILE_MODE:
          ColSrcTileInfo = (OpInfoSetColSrcTileMode) newOp;
          ColSrcTileOpList.add(++ColSrcTileOpListIdx, ColSrcTileInfo);
          OpList.add(++OpListIdx, ColSrcTileInfo);
          newBlendProgressProc.progressEvent(newOp, UpdateRect);
          break;
        case OP_SET_MSK_SRC:
          // The mask cases follow the colour cases above, with the same pending comparison, stack
          // handling and list appends.
          MskSrcInfo = setMskSrcPending((OpInfoSetMskSrc) newOp, newSrcLib);
          MskSrcOpList.add(++MskSrcOpListIdx, MskSrcInfo);
          OpList.add(++OpListIdx, MskSrcInfo);
          newBlendProgressProc.progressEvent(newOp, UpdateRect);
          break;
        case OP_PSH_MSK_SRC:
          OpInfoPshMskSrc MskPshOp = (OpInfoPshMskSrc)newOp;
          MskSrcStckList.add(++MskSrcStckListIdx, new BlendEngineMaskSrcState(MskSrcInfo, MskSrcOpListIdx, MskSrcModInfo, MskSrcModOpListIdx, MskSrcTileInfo, MskSrcTileOpListIdx, MskSrcAfnTrnsInfo, MskSrcAfnTrnsOpListIdx, MskSrcStckListIdx));
          OpList.add(++OpListIdx, MskPshOp);
          newBlendProgressProc.progressEvent(newOp, UpdateRect);
          break;
        case OP_POP_MSK_SRC:
          OpInfoPopMskSrc MskPopOp = (OpInfoPopMskSrc)newOp;
          BlendEngineMaskSrcState newMskState = MskSrcStckList.get(MskSrcStckListIdx--);
          MskSrcInfo = newMskState.Src;
          MskSrcOpList.add(++MskSrcOpListIdx, MskSrcInfo);
          MskSrcPending = true;
          MskSrcModInfo = newMskState.SrcMod;
          MskSrcModOpList.add(++MskSrcModOpListIdx, MskSrcModInfo);
          MskSrcAfnTrnsInfo = newMskState.SrcTrns;
          MskSrcAfnTrnsOpList.add(++MskSrcAfnTrnsOpListIdx, MskSrcAfnTrnsInfo);
          MskSrcTileInfo = newMskState.SrcTile;
          MskSrcTileOpList.add(++MskSrcTileOpListIdx, MskSrcTileInfo);
          OpList.add(++OpListIdx, MskPopOp);
          rfrshMskSrcModStateData();
          rfrshMskSrcAfnTrnsStateData();
          newBlendProgressProc.progressEvent(newOp, UpdateRect);
          break;
        case OP_SET_MSK_SRC_MOD:
          MskSrcModInfo = (OpInfoSetMskSrcMod) newOp;
          MskSrcModOpList.add(++MskSrcModOpListIdx, MskSrcModInfo);
          OpList.add(++OpListIdx, MskSrcModInfo);
          rfrshMskSrcModStateData();
          newBlendProgressProc.progressEvent(newOp, UpdateRect);
          break;
        case OP_SET_MSK_SRC_TRNS:
          MskSrcAfnTrnsInfo = (OpInfoSetMskSrcAfnTrns) newOp;
          MskSrcAfnTrnsOpList.add(++MskSrcAfnTrnsOpListIdx, MskSrcAfnTrnsInfo);
          OpList.add(++OpListIdx, MskSrcAfnTrnsInfo);
          rfrshMskSrcAfnTrnsStateData();
          newBlendProgressProc.progressEvent(newOp, UpdateRect);
          break;
        case OP_SET_MSK_SRC_TILE_MODE:
          MskSrcTileInfo = (OpInfoSetMskSrcTileMode) newOp;
          MskSrcTileOpList.add(++MskSrcTileOpListIdx, MskSrcTileInfo);
          OpList.add(++OpListIdx, MskSrcTileInfo);
          newBlendProgressProc.progressEvent(newOp, UpdateRect);
          break;
        case OP_SET_BLND:
          BlndOp = (OpInfoSetBlnd) newOp;
          // The blend op becomes the current info, is appended to BlndOpList, and its derived
          // state is rebuilt at once.
          BlndInfo = BlndOp;
          BlndOpList.add(++BlndOpListIdx, BlndInfo);
          OpList.add(++OpListIdx, BlndOp);
          rfrshBlndStateData();
          newBlendProgressProc.progressEvent(newOp, UpdateRect);
          break;
        case OP_EDT_SEL_AREA:
          // In a fresh replay, the selection before each edit is saved as a quick-undo copy, so
          // the latest edit can be undone without a snapshot. When loading with a header, the
          // buffer is marked empty instead, which forces a snapshot restore.
          if (newHeader == null) {
            QckUndoSelAreaRect.setBounds(SelAreaRect);
            QckUndoSelAreaState = QCK_UNDO_SEL_MSK_STATE_FULL;
            System.arraycopy(SelAreaB, 0, QckUndoSelAreaB, 0, SelAreaB.length);
          } else {
            QckUndoSelAreaState = QCK_UNDO_SEL_MSK_STATE_EMPTY;
          }
          switch (((OpInfoEdtSelArea) newOp).MskEdtType) {
            case OP_EDT_SEL_AREA_CLR:
              OpInfoEdtSelAreaClr ClrOp = (OpInfoEdtSelAreaClr) newOp;
              OpList.add(++OpListIdx, ClrOp);
              // Each clear records its op together with the current colour and mask source list
              // indices and the result of checkCnvsCompositionReset, at the next ClrMskInfoList
              // slot.
              ClrMskInfoList.add(++ClrMskInfoListIdx, new BlendEngineClrMskInfo(ClrOp, ColSrcListIdx, MskSrcListIdx, checkCnvsCompositionReset()));
              g2D = SelArea.createGraphics();
              g2D.setColor(Color.BLACK);
              g2D.fillRect(0, 0, SelArea.getWidth(), SelArea.getHeight());
              LstEdtMskOp = OP_EDT_SEL_AREA_CLR;
              newBlendProgressProc.progressEvent(newOp, UpdateRect);
              break;
            case OP_EDT_SEL_AREA_FILL:
              OpList.add(++OpListIdx, newOp);
              g2D = SelArea.createGraphics();
              g2D.setColor(Color.WHITE);
              g2D.fillRect(0, 0, SelArea.getWidth(), SelArea.getHeight());
              LstEdtMskOp = OP_EDT_SEL_AREA_FILL;
              newBlendProgressProc.progressEvent(newOp, UpdateRect);
              break;
            case OP_EDT_SEL_AREA_INVRT:
              OpList.add(++OpListIdx, newOp);
              for (y = 0; y < CnvsHeight; y++) {
                jy = SelAreaIndxLkup[y];
                for (x = 0; x < CnvsWidth; x++) {
                  j = jy + x;
                  SelAreaB[j] = (byte) (255 - SelAreaB[j]);
                }
              }
              LstEdtMskOp = OP_EDT_SEL_AREA_INVRT;
              newBlendProgressProc.progressEvent(newOp, UpdateRect);
              break;
            case OP_EDT_SEL_AREA_PNT:
              PntOp = (OpInfoEdtSelAreaPnt) newOp;
              // Paint and flood-fill ops are scaled to the canvas size first. The scaled op, not
              // the one passed in, is stored in OpList and used for drawing, so later replays
              // through redoOps read canvas-sized ops.
              PntOp = PntOp.scale(getCnvsSize());
              OpList.add(++OpListIdx, PntOp);
              CrntIntrnlPntInfo = PntOp;
              MskBrsh = PntOp.getBrush();
              MskBrshP = MaskBrushProcessors[PntOp.BrushMode][PntOp.SourceMode];
              x0 = PntOp.Points.get(0).x;
              y0 = PntOp.Points.get(0).y;
              x1 = x0;
              y1 = y0;
              MskBrshP.process(x0, y0, x1, y1, MskBrsh, SelAreaB, CnvsWidth, CnvsHeight, SelAreaIndxLkup, UpdateRect);
              LstEdtMskOp = OP_EDT_SEL_AREA_PNT;
              SelAreaRect.setBounds(SelAreaRect.union(UpdateRect));
              newBlendProgressProc.progressEvent(newOp, UpdateRect);
              for (int k = 1; k < PntOp.Points.size(); k++) {
                x0 = x1;
                y0 = y1;
                x1 = PntOp.Points.get(k).x;
                y1 = PntOp.Points.get(k).y;
                MskBrshP.process(x0, y0, x1, y1, MskBrsh, SelAreaB, CnvsWidth, CnvsHeight, SelAreaIndxLkup, UpdateRect);
                SelAreaRect.setBounds(SelAreaRect.union(UpdateRect));
                newBlendProgressProc.progressEvent(newOp, UpdateRect);
              }
              break;
            case OP_EDT_SEL_AREA_FLDFLL:
              FldFllOp = (OpInfoEdtSelAreaFldFllPnt) newOp;
              FldFllOp = FldFllOp.scale(getCnvsSize());
              OpList.add(++OpListIdx, FldFllOp);
              FldFillP = FldFllPs.getFldFllProcessor(FldFllOp.ProcessMode);
              if ((LstEdtMskOp == OP_EDT_SEL_AREA_FLDFLL) && (FldFllPnt.equals(FldFllOp.Pnt)) && (FldFllMode == FldFllOp.ProcessMode)) {
                // same fill again at the same point: start over from the
                // selection saved before the previous fill
                SelAreaRect.setBounds(FldFllModBfrSelRect);
                System.arraycopy(FldFllModBfr, 0, SelAreaB, 0, FldFllModBfr.length);
              } else {
                FldFllPnt.setLocation(FldFllOp.Pnt);
                FldFllModBfrSelRect.setBounds(SelAreaRect);
                System.arraycopy(SelAreaB, 0, FldFllModBfr, 0, SelAreaB.length);
              }
              FldFllMode = FldFllOp.ProcessMode;
              FldFillP.process(FldFllOp.Pnt.x, FldFllOp.Pnt.y, FldFllOp.Thrshld, FldFllOp.RltdMode, SelAreaB, CnvsWidth, CnvsHeight, SelAreaIndxLkup, UpdateRect);
              LstEdtMskOp = OP_EDT_SEL_AREA_FLDFLL;
              SelAreaRect.setBounds(SelAreaRect.union(UpdateRect));
              newBlendProgressProc.progressEvent(newOp, UpdateRect);
              break;
          }
          break;
        case OP_FIX_CNVS:
          OpInfoFixCnvs newFixOp = (OpInfoFixCnvs)newOp;
          // A fresh replay rebuilds sources and canvas, then calls fixCnvs. The op it returns goes
          // into FixOpList while OpList keeps the op as given. With a header, only the quick-undo
          // fix buffer is marked empty.
          if (newHeader == null) {
            rfrshColSrc(newProgressListener);
            rfrshMskSrc(newProgressListener);
            rfrshCnvs();
            newFixOp = fixCnvs(newFixOp);
            SnapShotFixCount++;
          } else {
            QckUndoFxdCnvsState = QCK_UNDO_FXD_CNVS_STATE_EMPTY;
          }
          OpList.add(++OpListIdx, newOp);
          FixOpList.add(++FixOpListIdx, newFixOp);
          ColSrcList.add(++ColSrcListIdx, ColSrcInfo);
          MskSrcList.add(++MskSrcListIdx, MskSrcInfo);
          newBlendProgressProc.progressEvent(newOp, UpdateRect);
          break;
      }
      // When loading, a snapshot record is rebuilt whenever OpListIdx reaches an op index listed
      // in the header. Source and list state come from the replay at that point; set, window, slot
      // and thumbnail indices come from the header entry. The engine's snapshot position follows
      // the last record rebuilt.
      if (newHeader != null) {
        if (newSnapShotMap.containsKey(OpListIdx)) {
          int EntriesIdx = (Integer) newSnapShotMap.get(OpListIdx);
          BlendEngineColourSrcState SnpShtColSrcState = new BlendEngineColourSrcState(ColSrcInfo, ColSrcOpListIdx, ColSrcModInfo, ColSrcModOpListIdx, ColSrcTileInfo, ColSrcTileOpListIdx, ColSrcAfnTrnsInfo, ColSrcAfnTrnsOpListIdx, ColSrcStckListIdx);
          BlendEngineMaskSrcState SnpShtStnclSrcState = new BlendEngineMaskSrcState(MskSrcInfo, MskSrcOpListIdx, MskSrcModInfo, MskSrcModOpListIdx, MskSrcTileInfo, MskSrcTileOpListIdx, MskSrcAfnTrnsInfo, MskSrcAfnTrnsOpListIdx, MskSrcStckListIdx);
          BlendEngineSnapShotHeaderEntry newEntry = newHeader.Entries[EntriesIdx];
          BlendEngineSnapShot SnpSht = new BlendEngineSnapShot(newEntry.SnpShtSetIdx, newEntry.SnpShtWndIdx, newEntry.SnpShtListIdx, newEntry.OpListIdx, BlndInfo, BlndOpListIdx, FixOpListIdx, newEntry.ThmbIdx, ClrMskInfo, ColSrcListIdx, MskSrcListIdx, ClrMskInfoListIdx, SnpShtColSrcState, SnpShtStnclSrcState, null);
          SnpShtList[newEntry.SnpShtListIdx] = SnpSht;
          SnpShtSetIdx = newEntry.SnpShtSetIdx;
          SnpShtWndIdx = newEntry.SnpShtWndIdx;
          SnpShtListIdx = newEntry.SnpShtListIdx;
        }
      }
      if (SnapShotFixCount == SnapShotFixCountTrigger) {
        createSnapShot(newProgressListener);
        SnapShotFixCount = 0;
      }
    }
    // With a header, the fixed canvas and selection are fetched from the slot of the last rebuilt
    // snapshot. Every derived state and the blended canvas are then rebuilt once for the final
    // state. Exceptions are printed and swallowed.
    try {
      if (newHeader != null) {
        FxdCnvsSnpShtScrtch.get(SnpShtListIdx);
        SelMskSnpShtScrtch.get(SnpShtListIdx);
      }
      rfrshColSrcModStateData();
      rfrshColSrcAfnTrnsStateData();
      rfrshMskSrcModStateData();
      rfrshMskSrcAfnTrnsStateData();
      rfrshColSrc(newProgressListener);
      rfrshMskSrc(newProgressListener);
      rfrshCnvs();
    } catch (Exception Ex) {
      Ex.printStackTrace();
    }
  }

  /**
   * Same replay as the overload above, with no per-op reports to a BlendProgressListener. The
   * constructor calls this one in both of its branches.
   */
  protected void rebuildBlendEngine(List<OpInfo> newOpList, SourceLibrary newSrcLib, BlendEngineSnapShotHeader newHeader, HashMap newSnapShotMap, ProgressListener newProgressListener) {
    Rectangle UpdateRect = new Rectangle();
    int SnapShotFixCount = 0;
    int SnapShotFixCountTrigger = 25;
    for (OpInfo newOp : newOpList) {
      OpInfoSetBlnd BlndOp;
      OpInfoEdtSelAreaPnt PntOp;
      OpInfoEdtSelAreaFldFllPnt FldFllOp;
      Graphics2D g2D;
      int x, y, j, jy;
      switch (newOp.Type) {
        case OP_SET_COL_SRC:
          ColSrcInfo = setColSrcPending((OpInfoSetColSrc) newOp, newSrcLib);
          ColSrcOpList.add(++ColSrcOpListIdx, ColSrcInfo);
          OpList.add(++OpListIdx, ColSrcInfo);
          break;
        case OP_PSH_COL_SRC:
          OpInfoPshColSrc ColPshOp = (OpInfoPshColSrc)newOp;
          ColSrcStckList.add(++ColSrcStckListIdx, new BlendEngineColourSrcState(ColSrcInfo, ColSrcOpListIdx, ColSrcModInfo, ColSrcModOpListIdx, ColSrcTileInfo, ColSrcTileOpListIdx, ColSrcAfnTrnsInfo, ColSrcAfnTrnsOpListIdx, ColSrcStckListIdx));
          OpList.add(++OpListIdx, ColPshOp);
          break;
        case OP_POP_COL_SRC:
          OpInfoPopColSrc ColPopOp = (OpInfoPopColSrc)newOp;
          BlendEngineColourSrcState newColState = ColSrcStckList.get(ColSrcStckListIdx--);
          ColSrcInfo = newColState.Src;
          ColSrcOpList.add(++ColSrcOpListIdx, ColSrcInfo);
          ColSrcPending = true;
          ColSrcModInfo = newColState.SrcMod;
          ColSrcModOpList.add(++ColSrcModOpListIdx, ColSrcModInfo);
          ColSrcAfnTrnsInfo = newColState.SrcTrns;
          ColSrcAfnTrnsOpList.add(++ColSrcAfnTrnsOpListIdx, ColSrcAfnTrnsInfo);
          ColSrcTileInfo = newColState.SrcTile;
          ColSrcTileOpList.add(++ColSrcTileOpListIdx, ColSrcTileInfo);
          OpList.add(++OpListIdx, ColPopOp);
          rfrshColSrcModStateData();
          rfrshColSrcAfnTrnsStateData();
          break;
        case OP_SET_COL_SRC_MOD:
          ColSrcModInfo = (OpInfoSetColSrcMod) newOp;
          ColSrcModOpList.add(++ColSrcModOpListIdx, ColSrcModInfo);
          OpList.add(++OpListIdx, ColSrcModInfo);
          rfrshColSrcModStateData();
          break;
        case OP_SET_COL_SRC_TRNS:
          ColSrcAfnTrnsInfo = (OpInfoSetColSrcAfnTrns) newOp;
          ColSrcAfnTrnsOpList.add(++ColSrcAfnTrnsOpListIdx, ColSrcAfnTrnsInfo);
          OpList.add(++OpListIdx, ColSrcAfnTrnsInfo);
          rfrshColSrcAfnTrnsStateData();
          break;
        case OP_SET_COL_SRC_TILE_MODE:
          ColSrcTileInfo = (OpInfoSetColSrcTileMode) newOp;
          ColSrcTileOpList.add(++ColSrcTileOpListIdx, ColSrcTileInfo);
          OpList.add(++OpListIdx, ColSrcTileInfo);
          break;
        case OP_SET_MSK_SRC:
          MskSrcInfo = setMskSrcPending((OpInfoSetMskSrc) newOp, newSrcLib);
          MskSrcOpList.add(++MskSrcOpListIdx, MskSrcInfo);
          OpList.add(++OpListIdx, MskSrcInfo);
          break;
        case OP_PSH_MSK_SRC:
          OpInfoPshMskSrc MskPshOp = (OpInfoPshMskSrc)newOp;
          MskSrcStckList.add(++MskSrcStckListIdx, new BlendEngineMaskSrcState(MskSrcInfo, MskSrcOpListIdx, MskSrcModInfo, MskSrcModOpListIdx, MskSrcTileInfo, MskSrcTileOpListIdx, MskSrcAfnTrnsInfo, MskSrcAfnTrnsOpListIdx, MskSrcStckListIdx));
          OpList.add(++OpListIdx, MskPshOp);
          break;
        case OP_POP_MSK_SRC:
          OpInfoPopMskSrc MskPopOp = (OpInfoPopMskSrc)newOp;
          BlendEngineMaskSrcState newMskState = MskSrcStckList.get(MskSrcStckListIdx--);
          MskSrcInfo = newMskState.Src;
          MskSrcOpList.add(++MskSrcOpListIdx, MskSrcInfo);
          MskSrcPending = true;
          MskSrcModInfo = newMskState.SrcMod;
          MskSrcModOpList.add(++MskSrcModOpListIdx, MskSrcModInfo);
          MskSrcAfnTrnsInfo = newMskState.SrcTrns;
          MskSrcAfnTrnsOpList.add(++MskSrcAfnTrnsOpListIdx, MskSrcAfnTrnsInfo);
          MskSrcTileInfo = newMskState.SrcTile;
          MskSrcTileOpList.add(++MskSrcTileOpListIdx, MskSrcTileInfo);
          OpList.add(++OpListIdx, MskPopOp);
          rfrshMskSrcModStateData();
          rfrshMskSrcAfnTrnsStateData();
          break;
        case OP_SET_MSK_SRC_MOD:
          MskSrcModInfo = (OpInfoSetMskSrcMod) newOp;
          MskSrcModOpList.add(++MskSrcModOpListIdx, MskSrcModInfo);
          OpList.add(++OpListIdx, MskSrcModInfo);
          rfrshMskSrcModStateData();
          break;
        case OP_SET_MSK_SRC_TRNS:
          MskSrcAfnTrnsInfo = (OpInfoSetMskSrcAfnTrns) newOp;
          MskSrcAfnTrnsOpList.add(++MskSrcAfnTrnsOpListIdx, MskSrcAfnTrnsInfo);
          OpList.add(++OpListIdx, MskSrcAfnTrnsInfo);
          rfrshMskSrcAfnTrnsStateData();
          break;
        case OP_SET_MSK_SRC_TILE_MODE:
          MskSrcTileInfo = (OpInfoSetMskSrcTileMode) newOp;
          MskSrcTileOpList.add(++MskSrcTileOpListIdx, MskSrcTileInfo);
          OpList.add(++OpListIdx, MskSrcTileInfo);
          break;
        case OP_SET_BLND:
          BlndOp = (OpInfoSetBlnd) newOp;
          BlndInfo = BlndOp;
          BlndOpList.add(++BlndOpListIdx, BlndInfo);
          OpList.add(++OpListIdx, BlndOp);
          rfrshBlndStateData();
          break;
        case OP_EDT_SEL_AREA:
          if (newHeader == null) {
            QckUndoSelAreaRect.setBounds(SelAreaRect);
            QckUndoSelAreaState = QCK_UNDO_SEL_MSK_STATE_FULL;
            System.arraycopy(SelAreaB, 0, QckUndoSelAreaB, 0, SelAreaB.length);
          } else {
            QckUndoSelAreaState = QCK_UNDO_SEL_MSK_STATE_EMPTY;
          }
          switch (((OpInfoEdtSelArea) newOp).MskEdtType) {
            case OP_EDT_SEL_AREA_CLR:
              OpInfoEdtSelAreaClr ClrOp = (OpInfoEdtSelAreaClr) newOp;
              OpList.add(++OpListIdx, ClrOp);
              ClrMskInfoList.add(++ClrMskInfoListIdx, new BlendEngineClrMskInfo(ClrOp, ColSrcListIdx, MskSrcListIdx, checkCnvsCompositionReset()));
              g2D = SelArea.createGraphics();
              g2D.setColor(Color.BLACK);
              g2D.fillRect(0, 0, SelArea.getWidth(), SelArea.getHeight());
              LstEdtMskOp = OP_EDT_SEL_AREA_CLR;
              break;
            case OP_EDT_SEL_AREA_FILL:
              OpList.add(++OpListIdx, newOp);
              g2D = SelArea.createGraphics();
              g2D.setColor(Color.WHITE);
              g2D.fillRect(0, 0, SelArea.getWidth(), SelArea.getHeight());
              LstEdtMskOp = OP_EDT_SEL_AREA_FILL;
              break;
            case OP_EDT_SEL_AREA_INVRT:
              OpList.add(++OpListIdx, newOp);
              for (y = 0; y < CnvsHeight; y++) {
                jy = SelAreaIndxLkup[y];
                for (x = 0; x < CnvsWidth; x++) {
                  j = jy + x;
                  SelAreaB[j] = (byte) (255 - SelAreaB[j]);
                }
              }
              LstEdtMskOp = OP_EDT_SEL_AREA_INVRT;
              break;
            case OP_EDT_SEL_AREA_PNT:
              PntOp = (OpInfoEdtSelAreaPnt) newOp;
              PntOp = PntOp.scale(getCnvsSize());
              OpList.add(++OpListIdx, PntOp);
              CrntIntrnlPntInfo = PntOp;
              MskBrsh = PntOp.getBrush();
              MskBrshP = MaskBrushProcessors[PntOp.BrushMode][PntOp.SourceMode];
              x0 = PntOp.Points.get(0).x;
              y0 = PntOp.Points.get(0).y;
              x1 = x0;
              y1 = y0;
              MskBrshP.process(x0, y0, x1, y1, MskBrsh, SelAreaB, CnvsWidth, CnvsHeight, SelAreaIndxLkup, UpdateRect);
              LstEdtMskOp = OP_EDT_SEL_AREA_PNT;
              SelAreaRect.setBounds(SelAreaRect.union(UpdateRect));
              for (int k = 1; k < PntOp.Points.size(); k++) {
                x0 = x1;
                y0 = y1;
                x1 = PntOp.Points.get(k).x;
                y1 = PntOp.Points.get(k).y;
                MskBrshP.process(x0, y0, x1, y1, MskBrsh, SelAreaB, CnvsWidth, CnvsHeight, SelAreaIndxLkup, UpdateRect);
                SelAreaRect.setBounds(SelAreaRect.union(UpdateRect));
              }
              break;
            case OP_EDT_SEL_AREA_FLDFLL:
              FldFllOp = (OpInfoEdtSelAreaFldFllPnt) newOp;
              FldFllOp = FldFllOp.scale(getCnvsSize());
              OpList.add(++OpListIdx, FldFllOp);
              FldFillP = FldFllPs.getFldFllProcessor(FldFllOp.ProcessMode);
              if ((LstEdtMskOp == OP_EDT_SEL_AREA_FLDFLL) && (FldFllPnt.equals(FldFllOp.Pnt)) && (FldFllMode == FldFllOp.ProcessMode)) {
                // same fill again at the same point: start over from the
                // selection saved before the previous fill
                SelAreaRect.setBounds(FldFllModBfrSelRect);
                System.arraycopy(FldFllModBfr, 0, SelAreaB, 0, FldFllModBfr.length);
              } else {
                FldFllPnt.setLocation(FldFllOp.Pnt);
                FldFllModBfrSelRect.setBounds(SelAreaRect);
                System.arraycopy(SelAreaB, 0, FldFllModBfr, 0, SelAreaB.length);
              }
              FldFllMode = FldFllOp.ProcessMode;
              FldFillP.process(FldFllOp.Pnt.x, FldFllOp.Pnt.y, FldFllOp.Thrshld, FldFllOp.RltdMode, SelAreaB, CnvsWidth, CnvsHeight, SelAreaIndxLkup, UpdateRect);
              LstEdtMskOp = OP_EDT_SEL_AREA_FLDFLL;
              SelAreaRect.setBounds(SelAreaRect.union(UpdateRect));
              break;
          }
          break;
        case OP_FIX_CNVS:
          OpInfoFixCnvs newFixOp = (OpInfoFixCnvs)newOp;
          if (newHeader == null) {
            rfrshColSrc(newProgressListener);
            rfrshMskSrc(newProgressListener);
            rfrshCnvs();
            newFixOp = fixCnvs(newFixOp);
            SnapShotFixCount++;
          } else {
            QckUndoFxdCnvsState = QCK_UNDO_FXD_CNVS_STATE_EMPTY;
          }
          OpList.add(++OpListIdx, newOp);
          FixOpList.add(++FixOpListIdx, newFixOp);
          ColSrcList.add(++ColSrcListIdx, ColSrcInfo);
          MskSrcList.add(++MskSrcListIdx, MskSrcInfo);
          break;
      }
      if (newHeader != null) {
        if (newSnapShotMap.containsKey(OpListIdx)) {
          int EntriesIdx = (Integer) newSnapShotMap.get(OpListIdx);
          BlendEngineColourSrcState SnpShtColSrcState = new BlendEngineColourSrcState(ColSrcInfo, ColSrcOpListIdx, ColSrcModInfo, ColSrcModOpListIdx, ColSrcTileInfo, ColSrcTileOpListIdx, ColSrcAfnTrnsInfo, ColSrcAfnTrnsOpListIdx, ColSrcStckListIdx);
          BlendEngineMaskSrcState SnpShtStnclSrcState = new BlendEngineMaskSrcState(MskSrcInfo, MskSrcOpListIdx, MskSrcModInfo, MskSrcModOpListIdx, MskSrcTileInfo, MskSrcTileOpListIdx, MskSrcAfnTrnsInfo, MskSrcAfnTrnsOpListIdx, MskSrcStckListIdx);
          BlendEngineSnapShotHeaderEntry newEntry = newHeader.Entries[EntriesIdx];
          BlendEngineSnapShot SnpSht = new BlendEngineSnapShot(newEntry.SnpShtSetIdx, newEntry.SnpShtWndIdx, newEntry.SnpShtListIdx, newEntry.OpListIdx, BlndInfo, BlndOpListIdx, FixOpListIdx, newEntry.ThmbIdx, ClrMskInfo, ColSrcListIdx, MskSrcListIdx, ClrMskInfoListIdx, SnpShtColSrcState, SnpShtStnclSrcState, null);
          SnpShtList[newEntry.SnpShtListIdx] = SnpSht;
          SnpShtSetIdx = newEntry.SnpShtSetIdx;
          SnpShtWndIdx = newEntry.SnpShtWndIdx;
          SnpShtListIdx = newEntry.SnpShtListIdx;
        }
      }
      if (SnapShotFixCount == SnapShotFixCountTrigger) {
        createSnapShot(newProgressListener);
        SnapShotFixCount = 0;
      }
    }
    try {
      if (newHeader != null) {
        FxdCnvsSnpShtScrtch.get(SnpShtListIdx);
        SelMskSnpShtScrtch.get(SnpShtListIdx);
      }
      rfrshColSrcModStateData();
      rfrshColSrcAfnTrnsStateData();
      rfrshMskSrcModStateData();
      rfrshMskSrcAfnTrnsStateData();
      rfrshColSrc(newProgressListener);
      rfrshMskSrc(newProgressListener);
      rfrshCnvs();
    } catch (Exception Ex) {
      Ex.printStackTrace();
    }
  }

  //
  // constructors
  //

  public BlendEngineImplBaseUndo(
    Dimension newSize,
    ColorSpace newColSpce,
    int newColMdl,
    File newScrtchPth,
    int newScrtchLimit,
    File newScrtchFile,
    SourceLibrary newSrcLib,
    List<OpInfo> newOpList,
    ProgressListener newProgressProc,
    BlendProgressListener newBlendProgressProc
  ) throws IOException {
    // The scratches created below use CnvsSizeRect, FxdCnvsDBfr and SelAreaDBfr, so they must be
    // ready once the superclass constructor returns.
    super(newSize, newColSpce, newColMdl, newProgressProc);
    try {
      //
      // create undo storage system
      //
      if (newProgressProc != null) {
        // Appends a dot to the listener's current message as a progress step.
        newProgressProc.progressEvent(newProgressProc.getProgressMessage() + ".");
      }
      ScrtchPth = newScrtchPth;
      Rectangle newThmbRegion = new Rectangle();
      HashMap<Integer, Integer> OpIdxMap = null;
      BlendEngineSnapShotHeader newHeader = null;
      // An existing scratch file brings back the saved thumbnails and snapshot layout. Otherwise,
      // including when newScrtchFile is null, the engine starts with empty scratches and a single
      // starting snapshot.
      if ((newScrtchFile != null) && (newScrtchFile.isFile())) {
        FileInputStream newFileStream = new FileInputStream(newScrtchFile);
        ObjectInputStream newObjectStream = new ObjectInputStream(newFileStream);
        newObjectStream.setObjectInputFilter(ObjectInputFilter.Config.createFilter(BINARY_DATA_CLASSES));
        // file version, read and not used
        ((Double) newObjectStream.readObject()).doubleValue();
        newHeader = (BlendEngineSnapShotHeader) newObjectStream.readObject();
        BlendEngineThumbnailHeader newThmbHeader = (BlendEngineThumbnailHeader) newObjectStream.readObject();
        // The raw data after the three serialized objects is read through the file's channel.
        FileChannel newFileChannel = newFileStream.getChannel();
        //
        // load thumbnails
        //
        Dimension newCnvsThmbSize = newThmbHeader.ThmbSize;
        int [] ThmbEntries = newThmbHeader.ThmbEntries;
        // Each ThmbEntries value is the length of a run of adjacent ThmbList slots that share one
        // image, so the image is read once and added that many times. {3, 1} puts image A in slots
        // 0 to 2 and image B in slot 3, leaving ThmbListIdx at 3.
        for (int ThmbCount : ThmbEntries) {
          BufferedImage newThmb = com.mivavik.awt.image.util.Images.getImage(newCnvsThmbSize.width * 2, newCnvsThmbSize.height);
          DataBuffer newThmbBfr = newThmb.getRaster().getDataBuffer();
          BlendEngineBufferScratch.readScratch(newFileChannel, newThmbRegion, newThmbBfr);
          for (int i = 0; i < ThmbCount; i++) {
            ThmbList.add(++ThmbListIdx, newThmb);
          }
        }
        //
        // create snapshot structures
        //
        SnpShtListLimit = newHeader.SnpShtListLimit; // number of unique snapshot sets
        SnpShtWndLimit = newHeader.SnpShtWndLimit;  // number of snapshot set windows in each snapshot set window
        SnpShtListStrLimit = newHeader.SnpShtListStrLimit; // number of snapshots that will never be overwritten
        SnpShtSetIdx = 0;   // the snapshot set index
        SnpShtWndIdx = 0;   // the snapshot window index for this snapshot set
        SnpShtListIdx = 0;  // a unique snapshot index for a snapshot window
        SnpShtList = new BlendEngineSnapShot[(SnpShtListLimit * 2) + 1];
        //
        // create snapshot memory scratches
        //
        FxdCnvsSnpShtScrtch = BlendEngineBufferScratch.getScratch(new File(ScrtchPth,"FxdCnvs.dat"), CnvsSizeRect, FxdCnvsDBfr, newFileChannel, newHeader.FxdCnvsSnpShtScrtchSize);
        // Both scratches are opened under ScrtchPth and filled from the channel, using the sizes
        // stored in the header. The loop above has already moved the channel past the thumbnails.
        SelMskSnpShtScrtch = BlendEngineBufferScratch.getScratch(new File(ScrtchPth,"SelArea.dat"), CnvsSizeRect, SelAreaDBfr, newFileChannel, newHeader.SelMskSnpShtScrtchSize);
        newFileChannel.close();
        newFileStream.close();
        //
        // create current state snapshot
        //
        BlendEngineColourSrcState SnpShtColSrcState = new BlendEngineColourSrcState(ColSrcInfo, ColSrcOpListIdx, ColSrcModInfo, ColSrcModOpListIdx, ColSrcTileInfo, ColSrcTileOpListIdx , ColSrcAfnTrnsInfo, ColSrcAfnTrnsOpListIdx, ColSrcStckListIdx);
        BlendEngineMaskSrcState SnpShtStnclSrcState = new BlendEngineMaskSrcState(MskSrcInfo, MskSrcOpListIdx, MskSrcModInfo, MskSrcModOpListIdx, MskSrcTileInfo, MskSrcTileOpListIdx, MskSrcAfnTrnsInfo, MskSrcAfnTrnsOpListIdx, MskSrcStckListIdx);
        // Header entry 0 describes the starting snapshot, which is built from the engine's initial
        // state. Entries from 1 onward are mapped from op index to entry index, so
        // rebuildBlendEngine can rebuild each one when replay reaches its op.
        BlendEngineSnapShotHeaderEntry EmptyEntry = newHeader.Entries[0];
        BlendEngineSnapShot SnpSht = new BlendEngineSnapShot(EmptyEntry.SnpShtSetIdx, EmptyEntry.SnpShtWndIdx, EmptyEntry.SnpShtListIdx, EmptyEntry.OpListIdx, BlndInfo, BlndOpListIdx, FixOpListIdx, EmptyEntry.ThmbIdx, ClrMskInfo, ColSrcListIdx, MskSrcListIdx, ClrMskInfoListIdx, SnpShtColSrcState, SnpShtStnclSrcState, null);
        SnpShtList[EmptyEntry.SnpShtListIdx] = SnpSht;
        OpIdxMap = new HashMap<Integer, Integer>();
        for (int i = 1; i < newHeader.Entries.length; i++) {
          OpIdxMap.put(newHeader.Entries[i].OpListIdx, i);
        }
      } else {
        //
        // init snapshot structures
        //
        SnpShtListLimit = newScrtchLimit; // number of unique snapshot sets
        SnpShtWndLimit = newScrtchLimit;  // number of snapshot set windows in each snapshot set window
        // With SnpShtListStrLimit at 1, the wrap-around in createSnapShot restarts at slot 1, so
        // slot 0 keeps the starting snapshot.
        SnpShtListStrLimit = 1; // number of snapshots that can never be overwritten
        //
        // create snapshot memory scratches
        //
        FxdCnvsSnpShtScrtch = BlendEngineBufferScratch.getScratch(new File(ScrtchPth,"FxdCnvs.dat"), CnvsSizeRect, FxdCnvsDBfr);
        SelMskSnpShtScrtch = BlendEngineBufferScratch.getScratch(new File(ScrtchPth,"SelArea.dat"), CnvsSizeRect, SelAreaDBfr);
        //
        // create snapshot structures
        //
        SnpShtListIdx = -1; // a unique snapshot index for a snapshot window
        // With both limits equal to newScrtchLimit, createSnapShot never goes past slot 2 *
        // newScrtchLimit, which is the last slot of this array.
        SnpShtList = new BlendEngineSnapShot[(newScrtchLimit * 2) + 1];
        SnpShtSetIdx = 0;   // the snapshot set index
        SnpShtWndIdx = 0;   // the snapshot window index
        SnpShtListIdx = 0;  // a unique snapshot index for a snapshot window
        //
        // create current state snapshot
        //
        BlendEngineColourSrcState SnpShtColSrcState = new BlendEngineColourSrcState(ColSrcInfo, ColSrcOpListIdx, ColSrcModInfo, ColSrcModOpListIdx, ColSrcTileInfo, ColSrcTileOpListIdx, ColSrcAfnTrnsInfo, ColSrcAfnTrnsOpListIdx, ColSrcStckListIdx);
        BlendEngineMaskSrcState SnpShtStnclSrcState = new BlendEngineMaskSrcState(MskSrcInfo, MskSrcOpListIdx, MskSrcModInfo, MskSrcModOpListIdx, MskSrcTileInfo, MskSrcTileOpListIdx, MskSrcAfnTrnsInfo, MskSrcAfnTrnsOpListIdx, MskSrcStckListIdx);
        BlendEngineSnapShot SnpSht = new BlendEngineSnapShot(SnpShtSetIdx, SnpShtWndIdx, SnpShtListIdx, OpListIdx, BlndInfo, BlndOpListIdx, FixOpListIdx, ThmbListIdx, ClrMskInfo, ColSrcListIdx, MskSrcListIdx, ClrMskInfoListIdx, SnpShtColSrcState, SnpShtStnclSrcState, null);
        SnpShtList[SnpShtListIdx] = SnpSht;
        // The starting snapshot's fixed canvas and selection go into scratch slot 0, so a later
        // restore to it has pixels.
        FxdCnvsSnpShtScrtch.put(SnpShtListIdx);
        SelMskSnpShtScrtch.put(SnpShtListIdx);
      }
      if (newBlendProgressProc != null) {
        rebuildBlendEngine(newOpList, newSrcLib, newHeader, OpIdxMap, newProgressProc);
      } else {
        rebuildBlendEngine(newOpList, newSrcLib, newHeader, OpIdxMap, newProgressProc);
      }
    } catch (Exception Ex) {
      //
      // convert to IOException as constructor throws IOException
      //
      IOException OuterEx = new IOException();
      OuterEx.initCause(Ex);
      throw OuterEx;
    }
  }

  /**
   * Builds an engine with an empty history. No file is read and no ops are replayed; slot 0
   * receives the starting snapshot and its pixels.
   */
  public BlendEngineImplBaseUndo(
    Dimension newSize,
    ColorSpace newColSpce,
    int newColMdl,
    File newScrtchPth,
    int newScrtchLimit,
    ProgressListener newProgressProc
  ) throws IOException {
    super(newSize, newColSpce, newColMdl, newProgressProc);
    if (newProgressProc != null) {
      newProgressProc.progressEvent(newProgressProc.getProgressMessage() + ".");
    }
    //
    // init undo storage system
    //
    ScrtchPth = newScrtchPth;
    //
    // init snapshot structures
    //
    SnpShtListLimit = newScrtchLimit; // number of unique snapshot sets
    SnpShtWndLimit = newScrtchLimit;  // number of snapshot set windows in each snapshot set window
    SnpShtListStrLimit = 1; // number of snapshots that can never be overwritten
    //
    // create snapshot memory scratches
    //
    FxdCnvsSnpShtScrtch = BlendEngineBufferScratch.getScratch(new File(ScrtchPth,"FxdCnvs.dat"), CnvsSizeRect, FxdCnvsDBfr);
    SelMskSnpShtScrtch = BlendEngineBufferScratch.getScratch(new File(ScrtchPth,"SelArea.dat"), CnvsSizeRect, SelAreaDBfr);
    //
    // create snapshot structures
    //
    SnpShtListIdx = -1; // a unique snapshot index for a snapshot window
    SnpShtList = new BlendEngineSnapShot[(newScrtchLimit * 2) + 1];
    SnpShtSetIdx = 0;   // the snapshot set index
    SnpShtWndIdx = 0;   // the snapshot window index
    SnpShtListIdx = 0;  // a unique snapshot index for a snapshot window
    //
    // create current state snapshot
    //
    BlendEngineColourSrcState SnpShtColSrcState = new BlendEngineColourSrcState(ColSrcInfo, ColSrcOpListIdx, ColSrcModInfo, ColSrcModOpListIdx, ColSrcTileInfo, ColSrcTileOpListIdx, ColSrcAfnTrnsInfo, ColSrcAfnTrnsOpListIdx, ColSrcStckListIdx);
    BlendEngineMaskSrcState SnpShtStnclSrcState = new BlendEngineMaskSrcState(MskSrcInfo, MskSrcOpListIdx, MskSrcModInfo, MskSrcModOpListIdx, MskSrcTileInfo, MskSrcTileOpListIdx, MskSrcAfnTrnsInfo, MskSrcAfnTrnsOpListIdx, MskSrcStckListIdx);
    BlendEngineSnapShot SnpSht = new BlendEngineSnapShot(SnpShtSetIdx, SnpShtWndIdx, SnpShtListIdx, OpListIdx, BlndInfo, BlndOpListIdx, FixOpListIdx, ThmbListIdx, ClrMskInfo, ColSrcListIdx, MskSrcListIdx, ClrMskInfoListIdx, SnpShtColSrcState, SnpShtStnclSrcState, null);
    SnpShtList[SnpShtListIdx] = SnpSht;
    FxdCnvsSnpShtScrtch.put(SnpShtListIdx);
    SelMskSnpShtScrtch.put(SnpShtListIdx);
  }

  //
  // op undo operations
  //

  @Override
  public int getOpIdx() {
    return OpListIdx;
  }

  @Override
  public OpInfo[] gotoOpIdx(int newOpIdx, Rectangle newUpdateRect, ProgressListener newProgressProc) {
    // Moves to newOpIdx by undo when it is earlier and by redo when it is later. When it is
    // already current, nothing changes and null is returned.
    if (OpListIdx > newOpIdx) {
      return undoLstOps(newOpIdx, newUpdateRect, newProgressProc);
    } else if (OpListIdx < newOpIdx) {
      return redoLstOps(newOpIdx, newUpdateRect, newProgressProc);
    } else {
      return null;
    }
  }

  //
  // snapshot operations
  //

  @Override
  public BlendEngineSnapShot createSnapShot(ProgressListener newProgressProc) {
    try {
      // No snapshot is taken when the current slot already holds the current op, and null is
      // returned then. Otherwise the slot advances within the window. When the window is full, a
      // new window starts at its own index. When the last window is full, the set index rises and
      // the window restarts at SnpShtListStrLimit.
      if (SnpShtList[SnpShtListIdx].OpIdx != OpListIdx) {
        // With both limits 3 and SnpShtListStrLimit 1, starting at slot 0, the slots written are 1
        // to 3, then 1 to 4, then 2 to 5, then 3 to 6. After that the set index rises and writing
        // restarts at slot 1.
        if (SnpShtListIdx < (SnpShtWndIdx + SnpShtListLimit)) {
          SnpShtListIdx++;
        } else if (SnpShtWndIdx < SnpShtWndLimit) {
          SnpShtWndIdx++;
          SnpShtListIdx = SnpShtWndIdx;
        } else {
          SnpShtSetIdx++;
          SnpShtWndIdx = SnpShtListStrLimit;
          SnpShtListIdx = SnpShtWndIdx;
        }
        BlendEngineColourSrcState SnpShtColSrcState = new BlendEngineColourSrcState(ColSrcInfo, ColSrcOpListIdx, ColSrcModInfo, ColSrcModOpListIdx, ColSrcTileInfo, ColSrcTileOpListIdx, ColSrcAfnTrnsInfo, ColSrcAfnTrnsOpListIdx, ColSrcStckListIdx);
        BlendEngineMaskSrcState SnpShtStnclSrcState = new BlendEngineMaskSrcState(MskSrcInfo, MskSrcOpListIdx, MskSrcModInfo, MskSrcModOpListIdx, MskSrcTileInfo, MskSrcTileOpListIdx, MskSrcAfnTrnsInfo, MskSrcAfnTrnsOpListIdx, MskSrcStckListIdx);
        BlendEngineSnapShot SnpSht = new BlendEngineSnapShot(SnpShtSetIdx, SnpShtWndIdx, SnpShtListIdx, OpListIdx, BlndInfo, BlndOpListIdx, FixOpListIdx, ThmbListIdx, ClrMskInfo, ColSrcListIdx, MskSrcListIdx, ClrMskInfoListIdx, SnpShtColSrcState, SnpShtStnclSrcState, null);
        SnpShtList[SnpShtListIdx] = SnpSht;
        // The current fixed canvas and selection pixels are stored under the same slot number as
        // the record.
        FxdCnvsSnpShtScrtch.put(SnpShtListIdx);
        SelMskSnpShtScrtch.put(SnpShtListIdx);
        return SnpSht;
      }
    } catch (IOException Ex) {
      Ex.printStackTrace();
    }
    return null;
  }

  @Override
  public BlendEngineSnapShot[] getSnapShots(ProgressListener newProgressProc) {
    return null;
  }

  //
  // file operation implementation
  //

  @Override
  public void saveBinaryData(File newTargetFile, ProgressListener newProgressListener) throws IOException {
    try {
      // A snapshot of the present state is taken first, so it is among those saved. createSnapShot
      // adds nothing when the current slot already holds it.
      createSnapShot(newProgressListener);
      int ThmbIdx = -1;
      BufferedImage LastThmb = null;
      Rectangle newThmbRegion = new Rectangle();
      int [] ThmbEntriesList = new int[ThmbList.size()];
      BufferedImage [] ImgEntriesList = new BufferedImage[ThmbList.size()];
      // Thumbnails are grouped into runs of adjacent slots holding the same image object;
      // BufferedImage does not override equals, so this compares identity. [A, A, B, B, B] gives
      // images [A, B] and counts [2, 3], while A, B, A gives three runs. Only slots up to
      // ThmbListIdx are saved.
      for (int i = 0; i <= ThmbListIdx; i++) {
        BufferedImage Thmb = ThmbList.get(i);
        if (!Thmb.equals(LastThmb)) {
          LastThmb = Thmb;
          ThmbIdx++;
        }
        ImgEntriesList[ThmbIdx] = Thmb;
        ThmbEntriesList[ThmbIdx]++;
      }
      int [] ThmbEntriesArray = new int[ThmbIdx + 1];
      System.arraycopy(ThmbEntriesList, 0, ThmbEntriesArray, 0, ThmbIdx + 1);
      BlendEngineThumbnailHeader newThmbHeader = new BlendEngineThumbnailHeader(com.mivavik.awt.image.util.Images.getWorkingColorModel(), CnvsThmbSize, ThmbEntriesArray);
      ArrayList<BlendEngineSnapShotHeaderEntry> EntriesList = new ArrayList<BlendEngineSnapShotHeaderEntry>();
      // Every non-null slot becomes a header entry, in slot order. The file-reading constructor
      // treats the first entry as the starting snapshot.
      for (BlendEngineSnapShot SnpSht : SnpShtList) {
        if (SnpSht != null) {
          EntriesList.add(new BlendEngineSnapShotHeaderEntry(SnpSht.SnpShtSetIdx, SnpSht.SnpShtWndIdx, SnpSht.SnpShtIdx, SnpSht.OpIdx, SnpSht.ThmbIdx));
        }
      }
      BlendEngineSnapShotHeaderEntry [] EntriesArray = EntriesList.toArray(new BlendEngineSnapShotHeaderEntry[EntriesList.size()]);
      BlendEngineSnapShotHeader newHeader = new BlendEngineSnapShotHeader(com.mivavik.awt.image.util.Images.getWorkingColorModel(), SnpShtListLimit, SnpShtWndLimit, SnpShtListStrLimit, EntriesArray, FxdCnvsSnpShtScrtch.getStoreSize(), SelMskSnpShtScrtch.getStoreSize());
      FileOutputStream newFileStream = new FileOutputStream(newTargetFile);
      ObjectOutputStream newObjectStream = new ObjectOutputStream(newFileStream);
      // This version number is the Double that both readers read and skip.
      newObjectStream.writeObject(1.5d);
      newObjectStream.writeObject(newHeader);
      newObjectStream.writeObject(newThmbHeader);
      // The object stream is flushed before the channel is used, so the header bytes come before
      // the raw thumbnail and scratch data in the file.
      newObjectStream.flush();
      FileChannel newFileChannel = newFileStream.getChannel();
      for (int i = 0; i < ThmbEntriesArray.length; i++) {
        BufferedImage Thmb = ImgEntriesList[i];
        BlendEngineBufferScratch.writeScratch(newFileChannel, newThmbRegion, Thmb.getRaster().getDataBuffer());
      }
      // The scratches follow the thumbnails in the order the readers expect: fixed canvas first,
      // then selection.
      FxdCnvsSnpShtScrtch.transfer(newFileChannel);
      SelMskSnpShtScrtch.transfer(newFileChannel);
      newFileChannel.close();
      newFileStream.close();
    } catch (Exception Ex) {
      // Failures are printed and then passed on to the caller.
      Ex.printStackTrace();
      throw Ex;
    }
  }

  //
  // undo implementations
  //

  @Override
  public int getUndoCnt(ProgressListener newProgressProc) {
    // Counts the ops at or before the current index; with OpListIdx at 4, five ops can be undone.
    return OpListIdx + 1;
  }

  @Override
  public int getUndoSnpShtCnt(ProgressListener newProgressProc) {
    // Reports the slot capacity of SnpShtList, counting empty slots too.
    return SnpShtList.length;
  }

  @Override
  public OpInfo[] getUndoList(ProgressListener newProgressProc) {
    Vector<OpInfo> OpInfoList = new Vector<OpInfo>();
    // Returns every recorded op, including those past OpListIdx that are still available for redo.
    for (OpInfo Op : OpList) {
      OpInfoList.add(Op);
    }
    OpInfo [] list = new OpInfo[OpInfoList.size()];
    list = OpInfoList.toArray(list);
    return list;
  }

  @Override
  public OpInfo[] getUndoList(int newOpIdx, ProgressListener newProgressProc) {
    Vector<OpInfo> OpInfoList = new Vector<OpInfo>();
    // Returns the ops after newOpIdx to the end of OpList; newOpIdx 3 on a list of six gives
    // entries 4 and 5.
    for (int i = newOpIdx + 1; i < OpList.size(); i++) {
      OpInfoList.add(OpList.get(i));
    }
    OpInfo [] list = new OpInfo[OpInfoList.size()];
    list = OpInfoList.toArray(list);
    return list;
  }

  @Override
  public OpInfo[] undoLstOp(Rectangle newUpdateRect, ProgressListener newProgressProc) {
    // A single step back targets the op before the current one.
    return undoLstOps(OpListIdx - 1, newUpdateRect, newProgressProc);
  }

  @Override
  public OpInfo[] undoLstOps(int newOpIdx, Rectangle newUpdateRect, ProgressListener newProgressProc) {
    // The target must be earlier than the current op and not below OpList.emptyIndex(). Otherwise
    // nothing changes and null is returned.
    if ((getUndoCnt(newProgressProc) > 0) && ((newOpIdx < OpListIdx) && (newOpIdx >= OpList.emptyIndex()))) {
      clearPrv();
      Vector<OpInfo> UndoOps = new Vector<OpInfo>();
      // Ops are collected newest first while OpListIdx walks down to the target, which is the
      // order undoOps needs.
      while (OpListIdx != newOpIdx) {
        UndoOps.add(OpList.get(OpListIdx--));
      }
      // In both paths below, the nearest snapshot at or before the target becomes the current
      // snapshot position.
      int SnpShtIdx = getLclSnpShtIdx(OpListIdx);
      BlendEngineSnapShot SnpSht = SnpShtList[SnpShtIdx];
      SnpShtWndIdx = SnpSht.SnpShtWndIdx;
      SnpShtListIdx = SnpSht.SnpShtIdx;
      // Example: at op 40 undoing to 37, with a snapshot at op 30. If ops 38 to 40 hold at most
      // one fix and one selection edit, each with a full quick-undo buffer, they are reversed
      // directly. Otherwise snapshot 30 is restored and ops 31 to 37 are replayed.
      if (isSimpleOpUndo(UndoOps)) {
        undoOps(UndoOps, newUpdateRect, newProgressProc);
      } else {
        // restore the nearest snapshot and replay up to the target op
        restoreSnpSht(SnpSht, newUpdateRect, newProgressProc);
        redoOps(OpList.subList(OpListIdx + 1, newOpIdx + 1),
          newUpdateRect, newProgressProc);
        // restoreSnpSht set OpListIdx to the snapshot's op, so it is moved to the target again
        // after the replay.
        OpListIdx = newOpIdx;
      }
      // The returned array lists the undone ops newest first.
      OpInfo [] Ops = new OpInfo[UndoOps.size()];
      Ops = UndoOps.toArray(Ops);
      return Ops;
    }
    return null;
  }

  //
  // redo implementations
  //

  @Override
  public int getRedoCnt(ProgressListener newProgressProc) {
    // Counts the ops recorded past the current index; ten ops with OpListIdx 6 leave three to
    // redo.
    return OpList.size() - (OpListIdx + 1);
  }

  @Override
  public int getRedoSnpShtCnt(ProgressListener newProgressProc) {
    // Counts the slots after the current snapshot slot, including empty ones.
    return SnpShtList.length - (SnpShtListIdx + 1);
  }

  @Override
  public OpInfo[] getRedoList(ProgressListener newProgressProc) {
    return null;
  }

  @Override
  public OpInfo[] getRedoList(int newOpIdx, ProgressListener newProgressProc) {
    return null;
  }

  @Override
  public OpInfo[] redoLstOp(Rectangle newUpdateRect, ProgressListener newProgressProc) {
    // A single step forward targets the op after the current one.
    return redoLstOps(OpListIdx + 1, newUpdateRect, newProgressProc);
  }

  @Override
  public OpInfo[] redoLstOps(int newOpIdx, Rectangle newUpdateRect, ProgressListener newProgressProc) {
    // The target must be later than the current op and no further than OpList.lastIndex().
    // Otherwise nothing changes and null is returned.
    if ((getRedoCnt(newProgressProc) > 0) && ((newOpIdx > OpListIdx) && (newOpIdx <= OpList.lastIndex()))) {
      clearPrv();
      // StrtIdx keeps the position before the walk, because OpListIdx ends at the target.
      int StrtIdx = OpListIdx;
      Vector<OpInfo> RedoOps = new Vector<OpInfo>();
      while (OpListIdx != newOpIdx) {
        RedoOps.add(OpList.get(++OpListIdx));
      }
      int SnpShtIdx = getLclSnpShtIdx(OpListIdx);
      BlendEngineSnapShot SnpSht = SnpShtList[SnpShtIdx];
      SnpShtWndIdx = SnpSht.SnpShtWndIdx;
      SnpShtListIdx = SnpSht.SnpShtIdx;
      // If the nearest snapshot at or before the target is not after the start, replaying from the
      // current state is enough: start 10, target 40 and a snapshot at 8 replay 11 to 40. A
      // snapshot in between, say at 35, is restored instead, and only 36 to 40 are replayed.
      if (SnpSht.OpIdx <= StrtIdx) {
        redoOps(OpList.subList(StrtIdx + 1, newOpIdx + 1),
          newUpdateRect, newProgressProc);
      } else {
        restoreSnpSht(SnpShtList[SnpShtIdx], newUpdateRect, newProgressProc);
        redoOps(OpList.subList(OpListIdx + 1, newOpIdx + 1),
          newUpdateRect, newProgressProc);
        // restoreSnpSht moved OpListIdx to the snapshot's op, so it is set to the target again.
        OpListIdx = newOpIdx;
      }
      // The returned ops are in forward order, oldest first.
      OpInfo [] Ops = new OpInfo[RedoOps.size()];
      Ops = RedoOps.toArray(Ops);
      return Ops;
    }
    return null;
  }

  //
  // cleanup operation
  //

  @Override
  public void dispose() {
    // Closes both snapshot scratches, which createSnapShot, restoreSnpSht and saveBinaryData all
    // read or write.
    FxdCnvsSnpShtScrtch.close();
    SelMskSnpShtScrtch.close();
  }

}
