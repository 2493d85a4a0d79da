/*
 * Immutable description of one endpoint: the lookup key, the full URL and the HTTP method name,
 * which HttpUtilNew upper-cases before sending.
 */
package com.synerel.housekeeper.csml.bean;

/**
 * 一个接口的配置，对应 res/xml/url.xml 中的一个 Node
 */
public class URLData {

    private String key;
    private String url;
    private String netType;

    public URLData(String key, String url, String netType) {
        this.key = key;
        this.url = url;
        this.netType = netType;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    public String getNetType() {
        return netType;
    }
}
