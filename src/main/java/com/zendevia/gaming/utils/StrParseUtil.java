/*
 * Parses strings to numbers without throwing: null, blank, non-numeric, NaN and infinite inputs
 * all give 0.
 */
package com.zendevia.gaming.utils;

import java.math.BigDecimal;

/**
 * 字符串转数字。null、空串或无法解析的值都返回 0，不抛异常。
 */
public class StrParseUtil {

    /**
     * "12.5" -> 12.5，" 3 " -> 3.0，"abc"/null -> 0
     */
    public static double parseDouble(String str) {
        if (str == null) {
            return 0;
        }
        try {
            double d = Double.parseDouble(str.trim());
            // NaN、Infinity 也当作无法解析
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                return 0;
            }
            return d;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * "25" -> 25；带小数的 "25.0"、"25.9" 取整数部分 25；"abc"/null -> 0
     */
    public static int parseInt(String str) {
        if (str == null) {
            return 0;
        }
        String s = str.trim();
        try {
            // The fast path covers plain integers, signs included, such as "-7" or "+5".
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            try {
                // BigDecimal also accepts "1e3", which gives 1000. intValue truncates toward zero,
                // so "-2.9" gives -2, and values beyond the int range keep only their low 32 bits.
                return new BigDecimal(s).intValue();
            } catch (NumberFormatException e1) {
                return 0;
            }
        }
    }
}
