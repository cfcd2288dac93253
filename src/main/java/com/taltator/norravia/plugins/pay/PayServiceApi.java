/*
 * Retrofit endpoint declarations for the SDK server's order flow. Each method POSTs its request
 * object as the body to a path relative to the client's base URL, with the caller's Authorization
 * header. Each returns an unstarted Call whose answer is wrapped in BaseResposeEntity, and nothing
 * is sent until the caller executes or enqueues it.
 */
package com.taltator.norravia.plugins.pay;

import com.taltator.norravia.core.model.BaseResposeEntity;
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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The order endpoints of the SDK's server: create, meta, confirm, products and detail.
 */
public interface PayServiceApi {

    /**
     * The created order's ID and StoreProductID are what a store purchase needs next.
     */
    @POST("order/create")
    Call<BaseResposeEntity<CreateOrderEntity>> create_order(@Header("Authorization") String authorization, @Body CreateOrderReq body);

    @POST("order/meta")
    Call<BaseResposeEntity<SetOrderMetaEntity>> set_order_meta(@Header("Authorization") String authorization, @Body SetOrderMetaReq body);

    /**
     * Sends the order ID together with the store's receipt and raw purchase data.
     */
    @POST("order/confirm")
    Call<BaseResposeEntity<ConfirmOrderEntity>> confirm_order(@Header("Authorization") String authorization, @Body ConfirmOrderReq body);

    @POST("order/products")
    Call<BaseResposeEntity<GetProductsEntity>> get_products(@Header("Authorization") String authorization, @Body GetProductsReq body);

    @POST("order/detail")
    Call<BaseResposeEntity<OrderDetailEntity>> order_detail(@Header("Authorization") String authorization, @Body OrderDetailReq body);
}
