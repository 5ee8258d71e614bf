/*
 * Pairs a signday value with its prize, both as text, so a list of these in SignObj links days to
 * prizes.
 */
package com.zendevia.gaming.model;

import java.io.Serializable;

public class SignPrizeObj implements Serializable {
    private String signday;
    private String prize;

    public String getSignday() {
        return signday;
    }

    public void setSignday(String signday) {
        this.signday = signday;
    }

    public String getPrize() {
        return prize;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }
}
