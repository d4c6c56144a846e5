package com.peldetra.bbsq.Presentation.Adapter;

import com.peldetra.bbsq.Data.Entity.Works.WorkProfile;
import com.peldetra.bbsq.Presentation.Fragment.DraftFragment;

/**
 * What the work and draft grids report to their screen: a long press, a delete request (isLocal
 * for a draft, false for a work on the server) and a tap on a draft or on a work.
 */
public interface WorkCallback {

    void workOnLongClick();

    void delet(String id, int position, boolean isLocal);

    void workOnClick(DraftFragment.DraftItem item);

    void workOnClick(WorkProfile item);
}
