/*
 * Holds one membership card offer as strings: id, type code, price, duration in days, image,
 * purchase flag and description. canbuy has no setter, so only reflection can set it. A card built
 * in code keeps canbuy null, which is not the string "0".
 */
package com.zendevia.gaming.model;

import java.io.Serializable;

/**
 * 会员卡。type "0" 周卡，"1" 月卡，"2" 季卡；canbuy "0" 不能购买。
 */
public class MemberCardObj implements Serializable {
    private String id;//会员卡id
    private String type;//类型
    private String price;//价格
    private String days;//天数
    private String pic;//图片
    private String canbuy;//能否购买
    private String remarks;//说明

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getCanbuy() {
        return canbuy;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
