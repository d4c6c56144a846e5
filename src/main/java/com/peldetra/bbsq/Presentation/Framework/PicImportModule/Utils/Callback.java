/*
 * Declares hooks to call before a task, to run it, and after it ends.
 */
package com.peldetra.bbsq.Presentation.Framework.PicImportModule.Utils;

public interface Callback {

    public void onBefore();

    public boolean onRun();

    public void onAfter(boolean isStop);
}
