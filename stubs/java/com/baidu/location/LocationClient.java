package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location service. There is no location device or service here, so after
 * start() it reports once, from another thread, that locating failed (TypeCriteriaException),
 * unless stop() came first. Only the members the app calls.
 */
public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private volatile boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
        final Thread report = new Thread(new Runnable() {
            @Override
            public void run() {
                if (!started) return;
                BDLocation location = new BDLocation(BDLocation.TypeCriteriaException, null);
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
        // Not before the caller's current main-thread work is done (a real fix takes a while):
        // MainActivity starts locating in onCreate, before its race tab is attached.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                report.start();
            }
        });
    }

    public void stop() {
        started = false;
    }
}
