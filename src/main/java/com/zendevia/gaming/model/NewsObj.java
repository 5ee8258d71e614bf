/*
 * Holds one news article's fields as strings. The setter-backed fields can be rebuilt in code, but
 * inDate, typename, shareurl and sharecontent have no setters and are filled only by reflection,
 * so a copy made through setters lacks them.
 */
package com.zendevia.gaming.model;

import java.io.Serializable;

/**
 * 资讯（列表项与详情共用）。content 为转义过的 HTML；istop "1" 表示置顶。
 */
public class NewsObj implements Serializable {
    private String id;//资讯id
    private String title;//标题
    /**
     * Still escaped, so it must be unescaped before it is rendered or measured as HTML.
     */
    private String content;//内容
    private String pic;//图片
    private String istop;//是否置顶
    /**
     * Kept as text, so incrementing a local view count means parsing it and writing the result
     * back through setViewcounts.
     */
    private String viewcounts;//浏览数
    private String inDate;//发布时间
    private String typename;//类型名
    private String shareurl;//分享链接
    private String sharecontent;//分享内容

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getIstop() {
        return istop;
    }

    public void setIstop(String istop) {
        this.istop = istop;
    }

    public String getViewcounts() {
        return viewcounts;
    }

    public void setViewcounts(String viewcounts) {
        this.viewcounts = viewcounts;
    }

    public String getInDate() {
        return inDate;
    }

    public String getTypename() {
        return typename;
    }

    public String getShareurl() {
        return shareurl;
    }

    public String getSharecontent() {
        return sharecontent;
    }
}
