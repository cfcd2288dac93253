/*
 * Factory for the HashMaps handed back to the game. Each public builder sets R_TYPE to a fixed tag
 * for its call, and the login, link and unlink builders also put the platform code under PLATFORM.
 * Every call returns a new mutable map, so callers can add their own keys without affecting any
 * other result.
 */
package com.taltator.norravia.core.utils;

import java.util.HashMap;

/**
 * Result maps for the game. Each carries R_TYPE, which says which call it answers; the callers put
 * R_CODE, R_MSG and the rest.
 */
public class ToUnityResult {
    /**
     * Public so other code can read the tag under the same key.
     */
    public static final String R_TYPE = "R_TYPE";

    private static HashMap<String, Object> build(String type) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(R_TYPE, type);
        return map;
    }

    /**
     * Builds on the one-argument form; for example, buildLoginResult(2) gives {R_TYPE=LOGIN,
     * PLATFORM=2}, with the code boxed as an Integer.
     */
    private static HashMap<String, Object> build(String type, int platform) {
        HashMap<String, Object> map = build(type);
        map.put("PLATFORM", platform);
        return map;
    }

    public static HashMap<String, Object> buildInitResult() {
        return build("INIT");
    }

    public static HashMap<String, Object> buildLoginResult(int platform) {
        return build("LOGIN", platform);
    }

    public static HashMap<String, Object> buildLinkResult(int platform) {
        return build("LINK", platform);
    }

    public static HashMap<String, Object> buildUnlinkResult(int platform) {
        return build("UNLINK", platform);
    }

    public static HashMap<String, Object> buildPayResult() {
        return build("PAY");
    }

    public static HashMap<String, Object> buildPushResult() {
        return build("PUSH");
    }

    public static HashMap<String, Object> buildSetBirthdayResult() {
        return build("SET_BIRTHDAY");
    }

    public static HashMap<String, Object> buildQuerySkuDetailsResult() {
        return build("QUERY_SKU_DETAILS");
    }

    public static HashMap<String, Object> buildCheckTextResult() {
        return build("CHECK_TEXT");
    }

    public static HashMap<String, Object> buildLatestNewsResult() {
        return build("LATEST_NEWS");
    }

    public static HashMap<String, Object> buildEuropeanUnionResult() {
        return build("EUROPEAN_UNION");
    }
}
