package com.taltator.norravia.core.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltator.norravia.core.R;

/**
 * An SDK dialog over an activity: the top bar of AbsFragment over getContentLayoutId(). It stays
 * until cancel().
 */
public abstract class AbsDialog extends DialogFragment {
    protected Activity mActivity;
    protected View rlTop;
    protected View ivBack;
    protected View ivClose;
    protected View lineTitle;
    protected View ivTitle;
    protected TextView tvTitle;

    protected abstract int getContentLayoutId();

    protected abstract void initView(View view);

    protected void initData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mActivity == null) mActivity = getActivity();
        View root = inflater.inflate(R.layout.layout_frame, container, false);
        rlTop = root.findViewById(R.id.rl_top);
        ivBack = root.findViewById(R.id.iv_back);
        ivClose = root.findViewById(R.id.iv_close);
        lineTitle = root.findViewById(R.id.line_title);
        ivTitle = root.findViewById(R.id.iv_title);
        tvTitle = root.findViewById(R.id.tv_title);
        ViewGroup contentParent = root.findViewById(R.id.content_parent);
        View content = inflater.inflate(getContentLayoutId(), contentParent, false);
        contentParent.addView(content);
        initView(content);
        initData();
        return root;
    }

    /**
     * Shows the dialog over the activity it was built for; results of requests may arrive after
     * that activity saved its state.
     */
    public void show() {
        mActivity.getFragmentManager().beginTransaction().add(this, getClass().getSimpleName()).commitAllowingStateLoss();
    }

    public void cancel() {
        dismissAllowingStateLoss();
    }

    /**
     * A button of the tip layouts: shown with its text and listener, hidden when the text is empty.
     */
    static void setButton(View view, int id, String text, View.OnClickListener listener) {
        TextView button = view.findViewById(id);
        button.setText(text);
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        button.setOnClickListener(listener);
    }
}
