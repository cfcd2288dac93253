package com.taltator.norravia.plugins.pay.onepay;

import com.taltator.norravia.plugins.pay.StoreStandIn;

/**
 * Stand-in for ONE store IAP (see StoreStandIn): a purchase ends as RESULT_USER_CANCELED.
 */
public class OneStorePayHelp extends StoreStandIn {
    public OneStorePayHelp() {
        super(1, "ONE store: the user canceled the purchase");
    }
}
