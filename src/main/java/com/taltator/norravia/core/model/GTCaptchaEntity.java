package com.taltator.norravia.core.model;

/**
 * A passed GeeTest captcha, sent with the login that follows it.
 */
public class GTCaptchaEntity {
    public String captcha_id;
    public String lot_number;
    public String pass_token;
    public String gen_time;
    public String captcha_output;
}
