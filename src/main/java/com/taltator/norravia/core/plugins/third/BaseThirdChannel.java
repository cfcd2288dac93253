/*
 * Runs the account login chain for one channel and reports each outcome through the channel's
 * callBack or SdkCallBackManager. Credentials come from one of four sources: authHelp's token
 * request, an email fragment, the stored guest uid and token, or a web token. They pass an
 * optional GTCaptcha4 check before the server login. A successful login then goes through fixed
 * steps: the detail fetch, push commit and consent, age verification, a link-email prompt, PGS
 * binding, agreement versions, a nickname prompt and finally callBack.onSuccess. Each asynchronous
 * step hands over to the next through an OnProcessCallback, so a step that never calls
 * onProcessNext leaves the login unfinished. The steps share activity, authHelp, loginService,
 * callBack and bufAuthBean, and release() nulls all five.
 */
package com.taltator.norravia.core.plugins.third;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.geetest.captcha.GTCaptcha4Client;
import com.geetest.captcha.GTCaptcha4Config;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.taltator.norravia.core.R;
import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.base.BaseUserService;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.MyActivityManager;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.SdkData;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.fragment.AbsFragment;
import com.taltator.norravia.core.fragment.AgreementBaseFragment;
import com.taltator.norravia.core.fragment.AgreementSelectFragment;
import com.taltator.norravia.core.fragment.AgreementViewFragment;
import com.taltator.norravia.core.fragment.BackgroundAct;
import com.taltator.norravia.core.fragment.BirthdayKRFragment;
import com.taltator.norravia.core.fragment.FragmentOperateManager;
import com.taltator.norravia.core.fragment.KMCFragment;
import com.taltator.norravia.core.fragment.LoginActivity;
import com.taltator.norravia.core.fragment.LoginEmailFragment;
import com.taltator.norravia.core.fragment.LoginLinkEmailFragment;
import com.taltator.norravia.core.fragment.LoginQuickFragment;
import com.taltator.norravia.core.fragment.NullFragment;
import com.taltator.norravia.core.fragment.OnLRClickCallBack;
import com.taltator.norravia.core.fragment.TipDialog;
import com.taltator.norravia.core.fragment.TipErrorDialog;
import com.taltator.norravia.core.fragment.TaltatorNicknameDialog;
import com.taltator.norravia.core.model.AgreementEntity;
import com.taltator.norravia.core.model.AgreementVersion;
import com.taltator.norravia.core.model.BirthdayLimit;
import com.taltator.norravia.core.model.GTCaptchaEntity;
import com.taltator.norravia.core.model.LoginEntity;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.model.UserDetailEntity;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.norravia.core.plugins.core.CoreComponent;
import com.taltator.norravia.core.plugins.core.CoreService;
import com.taltator.norravia.core.utils.AiRiUtils;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.DeviceUtils;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.core.utils.TipUtil;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Subclasses supply the agreement screen, the retry prompt for bind failures and the pre-payment
 * step. The shared chain below calls showAgreement and loginBindFail in the middle of a login.
 */
public abstract class BaseThirdChannel {

    /**
     * Gives the platform type passed to every login, link and unlink request, and serves the token
     * requests made with codes 10001, 10002 and 10003.
     */
    protected BaseThirdAuthHelp authHelp;
    /**
     * Makes every server call in the chain: login, quick login, detail, reborn, PGS bind and
     * rebind, link and unlink. Only the three-argument constructor creates it.
     */
    protected BaseUserService loginService;
    /**
     * Host used for the captcha client, dialogs and string lookups. Nickname, PGS and agreement
     * prompts use MyActivityManager's current activity instead.
     */
    protected Activity activity;
    /**
     * Final receiver of login, link and unlink results. Some branches report through
     * SdkCallBackManager instead: reborn failure, dismissing the destroy dialog, and captcha
     * failure outside a BackgroundAct.
     */
    protected CallBack<HashMap<String, Object>> callBack;
    private boolean callBackWhenFail = false;
    /**
     * Taken once at construction: true when the current user already held a non-empty loginToken.
     * It is not recomputed after a later login.
     */
    protected boolean isCache;

    /**
     * Last auth result from authHelp or the email fragment. Its third_uid, third_token, third_user
     * and twitter_authSecret fields become userLogin's arguments. It is set to null when
     * authentication fails.
     */
    protected ThirdAuthBean bufAuthBean;

    /**
     * Private, so every subclass must go through one of the protected constructors and supply an
     * activity.
     */
    private BaseThirdChannel() {

    }

    /**
     * Sets only the activity. authHelp, loginService and callBack stay null, so the login, link
     * and unlink flows need the three-argument constructor.
     */
    protected BaseThirdChannel(Activity activity) {
        this.activity = activity;
    }

    protected BaseThirdChannel(Activity activity,
                               BaseThirdAuthHelp authHelp, CallBack<HashMap<String, Object>> callBack) {
        this.activity = activity;
        this.callBack = callBack;
        this.authHelp = authHelp;
        // Each channel instance gets its own service, and every callback in this class shares it.
        this.loginService = new BaseUserService();
        isCache = !TextUtils.isEmpty(UserConfig.getCurrentUser().loginToken);
    }

    /**
     * Codes 100233, 101234 and 101235 open the continue-or-cancel dialog, and the result is then
     * decided by the user's choice rather than by callback. Every other code goes straight to
     * callback.onProcessNext, which onUserDetailFail turns into callBack.onFail.
     */
    protected void userDetailFail(final int platform, final String uid, final String token, final NetResponseMod<UserDetailEntity> mod, OnProcessCallback callback) {
        switch (mod.code) {
            case 100233:
            case 101234:
            case 101235:
                // A BackgroundAct that is already showing hosts the dialog directly, with
                // isTaltator true. Any other activity first opens a BackgroundAct, and the dialog
                // is built once showDialogFragment hands it over.
                if (activity instanceof BackgroundAct) {
                    getTipDialog(activity, true, platform, uid, token, mod);
                } else {
                    BackgroundAct.showDialogFragment(activity, new NullFragment.DialogFragmentCallback() {
                        @Override
                        public void onShowDialogFragment(BackgroundAct backgroundAct) {
                            getTipDialog(backgroundAct, false, platform, uid, token, mod);
                        }
                    });
                }
                break;
            default:
                callback.onProcessNext();
                break;
        }
    }

    /**
     * isTaltator is true only when the dialog sits on an existing BackgroundAct. In that case cancel
     * and close just dismiss the dialog. Otherwise the BackgroundAct was opened only to host this
     * dialog, so it is finished and the login is reported as cancelled.
     */
    private void getTipDialog(final Activity backgroundAct, final boolean isTaltator, final int platform, final String uid, final String token, final NetResponseMod<UserDetailEntity> mod) {
        TipErrorDialog.Builder tipErrorDialogBuilder = new TipErrorDialog.Builder(backgroundAct);
        // mod.data must be non-null here. Either destroy record may be null, and the text chosen
        // below depends on which are present.
        UserDetailEntity.DestroyBean gJetoDestroy = mod.data.getDestroy();
        UserDetailEntity.DestroyBean taltatorDestroy = mod.data.getTaltatorDestroy();
        String brand = SdkConfig.getCurrentAssetConfig().getBrand();
        String contentText = "";
        // Both records give the two-date text, with the taltator date before the other one. Only one
        // record gives the matching single text. With neither record, the dialog opens with empty
        // text.
        if (gJetoDestroy != null && taltatorDestroy != null) {
            contentText = backgroundAct.getString(R.string.text_delete_cool_login_both, brand, taltatorDestroy.getDestroyAtStr(), gJetoDestroy.getDestroyAtStr());
        } else if (taltatorDestroy != null) {
            contentText = backgroundAct.getString(R.string.text_delete_cool_login_taltator, brand, taltatorDestroy.getDestroyAtStr());
        } else if (gJetoDestroy != null) {
            contentText = backgroundAct.getString(R.string.text_delete_cool_login, gJetoDestroy.getDestroyAtStr());
        }
        // The close and left buttons behave the same way. Only the right button carries the flow
        // forward, into toRebornAccount.
        TipErrorDialog dialog = tipErrorDialogBuilder
                .setOnCloseClickListener(true, new TipErrorDialog.OnCloseClickCallBack() {
                    @Override
                    public void onCloseClick(TipErrorDialog tipErrorDialog) {
                        tipErrorDialog.cancel();
                        if (!isTaltator) {
                            backgroundAct.finish();
                            // The cancel result uses platform -1 and code 100132, with the message
                            // looked up for that code. It goes to SdkCallBackManager, not to this
                            // channel's callBack.
                            HashMap<String, Object> result = ToUnityResult.buildLoginResult(-1);
                            result.put("R_CODE", 100132);
                            result.put("R_MSG", TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), 100132));
                            SdkCallBackManager.getCallBack(result).onCallBack(result);
                        }
                    }
                })
                .setTitle(backgroundAct.getString(R.string.delete_notice))
                .setText(contentText)
                .setOnLeftClickListener(backgroundAct.getString(R.string.login_cancel), new TipErrorDialog.OnLeftClickCallBack() {
                    @Override
                    public void onLeftClick(TipErrorDialog tipErrorDialog) {
                        tipErrorDialog.cancel();
                        if (!isTaltator) {
                            backgroundAct.finish();
                            HashMap<String, Object> result = ToUnityResult.buildLoginResult(-1);
                            result.put("R_CODE", 100132);
                            result.put("R_MSG", TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), 100132));
                            SdkCallBackManager.getCallBack(result).onCallBack(result);
                        }
                    }
                })
                .setOnRightClickListener(backgroundAct.getString(R.string.login_continue), new TipErrorDialog.OnRightClickCallBack() {
                    @Override
                    public void onRightClick(TipErrorDialog tipErrorDialog) {
                        // Continuing does not finish a temporary BackgroundAct. It stays as the
                        // host while the reborn request and the detail chain run.
                        tipErrorDialog.cancel();
                        toRebornAccount(platform, uid, token);
                    }
                })
                .build();
        dialog.show();
    }

    /**
     * Asks the server to restore the account for uid and token, then reruns the detail step as if
     * the login had just succeeded. A failure shows the error and sends responseMod.data through
     * SdkCallBackManager. callBack is not told.
     */
    private void toRebornAccount(final int platform, final String uid, final String token) {
        TipUtil.getInstance().showProgressView();
        loginService.rebornAccount(uid, token, new CallBack<HashMap<String, Object>>() {
            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> responseMod) {
                LoginEntity loginEntity = new LoginEntity();
                // isNew is 0 and webToken is null in the userDetail call below, so analytics
                // records only a login event and no create event for the restored account.
                loginEntity.setIsNew(0);
                LoginEntity.UserInfoBean userInfoBean = new LoginEntity.UserInfoBean();
                userInfoBean.setID(uid);
                userInfoBean.setToken(token);
                loginEntity.setUserInfo(userInfoBean);
                userDetail(platform, loginEntity, null);
            }

            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> responseMod) {
                TipUtil.getInstance().dismissProgressView();
                TipUtil.getInstance().showError(responseMod.code, responseMod.msg);
                SdkCallBackManager.getCallBack(responseMod.data).onCallBack(responseMod.data);
            }
        });
    }

    /**
     * Builds the AgreementVersion passed to the agreement step. Each field is a language prefix
     * joined directly to a version string. For example, language "ja" with server version "3"
     * gives "ja3".
     */
    protected void updateAgreementVersion(final OnProcessCallback onProcessCallback) {
        final List<String> agreementTypes = new ArrayList<>();
        agreementTypes.add("user_agreement");
        agreementTypes.add("privacy_agreement");
        agreementTypes.add("credit_investigation");
        CoreService coreService = new CoreService();
        final AgreementVersion agreementVersion = new AgreementVersion();
        String language;
        // With multi-language agreements on, the SDK language area is the prefix. Otherwise the
        // prefix comes from the asset config's area through its Locale.
        if (SdkConfig.getAppConfig().ENABLE_MULTI_LANG_AGREEMENT) {
            language = AppUtils.getSDKLanguageAera();
        } else {
            String area = SdkConfig.getCurrentAssetConfig().getArea().toLowerCase();
            Locale locale = AppUtils.getLocaleFromArea(area);
            // The country is added only when the Locale has one. A Locale with language "zh" and
            // country "TW" gives "zh-TW", and one with only "ko" gives "ko".
            language = TextUtils.isEmpty(locale.getCountry()) ? locale.getLanguage() : locale.getLanguage() + "-" + locale.getCountry();
        }
        // Final copy so both anonymous callbacks below can capture the chosen prefix.
        final String finalLanguage = language;

        coreService.getUserAgreement(agreementTypes, 0, true, new CallBack<AgreementEntity>() {
            @Override
            public void onSuccess(ResponseMod<AgreementEntity> responseMod) {
                // Only the three requested types are stored. An entry of another type, a null
                // entry or a missing type leaves that AgreementVersion field at its default.
                if (responseMod.data != null && responseMod.data.getAgreement() != null) {
                    List<AgreementEntity.Agreement> agreements = responseMod.data.getAgreement();
                    for (int i = 0; i < agreements.size(); i++) {
                        AgreementEntity.Agreement agreement = agreements.get(i);
                        if (agreement != null) {
                            String type = agreement.getType();
                            if (TextUtils.equals(type, "user_agreement")) {
                                agreementVersion.setUser(finalLanguage + agreement.getVersion());
                            } else if (TextUtils.equals(type, "privacy_agreement")) {
                                agreementVersion.setPri(finalLanguage + agreement.getVersion());
                            } else if (TextUtils.equals(type, "credit_investigation")) {
                                agreementVersion.setCredit(finalLanguage + agreement.getVersion());
                            }
                        }
                    }
                }
                // Both outcomes dismiss the progress view before the agreement and nickname steps,
                // which may show their own screens.
                TipUtil.getInstance().dismissProgressView();
                enableShowAgreement(agreementVersion, onProcessCallback);
            }

            @Override
            public void onFail(ResponseMod<AgreementEntity> responseMod) {
                // When the request fails, the version strings in the app config stand in for the
                // server versions, with the same language prefix.
                agreementVersion.setUser(finalLanguage + SdkConfig.getAppConfig().USER_AGREEMENT);
                agreementVersion.setPri(finalLanguage + SdkConfig.getAppConfig().PRIVACY_AGREEMENT);
                agreementVersion.setCredit(finalLanguage + SdkConfig.getAppConfig().CREDIT_INVESTIGATION);
                TipUtil.getInstance().dismissProgressView();
                enableShowAgreement(agreementVersion, onProcessCallback);
            }
        });
    }

    /**
     * The agreement step runs only when ENABLE_AGREEMENT is set. The nickname step always follows,
     * either straight away or after the subclass's showAgreement continues.
     */
    protected void enableShowAgreement(final AgreementVersion agreementVersion, final OnProcessCallback onProcessCallback) {
        if (SdkConfig.getAppConfig().ENABLE_AGREEMENT) {
            showAgreement(agreementVersion, new OnProcessCallback() {
                @Override
                public void onProcessNext() {
                    showNickname(onProcessCallback);
                }
            });
        } else {
            showNickname(onProcessCallback);
        }
    }

    /**
     * Must call onProcessNext to let the login finish. Not calling it leaves callBack.onSuccess
     * unreached for this login.
     */
    protected abstract void showAgreement(AgreementVersion agreementVersion, OnProcessCallback onProcessCallback);

    /**
     * Prompts for a nickname only when the user has a taltatorPassID and no taltatorPassName.
     * Every other user continues at once.
     */
    protected void showNickname(final OnProcessCallback onProcessCallback) {
        UserConfig userConfig = UserConfig.getCurrentUser();
        if (!TextUtils.isEmpty(userConfig.taltatorPassID) && TextUtils.isEmpty(userConfig.taltatorPassName)) {
            // The local variable hides the activity field. The dialog host is whatever activity
            // MyActivityManager reports as current.
            Activity activity = MyActivityManager.getInstance().getCurrentActivity();
            // An existing BackgroundAct or LoginActivity has its fragments replaced by a
            // NullFragment before the dialog shows. Any other activity gets a new host from
            // LoginActivity.showDialogFragment.
            if (activity instanceof BackgroundAct) {
                FragmentOperateManager.getInstance().replaceFragment(new NullFragment());
                getNicknameDialog(activity, onProcessCallback).show();
            } else if (activity instanceof LoginActivity) {
                FragmentOperateManager.getInstance().replaceFragmentLogin(new NullFragment());
                getNicknameDialog(activity, onProcessCallback).show();
            } else {
                LoginActivity.showDialogFragment(activity, new NullFragment.DialogFragmentCallback() {
                    @Override
                    public void onShowDialogFragment(BackgroundAct backgroundAct) {
                        getNicknameDialog(backgroundAct, onProcessCallback).show();
                    }
                });
            }
        } else {
            onProcessCallback.onProcessNext();
        }
    }

    /**
     * Only the enter-game button is wired. It closes the dialog and continues the flow, so the
     * login finishes after this prompt.
     */
    public TaltatorNicknameDialog getNicknameDialog(final Activity activity, final OnProcessCallback onProcessCallback) {
        return new TaltatorNicknameDialog.Builder(activity)
                .setOnLeftClickListener(activity.getString(R.string.enter_game), new TaltatorNicknameDialog.OnLeftClickCallBack() {
                    @Override
                    public void onLeftClick(TaltatorNicknameDialog taltatorNicknameDialog) {
                        taltatorNicknameDialog.cancel();
                        onProcessCallback.onProcessNext();
                    }
                })
                .build();
    }


    public void needCallBackWhenFail(boolean callBackWhenFail) {

        this.callBackWhenFail = callBackWhenFail;
    }


    /**
     * Delegates to quickLogin, which goes through the captcha check with no web token.
     */
    public void sessionLogin(int platform, String accessToken, String accessSecret) {
        quickLogin(platform, accessToken, accessSecret);
    }

    /**
     * Uses the stored loginPlatform with empty credentials and check 0. A non-empty web token
     * skips the captcha in jiyanAuth, while an empty one still triggers it when enabled.
     */
    public void webTokenLogin(String webToken) {
        userLogin(webToken, UserConfig.getCurrentUser().loginPlatform, "", "",
                "", "", 0);

    }

    /**
     * Reuses the stored guest session only when both the uid and the token are non-empty. If
     * either is empty, a new login is made with the device id as the access token and the device
     * model as the nickname.
     */
    public void guestLogin() {
        String uid = UserConfig.getCurrentUser().loginGuestUid;
        String token = UserConfig.getCurrentUser().loginGuestToken;

        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
            sessionLogin(authHelp.getThirdPlatformType(), uid, token);
        } else {
            String deviceId = DeviceUtils.getDeviceId();
            String deviceModel = DeviceUtils.getSystemModel();
            userLogin(null,
                    authHelp.getThirdPlatformType(),
                    deviceId, "", deviceModel,
                    "", 0);
        }
    }

    /**
     * Only registers the auth callback. The login starts when the email fragment reports a
     * successful auth.
     */
    public void emailLogin(AbsFragment loginFragment) {
        if (loginFragment instanceof LoginEmailFragment) {
            ((LoginEmailFragment) loginFragment).setAuthCallBack(new CallBack<ThirdAuthBean>() {
                @Override
                public void onSuccess(ResponseMod<ThirdAuthBean> responseMod) {
                    bufAuthBean = responseMod.data;
                    // check is 1 on the JP channel and 0 otherwise, the same as in
                    // thirdPlatformLogin.
                    userLogin(null,
                            authHelp.getThirdPlatformType(),
                            bufAuthBean.third_uid, bufAuthBean.third_token, bufAuthBean.third_user, bufAuthBean.twitter_authSecret, SdkConfig.isJpChannel() ? 1 : 0);
                }

                @Override
                public void onFail(ResponseMod<ThirdAuthBean> responseMod) {
                    // The failure result carries the auth's own code and message in R_CODE and
                    // R_MSG. The ResponseMod's message is looked up from that code.
                    TipUtil.getInstance().dismissProgressView();
                    bufAuthBean = null;
                    HashMap<String, Object> result = ToUnityResult.buildLoginResult(authHelp.getThirdPlatformType());
                    result.put("R_CODE", responseMod.code);
                    result.put("R_MSG", responseMod.msg);
                    callBack.onFail(new ResponseMod<HashMap<String, Object>>(responseMod.code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), responseMod.code), result));
                }
            });
        } else {
            // Any other fragment type is only logged. No callback is registered and callBack is
            // not told.
            LogUtil.e("emailDefaultLogin 参数错误");
        }
    }

    /**
     * Requests a third-party token with code 10001, then logs in with the returned fields. An auth
     * failure clears bufAuthBean and reports through callBack.onFail with the auth's code.
     */
    public void thirdPlatformLogin() {
        authHelp.requestAuthToken(10001, activity, new CallBack<ThirdAuthBean>() {
            @Override
            public void onSuccess(ResponseMod<ThirdAuthBean> responseMod) {
                TipUtil.getInstance().showProgressView();
                bufAuthBean = responseMod.data;
                // userLogin is posted through runOnUiThread, so the captcha and the login request
                // start on the main thread whichever thread delivered the auth result.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        userLogin(null,
                                authHelp.getThirdPlatformType(),
                                bufAuthBean.third_uid, bufAuthBean.third_token, bufAuthBean.third_user, bufAuthBean.twitter_authSecret, SdkConfig.isJpChannel() ? 1 : 0);
                    }
                });
            }

            @Override
            public void onFail(ResponseMod<ThirdAuthBean> responseMod) {
                TipUtil.getInstance().dismissProgressView();
                bufAuthBean = null;
                HashMap<String, Object> result = ToUnityResult.buildLoginResult(authHelp.getThirdPlatformType());
                result.put("R_CODE", responseMod.code);
                result.put("R_MSG", responseMod.msg);
                callBack.onFail(new ResponseMod<HashMap<String, Object>>(responseMod.code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), responseMod.code), result));
            }
        });
    }

    /**
     * Captcha gate in front of a login. It runs only when GEETEST_ENABLE is set and webToken is
     * empty. Every other case continues at once, so a web-token login never sees the captcha.
     */
    private void jiyanAuth(int platform, String webToken, OnProcessCallback onProcessCallback) {
        if (SdkConfig.getAppConfig().GEETEST_ENABLE) {
            if (TextUtils.isEmpty(webToken)) {
                String captchaId = SdkConfig.getAppConfig().GEETEST_ID;
                // Cleared before each check, so SdkData holds a captcha result only from a check
                // that passed during this attempt.
                SdkData.setGTCaptchaEntity(null);

                GTCaptcha4Config.Builder builder = new GTCaptcha4Config.Builder();
                // Maps the SDK language area to the captcha's language code. For example, "ko"
                // becomes "kor", and any area not listed, such as "fr", falls back to "eng".
                switch (AppUtils.getSDKLanguageAera()) {
                    case "zh-CN":
                        builder.setLanguage("zho");
                        break;
                    case "zh-TW":
                        builder.setLanguage("zho-tw");
                        break;
                    case "ko":
                        builder.setLanguage("kor");
                        break;
                    case "ja":
                        builder.setLanguage("jpn");
                        break;
                    default:
                        builder.setLanguage("eng");
                        break;
                }
                // The captcha page gets a transparent background, a timeout of 10000 milliseconds
                // and no cancel on outside touch.
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("bgColor", "rgba(0,0,0,0)");
                GTCaptcha4Config gt4Config = builder.setDebug(false).setTimeOut(10000)
                        .setCanceledOnTouchOutside(false).setParams(hashMap).build();
                GTCaptcha4Client gt4Client = GTCaptcha4Client.getClient(activity).init(captchaId, gt4Config);

                gt4Client.addOnSuccessListener(new GTCaptcha4Client.OnSuccessListener() {
                    @Override
                    public void onSuccess(boolean status, String response) {
                        // Only a true status stores the parsed response and continues. A false
                        // status is only logged, so this listener then reaches neither
                        // onProcessNext nor callBack.
                        if (status) {
                            GTCaptchaEntity captchaEntity = GsonUtils.gsonToBean(response, GTCaptchaEntity.class);
                            SdkData.setGTCaptchaEntity(captchaEntity);
                            onProcessCallback.onProcessNext();
                        } else {
                            LogUtil.e("GTCaptcha4:status:" + status + ";response:" + response);
                        }
                    }
                }).addOnFailureListener(new GTCaptcha4Client.OnFailureListener() {
                    @Override
                    public void onFailure(String error) {
                        // A captcha failure is reported with code 100310 and the library's error
                        // text as R_MSG. Outside a BackgroundAct the same result also goes to
                        // SdkCallBackManager. analytics receives the code, the error and the
                        // captcha id.
                        TipUtil.getInstance().dismissProgressView();
                        LogUtil.e("GTCaptcha4:error:" + error);
                        HashMap<String, Object> result = ToUnityResult.buildLoginResult(platform);
                        result.put("R_CODE", 100310);
                        result.put("R_MSG", error);
                        callBack.onFail(new ResponseMod<HashMap<String, Object>>(100310, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), 100310), result));
                        if (!(activity instanceof BackgroundAct)) {
                            SdkCallBackManager.getCallBack(result).onCallBack(result);
                        }
                        IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                        if (analyticsComponent != null) {
                            analyticsComponent.yostarsdk_behavior_check(String.valueOf(100310), error, captchaId, "");
                        }
                    }
                }).verifyWithCaptcha();
            } else {
                onProcessCallback.onProcessNext();
            }
        } else {
            onProcessCallback.onProcessNext();
        }
    }

    /**
     * Every credential login runs the captcha gate first, then realLogin with the same arguments.
     */
    protected void userLogin(String webToken, int platform, String accessToken, String accessSecret,
                             String nickName, String secret, int check) {
        jiyanAuth(platform, webToken, new OnProcessCallback() {
            @Override
            public void onProcessNext() {
                realLogin(webToken, platform, accessToken, accessSecret, nickName, secret, check);
            }
        });
    }

    /**
     * Sends the credentials to the server. A success goes on to the detail fetch with the same
     * platform and webToken. Each failure code picks its own path: a retry, a migration, or
     * callBack.onFail.
     */
    private void realLogin(final String webToken, final int platform, String accessToken, String accessSecret,
                           String nickName, String secret, int check) {
        TipUtil.getInstance().showProgressView();
        loginService.userLogin(webToken, platform, accessToken, accessSecret,
                nickName, secret, check, new LoginCallBack<LoginEntity>() {

                    @Override
                    public void onSuccess(NetResponseMod<LoginEntity> responseMod) {
                        LoginEntity loginEntity = responseMod.data;
                        // realLogin's onSuccess does not dismiss the progress view, since
                        // userDetail shows it again and the later steps decide when to hide it.
                        userDetail(platform, loginEntity, webToken);
                    }

                    @Override
                    public void onFail(NetResponseMod<LoginEntity> responseMod) {
                        TipUtil.getInstance().dismissProgressView();
                        // Codes 100900 and 100902 hand control to the subclass's loginBindFail. If
                        // it continues, the login is sent again with the same credentials and
                        // check forced to 0.
                        if (responseMod.code == 100900 || responseMod.code == 100902) {
                            loginBindFail(new OnProcessCallback() {
                                @Override
                                public void onProcessNext() {
                                    realLogin(webToken, platform, accessToken, accessSecret, nickName, secret, 0);
                                }
                            });
                        } else if (responseMod.code == 110200) {
                            // Code 110200 picks the migration type from the platform: 4 gives
                            // "email", 5 gives "google", and any other value leaves the type empty
                            // and logs. Neither migration code calls callBack here. The core
                            // component takes over.
                            String type = "";
                            if (platform == 4) {
                                type = "email";
                            } else if (platform == 5) {
                                type = "google";
                            } else {
                                LogUtil.i("android platform is not supported for qunhun migrate");
                            }
                            CoreComponent coreComponent = PluginManage.loadCoreComponent();
                            LoginEntity loginEntity = responseMod.data;
                            coreComponent.qunhunMigrate(activity,type, loginEntity.getUID2(),loginEntity.getToken());
                        } else if (responseMod.code == 110210) {
                            CoreComponent coreComponent = PluginManage.loadCoreComponent();
                            LoginEntity loginEntity = responseMod.data;
                            coreComponent.qunhunMigrate(activity, "guest", loginEntity.getUID2(),loginEntity.getToken());
                        } else {
                            // Every other code reaches callBack as the converted response.
                            callBack.onFail(responseMod.toResponseMod());
                        }
                    }
                });
    }

    /**
     * The subclass decides how to handle bind failures. Calling onProcessNext makes realLogin
     * retry once with check 0, and not calling it ends the attempt without calling callBack.
     */
    protected abstract void loginBindFail(OnProcessCallback onProcessCallback);

    protected void resultCancelLogin() {
    }

    /**
     * Runs after each successful detail or quick-login response, before age checks and binding.
     */
    private void pushToken() {
        PluginManage.loadPushComponent().onPushCommit();
    }

    /**
     * Resumes a stored session. The captcha gate runs first, always without a web token. The
     * server then returns the user detail directly, so the userDetail step is skipped.
     */
    protected void quickLogin(final int platform, final String accessToken, final String accessSecret) {
        jiyanAuth(platform, null, new OnProcessCallback() {
            @Override
            public void onProcessNext() {
                TipUtil.getInstance().showProgressView();
                loginService.quickLogin(platform, accessToken, accessSecret, new LoginCallBack<UserDetailEntity>() {
                    @Override
                    public void onSuccess(NetResponseMod<UserDetailEntity> responseMod) {
                        // The login event uses the label "quicklogin", the user id, and the
                        // taltator pass id or an empty string when there is none.
                        IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                        if (analyticsComponent != null) {
                            UserDetailEntity.TaltatorPass taltator = responseMod.data.getTaltator();
                            String taltatorId = "";
                            if (taltator != null && !TextUtils.isEmpty(taltator.getID())) {
                                taltatorId = taltator.getID();
                            }
                            analyticsComponent.ysdk_user_login("quicklogin", responseMod.data.getUserInfo().getID(), taltatorId);
                        }
                        handleQuickDetail(responseMod);
                    }

                    @Override
                    public void onFail(NetResponseMod<UserDetailEntity> responseMod) {
                        IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                        if (analyticsComponent != null) {
                            // On failure there is no user id, so the access token is reported in
                            // its place with an empty taltator id.
                            analyticsComponent.ysdk_user_login("quicklogin", accessToken, "");
                        }
                        TipUtil.getInstance().dismissProgressView();
                        // Code 100133 goes to the error flow in showErrorAgeLimite. Any other
                        // failure goes through onUserDetailFail, with accessToken as the uid and
                        // accessSecret as the token for a later reborn request.
                        if (responseMod.code == 100133) {
                            showErrorAgeLimite(responseMod.code, responseMod.msg);
                        } else {
                            onUserDetailFail(platform, accessToken, accessSecret, responseMod);
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches the account detail for the id and token from a login or a reborn. It records
     * analytics, then hands the response to the shared post-login steps.
     */
    protected void userDetail(final int platform, final LoginEntity loginEntity, final String webToken) {
        TipUtil.getInstance().showProgressView();
        final String userId = loginEntity.getUserInfo().getID();
        final String userToken = loginEntity.getUserInfo().getToken();
        loginService.userDetail(platform, userId, userToken, new LoginCallBack<UserDetailEntity>() {

            @Override
            public void onSuccess(NetResponseMod<UserDetailEntity> responseMod) {
                IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                if (analyticsComponent != null) {
                    UserDetailEntity.TaltatorPass taltator = responseMod.data.getTaltator();
                    String taltatorId = "";
                    if (taltator != null && !TextUtils.isEmpty(taltator.getID())) {
                        taltatorId = taltator.getID();
                    }
                    // A create event goes out only for a new account. It is labelled "migration"
                    // when a web token was used, and with the platform name otherwise. A login
                    // event follows in every case.
                    if (loginEntity.getIsNew() == 1) {
                        String platformStr = TextUtils.isEmpty(webToken) ? AiRiUtils.transPlatform(platform) : "migration";
                        analyticsComponent.create(platformStr, responseMod.data.getUserInfo().getID(), taltatorId);
                    }
                    analyticsComponent.ysdk_user_login(AiRiUtils.transPlatform(platform), responseMod.data.getUserInfo().getID(), taltatorId);
                }
                // The progress view shown above stays up into handleQuickDetail. There it is
                // dismissed before an age screen, or kept for the binding steps.
                handleQuickDetail(responseMod);
            }

            @Override
            public void onFail(NetResponseMod<UserDetailEntity> responseMod) {
                // Analytics still records the attempt on failure, using the request's user id and
                // an empty taltator id.
                IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                if (analyticsComponent != null) {
                    if (loginEntity.getIsNew() == 1) {
                        analyticsComponent.create(AiRiUtils.transPlatform(platform), userId, "");
                    }
                    analyticsComponent.ysdk_user_login(AiRiUtils.transPlatform(platform), userId, "");
                }
                // As in quickLogin, 100133 goes to the error flow and every other code goes
                // through userDetailFail's dialog-or-fail routing, here with the login entity's id
                // and token.
                TipUtil.getInstance().dismissProgressView();
                if (responseMod.code == 100133) {
                    showErrorAgeLimite(responseMod.code, responseMod.msg);
                } else {
                    onUserDetailFail(platform, loginEntity.getUserInfo().getID(), loginEntity.getUserInfo().getToken(), responseMod);
                }
            }
        });
    }

    /**
     * Post-login steps shared by quick login and detail. The push commit and the consent settings
     * come first, then one of three branches picks the next screen.
     */
    private void handleQuickDetail(NetResponseMod<UserDetailEntity> responseMod) {
        pushToken();
        setGoogleConsentMode();
        IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
        if (analyticsComponent != null) {
            analyticsComponent.setAdjustConsentMode(true);
        }
        // Method 1 asks for a birthday only when none is stored locally, and method 2 shows the
        // KMC screen. Any other value goes to bindEmail, as does method 1 with a stored birthday.
        if (responseMod.data.getAgeVerifyMethod() == 1 && TextUtils.isEmpty(UserConfig.getCurrentUser().birth)) {
            TipUtil.getInstance().dismissProgressView();
            showBirthdayKR(responseMod);
        } else if (responseMod.data.getAgeVerifyMethod() == 2) {
            TipUtil.getInstance().dismissProgressView();
            showKMC(responseMod);
        } else {
            bindEmail(responseMod);
        }
    }

    /**
     * Shows the birthday entry screen. Each date it reports must be confirmed in a dialog before
     * it is sent to the server.
     */
    private void showBirthdayKR(final NetResponseMod<UserDetailEntity> modU) {
        BirthdayKRFragment fragment = new BirthdayKRFragment();
        fragment.setOnNextCallBack(new BirthdayKRFragment.OnNextCallBack() {
            @Override
            public void onNext(final String dataStr, final String displayBirthday) {
                // An empty date is ignored, so nothing happens and the entry screen stays.
                if (TextUtils.isEmpty(dataStr)) return;
                // The confirmation text shows the displayed birthday and LOGIN_AGE_LIMIT_MIN.
                // Cancel and close only close the dialog, leaving the entry screen for another
                // try.
                final int limitAge = SdkConfig.getAppConfig().LOGIN_AGE_LIMIT_MIN;
                TipErrorDialog dialog = new TipErrorDialog.Builder(activity).
                        setTitle(activity.getString(R.string.delete_notice)).
                        setText(activity.getString(R.string.taltator_birthday_twice_tip_kr, displayBirthday, limitAge)).
                        setOnCloseClickListener(true, new TipErrorDialog.OnCloseClickCallBack() {
                            @Override
                            public void onCloseClick(TipErrorDialog tipErrorDialog) {
                                tipErrorDialog.cancel();
                            }
                        }).setOnLeftClickListener(activity.getResources().getText(R.string.cancel).toString(), new TipErrorDialog.OnLeftClickCallBack() {
                    @Override
                    public void onLeftClick(TipErrorDialog tipErrorDialog) {
                        tipErrorDialog.cancel();
                    }
                }).setOnRightClickListener(activity.getResources().getText(R.string.confirm).toString(), new TipErrorDialog.OnRightClickCallBack() {
                    @Override
                    public void onRightClick(TipErrorDialog tipErrorDialog) {
                        tipErrorDialog.cancel();
                        if (!TextUtils.isEmpty(dataStr)) {
                            TipUtil.getInstance().showProgressView();
                            BaseUserService baseUserService = new BaseUserService();
                            baseUserService.setBirthday(true,dataStr, new CallBack<BirthdayLimit>() {
                                @Override
                                public void onSuccess(ResponseMod<BirthdayLimit> responseMod) {
                                    TipUtil.getInstance().dismissProgressView();
                                    // Only code 0 counts as accepted. Then the birthday is stored
                                    // locally and added to the result map as BIRTH, so it reaches
                                    // callBack.onSuccess.
                                    if (responseMod.code == 0) {
                                        UserConfig userConfig = UserConfig.getCurrentUser();
                                        userConfig.birth = dataStr;
                                        //出生年月日保存到本地
                                        userConfig.save();
                                        modU.resultMap.put("BIRTH", dataStr);
                                        bindEmail(modU);
                                    } else {
                                        // A non-zero code shows the server's error and stays on
                                        // the entry screen.
                                        TipUtil.getInstance().showError(responseMod.code, responseMod.msg);
                                    }
                                }

                                @Override
                                public void onFail(ResponseMod<BirthdayLimit> responseMod) {
                                    TipUtil.getInstance().dismissProgressView();
                                    // Code 100133 goes to the error flow. Any other failure only
                                    // dismisses the progress view.
                                    if (responseMod.code == 100133) {
                                        showErrorAgeLimite(responseMod.code, responseMod.msg);
                                    }
                                }
                            });
                        }
                    }
                }).build();
                dialog.show();
            }
        });
        FragmentOperateManager.getInstance().replaceFragment(fragment);
    }

    /**
     * The KMC screen's next action is the only way this branch continues, into bindEmail.
     */
    private void showKMC(final NetResponseMod<UserDetailEntity> modU) {
        KMCFragment fragment = new KMCFragment();
        fragment.setOnNextCallBack(new KMCFragment.OnNextCallBack() {
            @Override
            public void onNext() {
                bindEmail(modU);
            }
        });
        FragmentOperateManager.getInstance().replaceFragment(fragment);
    }

    /**
     * Shows an error for a rejected session, then removes the stored account and returns to the
     * quick login screen. The core component's error type decides the form: "pop" shows a dialog,
     * and anything else shows a toast and removes the account at once.
     */
    private void showErrorAgeLimite(final int code, final String errorMsg) {
        CoreComponent coreComponent = PluginManage.loadCoreComponent();
        if (TextUtils.equals(coreComponent.getErrorType(activity,String.valueOf(code)), "pop")) {
            // The dialog text is the code, a colon and the message, or the default network message
            // when the message is empty. Code 100133 with an empty message shows "100133:"
            // followed by net_error_default.
            if (activity instanceof BackgroundAct) {
                TipErrorDialog dialog = new TipErrorDialog.Builder(activity).
                        setTitle(activity.getString(R.string.delete_notice)).
                        setText(code + ":" + (TextUtils.isEmpty(errorMsg) ? activity.getString(R.string.net_error_default) : errorMsg)).
                        setOnRightClickListener(activity.getResources().getText(R.string.sure).toString(), new TipErrorDialog.OnRightClickCallBack() {
                            @Override
                            public void onRightClick(TipErrorDialog tipErrorDialog) {
                                tipErrorDialog.cancel();
                                deleteAccountQuickLogin();
                            }
                        }).setOnCloseClickListener(true, new TipErrorDialog.OnCloseClickCallBack() {
                    @Override
                    public void onCloseClick(TipErrorDialog tipErrorDialog) {
                        tipErrorDialog.cancel();
                        deleteAccountQuickLogin();
                    }
                }).build();
                dialog.show();
            } else if (activity instanceof Activity) {
                BackgroundAct.showDialogFragment(activity, new NullFragment.DialogFragmentCallback() {
                    @Override
                    public void onShowDialogFragment(BackgroundAct backgroundAct) {
                        TipErrorDialog dialog = new TipErrorDialog.Builder(backgroundAct).
                                setClose(true).
                                setTitle(backgroundAct.getString(R.string.delete_notice)).
                                setText(code + ":" + (TextUtils.isEmpty(errorMsg) ? backgroundAct.getString(R.string.net_error_default) : errorMsg)).
                                setOnRightClickListener(backgroundAct.getResources().getText(R.string.sure).toString(), new TipErrorDialog.OnRightClickCallBack() {
                                    @Override
                                    public void onRightClick(TipErrorDialog tipErrorDialog) {
                                        tipErrorDialog.cancel();
                                        deleteAccountQuickLogin();
                                    }
                                }).setOnCloseClickListener(true, new TipErrorDialog.OnCloseClickCallBack() {
                            @Override
                            public void onCloseClick(TipErrorDialog tipErrorDialog) {
                                tipErrorDialog.cancel();
                                deleteAccountQuickLogin();
                            }
                        }).build();
                        dialog.show();
                    }
                });
            }
        } else {
            TipUtil.getInstance().showToast(code + ":" + (TextUtils.isEmpty(errorMsg) ? activity.getString(R.string.net_error_default) : errorMsg));
            deleteAccountQuickLogin();
        }
    }

    /**
     * Removes the current account before showing the quick login screen. When the user is logged
     * in as the local guest, the stored guest account is removed as well.
     */
    private void deleteAccountQuickLogin() {
        UserConfig userConfig = UserConfig.getCurrentUser();
        if (userConfig.isLoginLocalGuest()) {
            //本地有游客账号信息，则把游客账号信息也删除
            userConfig.removeGuestAndCurrentUser();
        } else {
            userConfig.removeCurrentUser();
        }
        LoginQuickFragment fragment = new LoginQuickFragment();
        // Opened on a cleared back stack so the user cannot return to the rejected session.
        FragmentOperateManager.getInstance().replaceFragmentNotBack(fragment);
    }

    /**
     * Runs only when SdkConfig reports the European Union. It then grants all four Firebase
     * Analytics consent types. Elsewhere no consent is set from here.
     */
    private void setGoogleConsentMode() {
        if (SdkConfig.getEuropeUnion()) {
            EnumMap<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentMap = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
            consentMap.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
            consentMap.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
            consentMap.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.GRANTED);
            consentMap.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.GRANTED);
            FirebaseAnalytics.getInstance(activity).setConsent(consentMap);
        }
    }

    /**
     * Decides whether the link-email screen interrupts the login before PGS binding.
     */
    protected void bindEmail(final NetResponseMod<UserDetailEntity> modU) {
        boolean isLinkEmailPop = false;
        // The link-email prompt can appear only with MIGRATE_POPUP on and no key of type "taltator".
        // Even then isOverLoginLinkEmail7 decides for the current loginUid.
        if (SdkConfig.getAppConfig().MIGRATE_POPUP) {
            // A user with keys "google" and "taltator" counts as bound and skips the prompt. One
            // with only "google" falls through to isOverLoginLinkEmail7.
            List<UserDetailEntity.KeysBean> keys = modU.data.getKeys();
            //判断是否已绑定邮箱
            boolean isBindEmail = false;
            if (keys != null && keys.size() > 0) {
                for (UserDetailEntity.KeysBean keysBean : keys) {
                    if (TextUtils.equals("taltator", keysBean.getType())) {
                        isBindEmail = true;
                        break;
                    }
                }
            }
            if (!isBindEmail) {
                isLinkEmailPop = SdkConfig.isOverLoginLinkEmail7(UserConfig.getCurrentUser().loginUid);
            }
        }
        // The prompt path dismisses the progress view. Only a successful link in the fragment
        // continues to pgsBind.
        if (isLinkEmailPop) {
            TipUtil.getInstance().dismissProgressView();
            LoginLinkEmailFragment fragment = new LoginLinkEmailFragment();
            fragment.setAuthCallBack(new CallBack<ThirdAuthBean>() {
                @Override
                public void onSuccess(ResponseMod<ThirdAuthBean> responseMod) {
                    pgsBind(modU);
                }

                // A failed or abandoned link does nothing here, so the login stays at the
                // link-email screen.
                @Override
                public void onFail(ResponseMod<ThirdAuthBean> responseMod) {
                }
            });
            FragmentOperateManager.getInstance().replaceFragment(fragment);
        } else {
            // Without the prompt, the flag is cleared and all fragments closed before PGS binding
            // continues.
            LoginActivity.isDestroyCallBcak = false;
            FragmentOperateManager.getInstance().closeAllFragment();
            pgsBind(modU);
        }
    }

    /**
     * Binding is tried only when a PGS token is stored. Without one the login goes straight to
     * onUserDetailSuccess.
     */
    private void pgsBind(final NetResponseMod<UserDetailEntity> mod) {
        String pgsToken = UserConfig.getPGSToken();
        if (!TextUtils.isEmpty(pgsToken)) {
            pgsBind(pgsToken, mod);
        } else {
            onUserDetailSuccess(mod);
        }
    }

    /**
     * A successful bind either shows the one-time agreement dialog or finishes the login.
     * analytics records a bind for platform 104 in both cases.
     */
    private void pgsBind(final String pgsToken, final NetResponseMod<UserDetailEntity> mod) {
        loginService.pgsBind(pgsToken, new CallBack<HashMap<String, Object>>() {
            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> responseMod) {
                if (SdkConfig.isOverPGSBind30()) {
                    TipUtil.getInstance().dismissProgressView();
                    showPGSAgreementDialog(false, mod);
                } else {
                    onUserDetailSuccess(mod);
                }
                IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                if (analyticsComponent != null) {
                    analyticsComponent.ysdk_account_bind(AiRiUtils.transPlatform(104));
                }
            }

            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> responseMod) {
                // Most failures do not block the login. 400137 may show the guest variant of the
                // agreement dialog. 400138, 400200 and 400201 open the conflict dialog, and any
                // other code finishes the login.
                switch (responseMod.code) {
                    case 400137:
                        if (SdkConfig.isOverPGSNotbind30()) {
                            TipUtil.getInstance().dismissProgressView();
                            showPGSAgreementDialog(true, mod);
                        } else {
                            onUserDetailSuccess(mod);
                        }
                        break;
                    case 400138:
                    case 400200:
                    case 400201:
                        TipUtil.getInstance().dismissProgressView();
                        showPGSConflictDialog(responseMod.code, mod);
                        break;
                    default:
                        onUserDetailSuccess(mod);
                        break;
                }
            }
        });
    }

    /**
     * Uses the current activity as host when it is a BackgroundAct. Any other activity opens one
     * through LoginActivity.showDialogFragment.
     */
    private void showPGSConflictDialog(final int code, final NetResponseMod<UserDetailEntity> mod) {
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        if (activity instanceof BackgroundAct) {
            getPGSConflictDialog(activity, code, mod).show();
        } else {
            LoginActivity.showDialogFragment(activity, new NullFragment.DialogFragmentCallback() {
                @Override
                public void onShowDialogFragment(BackgroundAct backgroundAct) {
                    getPGSConflictDialog(backgroundAct, code, mod).show();
                }
            });
        }
    }

    /**
     * The text depends on the conflict code. Codes other than the three below leave it empty.
     */
    private TipDialog getPGSConflictDialog(final Activity activity, final int code, final NetResponseMod<UserDetailEntity> mod) {
        String text = "";
        String brand = SdkConfig.getCurrentAssetConfig().getBrand();
        switch (code) {
            case 400138:
                text = activity.getString(R.string.taltator_pgs_has_bind, brand, brand);
                break;
            case 400200:
                text = activity.getString(R.string.pgs_has_bind, brand, brand);
                break;
            case 400201:
                text = activity.getString(R.string.yostarpass_has_bind, brand);
                break;
        }
        return new TipDialog.Builder(activity)
                .setClose(false)
                .setText(text)
                .setOnLeftClickListener(activity.getString(R.string.login_cancel_1), new TipDialog.OnLeftClickCallBack() {
                    @Override
                    public void onLeftClick(TipDialog tipDialog) {
                        // Cancelling removes the stored account, including the local guest, and
                        // reopens the account center. callBack is not called on this path.
                        tipDialog.cancel();
                        //删除账号
                        UserConfig userConfig = UserConfig.getCurrentUser();
                        if (userConfig.isLoginLocalGuest()) {
                            //本地有游客账号信息，则把游客账号信息也删除
                            userConfig.removeGuestAndCurrentUser();
                        } else {
                            userConfig.removeCurrentUser();
                        }
                        CoreComponent coreComponent = CoreComponent.getInstance();
                        coreComponent.reopenAccountCenter(UserConfig.isGuestDefaultLogin());
                    }
                })
                .setOnRightClickListener(activity.getString(R.string.login_continue_1), new TipDialog.OnRightClickCallBack() {
                    @Override
                    public void onRightClick(TipDialog tipDialog) {
                        // Continuing tries a rebind with the same PGS token.
                        tipDialog.cancel();
                        PGSReBind(mod);
                    }
                })
                .build();
    }

    /**
     * Forces the PGS binding after a conflict. With no stored token it does nothing, and the
     * dialog has already closed.
     */
    private void PGSReBind(final NetResponseMod<UserDetailEntity> mod) {
        String pgsToken = UserConfig.getPGSToken();
        if (!TextUtils.isEmpty(pgsToken)) {
            TipUtil.getInstance().showProgressView();
            loginService.pgsReBind(pgsToken, new CallBack<HashMap<String, Object>>() {
                @Override
                public void onSuccess(ResponseMod<HashMap<String, Object>> responseMod) {
                    // A successful rebind follows the same path as a successful first bind. A
                    // failed rebind still finishes the login.
                    if (SdkConfig.isOverPGSBind30()) {
                        TipUtil.getInstance().dismissProgressView();
                        showPGSAgreementDialog(false, mod);
                    } else {
                        onUserDetailSuccess(mod);
                    }
                    IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                    if (analyticsComponent != null) {
                        analyticsComponent.ysdk_account_bind(AiRiUtils.transPlatform(104));
                    }
                }

                @Override
                public void onFail(ResponseMod<HashMap<String, Object>> responseMod) {
                    onUserDetailSuccess(mod);
                }
            });
        }
    }

    /**
     * Same host choice as the conflict dialog.
     */
    private void showPGSAgreementDialog(final boolean isGuest, final NetResponseMod<UserDetailEntity> mod) {
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        if (activity instanceof BackgroundAct) {
            getPGSAgreementDialog(activity, isGuest, mod).show();
        } else {
            LoginActivity.showDialogFragment(activity, new NullFragment.DialogFragmentCallback() {
                @Override
                public void onShowDialogFragment(BackgroundAct backgroundAct) {
                    getPGSAgreementDialog(backgroundAct, isGuest, mod).show();
                }
            });
        }
    }

    /**
     * isGuest is true only on the 400137 path. It picks the cannot-bind text, while a successful
     * bind shows the bind tip with the brand.
     */
    private TipDialog getPGSAgreementDialog(final Activity activity, final boolean isGuest, final NetResponseMod<UserDetailEntity> mod) {
        String text;
        if (isGuest) {
            text = activity.getString(R.string.pgs_cannot_bind_tip);
        } else {
            String brand = SdkConfig.getCurrentAssetConfig().getBrand();
            text = activity.getString(R.string.pgs_bind_tip, brand);
        }
        return new TipDialog.Builder(activity)
                .setClose(false)
                .setText(text)
                .setAgreement(activity.getString(R.string.pgs_agreement_tip))
                .setOnRightClickListener(activity.getString(R.string.pgs_got_it), new TipDialog.OnRightClickCallBack() {
                    @Override
                    public void onRightClick(TipDialog tipDialog) {
                        // The checkbox only decides whether a flag is stored. With isGuest true,
                        // setPGSNotbind30 is called, and otherwise setPGSBind30. Closing the
                        // dialog always continues the login.
                        if (tipDialog.isCheckAgreement()) {
                            if (isGuest) {
                                SdkConfig.setPGSNotbind30();
                            } else {
                                SdkConfig.setPGSBind30();
                            }
                        }
                        tipDialog.cancel();
                        // The progress view is shown again because updateAgreementVersion
                        // dismisses it when its request ends.
                        TipUtil.getInstance().showProgressView();
                        onUserDetailSuccess(mod);
                    }
                })
                .build();
    }

    /**
     * Last step of every successful login. The agreement and nickname steps run first, then
     * callBack receives the detail response's code, message and result map, including any BIRTH
     * entry added earlier.
     */
    protected void onUserDetailSuccess(final NetResponseMod<UserDetailEntity> resultMod) {
        updateAgreementVersion(new OnProcessCallback() {
            @Override
            public void onProcessNext() {
                ResponseMod<HashMap<String, Object>> responseMod = new ResponseMod<HashMap<String, Object>>(resultMod.code, resultMod.msg, resultMod.resultMap);
                callBack.onSuccess(responseMod);
            }
        });
    }

    /**
     * Lets userDetailFail decide between its dialog and a plain failure. callBack.onFail is
     * reached only for codes without a dialog.
     */
    protected void onUserDetailFail(final int platform, final String uid, final String token, NetResponseMod<UserDetailEntity> resultMod) {
        userDetailFail(platform, uid, token, resultMod, new OnProcessCallback() {
            @Override
            public void onProcessNext() {
                callBack.onFail(resultMod.toResponseMod());
            }
        });
    }

    /**
     * Links the third-party account from a token requested with code 10002. A successful link is
     * reported to callBack and recorded in analytics as an account bind.
     */
    public void linkSocial() {
        authHelp.requestAuthToken(10002, activity, new CallBack<ThirdAuthBean>() {
            @Override
            public void onSuccess(ResponseMod<ThirdAuthBean> responseMod) {
                TipUtil.getInstance().showProgressView();
                bufAuthBean = responseMod.data;
                loginService.linkUser(authHelp.getThirdPlatformType(), bufAuthBean,
                        new CallBack<HashMap<String, Object>>() {
                            @Override
                            public void onSuccess(ResponseMod<HashMap<String, Object>> responseMod) {
                                TipUtil.getInstance().dismissProgressView();
                                callBack.onSuccess(responseMod);
                                IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                                if (analyticsComponent != null) {
                                    analyticsComponent.ysdk_account_bind(AiRiUtils.transPlatform(authHelp.getThirdPlatformType()));
                                }
                            }

                            @Override
                            public void onFail(ResponseMod<HashMap<String, Object>> responseMod) {
                                TipUtil.getInstance().dismissProgressView();
                                callBack.onFail(responseMod);
                            }
                        });
            }

            @Override
            public void onFail(ResponseMod<ThirdAuthBean> responseMod) {
                TipUtil.getInstance().dismissProgressView();
                // An auth failure uses the link result shape, with the auth's code and message.
                HashMap<String, Object> result = ToUnityResult.buildLinkResult(authHelp.getThirdPlatformType());
                result.put("R_CODE", responseMod.code);
                result.put("R_MSG", responseMod.msg);
                callBack.onFail(new ResponseMod<HashMap<String, Object>>(responseMod.code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), responseMod.code), result));
            }
        });
    }


    /**
     * Unlinks with a token requested with code 10003. It mirrors linkSocial but records nothing in
     * analytics and builds failures with the unlink result shape.
     */
    public void unLinkSocial() {
        authHelp.requestAuthToken(10003, activity, new CallBack<ThirdAuthBean>() {
            @Override
            public void onSuccess(ResponseMod<ThirdAuthBean> responseMod) {
                TipUtil.getInstance().showProgressView();
                bufAuthBean = responseMod.data;
                loginService.unlinkUser(authHelp.getThirdPlatformType(), bufAuthBean, new CallBack<HashMap<String, Object>>() {
                    @Override
                    public void onSuccess(ResponseMod<HashMap<String, Object>> responseMod) {
                        TipUtil.getInstance().dismissProgressView();
                        callBack.onSuccess(responseMod);
                    }

                    @Override
                    public void onFail(ResponseMod<HashMap<String, Object>> responseMod) {
                        TipUtil.getInstance().dismissProgressView();
                        callBack.onFail(responseMod);
                    }
                });
            }

            @Override
            public void onFail(ResponseMod<ThirdAuthBean> responseMod) {
                TipUtil.getInstance().dismissProgressView();
                HashMap<String, Object> result = ToUnityResult.buildUnlinkResult(authHelp.getThirdPlatformType());
                result.put("R_CODE", responseMod.code);
                result.put("R_MSG", responseMod.msg);
                callBack.onFail(new ResponseMod<HashMap<String, Object>>(responseMod.code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), responseMod.code), result));
            }
        });
    }

    /**
     * Passes every activity result to the auth helper without filtering by request code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        authHelp.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Drops the shared references. isCache and callBackWhenFail keep their values.
     */
    public void release() {
        this.authHelp = null;
        this.loginService = null;
        this.activity = null;
        this.callBack = null;
        this.bufAuthBean = null;
    }

    /**
     * Agreement step for subclasses to use from showAgreement. It checks only the user and privacy
     * agreements against the stored versions, and continues at once when neither changed.
     */
    protected void showENAndJPAgreement(final AgreementVersion agreementVersion, final OnProcessCallback onProcessCallback) {
        if (SdkConfig.isUserAgreementUpdate(agreementVersion) || SdkConfig.isPrivacyAgreementUpdate(agreementVersion)) {
            Bundle agreementBundle = new Bundle();
            AgreementBaseFragment agreementFragment = null;

            // Both changed opens the selection screen. One changed opens the single view with its
            // button enabled and agreement_type set to that agreement's type.
            if (SdkConfig.isUserAgreementUpdate(agreementVersion) && SdkConfig.isPrivacyAgreementUpdate(agreementVersion)) {
                agreementFragment = new AgreementSelectFragment();
            } else if (SdkConfig.isUserAgreementUpdate(agreementVersion)) {
                agreementFragment = new AgreementViewFragment();
                agreementBundle.putBoolean("AGREEMENT_BTN_ENABLE", true);
                agreementBundle.putString("agreement_type", "user_agreement");
            } else if (SdkConfig.isPrivacyAgreementUpdate(agreementVersion)) {
                agreementFragment = new AgreementViewFragment();
                agreementBundle.putBoolean("AGREEMENT_BTN_ENABLE", true);
                agreementBundle.putString("agreement_type", "privacy_agreement");
            }
            if (agreementFragment == null) {
                agreementFragment = new AgreementSelectFragment();
            }

            // Every screen gets the full AgreementVersion, with all three version strings.
            agreementBundle.putSerializable("agreement_version", agreementVersion);
            agreementFragment.setArguments(agreementBundle);
            agreementFragment.setOnLRClickCallBack(getAgreementCallBack(onProcessCallback));
            FragmentOperateManager.getInstance().replaceFragment(agreementFragment);
        } else {
            onProcessCallback.onProcessNext();
        }
    }

    /**
     * Declining replaces the current screens and leaves the login unfinished. Accepting continues
     * the chain.
     */
    protected OnLRClickCallBack getAgreementCallBack(final OnProcessCallback onProcessCallback) {
        return new OnLRClickCallBack() {
            @Override
            public void onLeftClick(AbsFragment absFragment) {
                // Declining shows the login screen as the login's first screen and never calls
                // onProcessNext, so the pending login is not completed; closing that screen
                // cancels the login.
                Activity host = MyActivityManager.getInstance().getCurrentActivity();
                if (host instanceof LoginActivity) {
                    FragmentOperateManager.getInstance().replaceFragmentNotBack(new LoginQuickFragment());
                } else {
                    FragmentOperateManager.getInstance().closeAllFragment();
                    LoginActivity.open(host);
                }
            }

            @Override
            public void onRightClick(AbsFragment absFragment) {
                onProcessCallback.onProcessNext();
            }
        };
    }


    /**
     * Runs before a purchase with the store price and its own callback, separate from the login
     * callBack.
     */
    public abstract void beforePay(String googlePlayPrice, CallBack<HashMap<String, Object>> callBack);

    /**
     * One-step continuation used to chain the asynchronous login steps. Each step calls it at most
     * once to move on.
     */
    public interface OnProcessCallback {
        void onProcessNext();
    }

    /**
     * Continuation that passes a response on to the next step.
     */
    public interface OnParamProcessCallback<T> {
        void onParamProcessNext(ResponseMod<T> responseMod);
    }
}
