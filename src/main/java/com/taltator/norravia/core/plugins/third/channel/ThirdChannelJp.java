/*
 * Japan region channel that makes a purchase wait for a stored birthday. When the current user
 * already has one, beforePay passes straight through. Otherwise it opens BirthdayFragment and
 * sends the entered date to the server with the flag false to get a limit, which it shows for
 * confirmation. Only after a second call with the flag true succeeds does it save the date locally
 * and report success. Any server failure closes the fragments and answers the pay callback through
 * payFail.
 */
package com.taltator.norravia.core.plugins.third.channel;

import android.app.Activity;
import android.text.TextUtils;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.base.BaseUserService;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.fragment.BackgroundAct;
import com.taltator.norravia.core.fragment.BirthdayFragment;
import com.taltator.norravia.core.fragment.FragmentOperateManager;
import com.taltator.norravia.core.fragment.NullFragment;
import com.taltator.norravia.core.fragment.TipErrorDialog;
import com.taltator.norravia.core.model.BirthdayLimit;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.third.BaseThirdAuthHelp;
import com.taltator.norravia.core.utils.AiRiUtils;
import com.taltator.norravia.core.utils.TipUtil;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.util.HashMap;

/**
 * Japan: purchases need the buyer's birthday, which the monthly purchase limit follows.
 */
public class ThirdChannelJp extends ThirdChannelEn {

    public ThirdChannelJp(Activity activity) {
        super(activity);
    }

    public ThirdChannelJp(Activity activity, BaseThirdAuthHelp authHelp, CallBack<HashMap<String, Object>> callBack) {
        super(activity, authHelp, callBack);
    }

    /**
     * Without a stored birthday, asks for it first: the server answers its limit, the user
     * confirms, and the birthday is stored before the pay goes on.
     */
    @Override
    public void beforePay(final String extraData, final CallBack<HashMap<String, Object>> callBack) {
        // A non-empty birth skips the prompt and uses the base behaviour, which succeeds at once.
        if (!TextUtils.isEmpty(UserConfig.getCurrentUser().birth)) {
            super.beforePay(extraData, callBack);
            return;
        }
        BirthdayFragment fragment = new BirthdayFragment();
        fragment.setOnNextCallBack(BirthdayFragment.BIRTHDAY_TYPE_PAY, extraData, new BirthdayFragment.OnNextCallBack() {
            @Override
            public void onNext(final String birthday, String shown) {
                // An empty birthday is ignored: no request is sent and the pay callback stays
                // unanswered.
                if (TextUtils.isEmpty(birthday)) return;
                // The progress view covers the first request and is dismissed on both its success
                // and its failure path.
                TipUtil.getInstance().showProgressView();
                final BaseUserService service = new BaseUserService();
                service.setBirthday(false, birthday, new CallBack<BirthdayLimit>() {
                    @Override
                    public void onSuccess(final ResponseMod<BirthdayLimit> limit) {
                        TipUtil.getInstance().dismissProgressView();
                        showDialog(new NullFragment.DialogFragmentCallback() {
                            @Override
                            public void onShowDialogFragment(BackgroundAct host) {
                                // The dialog text is built from the limit the server returned
                                // (limit.data) and from the entered birthday.
                                new TipErrorDialog.Builder(host)
                                        .setTitle(host.getString(R.string.delete_notice))
                                        .setText(AiRiUtils.getNetBirthdayTwiceTip(host, false, limit.data, birthday))
                                        .setOnLeftClickListener(host.getString(R.string.cancel), new TipErrorDialog.OnLeftClickCallBack() {
                                            @Override
                                            public void onLeftClick(TipErrorDialog dialog) {
                                                // Cancel only closes the dialog. Nothing closes the
                                                // birthday fragment here, and the pay callback stays
                                                // unanswered.
                                                dialog.cancel();
                                            }
                                        })
                                        .setOnRightClickListener(host.getString(R.string.confirm), new TipErrorDialog.OnRightClickCallBack() {
                                            @Override
                                            public void onRightClick(TipErrorDialog dialog) {
                                                dialog.cancel();
                                                // The second call, with true, is the one whose
                                                // success saves the birthday; it reuses the same
                                                // service object.
                                                service.setBirthday(true, birthday, new CallBack<BirthdayLimit>() {
                                                    @Override
                                                    public void onSuccess(ResponseMod<BirthdayLimit> stored) {
                                                        // The birthday is saved locally only after the
                                                        // server has accepted it, so the next beforePay
                                                        // skips the prompt.
                                                        UserConfig user = UserConfig.getCurrentUser();
                                                        user.birth = birthday;
                                                        user.save();
                                                        // Closing all fragments removes the birthday screen
                                                        // before pay is reported as able to proceed.
                                                        FragmentOperateManager.getInstance().closeAllFragment();
                                                        callBack.onSuccess(new ResponseMod<HashMap<String, Object>>(0, " success ", null));
                                                    }

                                                    @Override
                                                    public void onFail(ResponseMod<BirthdayLimit> failure) {
                                                        // No progress view to dismiss here, because the
                                                        // second request was sent without showing one.
                                                        payFail(failure, extraData, callBack);
                                                    }
                                                });
                                            }
                                        })
                                        .build().show();
                            }
                        });
                    }

                    @Override
                    public void onFail(ResponseMod<BirthdayLimit> failure) {
                        TipUtil.getInstance().dismissProgressView();
                        payFail(failure, extraData, callBack);
                    }
                });
            }
        });
        FragmentOperateManager.getInstance().replaceFragment(fragment);
    }

    /**
     * Closes the fragments and fails the pay callback with the server's code and message. It also
     * attaches a PAY result map holding R_CODE, R_MSG and the caller's EXTRA_DATA, so the failure
     * carries back the purchase's own extra data.
     */
    private static void payFail(ResponseMod<BirthdayLimit> failure, String extraData, CallBack<HashMap<String, Object>> callBack) {
        FragmentOperateManager.getInstance().closeAllFragment();
        HashMap<String, Object> result = ToUnityResult.buildPayResult();
        result.put("R_CODE", failure.code);
        result.put("R_MSG", failure.msg);
        result.put("EXTRA_DATA", extraData);
        callBack.onFail(new ResponseMod<>(failure.code, failure.msg, result));
    }
}
