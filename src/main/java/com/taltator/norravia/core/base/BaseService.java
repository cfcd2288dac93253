package com.taltator.norravia.core.base;

import android.text.TextUtils;

import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.AssetConfigEntity;
import com.taltator.norravia.core.model.BaseResposeEntity;
import com.taltator.norravia.core.plugins.core.CoreServiceApi;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.DesTool;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.grayscale.HeadInterceptor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The SDK server's clients: retrofit2 on SdkConfig.getSdkUrl(), retrofit2BL on the area's backup
 * line (null when the area has none). Every request carries the SDK language and the device's
 * country, and an authorization header signed over its body.
 */
public class BaseService {
    protected Retrofit retrofit2;
    protected Retrofit retrofit2BL;

    public BaseService() {
        connect();
    }

    /**
     * (Re)builds the clients on the URLs of the current init; retrofit2 stays null before the
     * first init.
     */
    protected void connect() {
        String url = SdkConfig.getSdkUrl();
        retrofit2 = TextUtils.isEmpty(url) ? null : create(url);
        AssetConfigEntity.RegionsBean.AreaBean area = SdkConfig.getCurrentAssetConfig();
        retrofit2BL = area == null || TextUtils.isEmpty(area.getSdk_Url_LB()) ? null : create(area.getSdk_Url_LB());
    }

    /** One client for every service: its headers are read at each request. */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .addInterceptor(new HeadInterceptor())
            .addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    return chain.proceed(chain.request().newBuilder()
                            .header("Accept-Language", AppUtils.getSDKLanguageAera())
                            .header("Country", Locale.getDefault().getCountry())
                            .build());
                }
            })
            .build();

    private static Retrofit create(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(CLIENT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Signed by the current login.
     */
    protected String getHeaderAuth(String bodyJson) {
        UserConfig user = UserConfig.getCurrentUser();
        return getHeaderAuth(SdkConfig.getSdkPid(), user.loginUid, user.loginToken, bodyJson);
    }

    /**
     * "pid,uid,sign", where sign is md5(pid + uid + token + body): the server knows the token
     * that it gave the uid. Before login uid and token are "".
     */
    protected String getHeaderAuth(String pid, String uid, String token, String bodyJson) {
        pid = pid == null ? "" : pid;
        uid = uid == null ? "" : uid;
        return pid + "," + uid + "," + DesTool.md5(pid + uid + (token == null ? "" : token) + bodyJson);
    }

    /**
     * Reports a failed request to the server's log; its own outcome is ignored.
     */
    protected void postLog(int code, String path, String message) {
        if (retrofit2 == null) return;
        HashMap<String, Object> body = new HashMap<>();
        body.put("Code", code);
        body.put("Path", path);
        body.put("Message", message);
        try {
            retrofit2.create(CoreServiceApi.class).postLog(getHeaderAuth(GsonUtils.gsonToString(body)), body)
                    .enqueue(new Callback<BaseResposeEntity<Object>>() {
                        @Override
                        public void onResponse(Call<BaseResposeEntity<Object>> call, Response<BaseResposeEntity<Object>> response) {
                        }

                        @Override
                        public void onFailure(Call<BaseResposeEntity<Object>> call, Throwable t) {
                        }
                    });
        } catch (RuntimeException ignored) {
        }
    }
}
