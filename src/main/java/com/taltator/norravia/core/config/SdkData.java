package com.taltator.norravia.core.config;

import com.taltator.norravia.core.model.GTCaptchaEntity;

/**
 * State of this run that is not kept: the captcha passed for the next login.
 */
public class SdkData {
    private static GTCaptchaEntity mGTCaptchaEntity;

    public static GTCaptchaEntity getGTCaptchaEntity() {
        return mGTCaptchaEntity;
    }

    public static void setGTCaptchaEntity(GTCaptchaEntity entity) {
        mGTCaptchaEntity = entity;
    }
}
