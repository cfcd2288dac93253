/*
 * Callback with one method, run when a fragment is dismissed.
 */
package com.taltator.norravia.core.fragment;

public interface OnFragmentDismissCallBack {
    void onDismiss();
}
