package com.baidu.location;

/**
 * Stand-in for the Baidu location listener (see LocationClient).
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String s, int i);
}
