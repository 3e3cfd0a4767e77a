package com.TalraVia.blendengine;

import com.TalraVia.blendengine.operation.OpInfoPopColSrc;
import com.TalraVia.blendengine.operation.OpInfoPopMskSrc;
import com.TalraVia.blendengine.operation.OpInfoPshColSrc;
import com.TalraVia.blendengine.operation.OpInfoPshMskSrc;
import com.TalraVia.blendengine.operation.OpInfoSetBlnd;
import com.TalraVia.blendengine.operation.OpInfoSetColSrc;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcAfnTrns;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcLib;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcMod;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcPure;
import com.TalraVia.blendengine.operation.OpInfoSetColSrcTileMode;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrc;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrcAfnTrns;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrcLib;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrcMod;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrcPure;
import com.TalraVia.blendengine.operation.OpInfoSetMskSrcTileMode;
import com.TalraVia.sourcelibrary.SourceLibrary;
import com.mivavik.awt.event.ProgressListener;
import com.mivavik.awt.geom.AffineTransformElement;
import com.mivavik.awt.image.util.ImageChangeListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

import javax.swing.JPanel;

abstract class BlendEngineImplBaseBlnd
   extends BlendEngineImplBase
   implements BlendEngine
   {
   /**
    * Keeps preview state apart from the committed state of the enclosing engine, so the user can
    * try values without touching the committed settings. Nothing reaches the committed settings or
    * the operation lists until one of the synch* commit methods calls an outer set method, or
    * synchColSrc or synchMskSrc records the unchanged library source directly.
    */
   protected class BlendEnginePreviewImpl
      extends BlendEngineImplBase.BlendEnginePreviewImplBase
      implements BlendEnginePreview
      {
      /**
       * Needed only because drawImage in rfrshBlndMskPrv takes an ImageObserver; a JPanel is a
       * Component and therefore implements that interface.
       */
      ImageObserver PrvImgObserver = new JPanel();
      
      /**
       * Fills the whole image with alternating lightGray and white squares of newSquareSize
       * pixels. Row and column counts are rounded up, so partly covered squares at the right and
       * bottom edges are still painted. For example, a 260x100 image with size 25 gives
       * ceil(10.4)=11 columns and 4 rows, and the last column is clipped to 10 pixels. The only
       * caller in this class passes a size of at least 1.
       */
      protected void drawCheckerboard(BufferedImage newImage, int newSquareSize)
         {
         Graphics2D g2d = newImage.createGraphics();
         double rows = Math.ceil((double)newImage.getHeight() / (double)newSquareSize);
         double cols = Math.ceil((double)newImage.getWidth() / (double)newSquareSize);
         for( int row = 0; row < rows; row++ )
            for( int column = 0; column < cols; column++ )
               {
               // Squares whose row and column have the same parity are lightGray: (0,0) is
               // lightGray, while (0,1) and (1,0) are white, which gives the checker pattern.
               g2d.setColor((row % 2) == (column % 2) ? Color.lightGray : Color.white);
               g2d.fillRect(
                  column * newSquareSize,
                  row * newSquareSize,
                  newSquareSize,
                  newSquareSize);
               }
         }
      
      /**
       * Hands the preview scale and progress listener to the base preview class.
       */
      protected BlendEnginePreviewImpl(
         double newPrvScale,
         ProgressListener newProgressProc)
         {
         super(newPrvScale, newProgressProc);
         }
      
      @Override
      public void prvColSrc(
         SourceLibrary newLib,
         String newLibID,
         String newSrcID,
         ProgressListener newProgressProc)
         {
         // Only stages the library source, with no loading here. The pending flag becomes true
         // only when the new selection does not equal the previous preview by equals. Reselecting
         // the same source therefore leaves it false, and rfrshColSrcPrv skips the reload.
         OpInfoSetColSrcLib newColSrcPrv = new OpInfoSetColSrcLib(newLibID, newSrcID);
         ColSrcPrvPending = !newColSrcPrv.equals(ColSrcPrvInfo);
         ColSrcPrvInfo = newColSrcPrv;
         // Registers the library under its ID so that synchColSrc and synchColSrcPrv can find it
         // again from the ID alone. A second library with the same ID replaces the first.
         LibMap.put(newLibID, newLib);
         }
      
      @Override
      public void prvColSrc(
         Color newCol,
         ProgressListener newProgressProc)
         {
         // Same staging as the library variant, but with a pure colour, so LibMap is not touched.
         OpInfoSetColSrcPure newColSrcPrv = new OpInfoSetColSrcPure(newCol);
         ColSrcPrvPending = !newColSrcPrv.equals(ColSrcPrvInfo);
         ColSrcPrvInfo = newColSrcPrv;
         }
      
      @Override
      public OpInfoSetColSrc getColSrcPrv(
         ProgressListener newProgressProc)
         {
         return ColSrcPrvInfo;
         }
      
      @Override
      public void synchColSrcPrv(
         ProgressListener newProgressProc)
         {
         // Copies the committed colour source back into the preview by replaying it through the
         // matching prvColSrc overload. The pending flag is therefore recomputed against the
         // current preview. Source types other than library and pure leave the preview unchanged.
         switch( ColSrcInfo.SetSrcType )
            {
//BlndSrcColがLibrary使用の場合
            case OP_SET_COL_SRC_LIB:
               OpInfoSetColSrcLib BlndSrcLib = (OpInfoSetColSrcLib)ColSrcInfo;
               // The committed info holds only IDs, so the library object is recovered from
               // LibMap, where setColSrc or prvColSrc registered it.
               SourceLibrary Lib = LibMap.get(BlndSrcLib.LibID);
               prvColSrc(Lib, BlndSrcLib.LibID, BlndSrcLib.SrcID, newProgressProc);
               break;

//BlndSrcColがpure使用の場合
            case OP_SET_COL_SRC_PURE:
               OpInfoSetColSrcPure BlndSrcCol = (OpInfoSetColSrcPure)ColSrcInfo;
               prvColSrc(BlndSrcCol.SrcCol, newProgressProc);
               break;

            default:
               break;
            }
         }

		//プレビュー変更を確定する
      @Override
      public OpInfoSetColSrc synchColSrc(
         Rectangle newUpdateRect,
         ProgressListener newProgressProc)
         {
         // Commits the staged colour source. The branch taken depends on the type of the preview
         // info, not on the committed info. Any type other than library or pure returns null and
         // changes nothing.
         switch( ColSrcPrvInfo.SetSrcType )
            {
//BlndSrcColがLibrary使用の場合
            case OP_SET_COL_SRC_LIB:
               {
//プレビューのソースに変更がない場合
               if( !ColSrcPrvPending )
                  {
                  // With no pending preview change, the library source is recorded directly
                  // instead of through setColSrc. The preview's loaded data in ColLdBfr is then
                  // copied into the base buffer below rather than being loaded again.
                  ColSrcInfo = new OpInfoSetColSrcLib(
                     ((OpInfoSetColSrcLib)ColSrcPrvInfo).LibID,
                     ((OpInfoSetColSrcLib)ColSrcPrvInfo).SrcID);
                  // Both lists get the new info at the index after the current one, the same as
                  // setColSrc does.
                  ColSrcOpList.add(++ColSrcOpListIdx, ColSrcInfo);
                  OpList.add(++OpListIdx, ColSrcInfo);
                  
                  // Cleared because the base buffer is filled from ColLdBfr right below, so
                  // rfrshColSrc does not need to rebuild the source state.
                  ColSrcPending = false;
                  Graphics2D g2D = ColSrcBseBfr.createGraphics();
                  // Draws ColLdBfr unscaled at the origin of ColSrcBseBfr; the Graphics2D is
                  // disposed right after.
                  g2D.drawImage(ColLdBfr, null, 0, 0);
                  g2D.dispose();

                  newUpdateRect.setBounds(SelAreaRect);
                  return ColSrcInfo;
                  }
//ColSrc操作が成された場合
               OpInfoSetColSrcLib BlndSrcColPrv = (OpInfoSetColSrcLib)ColSrcPrvInfo;
               // The preview selection changed, so the commit goes through setColSrc, which raises
               // ColSrcPending when the source differs from the committed one.
               return setColSrc(LibMap.get(BlndSrcColPrv.LibID),
                      BlndSrcColPrv.LibID,
                      BlndSrcColPrv.SrcID,
                      newUpdateRect,
                      newProgressProc);
               }

//BlndSrcColがpure使用の場合
            case OP_SET_COL_SRC_PURE:
               {
               OpInfoSetColSrcPure BlndSrcColPrv = (OpInfoSetColSrcPure)ColSrcPrvInfo;
               // A pure colour is always committed through setColSrc; there is no shortcut like
               // the library case has.
               return setColSrc(BlndSrcColPrv.SrcCol, newUpdateRect, newProgressProc);
               }

            default:
               return null;
            }
         }

       //プレビュー	  
      @Override
      public void prvColSrcMod(
         Point newHueSat,
         Point newBrtnsCtrst,
         int newTrns,
         ProgressListener newProgressProc)
         {
         // Rejects a null hue/saturation point, a null brightness/contrast point or a negative
         // transparency. In that case the preview is left as it was, and a message goes to the
         // listener if one was given.
         if( (newHueSat != null)
         && (newBrtnsCtrst != null)
         && (newTrns >= 0) )
            {
//変更前のプレビューデータを保存
            int PrvTrns = ColSrcModPrvInfo.Trns;
            Point PrvHueSat = ColSrcModPrvInfo.HueSat;
            Point PrvBrtnsCtrst = ColSrcModPrvInfo.BrtnsCtrst;
            
//変更値をセット
            if( newTrns != PrvTrns ) PrvTrns = newTrns;
            // The Point objects are copied only when they differ from the stored ones; equal
            // points keep the existing preview object. The stored info therefore never shares the
            // caller's Point.
            if( !newBrtnsCtrst.equals(PrvBrtnsCtrst) ) PrvBrtnsCtrst = new Point(newBrtnsCtrst);
            if( !newHueSat.equals(PrvHueSat) ) PrvHueSat = new Point(newHueSat);
            
//データを加えたやつを変更データとする。
            ColSrcModPrvInfo = new OpInfoSetColSrcMod(PrvHueSat, PrvBrtnsCtrst, PrvTrns);
            rfrshColSrcModPrvStateData(newProgressProc);
            }
         else if( newProgressProc != null )
            newProgressProc.progressEvent("BlendSource modifiers preview aborted: Invalid Col modifiers");
         }

      @Override
      public void prvColSrcHueSatMod(
         Point newHueSat,
         ProgressListener newProgressProc)
         {
         // Changes only hue/saturation, taking the other two values from the current preview. It
         // goes through the same validation as prvColSrcMod.
         prvColSrcMod(
            newHueSat,
            ColSrcModPrvInfo.BrtnsCtrst,
            ColSrcModPrvInfo.Trns,
            newProgressProc);
         }
      
      @Override
      public void prvColSrcBrtnsCtrstMod(
         Point newBrtnsCtrst,
         ProgressListener newProgressProc)
         {
         // Changes only brightness/contrast and keeps the previewed hue/saturation and
         // transparency.
         prvColSrcMod(
            ColSrcModPrvInfo.HueSat,
            newBrtnsCtrst,
            ColSrcModPrvInfo.Trns,
            newProgressProc);
         }

      @Override
      public void prvColSrcTrnsMod(
         int newTrns,
         ProgressListener newProgressProc)
         {
         // Changes only transparency. A negative value is rejected by prvColSrcMod and reported to
         // the listener.
         prvColSrcMod(
            ColSrcModPrvInfo.HueSat,
            ColSrcModPrvInfo.BrtnsCtrst,
            newTrns,
            newProgressProc);
         }

      @Override
      public OpInfoSetColSrcMod getColSrcModPrv(
         ProgressListener newProgressProc)
         {
         return ColSrcModPrvInfo;
         }

      @Override
      public OpInfoSetColSrcMod synchColSrcModPrv(
         ProgressListener newProgressProc)
         {
         // Resets the preview modifiers to the committed ones and returns the resulting preview
         // info. If the committed values fail validation, the previous preview stays and is
         // returned.
         prvColSrcMod(
            ColSrcModInfo.HueSat,
            ColSrcModInfo.BrtnsCtrst,
            ColSrcModInfo.Trns,
            newProgressProc);
         return ColSrcModPrvInfo;
         } 

      @Override
      public OpInfoSetColSrcMod synchColSrcMod(
         Rectangle newUpdateRect,
         ProgressListener newProgressProc)
         {
         // Commits the staged modifiers through setColSrcMod, which records the operation and
         // reports SelAreaRect.
         return setColSrcMod(
            ColSrcModPrvInfo.HueSat,
            ColSrcModPrvInfo.BrtnsCtrst,
            ColSrcModPrvInfo.Trns,
            newUpdateRect,
            newProgressProc);
         } 
  
      @Override
      public void prvColSrcAfnTrns(
         AffineTransformElement[] newTrns,
         ProgressListener newProgressProc)
         {
         // The preview transform is built against the preview sizes ColSrcPrvSize and CnvsPrvSize.
         // setColSrcAfnTrns builds the committed one against the full sizes ColSrcSize and
         // CnvsSize.
         ColSrcAfnTrnsPrvInfo = new OpInfoSetColSrcAfnTrns(
            newTrns, ColSrcPrvSize, CnvsPrvSize);
         rfrshColSrcAfnTrnsPrvStateData(newProgressProc);
         }

      @Override
      public OpInfoSetColSrcAfnTrns getColSrcAfnTrnsPrv(
         ProgressListener newProgressProc)
         {
         return ColSrcAfnTrnsPrvInfo;
         }

      @Override
      public OpInfoSetColSrcAfnTrns synchColSrcAfnTrnsPrv(
         ProgressListener newProgressProc)
         {
         // getColSrcAfnTrns returns the stored committed transform while a temporary one from
         // setPrvColSrcAfnTrns is active. The preview therefore gets the committed value, not the
         // temporary one. The value returned is ColSrcAfnTrnsInfo, which matches what was copied
         // only when no temporary transform is held.
         OpInfoSetColSrcAfnTrns Trns = getColSrcAfnTrns(newProgressProc);
         prvColSrcAfnTrns(Trns.Trns, newProgressProc);
         return ColSrcAfnTrnsInfo;
         }

      @Override
      public OpInfoSetColSrcAfnTrns synchColSrcAfnTrns(
         Rectangle newUpdateRect,
         ProgressListener newProgressProc)
         {
         // Commits the staged element array. setColSrcAfnTrns first drops any temporary transform.
         return setColSrcAfnTrns(ColSrcAfnTrnsPrvInfo.Trns, newUpdateRect, newProgressProc);
         }

      @Override
      public void prvColSrcTileMode(
         boolean newTileMode,
         ProgressListener newProgressProc)
         {
         // Stores only the flag and triggers no refresh; rfrshCnvsPrv reads
         // ColSrcWrapModePrvInfo.SrcTile directly when it next runs.
         ColSrcWrapModePrvInfo = new OpInfoSetColSrcTileMode(newTileMode);
         }

      @Override
         public OpInfoSetColSrcTileMode getColSrcTileModePrv(
         ProgressListener newProgressProc)
         {
         return ColSrcWrapModePrvInfo;
         }

      @Override
      public OpInfoSetColSrcTileMode synchColSrcTileModePrv(
         ProgressListener newProgressProc)
         {
         // As with the transform, the getter yields the committed tile mode even while a temporary
         // one is set, and that value is copied into the preview.
         OpInfoSetColSrcTileMode TileMode = getColSrcTileMode(newProgressProc);
         prvColSrcTileMode(TileMode.SrcTile, newProgressProc);
         return ColSrcTileInfo;
         }

      @Override
      public OpInfoSetColSrcTileMode synchColSrcTileMode(
         Rectangle newUpdateRect,
         ProgressListener newProgressProc)
         {
         // Commits the staged tile flag through setColSrcTileMode.
         return setColSrcTileMode(ColSrcWrapModePrvInfo.SrcTile, newUpdateRect, newProgressProc);
         } 

      @Override
      public void prvMskSrc(
         SourceLibrary newLib,
         String newLibID,
         String newSrcID,
         ProgressListener newProgressProc)
         {
         // Mask counterpart of the library prvColSrc: stages the IDs, and the pending flag is true
         // only when the new info does not equal the previous mask preview.
         OpInfoSetMskSrcLib newMskSrcPrv = new OpInfoSetMskSrcLib(newLibID, newSrcID);
         MskSrcPrvPending = !newMskSrcPrv.equals(MskSrcPrvInfo);
         MskSrcPrvInfo = newMskSrcPrv;
         // Keeps the library reachable by ID for synchMskSrc and synchMskSrcPrv; an existing entry
         // with the same ID is replaced.
         LibMap.put(newLibID, newLib);
         }

      @Override
      public void prvMskSrc(
         Color newCol,
         ProgressListener newProgressProc)
         {
         // Pure-colour mask preview; LibMap is not touched.
         OpInfoSetMskSrcPure newMskSrcPrv = new OpInfoSetMskSrcPure(newCol);
         MskSrcPrvPending = !newMskSrcPrv.equals(MskSrcPrvInfo);
         MskSrcPrvInfo = newMskSrcPrv;
         }

      @Override
      public OpInfoSetMskSrc getMskSrcPrv(
         ProgressListener newProgressProc)
         {
         return MskSrcPrvInfo;
         }

      @Override
      public void synchMskSrcPrv(
         ProgressListener newProgressProc)
         {
         // Replays the committed mask source into the preview through the matching prvMskSrc
         // overload; unknown types are ignored.
         switch( MskSrcInfo.SetSrcType )
            {
//BlndSrcMskがLibrary使用の場合
            case OP_SET_MSK_SRC_LIB:
               OpInfoSetMskSrcLib BlndSrcLib = (OpInfoSetMskSrcLib)MskSrcInfo;
               SourceLibrary Lib = LibMap.get(BlndSrcLib.LibID);
               prvMskSrc(Lib, BlndSrcLib.LibID, BlndSrcLib.SrcID, newProgressProc);
               break;

//BlndSrcMskがpure使用の場合
            case OP_SET_MSK_SRC_PURE:
               OpInfoSetMskSrcPure BlndSrcCol = (OpInfoSetMskSrcPure)MskSrcInfo;
               prvMskSrc(BlndSrcCol.SrcCol, newProgressProc);
               break;

            default:
               break;
            }
         }

		//プレビュー変更を確定する
      @Override
      public OpInfoSetMskSrc synchMskSrc(
         Rectangle newUpdateRect,
         ProgressListener newProgressProc)
         {
         // Commits the staged mask source, chosen by the preview type; unknown types return null.
         switch( MskSrcPrvInfo.SetSrcType )
            {
//BlndSrcMskがLibrary使用の場合
            case OP_SET_MSK_SRC_LIB:
               {
//プレビューのソースに変更がない場合
               if( !MskSrcPrvPending )
                  {
                  // An unchanged library mask is recorded directly, and the already loaded
                  // MonoLdBfr is copied into MskSrcBseBfr instead of loading the data again.
                  MskSrcInfo = new OpInfoSetMskSrcLib(
                     ((OpInfoSetMskSrcLib)MskSrcPrvInfo).LibID,
                     ((OpInfoSetMskSrcLib)MskSrcPrvInfo).SrcID);
                  MskSrcOpList.add(++MskSrcOpListIdx, MskSrcInfo);
                  OpList.add(++OpListIdx, MskSrcInfo);
                  
                  // Cleared because the base buffer is filled right below, so rfrshMskSrc skips
                  // rebuilding the mask state.
                  MskSrcPending = false;
                  Graphics2D g2D = MskSrcBseBfr.createGraphics();
                  g2D.drawImage(MonoLdBfr, null, 0, 0);
                  g2D.dispose();

                  newUpdateRect.setBounds(SelAreaRect);
                  return MskSrcInfo;
                  }
//MskSrc操作が成された場合
               OpInfoSetMskSrcLib BlndSrcMskPrv = (OpInfoSetMskSrcLib)MskSrcPrvInfo;
               // The preview selection changed, so the commit goes through setMskSrc, which raises
               // MskSrcPending when the mask differs.
               return setMskSrc(LibMap.get(BlndSrcMskPrv.LibID),
                      BlndSrcMskPrv.LibID,
                      BlndSrcMskPrv.SrcID,
                      newUpdateRect,
                      newProgressProc);
               }

//BlndSrcMskがpure使用の場合
            case OP_SET_MSK_SRC_PURE:
               {
               OpInfoSetMskSrcPure BlndSrcMskPrv = (OpInfoSetMskSrcPure)MskSrcPrvInfo;
               return setMskSrc(BlndSrcMskPrv.SrcCol, newUpdateRect, newProgressProc);
               }

            default:
               return null;
            }
         }

       //プレビュー	  
      @Override
      public void prvMskSrcMod(
         Point newBrtnsCtrst,
         int newTrns,
         ProgressListener newProgressProc)
         {
         // Mask modifiers have no hue/saturation. Only a null brightness/contrast point or a
         // negative transparency is rejected, and it is reported to the listener if one is given.
         if( (newBrtnsCtrst != null)
         && (newTrns >= 0) )
            {
//変更前のプレビューデータを保存
            int PrvTrns = StnclSrcModPrvInfo.Trns;
            Point PrvBrtnsCtrst = StnclSrcModPrvInfo.BrtnsCtrst;
            
//変更値をセット
            if( newTrns != PrvTrns ) PrvTrns = newTrns;
            // The point is copied only when it differs, so the stored info never holds the
            // caller's Point.
            if( !newBrtnsCtrst.equals(PrvBrtnsCtrst) ) PrvBrtnsCtrst = new Point(newBrtnsCtrst);
            
//データを加えたやつを変更データとする。
            StnclSrcModPrvInfo = new OpInfoSetMskSrcMod(PrvBrtnsCtrst, PrvTrns);
            rfrshMskSrcModPrvStateData(newProgressProc);
            }
         else if( newProgressProc != null )
            newProgressProc.progressEvent("StencilSource modifiers preview aborted: Invalid Col modifiers");
         }

      @Override
      public void prvMskSrcBrtnsCtrstMod(
         Point newBrtnsCtrst,
         ProgressListener newProgressProc)
         {
         // Changes only brightness/contrast and keeps the previewed transparency.
         prvMskSrcMod(
            newBrtnsCtrst,
            StnclSrcModPrvInfo.Trns,
            newProgressProc);
         }

      @Override
      public void prvMskSrcTrnsMod(
         int newTrns,
         ProgressListener newProgressProc)
         {
         // Changes only transparency and keeps the previewed brightness/contrast.
         prvMskSrcMod(
            StnclSrcModPrvInfo.BrtnsCtrst,
            newTrns,
            newProgressProc);
         }

      @Override
      public OpInfoSetMskSrcMod getMskSrcModPrv(
         ProgressListener newProgressProc)
         {
         return StnclSrcModPrvInfo;
         }

      @Override
      public OpInfoSetMskSrcMod synchMskSrcModPrv(
         ProgressListener newProgressProc)
         {
         // Resets the mask preview modifiers to the committed ones. If those fail validation, the
         // old preview stays and is returned.
         prvMskSrcMod(
            MskSrcModInfo.BrtnsCtrst,
            MskSrcModInfo.Trns,
            newProgressProc);
         return StnclSrcModPrvInfo;
         } 

      @Override
      public OpInfoSetMskSrcMod synchMskSrcMod(
         Rectangle newUpdateRect,
         ProgressListener newProgressProc)
         {
         // Commits the staged mask modifiers through setMskSrcMod.
         return setMskSrcMod(
            StnclSrcModPrvInfo.BrtnsCtrst,
            StnclSrcModPrvInfo.Trns,
            newUpdateRect,
            newProgressProc);
         } 
  
      @Override
      public void prvMskSrcAfnTrns(
         AffineTransformElement[] newTrns,
         ProgressListener newProgressProc)
         {
         // Built against the preview sizes StnclSrcPrvSize and CnvsPrvSize; setMskSrcAfnTrns uses
         // MskSrcSize and CnvsSize.
         StnclSrcAfnTrnsPrvInfo = new OpInfoSetMskSrcAfnTrns(
            newTrns, StnclSrcPrvSize, CnvsPrvSize);
         rfrshMskSrcAfnTrnsPrvStateData(newProgressProc);
         }

      @Override
      public OpInfoSetMskSrcAfnTrns getMskSrcAfnTrnsPrv(
         ProgressListener newProgressProc)
         {
         return StnclSrcAfnTrnsPrvInfo;
         }

      @Override
      public OpInfoSetMskSrcAfnTrns synchMskSrcAfnTrnsPrv(
         ProgressListener newProgressProc)
         {
         // getMskSrcAfnTrns returns the stored committed transform while a temporary one is
         // active. MskSrcAfnTrnsInfo, which is returned, matches that value only when no temporary
         // transform is held.
         OpInfoSetMskSrcAfnTrns Trns = getMskSrcAfnTrns(newProgressProc);
         prvMskSrcAfnTrns(Trns.Trns, newProgressProc);
         return MskSrcAfnTrnsInfo;
         }

      @Override
      public OpInfoSetMskSrcAfnTrns synchMskSrcAfnTrns(
         Rectangle newUpdateRect,
         ProgressListener newProgressProc)
         {
         // Commits the staged mask transform; setMskSrcAfnTrns drops any temporary one first.
         return setMskSrcAfnTrns(StnclSrcAfnTrnsPrvInfo.Trns, newUpdateRect, newProgressProc);
         }

      @Override
      public void prvMskSrcTileMode(
         boolean newTileMode,
         ProgressListener newProgressProc)
         {
         // Flag only, with no refresh; rfrshCnvsPrv reads StnclSrcWrapModePrvInfo.SrcTile
         // directly.
         StnclSrcWrapModePrvInfo = new OpInfoSetMskSrcTileMode(newTileMode);
         }

      @Override
      public OpInfoSetMskSrcTileMode getMskSrcTileModePrv(
         ProgressListener newProgressProc)
         {
         return StnclSrcWrapModePrvInfo;
         }
   
      @Override
      public OpInfoSetMskSrcTileMode synchMskSrcTileModePrv(
         ProgressListener newProgressProc)
         {
         // Copies the committed mask tile mode, or the stored value while a temporary one is set,
         // into the preview.
         OpInfoSetMskSrcTileMode TileMode = getMskSrcTileMode(newProgressProc);
         prvMskSrcTileMode(TileMode.SrcTile, newProgressProc);
         return MskSrcTileInfo;
         }
  
      @Override
      public OpInfoSetMskSrcTileMode synchMskSrcTileMode(
         Rectangle newUpdateRect,
         ProgressListener newProgressProc)
         {
         // Commits the staged mask tile flag through setMskSrcTileMode.
         return setMskSrcTileMode(StnclSrcWrapModePrvInfo.SrcTile, newUpdateRect, newProgressProc);
         } 
  
      @Override
      public void prvBlnd(
         Point newBlnd,
         ProgressListener newProgressProc)
         {
         // A null blend point is rejected and reported, and the preview stays unchanged. Otherwise
         // the point is copied, so later changes to the caller's Point do not leak into the
         // preview.
         if( newBlnd != null )
            {
            CnvsBlndPrvInfo = new OpInfoSetBlnd(new Point(newBlnd));
            rfrshBlndPrvStateData(newProgressProc);
            }
         else if( newProgressProc != null )
            newProgressProc.progressEvent("Aborting prvBlnd: Invalid Blend parameters");
         }

      @Override
      public OpInfoSetBlnd getBlndPrv(
         ProgressListener newProgressProc)
         {
         return CnvsBlndPrvInfo;
         }

      @Override
      public OpInfoSetBlnd synchBlnd(
         Rectangle newUpdateRect,
         ProgressListener newProgressProc)
         {
         // setBlnd returns the same BlndInfo it stores, so returning the field afterwards gives
         // the freshly committed value.
         setBlnd(CnvsBlndPrvInfo.Blnd, newUpdateRect, newProgressProc);
         return BlndInfo;
         } 
  
      @Override
      public OpInfoSetBlnd synchBlndPrv(
         ProgressListener newProgressProc)
         {
         // getBlnd yields the stored committed blend while a temporary one from setPrvBlnd is
         // held, so that value is previewed and returned.
         OpInfoSetBlnd Blnd = getBlnd(newProgressProc);
         prvBlnd(Blnd.Blnd, newProgressProc);
         return Blnd;
         } 

      @Override
      public void addColSrcPrvImgListener(ImageChangeListener newBfrChangeListener)
         {ColSrcPrvBfrListeners.add(newBfrChangeListener);}
      
      @Override
      public void removeColSrcPrvImgListener(ImageChangeListener newBfrChangeListener)
         {
         // Removing a listener that was never added does nothing.
         if( ColSrcPrvBfrListeners.contains(newBfrChangeListener) )
            ColSrcPrvBfrListeners.remove(newBfrChangeListener);
         }
      
      @Override
      public void rfrshColSrcPrv(ProgressListener newProgressProc)
         {
         // Rebuilds the preview source state only when the staged source changed. The three
         // processors then run on every call, in this order: transparency, hue/saturation,
         // brightness/contrast.
         if( ColSrcPrvPending )
            rfrshColSrcPrvStateData(newProgressProc);
         ColSrcPrvTrnsP.processImage();
         // Hue/saturation comes from the staged modifier info, while brightness/contrast is read
         // from the separate ColSrcBrtnsCtrstModPrv field.
         ColSrcPrvHueSatP.processImage(ColSrcModPrvInfo.HueSat.x, ColSrcModPrvInfo.HueSat.y);
         ColSrcPrvBrtnsCtrstP.processImage(ColSrcBrtnsCtrstModPrv.x, ColSrcBrtnsCtrstModPrv.y);
         }
   
      @Override
      public BufferedImage getColSrcPrvBfr(ImageChangeListener newBfrChangeListener)
         {
         // Registers the caller for change notices before handing out the buffer, so it sees later
         // refreshes of the same object.
         addColSrcPrvImgListener(newBfrChangeListener);
         return ColSrcPrv;
         }
      
      @Override
      public BufferedImage getColSrcPrvBfr()
         {return ColSrcPrv;}

      @Override
      public void addMskSrcPrvImgListener(ImageChangeListener newBfrChangeListener)
         {MskSrcPrvBfrListeners.add(newBfrChangeListener);}
      
      @Override
      public void removeMskSrcPrvImgListener(ImageChangeListener newBfrChangeListener)
         {
         // Removing a listener that is not registered does nothing.
         if( MskSrcPrvBfrListeners.contains(newBfrChangeListener) )
            MskSrcPrvBfrListeners.remove(newBfrChangeListener);
         }
      
      @Override
      public void rfrshMskSrcPrv(ProgressListener newProgressProc)
         {
         // Reloads the mask preview state only when pending. The transparency processor then runs,
         // followed by the brightness/contrast processor; masks have no hue/saturation step.
         if( MskSrcPrvPending )
            rfrshMskSrcPrvStateData(newProgressProc);
         StnclSrcPrvTrnsP.processImage();
         StnclSrcPrvBrtnsCtrstP.processImage(StnclSrcBrtnsCtrstModPrv.x, StnclSrcBrtnsCtrstModPrv.y);
         }
         
      @Override
      public BufferedImage getMskSrcPrvBfr(ImageChangeListener newBfrChangeListener)
         {
         // Registers the listener, then returns the mask preview buffer.
         addMskSrcPrvImgListener(newBfrChangeListener);
         return StnclSrcPrv;
         }
      
      @Override
      public BufferedImage getMskSrcPrvBfr()
         {return StnclSrcPrv;}
      
      @Override
      public BufferedImage getCnvsPrvBfr()
         {return BlndCnvsPrv;}

      //Maskのプレビュー更新
      @Override
      public void rfrshBlndMskPrv(int newMskPrvMode)
         {
         // Mode 0 fills the mask preview with white. Mode 1 draws SelArea scaled to SelMskPrvWidth
         // x SelMskPrvHeight using the fast scaling hint, with PrvImgObserver receiving any
         // asynchronous image updates. Any other mode leaves the buffer untouched.
         Graphics2D BlndSelMskPrv2D = SelMskPrv.createGraphics();
         switch( newMskPrvMode )
            {
            case 0:
               BlndSelMskPrv2D.setColor(Color.WHITE);
               BlndSelMskPrv2D.fillRect(0, 0, SelMskPrvWidth, SelMskPrvHeight);
               break;

            case 1:
               BlndSelMskPrv2D.drawImage(
                  SelArea.getScaledInstance(SelMskPrvWidth, SelMskPrvHeight, BufferedImage.SCALE_FAST),
                  0,0,
                  PrvImgObserver);
               break;

            default:
               break;
            }
         }

      //背景のプレビュー
      @Override
      public BufferedImage getFxdCnvsPrvBfr()
         {return FxdCnvsPrv;}
      
      @Override
      public void rfrshFxdCnvsPrv(int newFxdCnvsPrvMode)
         {
         // Mode 0 copies FxdCnvs into FxdCnvsPrv through PrvScaleOp. Mode 1 replaces it with a
         // checkerboard. Other modes leave it as it is.
         switch( newFxdCnvsPrvMode )
            {
            case 0:
               copy(FxdCnvs, FxdCnvsPrv, PrvScaleOp);
               break;

            case 1:
               // The square size is one tenth of the larger preview side, but at least 1. For
               // example, a 640x480 preview gives 64-pixel squares, while an 8x5 preview gives
               // 8/10=0, which is raised to 1 so the checkerboard loop gets a positive size.
               drawCheckerboard(FxdCnvsPrv, Math.max(1, (CnvsPrvWidth > CnvsPrvHeight) ? CnvsPrvWidth/10 : CnvsPrvHeight/10));
               break;

            default:
               break;
            }
         }
   	  
      /**
       * Renders the whole preview canvas from the preview state only: the CnvsBlndPrv coordinates,
       * the y of the staged blend point, the preview transform matrices and the staged tile flags.
       */
      @Override
      public void rfrshCnvsPrv()
         {CnvsBlndPrvP.processPixels(CnvsBlndPrv.x, CnvsBlndPrv.y, CnvsBlndPrvInfo.Blnd.y, ColSrcAfnTrnsMtrxPrv, ColSrcWrapModePrvInfo.SrcTile, StnclSrcAfnTrnsMtrxPrv, StnclSrcWrapModePrvInfo.SrcTile);}

      }   //End of class BlendEnginePreviewImpl

   /**
    * Passes size, colour space, colour model and listener unchanged to BlendEngineImplBase.
    */
   protected BlendEngineImplBaseBlnd(
      Dimension newSize,
      ColorSpace newColSpce,
      int newColMdl,
      ProgressListener newProgressProc)
      {super(newSize, newColSpce, newColMdl, newProgressProc);}

// ColSource variables and methods

   @Override
   public OpInfoSetColSrc setColSrc(
      SourceLibrary newLib,
      String newLibID,
      String newSrcID,
      Rectangle newUpdateRect,
      ProgressListener newProgressProc)
      {
      // ColSrcPending is OR-ed, so a reload not yet done by rfrshColSrc stays pending even if the
      // source is set back to an equal one. The operation is recorded even when the source did not
      // change.
      OpInfoSetColSrcLib newColSrc = new OpInfoSetColSrcLib(newLibID, newSrcID);
      ColSrcPending = ColSrcPending || !newColSrc.equals(ColSrcInfo);
      ColSrcInfo = newColSrc;
      // Registers the library under its ID for later lookups from the stored IDs; an existing
      // entry with the same ID is replaced.
      LibMap.put(newLibID, newLib);
         
      ColSrcOpList.add(++ColSrcOpListIdx, ColSrcInfo);
      OpList.add(++OpListIdx, ColSrcInfo);
         
      newUpdateRect.setBounds(SelAreaRect);
      return ColSrcInfo;
      }
         
   @Override
   public OpInfoSetColSrc setColSrc(
      Color newCol,
      Rectangle newUpdateRect,
      ProgressListener newProgressProc)
      {
      // Same rules as the library overload, with a pure colour and no LibMap entry.
      OpInfoSetColSrcPure newColSrc = new OpInfoSetColSrcPure(newCol);
      ColSrcPending = ColSrcPending || !newColSrc.equals(ColSrcInfo);
      ColSrcInfo = newColSrc;
   
      ColSrcOpList.add(++ColSrcOpListIdx, ColSrcInfo);
      OpList.add(++OpListIdx, ColSrcInfo);
         
//Source変更によるUpdate矩形はSelected部分のみ
      newUpdateRect.setBounds(SelAreaRect);
      return ColSrcInfo;
      }

   @Override
   public OpInfoSetColSrc getColSrc(
      ProgressListener newProgressProc)
      {return ColSrcInfo;}

   @Override
   public OpInfoPshColSrc pshColSrc(
      ProgressListener newProgressProc)
      {
      // Snapshots all four colour source settings together with their per-kind list indexes. The
      // stack index is incremented before both the insert and the snapshot, so the snapshot stores
      // the index it is placed at.
      ColSrcStckList.add(
         ++ColSrcStckListIdx,
         new BlendEngineColourSrcState(
            ColSrcInfo,
            ColSrcOpListIdx,
            ColSrcModInfo,
            ColSrcModOpListIdx,
            ColSrcTileInfo,
            ColSrcTileOpListIdx,
            ColSrcAfnTrnsInfo,
            ColSrcAfnTrnsOpListIdx,
            ColSrcStckListIdx));
      // The push is recorded only in OpList; none of the per-kind lists changes.
      OpInfoPshColSrc newOp = new OpInfoPshColSrc();
      OpList.add(++OpListIdx, newOp);
      return newOp;
      }

   @Override
   public OpInfoPopColSrc popColSrc(ProgressListener newProgressProc)
      {
      // With an empty stack (index -1) nothing is restored or recorded, and null is returned.
      if( ColSrcStckListIdx >= 0 )
         {
         OpInfoPopColSrc newOp = new OpInfoPopColSrc();
   
         // Reads the top state and moves the index down.
         BlendEngineColourSrcState newState = ColSrcStckList.get(ColSrcStckListIdx--);
   
         //Src Popping
         ColSrcInfo = newState.Src;
         // Restoring appends the popped value to each per-kind list as a new entry. The saved list
         // indexes are not used to rewind the lists.
         ColSrcOpList.add(++ColSrcOpListIdx, ColSrcInfo);
         // Forced to true so rfrshColSrc reloads the restored source even if it equals the one
         // before the pop.
         ColSrcPending = true;
   
         //SrcMod Popping
         ColSrcModInfo = newState.SrcMod;
         ColSrcModOpList.add(++ColSrcModOpListIdx, ColSrcModInfo);
         // Modifiers and transform rebuild their derived state right away. The tile mode has no
         // state to rebuild, and the source reload waits for rfrshColSrc.
         rfrshColSrcModStateData();
   
         //SrcTrns Popping
         ColSrcAfnTrnsInfo = newState.SrcTrns;
         ColSrcAfnTrnsOpList.add(++ColSrcAfnTrnsOpListIdx, ColSrcAfnTrnsInfo);
         rfrshColSrcAfnTrnsStateData();
   
         //SrcTile Popping
         ColSrcTileInfo = newState.SrcTile;
         ColSrcTileOpList.add(++ColSrcTileOpListIdx, ColSrcTileInfo);
   
         OpList.add(++OpListIdx, newOp);
         return newOp;
         }
      else return null;
      }

   /**
    * The index starts one below the first slot, so size is index plus one; -1 means empty.
    */
   @Override
   public int getColSrcStackSize(ProgressListener newProgressProc)
      {return(ColSrcStckListIdx + 1);}

// ColSourceModifiers variables and methods

   @Override
   public OpInfoSetColSrcMod setColSrcMod(
      Point newHueSat,
      Point newBrtnsCtrst,
      int newTrns,
      Rectangle newUpdateRect,
      ProgressListener newProgressProc)
      {
      // The points are stored as passed, with no null check or copy here, unlike the preview path.
      // Derived state is rebuilt immediately after recording.
      ColSrcModInfo = new OpInfoSetColSrcMod(newHueSat, newBrtnsCtrst, newTrns);
      ColSrcModOpList.add(++ColSrcModOpListIdx, ColSrcModInfo);
      OpList.add(++OpListIdx, ColSrcModInfo);
      rfrshColSrcModStateData();
   
//ColSourceModifierによる変更矩形はpolygon領域内のみ
      newUpdateRect.setBounds(SelAreaRect);
      return ColSrcModInfo;
      }

   /**
    * Changes hue/saturation and keeps the committed brightness/contrast and transparency.
    */
   @Override
   public OpInfoSetColSrcMod setColSrcHueSatMod(
      Point newHueSat,
      Rectangle newUpdateRect,
      ProgressListener newProgressProc)
      {return setColSrcMod(newHueSat, ColSrcModInfo.BrtnsCtrst, ColSrcModInfo.Trns, newUpdateRect, newProgressProc);}

   /**
    * Changes brightness/contrast and keeps the committed hue/saturation and transparency.
    */
   @Override
   public OpInfoSetColSrcMod setColSrcBrtnsCtrstMod(
      Point newBrtnsCtrst,
      Rectangle newUpdateRect,
      ProgressListener newProgressProc)
      {return setColSrcMod(ColSrcModInfo.HueSat, newBrtnsCtrst, ColSrcModInfo.Trns, newUpdateRect,newProgressProc);}

   /**
    * Changes transparency and keeps both committed points.
    */
   @Override
   public OpInfoSetColSrcMod setColSrcTrnsMod(
      int newTrns,
      Rectangle newUpdateRect,
      ProgressListener newProgressProc)
      {return setColSrcMod(ColSrcModInfo.HueSat, ColSrcModInfo.BrtnsCtrst, newTrns, newUpdateRect, newProgressProc);}

   @Override
   public OpInfoSetColSrcMod getColSrcMod(
      ProgressListener newProgressProc)
      {return ColSrcModInfo;}
  
// ColSource Transform variables and methods

   @Override
   public OpInfoSetColSrcAfnTrns setColSrcAfnTrns(
      AffineTransformElement[] newTrns,
      Rectangle newUpdateRect,
      ProgressListener newProgressProc)
      {
      // Any temporary transform must be dropped first. Otherwise a later clearPrvColSrcAfnTrns
      // would restore the older stored value over the one committed here.
      clearPrvColSrcAfnTrns(newProgressProc);
   
      // Sized against the full source and canvas sizes; the preview uses the preview sizes
      // instead.
      ColSrcAfnTrnsInfo = new OpInfoSetColSrcAfnTrns(newTrns, ColSrcSize, CnvsSize);
      ColSrcAfnTrnsOpList.add(++ColSrcAfnTrnsOpListIdx, ColSrcAfnTrnsInfo);
      OpList.add(++OpListIdx, ColSrcAfnTrnsInfo);
      rfrshColSrcAfnTrnsStateData();
   
//ColSource transformによる変更矩形はpolygon領域内のみ
      newUpdateRect.setBounds(SelAreaRect);
      return ColSrcAfnTrnsInfo;
      }

   @Override
   public OpInfoSetColSrcAfnTrns getColSrcAfnTrns(
      ProgressListener newProgressProc)
      {
      // While a temporary transform is applied, this reports the committed one saved in
      // StoredColSrcAfnTrnsInfo, not the temporary value in ColSrcAfnTrnsInfo.
      if( StoredColSrcAfnTrnsInfo != null )
         return StoredColSrcAfnTrnsInfo;
      else
         return ColSrcAfnTrnsInfo;
      }

   @Override
   public void setPrvColSrcAfnTrns(
      AffineTransformElement[] newTrns,
      ProgressListener newProgressProc)
      {
      // The committed value is saved only on the first temporary call. A second temporary call
      // therefore cannot overwrite the saved original with the first temporary value.
      if( StoredColSrcAfnTrnsInfo == null )
         StoredColSrcAfnTrnsInfo = ColSrcAfnTrnsInfo;
      // The temporary transform is applied and its derived state rebuilt, but nothing is recorded
      // in any operation list.
      ColSrcAfnTrnsInfo = new OpInfoSetColSrcAfnTrns(newTrns, ColSrcSize, CnvsSize);
      rfrshColSrcAfnTrnsStateData();
      }

   @Override
   public void clearPrvColSrcAfnTrns(ProgressListener newProgressProc)
      {
      // Does nothing when no temporary transform is held; otherwise it restores the saved one,
      // clears the slot and rebuilds state.
      if( StoredColSrcAfnTrnsInfo != null )
         {
         ColSrcAfnTrnsInfo = StoredColSrcAfnTrnsInfo;
         StoredColSrcAfnTrnsInfo = null;
         rfrshColSrcAfnTrnsStateData();
         }
      }

// ColSource tile mode variables and methods

   @Override
   public OpInfoSetColSrcTileMode setColSrcTileMode(
      boolean newTileMode,
      Rectangle newUpdateRect,
      ProgressListener newProgressProc)
      {
      // Drops any temporary tile mode first so that a later clear cannot undo this commit.
      clearPrvColSrcTileMode(newProgressProc);
   
      ColSrcTileInfo = new OpInfoSetColSrcTileMode(newTileMode);
      ColSrcTileOpList.add(++ColSrcTileOpListIdx, ColSrcTileInfo);
      OpList.add(++OpListIdx, ColSrcTileInfo);

//ColSourceTilemodeによる変更矩形はpolygon領域内のみ
      newUpdateRect.setBounds(SelAreaRect);
      return ColSrcTileInfo;
      }

   @Override
   public OpInfoSetColSrcTileMode getColSrcTileMode(ProgressListener newProgressProc)
      {
      // Reports the committed tile mode while a temporary one is active.
      if( StoredColSrcTileInfo != null )
         return StoredColSrcTileInfo;
      else
         return ColSrcTileInfo;
      }

   @Override
   public void setPrvColSrcTileMode(boolean newTileMode, ProgressListener newProgressProc)
      {
      // The original is kept across repeated temporary calls. No refresh follows, since the tile
      // flag is read directly at render time.
      if( StoredColSrcTileInfo == null )
         StoredColSrcTileInfo = ColSrcTileInfo;
      ColSrcTileInfo = new OpInfoSetColSrcTileMode(newTileMode);
      }

   @Override
   public void clearPrvColSrcTileMode(ProgressListener newProgressProc)
      {
      // Restores the saved tile mode if one is held; otherwise does nothing.
      if( StoredColSrcTileInfo != null )
         {
         ColSrcTileInfo = StoredColSrcTileInfo;
         StoredColSrcTileInfo = null;
         }
      }

// StencilSource variables and methods

   @Override
   public OpInfoSetMskSrc setMskSrc(
      SourceLibrary newLib,
      String newLibID,
      String newSrcID,
      Rectangle newUpdateRect,
      ProgressListener newProgressProc)
      {
      OpInfoSetMskSrcLib newMskSrc = new OpInfoSetMskSrcLib(newLibID, newSrcID);
      // Mask counterpart of setColSrc. The pending flag is OR-ed, so an unprocessed reload stays
      // pending, and the operation is recorded even when unchanged.
      MskSrcPending = MskSrcPending || !newMskSrc.equals(MskSrcInfo);
      MskSrcInfo = newMskSrc;
      // Makes the library findable by ID; an existing entry with the same ID is replaced.
      LibMap.put(newLibID, newLib);
         
      MskSrcOpList.add(++MskSrcOpListIdx, MskSrcInfo);
      OpList.add(++OpListIdx, MskSrcInfo);
   
//Source変更による変更矩形はSelected部分のみ
      newUpdateRect.setBounds(SelAreaRect);
      return MskSrcInfo;
      }

   @Override
   public OpInfoSetMskSrc setMskSrc(
      Color newCol,
      Rectangle newUpdateRect,
      ProgressListener newProgressProc)
      {
      // Pure-colour mask source, with the same pending and recording rules and no LibMap entry.
      OpInfoSetMskSrcPure newMskSrc = new OpInfoSetMskSrcPure(newCol);
      MskSrcPending = MskSrcPending || !newMskSrc.equals(MskSrcInfo);
      MskSrcInfo = newMskSrc;
   
      MskSrcOpList.add(++MskSrcOpListIdx, MskSrcInfo);
      OpList.add(++OpListIdx, MskSrcInfo);

//Source変更による変更矩形はSelected部分のみ   
      newUpdateRect.setBounds(SelAreaRect);
      return MskSrcInfo;
      }

   @Override
   public OpInfoSetMskSrc getMskSrc(
      ProgressListener newProgressProc)
      {return MskSrcInfo;}

   @Override
   public OpInfoPshMskSrc pshMskSrc(ProgressListener newProgressProc)
      {
      // Snapshots all four mask settings with their per-kind list indexes at the freshly
      // incremented stack index.
      MskSrcStckList.add(
         ++MskSrcStckListIdx,
         new BlendEngineMaskSrcState(
            MskSrcInfo,
            MskSrcOpListIdx,
            MskSrcModInfo,
            MskSrcModOpListIdx,
            MskSrcTileInfo,
            MskSrcTileOpListIdx,
            MskSrcAfnTrnsInfo,
            MskSrcAfnTrnsOpListIdx,
            MskSrcStckListIdx));
      // Only OpList records the push.
      OpInfoPshMskSrc newOp = new OpInfoPshMskSrc();
      OpList.add(++OpListIdx, newOp);
      return newOp;
      }

   @Override
   public OpInfoPopMskSrc popMskSrc(ProgressListener newProgressProc)
      {
      // With an empty stack nothing changes and null is returned.
      if( MskSrcStckListIdx >= 0 )
         {
         OpInfoPopMskSrc newOp = new OpInfoPopMskSrc();
         BlendEngineMaskSrcState newState = MskSrcStckList.get(MskSrcStckListIdx--);
         //Src Popping
         MskSrcInfo = newState.Src;
         // Each restored value is appended as a new entry in its per-kind list, and the source is
         // forced pending so rfrshMskSrc reloads it.
         MskSrcOpList.add(++MskSrcOpListIdx, MskSrcInfo);
         MskSrcPending = true;
   
         //SrcMod Popping
         MskSrcModInfo = newState.SrcMod;
         MskSrcModOpList.add(++MskSrcModOpListIdx, MskSrcModInfo);
         // Modifier and transform state is rebuilt now; the tile mode needs no rebuild.
         rfrshMskSrcModStateData();
      
         //SrcTrns Popping
         MskSrcAfnTrnsInfo = newState.SrcTrns;
         MskSrcAfnTrnsOpList.add(++MskSrcAfnTrnsOpListIdx, MskSrcAfnTrnsInfo);
         rfrshMskSrcAfnTrnsStateData();
      
         //SrcTile Popping
         MskSrcTileInfo = newState.SrcTile;
         MskSrcTileOpList.add(++MskSrcTileOpListIdx, MskSrcTileInfo);
         OpList.add(++OpListIdx, newOp);
         return newOp;
         }
      else return null;
      }

   /**
    * Index plus one; an empty stack gives 0.
    */
   @Override
   public int getMskSrcStackSize(ProgressListener newProgressProc)
      {return(MskSrcStckListIdx + 1);}

// StencilSource modifiers variables and methods

   @Override
   public OpInfoSetMskSrcMod setMskSrcMod(
      Point newBrtnsCtrst,
      int newTrns,
      Rectangle newUpdateRect,
      ProgressListener newProgressProc)
      {
      // Stores the values as passed, records the operation, then rebuilds the derived mask
      // modifier state.
      MskSrcModInfo = new OpInfoSetMskSrcMod(newBrtnsCtrst, newTrns);
      MskSrcModOpList.add(++MskSrcModOpListIdx, MskSrcModInfo);
      OpList.add(++OpListIdx, MskSrcModInfo);
      rfrshMskSrcModStateData();
   
//StencilSourceModifierによる変更矩形はpolygon領域内のみ
      newUpdateRect.setBounds(SelAreaRect);
      return MskSrcModInfo;
      }

   /**
    * Changes brightness/contrast and keeps the committed mask transparency.
    */
   @Override
   public OpInfoSetMskSrcMod setMskSrcBrtnsCtrstMod(
      Point newBrtnsCtrst,
      Rectangle newUpdateRect,
      ProgressListener newProgressProc)
      {return setMskSrcMod(newBrtnsCtrst, MskSrcModInfo.Trns, newUpdateRect, newProgressProc);}

   /**
    * Changes transparency and keeps the committed mask brightness/contrast.
    */
   @Override
   public OpInfoSetMskSrcMod setMskSrcTrnsMod(
      int newTrns,
      Rectangle newUpdateRect,
      ProgressListener newProgressProc)
      {return setMskSrcMod(MskSrcModInfo.BrtnsCtrst, newTrns, newUpdateRect, newProgressProc);}

   @Override
   public OpInfoSetMskSrcMod getMskSrcMod(ProgressListener newProgressProc)
      {return MskSrcModInfo;}

// StencilSoure Transform variables and methods

   @Override
   public OpInfoSetMskSrcAfnTrns setMskSrcAfnTrns(
      AffineTransformElement[] newTrns,
      Rectangle newUpdateRect,
      ProgressListener newProgressProc)
      {
      // Clears any temporary mask transform first, so a later clear cannot restore the older saved
      // value over this commit.
      clearPrvMskSrcAfnTrns(newProgressProc);
   
      MskSrcAfnTrnsInfo = new OpInfoSetMskSrcAfnTrns(newTrns, MskSrcSize, CnvsSize);
      MskSrcAfnTrnsOpList.add(++MskSrcAfnTrnsOpListIdx, MskSrcAfnTrnsInfo);
      OpList.add(++OpListIdx, MskSrcAfnTrnsInfo);
      rfrshMskSrcAfnTrnsStateData();
   
//StencilSource transformによる変更矩形はpolygon領域内のみ
      newUpdateRect.setBounds(SelAreaRect);
      return MskSrcAfnTrnsInfo;
      }

   @Override
   public OpInfoSetMskSrcAfnTrns getMskSrcAfnTrns(ProgressListener newProgressProc)
      {
      // Reports the committed mask transform while a temporary one is active.
      if( StoredMskSrcAfnTrnsInfo != null )
         return StoredMskSrcAfnTrnsInfo;
      else
         return MskSrcAfnTrnsInfo;
      }

   @Override
   public void setPrvMskSrcAfnTrns(AffineTransformElement[] newTrns, ProgressListener newProgressProc)
      {
      // Saves the committed value only on the first temporary call. Only the derived state is
      // rebuilt; nothing is recorded.
      if( StoredMskSrcAfnTrnsInfo == null )
         StoredMskSrcAfnTrnsInfo = MskSrcAfnTrnsInfo;
      MskSrcAfnTrnsInfo = new OpInfoSetMskSrcAfnTrns(newTrns, MskSrcSize, CnvsSize);
      rfrshMskSrcAfnTrnsStateData();
      }

   @Override
   public void clearPrvMskSrcAfnTrns(ProgressListener newProgressProc)
      {
      // Restores the saved mask transform and rebuilds state, or does nothing when none is held.
      if( StoredMskSrcAfnTrnsInfo != null )
         {
         MskSrcAfnTrnsInfo = StoredMskSrcAfnTrnsInfo;
         StoredMskSrcAfnTrnsInfo = null;
         rfrshMskSrcAfnTrnsStateData();
         }
      }

// StencilSource tile mode variables and methods

   @Override
   public OpInfoSetMskSrcTileMode setMskSrcTileMode(
      boolean newTileMode,
      Rectangle newUpdateRect,
      ProgressListener newProgressProc)
      {
      // Drops a temporary mask tile mode before committing, for the same reason as the transform.
      clearPrvMskSrcTileMode(newProgressProc);
      MskSrcTileInfo = new OpInfoSetMskSrcTileMode(newTileMode);
      MskSrcTileOpList.add(++MskSrcTileOpListIdx, MskSrcTileInfo);
      OpList.add(++OpListIdx, MskSrcTileInfo);
   
//StencilSource tilemodeによる変更矩形はpolygon領域内のみ
      newUpdateRect.setBounds(SelAreaRect);
      return MskSrcTileInfo;
      }

   @Override
   public OpInfoSetMskSrcTileMode getMskSrcTileMode(ProgressListener newProgressProc)
      {
      // Reports the committed mask tile mode while a temporary one is active.
      if( StoredMskSrcTileInfo != null )
         return StoredMskSrcTileInfo;
      else
         return MskSrcTileInfo;
      }

   @Override
   public void setPrvMskSrcTileMode(boolean newTileMode, ProgressListener newProgressProc)
      {
      // The original survives repeated temporary calls; no refresh is needed because the flag is
      // read at render time.
      if( StoredMskSrcTileInfo == null )
         StoredMskSrcTileInfo = MskSrcTileInfo;
      MskSrcTileInfo = new OpInfoSetMskSrcTileMode(newTileMode);
      }

   @Override
   public void clearPrvMskSrcTileMode(ProgressListener newProgressProc)
      {
      // Restores the saved mask tile mode if any.
      if( StoredMskSrcTileInfo != null )
         {
         MskSrcTileInfo = StoredMskSrcTileInfo;
         StoredMskSrcTileInfo = null;
         }
      }

//Blend Parameters
  
   @Override
   public OpInfoSetBlnd setBlnd(
      Point newBlnd,
      Rectangle newUpdateRect,
      ProgressListener newProgressProc)
      {
      // Drops a temporary blend first so a later clearPrvBlnd cannot overwrite this commit.
      clearPrvBlnd(newProgressProc);
      
      // The point is copied, so the caller can reuse its Point.
      BlndInfo = new OpInfoSetBlnd(new Point(newBlnd));
      BlndOpList.add(++BlndOpListIdx, BlndInfo);
      OpList.add(++OpListIdx, BlndInfo);
      rfrshBlndStateData();
   
//setBlnedによる変更矩形はpolygon領域内のみ
      newUpdateRect.setBounds(SelAreaRect);
      return BlndInfo;
      }
  
   @Override
   public OpInfoSetBlnd getBlnd(ProgressListener newProgressProc)
      {
      // Reports the committed blend while a temporary one from setPrvBlnd is active.
      if( StoredBlndInfo != null )
         return StoredBlndInfo;
      else
         return BlndInfo;
      }
   
   @Override
   public void setPrvBlnd(Point newBlnd, ProgressListener newProgressProc)
      {
      // Saves the committed blend only once, then applies a copy of the temporary point and
      // rebuilds the blend state without recording it.
      if( StoredBlndInfo == null )
         StoredBlndInfo = BlndInfo;
      BlndInfo = new OpInfoSetBlnd(new Point(newBlnd));
         
      rfrshBlndStateData();
      }

   @Override
   public void clearPrvBlnd(ProgressListener newProgressProc)
      {
      // Restores the saved blend and rebuilds state, or does nothing when none is held.
      if( StoredBlndInfo != null )
         {
         BlndInfo = StoredBlndInfo;
         StoredBlndInfo = null;
         rfrshBlndStateData();
         }
      }
   
   @Override
   public void addColSrcImgListener(ImageChangeListener newBfrChangeListener)
      {ColSrcBfrListeners.add(newBfrChangeListener);}
   
   @Override
   public void removeColSrcImgListener(ImageChangeListener newBfrChangeListener)
      {
      // Removing an unregistered listener does nothing.
      if( ColSrcBfrListeners.contains(newBfrChangeListener) )
         ColSrcBfrListeners.remove(newBfrChangeListener);
      }
   
   @Override
   public void rfrshColSrc(ProgressListener newProgressProc)
      {
      // Rebuilds the source state only when the source changed or a pop forced it. The
      // transparency, hue/saturation and brightness/contrast processors then run in that order on
      // every call.
      if( ColSrcPending )
         rfrshColSrcStateData(newProgressProc);
      ColSrcTrnsP.processImage();
      ColSrcHueSatP.processImage(ColSrcModInfo.HueSat.x, ColSrcModInfo.HueSat.y);
      // Brightness/contrast comes from the separate ColSrcBrtnsCtrstMod field, not directly from
      // ColSrcModInfo.
      ColSrcBrtnsCtrstP.processImage(ColSrcBrtnsCtrstMod.x, ColSrcBrtnsCtrstMod.y);
      }
   
   @Override
   public BufferedImage getColSrcBfr(ImageChangeListener newBfrChangeListener)
      {
      // Registers the listener, then returns the colour source buffer.
      addColSrcImgListener(newBfrChangeListener);
      return ColSrc;
      }
   
   @Override
   public BufferedImage getColSrcBfr()
      {return ColSrc;}
   
   @Override
   public void addMskSrcImgListener(ImageChangeListener newBfrChangeListener)
      {MskSrcBfrListeners.add(newBfrChangeListener);}
   
   @Override
   public void removeMskSrcBfrListener(ImageChangeListener newBfrChangeListener)
      {
      // Removing an unregistered listener does nothing.
      if( MskSrcBfrListeners.contains(newBfrChangeListener) )
         MskSrcBfrListeners.remove(newBfrChangeListener);
      }
   
   @Override
   public void rfrshMskSrc(ProgressListener newProgressProc)
      {
      // Reloads the mask state only when pending, then runs transparency followed by
      // brightness/contrast.
      if( MskSrcPending )
         rfrshMskSrcStateData(newProgressProc);
      MskSrcTrnsP.processImage();
      MskSrcBrtnsCtrstP.processImage(MskSrcBrtnsCtrstMod.x, MskSrcBrtnsCtrstMod.y);
      }
   
   @Override
   public BufferedImage getMskSrcBfr(ImageChangeListener newBfrChangeListener)
      {
      // Registers the listener, then returns the mask source buffer.
      addMskSrcImgListener(newBfrChangeListener);
      return MskSrc;
      }
   
   @Override
   public BufferedImage getMskSrcBfr()
      {return MskSrc;}
   
   /**
    * Renders only the given rectangle of the canvas, using the committed transforms, tile flags
    * and the y of the committed blend point.
    */
   @Override
   public void rfrshCnvs(Rectangle newRfrshRect)
      {BlndP.processPixels(newRfrshRect.x, newRfrshRect.y, newRfrshRect.width, newRfrshRect.height, Blnd.x, Blnd.y, BlndInfo.Blnd.y, ColSrcAfnTrnsMtrx, ColSrcTileInfo.SrcTile, MskSrcAfnTrnsMtrx, MskSrcTileInfo.SrcTile);}
   
   /**
    * Renders the whole canvas with the same committed parameters as the rectangle overload.
    */
   @Override
   public void rfrshCnvs()
      {BlndP.processPixels(Blnd.x, Blnd.y, BlndInfo.Blnd.y, ColSrcAfnTrnsMtrx, ColSrcTileInfo.SrcTile, MskSrcAfnTrnsMtrx, MskSrcTileInfo.SrcTile);}
   
   @Override
   public BufferedImage getCnvsBfr()
      {
      // Every call re-renders the whole canvas before returning the buffer, so the result reflects
      // current settings at the cost of a full render.
      rfrshCnvs();
      return BlndCnvs;
      }

   }   //End of class BlendEngineImplBaseBlnd
