/*
 * Adds an account-and-order row to order_expand through DbService.insert; repeated calls add
 * repeated rows.
 */
package com.taltator.norravia.plugins.pay.db;

import android.content.Context;

/**
 * Which account created which order.
 */
public class OrderDbExpand {

    public static void addOrderExpand(Context context, String loginUid, String orderId) {
        DbService.insert(context, "order_expand", "uid", loginUid, "order_id", orderId);
    }
}
