/*
 * Acts as both presenter and PayView for the pay screen: requestPayInfo hands off to the
 * payInterface callback given in the constructor, and initView does nothing.
 */
package com.peldetra.bbsq.Presentation.Presenter;

import android.content.Context;

import com.peldetra.bbsq.Presentation.Framework.BasePresenter;
import com.peldetra.bbsq.Presentation.View.PayView;

public class PayPrensenter extends BasePresenter implements PayView {

    private Context context;

    private payInterface payInterface;

    public interface payInterface {

        void setInfon();
    }


    public PayPrensenter(Context contest, payInterface payInterfaces) {
        this.context = contest;
        this.payInterface = payInterfaces;
    }

    @Override
    public void initView() {

    }

    @Override
    public void requestPayInfo() {
        payInterface.setInfon();
    }
}
