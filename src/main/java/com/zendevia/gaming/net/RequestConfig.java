/*
 * Mutable settings for one request, set field by field before the request runs: target address,
 * method, request code, headers, form data, file map and the classes that describe how to parse
 * the reply. Nothing is validated or copied, so the maps are stored by reference and later changes
 * to them show through.
 */
package com.zendevia.gaming.net;

import java.util.Map;

/**
 * 一次请求的配置：地址、请求码、头、数据、文件和返回解析的类型
 */
public class RequestConfig {
    private String requestCode;
    private String method;
    private String webAddress;
    /**
     * A raw body string kept separately from the data map; nothing here prevents both from being
     * set on the same config.
     */
    private String requestdata;
    private Map<String, String> header;
    private Map<String, String> data;
    private Map<String, String> files;
    private Class<?> cls;
    private Class<?> element;
    /**
     * Defaults to true and has no setter, so every config built through this class asks for
     * parsing; only reflection could turn it off.
     */
    private boolean needParse = true;

    public String getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getWebAddress() {
        return webAddress;
    }

    public void setWebAddress(String webAddress) {
        this.webAddress = webAddress;
    }

    public String getRequestdata() {
        return requestdata;
    }

    public void setRequestdata(String requestdata) {
        this.requestdata = requestdata;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    public Map<String, String> getData() {
        return data;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getFiles() {
        return files;
    }

    public void setFiles(Map<String, String> files) {
        this.files = files;
    }

    public Class<?> getCls() {
        return cls;
    }

    public void setCls(Class<?> cls) {
        this.cls = cls;
    }

    public Class<?> getElement() {
        return element;
    }

    public void setElement(Class<?> element) {
        this.element = element;
    }

    public boolean isNeedParse() {
        return needParse;
    }
}
