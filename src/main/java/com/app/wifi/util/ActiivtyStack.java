/*
 * Keeps a single app-wide stack of Activity references, filled by pushActivity and emptied by
 * popActivity.
 */
package com.app.wifi.util;

import android.app.Activity;

import java.util.Stack;

/**
 * The open progress pages, newest last.
 */
public class ActiivtyStack {
    private static final ActiivtyStack instance = new ActiivtyStack();
    private final Stack<Activity> activities = new Stack<>();

    public static ActiivtyStack getScreenManager() {
        return instance;
    }

    public void pushActivity(Activity activity) {
        activities.push(activity);
    }

    public void popActivity(Activity activity) {
        // Removes by identity wherever the activity sits, not just from the top. It does nothing
        // when the activity is absent.
        activities.remove(activity);
    }
}
