package com.taltator.norravia.core.net;

import android.text.TextUtils;

import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.model.AssetConfigEntity;
import com.taltator.norravia.core.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every parsed body goes to onResponse(T), whatever its Code. A failed request goes to
 * onFailure(code, message): 100610 when it went through the primary line and the area has a
 * backup (BL) line, so the caller sends it again there; 100404 otherwise.
 */
public abstract class HttpCallBack<T> implements Callback<T> {
    public static final int CODE_USE_BACKUP = 100610;
    public static final int CODE_NET_ERROR = 100404;

    /** The login uid when the request was enqueued, for the log. */
    private final String mLoginUid;

    public HttpCallBack() {
        this("");
    }

    public HttpCallBack(String loginUid) {
        mLoginUid = loginUid;
    }

    public abstract void onResponse(T body);

    public abstract void onFailure(int code, String message);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T body = response.body();
        if (response.isSuccessful() && body != null) {
            onResponse(body);
        } else {
            fail(call, "HTTP " + response.code() + " " + response.message());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        fail(call, String.valueOf(t));
    }

    private void fail(Call<T> call, String message) {
        LogUtil.e("request failed: " + call.request().url() + " uid:" + mLoginUid + " " + message);
        onFailure(wentThroughPrimary(call) ? CODE_USE_BACKUP : CODE_NET_ERROR, message);
    }

    private static boolean wentThroughPrimary(Call<?> call) {
        AssetConfigEntity.RegionsBean.AreaBean area = SdkConfig.getCurrentAssetConfig();
        String backupUrl = area == null ? null : area.getSdk_Url_LB();
        return !TextUtils.isEmpty(backupUrl) && !call.request().url().toString().startsWith(backupUrl);
    }
}
