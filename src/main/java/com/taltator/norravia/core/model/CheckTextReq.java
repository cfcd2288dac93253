/*
 * Write-only request body carrying the one text to check.
 */
package com.taltator.norravia.core.model;

public class CheckTextReq {
    private String Text;

    public void setText(String text) {
        Text = text;
    }
}
