/*
 * Request body for PayServiceApi.set_order_meta: an order ID and an Error text.
 */
package com.taltator.norravia.plugins.pay.model;

public class SetOrderMetaReq {
    private String ID;
    private String Error;

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setError(String error) {
        Error = error;
    }
}
