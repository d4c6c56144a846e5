/*
 * Shows a six-page first-run guide in a ViewFlipper whose pages 2 to 4 are videos, with a caption
 * image and buttons that change for each page. onCreate wires the controls that are always present
 * and keeps btn_next disabled. onStart posts initView after 100 ms; initView inflates the page
 * content once, attaches every listener and then enables btn_next. The three isGuideNStoped flags
 * are shared by the play button, taps on the flipper, page changes and video completion, which all
 * go through controlBtnVideoPlay or resetControlView. Leaving through finish plays a close
 * animation and calls TokenManager.setUpFirstEdit().
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.peldetra.bbsq.Common.TokenManager;
import com.peldetra.bbsq.Presentation.Framework.BaseActivity;
import com.peldetra.bbsq.Presentation.Framework.VideoView.TextureVideoView;
import com.peldetra.bbsq.R;

public class UserGuideActivity extends BaseActivity {

    ViewFlipper flipper;

    ImageView guide1;
    ImageView guide2;

    TextureVideoView guide3;
    boolean isGuide3Played = false;

    TextureVideoView guide4;
    boolean isGuide4Played = false;

    TextureVideoView guide5;
    boolean isGuide5Played = false;

    ImageView guide6;

    ImageButton btn_play;
    ImageButton btn_next;
    ImageButton btn_lets_play;
    ImageButton btn_guide_again;
    ImageView iv_guide_des;

    ImageView iv_mask;

    ViewGroup rl_control;

    /**
     * Each flag is true while its video is not playing. Starting at true means the first toggle on
     * a page starts the video. The flags are written only from controlBtnVideoPlay results and
     * from the completion listeners.
     */
    boolean isGuide3Stoped = true;
    boolean isGuide4Stoped = true;
    boolean isGuide5Stoped = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This opening animation pairs with the closing one set in finish.
        overridePendingTransition(R.anim.activity_pop_up_open, R.anim.activity_keep);

        setContentView(R.layout.user_guide_view);

        btn_play = (ImageButton) findViewById(R.id.btn_play);
        btn_next = (ImageButton) findViewById(R.id.btn_next);
        btn_lets_play = (ImageButton) findViewById(R.id.btn_lets_play);
        btn_guide_again = (ImageButton) findViewById(R.id.btn_guide_again);
        rl_control = (ViewGroup)findViewById(R.id.rl_control);
        iv_mask = (ImageView)findViewById(R.id.iv_mask);

        iv_guide_des = (ImageView) findViewById(R.id.iv_guide_des);

        // The initial state matches page 0 of the flipper, the same settings the case 0 branch of
        // btn_next applies. btn_next stays disabled until initView has inflated the pages and set
        // its listener.
        btn_play.setVisibility(View.INVISIBLE);
        iv_guide_des.setImageResource(R.drawable.txt_guide1);
        btn_next.setImageResource(R.drawable.btn_i_got_it);
        btn_next.setEnabled(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Inflation is deferred by 100 ms after onStart, so the screen first appears with only the
        // controls and initView runs after onStart has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initView();
            }
        }, 100);
    }

    @Override
    public void initView() {
        ViewStub stub = (ViewStub) findViewById(R.id.viewstub_content);
        // A ViewStub removes itself from the hierarchy once inflated, so on any later onStart this
        // lookup returns null and the existing pages, listeners and flags are left unchanged.
        if (stub == null) {
            return;
        }
        stub.inflate();
        flipper = (ViewFlipper) findViewById(R.id.flipper);
        guide1 = (ImageView) findViewById(R.id.guide1);
        guide2 = (ImageView) findViewById(R.id.guide2);
        guide6 = (ImageView) findViewById(R.id.guide6);
        guide3 = (TextureVideoView) findViewById(R.id.guide3);
        guide4 = (TextureVideoView) findViewById(R.id.guide4);
        guide5 = (TextureVideoView) findViewById(R.id.guide5);

        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pages 2, 3 and 4 hold guide3, guide4 and guide5. On any other page the button
                // does nothing.
                int indexOfChild = flipper.indexOfChild(flipper.getCurrentView());
                switch (indexOfChild) {
                    case 2:
                        // The toggle returns the new stopped state. It has to be stored back into
                        // the field because the boolean is passed by value.
                        isGuide3Stoped = controlBtnVideoPlay(isGuide3Stoped, isGuide3Played, guide3);
                        break;
                    case 3:
                        isGuide4Stoped = controlBtnVideoPlay(isGuide4Stoped, isGuide4Played, guide4);
                        break;
                    case 4:
                        isGuide5Stoped = controlBtnVideoPlay(isGuide5Stoped, isGuide5Played, guide5);
                        break;
                    default:
                        break;
                }
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // showNext advances first, so the switch configures the page being entered rather
                // than the one being left. ViewFlipper wraps from its last child to the first.
                flipper.showNext();

                int indexOfChild = flipper.indexOfChild(flipper.getCurrentView());
                switch (indexOfChild) {
                    case 0:
                        iv_guide_des.setImageResource(R.drawable.txt_guide1);
                        btn_next.setImageResource(R.drawable.btn_i_got_it);
                        btn_play.setVisibility(View.INVISIBLE);
                        btn_next.setVisibility(View.VISIBLE);
                        btn_lets_play.setVisibility(View.GONE);
                        btn_guide_again.setVisibility(View.GONE);
                        break;
                    case 1:
                        iv_guide_des.setImageResource(R.drawable.txt_guide2);
                        btn_next.setImageResource(R.drawable.btn_i_got_it);
                        btn_play.setVisibility(View.INVISIBLE);
                        btn_next.setVisibility(View.VISIBLE);
                        btn_lets_play.setVisibility(View.GONE);
                        btn_guide_again.setVisibility(View.GONE);
                        break;
                    case 2:
                        iv_guide_des.setImageResource(R.drawable.txt_guide3);
                        btn_next.setImageResource(R.drawable.btn_amazing);
                        btn_play.setVisibility(View.VISIBLE);
                        btn_next.setVisibility(View.VISIBLE);
                        btn_lets_play.setVisibility(View.GONE);
                        btn_guide_again.setVisibility(View.GONE);
                        // Entering a video page toggles it. For example, on the first visit
                        // isGuide3Stoped is true, so guide3 starts, the flag becomes false, and
                        // the mask and control group are hidden.
                        isGuide3Stoped = controlBtnVideoPlay(isGuide3Stoped, isGuide3Played, guide3);
                        break;
                    case 3:
                        iv_guide_des.setImageResource(R.drawable.txt_guide4);
                        btn_next.setImageResource(R.drawable.btn_greate);
                        btn_play.setVisibility(View.VISIBLE);
                        btn_next.setVisibility(View.VISIBLE);
                        btn_lets_play.setVisibility(View.GONE);
                        btn_guide_again.setVisibility(View.GONE);
                        isGuide4Stoped = controlBtnVideoPlay(isGuide4Stoped, isGuide4Played, guide4);
                        break;
                    case 4:
                        iv_guide_des.setImageResource(R.drawable.txt_guide5);
                        btn_next.setImageResource(R.drawable.btn_cool);
                        btn_play.setVisibility(View.VISIBLE);
                        btn_next.setVisibility(View.VISIBLE);
                        btn_lets_play.setVisibility(View.GONE);
                        btn_guide_again.setVisibility(View.GONE);
                        isGuide5Stoped = controlBtnVideoPlay(isGuide5Stoped, isGuide5Played, guide5);
                        break;
                    case 5:
                        iv_guide_des.setImageResource(R.drawable.txt_guide6);
                        btn_next.setImageResource(R.drawable.btn_i_got_it);
                        btn_play.setVisibility(View.INVISIBLE);
                        // On the last page btn_next is hidden, leaving the choice between
                        // btn_lets_play and btn_guide_again.
                        btn_next.setVisibility(View.GONE);
                        btn_lets_play.setVisibility(View.VISIBLE);
                        btn_guide_again.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }


            }
        });

        btn_guide_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button is visible only on page 5, so showNext wraps to page 0 and the
                // settings below mirror case 0 of btn_next. The video flags are not reset. Each
                // flag is true unless its video is still playing, so the next visit to that page
                // starts playback again.
                flipper.showNext();
                iv_guide_des.setImageResource(R.drawable.txt_guide1);
                btn_next.setImageResource(R.drawable.btn_i_got_it);
                btn_play.setVisibility(View.INVISIBLE);
                btn_next.setVisibility(View.VISIBLE);
                btn_lets_play.setVisibility(View.GONE);
                btn_guide_again.setVisibility(View.GONE);
            }
        });

        btn_lets_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish is overridden below, so this also runs the close animation and the
                // TokenManager call.
                finish();
            }
        });

        // Tapping the page toggles the current video the same way btn_play does. While a video
        // plays, the mask and control group are hidden, and a tap here pauses the video and shows
        // them again.
        flipper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int indexOfChild = flipper.indexOfChild(flipper.getCurrentView());
                switch (indexOfChild) {
                    case 2:
                        isGuide3Stoped = controlBtnVideoPlay(isGuide3Stoped, isGuide3Played, guide3);
                        break;
                    case 3:
                        isGuide4Stoped = controlBtnVideoPlay(isGuide4Stoped, isGuide4Played, guide4);
                        break;
                    case 4:
                        isGuide5Stoped = controlBtnVideoPlay(isGuide5Stoped, isGuide5Played, guide5);
                        break;
                    default:
                        break;
                }
            }
        });

        guide3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Setting the flag back to true makes the next toggle restart playback, and the
                // controls reappear at the end of the video.
                isGuide3Stoped = true;
                resetControlView(true);
            }
        });

        guide4.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                isGuide4Stoped = true;
                resetControlView(true);
            }
        });
        guide5.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                isGuide5Stoped = true;
                resetControlView(true);
            }
        });

        btn_next.setEnabled(true);
    }

    /**
     * Shows or hides the mask and the control group together. It is passed true after a pause or
     * completion and false when playback starts.
     */
    void resetControlView(boolean isShow) {
        if (isShow) {
            iv_mask.setVisibility(View.VISIBLE);
            rl_control.setVisibility(View.VISIBLE);
        } else {
            iv_mask.setVisibility(View.GONE);
            rl_control.setVisibility(View.GONE);
        }
    }

    /**
     * Flips the play state of videoView based on the caller's stopped flag and returns the new
     * flag. Example: called with true, it starts the video, hides the controls and returns false;
     * called again with false, it pauses the video, shows the controls and returns true.
     */
    boolean controlBtnVideoPlay(boolean isGuideStoped, boolean isGuidePlayed, TextureVideoView videoView) {
        boolean iGuideStoppedResult;
        if(isGuideStoped){//点击时已经停止
            iGuideStoppedResult = false;
            videoView.start();
            resetControlView(false);//播放可以不显示任何其他按钮
        }else{//点击时在播放
            iGuideStoppedResult = true;
            videoView.pause();
            resetControlView(true);
        }
        return iGuideStoppedResult;
    }

    @Override
    public void finish() {
        super.finish();

        // The close animation is set right after super.finish so that it replaces the default exit
        // transition.
        overridePendingTransition(R.anim.activity_keep, R.anim.activity_pop_up_close);

        // This runs on every call to finish, whichever path closes the activity.
        TokenManager.setUpFirstEdit();
    }
}
