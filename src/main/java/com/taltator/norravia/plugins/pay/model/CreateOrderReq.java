/*
 * Request body for PayServiceApi.create_order, carrying the server product id, the game's extra
 * data and a notify URL.
 */
package com.taltator.norravia.plugins.pay.model;

public class CreateOrderReq {
    private String ProductId;
    private String ExtraData;
    private String NotifyURL;

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public void setExtraData(String extraData) {
        ExtraData = extraData;
    }

    public void setNotifyURL(String notifyURL) {
        NotifyURL = notifyURL;
    }
}
