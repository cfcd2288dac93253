/*
 * Public entry points the game calls. Each result is handed to the game as a map through the
 * callback that SdkCallBackManager returns for it. init stores that callback, chooses the area's
 * server settings, writes the URL, pid and store id into SdkConfig, and then fetches the settings;
 * mInit is set only when that fetch succeeds. Requests sent through BaseService-based services
 * read SdkConfig's URL when those services are built, so init has to run before they are used.
 * Login, linking, payment, customer service and web pages are passed on to CoreComponent,
 * PluginManage's components and screens hosted in BackgroundAct, which read and update
 * UserConfig's current user.
 */
package com.taltator.norravia.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.taltator.norravia.core.base.BaseUserService;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.fragment.BackgroundAct;
import com.taltator.norravia.core.fragment.BirthdayFragment;
import com.taltator.norravia.core.fragment.FragmentOperateManager;
import com.taltator.norravia.core.fragment.InitDialog;
import com.taltator.norravia.core.fragment.LoginActivity;
import com.taltator.norravia.core.fragment.NullFragment;
import com.taltator.norravia.core.model.BirthdayLimit;
import com.taltator.norravia.core.plugins.core.CoreComponent;
import com.taltator.norravia.core.plugins.net.NetCheckComponent;
import com.taltator.norravia.core.plugins.pay.IPayComponent;
import com.taltator.norravia.core.plugins.third.BaseThirdAuthHelp;
import com.taltator.norravia.core.plugins.third.ICustomerServiceComponent;
import com.taltator.norravia.core.utils.TipUtil;

import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.db.DbService;
import com.taltator.norravia.core.model.AssetConfigEntity;
import com.taltator.norravia.core.model.ErrorCodeEntity;
import com.taltator.norravia.core.model.EuropeanUnionEntity;
import com.taltator.norravia.core.model.SdkCallBack;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.callback.ResaultCallback;
import com.taltator.norravia.core.plugins.core.CoreService;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.ParameterUtils;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.util.HashMap;

/**
 * What the game calls. Every result reaches the callback that the game gives init.
 */
public class TaltaTorSDK {
    public static boolean mHasLoginFlag;
    /**
     * Only the successful settings callback sets this; nothing in this class sets it back to
     * false, so a failed re-init after a success leaves it true.
     */
    private static boolean mInit;

    /**
     * Sets the SDK up for an area (En, Jp, Kr, Tw, Mn of SDKConfigSettings.json) and a store
     * (PayChannel's store id), then loads the settings from the server.
     */
    public static void init(final Activity activity, final String area, final String payStoreId, final SdkCallBack callBack) {
        // Stored before the arguments are checked, so the game's callback is already in place for
        // every result this call may report.
        SdkCallBackManager.setCallBack(callBack);
        GameApplication.setApplication(activity);
        ParameterUtils.printParameter("init", area, payStoreId);
        // Returns early when area or payStoreId is missing; the init result map is handed to the
        // check for that case, and no settings are requested.
        if (ParameterUtils.hasNullCallback(ToUnityResult.buildInitResult(), area, payStoreId)) return;
        // Kept exactly as passed, while the matching below ignores case.
        AssetConfigEntity.CURRENT_AREA = area;
        AssetConfigEntity.RegionsBean regions = SdkConfig.getAssetConfig().getRegions();
        AssetConfigEntity.RegionsBean.AreaBean bean;
        // Each branch compares the area to a constant ignoring case; any value that matches none
        // of them, including an unknown area, falls back to the En region.
        if (AssetConfigEntity.ASSET_AREA_JP.equalsIgnoreCase(area)) {
            bean = regions.getJp();
        } else if (AssetConfigEntity.ASSET_AREA_KR.equalsIgnoreCase(area)) {
            bean = regions.getKr();
        } else if (AssetConfigEntity.ASSET_AREA_TW.equalsIgnoreCase(area)) {
            bean = regions.getTw();
        } else if (AssetConfigEntity.ASSET_AREA_MN.equalsIgnoreCase(area)) {
            bean = regions.getMn();
        } else {
            bean = regions.getEn();
        }
        // These are written before the CoreService below is created, because BaseService-based
        // services read the URL and the current asset config in their constructor.
        SdkConfig.setCurrentAssetConfig(bean, area);
        SdkConfig.setSdkUrl(bean.getSdk_Url());
        SdkConfig.setSdkPid(bean.getSdk_Pid());
        SdkConfig.setPayStoreId(payStoreId);
        // Both outcomes report through the callback chosen for the response data, so the settings
        // map itself is what the game receives.
        new CoreService().getSettings(activity, new CallBack<HashMap<String, Object>>() {
            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> responseMod) {
                // Set before the game is told, so isInit already returns true inside the game's
                // callback.
                mInit = true;
                // A kept push click was delivered before this result.
                SdkConfig.setPushExtra("");
                SdkCallBackManager.getCallBack(responseMod.data).onCallBack(responseMod.data);
            }

            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> responseMod) {
                // The game gets the failure result first. The retry dialog opens afterwards, and
                // mInit keeps its previous value.
                SdkCallBackManager.getCallBack(responseMod.data).onCallBack(responseMod.data);
                showInitDialog(activity, area, payStoreId, callBack, responseMod.msg);
            }
        }, bean.getSdk_Pid());
    }

    /**
     * After a failed init: retry, the network check, and customer service when it is on.
     */
    private static void showInitDialog(final Activity activity, final String area, final String payStoreId, final SdkCallBack callBack, final String msg) {
        // The dialog lives in a BackgroundAct, which is handed back as host and is used for its
        // strings and for closing.
        BackgroundAct.showDialogFragment(activity, new NullFragment.DialogFragmentCallback() {
            @Override
            public void onShowDialogFragment(final BackgroundAct host) {
                new InitDialog.Builder(host)
                        .setClose(true)
                        .setText(TextUtils.isEmpty(msg) ? host.getString(R.string.net_error_default) : msg)
                        .setOnRightClickListener(host.getString(R.string.retry), new InitDialog.OnRightClickCallBack() {
                            @Override
                            public void onRightClick(InitDialog dialog) {
                                // The host is closed before init runs again with the same
                                // arguments, so the same callback is stored once more; if that
                                // attempt also fails, its onFail opens a new dialog.
                                host.finish();
                                init(activity, area, payStoreId, callBack);
                            }
                        })
                        .setOnLeftClickListener("", new InitDialog.OnLeftClickCallBack() {
                            @Override
                            public void onLeftClick(InitDialog dialog) {
                                // The network check leaves the dialog open and shows its summary
                                // as a toast.
                                NetCheckComponent.getInstance().manualCheck(new ResaultCallback() {
                                    @Override
                                    public void onResault(String summary) {
                                        TipUtil.getInstance().showToast(summary);
                                    }
                                });
                            }
                        })
                        .setOnBottomClickListener(new InitDialog.OnBottomClickCallBack() {
                            @Override
                            public void onBottomClick(InitDialog dialog) {
                                // Opens the support channel chosen by the settings, using the
                                // dialog's host activity.
                                showCustomerService(host);
                            }
                        })
                        .build().show();
            }
        });
    }

    /**
     * The login screen, or a login by session when an account is kept.
     */
    public static void login(Activity activity) {
        UserConfig user = UserConfig.getCurrentUser();
        // A null or empty stored loginToken means no account is kept, so the login screen opens;
        // otherwise the stored platform, uid and token go straight to a session login.
        if (TextUtils.isEmpty(user.loginToken)) {
            LoginActivity.open(activity);
        } else {
            CoreComponent.getInstance().newChannel(activity, BaseThirdAuthHelp.of(user.loginPlatform), true)
                    .sessionLogin(user.loginPlatform, user.loginUid, user.loginToken);
        }
    }

    public static void link(Activity activity, int platform) {
        // Linking and unlinking build a channel for the given platform with false; login above
        // builds one with true.
        CoreComponent.getInstance().newChannel(activity, BaseThirdAuthHelp.of(platform), false).linkSocial();
    }

    public static void unlink(Activity activity, int platform) {
        CoreComponent.getInstance().newChannel(activity, BaseThirdAuthHelp.of(platform), false).unLinkSocial();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results are forwarded to the core component first, then to the pay component
        // when one is loaded.
        CoreComponent.getInstance().onActivityResult(requestCode, resultCode, data);
        IPayComponent pay = PluginManage.loadPayComponent();
        if (pay != null) pay.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks the user's birthday and stores it on the server and here.
     */
    public static void setBirthday(Activity activity) {
        BirthdayFragment fragment = new BirthdayFragment();
        // An empty birth does nothing: no request is sent, no progress view is shown, and the game
        // gets no result.
        fragment.setOnNextCallBack(BirthdayFragment.BIRTHDAY_TYPE_INTERFACE, "", new BirthdayFragment.OnNextCallBack() {
            @Override
            public void onNext(final String birth, String shown) {
                if (TextUtils.isEmpty(birth)) return;
                TipUtil.getInstance().showProgressView();
                // Passing confirm as true makes the server store the birthday instead of only
                // answering its purchase limit.
                new BaseUserService().setBirthday(true, birth, new CallBack<BirthdayLimit>() {
                    @Override
                    public void onSuccess(ResponseMod<BirthdayLimit> responseMod) {
                        // The local user is updated and saved only on success.
                        UserConfig user = UserConfig.getCurrentUser();
                        user.birth = birth;
                        user.save();
                        birthdayToGame(responseMod, birth);
                    }

                    @Override
                    public void onFail(ResponseMod<BirthdayLimit> responseMod) {
                        // A failure is still reported to the game, but with BIRTH empty.
                        birthdayToGame(responseMod, birth);
                    }
                });
            }
        });
        BackgroundAct.showFragment(activity, fragment);
    }

    private static void birthdayToGame(ResponseMod<BirthdayLimit> responseMod, String birth) {
        // Dismisses the progress view and closes every SDK fragment before reporting, whatever the
        // outcome.
        TipUtil.getInstance().dismissProgressView();
        FragmentOperateManager.getInstance().closeAllFragment();
        HashMap<String, Object> result = ToUnityResult.buildSetBirthdayResult();
        result.put("R_CODE", responseMod.code);
        // R_MSG here is the shown text of the code, not the server's message. For example, a
        // failure with code 1001 gives R_CODE 1001, R_MSG equal to the local error table's text
        // for 1001 (or "" when the table has none), and BIRTH "".
        result.put("R_MSG", responseMod.msg);
        result.put("BIRTH", responseMod.code == 0 ? birth : "");
        SdkCallBackManager.getCallBack(result).onCallBack(result);
    }

    public static void pay(Activity activity, String productGameId, String payNotifyUrl, String extraData) {
        ParameterUtils.printParameter("pay", productGameId, payNotifyUrl, extraData);
        // Only activity, productGameId and extraData are checked, so payNotifyUrl may be null when
        // it reaches the pay component.
        if (ParameterUtils.hasNullCallback(ToUnityResult.buildPayResult(), activity, productGameId, extraData)) return;
        PluginManage.loadPayComponent().pay(activity, productGameId, payNotifyUrl, extraData);
    }

    /**
     * The prices of these game products (a JSON array of their ids).
     */
    public static void querySkuDetails(Activity activity, String skusJson) {
        // The pay component both queries the prices and reports them.
        PluginManage.loadPayComponent().querySkuDetails(activity, skusJson);
    }

    /**
     * One agreement's page, or several in a list that follows the screen's orientation.
     */
    public static void showAgreement(Activity activity, String[] types) {
        // The orientation is recorded before the component is called, so its list can follow the
        // screen.
        SdkConfig.setIsPortrait(AppUtils.isPortrait(activity));
        PluginManage.loadPayComponent().showAgreement(activity, types);
    }

    public static void showWebView(Activity activity, String title, String url) {
        CoreComponent.getInstance().showWebView(activity, title, url, true);
    }

    /**
     * The customer service that the settings give: AIHelp's FAQs (1), a web page (2) or mail (3).
     */
    public static void showCustomerService(Activity activity) {
        // The type comes from the fetched settings. Any value other than 1, 2 or 3 shows the
        // "none" toast, and type 1 does nothing when no help component is loaded.
        switch (SdkConfig.getCustomerType()) {
            case 1:
                ICustomerServiceComponent customerService = PluginManage.loadHelpshiftComponent();
                if (customerService != null) customerService.showAiHelpFAQs(activity, "");
                break;
            case 2:
                CoreComponent.getInstance().showWebView(activity, "", SdkConfig.getCustomerServiceURL(), true);
                break;
            case 3:
                // ACTION_SENDTO with a mailto URI opens a mail app with the configured address as
                // recipient.
                activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + SdkConfig.getCustomerEmailAddr())));
                break;
            default:
                TipUtil.getInstance().showToast(activity.getString(R.string.customer_service_none));
                break;
        }
    }

    /**
     * The game's role of the current account, which customer service is given; tags and
     * customField are JSON strings.
     */
    public static void setRoleInfo(String serverId, String roleUid, String roleName, String tags, String customField) {
        // The role is only stored on the current user and saved here; nothing is sent to the
        // server by this method.
        UserConfig user = UserConfig.getCurrentUser();
        user.serverId = serverId;
        user.roleUid = roleUid;
        user.roleName = roleName;
        user.tags = tags;
        user.customField = customField;
        user.save();
    }

    public static boolean isInit() {
        return mInit;
    }

    /**
     * The server's message for a code in the SDK language, "" when the table has none.
     */
    public static String queryErrorMsg(Context context, int code) {
        ErrorCodeEntity.DataBean bean = DbService.querySdkErrorMsg(context, code);
        // Both a missing table row and a row with a null Msg give "".
        return bean == null || bean.Msg == null ? "" : bean.Msg;
    }

    /**
     * For a game that was launched by tapping a notification: the launch intent's extras.
     */
    public static void onPushClick(Activity activity, Bundle bundle) {
        PluginManage.loadPushComponent().onPushClick(activity, bundle);
    }

    public static void checkText(Activity activity, String text) {
        // One result map is used only for the null check, and a fresh one carries the server's
        // answer.
        if (ParameterUtils.hasNullCallback(ToUnityResult.buildCheckTextResult(), activity, text)) return;
        new CoreService().checkText(activity, text, toGame(ToUnityResult.buildCheckTextResult()));
    }

    public static void setLatestNews(boolean receive) {
        new CoreService().setLatestNews(receive, toGame(ToUnityResult.buildLatestNewsResult()));
    }

    public static void checkEuropeanUnion() {
        // The adapter is built before the request so that success can first store the flag and
        // then report through it.
        final CallBack<EuropeanUnionEntity> toGame = toGame(ToUnityResult.buildEuropeanUnionResult());
        new CoreService().getEuropeanUnion(new CallBack<EuropeanUnionEntity>() {
            @Override
            public void onSuccess(ResponseMod<EuropeanUnionEntity> responseMod) {
                // The flag is stored in SdkConfig before the game hears of it, so SdkConfig
                // already holds it when the game's callback runs.
                SdkConfig.setEuropeUnion(responseMod.data.EuropeUnion);
                toGame.onSuccess(responseMod);
            }

            @Override
            public void onFail(ResponseMod<EuropeanUnionEntity> responseMod) {
                toGame.onFail(responseMod);
            }
        });
    }

    /**
     * Hands a result to the game: R_CODE, R_MSG and the entity's fields.
     */
    private static <T> CallBack<T> toGame(final HashMap<String, Object> result) {
        // Success and failure take the same path, so the game tells them apart only by R_CODE.
        return new CallBack<T>() {
            @Override
            public void onSuccess(ResponseMod<T> responseMod) {
                toGame(result, responseMod);
            }

            @Override
            public void onFail(ResponseMod<T> responseMod) {
                toGame(result, responseMod);
            }
        };
    }

    /**
     * Works on the caller's map, which is freshly built for each request in this class.
     */
    private static void toGame(HashMap<String, Object> result, ResponseMod<?> responseMod) {
        result.put("R_CODE", responseMod.code);
        result.put("R_MSG", responseMod.msg);
        if (responseMod.data != null) {
            // The entity is serialized to JSON and parsed back into a HashMap, so its fields
            // become top-level keys. For example, an EuropeanUnionEntity yields an "EuropeUnion"
            // key next to R_CODE and R_MSG, and a field with either of those names would overwrite
            // them.
            result.putAll(GsonUtils.gsonToBean(GsonUtils.gsonToString(responseMod.data), HashMap.class));
        }
        SdkCallBackManager.getCallBack(result).onCallBack(result);
    }
}
