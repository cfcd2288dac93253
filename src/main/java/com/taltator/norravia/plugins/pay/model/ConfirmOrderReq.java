/*
 * Request body for PayServiceApi.confirm_order; its three fields are written only through setters
 * and have no getters.
 */
package com.taltator.norravia.plugins.pay.model;

public class ConfirmOrderReq {
    private String ID;
    private String Receipt;
    private String RawData;

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setReceipt(String receipt) {
        Receipt = receipt;
    }

    public void setRawData(String rawData) {
        RawData = rawData;
    }
}
