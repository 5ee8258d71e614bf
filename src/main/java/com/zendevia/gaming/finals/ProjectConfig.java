/*
 * Paths of the app's folders on external storage, each a subfolder of APP_PATH ending in "/", plus
 * the server endpoint used for requests.
 */
package com.zendevia.gaming.finals;

import android.os.Environment;

/**
 * 项目配置：目录与服务器地址
 */
public interface ProjectConfig {
    /**
     * Evaluated once, when the interface is first initialized, from the external storage directory
     * at that moment.
     */
    String APP_PATH = Environment.getExternalStorageDirectory().getPath() + "/gaming/";
    String DIR_CACHE = APP_PATH + "cache/";
    String DIR_UPDATE = APP_PATH + "update/";
    String LOGCAT_DIR = APP_PATH + "logcat/";
    String DIR_IMG = APP_PATH + "img/";
    String DIR_VIDEO = APP_PATH + "video/";
    String DIR_AUDIO = APP_PATH + "audio/";

    /**
     * 服务器地址，可用 JVM 属性 gaming.server.url 指向别的服务器
     */
    static String serverUrl() {
        // Falls back to the built-in endpoint when the gaming.server.url property is not set.
        return System.getProperty("gaming.server.url",
                "https://www.gamehub.example/djapi/http/accessPortal/accessPortal.action");
    }
}
