/*
 * Lets the user pick a birthday on a wheel date picker limited to 1 January 1900 through today,
 * then passes two strings to the registered OnNextCallBack when confirm is tapped: a compact
 * yyyyMMdd value and a display string formatted for the SDK language. The picker callback is the
 * only place both strings are written, and it also puts the display text into the birthday field.
 * The close icon signs the user out instead of going back. It removes the current user, and also
 * the local guest record when the login is a local guest, then replaces this screen with
 * LoginQuickFragment with no back entry.
 */
package com.taltator.norravia.core.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.DataUtils;
import com.taltator.norravia.core.utils.DeviceUtils;
import com.taltator.norravia.core.views.contrarywind.pickerview.builder.TimePickerBuilder;
import com.taltator.norravia.core.views.contrarywind.pickerview.listener.OnTimeSelectListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BirthdayKRFragment extends AbsFragment implements View.OnClickListener {

    private TextView tvBirthday;
    private Button btnConfirm;
    private TextView tvMoneyTip;
    private TextView tvMoneyTip1;
    private LinearLayout llMoneyTip;
    /**
     * Must be set before confirm is tapped, because onClick calls it without a null check.
     */
    private OnNextCallBack onNextCallBack;
    private String extraData;
    /**
     * Written together with dataShow in the picker callback; both stay null until a date is
     * chosen, so confirming first passes nulls to the callback.
     */
    private String dataStr;
    private String dataShow;

    public void setOnNextCallBack(OnNextCallBack onNextCallBack) {
        this.onNextCallBack = onNextCallBack;
    }

    public interface OnNextCallBack {
        void onNext(String birthday, String birthdayShow);
    }

    private void setTopLayout() {
        // INVISIBLE keeps the back icon's space in the title bar, while the views set to GONE
        // collapse.
        ivBack.setVisibility(View.INVISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.GONE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.GONE);
    }

    @Override
    protected void initView(View view) {
        setTopLayout();

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserConfig config = UserConfig.getCurrentUser();
                if(config.isLoginLocalGuest()){
                    config.removeGuestAndCurrentUser();
                }else{
                    config.removeCurrentUser();
                }
                LoginQuickFragment fragment = new LoginQuickFragment();
                FragmentOperateManager.getInstance().replaceFragmentNotBack(fragment);
            }
        });

        tvBirthday = view.findViewById(R.id.tv_birthday);
        llMoneyTip = view.findViewById(R.id.ll_money_tip);
        tvMoneyTip = view.findViewById(R.id.tv_money_tip);
        tvMoneyTip1 = view.findViewById(R.id.tv_money_tip1);
        btnConfirm = view.findViewById(R.id.btn_confirm);

        tvBirthday.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        showTip();
    }

    private void showTip() {
        // INVISIBLE rather than GONE, so the tip row still reserves its height and the layout
        // below it does not shift.
        llMoneyTip.setVisibility(View.INVISIBLE);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_birthday_select_kr;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_birthday) {
            showBirthday();
        } else if (v.getId() == R.id.btn_confirm) {
            // Sends whatever the last picker selection produced; picking again before confirming
            // overwrites both strings.
            onNextCallBack.onNext(dataStr, dataShow);
        }
    }

    private void showBirthday() {
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 is January; the fields not set here keep the
        // current time of day.
        startDate.set(1900, 0, 1);

        Calendar endDate = Calendar.getInstance();
        // Setting today's own date fields leaves endDate at now; it serves both as the upper bound
        // and as the date the wheels open on.
        endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH));

        new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                //一位数字前面补0
                dataStr = DataUtils.dateToString(new SimpleDateFormat("yyyyMMdd"), date);
                // Example for 5 March 1990: dataStr is 19900305, and dataShow becomes 03/05/1990
                // for English, 1990년03월05일 for Korean, 1990年03月05日 for Japanese or zh, 05/03/1990
                // for French or German, and 19900305 for any other language.
                dataShow = "";
                String language = AppUtils.getSDKLanguageOnly();
                if (TextUtils.equals(Locale.ENGLISH.getLanguage(), language)) { //英文
                    dataShow = DataUtils.dateToString(new SimpleDateFormat("MM/dd/yyyy"), date);
                } else if (TextUtils.equals(Locale.KOREAN.getLanguage(), language)) { //韩文
                    dataShow = DataUtils.dateToString(new SimpleDateFormat("yyyy년MM월dd일"), date);
                } else if (TextUtils.equals(Locale.JAPANESE.getLanguage(), language) ||
                        TextUtils.equals(Locale.TAIWAN.getLanguage(), language)) {  //日文，台湾繁体字
                    // Locale.TAIWAN.getLanguage() is just "zh", so this branch matches any
                    // language code equal to zh, not only the Taiwan region.
                    dataShow = DataUtils.dateToString(new SimpleDateFormat("yyyy年MM月dd日"), date);
                } else if (TextUtils.equals(Locale.FRENCH.getLanguage(),language) ||
                        TextUtils.equals(Locale.GERMAN.getLanguage(),language)) {
                    dataShow = DataUtils.dateToString(new SimpleDateFormat("dd/MM/yyyy"), date);
                } else {
                    dataShow = DataUtils.dateToString(new SimpleDateFormat("yyyyMMdd"), date);
                }
                tvBirthday.setText(dataShow);
            }
        })
                .setCancelText(getString(R.string.cancel))//取消按钮文字
                .setSubmitText(getString(R.string.confirm))//确认按钮文字
                .setContentTextSize(DeviceUtils.px2dip(mActivity, getResources().getDimension(R.dimen.sp16)))//滚轮文字大小
                .setTitleSize(DeviceUtils.px2dip(mActivity, getResources().getDimension(R.dimen.sp16)))//标题文字大小
                .isCyclic(false)//是否循环滚动
                .setSubmitColor(Color.BLACK)//确定按钮文字颜色
                .setCancelColor(Color.BLACK)//取消按钮文字颜色
                .setDate(endDate)
                .setRangDate(startDate, endDate)
                .setLabel("", "", "", "", "", "")
                .build()
                .show();
    }
}
