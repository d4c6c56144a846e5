/*
 * Shows a horizontally paged list of works on the home screen, with each page a HomeVideoFragment
 * view and a row of dots marking the current page, above three square bottom buttons that hand off
 * to HomePresenter. Start-up reads upgrade extras, sizes the bottom views, builds the pager and
 * asks the presenter for works; the presenter answers through initWorkProfiles or
 * loadMoreWorkProfiles, which refill the shared lists fragments and workProfiles that
 * FragmentAdapter reads. While swiping, onPageScrolled finds pages by tag and shifts their
 * cover_container for a parallax effect and pauses the video of the page left behind. A single tap
 * on the pager opens the current work's detail through the presenter.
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
 * showView and loadMoreWorkProfiles append to fragments and workProfiles in step, but the empty
 * placeholder page adds only a fragment, so code that indexes workProfiles by pager position
 * checks its size separately.
 */
public class HomeActivity extends BaseActivity implements HomeView, ViewPager.OnPageChangeListener {

    private LinearLayout v_point;
    private View help;
    private View send;
    private View center;
    private ViewPager viewPager;
    private PullToRefreshViewPager refreshViewPager;
    /**
     * Backing list for FragmentAdapter: entry i is the view shown at pager position i.
     */
    private List<HomeVideoFragment> fragments;
    private HomePresenter homePresenter;
    /**
     * Last page position seen by onPageScrolled; onPullPos uses it to decide whether the action
     * bar may slide, and initViewPager resets it to 0.
     */
    private int currentPage = 0;
    private boolean isRecommendUpgrade;
    private String prompt;
    private String downloadUrl;
    private List<WorkProfile> workProfiles = new ArrayList<>();
    /**
     * Draft-limit popup; onBackPressed closes it before letting the activity go back.
     */
    private PopWindow editPop;
    private int complateNum = 0;
    private final String TAG = this.getClass().getSimpleName();
    private LoadingProgressDialog pd;
    private View v_action;
    private int bottomWidth;
    private int bottomHeight;
    private int vpBottomHeight;
    /**
     * Created in initView before initViewPager installs the touch listener that calls it.
     */
    private GestureDetector mGesture;
    private boolean isDownloadFinish = false;
    private FragmentAdapter fragmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_keep);
        setContentView(R.layout.home_view);
        Intent intent = getIntent();
        if (intent != null) {
            isRecommendUpgrade = intent.getBooleanExtra("is_recommend_upgrade", false);
            prompt = intent.getStringExtra("key_upgrade_prompt");
            downloadUrl = intent.getStringExtra("key_upgrade_download_url");
        }
        fragments = new ArrayList<>();
        homePresenter = new HomePresenter(this);
        // Must run before initView, which reads bottomHeight and vpBottomHeight to size the bottom
        // views.
        calBottomWidth();
        // initView ends by building the pager, which makes the first homePresenter.initWorks
        // request.
        initView();
        homePresenter.checkRecommendUpgrade();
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

    //计算底部View宽度
    private void calBottomWidth() {
        //屏幕宽度减去四个间距除以三
        bottomWidth = (ViewUtils.getWidth(this) - ViewUtils.dip2px(5, this) * 4) / 3;
        // The three bottom buttons are square.
        bottomHeight = bottomWidth;
        // The action strip adds one 5 dp gap above and below the buttons; with the numbers above
        // that is 340 + 30 = 370 px.
        vpBottomHeight = bottomHeight + ViewUtils.dip2px(5, this) * 2;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The size check keeps getCurrentItem inside the list, which can be empty before the first
        // load returns.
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
        if (fragments != null && fragments.size() > viewPager.getCurrentItem()
                && workProfiles.size() > viewPager.getCurrentItem()) {
            // The video is paused by the id of the cover content, so both lists must reach the
            // current index; the placeholder page has a fragment but no profile.
            HomeVideoInstance.getInstance().pause(workProfiles.get(viewPager.getCurrentItem()).getCover().getContent().getId());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Exit transition paired with the entry animation set in onCreate.
        overridePendingTransition(R.anim.activity_keep, R.anim.activity_pop_up_close);
        if (fragments != null && fragments.size() > viewPager.getCurrentItem()) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter drop its work when the activity goes away.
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

    public void initViewPager() {
        refreshViewPager = (PullToRefreshViewPager) findViewById(R.id.view_pager);
        fragmentAdapter = new FragmentAdapter();
        currentPage = 0;
        viewPager = refreshViewPager.getRefreshableView();
        // Keeps up to four pages on each side attached, so cover views found by tag in
        // onPageScrolled are usually present.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the pager is fed to mGesture so a single tap can open the current
                // work, and the detector's result becomes this listener's result.
                return mGesture.onTouchEvent(event);
            }
        });
        refreshViewPager.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ViewPager>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ViewPager> refreshView) {
                // A pull from the start reloads the whole list; the answer arrives through
                // initWorkProfiles, which ends the refresh.
                homePresenter.initWorks();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ViewPager> refreshView) {
                if (refreshViewPager != null) {
                    // A pull from the end only ends the refresh and slides the action strip back
                    // to its resting spot.
                    refreshViewPager.onRefreshComplete();
                    v_action.scrollTo(0, 0);
                }
            }
        });
        refreshViewPager.setOnPullPosListener(new PullToRefreshBase.OnPullPosListener<ViewPager>() {
            @Override
            public void onPullPos(int pos) {
                // The action strip follows the pull only on the first or last page, the only
                // places a pull can begin; with 5 works that is currentPage 0 or 4.
                if (currentPage == 0 || workProfiles.size() - 1 == currentPage) {
                    v_action.scrollTo(pos, 0);
                }
            }
        });
        // No loading icon, and every state shows the same please_wait text.
        refreshViewPager.getLoadingLayoutProxy().setLoadingDrawable(null);
        refreshViewPager.getLoadingLayoutProxy().setPullLabel(getString(R.string.please_wait));
        refreshViewPager.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.please_wait));
        refreshViewPager.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.please_wait));
        refreshViewPager.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ViewPager>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ViewPager> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                // Both directions set the same labels again on each pull event, so neither
                // direction keeps another text.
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
        // With the mode DISABLED as set here, neither pull direction is active after this call.
        refreshViewPager.setMode(PullToRefreshBase.Mode.DISABLED);
        // First request for works; the pager gets its adapter only when the result comes back.
        homePresenter.initWorks();
    }

    private void pauseCoverVideo(IjkVideoView player) {
        player.pause();
    }

    private void loadInfoBackgroundBlur(final int pos) {
        viewPager.findViewWithTag(pos);
    }

    private void blur(Bitmap bmp, final ImageView imageView) {
        // The blur result is posted back through the listener and then cross-faded into imageView
        // over Config.DEFAULT_ANIM_DURATION.
        BlurUtils.blur(bmp, new BlurUtils.OnPostResultListener() {
            @Override
            public void onPostResult(Bitmap result) {
                AnimationUtils.fadeInOutAnimation(imageView, result, Config.DEFAULT_ANIM_DURATION);
            }
        });
    }


    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the left page of the current scroll, so it differs from currentPage once the
        // user crosses into another page; the old page's cover is put back and its video paused,
        // and the new page's cover is pre-shifted left.
        if (position != currentPage) {
            //VP view恢复
            View v = viewPager.findViewWithTag(currentPage);
            View targetV = viewPager.findViewWithTag(position);

            if (v != null) {
                // 重置前一视图的状态
                FrameLayout cover_container = (FrameLayout) v.findViewById(R.id.cover_container);
                IjkVideoView iv_video = (IjkVideoView) v.findViewById(R.id.iv_video);
                //重置图片视差效果
                cover_container.setLeft(0);
                //暂停播放
                pauseCoverVideo(iv_video);
            }
            //目标视图
            if (targetV != null) {
                // 隐藏目标视图(左移)
                FrameLayout cover_containe_target = (FrameLayout) targetV.findViewById(R.id.cover_container);
                LogUtil.v("onPageScrolled", "coverTarget Left: " + cover_containe_target.getLeft());
                //图片视差效果
                int widthTarget = cover_containe_target.getRight() - cover_containe_target.getLeft();
                // Example: a 900 px wide cover starts at left -300, a third of its width off to
                // the left.
                cover_containe_target.setLeft(-widthTarget / 3);
            }

            // Only this branch updates currentPage, so onPullPos sees the page the last scroll
            // settled into.
            currentPage = position;
        }

        // 获取当前视图
        View v = viewPager.findViewWithTag(position);
        // 获取目标视图
        View targetV = viewPager.findViewWithTag(position + 1);
        // The left page's cover edge moves right by half the scrolled fraction of its width; with
        // width 900 and positionOffset 0.5 the left becomes 225.
        if (v != null) {
            FrameLayout cover_container = (FrameLayout) v.findViewById(R.id.cover_container);
            int width = cover_container.getRight() - cover_container.getLeft();
            //图片视差效果
            cover_container.setLeft((int) (width * positionOffset / 2));
        }
        if (targetV != null) {
            FrameLayout cover_containe_target = (FrameLayout) targetV.findViewById(R.id.cover_container);
            //图片视差效果
            int widthTarget = cover_containe_target.getRight() - cover_containe_target.getLeft();
            // The incoming page's cover moves from -width/3 toward 0 as positionOffset goes from 0
            // to 1; width 900 gives 900 / 3 = 300, then -300 * 0.5 = -150 halfway. The division is
            // done in int before the multiply.
            cover_containe_target.setLeft((int) (-widthTarget / 3 * (1 - positionOffset)));

        }

    }

    @Override
    public void onPageSelected(int position) {

        // Iterates over the fragments and selects the dot with the same i where one exists. Pages
        // with no dot still have their UI toggled here.
        for (int i = 0; i < fragments.size(); i++) {
            // The guard matters for the placeholder page and for pages added by
            // loadMoreWorkProfiles, which get a fragment but no dot.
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

    public void loadViewPager(final int currentItem) {
        // Setting the adapter again makes the pager rebuild its pages from the current fragments
        // list.
        viewPager.setAdapter(fragmentAdapter);
        // Removing before adding keeps this activity registered once, however often a load calls
        // this method.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(currentItem);
        // A Handler made with no arguments on the main thread runs the delayed runnable on that
        // same thread, so touching the fragments is allowed.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //初次进入不触发onPageSelected，此处显式调用
                if (!fragments.isEmpty()) {
                    HomeVideoFragment fragment = fragments.get(0);
                    fragment.showUI(true);
                }
            }
        }, 200);
    }

    private void playDateLogoSwipeAnim(final boolean col, final int count) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500);
    }


    @Override
    public void initView() {
        v_action = findViewById(R.id.v_action);
        ViewGroup.LayoutParams lp = v_action.getLayoutParams();
        // The action strip gets the height computed in calBottomWidth, and each button below gets
        // the square bottomHeight.
        lp.height = vpBottomHeight;
        v_action.setLayoutParams(lp);
        help = findViewById(R.id.help);
        send = findViewById(R.id.send);
        center = findViewById(R.id.center);
        v_point = (LinearLayout) findViewById(R.id.v_point);
        lp = help.getLayoutParams();
        lp.height = bottomHeight;
        help.setLayoutParams(lp);
        lp = send.getLayoutParams();
        lp.height = bottomHeight;
        send.setLayoutParams(lp);
        lp = center.getLayoutParams();
        lp.height = bottomHeight;
        center.setLayoutParams(lp);
        // Tap handling is set up here because initViewPager, called next, installs the touch
        // listener that uses it.
        mGesture = new GestureDetector(this, new GestureListener());

        initViewPager();
    }


    @Override
    public boolean isRecommendUpgrade() {
        return this.isRecommendUpgrade;
    }

    @Override
    public boolean isLogin() {
        UserProfile currentUser = TokenManager.getCurrentUser();
        // A user counts as logged in when TokenManager holds a current user.
        return currentUser != null;
    }

    @Override
    public void popRecommendUpgrade() {
        CustomeDialog dialog = new CustomeDialog(this);
        dialog.show();
        dialog.setTitle(getString(R.string.dialog_title_force_upgrade));
        dialog.setContent(prompt);
        // The upgrade button opens downloadUrl with ACTION_VIEW; a failure from parsing or
        // starting the activity is caught by the inner block and only printed, and the cancel
        // button has no listener.
        dialog.setDualButton(getString(R.string.dialog_btn_upgrade), new CustomeDialog.OnClickListener() {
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
                } catch (Exception e) {
                    throw e;
                }
            }
        }, getString(R.string.btn_cancel), null);
    }

    @Override
    public void initWorkProfiles(WorkProfile[] workProfileArray) {
        // Any open loading dialog is closed first, since every answer to a load request ends here.
        if (pd != null) {
            pd.dismiss();
        }
        // A null array means nothing arrived: with nothing shown yet, one placeholder page with an
        // empty WorkProfile and no dot is added; otherwise the current pages stay and only the
        // refresh ends.
        if (workProfileArray == null) {
            if (workProfiles == null || workProfiles.size() == 0) {
                HomeVideoFragment v = new HomeVideoFragment(this);
                v.setWorkProfile(new WorkProfile(), vpBottomHeight);
                fragments.add(v);
                loadViewPager(0);
                if (fragmentAdapter != null) {
                    fragmentAdapter.notifyDataSetChanged();
                }
                if (workProfiles != null && workProfiles.size() > 0)
                    loadInfoBackgroundBlur(0);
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
            // A non-null array, even an empty one, replaces everything shown.
            showView(workProfileArray);
        }
    }

    private void showView(WorkProfile[] workProfileArray) {
        v_point.removeAllViews();
        // Dots, profiles, shared video state and pages are all cleared, and the adapter is
        // notified before refilling so the pager stops reading the old count.
        workProfiles.clear();
        HomeVideoInstance.getInstance().clear();
        fragments.clear();
        if (fragmentAdapter != null) {
            fragmentAdapter.notifyDataSetChanged();
        }
        // Each dot is 5 dp square with a 3 dp margin on every side.
        int size = ViewUtils.dip2px(5, this);
        int margin = ViewUtils.dip2px(3, this);
        for (int i = 0; i < workProfileArray.length; i++) {
            WorkProfile workProfile = workProfileArray[i];
            HomeVideoFragment v = new HomeVideoFragment(this);
            v.setWorkProfile(workProfile, vpBottomHeight);
            fragments.add(v);
            workProfiles.add(workProfile);
            View point = new View(this);
            point.setBackgroundResource(R.drawable.points);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            point.setLayoutParams(lp);
            point.setSelected(false);
            v_point.addView(point);
        }
        if (v_point.getChildCount() > 0) {
            // The first dot is selected to match loadViewPager(0), since onPageSelected doesn't
            // fire for the initial item.
            v_point.getChildAt(0).setSelected(true);
        }
        loadViewPager(0);
        if (fragmentAdapter != null) {
            fragmentAdapter.notifyDataSetChanged();
        }
        if (workProfiles != null && workProfiles.size() > 0) {
            loadInfoBackgroundBlur(0);
        }
        if (refreshViewPager != null) {
            refreshViewPager.onRefreshComplete();
        }
    }

    @Override
    public void loadMoreWorkProfiles(WorkProfile[] workProfileArray) {
        // New works are appended as pages and profiles but get no dots, and a null array only ends
        // the refresh.
        if (workProfileArray != null) {
            for (WorkProfile workProfile : workProfileArray) {
                HomeVideoFragment v = new HomeVideoFragment(this);
                v.setWorkProfile(workProfile, vpBottomHeight);
                fragments.add(v);
                workProfiles.add(workProfile);
            }
            if (fragmentAdapter != null) {
                fragmentAdapter.notifyDataSetChanged();
            }
            if (workProfileArray.length > 0) {
                // The pager moves one page forward when new works arrive, onto the first new one
                // when the user was on the last page; with 5 pages at index 4 and 3 new works, it
                // moves to index 5.
                viewPager.setCurrentItem(viewPager.getCurrentItem()+1, false);
            }
        }
        if (refreshViewPager != null) {
            refreshViewPager.onRefreshComplete();
            // Puts the action strip back after the pull that asked for more works.
            v_action.scrollTo(0, 0);
        }
    }

    @Override
    public void gotoLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void gotoHelp() {
        Intent intent = new Intent();
        intent.setClass(this, HelpActivity.class);
        startActivity(intent);
    }

    @Override
    public void gotoWorkMaking() {
        ArrayList<DraftFragment.DraftItem> draftItems = DraftAdapter.loadDraftCoverPaths();
        // At 20 or more local drafts, making a new work is refused and the popup offers the draft
        // list instead of the picture picker.
        if (draftItems.size() >= 20) {
            editPop = new PopWindow(this);
            editPop.setMessage("您的本地草稿已经达到20个，不能继续编辑宝贝，删除草稿后再编辑！")
                    .setOnLeftClick("取消", null)
                    .setOnRightClick("删除草稿", new PopWindow.WindowCallback() {
                        @Override
                        public void onClick(PopWindow win, View v) {
                            // The right button opens the work list filtered to drafts and then
                            // closes the popup.
                            IntentUtil.go2WorkList(activity, Constant.WorkType.DRAFT);
                            win.dismiss();
                        }
                    }).showAtLocation(send, Gravity.NO_GRAVITY, 0, 0);
        } else {
            IntentUtil.go2PicFromOther(this);
        }
    }

    @Override
    public void loadWorkDetail(ArrayList<Block> blockList, WorkProfile workProfile) {
        // Opens the work screen in detail mode with the blocks and profile passed in.
        IntentUtil.go2Work(this, MakeState.DETAIL, blockList, workProfile);
    }

    @Override
    public void loadViewSetting() {
        playDateLogoSwipeAnim(true, 6);
    }

    @Override
    public void dismissLoadingProgress() {
        if (pd != null) {
            // pd is set to null after dismissing, so the next showLoadingProgress builds a new
            // dialog.
            DialogLoader.dismissLoadingProgressDialog(pd);
            pd = null;
        }
    }

    @Override
    public void showLoadingProgress() {
        if (pd == null) {
            // The dialog is built once and reused until dismissLoadingProgress clears it.
            pd = DialogLoader.buildLockedLoadingProgressDialog(this);
        }
        if (!pd.isShowing()) {
            pd.show();
        }
    }

    @Override
    public void cancelCallBackifLoadingProgressCancelled(final UseCaseCallback callback) {
        // The cancel hook is attached only to a dialog that already exists, so showLoadingProgress
        // has to come first for the callback to be cancelled.
        if (pd != null) {
            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    callback.cancel();
                }
            });
        }
    }

    @Override
    public void gotoUserCenter() {
        Intent intent = new Intent();
        intent.putExtra("key_is_usercenter_mine", true);
        // The user center opens in "mine" mode with the current user's id.
        intent.putExtra("key_usercenter_user_id", TokenManager.getCurrentUser().getId());
        intent.setClass(this, com.peldetra.bbsq.Presentation.Activity.UserActivity.class);
        startActivity(intent);
    }

    /**
     * The pages are the HomeVideoFragment views themselves: instantiateItem adds the view at that
     * position to the pager and returns it as its key, isViewFromObject compares by identity, and
     * destroyItem removes the view now at that position.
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
            // A null list counts as zero pages.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * A single tap asks the presenter for the current work's detail, and the guard skips the
     * placeholder page, which has no profile.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent ev) {
            if (viewPager.getCurrentItem() < workProfiles.size()) {
                homePresenter.loadWorkDetail(workProfiles.get(viewPager.getCurrentItem()));
            }
            return super.onSingleTapUp(ev);
        }
    }
}
