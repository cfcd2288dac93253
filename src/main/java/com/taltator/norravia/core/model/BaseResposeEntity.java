package com.taltator.norravia.core.model;

/**
 * The server's envelope: Code 200 is success.
 */
public class BaseResposeEntity<T> {
    public int Code;
    public String Msg;
    public T Data;
}
