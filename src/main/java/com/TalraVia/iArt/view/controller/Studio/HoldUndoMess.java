/*
 * Holds protected nested types for studio code: an abstract operation base that records an index
 * given at construction, and three callback interfaces: one for the start, completion and
 * cancellation of a wizard block, one pairing such a listener with an OpInfo array of content, and
 * one for interaction start, default and completion.
 */
package com.TalraVia.iArt.view.controller.Studio;

import com.TalraVia.blendengine.BlendEngine;
import com.TalraVia.blendengine.operation.OpInfo;

import java.io.File;

public class HoldUndoMess
{

    /**
     * An inner, non-static class, so every instance needs an enclosing HoldUndoMess object.
     */
    protected abstract class StudioCreationOp
    {

        // Data
        BlendEngine Blender;
        File TrackedRoot;
        protected int Index;

        // Methods
        public StudioCreationOp(int newIndex)
        {
            Index = newIndex;
        }

        public int getIndex()
        {
            return (Index);
        }

    } // class "StudioCreationOp"

    // Nested classes
    protected interface StudioWizardBlockListener
    {

        // Methods
        public void blockStartedAction();

        public void blockCompletedAction();

        public void blockCancelledAction();
    }

    protected interface StudioWizardBlockDescriptor
    {

        // Methods
        public StudioWizardBlockListener getListener();

        public OpInfo[] getContent();
    }

    protected interface StudioWizardInteractionListener
    {
        // Methods
        public void interactionStartedAction();

        public void interactionDefaultAction();

        public void interactionCompletedAction();
    }

    // Methods
    public OpInfo[] addResetLeadIn()
    {
        // Returns null rather than an empty array, so callers must test for null before iterating.
        return (null);
    }

}
