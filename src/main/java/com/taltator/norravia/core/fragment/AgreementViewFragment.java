/*
 * Shows one legal agreement, chosen by the "agreement_type" argument, as linked rich text, with
 * optional accept and reject buttons. initView reads the arguments, sets the title and the
 * channel-specific button styles, then calls refreshData. refreshData fetches the agreement
 * through CoreService and passes the matching entry's content to setTextLink, which turns rgb()
 * colors into hex, parses the HTML and swaps each URL span for a click handler that opens either a
 * browser or an in-app web view. Accepting stores the agreement version from the arguments in
 * SdkConfig before firing the right-click callback. Rejecting clears the current user for most
 * types, fires the left-click callback and switches off Google and Adjust consent.
 */
package com.taltator.norravia.core.fragment;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.AgreementEntity;
import com.taltator.norravia.core.model.AgreementVersion;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.norravia.core.plugins.core.CoreComponent;
import com.taltator.norravia.core.plugins.core.CoreService;
import com.taltator.norravia.core.utils.TipUtil;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AgreementViewFragment extends AgreementBaseFragment implements View.OnClickListener {
    /**
     * Argument key; when true the accept and reject row is shown and the close icon is hidden.
     */
    public static final String AGREEMENT_BTN_ENABLE = "AGREEMENT_BTN_ENABLE";
    private boolean isBtn;
    private String type;
    /**
     * One-element list holding the current type, so the request asks only for this agreement.
     */
    private List<String> typeList;
    private CoreService coreService;
    private TextView tvContent;
    private Button btnReject;
    private Button btnAccept;
    private LinearLayout llBtn;
    private boolean backEnable;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_agreement_view;
    }

    /**
     * Hides the back icon and shows the text title; the close icon appears only when the button
     * row is hidden, and it routes to onBackPressed.
     */
    private void setTopLayout() {
        ivBack.setVisibility(View.INVISIBLE);
        ivClose.setVisibility(isBtn ? View.INVISIBLE : View.VISIBLE);
        lineTitle.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initView(View v) {
        // Without arguments, type stays null and isBtn stays false, so no title is set and the
        // button row is hidden.
        if (getArguments() != null) {
            isBtn = getArguments().getBoolean(AGREEMENT_BTN_ENABLE, false);
            backEnable = getArguments().getBoolean("BACK_ENABLE", false);
            type = getArguments().getString("agreement_type", "");

            // An unrecognized type sets no title text, leaving whatever the layout provides.
            switch (type) {
                case "user_agreement":
                    tvTitle.setText(getString(R.string.agreement_u));
                    break;
                case "privacy_agreement":
                    tvTitle.setText(getString(R.string.agreement_p));
                    break;
                case "minors_shop_agreement":
                    tvTitle.setText(getString(R.string.agreement_t));
                    break;
                case "specific_commercial_transaction_act":
                    tvTitle.setText(getString(R.string.agreement_s));
                    break;
                case "refund_agreement":
                    tvTitle.setText(getString(R.string.agreement_r));
                    break;
                case "personal_information_handling_policy":
                    tvTitle.setText(getString(R.string.agreement_g));
                    break;
                case "fund_settlement_algorithm":
                    tvTitle.setText(getString(R.string.agreement_f));
                    break;
                case "credit_investigation":
                    tvTitle.setText(getString(R.string.agreement_c));
                    break;
            }
        }
        setTopLayout();

        tvContent = v.findViewById(R.id.tv_content);
        llBtn = v.findViewById(R.id.ll_btn);
        btnReject = v.findViewById(R.id.btn_reject);
        btnAccept = v.findViewById(R.id.btn_accept);

        // Button styling depends on the channel: TW uses 16 radius drawables, MN uses 8 radius
        // ones, and any other channel uses the plain drawables with a different accept text color.
        if (SdkConfig.isTwChannel()) {
            btnReject.setBackgroundResource(R.drawable.bg_stroke_000000_16);
            btnAccept.setTextColor(getResources().getColor(R.color.c_ffffff));
            btnAccept.setBackgroundResource(R.drawable.bg_4486f7_radius_16);
        } else if (SdkConfig.isMnChannel()) {
            btnReject.setBackgroundResource(R.drawable.bg_stroke_000000_8);
            btnAccept.setTextColor(getResources().getColor(R.color.c_ffffff));
            btnAccept.setBackgroundResource(R.drawable.bg_607aae_radius_8);
        } else {
            btnReject.setBackgroundResource(R.drawable.bg_stroke_000000);
            btnAccept.setTextColor(getResources().getColor(R.color.c_ffe656));
            btnAccept.setBackgroundResource(R.drawable.bg_000000);
        }
        btnReject.setOnClickListener(this);
        btnAccept.setOnClickListener(this);

        // A new service is created each time the view is built; refreshData depends on it and on
        // typeList, so both must be ready before the call below.
        coreService = new CoreService();
        typeList = new ArrayList<>();
        llBtn.setVisibility(isBtn ? View.VISIBLE : View.GONE);

        typeList.add(type);
        refreshData();
    }

    /**
     * Reports a pay result with code 200340 and the given extra data, with the message looked up
     * by the same code, through the callback that SdkCallBackManager picks for the map.
     */
    private void userPayCancel(String data) {
        final HashMap<String, Object> hashMap = ToUnityResult.buildPayResult();
        hashMap.put("R_CODE", 200340);
        hashMap.put("EXTRA_DATA", data);
        hashMap.put("R_MSG", TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), 200340));
        SdkCallBackManager.getCallBack(hashMap).onCallBack(hashMap);
    }

    /**
     * The progress view is dismissed on both success and failure, so it never stays up after the
     * request ends.
     */
    private void refreshData() {
        TipUtil.getInstance().showProgressView();
        coreService.getUserAgreement(typeList, 0, false, new CallBack<AgreementEntity>() {
            @Override
            public void onSuccess(ResponseMod<AgreementEntity> httpRespData) {
                // Every entry whose type matches and whose content is non-empty sets the text, so
                // if several match the last one wins; a missing list leaves the content view
                // unchanged.
                if (httpRespData.data != null && httpRespData.data.getList() != null) {
                    List<AgreementEntity.Agreement> list = httpRespData.data.getList();
                    for (int i = 0; i < list.size(); i++) {
                        AgreementEntity.Agreement item = list.get(i);
                        if (item != null && TextUtils.equals(item.getType(), type)) {
                            if (!TextUtils.isEmpty(item.getContent())) {
                                String content = item.getContent();
                                tvContent.setText(setTextLink(content));
                                tvContent.setMovementMethod(LinkMovementMethod.getInstance());//一定要加这句话链接才能生效
                            }
                        }
                    }
                }
                TipUtil.getInstance().dismissProgressView();
            }

            @Override
            public void onFail(ResponseMod<AgreementEntity> httpRespData) {
                TipUtil.getInstance().dismissProgressView();
            }
        });
    }

    /**
     * 设置带链接的文本
     */
    public SpannableStringBuilder setTextLink(String sourceTxt) {
        // Empty or null input skips all parsing and goes straight to the final return.
        if (!TextUtils.isEmpty(sourceTxt)) {
            // Matches CSS-style colors such as "rgb(255, 0, 16)", which the loop rewrites as
            // "#FF0010" before the HTML is parsed.
            Pattern pattern = Pattern.compile("rgb\\((\\d+),\\s*(\\d+),\\s*(\\d+)\\)");
            Matcher matcher = pattern.matcher(sourceTxt);
            StringBuffer sb = new StringBuffer();

            // 循环查找并替换 RGB 颜色
            while (matcher.find()) {
                int r = Integer.parseInt(matcher.group(1));
                int g = Integer.parseInt(matcher.group(2));
                int b = Integer.parseInt(matcher.group(3));
                String hexColor = String.format("#%02X%02X%02X", r, g, b);
                // The hex replacement contains no $ or backslash, so appendReplacement inserts it
                // literally.
                matcher.appendReplacement(sb, hexColor);
            }
            matcher.appendTail(sb);
            sourceTxt = sb.toString();
            Spanned spanned = Html.fromHtml(sourceTxt);
            // Links are rewritten only when fromHtml returns a SpannableStringBuilder. Otherwise
            // control falls to the last return, which wraps the color-converted HTML source as
            // plain text.
            if (spanned instanceof SpannableStringBuilder) {
                SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) spanned;
                URLSpan[] urlSpans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), URLSpan.class);
                if (urlSpans != null && urlSpans.length != 0) {
                    for (Object span : urlSpans) {
                        final String url;
                        // Start and end are read before removeSpan, because once the span is
                        // detached its positions report -1.
                        int start = spannableStringBuilder.getSpanStart(span);
                        int end = spannableStringBuilder.getSpanEnd(span);
                        if (span instanceof URLSpan) {
                            url = ((URLSpan) span).getURL();
                            spannableStringBuilder.removeSpan(span);
                            // The ClickableSpan covers the same range as the removed URLSpan, so
                            // taps go through CoreComponent instead of the default link handling.
                            spannableStringBuilder.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    CoreComponent coreComponent = CoreComponent.getInstance();
                                    // A non-null popup type other than "Webview" opens the system
                                    // browser; a null type or "Webview" opens the in-app web view.
                                    boolean openSystemBrowser = SdkConfig.getAppConfig().AGREEMENT_POPUP_TYPE != null && !TextUtils.equals(SdkConfig.getAppConfig().AGREEMENT_POPUP_TYPE, "Webview");
                                    if (openSystemBrowser) {
                                        coreComponent.showBrowser(getActivity(), url);
                                    } else {
                                        coreComponent.showWebView(getActivity(), "", url, true);
                                    }
                                }
                            }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                return spannableStringBuilder;
            }
        }
        return new SpannableStringBuilder(sourceTxt);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_accept) {
            // 同意：更新config，然后回调onRightClick
            if (TextUtils.equals(type, "minors_shop_agreement")) {
                // The minors shop agreement is recorded without any version, and nothing is read
                // from the arguments.
                SdkConfig.setUnderAgeAgrement();
            } else {
                // A missing version leaves the stored config untouched. Types other than user,
                // privacy and credit, such as refund, store nothing here.
                AgreementVersion agreementVersion = (AgreementVersion) getArguments().getSerializable("agreement_version");
                if (agreementVersion != null) {
                    if (TextUtils.equals(type, "user_agreement")) {
                        SdkConfig.setUserAgreement(agreementVersion);
                    } else if (TextUtils.equals(type, "privacy_agreement")) {
                        SdkConfig.setPrivacyAgreement(agreementVersion);
                    } else if (TextUtils.equals(type, "credit_investigation")) {
                        SdkConfig.setCreditAgreement(agreementVersion);
                    }
                }
            }
            // The callback runs only after the config has been updated, so a listener that reads
            // SdkConfig already sees the acceptance.
            if (onLRClickCallBack != null) {
                onLRClickCallBack.onRightClick(this);
            }
        } else if (view.getId() == R.id.btn_reject) {
            if (onLRClickCallBack != null) {
                // For every type except the minors shop agreement, rejecting logs the current user
                // out; this happens only when a callback is registered.
                if (!TextUtils.equals(type, "minors_shop_agreement")) {
                    // 登录情况，拒绝时清除登录状态
                    UserConfig.getCurrentUser().removeCurrentUser();
                }

                // 进入拒绝逻辑
                onLRClickCallBack.onLeftClick(this);
            }
            // 关闭adjust追踪同意
            setGoogleConsentMode();
            // The consent changes run on every reject, even when no callback is registered;
            // without an analytics plugin only the Google consent call runs.
            IAnalyticsComponent component = PluginManage.loadAnalyticsComponent();
            if (component != null) {
                component.setAdjustConsentMode(false);
            }
        }
    }
}
