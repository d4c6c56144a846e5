/*
 * Serialises any object to a JSON string with fastjson, for use as a request message.
 */
package com.peldetra.bbsq.Data.Framework.HttpModule;

import com.alibaba.fastjson.JSON;

/**
 * 只负责封装 Json ，不负责请求调用
 */
public class JsonPackage {

    private JsonPackage() {

    }

    /**
     * Returns null when fastjson throws; configHttpEntitiy turns a null message into a request
     * with no body.
     */
    public static String getSender(Object object) {
        String json = null;

        try {
            json = JSON.toJSONString(object);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

}
