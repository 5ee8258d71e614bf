/*
 * Holds one won prize as strings: event name, amount, currency type and payment status. gamename
 * has no setter and is filled only by reflection. prize stays text, so showing or summing it needs
 * parsing elsewhere.
 */
package com.zendevia.gaming.model;

import java.io.Serializable;

/**
 * 我的奖品。prizetype "1" 人民币，其余良风币；status "1" 已支付，其余待支付。
 */
public class MyPrizeObj implements Serializable {
    private String gamename;//赛事名
    private String prize;//奖金
    private String prizetype;//奖金类型
    private String status;//状态

    public String getGamename() {
        return gamename;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
