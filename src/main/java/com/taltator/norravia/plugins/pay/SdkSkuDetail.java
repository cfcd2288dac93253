/*
 * Immutable result item of IPayHelp.querySkuDetailsAsync: a store product id with its price text
 * and currency code, kept unparsed.
 */
package com.taltator.norravia.plugins.pay;

/**
 * A store's price of a product, as the store shows it.
 */
public class SdkSkuDetail {
    private final String sku;
    private final String price;
    private final String priceCurrencyCode;

    public SdkSkuDetail(String sku, String price, String priceCurrencyCode) {
        this.sku = sku;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
