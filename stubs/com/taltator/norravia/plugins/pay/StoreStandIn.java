package com.taltator.norravia.plugins.pay;

import android.app.Activity;
import android.content.Intent;

import com.taltator.norravia.core.model.TaltatorLogEventCommonPay;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for a store's billing service, which is not rebuilt here: it connects, has no
 * purchases to consume, leaves every purchase unpaid (failed with the store's code and message),
 * consumes what it is given and gives no store prices.
 */
public abstract class StoreStandIn implements IPayHelp {
    private final int unpaidCode;
    private final String unpaidMessage;

    protected StoreStandIn(int unpaidCode, String unpaidMessage) {
        this.unpaidCode = unpaidCode;
        this.unpaidMessage = unpaidMessage;
    }

    @Override
    public void init(Activity activity, CallBack<ResponseMod> callBack) {
        callBack.onSuccess(new ResponseMod(0, " success ", null));
    }

    @Override
    public void checkHistoryOrderNeedConfirm(boolean isResume, CallBack<List> callBack) {
        callBack.onSuccess(new ResponseMod<>(0, " success ", new ArrayList()));
    }

    @Override
    public void pay(Activity activity, String storeProductId, String orderId, String extraData,
                    TaltatorLogEventCommonPay commonPay, LoginCallBack<List<SdkPurchase>> callBack) {
        HashMap<String, Object> result = ToUnityResult.buildPayResult();
        result.put("R_CODE", unpaidCode);
        result.put("R_MSG", unpaidMessage);
        result.put("ORDER_ID", orderId);
        result.put("EXTRA_DATA", extraData);
        // Unlike a store's billing client, no purchase screen opens: every pay fails at once
        // through onFail with the constructor's code and message, the order id and the extra data.
        callBack.onFail(new NetResponseMod<>(unpaidCode, unpaidMessage, result, null));
    }

    @Override
    public void querySkuDetailsAsync(boolean isInApp, String type, ArrayList<String> skus, LoginCallBack<List<SdkSkuDetail>> callBack) {
        callBack.onSuccess(new NetResponseMod<>(0, " success ", null, new ArrayList<>()));
    }

    @Override
    public void consumeAsync(SdkPurchase purchase, CallBack<Object> callBack) {
        callBack.onSuccess(new ResponseMod<>(0, " success ", null));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
