/*
 * Gives PullToRefreshBase a plain ViewPager as the content it wraps.
 */
package com.peldetra.bbsq.Presentation.Framework.CustomView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Home pager inside a PullToRefreshBase.
 */
public class PullToRefreshViewPager extends PullToRefreshBase<ViewPager> {

    public PullToRefreshViewPager(Context context) {
        super(context);
    }

    public PullToRefreshViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ViewPager createRefreshableView(Context context, AttributeSet attrs) {
        // attrs is not passed to the pager, so XML attributes reach the wrapper but not the
        // ViewPager.
        return new ViewPager(context);
    }
}
