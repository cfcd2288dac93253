package com.taltator.norravia.core.plugins.core;

import android.app.Activity;
import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.taltator.norravia.core.db.DbService;
import com.taltator.norravia.core.model.ErrorCodeEntity;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;

/**
 * The SDK's own calls that the game and the screens reach beside the services.
 */
public class CoreComponent {
    private static final CoreComponent INSTANCE = new CoreComponent();

    public static CoreComponent getInstance() {
        return INSTANCE;
    }

    /**
     * Reads a remote-config value and, when it is set, reports it to analytics as eventName.
     */
    public static void queryRemoteConfig(String configKey, String eventName) {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.fetchAndActivate().addOnCompleteListener(task -> {
            String value = remoteConfig.getString(configKey);
            IAnalyticsComponent analytics = PluginManage.loadAnalyticsComponent();
            if (!TextUtils.isEmpty(value) && analytics != null) analytics.eventUpload(eventName, value);
        });
    }

    /**
     * How the error table shows a code: "pop" for a dialog, else a toast.
     */
    public String getErrorType(Activity activity, String code) {
        try {
            ErrorCodeEntity.DataBean bean = DbService.querySdkErrorMsg(activity, Integer.parseInt(code));
            return bean == null || bean.Type == null ? "" : bean.Type;
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
