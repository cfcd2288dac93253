/*
 * Opens the AIHelp customer-service FAQ page, configured from SDK settings and the current user.
 * init first decides whether the feature is enabled. It then resolves an app key, domain and app
 * ID, first from dedicated settings and then from the store entry matching the pay channel, and
 * starts the AIHelp SDK. The SDK reports readiness asynchronously by setting mInitFlag.
 * showAiHelpFAQs does nothing until that flag is set; after that it pushes the user's identity and
 * custom data to AIHelp and opens the FAQ sections with a conversation entry.
 */
package com.taltator.norravia.plugins.customer.aihelp;

import android.app.Activity;
import android.text.TextUtils;

import com.taltator.norravia.core.config.PayChannel;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.AssetConfigEntity;
import com.taltator.norravia.core.model.SettingEntity;
import com.taltator.norravia.core.plugins.third.ICustomerServiceComponent;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.aihelp.config.ConversationConfig;
import net.aihelp.config.FaqConfig;
import net.aihelp.config.enums.ConversationIntent;
import net.aihelp.config.enums.PushPlatform;
import net.aihelp.config.enums.ShowConversationMoment;
import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;
import net.aihelp.utils.DeviceUuidFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class AiHelpComponent implements ICustomerServiceComponent {
    /**
     * Set only by the AIHelp initialized callback. It stays false when init returned early or the
     * SDK has not finished starting.
     */
    private boolean mInitFlag = false;
    private static volatile AiHelpComponent component;

    private AiHelpComponent() {

    }

    public static AiHelpComponent getInstance() {
        if (component == null) {
            synchronized (AiHelpComponent.class) {
                if (component == null) {
                    component = new AiHelpComponent();
                }
            }
        }
        return component;
    }

    @Override
    public void init(Activity activity) {
        boolean enable;

        // A non-empty enable setting takes precedence and is parsed as an integer, where any
        // nonzero value enables: "0" disables and "2" enables. Only an empty setting falls back to
        // getCurrentAihelp.
        if (!TextUtils.isEmpty(SdkConfig.getAihelpEnable())) enable = Integer.parseInt(SdkConfig.getAihelpEnable()) != 0;
        else enable = (SdkConfig.getCurrentAihelp() != 0);

        if (!enable) {
            LogUtil.e("AiHelpComponent init:  not enable");
            return;
        }
        String appKey = SdkConfig.getAihelpAppKey();
        String domain = SdkConfig.getAihelpDomain();
        String appID = SdkConfig.getAihelpAppID();

        // All three values must be present together. If any one is missing and a matching store
        // entry exists, the store values replace all three, not just the missing one.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(domain) || TextUtils.isEmpty(appID)) {
            LogUtil.e("AiHelpComponent init:  net is not set");
            // 未单独配置时，从当前支付渠道的商店配置中读取
            AssetConfigEntity.RegionsBean.AreaBean.StoreBean storeBean = null;
            // Compares the pay store ID with each channel in turn. An ID that matches none of the
            // four leaves storeBean null and keeps the dedicated values.
            if (TextUtils.equals(SdkConfig.getPayStoreId(), PayChannel.ONESTORE.getPayStore())) {
                storeBean = SdkConfig.getCurrentAssetConfig().getOneStore();
            } else if (TextUtils.equals(SdkConfig.getPayStoreId(), PayChannel.GOOGLEPLAY.getPayStore())) {
                storeBean = SdkConfig.getCurrentAssetConfig().getGooglePlay();
            } else if (TextUtils.equals(SdkConfig.getPayStoreId(), PayChannel.AMAZON.getPayStore())) {
                storeBean = SdkConfig.getCurrentAssetConfig().getAmazon();
            } else if (TextUtils.equals(SdkConfig.getPayStoreId(), PayChannel.SAMSUNG.getPayStore())) {
                storeBean = SdkConfig.getCurrentAssetConfig().getSamsung();
            }
            if (storeBean != null) {
                appKey = storeBean.getAihelp_Api_Key();
                domain = storeBean.getAihelp_Domain();
                appID = storeBean.getAihelp_Appid();
            }
        }

        // Checked again because the store entry may also lack values. In that case the SDK is
        // never started, and showAiHelpFAQs keeps returning early.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(domain) || TextUtils.isEmpty(appID)) {
            LogUtil.e("AiHelpComponent init:  config is not set");
            return;
        }
        AIHelpSupport.updateSDKLanguage(AppUtils.getSDKLanguageAera());
        AIHelpSupport.init(activity, appKey, domain, appID);
        AIHelpSupport.setOnAIHelpInitializedCallback(new OnAIHelpInitializedCallback() {
            @Override
            public void onAIHelpInitialized() {
                mInitFlag = true;
            }
        });
        // The token is sent again each time the FAQ page opens, so AIHelp gets whatever token
        // SdkConfig holds at that moment.
        setFcmPushToken(SdkConfig.getFirebaseToken());
    }

    @Override
    public void setFcmPushToken( String token) {
        LogUtil.d("setPushToken: " + token);
        AIHelpSupport.setPushTokenAndPlatform(token, PushPlatform.FIREBASE);
    }


    @Override
    public void showAiHelpFAQs(Activity activity, String traceId) {
        if (!mInitFlag) {
            LogUtil.i("AiHelpComponent have not init");
            return;
        }
        setFcmPushToken(SdkConfig.getFirebaseToken());
        SettingEntity.AiHelp aiHelp = SdkConfig.getStoreConfig().AI_HELP;
        String mode = "";
        // Mode defaults to empty, which selects human support below. Only the exact value "robot"
        // switches to bot support.
        if (aiHelp != null && SdkConfig.getStoreConfig().AI_HELP.Mode != null) {
            mode = SdkConfig.getStoreConfig().AI_HELP.Mode;
        }

        UserConfig user = UserConfig.getCurrentUser();
        String serverId = user.serverId;
        String roleUid = user.roleUid;
        String roleName = user.roleName;
        // Both fields hold JSON: tags decode to a list and customField to a map. Either may be
        // null, and both cases are handled below.
        List<String> userTags = GsonUtils.gsonToBean(user.tags, ArrayList.class);
        Map<String, Object> userCustomData = GsonUtils.gsonToBean(user.customField, HashMap.class);

        // The literal text "null" is treated as no role, so such users are shown as anonymous.
        if (TextUtils.equals(roleUid,"null")) {
            roleUid=null;
            LogUtil.i("AiHelpComponent roleUid is null string");
        }

        if (TextUtils.isEmpty(roleUid)) {
            // Without a role, the user is identified by the AIHelp device ID, with server "-1" and
            // no tags or custom data.
            AIHelpSupport.updateUserInfo(new net.aihelp.config.UserConfig.Builder()
                    .setUserId(DeviceUuidFactory.id(activity))
                    .setServerId("-1")
                    .setUserName("anonymous")
                    .build());
        } else {

            if (userTags == null) {
                userTags = new ArrayList<>();
            }
            // The server ID is appended as the last tag. For example, tags ["vip"] and server "s1"
            // give "vip,s1".
            userTags.add(serverId);
            String userTagsStr = listToString(userTags, ",");


            // Keys are written in this order: account links, role-uid, sdk-version, user custom
            // fields, then trace-id. A later put with the same key replaces the earlier value, so
            // custom fields can override the base keys and trace-id overrides everything.
            JSONObject customData = buildCustomData();
            try {
                customData.put("role-uid", roleUid);
                customData.put("sdk-version", "4.16.0");
                if (userCustomData!=null){
                    for (Map.Entry<String, Object> entry : userCustomData.entrySet()) {
                        customData.put(entry.getKey(),entry.getValue());
                    }
                }

                if (!TextUtils.isEmpty(traceId)) customData.put("trace-id", traceId);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            AIHelpSupport.updateUserInfo(new net.aihelp.config.UserConfig.Builder()
                    .setUserId(roleUid)
                    .setUserName(roleName)
                    .setServerId(serverId)
                    .setUserTags(userTagsStr)
                    .setCustomData(customData.toString())
                    .setPushPlatform(PushPlatform.FIREBASE)
                    .setPushToken(SdkConfig.getFirebaseToken())
                    .build());

        }

        ConversationConfig.Builder ccBuilder = new ConversationConfig.Builder();
        ccBuilder.setAlwaysShowHumanSupportButtonInBotPage(true);
        ConversationIntent conversationIntent = ConversationIntent.HUMAN_SUPPORT;
        if (TextUtils.equals(mode, "robot")) {
            conversationIntent = ConversationIntent.BOT_SUPPORT;
        }
        ccBuilder.setConversationIntent(conversationIntent);

        FaqConfig.Builder builder = new FaqConfig.Builder();
        // The FAQ page always offers a conversation entry, and the bot page keeps a human support
        // button whichever intent was chosen.
        builder.setShowConversationMoment(ShowConversationMoment.ALWAYS)
                .setConversationConfig(ccBuilder.build());
        FaqConfig faqConfig = builder.build();
        AIHelpSupport.showAllFAQSections(faqConfig);
    }

    private static String listToString(List<String> list, String separator) {
        // A null or empty list, or a null separator, gives an empty string.
        if (list == null || list.size() == 0 || separator == null) return "";

        StringBuilder stringBuilder = new StringBuilder();
        for (String str : list) {
            stringBuilder.append(str).append(separator);
        }

        // Each element is followed by the separator and the final character is then cut off. For
        // example, ["a","b"] with "," builds "a,b," and returns "a,b".
        return stringBuilder.substring(0, stringBuilder.length() - 1);
    }

    private static JSONObject buildCustomData() {
        JSONObject customData = new JSONObject();
        UserConfig user = UserConfig.getCurrentUser();
        // With no current user the object stays empty. Each value is concatenated onto "", so a
        // null field is written as the text "null".
        if (user != null) {
            try {
                customData.put("sdk-uid", "" + user.loginUid);
                customData.put("link-fb", "" + user.facebook_username);
                customData.put("link-tw", "" + user.twitter_username);
                customData.put("link-taltator", "" + user.taltator_username);
                customData.put("link-gmail", "" + user.google_username);
                customData.put("link-apple", "" + user.apple_username);
                customData.put("link-apple_hk", "" + user.apple_username_hk);
                customData.put("link-apple_jp", "" + user.apple_username_jp);
                customData.put("link-amazon", "" + user.amazon_username);
                customData.put("link-steam", "" + user.steam_username);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return customData;
    }
}
