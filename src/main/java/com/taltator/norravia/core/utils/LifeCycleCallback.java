/*
 * Tracks whether the app is in the foreground by counting started activities: each start adds one
 * and each stop removes one. A count of zero is treated as background. A start that brings the
 * count to one calls the listener's onFront, but only after the SDK is initialized. Creation and
 * resume events are forwarded to the listener. When the activity stored in GameApplication is
 * destroyed, it is cleared there. The listener comes from the only public constructor and is used
 * without a null check.
 */
package com.taltator.norravia.core.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.config.GameApplication;

/**
 * 进出前台和后台回调类
 */
public class LifeCycleCallback implements Application.ActivityLifecycleCallbacks {
    private LifeCycleCallback() {
    }

    //回调事件
    private OnAppStatusListener listener;

    /**
     * The number of started minus stopped activities; zero means no activity of this app is
     * visible.
     */
    private int actCountInStack = 0;

    //构造方法
    public LifeCycleCallback(OnAppStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        LogUtil.i("Created: " + activity.toString());
        listener.onActivityCreated(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        LogUtil.i("Started: " + activity.toString());
        actCountInStack++;
        activityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogUtil.i("Resumed: " + activity.toString());
        listener.onResume(activity);

        isGameActivity(activity);
        LogUtil.i("actCountInStack: " + actCountInStack);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LogUtil.i("Paused: " + activity.toString());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        LogUtil.i("Stop: " + activity.toString());
        actCountInStack--;
        if (isRunningBackground()) {
            LogUtil.i("游戏 进入后台");
        }
        LogUtil.i("actCountInStack: " + actCountInStack);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        LogUtil.i("Destroy: " + activity.toString());
        if (isRunningBackground() && isGameActivity(activity)) {
            LogUtil.i("游戏 退出");
        }

        // This compares references, so destroying any other activity leaves the stored game
        // activity in place.
        if (activity == GameApplication.getGameActivity()) {
            GameApplication.setGameActivity(null);
        }

    }

    /**
     * 是否处于后台
     */
    public boolean isRunningBackground() {
        return actCountInStack == 0;
    }

    //活动开始
    public void activityStarted(Activity activity) {
        // This equals 1 only on a start that follows a count of 0. Moving from activity A to B
        // starts B before A stops, so the count goes 1, 2, 1 and onFront is not called again.
        if (actCountInStack == 1) {
            LogUtil.i("游戏 进入前台");

            // A return to the foreground before the SDK is initialized is not reported, and it is
            // not replayed later.
            if (TaltaTorSDK.isInit()) {
                listener.onFront(activity);
            }
        }
    }

    //接口方法
    public interface OnAppStatusListener {
        void onActivityCreated(Activity activity);

        void onResume(Activity activity);

        void onFront(Activity activity);
    }

    private boolean isGameActivity(Activity activity) {
        return false;
    }
}
