/*
 * Reads and writes the SDK's persistent settings as static calls over SPUtils, spread across
 * several preference files. Region, store and screen settings go to FILE_NAME. Push,
 * customer-service and time-window values go to the default SPUtils instance. Agreement and
 * minor-purchase flags go to their own files, keyed by the current user's loginUid. Structured
 * configs are stored as Gson JSON strings and parsed again on every read, with defaults when
 * absent. The asset config is read from the app's assets through GameApplication.getApplication(),
 * and the aihelp lookup chains the pay store id to the stored area config.
 */
package com.taltator.norravia.core.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.taltator.norravia.core.model.AgreementVersion;
import com.taltator.norravia.core.model.AssetConfigEntity;
import com.taltator.norravia.core.model.PushNotificationBeen;
import com.taltator.norravia.core.model.SettingEntity;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.SPUtils;

import java.util.HashMap;

public class SdkConfig {

    /**
     * Keys that are used without a file name are written to the default SPUtils instance, not to
     * FILE_NAME.
     */
    private static final String EXTRA_DATA = "extraData";
    private static final String SDK_URL = "sdk_url";
    private static final String SDK_PID = "sdk_pid";
    private static final String SDK_ERRORCODE_VERSION = "errorcode_version";
    private static final String PAY_STORE_ID = "pay_store_id";
    private static final String NEW_DEVICE = "new_device";
    private static final String USER_AGREEMENT_VERSION = "user_agreement_version";
    private static final String PRIVACY_AGREEMENT_VERSION = "privacy_agreement_version";
    private static final String CREDIT_AGREEMENT_VERSION = "credit_agreement_version";
    private static final String SDK_LANG = "sdk_lang";
    private static final String PGS_BIND_30 = "pgs_bind_30";
    private static final String PGS_NOTBIND_30 = "pgs_notbind_30";
    private static final String CP_LANGUAGE = "cp_language";
    private static final String CP_COUNTRY = "cp_country";
    private static final String NET_CHECK_URL = "net_check_url";
    private static final String LOG_ENABLE = "log_enable_1";
    private static final String AIHELP_ENABLE = "aihelp_enable";
    private static final String AIHELP_APP_ID = "aihelp_app_id";
    private static final String AIHELP_APP_KEY = "aihelp_app_key";
    private static final String AIHELP_DOMAIN = "aihelp_domain";
    private static final String ENCH_NEWS = "en_news";
    private static final String KR_14_CHECKED = "kr_14_checked";
    private static final String LOGIN_LINK_EMAIL_TIME = "login_link_email_time";
    private static final String PUSH_EXTRA = "push_extra";
    private static final String PUSH_NOTIFICATIONS = "push_notifications";
    private static final String CUSTOMER_SERVICE_URL = "customer_service_url";
    private static final String CUSTOMER_EMAIL_ADDR = "customer_email_addr";
    private static final String ACCESS_KEY_ID = "accessKeyId";
    private static final String ACCESS_KEY_SECRET = "accessKeySecret";
    private static final String CUSTOMER_TYPE = "customer_type";
    public static final String FILE_NAME = "norravia_config_info_multi_area";
    public static final String FILE_NAME_SINGLE = "norravia_config_info";
    public static final String NORRAVIA_SHARED = "norravia_shared";
    public static final String NORRAVIA_AGREEMENT_USER = "norravia_agreement_user";
    public static final String NORRAVIA_AGREEMENT_PRIVACY = "norravia_agreement_privacy";
    public static final String NORRAVIA_AGREEMENT_CREDIT_INVESTIGATION = "norravia_agreement_credit_investigation";
    public static final String NORRAVIA_AGREEMENT_MINORS_SHOP = "norravia_agreement_minors_shop";
    public static final String NORRAVIA_CHARGE_JUNIOR = "charge_junior";
    public static final String NORRAVIA_CHARGE_MEDIUM = "charge_medium";
    public static final String NORRAVIA_CHARGE_SENIOR = "charge_senior";
    public static final String NORRAVIA_FIRST_INIT = "first_init";
    private static final String DELETE_EXTRA_DATA = "delete_extra_data";
    private static final String ACCOUNT_DELETE_NOTIFY_URL = "account_delete_notify_url";
    private static final String ACCOUNT_RECOVERED_NOTIFY_URL = "account_recovered_notify_url";
    private static final String IS_PORTRAIT = "is_portrait";
    private static final String AUTO_ACCOUNT_RECOVERY = "auto_account_recovery";


    /**
     * 错误码版本号
     */
    public static String getErrorcodeVersion() {
        return SPUtils.getInstance(FILE_NAME).getString(SDK_ERRORCODE_VERSION);
    }

    public static void setErrorcodeVersion(String version) {
        SPUtils.getInstance(FILE_NAME).put(SDK_ERRORCODE_VERSION, version);
    }

    /**
     * SDK 域名
     */
    public static String getSdkUrl() {
        return SPUtils.getInstance(FILE_NAME).getString(SDK_URL);
    }

    public static void setSdkUrl(String url) {
        SPUtils.getInstance(FILE_NAME).put(SDK_URL, url);
    }

    public static String getSdkPid() {
        return SPUtils.getInstance(FILE_NAME).getString(SDK_PID);
    }

    public static void setSdkPid(String pid) {
        SPUtils.getInstance(FILE_NAME).put(SDK_PID, pid);
    }

    /**
     * 当前平台对应的payStoreId
     */
    public static String getPayStoreId() {
        // When nothing is stored, the GOOGLEPLAY pay store is returned.
        return SPUtils.getInstance(FILE_NAME).getString(PAY_STORE_ID, PayChannel.GOOGLEPLAY.getPayStore());
    }

    /**
     * Reads the same file and key directly from SharedPreferences. When nothing is stored it
     * returns an empty string, whereas the no-argument overload returns the GOOGLEPLAY store.
     */
    public static String getPayStoreId(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(PAY_STORE_ID, "");
    }

    public static void setPayStoreId(String payStoreId) {
        SPUtils.getInstance(FILE_NAME).put(PAY_STORE_ID, payStoreId);
    }

    /**
     * 是否新设备
     */
    public static boolean isNewDevice() {
        return SPUtils.getInstance(FILE_NAME).getBoolean(NEW_DEVICE);
    }

    public static void setNewDevice(boolean newDevice) {
        SPUtils.getInstance(FILE_NAME).put(NEW_DEVICE, newDevice);
    }

    /**
     * 条款更新
     */
    public static boolean isUserAgreementUpdate(AgreementVersion versionInfoBeen) {
        return !SdkConfig.getCurrentUserAgreementVersion()
                .equalsIgnoreCase(versionInfoBeen != null && versionInfoBeen.getUser() != null ? versionInfoBeen.getUser() : "");
    }

    public static boolean isPrivacyAgreementUpdate(AgreementVersion versionInfoBeen) {
        return !SdkConfig.getCurrentPrivacyAgreementVersion()
                .equalsIgnoreCase(versionInfoBeen != null && versionInfoBeen.getPri() != null ? versionInfoBeen.getPri() : "");
    }

    public static boolean isCreditAgreementUpdate(AgreementVersion versionInfoBeen) {
        return !SdkConfig.getCurrentCreditAgreementVersion()
                .equalsIgnoreCase(versionInfoBeen != null && versionInfoBeen.getCredit() != null ? versionInfoBeen.getCredit() : "");
    }

    /**
     * Versions are kept per account: the key is the current user's loginUid, and "" means never
     * accepted.
     */
    public static String getCurrentUserAgreementVersion() {
        return SPUtils.getInstance(NORRAVIA_AGREEMENT_USER).getString(UserConfig.getCurrentUser().loginUid, "");
    }

    /**
     * The bean must be non-null; only its user version is stored, under the current loginUid.
     */
    public static void setUserAgreement(AgreementVersion versionInfoBeen) {
        SPUtils.getInstance(NORRAVIA_AGREEMENT_USER).put(UserConfig.getCurrentUser().loginUid, versionInfoBeen.getUser());
    }

    public static String getCurrentPrivacyAgreementVersion() {
        return SPUtils.getInstance(NORRAVIA_AGREEMENT_PRIVACY).getString(UserConfig.getCurrentUser().loginUid, "");
    }

    public static void setPrivacyAgreement(AgreementVersion versionInfoBeen) {
        SPUtils.getInstance(NORRAVIA_AGREEMENT_PRIVACY).put(UserConfig.getCurrentUser().loginUid, versionInfoBeen.getPri());
    }

    public static String getCurrentCreditAgreementVersion() {
        return SPUtils.getInstance(NORRAVIA_AGREEMENT_CREDIT_INVESTIGATION).getString(UserConfig.getCurrentUser().loginUid, "");
    }

    public static void setCreditAgreement(AgreementVersion versionInfoBeen) {
        SPUtils.getInstance(NORRAVIA_AGREEMENT_CREDIT_INVESTIGATION).put(UserConfig.getCurrentUser().loginUid, versionInfoBeen.getCredit());
    }

    /**
     * The whole StoreConfig is saved as one JSON string under "store_config".
     */
    public static void setStoreConfig(SettingEntity.StoreConfig storeConfig) {
        String data = new Gson().toJson(storeConfig);
        SPUtils.getInstance(FILE_NAME).put("store_config", data);

    }

    /**
     * Every call parses a fresh object, so changes to the returned instance persist only if passed
     * back to setStoreConfig. With nothing stored, a default-constructed StoreConfig is returned
     * instead of null.
     */
    public static SettingEntity.StoreConfig getStoreConfig() {
        String data = SPUtils.getInstance(FILE_NAME).getString("store_config", "");
        if (TextUtils.isEmpty(data)) {
            return new SettingEntity.StoreConfig();
        }
        return new Gson().fromJson(data, SettingEntity.StoreConfig.class);

    }

    public static void setAppConfig(SettingEntity.AppConfig appConfig) {
        String data = new Gson().toJson(appConfig);
        SPUtils.getInstance(FILE_NAME).put("app_config", data);

    }

    /**
     * Same scheme as getStoreConfig: parsed fresh per call, with a new AppConfig when "app_config"
     * is empty.
     */
    public static SettingEntity.AppConfig getAppConfig() {
        String data = SPUtils.getInstance(FILE_NAME).getString("app_config", "");
        if (TextUtils.isEmpty(data)) {
            return new SettingEntity.AppConfig();
        }
        return new Gson().fromJson(data, SettingEntity.AppConfig.class);

    }

    public static void setEuropeUnion(boolean europeUnion) {
        SPUtils.getInstance(FILE_NAME).put("europeUnion", europeUnion);
    }

    public static boolean getEuropeUnion() {
        return SPUtils.getInstance(FILE_NAME).getBoolean("europeUnion", false);
    }

    /**
     * Reads SDKConfigSettings.json from the assets on every call, never from preferences. It
     * throws IllegalArgumentException when there is no Application or the file is empty, and
     * ClassCastException when parsing yields null. The first getApplication call may itself
     * trigger the reflection lookup.
     */
    public static AssetConfigEntity getAssetConfig() {
        if (GameApplication.getApplication() == null) {
            throw new IllegalArgumentException("GameApplication is null!");
        }
        String assetFileJson = GsonUtils.getAssetJson(GameApplication.getApplication(), "SDKConfigSettings.json");
        if (TextUtils.isEmpty(assetFileJson)) {
            throw new IllegalArgumentException("SDKConfigSettings.json is null!");
        }
        AssetConfigEntity configDateBean = GsonUtils.gsonToBean(assetFileJson, AssetConfigEntity.class);
        if (configDateBean == null) {
            throw new ClassCastException("SDKConfigSettings.json conversion exception!");
        }
        return configDateBean;
    }

    /**
     * setArea mutates the caller's bean before it is serialized, so the passed object keeps the
     * new area too.
     */
    public static void setCurrentAssetConfig(AssetConfigEntity.RegionsBean.AreaBean bean, String area) {
        bean.setArea(area);
        String data = new Gson().toJson(bean);
        SPUtils.getInstance(FILE_NAME).put("current_asset_config", data);
    }

    /**
     * Returns null when no area config has been stored; getCurrentAihelp dereferences this result
     * directly.
     */
    public static AssetConfigEntity.RegionsBean.AreaBean getCurrentAssetConfig() {
        String data = SPUtils.getInstance(FILE_NAME).getString("current_asset_config", "");
        if (!TextUtils.isEmpty(data)) {
            return GsonUtils.gsonToBean(data, AssetConfigEntity.RegionsBean.AreaBean.class);
        }
        return null;
    }

    /**
     * The token map comes from a freshly parsed StoreConfig, so editing it does not change what is
     * stored.
     */
    public static LinkedTreeMap<String, String> getAdjustTokens() {
        return getStoreConfig().ADJUST_EVENTTOKENS;
    }

    /**
     * firebase分配的token 用于FCM
     */
    public static String getFirebaseToken() {
        // The FCM token lives in the default SPUtils instance, with "" when none has been saved.
        return SPUtils.getInstance().getString("firebase_token", "");
    }

    public static void setFirebaseToken(String token) {
        SPUtils.getInstance().put("firebase_token", token);
    }


    /**
     * Reads application-level meta-data of this package. getApplication must return non-null,
     * since a NullPointerException is not caught here.
     */
    public static String getAppMetaData(String key) {
        try {
            // Only NameNotFoundException is caught, and it yields null. A key absent from the
            // meta-data, or a manifest without meta-data, also gives null.
            ApplicationInfo appInfo = GameApplication.getApplication().getPackageManager().getApplicationInfo(GameApplication.getApplication().getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData == null ? null : appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 是否是en渠道
     */
    public static boolean isEnChannel() {
        // Matching ignores case, so "EN" or "en" both count. A null CURRENT_AREA gives false,
        // because equalsIgnoreCase(null) returns false; the four checks below behave the same way.
        return "En".equalsIgnoreCase(AssetConfigEntity.CURRENT_AREA);
    }

    /**
     * 是否是jp渠道
     */
    public static boolean isJpChannel() {
        return "Jp".equalsIgnoreCase(AssetConfigEntity.CURRENT_AREA);
    }

    /**
     * 是否是kr渠道
     */
    public static boolean isKrChannel() {
        return "Kr".equalsIgnoreCase(AssetConfigEntity.CURRENT_AREA);
    }

    /**
     * 是否是tw渠道
     */
    public static boolean isTwChannel() {
        return "Tw".equalsIgnoreCase(AssetConfigEntity.CURRENT_AREA);
    }

    /**
     * 是否是mn渠道
     */
    public static boolean isMnChannel() {
        return "Mn".equalsIgnoreCase(AssetConfigEntity.CURRENT_AREA);
    }

    /**
     * 未成年的协议
     */
    public static boolean getUnderAgeAgrement() {
        // Per-user flag keyed by loginUid; it defaults to false, and the setter below can only
        // turn it on.
        return SPUtils.getInstance(NORRAVIA_AGREEMENT_MINORS_SHOP).getBoolean(UserConfig.getCurrentUser().loginUid, false);
    }

    public static void setUnderAgeAgrement() {
        SPUtils.getInstance(NORRAVIA_AGREEMENT_MINORS_SHOP).put(UserConfig.getCurrentUser().loginUid, true);
    }

    /**
     * App语言环境
     */
    public static String getCPLanguage() {
        return SPUtils.getInstance(FILE_NAME).getString(CP_LANGUAGE);
    }

    public static void setCPLanguage(String languageId) {
        SPUtils.getInstance(FILE_NAME).put(CP_LANGUAGE, languageId);
    }

    /**
     * CP 角色的区服
     */
    public static String getCPCountry() {
        return SPUtils.getInstance(FILE_NAME).getString(CP_COUNTRY);
    }

    public static void setCPCountry(String countryCode) {
        SPUtils.getInstance(FILE_NAME).put(CP_COUNTRY, countryCode);
    }

    public static void setExtraData(String data) {
        SPUtils.getInstance().put(EXTRA_DATA, data);
    }

    public static String getExtraData() {
        return SPUtils.getInstance().getString(EXTRA_DATA, "");
    }

    public static void setSdkLang(String lang) {
        SPUtils.getInstance().put(SDK_LANG, lang);
    }

    public static String getSdkLang() {
        return SPUtils.getInstance().getString(SDK_LANG, "");
    }

    /**
     * 谷歌绑定账号 是否已过30天
     */
    public static void setPGSBind30() {
        // Stores the current time in milliseconds, which isOverPGSBind30 compares against.
        SPUtils.getInstance().put(PGS_BIND_30, System.currentTimeMillis());
    }

    /**
     * 30 days is 30*24*60*60 = 2,592,000 as an int, times 1000L = 2,592,000,000 ms as a long.
     * Without the L the product would exceed Integer.MAX_VALUE (2,147,483,647). When nothing was
     * stored the timestamp is 0, so the elapsed time since the epoch makes this true.
     */
    public static boolean isOverPGSBind30() {
        long pgsBindTime = SPUtils.getInstance().getLong(PGS_BIND_30, 0);
        return (System.currentTimeMillis() - pgsBindTime) > 30 * 24 * 60 * 60 * 1000L;
    }

    /**
     * 未绑定谷歌账号 是否已过30天
     */
    public static void setPGSNotbind30() {
        SPUtils.getInstance().put(PGS_NOTBIND_30, System.currentTimeMillis());
    }

    /**
     * Same 30-day window as isOverPGSBind30, read from its own key; an unset timestamp also gives
     * true.
     */
    public static boolean isOverPGSNotbind30() {
        long pgsBindTime = SPUtils.getInstance().getLong(PGS_NOTBIND_30, 0);
        return (System.currentTimeMillis() - pgsBindTime) > 30 * 24 * 60 * 60 * 1000L;
    }

    /**
     * 存储当前推送id
     */
    public static void setPushNotifications(HashMap<Integer, PushNotificationBeen> mPushMessagesMaps) {

        // A null map is replaced by an empty one, so an empty map is serialized rather than a null
        // value.
        if (mPushMessagesMaps == null) {
            mPushMessagesMaps = new HashMap<>();
        }
        String value = GsonUtils.gsonToString(mPushMessagesMaps);
        SPUtils.getInstance().put(PUSH_NOTIFICATIONS, value);
    }

    /**
     * 获取当前推送id
     */
    public static HashMap<Integer, PushNotificationBeen> getPushNotifications() {
        // Reads the JSON written by setPushNotifications without a default and leaves parsing to
        // GsonUtils.gsonToHashMaps.
        String value = SPUtils.getInstance().getString(PUSH_NOTIFICATIONS);
        return GsonUtils.gsonToHashMaps(value);
    }

    /**
     * 推送透传参数
     */
    public static String getPushExtra() {
        return SPUtils.getInstance().getString(PUSH_EXTRA, "");
    }

    public static void setPushExtra(String extra) {
        SPUtils.getInstance().put(PUSH_EXTRA, extra);
    }

    /**
     * 账号删除通知回调
     */
    public static String getAccountDeleteNotifyUrl() {
        return SPUtils.getInstance().getString(ACCOUNT_DELETE_NOTIFY_URL, "");
    }

    public static void setAccountDeleteNotifyUrl(String url) {
        SPUtils.getInstance().put(ACCOUNT_DELETE_NOTIFY_URL, url);
    }

    /**
     * 账号恢复通知回调
     */
    public static String getAccountRecoveredNotifyUrl() {
        return SPUtils.getInstance().getString(ACCOUNT_RECOVERED_NOTIFY_URL, "");
    }

    public static void setAccountRecoveredNotifyUrl(String url) {
        SPUtils.getInstance().put(ACCOUNT_RECOVERED_NOTIFY_URL, url);
    }

    /**
     * 删除账号透传参数
     */
    public static String getDeleteExtraData() {
        return SPUtils.getInstance().getString(DELETE_EXTRA_DATA, "");
    }

    public static void setDeleteExtraData(String extra) {
        SPUtils.getInstance().put(DELETE_EXTRA_DATA, extra);
    }


    /**
     * 网络监测链接
     */
    public static void setNetCheckUrl(String url) {
        SPUtils.getInstance().put(NET_CHECK_URL, url);
    }

    public static String getNetCheckUrl() {
        return SPUtils.getInstance().getString(NET_CHECK_URL, "");
    }

    /**
     * 日志开关
     */
    public static void setLogEnable(boolean enable) {
        // Stored as the string "true" or "false". The getter returns "" when never set, so callers
        // see three states.
        String lenable = String.valueOf(enable);
        SPUtils.getInstance().put(LOG_ENABLE, lenable);
    }

    public static String getLogEnable() {
        return SPUtils.getInstance().getString(LOG_ENABLE, "");
    }

    /**
     * accessKey
     */
    public static void setAccessKeyId(String accessKeyId) {
        SPUtils.getInstance().put(ACCESS_KEY_ID, accessKeyId);
    }

    public static String getAccessKeyId() {
        return SPUtils.getInstance().getString(ACCESS_KEY_ID, "");
    }

    public static void setAccessKeySecret(String accessKeySecret) {
        SPUtils.getInstance().put(ACCESS_KEY_SECRET, accessKeySecret);
    }

    public static String getAccessKeySecret() {
        return SPUtils.getInstance().getString(ACCESS_KEY_SECRET, "");
    }

    /**
     * aihelp开关
     */
    public static void setAihelpEnable(int aihelp_enable) {
        // The int is stored as decimal text, e.g. 1 becomes "1", and the getter gives "" when
        // unset. getCurrentAihelp instead reads an int from the area config.
        String enable = String.valueOf(aihelp_enable);
        SPUtils.getInstance().put(AIHELP_ENABLE, enable);
    }

    public static String getAihelpEnable() {
        return SPUtils.getInstance().getString(AIHELP_ENABLE, "");
    }

    /**
     * aihelp appID
     */
    public static void setAihelpAppID(String appID) {
        SPUtils.getInstance().put(AIHELP_APP_ID, appID);
    }

    public static String getAihelpAppID() {
        return SPUtils.getInstance().getString(AIHELP_APP_ID, "");
    }

    /**
     * aihelp appKey
     */
    public static void setAihelpAppKey(String appKey) {
        SPUtils.getInstance().put(AIHELP_APP_KEY, appKey);
    }

    public static String getAihelpAppKey() {
        return SPUtils.getInstance().getString(AIHELP_APP_KEY, "");
    }

    /**
     * aihelp domain
     */
    public static void setAihelpDomain(String domain) {
        SPUtils.getInstance().put(AIHELP_DOMAIN, domain);
    }

    public static String getAihelpDomain() {
        return SPUtils.getInstance().getString(AIHELP_DOMAIN, "");
    }

    /**
     * CustomerServiceURL URL
     */
    public static void setCustomerServiceURL(String url) {
        SPUtils.getInstance().put(CUSTOMER_SERVICE_URL, url);
    }

    public static String getCustomerServiceURL() {
        return SPUtils.getInstance().getString(CUSTOMER_SERVICE_URL, "");
    }

    /**
     * CustomerEmailAddr Email
     */
    public static void setCustomerEmailAddr(String email) {
        SPUtils.getInstance().put(CUSTOMER_EMAIL_ADDR, email);
    }

    public static String getCustomerEmailAddr() {
        return SPUtils.getInstance().getString(CUSTOMER_EMAIL_ADDR, "");
    }

    /**
     * 客服类型
     */
    public static void setCustomerType(int customerType) {
        // Stored as an int; 0 is returned when no type has been saved.
        SPUtils.getInstance().put(CUSTOMER_TYPE, customerType);
    }

    public static int getCustomerType() {
        return SPUtils.getInstance().getInt(CUSTOMER_TYPE, 0);
    }

    /**
     * kr 是否勾选14岁以上
     */
    public static void setKR14Checked(String uid, boolean is_14_checked) {
        // The uid is appended to the key, e.g. uid "123" gives "kr_14_checked_123". A null uid
        // produces the literal key "kr_14_checked_null".
        SPUtils.getInstance().put(KR_14_CHECKED + "_" + uid, is_14_checked);
    }

    public static boolean getKR14Checked(String uid) {
        return SPUtils.getInstance().getBoolean(KR_14_CHECKED + "_" + uid, false);
    }

    /**
     * en 是否订阅了新闻
     */
    public static void setENNews(String uid, boolean is_en_news) {
        SPUtils.getInstance().put(ENCH_NEWS + "_" + uid, is_en_news);
    }

    /**
     * Returns false both when the user declined and when nothing was stored; isContainENNews tells
     * these apart.
     */
    public static boolean getENNews(String uid) {
        return SPUtils.getInstance().getBoolean(ENCH_NEWS + "_" + uid, false);
    }

    /**
     * 是否含有en新闻选中
     */
    public static boolean isContainENNews(String uid) {
        // True only if the per-uid key exists, whatever its boolean value.
        return SPUtils.getInstance().isContain(ENCH_NEWS + "_" + uid);
    }

    /**
     * 账号关联邮箱 是否已过七天
     */
    public static void setLoginLinkEmail7(String uid, long time) {
        SPUtils.getInstance().put(LOGIN_LINK_EMAIL_TIME + "_" + uid, time);
    }

    /**
     * Seven days is 604,800,000 ms. With no stored time the value is 0, so this is true for a uid
     * never recorded.
     */
    public static boolean isOverLoginLinkEmail7(String uid) {
        long time = SPUtils.getInstance().getLong(LOGIN_LINK_EMAIL_TIME + "_" + uid, 0);
        return (System.currentTimeMillis() - time) > 7 * 24 * 60 * 60 * 1000L;
    }

    /**
     * 是否竖屏
     */
    public static void setIsPortrait(boolean isPortrait) {
        // Unlike most per-device flags, orientation is kept in FILE_NAME, and false is returned
        // when unset.
        SPUtils.getInstance(FILE_NAME).put(IS_PORTRAIT, isPortrait);
    }

    public static boolean getIsPortrait() {
        return SPUtils.getInstance(FILE_NAME).getBoolean(IS_PORTRAIT, false);
    }

    /**
     * Writes an empty string, which is also what getLoginUid2 returns when the key is absent, so
     * both cases read as "".
     */
    public static void setLoginUid2() {
        SPUtils.getInstance(NORRAVIA_SHARED).put("login_uid", "");
    }

    public static String getLoginUid2() {
        return SPUtils.getInstance(NORRAVIA_SHARED).getString("login_uid", "");
    }

    /**
     * Like setLoginUid2, this only ever writes "" to "login_token" in NORRAVIA_SHARED.
     */
    public static void setLoginToken2() {
        SPUtils.getInstance(NORRAVIA_SHARED).put("login_token", "");
    }

    public static String getLoginToken2() {
        return SPUtils.getInstance(NORRAVIA_SHARED).getString("login_token", "");
    }

    /**
     * Each of these three flags lives in its own preference file, named the same as its key. The
     * setters can only write true, so nothing here resets them.
     */
    public static void setR1() {
        SPUtils.getInstance(NORRAVIA_CHARGE_JUNIOR).put(NORRAVIA_CHARGE_JUNIOR, true);

    }

    public static boolean getR1() {
        return SPUtils.getInstance(NORRAVIA_CHARGE_JUNIOR).getBoolean(NORRAVIA_CHARGE_JUNIOR, false);
    }

    public static void setR2() {
        SPUtils.getInstance(NORRAVIA_CHARGE_MEDIUM).put(NORRAVIA_CHARGE_MEDIUM, true);
    }

    public static boolean getR2() {
        return SPUtils.getInstance(NORRAVIA_CHARGE_MEDIUM).getBoolean(NORRAVIA_CHARGE_MEDIUM, false);
    }

    public static void setR3() {
        SPUtils.getInstance(NORRAVIA_CHARGE_SENIOR).put(NORRAVIA_CHARGE_SENIOR, true);
    }

    public static boolean getR3() {
        return SPUtils.getInstance(NORRAVIA_CHARGE_SENIOR).getBoolean(NORRAVIA_CHARGE_SENIOR, false);
    }

    /**
     * Kept in a separate file; getFirstInitTime returns 0 until a time is stored.
     */
    public static void setFirstInitTime(long time) {
        SPUtils.getInstance(NORRAVIA_FIRST_INIT).put(NORRAVIA_FIRST_INIT, time);

    }

    public static long getFirstInitTime() {
        return SPUtils.getInstance(NORRAVIA_FIRST_INIT).getLong(NORRAVIA_FIRST_INIT, 0);

    }

    /**
     * Picks the area config section that matches the stored pay store id and returns its aihelp
     * setting; an unknown id gives 0. Because getPayStoreId defaults to GOOGLEPLAY, empty storage
     * selects the googlePlay section, which needs a stored area config. Each branch re-reads the
     * pay store id from preferences.
     */
    public static int getCurrentAihelp() {
        if (TextUtils.equals(getPayStoreId(), PayChannel.ONESTORE.getPayStore())) {
            return getCurrentAssetConfig().getOneStore().getAihelp_Enable();
        } else if (TextUtils.equals(getPayStoreId(), PayChannel.GOOGLEPLAY.getPayStore())) {
            return getCurrentAssetConfig().getGooglePlay().getAihelp_Enable();
        } else if (TextUtils.equals(getPayStoreId(), PayChannel.AMAZON.getPayStore())) {
            return getCurrentAssetConfig().getAmazon().getAihelp_Enable();
        } else if (TextUtils.equals(getPayStoreId(), PayChannel.SAMSUNG.getPayStore())) {
            return getCurrentAssetConfig().getSamsung().getAihelp_Enable();
        }
        return 0;
    }

    /**
     * 是否自动恢复账号
     */
    public static boolean getAutoAccountRecovery() {
        // Stored in the default SPUtils instance, with false when never set.
        return SPUtils.getInstance().getBoolean(AUTO_ACCOUNT_RECOVERY, false);
    }

    public static void setAutoAccountRecovery(boolean isAutoAccountRecovery) {
        SPUtils.getInstance().put(AUTO_ACCOUNT_RECOVERY, isAutoAccountRecovery);
    }

}
