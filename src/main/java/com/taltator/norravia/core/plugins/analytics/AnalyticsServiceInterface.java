/*
 * Each default method turns one SDK event into a call to eventUpload with the event's own name and
 * a JSON string of its arguments, so an implementing service only has to supply eventUpload and
 * purchase. Arguments are packed by params from alternating key and value pairs. Pay intention and
 * pay cancel events instead serialize the whole pay model. Events without arguments pass null as
 * params, so eventUpload must accept a null params string.
 */
package com.taltator.norravia.core.plugins.analytics;

import com.taltator.norravia.core.model.TaltatorLogEventCommonPay;
import com.taltator.norravia.core.utils.GsonUtils;

import java.util.HashMap;

/**
 * One analytics service. Each SDK event is sent through eventUpload under its own name, with its
 * arguments as JSON params; a service overrides an event only where it does more.
 */
public interface AnalyticsServiceInterface {

    /**
     * Sink for every default event; params is a JSON string or null.
     */
    void eventUpload(String event, String params);

    /**
     * Abstract and never routed through eventUpload, so each service decides how a purchase is
     * reported.
     */
    void purchase(String purchaseToken, String orderId, String productId, String price, boolean success,
                  TaltatorLogEventCommonPay eventCommonPay);

    /**
     * Pairs arguments as key, value, key, value; the loop stops when no value follows a key, so
     * ("a", 1, "b") gives {"a":1} and a trailing key is dropped. Each key position must hold a
     * String or the cast throws ClassCastException. A HashMap keeps no order, so the key order in
     * the JSON is not fixed.
     */
    static String params(Object... keysAndValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return GsonUtils.gsonToString(map);
    }

    default void ysdk_init() {
        eventUpload("ysdk_init", null);
    }

    default void create(String orderId, String platformKey, String orderInfo) {
        eventUpload("create", params("orderId", orderId, "platformKey", platformKey, "orderInfo", orderInfo));
    }

    default void ysdk_user_login(String uid, String loginAccount, String loginToken) {
        eventUpload("ysdk_user_login", params("uid", uid, "loginAccount", loginAccount, "loginToken", loginToken));
    }

    default void ysdk_account_bind(String loginAccount) {
        eventUpload("ysdk_account_bind", params("loginAccount", loginAccount));
    }

    default void ysdk_user_switch_account() {
        eventUpload("ysdk_user_switch_account", null);
    }

    default void ysdk_user_share_intention(String userId, String shareType) {
        eventUpload("ysdk_user_share_intention", params("userId", userId, "shareType", shareType));
    }

    default void ysdk_user_share(String userId, String shareType, String shareChannel) {
        eventUpload("ysdk_user_share", params("userId", userId, "shareType", shareType, "shareChannel", shareChannel));
    }

    /**
     * The whole pay model is serialized as the params, not picked fields.
     */
    default void ysdk_user_pay_intention(TaltatorLogEventCommonPay eventCommonPay) {
        eventUpload("ysdk_user_pay_intention", GsonUtils.gsonToString(eventCommonPay));
    }

    default void ysdk_user_pay_canceled(TaltatorLogEventCommonPay eventCommonPay) {
        eventUpload("ysdk_user_pay_canceled", GsonUtils.gsonToString(eventCommonPay));
    }

    default void ysdk_user_open_review() {
        eventUpload("ysdk_user_open_review", null);
    }

    default void ysdk_user_open_survey(String status) {
        eventUpload("ysdk_user_open_survey", params("status", status));
    }

    default void ysdk_del_account_intention() {
        eventUpload("ysdk_del_account_intention", null);
    }

    default void ysdk_del_account(String status) {
        eventUpload("ysdk_del_account", params("status", status));
    }

    /**
     * The event name is sent exactly as spelled here, so receivers must match it letter for
     * letter.
     */
    default void ysdk_cancle_del_account(String status) {
        eventUpload("ysdk_cancle_del_account", params("status", status));
    }

    default void ysdk_err(String errorInfo) {
        eventUpload("ysdk_err", params("errorInfo", errorInfo));
    }

    default void yostarsdk_user_paid_level(String level, String serverId) {
        eventUpload("yostarsdk_user_paid_level", params("level", level, "serverId", serverId));
    }

    default void yostarsdk_user_paid_custom(String tagName, String tagValue) {
        eventUpload("yostarsdk_user_paid_custom", params("tagName", tagName, "tagValue", tagValue));
    }

    default void retention_2d(String roleUid) {
        eventUpload("retention_2d", params("roleUid", roleUid));
    }

    default void retention_7d(String roleUid) {
        eventUpload("retention_7d", params("roleUid", roleUid));
    }

    default void yostarsdk_behavior_check(String roleUid, String check_type, String status, String message) {
        eventUpload("yostarsdk_behavior_check", params("roleUid", roleUid, "check_type", check_type, "status", status, "message", message));
    }

    /**
     * Sends no params, so role details are not included in this event.
     */
    default void role_info_upload() {
        eventUpload("role_info_upload", null);
    }
}
