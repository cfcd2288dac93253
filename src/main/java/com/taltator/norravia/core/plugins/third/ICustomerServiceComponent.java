/*
 * Contract for a customer-service plugin: setup with an activity, the push token, and the FAQ
 * screen.
 */
package com.taltator.norravia.core.plugins.third;

import android.app.Activity;

/**
 * The customer-service plugin.
 */
public interface ICustomerServiceComponent {
    void init(Activity activity);

    void setFcmPushToken(String token);

    void showAiHelpFAQs(Activity activity, String traceId);
}
