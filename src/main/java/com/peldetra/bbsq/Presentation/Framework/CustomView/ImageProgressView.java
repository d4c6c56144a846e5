/*
 * Frame layout that pairs a grid image with a circular progress bar tracking the image load.
 * Callers set the make flag first, then tag the view with a Cell under R.string.iv_tag_cell, then
 * call setSize. setTag decides from the cell's content type whether the bar shows, and setSize
 * picks the source path and loads it with Glide. Paths starting with http go through a
 * progress-reporting model that drives the bar. Any other path loads directly with the bar hidden.
 */
package com.peldetra.bbsq.Presentation.Framework.CustomView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.GridImageView;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.BlockContent;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Cell;
import com.peldetra.bbsq.R;
import com.peldetra.bbsq.http.GlideProgressListener;
import com.peldetra.bbsq.http.GlideProgressModel;

public class ImageProgressView extends FrameLayout
{
    @BindView(R.id.iv)
    public GridImageView iv;
    @BindView(R.id.pb)
    CircleProgressBar pb;

    public ImageProgressView(@NonNull Context context)
    {
        super(context);
        init();
    }

    private void init()
    {
        // Inflates the layout straight into this view as its parent. Binding has to happen here
        // because setTag and setSize dereference iv and pb.
        View v = View.inflate(getContext(), R.layout.view_image_progress, ImageProgressView.this);
        ButterKnife.bind(this, v);
    }

    @Override
    public void setTag(int key, Object tag)
    {
        super.setTag(key, tag);
        // The make flag is copied at tagging time, so a later setMake call does not reach the
        // image view until the next setTag.
        iv.setMake(isMake);
        iv.setTag(key, tag);
        if (tag instanceof Cell)
        {
            Cell cell = (Cell) tag;
            BlockContent.ContentType type = cell.block.blockContent.contentType;
            // Video and text cells never show progress, and picture cells show it unless make mode
            // is on. Any other type leaves the bar's visibility unchanged.
            switch (type)
            {
                case VIDEO:
                case TEXT:
                    pb.setVisibility(GONE);
                    break;
                case PIC:
                    pb.setVisibility(isMake ? GONE : VISIBLE);
                    break;
                default:

            }
        }
    }

    private void loadHttp(String path, int height, int width)
    {
        // When the fade-in animation ends, its listener hides the progress bar, separately from
        // the progress callbacks.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.pic_alpha_in);
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                pb.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
        // override takes width then height, the reverse of this method's parameter order. ALL
        // caches both the source image and the resized result on disk.
        Glide
          .with(getContext().getApplicationContext())
          .using(new GlideProgressModel(new GlideProgressListener()
          {
              @Override
              public void onProgress(long progress, long total, boolean finish)
              {
                  // When finish is true the bar is hidden. Otherwise the percentage is capped at
                  // 95: 990 of 1000 gives 99, which is shown as 95, so the bar never fills before
                  // it disappears.
                  if (finish)
                  {
                      pb.setVisibility(View.GONE);
                  }
                  else
                  {
                      pb.setMax(100);
                      // Multiplying before dividing keeps whole-number precision in long
                      // arithmetic: 37 of 200 becomes 3700 / 200 = 18.
                      int prp = (int) (100 * progress / total);
                      if (prp >= 95)
                      {
                          pb.setProgress(95);
                      }
                      else
                      {
                          pb.setProgress(prp);
                      }

                  }
              }
          }))
          .load(path)
          .asBitmap()
          .animate(animation)
          .diskCacheStrategy(
            DiskCacheStrategy.ALL)
          .placeholder(R.color.grid_placeholder_gray)
          .override(width, height)

          .into(iv);

    }

    public void setSize(int height, int width)
    {
        // A Cell must already be tagged under R.string.iv_tag_cell, because the cast and the field
        // reads below assume it.
        Object tag = getTag(R.string.iv_tag_cell);
        Cell cell = (Cell) tag;
        String path = cell.block.getBlockContent().getContent();
        // Video cells load their brief instead of their content.
        if (cell.block.getBlockContent().getContentType() == BlockContent.ContentType.VIDEO)
        {
            path = cell.block.getBlockContent().getBrief();
        }

        // Only paths starting with http get progress reporting. Other paths resize the image view
        // explicitly and hide the bar before loading.
        if (path.startsWith("http"))
        {
            loadHttp(path, height, width);
        }
        else
        {
            ViewGroup.LayoutParams lp = iv.getLayoutParams();
            lp.height = height;
            lp.width = width;
            iv.setLayoutParams(lp);
            pb.setVisibility(GONE);
            Glide
              .with(getContext().getApplicationContext())
              .load(path)
              .diskCacheStrategy(
                DiskCacheStrategy.ALL)
              .placeholder(R.color.grid_placeholder_gray)
              .into(iv);
        }
    }

    /**
     * Make mode: while it is set, picture cells skip the progress bar.
     */
    private boolean isMake;

    /**
     * Returns this so the call can be chained ahead of setTag.
     */
    public ImageProgressView setMake(boolean isMake)
    {
        this.isMake = isMake;
        return this;
    }

    /**
     * Forwards to the inner image view and leaves the progress bar unchanged.
     */
    public void setImageResource(int resId)
    {
        iv.setImageResource(resId);
    }
}
