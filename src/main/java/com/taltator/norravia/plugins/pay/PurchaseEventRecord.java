/*
 * Reports completed purchases to the analytics component and keeps them until reporting succeeds.
 * An event is first stored in the local database. Then every stored event whose uid matches the
 * caller is sent through a chain: look up the product by store ID for its price and currency,
 * fetch the order detail for the first-purchase flag and extra labels, report, and finally remove
 * the stored event. Any failure or early return leaves the event in the database, so a later
 * sendAllPurchaseEvent retries it.
 */
package com.taltator.norravia.plugins.pay;

import android.content.Context;
import android.text.TextUtils;

import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.model.TaltatorLogEventCommonPay;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.norravia.core.plugins.analytics.PurchaseEvent;
import com.taltator.norravia.core.utils.DesTool;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.plugins.pay.db.DbService;
import com.taltator.norravia.plugins.pay.model.GetProductsEntity;
import com.taltator.norravia.plugins.pay.model.OrderDetailEntity;

import java.util.ArrayList;

public class PurchaseEventRecord {
    private PayService payService;

    private PurchaseEventRecord() {

    }

    public PurchaseEventRecord(PayService payService) {
        this.payService = payService;
    }

    /**
     * The event is stored before any network work, so it survives a missing analytics component or
     * a failed request.
     */
    public void recordPurchaseEvent(final String pid, final String uid, final String token, final Context context, final PurchaseEvent purchaseEvent, TaltatorLogEventCommonPay taltatorLogEventCommonPay) {
        DbService.addPurchaseEvent(context, purchaseEvent);
        sendAllPurchaseEvent(pid, uid, token, context, taltatorLogEventCommonPay);
    }

    /**
     * Returns at once when no analytics component is loaded, leaving all stored events for a later
     * call.
     */
    public void sendAllPurchaseEvent(final String pid, final String uid, final String token, final Context context, TaltatorLogEventCommonPay taltatorLogEventCommonPay) {
        IAnalyticsComponent iAnalyticsComponent = PluginManage.loadAnalyticsComponent();
        if (iAnalyticsComponent == null) {
            return;
        }

        ArrayList<PurchaseEvent> purchaseEvents = DbService.queryAllPurchaseEvent(context);
        int purchaseEventSize = purchaseEvents.size();
        LogUtil.i("发现待统计的支付事件总数: " + purchaseEventSize);
        if (purchaseEventSize == 0) {
            return;
        }

        // Each event starts its own asynchronous chain. Calling this again before a chain finishes
        // queries the same event again, but only the first chain to finish reports it.
        for (PurchaseEvent purchaseEvent : purchaseEvents) {
            // Events of other users stay in the database untouched, since the order detail request
            // is signed with this caller's pid, uid and token.
            if (TextUtils.equals(uid, purchaseEvent.getUid())) {
                eventSend(pid, uid, token, context, purchaseEvent, taltatorLogEventCommonPay);
            }
        }
    }

    private void eventSend(final String pid, final String uid, final String token, final Context context, final PurchaseEvent purchaseEvent, final TaltatorLogEventCommonPay taltatorLogEventCommonPay) {
        IAnalyticsComponent iAnalyticsComponent = PluginManage.loadAnalyticsComponent();
        if (iAnalyticsComponent == null) {
            return;
        }

        // The product query uses isQueryAPI true and store IDs, so an unknown SKU gives an empty
        // list rather than a failure.
        ArrayList<String> skuIds = new ArrayList<>(1);
        skuIds.add(purchaseEvent.getSkuId());
        payService.querySdkProduct(true, context, skuIds, false, "", new LoginCallBack<ArrayList<GetProductsEntity.ProductsBean>>() {
            @Override
            public void onSuccess(NetResponseMod<ArrayList<GetProductsEntity.ProductsBean>> data) {
                ArrayList<GetProductsEntity.ProductsBean> dataResult = data.data;
                if (dataResult == null || dataResult.isEmpty()) {
                    return;
                }

                GetProductsEntity.ProductsBean productsBean = null;
                // Several products can share one store ID. In that case the game product ID
                // recorded for this order, stored under the MD5 of the order ID, picks the one to
                // report.
                if (dataResult.size() == 1) {
                    productsBean = dataResult.get(0);
                } else {
                    String orderIdMd5 = DesTool.md5(purchaseEvent.getOrderId());
                    String skuIdGame = DbService.queryLastOrder(GameApplication.getApplication(), orderIdMd5).getSkuIdGame();

                    for (GetProductsEntity.ProductsBean productsBeanTemp : dataResult) {
                        if (TextUtils.equals(skuIdGame, productsBeanTemp.getGameProductID())) {
                            productsBean = productsBeanTemp;
                            break;
                        }
                    }
                }
                // No matching product means no price or currency is known, so the event is kept
                // rather than reported with guessed values.
                if (productsBean == null) {
                    return;
                }
                orderDetail(pid, uid, token, context, purchaseEvent, productsBean, taltatorLogEventCommonPay);
            }

            // Failure is silent, and the event stays stored for the next send.
            @Override
            public void onFail(NetResponseMod<ArrayList<GetProductsEntity.ProductsBean>> errorResult) {
            }
        });


    }

    private void orderDetail(String pid, String uid, String token, final Context context, final PurchaseEvent purchaseEvent, final GetProductsEntity.ProductsBean productsBean, final TaltatorLogEventCommonPay taltatorLogEventCommonPay) {
        // The extra data is empty because the result map from getOrderDetail is not used here.
        payService.getOrderDetail(pid, uid, token, context, purchaseEvent.getOrderId(), "", new LoginCallBack<OrderDetailEntity>() {
            @Override
            public void onSuccess(NetResponseMod<OrderDetailEntity> data) {
                IAnalyticsComponent iAnalyticsComponent = PluginManage.loadAnalyticsComponent();
                if (iAnalyticsComponent == null) {
                    return;
                }
                // An event that an earlier chain has reported and removed is not reported again.
                boolean stored = false;
                for (PurchaseEvent event : DbService.queryAllPurchaseEvent(context)) {
                    stored |= TextUtils.equals(event.getOrderId(), purchaseEvent.getOrderId());
                }
                if (!stored) {
                    return;
                }
                // The first-purchase flag comes from the server's order detail, not from local
                // state.
                boolean isFirstPurchase = data.data.isFirstPurchase();
                // The price is sent as text from the double, for example 4.99 becomes "4.99".
                double price = productsBean.getPrice();
                iAnalyticsComponent.purchase(purchaseEvent.getOrderId(), productsBean.getCurrencyCode(), String.valueOf(price), purchaseEvent.getExtra(), isFirstPurchase, taltatorLogEventCommonPay);

                OrderDetailEntity orderDetailEntity = data.data;
                // The level and event labels are only sent when non-empty and when the pay log
                // event object is present, since its partner value goes with them.
                String strLevel = orderDetailEntity.getLevel();
                if (!TextUtils.isEmpty(strLevel) && iAnalyticsComponent != null && taltatorLogEventCommonPay != null) {
                    iAnalyticsComponent.yostarsdk_user_paid_level(strLevel, taltatorLogEventCommonPay.getPartner());
                }
                String strEvent = orderDetailEntity.getEvent();
                if (!TextUtils.isEmpty(strEvent) && iAnalyticsComponent != null && taltatorLogEventCommonPay != null) {
                    iAnalyticsComponent.yostarsdk_user_paid_custom(strEvent, taltatorLogEventCommonPay.getPartner());
                }
                // Removal happens only after all reports, so an exception above leaves the event
                // to be retried.
                DbService.removePurchaseEvent(context, purchaseEvent.getOrderId());
                LogUtil.i("数据埋点: " + "sku: " + purchaseEvent.getSkuId() + "  order: " + purchaseEvent.getOrderId());
            }

            // Failure is silent, and the event remains in the database for a later attempt.
            @Override
            public void onFail(NetResponseMod<OrderDetailEntity> errorResult) {
            }
        });
    }
}
