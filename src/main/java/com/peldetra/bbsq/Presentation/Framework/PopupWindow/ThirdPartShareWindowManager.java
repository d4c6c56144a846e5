/*
 * Shows a bottom sheet with two share targets and passes a tap on either to the caller's
 * OnShareClickListenr before closing the sheet. initPopupWindow must run first, to inflate the
 * layout and create the full-screen, focusable PopupWindow. Each showPopupWindow call binds the
 * click listeners to the listener passed in, displays the window, fades the root in and slides the
 * panel up after its first layout pass. closePopupWindow slides the panel out, fades the root and
 * then dismisses the window. A tap on the root that no share row takes only closes the sheet.
 */
package com.peldetra.bbsq.Presentation.Framework.PopupWindow;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.peldetra.bbsq.Presentation.Framework.AnimationUtils;
import com.peldetra.bbsq.R;

public class ThirdPartShareWindowManager {
    Activity  mActivity;
    private PopupWindow popupWindow;
    private RelativeLayout layout;
    private LinearLayout popupLayout;

    View currentAnchorView;

    /**
     * This is the callback for the two share rows; the manager keeps it only inside the click
     * listeners of the latest show.
     */
    public interface OnShareClickListenr{
        void shareToWXSession();
        void shareToWXTimeline();
    }

    public ThirdPartShareWindowManager(Activity activity){
        mActivity = activity;
    }
    public void initPopupWindow() {
        layout = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.third_part_share_popup_wiew, null);
        popupLayout     = (LinearLayout) layout.findViewById(R.id.pop_layout);
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
    }

    private void closePopupWindow(){
        if(popupLayout == null || layout == null){
            //Nothing to animate until initPopupWindow() has run.
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        // The panel's top is read at close time and given to the push-out animator; the fade of
        // the root follows once the slide ends.
        Animator translateAnimator = AnimationUtils.pushBottomOutAnimator(popupLayout, popupLayout.getTop(), 500);
        Animator alphaAnimator = AnimationUtils.fadeOutObjectAnimator(layout, 300);
        animatorSet.play(translateAnimator).before(alphaAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if(layout != null) {
                    // The root takes no clicks while closing, so a second backdrop tap cannot
                    // start another close; end and cancel restore it.
                    layout.setClickable(false);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(popupWindow != null) {
                    popupWindow.dismiss();
                }

                if(layout != null) {
                    layout.setClickable(true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancelling still dismisses the window, so a cut-short close does not leave the
                // window on screen.
                if(popupWindow != null) {
                    popupWindow.dismiss();
                }

                if(layout != null) {
                    layout.setClickable(true);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    public void showPopupWindow(View parent, OnShareClickListenr onShareClickListenr) {
        currentAnchorView = parent;

        // These views belong to the layout inflated once, so the listeners set below replace those
        // from the previous show.
        LinearLayout ll_wx_session  = (LinearLayout) layout.findViewById(R.id.ll_wx_session);
        LinearLayout ll_wx_timeline  = (LinearLayout) layout.findViewById(R.id.ll_wx_timeline);

        // Taps on the root that no share row takes close the sheet without calling the listener.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopupWindow();
            }
        });

        ll_wx_session.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs first and the close animation starts after it; the window
                // stays visible until that animation ends.
                onShareClickListenr.shareToWXSession();
                closePopupWindow();
            }
        });

        ll_wx_timeline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClickListenr.shareToWXTimeline();
                closePopupWindow();
            }
        });

        // The window is MATCH_PARENT in both directions, so with Gravity.BOTTOM and zero offsets
        // it covers the screen, and the panel's place comes from the layout.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        AnimationUtils.fadeInAnimator(layout, 300).start();

        // The slide-in waits for the first layout pass, because getTop() holds the panel's
        // laid-out position only after it.
        popupLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removing the listener first makes the slide-in run once per show rather than on
                // every later layout change.
                popupLayout.removeOnLayoutChangeListener(this);

                Animator animator = AnimationUtils.pushBottomInAnimator(popupLayout, popupLayout.getTop(), 500);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if(layout != null) {
                            layout.setClickable(false);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if(layout != null) {
                            layout.setClickable(true);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        if(layout != null) {
                            layout.setClickable(true);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                animator.start();
            }
        });

    }

}
