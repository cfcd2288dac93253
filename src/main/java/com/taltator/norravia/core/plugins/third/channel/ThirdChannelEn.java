/*
 * Base region channel that the other regions extend. It runs the standard agreement screens before
 * login, asks the user to confirm or close when the credentials' account is bound elsewhere, and
 * lets pay go ahead at once. Dialogs go through showDialog, which reuses the SDK's host activity
 * when it is in front, so subclasses can show their own prompts the same way. A step of the flow
 * moves on only when it calls onProcessNext on the callback it was given.
 */
package com.taltator.norravia.core.plugins.third.channel;

import android.app.Activity;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.MyActivityManager;
import com.taltator.norravia.core.fragment.BackgroundAct;
import com.taltator.norravia.core.fragment.NullFragment;
import com.taltator.norravia.core.fragment.TipErrorDialog;
import com.taltator.norravia.core.model.AgreementVersion;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.third.BaseThirdAuthHelp;
import com.taltator.norravia.core.plugins.third.BaseThirdChannel;

import java.util.HashMap;

/**
 * The default region: the user and privacy agreements before login, nothing before pay. The other
 * regions build on it.
 */
public class ThirdChannelEn extends BaseThirdChannel {

    public ThirdChannelEn(Activity activity) {
        super(activity);
    }

    public ThirdChannelEn(Activity activity, BaseThirdAuthHelp authHelp, CallBack<HashMap<String, Object>> callBack) {
        super(activity, authHelp, callBack);
    }

    @Override
    protected void showAgreement(AgreementVersion agreementVersion, OnProcessCallback onProcessCallback) {
        // Delegates to the shared English/Japanese agreement screens; subclasses call the same
        // helper and chain their own steps after it.
        showENAndJPAgreement(agreementVersion, onProcessCallback);
    }

    /**
     * The account of these credentials is bound elsewhere: confirm logs in to it anyway.
     */
    @Override
    protected void loginBindFail(final OnProcessCallback onProcessCallback) {
        showDialog(new NullFragment.DialogFragmentCallback() {
            @Override
            public void onShowDialogFragment(final BackgroundAct host) {
                new TipErrorDialog.Builder(host)
                        .setTitle(host.getString(R.string.delete_notice))
                        .setText(host.getString(R.string.login_bind_fail))
                        .setOnCloseClickListener(true, new TipErrorDialog.OnCloseClickCallBack() {
                            @Override
                            public void onCloseClick(TipErrorDialog dialog) {
                                // Closing cancels the dialog and finishes the host without calling
                                // onProcessNext, so the login flow stops here.
                                dialog.cancel();
                                host.finish();
                            }
                        })
                        .setOnRightClickListener(host.getString(R.string.confirm), new TipErrorDialog.OnRightClickCallBack() {
                            @Override
                            public void onRightClick(TipErrorDialog dialog) {
                                dialog.cancel();
                                // Only the confirm button lets the flow go on.
                                onProcessCallback.onProcessNext();
                            }
                        })
                        .build().show();
            }
        });
    }

    /**
     * Shows a dialog over the SDK's host in front, or over a host opened for it.
     */
    protected static void showDialog(NullFragment.DialogFragmentCallback dialog) {
        Activity current = MyActivityManager.getInstance().getCurrentActivity();
        // A BackgroundAct in front can already serve as the host, so the dialog is drawn on it
        // directly and no new host is opened.
        if (current instanceof BackgroundAct) {
            dialog.onShowDialogFragment((BackgroundAct) current);
        } else {
            BackgroundAct.showDialogFragment(current, dialog);
        }
    }

    @Override
    public void beforePay(String extraData, CallBack<HashMap<String, Object>> callBack) {
        // Success with null data: pay goes ahead at once, synchronously.
        callBack.onSuccess(new ResponseMod<>(0, " success ", null));
    }
}
