/*
 * Turns a JSON response string into a ResponseObject. Its raw field holds the org.json object, and
 * its business data is the same string bound by fastjson to the entity class given at
 * construction. An empty string yields null. Text that org.json cannot parse yields a
 * ResponseObject with all three fields set to null rather than an exception.
 */
package com.peldetra.bbsq.Data.Framework.HttpModule;

import android.annotation.SuppressLint;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 功   能：json转换成Entity封装类<br>
 * 说    明：手机端使用fastJson
 *
 */
public class BaseParser<T> {
    protected Class<T> entityClass;

    /**
     * json转换成Entity封装类，基础类
     *
     * @param clss
     *            Class<T>
     */
    public BaseParser(Class<T> clss) {
        this.entityClass = clss;
    }

    /**
     * json转换接口
     *
     * @param paramString
     *            JSON字符串
     * @return 转换成自定义结果Entity
     */
    @SuppressLint("NewApi")
    public Object parseJSON(String paramString) throws JSONException {
        // paramString must not be null, since isEmpty is called on it directly.
        if (paramString.isEmpty())
            return null;
        ResponseObject localEntity = new ResponseObject();
        JSONObject localObject;
        try {
            localObject = new JSONObject(paramString);
            localEntity.setRaw(localObject);
        } catch (JSONException localJSONException) {
            localEntity.setCommonData(null);
            localEntity.setBizData(null);
            localEntity.setRaw(null);
            return localEntity;
        }
        if (localObject != null) {
            // The string is parsed a second time, now by fastjson, so the org.json pass serves to
            // check the text and keep the raw tree.
            localEntity.setBizData(JSON.parseObject(paramString,
                    this.entityClass));
        } else {
            localEntity.setBizData(null);
        }
        return localEntity;
    }
}
