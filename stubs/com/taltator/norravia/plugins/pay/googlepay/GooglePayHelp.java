package com.taltator.norravia.plugins.pay.googlepay;

import com.taltator.norravia.plugins.pay.StoreStandIn;

/**
 * Stand-in for Google Play Billing (see StoreStandIn): a purchase ends as USER_CANCELED.
 */
public class GooglePayHelp extends StoreStandIn {
    public GooglePayHelp() {
        super(1, "Google Play: the user canceled the purchase");
    }
}
