package com.geetest.captcha;

import java.util.Map;

/**
 * Stand-in (see GTCaptcha4Client): the captcha's options.
 */
public class GTCaptcha4Config {
    public String language;

    public static class Builder {
        private final GTCaptcha4Config config = new GTCaptcha4Config();

        public Builder setLanguage(String language) {
            config.language = language;
            return this;
        }

        /**
         * This setter and the next three drop their argument here; GeeTest's builder keeps each
         * option.
         */
        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setTimeOut(int timeOut) {
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceled) {
            return this;
        }

        public Builder setParams(Map<String, Object> params) {
            return this;
        }

        public GTCaptcha4Config build() {
            return config;
        }
    }
}
