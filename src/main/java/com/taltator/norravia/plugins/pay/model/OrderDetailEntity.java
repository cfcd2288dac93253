/*
 * Holds four order attributes (delivery state, first-purchase flag, level and event) as a plain
 * mutable bean that is filled through setters after the no-argument constructor, with no checks or
 * derived values.
 */
package com.taltator.norravia.plugins.pay.model;

public class OrderDetailEntity {
    private boolean Delivered;
    private boolean FirstPurchase;
    /**
     * Level and Event stay null until set; both booleans default to false, which isDelivered
     * reports as undelivered.
     */
    private String Level;
    private String Event;

    public OrderDetailEntity() {
    }

    /**
     * 得到发货状态
     * true 表示为Delivered
     * false 表示undelivered
     */
    public boolean isDelivered() {
        return Delivered;
    }

    public void setDelivered(boolean delivered) {
        Delivered = delivered;
    }

    /**
     * 得到此次购买是否为首次购买
     */
    public boolean isFirstPurchase() {
        return FirstPurchase;
    }

    public void setFirstPurchase(boolean firstPurchase) {
        FirstPurchase = firstPurchase;
    }

    /**
     * 得到订单CP关联的等级
     */
    public String getLevel() {
        return Level;
    }

    public void setLevel(String level) {
        Level = level;
    }

    public String getEvent() {
        return Event;
    }

    public void setEvent(String event) {
        Event = event;
    }
}
