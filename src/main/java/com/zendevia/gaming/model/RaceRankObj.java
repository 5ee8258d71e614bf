/*
 * Holds one ranking entry as String fields with getters and setters; RaceInfoObj keeps a list of
 * these in ranksList. The entry points to its application, user and game through id strings, which
 * the class stores but never checks against each other. Nothing is set at construction, so any
 * getter returns null until its setter runs.
 */
package com.zendevia.gaming.model;

import java.io.Serializable;

public class RaceRankObj implements Serializable{
    private String id;//排名主键
    /**
     * applyid, userid and gameid are plain text keys, so comparing two entries needs equals rather
     * than ==.
     */
    private String applyid;//报名id
    private String userid;//用户id
    private String gameid;//关联的游戏
    private String nickname;//昵称
    private String gamearea;//用户所在区域
    /**
     * prize and prizetype are separate free-text fields; nothing here ties a type value to a prize
     * value.
     */
    private String prize;//奖项
    private String prizetype;//奖项类型
    private String content;//内容
    /**
     * status is text with no fixed set of values in this class.
     */
    private String status;//状态
    private String createDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getApplyid() {
        return applyid;
    }

    public void setApplyid(String applyid) {
        this.applyid = applyid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGamearea() {
        return gamearea;
    }

    public void setGamearea(String gamearea) {
        this.gamearea = gamearea;
    }

    public String getPrize() {
        return prize;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    public String getPrizetype() {
        return prizetype;
    }

    public void setPrizetype(String prizetype) {
        this.prizetype = prizetype;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
