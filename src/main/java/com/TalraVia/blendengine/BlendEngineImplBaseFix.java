/*
 * Commits the current blended canvas into the fixed canvas as an undoable step and keeps one
 * thumbnail per fix. The public fixCnvs clears pending previews and lets the protected fixCnvs
 * build the thumbnail and update the canvases. It then pushes the new op onto OpList and
 * FixOpList, and the current colour and mask source info onto their lists. isCnvsThmb and
 * getCnvsThmb find a thumbnail by the fix op's position, so ThmbList and FixOpList must stay
 * index-aligned; the public fixCnvs adds exactly one entry to each.
 */
package com.TalraVia.blendengine;

import com.TalraVia.blendengine.operation.OpInfoEdtSelAreaFll;
import com.TalraVia.blendengine.operation.OpInfoFixCnvs;
import com.mivavik.awt.event.ProgressListener;
import com.mivavik.awt.image.util.Images;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;

public abstract class BlendEngineImplBaseFix extends BlendEngineImplBaseEdtMskFldFll {
    /**
     * Drops every pending preview setting (selection area, colour and mask source transform and
     * tile mode, blend) so the fix works from committed state only.
     */
    protected void clearPrv() {
        clearPrvSelArea(null);

        clearPrvColSrcAfnTrns(null);
        clearPrvColSrcTileMode(null);

        clearPrvMskSrcAfnTrns(null);
        clearPrvMskSrcTileMode(null);

        clearPrvBlnd(null);
    }

    /**
     * Does the image work of a fix and returns the op to record; the caller must push that op onto
     * the lists itself.
     */
    protected OpInfoFixCnvs fixCnvs(OpInfoFixCnvs newFixOp) {
        //Remove setPrv state
        clearPrv();

        // A fix op already among the live entries is swapped for a fresh one, because getCnvsThmb
        // uses indexOf, which returns the first match and would hand back the older thumbnail.
        newFixOp = FixOpList.subList(0, FixOpListIdx + 1).contains(newFixOp)
                ? new OpInfoFixCnvs()
                : newFixOp;
        BufferedImage Thmb;

        //Canvas already fixed by the previous op, so its thumbnail is reused
        if ((OpListIdx > -1 && OpList.get(OpListIdx) instanceof OpInfoFixCnvs)
                || (OpListIdx > 0
                && OpList.get(OpListIdx) instanceof OpInfoEdtSelAreaFll
                && OpList.get(OpListIdx - 1) instanceof OpInfoFixCnvs
        )) {
            Thmb = ThmbList.get(ThmbListIdx);
        } else {
            // The thumbnail is twice the thumbnail width, with the preview on the left and the
            // blended canvas on the right; with a 64x48 size it is 128x48 and the second image
            // starts at x 64.
            Thmb = Images.getImage(
                    (CnvsThmbSize.width << 1),
                    CnvsThmbSize.height);

            // Brings the thumbnail preview blender in line with the committed colour and mask
            // source settings before the canvas preview is rendered.
            CnvsThmbPrvBlender.synchColSrcPrv(null);
            CnvsThmbPrvBlender.synchColSrcModPrv(null);
            CnvsThmbPrvBlender.synchColSrcAfnTrnsPrv(null);
            CnvsThmbPrvBlender.synchColSrcTileModePrv(null);
            CnvsThmbPrvBlender.rfrshColSrcPrv(null);

            CnvsThmbPrvBlender.synchMskSrcPrv(null);
            CnvsThmbPrvBlender.synchMskSrcModPrv(null);
            CnvsThmbPrvBlender.synchMskSrcAfnTrnsPrv(null);
            CnvsThmbPrvBlender.synchMskSrcTileModePrv(null);
            CnvsThmbPrvBlender.rfrshMskSrcPrv(null);

            CnvsThmbPrvBlender.rfrshCnvsPrv();

            Graphics2D g2d;

            g2d = Thmb.createGraphics();
            g2d.drawImage(CnvsThmbPrvBlender.getCnvsPrvBfr(), 0, 0, CnvsThmbSize.width, CnvsThmbSize.height, null);
            g2d.drawImage(BlndCnvs, CnvsThmbSize.width, 0, CnvsThmbSize.width, CnvsThmbSize.height, null);
            g2d.dispose();

            // Copies the fixed canvas into the quick-undo buffer before it is overwritten; doing
            // this after the next step would save the new content instead.
            g2d = QckUndoFxdCnvs.createGraphics();
            g2d.drawImage(FxdCnvs, 0, 0, CnvsWidth, CnvsHeight, null);
            g2d.dispose();

            g2d = FxdCnvs.createGraphics();
            g2d.drawImage(BlndCnvs, 0, 0, CnvsWidth, CnvsHeight, null);
            g2d.dispose();

            // Marks the quick-undo buffer as holding a full copy of the previous fixed canvas.
            QckUndoFxdCnvsState = QCK_UNDO_FXD_CNVS_STATE_FULL;
        }
        // Runs in both branches, so every fix adds one thumbnail even when it reuses the previous
        // one.
        ThmbList.add(++ThmbListIdx, Thmb);
        return newFixOp;
    }

    BlendEngineImplBaseFix(Dimension newSize, ColorSpace newColSpce, int newColMdl, ProgressListener newProgressProc) {
        super(newSize, newColSpce, newColMdl, newProgressProc);
    }

    @Override
    public OpInfoFixCnvs fixCnvs(ProgressListener newProgressProc) {
        if (newProgressProc != null) {
            newProgressProc.progressEvent("Fixing library BlendSource");
        }
        OpInfoFixCnvs newFixCnvsOp = fixCnvs(new OpInfoFixCnvs());

        OpList.add(++OpListIdx, newFixCnvsOp);
        FixOpList.add(++FixOpListIdx, newFixCnvsOp);
        ColSrcList.add(++ColSrcListIdx, ColSrcInfo);
        MskSrcList.add(++MskSrcListIdx, MskSrcInfo);

        // Asks the JVM to reclaim image buffers released during the fix; the JVM treats this only
        // as a hint.
        System.gc();
        return newFixCnvsOp;
    }

    @Override
    public boolean isCnvsThmb(OpInfoFixCnvs newFixOp) {
        // Only entries up to FixOpListIdx count, so ops past the current index are treated as
        // absent.
        return FixOpList.subList(0, FixOpListIdx + 1).contains(newFixOp);
    }

    @Override
    public BufferedImage getCnvsThmb(OpInfoFixCnvs newFixOp) {
        if (isCnvsThmb(newFixOp)) {
            // The check above limits this to ops in the live part. indexOf then returns the first
            // position, which matches the thumbnail index as long as the two lists stay aligned.
            return ThmbList.get(FixOpList.indexOf(newFixOp));
        } else {
            return null;
        }
    }
}
