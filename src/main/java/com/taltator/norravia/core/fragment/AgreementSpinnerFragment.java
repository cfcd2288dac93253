/*
 * Shows agreement texts picked from a dropdown: the arguments give agreement type keys and a
 * display flag, and each recognized key becomes a titled item. CoreService is then asked for the
 * agreement contents, and each non-empty content is stored in typeMap under its type. The dropdown
 * is a PopupWindow holding a RecyclerView. Tapping a row swaps the text in tvContent, and the
 * arrow's tag records whether the popup is open. When display is 1, the dropdown and the first
 * text are built only after the response, from the types that returned content; otherwise they are
 * set up at once. Links in the HTML open in the SDK's browser or web view.
 */
package com.taltator.norravia.core.fragment;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.model.AgreementEntity;
import com.taltator.norravia.core.model.AgreementListTagItem;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.core.CoreComponent;
import com.taltator.norravia.core.plugins.core.CoreService;
import com.taltator.norravia.core.utils.TipUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AgreementSpinnerFragment extends AbsFragment {
    private TextView tvContent;
    private TextView tvSpinner;
    private RelativeLayout rlSpinner;
    private ImageView ivOpenFold;
    private ScrollView scrollView;
    private PopupWindow popupWindow;
    private RecyclerView recyclerView;
    /**
     * Items for each requested type that getItemText recognizes, in argument order; typeList holds
     * their keys at the same indexes, and the adapter relies on that when display is not 1.
     */
    private ArrayList<AgreementListTagItem> list;
    /**
     * Used when display is 1: the items whose types got content, and the list the adapter indexes
     * in that mode.
     */
    private ArrayList<AgreementListTagItem> displayList;
    private String[] agrArray;
    private CoreService coreService;
    /**
     * Type key to agreement content, filled from the response; empty contents are never stored.
     */
    private Map<String, String> typeMap;
    private List<String> typeList;
    /**
     * Taken from the IS_DISPLAY argument, 0 when absent; it is sent with the request, and the
     * value 1 selects the deferred dropdown setup.
     */
    protected int display;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_agreement_spinner;
    }

    private void setTopLayout() {
        // The back icon shows only when IS_BACK is true; otherwise it keeps its space as
        // INVISIBLE.
        boolean isBack = bundleArguments.getBoolean("IS_BACK", false);
        ivBack.setVisibility(isBack ? View.VISIBLE : View.INVISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.INVISIBLE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.agreement_list);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before going back so that it does not stay on screen over
                // whatever comes next.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                onBackPressed();
            }
        });
    }

    /**
     * Unknown or null keys return null, which initView treats as empty and drops from list and
     * typeList.
     */
    private String getItemText(String agr) {
        if (TextUtils.equals(agr, "user_agreement")) {
            return getString(R.string.agreement_u);
        } else if (TextUtils.equals(agr, "privacy_agreement")) {
            return getString(R.string.agreement_p);
        } else if (TextUtils.equals(agr, "credit_investigation")) {
            return getString(R.string.agreement_c);
        } else if (TextUtils.equals(agr, "personal_information_handling_policy")) {
            return getString(R.string.agreement_g);
        } else if (TextUtils.equals(agr, "fund_settlement_algorithm")) {
            return getString(R.string.agreement_f);
        } else if (TextUtils.equals(agr, "specific_commercial_transaction_act")) {
            return getString(R.string.agreement_s);
        } else if (TextUtils.equals(agr, "refund_agreement")) {
            return getString(R.string.agreement_r);
        } else if (TextUtils.equals(agr, "minors_shop_agreement")) {
            return getString(R.string.agreement_t);
        } else {
            return null;
        }
    }

    @Override
    protected void initView(View v) {
        setTopLayout();
        rlSpinner = v.findViewById(R.id.rl_spinner);
        tvContent = v.findViewById(R.id.tv_content);
        tvSpinner = v.findViewById(R.id.tv_spinner);
        ivOpenFold = v.findViewById(R.id.iv_open_fold);
        scrollView = v.findViewById(R.id.scrollView);
        // "open" means the popup is hidden and the next tap on the spinner row opens it.
        ivOpenFold.setTag("open");
        ivOpenFold.setImageResource(R.drawable.icon_open_1);

        if (getArguments() != null) {
            agrArray = getArguments().getStringArray("agreement_type");
            display = getArguments().getInt("IS_DISPLAY");
        }
        // With no types and display 0 there is nothing to request, so the collections stay null
        // and no listener is set.
        if (agrArray == null && display == 0) return;
        coreService = new CoreService();
        typeMap = new HashMap<>();
        list = new ArrayList<>();
        displayList = new ArrayList<>();
        typeList = new ArrayList<>();
        // The null check sits in the loop condition so a non-zero display can continue with no
        // types and send an empty typeList. For example, {"user_agreement", "x",
        // "refund_agreement"} gives two items and typeList ["user_agreement", "refund_agreement"].
        for (int i = 0; agrArray != null && i < agrArray.length; i++) {
            String itemText = getItemText(agrArray[i]);
            if (!TextUtils.isEmpty(itemText)) {
                AgreementListTagItem item = new AgreementListTagItem();
                item.setType(agrArray[i]);
                item.setTitle(itemText);
                list.add(item);
                typeList.add(agrArray[i]);
            }
        }

        if (!list.isEmpty() || display != 0) {
            // In display mode the spinner is set up once the agreements are loaded
            if (display != 1) {
                // The first item's title is shown as the default choice; its text is filled in by
                // refreshData when the first requested type matches.
                tvSpinner.setText(list.get(0).getTitle());
                rlSpinner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeOpenFold();
                    }
                });
                initRecycler(list);
            }
            refreshData();
        }
    }

    private void initRecycler(ArrayList<AgreementListTagItem> list) {
        // A new popup is built on each call, and it holds its own adapter over the list it is
        // given.
        View contentView = mActivity.getLayoutInflater().inflate(R.layout.recyclerview_agreement_spinner, null);
        recyclerView = contentView.findViewById(R.id.rview);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // Outside touches do not close the popup; changeOpenFold or the close button does.
        popupWindow.setOutsideTouchable(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        AgreementSpinnerAdapter agreementSpinnerAdapter = new AgreementSpinnerAdapter(list);
        recyclerView.setAdapter(agreementSpinnerAdapter);
    }


    private void changeOpenFold() {
        if (TextUtils.equals((String) ivOpenFold.getTag(), "open")) {
            ivOpenFold.setTag("fold");
            ivOpenFold.setImageResource(R.drawable.icon_fold_1);
            // The isShowing checks keep a repeated call from showing the popup twice or dismissing
            // one that is already hidden.
            if (popupWindow != null && !popupWindow.isShowing())
                popupWindow.showAsDropDown(rlSpinner, 0, 0);
        } else {
            ivOpenFold.setTag("open");
            ivOpenFold.setImageResource(R.drawable.icon_open_1);
            if (popupWindow != null && popupWindow.isShowing())
                popupWindow.dismiss();
        }
    }

    private void refreshData() {
        // The progress view is dismissed in both onSuccess and onFail.
        TipUtil.getInstance().showProgressView();
        coreService.getUserAgreement(typeList, display, false, new CallBack<AgreementEntity>() {
            @Override
            public void onSuccess(ResponseMod<AgreementEntity> responseMod) {
                if (responseMod.data != null && responseMod.data.getList() != null) {
                    List<AgreementEntity.Agreement> list = responseMod.data.getList();
                    // For each requested type in request order, only the first response entry with
                    // that type and non-empty content is kept, and break skips any later
                    // duplicates. Only the first requested type fills tvContent here, so if it has
                    // no content the text stays unset.
                    for (int i = 0; i < typeList.size(); i++) {
                        for (int j = 0; j < list.size(); j++) {
                            String type = typeList.get(i);
                            AgreementEntity.Agreement bean = list.get(j);
                            if (bean != null && TextUtils.equals(bean.getType(), type) && !TextUtils.isEmpty(bean.getContent())) {
                                typeMap.put(type, bean.getContent());
                                if (i == 0 && display != 1) {
                                    tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                                    tvContent.setText(setTextLink(bean.getContent()));
                                }
                                break;
                            }
                        }
                    }
                }
                if (display == 1) {
                    displayList = new ArrayList<>();
                    // Iterating over the HashMap's keys gives no set order, so displayList need
                    // not follow request order; its first entry supplies both the default title
                    // and the default text.
                    for (String key : typeMap.keySet()) {
                        // The response's local list is out of scope here, so list is the
                        // fragment's item list; with no agreement types it is empty and nothing is
                        // shown.
                        for (AgreementListTagItem itemBean : list) {
                            if (TextUtils.equals(key, itemBean.getType())) {
                                displayList.add(itemBean);
                                break;
                            }
                        }
                    }
                    if (!displayList.isEmpty()) {
                        tvSpinner.setText(displayList.get(0).getTitle());
                        rlSpinner.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                changeOpenFold();
                            }
                        });
                        initRecycler(displayList);
                        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                        tvContent.setText(setTextLink(typeMap.get(displayList.get(0).getType())));
                    }
                }
                // Reached whether or not the response held data, so the progress view never stays
                // up after a success.
                TipUtil.getInstance().dismissProgressView();
            }

            @Override
            public void onFail(ResponseMod<AgreementEntity> response) {
                TipUtil.getInstance().dismissProgressView();
            }
        });
    }

    /**
     * Each row shows one title. Tapping it copies that title into tvSpinner, loads the matching
     * text, scrolls back to the top and closes the popup through changeOpenFold, which resets the
     * tag to "open".
     */
    public class AgreementSpinnerAdapter extends RecyclerView.Adapter<AgreementSpinnerAdapter.MyHolder> {
        private ArrayList<AgreementListTagItem> datas;

        class MyHolder extends RecyclerView.ViewHolder {
            private TextView tvAgreement;
            public MyHolder(View itemView) {
                super(itemView);
                tvAgreement = itemView.findViewById(R.id.tv_agreement);
            }
        }

        public AgreementSpinnerAdapter(ArrayList<AgreementListTagItem> datas) {
            this.datas = datas;
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_agreement_spinner, parent, false);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            AgreementListTagItem item = datas.get(position);
            if (item == null) return;
            String title = item.getTitle();
            holder.tvAgreement.setText(title);

            holder.tvAgreement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time.
                    int p = holder.getAdapterPosition();
                    tvSpinner.setText(title);
                    // p indexes displayList when display is 1 and typeList otherwise; typeList
                    // lines up with list because both were filled in the same loop. A type missing
                    // from typeMap gives null, and setTextLink turns that into empty text.
                    if (display == 1) {
                        tvContent.setText(setTextLink(typeMap.get(displayList.get(p).getType())));
                    } else {
                        tvContent.setText(setTextLink(typeMap.get(typeList.get(p))));
                    }
                    scrollView.scrollTo(0, 0);
                    changeOpenFold();
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }
    }

    /**
     * Turns agreement HTML into styled text whose links are handled inside the SDK; null or empty
     * input returns an empty builder, so callers can set it without a null check.
     */
    public SpannableStringBuilder setTextLink(String fullText) {
        if (!TextUtils.isEmpty(fullText)) {
            // Html.fromHtml does not understand rgb(r, g, b) colors, so rewrite them as #RRGGBB
            Pattern pattern = Pattern.compile("rgb\\((\\d+),\\s*(\\d+),\\s*(\\d+)\\)");
            Matcher matcher = pattern.matcher(fullText);
            StringBuffer buffer = new StringBuffer();
            while (matcher.find()) {
                // Each rgb(...) is rewritten as two-digit hex per channel, for example "rgb(255,
                // 0, 16)" becomes "#FF0010"; appendTail then copies the text after the last match.
                int red = Integer.parseInt(matcher.group(1));
                int green = Integer.parseInt(matcher.group(2));
                int blue = Integer.parseInt(matcher.group(3));
                String hex = String.format("#%02X%02X%02X", red, green, blue);
                matcher.appendReplacement(buffer, hex);
            }
            matcher.appendTail(buffer);
            Spanned htmlText = Html.fromHtml(buffer.toString());
            // Only a SpannableStringBuilder result is changed and returned; any other Spanned type
            // falls through to the empty builder at the end.
            if (htmlText instanceof SpannableStringBuilder) {
                SpannableStringBuilder urlSpans = (SpannableStringBuilder) htmlText;
                Object[] spans = urlSpans.getSpans(0, urlSpans.length(), URLSpan.class);
                if (spans != null && spans.length != 0) {
                    // Replace each link so it opens in the SDK browser or web view
                    for (final Object obj : spans) {
                        // Start and end are read before removeSpan, because a span that has been
                        // removed no longer has a position.
                        final int start = urlSpans.getSpanStart(obj);
                        final int end = urlSpans.getSpanEnd(obj);
                        if (obj instanceof URLSpan) {
                            String url = ((URLSpan) obj).getURL();
                            urlSpans.removeSpan(obj);
                            urlSpans.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    CoreComponent instance = CoreComponent.getInstance();
                                    // The config is read on each click: a non-null value other
                                    // than "Webview" opens the system browser path, and null or
                                    // "Webview" opens the web view.
                                    boolean isTab = (SdkConfig.getAppConfig().AGREEMENT_POPUP_TYPE != null && !TextUtils.equals(SdkConfig.getAppConfig().AGREEMENT_POPUP_TYPE, "Webview"));
                                    if (isTab) {
                                        instance.showBrowser(getActivity(), url);
                                    } else {
                                        instance.showWebView(getActivity(), "", url, true);
                                    }
                                }
                            }, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                return urlSpans;
            }
        }
        return new SpannableStringBuilder("");
    }
}
