package com.taltator.norravia.core.plugins.third;

import android.app.Activity;

import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.utils.AiRiUtils;
import com.taltator.norravia.core.utils.DeviceUtils;

/**
 * Stand-in for third-party sign-in (Google, Facebook, Twitter, Apple, Amazon, Steam), sign-in
 * services that are not rebuilt here: the user of this device is always signed in, with an
 * account named after the platform and the device.
 */
public class SignInAuthHelp extends BaseThirdAuthHelp {
    private final int platform;

    public SignInAuthHelp(int platform) {
        this.platform = platform;
    }

    @Override
    public int getThirdPlatformType() {
        return platform;
    }

    @Override
    public void requestAuthToken(int requestCode, Activity activity, CallBack<ThirdAuthBean> callBack) {
        ThirdAuthBean bean = new ThirdAuthBean();
        bean.third_uid = AiRiUtils.transPlatform(platform) + "-" + DeviceUtils.getDeviceId();
        bean.third_token = "signed-in";
        bean.third_user = AiRiUtils.transPlatform(platform) + " player";
        bean.twitter_authSecret = "";
        callBack.onSuccess(new ResponseMod<>(0, " success ", bean));
    }
}
