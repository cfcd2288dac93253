/*
 * Request body for PayServiceApi.order_detail, carrying just the order ID.
 */
package com.taltator.norravia.plugins.pay.model;

public class OrderDetailReq {
    private String ID;

    public void setID(String ID) {
        this.ID = ID;
    }
}
