/*
 * Asks the server for a web order's detail, first through the primary line and, when HttpCallBack
 * reports CODE_USE_BACKUP, once more through the backup Retrofit instance. A server Code of 200
 * becomes a success with the parsed detail and a pay result map for the game; any other server
 * code or a network failure becomes a failure carrying the code, its looked-up text and the same
 * map shape.
 */
package com.taltator.norravia.core.plugins.pay.gmo;

import android.content.Context;

import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.base.BaseService;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.BaseResposeEntity;
import com.taltator.norravia.core.model.gmo.GmoOrderDetailResp;
import com.taltator.norravia.core.net.HttpCallBack;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The orders paid on the web (GMO) pages.
 */
public class PayGmoService extends BaseService {

    /**
     * Retrofit builds this from whichever instance is chosen, so the path resolves against the
     * primary or backup base URL.
     */
    interface PayGmoServiceApi {
        @POST("order/gmo/detail")
        Call<BaseResposeEntity<GmoOrderDetailResp>> orderDetail(@Header("Authorization") String authorization, @Body HashMap<String, Object> body);
    }

    public void getOrderDetail(Context context, String orderId, String extraData, LoginCallBack<GmoOrderDetailResp> callBack) {
        // Public entry always starts on the primary line.
        getOrderDetail(context, orderId, extraData, callBack, false);
    }

    private void getOrderDetail(Context context, String orderId, String extraData, LoginCallBack<GmoOrderDetailResp> callBack, boolean bl) {
        HashMap<String, Object> body = new HashMap<>();
        // The order id is sent under the key "ID"; the Authorization header is built from this
        // same body as JSON.
        body.put("ID", orderId);
        (bl ? retrofit2BL : retrofit2).create(PayGmoServiceApi.class).orderDetail(getHeaderAuth(GsonUtils.gsonToString(body)), body)
                .enqueue(new HttpCallBack<BaseResposeEntity<GmoOrderDetailResp>>(UserConfig.getCurrentUser().loginUid) {
                    @Override
                    public void onResponse(BaseResposeEntity entity) {
                        // A parsed reply whose Code is not 200 is treated like a failure, with the
                        // server's code and message.
                        if (entity.Code != 200) {
                            onFailure(entity.Code, entity.Msg);
                            return;
                        }
                        HashMap<String, Object> result = ToUnityResult.buildPayResult();
                        result.put("R_CODE", 0);
                        result.put("R_MSG", "success");
                        result.put("ORDER_ID", orderId);
                        result.put("EXTRA_DATA", extraData);
                        // The game map says "success" while the NetResponseMod message is "
                        // success " with spaces, matching ResponseMod's success text.
                        callBack.onSuccess(new NetResponseMod<>(0, " success ", result, (GmoOrderDetailResp) entity.Data));
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // Retrying on the backup instance cannot loop through network failures,
                        // because a request already on the backup line makes HttpCallBack report
                        // CODE_NET_ERROR.
                        if (code == HttpCallBack.CODE_USE_BACKUP) {
                            getOrderDetail(context, orderId, extraData, callBack, true);
                            return;
                        }
                        HashMap<String, Object> result = ToUnityResult.buildPayResult();
                        result.put("R_CODE", code);
                        result.put("R_MSG", message);
                        result.put("ORDER_ID", orderId);
                        result.put("EXTRA_DATA", extraData);
                        // The NetResponseMod message is the looked-up text for the code, while the
                        // game map keeps the raw message; data is null.
                        callBack.onFail(new NetResponseMod<>(code, TaltaTorSDK.queryErrorMsg(context, code), result, null));
                    }
                });
    }
}
