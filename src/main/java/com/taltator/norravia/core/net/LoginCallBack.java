/*
 * Like CallBack, but each outcome carries a NetResponseMod with parsed data and game map.
 */
package com.taltator.norravia.core.net;

public interface LoginCallBack<T> {
    void onSuccess(NetResponseMod<T> responseMod);

    void onFail(NetResponseMod<T> responseMod);
}
