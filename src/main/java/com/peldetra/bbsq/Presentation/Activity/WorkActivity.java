/*
 * Shows and edits a work, which is a list of picture, video and text blocks laid out in a flow
 * grid, in one of three modes picked by the "is_make" intent extra: MAKE for editing, DEMO_VIEW
 * for a read-only preview, and DETAIL for a published work. onCreate reads the intent into workId,
 * price, link, blocks and the work profile. About 500 ms later it asks WorkPresenter to load the
 * view, which calls back through the WorkView methods here to render banners, insert blocks, show
 * progress and raise alerts. In MAKE mode, pausing or pressing save posts a StoreWorkContentEvent
 * with the current blocks, unless confirmQuit ran first; publish, import and the discard dialog
 * all call it before finishing. Price and link are static so the nested Pop dialog can edit them,
 * and messageHandler shows toasts and hides video voice icons on the main looper.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.peldetra.bbsq.R;
import com.peldetra.bbsq.Common.Constant;
import com.peldetra.bbsq.Common.MakeState;
import com.peldetra.bbsq.Common.Media;
import com.peldetra.bbsq.Common.PriceFilter;
import com.peldetra.bbsq.Common.RealmUtils;
import com.peldetra.bbsq.Common.SP;
import com.peldetra.bbsq.Common.TokenManager;
import com.peldetra.bbsq.Common.ViewUtils;
import com.peldetra.bbsq.Data.Entity.FileBean;
import com.peldetra.bbsq.Data.Entity.UserProfile;
import com.peldetra.bbsq.Data.Entity.UserStats;
import com.peldetra.bbsq.Data.Entity.VipInfo;
import com.peldetra.bbsq.Data.Entity.Works.WorkProfile;
import com.peldetra.bbsq.Data.Framework.HttpModule.NetUtils;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestFailureResponse;
import com.peldetra.bbsq.Data.Framework.HttpModule.ResponseObject;
import com.peldetra.bbsq.Data.Repository.CommunityRepository;
import com.peldetra.bbsq.Domain.Framework.DataCallback;
import com.peldetra.bbsq.Event.EditEvent;
import com.peldetra.bbsq.Event.StoreWorkContentEvent;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;
import com.peldetra.bbsq.Presentation.Application.WorkCache;
import com.peldetra.bbsq.Presentation.Framework.BaseActivity;
import com.peldetra.bbsq.Presentation.Framework.CustomView.Dialog.LoadingProgressDialog;
import com.peldetra.bbsq.Presentation.Framework.CustomView.Dialog.UploadingProgressDialog;
import com.peldetra.bbsq.Presentation.Framework.CustomView.MToast;
import com.peldetra.bbsq.Presentation.Framework.DialogLoader;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.FlowGridLayout;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.GridTitle;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.BlockContent;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Cell;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Vision;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.VisionContentDescription;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.ScrollableFlowGridLayout;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Utils.AndroidBug5497Workaround;
import com.peldetra.bbsq.Presentation.IntentUtil;
import com.peldetra.bbsq.Presentation.Presenter.WorkPresenter;
import com.peldetra.bbsq.Presentation.View.WorkView;
import com.peldetra.bbsq.Presentation.Widget.PopWindow;
import com.peldetra.bbsq.Presentation.Widget.VideoFrameInstance;
import com.peldetra.bbsq.http.ResultRes;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Fields are spread through the class: mode flags at the top, view bindings and popups in the
 * middle, and the presenter, price, link and handler after the nested classes.
 */
public class WorkActivity extends BaseActivity implements WorkView
{
	/**
	 * Set true when a grid click in preview opens the slide viewer, and cleared by onViewPagerStop
	 * and gotoPicImport. When it is true while blocks are loaded, showView also opens the slides
	 * at selectedBlockIndexOnPreviewMode.
	 */
	boolean isOnSlideMode = false;

	/**
	 * Computed only in InitPresentMode. When it is false, setBannerPresentMode hides the
	 * middle-right banner button.
	 */
	boolean isWorkMine = false;               //作品是否是自己的

	/**
	 * Once true, onPause stops posting StoreWorkContentEvent, so leaving after publish, discard,
	 * explicit save or import stores no extra draft. InitMakeMode and InitDemoView reset it.
	 */
	boolean isQuitConfirmed = false;          //判断进入作品页面后是否选择过放弃保存

	void clearQuitConfirmed()
	{
		isQuitConfirmed = false;
	}

	void confirmQuit()
	{
		isQuitConfirmed = true;
	}

	boolean isQuitConfirmed()
	{
		return isQuitConfirmed;
	}

	/**
	 * Closes the topmost open popup first, checked in a fixed order: withdraw, help, price, share.
	 * Only when none is showing does it either ask to discard edits in MAKE mode or fall through
	 * to the default finish.
	 */
	@Override
	public void onBackPressed()
	{
		if(doBackPop != null && doBackPop.isShowing())
		{
			doBackPop.dismiss();
		}
		else

			if(popHelp != null && popHelp.isShowing())
			{
				popHelp.dismiss();
			}
			else if(pricePop != null && pricePop.isVisible())
			{
				pricePop.dismiss();
			}
			else if(sharePop != null && sharePop.isShowing())
			{
				sharePop.dismiss();
			}
			else if(isMake() == MakeState.MAKE)
			{
				triggerSaveConfirmDialog();
			}
			else
			{
				super.onBackPressed();
			}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Requests user info again each time the activity resumes. The share button depends on it
		// through presenter.isGetInfo().
		presenter.getUserInfo();
		VideoFrameInstance.getInstance().playAll();
	}

	@Override
	public void onPause()
	{
		// Backgrounding during editing keeps a draft: the grid's current blocks, link and price
		// are posted under workId. Video playback is paused only outside MAKE mode.
		super.onPause();
		// Clears the flag that onViewClicked checks before sharing, so sharing is refused until
		// that flag is set again.
		presenter.setGetInfo(false);
		if(isMake() == MakeState.MAKE && !isQuitConfirmed())
		{
			EventBus.getDefault().post(new StoreWorkContentEvent(workId, myScrollView.getBlocks(), link, price));
		}
		if(isMake() != MakeState.MAKE)
		{
			VideoFrameInstance.getInstance().pauseAll();
		}
	}

	@Override
	public void onDestroy()
	{
		// Stops all videos, announces the end of editing with EditEvent(true), closes any progress
		// dialog and releases the presenter. It then ends the native player profiling begun in the
		// static block.
		VideoFrameInstance.getInstance().stopAll();
		EventBus.getDefault().post(new EditEvent(true));
		if(pd != null) pd.dismiss();
		presenter.finish();
		IjkMediaPlayer.native_profileEnd();
		super.onDestroy();
	}

	@BindView(R.id.titlebar_top) LinearLayout titlebarTop;

	@BindView(R.id.ImgBtn_title_banner_left) ImageView ImgBtnTitleBannerLeft;
	@BindView(R.id.btn_title_banner_left) Button btnTitleBannerLeft;

	@BindView(R.id.ImgBtn_title_banner_right) ImageView ImgBtnTitleBannerRight;
	@BindView(R.id.btn_title_banner_right) Button btnTitleBannerRight;

	@BindView(R.id.btn_title_banner_middle_right) Button btnTitleBannerMiddleRight;


	@BindView(R.id.root)
	RelativeLayout root;

	@BindView(R.id.my_scroll_view)
	ScrollableFlowGridLayout myScrollView;

	@BindView(R.id.doBack)
	View doBack;

	String authorId;

	WorkProfile currentWorkProfile;

	private PopWindow doBackPop;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The order below matters. ButterKnife.bind must run before any bound view is touched, and
		// the presenter must exist before the Init* methods, which call it.
		super.onCreate(savedInstanceState);

		//取消音乐流静音
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);

		// gridFirstViewVisible, GridTitle, VideoFrameInstance and WorkCache are static or
		// singletons, so they are reset here to keep the previous work's state out of this one.
		gridFirstViewVisible = 0;
		GridTitle.getInstance().clear();
		VideoFrameInstance.getInstance().clear();
		overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
		setContentView(R.layout.work_view);
		ButterKnife.bind(this);
		AndroidBug5497Workaround.assistActivity(this, myScrollView);
		WorkCache.getInstance().clear();
		loading = DialogLoader.buildLockedLoadingProgressDialog(this);
		presenter = new WorkPresenter(this);

		// link and price are static and outlive earlier instances. They are reset here, then
		// overwritten by the Init* methods; a missing extra leaves them null, which
		// TextUtils.isEmpty treats as empty.
		link = "";
		price = "";
		final int color = getResources().getColor(R.color.primaryColor);
		btnTitleBannerLeft.setTextColor(color);
		btnTitleBannerRight.setTextColor(color);
		btnTitleBannerMiddleRight.setTextColor(color);

		myScrollView.setFlowGridView(this);

		isOnSlideMode = false;
		selectedBlockIndexOnPreviewMode = 0;

		Intent intent = getIntent();
		if(intent != null)
		{
			// The intent must carry "is_make", because a switch on a null enum throws
			// NullPointerException.
			makeState = (MakeState) intent.getSerializableExtra("is_make");
			presenter.setShowType(intent.getIntExtra("key_show_type", 0));
			switch(isMake())
			{
				// Edit mode shows the save, right and left text buttons. Their click handlers are
				// attached later, by setBannerMakeMode inside renderMakeModeSetting.
				case MAKE:
					myScrollView.setIsEditMode(true);
					InitMakeMode(intent);
					btnTitleBannerMiddleRight.setVisibility(View.VISIBLE);
					btnTitleBannerMiddleRight.setText("保存");

					btnTitleBannerRight.setVisibility(View.VISIBLE);

					btnTitleBannerLeft.setVisibility(View.VISIBLE);

					break;

				// Demo view reuses InitMakeMode's intent handling but keeps the grid read-only and
				// shows only the left image button, which finishes the activity.
				case DEMO_VIEW:
					myScrollView.setIsEditMode(false);
					InitMakeMode(intent);
					ImgBtnTitleBannerLeft.setVisibility(View.VISIBLE);
					break;

				// The withdraw control appears only when a user is logged in and their id equals
				// the author id passed in "key_author_id".
				case DETAIL:
					myScrollView.setIsEditMode(false);
					InitPresentMode(intent);
					ImgBtnTitleBannerRight.setVisibility(View.VISIBLE);
					if(TokenManager.getCurrentUser() != null){
						String id = TokenManager.getCurrentUser().getId();
						if(id.equals(authorId)){
							doBack.setVisibility(View.VISIBLE);
						}
					}
					break;
			}

		}

		doBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A one-element array holds the dialog step because an anonymous class can only
				// capture effectively final locals. The first "continue" rewrites the same
				// window's title and message and registers this callback again; the second calls
				// doBack and closes the window.
				final int type[] = {0};
				doBackPop = new PopWindow(activity)
						.setTitle("提示")
						.setMessage("作品会返回宝贝原稿")
						.setOnLeftClick("取消", null)
						.setOnRightClick("继续", new PopWindow.WindowCallback() {
							@Override
							public void onClick(PopWindow win, View v) {
								if(type[0] == 0){
									win.setTitle("你确定?").setMessage("作品可在宝贝原稿里重新编辑发布").setOnRightClick("确认撤回", this);
									type[0] = 1;
								}else {
									doBack();
									win.dismiss();
								}
							}
						}, true);
				doBackPop.showAtLocation(v, Gravity.NO_GRAVITY, 0,0);
			}
		});

		// Runs on the main looper 500 ms after onCreate, after the Init* methods have filled
		// blocks, link, price and currentWorkProfile, which these presenter calls read.
		// currentWorkProfile is set only in DETAIL mode.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				presenter.loadView();
				presenter.renderPreviewMode();
				presenter.loadWorkStats(currentWorkProfile);
			}
		}, 500);
	}

	/**
	 * Withdraws the current work, so it needs currentWorkProfile, which only DETAIL mode sets. A
	 * locked loading dialog covers the request. Only a parsed ResultRes code of exactly "200"
	 * counts as success, which opens the work list with WORK_DOBACK and finishes; any other result
	 * shows a toast, and a failure just closes the dialog.
	 */
	private void doBack(){
		presenter.getUseCase().doBack(currentWorkProfile.getId(), new DataCallback() {
			@Override
			public void onBegin() {
				loading = DialogLoader.buildLockedLoadingProgressDialog(activity);
				loading.show();
			}

			@Override
			public void onSuccess(ResponseObject paramObject) {
				loading.dismiss();
				JSONObject object = paramObject.getRaw();
				ResultRes res = JSON.parseObject(object.toString(), ResultRes.class);
				if(res != null && "200".equals(res.getCode())){
					IntentUtil.go2WorkList(activity, Constant.WorkType.WORK_DOBACK);
					finish();
				}else {
					MToast.makeText(activity, "撤回失败!", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFail(Context context, RequestFailureResponse reason) {
				loading.dismiss();
			}
		});
	}


	/**
	 * Reads the edit-mode extras, creating a random UUID work id when none is given, so every new
	 * draft has its own key in StoreWorkContentEvent. A draft's first block supplies the grid
	 * title and subtitle. Each selected Media becomes a BlockContent through initBlock, and
	 * showView then merges these with the draft blocks.
	 */
	void InitMakeMode(Intent intent)
	{
		List<BlockContent> blockContents = new ArrayList<>();
		List<Media>        selectedPaths = new ArrayList<>();
		List<Block>        blocks        = new ArrayList<>();
		this.clearQuitConfirmed();
		if(intent != null)
		{
			isOnSlideMode = intent.getBooleanExtra("is_on_slide_mode", false);
			price = intent.getStringExtra("price");
			link = intent.getStringExtra("URL");
			selectedPaths = (List<Media>) intent.getSerializableExtra("selected_paths");
			blocks = intent.getParcelableArrayListExtra("block_list");
			workId = intent.getStringExtra("work_id");
			presenter.setShowType(intent.getIntExtra("key_show_type", 0));
			if(workId == null)
			{
				workId = UUID.randomUUID().toString();
			}
			if(blocks != null && !blocks.isEmpty())
			{
				/*
				从草稿状态重新回到作品编辑界面，读取草稿箱中的内容，设置作品大标题
			     */
				GridTitle.getInstance().setTitle(blocks.get(0).getBlockContent().getTitle());
				GridTitle.getInstance().setSubtitle(blocks.get(0).getBlockContent().getSubtitle());
			}

		}

		if(selectedPaths != null)
			for(Media selectedPath : selectedPaths)
			{
				blockContents.add(initBlock(selectedPath));
			}
			showView(blocks, blockContents);

	}

	/**
	 * Chooses how to fill the grid. For example, with three draft blocks and no slide mode, the
	 * blocks build the grid and receiveImportPic appends the newly picked contents. With no
	 * blocks, initFlowGridByContents builds the grid from the contents alone. In slide mode the
	 * blocks are loaded and shown as slides, and hasInit stays false, so the contents also go to
	 * initFlowGridByContents. blockContents is null when called from InitPresentMode.
	 */
	private void showView(List<Block> blocks, List<BlockContent> blockContents) {
		if(pd != null) pd.dismiss();
		boolean hasInit = false;
		if(blocks != null && blocks.size() > 0)
		{
			if(isOnSlideMode) // 被预览截断
			{
				if(selectedBlockIndexOnPreviewMode < 0)
				{
					selectedBlockIndexOnPreviewMode = 0;
				}
				presenter.initFlowGridByBlocks(blocks);
				presenter.loadSlideByBlocks(blocks, selectedBlockIndexOnPreviewMode);
			}

			else
			{
				hasInit = true;
				presenter.initFlowGridByBlocks(blocks);
			}
		}
		if(hasInit)

			presenter.receiveImportPic(blockContents);
		else
			presenter.initFlowGridByContents(blockContents);
		VideoFrameInstance.getInstance().loadAllImage(null);
	}

	/**
	 * Counts finished downloads, failures included, so the final showView still fires when some
	 * downloads fail.
	 */
	int complateNum = 0;
	private UploadingProgressDialog pd;
	/**
	 * Collects remote video paths (the opening path, or the content path when the opening is
	 * empty) that have no local copy of the recorded size. Picture blocks never add a path.
	 * Network state 1 always queues a path, state 2 queues it only when SP.getWifiSwitch() is
	 * false, and other states queue nothing.
	 */
	private void showDownloadProcess(final List<Block> blocks, final List<BlockContent> blockContents){
		List<String> paths = new ArrayList<>();
		if(blocks != null){
			for(Block block : blocks){
				BlockContent c = block.getBlockContent();
				String path = null;
				if(BlockContent.ContentType.VIDEO == c.getContentType()){
					path = c.getOpening();
					if(TextUtils.isEmpty(path)) path = c.getContent();
				}
				if(!TextUtils.isEmpty(path) && path.startsWith("http")){
					FileBean f = RealmUtils.findFileByUri(path);
					if(f != null){
						File file = new File(f.getFilePath());
						// A cached file is reused only if it still exists and its length equals
						// the stored size, so a partial or replaced file is downloaded again.
						if(file.exists() && file.length() == f.getFileSize()){
							continue;
						}
					}
					switch (NetUtils.getNetworkState(this)){
						case 1:
							paths.add(path);
							break;
						case 2:
							if(!SP.getWifiSwitch()) paths.add(path);
							break;

					}
				}
			}
		}
		if(!paths.isEmpty()){
			if(pd == null){
				pd = new UploadingProgressDialog(this);
				pd.setCanceledOnTouchOutside(false);
				pd.setCancelable(false);
			}
			// Progress is complateNum * 100 / max in integer math; with three downloads it steps
			// 33, 66, 100, and the grid is built once the count reaches max.
			final int max = paths.size();
			complateNum = 0;
			for(final String item : paths){
				Glide.with(BaseApplication.getInstance()).load(item).downloadOnly(new SimpleTarget<File>() {
					@Override
					public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
						FileBean f = new FileBean(resource.getPath(), item, resource.length());
						// The id adds the current time to the file name, so downloading the same
						// file twice gives two distinct records.
						f.setId(resource.getName() + System.currentTimeMillis());
						RealmUtils.save(f);
						complateNum++;
						pd.setProgressBarUpdate(complateNum * 100 / max);
						if(complateNum == max){
							showView(blocks, blockContents);
						}
					}

					@Override
					public void onLoadFailed(Exception e, Drawable errorDrawable) {
						super.onLoadFailed(e, errorDrawable);
						complateNum++;
						pd.setProgressBarUpdate(complateNum * 100 / max);
						if(complateNum == max){
							showView(blocks, blockContents);
						}
					}
				});
			}
		}else {
			showView(blocks, blockContents);
		}

	}

	/**
	 * Like InitMakeMode, but it reads only the selected media and the work id. blocks stays the
	 * fresh empty list, so the grid is always built from the selected contents through
	 * initFlowGridByContents.
	 */
	void InitDemoView(Intent intent)
	{
		List<BlockContent> blockContents = new ArrayList<>();
		List<Media>        selectedPaths = new ArrayList<>();
		List<Block>        blocks        = new ArrayList<>();
		this.clearQuitConfirmed();
		if(intent != null)
		{
			selectedPaths = (List<Media>) intent.getSerializableExtra("selected_paths");
			workId = intent.getStringExtra("work_id");
			presenter.setShowType(intent.getIntExtra("key_show_type", 0));
			if(workId == null)
			{
				workId = UUID.randomUUID().toString();
			}
		}

		if(selectedPaths != null)
		{
			for(Media selectedPath : selectedPaths)
			{
				blockContents.add(initBlock(selectedPath));

			}
		}

		boolean hasInit = false;
		if(blocks != null && blocks.size() > 0)
		{
			if(isOnSlideMode) // 被预览截断
			{
				if(selectedBlockIndexOnPreviewMode < 0)
				{
					selectedBlockIndexOnPreviewMode = 0;
				}
				presenter.initFlowGridByBlocks(blocks);
				presenter.loadSlideByBlocks(blocks, selectedBlockIndexOnPreviewMode);
			}

			else
			{
				hasInit = true;
				presenter.initFlowGridByBlocks(blocks);
			}
		}
		if(hasInit)
		{
			presenter.receiveImportPic(blockContents);
		}
		else
		{

			presenter.initFlowGridByContents(blockContents);
		}
	}

	void InitPresentMode(Intent intent)
	{

		List<Block> blocks = new ArrayList<>();
		if(intent != null)
		{

			// Requires the "key_work_profile" extra, since price, link and workId are read from
			// it, and a non-null "block_list". The first block's title and subtitle become the
			// grid title.
			isOnSlideMode = intent.getBooleanExtra("is_on_slide_mode", false);
			blocks = intent.getParcelableArrayListExtra("block_list");
			currentWorkProfile = intent.getParcelableExtra("key_work_profile");
			price = currentWorkProfile.getPrice();
			link = currentWorkProfile.getUrl();
			authorId = intent.getStringExtra("key_author_id");
			workId = currentWorkProfile.getId();
			presenter.setShowType(intent.getIntExtra("key_show_type", 0));
			if(!blocks.isEmpty())
			{

				GridTitle.getInstance().setTitle(blocks.get(0).getBlockContent().getTitle());
				GridTitle.getInstance().setSubtitle(blocks.get(0).getBlockContent().getSubtitle());
			}

		}

		// True only when the author id is non-empty, a user is logged in, and the two ids match.
		isWorkMine = !TextUtils.isEmpty(authorId) && TokenManager.getCurrentUser() != null && authorId.equals(TokenManager.getCurrentUser()
				.getId());
		showView(blocks, null);
	}

	private BlockContent initBlock(Media media)
	{
		// Media of type 2 becomes a picture block, with its path used for all three content
		// arguments. Any other type becomes a video block, with the cover as the second argument.
		if(media.realmGet$type() == 2)
		{
			return BlockContent.assemble().asPic().setContent(media.realmGet$path(), media.realmGet$path(), media.realmGet$path(),
					BlockContent.PathType.LOCAL_PATH).build();
		}

		else
		{
			return BlockContent.assemble().asVideo().setContent(media.realmGet$path(), media.realmGet$cover(), media.realmGet$path(),
					BlockContent.PathType.LOCAL_PATH).build();
		}
	}

	public void onViewPagerStop()
	{
		isOnSlideMode = false;
	}

	/**
	 * For a video block, the frame index is looked up by block id. If that frame's voice icon is
	 * showing, the full-screen viewer opens; otherwise the frame's sound is turned on and message
	 * 1 is queued to hide the icons after 3000 ms. Removing pending messages first makes repeated
	 * taps restart that timer. Any other block opens the full-screen viewer at currentIndex.
	 * blocks must be an ArrayList because of the cast in loadSlides.
	 */
	public void loadViewPager(ArrayList<Block> blocks, int currentIndex)
	{
		Block                    block       = blocks.get(currentIndex);
		BlockContent.ContentType contentType = block.blockContent.contentType;
		if(contentType == BlockContent.ContentType.VIDEO)
		{
			int id = VideoFrameInstance.getInstance().getIndexById(block.id);
			boolean isIconShow = VideoFrameInstance.getInstance().isShowIcon(id);
			if(isIconShow)
				IntentUtil.go2WorkFullSkip(this, blocks, currentIndex);
			else
			{
				if(id != -1)
				{
					VideoFrameInstance.getInstance().setVoiceOnIndex(id, true);
					messageHandler.removeMessages(1);
					messageHandler.sendEmptyMessageDelayed(1, 3000);
				}

			}
		}
		else
			IntentUtil.go2WorkFullSkip(this, blocks, currentIndex);
	}

	/**
	 * Receives the brief, title and subtitle as they were when editing began. Cancel writes them
	 * back and complete keeps the edits; both then call contentEditComplete to restore the
	 * make-mode banner.
	 */
	void setBannerOnEditContentText(final String oldWords, final String oldTitle, final String oldSubtitle, final Cell cell)
	{
		btnTitleBannerRight.setText(getResources().getString(R.string.btn_complete));
		btnTitleBannerLeft.setText(getResources().getString(R.string.btn_cancel));
		btnTitleBannerRight.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				contentEditComplete(cell);
			}
		});
		btnTitleBannerLeft.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
			    cell.block.blockContent.setBrief(oldWords);
			    cell.block.blockContent.setTitle(oldTitle);
			    cell.block.blockContent.setSubtitle(oldSubtitle);
				contentEditComplete(cell);
			}
		});
	}

	void setBannerOnEditContentPic(final Cell cell)
	{
	    // Clones are taken before editing so that cancel can restore the description and vision as
	    // they were, whatever happens to the cell's own objects during the edit.
	    final VisionContentDescription visionContentDescription = (VisionContentDescription) (cell.block.blockContent.getVisionContentDescription().clone());
        final Vision vision = (Vision) cell.block.blockContent.getVision().clone();

        btnTitleBannerMiddleRight.setVisibility(View.INVISIBLE);
		btnTitleBannerRight.setText(getResources().getString(R.string.btn_complete));
		btnTitleBannerLeft.setText(getResources().getString(R.string.btn_cancel));
		btnTitleBannerRight.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				contentEditComplete(cell);
			}
		});
		btnTitleBannerLeft.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				cell.block.blockContent.setVisionContentDescription(visionContentDescription);
                cell.block.blockContent.setVision(vision);
				contentEditComplete(cell);
			}
		});
	}

	/**
	 * Closes the cell's edit menu and rebinds the banner buttons to their make-mode handlers,
	 * replacing the edit-specific listeners.
	 */
	void contentEditComplete(Cell cell)
	{
		myScrollView.clearMenu(cell);
		setBannerMakeMode();
	}

	void setBannerPresentMode()
	{
		btnTitleBannerRight.setVisibility(View.GONE);
		btnTitleBannerLeft.setVisibility(View.GONE);
		ImgBtnTitleBannerLeft.setVisibility(View.VISIBLE);
		if(!isWorkMine)
		{
			btnTitleBannerMiddleRight.setVisibility(View.GONE);
		}
	}

	/**
	 * The banner's right button publishes, the left asks to discard, and the middle saves a draft.
	 * Each call replaces the listeners set by the content-edit banners.
	 */
	void setBannerMakeMode()
	{
		btnTitleBannerRight.setText(getResources().getString(R.string.btn_publish));
		btnTitleBannerLeft.setText(getResources().getString(R.string.btn_cancel));

		btnTitleBannerRight.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Publishing stops at the first failed check: login, content validation, then link
				// format when a link is present.
				if(!presenter.isUserOnLogin()) return;
				if(!presenter.validateWorkContent()) return;

				if(!TextUtils.isEmpty(link)){
					// The link must match URL_PATTERN: an http, https, ftp or ftps scheme, a host
					// with at least one dotted part, and an optional path that does not end in
					// punctuation such as a period or comma.
					Matcher matcher = URL_PATTERN.matcher(link);
					if(!matcher.matches()){
						MToast.makeText(WorkActivity.this, "请输入正确的商品链接!", Toast.LENGTH_SHORT).show();
						return;
					}
				}

				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				v.setFocusable(false);


				// Quit is confirmed before publishing so the onPause that follows does not store
				// the work again as a draft.
				confirmQuit();
				presenter.doPublish(workId, price, link);

			}
		});

		btnTitleBannerLeft.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				triggerSaveConfirmDialog();
			}
		});

		btnTitleBannerMiddleRight.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if(!presenter.isUserOnLogin()) return;
				// A work id with the "workdemo_" prefix is also deleted remotely under the id
				// after the prefix, before the draft is stored locally and the activity finishes.
				if(workId.startsWith("workdemo_")){
					delet(workId.substring("workdemo_".length()));
				}
				EventBus.getDefault().post(new StoreWorkContentEvent(workId, myScrollView.getBlocks(), link, price));
				confirmQuit();
				finish();
			}
		});
	}

	/**
	 * Only the failure callback acts, closing the upload progress dialog if one exists. Beginning
	 * and success do nothing here.
	 */
	private void delet(String workId){
		CommunityRepository.getInstance().deleteWork(workId, new DataCallback() {
			@Override
			public void onBegin() {

			}

			@Override
			public void onSuccess(ResponseObject paramObject) {

			}

			@Override
			public void onFail(Context context, RequestFailureResponse reason) {
				if(pd != null) pd.dismiss();
			}
		});

	}

	/**
	 * "Exit editing" confirms quit before finishing, so onPause drops the unsaved content instead
	 * of storing it. "Keep editing" only closes the window.
	 */
	void triggerSaveConfirmDialog()
	{
		new PopWindow(this)
				.setMessage("未保存内容将全部丢失!")
				.setTitle("你确定?")
				.setOnLeftClick("退出编辑", new PopWindow.WindowCallback() {
					@Override
					public void onClick(PopWindow win, View v) {
						win.dismiss();
						confirmQuit();
						finish();
					}
				})
				.setOnRightClick("继续编辑", new PopWindow.WindowCallback() {
					@Override
					public void onClick(PopWindow win, View v) {
						win.dismiss();
					}
				}).showAtLocation(btnTitleBannerLeft, Gravity.NO_GRAVITY, 0,0);

	}

	@Override
	public ScrollableFlowGridLayout getFlowLayout()
	{
		return myScrollView;
	}

	@Override
	public void renderMakeModeSetting()
	{
		// A ViewStub can be inflated only once, so this and renderPresentModeSetting must not both
		// run, and neither may run twice, in one activity.
		titlebarBottom.setLayoutResource(R.layout.banner_bottom_workview_make_mode);
		titlebarBottom.inflate();
		final TextView tv_import = (TextView) findViewById(R.id.tv_import);
		final TextView tv_add_des = (TextView) findViewById(R.id.tv_add_des);
		final TextView tv_preview = (TextView) findViewById(R.id.tv_preview);
		// The preview button's tag holds whether preview is currently on; it starts false, meaning
		// editing.
		tv_preview.setTag(false);
		tv_preview.setSelected(false);
		tv_import.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				presenter.doImportPic();
			}
		});

		tv_add_des.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// One Pop is created and reused. The visibility check keeps a second tap from
				// showing it again while it is open.
				if(pricePop == null){
					pricePop = Pop.getInstance();
				}
				if(pricePop != null && !pricePop.isVisible()){
					pricePop.show(getSupportFragmentManager(), "price");
				}
			}
		});

		tv_preview.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Example: the first tap reads false, hides the edit controls, adds the price and
				// link row, makes the grid read-only and stores true. The second tap reads true,
				// shows the controls again, stops the videos, removes the row, re-enables editing
				// and stores false.
				boolean state = (boolean) view.getTag();
				tv_preview.setSelected(!state);
				tv_import.setVisibility(state ? View.VISIBLE : View.INVISIBLE);
				tv_add_des.setVisibility(state ? View.VISIBLE : View.INVISIBLE);
				tv_add_des.setVisibility(state ? View.VISIBLE : View.INVISIBLE);
				btnTitleBannerLeft.setVisibility(state ? View.VISIBLE : View.INVISIBLE);
				btnTitleBannerMiddleRight.setVisibility(state ? View.VISIBLE : View.INVISIBLE);
				btnTitleBannerRight.setVisibility(state ? View.VISIBLE : View.INVISIBLE);
				LinearLayout l = null;
				// The info container is looked up inside the scroll view's first child only when
				// myScrollView is a ScrollView.
				if(myScrollView instanceof ScrollView){
					ScrollView sv = (ScrollView) myScrollView.getChildAt(0);
					l = (LinearLayout) sv.getChildAt(0).findViewById(R.id.info);
				}
				if(!state){
					View v = View.inflate(getContext(), R.layout.banner_bottom_base_info, null);
					TextView tvprice = (TextView) v.findViewById(R.id.price);
					View toLink = v.findViewById(R.id.productDetail);
					if(TextUtils.isEmpty(link)){
						toLink.setVisibility(View.GONE);
					}
					if(TextUtils.isEmpty(price)){
						tvprice.setVisibility(View.GONE);
					}else {
						if(TextUtils.isEmpty(link)){
							tvprice.setGravity(Gravity.CENTER);
						}
					}
					tvprice.setText("¥ " + price);
					toLink.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							IntentUtil.go2Web(getContext(), link);
						}
					});
					// The info row is added only when there is a price or a link, with 15 px of
					// vertical padding.
					if(!TextUtils.isEmpty(price) || !TextUtils.isEmpty(link)){
						v.setPadding(0, 15, 0, 15);
						l.addView(v);
					}
					l.setVisibility(View.VISIBLE);
				}else {
					VideoFrameInstance.getInstance().stopAll();
					l.removeAllViews();
					l.setVisibility(View.GONE);
				}
				myScrollView.setIsEditMode(state);
				view.setTag(state ? false : true);
			}
		});
		setBannerMakeMode();
		myScrollView.setIsEditMode(true);
		myScrollView.setOnContentTextEditListener(new FlowGridLayout.OnContentTextEditListener()
		{
			@Override
			public void onEdit(Cell cell)
			{
                // The current text values are captured when editing starts so that the cancel
                // button can restore them.
                String oldWords = cell.block.blockContent.getBrief();
                String oldTitle = cell.block.blockContent.getTitle();
                String oldSubtitle = cell.block.blockContent.getSubtitle();
				setBannerOnEditContentText(oldWords, oldTitle, oldSubtitle, cell);
			}

			@Override
			public void onEditComplete(Cell cell)
			{
				setBannerMakeMode();
			}
		});

		myScrollView.setOnContentPicEditListener(new FlowGridLayout.OnContentPicEditListener()
		{
			@Override
			public void onEdit(Cell cell)
			{
				setBannerOnEditContentPic(cell);
			}

			@Override
			public void onEditComplete(Cell cell)
			{
				contentEditComplete(cell);
			}
		});
	}

	@Override
	public void doContentEditComplete(Cell cell)
	{
		contentEditComplete(cell);
	}

	@Override
	public void renderPresentModeSetting()
	{
		// The bottom bar appears only if there is a link or a price. Its height is set to 50 dp
		// before the stub is inflated. The price is centered when there is no link, and the link
		// is also handed to the grid.
		if(!TextUtils.isEmpty(link) || !TextUtils.isEmpty(price)){

			ViewGroup.LayoutParams lp = titlebarBottom.getLayoutParams();

			lp.height = ViewUtils.dip2px(getContext(), 50);

			titlebarBottom.setLayoutResource(R.layout.banner_bottom_base_info);
			titlebarBottom.inflate();
			TextView tvprice = (TextView) findViewById(R.id.price);
			View toLink = findViewById(R.id.productDetail);
			if(TextUtils.isEmpty(link)){
				toLink.setVisibility(View.GONE);
			}
			myScrollView.setLink(link);
			if(TextUtils.isEmpty(price)){
				tvprice.setVisibility(View.GONE);
			}else {
				if(TextUtils.isEmpty(link)){
					tvprice.setGravity(Gravity.CENTER);
				}
			}
			tvprice.setText("¥ " + price);
			toLink.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					IntentUtil.go2Web(getContext(), link);
				}
			});
			titlebarBottom.setVisibility(View.VISIBLE);
		}
		// In demo view the banner stays as onCreate set it.
		if(makeState != MakeState.DEMO_VIEW) setBannerPresentMode();
		myScrollView.setIsEditMode(false);
	}

	@Override
	public void gotoLogin()
	{
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
	}


	@Override
	public MakeState isMake()
	{
		return makeState;
	}

	@Override
	public void gotoPicImport()

	{
		// Slide mode is cleared first, so the picker always receives false. The current blocks,
		// price, link, work id and media count go along with it, and quit is confirmed so no draft
		// event is posted on the way out.
		isOnSlideMode = false;
		IntentUtil.go2PicFromWork(this, isOnSlideMode, price, link, getDisplayBlocks(), workId, presenter.getMediaSize());
		this.confirmQuit();
		this.finish();
	}

	@Override
	public ArrayList<Block> getDisplayBlocks()
	{
		// Returns null when the grid or its block list is null.
		return myScrollView != null && myScrollView.getBlocks() != null ? myScrollView.getBlocks() : null;
	}

	@Override
	public void initBlocks(List<Block> blocks)
	{
	    // Remembers the first block, which the share calls receive later. An empty list throws
	    // IndexOutOfBoundsException, which is printed and leaves firstBlock unchanged.
	    try{
            firstBlock = blocks.get(0);
        }catch (Exception e){
	        e.printStackTrace();
        }
		myScrollView.initBlocks(blocks);
	}

	@Override
	public void insertBlocks(List<Block> blocks, int index)
	{
		myScrollView.insertBlocks(blocks, index);
	}

	private LoadingProgressDialog loading;
	@Override
	public void dismissLoadingProgress()
	{
		if(loading != null){
			loading.dismiss();
		}
		if(pd != null){
			DialogLoader.dismissUploadingProgressDialog(pd);
			pd = null;
		}
	}

	@Override
	public void updateLoadingProgress(double value)
	{
		// value is a fraction; for example, 0.426 becomes 43 after scaling by 100 and rounding.
		if(pd != null) pd.setProgressBarUpdate((int) Math.round(100 * value));
	}

	@Override
	public void showLoadingProgress()
	{
		if(pd == null)
		{
			pd = DialogLoader.buildLockedUploadingProgressDialog(this);
			pd.setCanceledOnTouchOutside(false);
			pd.setCancelable(false);
		}
		if(!pd.isShowing())
		{

			pd.show();
		}
	}

	@Override
	public void finishActivity()
	{
		finish();
	}

	@Override
	public void loadSlides(List<Block> blocks, int currentIndex)
	{
		loadViewPager((ArrayList<Block>) blocks, currentIndex);
	}

	@Override
	@SuppressLint("StringFormatMatches")
	public void alertExceedMaxBlockPublishCount()
	{
		// 50 is passed as the format argument of the max-count message.
		MToast.makeText(this, getString(R.string.alert_exceed_max_block_count_publish, 50), Toast.LENGTH_SHORT).show();
	}

	@Override
	@SuppressLint("StringFormatMatches")
	public void alertLessThanLeastBlockPublishCount()
	{
		// Sent as message 0 so messageHandler shows the toast on the main looper, whatever thread
		// the presenter calls from. alertPublishFailed does the same.
		Message msg = messageHandler.obtainMessage();
		msg.obj = getString(R.string.alert_less_than_least_block_count_publish, 1);
		msg.what = 0;
		messageHandler.sendMessage(msg);
	}

	@Override
	public void alertPublishFailed()
	{
		Message msg = messageHandler.obtainMessage();
		msg.obj = getString(R.string.alert_publish_failed);
		msg.what = 0;
		messageHandler.sendMessage(msg);
	}

	@Override
	public void alertPublishNoTitle()
	{
		MToast.makeText(this, R.string.alert_publish_no_title, Toast.LENGTH_SHORT).show();
	}

	@Override
	public String getWorkId()
	{
		return workId;
	}

	@Override
	public void renderPreviewMode()
	{
		if(myScrollView != null)
			myScrollView.setOnGridClickOnPreviewModeListener(new FlowGridLayout.OnGridClickOnPreviewModeListener()
			{
				@Override
				public void onGridClick(Block block)
				{
					List<Block> blocks = myScrollView.getBlocks();
					if(blocks != null && blocks.size() > 0)
					{
						loadViewPager((ArrayList<Block>) blocks, block.index);
					}
					isOnSlideMode = true;
				}
			});
	}

	@Override
	public Activity getContext()
	{
		return this;
	}

	@Override
	public void deleteComplete()
	{
		this.finish();
	}

	@Override
	public void doImportText(int index)
	{
		presenter.doImportText(index);
	}

	@OnClick({R.id.ImgBtn_title_banner_left, R.id.ImgBtn_title_banner_right})
	public void onViewClicked(View view)
	{
		// The left image finishes the activity. The right image, shown only in DETAIL mode where
		// currentWorkProfile is set, starts sharing.
		switch(view.getId())
		{
			case R.id.ImgBtn_title_banner_left:
				this.finish();
				break;
			case R.id.ImgBtn_title_banner_right:
				if(!presenter.isUserOnLogin()) return;
				// Sharing needs the user info flag set since the last pause; otherwise a network
				// toast is shown.
				if(presenter.isGetInfo())
				{
					UserProfile currentUser = TokenManager.getCurrentUser();
					if(currentUser != null){
						VipInfo info = currentUser.getVipInfo();
						// VIP users share at once behind a loading dialog. Others get a popup
						// whose left button opens PayActivity. With no free shares left, its right
						// button only closes the popup; otherwise it shares.
						if(info.isVip()){
							loading = DialogLoader.buildLockedLoadingProgressDialog(this);
							loading.show();
							presenter.doShare(workId, currentWorkProfile.getTitle(), currentWorkProfile.getSubtitle(), link, myScrollView, firstBlock);
						}else {
							UserStats stats = currentUser.getStats();
							String show;
							sharePop = new PopWindow(this).setOnLeftClick("成为会员", new PopWindow.WindowCallback() {
								@Override
								public void onClick(PopWindow win, View v) {
									startActivity(new Intent(WorkActivity.this, PayActivity.class));
									win.dismiss();
								}
							});
							if(stats.getFreeTimes() <= 0){
								show = "分享次数已用完,开通会员可无限次分享";
								sharePop.setOnRightClick("取消分享", new PopWindow.WindowCallback() {
									@Override
									public void onClick(PopWindow win, View v) {
										win.dismiss();
									}
								});
							}else {
								show = "您还可以免费分享%s次，成为会员之后可以不限次数分享";
								sharePop.setOnRightClick("去分享", new PopWindow.WindowCallback() {
									@Override
									public void onClick(PopWindow win, View v) {
										win.dismiss();
										loading = DialogLoader.buildLockedLoadingProgressDialog(activity);
										loading.show();
										presenter.doShare(workId, currentWorkProfile.getTitle(), currentWorkProfile.getSubtitle(),
												link, myScrollView, firstBlock);
									}
								});
							}
							// The message for no free shares has no %s, so String.format ignores
							// the count argument.
							sharePop.setMessage(String.format(show, stats.getFreeTimes() + "")).showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
						}
					}
				}else {
					MToast.makeText(this, "网络异常,请稍后...", Toast.LENGTH_LONG).show();
				}
				break;

			default:
				break;
		}
	}

	/**
	 * A full-screen popup (-1 is MATCH_PARENT) showing the help layout; a tap on the layout closes
	 * it. A background drawable is set along with outside-touchable so touches outside the content
	 * reach the popup.
	 */
	public static class PopHelp extends PopupWindow{
		private View helpView;

		public PopHelp(Context context) {
			super(-1, -1);
			helpView = View.inflate(context, R.layout.pop_help, null);
			setContentView(helpView);
			setOutsideTouchable(true);
			setTouchable(true);
			setFocusable(true);
			ColorDrawable dw = new ColorDrawable(0xB0000000);
			setBackgroundDrawable(dw);
			helpView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismiss();
				}
			});
		}
	}

	/**
	 * A dialog for editing the work's price and link. As a static nested class it reads and writes
	 * the outer class's static price, link and popHelp directly.
	 */
	@SuppressLint("ValidFragment")
	public static class Pop extends DialogFragment{
		private EditText etlink;
		private EditText etprice;

		/**
		 * Each call returns a new instance. renderMakeModeSetting keeps the first one it gets.
		 */
		public static Pop getInstance(){
			return new Pop();
		}

		@Override
		public void onCreate(@Nullable Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
		}

		@Nullable
		@Override
		public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			// The window is stretched to full size before inflating. The content view is passed
			// only as the parent for layout parameters, so the layout is not attached to it.
			Window window = getDialog().getWindow();
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			View v = inflater.inflate(R.layout.pop_workprice, (ViewGroup) window.findViewById(android.R.id.content), false);
			etprice = (EditText) v.findViewById(R.id.price);
			etlink = (EditText) v.findViewById(R.id.link);
            etprice.setText(price);
			etlink.setText(link);
            etprice.setFilters(new InputFilter[]{new PriceFilter()});
			v.findViewById(R.id.black1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismiss();
				}
			});

			v.findViewById(R.id.black2).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismiss();
				}
			});
			v.findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// popHelp is static, built once with the context of the first Pop that needs
					// it, and reused afterwards.
					if(popHelp == null) {
						popHelp = new PopHelp(getContext());
					}
					popHelp.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
				}
			});
			v.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					price = etprice.getText().toString();
					link = etlink.getText().toString();
					if(!TextUtils.isEmpty(link)){
						if(!link.toLowerCase().startsWith("http")){
							link = "http://" + link;
							etlink.setText(link);
						}
					}
					dismiss();
				}
			});

			v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismiss();
				}
			});
			return v;
		}
	}

	/**
	 * These are static so the nested Pop and PopHelp code can reach them. They outlive each
	 * WorkActivity until onCreate resets them.
	 */
	private static PopHelp popHelp;
	static String link;
	private static String price;
	public static int gridFirstViewVisible;
	/**
	 * Message 0 shows its String obj as a toast and ignores any other obj. Message 1, queued by
	 * loadViewPager, hides every video voice icon.
	 */
	private Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch(msg.what)
			{
				case 0:
					Object obj = msg.obj;
					if(obj != null && obj instanceof String)
					{
						MToast.makeText(WorkActivity.this, (String) obj, Toast.LENGTH_SHORT).show();
					}
					break;
				case 1:
					VideoFrameInstance.getInstance().hideAllVoiceIcon();
					break;
			}
		}
	};
	@BindView(R.id.pic_container)
	LinearLayout picContainer;
	@BindView(R.id.titlebar_bottom)
	ViewStub titlebarBottom;

	private PopWindow sharePop;
	private Pop pricePop;
	private MakeState makeState;
	private String workId;

	public WorkPresenter presenter;
	/**
	 * Starts at 0 in onCreate; showView raises negative values back to 0 before loading slides.
	 */
	int selectedBlockIndexOnPreviewMode;
	private Block firstBlock;

	// 加载 ijkplayer 本地库
	static
	{
		// native_profileBegin here is matched by native_profileEnd in onDestroy.
		IjkMediaPlayer.loadLibrariesOnce(null);
		IjkMediaPlayer.native_profileBegin("libijkplayer.so");
	}

	//正则表达式验证URL
	private static final Pattern URL_PATTERN = Pattern
			.compile(
					"^((ht|f)tps?):\\/\\/[\\w\\-]+(\\.[\\w\\-]+)+([\\w\\-\\.,@?^=%&:\\/~\\+#]*[\\w\\-\\@?^=%&\\/~\\+#])?$",
					Pattern.CASE_INSENSITIVE);

}
