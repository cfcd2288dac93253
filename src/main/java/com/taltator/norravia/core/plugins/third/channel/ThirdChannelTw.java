/*
 * Taiwan region channel that chains one more agreement after the standard screens. When those
 * finish, SdkConfig judges from the agreement version whether the credit-investigation agreement
 * changed. If it did not, the flow continues at once. If it did, an AgreementViewFragment for that
 * agreement opens and its buttons drive the rest.
 */
package com.taltator.norravia.core.plugins.third.channel;

import android.app.Activity;
import android.os.Bundle;

import com.taltator.norravia.core.fragment.AgreementViewFragment;
import com.taltator.norravia.core.fragment.FragmentOperateManager;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.model.AgreementReq;
import com.taltator.norravia.core.model.AgreementVersion;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.plugins.third.BaseThirdAuthHelp;

import java.util.HashMap;

/**
 * Taiwan: after the user and privacy agreements, the credit-investigation agreement when its
 * version changed.
 */
public class ThirdChannelTw extends ThirdChannelEn {

    public ThirdChannelTw(Activity activity) {
        super(activity);
    }

    public ThirdChannelTw(Activity activity, BaseThirdAuthHelp authHelp, CallBack<HashMap<String, Object>> callBack) {
        super(activity, authHelp, callBack);
    }

    @Override
    protected void showAgreement(final AgreementVersion agreementVersion, final OnProcessCallback onProcessCallback) {
        showENAndJPAgreement(agreementVersion, new OnProcessCallback() {
            @Override
            public void onProcessNext() {
                if (!SdkConfig.isCreditAgreementUpdate(agreementVersion)) {
                    onProcessCallback.onProcessNext();
                    return;
                }
                Bundle arguments = new Bundle();
                // The fragment is built with its no-argument constructor, so its button state, the
                // agreement type and the version object all travel as arguments.
                arguments.putBoolean(AgreementViewFragment.AGREEMENT_BTN_ENABLE, true);
                arguments.putString(AgreementReq.AGREEMENT_TYPE, AgreementReq.CREDIT_INVESTIGATION);
                arguments.putSerializable(AgreementReq.AGREEMENT_VERSION, agreementVersion);
                AgreementViewFragment fragment = new AgreementViewFragment();
                fragment.setArguments(arguments);
                // The fragment's button answer goes through getAgreementCallBack, which is given
                // the outer callback to continue with.
                fragment.setOnLRClickCallBack(getAgreementCallBack(onProcessCallback));
                FragmentOperateManager.getInstance().replaceFragment(fragment);
            }
        });
    }
}
