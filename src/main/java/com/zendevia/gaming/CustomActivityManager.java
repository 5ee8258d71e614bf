/*
 * Tracks open activities in a list used as a stack: BaseActivity pushes each one in onCreate and
 * pops it in onDestroy, so the last element is the most recently created activity still alive.
 * Both finish methods loop over a copy, so removals from the live list while finishing cannot
 * disturb the loop.
 */
package com.zendevia.gaming;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开中的 Activity，栈顶为最后打开的
 */
public class CustomActivityManager {
    private final List<Activity> activities = new ArrayList<Activity>();

    public void pushActivity(Activity activity) {
        activities.add(activity);
    }

    public void popActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 栈顶 Activity 的类，没有时为 Object.class
     */
    public Class<?> currentActivity() {
        // Returns Object.class rather than null when no activity is tracked, so callers can
        // compare classes without a null check.
        if (activities.isEmpty()) {
            return Object.class;
        }
        return activities.get(activities.size() - 1).getClass();
    }

    public void finishAll() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
    }

    /**
     * 关闭除 cls 之外的所有 Activity
     */
    public void finishAllExcept(Class<?> cls) {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            // Matching is by exact class: a subclass of cls is still finished, and every instance
            // of cls survives, not only the newest.
            if (!activity.getClass().equals(cls)) {
                activity.finish();
            }
        }
    }
}
