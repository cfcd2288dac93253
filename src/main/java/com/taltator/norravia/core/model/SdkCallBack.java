package com.taltator.norravia.core.model;

import java.util.HashMap;

/**
 * The game's callback: every result map of the SDK arrives here.
 */
public interface SdkCallBack {
    void onCallBack(HashMap<String, Object> result);
}
