package com.taltator.norravia.core.fragment;

import android.app.Activity;

import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.util.HashMap;

/**
 * The login screens' host. Closing it before the login ends reports a cancelled login.
 */
public class LoginActivity extends BackgroundAct {
    /** True while a login is open; the login sets it false before it closes the screens. */
    public static boolean isDestroyCallBcak;

    public static void open(Activity activity) {
        isDestroyCallBcak = true;
        start(activity, LoginActivity.class, new LoginQuickFragment(), null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isDestroyCallBcak && isFinishing()) {
            isDestroyCallBcak = false;
            HashMap<String, Object> result = ToUnityResult.buildLoginResult(-1);
            result.put("R_CODE", 100132);
            result.put("R_MSG", TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), 100132));
            SdkCallBackManager.getCallBack(result).onCallBack(result);
        }
    }
}
