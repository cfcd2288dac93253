/*
 * Write-only request body carrying only a store name.
 */
package com.taltator.norravia.core.model;

public class SettingReq {
    private String StoreName;

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }
}
