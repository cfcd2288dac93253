/*
 * Hands out, per platform code, an object that produces third-party credentials. A caller gets a
 * helper from of(platform), calls requestAuthToken with a request code and an activity, and
 * receives a ThirdAuthBean through the callback. Guest and e-mail are built inline here.
 * onActivityResult does nothing by default, so only helpers that override it react to results the
 * host passes on.
 */
package com.taltator.norravia.core.plugins.third;

import android.app.Activity;
import android.content.Intent;

import com.taltator.norravia.core.fragment.FragmentOperateManager;
import com.taltator.norravia.core.fragment.LoginEmailFragment;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.utils.DeviceUtils;

/**
 * Signs in to one platform (AiRiUtils.transPlatform's codes) for a login (10001), a link (10002)
 * or an unlink (10003).
 */
public abstract class BaseThirdAuthHelp {

    /**
     * The platform code this helper serves; each inline helper returns the same code that of() was
     * given.
     */
    public abstract int getThirdPlatformType();

    public abstract void requestAuthToken(int requestCode, Activity activity, CallBack<ThirdAuthBean> callBack);

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The auth help of a platform: guest (0) is the device, e-mail (4) asks for a code, the others
     * sign in to their platform.
     */
    public static BaseThirdAuthHelp of(int platform) {
        if (platform == 0) return new BaseThirdAuthHelp() {
            @Override
            public int getThirdPlatformType() {
                return 0;
            }

            @Override
            public void requestAuthToken(int requestCode, Activity activity, CallBack<ThirdAuthBean> callBack) {
                // Guest credentials come from the device alone: the kept install id becomes
                // third_uid and the model name becomes third_user, with no token. The callback
                // fires synchronously, inside this call.
                ThirdAuthBean bean = new ThirdAuthBean();
                bean.third_uid = DeviceUtils.getDeviceId();
                bean.third_user = DeviceUtils.getSystemModel();
                callBack.onSuccess(new ResponseMod<>(0, " success ", bean));
            }
        };
        if (platform == 4) return new BaseThirdAuthHelp() {
            @Override
            public int getThirdPlatformType() {
                return 4;
            }

            @Override
            public void requestAuthToken(int requestCode, Activity activity, CallBack<ThirdAuthBean> callBack) {
                // Nothing is answered here; the callback goes to the e-mail fragment, which
                // answers it later.
                LoginEmailFragment fragment = new LoginEmailFragment();
                fragment.setAuthCallBack(callBack);
                FragmentOperateManager.getInstance().replaceFragment(fragment);
            }
        };
        // Every code other than 0 and 4, unknown ones included, falls through to SignInAuthHelp.
        return new SignInAuthHelp(platform);
    }
}
