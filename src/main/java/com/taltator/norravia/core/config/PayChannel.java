package com.taltator.norravia.core.config;

/**
 * The stores: getPayStore() is the store id the game passes to init and the server knows.
 */
public enum PayChannel {
    GOOGLEPLAY("GooglePlay", 0),
    SAMSUNG("Samsung", 1),
    ONESTORE("OneStore", 2),
    AMAZON("Amazon", 3);

    private final String payStore;
    private final int index;

    PayChannel(String payStore, int index) {
        this.payStore = payStore;
        this.index = index;
    }

    public String getPayStore() {
        return payStore;
    }

    public int getIndex() {
        return index;
    }

    /**
     * The index of the store with this id, -1 for none.
     */
    public static int getIndex(String payStoreId) {
        for (PayChannel channel : values()) {
            if (channel.payStore.equals(payStoreId)) return channel.index;
        }
        return -1;
    }
}
