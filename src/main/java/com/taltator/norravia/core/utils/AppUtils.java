/*
 * Static helpers for the SDK, in five groups: reading this app's package data (label, version,
 * package name, icon), choosing and applying the SDK display locale, putting an Activity or Dialog
 * window into immersive full screen, measuring system bar sizes and screen rotation, and mapping
 * the channel to a currency code. The locale methods work together through SdkConfig.
 * setAppLanguage(Context) first stores the game's default language and country. It then resolves a
 * locale with getSDKLocale, which falls back to getLocaleFromArea, and applies it with
 * setAppLanguage(Context, Locale). setCPLanguage later reapplies the stored pair. All methods are
 * static and hold no state of their own.
 */
package com.taltator.norravia.core.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import com.taltator.norravia.core.config.SdkConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * SDK AppUtils
 *
 */
public class AppUtils {

    /**
     * 获取应用程序名称
     */
    public static synchronized String getAppName(Context context) {
        // Tries three sources in order: the label string resource if labelRes is non-zero, then
        // nonLocalizedLabel, then loadLabel. It returns null when all three are empty or when any
        // step throws.
        String labelName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            if (labelRes == 0) {
                if (TextUtils.isEmpty(packageInfo.applicationInfo.nonLocalizedLabel)) {
                    if (TextUtils.isEmpty(packageInfo.applicationInfo.loadLabel(packageManager))) {
                        LogUtil.i("labelName:null:");
                    } else {
                        labelName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                        LogUtil.i("labelName:loadLabel:" + labelName);
                    }
                } else {
                    labelName = packageInfo.applicationInfo.nonLocalizedLabel.toString();
                    LogUtil.i("labelName:nonLocalizedLabel:" + labelName);
                }
            } else {
                // This reads through the context's Resources, so a localized label follows the
                // locale that setAppLanguage(Context, Locale) last applied to them.
                labelName = context.getResources().getString(labelRes);
                LogUtil.i("labelName:labelRes:" + labelName);
            }

            return labelName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取应用程序版本名称
     */
    public static synchronized String getVersionName(Context context) {
        // Stays null when the package lookup throws.
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取应用程序版本代码
     */
    public static synchronized int getVersionCode(Context context) {
        // A failed lookup returns 0, so callers cannot tell it apart from a real version code of
        // 0.
        int vercode = 0;
        try {
            vercode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vercode;
    }

    /**
     * 获取应用程序包名称
     */
    public static synchronized String getPackageName(Context context) {
        // Returns null if the lookup throws; otherwise the result is the same name that was passed
        // to getPackageInfo.
        PackageInfo pinfo = null;
        try {
            pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return pinfo.packageName;
    }

    /**
     * 查询手机内是否安装指定包名的应用
     *
     * @param context     上下文
     * @param packageName 应用包名
     * @return boolean 否安装
     */
    public static boolean checkInstalled(Context context, String packageName) {
        // A null or empty name returns false without querying. If the lookup throws for any
        // reason, such as the package not being found, the result is also false.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 获取应用程序图标
     *
     * @param context
     * @return
     */
    public static synchronized Bitmap getBitmap(Context context) {
        PackageManager pm = null;
        ApplicationInfo info = null;
        try {
            pm = context.getApplicationContext().getPackageManager();
            info = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // A BitmapDrawable gives its bitmap; any other icon, such as an adaptive one, is drawn
        // into a bitmap of its own size.
        Drawable drawable = pm.getApplicationIcon(info);
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // The bitmap takes the drawable's intrinsic size, so a 192x192 icon gives a 192x192
        // ARGB_8888 bitmap. setBounds then stretches the drawing over the whole canvas.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 获取SDK自定义时使用的语言
     *
     * @return 语言
     */
    public static String getSDKLanguageOnly() {
        // Returns only the language part of the resolved locale, for example "zh" for zh_TW. It
        // returns "en" when no locale is found or its language is empty.
        String langCode = Locale.ENGLISH.getLanguage();
        Locale locale = getSDKLocale();
        if (locale == null) {
            return langCode;
        } else if (TextUtils.isEmpty(locale.getLanguage())) {
            return langCode;
        } else {
            langCode = locale.getLanguage();
            return langCode;
        }
    }

    /**
     * 获取SDK自定义时使用的语言和国家
     *
     * @return 语言和国家
     */
    public static String getSDKLanguageAera() {
        // For example, zh_TW gives "zh-TW", a locale with no country such as "ko" gives "ko", and
        // a null or language-less locale gives "en".
        String langCode = Locale.ENGLISH.getLanguage();
        Locale locale = getSDKLocale();
        if (locale == null) {
            //如果没找到sdk对应的语言，按照英语
            return langCode;
        } else if (TextUtils.isEmpty(locale.getLanguage())) {
            //如果sdk的语言是空则也是按照英语
            return langCode;
        } else if (TextUtils.isEmpty(locale.getCountry())) {
            return locale.getLanguage();
        } else {
            langCode = locale.getLanguage() + "-" + locale.getCountry();
            return langCode;
        }
    }

    /**
     * 记录CP的语言和国家，并按照SDK语言设置应用语言
     *
     * @param context
     */
    public static void setAppLanguage(Context context) {
        //写入CP的语言和国家
        SdkConfig.setCPLanguage(Locale.getDefault().getLanguage());
        SdkConfig.setCPCountry(Locale.getDefault().getCountry());

        // The pair stored just above is what setCPLanguage reads back later to switch to the
        // game's own language. After storing it, the SDK-chosen locale is applied.
        Locale locale = getSDKLocale();

        setAppLanguage(context, locale);
    }

    /**
     * CP游戏内语言切换
     *
     * @param context
     */
    public static void setCPLanguage(Context context) {
        // Built from the language and country stored by setAppLanguage(Context).
        Locale locale = new Locale(SdkConfig.getCPLanguage(), SdkConfig.getCPCountry());

        setAppLanguage(context, locale);
    }

    /**
     * 通过解析包参数获取SDK语言
     *
     * @return
     */
    public static Locale getSDKLocale() {
        //如果包参数有SDKLang则直接使用，否则按照客户端语言列表和sdkarea判断
        String sdkLang = SdkConfig.getSdkLang();
        if (TextUtils.isEmpty(sdkLang)) {

            boolean isSupport = false;
            Locale sdkLocale = null;
            // With no client language list there is nothing to match, so resolution goes straight
            // to the area fallback.
            if ((SdkConfig.getAppConfig().APP_CLIENT_LANG == null || SdkConfig.getAppConfig().APP_CLIENT_LANG.isEmpty())) {
                isSupport = false;
            } else {
                for (String lang : SdkConfig.getAppConfig().APP_CLIENT_LANG) {
                    Locale tempLocal = Locale.forLanguageTag(lang);
                    String SDKLanguage = tempLocal.getLanguage();
                    String SDKCountry = tempLocal.getCountry();

                    Locale sysLocal = getSysLocal();
                    String sysLanguage = sysLocal.getLanguage();
                    String sysCountry = sysLocal.getCountry();

                    // The language must equal the first system locale's language, and the country
                    // must either be missing from the tag or be equal. With the system on zh-TW
                    // and a list of ["ko", "zh-TW"], "ko" fails on language and "zh-TW" matches. A
                    // plain "zh" would also match a zh-CN system and give Locale("zh", "").
                    if (TextUtils.equals(SDKLanguage, sysLanguage) && (TextUtils.isEmpty(SDKCountry) || TextUtils.equals(SDKCountry, sysCountry))) {
                        isSupport = true;
                        sdkLocale = new Locale(SDKLanguage, SDKCountry);
                        // Storing the matched tag makes later calls take the sdkLang branch and
                        // return Locale.forLanguageTag(lang) without scanning the list again. The
                        // first matching entry in list order wins.
                        SdkConfig.setSdkLang(lang);
                        break;
                    }
                }

            }

            if (!isSupport) {
                // The area is lowercased because getLocaleFromArea compares against lowercase
                // codes only.
                sdkLocale = getLocaleFromArea(SdkConfig.getCurrentAssetConfig().getArea().toLowerCase());
            }

            return sdkLocale;
        }

        // A stored tag such as "zh-TW" parses into language "zh" and country "TW".
        return Locale.forLanguageTag(sdkLang);
    }

    /**
     * 通过包参数解析语言
     *
     * @return
     */
    public static Locale getLocaleFromArea(String area) {
        Locale sdkLocale = null;
        // "kr" and "jp" give a language-only locale, and "tw" is the one case that carries a
        // country. "mn" and any unlisted area both fall back to English.
        switch (area) {
            case "mn":
                //选择英语为海外
                sdkLocale = new Locale(Locale.ENGLISH.getLanguage());
                break;
            case "kr":
                sdkLocale = new Locale(Locale.KOREAN.getLanguage());
                break;
            case "jp":
                sdkLocale = new Locale(Locale.JAPANESE.getLanguage());
                break;
            case "tw":
                sdkLocale = new Locale(Locale.TAIWAN.getLanguage(), Locale.TAIWAN.getCountry());
                break;
            default:
                sdkLocale = new Locale(Locale.ENGLISH.getLanguage());
                break;
        }

        return sdkLocale;
    }


    /**
     * 设置语言
     *
     * @param context
     */
    public static void setAppLanguage(Context context, Locale locale) {

        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();

        // 设置配置的 language
        config.setLocale(locale);
        // The locale is set both singly and as a one-entry list, so the configuration's primary
        // locale and its locale list agree.
        LocaleList localeList = new LocaleList(locale);
        config.setLocales(localeList);
        context.createConfigurationContext(config);
        // Updates the context's Resources in place, so strings loaded through them afterwards use
        // the new locale.
        resources.updateConfiguration(config, dm);
    }

    /**
     * 获取系统使用的语言
     *
     * @return Locale
     */
    public static Locale getSysLocal() {
        // Takes the first entry of the default locale list, which getSDKLocale compares against
        // the client language list.
        return LocaleList.getDefault().get(0);
    }

    /**
     * 隐藏虚拟按键
     *
     * @param activity 当前活动
     */
    public static void hideBottomUIMenu(Activity activity) {
        // A null activity is ignored, so callers may pass it before an activity exists.
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        fullScreen(window);


    }

    /**
     * 隐藏虚拟按键
     *
     * @param dialog 当前弹窗
     */
    public static void hideBottomUIMenu(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        fullScreen(window);
    }

    /**
     * 全屏
     *
     * @param window
     */
    public static void fullScreen(Window window) {

        // On API 30 and above, WindowInsetsController hides the status and navigation bars
        // together, and a swipe shows them only briefly. Older versions use the equivalent system
        // UI visibility flags below.
        View decorView = window.getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = decorView.getWindowInsetsController();
            controller.hide(WindowInsets.Type.systemBars());
            controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            // Letting the decor stop fitting system windows lets content draw under the hidden
            // bars. This call is made only below API 35.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                window.setDecorFitsSystemWindows(false);
            }
        } else {
            // The LAYOUT_* and LAYOUT_STABLE flags lay content out as if the bars were already
            // hidden, so it does not jump when they show. IMMERSIVE_STICKY hides the bars again
            // after a swipe.
            int flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(flag);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            WindowManager.LayoutParams lp = window.getAttributes();
            // SHORT_EDGES lets the window extend into a display cutout on the short edges. The
            // changed params only take effect through setAttributes.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }

    /**
     * 获取状态栏高度
     *
     * @param activity 当前活动
     */
    public static int getStatusBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        // Looks up the framework's own dimen by name and returns its size in pixels for the
        // current density.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.d("dbw", "Status height:" + height);
        return height;
    }

    /**
     * 获取虚拟按键的高度
     *
     * @param activity 当前活动
     */
    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        // This uses the same framework lookup as the status bar height, keyed on the navigation
        // bar dimen.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.d("dbw", "Navi height:" + height);
        return height;
    }


    public static int getToastMargin(Activity activity) {
        //当前设置的屏默认方向
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        int statusBarHeight = getStatusBarHeight(activity);
        int navigationBarHeight = getNavigationBarHeight(activity);
        // The margin is half the difference between the two bar heights, with its sign set by
        // rotation. With a 24px status bar and a 48px navigation bar, ROTATION_90 gives 72/2 - 24
        // = 12 and ROTATION_270 gives 36 - 48 = -12. Integer division rounds down, so 25 and 48
        // give 73/2 - 25 = 11. ROTATION_0 and ROTATION_180 give 0.
        switch (d.getRotation()) {
            //横屏本身的
            case Surface.ROTATION_0:
                LogUtil.d("SCREEN_ORIENTATION_LANDSCAPE");
                break;
            //横屏传感器的（左横屏）
            case Surface.ROTATION_90:
                LogUtil.d("SCREEN_ORIENTATION_REVERSE_PORTRAIT");
                return (statusBarHeight + navigationBarHeight) / 2 - statusBarHeight;
            //反向横屏（右横屏）
            case Surface.ROTATION_180:
                LogUtil.d("SCREEN_ORIENTATION_REVERSE_LANDSCAPE");
                break;
            //竖屏传感器的
            case Surface.ROTATION_270:
                LogUtil.d("SCREEN_ORIENTATION_PORTRAIT");
                return (statusBarHeight + navigationBarHeight) / 2 - navigationBarHeight;
        }
        return 0;
    }

    /**
     * 是否是竖屏
     *
     * @param activity
     * @return
     */
    public static boolean isPortrait(Activity activity) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        int rotation = d.getRotation();
        // Rotation is measured from the display's natural orientation, so rotations 0 and 180 mean
        // portrait only on devices whose natural orientation is portrait.
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) { // 判断竖向的一个Surface
            return true;
        } else if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) { // 判断横向的屏
            return false;
        }
        return false;
    }

    /**
     * 将字符串文字复制到剪切板
     *
     * @return error code -1：失败
     */
    public static int copyToClipboard(Activity activity, String context) {
        try {
            // Returns 0 on success and -1 if the clipboard service is missing or setting the clip
            // throws.
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (null == clipboard) {
                return -1;
            }
            // "NorraVia" is only the clip label; the copied text is the second argument.
            ClipData clipData = ClipData.newPlainText("NorraVia", context);
            clipboard.setPrimaryClip(clipData);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public static String getCurrencyCodeLocal() {
        String currencyCode;
        // The checks run in this order, so if more than one channel flag is true the first match
        // wins. A channel that matches none returns an empty string.
        if (SdkConfig.isEnChannel() || SdkConfig.isMnChannel()) {
            currencyCode = "USD";
        } else if (SdkConfig.isKrChannel()) {
            currencyCode = "KRW";
        } else if (SdkConfig.isJpChannel()) {
            currencyCode = "JPY";
        } else if (SdkConfig.isTwChannel()) {
            currencyCode = "TWD";
        } else {
            currencyCode = "";
        }
        return currencyCode;
    }
}
