package com.geetest.captcha;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the GeeTest captcha (a captcha service that is not served here): the user always
 * passes, and the answer names the captcha id with a fresh lot; without a captcha id it fails.
 */
public class GTCaptcha4Client {
    private String captchaId;
    private OnSuccessListener onSuccessListener;
    private OnFailureListener onFailureListener;

    public interface OnSuccessListener {
        void onSuccess(boolean status, String response);
    }

    public interface OnFailureListener {
        void onFailure(String error);
    }

    public static GTCaptcha4Client getClient(Context context) {
        return new GTCaptcha4Client();
    }

    public GTCaptcha4Client init(String captchaId, GTCaptcha4Config config) {
        this.captchaId = captchaId;
        return this;
    }

    public GTCaptcha4Client addOnSuccessListener(OnSuccessListener listener) {
        onSuccessListener = listener;
        return this;
    }

    public GTCaptcha4Client addOnFailureListener(OnFailureListener listener) {
        onFailureListener = listener;
        return this;
    }

    public void verifyWithCaptcha() {
        if (captchaId == null || captchaId.isEmpty()) {
            onFailureListener.onFailure("{\"code\":\"-50005\",\"msg\":\"captcha id is empty\"}");
            return;
        }
        String lot = UUID.randomUUID().toString().replace("-", "");
        onSuccessListener.onSuccess(true, "{\"captcha_id\":\"" + captchaId + "\",\"lot_number\":\"" + lot
                + "\",\"pass_token\":\"pass-" + lot + "\",\"gen_time\":\"" + System.currentTimeMillis() / 1000
                + "\",\"captcha_output\":\"passed\"}");
    }
}
