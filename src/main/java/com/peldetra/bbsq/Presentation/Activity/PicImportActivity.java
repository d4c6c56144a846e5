/*
 * Lets the user pick images or videos from a chosen folder, or take a photo, within a limit of 50
 * items minus a residue already counted. The caller passes that residue. onCreate reads the
 * caller's extras, loads every folder through Util and starts on the first one. FoldSelectPop
 * switches folders, and loadImage, which also runs on each onResume, refills the grid.
 * ImageAdapter holds the selection, and a data-set observer keeps the count label and the confirm
 * button in step. On confirm, an initial import compresses the items with progress sent through
 * handler h and moves on to the next screen. Any other import returns the list to the caller.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldetra.bbsq.Common.CompressUtil;
import com.peldetra.bbsq.Common.MakeState;
import com.peldetra.bbsq.Common.Media;
import com.peldetra.bbsq.Common.MediaStoreCompat;
import com.peldetra.bbsq.Common.RealmUtils;
import com.peldetra.bbsq.Common.ViewUtils;
import com.peldetra.bbsq.Data.Entity.FileBean;
import com.peldetra.bbsq.Presentation.Framework.BaseActivity;
import com.peldetra.bbsq.Presentation.Framework.CustomView.Dialog.LoadingProgressDialog;
import com.peldetra.bbsq.Presentation.Framework.CustomView.Dialog.UploadingProgressDialog;
import com.peldetra.bbsq.Presentation.Framework.CustomView.MToast;
import com.peldetra.bbsq.Presentation.Framework.DialogLoader;
import com.peldetra.bbsq.Presentation.Framework.PicImportModule.Adapter.ImageAdapter;
import com.peldetra.bbsq.Presentation.Framework.PicImportModule.Utils.Callback;
import com.peldetra.bbsq.Presentation.Framework.PicImportModule.Utils.ImgFolderBean;
import com.peldetra.bbsq.Presentation.Framework.PicImportModule.Utils.Invoker;
import com.peldetra.bbsq.Presentation.Framework.PicImportModule.Utils.Util;
import com.peldetra.bbsq.Presentation.IntentUtil;
import com.peldetra.bbsq.Presentation.PermissionUtil;
import com.peldetra.bbsq.Presentation.Widget.FoldSelectPop;
import com.peldetra.bbsq.Presentation.Widget.PopWindow;
import com.peldetra.bbsq.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PicImportActivity extends BaseActivity {
    @BindView(R.id.gv_img)
    GridView gvImg;
    @BindView(R.id.btn_title_banner_left)
    Button btnTitleBannerLeft;
    @BindView(R.id.btn_title_banner_right)
    Button btnTitleBannerRight;
    @BindView(R.id.selected_pic_count)
    TextView selectedPicCount;
    @BindView(R.id.rl_title)
    View rl_title;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    private ImageAdapter adapter;
    private String from;

    private PopWindow pop;
    /**
     * The number of items already counted toward the limit of 50, taken from "key_residue" with a
     * default of 0. It is shared by the label, the adapter and chooseTip.
     */
    private int residue;

    private LoadingProgressDialog pd;
    private FoldSelectPop foldPop;
    private List<ImgFolderBean> allFolder;
    private ImgFolderBean selectFolderBean;
    static final int REQUEST_CODE_CAPTURE_CAMEIA = 0;

    private MediaStoreCompat mediaStoreCompat;
    /**
     * Set by invokeCameraCapture. onActivityResult may replace it with the path read from the
     * media database.
     */
    private String capturePath;
    private static final String MEDIA_FILE_PREFIX = "IMG_";
    private static final String MEDIA_FILE_EXTENSION = ".jpg";
    private static final String MEDIA_FILE_NAME_FORMAT = "yyyyMMdd_HHmmss";

    /**
     * Read from "is_initial" with a default of true. It decides whether confirm compresses the
     * items or returns them to the caller.
     */
    boolean isInitial;

    private UploadingProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_pop_up_open, R.anim.activity_keep);
        setContentView(R.layout.pic_import_view);
        ButterKnife.bind(this);
        pd = DialogLoader.buildLockedLoadingProgressDialog(this);
        Intent intent = getIntent();
        progressDialog = new UploadingProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        if (intent != null) {
            intent.getParcelableArrayListExtra("block_list");
            // When there is no intent, isInitial keeps its field default of false and from stays
            // null.
            isInitial = intent.getBooleanExtra("is_initial", true);
            from = intent.getStringExtra("from");
        }

        mediaStoreCompat = new MediaStoreCompat(this, new Handler(Looper.getMainLooper()));
        residue = getIntent().getIntExtra("key_residue", 0);
        allFolder = Util.getAllFolder();
        // Util.getAllFolder must return at least one folder, or get(0) throws
        // IndexOutOfBoundsException. The first folder is the one shown on entry.
        selectFolderBean = allFolder.get(0);
        foldPop = new FoldSelectPop(this);


        foldPop.setData(allFolder);
        foldPop.setOnItemClick(new FoldSelectPop.OnItemClick() {
            @Override
            public void onItemClick(ImgFolderBean bean) {
                PicImportActivity.this.selectFolderBean = bean;
                loadImage();
            }
        });

        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // The set is saved as an ArrayList so it can go into the Bundle. The elements must be
        // serializable for the state to be written.
        Set<Media> selectedPaths = adapter.getSelectedPathSet();

        outState.putSerializable("selected_paths", new ArrayList<Media>(selectedPaths));

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        ArrayList<Media> selectedPathList = (ArrayList<Media>) savedInstanceState
                .getSerializable("selected_paths");

        // Turning the list back into a HashSet collapses any duplicate Media entries before the
        // adapter takes them.
        Set<Media> selectedPaths = new HashSet<Media>(selectedPathList);

        adapter.setSelectedPathSet(selectedPaths);

        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 构建拍照文件
     *
     * @return
     */
    private File getOutputFileUri() {
        File file = null;
        String MEDIA_FILE_DIRECTORY = getPackageName();
        // 创建存储照片的文件夹
        File extDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), MEDIA_FILE_DIRECTORY);
        if (extDir.exists() || extDir.mkdirs()) {
            // 通过时间确定名字
            String timeStamp = new SimpleDateFormat(MEDIA_FILE_NAME_FORMAT).format(new Date());
            // 组成文件名字的一部分
            String mediaFileName = MEDIA_FILE_PREFIX + timeStamp + MEDIA_FILE_EXTENSION;
            // 创建照片文件
            file = new File(extDir.getPath() + File.separator + mediaFileName);
        }
        return file;
    }

    @Override
    @SuppressLint("StringFormatMatches")
    public void initView() {
        btnTitleBannerRight.setText(getString(R.string.btn_pic_import));
        btnTitleBannerRight.setEnabled(false);
        btnTitleBannerLeft.setText("取 消");
        // Before anything is picked, the label shows the residue out of 50.
        selectedPicCount.setText(getString(R.string.label_selected_pic_count, residue, 50));


        adapter = new ImageAdapter(this);
        adapter.setResidue(residue);
        adapter.setChooseBack(new ImageAdapter.ChooseBack() {
            @Override
            public void toast(String msg) {
                // One popup is built lazily, shared with chooseTip and reused; each call only
                // swaps in the message.
                if (pop == null) {
                    pop = new PopWindow(activity);
                    pop.setOnLeftClick("知道了", new PopWindow.WindowCallback() {
                        @Override
                        public void onClick(PopWindow popWindow, View view) {
                            pop.dismiss();
                        }
                    });
                }

                pop.setMessage(msg).showAtLocation(gvImg, Gravity.NO_GRAVITY, 0, 0);

            }
        });
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The adapter receives the screen width in pixels to size its grid cells.
        adapter.setLayoutWidth(metrics.widthPixels);

        gvImg.setAdapter(adapter);
        // Every change to the list or the selection updates the label and the confirm button, also
        // when chooseItem(String) selects on a later UI-thread pass. The label shows residue plus
        // the picks over 50: a residue of 20 with 3 picked shows 23 of 50.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                int picCount = adapter.getSelectedPathSet().size();
                selectedPicCount.setText(getString(R.string.label_selected_pic_count, residue + picCount, 50));
                btnTitleBannerRight.setEnabled(picCount > 0);
            }
        });


        gvImg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                int picCount = adapter.getSelectedPathSet().size();
                // Position 0 is the camera cell. It opens the camera only when chooseTip reports
                // that the limit has not been reached.
                if (position == 0) {
                    if (!chooseTip(picCount)) {
                        getImageFromCamera();
                    }
                } else {
                    // chooseItem returns false when the adapter refuses the pick. chooseTip then
                    // shows the popup only if the count has reached 50 - residue. A pick that
                    // lands updates the label through the adapter's observer.
                    if (!adapter.chooseItem(position))
                        chooseTip(picCount);
                }


            }
        });
    }

    /**
     * Returns true, after showing the limit popup, once picCount reaches 50 - residue. For
     * example, a residue of 45 with 5 picked gives 5 >= 5, so the result is true. Below the limit
     * it returns false without showing anything.
     */
    private boolean chooseTip(int picCount) {
        boolean b = false;
        if (picCount >= 50 - residue) {
            if (pop == null) {
                pop = new PopWindow(activity);
                pop.setOnLeftClick("知道了", new PopWindow.WindowCallback() {
                    @Override
                    public void onClick(PopWindow popWindow, View view) {
                        pop.dismiss();
                    }
                });
            }

            pop.setMessage("您最多只能选择50个文件").showAtLocation(gvImg, Gravity.NO_GRAVITY, 0, 0);
            b = true;
        }
        return b;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Continues only if every result is granted. An empty result array, as after a cancelled
        // request, leaves next true, so getImageFromCamera runs again and re-checks the
        // permissions itself.
        boolean next = true;
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                next = false;
                break;
            }
        }
        if (next) {
            getImageFromCamera();
        } else {
            MToast.makeText(this, "暂无拍照权限,请至应用设置中选择打开", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 从相机获取照片
     */
    protected void getImageFromCamera() {
        boolean next = true;
        List<String> p = new ArrayList<>();
        // Runtime checks apply only from API 23. Below that level next stays true, and the camera
        // is launched directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!PermissionUtil.getInstance().hasCameraPermission(this)) {
                next = false;
                p.add(Manifest.permission.CAMERA);
            }
            if (!PermissionUtil.getInstance().hasSDPermission(this)) {
                next = false;
                p.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        if (next) {
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                // The returned path is kept so that onActivityResult can locate the captured
                // photo.
                capturePath = mediaStoreCompat.invokeCameraCapture(this, REQUEST_CODE_CAPTURE_CAMEIA);
            } else {
                MToast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
            }
        } else {
            // Only the missing permissions are collected into p and requested. A full grant leads
            // back here through onRequestPermissionsResult.
            PermissionUtil.getInstance().permissionAll(this, p);
        }

    }

    private void compress(final ArrayList<Media> medias) {

        // size is the divisor for every progress value, so the list must not be empty; the confirm
        // button is enabled only when at least one item is picked. onBefore starts the bar at 0
        // percent.
        final int size = medias.size();
        new Invoker(new Callback() {
            @Override
            public void onBefore() {
                int index = 0;
                progressDialog.setProgressBarUpdate(index * 100 / size);
                progressDialog.show();
            }

            @Override
            public boolean onRun() {
                // Items are compressed one at a time in list order. Type 1 goes to the video
                // compressor and every other type to the image compressor. After each item, a
                // message carrying that item goes to h.
                for (int i = 0; i < medias.size(); i++) {
                    Media item = medias.get(i);
                    if (item.realmGet$type() == 1) {
                        CompressUtil.getInstance().synCompressVideo(item);
                    } else {
                        CompressUtil.getInstance().synCompressImg(item);
                    }
                    Message m = new Message();
                    m.obj = item;
                    m.what = 1;
                    // arg1 is the count of finished items, so 4 items report 25, 50, 75 and 100
                    // percent.
                    m.arg1 = i + 1;
                    m.arg2 = size;
                    h.sendMessage(m);
                }
                return true;
            }

            @Override
            public void onAfter(boolean result) {
                // After compression, the same list is passed on. Without a "work_id" extra it goes
                // to the work-type screen; with one it goes back to the work, and this activity
                // then finishes.
                progressDialog.dismiss();
                Intent intent = getIntent();
                String workId = intent.getStringExtra("work_id");
                if (TextUtils.isEmpty(workId))
                    IntentUtil.go2WorkTypeSet(activity, MakeState.MAKE, medias, intent);
                else {
                    IntentUtil.go2WorkFromPic(activity, MakeState.MAKE, medias, intent);
                }
                PicImportActivity.this.finish();
            }
        }).start();

    }

    /**
     * Created without an explicit looper, so it binds to the thread that constructs the activity.
     * For each compressed item it saves a FileBean with the path, size and origin through
     * RealmUtils, then moves the progress bar.
     */
    private Handler h = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Media media = (Media) msg.obj;
            FileBean bean = new FileBean();
            bean.setFilePath(media.realmGet$path());
            bean.setFileSize(media.realmGet$size());
            bean.setUri(media.realmGet$ori());
            RealmUtils.save(bean);
            progressDialog.setProgressBarUpdate(msg.arg1 * 100 / msg.arg2);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
            // The result is handled 300 ms later, and resultCode is not checked. Whether a photo
            // exists is decided by getCapturedPhotoUri returning a non-null Uri.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Uri contentUri = mediaStoreCompat.getCapturedPhotoUri(data, capturePath);
                    if (contentUri != null) {
                        File file = new File(capturePath);
                        Cursor actualimagecursor = null;
                        if (file.exists()) {
                            // When the file is at the expected path, it is selected straight away.
                            // The adapter's observer then updates the label and the confirm
                            // button.
                            adapter.chooseItem(capturePath);
                            return;
                        } else {
                            // Get the actual file path from the media database
                            // via a content loader
                            String[] proj = {MediaStore.Images.Media.DATA};
                            CursorLoader cc = new CursorLoader(activity, contentUri, proj, null, null,
                                    null);
                            try {
                                actualimagecursor = cc.loadInBackground();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                actualimagecursor = null;
                            }
                            if (actualimagecursor == null) {
                                return;
                            }
                            int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            actualimagecursor.moveToFirst();
                            capturePath = actualimagecursor.getString(actual_image_column_index);
                            actualimagecursor.close();
                            File actualFile = new File(capturePath);
                            if (actualFile.exists()) {
                                adapter.chooseItem(capturePath);
                            }
                        }
                    }
                }
            }, 300);

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // loadImage runs synchronously on the UI thread, so the dialog is shown and dismissed
        // around it within the same call.
        pd.show();
        loadImage();
        pd.dismiss();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_keep, R.anim.activity_pop_up_close);
    }

    private void loadImage() {
        // addAll clears the selection, so the observer resets the label and the confirm button.
        adapter.addAll(Util.getMediaByFile(new File(selectFolderBean.getDir())));
        adapter.notifyDataSetChanged();

        // The title shows the name of the folder now being displayed.
        tvTitle.setText(selectFolderBean.getName());
    }

    @Override
    protected void onDestroy() {
        // Both dialogs were created in onCreate, so both exist here and are dismissed before the
        // activity goes away.
        pd.dismiss();
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open limit popup and only closes the screen on the next
        // press.
        if (pop != null && pop.isShowing())
            pop.dismiss();
        else {
            // When the caller passed "work" as from, the work screen is opened again with no media
            // before this screen closes.
            if ("work".equals(from))
                IntentUtil.go2WorkFromPic(this, MakeState.MAKE, null, getIntent());
            super.onBackPressed();
        }
    }

    public void alertExceedMaxImportCount() {

        MToast.makeText(this, getString(R.string.alert_exceed_max_pic_count_one_time, 50), Toast.LENGTH_SHORT).show();
    }

    @OnClick({R.id.btn_title_banner_left, R.id.rlt, R.id.btn_title_banner_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_title_banner_left:
                //cancel import
                onBackPressed();
                break;
            case R.id.rlt:
                if (foldPop != null && foldPop.isShowing())
                    foldPop.dismiss();
                else {

                    // Centers a 200 dp wide dropdown under the title bar. On a 1080 px wide screen
                    // where 200 dp is 600 px, the x offset is 540 - 300 = 240.
                    foldPop.showAsDropDown(rl_title, ViewUtils.getWidth(this) / 2 - ViewUtils.dip2px(this, 200f) / 2, 0);
                }
                break;
            case R.id.btn_title_banner_right:
                //confirm import
                ArrayList<Media> list = adapter.getSelectedPathList();
                // Checks the total of 50 again at confirm time, apart from the per-pick limit that
                // the adapter and chooseTip apply with the residue.
                if (list.size() > 50) {
                    alertExceedMaxImportCount();
                    return;
                }

                if (isInitial) {
                    compress(list);
                } else {
                    // For a non-initial import, the list and MakeState.MAKE are added to the
                    // launching intent and returned with RESULT_OK, with no compression.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("selected_paths", list);
                    bundle.putSerializable("is_make", MakeState.MAKE);

                    getIntent().putExtras(bundle);
                    setResult(Activity.RESULT_OK, getIntent());
                    finish();
                }

                break;
        }
    }
}
