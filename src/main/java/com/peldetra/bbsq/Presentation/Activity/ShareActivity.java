/*
 * Shares a work to one of four social platforms through the Umeng share SDK, either as an image
 * file or as a web page link built from the work id. Intent extras read in onCreate set the title,
 * subtitle, image path and thumbnail. A platform tap stores the SHARE_MEDIA target and a source
 * tag. A share-type tap then launches the share and sends a share-callback request through
 * UserRepository. Each resume unlocks the share-type buttons, dismisses the loading dialog and
 * refreshes the cached current-user profile when logged in.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdavo.smallvideorecord2.Log;
import com.peldetra.bbsq.Common.BitmapUtils;
import com.peldetra.bbsq.Common.LogUtil;
import com.peldetra.bbsq.Common.TokenManager;
import com.peldetra.bbsq.Data.Entity.UserProfile;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestFailureResponse;
import com.peldetra.bbsq.Data.Framework.HttpModule.ResponseObject;
import com.peldetra.bbsq.Data.Repository.UserRepository;
import com.peldetra.bbsq.Domain.Framework.DataCallback;
import com.peldetra.bbsq.Presentation.Framework.BaseActivity;
import com.peldetra.bbsq.Presentation.Framework.CustomView.Dialog.LoadingProgressDialog;
import com.peldetra.bbsq.Presentation.Framework.DialogLoader;
import com.peldetra.bbsq.Presentation.WXImgObject;
import com.peldetra.bbsq.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

/**
 * Two-panel share screen. First a platform is picked in the share panel, then image or link in the
 * shareway panel. UMShareListener callbacks log; onError also re-enables the choices and
 * dismisses the loading dialog.
 */
public class ShareActivity extends BaseActivity implements UMShareListener {


    @BindView(R.id.qq)
    ImageView qq;
    @BindView(R.id.weixin)
    ImageView weixin;
    @BindView(R.id.pyq)
    ImageView pyq;
    @BindView(R.id.weibo)
    ImageView weibo;
    @BindView(R.id.share)
    LinearLayout share;
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.tupian)
    TextView tupian;
    @BindView(R.id.lianjie)
    TextView lianjie;
    @BindView(R.id.shareway)
    LinearLayout shareway;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    private LoadingProgressDialog loading;
    private String workId;
    private String title;
    private String subtitle;
    private int logo;
    /**
     * Platform tag written into the link's source query parameter; set by the platform taps.
     */
    private String source;
    /**
     * Optional thumbnail file. When it is null or missing on disk, the drawable id in logo is used
     * instead.
     */
    private File file;
    /**
     * Path of the image sent by the image option and used as the main media of shareImage.
     */
    private String sourceFile;
    /**
     * Target platform for ShareAction, chosen before the share-type panel becomes visible.
     */
    private SHARE_MEDIA media;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Must follow setContentView so the @BindView ids resolve to inflated views.
        ButterKnife.bind(this);

        workId = getIntent().getStringExtra("key_value");
        title = getIntent().getStringExtra("key_title");
        subtitle = getIntent().getStringExtra("key_subtitle");
        logo = getIntent().getIntExtra("key_file", 0);
        file = (File) getIntent().getSerializableExtra("key_file");

        tvTitle.setText(title);
        sourceFile = getIntent().getStringExtra("key_share_source");

        // One locked dialog is built up front and reused; later code only shows and dismisses it.
        loading = DialogLoader.buildLockedLoadingProgressDialog(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the share SDK can process results returned from platform apps and deliver
        // its listener callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.tupian, R.id.lianjie, R.id.weixin, R.id.pyq, R.id.weibo, R.id.qq, R.id.cancel, R.id.ImgBtn_title_banner_left})
    public void onViewClicked(View view) {
        // Platform taps only record the target and switch panels. Nothing is shared until tupian
        // or lianjie is tapped.
        switch (view.getId()) {
            case R.id.weixin:
                source = "wx";
                media = SHARE_MEDIA.WEIXIN;
                shareway.setVisibility(View.VISIBLE);
                share.setVisibility(View.GONE);
                break;
            case R.id.pyq:
                source = "wx-pub";
                media = SHARE_MEDIA.WEIXIN_CIRCLE;
                shareway.setVisibility(View.VISIBLE);
                share.setVisibility(View.GONE);
                break;
            case R.id.weibo:
                source = "sina";
                media = SHARE_MEDIA.SINA;
                shareway.setVisibility(View.VISIBLE);
                share.setVisibility(View.GONE);
                break;
            case R.id.qq:
                source = "qq";
                media = SHARE_MEDIA.QQ;
                shareway.setVisibility(View.VISIBLE);
                share.setVisibility(View.GONE);
                break;
            case R.id.cancel:
                // Back from the share-type panel to the platform panel, as the back key does.
                shareway.setVisibility(View.GONE);
                share.setVisibility(View.VISIBLE);
                break;
            case R.id.tupian:
                // Both share-type buttons are disabled so a second tap can't start another share
                // while one is running; onResume or onError re-enables them.
                tupian.setEnabled(false);
                lianjie.setEnabled(false);
                loading.show();
                shareImage();
                break;
            case R.id.lianjie:
                tupian.setEnabled(false);
                lianjie.setEnabled(false);
                loading.show();
                // Example query: with weibo picked and workId "42", this gives
                // type=video&workId=42&source=sina.
                shareLink("http://h5.share.example" + String.format("/h5/1/work/share.html?type=%s&workId=%s&source=%s", "video", workId, source));
                break;
            case R.id.ImgBtn_title_banner_left:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        // Coming back from the platform app resumes this activity, so this is where a finished or
        // abandoned share unlocks the buttons.
        super.onResume();

        //dismiss等待框
        tupian.setEnabled(true);
        lianjie.setEnabled(true);
        if (loading != null) loading.dismiss();
        // Refreshes the cached user profile on every resume, not only after a share.
        getUserInfo();
    }

    /**
     * 获取当前用户信息
     */
    public void getUserInfo() {
        // Nothing is requested when no one is logged in, and a failed fetch leaves the cached user
        // unchanged.
        if(TokenManager.isLogin()) {
            UserRepository.getInstance().getUserPersonalCenter(TokenManager.getCurrentUser().getId(), new DataCallback() {
                @Override
                public void onBegin() {

                }

                @Override
                public void onSuccess(ResponseObject responseObject) {
                    // bizData is cast directly to UserProfile and replaces the cached current
                    // user.
                    UserProfile currentUser = (UserProfile) responseObject.getBizData();
                    TokenManager.setCurrentUser(currentUser);
                }

                @Override
                public void onFail(Context context, RequestFailureResponse reason) {

                }
            });
        }
    }

    private void shareByWX() {
        WXImgObject imgobj = new WXImgObject();
        imgobj.setImagePath(sourceFile);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgobj;

        Bitmap thumbBmp;
        if (file != null && file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, false);
            bitmap.recycle();
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), logo);
            thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, false);
            bitmap.recycle();
        }
        msg.thumbData = BitmapUtils.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        wxapi.registerApp("YOUR_WX_APP_ID");
        wxapi.sendReq(req);
        req();

    }

    /**
     * Sends the file at sourceFile as a JPEG-compressed image. The thumbnail comes from file when
     * it exists on disk, and otherwise from the logo resource id.
     */
    private void shareImage() {
        UMImage image = new UMImage(this, new File(sourceFile));
        image.compressFormat = Bitmap.CompressFormat.JPEG;

        if (file != null && file.exists()) {
            image.setThumb(new UMImage(this, file));
        } else {
            image.setThumb(new UMImage(this, logo));
        }

        // share() only launches the platform flow; the outcome comes back through this activity's
        // UMShareListener methods.
        new ShareAction(this).setPlatform(media).setCallback(this).withMedia(image).share();
        // The callback request goes out as soon as the share is launched, before any platform
        // reports success.
        req();
    }

    /**
     * Posts the share-callback request. The begin, success and failure callbacks all do nothing.
     */
    private void req(){
        Log.e("ad","adddddddd");
        UserRepository.getInstance().sharescallback(new DataCallback() {
            @Override
            public void onBegin() {

            }

            @Override
            public void onSuccess(ResponseObject responseObject) {

            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {

            }
        });
    }
    /**
     * Shares linke as a web page with the intent title, a description and a thumbnail decoded from
     * file or taken from the logo resource.
     */
    private void shareLink(String linke) {
        UMImage image;
        if (file != null && file.exists()) {
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inSampleSize = 4;
            newOpts.inJustDecodeBounds = false;
            // With inSampleSize 1 the file decodes at full size; RGB_565 uses 2 bytes per pixel
            // instead of the default 4.
            newOpts.inSampleSize = 1;
            newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
            image = new UMImage(this, BitmapFactory.decodeFile(file.getPath(), newOpts));
        } else {
            image = new UMImage(this, logo);
        }

        UMWeb web = new UMWeb(linke);
        web.setTitle(title);
        // A null or empty subtitle is replaced by the slogan string, and the field keeps that
        // value for any later share.
        if (TextUtils.isEmpty(subtitle)) subtitle = getString(R.string.slogan);
        web.setDescription(subtitle);
        web.setThumb(image);

        new ShareAction(this).setPlatform(media).setCallback(this).withMedia(web).share();
        req();
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        LogUtil.e("shareLink", "onStart");
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        LogUtil.e("shareLink", "onResult");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        LogUtil.e("shareLink", "onError::::");
        LogUtil.e("shareLink", "" + throwable.getMessage());
        tupian.setEnabled(true);
        lianjie.setEnabled(true);
        if (loading != null) loading.dismiss();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        LogUtil.e("shareLink", "cancel");
    }

    @Override
    protected void onDestroy() {
        // Releases the share SDK's resources tied to this activity before it is destroyed.
        UMShareAPI.get(this).release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first returns from the share-type panel to the platform panel; only from the
        // platform panel does it close the screen.
        if (shareway.getVisibility() == View.VISIBLE) {
            shareway.setVisibility(View.GONE);
            share.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }
}
