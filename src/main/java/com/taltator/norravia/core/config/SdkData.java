package com.taltator.norravia.core.config;

import com.taltator.norravia.core.model.GTCaptchaEntity;

/**
 * State of this run that is not kept: the captcha passed for the next login.
 */
public class SdkData {
    private static final SdkData INSTANCE = new SdkData();

    private static GTCaptchaEntity sGTCaptchaEntity;

    public static SdkData getInstance() {
        return INSTANCE;
    }

    public static GTCaptchaEntity getGTCaptchaEntity() {
        return sGTCaptchaEntity;
    }

    public static void setGTCaptchaEntity(GTCaptchaEntity entity) {
        sGTCaptchaEntity = entity;
    }
}
