/*
 * Holds the application object as a static context for helpers that have no context of their own,
 * starts a remote config sync at launch, and keeps a foreground flag that the main screen sets and
 * clears.
 */
package com.app.wifi;

import android.app.Application;
import android.content.Context;

import com.app.wifi.util.RemoteConfig;

public class MyApp extends Application {
    private static Context context;
    /**
     * Set by MainActivity in onResume and cleared in onPause.
     */
    private boolean mainResume = false;

    public static Context getContext() {
        return context;
    }

    public boolean isMainResume() {
        return mainResume;
    }

    public void setMainResume(boolean mainResume) {
        this.mainResume = mainResume;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the sync starts so that getContext returns the application rather than
        // null from this point on.
        context = this;
        RemoteConfig.instance().sync();
    }
}
