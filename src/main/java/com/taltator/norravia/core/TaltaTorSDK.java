package com.taltator.norravia.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.db.DbService;
import com.taltator.norravia.core.model.AssetConfigEntity;
import com.taltator.norravia.core.model.ErrorCodeEntity;
import com.taltator.norravia.core.model.EuropeanUnionEntity;
import com.taltator.norravia.core.model.SdkCallBack;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.core.CoreService;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.util.HashMap;

/**
 * What the game calls. Every result reaches the callback that the game gives init.
 */
public class TaltaTorSDK {
    public static boolean mHasLoginFlag;
    private static boolean sInit;

    /**
     * Sets the SDK up for an area (En, Jp, Kr, Tw, Mn of SDKConfigSettings.json) and a store
     * (PayChannel's store id), then loads the settings from the server.
     */
    public static void init(Activity activity, String area, String payStoreId, SdkCallBack callBack) {
        SdkCallBackManager.setCallBack(callBack);
        GameApplication.setApplication(activity);
        AssetConfigEntity.CURRENT_AREA = area;
        AssetConfigEntity.RegionsBean regions = SdkConfig.getAssetConfig().getRegions();
        AssetConfigEntity.RegionsBean.AreaBean bean = AssetConfigEntity.ASSET_AREA_JP.equalsIgnoreCase(area) ? regions.getJp()
                : AssetConfigEntity.ASSET_AREA_KR.equalsIgnoreCase(area) ? regions.getKr()
                : AssetConfigEntity.ASSET_AREA_TW.equalsIgnoreCase(area) ? regions.getTw()
                : AssetConfigEntity.ASSET_AREA_MN.equalsIgnoreCase(area) ? regions.getMn() : regions.getEn();
        SdkConfig.setCurrentAssetConfig(bean, area);
        SdkConfig.setSdkUrl(bean.getSdk_Url());
        SdkConfig.setSdkPid(bean.getSdk_Pid());
        SdkConfig.setPayStoreId(payStoreId);
        new CoreService().getSettings(activity, new CallBack<HashMap<String, Object>>() {
            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> responseMod) {
                sInit = true;
                // A kept push click was delivered before this result.
                SdkConfig.setPushExtra("");
                SdkCallBackManager.getCallBack(responseMod.data).onCallBack(responseMod.data);
            }

            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> responseMod) {
                SdkCallBackManager.getCallBack(responseMod.data).onCallBack(responseMod.data);
            }
        }, bean.getSdk_Pid());
    }

    public static boolean isInit() {
        return sInit;
    }

    /**
     * The server's message for a code in the SDK language, "" when the table has none.
     */
    public static String queryErrorMsg(Context context, int code) {
        ErrorCodeEntity.DataBean bean = DbService.querySdkErrorMsg(context, code);
        return bean == null || bean.Msg == null ? "" : bean.Msg;
    }

    /**
     * For a game that was launched by tapping a notification: the launch intent's extras.
     */
    public static void onPushClick(Activity activity, Bundle bundle) {
        PluginManage.loadPushComponent().onPushClick(activity, bundle);
    }

    public static void checkText(Activity activity, String text) {
        new CoreService().checkText(activity, text, toGame(ToUnityResult.buildCheckTextResult()));
    }

    public static void setLatestNews(boolean receive) {
        new CoreService().setLatestNews(receive, toGame(ToUnityResult.buildLatestNewsResult()));
    }

    public static void checkEuropeanUnion() {
        final CallBack<EuropeanUnionEntity> toGame = toGame(ToUnityResult.buildEuropeanUnionResult());
        new CoreService().getEuropeanUnion(new CallBack<EuropeanUnionEntity>() {
            @Override
            public void onSuccess(ResponseMod<EuropeanUnionEntity> responseMod) {
                SdkConfig.setEuropeUnion(responseMod.data.EuropeUnion);
                toGame.onSuccess(responseMod);
            }

            @Override
            public void onFail(ResponseMod<EuropeanUnionEntity> responseMod) {
                toGame.onFail(responseMod);
            }
        });
    }

    /**
     * Hands a result to the game: R_CODE, R_MSG and the entity's fields.
     */
    private static <T> CallBack<T> toGame(HashMap<String, Object> result) {
        return new CallBack<T>() {
            @Override
            public void onSuccess(ResponseMod<T> responseMod) {
                onFail(responseMod);
            }

            @Override
            public void onFail(ResponseMod<T> responseMod) {
                result.put("R_CODE", responseMod.code);
                result.put("R_MSG", responseMod.msg);
                if (responseMod.data != null) {
                    result.putAll(GsonUtils.gsonToBean(GsonUtils.gsonToString(responseMod.data), HashMap.class));
                }
                SdkCallBackManager.getCallBack(result).onCallBack(result);
            }
        };
    }
}
