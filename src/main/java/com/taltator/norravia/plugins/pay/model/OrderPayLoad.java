/*
 * Carries one purchase's store SKU, game SKU, order number and extra data, fixed at construction
 * with no setters; the order-number hash is computed on first request and then reused.
 */
package com.taltator.norravia.plugins.pay.model;

import android.text.TextUtils;

import com.taltator.norravia.core.utils.DesTool;

public class OrderPayLoad {
    private String skuId;       //google商品唯一id(数值print)
    private String orderId;     //订单号
    private String skuIdGame;     //游戏商品唯一id(数值print)
    private String orderIdHash; //订单号的hash值
    private String extra;       //对应商品的额外数据

    private OrderPayLoad() {
    }

    public OrderPayLoad(String skuId, String skuIdGame, String orderId, String extra) {
        this.skuId = skuId;
        this.skuIdGame = skuIdGame;
        this.orderId = orderId;
        this.extra = extra;
    }

    public String getSkuIdGame() {
        return skuIdGame;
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

    public String getOrderIdHash() {
        // Calls DesTool.md5 on orderId only while nothing is cached, so later calls return the
        // stored value; an empty result is recomputed on every call.
        if (TextUtils.isEmpty(orderIdHash)) {
            orderIdHash = DesTool.md5(orderId);
        }
        return orderIdHash;
    }

    @Override
    public String toString() {
        // Reads fields directly and omits orderIdHash, so printing neither computes nor shows the
        // hash.
        return "OrderPayLoad{" +
                "skuId='" + skuId + '\'' +
                ", orderId='" + orderId + '\'' +
                ", skuIdGame='" + skuIdGame + '\'' +
                ", extra='" + extra + '\'' +
                '}';
    }
}
