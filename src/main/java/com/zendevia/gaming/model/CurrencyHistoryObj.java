/*
 * Holds one coin income or expense entry as four unvalidated strings. num stays text, so any
 * arithmetic on it must parse it first. It has no setter, so only reflective deserialization fills
 * it.
 */
package com.zendevia.gaming.model;

import java.io.Serializable;

/**
 * 良风币收支记录。type "1" 为收入，其余为支出。
 */
public class CurrencyHistoryObj implements Serializable {
    private String title;//标题
    private String createDate;//时间
    private String type;//类型 1收入 其他支出
    private String num;//数量

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNum() {
        return num;
    }
}
