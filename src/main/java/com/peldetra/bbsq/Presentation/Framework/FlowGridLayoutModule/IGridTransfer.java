/*
 * Declares callbacks for the down, move and up touch phases.
 */
package com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule;

public interface IGridTransfer {
    void touchDown();

    void touchMove();

    void touchUp();
}
