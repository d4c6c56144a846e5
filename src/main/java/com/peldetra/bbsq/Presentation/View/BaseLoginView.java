/*
 * Extends the base view contract with access to the hosting Android Activity.
 */
package com.peldetra.bbsq.Presentation.View;

import android.app.Activity;

import com.peldetra.bbsq.Presentation.Framework.BaseView;

public interface BaseLoginView extends BaseView {
  Activity getActivity();
}
