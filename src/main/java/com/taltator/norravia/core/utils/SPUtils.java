/*
 * Thin wrapper for reading and writing one SharedPreferences file. Each getInstance call builds a
 * new wrapper, which stays cheap because the file object comes from the Application. Reads fall
 * back to the given default, or to "" and false in the one-argument forms. Every put goes through
 * apply, so a written value can be read at once in this process but may not yet be on disk.
 */
package com.taltator.norravia.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.SdkConfig;

/**
 * Plain SharedPreferences of the current Application (which keeps one per file). The default file
 * is SdkConfig.FILE_NAME_SINGLE.
 */
public class SPUtils {
    private final SharedPreferences sp;

    private SPUtils(String spName) {
        // MODE_PRIVATE limits the file to this app.
        sp = GameApplication.getApplication().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance() {
        return getInstance(SdkConfig.FILE_NAME_SINGLE);
    }

    public static SPUtils getInstance(String spName) {
        return new SPUtils(spName);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void put(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public boolean isContain(String key) {
        return sp.contains(key);
    }
}
