/*
 * Main-thread UI helper for progress spinners, error messages and toasts. Each public method only
 * posts a Runnable to a main-looper Handler, so it returns at once. The progress dialog field is
 * read and written only inside those runnables. Tips that need an activity use whichever one
 * MyActivityManager reports when the Runnable runs, and are dropped when there is none.
 */
package com.taltator.norravia.core.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.MyActivityManager;
import com.taltator.norravia.core.fragment.FragmentOperateManager;
import com.taltator.norravia.core.fragment.TipErrorDialog;
import com.taltator.norravia.core.fragment.TipErrorFragment;
import com.taltator.norravia.core.plugins.core.CoreComponent;

import java.util.HashMap;

/**
 * Progress and error tips over the activity in front. Callable from any thread: each call runs on
 * the main thread, in call order.
 */
public class TipUtil {
    /**
     * The volatile field makes the double-checked creation in getInstance publish a fully built
     * instance.
     */
    private static volatile TipUtil instance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set when a spinner is shown and cleared by dismissProgressView; while it is set, no second
     * spinner is shown.
     */
    private ProgressDialog mProgressDialog;

    public static TipUtil getInstance() {
        if (instance == null) {
            synchronized (TipUtil.class) {
                if (instance == null) {
                    instance = new TipUtil();
                }
            }
        }
        return instance;
    }

    /**
     * One progress view at a time; showing it again while it shows does nothing.
     */
    public void showProgressView() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = MyActivityManager.getInstance().getCurrentActivity();
                // With no activity in front nothing is shown and the field stays null, so a later
                // dismiss does nothing.
                if (mProgressDialog != null || activity == null) return;
                mProgressDialog = new ProgressDialog(activity);
                // The back button cannot remove a non-cancelable spinner, so each show needs a
                // matching dismiss, as ThirdChannelJp's birthday flow provides.
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            }
        });
    }

    public void dismissProgressView() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog == null) return;
                try {
                    mProgressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    LogUtil.e("progress view of a closed activity: " + e);
                }
                mProgressDialog = null;
            }
        });
    }

    /**
     * "code:message" as a dialog when the error table says "pop" for the code, else as a toast.
     */
    public void showError(final int code, final String msg) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = MyActivityManager.getInstance().getCurrentActivity();
                if (activity == null) return;
                // An empty message falls back to the default network text; for example, code 500
                // with "" shows "500:" followed by that text.
                String text = code + ":" + (TextUtils.isEmpty(msg) ? activity.getString(R.string.net_error_default) : msg);
                // The display style comes from CoreComponent's error table, looked up by the code
                // as a string; any answer other than "pop", null included, gives a toast.
                if (TextUtils.equals(CoreComponent.getInstance().getErrorType(activity, String.valueOf(code)), "pop")) {
                    new TipErrorDialog.Builder(activity)
                            .setTitle(activity.getString(R.string.delete_notice))
                            .setText(text)
                            .setOnRightClickListener(activity.getString(R.string.sure), new TipErrorDialog.OnRightClickCallBack() {
                                @Override
                                public void onRightClick(TipErrorDialog dialog) {
                                    dialog.cancel();
                                }
                            })
                            .build().show();
                } else {
                    Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shows the error page that the caller prepared with the code, message and result map; closing
     * it hands the map to the game.
     */
    public void showError(int code, String msg, HashMap<String, Object> resultMap, final TipErrorFragment fragment) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                FragmentOperateManager.getInstance().replaceFragment(fragment);
            }
        });
    }

    public void showToast(final String text) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The Application context lets this toast show even when no activity is in front,
                // unlike the other tips.
                Toast.makeText(GameApplication.getApplication(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
