/*
 * Serializes any object to a JSON string using fastjson's default settings.
 */
package com.calnelor.xplatframework.utils;

import com.alibaba.fastjson.JSON;

public class JsonUtils {

    /** 用fastjson序列化对象 */
    public static String writeObjectToFastJson(Object obj) {
        return JSON.toJSONString(obj);
    }
}
