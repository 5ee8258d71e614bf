/*
 * Holds two text values, signdays and liangfb, with plain getters and setters. Both start null and
 * are stored without parsing, so counts arrive as strings.
 */
package com.zendevia.gaming.model;

import java.io.Serializable;

public class SignReturnObj implements Serializable {
    private String signdays;//已签到天数
    private String liangfb;//当前粮饷币

    public String getSigndays() {
        return signdays;
    }

    public void setSigndays(String signdays) {
        this.signdays = signdays;
    }

    public String getLiangfb() {
        return liangfb;
    }

    public void setLiangfb(String liangfb) {
        this.liangfb = liangfb;
    }
}
