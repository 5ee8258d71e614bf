/*
 * Holds one owned item's name, two image references and delivery status as strings, with getters
 * and setters only. status is compared as text, so any value other than "1", including null, reads
 * as awaiting delivery under the class rule.
 */
package com.zendevia.gaming.model;

import java.io.Serializable;

/**
 * 我的商品。status "1" 已发货，其余待发货。
 */
public class GoodsObj implements Serializable {
    private String name;//名称
    private String pic;//图片
    private String backgroundpic;//背景图
    private String status;//状态 0待发货 1已发货

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getBackgroundpic() {
        return backgroundpic;
    }

    public void setBackgroundpic(String backgroundpic) {
        this.backgroundpic = backgroundpic;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
