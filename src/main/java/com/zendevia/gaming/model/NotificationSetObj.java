/*
 * Holds two push settings, prizepush and gamepush, as plain text with getters and setters. Both
 * start null, and the setters accept any text without checking it.
 */
package com.zendevia.gaming.model;

import java.io.Serializable;

public class NotificationSetObj implements Serializable {
    private String prizepush;
    private String gamepush;

    public String getPrizepush() {
        return prizepush;
    }

    public void setPrizepush(String prizepush) {
        this.prizepush = prizepush;
    }

    public String getGamepush() {
        return gamepush;
    }

    public void setGamepush(String gamepush) {
        this.gamepush = gamepush;
    }
}
