package net.aihelp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in (see net.aihelp.init.AIHelpSupport): a random id kept per install.
 */
public class DeviceUuidFactory {
    public static synchronized String id(Context context) {
        SharedPreferences sp = context.getSharedPreferences("aihelp_device", Context.MODE_PRIVATE);
        String id = sp.getString("uuid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("uuid", id).apply();
        }
        return id;
    }
}
