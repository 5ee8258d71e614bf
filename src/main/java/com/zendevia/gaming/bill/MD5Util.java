/*
 * Builds request signatures and random strings. getRandomForLen draws each character from a
 * 62-character alphanumeric alphabet with SecureRandom. getSign joins its five arguments into a
 * query-style string and returns the MD5 digest of its UTF-8 bytes as lowercase hex.
 */
package com.zendevia.gaming.bill;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * 签名与随机串
 */
public class MD5Util {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String getRandomForLen(int len) {
        StringBuilder sb = new StringBuilder();
        // A len of zero or less gives ""; each position is uniformly one of the 62 characters.
        for (int i = 0; i < len; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * md5("appcode=..&noncestr=..&timestamp=..&service=..&action=..")，小写十六进制
     */
    public static String getSign(String noncestr, String timestamp, String appcode, String service, String action) {
        // The field order is appcode, noncestr, timestamp, service, action, which differs from the
        // parameter order; a null argument is written as "null".
        String src = "appcode=" + appcode + "&noncestr=" + noncestr + "&timestamp=" + timestamp
                + "&service=" + service + "&action=" + action;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(src.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff maps a negative byte to 0..255 so %02x always gives two digits; byte -1
                // becomes "ff", and the 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this is wrapped as an unchecked
            // exception.
            throw new IllegalStateException(e);
        }
    }
}
