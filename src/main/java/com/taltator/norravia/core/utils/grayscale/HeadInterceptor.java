package com.taltator.norravia.core.utils.grayscale;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeadInterceptor implements Interceptor {
    public static final String KEY_GRAY_TAG = "gray-tag";
    public static final String KEY_GRAY_TAG_VALUE = "test";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The gray-tag header is added on every request: "test" in the gray environment, an empty
        // value otherwise. addHeader appends and does not replace an existing gray-tag.
        Request newRequest = request.newBuilder()
                .addHeader(KEY_GRAY_TAG, EnvUtils.getInstance().getGray() ? KEY_GRAY_TAG_VALUE : "")
                .build();
        return chain.proceed(newRequest);
    }
}
