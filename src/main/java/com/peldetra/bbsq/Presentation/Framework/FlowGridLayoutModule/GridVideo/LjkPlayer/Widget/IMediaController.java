/*
 * A contract for a playback control bar: show it, once or for a time, hide it, query its
 * visibility, anchor it to a view and bind a MediaPlayerControl.
 */
package com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.GridVideo.LjkPlayer.Widget;

import android.view.View;
import android.widget.MediaController;

public interface IMediaController {
    void show(int time);
    void hide();
    boolean isShowing();   //是否显示控制条
    void setAnchorView(View view); //设置它的View
    void setMediaPlayer(MediaController.MediaPlayerControl mediaPlayerControl);
    void setEnabled(boolean enabled);
    //显示一次
    void showOnce(View view);
    void show();

}
