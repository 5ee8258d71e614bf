/*
 * Carries one race's details as a Serializable bean: mostly String fields, plus one RaceRulesObj
 * and lists of RacePrizeObj and RaceRankObj. Every value is held as text, including fees, counts,
 * times and yes-or-no flags, so parsing and comparing them is left to the code that reads them. No
 * field is set at construction, so each getter returns null until its setter runs. The setters
 * store the reference they are given without copying or checking it.
 */
package com.zendevia.gaming.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RaceInfoObj implements Serializable {
    private String id;//赛事id
    private String typeid;//赛事类型
    private String name;//名字
    private String descr;//描述
    /**
     * Fee, total and count fields hold text, not numbers: a value such as 12.50 must be parsed by
     * the reader, and a value that was never set reads as null.
     */
    private String entryfee;//报名费
    private String sumaward;//奖金总额
    private String sumbonus;//现金总额
    private String city;//城市
    private String province;//省份
    private String cityname;//城市名称
    /**
     * Times are kept as text and no format is enforced here, so starttime and endtime must be
     * parsed before they can be ordered.
     */
    private String starttime;//开始时间
    private String endtime;//结束时间
    /**
     * Flag fields like this one are Strings, so the class fixes no encoding for yes or no. Readers
     * must compare against whatever text the producer wrote.
     */
    private String status;//是否开赛
    private String gametype;
    private String isfree;//是否免费
    private String membertype;//赛程类型
    private String isonlymember;//是否是会员赛
    private String istop;//是否是推荐赛事
    private String isapply;//是否报名了改赛事
    private String sumpeople;//总人数
    private String viewcounts;//浏览数
    private String pic;//图片
    private String backgroundpic;//图片背景
    private String applytime;//报名时间
    /**
     * Nested rules object; it stays null until setRulesRes is called.
     */
    private RaceRulesObj rulesRes;//规则
    /**
     * Typed as ArrayList rather than List, so the setter accepts only that class. The list is not
     * created here and stays null until it is set.
     */
    private ArrayList<RacePrizeObj> prizeList;//分组
    private ArrayList<RaceRankObj> ranksList;//排名结果
    /**
     * createDate and applyfee have no notes of their own. Like every other field, they are plain
     * text set only through their setters.
     */
    private String createDate;
    private String applyfee;

    public String getSumpeople() {
        return sumpeople;
    }

    public void setSumpeople(String sumpeople) {
        this.sumpeople = sumpeople;
    }

    public String getIsfree() {
        return isfree;
    }

    public void setIsfree(String isfree) {
        this.isfree = isfree;
    }

    public String getMembertype() {
        return membertype;
    }

    public void setMembertype(String membertype) {
        this.membertype = membertype;
    }

    public String getApplytime() {
        return applytime;
    }

    public void setApplytime(String applytime) {
        this.applytime = applytime;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getEntryfee() {
        return entryfee;
    }

    public void setEntryfee(String entryfee) {
        this.entryfee = entryfee;
    }

    public String getSumaward() {
        return sumaward;
    }

    public void setSumaward(String sumaward) {
        this.sumaward = sumaward;
    }

    public String getSumbonus() {
        return sumbonus;
    }

    public void setSumbonus(String sumbonus) {
        this.sumbonus = sumbonus;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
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

    public RaceRulesObj getRulesRes() {
        return rulesRes;
    }

    public void setRulesRes(RaceRulesObj rulesRes) {
        this.rulesRes = rulesRes;
    }

    /**
     * Returns the stored list itself, so adding to it changes this object. Returns null if
     * setPrizeList was never called.
     */
    public ArrayList<RacePrizeObj> getPrizeList() {
        return prizeList;
    }

    /**
     * Keeps the caller's list by reference, so later edits made through either handle are seen by
     * both.
     */
    public void setPrizeList(ArrayList<RacePrizeObj> prizeList) {
        this.prizeList = prizeList;
    }

    /**
     * Shares the same way as getPrizeList: the returned list is the stored one, or null if it was
     * never set.
     */
    public ArrayList<RaceRankObj> getRanksList() {
        return ranksList;
    }

    public void setRanksList(ArrayList<RaceRankObj> ranksList) {
        this.ranksList = ranksList;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getGametype() {
        return gametype;
    }

    public void setGametype(String gametype) {
        this.gametype = gametype;
    }

    public String getIsonlymember() {
        return isonlymember;
    }

    public void setIsonlymember(String isonlymember) {
        this.isonlymember = isonlymember;
    }

    public String getIsapply() {
        return isapply;
    }

    public void setIsapply(String isapply) {
        this.isapply = isapply;
    }

    public String getApplyfee() {
        return applyfee;
    }

    public void setApplyfee(String applyfee) {
        this.applyfee = applyfee;
    }
}
