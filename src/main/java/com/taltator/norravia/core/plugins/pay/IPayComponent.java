/*
 * Abstract base of the pay plugin, which PluginManage loads by class name and returns as null when
 * it is not packaged. Besides paying, its onResume and onActivityResult take the host activity's
 * lifecycle callbacks.
 */
package com.taltator.norravia.core.plugins.pay;

import android.app.Activity;
import android.content.Intent;

/**
 * The pay plugin.
 */
public abstract class IPayComponent {
    public abstract void pay(Activity activity, String productGameId, String payNotifyUrl, String extraData);

    public abstract void showAgreement(Activity activity, String[] agreementType);

    /**
     * The SKUs come as a single JSON array string, not a list.
     */
    public abstract void querySkuDetails(Activity activity, String skusJsonArray);

    public abstract void onResume(Activity activity);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
