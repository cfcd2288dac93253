/*
 * Collects one payment event for analytics as strings set through one setter per field. Each field
 * exists twice, as the server's value and the store's original_ value. Partner is the only field
 * that can be read back, so the other values leave only through whatever serializes the object.
 */
package com.taltator.norravia.core.model;

/**
 * One pay event for analytics: order_no is the server order, original_* the store's.
 */
public class TaltatorLogEventCommonPay {
    private String order_no;
    private String original_order_no;
    private String product_id;
    private String original_product_id;
    private String product_name;
    private String original_product_name;
    /**
     * A string, as are the amounts and the time, so callers format numbers themselves, e.g. "1"
     * and "4.99".
     */
    private String product_count;
    private String amount;
    private String original_amount;
    private String currency;
    private String original_currency;
    /**
     * status and send_status are separate strings; the shown code sets neither from the other.
     */
    private String status;
    private String send_status;
    private String pay_time;
    private String partner;

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setOriginal_order_no(String original_order_no) {
        this.original_order_no = original_order_no;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setOriginal_product_id(String original_product_id) {
        this.original_product_id = original_product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setOriginal_product_name(String original_product_name) {
        this.original_product_name = original_product_name;
    }

    public void setProduct_count(String product_count) {
        this.product_count = product_count;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setOriginal_amount(String original_amount) {
        this.original_amount = original_amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setOriginal_currency(String original_currency) {
        this.original_currency = original_currency;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSend_status(String send_status) {
        this.send_status = send_status;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    /**
     * The only getter; callers can check the partner but cannot read back any other field.
     */
    public String getPartner() {
        return partner;
    }
}
