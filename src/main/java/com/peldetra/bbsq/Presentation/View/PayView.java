/*
 * Declares a payment view with one method that takes no arguments and returns nothing.
 */
package com.peldetra.bbsq.Presentation.View;

import com.peldetra.bbsq.Presentation.Framework.BaseView;

public interface PayView extends BaseView{
  void requestPayInfo();
}
