package com.taltator.norravia.core.model;

/**
 * The monthly purchase limit that applies to a birthday.
 */
public class BirthdayLimit {
    private boolean EnableLimit;
    private int Min;
    private int Max;
    private int Amount;

    public boolean isEnableLimit() {
        return EnableLimit;
    }

    public int getMin() {
        return Min;
    }

    public int getMax() {
        return Max;
    }

    public int getAmount() {
        return Amount;
    }
}
