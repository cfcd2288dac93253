/*
 * Write-only request body holding one int, ReceiveLatestUpdate.
 */
package com.taltator.norravia.core.model;

public class LatestNewsReq {
    private int ReceiveLatestUpdate;

    public void setReceiveLatestUpdate(int receiveLatestUpdate) {
        ReceiveLatestUpdate = receiveLatestUpdate;
    }
}
