/*
 * Holds one award's name, amount and currency type as strings. The amount is not parsed here, and
 * any prizetype other than "1", including null, falls on the coin side of the class rule.
 */
package com.zendevia.gaming.model;

import java.io.Serializable;

/**
 * 赛事奖项。prizetype "1" 现金，其余良风币。
 */
public class RacePrizeObj implements Serializable {
    private String name;//奖项名
    private String prize;//奖金
    private String prizetype;//奖金类型

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
}
