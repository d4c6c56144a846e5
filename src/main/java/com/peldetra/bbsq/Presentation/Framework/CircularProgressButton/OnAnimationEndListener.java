/*
 * Callback interface with one no-argument method, called when an animation finishes.
 */
package com.peldetra.bbsq.Presentation.Framework.CircularProgressButton;

interface OnAnimationEndListener {
    void onAnimationEnd();
}
