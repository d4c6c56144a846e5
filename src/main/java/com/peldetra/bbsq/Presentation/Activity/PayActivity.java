/*
 * Shows the VIP payment options, starts a WeChat payment for the selected option and reacts to the
 * payment outcome. onCreate registers the activity on the default EventBus and asks a
 * PayPrensenter for pay info. setInfon, the payInterface callback, then loads the pay config into
 * a PayAdapter. A pay tap sends the adapter's selection to the server, and a "200" reply goes to
 * WechatPay. The loading dialog stays up until a PayEvent arrives. Code 0 refetches the user
 * profile and shows the VIP end date in a popup; any other code shows a failure toast.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldetra.bbsq.Common.TimeUtil;
import com.peldetra.bbsq.Common.TokenManager;
import com.peldetra.bbsq.Data.Entity.Config;
import com.peldetra.bbsq.Data.Entity.Pay;
import com.peldetra.bbsq.Data.Entity.PayInfo;
import com.peldetra.bbsq.Data.Entity.PayRes;
import com.peldetra.bbsq.Data.Entity.UserProfile;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestFailureResponse;
import com.peldetra.bbsq.Data.Framework.HttpModule.ResponseObject;
import com.peldetra.bbsq.Data.Repository.UserRepository;
import com.peldetra.bbsq.Domain.Framework.DataCallback;
import com.peldetra.bbsq.Event.PayEvent;
import com.peldetra.bbsq.Presentation.Adapter.PayAdapter;
import com.peldetra.bbsq.Presentation.Framework.BaseActivity;
import com.peldetra.bbsq.Presentation.Framework.CustomView.Dialog.LoadingProgressDialog;
import com.peldetra.bbsq.Presentation.Framework.CustomView.MToast;
import com.peldetra.bbsq.Presentation.Framework.DialogLoader;
import com.peldetra.bbsq.Presentation.Presenter.PayPrensenter;
import com.peldetra.bbsq.Presentation.Widget.PopWindow;
import com.peldetra.bbsq.Presentation.pay.weixin.WechatPay;
import com.peldetra.bbsq.R;

import de.greenrobot.event.EventBus;

public class PayActivity extends BaseActivity implements PayPrensenter.payInterface {
    @BindView(R.id.rcy_activity_pay)
    RecyclerView rcyActivityPay;
    PayPrensenter ppResenter;
    private PayAdapter pAdapter;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Built lazily by showLoadingProgress and set back to null by dismissLoadingProgress, so a
     * show after a dismiss builds a fresh dialog.
     */
    private LoadingProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        ButterKnife.bind(this);
        // Needed for onEventMainThread to receive PayEvent; it is paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        tvTitle.setText(getString(R.string.vip));
        initComponent();
    }


    /**
     * 获取支付信息
     */
    private void initData() {
        // onBegin and onFail do nothing. If the config fails to load, the list stays empty and
        // pAdapter stays null, so pay() returns at once.
        UserRepository.getInstance().getPayConfig(new DataCallback() {
            @Override
            public void onBegin() {

            }

            @Override
            public void onSuccess(ResponseObject responseObject) {
                if (responseObject != null) {
                    Object data = responseObject.getBizData();
                    if (data != null) {
                        Config config = (Config) responseObject.getBizData();
                        if (config != null && config.getData() != null) {
                            // Each config reply builds a new adapter, and the new adapter's
                            // default selection replaces any earlier one.
                            pAdapter = new PayAdapter(PayActivity.this, config.getData());
                            rcyActivityPay.setAdapter(pAdapter);
                        }
                    }

                }
            }

            @Override
            public void onFail(Context context, RequestFailureResponse failureResponse) {

            }
        });
    }

    private void initComponent() {
        ppResenter = new PayPrensenter(this, this);
        ppResenter.requestPayInfo();
        rcyActivityPay.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void setInfon() {
        initData();
    }

    /**
     * 支付
     */
    private void pay() {
        // Guards against a tap that comes before the config has arrived.
        if (pAdapter == null) {
            return;
        }
        showLoadingProgress();
        PayInfo select = pAdapter.getSelect();
        UserRepository.getInstance().pay(new Pay(select.getMoney(), select.getType()), new DataCallback() {
            @Override
            public void onBegin() {

            }

            @Override
            public void onSuccess(ResponseObject response) {
                if (response != null) {
                    PayRes res = (PayRes) response.getBizData();
                    // Only a code of "200" starts WechatPay, and the dialog is then left showing
                    // for onEventMainThread to dismiss. Every other outcome dismisses it here.
                    if (res != null && res.getCode().equals("200")) {
                        WechatPay p = new WechatPay(PayActivity.this);
                        p.pay(res);
                    } else {
                        dismissLoadingProgress();
                    }
                } else {
                    dismissLoadingProgress();
                }
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                dismissLoadingProgress();

            }
        });


    }

    /**
     * 获取最新用户信息
     */
    private void userInfo() {
        String userId = TokenManager.getCurrentUser().getId();
        UserRepository.getInstance().getUserPersonalCenter(userId, new DataCallback() {
            @Override
            public void onBegin() {

            }

            @Override
            public void onSuccess(ResponseObject responseObject) {
                if (responseObject != null) {
                    final UserProfile bizData = (UserProfile) responseObject.getBizData();
                    // The fetched profile replaces the current user before the popup reads its VIP
                    // end time.
                    TokenManager.setCurrentUser(bizData);
                    // Posts the success popup 300 ms later on this thread's looper. Its confirm
                    // button dismisses the popup and finishes the activity.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            new PopWindow(PayActivity.this)
                                    .setOnLeftClick("确认", new PopWindow.WindowCallback() {
                                        @Override
                                        public void onClick(PopWindow popWindow, View view) {
                                            popWindow.dismiss();
                                            PayActivity.this.finish();
                                        }
                                    })
                                    .setMessage("恭喜您购买会员成功," + "\n会员有效期" + TimeUtil.str2str(bizData.getVipInfo().getEndTime(), "yyyy-MM-ddTHH:mm:ssZ", "yyyy-MM-dd"))
                                    .showAtLocation(tvTitle, Gravity.NO_GRAVITY, 0, 0);
                        }
                    }, 300);
                }
            }

            @Override
            public void onFail(Context context, RequestFailureResponse failureResponse) {

            }
        });

    }

    /**
     * 监听微信支付信息返回
     *
     * @param event
     */
    public void onEventMainThread(PayEvent event) {
        // Closes the dialog that pay() left open for a successful order, whatever the outcome
        // code.
        dismissLoadingProgress();
        if (event.getCode() == 0) {
            //获取最新用户信息
            userInfo();
        } else {
            MToast.makeText(this, "支付失败!", Toast.LENGTH_LONG).show();
        }
    }

    //解除绑定时EventBus也会解除绑定
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Nulling pd makes the next showLoadingProgress build a new dialog instead of reusing a
     * dismissed one.
     */
    public void dismissLoadingProgress() {
        if (pd != null) {
            DialogLoader.dismissLoadingProgressDialog(pd);
            pd = null;
        }
    }

    public void showLoadingProgress() {
        if (pd == null)
            pd = DialogLoader.buildLockedLoadingProgressDialog(this);
        if (!pd.isShowing())
            pd.show();
    }

    @OnClick({R.id.item_pay_weixin_text, R.id.ll_btn_title_banner_left})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.item_pay_weixin_text:
                pay();
                break;
            case R.id.ll_btn_title_banner_left:
                finish();
                break;
        }
    }
}
