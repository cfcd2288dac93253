/*
 * Holds the identifiers of a purchase whose analytics event has not yet been sent, so the event
 * can be sent after consumption. All fields are final and set only in the constructor, so an
 * instance never changes once built.
 */
package com.taltator.norravia.core.plugins.analytics;

/**
 * A consumed purchase whose analytics event is still to send.
 */
public class PurchaseEvent {
    private final String uid;
    private final String skuId;
    private final String orderId;
    /**
     * Free-form extra data carried with the purchase.
     */
    private final String extra;

    public PurchaseEvent(String uid, String skuId, String orderId, String extra) {
        this.uid = uid;
        this.skuId = skuId;
        this.orderId = orderId;
        this.extra = extra;
    }

    public String getUid() {
        return uid;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        // Prints every field, so it can be written to logs whole.
        return "PurchaseEvent{uid='" + uid + "', skuId='" + skuId + "', orderId='" + orderId + "', extra='" + extra + "'}";
    }
}
