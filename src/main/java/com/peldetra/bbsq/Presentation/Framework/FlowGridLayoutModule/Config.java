/*
 * Holds fixed sizing and length limits for the grid text views; GridFirstView applies
 * TITLE_MAX_LENGTH and SUBTITLE_MAX_LENGTH as input length filters on its title and subtitle
 * fields.
 */
package com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule;

/**
 * app config.
 */
public class Config {
    public static final int TEXT_GRID_MAX_LENGTH = 100;//文字长度
    public static final int TEXT_GRID_VIEW_TEXT_SIZE_DP = 13;
    public static final int TEXT_GRID_VIEW_PADDING_HORIZIONTAL_PX = 20;
    public static final int TEXT_GRID_VIEW_PADDING_VERTICAL_PX = 20;

    public static final int TITLE_TEXT_SIZE_DP = 24;
    public static final int TITLE_MAX_LENGTH = 20;//文字标题长度
    public static final int SUBTITLE_TEXT_SIZE_DP = 16;
    public static final int SUBTITLE_MAX_LENGTH = 40;//文字标题长度
}
