/*
 * Holds the rule text of one race as String fields, and RaceInfoObj carries one of these as
 * rulesRes. The fields are independent free text set through setters. None is checked, defaulted
 * or derived from another, so any getter returns null until its setter runs.
 */
package com.zendevia.gaming.model;

import java.io.Serializable;

public class RaceRulesObj implements Serializable{
    private String id;//规则id
    /**
     * gameid is stored text only; nothing here checks that it matches the id of the RaceInfoObj
     * holding these rules.
     */
    private String gameid;//游戏id
    private String descrule;//规则内容
    private String gamewho;//游戏角色
    private String gamewhere;//游戏地区
    private String gamewhat;//游戏模式
    private String attention;//注意事项
    /**
     * Kept as text; no date format is applied or checked.
     */
    private String createDate;

    public String getGamewho() {
        return gamewho;
    }

    public void setGamewho(String gamewho) {
        this.gamewho = gamewho;
    }

    public String getGamewhere() {
        return gamewhere;
    }

    public void setGamewhere(String gamewhere) {
        this.gamewhere = gamewhere;
    }

    public String getGamewhat() {
        return gamewhat;
    }

    public void setGamewhat(String gamewhat) {
        this.gamewhat = gamewhat;
    }

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getDescrule() {
        return descrule;
    }

    public void setDescrule(String descrule) {
        this.descrule = descrule;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }
}
