/*
 * Static helpers that fade, slide, scale and rotate views or other objects. fadeInOutAnimation and
 * translateAnimation start android.view.animation effects at once, and rotateAnimation returns
 * one; these change only how a view is drawn. The other methods return unstarted ObjectAnimators
 * or AnimatorSets, which change real properties such as alpha or translationY through the target's
 * setters, and the caller must start them.
 */
package com.peldetra.bbsq.Presentation.Framework;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class AnimationUtils {

    //fadeOut fadeIn
    public static void fadeInOutAnimation(final ImageView imageView, final Bitmap bitmap, int duration) {
        Animation outAlphaAnimation = new AlphaAnimation(1, 0.1f);
        outAlphaAnimation.setDuration(duration);
        final Animation inAlphaAnimation = new AlphaAnimation(0.1f, 1);
        inAlphaAnimation.setDuration(duration);
        imageView.startAnimation(outAlphaAnimation);
        outAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Swapping here shows the new image only from the faintest point onward.
                imageView.startAnimation(inAlphaAnimation);
                imageView.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Same sequence, with the new image given as a drawable resource id.
     */
    public static void fadeInOutAnimation(final ImageView imageView, final int resource, int duration) {
        Animation outAlphaAnimation = new AlphaAnimation(1, 0.1f);
        outAlphaAnimation.setDuration(duration);
        final Animation inAlphaAnimation = new AlphaAnimation(0.1f, 1);
        inAlphaAnimation.setDuration(duration);
        imageView.startAnimation(outAlphaAnimation);
        outAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView.startAnimation(inAlphaAnimation);
                imageView.setImageResource(resource);
            }
        });
    }

    /**
     * Turns 0 to 90 degrees in 100 ms about the top-left corner, the pivot of this two-argument
     * constructor; setFillAfter keeps the view drawn at 90 degrees afterward.
     */
    public static Animation rotateAnimation() {
        Animation rotateAnimation = new RotateAnimation(0, 90);
        rotateAnimation.setDuration(100);
        rotateAnimation.setFillAfter(true);
        return rotateAnimation;
    }

    public static Animator fadeInOutAnimator(Object target, int duration) {
        Animator outAlphaAnimator = ObjectAnimator.ofFloat(target, "alpha", 1, 0.1f);
        outAlphaAnimator.setDuration(duration);
        Animator _inAlphaAnimator = ObjectAnimator.ofFloat(target, "alpha", 0.1f, 1);
        _inAlphaAnimator.setDuration(duration);
        AnimatorSet fadeInOutAnimator = new AnimatorSet();
        // before() makes the fade-in start after the fade-out, so the whole set lasts 2 ×
        // duration.
        fadeInOutAnimator.play(outAlphaAnimator).before(_inAlphaAnimator);
        return fadeInOutAnimator;
    }

    /**
     * Starts from 0.1, not 0, and does not change visibility.
     */
    public static Animator fadeInAnimator(Object target, int duration) {
        Animator alphaAnimator = ObjectAnimator.ofFloat(target, "alpha", 0.1f, 1);
        alphaAnimator.setDuration(duration);
        return alphaAnimator;
    }

    /**
     * Fades to 0, then sets INVISIBLE, so the view keeps its layout space. Alpha stays at 0, so
     * showing the view again also needs alpha reset.
     */
    public static Animator fadeOutAnimator(View target, int duration) {
        Animator alphaAnimator = ObjectAnimator.ofFloat(target, "alpha", 1f, 0f);
        alphaAnimator.setDuration(duration);
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Android calls onAnimationEnd after a cancel as well, so a cancelled fade also
                // hides the view.
                target.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        return alphaAnimator;
    }

    /**
     * Same fade to 0, without the visibility change.
     */
    public static Animator fadeOutObjectAnimator(Object object, int duration) {
        Animator alphaAnimator = ObjectAnimator.ofFloat(object, "alpha", 1f, 0f);
        alphaAnimator.setDuration(duration);
        return alphaAnimator;
    }

    /**
     * translationY is an offset from the laid-out position, so this slides from startY back to
     * that position.
     */
    public static Animator pushBottomInAnimator(Object target, int startY, int duration) {
        Animator animator = ObjectAnimator.ofFloat(target, "translationY", startY, 0f);
        animator.setDuration(duration);
        return animator;
    }

    public static Animator pushBottomOutAnimator(Object target, int endY, int duration) {
        Animator animator = ObjectAnimator.ofFloat(target, "translationY", 0f, endY);
        animator.setDuration(duration);
        return animator;
    }

    /**
     * Scales only the X axis, from 1 to 1.5.
     */
    public static Animator zoomOutAnimator(Object target, int end, int duration) {
        Animator animator = ObjectAnimator.ofFloat(target, "scaleX", 1f, 1.5f);
        animator.setDuration(duration);
        return animator;
    }

    /**
     * Values are offsets from the laid-out position. with() runs both axes together, and
     * setDuration on the set applies to both children.
     */
    public static Animator translationAnimator(Object target, int duration, float startX, float endX, float startY, float endY) {
        Animator animatorX = ObjectAnimator.ofFloat(target, "translationX", startX, endX);
        Animator animatorY = ObjectAnimator.ofFloat(target, "translationY", startY, endY);
        AnimatorSet translateAnimator = new AnimatorSet();
        translateAnimator.play(animatorY).with(animatorX);
        translateAnimator.setDuration(duration);
        return translateAnimator;
    }

    /**
     * X and Y are absolute positions in the parent (left plus translation), so the values here are
     * coordinates, not offsets.
     */
    public static Animator translateAnimator(Object target, int duration, float startX, float endX, float startY, float endY) {
        Animator animatorX = ObjectAnimator.ofFloat(target, "X", startX, endX);
        Animator animatorY = ObjectAnimator.ofFloat(target, "Y", startY, endY);
        AnimatorSet translateAnimator = new AnimatorSet();
        translateAnimator.play(animatorY).with(animatorX);
        translateAnimator.setDuration(duration);
        return translateAnimator;
    }

    /**
     * Fixed at 100 ms. Without fillAfter the view is drawn back in place at the end, and its real
     * position never moves.
     */
    public static void translateAnimation(View target, float startX, float endX, float startY, float endY) {
        int duration = 100;
        Animation animation = new TranslateAnimation(startX, endX, startY, endY);
        animation.setDuration(duration);
        target.startAnimation(animation);
    }

    public static Animator rotateAnimator(Object target, int duration, float fromDegress, float toDegress) {
        Animator rotateAnimator = ObjectAnimator.ofFloat(target, "rotation", fromDegress, toDegress)
                .setDuration(duration);
        rotateAnimator.setStartDelay(0);
        rotateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        return rotateAnimator;
    }

    /**
     * Three values swing from fromDegress to middleDegress and back. The interpolator is
     * symmetric, so 0, 10 and 400 ms peak at 10 degrees at 200 ms.
     */
    public static Animator tiltAnimator(Object target, int duration, float fromDegress, float middleDegress) {
        Animator rotateAnimator = ObjectAnimator.ofFloat(target, "rotation", fromDegress, middleDegress, fromDegress)
                .setDuration(duration);
        rotateAnimator.setStartDelay(0);
        rotateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        return rotateAnimator;
    }
}
