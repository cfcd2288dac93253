/*
 * Lets the user pick a birthday from a wheel date picker and passes it to the caller's callback,
 * above a tip block that lists recharge limits per age range from app config. setOnNextCallBack
 * supplies the mode, extra data and callback, and must be called before the confirm button is
 * pressed, because onClick calls the callback directly. The close icon acts by mode: pay finishes
 * and reports cancel code 200340, none goes back, and interface finishes and reports code 101601
 * with any picked date. Picking a date stores a fixed yyyyMMdd value and a display string
 * formatted for the SDK language.
 */
package com.taltator.norravia.core.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.model.SettingEntity;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.DataUtils;
import com.taltator.norravia.core.utils.DeviceUtils;
import com.taltator.norravia.core.utils.ToUnityResult;
import com.taltator.norravia.core.views.contrarywind.pickerview.builder.TimePickerBuilder;
import com.taltator.norravia.core.views.contrarywind.pickerview.listener.OnTimeSelectListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class BirthdayFragment extends AbsFragment implements View.OnClickListener {
    /**
     * Mode values for setOnNextCallBack; any other value, or null, makes the close icon do
     * nothing.
     */
    public static final String BIRTHDAY_TYPE_PAY = "pay";
    public static final String BIRTHDAY_TYPE_NONE = "none";
    public static final String BIRTHDAY_TYPE_INTERFACE = "interface";
    private TextView tvBirthday;
    private Button btnConfirm;
    private OnNextCallBack onNextCallBack;
    private String type;
    private String extraData;
    /**
     * dataStr always holds yyyyMMdd, while dataShow holds the localized text; both are null until
     * a date is picked.
     */
    private String dataStr;
    private String dataShow;
    private LinearLayout llMoneyTip;
    private TextView tvMoneyTip;
    private TextView tvMoneyTip1;

    public void setOnNextCallBack(String type, String data, OnNextCallBack onNextCallBack) {
        this.type = type;
        this.extraData = data;
        this.onNextCallBack = onNextCallBack;
    }

    private void setTopLayout() {
        ivBack.setVisibility(View.INVISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.GONE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.GONE);
    }

    @Override
    protected void initView(View v) {
        setTopLayout();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(type, BIRTHDAY_TYPE_PAY)) {
                    finish();
                    HashMap<String, Object> payMap = ToUnityResult.buildPayResult();
                    payMap.put("R_CODE", 200340);
                    payMap.put("EXTRA_DATA", extraData);
                    payMap.put("R_MSG", TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), 200340));
                    SdkCallBackManager.getCallBack(payMap).onCallBack(payMap);
                } else if (TextUtils.equals(type, BIRTHDAY_TYPE_NONE)) {
                    onBackPressed();
                } else if (TextUtils.equals(type, BIRTHDAY_TYPE_INTERFACE)) {
                    finish();
                    HashMap<String, Object> returnMap = ToUnityResult.buildSetBirthdayResult();
                    // Before any date is picked, BIRTH is reported as an empty string rather than
                    // null.
                    returnMap.put("BIRTH", dataStr == null ? "" : dataStr);
                    returnMap.put("R_CODE", 101601);
                    returnMap.put("R_MSG", TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), 101601));
                    SdkCallBackManager.getCallBack(returnMap).onCallBack(returnMap);
                }
            }
        });

        tvBirthday = v.findViewById(R.id.tv_birthday);
        llMoneyTip = v.findViewById(R.id.ll_money_tip);
        tvMoneyTip = v.findViewById(R.id.tv_money_tip);
        tvMoneyTip1 = v.findViewById(R.id.tv_money_tip1);
        btnConfirm = v.findViewById(R.id.btn_confirm);
        tvBirthday.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        showTip();
    }

    /**
     * INVISIBLE rather than GONE keeps the tip's space in the layout when limits are disabled.
     */
    private void showTip() {
        llMoneyTip.setVisibility(View.INVISIBLE);
        ArrayList<SettingEntity.RechargeLimit.LimitInfo> items;
        if (SdkConfig.getAppConfig().RECHARGE_LIMIT != null && SdkConfig.getAppConfig().RECHARGE_LIMIT.Enable) {
            StringBuilder moneyTip = new StringBuilder();
            StringBuilder moneyTip1 = new StringBuilder();
            items = SdkConfig.getAppConfig().RECHARGE_LIMIT.Items;
            for (int i = 0; i < items.size(); i++) {
                SettingEntity.RechargeLimit.LimitInfo limitInfo = items.get(i);
                String s = getString(R.string.birthday_money_tip_age);
                String s1 = getString(R.string.birthday_money_tip_age1);
                // Every "x" and "y" character in the localized template is replaced, so a template
                // "x-y" with Min 12 and Max 15 becomes "12-15"; other letters x or y in the text
                // would change too.
                s = s.replace("x", String.valueOf(limitInfo.Min)).replace("y", String.valueOf(limitInfo.Max));
                s1 = s1.replace("z", String.valueOf(limitInfo.Amount));
                moneyTip.append(s);
                moneyTip1.append(s1);
                moneyTip.append("\n");
                moneyTip1.append("\n");
                // The closing tip lines are added only after the last item; an empty Items list
                // still shows the block, with both texts empty.
                if (i == items.size() - 1) {
                    moneyTip.append(getString(R.string.birthday_money_tip));
                    moneyTip1.append(getString(R.string.birthday_money_tip1));
                }
            }
            tvMoneyTip.setText(moneyTip);
            tvMoneyTip1.setText(moneyTip1);
            llMoneyTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_birthday_select;
    }

    private void showBirthday() {
        Calendar startDate = Calendar.getInstance();
        // The selectable range runs from 1 January 1900 to today; set() changes only the date
        // fields, so both bounds keep the current time of day.
        startDate.set(1900, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH));
        new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The stored value is always yyyyMMdd whatever the language, e.g. 15 March 2001
                // gives "20010315"; in English it is shown as "03/15/2001".
                dataStr = DataUtils.dateToString(new SimpleDateFormat("yyyyMMdd"), date);
                dataShow = "";
                String sdkLanguage = AppUtils.getSDKLanguageOnly();
                if (TextUtils.equals(Locale.ENGLISH.getLanguage(), sdkLanguage)) {
                    dataShow = DataUtils.dateToString(new SimpleDateFormat("MM/dd/yyyy"), date);
                } else if (TextUtils.equals(Locale.KOREAN.getLanguage(), sdkLanguage)) {
                    dataShow = DataUtils.dateToString(new SimpleDateFormat("yyyy년MM월dd일"), date);
                } else if (TextUtils.equals(Locale.JAPANESE.getLanguage(), sdkLanguage) || TextUtils.equals(Locale.TAIWAN.getLanguage(), sdkLanguage)) {
                    dataShow = DataUtils.dateToString(new SimpleDateFormat("yyyy年MM月dd日"), date);
                } else if (TextUtils.equals(Locale.FRENCH.getLanguage(), sdkLanguage) || TextUtils.equals(Locale.GERMAN.getLanguage(), sdkLanguage)) {
                    dataShow = DataUtils.dateToString(new SimpleDateFormat("dd/MM/yyyy"), date);
                } else {
                    dataShow = DataUtils.dateToString(new SimpleDateFormat("yyyyMMdd"), date);
                }
                tvBirthday.setText(dataShow);
            }
        }).setCancelText(getString(R.string.cancel)).setSubmitText(getString(R.string.confirm))
                .setContentTextSize(DeviceUtils.px2dip(mActivity, getResources().getDimension(R.dimen.sp16)))
                .setTitleSize(DeviceUtils.px2dip(mActivity, getResources().getDimension(R.dimen.sp16)))
                .isCyclic(false)
                .setSubmitColor(0xFF000000)
                .setCancelColor(0xFF000000)
                .setDate(endDate)
                .setRangDate(startDate, endDate)
                .setLabel("", "", "", "", "", "")
                .build().show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_birthday) {
            showBirthday();
        } else if (view.getId() == R.id.btn_confirm) {
            // If no date was picked, the callback gets null for both values.
            onNextCallBack.onNext(dataStr, dataShow);
        }
    }

    public interface OnNextCallBack {
        void onNext(String birth, String birshow);
    }
}
