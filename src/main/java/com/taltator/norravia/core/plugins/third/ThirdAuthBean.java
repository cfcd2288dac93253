package com.taltator.norravia.core.plugins.third;

/**
 * What a sign-in gives: the platform's account id (or e-mail), its token (or code) and name.
 */
public class ThirdAuthBean {
    public String third_uid;
    public String third_token;
    public String third_user;
    public String twitter_authSecret;
}
