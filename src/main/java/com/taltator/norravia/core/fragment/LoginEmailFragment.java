/*
 * E-mail login with a code. Send code either opens CaptchaActivity, whose result comes back
 * through onActivityResult, or asks the server for the code at once. Login wraps the trimmed
 * e-mail and code in a ThirdAuthBean and passes it to authCallBack.onSuccess. A failed captcha or
 * code request ends in authCallBack.onFail.
 */
package com.taltator.norravia.core.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.base.BaseUserService;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.model.CaptchaEntity;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.third.ThirdAuthBean;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.TipUtil;

/**
 * E-mail login: the server mails a code (after the captcha page when the settings ask for one),
 * and the e-mail with its code is the sign-in.
 */
public class LoginEmailFragment extends AbsFragment {
    /**
     * Must be set before the screen is used, since every path calls it directly.
     */
    protected CallBack<ThirdAuthBean> authCallBack;
    protected EditText etEmail;
    protected EditText etCode;

    public void setAuthCallBack(CallBack<ThirdAuthBean> authCallBack) {
        this.authCallBack = authCallBack;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_login_email;
    }

    @Override
    protected void initView(View view) {
        tvTitle.setText(R.string.login_email);
        etEmail = view.findViewById(R.id.et_email);
        etCode = view.findViewById(R.id.et_code);
        view.findViewById(R.id.btn_send_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SdkConfig.getAppConfig().CAPTCHA_ENABLED) {
                    // Starting from the fragment routes the result to this fragment's
                    // onActivityResult under CAPTCHA_RESULT.
                    startActivityForResult(new Intent(mActivity, CaptchaActivity.class), CaptchaActivity.CAPTCHA_RESULT);
                } else {
                    sendCode(null, null);
                }
            }
        });
        view.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAuth(authBean());
            }
        });
    }

    /**
     * Both fields are trimmed: an input of " abc " gives "abc". The e-mail fills both third_uid
     * and third_user, and the code becomes third_token.
     */
    protected ThirdAuthBean authBean() {
        ThirdAuthBean bean = new ThirdAuthBean();
        bean.third_uid = etEmail.getText().toString().trim();
        bean.third_token = etCode.getText().toString().trim();
        bean.third_user = bean.third_uid;
        bean.twitter_authSecret = "";
        return bean;
    }

    protected void onAuth(ThirdAuthBean bean) {
        // The progress view is shown first, then the bean goes on with code 0.
        TipUtil.getInstance().showProgressView();
        authCallBack.onSuccess(new ResponseMod<>(0, " success ", bean));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored.
        if (requestCode != CaptchaActivity.CAPTCHA_RESULT) return;
        // captcha is null when the activity was cancelled, returned no data or its JSON did not
        // parse; each of these fails with 100310.
        CaptchaEntity captcha = resultCode == Activity.RESULT_OK && data != null
                ? GsonUtils.gsonToBean(data.getStringExtra(CaptchaActivity.CAPTCHA_ENTITY), CaptchaEntity.class) : null;
        if (captcha == null) {
            authCallBack.onFail(new ResponseMod<>(100310, "", null));
        } else {
            sendCode(captcha.getTicket(), captcha.getRandstr());
        }
    }

    /**
     * ticket and randstr are null when the settings ask for no captcha.
     */
    private void sendCode(String ticket, String randstr) {
        new BaseUserService().requestEmailCode(etEmail.getText().toString().trim(), ticket, randstr, new CallBack<Object>() {
            @Override
            public void onSuccess(ResponseMod<Object> responseMod) {
                TipUtil.getInstance().showToast(getString(R.string.email_code_sent));
            }

            @Override
            public void onFail(ResponseMod<Object> responseMod) {
                // A failed send shows the server's message and also ends the auth flow with the
                // same code and message.
                TipUtil.getInstance().showToast(responseMod.msg);
                authCallBack.onFail(new ResponseMod<>(responseMod.code, responseMod.msg, null));
            }
        });
    }
}
