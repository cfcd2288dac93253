package com.taltator.norravia.plugins.pay.samsung;

import com.taltator.norravia.plugins.pay.StoreStandIn;

/**
 * Stand-in for Samsung In-App Purchase (see StoreStandIn): a purchase ends as canceled.
 */
public class SamsungPayHelp extends StoreStandIn {
    public SamsungPayHelp() {
        super(1, "Samsung IAP: the payment was canceled");
    }
}
