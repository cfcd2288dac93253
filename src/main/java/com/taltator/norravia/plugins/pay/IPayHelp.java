package com.taltator.norravia.plugins.pay;

import android.app.Activity;
import android.content.Intent;

import com.taltator.norravia.core.model.TaltatorLogEventCommonPay;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.ResponseMod;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's side of one store's billing service.
 */
public interface IPayHelp {

    /** Connects to the store; called before every pay and resume pass. */
    void init(Activity activity, CallBack<ResponseMod> callBack);

    /** The store's purchases that are not consumed yet, as SdkPurchase. */
    void checkHistoryOrderNeedConfirm(boolean isResume, CallBack<List> callBack);

    /**
     * Buys a store product for an order; the purchase carries md5(orderId) as its payload. A
     * failure's result map is a pay result for the game.
     */
    void pay(Activity activity, String storeProductId, String orderId, String extraData,
             TaltatorLogEventCommonPay commonPay, LoginCallBack<List<SdkPurchase>> callBack);

    /** The store's prices of these products; null or empty when the store gives none. */
    void querySkuDetailsAsync(boolean isInApp, String type, ArrayList<String> skus, LoginCallBack<List<SdkSkuDetail>> callBack);

    void consumeAsync(SdkPurchase purchase, CallBack<Object> callBack);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
