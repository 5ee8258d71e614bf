/*
 * Describes one item offered for purchase or coin exchange, mixing server-supplied strings with
 * two client-only fields, tips and enable. All server values stay strings, so comparisons such as
 * stock against the low-stock threshold need parsing by the caller. jznumber has no setter and is
 * filled only by reflection. Java-serializing an instance carries the client-only fields along, so
 * a copy passed between screens keeps whatever enable and tips were last computed.
 */
package com.zendevia.gaming.model;

import java.io.Serializable;

/**
 * 可兑换或购买的商品。pricetype "1" 人民币购买，其余为良风币兑换；
 * status "1" 进行中，"0" 未开始，其他为已结束。
 * enable 与 tips 由列表绑定时在客户端算出，不来自服务器。
 */
public class ExchangeGoodsObj implements Serializable {
    private String id;//商品id
    private String name;//名称
    /**
     * Held as text, which is the form Arith.sub accepts, so a price can be subtracted from a coin
     * balance without converting to double.
     */
    private String price;//价格
    private String pricetype;//价格类型 1人民币 2良风币
    private String status;//状态
    private String number;//库存
    private String jznumber;//库存紧张的阈值
    private String membertype;//限购会员类型 0不限 1会员 2月、季卡 3季卡
    private String starttime;//开始时间
    private String backgroundpic;//背景图
    private String pic;//图片
    private String isremark;//是否需要填写备注
    private String remarks;//备注提示
    private String tips;//限购提示(客户端)
    /**
     * A primitive boolean, so it defaults to false, and an item counts as not exchangeable until
     * client code calls setEnable(true).
     */
    private boolean enable;//能否兑换(客户端)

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPricetype() {
        return pricetype;
    }

    public void setPricetype(String pricetype) {
        this.pricetype = pricetype;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getJznumber() {
        return jznumber;
    }

    public String getMembertype() {
        return membertype;
    }

    public void setMembertype(String membertype) {
        this.membertype = membertype;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getBackgroundpic() {
        return backgroundpic;
    }

    public void setBackgroundpic(String backgroundpic) {
        this.backgroundpic = backgroundpic;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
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

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
