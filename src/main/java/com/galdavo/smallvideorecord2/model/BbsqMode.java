package com.galdavo.smallvideorecord2.model;

/**
 * 自定义模式
 */
public class BbsqMode extends BaseMediaBitrateConfig {
}
