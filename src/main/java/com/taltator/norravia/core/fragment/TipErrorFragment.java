/*
 * Shows an error page from the fragment arguments and hands a stored result map to the game when
 * it is closed. The text joins the code and the message, and the right button and the close icon
 * share one handler. That handler finishes the page and then passes the map to the game's
 * callback.
 */
package com.taltator.norravia.core.fragment;

import android.view.View;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.model.SdkCallBackManager;

import java.util.HashMap;

/**
 * An error page: "code:message"; closing it hands its result map to the game.
 */
public class TipErrorFragment extends AbsFragment {

    @Override
    protected int getContentLayoutId() {
        return R.layout.dlg_tip;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initView(View view) {
        ivBack.setVisibility(View.INVISIBLE);
        tvTitle.setText(R.string.delete_notice);
        ((TextView) view.findViewById(R.id.tv_text)).setText(bundleArguments.getInt("TipErrorFragmentCode") + ":"
                + bundleArguments.getString("TipErrorFragmentMsg"));
        view.findViewById(R.id.cb_agreement).setVisibility(View.GONE);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is finished before the game is told, so the game's handling runs after
                // the page has closed.
                finish();
                HashMap<String, Object> result = (HashMap<String, Object>) bundleArguments.getSerializable("TipErrorFragmentMap");
                SdkCallBackManager.getCallBack(result).onCallBack(result);
            }
        };
        // An empty text and no listener for the left button, leaving only the confirm button.
        AbsDialog.setButton(view, R.id.btn_left, "", null);
        AbsDialog.setButton(view, R.id.btn_right, getString(R.string.sure), close);
        ivClose.setOnClickListener(close);
    }
}
