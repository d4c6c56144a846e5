package com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.peldetra.bbsq.Event.EditEvent;

import de.greenrobot.event.EventBus;

/**
 * Stands in for adjustResize where the window does not resize for the soft keyboard. It watches
 * the visible frame of the activity's content view: while the keyboard covers more than a quarter
 * of the screen, the given view ends at the keyboard's top and keyboardHeight holds the keyboard's
 * height; an EditEvent(false) then lets the grid scroll the edited text above it. When the
 * keyboard goes, the view gets its own height back and keyboardHeight is 0.
 */
public class AndroidBug5497Workaround {

    public static int keyboardHeight;

    private View mChildOfContent;
    private View resizeView;
    private int originalHeight;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity, View view) {
        new AndroidBug5497Workaround(activity, view);
    }

    private AndroidBug5497Workaround(Activity activity, View view) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        resizeView = view;
        originalHeight = view.getLayoutParams().height;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeView();
            }
        });
    }

    private void possiblyResizeView() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom;
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        usableHeightPrevious = usableHeightNow;
        int screenHeight = mChildOfContent.getRootView().getHeight();
        int heightDifference = screenHeight - usableHeightNow;
        ViewGroup.LayoutParams params = resizeView.getLayoutParams();
        if (heightDifference > screenHeight / 4) {
            // 键盘弹出
            keyboardHeight = heightDifference;
            int[] location = new int[2];
            resizeView.getLocationOnScreen(location);
            params.height = usableHeightNow - location[1];
            resizeView.requestLayout();
            EventBus.getDefault().post(new EditEvent(false));
        } else {
            // 键盘收起
            keyboardHeight = 0;
            params.height = originalHeight;
            resizeView.requestLayout();
        }
    }
}
