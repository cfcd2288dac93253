/*
 * Device helpers: pixel conversion, the model name, and an install-wide id kept in the default
 * SPUtils file.
 */
package com.taltator.norravia.core.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtils {
    private static final String DEVICE_ID = "device_id";

    public static int px2dip(Context context, float pxValue) {
        // Divides by the display density and rounds; for example, 30 px at density 2.0 gives 15.
        return Math.round(pxValue / context.getResources().getDisplayMetrics().density);
    }

    /**
     * A random id made once per install and kept, so a guest keeps its account.
     */
    public static synchronized String getDeviceId() {
        String id = SPUtils.getInstance().getString(DEVICE_ID);
        // The synchronized method keeps two first calls from creating two different ids.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            SPUtils.getInstance().put(DEVICE_ID, id);
        }
        return id;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }
}
