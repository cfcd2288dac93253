package com.taltator.norravia.core.config;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The activity in front, null when none is known.
 */
public class MyActivityManager {
    private static volatile MyActivityManager instance;

    private WeakReference<Activity> mCurrentActivity;

    public static MyActivityManager getInstance() {
        if (instance == null) {
            synchronized (MyActivityManager.class) {
                if (instance == null) {
                    instance = new MyActivityManager();
                }
            }
        }
        return instance;
    }

    public Activity getCurrentActivity() {
        Activity activity = mCurrentActivity == null ? null : mCurrentActivity.get();
        // An activity that is closing is no longer in front.
        return activity == null || activity.isFinishing() ? null : activity;
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
    }
}
