/*
 * A contract for setting volume and signalling successful playback.
 */
package com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.GridVideo.LjkPlayer.Widget;

public interface IVideoView {
    void setVolume(int volume);
    void videoPlaySuccess();
}
