/*
 * Holds one city's display name, code and initial letter as strings. name and code have setters,
 * but firstspell has none, so a city built by hand in code leaves it null and only reflection can
 * fill it.
 */
package com.zendevia.gaming.model;

import java.io.Serializable;

/**
 * 城市。code "0" 表示全国；firstspell 为拼音首字母，用于按字母分组。
 */
public class CityObj implements Serializable {
    private String name;//城市名
    private String code;//城市编码
    private String firstspell;//首字母

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFirstspell() {
        return firstspell;
    }
}
