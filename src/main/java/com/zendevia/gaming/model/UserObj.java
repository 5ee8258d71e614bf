/*
 * Holds the signed-in user's profile, session token, balances, membership state, counters, push
 * switches and city, all as strings. Most fields have setters, letting code patch the local copy
 * field by field. usercode, headimg, prizeCount and goodsCount have no setters and are filled only
 * by reflection. No numbers are parsed here, so the coin balance and day counts must be parsed
 * before any arithmetic.
 */
package com.zendevia.gaming.model;

import java.io.Serializable;

/**
 * 当前登录用户。所有值都是字符串：gender "2" 女；ismember "1" 会员；
 * membertype "0" 周卡，"1" 月卡，"2" 季卡；city 是城市编码。
 */
public class UserObj implements Serializable {
    private String userid;//用户id
    private String usercode;//用户编号
    /**
     * Session credential stored in a Serializable object, so anything that serializes the user,
     * for example to pass it between screens, carries the token too.
     */
    private String token;//令牌
    private String nickname;//昵称
    private String headimg;//头像
    private String gender;//性别 1男 2女
    private String age;//年龄
    /**
     * Kept as text so Arith.sub can deduct a price from it directly. For example, sub("50",
     * "12.5") gives "37.5", which can then be stored back with setLiangfb.
     */
    private String liangfb;//良风币余额
    private String ismember;//是否会员
    private String membertype;//会员类型
    private String days;//会员剩余天数
    private String prizeCount;//奖品数
    private String goodsCount;//商品数
    /**
     * The switch state is held as text rather than a boolean, so toggling it means writing a new
     * string through setGamepush or setPrizepush.
     */
    private String gamepush;//赛事推送开关
    private String prizepush;//奖品推送开关
    private String city;//城市编码
    private String cityname;//城市名

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsercode() {
        return usercode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getLiangfb() {
        return liangfb;
    }

    public void setLiangfb(String liangfb) {
        this.liangfb = liangfb;
    }

    public String getIsmember() {
        return ismember;
    }

    public void setIsmember(String ismember) {
        this.ismember = ismember;
    }

    public String getMembertype() {
        return membertype;
    }

    public void setMembertype(String membertype) {
        this.membertype = membertype;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getPrizeCount() {
        return prizeCount;
    }

    public String getGoodsCount() {
        return goodsCount;
    }

    public String getGamepush() {
        return gamepush;
    }

    public void setGamepush(String gamepush) {
        this.gamepush = gamepush;
    }

    public String getPrizepush() {
        return prizepush;
    }

    public void setPrizepush(String prizepush) {
        this.prizepush = prizepush;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }
}
