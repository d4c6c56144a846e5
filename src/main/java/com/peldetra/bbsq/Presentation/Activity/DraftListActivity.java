/*
 * Two-page screen of the user's works. Page 0 shows local drafts through DraftAdapter and page 1
 * shows works fetched from CommunityRepository through WorkAdapter, both as two-column grids. Both
 * adapters report long clicks, delete requests and item clicks back to this activity as their
 * WorkCallback. A local draft opens only if all its files exist; a server work first has its
 * detail fetched and its blocks saved locally behind a progress dialog, then opens from that copy.
 * The position extra picks the starting page, and 2 also enables delete mode after the first
 * server load.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldetra.bbsq.Common.BackUtil;
import com.peldetra.bbsq.Common.LogUtil;
import com.peldetra.bbsq.Common.MakeState;
import com.peldetra.bbsq.Common.RealmUtils;
import com.peldetra.bbsq.Common.SaveBlockUtil;
import com.peldetra.bbsq.Common.TokenManager;
import com.peldetra.bbsq.Data.Entity.ResponseBody.WorkDetailResponse;
import com.peldetra.bbsq.Data.Entity.ResponseBody.WorksResponse;
import com.peldetra.bbsq.Data.Entity.Works.WorkProfile;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestFailureResponse;
import com.peldetra.bbsq.Data.Framework.HttpModule.ResponseObject;
import com.peldetra.bbsq.Data.Repository.CommunityRepository;
import com.peldetra.bbsq.Domain.Framework.DataCallback;
import com.peldetra.bbsq.Domain.UseCase.UserCenterWorksCase;
import com.peldetra.bbsq.Presentation.Adapter.DraftAdapter;
import com.peldetra.bbsq.Presentation.Adapter.WorkAdapter;
import com.peldetra.bbsq.Presentation.Adapter.WorkCallback;
import com.peldetra.bbsq.Presentation.Fragment.DraftFragment;
import com.peldetra.bbsq.Presentation.Framework.BaseActivity;
import com.peldetra.bbsq.Presentation.Framework.CustomView.Dialog.UploadingProgressDialog;
import com.peldetra.bbsq.Presentation.Framework.CustomView.MToast;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.BlockContent;
import com.peldetra.bbsq.Presentation.Framework.UseCaseCallback;
import com.peldetra.bbsq.Presentation.IntentUtil;
import com.peldetra.bbsq.Presentation.Widget.DividerGridItemDecoration;
import com.peldetra.bbsq.Presentation.Widget.HackyViewPager;
import com.peldetra.bbsq.Presentation.Widget.PopWindow;
import com.peldetra.bbsq.R;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DraftListActivity extends BaseActivity implements WorkCallback {
    @BindView(R.id.local)
    TextView local;
    @BindView(R.id.net)
    TextView net;
    @BindView(R.id.v_left)
    View vLeft;
    @BindView(R.id.v_right)
    View vRight;
    @BindView(R.id.vp)
    HackyViewPager vp;
    private PullLoadMoreRecyclerView localRV;
    private PullLoadMoreRecyclerView netRV;
    private DraftAdapter draftAdapter;
    private WorkAdapter netAdapter;
    private PopWindow pop;
    /**
     * Starting page from the intent: 0 is local, 1 is server, and 2 is local plus delete mode. It
     * is reset to 0 once that delete mode has been applied.
     */
    private int position;
    /**
     * Shared between the detail request and its callback, which reads the blocks and the detail
     * response back from this same instance.
     */
    private UserCenterWorksCase userCase;
    /**
     * Created on the first server-work open and reused for later ones.
     */
    private UploadingProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft_list);
        ButterKnife.bind(this);
        position = getIntent().getIntExtra("position", 0);

        userCase = new UserCenterWorksCase();

        // Both lists are built in code and handed to the pager below rather than inflated from the
        // layout.
        localRV = new PullLoadMoreRecyclerView(this);
        netRV = new PullLoadMoreRecyclerView(this);
        draftAdapter = new DraftAdapter(this);
        netAdapter = new WorkAdapter(this);
        draftAdapter.setBack(this);
        netAdapter.setBack(this);

        localRV.setGridLayout(2);
        netRV.setGridLayout(2);

        // Local drafts are loaded by draftAdapter.initData, so pull-to-refresh and load-more are
        // turned off on that page.
        localRV.setSwipeRefreshEnable(false);
        localRV.setPullRefreshEnable(false);
        localRV.setPushRefreshEnable(false);

        localRV.addItemDecoration(new DividerGridItemDecoration(this, R.drawable.workspace));
        netRV.addItemDecoration(new DividerGridItemDecoration(this, R.drawable.workspace));

        // Shows the refresh indicator until the first getWorks call completes and calls
        // setPullLoadMoreCompleted.
        netRV.setRefreshing(true);

        localRV.setAdapter(draftAdapter);
        netRV.setAdapter(netAdapter);
        pop = new PopWindow(activity);
        netRV.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                getWorks("");
            }

            @Override
            public void onLoadMore() {
                // Pages by passing the id of the last loaded work; getWorks then appends instead
                // of replacing.
                WorkProfile item = (WorkProfile) netAdapter.getItem(netAdapter.getItemCount() - 1);
                getWorks(item.getId());
            }
        });
        // Exactly two pages that reuse the two prebuilt lists. Each list is added to the container
        // when instantiated and removed when destroyed, and isViewFromObject matches by identity
        // because the view itself is the page key.
        vp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v;
                if (position == 0) {
                    v = localRV;
                } else {
                    v = netRV;
                }
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(position == 0 ? localRV : netRV);
            }
        });
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step with swipes as well as taps.
                selectLeft(position == 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // position 2: show the local page and enter delete mode once the list has loaded
        if (position == 2) {
            // The pager is left on its default first page here, so position 2 opens the local
            // list.
            selectLeft(true);
        } else {
            selectLeft(position == 0);
            vp.setCurrentItem(position);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads both lists on every resume, so changes made elsewhere appear on return; the
        // server list restarts from its first page.
        getWorks("");
        draftAdapter.initData();
    }

    @Override
    public void onBackPressed() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * An empty id asks for the first page and replaces the list; a non-empty id asks for the page
     * following that id and appends it.
     */
    private void getWorks(final String id) {
        CommunityRepository.getInstance().getDemoList(TokenManager.getCurrentUser().getId(), id, new DataCallback() {
            @Override
            public void onBegin() {

            }

            @Override
            public void onSuccess(ResponseObject paramObject) {
                // A null response leaves the list unchanged but still ends the loading state
                // below.
                if (paramObject != null) {
                    WorksResponse worksResponse = (WorksResponse) paramObject.getBizData();
                    WorkProfile[] workProfiles = worksResponse.getWorkProfiles();
                    List<WorkProfile> works = new ArrayList<>();
                    for (WorkProfile item : workProfiles) {
                        works.add(item);
                    }
                    if (TextUtils.isEmpty(id)) {
                        netAdapter.setDatas(works);
                    } else {
                        netAdapter.getDatas().addAll(works);
                    }

                    netAdapter.notifyDataSetChanged();

                }
                netRV.setPullLoadMoreCompleted();
                // Runs once: resetting position keeps later refreshes, load-more calls and resumes
                // from toggling delete mode again.
                if (DraftListActivity.this.position == 2) {
                    workOnLongClick();
                    DraftListActivity.this.position = 0;
                }
            }

            @Override
            public void onFail(Context appContext, RequestFailureResponse reason) {
                // Only the loading indicator is stopped; the existing list stays as it was.
                netRV.setPullLoadMoreCompleted();
            }
        });

    }


    @OnClick({R.id.back, R.id.local, R.id.net})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.local:
                selectLeft(true);
                vp.setCurrentItem(0);
                break;
            case R.id.net:
                selectLeft(false);
                vp.setCurrentItem(1);
                break;
        }
    }

    /**
     * Highlights exactly one tab label and its underline; true selects the local side.
     */
    private void selectLeft(boolean select) {
        local.setSelected(select);
        net.setSelected(!select);

        vLeft.setSelected(select);
        vRight.setSelected(!select);

    }

    @Override
    public void workOnLongClick() {
        // Flips both adapters together, so they stay in the same mode as long as they start in the
        // same one.
        draftAdapter.setDeletState(!draftAdapter.isDeletState());
        netAdapter.setDeletState(!netAdapter.isDeletState());
    }

    @Override
    public void delet(final String id, final int position, final boolean isLocal) {
        // On confirm, a local item is removed from the stored drafts and the local list is
        // reloaded, while a server item's id and list position are handed to WorkAdapter.
        pop.setMessage("你的作品将会永久删除！确认吗?").setTitle("警告").setOnLeftClick(
                "取消").setOnRightClick("确认", new PopWindow.WindowCallback() {
            @Override
            public void onClick(PopWindow win, View v) {
                if (isLocal) {
                    // An empty id skips the stored-draft delete, but the list is still reloaded.
                    if (!TextUtils.isEmpty(id)) {
                        RealmUtils.deletFromDraft(id);
                    }
                    draftAdapter.initData();
                } else {
                    netAdapter.delet(id, position);
                }
            }
        });
        // Shown at offset 0,0 with NO_GRAVITY, relative to the window that holds the local tab.
        pop.showAtLocation(local, Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    public void workOnClick(DraftFragment.DraftItem item) {
        String workId = item.getId();
        // A draft without an id does nothing when clicked.
        if (workId != null){
            // Copies the stored blocks into an ArrayList, the type go2Work takes.
            ArrayList<Block> blockList = new ArrayList<>(RealmUtils.findBlockById(workId));
            if(isAllFileExist(blockList)){
                IntentUtil.go2Work(this, MakeState.MAKE, workId, blockList, item.getUrl(), item.getPrice());
            }else{
                MToast.makeText(this,"本地草稿资源不完整,无法打开",Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Checks each block's brief, content and opening paths. Empty fields are skipped, any named
     * file that is missing returns false, and an empty list returns true.
     */
    private boolean isAllFileExist(ArrayList<Block> blockList){

        for(Block item:blockList){
            BlockContent blockContent = item.blockContent;
            // A text block's brief is its text, not a file.
            if(blockContent.contentType == BlockContent.ContentType.TEXT) continue;
            if(!TextUtils.isEmpty(blockContent.brief)){
                File f = new File(blockContent.brief);
                if(! f.exists()){
                    return false;
                }
            }
            if(!TextUtils.isEmpty(blockContent.content)){
                File f = new File(blockContent.content);
                if(! f.exists()){
                    return false;
                }
            }
            if(!TextUtils.isEmpty(blockContent.opening)){
                File f = new File(blockContent.opening);
                if(! f.exists()){
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void workOnClick(final WorkProfile item) {
        final String id = item.getId();
        UseCaseCallback callback = new UseCaseCallback() {
            @Override
            public void onBegin() {

            }

            @Override
            public void onSuccess() {
                // Blocks are read from the use case's state after success; a null result ends the
                // click with no feedback.
                ArrayList<Block> blocks = userCase.getBlocks();
                if (blocks != null) {
                    // Updates the clicked item first, so the url and price passed to the work
                    // screen come from the fresh detail.
                    refreshWorkProfileByWorkDetail(item, userCase.getWorkDetailResponse());
                    if (pd == null) {
                        pd = new UploadingProgressDialog(activity);
                        // Not cancellable, so the screen waits for the save to finish or fail.
                        pd.setCanceledOnTouchOutside(false);
                        pd.setCancelable(false);
                    }
                    // Reset to 0 because the dialog instance may be reused from an earlier open.
                    pd.setProgressBarUpdate(0);
                    pd.show();
                    // The item keeps its server id. The prefixed id is the key the
                    // blocks are saved under and the one passed to the work screen.
                    final String saveId = "workdemo_" + id;
                    BackUtil.doIt(blocks, saveId, new SaveBlockUtil.SaveCallbakc() {
                        @Override
                        public void saving(int done, int total) {
                            LogUtil.e("saving", done + "/" + total);
                            // Percent in integer math: 3 of 8 done gives 300/8 = 37.
                            pd.setProgressBarUpdate(done * 100 / total);
                        }

                        @Override
                        public void complate(ArrayList<Block> list) {
                            pd.dismiss();
                            // Opens the list that the save hands back in complate, not the blocks
                            // that were passed in.
                            IntentUtil.go2Work(activity, MakeState.MAKE, saveId, list, item.getUrl(), item.getPrice());
                        }

                        @Override
                        public void error(String toastMsg) {
                            pd.dismiss();
                            MToast.makeText(activity, "资源下载失败", Toast.LENGTH_LONG).show();
                            LogUtil.e("error", toastMsg);
                        }
                    });
                }
            }

            @Override
            public void onFail(Context appContext, RequestFailureResponse reason) {
                super.onFail(appContext, reason);
            }
        };
        userCase.getWorkDetail(id, callback);


    }

    private void refreshWorkProfileByWorkDetail(WorkProfile workProfile, WorkDetailResponse workDetailResponse) {
        // Copies favored, liked, stats, url and price from the detail onto the item; if either
        // argument is null, nothing changes.
        if (workProfile == null || workDetailResponse == null) return;
        workProfile.setIsFavored(workDetailResponse.isFavored());
        workProfile.setIsLiked(workDetailResponse.isLiked());
        workProfile.setStats(workDetailResponse.getStats());
        workProfile.setUrl(workDetailResponse.getUrl());
        workProfile.setPrice(workDetailResponse.getPrice());
    }
}
