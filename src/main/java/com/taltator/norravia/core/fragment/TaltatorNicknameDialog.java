/*
 * Asks the user for a nickname, checks it locally, saves it on the server and then on the current
 * user, and only then runs the button's callback. A Builder fills in the activity, button text and
 * callback before the view exists. initView reads them when it binds the single button.
 */
package com.taltator.norravia.core.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.base.BaseUserService;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.utils.TipUtil;

/**
 * Asks a pass without a name for one (matching the settings' NICKNAME_REG when set); the name is
 * saved on the server before the button's callback runs.
 */
public class TaltatorNicknameDialog extends AbsDialog {
    private String textLeft;
    private OnLeftClickCallBack onLeftClickListener;

    /**
     * Runs only after the server and local saves succeed; the dialog does not close itself, so the
     * callback must do it.
     */
    public interface OnLeftClickCallBack {
        void onLeftClick(TaltatorNicknameDialog dialog);
    }

    public static class Builder {
        /**
         * Created up front; the builder's setters write straight into this instance.
         */
        private final TaltatorNicknameDialog dialog = new TaltatorNicknameDialog();

        public Builder(Activity activity) {
            dialog.mActivity = activity;
        }

        public Builder setOnLeftClickListener(String textLeft, OnLeftClickCallBack onLeftClickListener) {
            dialog.textLeft = textLeft;
            dialog.onLeftClickListener = onLeftClickListener;
            return this;
        }

        public TaltatorNicknameDialog build() {
            return dialog;
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dlg_nickname;
    }

    @Override
    protected void initView(View view) {
        // Hides the whole top bar, so no title or close icon is shown.
        rlTop.setVisibility(View.GONE);
        final EditText etName = view.findViewById(R.id.et_name);
        setButton(view, R.id.btn_left, textLeft, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so "  Ann  " is checked and saved as "Ann".
                final String name = etName.getText().toString().trim();
                String pattern = SdkConfig.getAppConfig().NICKNAME_REG;
                // Rejects an empty name, or, when a pattern is set, a name that does not match it
                // as a whole (String.matches). For example, with pattern [a-z]{3,8}, "ab" fails
                // and "anna" passes.
                if (name.isEmpty() || !TextUtils.isEmpty(pattern) && !name.matches(pattern)) {
                    etName.setError(getString(R.string.nickname_invalid));
                    return;
                }
                new BaseUserService().setNickname(name, new CallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseMod<Object> responseMod) {
                        UserConfig user = UserConfig.getCurrentUser();
                        user.taltatorPassName = name;
                        // The new name is written to the stored user before the callback runs.
                        user.save();
                        onLeftClickListener.onLeftClick(TaltatorNicknameDialog.this);
                    }

                    @Override
                    public void onFail(ResponseMod<Object> responseMod) {
                        // The dialog stays open with the typed name, so the user can try again.
                        TipUtil.getInstance().showError(responseMod.code, responseMod.msg);
                    }
                });
            }
        });
    }
}
