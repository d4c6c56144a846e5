/*
 * GridView that traces its touch, scroll and nested-scroll calls under the gridviewtouch tag
 * without changing how any of them behave. Most overrides log and then defer to GridView;
 * onTouchEvent defers without logging. Every constructor runs init, which installs a scroll
 * listener that only logs the scroll state and the visible item range.
 */
package com.peldetra.bbsq.Presentation.Framework.CustomView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.GridView;

import com.peldetra.bbsq.Common.LogUtil;

public class CustomGridView
            extends GridView
{
    public CustomGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public CustomGridView(Context context)
    {
        super(context);
        init();
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * This method is package-private and is called from all three constructors. A caller that
     * later sets its own scroll listener replaces this one, because an AbsListView holds a single
     * OnScrollListener.
     */
    void init()
    {
        setOnScrollListener(new OnScrollListener()
        {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Logs the scroll state together with this grid's scroll offset and the view's top
                // position; nothing else reacts to the state change.
                LogUtil.v("gridviewtouch", "CustomGridView:onScrollStateChanged:scrollY: " + getScrollY());
                LogUtil.v("gridviewtouch", "CustomGridView:i: " + scrollState);
                LogUtil.v("gridviewtouch", "CustomGridView:getTop: " + view.getTop());

            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // In this log line, i, i1 and i2 are the first visible position, the visible count
                // and the total item count.
                LogUtil.v("gridviewtouch", "CustomGridView: i: " + firstVisibleItem + " i1:" + visibleItemCount + " i2:" + totalItemCount);
            }
        });
    }




    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        LogUtil.v("gridviewtouch", "CustomGridView:onInterceptTouchEvent");
        // GridView still makes the interception decision; only the call is recorded.
        return super.onInterceptTouchEvent(ev);
    }

    float lastTouchY, lastTouchX;

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event)
    {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        // Logs the vertical scroll offset before the superclass handles the change.
        LogUtil.v("gridviewtouch", "CustomGridView:scrollY: " + getScrollY());
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        LogUtil.v("gridviewtouch", "CustomGridView:dispatchTouchEvent");
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean startNestedScroll(int axes)
    {
        // This override and the two nested-scroll overrides below it log the same text as
        // dispatchTouchEvent, then defer to GridView.
        LogUtil.v("gridviewtouch", "CustomGridView:dispatchTouchEvent");
        return super.startNestedScroll(axes);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow)
    {
        LogUtil.v("gridviewtouch", "CustomGridView:dispatchTouchEvent");
        return super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow)
    {
        LogUtil.v("gridviewtouch", "CustomGridView:dispatchTouchEvent");
        return super.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public void stopNestedScroll()
    {
        // Logs the same text as dispatchTouchEvent and then defers to GridView.
        LogUtil.v("gridviewtouch", "CustomGridView:dispatchTouchEvent");
        super.stopNestedScroll();
    }


}
