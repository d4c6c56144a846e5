/*
 * Tracks the video views on one screen by content id and decides which one plays sound and which
 * show the voice icon. Positions such as voiceOnIndex refer to the sorted list from getVideoList,
 * so they shift when views are added or removed. Subclasses must assign maps before any method
 * here runs.
 */
package com.peldetra.bbsq.Presentation.video;

import com.peldetra.bbsq.Common.SP;
import com.peldetra.bbsq.Data.Entity.Works.GridContent;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Cell;
import com.peldetra.bbsq.Presentation.Widget.VideoFrameLayout;
import com.peldetra.bbsq.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Abstract视频的操作
 */

public abstract class VideoOption {
    public static final long iconShowTime = 3000;
    public static final long iconShowDuration = 300;
    public static final long iconHideDuration = 1000;
    protected Map<String, VideoFrameLayout> maps;
    protected boolean allwaysShowIcon; //总是出现音量图标
    protected boolean isShowIcon = true;//是否显示Icon
    protected boolean isVoiceOn;//是否有开启过声音
    protected int voiceOnIndex = -1; //当前打开声音的Index

    public void put(String id, VideoFrameLayout videoFrameLayout) {
        // When sound is enabled but no view has been chosen yet, the first registration selects
        // position 0 by default.
        if (voiceOnIndex == -1 && isVoiceOn == true) {
            voiceOnIndex = 0;
        }
        maps.put(id, videoFrameLayout);
    }

    public boolean containsKey(String id) {
        // True only if the id is present and mapped to a non-null view.
        boolean b = maps.containsKey(id);
        VideoFrameLayout Layout = maps.get(id);
        return b && Layout != null;
    }

    public VideoFrameLayout getVideoFrameLayout(String  id) {
        return maps.get(id);
    }

    public void remove(String id) {
        maps.remove(id);
    }

    public void clear() {
        isShowIcon = true;
        // Voice state restarts from the saved switch value, and no view is selected until put or
        // setVoiceOnIndex chooses one.
        isVoiceOn = SP.getVoiceSwitch();
        voiceOnIndex = -1;
        for (VideoFrameLayout mVideoView : maps.values()) {
            if (mVideoView != null) {
                mVideoView.clear();
            }
        }
        maps.clear();
    }

    /**
     * 停止所有的音量的显示
     */
    public void hideAllVoiceIcon() {
        isShowIcon = false;
        List<VideoFrameLayout> videoList = getVideoList();
        for (VideoFrameLayout item : videoList) {
            item.hideVoiceIcon();
        }
    }

    /**
     * 显示所有View的音量图标
     */
    public void showAllVoiceIcon() {
        List<VideoFrameLayout> videoList = getVideoList();
        isShowIcon = true;
        for (VideoFrameLayout item : videoList) {
            item.showVoiceIcon();
        }
    }

    public List<VideoFrameLayout> getVideoList() {
        // Copied into a new list on each call, so changes to it don't affect maps.
        List<VideoFrameLayout> list = new ArrayList<>(maps.values());
        //list的迭代按指定规则排序
        Collections.sort(list);
        return list;
    }

    public boolean isVoiceOn() {
        return isVoiceOn;
    }

    public void setVoiceOn(boolean voiceOn) {
        isVoiceOn = voiceOn;
        // Clearing the selection means the next put picks position 0 again if sound is on.
        voiceOnIndex = -1;
    }

    public int getVoiceOnIndex() {
        return voiceOnIndex;
    }

    public void setVoiceOnIndex(int voiceOnIndex, boolean needShowVoice) {
        this.voiceOnIndex = voiceOnIndex;
        // With -1 only the field changes, and views keep their current volume and icons.
        // Otherwise, for example with three views, index 1, sound on, needShowVoice true and
        // allwaysShowIcon off, view 1 gets volume 100 and its icon, while views 0 and 2 get volume
        // 0 and hidden icons. With sound off every volume is 0.
        if (voiceOnIndex != -1) {
            for (int i = 0; i < getVideoList().size(); i++) {
                VideoFrameLayout item = getVideoList().get(i);
                item.setVolume((i == voiceOnIndex && isVoiceOn) ? 100 : 0);
                if ((i == voiceOnIndex && needShowVoice) || allwaysShowIcon) {
                    isShowIcon = true;
                    item.showVoiceIcon();
                } else {
                    item.hideVoiceIcon();
                }
            }
        }
    }

    public void takeOffVoice() {
        List<VideoFrameLayout> videoList = getVideoList();
        for (VideoFrameLayout layout : videoList) {
            layout.setVolume(0);
        }
    }

    /**
     * 播放所有的View 如果播放过了则继续，并且声音需要处理
     */
    public void playAll() {
        for (int i = 0; i < getVideoList().size(); i++) {
            VideoFrameLayout item = getVideoList().get(i);
            item.playOrResume(true);
            // Each view is resumed, then only the selected view is unmuted, and only while sound
            // is on.
            item.setVolume(((i == voiceOnIndex) && isVoiceOn) ? 100 : 0);
        }
    }

    /**
     * Returns the sorted-list position of the first view whose content id equals id, or -1 when
     * none matches.
     */
    public int getIndexById(String id) {
        List<VideoFrameLayout> videoList = getVideoList();
        int foundIndex = -1;
        for (int i = 0; i < videoList.size(); i++) {
            VideoFrameLayout videoFrameLayout = videoList.get(i);
            String id1 = getContentId(videoFrameLayout);
            if (id1.equals(id)) {
                foundIndex = i;
                break;
            }
        }
        return foundIndex;
    }

    private String getContentId(VideoFrameLayout item) {
        String id;
        // The cell tag holds either a Cell, whose block id is used, or a GridContent, read through
        // getId.
        Object tagValue = item.getTag(R.string.iv_tag_cell);
        if (tagValue instanceof Cell) {
            Cell tag = (Cell) tagValue;
            id = tag.block.id;
        } else {
            GridContent content = (GridContent) tagValue;
            id = content.getId();
        }
        return id;
    }

    /**
     * 判断指定位置的视频是否显示音量图标
     */
    public boolean isShowIcon(int index) {
        // Both the global icon flag and a match with the selected position are needed.
        return this.isShowIcon && (index == voiceOnIndex);
    }


    /**
     * 设置是否显示音量图标
     */
    public void setShowIcon(boolean showIcon) {
        this.isShowIcon = showIcon;
    }

}
