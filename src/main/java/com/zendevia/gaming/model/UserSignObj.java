/*
 * Holds one user's sign-in state as four String fields, and SignObj carries one of these as
 * userSign.
 */
package com.zendevia.gaming.model;

import java.io.Serializable;

public class UserSignObj implements Serializable {
    /**
     * isSign is text, not boolean, so the class fixes no encoding for yes or no. Readers must
     * compare against the text the producer wrote.
     */
    private String isSign;//今天是否已经签到
    private String signdays;//用户已签到天数
    private String prize;//今日奖品
    private String userid;//用户id

    public String getIsSign() {
        return isSign;
    }

    public void setIsSign(String isSign) {
        this.isSign = isSign;
    }

    public String getSigndays() {
        return signdays;
    }

    public void setSigndays(String signdays) {
        this.signdays = signdays;
    }

    public String getPrize() {
        return prize;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
