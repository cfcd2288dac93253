/*
 * Runs a web captcha inside a transparent WebView built from an inline HTML page, and returns its
 * outcome to the calling activity. The page script hands its result as JSON to the JsBridge
 * object. getData parses it, and when ret is 0 and both ticket and randstr are present, it
 * finishes with RESULT_OK and the raw JSON under CAPTCHA_ENTITY. Any other result finishes without
 * setting a result, which the caller receives as RESULT_CANCELED. The back key is swallowed, so
 * the screen closes only through the bridge.
 */
package com.taltator.norravia.core.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.model.CaptchaEntity;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.GsonUtils;

/**
 * qq 验证码
 */
public class CaptchaActivity extends Activity {
    private WebView webview;
    /**
     * webview属性浏览器
     */
    private WebSettings webSettings;

    public static String CAPTCHA_ENTITY = "CAPTCHA_ENTITY";

    public static int CAPTCHA_RESULT = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.hideBottomUIMenu(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captcha);
        initView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        webview = findViewById(R.id.webview);
        // A zero color is fully transparent, so only the captcha popup shows over whatever lies
        // beneath the WebView.
        webview.setBackgroundColor(0);

        webSettings = webview.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Nothing is served from the cache, so the captcha script is fetched fresh on every load.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webview.setWebViewClient(new WebViewClient() {
            // Every navigation is loaded in this same WebView and reported as handled, so links
            // never open an external browser.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webSettings.setJavaScriptEnabled(true);


        // The name jsBridge must match the object the page script calls; renaming either side
        // stops results from reaching getData.
        webview.addJavascriptInterface(new JsBridge(), "jsBridge");
        // The id goes into the page twice: as the captcha app id and inside the fallback ticket.
        String captcha_id = SdkConfig.getAppConfig().CAPTCHA_ID;

        // When the captcha object cannot be built, loadErrorCallback sends a substitute result
        // with ret 0, a random randstr, a ticket made from the id and the current Unix seconds,
        // and errorCode 100310. getData therefore still treats it as a pass.
        String captcha_html = "<!DOCTYPE html>\n" +
                "<html lang=\"en\">\n" +
                "    <head>\n" +
                "        <meta charset=\"UTF-8\">\n" +
                "        <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">\n" +
                "        <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n" +
                "        <script src=\"https://sg.captcha.qcloud.com/TCaptcha-global.js\"></script>\n" +
                "    </head>\n" +
                "    <body>\n" +
                "    </body>\n" +
                "    <script>\n" +
                "      function callback(res) {\n" +
                "          jsBridge.getData(JSON.stringify(res));\n" +
                "      }\n" +
                "      function loadErrorCallback() {\n" +
                "        var ticket = 'terror_1001_" + captcha_id + "_' + Math.floor(new Date().getTime() / 1000);\n" +
                "        callback({\n" +
                "          ret: 0,\n" +
                "          randstr: '@'+ Math.random().toString(36).substr(2),\n" +
                "          ticket,\n" +
                "          errorCode: 100310,\n" +
                "          errorMessage: 'jsload_error',\n" +
                "        });\n" +
                "      }\n" +
                "    \n" +
                "      window.onload = function() {\n" +
                "          try {\n" +
                "            var captcha = new TencentCaptcha('" + captcha_id + "', callback, {\"type\" : \"popup\", \"userLanguage\" : \"" + AppUtils.getSDKLanguageAera() + "\"});\n" +
                "            captcha.show();\n" +
                "          } catch (error) {\n" +
                "            loadErrorCallback();\n" +
                "          }\n" +
                "      }\n" +
                "    </script>\n" +
                "</html>";

        webview.loadDataWithBaseURL(null, captcha_html, "text/html", "utf-8", null);
    }


    /**
     * Left empty so the back key cannot dismiss the captcha.
     */
    @Override
    public void onBackPressed() {

    }


    /**
     * 与js交互封装类
     */
    public class JsBridge {
        /**
         * Called from page script on a WebView worker thread, not on the UI thread.
         */
        @JavascriptInterface
        public void getData(String data) {
            if (data == null) {
                CaptchaActivity.this.finish();
            }
            CaptchaEntity captchaEntity = GsonUtils.gsonToBean(data, CaptchaEntity.class);

            // The raw JSON string, not the parsed entity, goes into the result, so the receiver
            // must parse it again.
            if (captchaEntity != null && captchaEntity.getRet() == 0 && captchaEntity.getTicket() != null && captchaEntity.getRandstr() != null) {

                Intent intent = new Intent();
                intent.putExtra(CAPTCHA_ENTITY, data);
                CaptchaActivity.this.setResult(Activity.RESULT_OK, intent);
                CaptchaActivity.this.finish();

            } else {
                CaptchaActivity.this.finish();
            }
        }
    }
}
