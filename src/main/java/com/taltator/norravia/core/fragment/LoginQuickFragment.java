/*
 * Builds the first login screen from the store settings and starts the chosen login. initView
 * walks LOGIN.SORT in order and maps each type name to a platform number with
 * AiRiUtils.transPlatform. It adds one button per entry, so duplicates in the list give duplicate
 * buttons. A tap passes that number to login, which opens a channel for it and picks guest, e-mail
 * or third-party login.
 */
package com.taltator.norravia.core.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.model.SettingEntity;
import com.taltator.norravia.core.plugins.core.CoreComponent;
import com.taltator.norravia.core.plugins.third.BaseThirdAuthHelp;
import com.taltator.norravia.core.plugins.third.BaseThirdChannel;
import com.taltator.norravia.core.utils.AiRiUtils;

/**
 * The login screen: a button per login method of the settings' LOGIN.SORT.
 */
public class LoginQuickFragment extends AbsFragment {

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_login_quick;
    }

    @Override
    protected void initView(View view) {
        // INVISIBLE rather than GONE keeps the title bar laid out as on other screens.
        ivBack.setVisibility(View.INVISIBLE);
        tvTitle.setText(R.string.login_title);
        LinearLayout methods = view.findViewById(R.id.ll_methods);
        SettingEntity.LoginSetting login = SdkConfig.getStoreConfig().LOGIN;
        // Without a LOGIN block or its SORT list, no buttons are added and the list stays empty.
        if (login == null || login.SORT == null) return;
        for (String type : login.SORT) {
            // Final so each button's listener keeps its own platform; 0 is guest, 4 e-mail, and
            // any other value uses the raw type name in the label.
            final int platform = AiRiUtils.transPlatform(type);
            Button button = new Button(mActivity);
            if (platform == 0) {
                button.setText(R.string.login_guest);
            } else if (platform == 4) {
                button.setText(R.string.login_email);
            } else {
                button.setText(getString(R.string.login_with, type));
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    login(platform);
                }
            });
            methods.addView(button);
        }
    }

    private void login(int platform) {
        // A new channel is made on each tap, for the platform's auth helper.
        BaseThirdChannel channel = CoreComponent.getInstance().newChannel(mActivity, BaseThirdAuthHelp.of(platform), true);
        if (platform == 0) {
            channel.guestLogin();
        } else if (platform == 4) {
            // The channel gets the e-mail form before it is shown, so the form's result goes
            // through that channel.
            LoginEmailFragment fragment = new LoginEmailFragment();
            channel.emailLogin(fragment);
            FragmentOperateManager.getInstance().replaceFragment(fragment);
        } else {
            channel.thirdPlatformLogin();
        }
    }
}
