package com.taltator.norravia.plugins.pay.amazonpay;

import com.taltator.norravia.plugins.pay.StoreStandIn;

/**
 * Stand-in for the Amazon Appstore IAP (see StoreStandIn): a purchase ends as FAILED.
 */
public class AmazonPayHelp extends StoreStandIn {
    public AmazonPayHelp() {
        super(2, "Amazon Appstore: the purchase FAILED");
    }
}
