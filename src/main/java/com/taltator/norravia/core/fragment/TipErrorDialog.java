/*
 * Shows an error or a question with a title, a text and up to two buttons, set up through a
 * Builder that the dialog keeps by reference. It uses the same layout as TipDialog but hides the
 * agreement box. It keeps the top bar, with its title, and toggles only the close icon. Close runs
 * the close callback when one was given, and otherwise cancels.
 */
package com.taltator.norravia.core.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.taltator.norravia.core.R;

/**
 * An error or question with a title, a text and up to two buttons; the callers close it.
 */
public class TipErrorDialog extends AbsDialog {
    private Builder builder;

    /**
     * When set, replaces the default cancel on the close icon.
     */
    public interface OnCloseClickCallBack {
        void onCloseClick(TipErrorDialog dialog);
    }

    public interface OnLeftClickCallBack {
        void onLeftClick(TipErrorDialog dialog);
    }

    public interface OnRightClickCallBack {
        void onRightClick(TipErrorDialog dialog);
    }

    public static class Builder {
        private final Activity activity;
        private boolean isClose;
        private String title;
        private String text;
        private String textLeft;
        private String textRight;
        private OnCloseClickCallBack onCloseClickListener;
        private OnLeftClickCallBack onLeftClickListener;
        private OnRightClickCallBack onRightClickListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Shows the close icon without a callback, so a tap just cancels.
         */
        public Builder setClose(boolean isClose) {
            this.isClose = isClose;
            return this;
        }

        /**
         * Sets visibility and callback together, so the close icon is shown only if isClose is
         * true.
         */
        public Builder setOnCloseClickListener(boolean isClose, OnCloseClickCallBack onCloseClickListener) {
            this.isClose = isClose;
            this.onCloseClickListener = onCloseClickListener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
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

        public TipErrorDialog build() {
            TipErrorDialog dialog = new TipErrorDialog();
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
        ivBack.setVisibility(View.INVISIBLE);
        // INVISIBLE keeps the icon's space, so the title stays in place whether or not close is
        // offered.
        ivClose.setVisibility(builder.isClose ? View.VISIBLE : View.INVISIBLE);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prefers the caller's close handling; without it the dialog cancels itself.
                if (builder.onCloseClickListener != null) builder.onCloseClickListener.onCloseClick(TipErrorDialog.this);
                else cancel();
            }
        });
        tvTitle.setText(builder.title);
        ((TextView) view.findViewById(R.id.tv_text)).setText(builder.text);
        view.findViewById(R.id.cb_agreement).setVisibility(View.GONE);
        setButton(view, R.id.btn_left, builder.textLeft, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.onLeftClickListener.onLeftClick(TipErrorDialog.this);
            }
        });
        setButton(view, R.id.btn_right, builder.textRight, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.onRightClickListener.onRightClick(TipErrorDialog.this);
            }
        });
    }
}
