/*
 * Keeps the signed-in account's uid, a platform code and one account string per platform in public
 * fields. It mirrors them to the preference store reached through
 * NorraViaUtils.getInstance().getSp(). save writes each field under a login_ key and also passes
 * the platform code to NorraViaUtils. getLoginCache reads the values back with empty or zero
 * defaults, and getCache does so only when a login_token preference is non-empty. unlink and
 * removePlatfrom blank one platform's string, recompute the platform code and persist the result.
 */
package com.norravia.sdkcall.tools.entity;

import android.text.TextUtils;

import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;

public class LoginCache {
    /**
     * uid
     */
    public String login_uid;

    /**
     * iPlatform
     */
    public int login_platfrom;

    /**
     * facebook
     */
    public String login_facebook;

    /**
     * twitter
     */
    public String login_twitter;

    /**
     * taltator
     */
    public String login_taltator;
    /**
     * google
     */
    public String login_google;

    public String login_amazon;


    /**
     * Remember login information
     */
    public void loginSave() {
        // Drops all seven stored keys, so that save can write them again from the current fields.
        NorraViaUtils.getInstance().getSp().remove("login_uid");
        NorraViaUtils.getInstance().getSp().remove("login_platform");
        NorraViaUtils.getInstance().getSp().remove("login_facebook");
        NorraViaUtils.getInstance().getSp().remove("login_twitter");
        NorraViaUtils.getInstance().getSp().remove("login_taltator");
        NorraViaUtils.getInstance().getSp().remove("login_google");
        NorraViaUtils.getInstance().getSp().remove("login_amazon");
        save();
    }

    public void save() {
        NorraViaUtils.getInstance().getSp().put("login_uid", login_uid);
        // The platform code goes both to NorraViaUtils and to preferences. The preference key is
        // login_platform, although the field is spelled login_platfrom, and getLoginCache reads
        // that same key.
        NorraViaUtils.getInstance().setLoginPlatfrom(login_platfrom);
        NorraViaUtils.getInstance().getSp().put("login_platform", login_platfrom);
        NorraViaUtils.getInstance().getSp().put("login_facebook", login_facebook);
        NorraViaUtils.getInstance().getSp().put("login_twitter", login_twitter);
        NorraViaUtils.getInstance().getSp().put("login_taltator", login_taltator);
        NorraViaUtils.getInstance().getSp().put("login_google", login_google);
        NorraViaUtils.getInstance().getSp().put("login_amazon", login_amazon);
    }


    /**
     * Clear DeviceUID after login
     */
    public void checkGeust() {
        // login_uid must be set before this call, because equals is invoked on it. When it matches
        // the device uid from NorraViaUtils, the device_uid and device_token preferences are
        // removed.
        if (login_uid.equals(NorraViaUtils.getInstance().getDeviceUid())) {
            removeGuest();
        }
    }

    private void removeGuest() {
        NorraViaUtils.getInstance().getSp().remove("device_uid");
        NorraViaUtils.getInstance().getSp().remove("device_token");
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("LoginCache{");
        sb.append("login_uid='").append(login_uid).append('\'');
        sb.append(", login_platfrom='").append(login_platfrom).append('\'');
        sb.append(", login_facebook='").append(login_facebook).append('\'');
        sb.append(", login_twitter='").append(login_twitter).append('\'');
        sb.append(", login_taltator='").append(login_taltator).append('\'');
        sb.append(", login_google='").append(login_google).append('\'');
        sb.append(", login_amazon='").append(login_amazon).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Platform codes used here are 2 twitter, 3 facebook, 4 login_taltator, 5 google, 10 amazon and
     * 0 none. After one is cleared, the first remaining non-empty account wins in the order 4, 5,
     * 2, 3, 10. For example, unlinking 4 while google and twitter are still set gives 5.
     */
    public void unlink(int iPlatform) {
        // removePlatfrom has already saved once by the time the code is recomputed. The later save
        // writes the new code as well.
        removePlatfrom(iPlatform);
        if (!TextUtils.isEmpty(login_taltator)) {
            login_platfrom = 4;
        } else if (!TextUtils.isEmpty(login_google)) {
            login_platfrom = 5;
        } else if (!TextUtils.isEmpty(login_twitter)) {
            login_platfrom = 2;
        } else if (!TextUtils.isEmpty(login_facebook)) {
            login_platfrom = 3;
        } else if (!TextUtils.isEmpty(login_amazon)) {
            login_platfrom = 10;
        } else {
            login_platfrom = 0;
        }
        NorraViaUtils.getInstance().setLoginPlatfrom(login_platfrom);
        save();
    }

    public void removePlatfrom(int iPlatform) {
        // An unknown code, such as 1, clears nothing but still saves. Cleared accounts become
        // empty strings, which TextUtils.isEmpty in unlink treats as unset.
        if (iPlatform == 3) {
            login_facebook = "";
        } else if (iPlatform == 2) {
            login_twitter = "";
        } else if (iPlatform == 4) {
            login_taltator = "";
        } else if (iPlatform == 5) {
            login_google = "";
        } else if (iPlatform == 10) {
            login_amazon = "";
        }
        save();
    }

    public LoginCache getCache() {
        // A missing login_token yields null rather than an empty cache. The fields of this
        // instance are never read or changed here.
        String token = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_token", "");
        LoginCache loginCache = null;
        if (!TextUtils.isEmpty(token)) {
            loginCache = getLoginCache(new LoginCache());
            LogUtil.e(loginCache.toString());
        }
        return loginCache;
    }

    public LoginCache getLoginCache(LoginCache loginCache) {
        loginCache.login_taltator = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_taltator", "");
        // The stored value is cast to int, so it must have been saved as an integer, as save does.
        loginCache.login_platfrom = (int) NorraViaUtils.getInstance().getSp().getSharedPreference("login_platform", 0);
        loginCache.login_facebook = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_facebook", "");
        loginCache.login_twitter = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_twitter", "");
        loginCache.login_uid = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_uid", "");
        loginCache.login_google = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_google", "");
        loginCache.login_amazon = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_amazon", "");
        LogUtil.e(loginCache.toString());
        return loginCache;
    }

}
