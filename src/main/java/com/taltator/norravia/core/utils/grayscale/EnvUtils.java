/*
 * Detects whether the app runs in the gray environment and keeps the result in a lazily created
 * singleton. getGray returns false until init has been called.
 */
package com.taltator.norravia.core.utils.grayscale;

import android.content.Context;

import com.taltator.norravia.core.utils.LogUtil;

/**
 * 用于区分正式环境和灰度环境
 */
public class EnvUtils {
    public static final String PACKAGENAME = "com.techsdk.canary.support";

    private boolean isGray = false;//是否是灰度环境


    private static volatile EnvUtils instance;

    private EnvUtils() {
    }

    public static EnvUtils getInstance() {
        if (instance == null) {
            synchronized (EnvUtils.class) {
                if (instance == null) {
                    instance = new EnvUtils();
                }
            }
        }
        return instance;
    }

    public boolean getGray() {
        return isGray;
    }


    public void init(Context context) {
        // Gray is chosen only when the package named by PACKAGENAME is installed with a launchable
        // entry. Calling init again re-checks and overwrites the flag.
        if (context.getPackageManager().getLaunchIntentForPackage(PACKAGENAME) != null) {
            isGray = true;
        } else {
            isGray = false;
        }
        LogUtil.w("ENV_isGray = " + isGray);
    }
}
