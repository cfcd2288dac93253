/*
 * Shows a list of agreement titles beside a scrollable pane that renders the selected agreement's
 * HTML. initView reads the requested agreement type keys and a display flag from the arguments,
 * keeps only the keys with a known title, and calls refreshData to fetch their content through
 * CoreService. Fetched content is stored per type key in typeMap. When display is 1 the title list
 * is built only after the response, from the types that returned content; otherwise it is built up
 * front from every recognised type. Tapping a row re-renders that type's content through
 * setTextLink, which rewrites rgb() colours to hex and turns links into spans that open a browser
 * or web view.
 */
package com.taltator.norravia.core.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AgreementListViewUnorderedFragment extends AbsFragment {

    private ScrollView scrollView;
    private RecyclerView recyclerView;
    private TextView tvContent;

    private CoreService coreService;
    /**
     * Maps a type key to its raw HTML content, filled only for types whose response entry had
     * non-empty content.
     */
    private Map<String, String> typeMap;
    /**
     * Holds items for the recognised keys in request order; typeList below holds the same keys in
     * the same order, so index i refers to the same agreement in both.
     */
    private ArrayList<AgreementListTagItem> list;
    /**
     * Filled only when display is 1, from the types that actually received content; row positions
     * then index this list instead of typeList.
     */
    private ArrayList<AgreementListTagItem> displayList;
    private List<String> typeList;
    private String[] agrArray;
    /**
     * A value of 1 defers building the list until the response arrives; any other value, including
     * the 0 left when there are no arguments, builds it immediately.
     */
    protected int display;
    /**
     * Adapter position of the highlighted row, shared by binding and click handling; starts at 0
     * to match the content shown first.
     */
    private int selectedItem = 0;

    /**
     * Measured width of each tab label keyed by its TextView, so every label can be widened to the
     * largest one.
     */
    private Map<TextView, Integer> mapWith;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_agreement_list_view_unorderd;
    }

    /**
     * Back icon visibility comes from the IS_BACK argument, defaulting to hidden; the close icon
     * acts like the back key.
     */
    private void setTopLayout() {
        ivBack.setVisibility(bundleArguments.getBoolean("IS_BACK", false) ? View.VISIBLE : View.INVISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.agreement_list);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Recognises eight type keys and returns their localised titles; any other key yields null, so
     * initView drops it from both lists.
     */
    private String getItemText(String text) {
        if (TextUtils.equals(text, "user_agreement")) {
            return getString(R.string.agreement_u);
        }
        if (TextUtils.equals(text, "privacy_agreement")) {
            return getString(R.string.agreement_p);
        }
        if (TextUtils.equals(text, "credit_investigation")) {
            return getString(R.string.agreement_c);
        }
        if (TextUtils.equals(text, "personal_information_handling_policy")) {
            return getString(R.string.agreement_g);
        }
        if (TextUtils.equals(text, "fund_settlement_algorithm")) {
            return getString(R.string.agreement_f);
        }
        if (TextUtils.equals(text, "specific_commercial_transaction_act")) {
            return getString(R.string.agreement_s);
        }
        if (TextUtils.equals(text, "refund_agreement")) {
            return getString(R.string.agreement_r);
        }
        if (TextUtils.equals(text, "minors_shop_agreement")) {
            return getString(R.string.agreement_t);
        }
        return null;
    }

    @Override
    protected void initView(View rootView) {
        setTopLayout();
        scrollView = rootView.findViewById(R.id.scrollView);
        recyclerView = rootView.findViewById(R.id.rview);
        tvContent = rootView.findViewById(R.id.tv_content);

        if (getArguments() != null) {
            Bundle bundle = getArguments();
            agrArray = bundle.getStringArray("agreement_type");
            display = bundle.getInt("IS_DISPLAY");
        }
        // Stops only when there is no type array and display is 0, leaving the service and
        // collections null; refreshData is never reached on this path.
        if (agrArray == null && display == 0) {
            return;
        }
        coreService = new CoreService();
        typeMap = new HashMap<>();
        list = new ArrayList<>();
        displayList = new ArrayList<>();
        typeList = new ArrayList<>();

        mapWith = new HashMap<>();

        // The null check in the condition matters because a non-zero display can get past the
        // early return without a type array. For example, {"user_agreement", "foo",
        // "refund_agreement"} yields two items, since "foo" has no title.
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
        // With a non-zero display the request still goes out even if no key was recognised.
        if (list.isEmpty() && display == 0) {
            return;
        }
        if (display != 1) {
            initRecycler(list);
        }
        refreshData();
    }

    private void refreshData() {
        // The progress view is dismissed in both onSuccess and onFail.
        TipUtil.getInstance().showProgressView();
        coreService.getUserAgreement(typeList, display, false, new CallBack<AgreementEntity>() {
            @Override
            public void onSuccess(ResponseMod<AgreementEntity> responseMod) {
                if (responseMod.data != null) {
                    if (responseMod.data.getList() != null) {
                        List<AgreementEntity.Agreement> data = responseMod.data.getList();

                        // For each requested type, the first response entry with non-empty content
                        // is stored and break stops the inner scan, so later duplicates are
                        // ignored. An entry with empty content does not break, so a later entry of
                        // the same type can still supply it.
                        for (int i = 0; i < typeList.size(); i++) {
                            for (int j = 0; j < data.size(); j++) {
                                String type = typeList.get(i);
                                AgreementEntity.Agreement agreement = data.get(j);
                                if (agreement != null && TextUtils.equals(agreement.getType(), type)) {
                                    if (!TextUtils.isEmpty(agreement.getContent())) {
                                        typeMap.put(type, agreement.getContent());
                                        // When the list was built up front, row 0 is already
                                        // highlighted, so the first requested type's content is
                                        // shown at once; if that type has no content the pane
                                        // stays blank.
                                        if (i == 0 && display != 1) {
                                            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                                            tvContent.setText(setTextLink(agreement.getContent()));
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // Rows come from typeMap's key iteration, so their order follows the HashMap
                // rather than the request order; each key takes the first list item with that
                // type.
                if (display == 1) {
                    for (String type : typeMap.keySet()) {
                        for (AgreementListTagItem item1 : list) {
                            if (TextUtils.equals(type, item1.getType())) {
                                displayList.add(item1);
                                break;
                            }
                        }
                    }
                    // When no type returned content, neither the list nor any text is shown.
                    if (!displayList.isEmpty()) {
                        initRecycler(displayList);
                        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                        tvContent.setText(setTextLink(typeMap.get(displayList.get(0).getType())));
                    }
                }
                TipUtil.getInstance().dismissProgressView();
            }

            @Override
            public void onFail(ResponseMod<AgreementEntity> responseMod) {
                TipUtil.getInstance().dismissProgressView();
            }
        });
    }

    /**
     * Returns styled text for the pane. Null or empty content, or a parse result that is not a
     * SpannableStringBuilder, produces an empty builder.
     */
    public SpannableStringBuilder setTextLink(String content) {
        if (!TextUtils.isEmpty(content)) {
            // Each rgb(r, g, b) is replaced with a hex colour so Html.fromHtml can apply it; for
            // example, "rgb(255, 0, 128)" becomes "#FF0080".
            Pattern pattern = Pattern.compile("rgb\\((\\d+),\\s*(\\d+),\\s*(\\d+)\\)");
            Matcher matcher = pattern.matcher(content);
            StringBuffer sbr = new StringBuffer();
            while (matcher.find()) {
                int red = Integer.parseInt(matcher.group(1));
                int green = Integer.parseInt(matcher.group(2));
                int blue = Integer.parseInt(matcher.group(3));
                String hex = String.format("#%02X%02X%02X", red, green, blue);
                // The replacement contains only '#' and hex digits, so it needs no escaping for
                // appendReplacement's '$' and backslash handling.
                matcher.appendReplacement(sbr, hex);
            }
            matcher.appendTail(sbr);
            content = sbr.toString();
            Spanned spanned = Html.fromHtml(content);
            if (spanned instanceof SpannableStringBuilder) {
                SpannableStringBuilder stringBuilder = (SpannableStringBuilder) spanned;
                Object[] spans = stringBuilder.getSpans(0, stringBuilder.length(), URLSpan.class);
                // Content without links is returned as parsed.
                if (spans == null || spans.length == 0) return stringBuilder;
                for (Object span : spans) {
                    // Start and end are read before the URLSpan is removed, so the replacement
                    // ClickableSpan covers exactly the same range.
                    int start = stringBuilder.getSpanStart(span);
                    int end = stringBuilder.getSpanEnd(span);
                    if (span instanceof URLSpan) {
                        String url = ((URLSpan) span).getURL();
                        stringBuilder.removeSpan(span);
                        stringBuilder.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View view) {
                                CoreComponent coreComponent = CoreComponent.getInstance();
                                // The external browser is used only when AGREEMENT_POPUP_TYPE is
                                // set and is not exactly "Webview"; a null setting falls back to
                                // the in-app web view.
                                boolean useBrowser = SdkConfig.getAppConfig().AGREEMENT_POPUP_TYPE != null &&
                                        !TextUtils.equals(SdkConfig.getAppConfig().AGREEMENT_POPUP_TYPE, "Webview");
                                if (useBrowser) {
                                    coreComponent.showBrowser(getActivity(), url);
                                } else {
                                    coreComponent.showWebView(getActivity(), "", url, true);
                                }
                            }
                        }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }

                return stringBuilder;
            }
        }
        return new SpannableStringBuilder("");
    }

    /**
     * Each call installs a fresh adapter that keeps a reference to the given list rather than a
     * copy.
     */
    private void initRecycler(ArrayList<AgreementListTagItem> list) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(new AgreementListUnordereAdapter(list));
    }


    public class AgreementListUnordereAdapter extends RecyclerView.Adapter<AgreementListUnordereAdapter.MyHolder> {
        private ArrayList<AgreementListTagItem> datas;

        public AgreementListUnordereAdapter(ArrayList<AgreementListTagItem> datas) {
            this.datas = datas;
        }

        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_agreement_list_view_unorderd, parent, false);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyHolder holder, int position) {
            AgreementListTagItem agreementListTagItem = datas.get(position);
            if (agreementListTagItem == null) return;
            // The row background drawable depends on the channel reported by
            // SdkConfig.isTwChannel().
            holder.tvAgreement.setBackgroundResource(SdkConfig.isTwChannel() ? R.drawable.select_agreement_bar_tw :R.drawable.select_agreement_bar);
            String type = agreementListTagItem.getType();
            String title = agreementListTagItem.getTitle();
            // Rows are recycled, so selection state and text colour are set on every bind for both
            // the selected and unselected cases.
            if (selectedItem == position) {
                holder.tvAgreement.setSelected(true);
                holder.tvAgreement.setTextColor(getResources().getColor(R.color.c_000000));
            } else {
                holder.tvAgreement.setSelected(false);
                holder.tvAgreement.setTextColor(getResources().getColor(R.color.c_6A6A6A));
            }
            holder.tvAgreement.setText(title);
            holder.tvAgreement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The pane is scrolled to the top so the new agreement starts at its
                    // beginning. The old and new positions are both notified so only those two
                    // rows rebind and swap their highlight; for example, with row 0 selected,
                    // tapping row 2 rebinds rows 0 and 2.
                    scrollView.scrollTo(0, 0);
                    // The position is read from the holder at click time instead of the bind-time
                    // position captured in this closure.
                    int selectItemPosition = holder.getAdapterPosition();
                    int lastClickedItem = selectedItem;
                    selectedItem = selectItemPosition;
                    notifyItemChanged(lastClickedItem);
                    notifyItemChanged(selectItemPosition);
                    // The position indexes whichever list backs the adapter; a type without stored
                    // content gives null from typeMap, which setTextLink turns into empty text.
                    if (display == 1) {
                        tvContent.setText(setTextLink(typeMap.get(displayList.get(selectItemPosition).getType())));
                    } else {
                        tvContent.setText(setTextLink(typeMap.get(typeList.get(selectItemPosition))));
                    }
                }
            });

            // Give all tab labels the width of the widest one once laid out
            holder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Waits for a layout pass in which the row has a non-zero size before
                    // measuring. The entry is keyed by the TextView, so a recycled holder
                    // overwrites its earlier width instead of adding another one.
                    if (holder.itemView.getWidth() != 0 && holder.itemView.getHeight() != 0) {
                        mapWith.put(holder.tvAgreement, holder.tvAgreement.getWidth());
                        // The map is never empty here because of the put just above; with label
                        // widths of 120 and 180, every recorded label is set to 180.
                        int maxValueW = Collections.max(mapWith.values());
                        for (TextView textView : mapWith.keySet()) {
                            textView.setWidth(maxValueW);
                        }

                        // The listener is removed after the first measured pass so widths are not
                        // recomputed on every later layout.
                        holder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        /**
         * Holds the single label view that both the click handling and the width equalisation work
         * on.
         */
        class MyHolder extends RecyclerView.ViewHolder {

            private TextView tvAgreement;

            public MyHolder(@NonNull View itemView) {
                super(itemView);
                tvAgreement = itemView.findViewById(R.id.tv_agreement);
            }
        }
    }
}
