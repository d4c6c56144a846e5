/*
 * Shows two fixed phone images stacked in a frame and turns a vertical swipe on it into a
 * callback. init adds a smaller image and a larger one placed 60dp lower, both centred
 * horizontally. The larger one is added last, so it is drawn on top. The touch listener compares
 * the point where the finger lifts with the point where it went down, then calls the registered
 * FingerSlidingListener for a downward or an upward swipe.
 */
package com.peldetra.bbsq.Presentation.Widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.peldetra.bbsq.Common.ViewUtils;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;
import com.peldetra.bbsq.R;

public class ImageChangeView extends FrameLayout {
    public static final String TAG = "MyFrameLayout";
    private int systemMinTouchSlop = 0;

    public ImageChangeView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ImageChangeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
        // Only this constructor installs the swipe handling; the one-argument constructor runs
        // init without it.
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // X、Y坐标
                float x = event.getX();
                float y = event.getY();

                // 偏移量
                float offsetX = 0;
                float offsetY = 0;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = x;
                        downY = y;
                        break;

                    case MotionEvent.ACTION_UP:
                        offsetX = x - downX;
                        offsetY = y - downY;

                        // A swipe needs more vertical travel than the touch slop and more vertical
                        // than horizontal movement. Example: down at (50, 100) and up at (60, 180)
                        // with a slop of 8 give offsetY 80 and offsetX 10, so fingerDownSliding is
                        // called.
                        if (Math.abs(offsetY) > systemMinTouchSlop
                                && Math.abs(offsetY) > Math.abs(offsetX)) {
                            // 是否够处滑动事件
                            if (offsetY > 0) {
                                // 向下滑动
                                if (mSlidingListener != null) {
                                    mSlidingListener.fingerDownSliding();
                                }
                            } else if (offsetY < 0) {
                                // 向上滑动
                                if (mSlidingListener != null) {
                                    mSlidingListener.gingerUpSliding();
                                }
                            }
                        }
                        break;

                    default:
                        break;
                }

                // The return value depends only on timing. It is true when more than 1500 ms have
                // passed since the previous event and false otherwise, and lastTime is updated
                // either way. So an ACTION_DOWN after a pause is claimed, while events soon after
                // it return false.
                if ((System.currentTimeMillis() - lastTime) > 1500) {
                    lastTime = System.currentTimeMillis();
                    return true;
                } else {
                    lastTime = System.currentTimeMillis();
                    return false;
                }
            }
        });
    }

    public ImageChangeView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init(Context context) {
        // The slop is read once, scaled for the screen density, and used as the smallest vertical
        // travel that counts as a swipe.
        systemMinTouchSlop = ViewConfiguration.get(BaseApplication.getInstance()).getScaledTouchSlop();
        ImageView pingPuView = new ImageView(context);
        pingPuView.setImageResource(R.drawable.icon_shoujipingpu_xiao);
        LayoutParams lp = new LayoutParams(ViewUtils.dip2px(120, context),
                ViewUtils.dip2px(240, context));
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.setMargins(0, 0, 0, 0);
        pingPuView.setLayoutParams(lp);

        ImageView pubuliuView = new ImageView(context);
        pubuliuView.setImageResource(R.drawable.icon_shoujipubuliu_da);
        LayoutParams lp1 = new LayoutParams(ViewUtils.dip2px(180, context),
                ViewUtils.dip2px(360, context));
        lp1.gravity = Gravity.CENTER_HORIZONTAL;
        lp1.setMargins(0, ViewUtils.dip2px(60, context), 0, 0);
        pubuliuView.setLayoutParams(lp1);
        this.addView(pingPuView);
        this.addView(pubuliuView);
    }

    /**
     * downX and downY hold the ACTION_DOWN point until the matching ACTION_UP.
     */
    private float downX;
    private float downY;
    public long lastTime = 0;

    /**
     * fingerDownSliding fires for a downward swipe and gingerUpSliding for an upward one.
     */
    public interface FingerSlidingListener {
        void fingerDownSliding();

        void gingerUpSliding();
    }

    private FingerSlidingListener mSlidingListener;

    public void setFingerSlidingListener(FingerSlidingListener listener) {
        mSlidingListener = listener;
    }

}
