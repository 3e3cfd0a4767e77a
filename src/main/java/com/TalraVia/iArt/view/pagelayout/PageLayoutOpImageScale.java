/*
 * Records a selected index as an OP_IMAGE_SCALE operation chained through LastOp; both fields are
 * package-private and not final.
 */
package com.TalraVia.iArt.view.pagelayout;

public class PageLayoutOpImageScale extends PageLayoutOp
{
    /** Selected Index */
    int SelectedIdx;

    /** Last Operation */
    PageLayoutOpImageScale LastOp;

    /** Creates New PageLayoutOpImageScale */
    public PageLayoutOpImageScale(int newSelectedIdx, PageLayoutOpImageScale newLastOp)
    {
        super(OP_IMAGE_SCALE);
        SelectedIdx = newSelectedIdx;
        LastOp = newLastOp;
    }
}
