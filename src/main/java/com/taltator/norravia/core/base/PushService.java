/*
 * Sends the device's push requests: pushCommit posts the Firebase token with the device id, and
 * pushCallBack posts a notification's id and status under the current user's uid and token. Each
 * public method starts its private version on the main server. noServer first makes sure a client
 * exists, calling connect() once, and fails at once when there is still none. A reply with Code
 * 200 goes to onSuccess and any other code is treated as a failure. CODE_USE_BACKUP repeats the
 * same request through retrofit2BL, and every other code reaches onFail with the message
 * queryErrorMsg finds for it.
 */
package com.taltator.norravia.core.base;

import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.BaseResposeEntity;
import com.taltator.norravia.core.model.PushCallbackEntity;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.HttpCallBack;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.utils.DeviceUtils;
import com.taltator.norravia.core.utils.GsonUtils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Push requests: the device's Firebase token for the account, and each notification's status
 * (1 received, 2 clicked). A push can arrive before the first init, when there is no server to
 * send to yet: the request then fails with 100404 and is kept by the caller.
 */
public class PushService extends BaseService {

    /**
     * Retrofit endpoints relative to the client's base URL; both take the auth header and send the
     * map as the JSON body.
     */
    interface PushServiceApi {
        @POST("push/commit")
        Call<BaseResposeEntity<Object>> pushCommit(@Header("Authorization") String authorization, @Body HashMap<String, Object> body);

        @POST("push/callback")
        Call<BaseResposeEntity<PushCallbackEntity>> pushCallBack(@Header("Authorization") String authorization, @Body HashMap<String, Object> body);
    }

    public void pushCommit(CallBack<HashMap<String, Object>> callBack) {
        pushCommit(callBack, false);
    }

    /**
     * Returns true when the request must stop; the callback has then already had onFail with
     * CODE_NET_ERROR, an empty message and no data.
     */
    private <T> boolean noServer(CallBack<T> callBack) {
        if (retrofit2 == null) connect();
        if (retrofit2 != null) return false;
        callBack.onFail(new ResponseMod<>(HttpCallBack.CODE_NET_ERROR, "", null));
        return true;
    }

    /**
     * bl picks the client: false for retrofit2, true for retrofit2BL once a failure has come back
     * with CODE_USE_BACKUP.
     */
    private void pushCommit(CallBack<HashMap<String, Object>> callBack, boolean bl) {
        if (noServer(callBack)) return;
        HashMap<String, Object> body = new HashMap<>();
        body.put("Token", SdkConfig.getFirebaseToken());
        body.put("Device", DeviceUtils.getDeviceId());
        (bl ? retrofit2BL : retrofit2).create(PushServiceApi.class)
                .pushCommit(getHeaderAuth(GsonUtils.gsonToString(body)), body)
                .enqueue(new HttpCallBack<BaseResposeEntity<Object>>(UserConfig.getCurrentUser().loginUid) {
                    @Override
                    public void onResponse(BaseResposeEntity entity) {
                        if (entity.Code == 200) {
                            callBack.onSuccess(new ResponseMod<>(0, " success ", null));
                        } else {
                            // A non-200 answer goes through onFailure, so a server reply of
                            // CODE_USE_BACKUP gets the same retry as a failure reported by
                            // HttpCallBack.
                            onFailure(entity.Code, entity.Msg);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (code == HttpCallBack.CODE_USE_BACKUP) {
                            // The retry rebuilds body and header from the current token and device
                            // id and keeps the same callback.
                            pushCommit(callBack, true);
                        } else {
                            callBack.onFail(new ResponseMod<>(code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code), null));
                        }
                    }
                });
    }

    public void pushCallBack(String pid, int notificationId, int status, CallBack<PushCallbackEntity> callBack) {
        pushCallBack(pid, notificationId, status, callBack, false);
    }

    private void pushCallBack(String pid, int notificationId, int status, CallBack<PushCallbackEntity> callBack, boolean bl) {
        if (noServer(callBack)) return;
        HashMap<String, Object> body = new HashMap<>();
        body.put("NotificationId", notificationId);
        body.put("Status", status);
        // getCurrentUser reads a fresh copy on each call, so reading it once keeps the header and
        // HttpCallBack on the same uid.
        UserConfig user = UserConfig.getCurrentUser();
        (bl ? retrofit2BL : retrofit2).create(PushServiceApi.class)
                .pushCallBack(getHeaderAuth(pid, user.loginUid, user.loginToken, GsonUtils.gsonToString(body)), body)
                .enqueue(new HttpCallBack<BaseResposeEntity<PushCallbackEntity>>(user.loginUid) {
                    @Override
                    public void onResponse(BaseResposeEntity entity) {
                        if (entity.Code == 200) {
                            // Data arrives untyped, so it is cast to the PushCallbackEntity the
                            // endpoint declares.
                            callBack.onSuccess(new ResponseMod<>(0, " success ", (PushCallbackEntity) entity.Data));
                        } else {
                            onFailure(entity.Code, entity.Msg);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (code == HttpCallBack.CODE_USE_BACKUP) {
                            pushCallBack(pid, notificationId, status, callBack, true);
                        } else {
                            callBack.onFail(new ResponseMod<>(code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code), null));
                        }
                    }
                });
    }
}
