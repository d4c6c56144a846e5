/*
 * A lazily created single instance holding home-page video options, with the voice switch read
 * from SP and the icon set to always show. pause and stop look up a VideoFrameLayout in maps by id
 * and do nothing when none is registered under it.
 */
package com.peldetra.bbsq.Presentation.Fragment;

import com.peldetra.bbsq.Common.SP;
import com.peldetra.bbsq.Presentation.Widget.VideoFrameLayout;
import com.peldetra.bbsq.Presentation.video.VideoOption;

import java.util.HashMap;

public class HomeVideoInstance extends VideoOption{

    private String TAG=getClass().getSimpleName();
    private static HomeVideoInstance instance;

    private HomeVideoInstance(){
        maps =new HashMap<>();
        isVoiceOn = SP.getVoiceSwitch();
        allwaysShowIcon = true;
    }

    /**
     * Creates the instance on the first call and returns that same object to every later caller.
     */
    public static HomeVideoInstance getInstance(){
            if(instance==null){
                instance=new HomeVideoInstance();
            }
        return instance;
    }

    public  void  pause(String id){
        VideoFrameLayout layout = maps.get(id);
        if(layout!=null)
            layout.pasuseIfPlay();
    }

    public  void stop(String id){
        VideoFrameLayout layout = maps.get(id);
        if(layout!=null)
        layout.clear();
    }


}
