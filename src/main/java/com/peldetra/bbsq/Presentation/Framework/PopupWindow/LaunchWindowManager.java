/*
 * Shows a full-screen, focusable popup over the activity, slides its inner panel into view, and
 * closes it on its own after a delay. initPopupWindow must run before showPopupWindow, because it
 * inflates the layout and creates the PopupWindow that showPopupWindow reads. showPopupWindow
 * displays the window and fades the root in. It waits for the panel's first layout pass before
 * sliding the panel up, and it schedules closePopupWindow. closePopupWindow slides the panel out,
 * then fades the root, then dismisses the window. The root is not clickable while either animation
 * runs.
 */
package com.peldetra.bbsq.Presentation.Framework.PopupWindow;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.peldetra.bbsq.Presentation.Framework.AnimationUtils;
import com.peldetra.bbsq.R;

public class LaunchWindowManager {
    Activity  mActivity;
    private PopupWindow popupWindow;
    private RelativeLayout layout;
    private LinearLayout popupLayout;

    View currentAnchorView;

    public LaunchWindowManager(Activity activity){
        mActivity = activity;
    }
    public void initPopupWindow() {
        layout = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.launch_popup_wiew, null);
        popupLayout     = (LinearLayout) layout.findViewById(R.id.pop_layout);
        // MATCH_PARENT in both directions makes the root fill the screen behind the panel, so the
        // panel slides within it.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
    }

    private void closePopupWindow(){
        if(popupLayout == null || layout == null){
            //Nothing to animate until initPopupWindow() has run.
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        // The panel's current top is read just before animating and passed to the push-out
        // animator; the last argument of each animator call is passed on as given.
        Animator translateAnimator = AnimationUtils.pushBottomOutAnimator(popupLayout, popupLayout.getTop(), 500);
        Animator alphaAnimator = AnimationUtils.fadeOutObjectAnimator(layout, 300);
        // before() chains the two, so the root's fade starts only when the panel's slide ends, and
        // the set's end callback fires after both.
        animatorSet.play(translateAnimator).before(alphaAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if(layout != null) {
                    // The root stops taking clicks while the close runs; end and cancel make it
                    // clickable again.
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
                if(popupWindow != null) {
                    // A cancelled close still dismisses the window, so a cut-short animation does
                    // not leave it on screen.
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

    public void showPopupWindow(View parent) {
        currentAnchorView = parent;

        ImageView launchView  = (ImageView)layout.findViewById(R.id.launch_view);

        // Handler() binds to the calling thread's Looper, so this method must run on a thread that
        // has one, normally the main thread, and the close runs there too.
        Handler handler = new Handler();
        // The delay is 1500 milliseconds from this call, whether or not the slide-in has finished;
        // nothing here cancels it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closePopupWindow();
            }
        }, 1500);

        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        AnimationUtils.fadeInAnimator(layout, 0).start();

        // Before the first layout pass, getTop() does not yet hold the panel's laid-out position,
        // so the slide-in waits until the panel is laid out.
        popupLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself first, so the slide-in runs once per show rather
                // than on every later layout change.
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
