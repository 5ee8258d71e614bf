package com.zendevia.gaming.widgets.qr.utils;

/**
 * 字符串判空。
 * 调用方需要忽略空白时自己先 trim()，所以这里只把 null 和 "" 当作空，" " 不算空。
 */
public class TextUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
