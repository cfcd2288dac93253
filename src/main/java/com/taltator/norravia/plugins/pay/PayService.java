/*
 * Client for the pay server's order endpoints: create, confirm, attach an error note, list
 * products and fetch order details. Each method builds a request object and serializes it to JSON
 * for the signed auth header. It then enqueues the call through either the primary or the backup
 * API handle. Non-200 codes and parse exceptions are funnelled into the callback's onFailure.
 * There, CODE_USE_BACKUP reissues the same call on the backup handle when one exists, and any
 * other failure fills the result map, reports onFail and posts a log with the endpoint path.
 */
package com.taltator.norravia.plugins.pay;

import android.content.Context;
import android.text.TextUtils;

import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.base.BaseService;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.BaseResposeEntity;
import com.taltator.norravia.core.net.HttpCallBack;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.ThreadUtils;
import com.taltator.norravia.core.utils.ToUnityResult;
import com.taltator.norravia.plugins.pay.db.DbService;
import com.taltator.norravia.plugins.pay.model.ConfirmOrderEntity;
import com.taltator.norravia.plugins.pay.model.ConfirmOrderReq;
import com.taltator.norravia.plugins.pay.model.CreateOrderEntity;
import com.taltator.norravia.plugins.pay.model.CreateOrderReq;
import com.taltator.norravia.plugins.pay.model.GetProductsEntity;
import com.taltator.norravia.plugins.pay.model.GetProductsReq;
import com.taltator.norravia.plugins.pay.model.OrderDetailEntity;
import com.taltator.norravia.plugins.pay.model.OrderDetailReq;
import com.taltator.norravia.plugins.pay.model.SetOrderMetaEntity;
import com.taltator.norravia.plugins.pay.model.SetOrderMetaReq;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;

/**
 * Every request here is asynchronous, and results reach the caller only through the passed
 * callback, never as return values.
 */
public class PayService extends BaseService {
    /**
     * Primary API handle, built in the constructor and used for every first attempt.
     */
    private PayServiceApi payServiceApi;
    /**
     * Backup API handle, used only after a failure with HttpCallBack.CODE_USE_BACKUP, and only
     * when it is not null.
     */
    private PayServiceApi payServiceApiBL;

    private PayService() {

    }

    /**
     * The context argument is not used. payServiceApiBL stays null when retrofit2BL is null, and
     * the 100610 reroutes below then report the failure as any other.
     */
    public PayService(Context context) {
        payServiceApi = retrofit2.create(PayServiceApi.class);
        if (retrofit2BL != null) {
            payServiceApiBL = retrofit2BL.create(PayServiceApi.class);
        }
    }

    /**
     * Unlike the other requests, order creation has no backup reroute: every failure, including
     * CODE_USE_BACKUP, goes straight to callBack.onFail.
     */
    public void createOrder(final Context context, String productID, String extraData, String notifyURL, final LoginCallBack<CreateOrderEntity> callBack) {
        // Result map shared by onResponse and onFailure of this one request; success fills R_CODE
        // 0, and failure fills the server or local code plus the detailed message.
        final HashMap mapResult = ToUnityResult.buildPayResult();
        CreateOrderReq createOrderReq = new CreateOrderReq();
        createOrderReq.setProductId(productID);
        createOrderReq.setExtraData(extraData);
        createOrderReq.setNotifyURL(notifyURL);
        // The JSON of the request body is passed to getHeaderAuth so the header is computed over
        // the same content the call sends.
        String contentJson = GsonUtils.gsonToString(createOrderReq);
        payServiceApi.create_order(getHeaderAuth(contentJson), createOrderReq).enqueue(new HttpCallBack<BaseResposeEntity<CreateOrderEntity>>(UserConfig.getCurrentUser().loginUid) {
            @Override
            public void onResponse(BaseResposeEntity baseResposeEntity) {
                int code = baseResposeEntity.Code;
                try {
                    if (code == 200) {
                        CreateOrderEntity createOrderEntity = (CreateOrderEntity) baseResposeEntity.Data;
                        mapResult.put("R_CODE", 0);
                        mapResult.put("R_MSG", " success ");
                        // An exception thrown inside callBack.onSuccess is also caught below and
                        // reported through onFailure.
                        callBack.onSuccess(new NetResponseMod<CreateOrderEntity>(0, " success ", mapResult, createOrderEntity));
                    } else {
                        // Codes outside the switch keep this empty message, so the caller sees
                        // only the text from TaltaTorSDK.queryErrorMsg for that code.
                        String errorMsg = "";
                        switch (code) {
                            case 200100:
                                errorMsg = "failed to create order - user birthday not set";
                                break;
                            case 200110:
                                errorMsg = "failed to create order - User's monthly recharge has exceeded the protection limit";
                                break;
                            case 200120:
                                errorMsg = "failed to create order - Order information is incorrect / item does not exist";
                                // A 200120 means the product is unknown to the server, so the
                                // locally stored product data is cleared and read fresh on a later
                                // query.
                                DbService.clearSdkProduct(context);
                                break;
                            case 200130:
                                errorMsg = "failed to create order - Incorrect order information / payment channel does not exist";
                                break;
                        }
                        onFailure(code, errorMsg);
                    }
                } catch (Exception e) {
                    // The full stack trace becomes the failure message, so R_MSG and the posted
                    // log carry it while the callback message still comes from queryErrorMsg.
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    onFailure(code, sw.toString());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                mapResult.put("R_CODE", code);
                mapResult.put("R_MSG", msg);
                // The message in NetResponseMod is the localized text for the code, while the
                // detailed msg goes only into the map and the log.
                callBack.onFail(new NetResponseMod<CreateOrderEntity>(code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code), mapResult, null));
                postLog(code, "/order/create", msg);
            }
        });
    }

    /**
     * Fire-and-forget note attaching an error reason to an order; the caller gets no result.
     */
    public void setOrderMeta(String orderId, String reason) {
        setOrderMeta(orderId, reason, false);
    }

    public void setOrderMeta(final String orderId, final String reason, boolean isPayServiceBL) {
        SetOrderMetaReq setOrderMetaReq = new SetOrderMetaReq();
        setOrderMetaReq.setID(orderId);
        setOrderMetaReq.setError(reason);
        String contentJson = GsonUtils.gsonToString(setOrderMetaReq);
        Call<BaseResposeEntity<SetOrderMetaEntity>> call;
        // On the backup pass, payServiceApiBL is known to be non-null because the reroute below
        // only happens when it is set.
        if (isPayServiceBL) {
            call = payServiceApiBL.set_order_meta(getHeaderAuth(contentJson), setOrderMetaReq);
        } else {
            call = payServiceApi.set_order_meta(getHeaderAuth(contentJson), setOrderMetaReq);
        }
        call.enqueue(new HttpCallBack<BaseResposeEntity<SetOrderMetaEntity>>(UserConfig.getCurrentUser().loginUid) {
            @Override
            public void onResponse(BaseResposeEntity baseResposeEntity) {
                //do nothing
            }

            @Override
            public void onFailure(int code, String message) {
                // Only CODE_USE_BACKUP triggers a retry on the backup handle; every other failure
                // of this note is dropped without logging.
                if (code == HttpCallBack.CODE_USE_BACKUP && payServiceApiBL != null) {
                    setOrderMeta(orderId, reason, true);
                }
            }
        });
    }

    public void confirmOrder(String pid, String uid, String token, boolean isGPP, String signature, String originalJson, String orderId, String extraData, final LoginCallBack<ConfirmOrderEntity> callBack) {
        confirmOrder(pid, uid, token, isGPP, signature, originalJson, orderId, extraData, callBack, false);
    }

    /**
     * The pid, uid and token go into the auth header, so the confirmation can be signed for a user
     * other than the one in UserConfig.
     */
    public void confirmOrder(String pid, String uid, String token, boolean isGPP, String signature, String originalJson, String orderId, String extraData, final LoginCallBack<ConfirmOrderEntity> callBack, boolean isPayServiceBL) {
        final HashMap mapResult = ToUnityResult.buildPayResult();
        // The order ID and extra data are put in the map before the call, so both success and
        // failure results carry them back to the caller.
        mapResult.put("ORDER_ID", orderId);
        mapResult.put("EXTRA_DATA", extraData);

        ConfirmOrderReq confirmOrderReq = new ConfirmOrderReq();
        confirmOrderReq.setID(orderId);
        // The store signature is sent as the receipt and originalJson as the raw data the server
        // verifies against it.
        confirmOrderReq.setReceipt(signature);
        confirmOrderReq.setRawData(originalJson);
        String contentJson = GsonUtils.gsonToString(confirmOrderReq);

        Call<BaseResposeEntity<ConfirmOrderEntity>> call;
        if (isPayServiceBL) {
            call = payServiceApiBL.confirm_order(getHeaderAuth(pid, uid, token, contentJson), confirmOrderReq);
        } else {
            call = payServiceApi.confirm_order(getHeaderAuth(pid, uid, token, contentJson), confirmOrderReq);
        }

        call.enqueue(new HttpCallBack<BaseResposeEntity<ConfirmOrderEntity>>(UserConfig.getCurrentUser().loginUid) {
            @Override
            public void onResponse(BaseResposeEntity baseResposeEntity) {
                int code = baseResposeEntity.Code;
                try {
                    if (code == 200) {
                        ConfirmOrderEntity confirmOrderEntity = (ConfirmOrderEntity) baseResposeEntity.Data;
                        mapResult.put("R_CODE", 0);
                        mapResult.put("R_MSG", " success ");
                        callBack.onSuccess(new NetResponseMod<ConfirmOrderEntity>(0, " success ", mapResult, confirmOrderEntity));
                    } else {
                        String errorMsg = "";
                        switch (code) {
                            case 200150:
                                errorMsg = "payment receipt verification failed";
                                break;
                            case 200151:
                                errorMsg = "receipt and order do not match";
                                break;
                            // 200152 means the order is already completed, and how it is treated
                            // depends on isGPP.
                            case 200152: {
                                // With isGPP true it is reported as a failure; otherwise it is
                                // reported as success with the returned data, for example when an
                                // earlier confirmation succeeded but the client never learned of
                                // it.
                                if (isGPP) {
                                    errorMsg = "Order already completed. Please do not submit repeatedly.";
                                } else {
                                    ConfirmOrderEntity confirmOrderEntity = (ConfirmOrderEntity) baseResposeEntity.Data;
                                    mapResult.put("R_CODE", 0);
                                    mapResult.put("R_MSG", " success ");
                                    callBack.onSuccess(new NetResponseMod<ConfirmOrderEntity>(0, " success ", mapResult, confirmOrderEntity));
                                    // The return skips onFailure below, which would otherwise
                                    // report the same call as failed after reporting success.
                                    return;
                                }
                                break;
                            }
                            case 200429:
                                errorMsg = "Frequent order confirmation requests";
                                break;
                            case 200160:
                                errorMsg = "illegal purchase request (user token error, order, goods do not exist, etc.)";
                                break;
                        }
                        onFailure(code, errorMsg);
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    onFailure(code, sw.toString());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // The retry is a fresh confirmOrder call with the same arguments, so it builds a
                // new result map and a new callback wrapper.
                if (code == HttpCallBack.CODE_USE_BACKUP && payServiceApiBL != null) {
                    confirmOrder(pid, uid, token, isGPP, signature, originalJson, orderId, extraData, callBack, true);
                    return;
                }
                mapResult.put("R_CODE", code);
                mapResult.put("R_MSG", msg);
                callBack.onFail(new NetResponseMod<ConfirmOrderEntity>(code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code), mapResult, null));
                postLog(code, "/order/confirm", msg);
            }
        });
    }

    public void querySdkProduct(final boolean isQueryAPI, final Context context, final ArrayList<String> skuProductIds, final boolean isGameProductId, final String extraData, final LoginCallBack<ArrayList<GetProductsEntity.ProductsBean>> callBack) {
        querySdkProduct(isQueryAPI, context, skuProductIds, isGameProductId, extraData, callBack, false);
    }

    /**
     * With isQueryAPI false, an empty match is an error, as when validating a product before
     * purchase; with it true, an empty list is a normal success.
     */
    public void querySdkProduct(final boolean isQueryAPI, final Context context, final ArrayList<String> skuProductIds, final boolean isGameProductId, final String extraData, final LoginCallBack<ArrayList<GetProductsEntity.ProductsBean>> callBack, final boolean isPayServiceBL) {
        final HashMap mapResult = ToUnityResult.buildPayResult();
        // EXTRA_DATA is only added to the map when non-empty, unlike confirmOrder and
        // getOrderDetail, which always add it.
        if (!TextUtils.isEmpty(extraData)) {
            mapResult.put("EXTRA_DATA", extraData);
        }
        // The request setup runs on a cached pool thread; the store ID for the request comes from
        // SdkConfig at that moment.
        ThreadUtils.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                GetProductsReq orderProductReq = new GetProductsReq();
                orderProductReq.setStoreName(SdkConfig.getPayStoreId());
                String contentJson = GsonUtils.gsonToString(orderProductReq);

                Call<BaseResposeEntity<GetProductsEntity>> call;
                if (isPayServiceBL) {
                    call = payServiceApiBL.get_products(getHeaderAuth(contentJson), orderProductReq);
                } else {
                    call = payServiceApi.get_products(getHeaderAuth(contentJson), orderProductReq);
                }

                call.enqueue(new HttpCallBack<BaseResposeEntity<GetProductsEntity>>(UserConfig.getCurrentUser().loginUid) {
                    @Override
                    public void onResponse(BaseResposeEntity baseResposeEntity) {
                        int code = baseResposeEntity.Code;
                        try {
                            if (code == 200) {
                                GetProductsEntity getProductEntity = (GetProductsEntity) baseResposeEntity.Data;
                                ArrayList<GetProductsEntity.ProductsBean> productsBeans = getProductEntity.getProducts();
                                ArrayList<GetProductsEntity.ProductsBean> filterProductsBean = new ArrayList<>();
                                if (productsBeans != null && !productsBeans.isEmpty()) {
                                    // Filtering keeps the server's product order. Each requested
                                    // ID that matches adds the bean again, so a repeated ID yields
                                    // a repeated entry.
                                    for (GetProductsEntity.ProductsBean pBean : productsBeans) {
                                        String productId;
                                        // isGameProductId picks which ID of each product is
                                        // compared: the game's product ID or the store's product
                                        // ID.
                                        if (isGameProductId) {
                                            productId = pBean.getGameProductID();
                                        } else {
                                            productId = pBean.getStoreProductId();
                                        }
                                        for (String id : skuProductIds) {
                                            // Worked case: asking for ["p1"] by store ID against
                                            // products with store IDs p1 and p2 returns only the
                                            // p1 bean.
                                            if (TextUtils.equals(id, productId)) {
                                                filterProductsBean.add(pBean);
                                            }
                                        }
                                    }
                                }
                                if (!isQueryAPI && filterProductsBean.size() == 0) {
                                    // This local failure uses the same 200120 code and message as
                                    // createOrder, but it does not clear the stored product data.
                                    onFailure(200120, "failed to create order - Order information is incorrect / item does not exist");
                                } else {
                                    mapResult.put("R_CODE", 0);
                                    mapResult.put("R_MSG", " success ");
                                    callBack.onSuccess(new NetResponseMod<ArrayList<GetProductsEntity.ProductsBean>>(0, " success ", mapResult, filterProductsBean));
                                }
                            } else {
                                // Non-200 codes carry an empty detail message, leaving the
                                // user-facing text to queryErrorMsg.
                                onFailure(code, "");
                            }
                        } catch (Exception e) {
                            StringWriter sw = new StringWriter();
                            PrintWriter pw = new PrintWriter(sw);
                            e.printStackTrace(pw);
                            onFailure(code, sw.toString());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // A backup retry restarts the whole method, including a new pool task and
                        // a new request object.
                        if (code == HttpCallBack.CODE_USE_BACKUP && payServiceApiBL != null) {
                            querySdkProduct(isQueryAPI, context, skuProductIds, isGameProductId, extraData, callBack, true);
                            return;
                        }
                        mapResult.put("R_CODE", code);
                        mapResult.put("R_MSG", msg);
                        // This path uses the passed context for the error text, where createOrder
                        // uses the application context.
                        callBack.onFail(new NetResponseMod<ArrayList<GetProductsEntity.ProductsBean>>(code, TaltaTorSDK.queryErrorMsg(context, code), mapResult, null));
                        postLog(code, "/order/products", msg);
                    }
                });
            }
        });
    }

    public void getOrderDetail(String pid, String uid, String token, final Context context, String orderId, final String extraData, final LoginCallBack<OrderDetailEntity> callBack) {
        getOrderDetail(pid, uid, token, context, orderId, extraData, callBack, false);
    }

    /**
     * The map carries ORDER_ID and EXTRA_DATA back on both success and failure, like confirmOrder.
     */
    public void getOrderDetail(String pid, String uid, String token, final Context context, String orderId, final String extraData, final LoginCallBack<OrderDetailEntity> callBack, boolean isPayServiceBL) {
        final HashMap mapResult = ToUnityResult.buildPayResult();
        mapResult.put("ORDER_ID", orderId);
        mapResult.put("EXTRA_DATA", extraData);

        OrderDetailReq orderDetailReq = new OrderDetailReq();
        orderDetailReq.setID(orderId);
        String contentJson = GsonUtils.gsonToString(orderDetailReq);
        Call<BaseResposeEntity<OrderDetailEntity>> call;
        if (isPayServiceBL) {
            call = payServiceApiBL.order_detail(getHeaderAuth(pid, uid, token, contentJson), orderDetailReq);
        } else {
            call = payServiceApi.order_detail(getHeaderAuth(pid, uid, token, contentJson), orderDetailReq);
        }
        call.enqueue(new HttpCallBack<BaseResposeEntity<OrderDetailEntity>>(UserConfig.getCurrentUser().loginUid) {
            @Override
            public void onResponse(BaseResposeEntity baseResposeEntity) {
                int code = baseResposeEntity.Code;
                try {
                    if (code == 200) {
                        OrderDetailEntity orderDetailEntity = (OrderDetailEntity) baseResposeEntity.Data;
                        mapResult.put("R_CODE", 0);
                        mapResult.put("R_MSG", " success ");
                        callBack.onSuccess(new NetResponseMod<OrderDetailEntity>(0, " success ", mapResult, orderDetailEntity));
                    } else {
                        // Any non-200 code is a failure with an empty detail message, since this
                        // endpoint has no code-specific handling.
                        onFailure(code, "");
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    onFailure(code, sw.toString());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // CODE_USE_BACKUP with a backup handle reruns the request there with the same user
                // credentials.
                if (code == HttpCallBack.CODE_USE_BACKUP && payServiceApiBL != null) {
                    getOrderDetail(pid, uid, token, context, orderId, extraData, callBack, true);
                    return;
                }
                mapResult.put("R_CODE", code);
                mapResult.put("R_MSG", msg);
                callBack.onFail(new NetResponseMod<OrderDetailEntity>(code, TaltaTorSDK.queryErrorMsg(context, code), mapResult, null));
                postLog(code, "/order/detail", msg);
            }
        });
    }
}
