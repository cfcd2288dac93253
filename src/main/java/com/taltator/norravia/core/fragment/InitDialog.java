/*
 * Builds and shows the dialog offered during SDK initialization. It has a main message, an
 * optional second line, an optional agreement checkbox, a network-check row, a right button and a
 * bottom row. Builder collects texts, colors and callbacks, and build() copies them into a dialog
 * through the private constructor. initView finds the views and applies switches from SdkConfig
 * and NetCheckComponent, while initData writes the texts, hides the parts whose text is empty and
 * attaches the click callbacks. The close icon, shown only when isClose is set, finishes a
 * BackgroundAct host and reports an init result to the SDK callback.
 */
package com.taltator.norravia.core.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.model.SettingEntity;
import com.taltator.norravia.core.plugins.net.NetCheckComponent;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.util.HashMap;

public class InitDialog extends AbsDialog {

    private LinearLayout llAgreement;
    private RelativeLayout rlNetCheck;
    private Button btnLeft;
    private Button btnRight;
    private TextView tvText;
    private LinearLayout llBottom;
    private TextView tvTextSecond;
    private TextView tvAgreement;
    private CheckBox cbAgreement;
    /**
     * Decides whether the title bar, with the close icon and the notice title, is shown.
     */
    private boolean isClose;
    private String text;
    private String textSecond;
    private String agreement;
    private String textLeft;
    private String textRight;
    private OnLeftClickCallBack onLeftClickListener;
    private OnRightClickCallBack onRightClickListener;
    private OnBottomClickCallBack onBottomClickListener;
    /**
     * A zero here, or in the matching background, means the button keeps the look it already has.
     */
    private int textLeftColor;
    private int textRightColor;
    private int backgroundLeft;
    private int backgroundRight;
    private OnFragmentDismissCallBack onFragmentDismissCallBack;

    public static class Builder {
        private Activity activity;
        private boolean isClose;
        private String text;
        private String textSecond;
        private String agreement;
        private String textLeft;
        private String textRight;
        private OnLeftClickCallBack onLeftClickListener;
        private OnRightClickCallBack onRightClickListener;
        private OnBottomClickCallBack onBottomClickListener;
        private int textLeftColor;
        private int textRightColor;
        private int backgroundLeft;
        private int backgroundRight;
        private OnFragmentDismissCallBack onFragmentDismissCallBack;

        /**
         * Applies AppUtils.setAppLanguage to the activity as soon as a builder is created, before
         * the dialog builds any view.
         */
        public Builder(Activity activity) {
            AppUtils.setAppLanguage(activity);
            this.activity = activity;
        }

        public Builder setClose(boolean isClose) {
            this.isClose = isClose;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setTextSecond(String textSecond) {
            this.textSecond = textSecond;
            return this;
        }

        public Builder setAgreement(String agreement) {
            this.agreement = agreement;
            return this;
        }

        /**
         * Leaves color and background at 0, so initData keeps the left button's existing look.
         */
        public Builder setOnLeftClickListener(String textLeft, OnLeftClickCallBack onLeftClickListener) {
            this.textLeft = textLeft;
            this.onLeftClickListener = onLeftClickListener;
            return this;
        }

        public Builder setOnLeftClickListener(String textLeft, int textLeftColor, int backgroundLeft, OnLeftClickCallBack onLeftClickListener) {
            this.textLeft = textLeft;
            this.textLeftColor = textLeftColor;
            this.backgroundLeft = backgroundLeft;
            this.onLeftClickListener = onLeftClickListener;
            return this;
        }

        /**
         * Like the short left overload, this keeps the right button's channel styling from
         * initView, because color and background stay 0.
         */
        public Builder setOnRightClickListener(String textRight, OnRightClickCallBack onRightClickListener) {
            this.textRight = textRight;
            this.onRightClickListener = onRightClickListener;
            return this;
        }

        public Builder setOnRightClickListener(String textRight, int textRightColor, int backgroundRight, OnRightClickCallBack onRightClickListener) {
            this.textRight = textRight;
            this.textRightColor = textRightColor;
            this.backgroundRight = backgroundRight;
            this.onRightClickListener = onRightClickListener;
            return this;
        }

        public Builder setOnBottomClickListener(OnBottomClickCallBack onBottomClickListener) {
            this.onBottomClickListener = onBottomClickListener;
            return this;
        }

        public Builder setOnFragmentDismissCallBack(OnFragmentDismissCallBack onFragmentDismissCallBack) {
            this.onFragmentDismissCallBack = onFragmentDismissCallBack;
            return this;
        }

        /**
         * Each call returns a new dialog holding the builder's values and callbacks as they are at
         * that moment.
         */
        public InitDialog build() {
            return new InitDialog(this);
        }
    }

    public interface OnLeftClickCallBack {
        void onLeftClick(InitDialog dialog);
    }

    public interface OnRightClickCallBack {
        void onRightClick(InitDialog dialog);
    }

    public interface OnBottomClickCallBack {
        void onBottomClick(InitDialog dialog);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dlg_tip_init;
    }

    private void setTopLayout() {
        // The notice title is set only on this branch; without isClose the whole top bar is
        // hidden.
        if (isClose) {
            rlTop.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.VISIBLE);
            ivBack.setVisibility(View.INVISIBLE);
            lineTitle.setVisibility(View.VISIBLE);
            ivTitle.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(R.string.delete_notice);
        } else {
            rlTop.setVisibility(View.GONE);
        }

         ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a BackgroundAct host is finished; any other activity stays open, but the
                // init result below is still reported.
                if (mActivity != null && mActivity instanceof BackgroundAct) {
                    mActivity.finish();
                }

                // 初始化结果
                HashMap<String, Object> responseData = ToUnityResult.buildInitResult();
                responseData.put("SDK_PID", SdkConfig.getSdkPid());
                // The result carries the SDK pid, code 101604 and message Init retry close, and
                // goes to whichever callback SdkCallBackManager returns for this map.
                responseData.put("R_CODE", 101604);
                responseData.put("R_MSG", "Init retry close");
                SdkCallBackManager.getCallBack(responseData).onCallBack(responseData);
            }
        });
    }

    @Override
    protected void initView(View view) {
        setTopLayout();

        tvText = view.findViewById(R.id.tv_text);
        tvTextSecond = view.findViewById(R.id.tv_text_second);
        llAgreement = view.findViewById(R.id.ll_agreement);
        rlNetCheck = view.findViewById(R.id.rl_net_check);
        tvAgreement = view.findViewById(R.id.tv_agreement);
        cbAgreement = view.findViewById(R.id.cb_agreement);
        btnLeft = view.findViewById(R.id.btn_left);
        btnRight = view.findViewById(R.id.btn_right);
        llBottom = view.findViewById(R.id.ll_bottom);

        String aihelpEnable = SdkConfig.getAihelpEnable();
        // A non-empty server value wins: it is parsed as an int, and 0 hides the bottom row, so a
        // non-numeric value throws NumberFormatException. When the value is empty, the current
        // aihelp setting decides, again hiding the row on 0.
        boolean isHideAihelp =(!TextUtils.isEmpty(aihelpEnable)
                ? Integer.parseInt(aihelpEnable) == 0 : SdkConfig.getCurrentAihelp() == 0);
        if(isHideAihelp){
            llBottom.setVisibility(View.GONE);
        }

        SettingEntity.DetectionAddress localInitUrl =  NetCheckComponent.getInstance().getLocalInitUrl();
        // The locally stored detection address takes precedence; only when it is null does the
        // asset config's Manual_Detect_Enable flag decide, hiding the row when that flag is 0.
        boolean isManualDetectDisabled = localInitUrl != null
                ? !localInitUrl.ENABLE_MANUAL
                : SdkConfig.getCurrentAssetConfig().getAli().getManual_Detect_Enable() == 0;
        if (isManualDetectDisabled) {
            rlNetCheck.setVisibility(View.GONE);
        }

        // Channel styling for the net-check row and the right button; the tw check comes first, so
        // it wins if both checks were true.
        if (SdkConfig.isTwChannel()) {
            rlNetCheck.setBackgroundResource(R.drawable.bg_f3f3f3_radius_16);
            btnRight.setBackgroundResource(R.drawable.bg_4486f7_radius_16);
            btnRight.setTextColor(getResources().getColor(R.color.white));
        } else if(SdkConfig.isMnChannel()){
            rlNetCheck.setBackgroundResource(R.drawable.bg_f3f3f3_radius_8);
            btnRight.setBackgroundResource(R.drawable.bg_607aae_radius_8);
            btnRight.setTextColor(getResources().getColor(R.color.white));
        } else {
            rlNetCheck.setBackgroundResource(R.drawable.bg_net_check);
            btnRight.setBackgroundResource(R.drawable.bg_000000);
            btnRight.setTextColor(getResources().getColor(R.color.c_ffe656));
        }

        int size = (int) getResources().getDimension(R.dimen.dp14);
        Drawable drawable = getResources().getDrawable(R.drawable.select_agreement_cb);
        if (SdkConfig.isTwChannel()) {
            drawable = getResources().getDrawable(R.drawable.select_agreement_cb_tw);
        } else if (SdkConfig.isMnChannel()) {
            drawable = getResources().getDrawable(R.drawable.select_agreement_cb_mn);
        }
        // setCompoundDrawables uses the drawable's current bounds, so without this square of dp14
        // size the checkbox icon would not be drawn.
        drawable.setBounds(0, 0, size, size);
        cbAgreement.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    protected void initData() {
        tvText.setText(text);
        // Empty or null optional texts hide their views, so the dialog shrinks to the parts that
        // were supplied.
        if (TextUtils.isEmpty(textSecond)) {
            tvTextSecond.setVisibility(View.GONE);
        } else {
            tvTextSecond.setVisibility(View.VISIBLE);
            tvTextSecond.setText(textSecond);
        }
        if (TextUtils.isEmpty(agreement)) {
            llAgreement.setVisibility(View.GONE);
        } else {
            llAgreement.setVisibility(View.VISIBLE);
            tvAgreement.setText(agreement);
        }
        if (TextUtils.isEmpty(textLeft)) {
            btnLeft.setVisibility(View.GONE);
        } else {
            btnLeft.setText(textLeft);
            // Both the color and the background must be non-zero to take effect; giving only one
            // leaves the button as it was already styled.
            if (textLeftColor != 0 && backgroundLeft != 0){
                btnLeft.setTextColor(textLeftColor);
                btnLeft.setBackgroundResource(backgroundLeft);
            }
        }
        if (TextUtils.isEmpty(textRight)) {
            btnRight.setVisibility(View.GONE);
        } else {
            btnRight.setText(textRight);
            if (textRightColor != 0 && backgroundRight != 0){
                btnRight.setTextColor(textRightColor);
                btnRight.setBackgroundResource(backgroundRight);
            }
        }
        // Invoked here while data is bound, once per initData call, whenever a callback was given.
        if(onFragmentDismissCallBack != null) {
            onFragmentDismissCallBack.onDismiss();
        }

        // The left callback is fired by taps on the net-check row; the builder's left text only
        // labels btnLeft.
        rlNetCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onLeftClickListener != null) {
                    onLeftClickListener.onLeftClick(InitDialog.this);
                }
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onRightClickListener != null) {
                    onRightClickListener.onRightClick(InitDialog.this);
                }
            }
        });
        // The bottom row keeps this listener even when initView hid it, but a hidden row receives
        // no taps.
        llBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onBottomClickListener != null) {
                    onBottomClickListener.onBottomClick(InitDialog.this);
                }
            }
        });
    }

    /**
     * Reads the checkbox directly, so it may only be called after initView has found the views;
     * before that it throws NullPointerException.
     */
    public boolean isCheckAgreement() {
        return cbAgreement.isChecked();
    }

    private InitDialog(Builder builder) {
        // mActivity is the host field that the close handler checks for BackgroundAct; the other
        // values are copied one-to-one from the builder.
        this.mActivity = builder.activity;
        this.isClose = builder.isClose;
        this.text = builder.text;
        this.textSecond = builder.textSecond;
        this.agreement = builder.agreement;
        this.textLeft = builder.textLeft;
        this.textRight = builder.textRight;
        this.onLeftClickListener = builder.onLeftClickListener;
        this.onRightClickListener = builder.onRightClickListener;
        this.onBottomClickListener = builder.onBottomClickListener;
        this.textLeftColor = builder.textLeftColor;
        this.textRightColor = builder.textRightColor;
        this.backgroundLeft = builder.backgroundLeft;
        this.backgroundRight = builder.backgroundRight;
        this.onFragmentDismissCallBack = builder.onFragmentDismissCallBack;
    }
}
