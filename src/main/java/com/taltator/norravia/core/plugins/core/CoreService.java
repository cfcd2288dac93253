/*
 * Wraps the SDK's core HTTP endpoints as asynchronous calls that report to a CallBack: startup
 * settings, user agreements, the error-code table, text checks, the news opt-in and a client-info
 * query. Each public call has an overload taking a flag that picks the BL Retrofit interface over
 * the primary one, and the overload without the flag passes false. A request object is serialized
 * to JSON to build the authorization header and is then enqueued. On HttpCallBack.CODE_USE_BACKUP,
 * when a BL interface exists, onFailure reissues the same request with the flag set; otherwise it
 * reports the error and posts a log. getSettings spreads the returned configuration into SdkConfig
 * and several plugins, and it may start initAllErrorMsg.
 */
package com.taltator.norravia.core.plugins.core;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.base.BaseService;
import com.taltator.norravia.core.base.BaseUserService;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.db.DbService;
import com.taltator.norravia.core.model.AgreementEntity;
import com.taltator.norravia.core.model.AgreementReq;
import com.taltator.norravia.core.model.BaseResposeEntity;
import com.taltator.norravia.core.model.CheckTextEntity;
import com.taltator.norravia.core.model.CheckTextReq;
import com.taltator.norravia.core.model.ErrorCodeEntity;
import com.taltator.norravia.core.model.ErrorCodeReq;
import com.taltator.norravia.core.model.EuropeanUnionEntity;
import com.taltator.norravia.core.model.LatestNewsReq;
import com.taltator.norravia.core.model.NoBodyReq;
import com.taltator.norravia.core.model.PushNotificationBeen;
import com.taltator.norravia.core.model.PushResaultEntity;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.model.SettingEntity;
import com.taltator.norravia.core.model.SettingReq;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.HttpCallBack;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.norravia.core.plugins.net.NetCheckComponent;
import com.taltator.norravia.core.plugins.third.ICustomerServiceComponent;
import com.taltator.norravia.core.utils.AiRiUtils;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.core.utils.ThreadUtils;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

public class CoreService extends BaseService {

    /**
     * Interface built from the primary Retrofit client and used whenever the BL flag is false.
     */
    private CoreServiceApi mCoreServiceApi;
    /**
     * Stays null when BaseService provides no retrofit2BL. Every onFailure checks it before
     * retrying, so without it no backup retry happens.
     */
    private CoreServiceApi mCoreServiceApiBL;

    /**
     * Both interfaces are created once here, so the Retrofit clients from BaseService must already
     * exist when a CoreService is constructed.
     */
    public CoreService() {
        mCoreServiceApi = retrofit2.create(CoreServiceApi.class);
        if (retrofit2BL != null) mCoreServiceApiBL = retrofit2BL.create(CoreServiceApi.class);
    }

    /**
     * Entry point used at startup. It always starts on the primary line and leaves switching to
     * the BL line to onFailure.
     */
    public void getSettings(Activity activity, CallBack<HashMap<String, Object>> callBack, String checkEnvPID) {
        getSettings(activity, callBack, checkEnvPID, false);
    }

    /**
     * Fetches the settings for the current pay store and, on code 200, applies them to SdkConfig,
     * logging, network checks, customer service, analytics, push and remote config before building
     * the init result. checkEnvPID is not sent to the server; it is only echoed back as SDK_PID in
     * both the success and failure results.
     */
    public void getSettings(Activity activity, CallBack<HashMap<String, Object>> callBack, String checkEnvPID,
                            boolean blLine) {
        final SettingReq settingReq = new SettingReq();
        settingReq.setStoreName(SdkConfig.getPayStoreId());
        // The header is derived from the serialized body, so it has to be built after every field
        // of settingReq is set.
        String authorization = getHeaderAuth(GsonUtils.gsonToString(settingReq));
        (blLine ? mCoreServiceApiBL : mCoreServiceApi).initNorraVia(authorization, settingReq)
                .enqueue(new HttpCallBack<BaseResposeEntity<SettingEntity>>() {

                    // Any exception thrown while applying the settings is caught, and its full
                    // stack trace becomes the error message. That message reaches onFailure and,
                    // through it, postLog for /common/config.
                    @Override
                    public void onResponse(BaseResposeEntity entity_) {
                        int retCode = entity_.Code;
                        try {
                            if (retCode == 200) {
                                //记录setting
                                final SettingEntity entity = (SettingEntity) entity_.Data;
                                // Exactly APP_DEBUG == 1 turns both log switches on, and any other
                                // value turns them off. The same boolean is returned to the caller
                                // as SHOW_LOG.
                                boolean isOpenLog =
                                        entity.getAppConfig().APP_DEBUG == 1;
                                LogUtil.DEBUG = isOpenLog;
                                LogUtil.OPEN_LOG = isOpenLog;

                                //SDK支持的语言设置
                                ArrayList<String> sdk_lang = entity.AppConfig.APP_CLIENT_LANG;
                                if (sdk_lang != null && !sdk_lang.isEmpty()) {
                                    // Rewrites the server's language codes in place with
                                    // transLanSer2SDK, so later readers of APP_CLIENT_LANG see the
                                    // SDK form rather than the server form.
                                    for (int i = 0; i < sdk_lang.size(); i++) {
                                        sdk_lang.set(i, AiRiUtils.transLanSer2SDK(sdk_lang.get(i)));
                                    }
                                }

                                SettingEntity.DetectionAddress address =
                                        entity.getAppConfig().DETECTION_ADDRESS;
                                if (address != null) {
                                    // Hands the detection addresses to the network-check component
                                    // only when the server sent some; otherwise the component
                                    // keeps whatever it already had.
                                    NetCheckComponent.getInstance().saveInitUrl(address);
                                }

                                //第三方log
                                if (entity.getAppConfig().SLS != null) {
                                    // The SLS values reach SdkConfig only when the SLS block is
                                    // present; an absent block leaves the earlier values in place.
                                    SdkConfig.setLogEnable(entity.getAppConfig().SLS.ENABLE);
                                    SdkConfig.setAccessKeyId(entity.getAppConfig().SLS.ACCESS_KEY_ID);
                                    SdkConfig.setAccessKeySecret(entity.getAppConfig().SLS.ACCESS_KEY_SECRET);
                                }

                                if (entity.getStoreConfig().AI_HELP != null) {
                                    String AIHelpAppId = entity.getStoreConfig().AI_HELP.AihelpAppID;
                                    String AIHelpAppKey = entity.getStoreConfig().AI_HELP.AihelpAppKey;
                                    String AIHelpDomain = entity.getStoreConfig().AI_HELP.AihelpDomain;
                                    String AIHelpUrl = entity.getStoreConfig().AI_HELP.CustomerServiceURL;
                                    String emailAddr = entity.getStoreConfig().AI_HELP.CustomerEmailAddr;
                                    SdkConfig.setAihelpEnable(entity.getStoreConfig().AI_HELP.Enable);
                                    SdkConfig.setAihelpAppID(AIHelpAppId);
                                    SdkConfig.setAihelpAppKey(AIHelpAppKey);
                                    SdkConfig.setAihelpDomain(AIHelpDomain);
                                    SdkConfig.setCustomerServiceURL(AIHelpUrl);
                                    SdkConfig.setCustomerEmailAddr(emailAddr);

                                    // Picks the customer-service type by precedence: 1 needs app
                                    // ID, key and domain all non-empty, 2 needs the service URL, 3
                                    // needs the email address, and 0 is used when none apply. For
                                    // example, with ID and key set but an empty domain and a
                                    // non-empty URL, the result is 2.
                                    if (!TextUtils.isEmpty(AIHelpAppId) && !TextUtils.isEmpty(AIHelpAppKey) && !TextUtils.isEmpty(AIHelpDomain)) {
                                        SdkConfig.setCustomerType(1);
                                    } else if (!TextUtils.isEmpty(AIHelpUrl)) {
                                        SdkConfig.setCustomerType(2);
                                    } else if (!TextUtils.isEmpty(emailAddr)) {
                                        SdkConfig.setCustomerType(3);
                                    } else {
                                        SdkConfig.setCustomerType(0);
                                    }

                                    // The customer-service plugin is initialized with the activity
                                    // only when Enable is exactly 1 and the plugin can be loaded.
                                    // The type above is stored either way.
                                    if (entity.getStoreConfig().AI_HELP.Enable == 1) {
                                        ICustomerServiceComponent customerService = PluginManage.loadHelpshiftComponent();
                                        if (customerService != null) {
                                            customerService.init(activity);
                                        }
                                    }
                                }

                                // Store and app configs are saved before the error-code check
                                // below, because that check reads
                                // SdkConfig.getAppConfig().ERROR_CODE.
                                SdkConfig.setStoreConfig(entity.getStoreConfig());
                                SdkConfig.setAppConfig(entity.getAppConfig());

                                //初始化统计相关
                                IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                                if (analyticsComponent != null) {
                                    analyticsComponent.ysdk_init();
                                }
                                // 不缓存游戏 lang
                                SdkConfig.setSdkLang("");
                                // 初始错误码
                                if (!TextUtils.equals(SdkConfig.getSdkPid() + AppUtils.getSDKLanguageAera() +
                                        SdkConfig.getAppConfig().ERROR_CODE, SdkConfig.getErrorcodeVersion())) {
                                    initAllErrorMsg();
                                }

                                //初始化firebaseMessage
                                int firebaseEnable = entity.getStoreConfig().FIREBASE_ENABLED;
                                LogUtil.d("firebase_token:enable:" + firebaseEnable);
                                if (firebaseEnable == 1) {
                                    // The token is fetched asynchronously and saved to SdkConfig
                                    // whenever it arrives. The init callback does not wait for it,
                                    // so the caller may get its result before the token is stored.
                                    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                                        @Override
                                        public void onComplete(Task<String> task) {
                                            boolean result = task.isSuccessful();
                                            if (result && task.getResult() != null) {
                                                LogUtil.d("firebase_token:" + task.getResult() + ";");
                                                SdkConfig.setFirebaseToken(task.getResult());
                                            } else {
                                                LogUtil.e("firebase_token:" + task.getException());
                                            }
                                        }
                                    });
                                }
                                //处理Push事件回调
                                PushResaultEntity pushResaultEntity = GsonUtils.gsonToBean(SdkConfig.getPushExtra(), PushResaultEntity.class);
                                if (pushResaultEntity != null && !TextUtils.isEmpty(pushResaultEntity.getNotificationID())) {
                                    HashMap<String, Object> result = ToUnityResult.buildPushResult();
                                    result.put("NOTIFICATION_ID", pushResaultEntity.getNotificationID());
                                    result.put("EXTRA", pushResaultEntity.getExtra());
                                    SdkCallBackManager.getCallBack(result).onCallBack(result);
                                }
                                HashMap<Integer, PushNotificationBeen> list = SdkConfig.getPushNotifications();
                                // The stored notification map is passed to the push component on
                                // every successful settings call, whether or not a replay happened
                                // above.
                                PluginManage.loadPushComponent().onPushCallBack(list);

                                HashMap<String, Object> result = ToUnityResult.buildInitResult();

                                if (entity.getStoreConfig() != null
                                        && entity.getStoreConfig().REMOTE_CONFIG != null
                                        && entity.getStoreConfig().REMOTE_CONFIG.size() > 0) {
                                    // Starts one remote-config query per configured entry, pairing
                                    // each config key with its event name. These run independently
                                    // of the init callback.
                                    for (SettingEntity.RemoteConfig remoteConfig : entity.getStoreConfig().REMOTE_CONFIG) {
                                        CoreComponent.queryRemoteConfig(remoteConfig.config_key, remoteConfig.event_name);
                                    }
                                }

                                final String googleClientId =
                                        SdkConfig.getStoreConfig().GOOGLE_CLIENT_ID;
                                result.put("SDK_PID", checkEnvPID);
                                result.put("SHOW_LOG", isOpenLog);
                                result.put("R_CODE", 0);
                                result.put("R_MSG", "success");
                                // Google sign-in runs only when both the store's client ID and the
                                // APP_ID meta-data are non-empty. In that branch the result map
                                // and the caller's callback are handed to pgsOauth, and this
                                // method does not call callBack itself.
                                if (!TextUtils.isEmpty(googleClientId) && !TextUtils.isEmpty(SdkConfig.getAppMetaData("com.google.android.gms.games.APP_ID"))) {
                                    BaseUserService mBaseUserService = new BaseUserService();
                                    mBaseUserService.pgsOauth(googleClientId, result, callBack);
                                } else {
                                    // Without both values, any stored PGS token is removed before
                                    // success is reported, so an old token does not outlive a
                                    // configuration that no longer supports it.
                                    if (!TextUtils.isEmpty(UserConfig.getPGSToken())) {
                                        UserConfig.removePGS();
                                    }
                                    callBack.onSuccess(new ResponseMod<>(0, " success ", result));
                                }
                            } else {
                                // A non-200 code goes through onFailure with an empty message. A
                                // server code equal to CODE_USE_BACKUP therefore triggers the BL
                                // retry as well.
                                onFailure(retCode, "");
                            }
                        } catch (Exception e1) {
                            StringWriter stringWriter = new StringWriter();
                            PrintWriter printWriter = new PrintWriter(stringWriter);
                            e1.printStackTrace(printWriter);
                            onFailure(retCode, stringWriter.toString());
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        // Code 100610 re-sends the same request through the BL client, where
                        // there is one, instead of reporting failure. The caller's callback is
                        // passed along, so only the final outcome reaches it.
                        if (errorCode == HttpCallBack.CODE_USE_BACKUP && mCoreServiceApiBL != null){
                            getSettings(activity, callBack, checkEnvPID,true);
                        }else {
                            // The failure result has the same shape as the success result, with
                            // the raw code as R_CODE and the raw message as R_MSG. The callback's
                            // own message is the localized text from queryErrorMsg.
                            HashMap<String, Object> result = ToUnityResult.buildInitResult();
                            result.put("SDK_PID", checkEnvPID);

                            result.put("R_CODE", errorCode);
                            result.put("R_MSG", errorMessage);
                            callBack.onFail(new ResponseMod<>(errorCode, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), errorCode), result));
                            postLog(errorCode, "/common/config", errorMessage);
                        }

                    }
                });
    }

    /**
     * Same as the flagged overload with the primary line selected.
     */
    public void getUserAgreement(List<String> typeList, int display, boolean isVersion,
                                 CallBack<AgreementEntity> callBack) {
        getUserAgreement(typeList, display, isVersion, callBack, false);
    }

    /**
     * Fetches the agreements for the given types and display value. isVersion chooses between the
     * version endpoint and the agreement endpoint on whichever line bl selects.
     */
    public void getUserAgreement(List<String> typeList, int display, boolean isVersion,
                                 CallBack<AgreementEntity> callBack, boolean bl) {
        final AgreementReq agreementReq = new AgreementReq();
        // A null type list is sent as an empty list. The retry reuses finalTypeList, so the BL
        // request carries the same body as the first one.
        final List<String> finalTypeList = null == typeList ?
                new ArrayList<String>() : typeList;
        agreementReq.setType(finalTypeList);
        agreementReq.setDisplay(display);
        String authorization = getHeaderAuth(GsonUtils.gsonToString(agreementReq));
        Call<BaseResposeEntity<AgreementEntity>> call = bl ? (isVersion ?
                mCoreServiceApiBL.getUserAgreementVersion(authorization,
                        agreementReq) : mCoreServiceApiBL.getUserAgreement(authorization, agreementReq))
                : (isVersion ?
                mCoreServiceApi.getUserAgreementVersion(authorization
                        , agreementReq) : mCoreServiceApi.getUserAgreement(authorization, agreementReq));
        // Passes the current user's loginUid to HttpCallBack, so a current user must exist when
        // this is called.
        call.enqueue(new HttpCallBack<BaseResposeEntity<AgreementEntity>>(UserConfig.getCurrentUser().loginUid) {

                    @Override
                    public void onResponse(BaseResposeEntity entity_) {
                        int retCode = entity_.Code;
                        try {
                            if (retCode == 200) {
                                AgreementEntity entity = (AgreementEntity) entity_.Data;
                                // Data is passed through unchecked, so a 200 response with no Data
                                // reports success with a null entity.
                                callBack.onSuccess(new ResponseMod<>(0, " success ", entity));
                            } else {
                                onFailure(retCode, "");
                            }
                        } catch (Exception e1) {
                            StringWriter stringWriter = new StringWriter();
                            PrintWriter printWriter = new PrintWriter(stringWriter);
                            e1.printStackTrace(printWriter);
                            onFailure(retCode, stringWriter.toString());
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        if (errorCode == HttpCallBack.CODE_USE_BACKUP && mCoreServiceApiBL != null){
                            getUserAgreement(finalTypeList,display,isVersion,callBack,true);
                        }else {
                            callBack.onFail(new ResponseMod<>(errorCode, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), errorCode), null));
                            // The log path follows isVersion, matching the endpoint that was
                            // actually called.
                            postLog(errorCode, isVersion ? "/common/version" : "/user/agreement", errorMessage);
                        }
                    }
                });
    }


    /**
     * Downloads the full error-message table on the primary line.
     */
    public void initAllErrorMsg(){
        initAllErrorMsg(false);
    }
    /**
     * Requests every error message at once, with code 0 and all set to 1. Failures other than the
     * backup case are not reported to anyone, so the version key stays unchanged and the next
     * settings call will try again.
     */
    public void initAllErrorMsg(boolean bl) {

        final ErrorCodeReq reqEntity = new ErrorCodeReq();
        reqEntity.setCode(0);
        reqEntity.setAll(1);
        String authorization = getHeaderAuth(GsonUtils.gsonToString(reqEntity));
        Call<BaseResposeEntity<ErrorCodeEntity>> call = bl ? mCoreServiceApiBL.getCode(authorization, reqEntity) : mCoreServiceApi.getCode(authorization, reqEntity);
        call.enqueue(new HttpCallBack<BaseResposeEntity<ErrorCodeEntity>>() {
            @Override
            public void onResponse(BaseResposeEntity response) {
                // The database write runs on the cached thread pool instead of the callback
                // thread, because the whole list is replaced there.
                ThreadUtils.getCachedThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int retCode = response.Code;
                            if (retCode == 200) {
                                ErrorCodeEntity entity = (ErrorCodeEntity) response.Data;
                                ArrayList<ErrorCodeEntity.DataBean> list = entity.getData();
                                // The version key is written only after the replacement returns.
                                // If the write throws, the catch below skips the key update and
                                // the download repeats later.
                                DbService.replaceSdkErrorMsg(GameApplication.getApplication(), list);
                                SdkConfig.setErrorcodeVersion(SdkConfig.getSdkPid() + AppUtils.getSDKLanguageAera() +
                                        SdkConfig.getAppConfig().ERROR_CODE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (errorCode == HttpCallBack.CODE_USE_BACKUP && mCoreServiceApiBL != null){
                    initAllErrorMsg(true);
                }
            }
        });
    }

    /**
     * Same as the flagged overload with the primary line selected.
     */
    public void checkText(Activity activity, String pText, CallBack<CheckTextEntity> callBack) {
        checkText(activity, pText, callBack, false);
    }

    /**
     * Sends one piece of text for checking and returns the server's CheckTextEntity to the caller.
     */
    public void checkText(Activity activity, String pText, CallBack<CheckTextEntity> callBack, boolean bl) {
        final CheckTextReq reqEntity = new CheckTextReq();
        reqEntity.setText(pText);

        String authorization = getHeaderAuth(GsonUtils.gsonToString(reqEntity));
        Call<BaseResposeEntity<CheckTextEntity>> call = bl ? mCoreServiceApiBL.checkText(authorization, reqEntity) :
                mCoreServiceApi.checkText(authorization, reqEntity);
        call.enqueue(new HttpCallBack<BaseResposeEntity<CheckTextEntity>>(UserConfig.getCurrentUser().loginUid) {

            @Override
            public void onResponse(BaseResposeEntity entity_) {
                int retCode = entity_.Code;
                try {
                    CheckTextEntity entity = null;
                    // Data is read before the code is examined, so failure callbacks can still
                    // carry whatever entity the server returned.
                    if (entity_.Data != null) {
                        entity = (CheckTextEntity) entity_.Data;
                    }
                    if (retCode == 200) {
                        callBack.onSuccess(new ResponseMod<>(0, " success ", entity));
                        return;
                    }
                    // Code 400141 gets a fixed English message and, unlike other non-200 codes, is
                    // not posted to the log.
                    if (retCode == 400141) {
                        callBack.onFail(new ResponseMod<>(retCode, "Text moderation call failed:" + "AppID is empty", entity));
                    } else {
                        // Non-200 codes are reported here directly instead of through onFailure. A
                        // server code equal to CODE_USE_BACKUP is therefore reported as a failure,
                        // not retried on BL.
                        callBack.onFail(new ResponseMod<>(retCode, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), retCode), entity));
                        postLog(retCode, "/user/check-text", "");
                    }

                } catch (Exception e1) {
                    StringWriter stringWriter = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(stringWriter);
                    e1.printStackTrace(printWriter);
                    onFailure(retCode, stringWriter.toString());
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (errorCode == HttpCallBack.CODE_USE_BACKUP && mCoreServiceApiBL != null){
                    checkText(activity,pText,callBack,true);
                }else {
                    callBack.onFail(new ResponseMod<>(errorCode, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), errorCode), null));
                    postLog(errorCode, "/user/check-text", errorMessage);
                }
            }
        });
    }


    /**
     * Same as the flagged overload with the primary line selected.
     */
    public void setLatestNews(boolean isChecked, CallBack<CheckTextEntity> callBack) {
        setLatestNews(isChecked, callBack, false);
    }

    /**
     * Sends the news opt-in as an integer flag, 1 for true and 0 for false. Success carries no
     * entity.
     */
    public void setLatestNews(boolean isChecked, CallBack<CheckTextEntity> callBack, boolean bl) {
        final LatestNewsReq reqEntity = new LatestNewsReq();
        reqEntity.setReceiveLatestUpdate(isChecked ? 1 : 0);

        String authorization = getHeaderAuth(GsonUtils.gsonToString(reqEntity));
        Call<BaseResposeEntity<Object>> call = bl ? mCoreServiceApiBL.setNews(authorization, reqEntity) :
                mCoreServiceApi.setNews(authorization, reqEntity);
        call.enqueue(new HttpCallBack<BaseResposeEntity<Object>>(UserConfig.getCurrentUser().loginUid) {

            @Override
            public void onResponse(BaseResposeEntity entity_) {
                int retCode = entity_.Code;
                try {
                    if (retCode == 200) {
                        callBack.onSuccess(new ResponseMod<>(0, " success ", null));
                    } else {
                        // The server's Msg is passed on as the error message, so it ends up in the
                        // log. The callback still gets the localized text for the code.
                        onFailure(retCode, entity_.Msg);
                    }
                } catch (Exception e1) {
                    StringWriter stringWriter = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(stringWriter);
                    e1.printStackTrace(printWriter);
                    onFailure(retCode, stringWriter.toString());
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (errorCode == HttpCallBack.CODE_USE_BACKUP && mCoreServiceApiBL != null){
                    setLatestNews(isChecked,callBack,true);
                }else {
                    callBack.onFail(new ResponseMod<>(errorCode, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), errorCode), null));
                    postLog(errorCode, "/user/agreement/confirm", errorMessage);
                }

            }
        });
    }


    /**
     * Same as the flagged overload with the primary line selected.
     */
    public void getEuropeanUnion(CallBack<EuropeanUnionEntity> callBack) {
        getEuropeanUnion(callBack, false);
    }

    /**
     * Queries client information with an empty-bodied request. The JSON is serialized once and
     * used only to build the header.
     */
    public void getEuropeanUnion(CallBack<EuropeanUnionEntity> callBack, boolean bl) {
        final NoBodyReq reqUnBodyEntity = new NoBodyReq();
        final String str = GsonUtils.gsonToString(reqUnBodyEntity);
        Call<BaseResposeEntity<EuropeanUnionEntity>> call = bl ? mCoreServiceApiBL.getEuropeanUnion(getHeaderAuth(str), reqUnBodyEntity) : mCoreServiceApi.getEuropeanUnion(getHeaderAuth(str), reqUnBodyEntity);
        call.enqueue(new HttpCallBack<BaseResposeEntity<EuropeanUnionEntity>>() {

                    @Override
                    public void onResponse(BaseResposeEntity entity_) {
                        int retCode = entity_.Code;
                        try {
                            if (retCode == 200) {
                                // A 200 response without Data is treated as a failure. onFailure
                                // then receives code 200, so the caller's onFail sees 200 along
                                // with the text for that code.
                                if (entity_.Data != null) {
                                    EuropeanUnionEntity entity = (EuropeanUnionEntity) entity_.Data;
                                    callBack.onSuccess(new ResponseMod<>(0, " success ", entity));
                                } else {
                                    onFailure(retCode, "Data is null");
                                }
                            } else {
                                onFailure(retCode, entity_.Msg);
                            }
                        } catch (Exception e1) {
                            StringWriter stringWriter = new StringWriter();
                            PrintWriter printWriter = new PrintWriter(stringWriter);
                            e1.printStackTrace(printWriter);
                            onFailure(retCode, stringWriter.toString());
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        // A retry calls the flagged overload again with the same callback, so the
                        // caller only sees the outcome of the BL attempt.
                        if (errorCode == HttpCallBack.CODE_USE_BACKUP && mCoreServiceApiBL != null){
                            getEuropeanUnion(callBack,true);
                        }else {
                            callBack.onFail(new ResponseMod<>(errorCode, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), errorCode), null));
                            postLog(errorCode, "/common/client-info", errorMessage);
                        }
                    }


                }
        );

    }
}
