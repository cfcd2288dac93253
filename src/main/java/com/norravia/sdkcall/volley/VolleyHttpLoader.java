/*
 * Sends GET, form POST and JSON POST requests through Volley and reports each outcome to an
 * IHttpCallback. Every call builds a CustomRequest with an alternate URL derived from baseUrl and
 * baseUrlBL, so retries and the switch to the backup host happen inside the request before any
 * listener runs. Success passes the raw response string to onSuccess. A final failure builds a
 * JSON-like text with the URL, headers, body and server response and passes it to onFailed as
 * SdkException 100404. All loaders share one static queue, created by the first constructor call.
 */
package com.norravia.sdkcall.volley;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

public class VolleyHttpLoader implements IHttpLoader {
    /**
     * Static, so all instances share one queue, made by the first loader.
     */
    private static RequestQueue mRequestQueue;
    private SSLSocketFactory factory = null;

    private Context context;
    private String baseUrl;
    /**
     * Host prefix that replaces baseUrl to form the alternate address in getAlternateUrl.
     */
    private String baseUrlBL;

    public VolleyHttpLoader(Context context, String baseUrl, String baseUrlBL){
        this.context = context;
        this.baseUrl = baseUrl;
        this.baseUrlBL = baseUrlBL;
        // Any Throwable, errors included, leaves factory null instead of failing the constructor.
        try {
            factory = new SSLSocketFactoryCompat();
        } catch (Throwable ex) {
            factory = null;
        }
        // Only the first loader's context builds the queue; later loaders reuse it as it was made.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context);
        }
    }

    /**
     * 根据当前主地址，字符串替换得到正确的重试地址
     * baseUrl = "https://api.example"
     * baseUrlBL = "https://api-backup.example"
     * curUrl = "https://api.example/oversea/xxxx"
     * then = "https://api-backup.example/oversea/xxxx"
     */
    private String getAlternateUrl(String curUrl){
        // An empty result tells CustomRequest that there is no alternate, so the error reaches the
        // listener after four attempts on the original URL.
        if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(baseUrlBL)){
            return "";
        }
        // A URL equal to baseUrl, or one that does not contain it, also gets "". The tail is taken
        // from position baseUrl.length(), which gives the path when curUrl starts with baseUrl, as
        // in the example above.
        if (curUrl.length() <= baseUrl.length() || !curUrl.contains(baseUrl)){
            return "";
        }
        String subStr = curUrl.substring(baseUrl.length());
        return baseUrlBL+subStr;
    }


    @Override
    public void get(final String url, final Map<String, Object> params, final IHttpCallback callback) {

        // Computed on each call, so every request carries its own backup address.
        String alternateUrl = getAlternateUrl(url);
        CustomRequest mStringRequest = new CustomRequest(context, Request.Method.GET, url, alternateUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The default error text is the VolleyError's string form. It is replaced by the
                // response body when the server answered.
                String errorMsg = "error == " + error;
                if (null != error && null != error.networkResponse) {
                    try {
                        // UTF-8 is a charset every Java platform must support, so the empty catch
                        // is not reached in practice.
                        errorMsg = new String(error.networkResponse.data, "UTF-8");
                    } catch (UnsupportedEncodingException e) {

                    }
                }
                String errorInfo = "{\"url\":\"" + url
                        + "\",\"headers\":" + "\"headers is null\""
                        + ",\"body\":" + (params != null ? GsonUtils.gsonToString(params) : "\"params is null\"")
                        + ",\"respose\":" + errorMsg
                        + "}";
                // Every final failure uses code 100404, whatever the HTTP status; the details
                // travel only in the message.
                callback.onFailed(new SdkException(100404, errorInfo));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // toString is called on each value, so every value in params must be non-null
                // here.
                Map<String, String> stringParams = new HashMap<String, String>();
                if (params != null) {
                    for (String key : params.keySet()) {
                        stringParams.put(key, params.get(key).toString());
                    }
                }
                return stringParams;
            }
        };
        // Queued on the shared queue; any resends go through CustomRequest's own retry queue
        // instead.
        mRequestQueue.add(mStringRequest);
    }

    @Override
    public void get(final String url, final Map<String, Object> params, final Map<String, Object> headers, final IHttpCallback callback) {

        String alternateUrl = getAlternateUrl(url);
        CustomRequest mStringRequest = new CustomRequest(context, Request.Method.GET, url, alternateUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMsg = "error == " + error;
                if (null != error && null != error.networkResponse) {
                    try {
                        errorMsg = new String(error.networkResponse.data, "UTF-8");
                    } catch (UnsupportedEncodingException e) {

                    }
                }
                // Unlike the get without headers, this one serializes the header map into the
                // error text with GsonUtils.
                String errorInfo = "{\"url\":\"" + url
                        + "\",\"headers\":" + (headers != null ? GsonUtils.gsonToString(headers) : "\"headers is null\"")
                        + ",\"body\":" + (params != null ? GsonUtils.gsonToString(params) : "\"params is null\"")
                        + ",\"respose\":" + errorMsg
                        + "}";
                callback.onFailed(new SdkException(100404, errorInfo));
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> stringParams = new HashMap<String, String>();
                if (params != null) {
                    for (String key : params.keySet()) {
                        stringParams.put(key, params.get(key).toString());
                    }
                }
                return stringParams;
            }

            // Headers are copied as strings each time Volley asks for them, so every header value
            // must be non-null.
            @Override
			public Map<String, String> getHeaders() {
                Map<String, String> stringHeader = new HashMap<String, String>();
                if (headers != null) {
                    for (String key : headers.keySet()) {
                        stringHeader.put(key, headers.get(key).toString());
                    }
                }
                return stringHeader;
            }
        };

        mRequestQueue.add(mStringRequest);
    }

    @Override
    public void post(final String url, final Map<String, Object> params, final IHttpCallback callback) {

        // Of all the methods, only this overload logs the URL and each parameter before sending.
        LogTool.i("==============请求================");
        LogTool.i(url);
        LogTool.i("---------------------------------");
        if (params != null) {
            for (String key : params.keySet()) {
                LogTool.i(key + ": " + params.get(key));
            }
        }
        LogTool.i("----------------------");

        String alternateUrl = getAlternateUrl(url);
        CustomRequest mStringPostRequest = new CustomRequest(context, Request.Method.POST, url, alternateUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                LogTool.i("Res: " + response);
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // errorCode stays "-1" when the error carries no network response. It is only
                // logged and is not passed to the callback.
                String errorCode = "-1";
                String errorMsg = "error == " + error;
                if (null != error && null != error.networkResponse) {
                    errorCode = String.valueOf(error.networkResponse.statusCode);
                    try {
                        errorMsg = new String(error.networkResponse.data, "UTF-8");
                    } catch (UnsupportedEncodingException e) {

                    }
                }
                LogTool.i("Res: "+ errorCode + " " + errorMsg);
                LogTool.i("----------------------");

                String errorInfo = "{\"url\":\"" + url
                        + "\",\"headers\":" + "\"headers is null\""
                        + ",\"body\":" +(params != null ? GsonUtils.gsonToString(params) : "\"params is null\"")
                        + ",\"respose\":" + errorMsg
                        + "}";
                callback.onFailed(new SdkException(100404, errorInfo));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Null values are dropped here, which keeps toString from being called on them.
                Map<String, String> stringParams = new HashMap<>();
                if (params != null) {
                    String paramName;
                    for (String key : params.keySet()) {
                        //值为 null 的参数直接跳过
                        Object param = params.get(key);
                        if (param != null) {
                            paramName = param.toString();
                        } else {
                            continue;
                        }
                        stringParams.put(key, paramName);
                    }
                }
                return stringParams;
            }
        };
        mRequestQueue.add(mStringPostRequest);
    }

    @Override
    public void post(final String url, final Map<String, Object> params, final Map<String, Object> headers, final IHttpCallback callback) {

        String alternateUrl = getAlternateUrl(url);
        CustomRequest mStringPostRequest = new CustomRequest(context, Request.Method.POST, url, alternateUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                callback.onSuccess(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMsg = "error == " + error;
                if (null != error && null != error.networkResponse) {
                    try {
                        errorMsg = new String(error.networkResponse.data, "UTF-8");
                    } catch (UnsupportedEncodingException e) {

                    }
                }

                String errorInfo = "{\"url\":\"" + url
                        + "\",\"headers\":" + (headers != null ? GsonUtils.gsonToString(headers) : "\"headers is null\"")
                        + ",\"body\":" + (params != null ? GsonUtils.gsonToString(params) : "\"params is null\"")
                        + ",\"respose\":" + errorMsg
                        + "}";
                callback.onFailed(new SdkException(100404, errorInfo));

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> stringParams = new HashMap<>();
                if (params != null) {
                    String paramName;
                    for (String key : params.keySet()) {
                        // Unlike the three-argument post, this one does not skip null values, so
                        // each value must be non-null.
                        paramName = params.get(key).toString();
                        stringParams.put(key, paramName);
                    }
                }
                return stringParams;
            }

            @Override
			public Map<String, String> getHeaders() {
                Map<String, String> stringHeader = new HashMap<String, String>();
                if (headers != null) {
                    for (String key : headers.keySet()) {
                        stringHeader.put(key, headers.get(key).toString());
                    }
                }
                return stringHeader;
            }
        };
        mRequestQueue.add(mStringPostRequest);
    }

    @Override
    public void postJson(final String url, final Map<String, Object> params,
                         final Map<String, Object> headers, final IHttpCallback callback) {
        // Only the URL is logged up front; the body and headers are logged when Volley asks for
        // them.
        LogTool.i("==============请求================");
        LogTool.i(url);
        LogTool.i("---------------------------------");
        String alternateUrl = getAlternateUrl(url);
        // Uses the same retry path as the form requests; only the body format differs.
        CustomRequest request = new CustomRequest(context,Request.Method.POST, url, alternateUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The callback runs before the response is logged.
                callback.onSuccess(response);
                //log
                LogTool.i( response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMsg = "error == " + error;
                if (null != error && null != error.networkResponse) {
                    // The status code and body are logged only when the server answered.
                    String statusCode = String.valueOf(error.networkResponse.statusCode);
                    try {
                        errorMsg = new String(error.networkResponse.data, "UTF-8");
                    } catch (UnsupportedEncodingException e) {

                    }
                    LogTool.i("errorCode:"+statusCode+":"+errorMsg);
                }
                String errorInfo = "{\"url\":\"" + url
                        + "\",\"headers\":" + (headers != null ? GsonUtils.gsonToString(headers) : "\"headers is null\"")
                        + ",\"body\":" + (params != null ? GsonUtils.gsonToString(params) : "\"params is null\"")
                        + ",\"respose\":" + errorMsg
                        + "}";
                callback.onFailed(new SdkException(100404, errorInfo));
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // params is serialized whole by GsonUtils and sent as UTF-8 bytes, instead of the
                // form encoding the other methods build from getParams. It is rebuilt and logged
                // each time Volley asks for the body.
                String body = GsonUtils.gsonToString(params);
                //log
                LogTool.i("bodyParams:"+body);
                return body.getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public Map<String, String> getHeaders() {
                // Headers are logged as the string form of the copied map, after values are
                // converted with toString.
                Map<String, String> stringHeader = new HashMap<>();
                if (headers != null) {
                    for (String key : headers.keySet()) {
                        stringHeader.put(key, headers.get(key).toString());
                    }
                }
                //log
                LogTool.i("headers:"+String.valueOf(stringHeader));
                return stringHeader;
            }
        };
        mRequestQueue.add(request);
    }

}
