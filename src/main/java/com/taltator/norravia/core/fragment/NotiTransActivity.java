package com.taltator.norravia.core.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.taltator.norravia.core.plugins.PluginManage;

/**
 * The tap target of a local notification: hands the push's data on and closes.
 */
public class NotiTransActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PluginManage.loadPushComponent().onPushClick(this, getIntent().getExtras());
        finish();
    }
}
