/*
 * Mongolia region channel that adds nothing of its own: both constructors pass straight through,
 * so it behaves as ThirdChannelTw does, credit-investigation step included.
 */
package com.taltator.norravia.core.plugins.third.channel;

import android.app.Activity;

import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.plugins.third.BaseThirdAuthHelp;

import java.util.HashMap;

/**
 * Mongolia: the agreements as in Taiwan.
 */
public class ThirdChannelMn extends ThirdChannelTw {

    public ThirdChannelMn(Activity activity) {
        super(activity);
    }

    public ThirdChannelMn(Activity activity, BaseThirdAuthHelp authHelp, CallBack<HashMap<String, Object>> callBack) {
        super(activity, authHelp, callBack);
    }
}
