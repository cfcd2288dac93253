/*
 * Sends SDK analytics events to a list of analytics services held by a lazily created singleton.
 * The constructor fills the list through initPlugin. After that, each event method loops over the
 * same services in insertion order: the Adjust service, the Firebase service and, when the
 * Facebook component loads, its service. A few calls skip the list: getDeviceId and
 * setAdjustConsentMode call the Adjust SDK directly, and ysdk_confirm_order_failed packs its
 * arguments into JSON and sends them as a generic event.
 */
package com.taltator.norravia.plugins.analytics;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.adjust.sdk.OnAdidReadListener;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.model.TaltatorLogEventCommonPay;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.analytics.AnalyticsServiceInterface;
import com.taltator.norravia.core.plugins.analytics.FirebaseAnalyticsService;
import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.norravia.core.plugins.callback.ResaultCallback;
import com.taltator.norravia.core.plugins.third.IThirdComponent;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.plugins.analytics.adjust.AdjustAnalyticsService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticsComponent implements IAnalyticsComponent {

    /**
     * Replaced by a new list on each initPlugin call. It is public, so other code can read or
     * change which services receive events.
     */
    public ArrayList<AnalyticsServiceInterface> serviceInterfaces = null;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile AnalyticsComponent instance;

    private AnalyticsComponent() {
        // Filling the list here means the event methods never see it null once getInstance has
        // returned the instance.
        initPlugin();
    }

    public static AnalyticsComponent getInstance() {
        if (instance == null) {
            synchronized (AnalyticsComponent.class) {
                if (instance == null) {
                    instance = new AnalyticsComponent();
                }
            }
        }
        return instance;
    }

    @Override
    public void getDeviceId(ResaultCallback resaultCallback) {
        // Adjust delivers the ID asynchronously through the listener, so the result reaches the
        // caller through the callback, not as a return value.
        Adjust.getAdid(new OnAdidReadListener() {
            @Override
            public void onAdidRead(String adid) {
                LogUtil.d("Adjust Advertising ID: " + adid);
                resaultCallback.onResault(adid);
            }
        });
    }

    @Override
    public void initPlugin() {
        // A fresh list replaces the previous one, so calling initPlugin again does not add the
        // services twice.
        serviceInterfaces = new ArrayList<>();
        serviceInterfaces.add(new AdjustAnalyticsService());
        serviceInterfaces.add(new FirebaseAnalyticsService());

        //分析插件在Facebook当中
        IThirdComponent thirdComponent = PluginManage.loadFacebookComponent();
        // The Facebook component is optional. When PluginManage returns null, only the two
        // built-in services receive events.
        if (thirdComponent != null) {
            serviceInterfaces.add(thirdComponent.getService());
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void ysdk_init() {
        // Services run in list order. An exception thrown by one propagates out of the loop before
        // the later services are called, since nothing here catches it.
        for (AnalyticsServiceInterface service : serviceInterfaces) {
            service.ysdk_init();
        }
    }

    @Override
    public void create(String orderId, String platformKey, String orderInfo) {
        for (AnalyticsServiceInterface service : serviceInterfaces) {
            service.create(orderId, platformKey, orderInfo);
        }
    }

    @Override
    public void ysdk_user_login(String uid, String loginAccount, String loginToken) {
        for (AnalyticsServiceInterface service : serviceInterfaces) {
            service.ysdk_user_login(uid, loginAccount, loginToken);
        }
    }

    @Override
    public void ysdk_account_bind(String loginAccount) {
        for (AnalyticsServiceInterface service : serviceInterfaces) {
            service.ysdk_account_bind(loginAccount);
        }
    }

    @Override
    public void ysdk_user_switch_account() {
        for (AnalyticsServiceInterface service : serviceInterfaces) {
            service.ysdk_user_switch_account();
        }
    }

    @Override
    public void ysdk_user_share_intention(String userId, String shareType) {
        for (AnalyticsServiceInterface service : serviceInterfaces) {
            service.ysdk_user_share_intention(userId, shareType);
        }
    }

    @Override
    public void ysdk_user_share(String userId, String shareType, String shareChannel) {
        for (AnalyticsServiceInterface service : serviceInterfaces) {
            service.ysdk_user_share(userId, shareType, shareChannel);
        }
    }

    @Override
    public void ysdk_user_pay_intention(TaltatorLogEventCommonPay eventCommonPay) {
        for (AnalyticsServiceInterface service : serviceInterfaces) {
            service.ysdk_user_pay_intention(eventCommonPay);
        }
    }

    @Override
    public void ysdk_user_pay_canceled(TaltatorLogEventCommonPay eventCommonPay) {
        for (AnalyticsServiceInterface service : serviceInterfaces) {
            service.ysdk_user_pay_canceled(eventCommonPay);
        }
    }

    @Override
    public void ysdk_user_open_review() {
        for (AnalyticsServiceInterface service : serviceInterfaces) {
            service.ysdk_user_open_review();
        }
    }

    @Override
    public void ysdk_user_open_survey(String status) {
        for (AnalyticsServiceInterface service : serviceInterfaces) {
            service.ysdk_user_open_survey(status);
        }
    }

    @Override
    public void ysdk_del_account_intention() {
        for (AnalyticsServiceInterface service : serviceInterfaces) {
            service.ysdk_del_account_intention();
        }
    }

    @Override
    public void ysdk_del_account(String status) {
        for (AnalyticsServiceInterface service : serviceInterfaces) {
            service.ysdk_del_account(status);
        }
    }

    @Override
    public void ysdk_cancle_del_account(String status) {
        for (AnalyticsServiceInterface service : serviceInterfaces) {
            service.ysdk_cancle_del_account(status);
        }
    }

    @Override
    public void ysdk_confirm_order_failed(String orderId, String channelOrderCode, String confirmInfo) {
        // Packs the three values under fixed keys. For example, orderId "A1", channel code "C9"
        // and info "timeout" become a JSON object with ORDER_ID "A1", CHANNEL_ORDER_ID "C9" and
        // ERROR_MSG "timeout". Key order in the string follows the HashMap, not the put order.
        Map<String, String> map = new HashMap<>();
        map.put("ORDER_ID", orderId);
        map.put("CHANNEL_ORDER_ID", channelOrderCode);
        map.put("ERROR_MSG", confirmInfo);
        String json = new JSONObject(map).toString();
        // Routed as a generic event rather than through ysdk_err, so services receive it in
        // eventUpload under the event name ysdk_err.
        sdk_failed(json);
    }

    /**
     * Sends any string as the payload of a ysdk_err event, going through eventUpload on every
     * service.
     */
    public void sdk_failed(String str) {
        LogUtil.d("AnalyticsService ysdk_err");
        eventUpload("ysdk_err", str);
    }

    @Override
    public void ysdk_err(String errorInfo) {
        // Unlike sdk_failed, this calls each service's own ysdk_err handler instead of the generic
        // eventUpload.
        for (AnalyticsServiceInterface service : serviceInterfaces) {
            service.ysdk_err(errorInfo);
        }
    }

    @Override
    public void yostarsdk_user_paid_level(String level, String serverId) {
        for (AnalyticsServiceInterface service : serviceInterfaces) {
            service.yostarsdk_user_paid_level(level, serverId);
        }
    }

    @Override
    public void yostarsdk_user_paid_custom(String tagName, String tagValue) {
        for (AnalyticsServiceInterface service : serviceInterfaces) {
            service.yostarsdk_user_paid_custom(tagName, tagValue);
        }
    }

    @Override
    public void setAdjustConsentMode(boolean consent) {
        // Builds one third-party sharing record with three granular google_dma options and sends
        // it straight to Adjust. Each value is the string "1" or "0".
        AdjustThirdPartySharing adjustThirdPartySharing = new AdjustThirdPartySharing(null);
        // Google DMA 同意状态："eea" 是否属于欧盟，"ad_personalization"/"ad_user_data" 跟随用户同意
        adjustThirdPartySharing.addGranularOption("google_dma", "eea", SdkConfig.getEuropeUnion() ? "1" : "0");
        // Both ad_personalization and ad_user_data follow the single consent flag. For example,
        // consent false sends "0" for both, while eea still depends only on
        // SdkConfig.getEuropeUnion.
        adjustThirdPartySharing.addGranularOption("google_dma", "ad_personalization", consent ? "1" : "0");
        adjustThirdPartySharing.addGranularOption("google_dma", "ad_user_data", consent ? "1" : "0");

        Adjust.trackThirdPartySharing(adjustThirdPartySharing);
    }

    @Override
    public void eventUpload(String event, String params) {
        // Generic event channel, and also the path that sdk_failed and ysdk_confirm_order_failed
        // use.
        for (AnalyticsServiceInterface service : serviceInterfaces) {
            service.eventUpload(event, params);
        }
    }


    @Override
    public void purchase(String purchaseToken, String orderId, String productId, String price, boolean success,
                         TaltatorLogEventCommonPay eventCommonPay) {
        for (AnalyticsServiceInterface service : serviceInterfaces) {
            // The success flag is passed through unchanged, so each service decides how to record
            // a failed purchase.
            service.purchase(purchaseToken, orderId, productId, price, success, eventCommonPay);
        }
    }


    @Override
    public void retention_2d(String roleUid) {
        for (AnalyticsServiceInterface service : serviceInterfaces) {
            // The role UID is forwarded as given. No day counting is done here; the caller decides
            // when a retention event fires.
            service.retention_2d(roleUid);
        }
    }

    @Override
    public void retention_7d(String roleUid) {
        for (AnalyticsServiceInterface service : serviceInterfaces) {
            service.retention_7d(roleUid);
        }
    }


    @Override
    public void yostarsdk_behavior_check(String roleUid, String check_type, String status, String message) {
        for (AnalyticsServiceInterface service : serviceInterfaces) {
            service.yostarsdk_behavior_check(roleUid, check_type, status, message);
        }
    }

    @Override
    public void role_info_upload() {
        for (AnalyticsServiceInterface service : serviceInterfaces) {
            // The call carries no arguments, so services get no role data from this call itself.
            service.role_info_upload();
        }
    }


}
