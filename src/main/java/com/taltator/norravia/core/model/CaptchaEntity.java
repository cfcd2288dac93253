/*
 * Read-only holder for the captcha page's result code, ticket and random string.
 */
package com.taltator.norravia.core.model;

/**
 * The captcha page's callback payload.
 */
public class CaptchaEntity {
    private int ret;
    private String ticket;
    private String randstr;

    public int getRet() {
        return ret;
    }

    public String getTicket() {
        return ticket;
    }

    public String getRandstr() {
        return randstr;
    }
}
