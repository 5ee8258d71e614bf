/*
 * Wraps a single content string. The class does not store which type it came from, so the caller
 * must know which kind it requested.
 */
package com.zendevia.gaming.model;

import java.io.Serializable;

/**
 * 软件信息。type 0 时 content 是客服电话，其余类型是转义过的 HTML。
 */
public class SoftInfoObj implements Serializable {
    private String content;//内容

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
