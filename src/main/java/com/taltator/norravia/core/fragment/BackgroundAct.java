package com.taltator.norravia.core.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.taltator.norravia.core.config.GameApplication;

import java.util.ArrayList;

/**
 * The SDK's own transparent activity over the game: it hosts the SDK's screens (with a back stack)
 * and dialogs.
 */
public class BackgroundAct extends Activity {
    private static final ArrayList<BackgroundAct> HOSTS = new ArrayList<>();
    private static Fragment mPendingFragment;
    private static NullFragment.DialogFragmentCallback mPendingCallback;

    public static void showFragment(Activity activity, AbsFragment fragment) {
        start(activity, BackgroundAct.class, fragment, null);
    }

    /**
     * Opens a host with an empty screen and hands it to the callback, which shows its dialog there.
     */
    public static void showDialogFragment(Activity activity, NullFragment.DialogFragmentCallback callback) {
        start(activity, BackgroundAct.class, new NullFragment(), callback);
    }

    static void start(Activity activity, Class<? extends BackgroundAct> host, Fragment fragment,
                      NullFragment.DialogFragmentCallback callback) {
        mPendingFragment = fragment;
        mPendingCallback = callback;
        Context context = activity != null ? activity : GameApplication.getApplication();
        Intent intent = new Intent(context, host);
        if (activity == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The host in front, null when none is open.
     */
    static BackgroundAct getHost() {
        for (int i = HOSTS.size() - 1; i >= 0; i--) {
            if (!HOSTS.get(i).isFinishing()) return HOSTS.get(i);
        }
        return null;
    }

    static void finishAll() {
        for (BackgroundAct host : new ArrayList<>(HOSTS)) host.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HOSTS.add(this);
        Fragment fragment = mPendingFragment;
        NullFragment.DialogFragmentCallback callback = mPendingCallback;
        mPendingFragment = null;
        mPendingCallback = null;
        if (fragment != null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, fragment)
                    .addToBackStack(null).commit();
            getFragmentManager().executePendingTransactions();
        }
        if (callback != null) callback.onShowDialogFragment(this);
    }

    @Override
    public void onBackPressed() {
        Fragment top = getFragmentManager().findFragmentById(android.R.id.content);
        if (top instanceof AbsFragment) {
            AbsFragment fragment = (AbsFragment) top;
            // A screen that hides both its back and close waits for its own buttons.
            if (fragment.ivBack.getVisibility() == View.VISIBLE || fragment.ivClose.getVisibility() == View.VISIBLE) {
                fragment.onBackPressed();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        HOSTS.remove(this);
        super.onDestroy();
    }
}
