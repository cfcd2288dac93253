/*
 * Answer of PayServiceApi.get_products, holding each product the server lists for the store named
 * in the request.
 */
package com.taltator.norravia.plugins.pay.model;

import java.util.ArrayList;

/**
 * The server's products of a store.
 */
public class GetProductsEntity {
    private ArrayList<ProductsBean> Products;

    public ArrayList<ProductsBean> getProducts() {
        return Products;
    }

    /**
     * One product ties three ids together: the server's ProductId, the game's GameProductID and
     * the store's StoreProductId. It also carries a numeric Price in CurrencyCode.
     */
    public static class ProductsBean {
        private String ProductId;
        private String GameProductID;
        private String StoreProductId;
        private String Name;
        private double Price;
        private String CurrencyCode;

        public String getProductId() {
            return ProductId;
        }

        public String getGameProductID() {
            return GameProductID;
        }

        public String getStoreProductId() {
            return StoreProductId;
        }

        public String getName() {
            return Name;
        }

        public double getPrice() {
            return Price;
        }

        public String getCurrencyCode() {
            return CurrencyCode;
        }
    }
}
