/*
 * Connects a work editing and viewing screen to its storage and network layers. It turns
 * BlockContent lists into sized Block objects for the flow grid, answers EventBus events by
 * reading and writing Realm records, and drives publish, share, like and delete requests through
 * WorkUseCase, with callbacks that update the view. The constructor registers the instance on the
 * default EventBus, so finish must be called to unregister it. Sharing stores the work id, titles
 * and block in fields before a Handler message starts the private doShare. Publishing uses the
 * currentProgress and over fields, so its completion steps run at most once per presenter.
 */
package com.peldetra.bbsq.Presentation.Presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.peldetra.bbsq.Common.Constant;
import com.peldetra.bbsq.Common.FileUtils;
import com.peldetra.bbsq.Common.MakeState;
import com.peldetra.bbsq.Common.NumUtils;
import com.peldetra.bbsq.Common.RealmUtils;
import com.peldetra.bbsq.Common.TokenManager;
import com.peldetra.bbsq.Data.Entity.FileBean;
import com.peldetra.bbsq.Data.Entity.MediaFile;
import com.peldetra.bbsq.Data.Entity.UserProfile;
import com.peldetra.bbsq.Data.Entity.WorkStats;
import com.peldetra.bbsq.Data.Entity.Works.WorkProfile;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestFailureResponse;
import com.peldetra.bbsq.Data.Framework.HttpModule.ResponseObject;
import com.peldetra.bbsq.Data.Repository.UserRepository;
import com.peldetra.bbsq.Domain.Framework.DataCallback;
import com.peldetra.bbsq.Domain.UseCase.WorkUseCase;
import com.peldetra.bbsq.Event.AbandonWorkDraftEvent;
import com.peldetra.bbsq.Event.ContentEditCompleteEvent;
import com.peldetra.bbsq.Event.ReloadWorkContentEvent;
import com.peldetra.bbsq.Event.StoreWorkContentEvent;
import com.peldetra.bbsq.Presentation.Framework.BasePresenter;
import com.peldetra.bbsq.Presentation.Framework.BlockShapeInitManager;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.BlockContent;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.ScrollableFlowGridLayout;
import com.peldetra.bbsq.Presentation.Framework.OnUploadProgressListener;
import com.peldetra.bbsq.Presentation.Framework.UseCaseCallback;
import com.peldetra.bbsq.Presentation.IntentUtil;
import com.peldetra.bbsq.Presentation.View.WorkView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WorkPresenter extends BasePresenter {

    WorkView view;

    WorkUseCase useCase;

    /**
     * Read by genDisplayBlocksByRandomBlock: 0 gives each non-cover block a fixed 4-row, 6-column
     * shape, and any other value hands the shapes to BlockShapeInitManager.
     */
    private int showType; // 瀑布流和堆叠 0 瀑布流 1 堆叠

    public WorkPresenter(WorkView workView) {
        this.view = workView;
        useCase = new WorkUseCase();


        // A Handler built with no arguments binds to the Looper of the constructing thread, so the
        // presenter must be created on a thread that has one; doShare(String) then runs on that
        // thread, whichever thread sends the message.
        shareHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                doShare((String) msg.obj);
            }
        };

        // Registration keeps this presenter referenced by EventBus until finish is called.
        init();
    }

    //------------------Init-------------------------------------------------

    void init() {
        EventBus.getDefault().register(this);
    }

    //------------------UnInit-------------------------------------------------

    public void finish() {
        EventBus.getDefault().unregister(this);
    }


    //------------------EventBus Observe-------------------------------------------------

    public void onEventMainThread(ContentEditCompleteEvent event) {
        // greenrobot EventBus delivers events to methods named onEventMainThread on the main
        // thread, matched by the parameter's event type.
        getView().doContentEditComplete(event.getCell());
    }

    public void onEventMainThread(ReloadWorkContentEvent event) {
        // Rebuilds the grid from blocks stored for the work id, keeping their saved shapes instead
        // of drawing new random ones.
        initFlowGridByBlocks(RealmUtils.findBlockById(event.getWorkId()));
    }

    public void onEventMainThread(StoreWorkContentEvent event) {
        RealmUtils.save(event);
    }

    public void onEventMainThread(AbandonWorkDraftEvent event) {
        // over posts this event after a publish, so the published work's draft is removed here
        // while the presenter is still registered.
        RealmUtils.deletFromDraft(event.getWorkId());
    }


    //------------------UseCases-------------------------------------------------

    public WorkUseCase getUseCase() {
        return useCase;
    }

    //------------------Ownself Logic-------------------------------------------------

    List<Block> genDisplayBlocksByRandomBlock(List<BlockContent> blockContents, boolean isIncludeCover) {

        // With isIncludeCover the first content becomes a 6-column cover with a random row span,
        // so blockContents must then be non-empty because get(0) is unguarded. For example, three
        // contents with a cover and showType 0 give the cover plus two 4x6 blocks built with
        // indices 0 and 1, which resetBlocksIndex renumbers to 0, 1, 2.
        final List<Block> displayBlocks = new ArrayList<Block>();

        List<BlockContent> subContents = null;
        if (isIncludeCover) {

            displayBlocks.add(assembleFillRowBlockByRandomRowSpan(blockContents.get(0), 0));

            if (blockContents.size() > 1) {
                // subList is a view backed by the caller's list, so that list must not be
                // structurally changed while the blocks are built.
                subContents = blockContents.subList(1, blockContents.size());
            }

        } else {
            subContents = blockContents;
        }


        if (subContents != null && !subContents.isEmpty()) {


            if (showType == 0) {
                for (int i = 0; i < subContents.size(); i++) {
                    BlockContent blockContent = subContents.get(i);
                    // Same argument order as assembleFillRowBlockByRandomRowSpan: row span, column
                    // count, index, content.
                    Block block = new Block(4, 6, i, blockContent);
                    displayBlocks.add(block);
                }
            } else {

                BlockShapeInitManager shapeInitManager = new BlockShapeInitManager(subContents);
                displayBlocks.addAll(shapeInitManager.layoutWithBlockContentList());

            }
        }

        // Needed because the loop indices restart at 0 after the cover, which would give two
        // blocks index 0.
        resetBlocksIndex(displayBlocks);

        return displayBlocks;
    }

    void resetBlocksIndex(List<Block> blocks) {
        for (int i = 0; i < blocks.size(); i++) {
            blocks.get(i).setIndex(i);
        }
    }

    Block assembleFillRowBlockByRandomRowSpan(BlockContent blockContent, int index) {
        // nextInt(5) yields 0 to 4, so the row span is 2 to 6; the 6 columns match the width used
        // for text blocks.
        int rowSpan = new Random().nextInt(5) + 2;
        int col = 6;
        return new Block(rowSpan, col, index, blockContent);
    }


    List<Block> genDisplayTextBlocksByBlock(List<BlockContent> blockContents) {
        List<Block> displayBlocks = new ArrayList<>();
        for (int i = 0; i < blockContents.size(); i++) {
            // Text blocks get a fixed 2-row, 6-column shape and take their index from their list
            // position.
            displayBlocks.add(new Block(2, 6, i, blockContents.get(i)));
        }
        return displayBlocks;
    }


    //---------View载入--------------------------------------------

    protected WorkView getView() {
        return view;
    }

    public void doImportPic() {
        getView().gotoPicImport();
    }

    public void doImportText(int index) {

        List<BlockContent> blockContents = new ArrayList<>();
        // A new text block starts with empty strings and is placed by the view at the caller's
        // index.
        BlockContent blockContent = BlockContent.assemble().asText().setContent("", "", "").build();
        blockContents.add(blockContent);

        getView().insertBlocks(genDisplayTextBlocksByBlock(blockContents), index);

    }


    public void receiveImportPic(List<BlockContent> blockContents) {
        // No cover here: imported pictures join a grid that already has one.
        getView().insertBlocks(genDisplayBlocksByRandomBlock(blockContents, false), -1);
    }


    public void initFlowGridByContents(List<BlockContent> blockContents) {
        // The first content becomes the cover, with a random row span.
        getView().initBlocks(genDisplayBlocksByRandomBlock(blockContents, true));
    }

    public void initFlowGridByBlocks(List<Block> displayBlocks) {
        getView().initBlocks(displayBlocks);
    }


    public void loadSlideByContents(List<BlockContent> blockContents, int currentIndex) {

        // Slides use the same block generation as the grid, with a cover, so a slide index lines
        // up with the grid's block order.
        getView().loadSlides(genDisplayBlocksByRandomBlock(blockContents, true), currentIndex);
    }

    public void loadSlideByBlocks(List<Block> blocks, int currentIndex) {

        getView().loadSlides(blocks, currentIndex);
    }

    public void loadWorkStats(WorkProfile workProfile) {

    }

    Handler shareHandler;
    /**
     * These four fields hold the share request until the handler message reaches doShare(String);
     * a second share started before then overwrites them.
     */
    private String workId;
    private String title;
    private String subtitle;
    private Block block;

    public void doShare(String workId, String title, String subtitle, final String workWebLink, final ScrollableFlowGridLayout scrollView, Block blockContent) {
        this.workId = workId;
        this.title = title;
        this.subtitle = subtitle;
        this.block = blockContent;
        // With a null block nothing is rendered or shared.
        if (blockContent != null) {
            final FileBean fileByUri = RealmUtils.findFileByUri(workId);
            // A Realm record for this work whose file is still on disk lets the stored image be
            // reused; otherwise the grid renders a new share image for the web link.
            if (fileByUri != null && new File(fileByUri.getFilePath()).exists()) {
                Message message = shareHandler.obtainMessage();
                message.obj = fileByUri.getFilePath();
                message.what = 0;
                shareHandler.sendMessage(message);
            } else
                scrollView.doShare(workWebLink, new ScrollableFlowGridLayout.IImageCreateCallback() {
                    @Override
                    public void getShareImageFile(File image) {


                        // Saving the path, work id and size lets a later share of the same work
                        // take the cached branch above.
                        FileBean fileBean = new FileBean(image.getPath(), workId, image.length());
                        RealmUtils.save(fileBean);

                        Message message = shareHandler.obtainMessage();
                        message.obj = image.getPath();
                        message.what = 0;
                        shareHandler.sendMessage(message);
                        // The bottom area is hidden only after the message is queued.
                        scrollView.hideBottom();

                    }
                });
        }
    }

    private void doShare(String path) {
        // The image source is the brief for a video block and the content for any other type.
        // Glide downloads it to a file, and the share intent gets both that file and the rendered
        // share image path. An empty source sends no share intent.
        view.dismissLoadingProgress();
        String avatar;
        if (block.getBlockContent().contentType == BlockContent.ContentType.VIDEO)
            avatar = block.getBlockContent().getBrief();
        else
            avatar = block.getBlockContent().getContent();
        if (!TextUtils.isEmpty(avatar)) {
            // downloadOnly with a SimpleTarget hands back the downloaded File, which is checked
            // for existence before sharing.
            Glide.with(getView().getContext()).load(avatar).downloadOnly(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(File file, GlideAnimation<? super File> glideAnimation) {
                    if (file != null && file.exists())
                        IntentUtil.go2Share(getView().getContext(), workId, title, subtitle, file, path);
                }
            });
        }
    }

    public boolean validateWorkContent() {
        // More than 50 blocks or at most one block (a lone cover) fails, and otherwise the first
        // block's title must be non-blank. For example, two blocks whose cover title is "  " trim
        // to length 0 and trigger alertPublishNoTitle. Every failure also dismisses the loading
        // progress.
        List<Block> contents = getView().getDisplayBlocks();
        if (contents.size() > 50) {
            getView().alertExceedMaxBlockPublishCount();
            getView().dismissLoadingProgress();
            return false;
        } else if (contents.size() <= 1) {
            getView().alertLessThanLeastBlockPublishCount();

            getView().dismissLoadingProgress();
            return false;
        } else if (contents.size() > 50) {
            getView().alertExceedMaxBlockPublishCount();

            getView().dismissLoadingProgress();
            return false;
        } else {
            String title = contents.get(0).getBlockContent().getTitle();
            if (title == null || title.trim().length() == 0) {
                getView().alertPublishNoTitle();
                getView().dismissLoadingProgress();
                return false;
            } else return true;
        }

    }

    public boolean isUserOnLogin() {
        // Returns false and opens the login screen as a side effect when there is no login.
        if (!TokenManager.isLogin()) {
            getView().gotoLogin();
            return false;
        } else return true;
    }

    /**
     * Set true only after the personal center request succeeds, or through setGetInfo.
     */
    private boolean isGetInfo;

    public void setGetInfo(boolean isGetInfo) {
        this.isGetInfo = isGetInfo;
    }

    public void getUserInfo() {
        if (TokenManager.isLogin()) {
            // Nothing is requested when logged out, and a failed request leaves isGetInfo
            // unchanged.
            UserRepository.getInstance()
                    .
                            getUserPersonalCenter(TokenManager.getCurrentUser().getId(), new DataCallback() {
                        @Override
                        public void onBegin() {

                        }

                        @Override
                        public void onSuccess(ResponseObject paramObject) {
                            // The stored current user is replaced with the fresh profile before
                            // isGetInfo is set.
                            UserProfile userProfile = (UserProfile) paramObject.getBizData();
                            TokenManager.setCurrentUser(userProfile);
                            isGetInfo = true;

                        }

                        @Override
                        public void onFail(Context context, RequestFailureResponse reason) {

                        }
                    });
        }

    }


    private MediaFile first;

    public void doPublish(final String workId, final String publishPrice, final String planetIds) {
        final List<Block> blocks = getView().getDisplayBlocks();

        // Reset so a value from an earlier publish cannot hold the bar at its old maximum.
        currentProgress = 0;
        getUseCase().doPublish(workId, blocks, publishPrice, planetIds, new UseCaseCallback() {

            @Override
            public void onBegin() {
                getView().showLoadingProgress();
            }

            @Override
            public void onSuccess() {
                // over can also be reached from the progress listener; its flag lets only the
                // first caller act.
                over(workId);
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                super.onFail(context, reason);
                getView().dismissLoadingProgress();
            }
        }, new OnUploadProgressListener() {
            @Override
            public void onProgressUpdate(double percent) {
                // Keeps the highest value seen, so the bar never moves back: updates of 0.4, 0.3
                // and 0.7 show 0.4, 0.4, 0.7.
                if (percent > currentProgress)
                    currentProgress = percent;

                getView().updateLoadingProgress(currentProgress);
                // A progress value of 1 or more ends the publish here, without waiting for
                // onSuccess.
                if (currentProgress >= 1) {
                    for (Block block : blocks) {
                        BlockContent blockContent=block.getBlockContent();
                        if(blockContent.contentType== BlockContent.ContentType.VIDEO){
                            File file=new File(blockContent.content);
                            if(file.exists()&&file.isFile()){

                            }
                        }
                    }
                    over(workId);
                }
            }

            @Override
            public void failed() {
                // Upload failures reported by the listener alert the user and clear the progress,
                // but leave over false, so a later publish can still finish.
                getView().alertPublishFailed();
                getView().dismissLoadingProgress();
            }
        });
    }


    /**
     * Never reset, so a presenter completes at most one publish.
     */
    private boolean over;

    private void over(String workId) {
        if (!over) {
            // A work id with the demo prefix also deletes the server-side work named by the rest
            // of the id.
            if (workId.startsWith("workdemo_"))
                deleteWork(workId);
            EventBus.getDefault().post(new AbandonWorkDraftEvent(workId));
            IntentUtil.go2WorkList(getView().getContext(), Constant.WorkType.WORK_ONLINE);
            // Set before the view is dismissed and finished, so a callback arriving later finds
            // over already true and returns.
            over = true;
            getView().dismissLoadingProgress();
            getView().finishActivity();
        }
    }

    double currentProgress;

    public void loadView() {
        // Any state other than MakeState.MAKE gets the present mode settings.
        if (getView().isMake() == MakeState.MAKE) {
            getView().renderMakeModeSetting();
        } else {
            getView().renderPresentModeSetting();
        }
    }

    public void renderPreviewMode() {
        getView().renderPreviewMode();
    }


    public void toggleLikeOperation(WorkProfile workProfile) {
        // workProfile must not be null here, because isLiked is read before like or cancelLike
        // runs.
        if (!workProfile.isLiked())
            like(workProfile);
        else
            cancelLike(workProfile);

    }

    private void like(final WorkProfile workProfile) {

        if (workProfile != null) {
            final String workId = workProfile.getId();

            getUseCase().like(workId, new UseCaseCallback() {
                @Override
                public void onBegin() {

                }

                @Override
                public void onSuccess() {
                    // Local state changes only after the server confirms; the like count rises
                    // through NumUtils.plusOne only when stats exist.
                    workProfile.setIsLiked(true);

                    WorkStats stats = workProfile.getStats();
                    if (stats != null) {
                        int likeNum = NumUtils.plusOne(stats
                                .getLikeTimes());
                        stats.setLikeTimes(likeNum);
                    }
                }

                @Override
                public void onFail(Context context,
                                   RequestFailureResponse reason) {
                    super.onFail(context, reason);
                    // A forbidden response is treated as needing login and opens the login screen.
                    if (reason.getFailureType() == RequestFailureResponse.RequestFailureType.API_ACCESS_FORBIDDEN) {
                        getView().gotoLogin();
                    }
                }
            });
        }
    }

    private void deleteWork(final String workId) {

        // The prefix is stripped before the request: "workdemo_42" sends "42".
        getUseCase().deleteWork(workId.substring("workdemo_".length()), new UseCaseCallback() {
            @Override
            public void onBegin() {

            }

            @Override
            public void onSuccess() {

                // On success, the cache path named by the full prefixed id is deleted.
                FileUtils.deleteFile(new File("/sdcard/Android/data/com.peldetra.bbsq/cache/" + workId));
            }

            @Override
            public void onFail(Context context,
                               RequestFailureResponse reason) {
                super.onFail(context, reason);

            }
        });
    }

    private void cancelLike(final WorkProfile workProfile) {

        if (workProfile != null) {
            final String workId = workProfile.getId();

            getUseCase().cancelLike(workId, new UseCaseCallback() {
                @Override
                public void onBegin() {

                }

                @Override
                public void onSuccess() {
                    // Mirrors like: after success the flag clears and NumUtils.minusOne lowers the
                    // count when stats exist.
                    workProfile.setIsLiked(false);

                    WorkStats stats = workProfile.getStats();
                    if (stats != null) {
                        int likeNm = NumUtils.minusOne(stats.getLikeTimes());
                        stats.setLikeTimes(likeNm);
                    }
                }

                @Override
                public void onFail(Context context,
                                   RequestFailureResponse reason) {
                    super.onFail(context, reason);

                }
            });
        }
    }

    public int getMediaSize() {
        // Starts at 1 for the first block, the cover, then adds each later non-TEXT block: cover,
        // text, picture and video give 1 + 2 = 3.
        int count = 1;
        for (int i = 1; i < getView().getDisplayBlocks().size(); i++) {
            Block block = getView().getDisplayBlocks().get(i);
            if (block.getBlockContent().getContentType() != BlockContent.ContentType.TEXT) {
                count++;
            }
        }
        return count;
    }

    public boolean isGetInfo() {
        return isGetInfo;
    }

    public int getShowType() {
        return showType;
    }

    /**
     * Must be set before blocks are generated, since genDisplayBlocksByRandomBlock reads it on
     * each call.
     */
    public void setShowType(int showType) {
        this.showType = showType;
    }
}
