/*
 * Runs a screen where the user picks one of two layout types by swiping or tapping a pair of
 * stacked phone previews inside myFrameLayout. A swipe reported by ImageChangeView, or a tap on
 * either arrow label, starts an animation of the two current children. When it ends, the children
 * are rebuilt in swapped order, and tvContent and showType flip together. The fades that follow
 * reset myFrameLayout.lastTime. The next-step button copies showType into the incoming intent,
 * hands it to IntentUtil.go2WorkFromType and closes this screen.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldetra.bbsq.Common.ViewUtils;
import com.peldetra.bbsq.Presentation.Framework.BaseActivity;
import com.peldetra.bbsq.Presentation.IntentUtil;
import com.peldetra.bbsq.Presentation.Widget.ImageChangeView;
import com.peldetra.bbsq.R;

public class WorkTypeSetActivity extends BaseActivity {

    public static final String TAG = WorkTypeSetActivity.class.getSimpleName();

    @BindView(R.id.btn_title_banner_right)
    Button btnTitleBannerRight;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.tv_content)
    TextView tvContent;

    @BindView(R.id.ll_btn_title_banner_right)
    LinearLayout llBtnTitleBannerRight;

    @BindView(R.id.my_frame_layout)
    ImageChangeView myFrameLayout;

    /**
     * Duration in milliseconds for the swap animation and for each of the two fade-ins that follow
     * it.
     */
    private long delayTime = 300;
    /**
     * 0 goes with the label "瀑布流" and 1 with "平铺", as WorkPresenter reads it. This value is
     * sent on as key_show_type.
     */
    private int showType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks the annotated ids
        // up in the content view.
        setContentView(R.layout.activity_work_typeset);
        ButterKnife.bind(this);
        tvTitle.setText("选择排版方式");
        btnTitleBannerRight.setText("下一步");

        // Runs after binding, because initView dereferences myFrameLayout.
        initView();

    }

    @Override
    public void initView() {
        // A downward slide runs startDownAnimation and an upward slide (gingerUpSliding) runs
        // startUPAnimation. Both end by swapping the previews, so only the motion differs.
        myFrameLayout.setFingerSlidingListener(new ImageChangeView.FingerSlidingListener() {
            @Override
            public void fingerDownSliding() {
                startDownAnimation();
            }

            @Override
            public void gingerUpSliding() {
                startUPAnimation();
            }
        });
    }

    /**
     * Child 0 shrinks to nothing, rises 110 dp and fades from 0.5 to 0. Child 1 rises 100 dp,
     * halves its scale and fades from 1 to 0.5. The frame needs at least two children here, or
     * getChildAt returns null and the getScaleX calls fail.
     */
    private void startUPAnimation() {
        View view_up = myFrameLayout.getChildAt(0);
        ObjectAnimator delet = ObjectAnimator.ofFloat(view_up, "scaleX", view_up.getScaleX(), 0f);
        ObjectAnimator delet1 = ObjectAnimator.ofFloat(view_up, "scaleY", view_up.getScaleY(), 0f);
        ObjectAnimator delet2 = ObjectAnimator.ofFloat(view_up, "translationY", -ViewUtils.dip2px(this, 110));
        ObjectAnimator delet3 = ObjectAnimator.ofFloat(view_up, "alpha", 0.5f, 0f);

        View view_down = myFrameLayout.getChildAt(1);
        ObjectAnimator animUpTrans = ObjectAnimator.ofFloat(view_down, "translationY", 0f, -ViewUtils.dip2px(100, this));
        ObjectAnimator animUpTrans1 = ObjectAnimator.ofFloat(view_down, "scaleX", view_down.getScaleX(), 0.5f);
        ObjectAnimator animUpTrans2 = ObjectAnimator.ofFloat(view_down, "scaleY", view_down.getScaleY(), 0.5f);
        ObjectAnimator animUpTrans3 = ObjectAnimator.ofFloat(view_down, "alpha", 1, 0.5f);
        AnimatorSet playTogether = new AnimatorSet();
        // All eight animators start at once and share the duration set on the set, so both
        // previews move in one delayTime step.
        playTogether.playTogether(delet, delet1, delet3, delet2, animUpTrans1, animUpTrans2, animUpTrans3, animUpTrans);
        playTogether.setDuration(delayTime);
        playTogether.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The animated views are dropped, not reset, because their scale, translation and
                // alpha were left at the end values. Fresh ImageViews start at scale 1 and no
                // offset.
                myFrameLayout.removeAllViews();
                ImageView topPreview = new ImageView(WorkTypeSetActivity.this);
                // The small preview is 120 × 240 dp. The large one below is 180 × 360 dp, exactly
                // 1.5 times as big, and is pushed down by a 60 dp top margin.
                FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(ViewUtils.dip2px(WorkTypeSetActivity.this, 120), ViewUtils.dip2px(WorkTypeSetActivity.this, 240));
                topParams.gravity = Gravity.CENTER_HORIZONTAL;
                topParams.setMargins(0, 0, 0, 0);
                ImageView bottomPreview = new ImageView(WorkTypeSetActivity.this);
                FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(ViewUtils.dip2px(WorkTypeSetActivity.this, 180), ViewUtils.dip2px(WorkTypeSetActivity.this, 360));
                bottomParams.gravity = Gravity.CENTER_HORIZONTAL;
                bottomParams.setMargins(0, ViewUtils.dip2px(WorkTypeSetActivity.this, 60), 0, 0);
                // Whatever the label showed, it flips: the first label gives showType 1 and the
                // second label, and anything else gives showType 0 and the first label. This keeps
                // showType matched to the label.
                if (tvContent.getText().toString().equals("瀑布流")) {
                    topPreview.setImageResource(R.drawable.icon_shoujipubuliu_da);
                    bottomPreview.setImageResource(R.drawable.icon_shoujipingpu_xiao);
                    showType=1;
                    tvContent.setText("平铺");
                } else {
                    topPreview.setImageResource(R.drawable.icon_shoujipingpu_xiao);
                    bottomPreview.setImageResource(R.drawable.icon_shoujipubuliu_da);
                    showType=0;
                    tvContent.setText("瀑布流");
                }
                topPreview.setLayoutParams(topParams);
                bottomPreview.setLayoutParams(bottomParams);
                // The indexes fix the order the animations rely on: getChildAt(0) next time is the
                // small top preview. The large preview is added last, so the FrameLayout draws it
                // over the small one.
                myFrameLayout.addView(topPreview, 0);
                myFrameLayout.addView(bottomPreview, 1);

                ObjectAnimator fadeTop = ObjectAnimator.ofFloat(topPreview, "alpha", 0.5F, 1f).setDuration(delayTime);

                // Both fades last delayTime and start together. Only the bottom fade carries the
                // listener, so lastTime is reset when the pair has finished.
                fadeTop.start();
                ObjectAnimator fadeBottom = ObjectAnimator.ofFloat(bottomPreview, "alpha", 0.5F, 1f).setDuration(delayTime);
                fadeBottom.start();
                fadeBottom.addListener(
                        new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Clears lastTime only after the new previews are fully shown, not
                                // when the swap starts.
                                myFrameLayout.lastTime = 0;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }
                );

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        playTogether.start();


    }

    /**
     * Child 0 moves down 110 dp and grows from 1 to 1.5, so a 120 × 240 dp preview reaches 180 ×
     * 360 dp, the large preview's size. Its alpha also jumps to 0 and rises to 0.5, while child 1
     * shrinks to nothing and fades out.
     */
    private void startDownAnimation() {
        // The casts need both children to be ImageViews, which holds for the previews the end
        // handlers add.
        ImageView downView = (ImageView) myFrameLayout.getChildAt(0);
        ObjectAnimator delet = ObjectAnimator.ofFloat(downView, "translationY", ViewUtils.dip2px(this, 110));
        ObjectAnimator delet1 = ObjectAnimator.ofFloat(downView, "scaleX", 1f, 1.5f);
        ObjectAnimator delet2 = ObjectAnimator.ofFloat(downView, "scaleY", 1f, 1.5f);
        ObjectAnimator delet3 = ObjectAnimator.ofFloat(downView, "alpha", 0f, 0.5f);

        ImageView view_down = (ImageView) myFrameLayout.getChildAt(1);
        ObjectAnimator animUpTrans = ObjectAnimator.ofFloat(view_down, "scaleX", view_down.getScaleX(), 0f);
        ObjectAnimator animUpTrans1 = ObjectAnimator.ofFloat(view_down, "scaleY", view_down.getScaleY(), 0f);
        ObjectAnimator animUpTrans2 = ObjectAnimator.ofFloat(view_down, "alpha", 1f, 0f);

        AnimatorSet playTogether = new AnimatorSet();
        playTogether.playTogether(delet, delet1, delet2, delet3, animUpTrans, animUpTrans1, animUpTrans2);

        playTogether.setDuration(delayTime);
        playTogether.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                myFrameLayout.removeAllViews();
                ImageView topPreview = new ImageView(WorkTypeSetActivity.this);
                FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(ViewUtils.dip2px(WorkTypeSetActivity.this, 120), ViewUtils.dip2px(WorkTypeSetActivity.this, 240));
                topParams.gravity = Gravity.CENTER_HORIZONTAL;
                topParams.setMargins(0, 0, 0, 0);
                ImageView bottomPreview = new ImageView(WorkTypeSetActivity.this);
                FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(ViewUtils.dip2px(WorkTypeSetActivity.this, 180), ViewUtils.dip2px(WorkTypeSetActivity.this, 360));
                bottomParams.gravity = Gravity.CENTER_HORIZONTAL;
                bottomParams.setMargins(0, ViewUtils.dip2px(WorkTypeSetActivity.this, 60), 0, 0);
                // This is the same toggle as the upward path, so every finished animation swaps
                // the type, whichever way it ran.
                if ("瀑布流".equals(tvContent.getText().toString())) {
                    topPreview.setImageResource(R.drawable.icon_shoujipubuliu_da);
                    bottomPreview.setImageResource(R.drawable.icon_shoujipingpu_xiao);
                    showType=1;
                    tvContent.setText("平铺");
                } else {
                    topPreview.setImageResource(R.drawable.icon_shoujipingpu_xiao);
                    bottomPreview.setImageResource(R.drawable.icon_shoujipubuliu_da);
                    showType=0;
                    tvContent.setText("瀑布流");
                }
                topPreview.setLayoutParams(topParams);
                bottomPreview.setLayoutParams(bottomParams);
                myFrameLayout.addView(topPreview, 0);
                myFrameLayout.addView(bottomPreview, 1);
                // The shared fade helper reproduces the inline fade of the upward path, including
                // the lastTime reset.
                ani(topPreview,bottomPreview);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        playTogether.start();

    }

    /**
     * Fades both previews from 0.5 to 1 over delayTime, then resets myFrameLayout.lastTime when
     * bottomPreview's fade ends.
     */
    private void ani(View topPreview,View bottomPreview){
        ObjectAnimator fadeTop = ObjectAnimator.ofFloat(topPreview, "alpha", 0.5F, 1f).setDuration(delayTime);
        fadeTop.start();
         ObjectAnimator fadeBottom = ObjectAnimator.ofFloat(bottomPreview, "alpha", 0.5F, 1f).setDuration(delayTime);
        fadeBottom.start();
        fadeBottom.addListener(
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        myFrameLayout.lastTime = 0;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }
        );
    }

    /**
     * Both arrow labels run the downward animation. Because the end handler always toggles, either
     * tap switches the type.
     */
    @OnClick({R.id.btn_title_banner_left, R.id.btn_title_banner_right, R.id.tv_down,R.id.tv_up})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_up:
            case R.id.tv_down:
                startDownAnimation();
                break;
            case R.id.btn_title_banner_left:
                finish();
                break;
            case R.id.btn_title_banner_right:
                // Reuses the intent this screen was started with, so any extras it carried go on
                // alongside key_show_type.
                Intent intent = getIntent();
                intent.putExtra("key_show_type",showType);
                IntentUtil.go2WorkFromType(this, intent);
                // Finishing after the hand-off keeps this screen out of the back stack.
                finish();
                break;
        }
    }
}
