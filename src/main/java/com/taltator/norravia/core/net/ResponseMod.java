package com.taltator.norravia.core.net;

/**
 * A result: code 0 with msg " success " on success; else the code and its shown text.
 */
public class ResponseMod<T> {
    public int code;
    public String msg;
    public T data;

    public ResponseMod(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }
}
