/*
 * Request body for PayServiceApi.get_products, naming the store to list.
 */
package com.taltator.norravia.plugins.pay.model;

public class GetProductsReq {
    private String StoreName;

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }
}
