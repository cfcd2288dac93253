/*
 * Static helpers for account-platform and display logic. They translate between login-platform
 * names and numeric codes, map language tags between SDK and server spellings, and pick which
 * bound account type to use from a user's key list. They also build birthday confirmation text.
 * Every platform lookup relies on the two transPlatform switches. The "with detail" methods
 * combine a user's KeysBean list with the store login settings in SdkConfig to choose a code. The
 * birthday tips compute an age from a yyyyMMdd string, format the date for the current SDK
 * language, and fill a string resource with recharge-limit numbers when an age band matches.
 */
package com.taltator.norravia.core.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.model.BirthdayLimit;
import com.taltator.norravia.core.model.SettingEntity;
import com.taltator.norravia.core.model.UserDetailEntity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AiRiUtils {
    /**
     * Maps a platform name to its numeric code, for example "google" to 5 and "apple_jp" to 102.
     * Unknown names give 0, the same as "device". A null type throws NullPointerException, since a
     * switch on a String calls its hashCode.
     */
    public static int transPlatform(String type) {
        int plat = 0;
        switch (type) {
            case "amazon":
                plat = 8;
                break;
            case "apple":
                plat = 6;
                break;
            case "apple_hk":
                plat = 101;
                break;
            case "apple_jp":
                plat = 102;
                break;
            case "device":
                plat = 0;
                break;
            case "facebook":
                plat = 3;
                break;
            case "google":
                plat = 5;
                break;
            case "twitter":
                plat = 2;
                break;
            case "taltator":
                plat = 4;
                break;
            case "taltator_pass":
                plat = 7;
                break;
            case "transcode":
                plat = 1;
                break;
            case "steam":
                plat = 9;
                break;
            case "recovery_email":
                plat = 103;
                break;
            case "google_play":
                plat = 104;
                break;
            default:
                plat = 0;
                break;
        }
        return plat;
    }

    /**
     * Reverses the String overload for every listed code, so 9 gives "steam" and 104 gives
     * "google_play". Any other number gives an empty string.
     */
    public static String transPlatform(int type) {
        String plat = "";
        switch (type) {
            case 0:
                plat = "device";
                break;
            case 1:
                plat = "transcode";
                break;
            case 2:
                plat = "twitter";
                break;
            case 3:
                plat = "facebook";
                break;
            case 4:
                plat = "taltator";
                break;
            case 5:
                plat = "google";
                break;
            case 6:
                plat = "apple";
                break;
            case 101:
                plat = "apple_hk";
                break;
            case 102:
                plat = "apple_jp";
                break;

            case 7:
                plat = "taltator_pass";
                break;
            case 8:
                plat = "amazon";
                break;
                case 9:
                    plat = "steam";
                    break;
            case 103:
                plat = "recovery_email";
                break;
            case 104:
                plat = "google_play";
                break;
            default:
                plat = "";
                break;
        }
        return plat;
    }

    /**
     * Converts server language tags to SDK tags: "zh-Hant" to "zh-TW", "kr" to "ko", "zh-cn" to
     * "zh-CN". Any other tag is returned unchanged, and null throws.
     */
    public static String transLanSer2SDK(String language) {
        switch (language) {
            case "zh-Hant":
                language = "zh-TW";
                break;
            case "kr":
                language = "ko";
                break;
            case "zh-cn":
                language = "zh-CN";
                break;
        }
        return language;
    }

    /**
     * Exact reverse of transLanSer2SDK for the same three tags; other tags pass through unchanged.
     */
    public static String transLanSDK2Ser(String language) {
        switch (language) {
            case "zh-TW":
                language = "zh-Hant";
                break;
            case "ko":
                language = "kr";
                break;
            case "zh-CN":
                language = "zh-cn";
                break;
        }
        return language;
    }

    /**
     * Returns type itself if the user has a key of that platform. Otherwise the types of all keys
     * are joined into one string and tested by substring in a fixed priority order. For example,
     * type 5 with keys ["facebook","apple_jp"] has no "google" key, so the joined string is
     * "facebookapple_jp" and the result is 102. A null or empty list gives 0.
     */
    public static int transPlatformWithDetailOld(int type, List<UserDetailEntity.KeysBean> keysDetail) {
        String platform = AiRiUtils.transPlatform(type);
        int plat = 0;
        StringBuilder sb = new StringBuilder();
        boolean isHave = false;
        if (keysDetail != null && keysDetail.size() > 0) {
            for (UserDetailEntity.KeysBean key : keysDetail) {
                if (TextUtils.equals(key.getType(), platform)) {
                    isHave = true;
                    plat = type;
                    break;
                } else {
                    sb.append(key.getType());
                }
            }
        }
        if (!isHave) {
            String keyString = sb.toString();
            // Matching is by substring on the joined types, so order matters. "apple_hk" and
            // "apple_jp" must be tested before "apple". "taltator" also matches "taltator_pass"
            // (giving 4), and "google" also matches "google_play" (giving 5).
            if (keyString.contains("taltator")) {
                plat = 4;
            } else if (keyString.contains("google")) {
                plat = 5;
            } else if (keyString.contains("apple_hk")) {
                plat = 101;
            } else if (keyString.contains("apple_jp")) {
                plat = 102;
            } else if (keyString.contains("apple")) {
                plat = 6;
            } else if (keyString.contains("facebook")) {
                plat = 3;
            } else if (keyString.contains("amazon")) {
                plat = 8;
            } else if (keyString.contains("steam")) {
                plat = 9;
            } else if (keyString.contains("twitter")) {
                plat = 2;
            }
        }
        return plat;
    }

    /**
     * True when any bound key type is listed in the store LOGIN.SORT, or is "taltator" while
     * LOGIN.DEFAULT is "taltator". An empty or null list gives false.
     */
    public static boolean isExistSupportLogin(List<UserDetailEntity.KeysBean> keysDetail){
        boolean isSupport = false;
        if (keysDetail != null && keysDetail.size() > 0) {
            // SdkConfig.getStoreConfig() and its LOGIN must be non-null here. SORT may be null and
            // is then treated as an empty list.
            SettingEntity.LoginSetting loginSetting = SdkConfig.getStoreConfig().LOGIN;
            ArrayList<String> supportLogin = loginSetting.SORT;
            if (supportLogin == null) {
                supportLogin = new ArrayList<>();
            }
            if (TextUtils.equals(loginSetting.DEFAULT, "taltator")) {
                // The list is copied before "taltator" is appended, so the SORT list held by the
                // store config is left unchanged.
                supportLogin = new ArrayList<>(supportLogin);
                supportLogin.add("taltator");
            }
            for (String platform : supportLogin) {
                for (UserDetailEntity.KeysBean key : keysDetail) {
                    if (TextUtils.equals(key.getType(), platform)) {
                        isSupport = true;
                        // This break leaves only the inner loop. The outer loop keeps running, but
                        // the result cannot change back to false.
                        break;
                    }
                }
            }
        }
        return isSupport;
    }

        /**
         * Picks the login platform to report for the user. If type's name is both supported by the
         * store login config and among the user's key types, type is returned unchanged. Otherwise
         * the user's supported key types are joined in SORT order and tested by substring, using
         * the same priority as the other helpers. For example, with SORT ["google","facebook"] and
         * keys ["facebook","google"], type 3 returns 3, while type 6 builds "googlefacebook" and
         * returns 5. A null or empty list returns 0.
         */
        public static int transPlatformWithDetail(int type, List<UserDetailEntity.KeysBean> keysDetail) {
            if (keysDetail != null && keysDetail.size() > 0) {
                ArrayList<String> keyList = new ArrayList<>();
                for (UserDetailEntity.KeysBean keyBean : keysDetail) {
                    keyList.add(keyBean.getType());
                }
                SettingEntity.LoginSetting loginSetting = SdkConfig.getStoreConfig().LOGIN;
                ArrayList<String> supportLogin = loginSetting.SORT;
                if (supportLogin == null) {
                    supportLogin = new ArrayList<>();
                }
                if (TextUtils.equals(loginSetting.DEFAULT, "taltator")) {
                    // Copied for the same reason as in isExistSupportLogin: appending must not
                    // alter the stored SORT list.
                    supportLogin = new ArrayList<>(supportLogin);
                    supportLogin.add("taltator");
                }
                String typeStr = transPlatform(type);
                if (supportLogin.contains(typeStr) && keyList.contains(typeStr)) {
                    return type;
                }

                StringBuilder sb = new StringBuilder();
                // Looping over supportLogin on the outside makes the joined string follow SORT
                // order. The inner break appends each platform at most once, even when the user
                // has several keys of one type.
                for (String platform : supportLogin) {
                    for (String key : keyList) {
                        if (TextUtils.equals(platform, key)) {
                            sb.append(key);
                            break;
                        }
                    }
                }
                // When nothing below matches, the method falls through to 7. That includes an
                // empty string, which occurs when none of the user's key types is supported.
                String keyString = sb.toString();
                if (keyString.contains("taltator")) {
                    return 4;
                } else if (keyString.contains("google")) {
                    return 5;
                } else if (keyString.contains("apple_hk")) {
                    return 101;
                } else if (keyString.contains("apple_jp")) {
                    return 102;
                } else if (keyString.contains("apple")) {
                    return 6;
                } else if (keyString.contains("facebook")) {
                    return 3;
                } else if (keyString.contains("amazon")) {
                    return 8;
                } else if (keyString.contains("steam")) {
                    return 9;
                } else if (keyString.contains("twitter")) {
                    return 2;
                }

                // 7 is the code for "taltator_pass".
                return 7;
            }
            return 0;
        }

        /**
         * Ignores login settings and takes no requested type: every key type is joined, and the
         * first match in the fixed priority decides. For example, keys ["steam","taltator_pass"]
         * give "steamtaltator_pass", which contains "taltator", so the result is 4. No match, or a
         * null or empty list, gives 0.
         */
        public static int pgsTransPlatformWithDetail(List<UserDetailEntity.KeysBean> keysDetail) {
            int plat = 0;
            StringBuilder sb = new StringBuilder();
            if (keysDetail != null && keysDetail.size() > 0) {
                for (UserDetailEntity.KeysBean keysBean : keysDetail) {
                    sb.append(keysBean.getType());
                }
            }
            String keyString = sb.toString();
            if (keyString.contains("taltator")) {
                plat = 4;
            } else if (keyString.contains("google")) {
                plat = 5;
            } else if (keyString.contains("apple_hk")) {
                plat = 101;
            } else if (keyString.contains("apple_jp")) {
                plat = 102;
            } else if (keyString.contains("apple")) {
                plat = 6;
            } else if (keyString.contains("facebook")) {
                plat = 3;
            } else if (keyString.contains("amazon")) {
                plat = 8;
            } else if (keyString.contains("steam")) {
                plat = 9;
            } else if (keyString.contains("twitter")) {
                plat = 2;
            }
            return plat;
        }

    /**
     * Returns the nickname of the first key whose type equals type's platform name, or "" when no
     * key matches or the list is null or empty.
     */
    public static String transPlatformToUsername(int type, List<UserDetailEntity.KeysBean> keysDetail) {
        String platform = AiRiUtils.transPlatform(type);
        String plat = "";
        if (keysDetail != null && keysDetail.size() > 0) {
            for (UserDetailEntity.KeysBean key : keysDetail) {
                if (TextUtils.equals(key.getType(), platform)) {
                    plat = key.getNickName();
                    break;
                }
            }
        }
        return plat;
    }

    /**
     * Same lookup as transPlatformToUsername, but returns that key's getKey() value instead of its
     * nickname.
     */
    public static String transPlatformToKey(int type, List<UserDetailEntity.KeysBean> keysDetail) {
        String platform = AiRiUtils.transPlatform(type);
        String plat = "";
        if (keysDetail != null && keysDetail.size() > 0) {
            for (UserDetailEntity.KeysBean key : keysDetail) {
                if (TextUtils.equals(key.getType(), platform)) {
                    plat = key.getKey();
                    break;
                }
            }
        }
        return plat;
    }

    /**
     * Chooses one of four string resources. The "show" variants are used when isProtocol is true
     * and the "set" variants otherwise. When mNetLimitEntity's limit is enabled, the _1 variant is
     * filled with the date, min, max and amount; otherwise the _2 variant gets the date only. The
     * age value passed in is the birthday formatted by dateFormate, not a number of years.
     */
    public static String getNetBirthdayTwiceTip(Activity activity, boolean isProtocol, BirthdayLimit mNetLimitEntity, String birthday) {
        String businessTip = "";

        String age = dateFormate(birthday);
        if (isProtocol) {
            if (mNetLimitEntity.isEnableLimit()) { //jp 有充值限制
                businessTip = activity.getString(
                        R.string.taltator_birthday_twice_tip_jp_show_1
                        , age
                        ,mNetLimitEntity.getMin()
                        , mNetLimitEntity.getMax(),
                        mNetLimitEntity.getAmount());
            } else {
                businessTip = activity.getString(
                        R.string.taltator_birthday_twice_tip_jp_show_2
                        , age);
            }
        } else {
            if (mNetLimitEntity.isEnableLimit()) {
                businessTip = activity.getString(
                        R.string.taltator_birthday_twice_tip_jp_set_1
                        , age
                        , mNetLimitEntity.getMin()
                        , mNetLimitEntity.getMax(),
                        mNetLimitEntity.getAmount());
            } else {
                businessTip = activity.getString(
                        R.string.taltator_birthday_twice_tip_jp_set_2
                        , age);
            }
        }

        return businessTip;
    }

    /**
     * Uses the same four resources as getNetBirthdayTwiceTip, but takes the limit from the app
     * config's RECHARGE_LIMIT items. The first item whose inclusive Min..Max range contains the
     * computed age wins. For example, age 17 with items 0-15 and 16-19 picks 16-19 and that item's
     * Amount. No match, or no items, gives the _2 text.
     */
    public static String getBirthdayTwiceTip(Activity activity, boolean isProtocol, String birthday) {
        String businessTip = "";
        int age = calculateAge(birthday);
        String ageStr = dateFormate(birthday);
        // getAppConfig() and its RECHARGE_LIMIT must be non-null; a null Items list is handled
        // below.
        ArrayList<SettingEntity.RechargeLimit.LimitInfo> itemsList = SdkConfig.getAppConfig().RECHARGE_LIMIT.Items;
        boolean matchLimit = false;
        int min = 0;
        int max = 0;
        int amount = 0;
        if (itemsList != null && !itemsList.isEmpty()) {
            for (int i = 0; i < itemsList.size(); i++) {
                SettingEntity.RechargeLimit.LimitInfo limitInfo = itemsList.get(i);
                if (age >= limitInfo.Min && age <= limitInfo.Max) {
                    min = limitInfo.Min;
                    max = limitInfo.Max;
                    amount = limitInfo.Amount;
                    matchLimit = true;
                    break;
                }
            }
        }
        if (matchLimit) {
            if (isProtocol) {
                businessTip = activity.getString(R.string.taltator_birthday_twice_tip_jp_show_1,
                        ageStr, min, max, amount);
            } else {
                businessTip = activity.getString(R.string.taltator_birthday_twice_tip_jp_set_1,
                        ageStr, min, max, amount);
            }
        } else {
            if (isProtocol) {
                businessTip = activity.getString(R.string.taltator_birthday_twice_tip_jp_show_2, ageStr);
            } else {
                businessTip = activity.getString(R.string.taltator_birthday_twice_tip_jp_set_2, ageStr);
            }
        }
        return businessTip;
    }

    /**
     * Expects at least eight leading digits in yyyyMMdd form; shorter or non-numeric input throws.
     * The age is the year difference, minus one if this year's birthday has not yet been reached.
     * For example, someone born on day 15 of month 6 is 15 on day 14 of month 6, sixteen years
     * later, and 16 from day 15 on.
     */
    public static int calculateAge(String dateString) {
        int year = Integer.parseInt(dateString.substring(0, 4));
        int month = Integer.parseInt(dateString.substring(4, 6));
        int day = Integer.parseInt(dateString.substring(6, 8));


        Calendar cal = Calendar.getInstance();
        int currentYear = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so 1 is added to compare with the 1-12 month parsed
        // from the string.
        int currentMonth = cal.get(Calendar.MONTH) + 1;
        int currentDay = cal.get(Calendar.DAY_OF_MONTH);


        int age = currentYear - year;
        // The birthday counts as passed on the day itself, because of currentDay >= day.
        boolean isBirthdayPassed = (currentMonth > month) || (currentMonth == month && currentDay >= day);


        if (!isBirthdayPassed) {
            age--;
        }

        return age;
    }


    /**
     * Reformats a yyyyMMdd birthday for the SDK language. English gets month/day/year, Korean gets
     * year-month-day with Korean markers, and Japanese or "zh" (the language of Locale.TAIWAN)
     * gets year-month-day with 年月日. French and German get day/month/year, and any other language
     * keeps yyyyMMdd. A parse failure is logged and "" is returned.
     */
    public static String dateFormate(String dateStr) {
        String ageStr = "";
        String language = AppUtils.getSDKLanguageOnly();
        try {
            if (TextUtils.equals(Locale.ENGLISH.getLanguage(), language)) {
                //MM/dd/yyyy
                ageStr = DataUtils.dateToString(new SimpleDateFormat("MM/dd/yyyy"), new SimpleDateFormat("yyyyMMdd").parse(dateStr));
            } else if (TextUtils.equals(Locale.KOREAN.getLanguage(), language)) {
                //yyyy년MM월dd일
                ageStr = DataUtils.dateToString(new SimpleDateFormat("yyyy년MM월dd일"), new SimpleDateFormat("yyyyMMdd").parse(dateStr));
            } else if (TextUtils.equals(Locale.JAPANESE.getLanguage(), language) || TextUtils.equals(Locale.TAIWAN.getLanguage(), language)) {
                //yyyy年MM月dd日
                ageStr = DataUtils.dateToString(new SimpleDateFormat("yyyy年MM月dd日"), new SimpleDateFormat("yyyyMMdd").parse(dateStr));
            } else if (TextUtils.equals(Locale.FRENCH.getLanguage(), language) || TextUtils.equals(Locale.GERMAN.getLanguage(), language)) {
                //dd/MM/yyyy
                ageStr = DataUtils.dateToString(new SimpleDateFormat("dd/MM/yyyy"), new SimpleDateFormat("yyyyMMdd").parse(dateStr));
            } else {
                //yyyyMMdd
                ageStr = DataUtils.dateToString(new SimpleDateFormat("yyyyMMdd"), new SimpleDateFormat("yyyyMMdd").parse(dateStr));
            }
        } catch (ParseException e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            LogUtil.i("dateFormate:" + sw);
        }
        return ageStr;
    }

}
