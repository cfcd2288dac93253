package com.taltator.norravia.core.fragment;

import android.app.Fragment;

/**
 * An empty screen, under a dialog that a host activity shows.
 */
public class NullFragment extends Fragment {

    public interface DialogFragmentCallback {
        void onShowDialogFragment(BackgroundAct backgroundAct);
    }
}
