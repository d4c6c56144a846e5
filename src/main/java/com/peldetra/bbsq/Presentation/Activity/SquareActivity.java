/*
 * Shows a scrolling list of work profiles with pull-to-refresh and load-more paging, and leaves
 * the data work to a SquarePresenter that calls back into the anonymous SquareView below. onCreate
 * builds the presenter, and its initView callback binds the views, wires the listeners and sets up
 * the refresh header. The header then schedules an automatic refresh, and its onRefreshBegin asks
 * the presenter for works, which arrive through initWorkProfiles into the shared dataList. When
 * the list is scrolled to the bottom and comes to rest, later pages are requested and appended
 * through loadMoreWorkProfiles, gated by the requesting flag and the page counters. A gesture
 * detector on the activity and on the square button turns double taps into scroll-to-top refreshes
 * and flings into a spin animation.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.animation.Animator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.peldetra.bbsq.Common.LogUtil;
import com.peldetra.bbsq.Common.MakeState;
import com.peldetra.bbsq.Common.TokenManager;
import com.peldetra.bbsq.Data.Entity.Works.Author;
import com.peldetra.bbsq.Data.Entity.Works.WorkProfile;
import com.peldetra.bbsq.Presentation.Adapter.SquareListAdapter;
import com.peldetra.bbsq.Presentation.Framework.AnimationUtils;
import com.peldetra.bbsq.Presentation.Framework.BaseActivity;
import com.peldetra.bbsq.Presentation.Framework.CustomView.Dialog.LoadingProgressDialog;
import com.peldetra.bbsq.Presentation.Framework.DialogLoader;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;
import com.peldetra.bbsq.Presentation.Framework.UseCaseCallback;
import com.peldetra.bbsq.Presentation.Presenter.SquarePresenter;
import com.peldetra.bbsq.Presentation.View.SquareView;
import com.peldetra.bbsq.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.ArrayList;

public class SquareActivity extends BaseActivity {


    /**
     * Backing list shared by reference with SquareListAdapter; each change below is followed by
     * notifyDataSetChanged so the ListView redraws from it.
     */
    private ArrayList<WorkProfile> dataList = new ArrayList<WorkProfile>(); //数据列表

    ImageButton bt_make_work;
    ListView lv_square_works;
    ImageButton ImgBtn_title_banner_left;
    ImageButton btn_square;
    GestureDetector mGesture;

    private LoadingProgressDialog pd;
    private View listFooterView; //ListView的加载中footer视图

    SquareListAdapter squareListAdapter;

    /**
     * Checked before asking for more works; while true, reaching the bottom of the list does not
     * start another load.
     */
    boolean requesting = false;

    /**
     * Load-more is allowed only while currentPageIndex differs from totalPageCount; with the
     * starting values 0 and 1 the two differ, so paging is open.
     */
    protected int currentPageIndex = 0;
    protected int totalPageCount = 1;

    private SquarePresenter squarePresenter;

    private PtrFrameLayout frame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The slide-in transition here pairs with the close transition applied in finish.
        overridePendingTransition(R.anim.activity_rtl_open, R.anim.activity_keep);
        setContentView(R.layout.square_view);
        // Must run after setContentView, because the presenter's initView callback looks up views
        // by id.
        initPresenter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so the presenter reloads the view each time the
        // activity comes back to the foreground.
        squarePresenter.loadView();
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so the closing transition plays for the back button and for
        // any other call to finish.
        overridePendingTransition(R.anim.activity_keep, R.anim.activity_rtl_close);
    }

    private void initPresenter(){
        // squareView is a field initializer, so it is already built when the presenter receives it
        // here.
        squarePresenter = new SquarePresenter(squareView);
        squarePresenter.initView();
    }

    /**
     * The presenter drives the screen only through these methods, which read and write the
     * activity's fields directly.
     */
    private SquareView squareView = new SquareView() {
        @Override
        public void initView() {
            bt_make_work = (ImageButton) findViewById(R.id.bt_make_work);
            lv_square_works = (ListView) findViewById(R.id.lv_square_works);
            ImgBtn_title_banner_left = (ImageButton) findViewById(R.id.ImgBtn_title_banner_left);
            listFooterView = getLayoutInflater().inflate(R.layout.listview_footer_loading, null);
            mGesture = new GestureDetector(SquareActivity.this, new GestureListener());
            squareListAdapter = new SquareListAdapter(SquareActivity.this, dataList);
            btn_square = (ImageButton) findViewById(R.id.btn_square);


            // Added before setAdapter and marked non-selectable; the footer counts toward the
            // ListView's item count while attached.
            lv_square_works.addFooterView(listFooterView, null, false);
            lv_square_works.setAdapter(squareListAdapter);

            squareListAdapter.setItemButtonClickListener(new SquareListAdapter.OnItemButtonClickListener() {
                @Override
                public void onItemWorkClick(WorkProfile workProfile) {
                    squarePresenter.loadWorkDetail(workProfile);
                }

                @Override
                public void onItemAuthorClick(Author author) {
                    squarePresenter.gotoAuthorUserCenter(author.getId());
                }
            });
            /**
             * 设置返回按钮监听
             */
            ImgBtn_title_banner_left.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SquareActivity.this.finish();
                }
            });
            /**
             * 设置ListView滚动监听器
             */
            lv_square_works.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Example: 20 works plus the footer give count 21; when the last visible
                    // position is 20, posVisible is 21, which is at least count, so the bottom has
                    // been reached.
                    int posVisible = view.getLastVisiblePosition() + 1;//最后一个可见item的位置+1
                    int count = view.getCount();//获取lv的item总数
                    // hideListFooter removes the footer, so it is put back here on the next
                    // scroll-state change to be ready for the next load.
                    if (lv_square_works.getFooterViewsCount() < 1) {
                        lv_square_works.addFooterView(listFooterView, null, false);
                    }

                    // The last work's id and the current list size tell the presenter where the
                    // next batch starts; the empty check keeps get(size - 1) from running on an
                    // empty list.
                    if (scrollState == SCROLL_STATE_IDLE
                            && !requesting
                            && posVisible >= count
                            && currentPageIndex!=totalPageCount
                            && !dataList.isEmpty()){
                        //加载更多数据
                        squarePresenter.loadMoreWorks(dataList.get(dataList.size() - 1).getId(),
                                dataList.size());
                    }
                }
            });

             // Stays hidden until showListFooter makes it visible.
             listFooterView.setVisibility(View.GONE);
            initRefreshHeader();
            // Touches on the square button go to the same gesture detector as the activity, so a
            // double tap or fling on it refreshes or spins it.
            btn_square.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return mGesture.onTouchEvent(motionEvent);
                }
            });
        }

        @Override
        public void initWorkProfiles(WorkProfile[] workProfileArray) {
            // Replaces the whole list rather than appending, so a refresh drops every page loaded
            // before.
            dataList.clear();
            for(WorkProfile w : workProfileArray){
                dataList.add(w);
            }
            squareListAdapter.notifyDataSetChanged();
        }

        @Override
        public void loadMoreWorkProfiles(WorkProfile[] workProfileArray, int loadAtIndex) {
            // A batch is appended only if its index is not behind the list's end; for example,
            // with 20 works shown, a batch for index 20 is added, while a late batch for index 10
            // is dropped instead of duplicating items.
            if(loadAtIndex>=dataList.size()) {
                for(WorkProfile w : workProfileArray){
                    dataList.add(w);
                }
                squareListAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void gotoWorkMaking() {
            Intent intent = new Intent();
            intent.putExtra("is_initial", true);
            intent.setClass(SquareActivity.this, PicImportActivity.class);
            startActivity(intent);
        }

        @Override
        public void loadWorkDetail(ArrayList<Block> blockList, WorkProfile workProfile){
            //点击跳转至浏览作品页面
            Intent intent = new Intent(SquareActivity.this,WorkActivity.class);
            Bundle bundle = new Bundle();
            // The author id is added only when both the profile and its author exist, while the
            // profile itself is always put in the bundle.
            if(workProfile!=null&&workProfile.getAuthor()!=null){
                bundle.putString("key_author_id", workProfile.getAuthor().getId());
            }
            bundle.putParcelable("key_work_profile", workProfile);
            bundle.putSerializable("is_make", MakeState.DETAIL);
            bundle.putParcelableArrayList("block_list", blockList);
            intent.putExtras(bundle);
            intent.setClass(SquareActivity.this, WorkActivity.class);
            startActivity(intent);
        }

        @Override
        public void gotoAuthorUserCenter(String userId) {

        }

        @Override
        public void loadViewSetting() {
            setSquareSetting();
        }

        @Override
        public void dismissLoadingProgress() {
            // Nulled after dismissing so the next showLoadingProgress builds a fresh dialog.
            if(pd!=null) {
                DialogLoader.dismissLoadingProgressDialog(pd);
                pd = null;
            }
        }

        @Override
        public void showLoadingProgress() {
            // An existing dialog is reused, and show is skipped if it is already on screen.
            if(pd == null){
                pd = DialogLoader.buildCancelableLoadingProgressDialog(SquareActivity.this);
            }
            if(!pd.isShowing()){
                pd.show();
            }
        }

        @Override
        public void cancelCallBackifLoadingProgressCancelled(final UseCaseCallback callback) {
            // Only attaches when a dialog exists, so this must follow showLoadingProgress or a
            // user cancel never reaches the callback.
            if(pd!=null){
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
            // The 500 ms delay keeps the loading footer on screen briefly; the adapter and
            // footer-count guard avoids removing a footer that is not attached.
            listFooterView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listFooterView.setVisibility(View.GONE);

                    if(lv_square_works.getAdapter() != null && lv_square_works.getFooterViewsCount()>0 ){
                        lv_square_works.removeFooterView(listFooterView);
                    }
                }
            }, 500);
        }

        @Override
        public void showListFooter() {
            listFooterView.setVisibility(View.VISIBLE);
        }

        @Override
        public void refreshComplete() {
            // Ends the pull-to-refresh state, which triggers onUIRefreshComplete and so the square
            // button spin.
            frame.refreshComplete();
        }

    };

    private void setSquareSetting() {
        // The make button is shown only to a logged-in user; its click listener is set in both
        // cases.
        if (!TokenManager.isLogin()){
            bt_make_work.setVisibility(View.INVISIBLE);
        }
        else{
            bt_make_work.setVisibility(View.VISIBLE);
        }
        bt_make_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animator animator;
                animator = createBtnCreateAnimatorOnClick();
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // The button stays unclickable while the animation runs, so repeated taps
                        // cannot start several animations; it is re-enabled after navigation in
                        // onAnimationEnd.
                        bt_make_work.setClickable(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        squarePresenter.gotoWorkMaking();
                        bt_make_work.setClickable(true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                animator.start();
            }
        });
    }

    private void initRefreshHeader() {

        frame = (PtrFrameLayout)findViewById(R.id.rotate_header_list_view_frame);
        final StoreHouseHeader header = new StoreHouseHeader(this);
        // Leaves 60 pixels above the header's drawing.
        header.setPadding(0, 60, 0, 0);

        // The header draws a fixed string; onUIReset redraws the same string so each refresh cycle
        // starts from the same lettering.
        header.initWithString("Mei Bian");
        frame.addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout frame) {
                String title = "Mei Bian";
                header.initWithString(title);
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {

            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {

            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {

                playBtnSquareAnimatorOnRefresh();
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

            }
        });
        // The header takes 3000 ms to close after a refresh completes.
        frame.setDurationToCloseHeader(3000);
        frame.setHeaderView(header);
        // The header is also registered as a UI handler so its drawing follows the pull progress,
        // alongside the handler added above.
        frame.addPtrUIHandler(header);
        // Posted with a 100 ms delay so the refresh starts after the frame has been attached and
        // laid out; passing false animates the header open rather than jumping.
        frame.postDelayed(new Runnable() {
            @Override
            public void run() {
                frame.autoRefresh(false);
            }
        }, 100);
        frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Both a manual pull and autoRefresh end up here, so this is the single entry for
                // reloading works.
                squarePresenter.initWorks();
            }
        });
    }



    Animator createBtnCreateAnimatorOnClick(){
        // Built fresh on each click by AnimationUtils.rotateAnimator with the arguments shown, so
        // listeners from earlier clicks do not pile up.
        return AnimationUtils.rotateAnimator(bt_make_work, 500, 0, 90f);
    }

    void playBtnSquareAnimatorOnRefresh(){
        // Longer spin (-720 over 1500) than the fling spin below (-360 over 800).
        AnimationUtils.rotateAnimator(btn_square,1500,0,-720f).start();
    }

    void playBtnSquareAnimatorOnScroll(){
        AnimationUtils.rotateAnimator(btn_square,800,0,-360f).start();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches not consumed by child views reach the same detector as the square button.
        return mGesture.onTouchEvent(event);
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener{

        /**
         * 双击时刷新
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            LogUtil.i("TEST", "onDoubleTap");
            playBtnSquareAnimatorOnRefresh();
            lv_square_works.smoothScrollToPosition(0);
            frame.autoRefresh();
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            LogUtil.i("TEST", "onDown");
            return super.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            LogUtil.i("TEST", "onFling:velocityX = "+velocityX+" velocityY"+velocityY);

            // Every fling the detector reports spins the square button, whatever its direction or
            // speed.
            playBtnSquareAnimatorOnScroll();
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            LogUtil.i("TEST", "onLongPress");
            super.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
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
