package com.taltator.norravia.core.fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.taltator.norravia.core.config.SdkConfig;

import java.util.EnumMap;

/**
 * An agreement page that the login waits on: accept goes right, reject left.
 */
public abstract class AgreementBaseFragment extends AbsFragment {
    protected OnLRClickCallBack onLRClickCallBack;

    public void setOnLRClickCallBack(OnLRClickCallBack onLRClickCallBack) {
        this.onLRClickCallBack = onLRClickCallBack;
    }

    /**
     * A rejected agreement withdraws the analytics consent that login gives a user in the EU.
     */
    protected void setGoogleConsentMode() {
        if (SdkConfig.getEuropeUnion()) {
            EnumMap<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentMap = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
            for (FirebaseAnalytics.ConsentType type : FirebaseAnalytics.ConsentType.values()) {
                consentMap.put(type, FirebaseAnalytics.ConsentStatus.DENIED);
            }
            FirebaseAnalytics.getInstance(mActivity).setConsent(consentMap);
        }
    }
}
