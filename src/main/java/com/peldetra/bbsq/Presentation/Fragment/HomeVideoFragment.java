/*
 * A FrameLayout, despite its name, that shows a work's cover on the home page as either a still
 * image or a video. The constructors inflate home_page_view into this view and bind its children
 * with ButterKnife. setWorkProfile must come before showUI. It stores the profile and the mask
 * height, and showUI then reads the cover's content type to switch between the image view and the
 * video view, starting or pausing playback. The playback volume follows the shared voice switch
 * held by HomeVideoInstance.
 */
package com.peldetra.bbsq.Presentation.Fragment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.peldetra.bbsq.Data.Entity.Works.GetCover;
import com.peldetra.bbsq.Data.Entity.Works.GridContent;
import com.peldetra.bbsq.Data.Entity.Works.WorkProfile;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;
import com.peldetra.bbsq.Presentation.Widget.VideoFrameLayout;
import com.peldetra.bbsq.R;

public class HomeVideoFragment extends FrameLayout {

    @BindView(R.id.iv_cover)
    ImageView ivCover;
    Unbinder unbinder;
    @BindView(R.id.iv_video)
    VideoFrameLayout ivVideo;
    @BindView(R.id.mask)
    ImageView mask;
    @BindView(R.id.play)
    ImageView play;
    @BindView(R.id.cover_container)
    FrameLayout coverContainer;

    private WorkProfile workProfile;

    /**
     * Height in pixels given to the mask image each time showUI runs.
     */
    private int bottom;

    public HomeVideoFragment(@NonNull Context context) {
        this(context,null);
    }

    public HomeVideoFragment(@NonNull Context context, @Nullable AttributeSet attrs) {
         this(context,attrs,0);
    }

    public HomeVideoFragment(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as the root attaches the layout's views directly to this
        // FrameLayout.
        View v=View.inflate(context, R.layout.home_page_view,this);
        unbinder = ButterKnife.bind(this, v);
        ivCover.setDrawingCacheEnabled(true);
        ivVideo.setDrawingCacheEnabled(true);
    }

    public void setWorkProfile(WorkProfile workProfile,int bottom){
        this.workProfile=workProfile;
        this.bottom=bottom;
        if(ivVideo!=null&&workProfile!=null&&workProfile.getCover()!=null){
            // Tags the video view with the cover content under the same key the favorite grid uses
            // for its Cell tags.
            ivVideo.setTag(R.string.iv_tag_cell,workProfile.getCover().getContent());
        }
    }

    public void showUI(boolean isShow){
        if(workProfile!=null){
            GetCover cover = workProfile.getCover();
            if(cover!=null) {
                GridContent content = cover.getContent();
                if(content!=null){
                    String type = content.getType();
                    if(ivVideo!=null){
                        if(mask!=null){
                            ViewGroup.LayoutParams lp = mask.getLayoutParams();
                            lp.height=bottom;
                            mask.setLayoutParams(lp);
                        }
                        ivVideo.setTag(R.string.iv_tag_cell,content);
                        // Only "image" and "video" change visibility. For any other type, both
                        // views stay as they were once the mask and tag are set.
                        switch (type){
                            case "image":
                                if(ivCover!=null)
                                ivCover.setVisibility(VISIBLE);
                                if(ivVideo!=null) {
                                    ivVideo.setVisibility(GONE);
                                    String path = content.getBodyFile().getUrl();
                                    Glide.with(BaseApplication.getInstance())
                                            .load(path)
                                            .into(ivCover);
                                }
                                break;
                            case "video":
                                if(ivCover!=null)
                                ivCover.setVisibility(GONE);
                                if(ivVideo!=null){
                                    ivVideo.setVisibility(VISIBLE);
                                    // When isShow is true, playback starts or resumes at volume
                                    // 100 if the voice switch is on and at 0 otherwise. When
                                    // false, playback pauses and the volume is set to 0.
                                    if(isShow) {
                                        ivVideo.playOrResume(true);
                                        boolean voiceOn = HomeVideoInstance.getInstance().isVoiceOn();
                                        ivVideo.setVolume(voiceOn?100:0);
                                    }else{
                                        ivVideo.pasuseIfPlay();
                                        ivVideo.setVolume(0);
                                    }
                                }
                                break;
                        }
                    }
                }
            }
        }
    }
}
