/*
 * Immutable row that DbService.queryLastOrderReceipt reads from order_receipt: the order id and
 * extra, without the signature used to find it.
 */
package com.taltator.norravia.plugins.pay.model;

/**
 * The order that an Amazon receipt pays.
 */
public class OrderReceipt {
    private final String orderId;
    private final String extra;

    public OrderReceipt(String orderId, String extra) {
        this.orderId = orderId;
        this.extra = extra;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getExtra() {
        return extra;
    }
}
