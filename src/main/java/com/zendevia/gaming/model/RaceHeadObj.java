/*
 * Holds an event category tab's server id and name plus two client-side fields. sel defaults to
 * false and page to 0, so a fresh tab starts unselected at page 0 until client code sets them, for
 * example after loading a page.
 */
package com.zendevia.gaming.model;

import java.io.Serializable;

/**
 * 赛事类型（顶部标签）。sel 与 page 是客户端状态：是否选中、当前加载到第几页。
 */
public class RaceHeadObj implements Serializable {
    private String id;//类型id
    private String name;//类型名
    private boolean sel;//是否选中
    private int page;//当前页

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
