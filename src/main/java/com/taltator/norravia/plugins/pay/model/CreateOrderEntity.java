package com.taltator.norravia.plugins.pay.model;

/**
 * A created order: its id, the store product to buy and the game's extra data.
 */
public class CreateOrderEntity {
    private OrderEntity Order;

    public OrderEntity getOrder() {
        return Order;
    }

    public static class OrderEntity {
        private String ID;
        private String StoreProductID;
        private String GameExtraData;

        public String getID() {
            return ID;
        }

        public String getStoreProductID() {
            return StoreProductID;
        }

        public String getGameExtraData() {
            return GameExtraData;
        }
    }
}
