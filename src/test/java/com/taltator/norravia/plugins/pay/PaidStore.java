/*
 * Replaces the pay component's store helper (PayTest assigns it to channelPayHelp) and reports
 * every purchase as paid without any store. pay builds one purchase for the current user, whose
 * payload is the md5 of the order id and whose state is state, runs beforeAnswer, and then answers
 * success. checkHistoryOrderNeedConfirm reports a copy of unconsumed, and consumeAsync moves a
 * purchase from unconsumed to consumed, so tests can count what the SDK consumed.
 */
package com.taltator.norravia.plugins.pay;

import android.app.Activity;
import android.content.Intent;

import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.TaltatorLogEventCommonPay;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.utils.DesTool;

import java.util.ArrayList;
import java.util.List;

/**
 * A store that the tests alone set to paid: each purchase is paid in the state the test sets.
 */
public class PaidStore implements IPayHelp {
    /**
     * The purchase state that pay gives each purchase; tests set 2 to reach the SDK's path for
     * purchases not in state 1.
     */
    public int state = 1;
    public final List<SdkPurchase> unconsumed = new ArrayList<>();
    public final List<SdkPurchase> consumed = new ArrayList<>();
    /**
     * Runs after the purchase is built and before the SDK hears of it; a test stops the server
     * here so the confirm that follows finds none.
     */
    public Runnable beforeAnswer = () -> {
    };

    public static SdkPurchase purchase(String uid, String token, String sku, String payload, int state) {
        // The signature and the purchase JSON are both derived from the payload, e.g. payload p
        // gives signature "sig-p".
        return new SdkPurchase(SdkConfig.getSdkPid(), uid, token, sku, payload, "sig-" + payload,
                "{\"productId\":\"" + sku + "\",\"payload\":\"" + payload + "\"}", state);
    }

    @Override
    public void init(Activity activity, CallBack<ResponseMod> callBack) {
        callBack.onSuccess(new ResponseMod(0, " success ", null));
    }

    @Override
    public void checkHistoryOrderNeedConfirm(boolean isResume, CallBack<List> callBack) {
        // Answers a copy, so consuming during the SDK's pass over the list does not change the
        // list it was given.
        callBack.onSuccess(new ResponseMod<>(0, " success ", new ArrayList<>(unconsumed)));
    }

    @Override
    public void pay(Activity activity, String storeProductId, String orderId, String extraData,
                    TaltatorLogEventCommonPay commonPay, LoginCallBack<List<SdkPurchase>> callBack) {
        UserConfig user = UserConfig.getCurrentUser();
        List<SdkPurchase> purchases = new ArrayList<>();
        purchases.add(purchase(user.loginUid, user.loginToken, storeProductId, DesTool.md5(orderId), state));
        beforeAnswer.run();
        callBack.onSuccess(new NetResponseMod<>(0, " success ", null, purchases));
    }

    @Override
    public void querySkuDetailsAsync(boolean isInApp, String type, ArrayList<String> skus, LoginCallBack<List<SdkSkuDetail>> callBack) {
        List<SdkSkuDetail> details = new ArrayList<>();
        // Only the first requested sku gets details, always at €0.89 in EUR, so at least one sku
        // must be passed.
        details.add(new SdkSkuDetail(skus.get(0), "€0.89", "EUR"));
        callBack.onSuccess(new NetResponseMod<>(0, " success ", null, details));
    }

    @Override
    public void consumeAsync(SdkPurchase purchase, CallBack<Object> callBack) {
        consumed.add(purchase);
        unconsumed.remove(purchase);
        callBack.onSuccess(new ResponseMod<>(0, " success ", null));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
