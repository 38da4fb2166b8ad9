package com.beldemex.general.terminal.UpDataGradePlan.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Holds the activity that resumed last. App's lifecycle callback sets it on every resume; dialogs,
 * requests and the printer read it to find the screen in front.
 */
public class MyActivityManager {
    private static final MyActivityManager sInstance = new MyActivityManager();

    /**
     * Weak, so a finished activity can still be collected; get() then yields null.
     */
    private WeakReference<Activity> sCurrentActivityWeakRef;

    private MyActivityManager() {
    }

    public static MyActivityManager getInstance() {
        return sInstance;
    }

    /**
     * Null until an activity has resumed.
     */
    public Activity getCurrentActivity() {
        Activity currentActivity = null;
        if (sCurrentActivityWeakRef != null) {
            currentActivity = sCurrentActivityWeakRef.get();
        }
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        sCurrentActivityWeakRef = new WeakReference<Activity>(activity);
    }
}
