/*
 * Immutable value built from a store's purchase. DbService.queryAllPurchase rebuilds it through
 * GsonUtils from JSON stored in the purchase table. The field names are therefore part of that
 * stored form, and renaming one leaves it unfilled when old rows are read.
 */
package com.taltator.norravia.plugins.pay;

/**
 * A store purchase, whatever the store: state 1 is purchased; payload is md5 of the SDK's order
 * id; pid, uid and token are the account's that bought it.
 */
public class SdkPurchase {
    private String mPid;
    private String mUid;
    private String mToken;
    private String sku;
    private String payload;
    private String signature;
    private String originalJson;
    private int purchaseState;

    /**
     * Argument order is pid, uid, token, then sku, payload, signature, original JSON and state;
     * the account strings sit side by side, so swapping them still compiles.
     */
    public SdkPurchase(String pid, String uid, String token, String sku, String payload, String signature,
                       String originalJson, int purchaseState) {
        this.mPid = pid;
        this.mUid = uid;
        this.mToken = token;
        this.sku = sku;
        this.payload = payload;
        this.signature = signature;
        this.originalJson = originalJson;
        this.purchaseState = purchaseState;
    }

    public String getmPid() {
        return mPid;
    }

    public String getmUid() {
        return mUid;
    }

    public String getmToken() {
        return mToken;
    }

    public String getSku() {
        return sku;
    }

    public String getPayload() {
        return payload;
    }

    public String getSignature() {
        return signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    @Override
    public String toString() {
        // Leaves out the token and the signature but prints the full original JSON.
        return "SdkPurchase{pid='" + mPid + "', uid='" + mUid + "', sku='" + sku + "', payload='" + payload
                + "', state=" + purchaseState + ", originalJson=" + originalJson + '}';
    }
}
