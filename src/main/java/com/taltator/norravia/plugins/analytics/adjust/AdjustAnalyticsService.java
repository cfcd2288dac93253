/*
 * Forwards the SDK's analytics calls to the Adjust SDK. ysdk_init starts Adjust and then sends its
 * own init event through eventUpload. Both event paths re-read the store config on every call.
 * They return silently when Adjust is off or no token applies, so the class keeps no state of its
 * own.
 */
package com.taltator.norravia.plugins.analytics.adjust;

import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.model.SettingEntity;
import com.taltator.norravia.core.model.TaltatorLogEventCommonPay;
import com.taltator.norravia.core.plugins.analytics.AnalyticsServiceInterface;

import java.util.Map;

/**
 * Adjust, set up from StoreConfig's ADJUST_* values when ADJUST_ENABLED is 1. An event is tracked
 * only when ADJUST_EVENTTOKENS gives its name a token; purchases go to ADJUST_CHARGEEVENTTOKEN.
 */
public class AdjustAnalyticsService implements AnalyticsServiceInterface {

    /**
     * Not cached: each call reads the current store config.
     */
    private static boolean enabled() {
        return SdkConfig.getStoreConfig().ADJUST_ENABLED == 1;
    }

    @Override
    public void ysdk_init() {
        SettingEntity.StoreConfig config = SdkConfig.getStoreConfig();
        if (!enabled() || TextUtils.isEmpty(config.ADJUST_APPID)) return;
        Adjust.initSdk(new AdjustConfig(GameApplication.getApplication(), config.ADJUST_APPID,
                config.ADJUST_ISDEBUG == 1 ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION));
        eventUpload("ysdk_init", null);
    }

    @Override
    public void eventUpload(String event, String params) {
        Map<String, String> tokens = SdkConfig.getAdjustTokens();
        // A null token map is treated like a map without this event.
        String token = tokens == null ? null : tokens.get(event);
        if (!enabled() || TextUtils.isEmpty(token)) return;
        AdjustEvent adjustEvent = new AdjustEvent(token);
        // The whole params string goes as one callback parameter named params, unparsed.
        if (params != null) adjustEvent.addCallbackParameter("params", params);
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * Called as (order id, currency, price, extra data, first purchase, pay event).
     */
    @Override
    public void purchase(String orderId, String currency, String price, String extraData, boolean firstPurchase,
                         TaltatorLogEventCommonPay eventCommonPay) {
        String token = SdkConfig.getStoreConfig().ADJUST_CHARGEEVENTTOKEN;
        if (!enabled() || TextUtils.isEmpty(token)) return;
        AdjustEvent adjustEvent = new AdjustEvent(token);
        // The price string is parsed here: "4.99" gives revenue 4.99 in the given currency, and a
        // null or non-numeric price throws out of purchase.
        adjustEvent.setRevenue(Double.parseDouble(price), currency);
        adjustEvent.setOrderId(orderId);
        Adjust.trackEvent(adjustEvent);
    }
}
