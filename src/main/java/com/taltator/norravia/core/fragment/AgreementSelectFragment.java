/*
 * Shows the two updated agreements as links and waits for accept or reject. Accept stores the
 * single version from the arguments as both the user and the privacy agreement, then calls
 * onRightClick. Reject logs the current user out, calls onLeftClick and withdraws the analytics
 * consent. Each link opens that agreement's page on the back stack, so back returns here.
 */
package com.taltator.norravia.core.fragment;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.AgreementReq;
import com.taltator.norravia.core.model.AgreementVersion;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;

/**
 * Both the user and the privacy agreement were updated: each title opens its page, and accept
 * stores both versions for the current user.
 */
public class AgreementSelectFragment extends AgreementBaseFragment {

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_agreement_view;
    }

    @Override
    protected void initView(View view) {
        // With back and close both hidden, BackgroundAct ignores the device back key, so the page
        // ends only through accept or reject.
        ivBack.setVisibility(View.INVISIBLE);
        ivClose.setVisibility(View.INVISIBLE);
        tvTitle.setText(R.string.agreement_list);
        SpannableStringBuilder text = new SpannableStringBuilder();
        addLink(text, AgreementReq.USER_AGREEMENT, getString(R.string.agreement_u));
        text.append("\n");
        addLink(text, AgreementReq.PRIVACY_AGREEMENT, getString(R.string.agreement_p));
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvContent.setText(text);
        // Without LinkMovementMethod the ClickableSpans in the text would get no taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // The arguments must carry AGREEMENT_VERSION; the same version object is stored for both
        // agreements.
        final AgreementVersion version = (AgreementVersion) bundleArguments.getSerializable(AgreementReq.AGREEMENT_VERSION);
        view.findViewById(R.id.btn_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkConfig.setUserAgreement(version);
                SdkConfig.setPrivacyAgreement(version);
                if (onLRClickCallBack != null) onLRClickCallBack.onRightClick(AgreementSelectFragment.this);
            }
        });
        view.findViewById(R.id.btn_reject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout and onLeftClick run only when a callback is set, while the consent steps
                // below run in every case.
                if (onLRClickCallBack != null) {
                    UserConfig.getCurrentUser().removeCurrentUser();
                    onLRClickCallBack.onLeftClick(AgreementSelectFragment.this);
                }
                setGoogleConsentMode();
                // A null component, when no analytics plugin is loaded, is skipped and only the
                // Firebase consent changes.
                IAnalyticsComponent component = PluginManage.loadAnalyticsComponent();
                if (component != null) component.setAdjustConsentMode(false);
            }
        });
    }

    /**
     * Appends the title as one clickable span. Its page gets the type and BACK_ENABLE true, and
     * replaceFragment puts it on the back stack above this list.
     */
    private void addLink(SpannableStringBuilder text, final String type, String title) {
        text.append(title, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle arguments = new Bundle();
                arguments.putString(AgreementReq.AGREEMENT_TYPE, type);
                arguments.putBoolean("BACK_ENABLE", true);
                AgreementViewFragment page = new AgreementViewFragment();
                page.setArguments(arguments);
                FragmentOperateManager.getInstance().replaceFragment(page);
            }
        }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
