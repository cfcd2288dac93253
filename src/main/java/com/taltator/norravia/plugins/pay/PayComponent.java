/*
 * Runs in-app purchases through one configured store, answers price queries and opens agreement
 * pages. A pay call passes a duplicate-extraData check and a regional beforePay gate, then
 * initialises the store helper. If the store still holds unconfirmed purchases, it confirms those
 * instead of buying; otherwise it looks up the product, creates a server order, records it locally
 * and starts the store purchase. Each purchase is confirmed with the server, consumed at the store
 * and followed by an order-detail fetch whose result map goes to the game through
 * SdkCallBackManager. onResume replays purchases left by the store or saved in the local DB and
 * resends recorded purchase events. The static payService and eventRecord and the commonPay
 * analytics record are shared by all these steps.
 */
package com.taltator.norravia.plugins.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.base.BaseUserService;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.PayChannel;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.fragment.AbsFragment;
import com.taltator.norravia.core.fragment.AgreementListViewUnorderedFragment;
import com.taltator.norravia.core.fragment.AgreementSpinnerFragment;
import com.taltator.norravia.core.fragment.AgreementViewFragment;
import com.taltator.norravia.core.fragment.BackgroundAct;
import com.taltator.norravia.core.fragment.BirthdayFragment;
import com.taltator.norravia.core.fragment.FragmentOperateManager;
import com.taltator.norravia.core.fragment.TipErrorDialog;
import com.taltator.norravia.core.model.BirthdayLimit;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.model.TaltatorLogEventCommonPay;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.HttpCallBack;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.norravia.core.plugins.analytics.PurchaseEvent;
import com.taltator.norravia.core.plugins.pay.IPayComponent;
import com.taltator.norravia.core.plugins.third.BaseThirdChannel;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelEn;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelJp;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelKr;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelMn;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelTw;
import com.taltator.norravia.core.utils.AiRiUtils;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.core.utils.TipUtil;
import com.taltator.norravia.core.utils.ToUnityResult;
import com.taltator.norravia.plugins.pay.amazonpay.AmazonPayHelp;
import com.taltator.norravia.plugins.pay.db.DbService;
import com.taltator.norravia.plugins.pay.db.OrderDbExpand;
import com.taltator.norravia.plugins.pay.googlepay.GooglePayHelp;
import com.taltator.norravia.plugins.pay.googlepay.R;
import com.taltator.norravia.plugins.pay.model.ConfirmOrderEntity;
import com.taltator.norravia.plugins.pay.model.CreateOrderEntity;
import com.taltator.norravia.plugins.pay.model.GetProductsEntity;
import com.taltator.norravia.plugins.pay.model.OrderDetailEntity;
import com.taltator.norravia.plugins.pay.model.OrderPayLoad;
import com.taltator.norravia.plugins.pay.model.OrderReceipt;
import com.taltator.norravia.plugins.pay.onepay.OneStorePayHelp;
import com.taltator.norravia.plugins.pay.samsung.SamsungPayHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 支付业务处理类
 */
public class PayComponent extends IPayComponent {
    /**
     * Singleton built on the first getInstance call; the private constructor picks the store
     * helper once for the process lifetime.
     */
    private static PayComponent payComponent = null;
    /**
     * Static so every callback and eventRecord share one PayService; getInstance replaces it on
     * each call, so the latest instance wins.
     */
    public static PayService payService;
    /**
     * Built over the payService created in the same getInstance call; consumeOrder records
     * purchase events and onResume resends them through it.
     */
    public static PurchaseEventRecord eventRecord;
    /**
     * Store helper chosen by init from the configured pay store id; if the id matches none of the
     * four branches it stays null, and only onActivityResult checks for that.
     */
    public IPayHelp channelPayHelp;
    /**
     * Rebuilt on each pay call from the regional flags, and kept so a createOrder failure can
     * rerun beforePay on the same instance and test its type.
     */
    private BaseThirdChannel baseThirdChannel;

    /**
     * The singleton is reused, but a new PayService and PurchaseEventRecord are built on every
     * call, so callers always see services bound to the application context at the time of the
     * latest call.
     */
    public static PayComponent getInstance() {
        if (payComponent == null) {
            payComponent = new PayComponent();
        }
        payService = new PayService(GameApplication.getApplication());
        eventRecord = new PurchaseEventRecord(payService);
        return payComponent;
    }

    /**
     * Reads the pay store id once and maps it to a PayChannel index, so later changes to that
     * setting do not switch the helper.
     */
    private PayComponent() {
        init(PayChannel.getIndex(SdkConfig.getPayStoreId()));
    }

    /**
     * Compares the index with each PayChannel constant in turn; the first match sets
     * channelPayHelp and later branches are skipped.
     */
    private void init(int index) {
        if (index == PayChannel.GOOGLEPLAY.getIndex()) {
            //GooglePlay
            channelPayHelp = new GooglePayHelp();
        } else if (index == PayChannel.SAMSUNG.getIndex()) {//SAMSUNG
            channelPayHelp = new SamsungPayHelp();
        } else if (index == PayChannel.ONESTORE.getIndex()) {//ONESTORE
            channelPayHelp = new OneStorePayHelp();
        } else if (index == PayChannel.AMAZON.getIndex()) {//amazon pay
            channelPayHelp = new AmazonPayHelp();
        }
    }


    //支付商品信息记录
    private TaltatorLogEventCommonPay commonPay;

    /**
     * 支付
     *
     * @param activity      activity
     * @param productGameId productGameId
     * @param payNotifyUrl  payNotifyUrl
     * @param extraData     extraData
     */
    @Override
    public void pay(final Activity activity, final String productGameId, final String payNotifyUrl, final String extraData) {
        // A repeated extraData ends the call here with code 200370, before any regional check or
        // store work.
        if (checkExtra(activity, extraData)) return;
        // Flags are tested in the order KR, JP, TW, MN; the first true one wins, and EN is the
        // fallback when none is set.
        if (SdkConfig.isKrChannel()) {
            baseThirdChannel = new ThirdChannelKr(activity);
        } else if (SdkConfig.isJpChannel()) {
            baseThirdChannel = new ThirdChannelJp(activity);
        } else if (SdkConfig.isTwChannel()) {
            baseThirdChannel = new ThirdChannelTw(activity);
        } else if (SdkConfig.isMnChannel()) {
            baseThirdChannel = new ThirdChannelMn(activity);
        } else {
            baseThirdChannel = new ThirdChannelEn(activity);
        }
        // The regional channel decides whether this purchase may go ahead; only its success path
        // reaches the store.
        baseThirdChannel.beforePay(extraData, new CallBack<HashMap<String, Object>>() {
            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> responseMod) {
                // Starts each attempt with a fresh, empty analytics record, so values from an
                // earlier purchase are not reported for this one until createOrderBeforePay fills
                // it.
                commonPay = new TaltatorLogEventCommonPay();
                toPayInit(activity, productGameId, payNotifyUrl, extraData);
            }

            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> responseMod) {
                // The gate returns the game's result map in responseMod.data, and that same map is
                // what the callback receives; the message shown comes from the error code.
                String msg = TaltaTorSDK.queryErrorMsg(activity, responseMod.code);
                TipUtil.getInstance().showError(responseMod.code, msg);
                SdkCallBackManager.getCallBack(responseMod.data).onCallBack(responseMod.data);
            }
        });
    }

    /**
     * Initialises the store helper and then checks for pending purchases; this is also the
     * re-entry point after the JP birthday retry.
     */
    private void toPayInit(final Activity activity, final String productGameId, final String payNotifyUrl, final String extraData) {
        // The progress view opened here is dismissed by each failure branch below, or by
        // confirmOrder and startPay once the flow ends.
        TipUtil.getInstance().showProgressView();
        channelPayHelp.init(activity, new CallBack<ResponseMod>() {
            @Override
            public void onSuccess(ResponseMod responseMod) {
                //查询未消费的
                channelPayHelp.checkHistoryOrderNeedConfirm(false, new CallBack<List>() {
                    @Override
                    public void onSuccess(ResponseMod<List> responseMod) {
                        // Passing false marks this as the pay flow. If any pending purchase comes
                        // back, it is confirmed instead of buying productGameId, and the game
                        // receives that purchase's result for this call.
                        List<SdkPurchase> purchaseArray = responseMod.data;
                        if (purchaseArray != null && purchaseArray.size() > 0) {
                            confirmOrder(activity, purchaseArray, false);
                        } else {
                            createOrderBeforePay(activity, productGameId, payNotifyUrl, extraData);
                        }
                    }

                    @Override
                    public void onFail(ResponseMod<List> responseMod) {
                        // A failed check for pending purchases does not block the new purchase;
                        // the flow goes on to create the order.
                        createOrderBeforePay(activity, productGameId, payNotifyUrl, extraData);
                    }
                });
            }

            @Override
            public void onFail(ResponseMod responseMod) {
                // Helper init failure ends the call with the helper's code and message in a pay
                // result map.
                TipUtil.getInstance().dismissProgressView();
                HashMap<String, Object> result = ToUnityResult.buildPayResult();
                result.put("R_CODE", responseMod.code);
                result.put("R_MSG", responseMod.msg);
                SdkCallBackManager.getCallBack(result).onCallBack(result);
            }
        });
    }

    /**
     * Resolves the game product id to a server product, creates a server order, logs purchase
     * intent, records the order locally and then hands off to the store.
     */
    private void createOrderBeforePay(final Activity activity, final String productGameId, final String payNotifyUrl, final String extraData) {
        // A one-element list, so product_count reported below is always "1".
        final ArrayList<String> skuIdArray = new ArrayList<>();
        skuIdArray.add(productGameId);
        // Only the first product of the reply is used, so the lookup is expected to return at
        // least one entry for the requested id.
        payService.querySdkProduct(false, activity, skuIdArray, true, extraData, new LoginCallBack<ArrayList<GetProductsEntity.ProductsBean>>() {
            @Override
            public void onSuccess(NetResponseMod<ArrayList<GetProductsEntity.ProductsBean>> responseMod) {
                // Kept final because the createOrder callbacks below read its ids, name, price and
                // currency for analytics.
                final GetProductsEntity.ProductsBean featureProduct = responseMod.data.get(0);
                payService.createOrder(activity, featureProduct.getProductId(), extraData, payNotifyUrl, new LoginCallBack<CreateOrderEntity>() {
                    @Override
                    public void onSuccess(NetResponseMod<CreateOrderEntity> responseMod) {
                        // The order supplies the server order id, the store product id and the
                        // extra data echoed back by the server; these three drive the local record
                        // and the store purchase.
                        CreateOrderEntity.OrderEntity orderEntity = responseMod.data.getOrder();
                        // Analytics is optional; without the plugin no intention event is sent and
                        // commonPay keeps the empty record set in pay.
                        IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                        if (analyticsComponent != null) {
                            commonPay = new TaltatorLogEventCommonPay();
                            commonPay.setOrder_no(orderEntity.getID());//汇集平台order_id
                            commonPay.setOriginal_order_no(orderEntity.getStoreProductID());//平台提供商orderId（如果有）
                            commonPay.setProduct_id(featureProduct.getGameProductID());//汇集平台product_id
                            commonPay.setOriginal_product_id(featureProduct.getStoreProductId());//平台提供商product_id
                            commonPay.setProduct_name(featureProduct.getName());//汇集平台名称
                            commonPay.setOriginal_product_name("");//平台提供商名称（如果有）
                            // skuIdArray holds only productGameId here, so this is "1".
                            commonPay.setProduct_count(String.valueOf(skuIdArray.size()));//单次商品数量
                            commonPay.setAmount(String.valueOf(featureProduct.getPrice()));//汇集平台定价
                            commonPay.setOriginal_amount("");//平台提供商定价（如果有）
                            commonPay.setCurrency(featureProduct.getCurrencyCode());//汇集平台价格单位
                            commonPay.setOriginal_currency("");//平台提供商价格单位（如果有）
                            commonPay.setStatus("");//浏览状态：enter:进入、cancel：取消、pending：pending状态（仅在交易存储平台为play store或amazon store时上报）、 success：成功、fail：失败
                            commonPay.setSend_status("");//交付状态，1：交付成功 ，2：交付失败 ，只有交付成功时才会上报 ysdk_user_pay_success 事件
                            commonPay.setPay_time("");//购买完成时间戳（in millisecond）
                            commonPay.setSend_status("");//是否发货成功，预留
                            // Partner is the pay store id; confirmOrder and createCodeOrder later
                            // read it back through getPartner for the paid-level event.
                            commonPay.setPartner(SdkConfig.getPayStoreId());
                            // Reports intent to pay; the filled commonPay is then passed to the
                            // store helper and to eventRecord when the purchase is consumed.
                            analyticsComponent.ysdk_user_pay_intention(commonPay);
                        }
                        //将支付参数记录在数据库里面
                        DbService.addOrder(activity, new OrderPayLoad(
                                orderEntity.getStoreProductID(),
                                productGameId,
                                orderEntity.getID(),
                                orderEntity.getGameExtraData()));

                        // The local order written just above must exist before startPay, because
                        // confirmOrder finds orderId and extraData through it once the store
                        // answers; the expand row ties that order id to the logged-in account.
                        String loginUid = UserConfig.getCurrentUser().loginUid;
                        //记录当前账号对应的订单号
                        OrderDbExpand.addOrderExpand(activity, loginUid, orderEntity.getID());
                        //发起支付
                        startPay(activity, orderEntity.getStoreProductID(), orderEntity.getID(), orderEntity.getGameExtraData());
                    }

                    @Override
                    public void onFail(NetResponseMod<CreateOrderEntity> responseMod) {
                        // Order creation failed, so no store purchase is started; an intention
                        // event is still sent, with empty order ids.
                        TipUtil.getInstance().dismissProgressView();
                        IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                        if (analyticsComponent != null) {
                            commonPay = new TaltatorLogEventCommonPay();
                            commonPay.setOrder_no("");//汇集平台order_id
                            commonPay.setOriginal_order_no("");//平台提供商orderId（如果有）
                            commonPay.setProduct_id(featureProduct.getGameProductID());//汇集平台product_id
                            commonPay.setOriginal_product_id(featureProduct.getStoreProductId());//平台提供商product_id
                            commonPay.setProduct_name(featureProduct.getName());//汇集平台名称
                            commonPay.setOriginal_product_name("");//平台提供商名称（如果有）
                            commonPay.setProduct_count(String.valueOf(skuIdArray.size()));//单次商品数量
                            commonPay.setAmount(String.valueOf(featureProduct.getPrice()));//汇集平台定价
                            commonPay.setOriginal_amount("");//平台提供商定价（如果有）
                            commonPay.setCurrency(featureProduct.getCurrencyCode());//汇集平台价格单位
                            commonPay.setOriginal_currency("");//平台提供商价格单位（如果有）
                            commonPay.setStatus("");//浏览状态：enter:进入、cancel：取消、pending：pending状态（仅在交易存储平台为play store或amazon store时上报）、 success：成功、fail：失败
                            commonPay.setSend_status("");//交付状态，1：交付成功 ，2：交付失败 ，只有交付成功时才会上报ysdk_user_pay_success事件
                            commonPay.setPay_time("");//购买完成时间戳（in millisecond）
                            commonPay.setSend_status("");//是否发货成功，预留
                            commonPay.setPartner(SdkConfig.getPayStoreId());
                            analyticsComponent.ysdk_user_pay_intention(commonPay);
                        }

                        // Code 200100 on the JP channel clears and saves the stored birthday, then
                        // runs beforePay again; on success the whole flow restarts from toPayInit,
                        // and on failure the game gets the gate's result map.
                        if (responseMod.code == 200100 && baseThirdChannel instanceof ThirdChannelJp) {
                            UserConfig userConfig = UserConfig.getCurrentUser();
                            userConfig.birth = "";
                            userConfig.save();
                            baseThirdChannel.beforePay(extraData, new CallBack<HashMap<String, Object>>() {
                                @Override
                                public void onSuccess(ResponseMod<HashMap<String, Object>> responseMod) {
                                    toPayInit(activity, productGameId, payNotifyUrl, extraData);
                                }

                                @Override
                                public void onFail(ResponseMod<HashMap<String, Object>> responseMod) {
                                    String msg = TaltaTorSDK.queryErrorMsg(activity, responseMod.code);
                                    TipUtil.getInstance().showError(responseMod.code, msg);
                                    SdkCallBackManager.getCallBack(responseMod.data).onCallBack(responseMod.data);
                                }
                            });
                        } else {
                            // Any other failure shows the server message and passes the
                            // server-built result map to the game.
                            TipUtil.getInstance().showError(responseMod.code, responseMod.msg);
                            SdkCallBackManager.getCallBack(responseMod.resultMap).onCallBack(responseMod.resultMap);
                        }
                    }
                });
            }

            @Override
            public void onFail(NetResponseMod<ArrayList<GetProductsEntity.ProductsBean>> responseMod) {
                // Product lookup failure ends the call before an order exists.
                TipUtil.getInstance().dismissProgressView();
                TipUtil.getInstance().showError(responseMod.code, responseMod.msg);
                SdkCallBackManager.getCallBack(responseMod.resultMap).onCallBack(responseMod.resultMap);
            }
        });
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null extraData after a null one is also
     * rejected. Example: pay("A") saves "A"; a second pay("A") ends with 200370 and "appstorepay
     * Repeat"; pay("B") passes and saves "B". The value is saved before the gate and the store
     * run, so a failed attempt still blocks a retry with the same extraData.
     */
    private boolean checkExtra(Activity activity, String extraData) {
        if (TextUtils.equals(extraData, SdkConfig.getExtraData())) {
            TipUtil.getInstance().dismissProgressView();
            String msg = TaltaTorSDK.queryErrorMsg(activity, 200370);
            TipUtil.getInstance().showError(200370, msg);
            HashMap<String, Object> result = ToUnityResult.buildPayResult();
            result.put("EXTRA_DATA", extraData);
            result.put("R_CODE", 200370);
            result.put("R_MSG", "appstorepay Repeat");
            SdkCallBackManager.getCallBack(result).onCallBack(result);
            return true;
        } else {
            SdkConfig.setExtraData(extraData);
            return false;
        }
    }

    //发起支付
    private void startPay(final Activity activity, final String storeProductId, final String orderId, final String extraData) {
        // commonPay goes to the helper together with the server order id, so the store purchase
        // can carry both.
        channelPayHelp.pay(activity, storeProductId, orderId, extraData, commonPay, new LoginCallBack<List<SdkPurchase>>() {
            @Override
            public void onSuccess(NetResponseMod<List<SdkPurchase>> responseMod) {
                // The store's purchases are confirmed in pay mode (ignoreCodeOrder false), so the
                // first terminal result is reported to the game.
                confirmOrder(activity, responseMod.data, false);
            }

            @Override
            public void onFail(NetResponseMod<List<SdkPurchase>> responseMod) {
                //添加错误码,订单信息记录
                TipUtil.getInstance().dismissProgressView();
                // The store's failure message is stored against the server order id; the purchase
                // itself was not completed, so nothing is consumed.
                payService.setOrderMeta(orderId, responseMod.msg);
                String msg = TaltaTorSDK.queryErrorMsg(activity, responseMod.code);
                TipUtil.getInstance().showError(responseMod.code, msg);
                SdkCallBackManager.getCallBack(responseMod.resultMap).onCallBack(responseMod.resultMap);
            }
        });
    }

    //确认订单处理
    private void confirmOrder(final Activity activity, final List<SdkPurchase> sdkPurchaseList, final boolean ignoreCodeOrder) {
        // ignoreCodeOrder is false in the pay flow and true from onResume. In pay mode, each
        // failure reports to the game and stops the loop with break; in resume mode the loop moves
        // on and failures stay silent.
        for (final SdkPurchase sdkPurchase : sdkPurchaseList) {
            // Both stay empty when no local order is found; consumeOrder then skips its failure
            // note and the purchase event gets empty ids.
            String orderId = "";
            String extraData = "";
            // Amazon purchases are looked up by signature in the receipt table; every other store
            // uses the payload and the order table.
            if (TextUtils.equals(SdkConfig.getPayStoreId(), PayChannel.AMAZON.getPayStore())) {
                String token = sdkPurchase.getSignature();
                OrderReceipt orderReceipt = DbService.queryLastOrderReceipt(activity, token);
                if (orderReceipt != null) {
                    orderId = orderReceipt.getOrderId();
                    extraData = orderReceipt.getExtra();
                }
                // Amazon purchases are matched through the receipt stored under their signature.
                // If either the order id or the extra data is missing, the purchase is consumed
                // without server confirmation and reported as a failed confirm; a pay call waiting
                // on it ends with 200160, as a purchase in another state ends it with 200220.
                if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(extraData)) {
                    LogUtil.d("amazon confirmOrder OrderPayLoad is null " + sdkPurchase.getSignature());
                    consumeOrder(activity, sdkPurchase, "", "");
                    analyticConfirmPreConsume("", sdkPurchase.getOriginalJson(), "confirmOrder OrderPayLoad is null");
                    if (ignoreCodeOrder) continue;
                    endPayWithNoOrder(activity);
                    break;
                }
            } else {
                String payLoad = sdkPurchase.getPayload();
                // An empty payload on Google Play means no local order exists. It becomes a code
                // order, created on the server only when logged in with a token; otherwise it is
                // left unconsumed for a later pass.
                if (TextUtils.isEmpty(payLoad) && TextUtils.equals(SdkConfig.getPayStoreId(), PayChannel.GOOGLEPLAY.getPayStore())) {
                    LogUtil.i("CodeOrder orderIdHash " + sdkPurchase);
                    if (TaltaTorSDK.mHasLoginFlag && !UserConfig.getCurrentUser().loginToken.isEmpty()) {
                        createCodeOrder(activity, sdkPurchase);
                    }
                    // The code order reports its own result, so a pay call waiting on it is freed.
                    if (!ignoreCodeOrder) TipUtil.getInstance().dismissProgressView();
                    continue;
                }
                // For the other stores the payload is the key saved with DbService.addOrder before
                // the purchase started. If no order is found, the purchase is consumed unconfirmed
                // so it stops coming back from the store; a pay call waiting on it ends with 200160.
                OrderPayLoad orderPayLoad = DbService.queryLastOrder(activity, payLoad);
                if (orderPayLoad == null) {
                    LogUtil.d(SdkConfig.getPayStoreId() + " confirmOrder OrderPayLoad is null " + sdkPurchase.getOriginalJson());
                    consumeOrder(activity, sdkPurchase, "", "");
                    analyticConfirmPreConsume("", sdkPurchase.getOriginalJson(), "confirmOrder OrderPayLoad is null");
                    if (ignoreCodeOrder) continue;
                    endPayWithNoOrder(activity);
                    break;
                }
                orderId = orderPayLoad.getOrderId();
                extraData = orderPayLoad.getExtra();
            }
            // Final copies are required because the server callbacks below capture them.
            final String finalOrderId = orderId;
            final String finalExtraData = extraData;

            // Only state 1 is confirmed with the server; any other state is consumed at once and
            // reported as a failed confirm.
            int state = sdkPurchase.getPurchaseState();
            // 1: 已购买
            if (state == 1) {
                String pid = sdkPurchase.getmPid();
                String uid = sdkPurchase.getmUid();
                String token = sdkPurchase.getmToken();
                String signature = sdkPurchase.getSignature();
                String originalJson = sdkPurchase.getOriginalJson();
                // The false flag is what separates this path from createCodeOrder, which passes
                // true for a purchase whose order was created after the fact.
                payService.confirmOrder(pid, uid, token, false, signature, originalJson, finalOrderId, finalExtraData, new LoginCallBack<ConfirmOrderEntity>() {
                    @Override
                    public void onSuccess(NetResponseMod<ConfirmOrderEntity> confirmOrderEntityResponseMod) {
                        // Confirmation succeeded, so the purchase is consumed at the store before
                        // the order detail is fetched.
                        TipUtil.getInstance().dismissProgressView();
                        //订单确认成功，则执行3方支付消费接口
                        consumeOrder(activity, sdkPurchase, finalOrderId, finalExtraData);
                        // Drops the DB copy keyed by the original JSON, so onResume does not
                        // replay a purchase already confirmed.
                        DbService.removePurchase(activity, sdkPurchase.getOriginalJson());

                        // The detail reply supplies the delivery flag and the analytics level and
                        // event, and its result map is what the game receives.
                        payService.getOrderDetail(pid, uid, token, activity, finalOrderId, finalExtraData, new LoginCallBack<OrderDetailEntity>() {
                            @Override
                            public void onSuccess(NetResponseMod<OrderDetailEntity> responseMod) {
                                IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                                String levelName = responseMod.data.getLevel();
                                // commonPay is null until a pay call has run, for example on an
                                // onResume replay, so both analytics events need that check.
                                if (!TextUtils.isEmpty(levelName) && analyticsComponent != null && commonPay != null) {
                                    analyticsComponent.yostarsdk_user_paid_level(levelName, commonPay.getPartner());
                                }

                                String event = responseMod.data.getEvent();
                                if (!TextUtils.isEmpty(event) && analyticsComponent != null && commonPay != null) {
                                    analyticsComponent.yostarsdk_user_paid_custom(event, commonPay.getPartner());
                                }
                                // Only a purchase made by the currently logged-in uid reaches the
                                // game; for another account the detail is fetched but no callback
                                // fires.
                                if (TextUtils.equals(uid, UserConfig.getCurrentUser().getLoginUid())) {
                                    boolean delivered = responseMod.data.isDelivered();
                                    HashMap<String, Object> resultMap = responseMod.resultMap;
                                    // A confirmed but undelivered order is reported as 200180 and
                                    // overwrites the code in the server's map; a delivered one
                                    // keeps the server's code.
                                    if (!delivered) {
                                        resultMap.put("R_CODE", 200180);
                                        resultMap.put("R_MSG", "the relevant request is in progress and takes a long time to notify the client to poll");
                                    }
                                    SdkCallBackManager.getCallBack(resultMap).onCallBack(resultMap);
                                }
                            }

                            @Override
                            public void onFail(NetResponseMod<OrderDetailEntity> responseMod) {
                                // In resume mode a detail failure stays silent; in pay mode the
                                // server's result map is passed on.
                                if (ignoreCodeOrder) return;
                                SdkCallBackManager.getCallBack(responseMod.resultMap).onCallBack(responseMod.resultMap);
                            }
                        });
                    }

                    @Override
                    public void onFail(NetResponseMod<ConfirmOrderEntity> confirmOrderEntityResponseMod) {
                        // The server's failure message is saved against the order id before any
                        // consume, so the reason stays queryable afterwards.
                        TipUtil.getInstance().dismissProgressView();
                        //订单确认异常，则将异常信息记录到库中，以便于后面排查异常
                        payService.setOrderMeta(finalOrderId, confirmOrderEntityResponseMod.msg);
                        // On a network error the purchase is not consumed, so the store keeps
                        // returning it and a later onResume can confirm it again.
                        if (confirmOrderEntityResponseMod.code != HttpCallBack.CODE_NET_ERROR) {
                            //错误码不为100404时，执行3方支付消费接口
                            consumeOrder(activity, sdkPurchase, finalOrderId, finalExtraData);
                            analyticConfirmPreConsume(finalOrderId, sdkPurchase.getOriginalJson(), "confirmOrder onFail." + GsonUtils.gsonToString(confirmOrderEntityResponseMod));
                        }
                        // Resume mode stops after the bookkeeping above; pay mode also shows the
                        // error and calls back.
                        if (ignoreCodeOrder) return;
                        String msg = TaltaTorSDK.queryErrorMsg(activity, confirmOrderEntityResponseMod.code);
                        TipUtil.getInstance().showError(confirmOrderEntityResponseMod.code, msg);
                        SdkCallBackManager.getCallBack(confirmOrderEntityResponseMod.resultMap).onCallBack(confirmOrderEntityResponseMod.resultMap);
                    }
                });
            } else {
                //非已购买状态，直接消费订单,记录订单状态值到服务器
                consumeOrder(activity, sdkPurchase, finalOrderId, finalExtraData);
                // Non-purchased states are consumed and reported for analysis, and the order meta
                // records the raw JSON for support.
                analyticConfirmPreConsume(finalOrderId, sdkPurchase.getOriginalJson(), "confirmOrder state != SdkPurchase.PurchaseState.PURCHASED.state:" + state);
                LogUtil.d("confirmOrder PurchaseState is not pay " + sdkPurchase.getOriginalJson());
                payService.setOrderMeta(finalOrderId, "confirmOrder PurchaseState is not pay " + sdkPurchase.getOriginalJson());
                // Resume mode handles every purchase in the list; pay mode reports the first one
                // and breaks.
                if (ignoreCodeOrder) {
                    continue;
                }

                String msg = TaltaTorSDK.queryErrorMsg(activity, 200220);
                TipUtil.getInstance().dismissProgressView();
                TipUtil.getInstance().showError(200220, msg);

                HashMap<String, Object> result = ToUnityResult.buildPayResult();
                result.put("R_CODE", 200220);
                result.put("R_MSG", msg);
                result.put("EXTRA_DATA", finalExtraData);
                SdkCallBackManager.getCallBack(result).onCallBack(result);
                // Ends the loop so a pay call receives a single 200220 result even when the store
                // returned several purchases.
                break;
            }
        }
    }

    // A pay call that met a store purchase with no local order ends with 200160.
    private void endPayWithNoOrder(Activity activity) {
        // The message comes from the 200160 error text; the result map carries no extra data
        // because no local order was found.
        String msg = TaltaTorSDK.queryErrorMsg(activity, 200160);
        TipUtil.getInstance().dismissProgressView();
        TipUtil.getInstance().showError(200160, msg);
        HashMap<String, Object> result = ToUnityResult.buildPayResult();
        result.put("R_CODE", 200160);
        result.put("R_MSG", msg);
        SdkCallBackManager.getCallBack(result).onCallBack(result);
    }

    /**
     * Handles a Google Play purchase without a payload: looks up the product by its store sku,
     * creates a server order with empty extra data and notify URL, confirms it with the true flag,
     * consumes it and fetches the detail. Failures are only logged, except 200100, which asks for
     * a birthday and retries.
     */
    private void createCodeOrder(final Activity activity, final SdkPurchase sdkPurchase) {
        final String sku = sdkPurchase.getSku();
        final ArrayList<String> skuIdArray = new ArrayList<>();
        skuIdArray.add(sku);
        payService.querySdkProduct(false, activity, skuIdArray, false, "", new LoginCallBack<ArrayList<GetProductsEntity.ProductsBean>>() {
            @Override
            public void onSuccess(NetResponseMod<ArrayList<GetProductsEntity.ProductsBean>> responseMod) {
                // Only the first matching product is used, as in createOrderBeforePay.
                GetProductsEntity.ProductsBean featureProduct = responseMod.data.get(0);
                LogUtil.i("CodeOrder querySdkProduct onSuccess storeProductId " + featureProduct.getStoreProductId());
                // Empty extraData and notify URL, because a code order has no game request behind
                // it.
                payService.createOrder(activity, featureProduct.getProductId(), "", "", new LoginCallBack<CreateOrderEntity>() {
                    @Override
                    public void onSuccess(NetResponseMod<CreateOrderEntity> responseMod) {
                        CreateOrderEntity.OrderEntity orderEntity = responseMod.data.getOrder();
                        String pid = sdkPurchase.getmPid();
                        final String uid = sdkPurchase.getmUid();
                        final String token = sdkPurchase.getmToken();
                        String signature = sdkPurchase.getSignature();
                        final String originalJson = sdkPurchase.getOriginalJson();
                        final String finalOrderId = orderEntity.getID();
                        LogUtil.i("CodeOrder createOrder onSuccess orderId" + finalOrderId);
                        // The true flag marks this as a code-order confirmation; the server order
                        // id created just above stands in for the missing local order.
                        payService.confirmOrder(pid, uid, token, true, signature, originalJson, finalOrderId, "", new LoginCallBack<ConfirmOrderEntity>() {
                            @Override
                            public void onSuccess(NetResponseMod<ConfirmOrderEntity> responseMod) {
                                LogUtil.i("CodeOrder confirmOrder onSuccess");
                                // Consumed with empty extraData, so the recorded purchase event
                                // carries the new order id but no game data.
                                consumeOrder(activity, sdkPurchase, finalOrderId, "");
                                payService.getOrderDetail(pid, uid, token, activity, finalOrderId, "", new LoginCallBack<OrderDetailEntity>() {
                                    @Override
                                    public void onSuccess(NetResponseMod<OrderDetailEntity> responseMod) {
                                        IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                                        String levelName = responseMod.data.getLevel();
                                        if (!TextUtils.isEmpty(levelName) && analyticsComponent != null && commonPay != null) {
                                            analyticsComponent.yostarsdk_user_paid_level(levelName, commonPay.getPartner());
                                        }

                                        String eventName = responseMod.data.getEvent();
                                        // The detail's event goes through the generic eventUpload
                                        // and, unlike confirmOrder, does not require commonPay.
                                        if (!TextUtils.isEmpty(eventName) && analyticsComponent != null) {
                                            analyticsComponent.eventUpload(eventName, null);
                                        }
                                        // There is no uid check here, so the result reaches the
                                        // game for whichever account made the purchase; 200180
                                        // marks an undelivered order as in confirmOrder.
                                        boolean delivered = responseMod.data.isDelivered();
                                        HashMap<String, Object> resultMap = responseMod.resultMap;
                                        if (!delivered) {
                                            resultMap.put("R_CODE", 200180);
                                            resultMap.put("R_MSG", "the relevant request is in progress and takes a long time to notify the client to poll");
                                        }
                                        SdkCallBackManager.getCallBack(resultMap).onCallBack(resultMap);
                                    }

                                    @Override
                                    public void onFail(NetResponseMod<OrderDetailEntity> responseMod) {
                                        // Detail failure is only logged; the purchase was already
                                        // confirmed and consumed.
                                        LogUtil.i("CodeOrder confirmOrder onFail errorCode " + responseMod.code);
                                    }
                                });
                            }

                            @Override
                            public void onFail(NetResponseMod<ConfirmOrderEntity> responseMod) {
                                LogUtil.i("CodeOrder confirmOrder onFail errorCode " + responseMod.code);
                                payService.setOrderMeta(finalOrderId, responseMod.msg);
                                // As in confirmOrder, a network error leaves the purchase with the
                                // store for a later retry; any other failure consumes it and
                                // reports it.
                                if (responseMod.code != HttpCallBack.CODE_NET_ERROR) {
                                    //错误码不为100404时，执行3方支付消费接口
                                    consumeOrder(activity, sdkPurchase, finalOrderId, "");
                                    analyticConfirmPreConsume(finalOrderId, sdkPurchase.getOriginalJson(), "CodeOrder confirmOrder onFail." + GsonUtils.gsonToString(responseMod));
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail(NetResponseMod<CreateOrderEntity> responseMod) {
                        LogUtil.i("CodeOrder createOrder onFail errorCode " + responseMod.code);
                        // Code 200100 clears the saved birthday. When the recharge limit is
                        // enabled, a birthday form is shown and the flow goes setBirthday(false),
                        // then a notice dialog, then setBirthday(true) on confirm, then a retry of
                        // this code order.
                        if (responseMod.code == 200100) {
                            UserConfig userConfig = UserConfig.getCurrentUser();
                            userConfig.birth = "";
                            userConfig.save();
                            // With the limit off or unset, the code order is dropped here and the
                            // purchase stays with the store for a later pass.
                            if (SdkConfig.getAppConfig().RECHARGE_LIMIT != null && SdkConfig.getAppConfig().RECHARGE_LIMIT.Enable) {
                                BirthdayFragment birthdayFragment = new BirthdayFragment();
                                birthdayFragment.setOnNextCallBack("none", "", new BirthdayFragment.OnNextCallBack() {
                                    @Override
                                    public void onNext(String birthday, String key) {
                                        // An empty birthday from the form ends the attempt without
                                        // a request.
                                        if (TextUtils.isEmpty(birthday))
                                            return;
                                        TipUtil.getInstance().showProgressView();
                                        // The first call passes false and is expected to return
                                        // limit data for the notice; the birthday is saved only
                                        // after the second call.
                                        new BaseUserService().setBirthday(false, birthday, new CallBack<BirthdayLimit>() {
                                            @Override
                                            public void onSuccess(ResponseMod<BirthdayLimit> liveResultResponseMod) {
                                                TipUtil.getInstance().dismissProgressView();
                                                BirthdayLimit birthdayLimit = liveResultResponseMod.data;
                                                // A null limit means no dialog and no retry; the
                                                // attempt only logs.
                                                if (birthdayLimit != null) {
                                                    TipErrorDialog dialog = new TipErrorDialog.Builder(activity)
                                                            .setTitle(activity.getString(R.string.delete_notice))
                                                            .setText(AiRiUtils.getNetBirthdayTwiceTip(activity, false, birthdayLimit, birthday))
                                                            .setOnCloseClickListener(true, new TipErrorDialog.OnCloseClickCallBack() {
                                                                @Override
                                                                public void onCloseClick(TipErrorDialog dialog) {
                                                                    dialog.cancel();
                                                                }
                                                            })
                                                            .setOnLeftClickListener(activity.getResources().getText(R.string.cancel).toString(), new TipErrorDialog.OnLeftClickCallBack() {
                                                                @Override
                                                                public void onLeftClick(TipErrorDialog dialog) {
                                                                    dialog.cancel();
                                                                }
                                                            })
                                                            .setOnRightClickListener(activity.getResources().getText(R.string.confirm).toString(), new TipErrorDialog.OnRightClickCallBack() {
                                                                @Override
                                                                public void onRightClick(TipErrorDialog dialog) {
                                                                    dialog.cancel();
                                                                    // birthday was already checked in onNext; this
                                                                    // repeats the check before the committing call.
                                                                    if (!TextUtils.isEmpty(birthday)) {
                                                                        TipUtil.getInstance().showProgressView();
                                                                        // Passing true here follows the user's confirmation
                                                                        // in the dialog.
                                                                        new BaseUserService().setBirthday(true, birthday, new CallBack<BirthdayLimit>() {
                                                                            @Override
                                                                            public void onSuccess(ResponseMod<BirthdayLimit> liveResultResponseMod) {
                                                                                TipUtil.getInstance().dismissProgressView();
                                                                                // Only code 0 saves the birthday locally, closes the
                                                                                // SDK fragments and retries createCodeOrder from the
                                                                                // product lookup with the same purchase.
                                                                                if (liveResultResponseMod.code == 0) {
                                                                                    UserConfig userConfig = UserConfig.getCurrentUser();
                                                                                    userConfig.birth = birthday;
                                                                                    userConfig.save();
                                                                                    FragmentOperateManager.getInstance().closeAllFragment();
                                                                                    createCodeOrder(activity, sdkPurchase);
                                                                                } else {
                                                                                    TipUtil.getInstance().showError(liveResultResponseMod.code, liveResultResponseMod.msg);
                                                                                }
                                                                            }

                                                                            @Override
                                                                            public void onFail(ResponseMod<BirthdayLimit> liveResultResponseMod) {
                                                                                TipUtil.getInstance().dismissProgressView();
                                                                                TipUtil.getInstance().showError(liveResultResponseMod.code, liveResultResponseMod.msg);
                                                                                LogUtil.i("CodeOrder setBirthday true onFail errorCode " + liveResultResponseMod.code);
                                                                            }
                                                                        });
                                                                    }

                                                                }
                                                            }).build();
                                                    dialog.show();
                                                } else {
                                                    LogUtil.i("CodeOrder setBirthday false birthdayLimit null");
                                                }
                                            }

                                            @Override
                                            public void onFail(ResponseMod<BirthdayLimit> liveResultResponseMod) {
                                                TipUtil.getInstance().dismissProgressView();
                                                TipUtil.getInstance().showError(liveResultResponseMod.code, liveResultResponseMod.msg);
                                                LogUtil.i("CodeOrder setBirthday false onFail errorCode " + liveResultResponseMod.code);
                                            }
                                        });
                                    }
                                });
                                // The form is shown as soon as it is configured; its callback
                                // drives the rest.
                                FragmentOperateManager.getInstance().replaceFragment(birthdayFragment);
                            } else {
                                LogUtil.i("CodeOrder createOrder onFail RECHARGE_LIMIT");
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(NetResponseMod<ArrayList<GetProductsEntity.ProductsBean>> responseMod) {
                // A failed lookup leaves the purchase unconsumed, so it will come back on a later
                // resume.
                LogUtil.i("CodeOrder querySdkProduct onFail errorCode " + responseMod.code);
            }
        });
    }

    /**
     * Reports a purchase that was consumed without a successful confirmation; it does nothing when
     * no analytics plugin is loaded.
     */
    public void analyticConfirmPreConsume(String orderid, String originalJson, String failMsg) {
        IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
        if (analyticsComponent != null) {
            analyticsComponent.ysdk_confirm_order_failed(orderid, originalJson, failMsg);
        }
    }

    /**
     * The state is read before the async consume, so the callback can tell whether a paid purchase
     * was consumed. Only state 1 records a PurchaseEvent through eventRecord, with the current
     * commonPay; onResume resends these later.
     */
    private void consumeOrder(Context context, final SdkPurchase sdkPurchase, final String orderId, final String extraData) {
        final int state = sdkPurchase.getPurchaseState();
        channelPayHelp.consumeAsync(sdkPurchase, new CallBack<Object>() {
            @Override
            public void onSuccess(ResponseMod<Object> responseMod) {
                if (state == 1) {
                    PurchaseEvent event = new PurchaseEvent(sdkPurchase.getmUid(), sdkPurchase.getSku(), orderId, extraData);
                    LogUtil.i(SdkConfig.getPayStoreId() + " consumeOrder onSuccess " + event.toString());
                    //消费成功，记录该消息到数据
                    eventRecord.recordPurchaseEvent(sdkPurchase.getmPid(), sdkPurchase.getmUid(), sdkPurchase.getmToken(), context, event, commonPay);
                } else {
                    LogUtil.i(SdkConfig.getPayStoreId() + "consumeOrder onSuccess state " + state);
                }
            }

            @Override
            public void onFail(ResponseMod<Object> responseMod) {
                // A failed consume is noted in the order meta only when a server order id is
                // known; purchases without one fail silently.
                if (!TextUtils.isEmpty(orderId)) {
                    //消费失败给出订单提示
                    String errorMsg = "";
                    if (responseMod != null) {
                        errorMsg = "(code:" + responseMod.code + ",message:" + responseMod.msg + ")";
                    }
                    payService.setOrderMeta(orderId, SdkConfig.getPayStoreId() + " 接口超时,订单消耗失败" + errorMsg);
                }
            }
        });
    }


    @Override
    public void showAgreement(Activity activity, String[] agreementType) {
        // A null activity, a null array or an empty array opens nothing.
        if (activity == null) return;
        if (agreementType == null) return;
        if (agreementType.length == 0) return;
        AbsFragment absFragment;
        // One type passes a single string under "agreement_type"; several pass the whole array
        // under the same key, shown as a spinner in portrait and as a list otherwise.
        if (agreementType.length == 1) {
            Bundle b = new Bundle();
            b.putString("agreement_type", agreementType[0]);
            AgreementViewFragment agreementViewFragment = new AgreementViewFragment();
            agreementViewFragment.setArguments(b);
            absFragment = agreementViewFragment;
        } else {
            Bundle b = new Bundle();
            b.putStringArray("agreement_type", agreementType);
            if (SdkConfig.getIsPortrait()) {
                absFragment = new AgreementSpinnerFragment();
            } else {
                absFragment = new AgreementListViewUnorderedFragment();
            }
            absFragment.setArguments(b);
        }

        BackgroundAct.showFragment(activity, absFragment);
    }


    @Override
    public void querySkuDetails(final Activity activity, String skus) {
        // An empty request is answered at once as success with an empty SKUS string, without
        // touching the server or the store.
        if (TextUtils.isEmpty(skus)) {
            HashMap<String, Object> result = ToUnityResult.buildQuerySkuDetailsResult();
            result.put("R_CODE", 0);
            result.put("R_MSG", "success");
            result.put("SKUS", "");
            SdkCallBackManager.getCallBack(result).onCallBack(result);
            return;
        }
        final ArrayList<String> skuList = new ArrayList<>();
        try {
            // skus must be a JSON array of strings; for example ["a","b"] gives a list of two. Any
            // parse error falls to the catch below.
            JSONArray json = new JSONArray(skus);
            for (int i = 0, len = json.length(); i < len; i++) {
                skuList.add(json.getString(i));
            }
            //清理缓存
            DbService.clearSdkProduct(activity);
            //拉正式商品
            payService.querySdkProduct(true, activity, skuList, true, "", new LoginCallBack<ArrayList<GetProductsEntity.ProductsBean>>() {
                @Override
                public void onSuccess(NetResponseMod<ArrayList<GetProductsEntity.ProductsBean>> responseMod) {
                    // The product cache was cleared before this lookup, so the reply reflects the
                    // server's current catalogue.
                    ArrayList<GetProductsEntity.ProductsBean> productsBeanArrayList = responseMod.data;
                    // No known products is still a success result, with empty SKUS.
                    if (productsBeanArrayList == null || productsBeanArrayList.size() == 0) {
                        responseMod.resultMap = ToUnityResult.buildQuerySkuDetailsResult();
                        responseMod.resultMap.put("R_CODE", 0);
                        responseMod.resultMap.put("R_MSG", "success");
                        responseMod.resultMap.put("SKUS", "");
                        SdkCallBackManager.getCallBack(responseMod.resultMap).onCallBack(responseMod.resultMap);
                    } else {
                        querySkuDetailsFromDd(activity, productsBeanArrayList);
                    }
                }

                @Override
                public void onFail(NetResponseMod<ArrayList<GetProductsEntity.ProductsBean>> responseMod) {
                    // Server failure shows the mapped error and passes the server-built result map
                    // on.
                    String msg = TaltaTorSDK.queryErrorMsg(activity, responseMod.code);
                    TipUtil.getInstance().showError(responseMod.code, msg);
                    SdkCallBackManager.getCallBack(responseMod.resultMap).onCallBack(responseMod.resultMap);
                }
            });
        } catch (Exception e) {
            // A malformed skus string is reported as success with empty SKUS, the same as an empty
            // request.
            e.printStackTrace();
            HashMap<String, Object> result = ToUnityResult.buildQuerySkuDetailsResult();
            result.put("R_CODE", 0);
            result.put("R_MSG", "success");
            result.put("SKUS", "");
            SdkCallBackManager.getCallBack(result).onCallBack(result);
        }
    }

    /**
     * Builds the SKUS list sent to the game: server prices are the default, and the store's
     * localised price and currency replace them for each product the store knows.
     */
    private void querySkuDetailsFromDd(final Activity activity, final ArrayList<GetProductsEntity.ProductsBean> productsBeanArrayList) {
        ArrayList<String> skuList = new ArrayList<>();
        for (GetProductsEntity.ProductsBean itemBean : productsBeanArrayList) {
            skuList.add(itemBean.getStoreProductId());
        }
        // Fallback list with server price and currency only, used when the store query fails.
        final ArrayList<Map<String, String>> skuListNet = new ArrayList<>();
        for (GetProductsEntity.ProductsBean itemBean : productsBeanArrayList) {
            String key = itemBean.getGameProductID();
            HashMap<String, String> itemMap = new HashMap<>(3);
            itemMap.put("GAMEA_PRODUCT_ID", key);
            itemMap.put("PRICE", String.valueOf(itemBean.getPrice()));
            itemMap.put("CURRENCY", itemBean.getCurrencyCode());
            skuListNet.add(itemMap);
        }
        // The store is queried by store product id, while the game sees products by
        // GAMEA_PRODUCT_ID.
        channelPayHelp.querySkuDetailsAsync(true, "", skuList, new LoginCallBack<List<SdkSkuDetail>>() {
            @Override
            public void onSuccess(NetResponseMod<List<SdkSkuDetail>> responseMod) {
                List<SdkSkuDetail> skuDetailsList = responseMod.data;
                ArrayList<Map<String, String>> skuList = new ArrayList<>();
                // Entries follow the server's product order, and each product appears once even if
                // the store has no detail for it.
                for (GetProductsEntity.ProductsBean itemBean : productsBeanArrayList) {
                    String key = itemBean.getGameProductID();
                    HashMap<String, String> itemMap = new HashMap<>(3);
                    itemMap.put("GAMEA_PRODUCT_ID", key);
                    itemMap.put("PRICE", String.valueOf(itemBean.getPrice()));
                    itemMap.put("CURRENCY", itemBean.getCurrencyCode());
                    if (skuDetailsList != null) {
                        for (SdkSkuDetail skuDetail : skuDetailsList) {
                            // Matched by store product id; for example a product priced 100 USD on
                            // the server but 150 JPY at the store is reported as "150" JPY, while
                            // an unmatched product keeps "100" USD.
                            if (TextUtils.equals(itemBean.getStoreProductId(), skuDetail.getSku())) {
                                itemMap.put("PRICE", skuDetail.getPrice());
                                itemMap.put("CURRENCY", skuDetail.getPriceCurrencyCode());
                                break;
                            }
                        }
                    }
                    skuList.add(itemMap);
                }
                responseMod.resultMap = ToUnityResult.buildQuerySkuDetailsResult();
                responseMod.resultMap.put("R_CODE", 0);
                responseMod.resultMap.put("R_MSG", "success");
                responseMod.resultMap.put("SKUS", skuList);
                SdkCallBackManager.getCallBack(responseMod.resultMap).onCallBack(responseMod.resultMap);
            }

            // A store failure still yields R_CODE 0, with the server-priced list prepared before
            // the query.
            @Override
            public void onFail(NetResponseMod<List<SdkSkuDetail>> responseMod) {
                HashMap<String, Object> resultMap = ToUnityResult.buildQuerySkuDetailsResult();
                resultMap.put("R_CODE", 0);
                resultMap.put("R_MSG", "success");
                resultMap.put("SKUS", skuListNet);
                SdkCallBackManager.getCallBack(resultMap).onCallBack(resultMap);
            }
        });
    }

    /**
     * Each resume reinitialises the store helper and, once it is ready, replays unconfirmed
     * purchases; recorded purchase events are resent independently below.
     */
    @Override
    public void onResume(final Activity activity) {
        if (activity == null) return;
        LogUtil.d("PayComponent onResume");
        //检查历史未确认的订单
        channelPayHelp.init(activity, new CallBack<ResponseMod>() {
            @Override
            public void onSuccess(ResponseMod responseMod) {
                // The true flag marks the resume pass; the confirmOrder call it leads to also runs
                // in silent mode.
                channelPayHelp.checkHistoryOrderNeedConfirm(true, new CallBack<List>() {
                    @Override
                    public void onSuccess(ResponseMod<List> responseMod) {
                        // Purchases come from two sources, the store's pending list and the copies
                        // saved in the local DB, and are merged below.
                        List<SdkPurchase> purchaseArray = responseMod.data;
                        //第一段逻辑，读取可用的支付结果。做一次confirm操作
                        List<SdkPurchase> sdkPurchaseDBList = DbService.queryAllPurchase(activity);
                        LogUtil.d("PayComponent checkHistoryOrderNeedConfirm onResume purchaseArray " + purchaseArray);
                        LogUtil.d("PayComponent checkHistoryOrderNeedConfirm onResume sdkPurchaseDBList " + sdkPurchaseDBList);
                        // Purchases without a payload cannot be deduplicated, so every one of them
                        // is kept.
                        ArrayList<SdkPurchase> sdkPurchaseArrayList = new ArrayList<>();
                        // Keyed by payload. DB entries are added after store entries, so for a
                        // shared payload the DB copy replaces the store one; for example a store
                        // purchase and a DB row with payload P yield one entry, the DB row.
                        Map<String, SdkPurchase> idSdkPurchaseMap = new HashMap<>();
                        if (purchaseArray != null) {
                            for (SdkPurchase sdkPurchase : purchaseArray) {
                                if (!TextUtils.isEmpty(sdkPurchase.getPayload())) {
                                    idSdkPurchaseMap.put(sdkPurchase.getPayload(), sdkPurchase);
                                } else {
                                    sdkPurchaseArrayList.add(sdkPurchase);
                                }
                            }
                        }
                        if (sdkPurchaseDBList != null) {
                            for (SdkPurchase sdkPurchase : sdkPurchaseDBList) {
                                if (!TextUtils.isEmpty(sdkPurchase.getPayload())) {
                                    idSdkPurchaseMap.put(sdkPurchase.getPayload(), sdkPurchase);
                                } else {
                                    sdkPurchaseArrayList.add(sdkPurchase);
                                }
                            }
                        }
                        // The merged list is the payload-less entries followed by one entry per
                        // distinct payload.
                        sdkPurchaseArrayList.addAll(idSdkPurchaseMap.values());
                        // Nothing pending means nothing to confirm; this return only ends the
                        // callback, not onResume.
                        if (sdkPurchaseArrayList.isEmpty()) return;

                        //构造结果
                        ArrayList<SdkPurchase> needConfirmSdkPurchaseList = new ArrayList<>();
                        for (SdkPurchase sdkPurchase : sdkPurchaseArrayList) {
                            // Only purchases whose pid matches the current SDK pid are confirmed;
                            // the rest are consumed without confirmation and reported as a pid
                            // replacement.
                            if (TextUtils.equals(sdkPurchase.getmPid(), SdkConfig.getSdkPid())) {
                                LogUtil.d("PayComponent checkHistoryOrderNeedConfirm onResume confirmOrder " + sdkPurchase);
                                needConfirmSdkPurchaseList.add(sdkPurchase);
                            } else {
                                LogUtil.d("PayComponent checkHistoryOrderNeedConfirm onResume consumeOrder " + sdkPurchase);
                                String payLoad = sdkPurchase.getPayload();
                                String orderId = "";
                                String extraData = "";
                                if (!TextUtils.isEmpty(payLoad)) {
                                    // The order lookup only fills the ids used by the consume
                                    // record and the analytics event.
                                    OrderPayLoad orderPayLoad = DbService.queryLastOrder(activity, payLoad);
                                    if (orderPayLoad != null) {
                                        orderId = orderPayLoad.getOrderId();
                                        extraData = orderPayLoad.getExtra();
                                    }
                                }
                                consumeOrder(activity, sdkPurchase, orderId, extraData);
                                analyticConfirmPreConsume(orderId, sdkPurchase.getOriginalJson(), "confirmOrder onResume pid replacement");
                            }
                        }
                        if (!needConfirmSdkPurchaseList.isEmpty()) {
                            // Silent mode: results are not shown to the user, and failures move on
                            // to the next purchase instead of ending the loop.
                            confirmOrder(activity, needConfirmSdkPurchaseList, true);
                        }
                    }

                    // Store or init failures on resume are ignored; the next resume tries again.
                    @Override
                    public void onFail(ResponseMod<List> responseMod) {
                    }
                });
            }

            @Override
            public void onFail(ResponseMod responseMod) {
            }
        });

        // This runs right after init is started, not after its callbacks, so events are resent
        // whether or not the replay above has finished.
        String sdkPid = SdkConfig.getSdkPid();
        String loginUid = UserConfig.getCurrentUser().loginUid;
        String loginToken = UserConfig.getCurrentUser().loginToken;
        // Sending needs a pid and a logged-in user with a token; if any of the three is empty,
        // saved events stay in storage for a later resume.
        if (TextUtils.isEmpty(sdkPid) || TextUtils.isEmpty(loginUid) || TextUtils.isEmpty(loginToken)) {
            return;
        }
        //第二段逻辑，发送数据库中记录的支付事件
        eventRecord.sendAllPurchaseEvent(sdkPid, loginUid, loginToken, activity, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Store results that come back through an activity result are forwarded to the helper,
        // which may answer the pending startPay callback.
        if (channelPayHelp != null) {
            channelPayHelp.onActivityResult(requestCode, resultCode, data);
        }
    }
}
