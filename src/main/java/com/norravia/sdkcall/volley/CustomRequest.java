/*
 * Wraps a Volley string request so that a failed request resends itself, first to the original URL
 * and then to an alternate one, before the caller's error listener sees anything. On each failure
 * deliverError decides whether to resend, and it switches hosts by rewriting Volley's private URL
 * field through reflection. When it does not resend, it hands the error to StringRequest, which
 * calls the listener. The per-instance counter and the static retry queue carry the state between
 * attempts.
 */
package com.norravia.sdkcall.volley;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.lang.reflect.Field;

public class CustomRequest extends StringRequest {
    private Context context;
    private String originalUrl; // 原始 URL
    private String alternateUrl;  // 备用 URL
    /**
     * Counts the resends already queued. It is kept per instance and lasts across attempts because
     * the same object is queued again.
     */
    private int currentRetryCount = 0; // 当前重试次数
    private static final int MAX_RETRIES = 3;
    // One queue for every retry, made on the first one.
    private static RequestQueue retryQueue;

    public CustomRequest(Context context, int method, String originalUrl, String alternateUrl, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, originalUrl, listener, errorListener);
        this.context = context;
        this.originalUrl = originalUrl;
        this.alternateUrl = alternateUrl;
        // Each attempt gets a 10-second timeout and Volley never repeats it, so all resending
        // happens in deliverError.
        setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f)); // 禁用 Volley 自带重试
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {

        return super.parseNetworkResponse(response);
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        return super.parseNetworkError(volleyError);
    }

    @Override
    protected void deliverResponse(String response) {
        super.deliverResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        try {
            // 获取原始 mUrl 字段
            Field mUrlField = Request.class.getDeclaredField("mUrl");
            // The URL is read back from the field instead of from originalUrl because, after the
            // switch, the field holds the alternate address. If the field cannot be found or read,
            // the catch below delivers the error at once.
            mUrlField.setAccessible(true);
            String currentUrl = (String) mUrlField.get(this);
            //判断是否为 createOrder || 根据错误类型判断是否重试
            boolean isRetry = (!currentUrl.contains("/pay/createOrder") && error instanceof NoConnectionError) || (!currentUrl.contains("/pay/createOrder") && error instanceof TimeoutError);
            //根据错误码判断是否重试，仅 502、504 需要重试
            String code = error.getMessage();
            // The status check runs only when the connection check did not already choose a retry.
            // Statuses 502 and 504 are retried for every URL, createOrder included. For any other
            // failure, code keeps the error's message.
            if (!isRetry && error.networkResponse != null) {
                int statusCode = error.networkResponse.statusCode;
                code = String.valueOf(statusCode);
                if (statusCode == 502 || statusCode == 504) {
                    isRetry = true;
                }
            }
            // The attempt that fails at count 0 is the first on the original address, and the one
            // that fails at count 4 is the first on the alternate, so both are logged as Origin.
            if (currentRetryCount == 0 || currentRetryCount == 4){
                LogTool.i("CustomRequest:Origin:" + currentRetryCount + "-" + currentUrl + "-" + code);
            }else {
                LogTool.i("CustomRequest:Retry:" + currentRetryCount + "-" + currentUrl + "-" + code);
            }
            // Counts 0 to 2 resend to the original URL, count 3 switches to the alternate, and
            // counts 4 to 6 resend there. That makes eight attempts at most, four per address,
            // before the error is delivered. Without an alternate URL it is delivered at count 3.
            if (isRetry && currentRetryCount <= 6){
                //重试计数为 3 时，替换为备用地址
                if (currentRetryCount == MAX_RETRIES){
                    // With no alternate address the error goes straight to the listener, after the
                    // four attempts on the original URL.
                    if (TextUtils.isEmpty(alternateUrl)) {
                        super.deliverError(error);
                        return;
                    }
                    mUrlField.set(this, alternateUrl);
                }
                // Built from the application context on the first resend of any request, then
                // shared by all instances.
                if (retryQueue == null) {
                    retryQueue = Volley.newRequestQueue(context.getApplicationContext());
                }
                retryQueue.add(this);
                // The counter rises after queuing, so the next failure of this same object sees
                // the new value.
                currentRetryCount+=1;
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no retry applies, when the count limit has passed, or when reading the
        // field threw.
        super.deliverError(error);
    }

}
