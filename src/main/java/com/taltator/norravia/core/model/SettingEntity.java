/*
 * Holds app and store settings as two nested trees of public fields, with getters only for the two
 * roots. Some map fields use Gson's LinkedTreeMap type, so code that fills them outside Gson must
 * build that concrete type. Each nested class is a plain record with no logic. All fields are
 * public and mutable, so any code holding the object can change settings in place.
 */
package com.taltator.norravia.core.model;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

public class SettingEntity {

    /**
     * Public fields named like their types. getAppConfig and getStoreConfig return them as stored,
     * so both are null until assigned.
     */
    public AppConfig AppConfig;
    public StoreConfig StoreConfig;

    public SettingEntity.StoreConfig getStoreConfig() {
        return StoreConfig;
    }

    public AppConfig getAppConfig() {
        return AppConfig;
    }

    public static class StoreConfig {
        public int APP_FIRE;
        public String APP_ANDROIDKEY;
        public int FIREBASE_ENABLED;
        public String GMO_CC_KEY;
        public String FACEBOOK_APPID;
        public String FACEBOOK_CLIENTTOKEN;
        public String FACEBOOK_SECRET;
        public String GOOGLE_CLIENT_ID;
        public String ONE_STORE_LICENSE_KEY;
        public String TWITTER_KEY;
        public String TWITTER_SECRET;
        /**
         * Declared as Gson's LinkedTreeMap rather than Map, so only that concrete type can be
         * assigned. Values are typed Object, so callers must cast what they read.
         */
        public LinkedTreeMap<String, Object> amazon;
        public int GUEST_CREATE_METHOD;
        public int ADJUST_ENABLED;
        public String ADJUST_APPID;
        public String ADJUST_CHARGEEVENTTOKEN;
        public LinkedTreeMap<String, String> ADJUST_EVENTTOKENS;
        public int ADJUST_ISDEBUG;
        /**
         * A boxed Double, unlike the int switches around it. It can be null, and unboxing null
         * into a double throws NullPointerException.
         */
        public Double APP_BIRTHSET_ENABLED;
        public LoginSetting LOGIN;
        public List<RemoteConfig> REMOTE_CONFIG;
        public AiHelp AI_HELP;
        /**
         * Primitive booleans read as false when unset, so an absent setting and a false one look
         * the same.
         */
        public boolean GMO_PAY_ENABLED;
        public boolean SAMSUNG_SANDBOX_MODE;

        /**
         * Per-channel boolean flags, each false unless set to true. The block itself is null until
         * assigned.
         */
        public GMOPayChannel GMO_PAY_CHANNEL;


    }

    public static class GMOPayChannel {
        public boolean GMOCreditcard;
        public boolean GMODocomo;
        public boolean GMOSoftbank;
        public boolean GMOAu;
        public boolean GMOPaypal;
        public boolean GMOPaypay;
        public boolean GMOCvs;
    }

    public static class LoginSetting {
        /**
         * SORT keeps its order as a list. DEFAULT, ICON_SIZE and QUICK_ENABLE are strings, not
         * numbers or booleans, so callers must parse them.
         */
        public ArrayList<String> SORT;
        public String DEFAULT;
        public String ICON_SIZE;
        public String QUICK_ENABLE;
    }

    public static class AiHelp {
        public String AihelpAppID;
        public String AihelpAppKey;
        public String AihelpDomain;
        public String Mode;
        public String DisplayType;
        public int Enable;
        public String CustomerEmailAddr;
        public String CustomerServiceURL;
    }

    /**
     * Pairs a config key with an event name. REMOTE_CONFIG is a List, so it can hold duplicate
     * keys.
     */
    public static class RemoteConfig {
        public String config_key;
        public String event_name;
    }

    public static class AppConfig {
        public String CAPTCHA_ID;
        public boolean CAPTCHA_ENABLED;
        public String GEETEST_ID;
        public boolean GEETEST_ENABLE;
        public ArrayList<String> APP_CLIENT_LANG;
        public String TALTATOR_PREFIX;
        public int DESTROY_USER_ENABLE;
        public int DESTROY_USER_DAYS;
        public boolean ENABLE_MULTI_LANG_AGREEMENT;
        public AccountRetrieval ACCOUNT_RETRIEVAL;
        public String FILE_DOMAIN;
        public int APP_DEBUG;
        public RechargeLimit RECHARGE_LIMIT;
        public Share SHARE;
        public NicknameTitle POPUP;
        public DetectionAddress DETECTION_ADDRESS;
        public AdjustInitScript APP_ADJUST_INIT_SCRIPT;
        public String AGREEMENT_POPUP_TYPE;
        public boolean AGREEMENT_USER_AGE_CHECK;
        public boolean ENABLE_AGREEMENT;
        public ArrayList<String> BIND_METHOD;
        public int LOGIN_AGE_LIMIT_MIN;
        public String CREDIT_INVESTIGATION;
        public String USER_AGREEMENT;
        public String NICKNAME_REG;
        public SLSAliLog SLS;
        public String SURVEY_POPUP_TYPE;

        public String PRIVACY_AGREEMENT; //隐私协议
        /**
         * The only field here with an initializer. Gson creates this class through its no-argument
         * constructor, so "en" stays when the key is absent, but an explicit null in the data or a
         * direct assignment replaces it.
         */
        public String APP_GL = "en";
        public String ERROR_CODE;
        public boolean MIGRATE_POPUP;

    }




    public static class Share {
        public Facebook Facebook;
        public Twitter Twitter;
        public Instagram Instagram;

        public static class Facebook {
            public boolean Enabled;
            public String AppID;
        }

        public static class Twitter {
            public boolean Enabled;
        }

        public static class Instagram {
            public boolean Enabled;
        }
    }

    /**
     * Enable and Items are set apart, so Items can be null or empty even when Enable is true. Each
     * LimitInfo holds ints that default to 0, and nothing enforces Min not exceeding Max.
     */
    public static class RechargeLimit {

        public boolean Enable;
        public ArrayList<LimitInfo> Items;

        public static class LimitInfo {
            public int Amount;
            public int Min;
            public int Max;
        }
    }

    public static class AdjustInitScript {
        public LinkedTreeMap<String, String> android;
    }

    public static class NicknameTitle {
        public boolean Enable;
        public ArrayList<NicknameTitleInfo> Data;

        public static class NicknameTitleInfo {
            public String Lang;
            public String Text;
        }
    }

    /**
     * ENABLE and ENABLE_MANUAL are separate booleans. AUTO holds five string lists that stay null
     * when unset.
     */
    public static class DetectionAddress {
        public boolean ENABLE;
        public AutoAddress AUTO;
        public boolean ENABLE_MANUAL;
        public String NETWORK_ENDPORINT;
        public String NETWORK_PROJECT;
        public String NETWORK_SECRET_KEY;
        public String INTERNET;
        public static class AutoAddress {
            public ArrayList<String> HTTP;
            public ArrayList<String> PING;
            public ArrayList<String> TCP;
            public ArrayList<String> MTR;
            public ArrayList<String> DNS;
        }
    }

    public static class SLSAliLog {
        public boolean ENABLE;
        public String ACCESS_KEY_ID;
        public String ACCESS_KEY_SECRET;
    }
    public static class AccountRetrieval {
        public boolean LOGIN_POPUP;
        public boolean FIRST_LOGIN_POPUP;
        public String PAGE_URL;
    }
}
