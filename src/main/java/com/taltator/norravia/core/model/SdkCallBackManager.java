package com.taltator.norravia.core.model;

import com.taltator.norravia.core.utils.LogUtil;

import java.util.HashMap;

/**
 * Holds the game's callback. Each result map says by its R_TYPE what it answers; a map sent
 * before the game registered is only logged.
 */
public class SdkCallBackManager {
    private static SdkCallBack mCallBack;

    private static final SdkCallBack LOG_ONLY = new SdkCallBack() {
        @Override
        public void onCallBack(HashMap<String, Object> result) {
            LogUtil.i("no game callback for " + result);
        }
    };

    public static void setCallBack(SdkCallBack callBack) {
        mCallBack = callBack;
    }

    public static SdkCallBack getCallBack(HashMap<String, Object> result) {
        return mCallBack == null ? LOG_ONLY : mCallBack;
    }
}
