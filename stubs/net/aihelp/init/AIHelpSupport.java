package net.aihelp.init;

import android.content.Context;

import net.aihelp.config.FaqConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.PushPlatform;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

/**
 * Stand-in for the AIHelp customer-service SDK (no build with this API is served here): it shows
 * nothing and keeps what it was given, so it can be read back.
 */
public class AIHelpSupport {
    public static String language;
    public static String appKey;
    public static String domain;
    public static String appId;
    public static boolean initialized;
    public static String pushToken;
    public static PushPlatform pushPlatform;
    public static UserConfig userConfig;
    public static FaqConfig shownFaqConfig;

    public static void updateSDKLanguage(String sdkLanguage) {
        language = sdkLanguage;
    }

    public static void init(Context context, String key, String appDomain, String id) {
        appKey = key;
        domain = appDomain;
        appId = id;
        initialized = true;
    }

    /**
     * Called at once when init already ran.
     */
    public static void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback callback) {
        if (initialized) callback.onAIHelpInitialized();
    }

    public static void setPushTokenAndPlatform(String token, PushPlatform platform) {
        pushToken = token;
        pushPlatform = platform;
    }

    public static void updateUserInfo(UserConfig config) {
        userConfig = config;
    }

    public static void showAllFAQSections(FaqConfig config) {
        shownFaqConfig = config;
    }
}
