package com.taltator.norravia.core.fragment;

import android.app.Fragment;
import android.app.FragmentManager;

import com.taltator.norravia.core.config.MyActivityManager;

/**
 * Shows SDK screens in the host in front, or opens a host for them when none is open.
 */
public class FragmentOperateManager {
    private static volatile FragmentOperateManager instance;

    public static FragmentOperateManager getInstance() {
        if (instance == null) {
            synchronized (FragmentOperateManager.class) {
                if (instance == null) {
                    instance = new FragmentOperateManager();
                }
            }
        }
        return instance;
    }

    /**
     * The screen goes on the back stack, so back returns to the one before.
     */
    public void replaceFragment(Fragment fragment) {
        replace(fragment, true);
    }

    /**
     * The back stack is cleared and the screen is the only one, with its entry as a host's first screen has.
     */
    public void replaceFragmentNotBack(Fragment fragment) {
        replace(fragment, false);
    }

    /**
     * In the login screen's host, which is a BackgroundAct too.
     */
    public void replaceFragmentLogin(Fragment fragment) {
        replace(fragment, true);
    }

    public void closeAllFragment() {
        BackgroundAct.finishAll();
    }

    private void replace(Fragment fragment, boolean back) {
        BackgroundAct host = BackgroundAct.getHost();
        if (host == null) {
            BackgroundAct.start(MyActivityManager.getInstance().getCurrentActivity(), BackgroundAct.class, fragment, null);
            return;
        }
        FragmentManager fragmentManager = host.getFragmentManager();
        if (!back) fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.beginTransaction().replace(android.R.id.content, fragment).addToBackStack(null)
                .commitAllowingStateLoss();
    }
}
