/*
 * Carries a developer order id and an extra-data string, set in the constructor or through
 * setters. An instance can be turned into JSON with the Gson object held by NorraViaUtils.
 */
package com.norravia.sdkcall.tools.entity;

import com.norravia.sdkcall.tools.utils.NorraViaUtils;

/**
 * @description deal with Order data
 */
public class PurchaseInfo {
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PurchaseInfo{");
        sb.append("EXTRADATA='").append(EXTRADATA).append('\'');
        sb.append(", ORDERID='").append(ORDERID).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * develop official ORDERID
     */
    private String ORDERID;
    private String EXTRADATA;

    public PurchaseInfo(String iDevOrderid, String iDEV_EXTRADATA) {
        super();
        ORDERID = iDevOrderid;
        EXTRADATA = iDEV_EXTRADATA;
    }


    public String getDevelopOrderId() {
        return this.ORDERID;
    }

    public void setDevelopOrderId(String ORDERID) {
        this.ORDERID = ORDERID;
    }

    public String getDevelopExtraData() {
        return this.EXTRADATA;
    }

    public void setDevelopExtraData(String DEVELOP) {
        this.EXTRADATA = DEVELOP;
    }


    /**
     * Serializes the argument, not this instance. Under Gson's default naming the JSON keys are
     * ORDERID and EXTRADATA, and a null field is left out.
     */
    public String getPurchaseInfo(PurchaseInfo iPurchaseInfo) {
        return NorraViaUtils.getInstance().getGs().toJson(iPurchaseInfo);
    }
}
