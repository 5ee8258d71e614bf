/*
 * Subtracts decimal strings exactly with BigDecimal and returns the result as plain text.
 */
package com.zendevia.gaming.utils;

import java.math.BigDecimal;

/**
 * 精确的十进制运算（避免 double 的误差，如 0.3 - 0.1）。
 */
public class Arith {

    /**
     * a - b。无法解析的值按 0 算。
     * 结果去掉末尾的 0：100 - 30 = "70"，100.5 - 0.25 = "100.25"。
     */
    public static String sub(String a, String b) {
        BigDecimal result = toDecimal(a).subtract(toDecimal(b));
        // Any zero result, such as 0.50 - 0.5, returns "0" directly instead of going through the
        // trailing-zero step.
        if (result.signum() == 0) {
            return "0";
        }
        // toPlainString avoids exponent form. Stripping 1000 - 0 gives 1E+3, which is printed here
        // as "1000".
        return result.stripTrailingZeros().toPlainString();
    }

    private static BigDecimal toDecimal(String s) {
        if (s == null) {
            return BigDecimal.ZERO;
        }
        try {
            // trim lets " 12.5 " parse. Text such as "abc" throws and becomes 0 below.
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }
}
