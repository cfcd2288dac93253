/*
 * Contract of the analytics plugin that PluginManage loads by class name, so callers get null when
 * it is not packaged and must check before calling. Event methods mirror AnalyticsServiceInterface
 * by name and arguments, while getDeviceId, initPlugin, release, ysdk_confirm_order_failed and
 * setAdjustConsentMode have no counterpart there and belong to the component itself.
 */
package com.taltator.norravia.core.plugins.analytics;

import com.taltator.norravia.core.model.TaltatorLogEventCommonPay;
import com.taltator.norravia.core.plugins.callback.ResaultCallback;

/**
 * The analytics plugin: each call goes to every analytics service.
 */
public interface IAnalyticsComponent {
    /**
     * The device id is not returned but handed back later through the callback.
     */
    void getDeviceId(ResaultCallback resaultCallback);

    void initPlugin();

    void release();

    void ysdk_init();

    void create(String orderId, String platformKey, String orderInfo);

    void ysdk_user_login(String uid, String loginAccount, String loginToken);

    void ysdk_account_bind(String loginAccount);

    void ysdk_user_switch_account();

    void ysdk_user_share_intention(String userId, String shareType);

    void ysdk_user_share(String userId, String shareType, String shareChannel);

    void ysdk_user_pay_intention(TaltatorLogEventCommonPay eventCommonPay);

    void ysdk_user_pay_canceled(TaltatorLogEventCommonPay eventCommonPay);

    void ysdk_user_open_review();

    void ysdk_user_open_survey(String status);

    void ysdk_del_account_intention();

    void ysdk_del_account(String status);

    void ysdk_cancle_del_account(String status);

    /**
     * Not among the service defaults, so the component itself decides how this event is sent.
     */
    void ysdk_confirm_order_failed(String orderId, String channelOrderCode, String confirmInfo);

    void ysdk_err(String errorInfo);

    void yostarsdk_user_paid_level(String level, String serverId);

    void yostarsdk_user_paid_custom(String tagName, String tagValue);

    /**
     * A consent switch rather than an event; it belongs to the component, not to any service.
     */
    void setAdjustConsentMode(boolean consent);

    /**
     * Free-form event; CoreComponent uses it to report remote-config values under any event name.
     */
    void eventUpload(String event, String params);

    void purchase(String purchaseToken, String orderId, String productId, String price, boolean success, TaltatorLogEventCommonPay eventCommonPay);

    void retention_2d(String roleUid);

    void retention_7d(String roleUid);

    void yostarsdk_behavior_check(String roleUid, String check_type, String status, String message);

    void role_info_upload();
}
