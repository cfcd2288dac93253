package com.taltator.norravia.core.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.taltator.norravia.core.model.PushNotificationBeen;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Gson with default settings, the same as Retrofit's converter, so gsonToString gives the JSON
 * that is sent as the body.
 */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static String gsonToString(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Null for empty or malformed JSON.
     */
    public static <T> T gsonToBean(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            LogUtil.e("gsonToBean: " + e);
            return null;
        }
    }

    /**
     * The stored push notifications by id; an empty map for empty or malformed JSON.
     */
    public static HashMap<Integer, PushNotificationBeen> gsonToHashMaps(String json) {
        HashMap<Integer, PushNotificationBeen> map = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                map = GSON.fromJson(json, new TypeToken<HashMap<Integer, PushNotificationBeen>>() {
                }.getType());
            } catch (JsonParseException e) {
                LogUtil.e("gsonToHashMaps: " + e);
            }
        }
        return map == null ? new HashMap<>() : map;
    }

    /**
     * The text of an asset file, "" when it can't be read.
     */
    public static String getAssetJson(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            LogUtil.e("getAssetJson: " + e);
            return "";
        }
    }
}
