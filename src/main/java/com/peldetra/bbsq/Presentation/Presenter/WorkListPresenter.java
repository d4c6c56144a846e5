/*
 * Loads one work's detail for a work list screen through its own UserCenterWorksCase and passes
 * the blocks and the updated profile to WorkListView. It does not extend BasePresenter. Its detail
 * flow matches the user-center works one, but the profile refresh also copies url and price from
 * the response.
 */
package com.peldetra.bbsq.Presentation.Presenter;

import android.content.Context;

import com.peldetra.bbsq.Data.Entity.ResponseBody.WorkDetailResponse;
import com.peldetra.bbsq.Data.Entity.Works.WorkProfile;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestFailureResponse;
import com.peldetra.bbsq.Domain.UseCase.UserCenterWorksCase;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;
import com.peldetra.bbsq.Presentation.Framework.UseCaseCallback;
import com.peldetra.bbsq.Presentation.View.WorkListView;

import java.util.ArrayList;

public class WorkListPresenter {
    private WorkListView view;

    private UserCenterWorksCase userCase;

    public WorkListPresenter(WorkListView view) {
        this.view = view;
        userCase = new UserCenterWorksCase();
    }


    /**
     * workProfile must not be null, since its id is read before the request. Progress opens in
     * onBegin and closes in both onSuccess and onFail.
     */
    public void loadWorkDetail(final WorkProfile workProfile) {
        String workId = workProfile.getId();
        UseCaseCallback callback = new UseCaseCallback() {
            @Override
            public void onBegin() {
                view.showLoadingProgress();
                // Hands this callback to the view while progress shows, so the view holds the
                // request in flight.
                view.cancelCallBackifLoadingProgressCancelled(this);
            }

            @Override
            public void onSuccess() {
                // Closing progress comes before the blocks check; when blocks is null the profile
                // is left as it was and the view is not called.
                view.dismissLoadingProgress();
                ArrayList<Block> blocks = userCase.getBlocks();
                if (blocks != null) {
                    refreshWorkProfileByWorkDetail(workProfile, userCase.getWorkDetailResponse());
                    view.loadWorkDetail(blocks, workProfile);
                }
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                super.onFail(context, reason);
                view.dismissLoadingProgress();
            }
        };
        userCase.getWorkDetail(workId, callback);
    }

    /**
     * Updates the shared profile object in place, including url and price, so later uses of it see
     * the detail values; a null argument makes this a no-op.
     */
    private void refreshWorkProfileByWorkDetail(WorkProfile workProfile, WorkDetailResponse response) {
        if (workProfile != null && response != null) {
            workProfile.setIsFavored(response.isFavored());
            workProfile.setIsLiked(response.isLiked());
            workProfile.setStats(response.getStats());
            workProfile.setUrl(response.getUrl());
            workProfile.setPrice(response.getPrice());
            /*修改状态信息*/
        }
    }
}
