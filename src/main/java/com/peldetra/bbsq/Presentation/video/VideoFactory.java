/*
 * Hands out one shared VideoOption per screen type, caching each lazily fetched instance in a
 * static field.
 */
package com.peldetra.bbsq.Presentation.video;

import com.peldetra.bbsq.Presentation.Fragment.HomeVideoInstance;
import com.peldetra.bbsq.Presentation.Widget.VideoFrameInstance;
import com.peldetra.bbsq.Presentation.Widget.VideoFrameLayout;

/**
 * 本类的作用:
 * 提供Video统一的入口,按类型返回全局唯一的VideoOption
 */
public class VideoFactory {
    private static VideoOption factory;
    private static HomeVideoInstance home;
    private static VideoFrameInstance detail;

    private VideoFactory() {
    }


    /**
     * Returns the home or detail singleton for the given type; for any other type nothing matches,
     * and the option from the previous call is returned again, or null if there was none.
     */
    public static VideoOption getInstance(VideoFrameLayout.DataType type) {

        switch (type) {
            case HOME:
                if (home == null) {
                    home = HomeVideoInstance.getInstance();
                }
                factory = home;
                break;
            case DETAIL:
                if (detail == null) {
                    detail = VideoFrameInstance.getInstance();
                }
                factory = detail;
                break;
        }
        return factory;
    }
}
