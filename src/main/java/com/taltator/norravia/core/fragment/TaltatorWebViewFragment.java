package com.taltator.norravia.core.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.model.TaltatorLogEventCommonPay;
import com.taltator.norravia.core.model.gmo.GmoOrderDetailResp;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.norravia.core.plugins.callback.ResaultCallback;
import com.taltator.norravia.core.plugins.core.CoreComponent;
import com.taltator.norravia.core.plugins.pay.gmo.PayGmoService;
import com.taltator.norravia.core.plugins.third.BaseThirdChannel;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.core.utils.TipUtil;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

/**
 * 此Fragment需要接收的参数
 * 是否显示返回按钮 boolean
 * 标题 String
 * url String
 */
public class TaltatorWebViewFragment extends AbsFragment {
    /**
     * 是否显示返回按钮
     */
    public static final String WEBVIEW_IS_SHOW_BACK = "WEBVIEW_IS_SHOW_BACK";
    /**
     * 界面标题
     */
    public static final String WEBVIEW_TITLE = "WEBVIEW_TITLE";
    /**
     * webview加载的url
     */
    public static final String WEBVIEW_URL = "WEBVIEW_URL";

    /**
     * 当前加载的webview类型
     */
    public static final String WEBVIEW_TYPE = "WEBVIEW_TYPE";
    /**
     * 当前加载的为支付webview
     */
    public static final String WEBVIEW_TYPE_PAY = "WEBVIEW_TYPE_PAY";

    /**
     * For this type, closeWebView pops the back stack and calls onProcessNext on the process
     * callback, so setProcessCallback must be called before the page can be closed.
     */
    public static final String WEBVIEW_TYPE_KMC = "WEBVIEW_TYPE_KMC";

    /**
     * For this type, closeing hands mWebToken to the result callback, so setResaultCallback must
     * be called first; the token is still null if the page never called retrieveAccount.
     */
    public static final String WEBVIEW_TYPE_ACCOUNT_RECOVERY = "WEBVIEW_TYPE_ACCOUNT_RECOVERY";

    /**
     * Argument key read in initView with default false; only the account-recovery close path uses
     * it, to switch on automatic recovery in SdkConfig.
     */
    public static final String WEBVIEW_TYPE_IS_AUTO_RECOVERY = "WEBVIEW_IS_AUTO_RECOVERY";
    private WebView mWebView;
    private ProgressBar progressBar;
    /**
     * Opaque string from the "ExtraData" argument, echoed as EXTRA_DATA in every pay result map
     * and passed to the order-detail request.
     */
    private String extraData;
    private String url;
    private boolean isShowBack;
    private String title;
    private String webviewType;
    private boolean isAutoRecovery;
    /**
     * productName, productPrice, currencyCode and gameProductId only feed analytics payment
     * events.
     */
    private String productName;
    private double productPrice;
    private String currencyCode;
    private String gameProductId;
    /**
     * Order id from the arguments, used in the cancel result; the success path uses the orderID
     * carried by the ysgmo URL instead.
     */
    private String orderId;
    private String partner;
    /**
     * Set from page script through retrieveAccount and read when an account-recovery page closes.
     */
    private String mWebToken;
    /**
     * Written on the UI thread in onPageStarted and read by JsBridge methods, which WebView
     * invokes on its own background thread; volatile makes the latest value visible there.
     */
    private volatile boolean isPortalPage;
    private BaseThirdChannel.OnProcessCallback callback;
    private ResaultCallback onResaultCallback;

    public void setProcessCallback(BaseThirdChannel.OnProcessCallback callback) {
        this.callback = callback;
    }

    public void setResaultCallback(ResaultCallback onResaultCallback) {
        this.onResaultCallback = onResaultCallback;
    }

    // 各渠道的账号/支付页面，加载时追加 mode=sdk 参数
    private String[] urlEN = new String[]{"https://test-web-account.en-portal.example", "https://uat-web-account.en-portal.example", "https://account.en-portal.example", "https://test-payment.en-portal.example", "https://staging-payment.en-portal.example", "https://payment.en-portal.example"};
    private String[] urlJP = new String[]{"https://test-web-account.jp-portal.example", "https://uat-web-account.jp-portal.example", "https://account.jp-portal.example", "https://test-payment.jp-portal.example", "https://staging-payment.jp-portal.example", "https://payment.jp-portal.example"};
    private String[] urlKR = new String[]{"https://test-web-account.kr-portal.example", "https://uat-web-account.kr-portal.example", "https://account.kr-portal.example", "https://test-payment.kr-portal.example", "https://staging-payment.kr-portal.example", "https://payment.kr-portal.example"};
    /**
     * For the TW channel only these three payment hosts count as portal hosts.
     */
    private String[] urlTW = new String[]{"https://test-payment.tw-portal.example", "https://staging-payment.tw-portal.example", "https://payment.tw-portal.example"};

    /**
     * Consults only the list of the channel currently configured; with the JP channel active, an
     * EN host returns false. Because && binds tighter than ||, each line is one channel check.
     */
    private boolean isPortalHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        return SdkConfig.isEnChannel() && containsHost(urlEN, host) ||
                SdkConfig.isJpChannel() && containsHost(urlJP, host) ||
                SdkConfig.isKrChannel() && containsHost(urlKR, host) ||
                SdkConfig.isTwChannel() && containsHost(urlTW, host);
    }

    /**
     * Compares only the host part parsed from each entry, ignoring case, so
     * "PAYMENT.JP-PORTAL.EXAMPLE" matches the JP payment entry; scheme and path of the entries
     * play no part.
     */
    private static boolean containsHost(String[] urls, String host) {
        for (String u : urls) {
            if (host.equalsIgnoreCase(Uri.parse(u).getHost())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stricter than isPortalHost: the scheme must also be https, so an http page on a portal host
     * yields false and the bridge actions stay disabled.
     */
    private boolean isPortalUrl(String pageUrl) {
        if (TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        Uri uri = Uri.parse(pageUrl);
        return "https".equalsIgnoreCase(uri.getScheme()) && isPortalHost(uri.getHost());
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_taltator_webview;
    }

    /**
     * 设置标题栏布局
     */
    private void setTopLayout() {
        // These views come from AbsFragment; every title-bar element is reset here, so the layout
        // does not depend on its previous state.
        ivBack.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);

        // 默认显示返回
        if (!isShowBack) {
            // INVISIBLE rather than GONE keeps the back button's space, so the title does not
            // shift.
            ivBack.setVisibility(View.INVISIBLE);
        }
        tvTitle.setText(title);
    }

    @Override
    protected void initView(View view) {
        // If there are no arguments, every field keeps its Java default: url stays null, so
        // loading stops below, and isShowBack is false even though a missing key inside a bundle
        // would give true.
        if (null != bundleArguments) {
            isShowBack = bundleArguments.getBoolean(WEBVIEW_IS_SHOW_BACK, true);
            title = bundleArguments.getString(WEBVIEW_TITLE, "");
            url = bundleArguments.getString(WEBVIEW_URL, "");
            webviewType = bundleArguments.getString(WEBVIEW_TYPE, "");
            extraData = bundleArguments.getString("ExtraData", "");

            gameProductId = bundleArguments.getString("GameProductId", "");
            productName = bundleArguments.getString("ProductName", "");
            currencyCode = bundleArguments.getString("CurrencyCode", "");
            // A missing price becomes 0.0, which analytics receives as the text "0.0".
            productPrice = bundleArguments.getDouble("ProductPrice", 0.0d);
            orderId = bundleArguments.getString("OrderId", "");
            partner = bundleArguments.getString("Payment_Partner", "");
            isAutoRecovery = bundleArguments.getBoolean(WEBVIEW_TYPE_IS_AUTO_RECOVERY, false);
        }
        // Runs after the arguments are read because it uses isShowBack and title.
        setTopLayout();
        progressBar = view.findViewById(R.id.progress_bar);
        if (SdkConfig.isTwChannel()) {
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_webview_tw));
        } else if (SdkConfig.isMnChannel()) {
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_webview_mn));
        } else {
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_webview));
        }
        mWebView = view.findViewById(R.id.webView);
        // Forces the content container to fill its parent in both directions, so the page gets the
        // full screen.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentParent.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        contentParent.setLayoutParams(layoutParams);
        LogUtil.i("TaltatorWebViewFragment_url:originalUrl:" + url);
        // Returning here also skips setWebViewSetting, so the back and close listeners are never
        // installed and no page loads.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Settings, bridge and clients must be in place before loadUrl, so that the first page
        // already sees them.
        setWebViewSetting();

        try {
            // 分别提取 scheme(协议)、host(域名)、query(参数)
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            // Only portal hosts are rewritten; any other URL is loaded exactly as given.
            if (isPortalHost(host)) {
                // 防止客户端和游戏侧重复传用 获取所有 query 参数的 key（不重复）
                Set<String> queryParameterNames = uri.getQueryParameterNames();
                // 重建 URI（保留 scheme 和 authority），清空旧的 query
                Uri.Builder builder = uri.buildUpon().clearQuery();
                // 如果该参数是需要过滤的，跳过（即不加入新 URL）
                for (String key : queryParameterNames) {
                    // Every incoming mode value is dropped and one mode=sdk is appended, so
                    // "…/p?mode=web&a=1&a=2" becomes a URL with a=1, a=2 and a single mode=sdk.
                    if ("mode".equals(key)) {
                        continue;
                    }
                    // 重新加入原来的参数（可能是多个值）
                    for (String value : uri.getQueryParameters(key)) {
                        builder.appendQueryParameter(key, value);
                    }
                }
                builder.appendQueryParameter("mode", "sdk");
                url = builder.build().toString();
                LogUtil.i("TaltatorWebViewFragment_url:newUrl:" + url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mWebView.loadUrl(url);
    }

    private void setWebViewSetting() {
        WebSettings webSettings = mWebView.getSettings();

        // Script is required for the JsBridge and the portal pages.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 设置可以支持缩放
        webSettings.setSupportZoom(true);
        // 设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom stays available without showing on-screen zoom buttons.
        webSettings.setDisplayZoomControls(false);
        // 设置由于图片内容超过 WebView 加载图片时会自动进入此模式
        webSettings.setUseWideViewPort(true);
        // 扩大比例的缩放
        webSettings.setLoadWithOverviewMode(true);

        // 大部分网站使用 DOM Storage API 来存储数据，所以要确保开启此属性
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);

        // 增加js接口交互
        mWebView.addJavascriptInterface(new JsBridge(), "Android");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value, such as from a new navigation, shows
                // it again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recomputed at every page start, so a navigation away from a portal host turns
                // the bridge actions off until a portal page loads again.
                isPortalPage = isPortalUrl(url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String overrideUrl = request.getUrl().toString();
                LogUtil.i("TaltatorWebViewFragment_url:shouldOverrideUrlLoading" + overrideUrl + " method:" + request.getMethod());
                if (overrideUrl.startsWith("ysgmo://")) {
                    handleGmoUrl(overrideUrl);
                    // True stops the WebView from trying to load the custom scheme; false below
                    // lets normal URLs load in place.
                    return true;
                }
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.i("TaltatorWebViewFragment_url:shouldOverrideUrlLoading" + url);
                if (url.startsWith("ysgmo://")) {
                    handleGmoUrl(url);
                    return true;
                }
                return false;
            }
        });
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts only to ACTION_DOWN, so one key stroke goes back one step; with no
                // history it returns false and the host handles the back key.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
        // Goes back through page history first and closes only when there is none, using the same
        // close path as the close button.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    closeWebView();
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWebView();
            }
        });
    }

    /**
     * Picks the close behaviour from webviewType; any unknown or empty type falls through to a
     * plain onBackPressed.
     */
    private void closeWebView() {
        if (TextUtils.equals(webviewType, WEBVIEW_TYPE_PAY)) {
            if (mWebView != null) {
                // Blanking the page and removing the client before destroy means late navigations
                // from the page no longer reach handleGmoUrl.
                mWebView.loadUrl("about:blank");
                mWebView.setWebViewClient(null);
                mWebView.stopLoading();
                mWebView.destroy();
                mWebView = null;
            }

            finish();

            HashMap<String, Object> mm = ToUnityResult.buildPayResult();
            // 200340 with "Payment canceled" is the cancel result; ORDER_ID is the order id from
            // the arguments.
            mm.put("R_CODE", 200340);
            mm.put("EXTRA_DATA", this.extraData);
            mm.put("R_MSG", "Payment canceled");
            mm.put("ORDER_ID", this.orderId);

            SdkCallBackManager.getCallBack(mm).onCallBack(mm);

            // Analytics is an optional plugin; when none is loaded, only the game callback is told
            // of the cancel.
            IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
            if (null != analyticsComponent) {
                TaltatorLogEventCommonPay payment = new TaltatorLogEventCommonPay();
                payment.setProduct_id(this.gameProductId);
                payment.setOrder_no(this.orderId);
                payment.setProduct_name(this.productName);
                payment.setCurrency(this.currencyCode);
                payment.setPartner(partner);
                payment.setAmount(String.valueOf(this.productPrice));
                analyticsComponent.ysdk_user_pay_canceled(payment);
            }
        } else if (TextUtils.equals(webviewType, WEBVIEW_TYPE_KMC)) {
            if (null != getFragmentManager()) {
                // count 1 pops and finishes the host, count above 1 pops only this entry, and 0
                // just finishes; all three advance the process callback. If there is no fragment
                // manager, nothing happens at all.
                int count = getFragmentManager().getBackStackEntryCount();
                if (count == 1) {
                    //当只有一个fragment的时候关闭fragment
                    getFragmentManager().popBackStack();
                    finish();
                    callback.onProcessNext();
                } else if (count > 1) {
                    //当为多个的时候只关闭当前fragment
                    getFragmentManager().popBackStack();
                    callback.onProcessNext();
                } else {
                    finish();
                    callback.onProcessNext();
                }
            }
        } else if (TextUtils.equals(webviewType, WEBVIEW_TYPE_ACCOUNT_RECOVERY)) {
            //账号恢复：按需开启自动恢复，关闭后回传web token
            if (isAutoRecovery) {
                // The flag is only ever set to true here, never cleared.
                SdkConfig.setAutoAccountRecovery(true);
            }
            onBackPressed();
            // Called after onBackPressed with whatever token retrieveAccount last stored, possibly
            // null.
            onResaultCallback.onResault(mWebToken);
        } else {
            onBackPressed();
        }
    }

    private void handleGmoUrl(String gmo_url) {
        LogUtil.i("gmo_callback_url:" + gmo_url);
        Uri parseUri = Uri.parse(gmo_url);
        String code = parseUri.getQueryParameter("code");
        String order_id = parseUri.getQueryParameter("orderID");
        String type = parseUri.getQueryParameter("type");
        String firstPurchase = parseUri.getQueryParameter("firstPurchase");
        HashMap<String, Object> m = ToUnityResult.buildPayResult();
        // A page result of 200 is reported to the game as 200180, which tells it to poll for the
        // final payment state.
        if (TextUtils.equals(code, "200")) {
            finish();
            m.put("R_CODE", 200180);
            m.put("R_MSG", "the relevant request is in progress and takes a long time to notify the client to poll");
            m.put("EXTRA_DATA", this.extraData);
            m.put("ORDER_ID", order_id);
            SdkCallBackManager.getCallBack(m).onCallBack(m);
            // The order-detail lookup is asynchronous; its analytics events arrive after the game
            // callback.
            getLevel(order_id);
            // log: 调用支付结果
            IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
            // The purchase event is sent only when type is exactly "pay".
            if (null != analyticsComponent && TextUtils.equals(type, "pay")) {
                TaltatorLogEventCommonPay payment = new TaltatorLogEventCommonPay();
                payment.setProduct_id(this.gameProductId);
                payment.setOrder_no(order_id);
                payment.setProduct_name(this.productName);
                payment.setCurrency(this.currencyCode);
                payment.setAmount(String.valueOf(this.productPrice));
                payment.setPartner(partner);
                boolean is_first_pay = TextUtils.equals(firstPurchase, "1");
                analyticsComponent.purchase(order_id, this.currencyCode, String.valueOf(this.productPrice),
                        this.extraData, is_first_pay, payment);
            }
        } else if (TextUtils.equals(code, "200154")) {
            // 200154 reuses the close path, so on a payment page the game receives the 200340
            // cancel result.
            closeWebView();
        } else {
            // Any other code is shown as an error tip built from the numeric code and its
            // looked-up message; the fragment is not finished in this branch.
            int r_code = Integer.parseInt(code);
            String r_msg = TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), r_code);
            m.put("R_CODE", r_code);
            m.put("R_MSG", r_msg);
            m.put("EXTRA_DATA", this.extraData);
            m.put("ORDER_ID", order_id);

            TipErrorFragment tipError = new TipErrorFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("TipErrorFragmentCode", r_code);
            // When no message is found for the code, the default network-error string is shown
            // instead.
            arguments.putString("TipErrorFragmentMsg", TextUtils.isEmpty(r_msg) ? mActivity.getString(R.string.net_error_default) : r_msg);
            arguments.putSerializable("TipErrorFragmentMap", m);
            tipError.setArguments(arguments);
            TipUtil.getInstance().showError(r_code, r_msg, m, tipError);
        }
    }

    /**
     * Fetches order details for the given order and, on success, sends the level and event strings
     * to analytics together with partner, each only when it is non-empty. A failed lookup sends no
     * events.
     */
    public void getLevel(String order_id) {
        PayGmoService service = new PayGmoService();
        service.getOrderDetail(mActivity, order_id, this.extraData, new LoginCallBack<GmoOrderDetailResp>() {
            @Override
            public void onSuccess(NetResponseMod<GmoOrderDetailResp> data) {
                if (null != data && null != data.data) {
                    GmoOrderDetailResp detailResp = data.data;
                    IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                    if (null != analyticsComponent) {
                        String yostarsdk_user_paid_levelStr = detailResp.getLevel();
                        if (!TextUtils.isEmpty(yostarsdk_user_paid_levelStr)) {
                            analyticsComponent.yostarsdk_user_paid_level(yostarsdk_user_paid_levelStr, partner);
                        }
                        String yostarsdk_user_paid_customStr = detailResp.getEvent();
                        if (!TextUtils.isEmpty(yostarsdk_user_paid_customStr)) {
                            analyticsComponent.yostarsdk_user_paid_custom(yostarsdk_user_paid_customStr, partner);
                        }
                    }
                }
            }

            @Override
            public void onFail(NetResponseMod<GmoOrderDetailResp> data) {
            }
        });
    }

    /**
     * Methods exposed to page script as window.Android. showBrowser and retrieveAccount act only
     * while isPortalPage is true; getPlatform answers any page.
     */
    public class JsBridge {
        @JavascriptInterface
        public void showBrowser(String url) {
            LogUtil.d("JsBridge_showBrowser:" + url);
            // Non-portal pages cannot open an external browser through the bridge.
            if (!isPortalPage) {
                return;
            }
            if (!TextUtils.isEmpty(url)) {
                CoreComponent.getInstance().showBrowser(mActivity, url);
            }
        }

        @JavascriptInterface
        public void retrieveAccount(String mAuth) {
            LogUtil.d("JsBridge_retrieveAccount");
            if (!isPortalPage) {
                return;
            }
            if (!TextUtils.isEmpty(mAuth)) {
                // The last non-empty token wins; an empty one leaves any earlier token in place.
                mWebToken = mAuth;
            } else {
                LogUtil.e("JsBridge_retrieveAccount" + ": Web token is empty");
            }
        }

        @JavascriptInterface
        public String getPlatform() {
            // Returns the same fixed text on every call, whatever the page.
            String platformReq = "{type:\"platform\",value:\"android\"}";
            LogUtil.d("JsBridge_getPlatform:" + platformReq);
            return platformReq;
        }
    }
}
