/*
 * Writes debug and info messages under one fixed tag, only while the public static DEBUG flag is
 * true. A null message prints as "null".
 */
package com.zendevia.gaming.utils;

import android.util.Log;

/**
 * 日志输出，统一 TAG。关闭 DEBUG 后不再输出。
 */
public class MyLogUtil {
    private static final String TAG = "gaming";
    public static boolean DEBUG = true;

    public static void d(String msg) {
        if (DEBUG) {
            // Log 不接受 null 消息
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (DEBUG) {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
