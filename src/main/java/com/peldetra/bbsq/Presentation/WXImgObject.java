/*
 * Holds image bytes or a local image path for a WeChat SDK media message, and moves both fields
 * into and out of a Bundle.
 */
package com.peldetra.bbsq.Presentation;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

public class WXImgObject implements WXMediaMessage.IMediaObject {

    /**
     * 图片真实数据内容。
     */
    public byte[] imageData;

    /**
     * 图片本地路径。
     */
    public String imagePath;


    public WXImgObject() {
    }

    /**
     * 从 bundle 读取字段。
     *
     * @param bundle bundle
     */
    @Override
    public void unserialize(Bundle bundle) {
        // Reads the same keys that serialize writes; a key absent from the bundle yields null for
        // that field.
        imageData = bundle.getByteArray("_wximageobject_imageData");
        imagePath = bundle.getString("_wximageobject_imagePath");
    }

    /**
     * 将字段写入 bundle。
     *
     * @param bundle bundle
     */
    @Override
    public void serialize(Bundle bundle) {
        bundle.putByteArray("_wximageobject_imageData", imageData);
        bundle.putString("_wximageobject_imagePath", imagePath);
    }

    /**
     * 返回类型标识。
     */
    @Override
    public int type() {
        // Fixed type code that this object reports for itself.
        return 2;
    }

    /**
     * 检查参数正确性。
     *
     * @return true-正确，false-错误
     */
    @Override
    public boolean checkArgs() {
        // Performs no checks, so null or empty image data and path still pass.
        return true;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

}
