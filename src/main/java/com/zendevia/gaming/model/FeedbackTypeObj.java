/*
 * Holds a feedback category id and name.
 */
package com.zendevia.gaming.model;

import java.io.Serializable;

/**
 * 反馈问题类型。滚轮用 toString() 取显示文字，所以它返回 name。
 */
public class FeedbackTypeObj implements Serializable {
    private String id;//类型id
    private String name;//类型名

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Returns an empty string rather than null when name is unset, so string concatenation of
        // this object never yields the text "null".
        return name == null ? "" : name;
    }
}
