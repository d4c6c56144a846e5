/*
 * Shows a beginner help screen: a rounded header image that links to a help video, and a grid of
 * sample works fetched from the server. onCreate binds views, sizes the header, wires grid clicks
 * and starts both the permission check and the list request. Once storage is available, initDemo
 * copies bundled demo assets to local storage and then calls load() again. Tapping a grid item
 * fetches that work's detail and blocks, updates the item's profile and opens it in demo view
 * mode. The fields pd, map and names are shared between these callbacks.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldetra.bbsq.Common.BitmapUtils;
import com.peldetra.bbsq.Common.CompressUtil;
import com.peldetra.bbsq.Common.ImageFactory;
import com.peldetra.bbsq.Common.MakeState;
import com.peldetra.bbsq.Common.ViewUtils;
import com.peldetra.bbsq.Data.Entity.DemoData;
import com.peldetra.bbsq.Data.Entity.ResponseBody.WorkDetailResponse;
import com.peldetra.bbsq.Data.Entity.ResponseBody.WorksResponse;
import com.peldetra.bbsq.Data.Entity.Works.WorkProfile;
import com.peldetra.bbsq.Data.Framework.HttpModule.BaseParser;
import com.peldetra.bbsq.Data.Framework.HttpModule.HttpConstant;
import com.peldetra.bbsq.Data.Framework.HttpModule.HttpRequestProcess;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestFailureResponse;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestVo;
import com.peldetra.bbsq.Data.Framework.HttpModule.ResponseObject;
import com.peldetra.bbsq.Data.Framework.RequestAPI;
import com.peldetra.bbsq.Domain.Framework.DataCallback;
import com.peldetra.bbsq.Domain.UseCase.HomeUseCase;
import com.peldetra.bbsq.Presentation.Adapter.HelpAdapter;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;
import com.peldetra.bbsq.Presentation.Framework.BaseActivity;
import com.peldetra.bbsq.Presentation.Framework.CustomView.Dialog.LoadingProgressDialog;
import com.peldetra.bbsq.Presentation.Framework.DialogLoader;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;
import com.peldetra.bbsq.Presentation.Framework.PicImportModule.Utils.Callback;
import com.peldetra.bbsq.Presentation.Framework.PicImportModule.Utils.Invoker;
import com.peldetra.bbsq.Presentation.Framework.UseCaseCallback;
import com.peldetra.bbsq.Presentation.IntentUtil;
import com.peldetra.bbsq.Presentation.PermissionUtil;
import com.peldetra.bbsq.Presentation.Widget.AutoGridView;
import com.peldetra.bbsq.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class HelpActivity extends BaseActivity {
    @BindView(R.id.gridview)
    AutoGridView gridview;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Feeds the grid; load() replaces its data and clicks read items back from it by position.
     */
    private HelpAdapter adapter;
    @BindView(R.id.bg)
    ImageView bg;
    @BindView(R.id.v_iv)
    FrameLayout vIv;
    @BindView(R.id.sc)
    ScrollView sc;
    /**
     * Loading dialog shared by the request callbacks; set to null on dismissal and rebuilt by
     * showLoadingProgress when needed again.
     */
    private LoadingProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // Built here but not shown; the first dismissLoadingProgress call clears it.
        pd = DialogLoader.buildLockedLoadingProgressDialog(HelpActivity.this);
        // Must come after setContentView, or the bound views below would be null.
        ButterKnife.bind(this);
        tvTitle.setText("新手帮助");
        // Header width is the screen width minus 20dp of margin, in pixels.
        int w = ViewUtils.getWidth(this) - ViewUtils.dip2px(20,this);
        BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.drawable.demo_help_head);
        Bitmap bitmap = bd.getBitmap();
        bg.setImageBitmap( ImageFactory.getRoundedCornerBitmap(bitmap, ViewUtils.dip2px(10,this)));
        // Height keeps the drawable's aspect ratio, e.g. w=1000 with a 750x300 bitmap gives
        // 1000*300/750 = 400; integer division truncates.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, w * bitmap.getHeight() / bitmap.getWidth());
        vIv.setLayoutParams(lp);
        adapter = new HelpAdapter(this);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds WorkProfile items, so the cast matches what load() put there.
                WorkProfile item = (WorkProfile) adapter.getItem(position);
                loadData(item);
            }
        });
        // Starts the page at the top and moves focus to the header, so the grid does not pull the
        // scroll position down.
        sc.scrollTo(0,0);
        vIv.requestFocus();
        checkPermission();
        // Requests the list right away; initDemo's onAfter requests it a second time after the
        // asset copy.
        load();
    }


    /**
     * Fetches detail for the tapped work through HomeUseCase and opens the work screen only when
     * the use case returns blocks. If blocks is null, the only effect is dismissing the dialog.
     */
    private void loadData(final WorkProfile item) {
        final HomeUseCase home = new HomeUseCase();
        UseCaseCallback callback = new UseCaseCallback(){

            @Override
            public void onBegin() {
                showLoadingProgress();
            }

            @Override
            public void onSuccess() {
                dismissLoadingProgress();
                ArrayList<Block> blocks = home.getBlocks();
                if (blocks != null) {
                    // The returned detail is copied onto the same item object before it is passed
                    // on, so the work screen gets current price, url and flags.
                    refreshWorkProfileByWorkDetail(item, home.getWorkDetailResponse());
                    IntentUtil.go2Work(HelpActivity.this, MakeState.DEMO_VIEW,blocks, (item));
                }
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                super.onFail(context, reason);
                dismissLoadingProgress();

            }
        };
        home.getWorkDetail(item.getId(),callback);
    }

    /**
     * Copies the server's price, url, favored and liked flags and stats onto the profile in place;
     * does nothing when either argument is null.
     */
    void refreshWorkProfileByWorkDetail(WorkProfile workProfile , WorkDetailResponse workDetailResponse){
        if(workProfile != null && workDetailResponse != null){
            workProfile.setPrice(workDetailResponse.getPrice());
            workProfile.setUrl(workDetailResponse.getUrl());
            workProfile.setIsFavored(workDetailResponse.isFavored());
            workProfile.setIsLiked(workDetailResponse.isLiked());
            workProfile.setStats(workDetailResponse.getStats());
        }
    }
    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so the exit animation replaces the default one.
        overridePendingTransition(R.anim.activity_keep, R.anim.activity_rtl_close);
    }


    /**
     * Requests the work list with a GET whose query string is built from two pairs. URL encoding
     * turns it into offset=10&supportedContentTypes=image%2Ctext%2Cvideo.
     */
    private void load() {

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("offset", String.valueOf(10)));
        params.add(new BasicNameValuePair("supportedContentTypes", "image,text,video"));
        String param = URLEncodedUtils.format(params, "UTF-8");
        RequestVo.Builder builder = new RequestVo.Builder()
                .setRequestUrl(RequestAPI.dgc)
                .setRequestMethod(HttpConstant.RequestMethod.GET)
                .setRequestMsg(param)
                .setJsonParser(new BaseParser(WorksResponse.class));
        RequestVo vo = builder.build();
        HttpRequestProcess process = new HttpRequestProcess(BaseApplication.getInstance(), vo, new DataCallback() {
            @Override
            public void onBegin() {

            }

            @Override
            public void onSuccess(ResponseObject responseObject) {
                // Dismisses the dialog whichever of loadData or initDemo showed it.
                dismissLoadingProgress();
                if (responseObject != null) {
                    WorksResponse worksResponse = (WorksResponse) responseObject.getBizData();
                    if (worksResponse != null) {
                        WorkProfile[] workProfiles = worksResponse.getWorkProfiles();
                        // A fixed-size list view over the returned array, handed straight to the
                        // adapter.
                        List<WorkProfile> profiles = Arrays.asList(workProfiles);
                        adapter.setDatas(profiles);
                        adapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onFail(Context context, RequestFailureResponse responseObject) {
                dismissLoadingProgress();
            }
        });
        HttpRequestProcess.exec(process);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; checkPermission requests a single permission, so it is
        // the storage one. A denial leaves the demo assets uncopied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initDemo();
        }
    }


    /**
     * On Android M and later, storage access is asked for at runtime: if it is held, the
     * environment is set up and the demo copy runs; otherwise the request goes out and
     * onRequestPermissionsResult continues. Older versions copy directly.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> p = new ArrayList<>();
            if (PermissionUtil.getInstance().hasSDPermission(this)) {
                BaseApplication.getInstance().initEnv();
            } else {
                p.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (p.isEmpty()) {
                initDemo();
            } else {
                PermissionUtil.getInstance().permissionAll(this, p);
            }
        } else {
            initDemo();
        }
    }

    /**
     * Folder-name list read by onRun; each entry is an asset directory whose files are copied. map
     * is created in onBefore but never read here.
     */
    Map<String, List<DemoData>> map;
    List<String> names;

    private void initDemo() {
        // Stays visible until load()'s callbacks dismiss it, which come after onAfter.
        showLoadingProgress();
        new Invoker(new Callback() {
            @Override
            public void onBefore() {
                // names must be filled before onRun loops over it; onBefore is where that happens.
                map = new HashMap<>();
                names = new ArrayList<>();
                names.add("demo1");
            }

            @Override
            public boolean onRun() {
                BaseApplication.getInstance().initEnv();
                BaseApplication.getInstance().initCamera();
                for (int i = 0; i < names.size(); i++) {
                    String dirName = names.get(i);
                    // Failure to list one directory is printed and the loop moves on to the next
                    // name.
                    try {
                        String[] list = getAssets().list(dirName);
                        for (int j = 0; j < list.length; j++) {
                            String fileName = list[j];
                            CopyAssets(fileName, dirName);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onAfter(boolean success) {
                // Refreshes the grid after the copy, so it reflects the copied demo files.
                load();
            }
        }).start();

    }

    /**
     * Copies assets/dirName/fileName into the demo folder under the same directory name. The copy
     * is rewritten only when the file is missing or its length differs from the asset stream's
     * available() count, so an unchanged file is not rewritten. Any exception is printed and that
     * file is skipped.
     */
    private void CopyAssets(String fileName, String dirName) {
        try (InputStream is = getAssets().open(dirName + "/" + fileName)) {
            if (is != null && is.available() > 0) {
                File assetFile = new File(CompressUtil.getInstance().getDemoPath() + dirName + "/");
                if (!assetFile.exists()) {
                    // Creates any missing parent folders of the demo directory too.
                    assetFile.mkdirs();
                }
                final File originFile = new File(assetFile, fileName);
                if (!originFile.exists() || originFile.length() != is.available()) {
                    fos(is, originFile);
                }
                // Videos get a png thumbnail of a frame next to them
                if (fileName.endsWith("mp4")) {
                    // replace swaps every occurrence, e.g. clip.mp4 becomes clip.png in the same
                    // folder.
                    File file = new File(assetFile, fileName.replace("mp4", "png"));
                    if (!file.exists()) {
                        // The retriever decodes the copied local file, not the asset stream, so
                        // the copy must happen first.
                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                        try {
                            mmr.setDataSource(originFile.getPath());
                            Bitmap frameAtTime = mmr.getFrameAtTime();
                            if (frameAtTime != null) {
                                // The thumbnail is written only when a frame could be decoded;
                                // otherwise no png is made and the next run tries again.
                                BitmapUtils.bitmapToPath(this, frameAtTime, file.getPath());
                            }
                        } finally {
                            // Released in finally so the native retriever is freed even if
                            // decoding throws.
                            mmr.release();
                        }
                    }
                }

                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Streams the input to the file in 1024-byte chunks until read returns -1, then closes both
     * streams. IO errors are printed and may leave a partly written file.
     */
    private void fos(final InputStream is, File file) {

        try (FileOutputStream fos = new FileOutputStream(file)) {
            byte[] buffer = new byte[1024];
            int byteCount = 0;
            while ((byteCount = is.read(buffer)) != -1) {
                fos.write(buffer, 0, byteCount);
            }
            fos.flush();
            fos.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @OnClick({R.id.ll_btn_title_banner_left, R.id.bg, R.id.v_iv})
    public void onViewClicked(View view) {
        // Handles the back button and the header image; other bound ids have no case and do
        // nothing.
        switch (view.getId()) {
            case R.id.ll_btn_title_banner_left:
                finish();
                break;
            case R.id.bg:
                IntentUtil.go2HelpVideo(this);
                break;
        }
    }

    /**
     * Safe to call repeatedly; after the first call pd is null and later calls return at once.
     */
    public void dismissLoadingProgress() {
        if (pd != null) {
            DialogLoader.dismissLoadingProgressDialog(pd);
            pd = null;
        }
    }

    /**
     * Rebuilds the dialog if an earlier dismissal cleared it, and skips show when it is already
     * visible.
     */
    public void showLoadingProgress() {
        if (pd == null) {
            pd = DialogLoader.buildLockedLoadingProgressDialog(this);
        }
        if (!pd.isShowing()) {
            pd.show();
        }
    }
}
