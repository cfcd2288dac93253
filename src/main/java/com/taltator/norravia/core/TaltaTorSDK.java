package com.taltator.norravia.core;

import android.app.Activity;
import android.content.Context;

import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.db.DbService;
import com.taltator.norravia.core.model.AssetConfigEntity;
import com.taltator.norravia.core.model.ErrorCodeEntity;
import com.taltator.norravia.core.model.SdkCallBack;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.core.CoreService;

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
}
