/*
 * Shows a paged list of users who follow, or are followed by, a given user, with pull-to-refresh
 * and load-more at the bottom. onCreate reads the user id, list type and count from the intent. It
 * then creates a presenter around the followListView callback object and asks it to init the view.
 * The callback's initView wires the title bar, RecyclerView, adapter item listeners and refresh
 * header. The other callbacks replace or append to dataList, toggle the loading dialog and footer,
 * and update titles and follow buttons. Gestures on the activity are only logged.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.peldetra.bbsq.Common.LogUtil;
import com.peldetra.bbsq.Common.TitleBarManager;
import com.peldetra.bbsq.Common.TokenManager;
import com.peldetra.bbsq.Data.Entity.FollowInfo;
import com.peldetra.bbsq.Data.Entity.UserProfile;
import com.peldetra.bbsq.Presentation.Adapter.FollowRecycleAdapter;
import com.peldetra.bbsq.Presentation.Framework.BaseActivity;
import com.peldetra.bbsq.Presentation.Framework.CircularProgressButton.CircularProgressButton;
import com.peldetra.bbsq.Presentation.Framework.CustomView.ABaseRecyclerView.ABaseLinearLayoutManager;
import com.peldetra.bbsq.Presentation.Framework.CustomView.ABaseRecyclerView.OnRecyclerViewScrollListener;
import com.peldetra.bbsq.Presentation.Framework.CustomView.ABaseRecyclerView.OnRecyclerViewScrollLocationListener;
import com.peldetra.bbsq.Presentation.Framework.CustomView.Dialog.LoadingProgressDialog;
import com.peldetra.bbsq.Presentation.Framework.DialogLoader;
import com.peldetra.bbsq.Presentation.Framework.UseCaseCallback;
import com.peldetra.bbsq.Presentation.Presenter.FollowListPresenter;
import com.peldetra.bbsq.Presentation.View.FollowListView;
import com.peldetra.bbsq.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class FollowListActivity extends BaseActivity {

    private FollowListPresenter presenter;

    private PtrClassicFrameLayout frame;

    /**
     * Passed to the adapter at setup. initFollowInfos replaces its contents and
     * loadMoreFollowInfos appends to it, each followed by the matching adapter notify call, and
     * getLastFollowId reads its tail.
     */
    private ArrayList<FollowInfo> dataList = new ArrayList<FollowInfo>();

    RecyclerView lv_square_works;

    FollowRecycleAdapter followRecycleAdapter;

    /**
     * Loading footer handed to the adapter. It is hidden at setup, shown by showListFooter, and
     * hidden again half a second after hideListFooter.
     */
    private View listFooterView;

    GestureDetector mGesture;

    TitleBarManager titleBarManager;

    static final String TAG = "FollowListActivity";

    //用户中心跳转进来～然后关注取关的时候需要
    String currentUserId;

    //用来判断是哪个界面～ 根据文案显示不同的信息
    boolean isInFollowingView;

    /**
     * True only when a user is signed in and the shown user id equals theirs; otherwise it keeps
     * its default false.
     */
    boolean isCurrentMe;

    /**
     * Starts from the intent count (0 when absent); getFollowNum and setFollowNum let the
     * presenter read and overwrite it.
     */
    int mFollowNum;


    ViewGroup root;

    private LoadingProgressDialog pd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the transition set in finish(), so the screen uses matching open and close
        // animations.
        overridePendingTransition(R.anim.activity_pop_up_open, R.anim.activity_keep);
        setContentView(R.layout.follow_list_view);
        // parseIntent must run before initPresenter because the callbacks handed to the presenter
        // return currentUserId and isInFollowingView.
        parseIntent();
        initPresenter();
    }

    void parseIntent() {
        Intent intent = getIntent();
        currentUserId = intent.getStringExtra("key_usercenter_user_id");
        String followListType = intent.getStringExtra("key_follow_list_type");

        mFollowNum = intent.getIntExtra("key_follow_num", 0);

        // Any type string other than the followings marker puts the screen into follower mode.
        isInFollowingView = followListType.equals("type_follow_list_followings");

        UserProfile currentUser = TokenManager.getCurrentUser();

        if(currentUser != null) {
            isCurrentMe = currentUserId.equals(currentUser.getId());
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so returning to this screen triggers loadView again, not just on
        // the first launch.
        presenter.loadView();
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so the close transition replaces the default exit animation. The
        // title bar close button also calls finish and so goes through here.
        overridePendingTransition(R.anim.activity_keep, R.anim.activity_pop_up_close);
    }

    private void initPresenter() {
        // followListView is a field initializer, so it already exists by the time onCreate reaches
        // here.
        presenter = new FollowListPresenter(followListView);
        presenter.initView();
    }


    private void initRefreshHeader() {

        frame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
        // After a refresh ends, the header takes 2000 ms to close.
        frame.setDurationToCloseHeader(2000);

        //delay to refresh
        frame.postDelayed(new Runnable() {
            @Override
            public void run() {
                frame.autoRefresh(false);
            }
        }, 100);

        frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is accepted only when the list content is already at its top, using the
                // library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);

            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {

                // Each pull, including the automatic first one, reloads the list from the start;
                // the header stays open until refreshComplete is called.
                presenter.initFollowInfo();

            }
        });
    }

    private FollowListView followListView = new FollowListView() {

        @Override
        public void initView() {

            root = (ViewGroup) findViewById(R.id.root);

            TitleBarManager.Builder builder = new TitleBarManager.Builder();
            builder.setActivity(FollowListActivity.this)
                    .setLeftWidgetType("type_image_button")
                    .setLeftResource(R.drawable.selector_btn_close_2)
                    .setLeftOnClickListenr(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    FollowListActivity.this.finish();
                                }

                            });


            titleBarManager = builder.build();
            titleBarManager.getTitle().setTextColor(getResources().getColor(R.color.txt_color_dark_grey));

            // Created here, so onTouchEvent depends on initView having run.
            mGesture = new GestureDetector(FollowListActivity.this, new GestureListener());
            // Inflated with a null parent, so the layout params are set explicitly below to fill
            // the width and wrap the height.
            listFooterView = getLayoutInflater().inflate(R.layout.listview_footer_loading, null);

            lv_square_works = (RecyclerView) findViewById(R.id.lv_square_works);


            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            listFooterView.setLayoutParams(lp);

            // Tells RecyclerView that item changes don't alter its own size, so it can skip
            // re-measuring itself on updates.
            lv_square_works.setHasFixedSize(true);


            ABaseLinearLayoutManager layoutManager = new ABaseLinearLayoutManager(FollowListActivity.this);

            layoutManager.setOnRecyclerViewScrollLocationListener(lv_square_works, new OnRecyclerViewScrollLocationListener() {
                @Override
                public void onTopWhenScrollIdle(RecyclerView recyclerView) {
                    LogUtil.v(TAG, "onTopWhenScrollIdle...");

                }

                @Override
                public void onBottomWhenScrollIdle(RecyclerView recyclerView) {
                    LogUtil.v(TAG, "onBottomWhenScrollIdle...");
                    // Each idle stop at the bottom of the list asks the presenter for the next
                    // page.
                    presenter.loadMoreFollowInfo();

                }
            });

            // Both scroll methods are empty; only the location callbacks above act on scrolling.
            layoutManager.getRecyclerViewScrollManager().addScrollListener(lv_square_works, new OnRecyclerViewScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                }

            });

            lv_square_works.setLayoutManager(layoutManager);

            followRecycleAdapter = new FollowRecycleAdapter(FollowListActivity.this, dataList, null, listFooterView);

            //注册关注／取消关注事件
            followRecycleAdapter.addOnRecyclerViewItemListener(R.id.btn_follow, new FollowRecycleAdapter.OnRecyclerViewItemListener() {
                @Override
                public void onItemClick(int position, View view) {
                    // The row's item is read back from the adapter by the clicked position.
                    FollowInfo followInfo = followRecycleAdapter.getValueAt(position);
                    // Only a CircularProgressButton is forwarded to the presenter, which passes it
                    // back through the four button state callbacks below.
                    if (view instanceof CircularProgressButton) {
                        presenter.toggleFollowOperation(followInfo, (CircularProgressButton) view, position);
                    }
                }
            });

            //注册点击头像进入用户中心事件
            followRecycleAdapter.addOnRecyclerViewItemListener(R.id.follow_avatar, new FollowRecycleAdapter.OnRecyclerViewItemListener() {
                @Override
                public void onItemClick(int position, View view) {
                    String userId = followRecycleAdapter.getValueAt(position).getId();
                    // Tapping an avatar hands that row's user id to the presenter.
                    presenter.gotoFollowInfoUserCenter(userId);
                }
            });

            lv_square_works.setAdapter(followRecycleAdapter);

            listFooterView.setVisibility(View.GONE);

            // Called last in initView because the delayed auto-refresh reaches the presenter and
            // needs the list and adapter already in place.
            initRefreshHeader();
        }


        @Override
        public void initFollowInfos(List<FollowInfo> followerInfos) {
            // Full replace, for example 20 shown items and 15 new ones leave exactly those 15;
            // notifyDataSetChanged then redraws every row.
            dataList.clear();
            dataList.addAll(followerInfos);
            followRecycleAdapter.notifyDataSetChanged();
        }

        @Override
        public void loadMoreFollowInfos(List<FollowInfo> followerInfos) {

            // Null or empty pages are ignored, so no empty insert is reported.
            if (followerInfos != null && followerInfos.size() > 0) {

                int length = dataList.size();
                dataList.addAll(followerInfos);
                // With 20 items present and 10 arriving, this reports 10 inserts starting at
                // position 20, so existing rows are not rebound.
                followRecycleAdapter.notifyItemRangeInserted(length, followerInfos.size());
            }
        }

        @Override
        public void loadViewSetting() {
        }


        @Override
        public void dismissLoadingProgress() {
            if (pd != null) {
                DialogLoader.dismissLoadingProgressDialog(pd);
                // Nulled after dismissal so the next showLoadingProgress builds a new dialog.
                pd = null;
            }
        }

        @Override
        public void showLoadingProgress() {
            if (pd == null) {
                // Unlike the locked dialog on the feedback screen, this one can be cancelled by
                // the user; cancelCallBackifLoadingProgressCancelled ties that cancel to a
                // callback.
                pd = DialogLoader.buildCancelableLoadingProgressDialog(FollowListActivity.this);
            }

            if (!pd.isShowing()) {
                pd.show();
            }
        }

        @Override
        public void cancelCallBackifLoadingProgressCancelled(final UseCaseCallback callback) {
            // Acts only if the dialog already exists, so it must be called after
            // showLoadingProgress; otherwise a later cancel does not reach the callback.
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
        public void hideListFooter() {
            // Hidden 500 ms later rather than at once, so the footer stays on screen briefly after
            // a page arrives.
            listFooterView.postDelayed(new Runnable() {
                public void run() {
                    listFooterView.setVisibility(View.GONE);
                }
            }, 500l);
        }

        @Override
        public void showListFooter() {
            listFooterView.setVisibility(View.VISIBLE);
        }

        @Override
        public void refreshComplete() {
            // frame is assigned only in initRefreshHeader, so this needs initView to have run.
            frame.refreshComplete();
        }

        @Override
        public void gotoFollowInfoUserCenter(String userId) {
        }

        @Override
        public String getCurrentUserId() {
            return currentUserId;
        }

        @Override
        public String getLastFollowId() {

            // Returns the follow id of the last loaded row, or null when the list is empty, for
            // example before the first page arrives.
            return dataList != null && dataList.size() > 0 ? dataList.get(dataList.size() - 1).getFollowId() : null;
        }

        @Override
        public Boolean isInFollowingView() {
            return isInFollowingView;
        }


        @Override
        public void followToProgress(int position, CircularProgressButton btn_follow) {
            // Each of the four button state changes just rebinds the row at that position, so the
            // button's look comes from the adapter binding the item's current state.
            followRecycleAdapter.notifyItemChanged(position);
        }

        @Override
        public void progressToFollowing(int position, CircularProgressButton btn_follow) {
            followRecycleAdapter.notifyItemChanged(position);
        }

        @Override
        public void followingToProgress(int position, CircularProgressButton btn_follow) {
            followRecycleAdapter.notifyItemChanged(position);
        }

        @Override
        public void progressToFollow(int position, CircularProgressButton btn_follow) {
            followRecycleAdapter.notifyItemChanged(position);
        }

        @Override
        public void refreshFollowerListTitle(int num) {
            // The count is formatted into the string resource, so 12 gives the follower title
            // showing 12.
            titleBarManager.setTitle(getString(R.string.label_title_follower_list, num));
        }

        @Override
        public void refreshFollowingListTitle(int num) {
            titleBarManager.setTitle(getString(R.string.label_title_following_list, num));
        }

        @Override
        public int getFollowNum() {
            return mFollowNum;
        }

        @Override
        public void setFollowNum(int followNum) {
            mFollowNum  = followNum;
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every activity-level touch goes to the detector, whose listener only logs and returns
        // the default results.
        return mGesture.onTouchEvent(event);
    }


    /**
     * Logs each gesture under the TEST tag and defers to SimpleOnGestureListener, whose boolean
     * callbacks return false, so no gesture is consumed.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override

        public boolean onDoubleTap(MotionEvent e) {
            //双击
            LogUtil.i("TEST", "onDoubleTap");
            return super.onDoubleTap(e);
        }

        @Override

        public boolean onDown(MotionEvent e) {

            LogUtil.i("TEST", "onDown");

            return super.onDown(e);

        }

        @Override

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            //滑屏
            LogUtil.i("TEST", "onFling:velocityX = " + velocityX + " velocityY" + velocityY);
            return super.onFling(e1, e2, velocityX, velocityY);

        }

        @Override

        public void onLongPress(MotionEvent e) {

            LogUtil.i("TEST", "onLongPress");

            super.onLongPress(e);

        }

        @Override

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            //滑动
            LogUtil.i("TEST", "onScroll:distanceX = " + distanceX + " distanceY = " + distanceY);
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override

        public boolean onSingleTapUp(MotionEvent e) {

            LogUtil.i("TEST", "onSingleTapUp");

            return super.onSingleTapUp(e);

        }

    }
}
