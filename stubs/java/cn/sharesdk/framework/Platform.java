package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a ShareSDK sign-in platform. No WeChat client or server is reachable here, so
 * authorize() reports onError (action 1, authorise) from another thread, as the SDK reports its
 * results off the UI thread.
 */
public abstract class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    private PlatformActionListener listener;
    private final PlatformDb db = new PlatformDb();

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disableSSO) {
    }

    public void authorize() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(Platform.this, ACTION_AUTHORIZING,
                            new IllegalStateException(getName() + " is not available"));
                }
            }
        }).start();
    }

    public PlatformDb getDb() {
        return db;
    }

    public void removeAccount() {
        db.values.clear();
    }

    /** The signed-in account's data (unionid, nickname, icon); empty here. */
    public static class PlatformDb {
        private final Map<String, String> values = new HashMap<String, String>();

        public String get(String key) {
            return values.get(key);
        }
    }
}
