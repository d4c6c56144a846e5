/*
 * Full-screen pager over the blocks passed in the Intent, with one page view made per block when
 * the ViewPager asks for it. Pages alive at any moment are kept in a SparseArray by position, and
 * current tracks the page in view; fresh uses both to start the video of the page gaining focus
 * and pause the one losing it. Page changes, onResume and onPause drive fresh, while destroyItem
 * and onDestroy stop playback of the pages they let go.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldetra.bbsq.Presentation.Framework.BaseActivity;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.BlockContent;
import com.peldetra.bbsq.Presentation.Widget.FullScreenView;
import com.peldetra.bbsq.Presentation.Widget.HackyViewPager;
import com.peldetra.bbsq.R;
import com.peldetra.bbsq.bilibili.VideoPlayerView;

import java.util.ArrayList;

/**
 * Full-screen pages of a work's blocks ("block_list"), one FullScreenView each, opened at the
 * block of "position". Only the page in view plays its video, with sound; a tap on a page closes
 * the screen.
 */
public class WorkFullSkipActivity extends BaseActivity {
    @BindView(R.id.vp)
    HackyViewPager vp;

    private ArrayList<Block> blocks;
    /**
     * Holds only the pages the pager keeps: instantiateItem adds them and destroyItem removes
     * them, so a lookup gives null for a page not yet made or already dropped.
     */
    private SparseArray<FullScreenView> pages = new SparseArray<>();
    /**
     * Index of the page in view; taken from the Intent, then moved by onPageSelected.
     */
    private int current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_work_full_skip);
        ButterKnife.bind(this);
        blocks = getIntent().getParcelableArrayListExtra("block_list");
        // A missing extra becomes an empty list, so getCount is 0 and no page is made.
        if (blocks == null) {
            blocks = new ArrayList<>();
        }
        // Defaults to the first page when the extra is missing.
        current = getIntent().getIntExtra("position", 0);

        vp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return blocks.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // instantiateItem returns the page view itself as the key object, so identity is
                // the whole test.
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                FullScreenView page = new FullScreenView(WorkFullSkipActivity.this);
                page.setBlock(blocks.get(position));
                page.setVideoLayout(VideoPlayerView.VIDEO_LAYOUT_SCALE);
                page.setImageScre(ImageView.ScaleType.FIT_CENTER);
                page.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(page);
                pages.put(position, page);
                // onResume and onPageSelected may run before this page exists, and their fresh
                // calls then find nothing; starting playback here covers the page in view once it
                // is made.
                if (position == current) {
                    fresh(position, true);
                }
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                FullScreenView page = (FullScreenView) object;
                // Stops playback before removal, so a page leaving the pager's kept range does not
                // go on playing.
                page.stop();
                container.removeView(page);
                // Keeps pages in step with the pager, so fresh never reaches a view that was
                // removed.
                pages.remove(position);
            }
        });
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pauses the old page before current moves, then starts the new one; paging from 2
                // to 3 runs fresh(2, false), sets current to 3, then runs fresh(3, true).
                fresh(current, false);
                current = position;
                fresh(current, true);
            }
        });
        // Opens at the requested block; for the default 0 the pager is already there.
        vp.setCurrentItem(current);
    }

    /**
     * Starts or pauses the video of a video page; other pages and pages not made yet are left.
     */
    private void fresh(int position, boolean hasFocus) {
        FullScreenView page = pages.get(position);
        // Only VIDEO blocks are passed on, as image pages have nothing to play; blocks.get is in
        // range because pages exist only for indexes below blocks.size().
        if (page != null && blocks.get(position).getBlockContent().getContentType() == BlockContent.ContentType.VIDEO) {
            page.fresh(hasFocus);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the page in view when the screen returns; if it does not exist yet, nothing
        // happens here and instantiateItem starts it later.
        fresh(current, true);
    }

    @Override
    protected void onPause() {
        // Pauses before super.onPause so playback stops while the screen is still whole.
        fresh(current, false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops every page still held, since these were never passed to destroyItem.
        for (int i = 0; i < pages.size(); i++) {
            pages.valueAt(i).stop();
        }
        super.onDestroy();
    }
}
