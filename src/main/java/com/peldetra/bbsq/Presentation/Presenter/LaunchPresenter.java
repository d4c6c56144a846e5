/*
 * Runs the launch screen: it forwards video start and stop to the view and, in clientCheckin,
 * reports the installed build to the server and turns the answer into an upgrade decision. The
 * request carries the package's version name and code, a fixed OS type and app name, and device
 * info; the response's upgrade policy picks force, recommend or no-recommend on the view.
 */
package com.peldetra.bbsq.Presentation.Presenter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.peldetra.bbsq.Data.Entity.Device;
import com.peldetra.bbsq.Data.Entity.InstalledApp;
import com.peldetra.bbsq.Data.Entity.LatestApp;
import com.peldetra.bbsq.Data.Entity.OSEntity;
import com.peldetra.bbsq.Data.Entity.RequestBody.ClientCheckinRequest;
import com.peldetra.bbsq.Data.Entity.ResponseBody.ClientCheckinResponse;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestFailureResponse;
import com.peldetra.bbsq.Domain.UseCase.LaunchUseCase;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;
import com.peldetra.bbsq.Presentation.Framework.BasePresenter;
import com.peldetra.bbsq.Presentation.Framework.UseCaseCallback;
import com.peldetra.bbsq.Presentation.View.LaunchView;

public class LaunchPresenter extends BasePresenter {
    LaunchView view;

    LaunchUseCase useCase;

    Context mContext;

    public LaunchPresenter(LaunchView view, Context context) {
        this.view = view;
        useCase = new LaunchUseCase();
        mContext = context;
    }

    public LaunchUseCase getUseCase() {
        return useCase;
    }

    public void initView(){
        getView().initView();
    }

    protected LaunchView getView() {
        return view;
    }

    public void launchVideo(){
        getView().launchVideo();
    }

    public void stopVideo(){
        getView().stopVideo();
    }

    public void clientCheckin(){

        PackageManager pm = mContext.getPackageManager();
        // Defaults used when the package lookup fails: an empty version name and code 1 are still
        // sent.
        String versionName = "";
        int versionCode = 1;

        try{

            PackageInfo pinfo=pm.getPackageInfo(mContext.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);

            versionName = pinfo.versionName;
            versionCode = pinfo.versionCode;

        } catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }


        ClientCheckinRequest request = new ClientCheckinRequest();
        Device device = BaseApplication.getInstance().DeviceInfo();
        OSEntity osEntity = new OSEntity();
        osEntity.setType("android");
        osEntity.setVersion(versionName);

        InstalledApp app = new InstalledApp();
        app.setInternalVersion(versionCode);
        app.setName("android_playplus");
        request.setInstalledApp(app);
        request.setOs(osEntity);
        request.setDevice(device);
        // Loading is shown when the call begins and dismissed on both success and failure.
        getUseCase().clientCheckin(request, new UseCaseCallback() {
            @Override
            public void onBegin() {
                getView().showLoadingProgress();
            }

            @Override
            public void onSuccess() {
                ClientCheckinResponse response = getUseCase().getResponse();
                if(response!=null){
                    InstalledApp app = response.getInstalledApp();
                    LatestApp latestApp = response.getLatestApp();
                    // Stays empty when the server sends no latest-app entry, so the upgrade prompt
                    // then gets an empty link.
                    String downloadUrl = "";
                    if(latestApp != null){
                        downloadUrl = latestApp.getDownloadUrl();
                    }
                    if(app!=null){
                        String updatePolicy = app.getUpgradePolicy();
                        String updatePrompt = app.getUpgradePrompt();
                        // A missing installed-app entry or a null policy shows no upgrade prompt
                        // at all, only dismissing loading. Example: policy force with prompt P and
                        // no latest app calls forceUpgrade(P, ""); any other non-null policy, such
                        // as an unknown string, calls notRecommendUpgrade.
                        if(updatePolicy!=null){
                            if(updatePolicy.equals("force")){
                                getView().forceUpgrade(updatePrompt, downloadUrl);
                            }else if(updatePolicy.equals("recommend")){
                                getView().recommendUpgrade(updatePrompt, downloadUrl);
                            }else{
                                getView().notRecommendUpgrade();
                            }
                        }
                    }
                }
                getView().dismissLoadingProgress();
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                // A failed check-in hides loading and reports no upgrade advised, the same view
                // call an unknown policy gets.
                getView().dismissLoadingProgress();
                getView().notRecommendUpgrade();
            }
        });
    }
}
