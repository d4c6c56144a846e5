/*
 * Hosts an IjkVideoView bound by ButterKnife and ties the player to the fragment lifecycle:
 * onStart resumes it, onResume starts it, onPause pauses it, onStop suspends it, and onDestroyView
 * releases it. play mutes the player and downloads the video file through Glide, and once the file
 * is ready it points the player at that file with looping on.
 */
package com.peldetra.bbsq.Presentation.Fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;
import com.peldetra.bbsq.Presentation.Framework.BaseFragment;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.GridVideo.LjkPlayer.Widget.IjkVideoView;
import com.peldetra.bbsq.R;

import java.io.File;

/**
 * 忠告：
 * 务必在碎片退出时停止播放器实例并回收播放器资源
 */

public class VideoFragment extends BaseFragment {
    Unbinder unbinder;

    @BindView(R.id.video)
    IjkVideoView video;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        // The returned Unbinder is kept so onDestroyView can release the binding.
        unbinder = ButterKnife.bind(this,view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        resumePlay();
    }
    @Override
    public void onResume() {
        super.onResume();
        restartPlay();
    }
    @Override
    public void onPause() {
        super.onPause();
        pausePlay();
    }
    @Override
    public void onStop() {
        super.onStop();
        suspendPlay();
    }


    private void suspendPlay(){
        // Each player call checks for null because the field is empty before binding and after
        // unbinding.
        if (video!= null){
            video.suspend();
        }
    }

    /**
     * Unless background play is enabled, stops playback and frees the player; with it enabled, the
     * player moves to the background instead.
     */
    private void releasePlay() {//停止播放器并回收资源
        if (video!= null){
            if (!video.isBackgroundPlayEnabled()) {
                video.stopPlayback();
                video.release(true);
                video.stopBackgroundPlay();
            } else {
                video.enterBackground();
            }
        }
    }
    private void resumePlay(){
        if (video!= null){
            video.resume();
        }
    }
    private void pausePlay(){
        if (video!= null){
            video.pause();
        }
    }
    private void restartPlay(){
        if (video!= null){
            video.start();
        }
    }

    private void play(String opening) {
        video.setVolume(0,0);
        Glide.with(BaseApplication.getInstance())
                .load(opening)
                .downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                        // The player gets the downloaded file's local path, not the address passed
                        // to play.
                        preparePlayer("videoid",video, Uri.parse(resource.getAbsolutePath()));
                    }
                });
        video.start();
    }

    private void preparePlayer(String id,IjkVideoView videoView, Uri contentUri) {
        videoView.setVideoURI(contentUri);
        videoView.setLooping(true);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing must come before unbind, because unbinding clears the ButterKnife-bound video
        // field and releasePlay would then skip the player.
        releasePlay();
        unbinder.unbind();
    }
}
