/*
 * Korea region channel that chains an age confirmation after the standard agreements. When those
 * finish, the check is skipped if the AGREEMENT_USER_AGE_CHECK setting is off or the current login
 * uid is already marked. Otherwise a dialog with a checkbox appears, and confirming with the box
 * ticked marks that uid and continues the flow.
 */
package com.taltator.norravia.core.plugins.third.channel;

import android.app.Activity;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.fragment.BackgroundAct;
import com.taltator.norravia.core.fragment.NullFragment;
import com.taltator.norravia.core.fragment.TipDialog;
import com.taltator.norravia.core.model.AgreementVersion;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.plugins.third.BaseThirdAuthHelp;

import java.util.HashMap;

/**
 * Korea: after the agreements, an account confirms once that its user is 14 or older, when the
 * settings ask for it.
 */
public class ThirdChannelKr extends ThirdChannelEn {

    public ThirdChannelKr(Activity activity) {
        super(activity);
    }

    public ThirdChannelKr(Activity activity, BaseThirdAuthHelp authHelp, CallBack<HashMap<String, Object>> callBack) {
        super(activity, authHelp, callBack);
    }

    @Override
    protected void showAgreement(AgreementVersion agreementVersion, final OnProcessCallback onProcessCallback) {
        showENAndJPAgreement(agreementVersion, new OnProcessCallback() {
            @Override
            public void onProcessNext() {
                // The uid is read once and used for both the check and the mark, so the
                // confirmation is kept per account.
                final String uid = UserConfig.getCurrentUser().loginUid;
                if (!SdkConfig.getAppConfig().AGREEMENT_USER_AGE_CHECK || SdkConfig.getKR14Checked(uid)) {
                    onProcessCallback.onProcessNext();
                    return;
                }
                showDialog(new NullFragment.DialogFragmentCallback() {
                    @Override
                    public void onShowDialogFragment(BackgroundAct host) {
                        new TipDialog.Builder(host)
                                .setText(host.getString(R.string.kr_14_tip))
                                .setAgreement(host.getString(R.string.kr_14_check))
                                .setOnRightClickListener(host.getString(R.string.confirm), new TipDialog.OnRightClickCallBack() {
                                    @Override
                                    public void onRightClick(TipDialog dialog) {
                                        // Confirm with the box unticked returns early, which
                                        // leaves the dialog open and the flow paused.
                                        if (!dialog.isCheckAgreement()) return;
                                        // The uid is marked before the flow goes on, so a later
                                        // login with the same uid skips the dialog.
                                        SdkConfig.setKR14Checked(uid, true);
                                        dialog.cancel();
                                        onProcessCallback.onProcessNext();
                                    }
                                })
                                .build().show();
                    }
                });
            }
        });
    }
}
