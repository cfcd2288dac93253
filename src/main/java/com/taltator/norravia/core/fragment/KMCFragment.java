/*
 * Shows the identity check at the SDK URL plus "kmc" in the web view with its back button off, and
 * calls onNext when the web view reports onProcessNext.
 */
package com.taltator.norravia.core.fragment;

import android.os.Bundle;

import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.plugins.third.BaseThirdChannel;

/**
 * The Korean identity check: the server's check page in the web view; closing it goes on.
 */
public class KMCFragment extends TaltatorWebViewFragment {

    public interface OnNextCallBack {
        void onNext();
    }

    /**
     * Sets the fragment's arguments, so it must run before the fragment is shown.
     */
    public void setOnNextCallBack(final OnNextCallBack onNextCallBack) {
        Bundle arguments = new Bundle();
        arguments.putString(WEBVIEW_TYPE, WEBVIEW_TYPE_KMC);
        arguments.putString(WEBVIEW_URL, SdkConfig.getSdkUrl() + "kmc");
        arguments.putBoolean(WEBVIEW_IS_SHOW_BACK, false);
        setArguments(arguments);
        setProcessCallback(new BaseThirdChannel.OnProcessCallback() {
            @Override
            public void onProcessNext() {
                onNextCallBack.onNext();
            }
        });
    }
}
