/*
 * Two outcomes of an SDK call, each carrying its result as a ResponseMod.
 */
package com.taltator.norravia.core.net;

public interface CallBack<T> {
    void onSuccess(ResponseMod<T> responseMod);

    void onFail(ResponseMod<T> responseMod);
}
