/*
 * Gathers the arguments for opening the payment screen into one object. Every field has a getter
 * and setter and nothing is validated, so a caller sets only the fields its payment type uses and
 * the rest stay null. Because it is Serializable with all values as strings, it can travel as a
 * single extra between screens.
 */
package com.zendevia.gaming.model;

import java.io.Serializable;

/**
 * 跳转到支付页面时携带的参数，只在客户端构造。
 * type "1" 赛事报名费，"2" 商品，"3" 会员卡；pricetype "2" 表示用良风币兑换。
 */
public class PayJumpObj implements Serializable {
    private String title;//标题
    /**
     * Compared as a string. The class rule lists three known codes, but nothing here rejects any
     * other value.
     */
    private String type;//支付类型
    /**
     * Amount kept as text exactly as the caller supplied it; no parsing or rounding happens here.
     */
    private String price;//价格
    private String memberid;//会员卡id
    private String name;//报名昵称/战队名
    private String area;//区服
    private String raceid;//赛事id
    private String isremark;//是否需要备注
    private String remarks;//备注提示
    private String goodsid;//商品id
    private String pricetype;//价格类型

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getRaceid() {
        return raceid;
    }

    public void setRaceid(String raceid) {
        this.raceid = raceid;
    }

    public String getIsremark() {
        return isremark;
    }

    public void setIsremark(String isremark) {
        this.isremark = isremark;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public String getPricetype() {
        return pricetype;
    }

    public void setPricetype(String pricetype) {
        this.pricetype = pricetype;
    }
}
