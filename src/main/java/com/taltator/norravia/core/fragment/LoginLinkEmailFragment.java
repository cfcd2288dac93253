/*
 * Turns the e-mail login form of LoginEmailFragment into a screen that links an e-mail to the
 * account already logged in. initView reuses the parent's form and adds a "later" path. Both
 * "later" and the close icon store a timestamp for the current user and report success with no
 * data. A submitted e-mail goes through onAuth, which links it on the server and only reports
 * success once that call succeeds.
 */
package com.taltator.norravia.core.fragment;

import android.view.View;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.base.BaseUserService;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.third.ThirdAuthBean;
import com.taltator.norravia.core.utils.TipUtil;

import java.util.HashMap;

/**
 * After login, asks an account without an e-mail to link one. "Later" or close asks again in
 * seven days; either way the login goes on.
 */
public class LoginLinkEmailFragment extends LoginEmailFragment {

    @Override
    protected void initView(View view) {
        // The parent builds the e-mail form first; the lines below only relabel it and add the
        // later button.
        super.initView(view);
        tvTitle.setText(R.string.link_email_title);
        ((TextView) view.findViewById(R.id.btn_login)).setText(R.string.link_email);
        View later = view.findViewById(R.id.btn_later);
        later.setVisibility(View.VISIBLE);
        View.OnClickListener remindLater = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the current time in milliseconds, keyed by the logged-in user's loginUid,
                // for the seven-day reminder.
                SdkConfig.setLoginLinkEmail7(UserConfig.getCurrentUser().loginUid, System.currentTimeMillis());
                // Null data tells the caller that no e-mail was linked; the login still counts as
                // successful.
                authCallBack.onSuccess(new ResponseMod<ThirdAuthBean>(0, " success ", null));
            }
        };
        later.setOnClickListener(remindLater);
        ivClose.setOnClickListener(remindLater);
    }

    @Override
    protected void onAuth(ThirdAuthBean bean) {
        TipUtil.getInstance().showProgressView();
        // Platform 4 is the e-mail type, the same value LoginQuickFragment labels as e-mail login;
        // on failure authCallBack is not called, so the user stays here and can retry.
        new BaseUserService().linkUser(4, bean, new CallBack<HashMap<String, Object>>() {
            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> responseMod) {
                authCallBack.onSuccess(new ResponseMod<>(0, " success ", bean));
            }

            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> responseMod) {
                TipUtil.getInstance().dismissProgressView();
                TipUtil.getInstance().showError(responseMod.code, responseMod.msg);
            }
        });
    }
}
