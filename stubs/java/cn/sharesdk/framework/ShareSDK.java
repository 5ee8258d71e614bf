package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;

/**
 * Stand-in for ShareSDK's WeChat sign-in. There is no WeChat here, so an authorisation reports an
 * error (see Platform). Only the members the app calls.
 */
public class ShareSDK {
    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return Wechat.NAME.equals(name) ? new Wechat() : null;
    }
}
