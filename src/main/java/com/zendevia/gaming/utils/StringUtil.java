/*
 * Passes the string to StrParseUtil.parseInt, so the same zero-on-failure rules apply.
 */
package com.zendevia.gaming.utils;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * 转成 int，无法解析（null、空串、非数字）时为 0，不抛异常。
     */
    public static int parseInt(String str) {
        return StrParseUtil.parseInt(str);
    }
}
