package com.taltator.norravia.core.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltator.norravia.core.R;

/**
 * An SDK screen: the common top bar (back, title, close) over the content of getContentLayoutId().
 * Back and close go back unless the screen sets its own listeners in initView.
 */
public abstract class AbsFragment extends Fragment {
    protected Activity mActivity;
    protected Bundle bundleArguments;
    protected View rlTop;
    protected View ivBack;
    protected View ivClose;
    protected View lineTitle;
    protected View ivTitle;
    protected TextView tvTitle;
    protected ViewGroup contentParent;

    protected abstract int getContentLayoutId();

    protected abstract void initView(View view);

    protected void initData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        bundleArguments = getArguments();
        View root = inflater.inflate(R.layout.layout_frame, container, false);
        rlTop = root.findViewById(R.id.rl_top);
        ivBack = root.findViewById(R.id.iv_back);
        ivClose = root.findViewById(R.id.iv_close);
        lineTitle = root.findViewById(R.id.line_title);
        ivTitle = root.findViewById(R.id.iv_title);
        tvTitle = root.findViewById(R.id.tv_title);
        contentParent = root.findViewById(R.id.content_parent);
        View content = inflater.inflate(getContentLayoutId(), contentParent, false);
        contentParent.addView(content);
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };
        ivBack.setOnClickListener(back);
        ivClose.setOnClickListener(back);
        initView(content);
        initData();
        return root;
    }

    /**
     * Goes back to the screen before, or closes the SDK's screens when this is the first.
     */
    public void onBackPressed() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            finish();
        }
    }

    /**
     * Closes the SDK's screens: the host activity finishes.
     */
    public void finish() {
        if (mActivity != null) mActivity.finish();
    }
}
