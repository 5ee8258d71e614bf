/*
 * Holds one event listing as strings: identity, member restriction, fees in two currencies, total
 * prize, city, images, time range and status. Every field has a getter and setter and nothing is
 * parsed here, so status and membertype checks are string comparisons, and the time fields must be
 * parsed before any date logic.
 */
package com.zendevia.gaming.model;

import java.io.Serializable;

/**
 * 赛事列表项。status "2" 报名中，"3" 进行中，"4" 已结束，其余为预告；
 * membertype "0"-"3" 参赛的会员限制。
 */
public class RaceObj implements Serializable {
    private String id;//赛事id
    private String name;//名称
    private String membertype;//会员限制
    /**
     * Free flag as text. The class does not tie it to entryfee or applyfee, so an event can carry
     * fee values whatever this flag says, and readers have to check isfree themselves.
     */
    private String isfree;//是否免费
    private String entryfee;//入场费(良风币)
    private String applyfee;//报名费(人民币)
    private String sumbonus;//总奖金
    private String cityname;//城市
    private String backgroundpic;//背景图
    private String pic;//图片
    /**
     * Date-time text. DateUtil.IsToday reads only the leading yyyy-MM-dd part of such a value, so
     * only the date before any time part decides whether the event counts as today.
     */
    private String starttime;//开始时间
    private String endtime;//结束时间
    private String status;//状态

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

    public String getMembertype() {
        return membertype;
    }

    public void setMembertype(String membertype) {
        this.membertype = membertype;
    }

    public String getIsfree() {
        return isfree;
    }

    public void setIsfree(String isfree) {
        this.isfree = isfree;
    }

    public String getEntryfee() {
        return entryfee;
    }

    public void setEntryfee(String entryfee) {
        this.entryfee = entryfee;
    }

    public String getApplyfee() {
        return applyfee;
    }

    public void setApplyfee(String applyfee) {
        this.applyfee = applyfee;
    }

    public String getSumbonus() {
        return sumbonus;
    }

    public void setSumbonus(String sumbonus) {
        this.sumbonus = sumbonus;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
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

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
