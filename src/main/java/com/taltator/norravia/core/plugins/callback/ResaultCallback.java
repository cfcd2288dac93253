/*
 * Hands back one string result later, such as a web token or summary.
 */
package com.taltator.norravia.core.plugins.callback;

public interface ResaultCallback {
    void onResault(String result);
}
