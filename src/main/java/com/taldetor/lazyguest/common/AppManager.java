/*
 * Keeps one shared stack of open activities, whose top is the most recently added one, and can
 * finish them all at once.
 */
package com.taldetor.lazyguest.common;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Stack of the open activities; BaseActivity adds and removes itself.
 */
public class AppManager {

    private static final AppManager instance = new AppManager();

    private final Stack<Activity> activities = new Stack<Activity>();

    public static AppManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public Activity currentActivity() {
        // Top of the stack, or null when no activity is open.
        return activities.isEmpty() ? null : activities.lastElement();
    }

    /**
     * Finishes every open activity.
     */
    public void exitApp(Context context) {
        // Loops over a copy, so removals made while finishing do not disturb the iteration.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
