/*
 * Holds tuning values for animations, grid column counts, import and publish limits, verification
 * retry timing, initial and requested work counts, follow-list paging and WeChat share thumbnails.
 * Most are static final constants. DEFAULT_BLUR_RADIUS, DEFAULT_DOWNSCALEFACTOR and
 * DEFAULT_ANIM_DURATION are plain static fields, so they can be reassigned at runtime, and every
 * later reader sees the new value process-wide. The publish limits LEAST_PUBLISH_BLOCK and
 * MAX_PUBLISH_BLOCK bound a count between 1 and 50, and PIC_IMPORT_MAX_COUNT_ONE_TIME caps one
 * batch import at 50.
 */
package com.peldetra.bbsq.Common;

/**
 * 用于存放变化不太多的设置变量，供软件参数检查。
 */
public class Config
{
    /**
     * 标签编辑界面左右滚动动画次数
     */
    public static final int DATE_LOGO_SWIPE_ANIM_COUNT = 6;
    /**
     * 一个个弹出提示内容的时间间隔
     */
    public static final int TEXT_DISPLAY_ONE_BY_ONE_DELAY = 20;
    /**
     * 默认模糊半径
     */
    public static int DEFAULT_BLUR_RADIUS = 10;
    /**
     * 图片缩放比例
     */
    public static float DEFAULT_DOWNSCALEFACTOR = 5;
    /**
     * 一个动画的显示时间
     */
    public static int DEFAULT_ANIM_DURATION = 500;
    /**
     * 选取图片，每行子元素个数
     */
    public static final int GRID_COLOUMN_COUNT = 6;
    /**
     * 演示页，每行子元素个数
     */
    public static final int CONTENT_GRID_COLOUMN_COUNT = 2;
    /**
     * 编辑页面导入图片，每行展示图片个数。
     */
    public static final int PIC_IMPORT_COLUMN_COUNT = 3;
    /**
     * 编辑页面批量导入图片，最大导入数量
     */
    public static final int PIC_IMPORT_MAX_COUNT_ONE_TIME = 50;
    /**
     * 验证码重试间隔。
     */
    public static final int CAPTCHA_RETRY_INTERVAL = 60;
    /**
     * 计时器默认毫秒间隔。
     */
    public static final long COUNTDOWN_INTERVAL = 1000;
    /**
     * 区号
     */
    public static final String AREA_CODE = "86";
    /**
     * 初始时本地保存作品，个人作品数量
     */
    public static final int INIT_AUTHOR_WORKS_NUM = 6;
    /**
     * 初始时本地保存作品，ugc作品数量
     */
    public static final int INIT_UGC_WORKS_NUM = 5;
    /**
     * 初始时本地保存作品，pgc作品数量
     */
    public static final int INIT_PGC_WORKS_NUM = 5;
    /**
     * 请求作品，个人作品数量
     */
    public static final int REQUEST_AUTHOR_WORKS_NUM = 6;
    /**
     * 请求作品，ugc作品数量
     */
    public static final int REQUEST_UGC_WORKS_NUM = 5;
    /**
     * 请求作品，pgc作品数量
     */
    public static final int REQUEST_PGC_WORKS_NUM = 5;

    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    public static final String WECHAT_STATE = "wx_state";

    /**
     * 关注列表加载，请求关注列表数量
     */
    public static final int LOAD_FOLLOW_INFO_NUM = 20;
    /**
     * 微信二次分享图标大小
     */
    public static final int WX_THUMB_SIZE = 100;

    /**
     * 作品发布，上传作品压缩图片宽度
     */
    public static final int UPLOAD_BMP_WIDTH = 1080;
    /**
     * 作品发布页面，允许的最大上传数。
     */
    public static final int MAX_PUBLISH_BLOCK = 50;
    /**
     * 作品发布页面，允许的最少上传数。
     */
    public static final int LEAST_PUBLISH_BLOCK = 1;
}
