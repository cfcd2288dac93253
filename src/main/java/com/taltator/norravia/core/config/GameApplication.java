/*
 * Keeps the process's Application and the game's Activity in static fields so any code can reach
 * them. The Application comes from setApplication or setApplicationLifecycle, or is looked up
 * lazily by reflection in getApplication. Each time an Application is adopted, register attaches a
 * LifeCycleCallback that records the current activity in MyActivityManager and forwards foreground
 * events to the pay plugin. createNotificationChannel then sets up the local notification channel.
 * Only setApplicationLifecycle also calls EnvUtils.init; the reflection path does not.
 */
package com.taltator.norravia.core.config;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.pay.IPayComponent;
import com.taltator.norravia.core.utils.LifeCycleCallback;
import com.taltator.norravia.core.utils.grayscale.EnvUtils;

import java.lang.reflect.Method;

public class GameApplication {

    private static Activity mGameActivity;

    private static Application mApplication;

    /**
     * True once register has attached lifeCycleCallback to mApplication; cleared only when that
     * callback is unregistered while switching to another Application.
     */
    private static boolean isRegister;

    private static LifeCycleCallback lifeCycleCallback;

    /**
     * On the first call this fetches the Application by reflection, and registers callbacks and
     * the channel only if none exist yet. A failed lookup returns null and is retried on the next
     * call, because mApplication stays null.
     */
    public static Application getApplication() {
        if (mApplication == null) {
            mApplication = getApplicationByReflection();
            if (mApplication != null && !isRegister && lifeCycleCallback == null) {
                register();
                createNotificationChannel();
            }
        }
        return mApplication;
    }

    public static void setApplication(Activity gameActivity) {
        mGameActivity = gameActivity;
        setApplicationLifecycle(gameActivity.getApplication());
    }

    public static void setApplicationLifecycle(Application application) {
        if (application == null) {
            throw new IllegalArgumentException("Initialize application cannot be null");
        }
        // Adopting the same instance again would attach a second callback, so this returns early.
        if (mApplication == application) {
            return;
        }
        // Detaches the old callback from the previous Application before the new one gets its own.
        if (mApplication != null && isRegister) {
            if (lifeCycleCallback != null) {
                mApplication.unregisterActivityLifecycleCallbacks(lifeCycleCallback);
                isRegister = false;
            }
        }
        mApplication = application;
        register();
        createNotificationChannel();
        EnvUtils.getInstance().init(mApplication);
    }

    public static Activity getGameActivity() {
        return mGameActivity;
    }

    public static void setGameActivity(Activity gameActivity) {
        mGameActivity = gameActivity;
    }

    /**
     * 创建通知频道
     */
    private static void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("LOCAL_NOTIFICATION", "Notification", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = mApplication.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * Replaces lifeCycleCallback with a new instance and attaches it to mApplication, which must
     * already be set; the caller must unregister any earlier callback first.
     */
    private static void register() {
        lifeCycleCallback = new LifeCycleCallback(new LifeCycleCallback.OnAppStatusListener() {
            @Override
            public void onActivityCreated(Activity activity) {
                MyActivityManager.getInstance().setCurrentActivity(activity);
            }

            @Override
            public void onFront(Activity activity) {
                // The pay component is looked up on every foreground event; null means no pay
                // plugin is loaded.
                IPayComponent pay = PluginManage.loadPayComponent();
                if (pay != null) {
                    pay.onResume(activity);
                }
            }

            @Override
            public void onResume(Activity activity) {
                MyActivityManager.getInstance().setCurrentActivity(activity);
            }
        });
        mApplication.registerActivityLifecycleCallbacks(lifeCycleCallback);
        isRegister = true;
    }

    @SuppressLint("PrivateApi")
    public static Application getApplicationByReflection() {
        try {
            @SuppressLint("PrivateApi") Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method method = activityThread.getMethod("currentApplication");
            return (Application) method.invoke(null, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
