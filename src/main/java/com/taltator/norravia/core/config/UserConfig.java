package com.taltator.norravia.core.config;

import android.text.TextUtils;

import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.SPUtils;

/**
 * The account logged in on this device, kept as JSON in SPUtils's default file. Logged in means
 * a non-empty loginToken. The guest account of the device stays when another account logs in.
 */
public class UserConfig {
    private static final String CURRENT_USER = "current_user";
    private static final String PGS_TOKEN = "pgs_token";

    public String loginUid = "";
    public String loginToken = "";
    public int loginPlatform;
    public String loginGuestUid = "";
    public String loginGuestToken = "";
    public String birth = "";
    public String taltatorPassID = "";
    public String taltatorPassName = "";
    public String serverId;
    public String roleUid;
    public String roleName;
    public String tags;
    public String customField;
    public String facebook_username;
    public String twitter_username;
    public String taltator_username;
    public String google_username;
    public String apple_username;
    public String apple_username_hk;
    public String apple_username_jp;
    public String amazon_username;
    public String steam_username;

    /**
     * A copy read from the preferences: changes to it are kept by save().
     */
    public static UserConfig getCurrentUser() {
        UserConfig user = GsonUtils.gsonToBean(SPUtils.getInstance().getString(CURRENT_USER), UserConfig.class);
        return user == null ? new UserConfig() : user;
    }

    public void save() {
        if (loginToken == null) loginToken = "";
        SPUtils.getInstance().put(CURRENT_USER, GsonUtils.gsonToString(this));
    }

    public String getLoginUid() {
        return loginUid;
    }

    public boolean isLoginLocalGuest() {
        return !TextUtils.isEmpty(loginUid) && TextUtils.equals(loginUid, loginGuestUid);
    }

    /**
     * Logs the current account out; the device's guest account stays.
     */
    public void removeCurrentUser() {
        UserConfig user = new UserConfig();
        user.loginGuestUid = loginGuestUid;
        user.loginGuestToken = loginGuestToken;
        user.save();
    }

    public void removeGuestAndCurrentUser() {
        new UserConfig().save();
    }

    public static String getPGSToken() {
        return SPUtils.getInstance().getString(PGS_TOKEN);
    }

    public static void setPGSToken(String token) {
        SPUtils.getInstance().put(PGS_TOKEN, token);
    }

    public static void removePGS() {
        setPGSToken("");
    }

    /**
     * Whether the settings' default login is the guest (device) login.
     */
    public static boolean isGuestDefaultLogin() {
        return SdkConfig.getStoreConfig().LOGIN != null && "device".equals(SdkConfig.getStoreConfig().LOGIN.DEFAULT);
    }
}
