/*
 * Shows a message with up to two buttons and an optional agreement check box, set up through a
 * Builder. build hands the dialog a reference to the builder itself, and initView reads every
 * value from it when the view is made. The button callbacks get the dialog back so they can read
 * isCheckAgreement and close it.
 */
package com.taltator.norravia.core.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taltator.norravia.core.R;

/**
 * A notice with up to two buttons and an optional check box; an empty text hides its part.
 */
public class TipDialog extends AbsDialog {
    /**
     * The builder that made this dialog, read in initView; it is not copied.
     */
    private Builder builder;
    private CheckBox cbAgreement;

    public interface OnLeftClickCallBack {
        void onLeftClick(TipDialog dialog);
    }

    public interface OnRightClickCallBack {
        void onRightClick(TipDialog dialog);
    }

    public static class Builder {
        private final Activity activity;
        /**
         * Shows the whole top bar, and with it the close icon, which cancels the dialog.
         */
        private boolean isClose;
        private String text;
        private String agreement;
        private String textLeft;
        private String textRight;
        private OnLeftClickCallBack onLeftClickListener;
        private OnRightClickCallBack onRightClickListener;

        public Builder(Activity activity) {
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

        public Builder setAgreement(String agreement) {
            this.agreement = agreement;
            return this;
        }

        public Builder setOnLeftClickListener(String textLeft, OnLeftClickCallBack onLeftClickListener) {
            this.textLeft = textLeft;
            this.onLeftClickListener = onLeftClickListener;
            return this;
        }

        public Builder setOnRightClickListener(String textRight, OnRightClickCallBack onRightClickListener) {
            this.textRight = textRight;
            this.onRightClickListener = onRightClickListener;
            return this;
        }

        public TipDialog build() {
            TipDialog dialog = new TipDialog();
            dialog.mActivity = activity;
            dialog.builder = this;
            return dialog;
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dlg_tip;
    }

    @Override
    protected void initView(View view) {
        // Hidden top bar unless closing was asked for; when shown, only the close icon is usable.
        rlTop.setVisibility(builder.isClose ? View.VISIBLE : View.GONE);
        ivBack.setVisibility(View.INVISIBLE);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        ((TextView) view.findViewById(R.id.tv_text)).setText(builder.text);
        cbAgreement = view.findViewById(R.id.cb_agreement);
        cbAgreement.setText(builder.agreement);
        // TextUtils.isEmpty treats null and "" alike, so an agreement never set hides the box.
        cbAgreement.setVisibility(TextUtils.isEmpty(builder.agreement) ? View.GONE : View.VISIBLE);
        setButton(view, R.id.btn_left, builder.textLeft, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback gets this dialog and decides itself whether to close it.
                builder.onLeftClickListener.onLeftClick(TipDialog.this);
            }
        });
        setButton(view, R.id.btn_right, builder.textRight, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.onRightClickListener.onRightClick(TipDialog.this);
            }
        });
    }

    /**
     * cbAgreement is only set in initView, so this must be called after the view is built, for
     * example from a button callback.
     */
    public boolean isCheckAgreement() {
        return cbAgreement.isChecked();
    }
}
