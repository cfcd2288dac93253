/*
 * Write-only request body of two ints: an error code and an All flag.
 */
package com.taltator.norravia.core.model;

public class ErrorCodeReq {
    private int Code;
    private int All;

    public void setCode(int code) {
        Code = code;
    }

    public void setAll(int all) {
        All = all;
    }
}
