/*
 * Shows the logged-in user's profile summary and sends taps to the work lists, payment, feedback
 * and settings screens. ButterKnife binds the view fields in onCreate. On every onResume the
 * personal-center profile is fetched and stored as the current user in TokenManager, and freshUi
 * then redraws from TokenManager together with the local draft count. On some failures the stored
 * tokens are cleared and the activity closes; on others the screen is redrawn from the cached
 * user.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.peldetra.bbsq.Common.Constant;
import com.peldetra.bbsq.Common.TimeUtil;
import com.peldetra.bbsq.Common.TokenManager;
import com.peldetra.bbsq.Data.Entity.UserProfile;
import com.peldetra.bbsq.Data.Entity.UserStats;
import com.peldetra.bbsq.Data.Entity.VipInfo;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestFailureResponse;
import com.peldetra.bbsq.Data.Framework.HttpModule.ResponseObject;
import com.peldetra.bbsq.Data.Repository.UserRepository;
import com.peldetra.bbsq.Domain.Framework.DataCallback;
import com.peldetra.bbsq.Presentation.Adapter.DraftAdapter;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;
import com.peldetra.bbsq.Presentation.Fragment.DraftFragment;
import com.peldetra.bbsq.Presentation.Framework.BaseActivity;
import com.peldetra.bbsq.Presentation.Framework.CustomView.CircularImageView.CircularImage;
import com.peldetra.bbsq.Presentation.Framework.CustomView.Dialog.LoadingProgressDialog;
import com.peldetra.bbsq.Presentation.Framework.CustomView.MToast;
import com.peldetra.bbsq.Presentation.Framework.DialogLoader;
import com.peldetra.bbsq.Presentation.IntentUtil;
import com.peldetra.bbsq.Presentation.Presenter.UserCenterSettingPresenter;
import com.peldetra.bbsq.Presentation.View.UserCenterSettingView;
import com.peldetra.bbsq.R;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class UserActivity extends BaseActivity implements UserCenterSettingView {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null before it runs.
     */
    @BindView(R.id.bg)
    ImageView bg;
    @BindView(R.id.head)
    CircularImage head;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.bbnum)
    TextView bbnum;
    @BindView(R.id.caogao)
    TextView caogao;
    @BindView(R.id.huiyuan)
    TextView huiyuan;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.yuangao)
    TextView yuangao;

    private LoadingProgressDialog pd;
    private UserCenterSettingPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        ButterKnife.bind(this);
        // This activity is passed for both constructor arguments.
        presenter = new UserCenterSettingPresenter(this, this);
    }

    /**
     * One handler serves every listed id; the three work-list rows open the same screen with a
     * different WorkType.
     */
    @OnClick({R.id.v_bbnum, R.id.v_yuangao, R.id.v_caogao, R.id.v_huiyuan, R.id.v_config, R.id.ll_btn_title_banner_left, R.id.v_feedback})
    public void onViewClicked(View v){
        switch (v.getId()){
            case R.id.v_bbnum:
                IntentUtil.go2WorkList(this, Constant.WorkType.WORK_ONLINE);
                break;
            case R.id.v_yuangao:
                IntentUtil.go2WorkList(this, Constant.WorkType.WORK_DOBACK);
                break;
            case R.id.v_caogao:
                IntentUtil.go2WorkList(this, Constant.WorkType.DRAFT);
                break;
            case R.id.v_huiyuan:
                startActivity(new Intent(this, PayActivity.class));
                break;
            case R.id.v_feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.v_config:
                startActivity(new Intent(this, ConfigActivity.class));
                break;

            case R.id.ll_btn_title_banner_left:
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetched on every resume so changes made on other screens show when the user returns.
        getUserInfo();
    }
    private void getUserInfo(){
        UserProfile login = TokenManager.getCurrentUser();
        // With nobody logged in no request is made and freshUi is not called, so the views keep
        // what they already show.
        if(login!=null){
            UserRepository.getInstance().getUserPersonalCenter(login.getId(), new DataCallback() {
                @Override
                public void onBegin() {

                }

                @Override
                public void onSuccess(ResponseObject responseObject) {
                    // A null response skips storing the user but still redraws from whatever
                    // TokenManager already holds.
                    if(responseObject!=null){
                        UserProfile userProfile = (UserProfile) responseObject.getBizData();
                        TokenManager.setCurrentUser(userProfile);
                    }
                    freshUi();
                }

                @Override
                public void onFail(Context context, RequestFailureResponse reason) {
                    // A null reason, a missing failure response or code 10002 clears both tokens,
                    // closes the screen and shows a toast; any other failure redraws from the
                    // cached user.
                    if(reason==null||
                            reason.getFailureResponse()==null||
                            reason.getFailureResponse().getCode() == 10002){
                        TokenManager.clearBasicToken();
                        TokenManager.clearBearerToken();
                        finish();
                        MToast.makeText(UserActivity.this, "用户信息错误,请重新登录!",1).show();
                    }
                    else {
                        freshUi();
                    }
                }
            });

        }
    }

    private void freshUi() {
        // Loaded before the user check because the draft count is shown both when a user is
        // present and when not.
        ArrayList<DraftFragment.DraftItem> cover = DraftAdapter.loadDraftCoverPaths();
        UserProfile user = TokenManager.getCurrentUser();
        if (user != null) {
            String url = user.getCommonAvatarUrl();
            // Loaded through the application instance, so the requests are tied to the application
            // rather than to this activity.
            Glide.with(BaseApplication.getInstance()).load(url).asBitmap().into(head);
            // The larger avatar is blurred with the arguments 20 and 1 and faded in over 1000 ms
            // as the background.
            Glide.with(BaseApplication.getInstance()).load(user.getMaxAvatarUrl())
                    .bitmapTransform(new BlurTransformation(this, 20, 1))
                    .crossFade(1000).into(bg);
            name.setText(user.getNickname());
            UserStats stats=user.getStats();
            // When stats is null, none of the three counters is updated, not even the draft count.
            if(stats!=null) {
                int online_works= stats.getWorksNum();
                int backs= stats.getBackNum();
                bbnum.setText(online_works + "");
                yuangao.setText(backs+"");
                // Shows 0 when the draft list is null or empty, otherwise its size.
                caogao.setText((cover!=null&&!cover.isEmpty()?cover.size():0)+"");
            }

            VipInfo vipInfo = user.getVipInfo();
            if (vipInfo!=null&&vipInfo.isVip()) {
                // The end time is parsed with the first pattern and rewritten as date only with
                // the second.
                huiyuan.setText("会员有效期至: " + TimeUtil.str2str(vipInfo.getEndTime(),
                        "yyyy-MM-ddTHH:mm:ssZ","yyyy-MM-dd"));
                huiyuan.setTextColor(getResources().getColor(R.color.white));
            } else {
                huiyuan.setText("去激活");
                huiyuan.setTextColor(getResources().getColor(R.color.primaryColor));
            }
        }else if(cover!=null&&!cover.isEmpty()){
            caogao.setText(cover.size()+"");
        }else{
            caogao.setText("0");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getNickname() {
        return null;
    }

    @Override
    public void doLogOut() {

    }

    @Override
    public void setNickname(String nickname) {

    }

    @Override
    public void setTvNickName(String nickname) {

    }

    @Override
    public void setMail(String mail) {

    }

    @Override
    public void gotoHome() {
        startActivity(new Intent(this, HomeActivity.class));
    }

    @Override
    public void gotoAboutUs() {

    }

    @Override
    public void gotoGuide() {
    }

    @Override
    public String getMail() {
        return null;
    }

    @Override
    public void alertNickNameEmpty() {

    }

    @Override
    public void alertEmailError() {

    }


    @Override
    public void clearCacheComplete() {

    }

    @Override
    public void dismissLoadingProgress() {
        // Nulled after dismissing so the next showLoadingProgress builds a new dialog.
        if(pd!=null) {
            DialogLoader.dismissLoadingProgressDialog(pd);
            pd = null;
        }
    }

    @Override
    public void showLoadingProgress() {
        if(pd == null){
            // Built with buildLockedLoadingProgressDialog, unlike the cancelable builder used on
            // the square screen.
            pd = DialogLoader.buildLockedLoadingProgressDialog(this);
        }
        if(!pd.isShowing()){
            pd.show();
        }
    }
}
