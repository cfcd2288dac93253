package com.taltator.norravia.core.net;

import java.util.HashMap;

/**
 * A result with both the parsed entity (data) and the map that reaches the game (resultMap).
 */
public class NetResponseMod<T> {
    public int code;
    public String msg;
    public HashMap<String, Object> resultMap;
    public T data;

    public NetResponseMod(int code, String msg, HashMap<String, Object> resultMap, T data) {
        this.code = code;
        this.msg = msg;
        this.resultMap = resultMap;
        this.data = data;
    }

    public ResponseMod<HashMap<String, Object>> toResponseMod() {
        return new ResponseMod<>(code, msg, resultMap);
    }
}
