/*
 * Collects form fields in insertion order. Adding a key again replaces its value but keeps its
 * first position, and HttpUtilNew sends the fields in that order.
 */
package com.synerel.housekeeper.csml.utils.okhttp;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数，以表单字段发送
 */
public class RequestParams {

    private final Map<String, String> bodyParams = new LinkedHashMap<>();

    public void addBodyParameter(String key, String value) {
        bodyParams.put(key, value);
    }

    public Map<String, String> getBodyParams() {
        return bodyParams;
    }
}
