/*
 * A lazily created singleton gathers the SDK's own flows. Sign-in runs through a region channel
 * chosen by newChannel: its callback closes the SDK screens on success and sends every result to
 * the game callback chosen by the result map, while the last channel built is kept so
 * onActivityResult can reach it. The account-move and account-reopen flows both end in newChannel
 * as a login. Web pages are built by webView and shown by show, either inside the SDK's host
 * activity or in a new one over the caller.
 */
package com.taltator.norravia.core.plugins.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.config.MyActivityManager;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.db.DbService;
import com.taltator.norravia.core.fragment.AbsFragment;
import com.taltator.norravia.core.fragment.BackgroundAct;
import com.taltator.norravia.core.fragment.FragmentOperateManager;
import com.taltator.norravia.core.fragment.LoginActivity;
import com.taltator.norravia.core.fragment.TaltatorWebViewFragment;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.model.SettingEntity;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.model.ErrorCodeEntity;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.norravia.core.plugins.callback.ResaultCallback;
import com.taltator.norravia.core.plugins.third.BaseThirdAuthHelp;
import com.taltator.norravia.core.plugins.third.BaseThirdChannel;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelEn;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelJp;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelKr;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelMn;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelTw;
import com.taltator.norravia.core.utils.TipUtil;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.util.HashMap;

/**
 * The SDK's own calls that the game and the screens reach beside the services.
 */
public class CoreComponent {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile CoreComponent instance;

    /** The channel of the last login, link or unlink, which gets the activity results. */
    private BaseThirdChannel mChannel;

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static CoreComponent getInstance() {
        if (instance == null) {
            synchronized (CoreComponent.class) {
                if (instance == null) {
                    instance = new CoreComponent();
                }
            }
        }
        return instance;
    }

    /**
     * Reads a remote-config value and, when it is set, reports it to analytics as eventName.
     */
    public static void queryRemoteConfig(final String configKey, final String eventName) {
        // Statics only; needs no instance.
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // The listener runs whether the fetch succeeded or failed, so after a failed fetch the
        // value reported is whatever was activated before, if any.
        remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                String value = remoteConfig.getString(configKey);
                // Null when the analytics plugin is not packaged, and then nothing is sent.
                IAnalyticsComponent analytics = PluginManage.loadAnalyticsComponent();
                if (!TextUtils.isEmpty(value) && analytics != null) analytics.eventUpload(eventName, value);
            }
        });
    }

    /**
     * How the error table shows a code: "pop" for a dialog, else a toast.
     */
    public String getErrorType(Activity activity, String code) {
        try {
            // A code that is null or not a number throws NumberFormatException and gives "", as
            // does a code with no table entry or no Type; for example "abc" gives "".
            ErrorCodeEntity.DataBean bean = DbService.querySdkErrorMsg(activity, Integer.parseInt(code));
            return bean == null || bean.Type == null ? "" : bean.Type;
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * The region's channel for a sign-in. Its results reach the game; a success closes the SDK's
     * screens, and a successful login also marks the SDK logged in.
     */
    public BaseThirdChannel newChannel(Activity activity, BaseThirdAuthHelp authHelp, final boolean login) {
        // Built per call so each channel's callback keeps its own login flag.
        CallBack<HashMap<String, Object>> callBack = new CallBack<HashMap<String, Object>>() {
            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> responseMod) {
                // Only a login sets the SDK logged-in flag and clears the login screen's flag;
                // links and unlinks leave both as they are.
                if (login) {
                    TaltaTorSDK.mHasLoginFlag = true;
                    LoginActivity.isDestroyCallBcak = false;
                }
                // Screens close before the game hears of success; a failure leaves them open.
                FragmentOperateManager.getInstance().closeAllFragment();
                toGame(responseMod);
            }

            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> responseMod) {
                toGame(responseMod);
            }
        };
        // Checks run in this order and the first region that matches wins; any region not listed
        // gets the EN channel.
        if (SdkConfig.isJpChannel()) {
            mChannel = new ThirdChannelJp(activity, authHelp, callBack);
        } else if (SdkConfig.isKrChannel()) {
            mChannel = new ThirdChannelKr(activity, authHelp, callBack);
        } else if (SdkConfig.isTwChannel()) {
            mChannel = new ThirdChannelTw(activity, authHelp, callBack);
        } else if (SdkConfig.isMnChannel()) {
            mChannel = new ThirdChannelMn(activity, authHelp, callBack);
        } else {
            mChannel = new ThirdChannelEn(activity, authHelp, callBack);
        }
        // Replaces the previous channel, so only the latest channel receives activity results.
        return mChannel;
    }

    private static void toGame(ResponseMod<HashMap<String, Object>> responseMod) {
        TipUtil.getInstance().dismissProgressView();
        // The game callback is chosen from the result map itself, so the map decides which
        // listener hears it.
        SdkCallBackManager.getCallBack(responseMod.data).onCallBack(responseMod.data);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Does nothing before any channel is built.
        if (mChannel != null) mChannel.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An account that must move from the old account system: its recovery page gives a web token,
     * which logs in to the moved account; without one the login is cancelled.
     */
    public void qunhunMigrate(final Activity activity, String type, long uid2, String token) {
        SettingEntity.AccountRetrieval retrieval = SdkConfig.getAppConfig().ACCOUNT_RETRIEVAL;
        // The configured page wins when it is set and non-empty; otherwise the SDK base URL plus
        // "account/recovery" is used.
        String page = retrieval != null && !TextUtils.isEmpty(retrieval.PAGE_URL) ? retrieval.PAGE_URL : SdkConfig.getSdkUrl() + "account/recovery";
        // The Uri builder encodes each value, so type "a", uid2 5 and token "t" give the page plus
        // "?type=a&uid2=5&token=t".
        TaltatorWebViewFragment fragment = webView("", Uri.parse(page).buildUpon().appendQueryParameter("type", type)
                .appendQueryParameter("uid2", String.valueOf(uid2)).appendQueryParameter("token", token).build().toString(), false);
        // getArguments is not null here because webView has already set the arguments bundle.
        fragment.getArguments().putString(TaltatorWebViewFragment.WEBVIEW_TYPE, TaltatorWebViewFragment.WEBVIEW_TYPE_ACCOUNT_RECOVERY);
        fragment.setResaultCallback(new ResaultCallback() {
            @Override
            public void onResault(String webToken) {
                if (!TextUtils.isEmpty(webToken)) {
                    // Logs in through the current user's login platform with the web token, as a
                    // login so success sets the logged-in flag.
                    newChannel(activity, BaseThirdAuthHelp.of(UserConfig.getCurrentUser().loginPlatform), true).webTokenLogin(webToken);
                } else {
                    // Without a token the game gets login result -1 with code 100132 and that
                    // code's shown text.
                    HashMap<String, Object> result = ToUnityResult.buildLoginResult(-1);
                    result.put("R_CODE", 100132);
                    result.put("R_MSG", TaltaTorSDK.queryErrorMsg(activity, 100132));
                    SdkCallBackManager.getCallBack(result).onCallBack(result);
                }
            }
        });
        show(activity, fragment);
    }

    /**
     * After the local account was removed: the default login again, the guest one at once.
     */
    public void reopenAccountCenter(boolean isGuestDefaultLogin) {
        // Uses whatever activity is current at the time, not a passed one.
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        if (isGuestDefaultLogin) {
            // Built as a login, so success marks the SDK logged in and closes its screens.
            newChannel(activity, BaseThirdAuthHelp.of(0), true).guestLogin();
        } else {
            LoginActivity.open(activity);
        }
    }

    public void showBrowser(Activity activity, String url) {
        // Hands the URL to whichever app handles ACTION_VIEW, outside the SDK's screens.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void showWebView(Activity activity, String title, String url, boolean showBack) {
        show(activity, webView(title, url, showBack));
    }

    /**
     * Puts title, URL and back-button flag in the fragment's arguments, so the fragment reads them
     * from there.
     */
    private static TaltatorWebViewFragment webView(String title, String url, boolean showBack) {
        Bundle arguments = new Bundle();
        arguments.putString(TaltatorWebViewFragment.WEBVIEW_TITLE, title);
        arguments.putString(TaltatorWebViewFragment.WEBVIEW_URL, url);
        arguments.putBoolean(TaltatorWebViewFragment.WEBVIEW_IS_SHOW_BACK, showBack);
        TaltatorWebViewFragment fragment = new TaltatorWebViewFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * In the SDK's host when the caller is one, else in a host opened over the caller.
     */
    private static void show(Activity activity, AbsFragment fragment) {
        // Inside the SDK's host the current fragment is replaced; from any other activity the host
        // is started to show it.
        if (activity instanceof BackgroundAct) {
            FragmentOperateManager.getInstance().replaceFragment(fragment);
        } else {
            BackgroundAct.showFragment(activity, fragment);
        }
    }
}
