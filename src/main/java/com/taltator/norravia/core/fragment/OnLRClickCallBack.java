package com.taltator.norravia.core.fragment;

/**
 * An agreement's answer: left rejects, right accepts.
 */
public interface OnLRClickCallBack {
    void onLeftClick(AbsFragment absFragment);

    void onRightClick(AbsFragment absFragment);
}
