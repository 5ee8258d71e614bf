/*
 * Holds one carousel entry's id, title and image as strings, with a getter and setter for each and
 * no other logic, so all three are null until set.
 */
package com.zendevia.gaming.model;

import java.io.Serializable;

/**
 * 赛事新闻（列表顶部的轮播图）。
 */
public class RaceNewsObj implements Serializable {
    private String id;//新闻id
    private String title;//标题
    private String pic;//图片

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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
