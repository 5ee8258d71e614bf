package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the JPush push service's alias callback (see JPushInterface).
 */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
