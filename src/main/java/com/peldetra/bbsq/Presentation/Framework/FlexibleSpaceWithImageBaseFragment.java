package com.peldetra.bbsq.Presentation.Framework;

import android.support.v4.app.Fragment;
import android.view.View;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.Scrollable;

/**
 * Base of the list fragments under a flexible header image. Every scroll of the fragment's
 * Scrollable S moves the flexible space through updateFlexibleSpace; setScrollY lets the host put
 * the list at a given scroll position.
 */
public abstract class FlexibleSpaceWithImageBaseFragment<S extends Scrollable> extends Fragment
        implements ObservableScrollViewCallbacks {

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        View view = getView();
        if (view == null) {
            return;
        }
        updateFlexibleSpace(scrollY, view);
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    public abstract void setScrollY(int scrollY, int threshold);

    protected abstract void updateFlexibleSpace(int scrollY, View view);
}
