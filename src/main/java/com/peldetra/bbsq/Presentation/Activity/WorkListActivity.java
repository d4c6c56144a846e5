/*
 * Shows the current user's works in a two-column pull-to-refresh grid, in one of three modes
 * chosen by the serialized "type" intent extra: demo originals, published works, or local drafts.
 * The two remote modes fetch pages through CommunityRepository into a WorkAdapter, using the last
 * shown item's id as the paging cursor, while draft mode reloads a DraftAdapter from local storage
 * and turns pulling off. The adapters call back into the activity through WorkCallback for taps,
 * long presses and deletes. Taps on remote works are handed to WorkListPresenter, and the
 * WorkListView method loadWorkDetail receives the blocks and opens them. workType is read in
 * onCreate before any of these paths run, since every switch here branches on it.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldetra.bbsq.Common.BackUtil;
import com.peldetra.bbsq.Common.Constant;
import com.peldetra.bbsq.Common.LogUtil;
import com.peldetra.bbsq.Common.MakeState;
import com.peldetra.bbsq.Common.RealmUtils;
import com.peldetra.bbsq.Common.SaveBlockUtil;
import com.peldetra.bbsq.Common.TokenManager;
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
import com.peldetra.bbsq.Presentation.Presenter.WorkListPresenter;
import com.peldetra.bbsq.Presentation.View.WorkListView;
import com.peldetra.bbsq.Presentation.Widget.DividerGridItemDecoration;
import com.peldetra.bbsq.Presentation.Widget.PopWindow;
import com.peldetra.bbsq.R;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Only one of workAdapter and draftAdapter is created, the one matching workType; the other stays
 * null for the activity's lifetime.
 */
public class WorkListActivity extends BaseActivity implements WorkListView,WorkCallback {

    @BindView(R.id.gridview)
    PullLoadMoreRecyclerView gridview;
    @BindView(R.id.tv_title)
    TextView tvTitle;


    private WorkAdapter workAdapter;
    private PopWindow pop;
    private WorkListPresenter presenter;
    private UserCenterWorksCase userCase;
    private DraftAdapter draftAdapter;
    /**
     * Set once in onCreate and never changed afterwards, so the mode fixes which adapter and which
     * data source every later call uses.
     */
    private Constant.WorkType workType;
    /**
     * Progress dialog used only while a demo work's resources are fetched in loadWorkDetail.
     */
    private UploadingProgressDialog pd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_list);
        ButterKnife.bind(this);
        presenter=new WorkListPresenter(this);

        // Read before the adapter switch below, because that switch and every later switch branch
        // on it.
        workType = (Constant.WorkType) getIntent().getSerializableExtra("type");

            pop =new PopWindow(activity);
        pd = new UploadingProgressDialog(this);


        gridview.setGridLayout(2);
        gridview.addItemDecoration(new DividerGridItemDecoration(this,R.drawable.workspace));
        gridview.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {

                    // An empty id means the first page, so showWorkUi replaces the list instead of
                    // appending to it.
                    getData("");


            }

            @Override
            public void onLoadMore() {

                // Drafts are loaded whole by initData and have no next page; the remote modes use
                // the id of the last loaded item as the cursor for the next request.
                if (workType!=Constant.WorkType.DRAFT) {
                    WorkProfile workProfile=  workAdapter.getItem(workAdapter.getItemCount()-1);
                    getData(workProfile.getId());
                }

            }
        });
        switch (workType){
            case WORK_DOBACK:
                tvTitle.setText("宝贝原稿");
                workAdapter=new WorkAdapter(this);
                workAdapter.setBack(this);
                gridview.setAdapter(workAdapter);
                break;
            case WORK_ONLINE:
                tvTitle.setText("已发布宝贝");
                workAdapter=new WorkAdapter(this);
                workAdapter.setPresenter(presenter);
                workAdapter.setBack(this);
                gridview.setAdapter(workAdapter);
                break;
            case DRAFT:
                tvTitle.setText("草稿箱");
                draftAdapter=new DraftAdapter(this);
                draftAdapter.setBack(this);
                // Drafts come from local storage, so every pull gesture is turned off; getData for
                // this mode only reloads the adapter.
                gridview.setRefreshing(false);
                gridview.setSwipeRefreshEnable(false);
                gridview.setPullRefreshEnable(false);
                gridview.setPushRefreshEnable(false);
                gridview.setAdapter(draftAdapter);
                break;
        }

    }
    private  void  getDemoList(final String workId)
    {


            // Loads the current user's demo originals after workId; success and failure both end
            // the pull indicator.
            CommunityRepository.getInstance().getDemoList(TokenManager.getCurrentUser().getId(), workId, new DataCallback() {
                @Override
                public void onBegin() {

                }

                @Override
                public void onSuccess(ResponseObject responseObject) {
                    if (responseObject!=null){
                        showWorkUi(workId,responseObject);

                    }

                    // Called on success and failure alike so the refresh or load-more indicator is
                    // always stopped; a null response leaves the list unchanged.
                    gridview.setPullLoadMoreCompleted();
                }

                @Override
                public void onFail(Context context, RequestFailureResponse reason) {
                    gridview.setPullLoadMoreCompleted();

                }
            });
        }


    private void getWorks(final String workId){



        // Requests up to 20 works in the "next" direction after workId, or from the start when
        // workId is empty.
        CommunityRepository.getInstance().getAuthorWorks(TokenManager.getCurrentUser().getId(),workId,20,"next",new DataCallback() {
            @Override
            public void onBegin() {

            }

            @Override
            public void onSuccess(ResponseObject responseObject) {
                if (responseObject!=null){
                    showWorkUi(workId,responseObject);

                }

                gridview.setPullLoadMoreCompleted();
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                gridview.setPullLoadMoreCompleted();


            }
        });
    }

    private void  showWorkUi(String workId,ResponseObject responseObject){

        WorksResponse worksResponse = (WorksResponse) responseObject.getBizData();
        WorkProfile[] workProfiles = worksResponse.getWorkProfiles();
        List<WorkProfile> works = new ArrayList<>();
        // Copies the response array into a list so it can be set on, or appended to, the adapter's
        // data.
        for (WorkProfile item : workProfiles) {
            works.add(item);
        }

        // The first page (empty cursor) replaces the data; later pages are added to the end of the
        // adapter's existing list in the order the server returns them.
        if (TextUtils.isEmpty(workId)) {
            workAdapter.setDatas(works);
        } else {
            workAdapter.getDatas().addAll(works);
        }
        workAdapter.notifyDataSetChange();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the grid to refresh each time the screen becomes visible again.
        gridview.refresh();
    }

    /**
     * Routes a load to the source for the current mode; id is the paging cursor and is ignored for
     * drafts.
     */
    private void  getData(String id){
        switch (workType){
            case DRAFT:
                draftAdapter.initData();
                break;
            case WORK_DOBACK:
                getDemoList(id);
                break;
            case WORK_ONLINE:
                getWorks(id);
                break;
        }
    }

    @Override
    public void showLoadingProgress() {

    }

    @Override
    public void dismissLoadingProgress() {

    }

    @Override
    public void cancelCallBackifLoadingProgressCancelled(UseCaseCallback callback) {

    }

    @Override
    public void loadWorkDetail(final ArrayList<Block> blockList, final WorkProfile workProfile) {

        // Only published and demo works are opened from here; any other mode falls to default and
        // does nothing.
        switch (workType) {
            case WORK_ONLINE:
                IntentUtil.go2Work(this, MakeState.DETAIL, blockList, workProfile);
                break;
            case WORK_DOBACK:
                    // Resets the bar before showing, since the same dialog instance is reused for
                    // every download.
                    pd.setProgressBarUpdate(0);
                    pd.show();
                    // The prefixed id is the one passed to BackUtil and to the editor; the
                    // profile keeps its server id.
                    final String saveId = "workdemo_"+workProfile.getId();
                    // BackUtil processes blockList under saveId and reports progress, then either
                    // the finished block list or an error message.
                    BackUtil.doIt(blockList, saveId, new SaveBlockUtil.SaveCallbakc() {
                        @Override
                        public void saving(int done, int total) {
                            LogUtil.e("saving", done+"/"+total);
                            // Multiplies before dividing so integer math yields a percentage: 3 of
                            // 4 done gives 300/4 = 75, whereas 3/4*100 would give 0.
                            pd.setProgressBarUpdate(done*100/total);

                        }

                        @Override
                        public void complate(final ArrayList<Block> list) {
                            pd.dismiss();
                            // Opens the editor in MAKE state with the prefixed id and the list
                            // handed back by complate, not the original blockList, plus the
                            // profile's url and price.
                            IntentUtil.go2Work(activity, MakeState.MAKE, saveId, list,workProfile.getUrl(),workProfile.getPrice());

                        }

                        @Override
                        public void error(String toastMsg) {

                            pd.dismiss();
                            MToast.makeText(activity,"资源下载失败", Toast.LENGTH_LONG).show();
                            LogUtil.e("error", toastMsg);
                        }
                    });
                break;
            default:
                break;
        }

    }


    @OnClick(R.id.iv_back)
    public void onViewClicked() {

        finish();
    }

    @Override
    public void workOnLongClick() {

        switch (workType){
            case DRAFT:
                // Toggles delete mode on whichever adapter the current mode uses.
                draftAdapter.setDeletState(draftAdapter.isDeletState()?false:true);
                break;
            case WORK_DOBACK:
                workAdapter.setDeletState(workAdapter.isDeletState()?false:true);

                break;
            case WORK_ONLINE:
                workAdapter.setDeletState(workAdapter.isDeletState()?false:true);

                break;

        }

    }

      /**
       * Step counter for the delete confirmation: 0 before the first confirm, 1 after it.
       */
      int type=0;
    @Override
    public void delet(final String id, final int position,boolean isLocal) {
        // Reset here so every new delete request needs both confirmations again.
        type=0;
       // Kept in pop so onBackPressed can close this dialog.
       pop=  new PopWindow(activity)
                .setMessage("你的作品将会永久删除！确认吗?")
                .setOnLeftClick("取消")
                .setTitle("警告").setOnRightClick("确认", new PopWindow.WindowCallback() {
                    @Override
                    public void onClick(PopWindow win, View v) {

                        // The first confirm only rewrites the same window and registers this same
                        // callback again, so the delete itself runs on the second confirm.
                        if (type==0){
                            type = 1;
                            win.setTitle("再次警告").setMessage("将删除这篇作品所有相关信息！真的确认么？").setOnRightClick("真的确认", this);
                        }else {

                            switch (workType){
                                case DRAFT:
                                    // A draft is removed from local storage by id and the list is
                                    // then reloaded; remote works are removed by the adapter using
                                    // both id and position.
                                    if (!TextUtils.isEmpty(id))
                                    RealmUtils.deletFromDraft(id);
                                    draftAdapter.initData();
                                    break;
                                case WORK_DOBACK:
                                    workAdapter.delet(id,position);

                                    break;
                                case WORK_ONLINE:
                                    workAdapter.delet(id,position);

                                    break;

                            }
                            win.dismiss();
                        }

                    }
                },true);
        pop.showAtLocation(tvTitle, Gravity.NO_GRAVITY,0,0);
    }


    @Override
    public void workOnClick(DraftFragment.DraftItem item) {

      // A draft without an id can't be looked up, so the tap is ignored.
      String    workId = item.getId();
        if (workId == null) {
            return;
        }
        // The editor opens only when every file the stored blocks point to is still on disk;
        // otherwise a toast reports the draft as incomplete.
        ArrayList<Block> blockList = new ArrayList<>(RealmUtils.findBlockById(workId));
        if (isAllFileExist(blockList)) {
            IntentUtil.go2Work(this, MakeState.MAKE, workId, blockList,item.getUrl(),item.getPrice());
        } else {
            MToast.makeText(this, "本地草稿资源不完整,无法打开", Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Returns true when each non-text block's brief, content and opening paths, where non-empty,
     * name existing files, and stops at the first missing one; an empty list gives true.
     */
    private boolean isAllFileExist(ArrayList<Block> blockList) {
        boolean exist = true;
        for (Block item : blockList) {
            BlockContent blockContent = item.blockContent;
            // A text block's brief is its text, not a file.
            if (blockContent.contentType == BlockContent.ContentType.TEXT) continue;
            if (!TextUtils.isEmpty(blockContent.brief)) {
                File f = new File(blockContent.brief);
                if (!f.exists()) {
                    exist = false;
                    break;
                }
            }
            if (!TextUtils.isEmpty(blockContent.content)) {
                File f = new File(blockContent.content);
                if (!f.exists()) {
                    exist = false;
                    break;
                }
            }
            if (!TextUtils.isEmpty(blockContent.opening)) {
                File f = new File(blockContent.opening);
                if (!f.exists()) {
                    exist = false;
                    break;
                }
            }
        }
        return exist;
    }



    @Override
    public void workOnClick(final WorkProfile item) {

        // Detail loading goes through the presenter, and the result arrives in loadWorkDetail.
        presenter.loadWorkDetail(item);




    }

    @Override
    public void onBackPressed() {

        // A showing popup is closed first, so back does not leave the screen while a dialog is
        // open.
        if (pop != null && pop.isShowing()){
            pop.dismiss();
        }else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {

        // workAdapter is null in draft mode, hence the check.
        if (workAdapter!=null){

            workAdapter.onDestory();
        }


        super.onDestroy();
    }
}
