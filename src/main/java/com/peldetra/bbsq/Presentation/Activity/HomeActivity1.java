/*
 * Shows a home screen that pages horizontally through work profiles, one HomeVideoFragment view
 * per page, inside a pull-to-refresh ViewPager with a row of dot indicators and three square
 * bottom buttons. HomePresenter drives the data: onCreate builds the views, initViewPager asks the
 * presenter for works, and the presenter answers through the HomeView callbacks such as
 * initWorkProfiles, loadMoreWorkProfiles and the goto methods. The lists fragments and
 * workProfiles grow together and back the adapter, the dots, pausing and tap handling, except that
 * an empty load adds one placeholder page with no entry in workProfiles. Scrolling shifts each
 * page's cover container for a parallax effect and pauses the video of the page being left.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.peldetra.bbsq.Common.Config;
import com.peldetra.bbsq.Common.Constant;
import com.peldetra.bbsq.Common.LogUtil;
import com.peldetra.bbsq.Common.MakeState;
import com.peldetra.bbsq.Common.TokenManager;
import com.peldetra.bbsq.Common.ViewUtils;
import com.peldetra.bbsq.Data.Entity.UserProfile;
import com.peldetra.bbsq.Data.Entity.Works.WorkProfile;
import com.peldetra.bbsq.Presentation.Adapter.DraftAdapter;
import com.peldetra.bbsq.Presentation.Fragment.DraftFragment;
import com.peldetra.bbsq.Presentation.Fragment.HomeVideoFragment;
import com.peldetra.bbsq.Presentation.Fragment.HomeVideoInstance;
import com.peldetra.bbsq.Presentation.Framework.AnimationUtils;
import com.peldetra.bbsq.Presentation.Framework.BaseActivity;
import com.peldetra.bbsq.Presentation.Framework.BlurTools.BlurUtils;
import com.peldetra.bbsq.Presentation.Framework.CustomView.Dialog.CustomeDialog;
import com.peldetra.bbsq.Presentation.Framework.CustomView.Dialog.LoadingProgressDialog;
import com.peldetra.bbsq.Presentation.Framework.CustomView.PullToRefreshViewPager;
import com.peldetra.bbsq.Presentation.Framework.DialogLoader;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.GridVideo.LjkPlayer.Widget.IjkVideoView;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;
import com.peldetra.bbsq.Presentation.Framework.UseCaseCallback;
import com.peldetra.bbsq.Presentation.IntentUtil;
import com.peldetra.bbsq.Presentation.Presenter.HomePresenter;
import com.peldetra.bbsq.Presentation.View.HomeView;
import com.peldetra.bbsq.Presentation.Widget.PopWindow;
import com.peldetra.bbsq.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements HomeView so the presenter can call back into it, and is its own page-change listener,
 * registered in loadViewPager.
 */
public class HomeActivity1 extends BaseActivity implements HomeView, ViewPager.OnPageChangeListener {


    /**
     * Wraps the ViewPager; it starts in DISABLED mode, so its refresh listeners fire only if the
     * mode is changed later.
     */
    private PullToRefreshViewPager refreshViewPager;
    /**
     * One view per page; FragmentAdapter reads positions straight from this list, so every change
     * must be followed by notifyDataSetChanged.
     */
    private List<HomeVideoFragment> fragments;
    private FragmentAdapter fragmentAdapter;
    /**
     * The page onPageScrolled last treated as leading; it decides which cover to reset and whether
     * a pull scrolls the action bar.
     */
    private int currentPage = 0;
    /**
     * Read from the launching intent and handed to the presenter through isRecommendUpgrade().
     */
    private boolean isRecommendUpgrade;

    /**
     * Holds the profile behind each page in page order; it stays empty when only the placeholder
     * page is shown, so code indexing it by page checks its size first.
     */
    private List<WorkProfile> workProfiles = new ArrayList<>();

    private HomePresenter homePresenter;
    /**
     * Built lazily by showLoadingProgress and set back to null by dismissLoadingProgress, so the
     * next show builds a new dialog.
     */
    private LoadingProgressDialog pd;

    private View v_action;
    private LinearLayout v_point;
    private View help;
    private View send;
    private View center;
    /**
     * Text and address for the upgrade dialog, both read from the launching intent and null when
     * absent.
     */
    private String prompt;
    private String downloadUrl;
    /**
     * Draft-limit popup; onBackPressed closes it before leaving the screen.
     */
    private PopWindow editPop;
    private ViewPager viewPager;
    /**
     * Fed every touch on the ViewPager; a single tap opens the current work's detail.
     */
    private GestureDetector mGesture;
    /**
     * Computed in calBottomWidth before initView, which uses them for button heights and the dot
     * margin; vpBottomHeight is also passed to every page.
     */
    private int bottomWidth;
    private int bottomHeight;
    private int vpBottomHeight;
  

    private int complateNum = 0;

        private final String TAG = getClass().getSimpleName();

        private boolean isDownloadFinish = false;

        @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the default enter animation with a fade-in.
        overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_keep);
        setContentView(R.layout.home_view);

        // Must run before initView, which reads bottomHeight and vpBottomHeight.
        calBottomWidth();

        Intent intent = getIntent();
        if (intent != null) {
            isRecommendUpgrade = intent.getBooleanExtra("is_recommend_upgrade", false);
            prompt = intent.getStringExtra("key_upgrade_prompt");
            downloadUrl = intent.getStringExtra("key_upgrade_download_url");
        }

        // Created before initView, because initViewPager builds the adapter that reads this list.
        fragments = new ArrayList<>();
        homePresenter = new HomePresenter(this);
        initView();
        homePresenter.checkRecommendUpgrade();
        // Clicks go through the presenter rather than starting screens here; the matching
        // gotoHelp, gotoWorkMaking and gotoUserCenter callbacks are implemented below.
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homePresenter.gotoHelp();
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homePresenter.gotoWorkMaking();
            }
        });

        center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homePresenter.gotoUserCenter();
            }
        });
    }


    /**
     * Fits three square buttons across the screen with four 5dp gaps. For example, a 1080px screen
     * where 5dp is 15px gives (1080 - 60) / 3 = 340px for both sides, and vpBottomHeight = 340 +
     * 30 = 370px; integer division drops any remainder.
     */
    private void calBottomWidth(){
        bottomWidth =(ViewUtils.getWidth(HomeActivity1.this)-ViewUtils.dip2px(5, HomeActivity1.this)*4)/3;
        bottomHeight = bottomWidth;
        vpBottomHeight = bottomHeight + ViewUtils.dip2px(5, HomeActivity1.this)*2;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The size check skips the case where no page exists yet for the pager's current item;
        // otherwise the current page's UI is shown again on return.
        if (fragments != null && fragments.size() > viewPager.getCurrentItem()) {
            HomeVideoFragment fragment = fragments.get(viewPager.getCurrentItem());
            if (fragment != null) {
                fragment.showUI(true);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Checks workProfiles rather than fragments because the placeholder page has no profile;
        // the video is paused through the shared HomeVideoInstance, keyed by the cover content id.
        if (fragments != null && workProfiles.size() > viewPager.getCurrentItem()) {
            HomeVideoInstance.getInstance().pause(workProfiles.get(viewPager.getCurrentItem()).getCover().getContent().getId());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Sets the exit animation used when this screen is left.
        overridePendingTransition(R.anim.activity_keep, R.anim.activity_pop_up_close);
        if (fragments != null && fragments.size() > viewPager.getCurrentItem()) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter created in onCreate.
        homePresenter.release();
    }

    @Override
    public void onBackPressed() {
        if (editPop != null && editPop.isShowing()) {
            editPop.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sets up the pager, its listeners and its labels, then asks the presenter for the first page
     * of works.
     */
    public void initViewPager() {
        refreshViewPager = (PullToRefreshViewPager) findViewById(R.id.view_pager);
        fragmentAdapter = new FragmentAdapter();
        currentPage = 0;
        viewPager = refreshViewPager.getRefreshableView();
        // Keeps up to four pages on each side attached; onPageScrolled looks pages up by tag,
        // which only finds pages still attached.
        viewPager.setOffscreenPageLimit(4);


        // Returns the detector's result, which is false unless a listener callback claims the
        // event, so the ViewPager's own swiping keeps working.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return mGesture.onTouchEvent(event);
            }
        });

        // Pulling down reloads the whole list through the presenter; pulling up only ends the
        // refresh and puts the action bar back at 0.
        refreshViewPager.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ViewPager>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ViewPager> refreshView) {
                homePresenter.initWorks();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ViewPager> refreshView) {
                if (refreshViewPager != null) {
                    refreshViewPager.onRefreshComplete();
                    v_action.scrollTo(0, 0);
                }
            }
        });

        refreshViewPager.setOnPullPosListener(new PullToRefreshBase.OnPullPosListener<ViewPager>() {
            @Override
            public void onPullPos(int value) {
                // only the first and the last page move the action bar along with the pull
                if (currentPage == 0 || workProfiles.size() - 1 == currentPage) {
                    v_action.scrollTo(value, 0);
                }
            }
        });


        // A null drawable removes the loading icon, and every label is the same wait text.
        refreshViewPager.getLoadingLayoutProxy().setLoadingDrawable(null);
        refreshViewPager.getLoadingLayoutProxy().setPullLabel(getString(R.string.please_wait));
        refreshViewPager.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.please_wait));
        refreshViewPager.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.please_wait));
        // Both pull directions get the same labels again on each pull event.
        refreshViewPager.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ViewPager>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ViewPager> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                if (direction.equals(PullToRefreshBase.Mode.PULL_FROM_START)) {
                    refreshView.getLoadingLayoutProxy().setPullLabel(getString(R.string.please_wait));
                    refreshView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.please_wait));
                    refreshView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.please_wait));
                } else if (direction.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
                    refreshView.getLoadingLayoutProxy().setPullLabel(getString(R.string.please_wait));
                    refreshView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.please_wait));
                    refreshView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.please_wait));
                }
            }
        });
        // Pulling is off, so the first load comes from the direct initWorks call below, not from a
        // refresh.
        refreshViewPager.setMode(PullToRefreshBase.Mode.DISABLED);
        homePresenter.initWorks();
    }

    private void pauseCoverVideo(IjkVideoView player) {
        player.pause();

    }

    private void loadInfoBackgroundBlur(final int position) {
        viewPager.findViewWithTag(position);
    }

    /**
     * Blurs the bitmap and fades the result into imageView once the listener receives it, over the
     * default animation duration.
     */
    private void blur(Bitmap bmp, final ImageView imageView) {
        BlurUtils.blur(bmp, new BlurUtils.OnPostResultListener() {
            @Override
            public void onPostResult(Bitmap bitmap) {
                AnimationUtils.fadeInOutAnimation(imageView, bitmap, Config.DEFAULT_ANIM_DURATION);
            }
        });
    }

    @Override
    public Activity getActivity() {
        return this;
    }


    /**
     * Drives the cover parallax: arg0 is the leading visible page, arg1 the fraction (0 to 1) that
     * it has scrolled off, arg2 the same in pixels.
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        LogUtil.v("onPageScrolled", "arg0: " + arg0 + " arg1: " + arg1 + " arg2: " + arg2 + " currentItem: " + viewPager.getCurrentItem());

        // When the leading page changes, the old page's cover goes back to left 0 with its video
        // paused, and the new leading page's cover is first shifted left by a third of its width.
        if (arg0 != currentPage) {
            View v = viewPager.findViewWithTag(currentPage);
            View targetV = viewPager.findViewWithTag(arg0);

            if (v != null) {
                FrameLayout cover_container = (FrameLayout) v.findViewById(R.id.cover_container);
                IjkVideoView iv_video = (IjkVideoView) v.findViewById(R.id.iv_video);
                cover_container.setLeft(0);

                pauseCoverVideo(iv_video);
            }

            if (targetV != null) {
                FrameLayout cover_containe_target = (FrameLayout) targetV.findViewById(R.id.cover_container);
                LogUtil.v("onPageScrolled", "coverTarget Left: " + cover_containe_target.getLeft());

                int widthTarget = cover_containe_target.getRight() - cover_containe_target.getLeft();
                cover_containe_target.setLeft(-widthTarget / 3);
            }

            currentPage = arg0;
        }


        // Continuous part: the leading cover's left edge moves right by half the scrolled
        // fraction, and the next page's cover slides from minus a third of its width back to 0.
        // For a 900px-wide container at arg1 = 0.5, the leading left becomes 225 and the next
        // becomes -300 * 0.5 = -150; the third is taken in integer math before multiplying.
        View v = viewPager.findViewWithTag(arg0);
        View targetV = viewPager.findViewWithTag(arg0 + 1);

        if (v != null) {
            FrameLayout cover_container = (FrameLayout) v.findViewById(R.id.cover_container);
            int width = cover_container.getRight() - cover_container.getLeft();
            cover_container.setLeft((int) (width * arg1 / 2));
        }

        if (targetV != null) {
            FrameLayout cover_containe_target = (FrameLayout) targetV.findViewById(R.id.cover_container);

            int widthTarget = cover_containe_target.getRight() - cover_containe_target.getLeft();
            cover_containe_target.setLeft((int) (-widthTarget / 3 * (1 - arg1)));
        }

    }

    @Override
    public void onPageSelected(int position) {
        // Dots are created one per fragment only in showView, so pages added by loading more
        // have none; every fragment still has its UI toggled.
        for (int i = 0; i < fragments.size(); i++) {
            if (i < v_point.getChildCount()) {
                v_point.getChildAt(i).setSelected(i == position);
            }
            HomeVideoFragment fragment = fragments.get(i);
            fragment.showUI(i == position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Sets the adapter, re-registers this listener, removing it first so repeated calls never add
     * it twice, and jumps to currentItem.
     */
    public void loadViewPager(int currentItem) {
        viewPager.setAdapter(fragmentAdapter);
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(currentItem);
        // 200 ms later the first page's UI is shown; that is page 0 whatever currentItem is, and
        // every call in this class passes 0.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!fragments.isEmpty()) {
                    fragments.get(0).showUI(true);
                }
            }
        }, 200);

    }

    private void playDateLogoSwipeAnim(boolean isSwipe1, int count) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500L);
    }

    /**
     * Binds the views and sizes them from the values computed in calBottomWidth, then builds the
     * pager.
     */
    @Override
    public void initView() {
        v_action = findViewById(R.id.v_action);
        help = findViewById(R.id.help);
        send = findViewById(R.id.send);
        center = findViewById(R.id.center);
        v_point = (LinearLayout) findViewById(R.id.v_point);

        // Raises the dot row above the bottom buttons by vpBottomHeight; the cast requires a
        // FrameLayout parent.
        FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams)v_point.getLayoutParams();
        lps.setMargins(0, 0, 0, vpBottomHeight);
        v_point.setLayoutParams(lps);

        // Only the heights are set, to the square side; widths come from the layout.
        ViewGroup.LayoutParams lp =help.getLayoutParams();
        lp.height = bottomHeight;
        help.setLayoutParams(lp);
        lp =send.getLayoutParams();
        lp.height = bottomHeight;
        send.setLayoutParams(lp);
        lp = center.getLayoutParams();
        lp.height = bottomHeight;
        center.setLayoutParams(lp);

        // Must exist before the ViewPager receives touches, since its touch listener uses it.
        mGesture = new GestureDetector(this, new GestureListener());

        initViewPager();
    }

    @Override
    public boolean isRecommendUpgrade() {
        return isRecommendUpgrade;
    }

    @Override
    public boolean isLogin() {
        // Logged in means TokenManager has a current user.
        UserProfile currentUser = TokenManager.getCurrentUser();
        return currentUser != null;
    }

    /**
     * The dialog is shown before its title, text and buttons are set. The upgrade button opens
     * downloadUrl with ACTION_VIEW, and a failure such as no app able to open it is printed rather
     * than thrown. Cancel has no listener.
     */
    @Override
    public void popRecommendUpgrade() {
        CustomeDialog dialog = new CustomeDialog(HomeActivity1.this);
        dialog.show();
        dialog.setTitle(getString(R.string.dialog_title_force_upgrade));
        dialog.setContent(prompt);
        dialog.setDualButton(
                getString(R.string.dialog_btn_upgrade),
                new CustomeDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            try {
                                Uri uri = Uri.parse(downloadUrl);
                                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(it);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Throwable e) {
                            throw e;
                        }
                    }
                },
                getString(R.string.btn_cancel),
                null
        );
    }

    /**
     * A null array means the load brought nothing. If no profile is shown yet, one placeholder
     * page with an empty WorkProfile is added so the pager is not blank; workProfiles stays empty,
     * so the blur step is skipped. If profiles are already shown, only the refresh is ended. A
     * non-null array replaces everything through showView.
     */
    @Override
    public void initWorkProfiles(WorkProfile[] workProfileArray) {
        // Dismisses without clearing pd; the null branch later clears it through
        // dismissLoadingProgress.
        if (pd != null) {
            pd.dismiss();
        }
        if (workProfileArray == null) {
            if (workProfiles == null || workProfiles.size() == 0) {
                HomeVideoFragment v = new HomeVideoFragment(HomeActivity1.this);
                v.setWorkProfile(new WorkProfile(), vpBottomHeight);
                fragments.add(v);
                loadViewPager(0);
                if (fragmentAdapter != null)
                    fragmentAdapter.notifyDataSetChanged();
                if (workProfiles != null && workProfiles.size() > 0) {
                    loadInfoBackgroundBlur(0);
                }
                if (refreshViewPager != null) {
                    refreshViewPager.onRefreshComplete();
                }
            } else {
                if (refreshViewPager != null) {
                    refreshViewPager.onRefreshComplete();
                }
            }
            dismissLoadingProgress();
        } else {
            showView(workProfileArray);
        }
    }

    /**
     * Rebuilds all pages from the array. Dots, profiles, the shared video state and pages are
     * cleared first, and the adapter is told at once, so the pager drops the old pages before the
     * list is refilled. An empty array leaves no pages and no dots.
     */
    private void showView(WorkProfile[] workProfileArray) {
        v_point.removeAllViews();
        workProfiles.clear();
        HomeVideoInstance.getInstance().clear();
        fragments.clear();
        if (fragmentAdapter != null)
            fragmentAdapter.notifyDataSetChanged();
        // Each dot is a 5dp square with 3dp margins on every side.
        int size = ViewUtils.dip2px(5, HomeActivity1.this);
        int margin = ViewUtils.dip2px(3, HomeActivity1.this);

        for (WorkProfile workProfile : workProfileArray) {
            HomeVideoFragment v = new HomeVideoFragment(HomeActivity1.this);
            v.setWorkProfile(workProfile,vpBottomHeight);
            fragments.add(v);
            workProfiles.add(workProfile);
            View point = new View(HomeActivity1.this);
            point.setBackgroundResource(R.drawable.points);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            point.setLayoutParams(lp);
            point.setSelected(false);
            v_point.addView(point);
        }
        // Marks the first dot, matching the pager being set to page 0 just after.
        if (v_point.getChildCount() > 0) {
            v_point.getChildAt(0).setSelected(true);
        }
        loadViewPager(0);
        if (fragmentAdapter != null)
            fragmentAdapter.notifyDataSetChanged();
        if (workProfiles != null && workProfiles.size() > 0) {
            loadInfoBackgroundBlur(0);
        }
        if (refreshViewPager != null) {
            refreshViewPager.onRefreshComplete();
        }
    }

    /**
     * Appends pages without adding dots, which onPageSelected allows for. A null array only ends
     * the refresh.
     */
    @Override
    public void loadMoreWorkProfiles(WorkProfile[] workProfileArray) {
        if (workProfileArray != null) {
            for (WorkProfile workProfile : workProfileArray) {
                HomeVideoFragment v = new HomeVideoFragment(HomeActivity1.this);

                v.setWorkProfile(workProfile,vpBottomHeight);
                fragments.add(v);
                workProfiles.add(workProfile);
            }

            if (fragmentAdapter != null)
                fragmentAdapter.notifyDataSetChanged();
            if (workProfileArray.length > 0) {
                // Moves to the first new page without animation; for example, on page 4 of 5,
                // appending 3 jumps to page 5.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, false);
            }
        }
        if (refreshViewPager != null) {
            refreshViewPager.onRefreshComplete();
            v_action.scrollTo(0, 0);
        }
    }

    @Override
    public void gotoLogin() {
        Intent intent = new Intent();
        intent.setClass(HomeActivity1.this, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void gotoHelp() {
        Intent intent = new Intent();
        intent.setClass(HomeActivity1.this, HelpActivity.class);
        startActivity(intent);
    }

    /**
     * Twenty or more local drafts block new work: a popup is shown whose right button opens the
     * work list of drafts and closes the popup, while the left button has no callback. Below
     * twenty, picture picking starts.
     */
    @Override
    public void gotoWorkMaking() {
        ArrayList<DraftFragment.DraftItem> draftItems = DraftAdapter.loadDraftCoverPaths();
        if (draftItems.size() >= 20) {
            editPop = new PopWindow(HomeActivity1.this);
            editPop.setMessage("您的本地草稿已经达到20个，不能继续编辑宝贝，删除草稿后再编辑！")
                    .setOnLeftClick("取消", null)
                    .setOnRightClick("删除草稿", new PopWindow.WindowCallback() {
                        @Override
                        public void onClick(PopWindow win, View v) {
                            IntentUtil.go2WorkList(activity, Constant.WorkType.DRAFT);
                            win.dismiss();
                        }
                    })
                    .showAtLocation(send, Gravity.NO_GRAVITY, 0, 0);
        } else {
            IntentUtil.go2PicFromOther(HomeActivity1.this);
        }
    }

    @Override
    public void loadWorkDetail(ArrayList<Block> blockList, WorkProfile workProfile) {
        // Opens the work screen in the DETAIL state with the blocks and profile given by the
        // presenter.
        IntentUtil.go2Work(this, MakeState.DETAIL, blockList, workProfile);
    }

    @Override
    public void loadViewSetting() {
        playDateLogoSwipeAnim(true, 6);
    }

    /**
     * Sets pd to null so showLoadingProgress builds a new dialog next time.
     */
    @Override
    public void dismissLoadingProgress() {
        if (pd != null) {
            DialogLoader.dismissLoadingProgressDialog(pd);
            pd = null;
        }
    }

    /**
     * Builds a locked dialog only if none exists and shows it only if it is not already showing,
     * so repeated calls show a single dialog.
     */
    @Override
    public void showLoadingProgress() {
        if (pd == null) {
            pd = DialogLoader.buildLockedLoadingProgressDialog(HomeActivity1.this);
        }
        if (!pd.isShowing()) {
            pd.show();
        }
    }

    /**
     * Does nothing when no dialog exists, so call it after showLoadingProgress; cancelling the
     * dialog then cancels the callback.
     */
    @Override
    public void cancelCallBackifLoadingProgressCancelled(final UseCaseCallback callback) {
        if (pd != null) {
            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    callback.cancel();
                }
            });
        }
    }

    /**
     * Opens the user center for the current user; getCurrentUser() is used without a null check,
     * so a user must be logged in, the same condition isLogin reports.
     */
    @Override
    public void gotoUserCenter() {
        Intent intent = new Intent();
        intent.putExtra("key_is_usercenter_mine", true);
        intent.putExtra("key_usercenter_user_id", TokenManager.getCurrentUser().getId());
        intent.setClass(HomeActivity1.this, UserActivity.class);
        startActivity(intent);
    }


    /**
     * Pages are views taken straight from fragments. instantiateItem attaches the list's view and
     * returns it as the page key, which isViewFromObject matches by identity. destroyItem looks
     * the view up by position again, so the position must still be valid in the list.
     */
    private class FragmentAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            HomeVideoFragment v = fragments.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(fragments.get(position));

        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Process the  gesture operation on the ViewPager
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {


        /**
         * A single tap opens the detail of the current page's work; on the placeholder page
         * workProfiles is empty, so nothing happens. The default result, false, is passed on.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            if (workProfiles.size() > viewPager.getCurrentItem()) {
                homePresenter.loadWorkDetail(workProfiles.get(viewPager.getCurrentItem()));
            }

            return super.onSingleTapUp(e);
        }
    }

}
