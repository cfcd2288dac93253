/*
 * Every default event of AnalyticsServiceInterface ends in eventUpload, which logs a Firebase
 * event with the SDK event's name and the JSON arguments under the single key "params". purchase
 * instead logs Firebase's standard purchase event with transaction id, currency and value.
 */
package com.taltator.norravia.core.plugins.analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.model.TaltatorLogEventCommonPay;

/**
 * SDK events as Firebase Analytics events of the same name.
 */
public class FirebaseAnalyticsService implements AnalyticsServiceInterface {

    @Override
    public void eventUpload(String event, String params) {
        Bundle bundle = new Bundle();
        // With null params the event is logged with an empty bundle.
        if (params != null) bundle.putString("params", params);
        // The Firebase instance is fetched from the application context on each call rather than
        // held.
        FirebaseAnalytics.getInstance(GameApplication.getApplication()).logEvent(event, bundle);
    }

    /**
     * Called as (order id, currency, price, extra data, first purchase, pay event).
     */
    @Override
    public void purchase(String orderId, String currency, String price, String extraData, boolean firstPurchase,
                         TaltatorLogEventCommonPay eventCommonPay) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, orderId);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        // The price string must parse as a number: "4.99" becomes 4.99, while a non-numeric price
        // throws NumberFormatException and a null one NullPointerException, and no event is
        // logged.
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, Double.parseDouble(price));
        FirebaseAnalytics.getInstance(GameApplication.getApplication()).logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
    }
}
